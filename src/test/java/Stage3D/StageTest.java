/*
 * Exercises Stage, Actor and the actings. setUp makes a stage with a registered plain Actor type
 * and one actor x, then sends System.out into a buffer so that printed events and error lines can
 * be compared exactly. Tests either start the stage and poll with waitFor, or step time by hand by
 * calling doActing on an actor or on the stage manager, one call per tick. The last test opens a
 * live Canvas3D so the interpolators run and the shown transform can be checked.
 */
package Stage3D;

import static org.junit.Assert.*;

import DataPack.DataPack_2;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import javax.media.j3d.Canvas3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.VirtualUniverse;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.j3d.utils.universe.SimpleUniverse;

public class StageTest{
  Stage stage;
  Actor x;
  /**
   * Holds everything printed after setUp; the PrintStream autoflushes, so toString sees each line
   * at once.
   */
  ByteArrayOutputStream console = new ByteArrayOutputStream();
  /**
   * The real System.out, restored in tearDown.
   */
  PrintStream out = System.out;

  /**
   * pack("move", pack("1 2 3")) is (move (1 2 3)).
   */
  public static DataPack_2 pack(String _words, DataPack_2... _packs){
    return new DataPack_2(_words.split(" "),_packs);
  }

  /**
   * Polls every 20 ms up to 200 times, about four seconds, then asserts, so a condition that never
   * comes true fails the test instead of hanging it.
   */
  public static void waitFor(BooleanSupplier _condition) throws InterruptedException{
    for(int i=0;i<200 && !_condition.getAsBoolean();i++) Thread.sleep(20);
    assertTrue(_condition.getAsBoolean());
  }

  @Before
  public void setUp(){
    stage = new Stage(new VirtualUniverse(),50);
    stage.setActorType("plain",Actor.class);
    x = stage.getNewActor("plain","x");
    stage.addActor(x);
    // Redirected after x is made and added, so only output from the test bodies is captured.
    System.setOut(new PrintStream(console,true));
  }

  @After
  public void tearDown(){
    // Disposes whatever stage the field holds; the last test replaces it with its own.
    stage.dispose();
    System.setOut(out);
  }

  @Test
  public void startedStageRunsCommandsTickByTick() throws Exception{
    stage.start();
    stage.execCommand(pack("add",pack("plain y",pack("setPosition",pack("1 2 3")))));
    stage.execCommand(pack("queue",pack("y 1"),pack("say",pack("hi"))));
    // No camera man is set, so the event prints behind the There is not StageCameraMan prefix;
    // contains matches it either way.
    waitFor(() -> console.toString().contains("(say y hi)"));
    // y's queue 0 setPosition runs no later than its queue 1 say in a tick, so the position is set
    // by the time the say shows.
    assertEquals(new Vector3d(1,2,3),stage.getActor("y").getPosition());
  }

  @Test
  public void moveAndTurnAnimateFromTheJumpTarget(){
    x.interpret(pack("setPosition",pack("1 0 0")));
    x.interpret(pack("move",pack("3 0 0")));
    x.interpret(pack("setAngle",pack("1 2 0")));
    x.interpret(pack("turn",pack("0.5 1 0")));
    // Each doActing runs one queue 0 head here: setPosition, move, setAngle, then turn.
    x.doActing();
    assertEquals(-1,x.getPosFlag());
    x.doActing();
    // move keeps the setPosition target as the old position and sets flag 1; the angle flags
    // follow the same steps below.
    assertEquals(1,x.getPosFlag());
    assertEquals(new Vector3d(1,0,0),x.getOldPosition());
    assertEquals(new Vector3d(3,0,0),x.getPosition());
    x.doActing();
    assertEquals(-1,x.getAngFlag());
    x.doActing();
    assertEquals(new Vector3d(1,2,0),x.getOldAngle());
    assertEquals(new Vector3d(0.5,1,0),x.getAngle());
  }

  @Test
  public void queuesRunInIndexOrderAndWaitHoldsItsQueue(){
    x.interpret(pack("say",pack("one")),1);
    x.interpret(pack("say",pack("zero")));
    x.interpret(pack("wait",pack("2")));
    x.interpret(pack("say",pack("done")));
    // Tick 1 prints zero and then one, queue 0 before queue 1; ticks 2 and 3 are the wait counting
    // to 2; tick 4 prints done.
    x.doActing();
    x.doActing();
    x.doActing();
    assertFalse(console.toString().contains("done"));
    x.doActing();
    assertEquals("There is not StageCameraMan:(say x zero)\nThere is not StageCameraMan:(say x one)\n"
        +"There is not StageCameraMan:(say x done)\n",console.toString());
  }

  @Test
  public void throwEventGoesToTheCameraMan(){
    // With no camera man, the stage prints the event behind a prefix.
    stage.throwEvent(pack("say x hi"));
    assertEquals("There is not StageCameraMan:(say x hi)\n",console.toString());
    // Once a CameraMan is set, its catchEvent prints the bare pack.
    stage.setStageCameraMan(new CameraMan());
    x.interpret(pack("say",pack("hello world")));
    x.doActing();
    assertTrue(console.toString().endsWith("\n(say x hello world)\n"));
  }

  @Test
  public void addQueueAndInterruptThroughTheStageManager(){
    Actor manager = stage.getStageManager();
    // The four commands run on four manager ticks in this order, and add queues y's wait 5 in
    // queue 0.
    stage.execCommand(pack("add",pack("plain y",pack("wait",pack("5")))));
    // Puts the say at the head of y's queue 0, ahead of the wait.
    stage.execCommand(pack("interrupt",pack("y 0"),pack("say",pack("first"))));
    stage.execCommand(pack("queue",pack("y 3"),pack("setPosition",pack("4 4 4"))));
    // robot is not a registered type, so an error prints and nothing is added.
    stage.execCommand(pack("add",pack("robot z")));
    for(int i=0;i<4;i++) manager.doActing();
    Actor y = stage.getActor("y");
    assertSame(stage.getActorsBranchGroup(),y.getBranchGroup().getParent());
    assertEquals("say",y.getActingInQueue(0).getName());
    assertEquals("setPosition",y.getActingInQueue(3).getName());
    // On one tick of y the say runs and is removed, so the wait becomes head, and the setPosition
    // in queue 3 runs in the same tick.
    y.doActing();
    assertEquals("wait",y.getActingInQueue(0).getName());
    assertEquals(new Vector3d(4,4,4),y.getPosition());
    assertTrue(console.toString().contains("(say y first)"));
    assertTrue(console.toString().contains("no such Actor type:robot\n"));
  }

  @Test
  public void actorTypes(){
    // String is not an Actor, so registration prints an Error:Class line and text gets no type.
    stage.setActorType("text",String.class);
    assertTrue(console.toString().startsWith("Error:Class"));
    assertNull(stage.getNewActor("text","t"));
    // The pack form takes the type and name from its strings and queues each nested command in
    // queue 0.
    Actor y = stage.getNewActor(pack("plain y",pack("move",pack("1 1 1")),pack("wait",pack("3"))));
    assertEquals("y",y.getName());
    assertSame(stage,y.getStage());
    assertEquals("move",y.getStatus(0).getStringData()[0]);
    // After one tick the move is done and the wait heads queue 0, found here by its acting name.
    y.doActing();
    assertEquals("wait",y.getStatus("wait").getStringData()[0]);
  }

  @Test
  public void getRemoveAndShowActors(){
    assertSame(x,stage.getActor("x"));
    stage.setVisible(x,true);
    // Showing twice still leaves the actor under a single parent.
    stage.setVisible(x,true);
    assertSame(stage.getActorsBranchGroup(),x.getBranchGroup().getParent());
    stage.start();
    // Removing after start detaches x's BranchGroup; the lookup of x that follows prints no such
    // Actor and returns null.
    stage.removeActor(x);
    assertNull(x.getBranchGroup().getParent());
    assertEquals(2,stage.getActorsBranchGroup().numChildren());
    assertNull(stage.getActor("x"));
    assertEquals("no such Actor:x\n",console.toString());
  }

  @Test
  public void statusOfTheQueues(){
    x.interpret(pack("wait",pack("3")),2);
    x.interpret(pack("say",pack("a")),4);
    // getStatus returns the command pack of a queue's head, by acting name or by queue index; an
    // empty queue gives null.
    assertEquals("(wait (3))",x.getStatus("wait").toString());
    assertEquals("(say (a))",x.getStatus(4).toString());
    assertNull(x.getStatus("move"));
    assertNull(x.getStatuses()[0]);
    assertSame(x.getActingInQueue(2),x.getActingInQueue("wait"));
    assertEquals("say",x.getActingInQueue(4).getName());
  }

  @Test
  public void setAndRemoveActings(){
    x.setActing("jump",ActSetPosition.class);
    // String is not an Acting, so this prints Error:Class and move keeps working below.
    x.setActing("move",String.class);
    x.interpret(pack("jump",pack("2 0 0")));
    x.interpret(pack("move",pack("5 0 0")));
    // jump goes to 2, then move to 5; the move sets the target position during its own tick.
    x.doActing();
    x.doActing();
    assertEquals(new Vector3d(5,0,0),x.getPosition());
    // Removed names print no such Acting when interpreted, and removeAllActing drops jump too.
    x.removeActing("move");
    x.interpret(pack("move",pack("5 0 0")));
    x.removeAllActing();
    x.interpret(pack("jump",pack("1 0 0")));
    assertTrue(console.toString().startsWith("Error:Class"));
    assertTrue(console.toString().endsWith("no such Acting:move\nno such Acting:jump\n"));
  }

  @Test
  public void anglesFollowTheUpwardVector(){
    // (1,0,0) is at right angles to the default upward vector, so polar is π/2 and azimuth 0.
    assertEquals(new Vector3d(Math.PI/2,0,0),stage.getAngle(new Vector3d(1,0,0)));
    Vector3d angle = stage.getAngle(new Vector3d(0,0,-1));
    assertEquals(Math.PI/2,angle.y,1e-9);
    // getAngle undoes getRotation for this angle.
    assertTrue(stage.getAngle(stage.getRotation(new Vector3d(0.7,-2,0))).epsilonEquals(new Vector3d(0.7,-2,0),1e-9));
    // (0,3,4) has length 5, so the direction comes out as (0,0.6,0.8) once the angle is applied to
    // the transform.
    x.setAngleVector(new Vector3d(0,3,4));
    x.transAngle(x.getAngle());
    assertTrue(x.getDirection().epsilonEquals(new Vector3d(0,0.6,0.8),1e-9));
    // The upward vector is stored normalized, and a vector along it has polar angle 0.
    stage.setUpwardVec(new Vector3d(0,0,2));
    assertEquals(new Vector3d(0,0,1),stage.getUpwardVec());
    assertEquals(0,stage.getAngle(new Vector3d(0,0,3)).x,1e-9);
  }

  @Test
  public void errorPathsOnlyPrint(){
    x.interpret(pack("fly",pack("1")));
    x.interpret(pack("move",pack("1 a 3")));
    x.interpret(pack("wait"));
    // ghost passes setOption, whose queue check uses the manager's own queue count, and fails only
    // when the manager runs it; x 7 fails at once with Bad options, so its line prints first.
    stage.execCommand(pack("queue",pack("ghost 0"),pack("wait",pack("1"))));
    stage.execCommand(pack("queue",pack("x 7"),pack("wait",pack("1"))));
    stage.getStageManager().doActing();
    // None of the bad commands reached x's queue 0.
    assertNull(x.getActingInQueue(0));
    assertEquals("no such Acting:fly\nBad options:(move (1 a 3))\nBad options:(wait)\n"
        +"Bad options:(queue (x 7) (wait (1)))\nno such Actor:ghost\n",console.toString());
  }

  @Test
  public void interpolatorsAnimateOnALiveView() throws Exception{
    // A fresh stage replaces the setUp one, and tearDown disposes this one.
    stage = new Stage(new VirtualUniverse(),400);
    CameraMan cameraman = new CameraMan();
    stage.setStageCameraMan(cameraman);
    Canvas3D canvas = new Canvas3D(SimpleUniverse.getPreferredConfiguration());
    cameraman.getView().addCanvas3D(canvas);
    Frame frame = new Frame();
    frame.add(canvas);
    frame.setSize(64,64);
    // A visible Canvas3D on the camera man's View lets Java 3D run the interpolator behaviors.
    frame.setVisible(true);
    stage.addActor(x);
    stage.start();
    Transform3D transform = new Transform3D();
    Vector3d shown = new Vector3d();
    x.interpret(pack("setPosition",pack("0 0 -2")));
    // The interpolator turns setPosition's flag -1 into 3 and writes the position straight into
    // the TransformGroup.
    waitFor(() -> x.getPosFlag()==3);
    x.getTransformGroup().getTransform(transform);
    transform.get(shown);
    assertEquals(new Vector3d(0,0,-2),shown);

    x.interpret(pack("move",pack("4 0 -2")));
    x.interpret(pack("turn",pack("1 1 0")),1);
    // Flag 2 means the move is animating from x 0 to 4.
    waitFor(() -> x.getPosFlag()==2);
    boolean between = false;
    for(int i=0;i<100 && x.getPosFlag()!=3;i++){
      x.getTransformGroup().getTransform(transform);
      transform.get(shown);
      // A sample strictly between 0.5 and 3.5 shows an in-between frame rather than a jump.
      between |= shown.x>0.5 && shown.x<3.5;
      Thread.sleep(10);
    }
    assertTrue(between);
    Matrix3d rotation = new Matrix3d();
    // At the end the shown pose has both the move's translation and the rotation of turn (1,1,0).
    waitFor(() -> {
      x.getTransformGroup().getTransform(transform);
      transform.get(shown);
      transform.getRotationScale(rotation);
      return shown.equals(new Vector3d(4,0,-2)) && rotation.epsilonEquals(stage.getRotation(new Vector3d(1,1,0)),1e-6);
    });
    frame.dispose();
  }
}
