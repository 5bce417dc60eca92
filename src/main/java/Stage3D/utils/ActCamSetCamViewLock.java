package Stage3D.utils;

/**
 * ("setCamViewLock" (true|false)): whether the view offset turns with the view actor.
 */
public class ActCamSetCamViewLock extends ActCamSetCamTargetLock {
  /**
   * Reuses the parent's true/false parsing. Only the setter differs.
   */
  public boolean doActing() {
    ((SimpleCameraMan)getTargetActor()).setCamViewLock(lock);
    return true;
  }
}
