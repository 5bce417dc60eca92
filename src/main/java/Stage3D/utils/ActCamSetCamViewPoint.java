package Stage3D.utils;

import Stage3D.ActMove;

/**
 * ("setCamViewPoint" (x y z)): where the camera sits, as an offset from the view actor.
 */
public class ActCamSetCamViewPoint extends ActMove {
  /**
   * Reuses ActMove's (x y z) parsing. The cast needs a SimpleCameraMan.
   */
  public boolean doActing() {
    ((SimpleCameraMan)getTargetActor()).setCamViewPoint(vector);
    return true;
  }
}
