package Stage3D;

import DataPack.DataPack_2;

import javax.media.j3d.PhysicalBody;
import javax.media.j3d.PhysicalEnvironment;
import javax.media.j3d.View;
import javax.media.j3d.ViewPlatform;

/**
 * The stage's camera: its ViewPlatform rides on the actor's TransformGroup, so the View follows
 * the actor's pose. A program adds its Canvas3D to getView().
 */
public class CameraMan extends Actor{
  private ViewPlatform viewplatform = new ViewPlatform();
  private View view = new View();

  public CameraMan(){
    super();
    getTransformGroup().addChild(viewplatform);
    // A Java 3D View needs a PhysicalBody and a PhysicalEnvironment before it can render.
    view.setPhysicalBody(new PhysicalBody());
    view.setPhysicalEnvironment(new PhysicalEnvironment());
    view.attachViewPlatform(viewplatform);
  }

  public View getView(){
    return view;
  }

  /**
   * Events thrown through Stage.throwEvent end here.
   */
  public void catchEvent(DataPack_2 _event){
    // Printed as the pack's text, such as (say x hello world).
    System.out.println(_event.toString());
  }
}
