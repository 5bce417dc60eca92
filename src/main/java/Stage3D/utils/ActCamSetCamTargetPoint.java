package Stage3D.utils;

import Stage3D.ActMove;

/**
 * ("setCamTargetPoint" (x y z)): the point aimed at, as an offset from the target actor.
 */
public class ActCamSetCamTargetPoint extends ActMove {
  /**
   * The cast fails unless this runs in a SimpleCameraMan's queue.
   */
  public boolean doActing() {
    ((SimpleCameraMan)getTargetActor()).setCamTargetPoint(vector);
    return true;
  }
}
