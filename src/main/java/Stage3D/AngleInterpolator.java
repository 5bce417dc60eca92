package Stage3D;

import java.util.Collection;

import javax.vecmath.Vector3d;

/**
 * The same flag cycle as PositionInterpolator, over the actors' angles and their angle flags.
 */
public class AngleInterpolator extends PositionInterpolator{
  /**
   * Only the accessors change. The alpha, processStimulus and the flag handling are inherited.
   */
  public AngleInterpolator(Collection _actors){
    super(_actors);
  }

  int getFlag(Actor _actor){
    return _actor.getAngFlag();
  }

  void setFlag(Actor _actor, int _flag){
    _actor.setAngFlag(_flag);
  }

  Vector3d getOld(Actor _actor){
    return _actor.getOldAngle();
  }

  Vector3d getNew(Actor _actor){
    return _actor.getAngle();
  }

  void trans(Actor _actor, Vector3d _value){
    _actor.transAngle(_value);
  }
}
