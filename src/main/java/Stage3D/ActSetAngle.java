package Stage3D;

/**
 * ("setAngle" (polar azimuth 0)): sets the actor's angle at once.
 */
public class ActSetAngle extends ActMove{
  public boolean doActing(){
    // Unlike turn, this sets angle flag -1, so the next frame jumps straight there.
    getTargetActor().setAngle(vector);
    return true;
  }
}
