/*
 * Parses a true or false option and hands it to the camera man's target lock; the view-lock acting
 * reuses this parsing.
 */
package Stage3D.utils;

import DataPack.DataPack_2;
import Stage3D.Acting;

/**
 * ("setCamTargetLock" (true|false)): whether the target offset turns with the target actor.
 */
public class ActCamSetCamTargetLock extends Acting {
  protected boolean lock;

  public boolean setOption(DataPack_2 _option[]) {
    if (_option.length<1 || _option[0].getStringData().length<1) return false;
    String buff = _option[0].getStringData()[0];
    lock = buff.equals("true");
    // Only the exact words true and false pass, so yes sets lock to false and rejects the command.
    return lock || buff.equals("false");
  }

  public boolean doActing() {
    ((SimpleCameraMan)getTargetActor()).setCamTargetLock(lock);
    return true;
  }
}
