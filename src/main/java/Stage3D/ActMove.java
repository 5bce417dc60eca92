package Stage3D;

import DataPack.DataPack_2;

import javax.vecmath.Vector3d;

/**
 * ("move" (x y z)): moves the actor to that point, animated over the tick.
 */
public class ActMove extends Acting{
  /**
   * The subclasses reuse this setOption for any (x y z) option.
   */
  protected Vector3d vector;

  public boolean setOption(DataPack_2 _option[]){
    vector = getVector(_option);
    return vector!=null;
  }

  public boolean doActing(){
    getTargetActor().movePosition(vector);
    return true;
  }
}
