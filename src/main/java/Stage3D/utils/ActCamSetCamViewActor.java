package Stage3D.utils;

import Stage3D.Actor;

/**
 * ("setCamViewActor" (actorname)): the camera man views from the stage's actor of that name.
 */
public class ActCamSetCamViewActor extends ActCamSetCamTargetActor {
  /**
   * Same lookup as the target acting. An unknown name leaves the view actor as it was.
   */
  public boolean doActing() {
    Actor buffactor = getTargetActor().getStage().getActor(actorname);
    if (buffactor!=null) ((SimpleCameraMan)getTargetActor()).setCamViewActor(buffactor);
    return true;
  }
}
