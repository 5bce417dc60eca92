package Stage3D.utils;

import DataPack.DataPack_2;
import Stage3D.Acting;
import Stage3D.Actor;

/**
 * ("setCamTargetActor" (actorname)): the camera man aims at the stage's actor of that name.
 */
public class ActCamSetCamTargetActor extends Acting {
  protected String actorname;

  public boolean setOption(DataPack_2 _option[]) {
    if (_option.length<1 || _option[0].getStringData().length<1) return false;
    actorname = _option[0].getStringData()[0];
    return true;
  }

  public boolean doActing() {
    Actor buffactor = getTargetActor().getStage().getActor(actorname);
    // The cast needs a SimpleCameraMan. An unknown name keeps the previous target.
    if (buffactor!=null) ((SimpleCameraMan)getTargetActor()).setCamTargetActor(buffactor);
    return true;
  }
}
