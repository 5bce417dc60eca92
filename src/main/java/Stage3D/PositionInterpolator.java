package Stage3D;

import java.util.Collection;
import java.util.Enumeration;

import javax.media.j3d.Alpha;
import javax.media.j3d.Interpolator;
import javax.vecmath.Vector3d;

/**
 * Animates each actor's position over one tick: flag 2 moves from the old to the new position as
 * the alpha runs and ends on the new one with flag 3; flag -1 jumps there at once. The alpha lasts
 * one clock period, so the next tick may come first: then the flag stays 2, the old position
 * becomes the new one, and the next frame writes it.
 */
public class PositionInterpolator extends Interpolator{
  private Collection actors;

  /**
   * The collection stays live, so actors added later are animated too.
   */
  public PositionInterpolator(Collection _actors){
    // One loop, so value() stays at 1 once it ends, which is what ends flag 2.
    super(new Alpha(1,0));
    actors = _actors;
  }

  /**
   * true restarts the alpha from now, at the end of the stage's tick.
   */
  public void move(boolean _start){
    if(_start) getAlpha().setStartTime(System.currentTimeMillis());
  }

  public void processStimulus(Enumeration _criteria){
    float buffvalue = getAlpha().value();
    // A copy, since the stage thread may add actors meanwhile.
    Object buffactors[] = actors.toArray();
    for(int i=0;i<buffactors.length;i++){
      Actor buffactor = (Actor)buffactors[i];
      // Flags other than -1 and 2, such as 1 and 3, leave the actor untouched here.
      int buffflag = getFlag(buffactor);
      if(buffflag==-1 || (buffflag==2 && buffvalue>=1.0f)){
        // Both endings write the exact new value, so no partial step lingers.
        trans(buffactor,getNew(buffactor));
        setFlag(buffactor,3);
      }else if(buffflag==2){
        Vector3d buffvec = getOld(buffactor);
        // Old (0,0,-2) and new (4,0,-2) at value 0.25 give (1,0,-2).
        buffvec.interpolate(getNew(buffactor),buffvalue);
        trans(buffactor,buffvec);
      }
    }
    // Re-arms for the next frame. Without this, processStimulus runs only once.
    wakeupOn(defaultWakeupCriterion);
  }

  int getFlag(Actor _actor){
    return _actor.getPosFlag();
  }

  void setFlag(Actor _actor, int _flag){
    _actor.setPosFlag(_flag);
  }

  Vector3d getOld(Actor _actor){
    return _actor.getOldPosition();
  }

  Vector3d getNew(Actor _actor){
    return _actor.getPosition();
  }

  void trans(Actor _actor, Vector3d _value){
    _actor.transPosition(_value);
  }
}
