package Stage3D;

/**
 * ("setPosition" (x y z)): puts the actor at that point at once.
 */
public class ActSetPosition extends ActMove{
  public boolean doActing(){
    // Sets position flag -1, so the interpolator jumps there on its next frame.
    getTargetActor().setPosition(vector);
    return true;
  }
}
