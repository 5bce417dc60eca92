/*
 * Checks SimpleCameraMan's two camera modes and its camera commands on a stage that has it as
 * camera man, together with two plain actors, target and viewer. The tests set poses directly and
 * call the camera man's doActing once to compute its pose, or they run commands through ticks of
 * the stage manager.
 */
package Stage3D.utils;

import static Stage3D.StageTest.pack;
import static org.junit.Assert.*;

import Stage3D.Actor;
import Stage3D.Stage;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.media.j3d.VirtualUniverse;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

import org.junit.Before;
import org.junit.Test;

public class SimpleCameraManTest{
  Stage stage;
  SimpleCameraMan cameraman = new SimpleCameraMan();
  Actor target;
  Actor viewer;

  @Before
  public void setUp(){
    stage = new Stage(new VirtualUniverse());
    stage.setActorType("plain",Actor.class);
    stage.setStageCameraMan(cameraman);
    target = stage.getNewActor("plain","target");
    viewer = stage.getNewActor("plain","viewer");
    stage.addActor(target);
    stage.addActor(viewer);
  }

  static void assertNear(Vector3d _expected, Vector3d _actual){
    // Compares within 1e-9 and puts the actual vector in the failure message.
    assertTrue(_actual.toString(),_expected.epsilonEquals(_actual,1e-9));
  }

  @Test
  public void pursuitClosesToItsDistanceAndFacesTheTarget(){
    cameraman.setCameraMode(SimpleCameraMan.PURSUITTARGET);
    cameraman.setCamTargetActor(target);
    target.setPosition(new Vector3d(2,0,0));
    // The aimed point is the target (2,0,0) plus the offset (-2,0,0), which is the origin.
    cameraman.setCamTargetPoint(new Vector3d(-2,0,0));
    cameraman.setPosition(new Vector3d(6,0,8));
    // (6,0,8) is 10 from the origin, and the expected (1.2,0,1.6) is 2 from it on the same line,
    // facing back along (-1.2,0,-1.6).
    cameraman.doActing();
    assertNear(new Vector3d(1.2,0,1.6),cameraman.getPosition());
    assertNear(stage.getAngle(new Vector3d(-1.2,0,-1.6)),cameraman.getAngle());
    cameraman.setPosition(new Vector3d(0,1,0));
    // (0,1,0) is only 1 from the aimed point, closer than 2, and the position is left as it was.
    cameraman.doActing();
    assertNear(new Vector3d(0,1,0),cameraman.getPosition());
  }

  @Test
  public void viewTargetSitsOnTheViewActorAndFacesTheTarget(){
    cameraman.setCameraMode(SimpleCameraMan.VIEWTARGET);
    cameraman.setCamViewActor(viewer);
    cameraman.setCamTargetActor(target);
    viewer.setPosition(new Vector3d(1,0,0));
    target.setPosition(new Vector3d(0,0,-5));
    cameraman.setCamViewPoint(new Vector3d(0,2,0));
    // Viewer (1,0,0) plus view offset (0,2,0) gives (1,2,0), and the line from there to target
    // (0,0,-5) is (-1,-2,-5).
    cameraman.doActing();
    assertNear(new Vector3d(1,2,0),cameraman.getPosition());
    assertNear(stage.getAngle(new Vector3d(-1,-2,-5)),cameraman.getAngle());

    // a quarter turn about y takes the offset (0,0,1) to (1,0,0)
    Matrix3d quarter = new Matrix3d();
    quarter.rotY(Math.PI/2);
    viewer.setRotation(quarter);
    cameraman.setCamViewPoint(new Vector3d(0,0,1));
    // With the lock on, the offset turns with the viewer, so (1,0,0) plus (1,0,0) gives (2,0,0).
    cameraman.setCamViewLock(true);
    cameraman.doActing();
    assertNear(new Vector3d(2,0,0),cameraman.getPosition());
  }

  @Test
  public void cameraCommandsThroughTheStage(){
    ByteArrayOutputStream console = new ByteArrayOutputStream();
    PrintStream out = System.out;
    System.setOut(new PrintStream(console,true));
    String commands[][] = {{"setCamTargetActor","target"},{"setCamViewActor","viewer"},
      {"setCamTargetPoint","1 2 3"},{"setCamViewPoint","4 5 6"},{"setCamTargetLock","true"},
      {"setCamViewLock","true"},{"setCamViewActor","ghost"},{"setCamViewLock","yes"}};
    for(int i=0;i<commands.length;i++){
      // Each command reaches the camera man's queue 0 through the stage manager: one manager tick
      // queues it and one camera tick runs it.
      stage.execCommand(pack("queue",pack("StageCameraMan 0"),pack(commands[i][0],pack(commands[i][1]))));
      stage.getStageManager().doActing();
      cameraman.doActing();
    }
    System.setOut(out);
    assertSame(target,cameraman.getCamTargetActor());
    assertSame(viewer,cameraman.getCamViewActor());
    assertEquals(new Vector3d(1,2,3),cameraman.getCamTargetPoint());
    assertEquals(new Vector3d(4,5,6),cameraman.getCamViewPoint());
    assertTrue(cameraman.getCamTargetLock());
    assertTrue(cameraman.getCamViewLock());
    // ghost is not found when run, so the view actor stays viewer; yes is rejected when queued, so
    // the view lock stays true.
    assertEquals("no such Actor:ghost\nBad options:(setCamViewLock (yes))\n",console.toString());
  }
}
