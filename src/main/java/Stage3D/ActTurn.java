package Stage3D;

/**
 * ("turn" (polar azimuth 0)): turns the actor to that angle, animated over the tick.
 */
public class ActTurn extends ActMove{
  public boolean doActing(){
    // The current angle is kept as the start of the animation.
    getTargetActor().turnAngle(vector);
    return true;
  }
}
