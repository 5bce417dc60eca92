/*
 * Builds a stage whose camera man pursues a target from 5 units away, registers a cube actor type,
 * and shows the camera man's View in a 640 by 480 AWT window. After starting the stage it feeds it
 * a script of commands built with pack. Each command adds an actor, queues an acting on one of an
 * actor's numbered queues, interrupts a queue, or waits.
 */
import DataPack.DataPack_2;
import Stage3D.Actor;
import Stage3D.Stage;
import Stage3D.utils.SimpleCameraMan;

import com.sun.j3d.utils.geometry.ColorCube;
import com.sun.j3d.utils.universe.SimpleUniverse;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.media.j3d.Canvas3D;
import javax.media.j3d.VirtualUniverse;
import javax.vecmath.Vector3d;

/**
 * A small scene in a window: two cubes move, turn and talk while the camera follows them. It runs
 * until the window is closed.
 */
public class Example{

  /**
   * An actor type with visible geometry.
   */
  public static class CubeActor extends Actor{
    public CubeActor(){
      // The cube hangs on the actor's TransformGroup, so it moves and turns with the actor.
      getTransformGroup().addChild(new ColorCube(0.5));
    }
  }

  /**
   * pack("move", pack("1 2 3")) is (move (1 2 3)).
   */
  static DataPack_2 pack(String _words, DataPack_2... _packs){
    // Splits on single spaces, so two spaces in a row would give an empty word.
    return new DataPack_2(_words.split(" "),_packs);
  }

  public static void main(String _args[]){
    Stage stage = new Stage(new VirtualUniverse(),500);
    SimpleCameraMan cameraman = new SimpleCameraMan();
    cameraman.setCameraMode(SimpleCameraMan.PURSUITTARGET);
    cameraman.setPursuitDistance(5.0);
    cameraman.setPosition(new Vector3d(0.0,1.0,2.0));
    stage.setStageCameraMan(cameraman);
    // The add commands below name this type as cube.
    stage.setActorType("cube",CubeActor.class);

    Canvas3D buffcanvas = new Canvas3D(SimpleUniverse.getPreferredConfiguration());
    // The canvas renders what the camera man's View sees.
    cameraman.getView().addCanvas3D(buffcanvas);
    Frame buffframe = new Frame("Stage3D");
    buffframe.add(buffcanvas);
    buffframe.setSize(640,480);
    buffframe.addWindowListener(new WindowAdapter(){
      public void windowClosing(WindowEvent _event){
        System.exit(0);
      }
    });
    buffframe.setVisible(true);
    stage.start();

    // The stage manager runs one of these a tick, in order.
    stage.execCommand(pack("add",pack("cube red",pack("setPosition",pack("0 0 -8")))));
    stage.execCommand(pack("add",pack("cube blue",pack("setPosition",pack("3 0 -8")))));
    // The camera man is addressed by the name StageCameraMan.
    stage.execCommand(pack("queue",pack("StageCameraMan 0"),pack("setCamTargetActor",pack("red"))));
    stage.execCommand(pack("queue",pack("red 0"),pack("move",pack("-2 1 -12"))));
    // Blue's turn is on queue 1, so it runs alongside whatever heads its queue 0.
    stage.execCommand(pack("queue",pack("blue 1"),pack("turn",pack("0.8 1.2 0"))));
    stage.execCommand(pack("queue",pack("red 0"),pack("say",pack("hello blue"))));
    stage.execCommand(pack("queue",pack("blue 0"),pack("wait",pack("4"))));
    stage.execCommand(pack("queue",pack("blue 0"),pack("move",pack("4 -1 -14"))));
    // The say goes to the head of blue's queue 0, ahead of the acting there, which resumes after
    // it, and ahead of the move.
    stage.execCommand(pack("interrupt",pack("blue 0"),pack("say",pack("before my move"))));
    // Holds the manager's own queue for four ticks, delaying the commands after it.
    stage.execCommand(pack("wait",pack("4")));
    stage.execCommand(pack("queue",pack("StageCameraMan 0"),pack("setCamTargetActor",pack("blue"))));
    stage.execCommand(pack("queue",pack("red 0"),pack("setAngle",pack("1.5708 0 0"))));
  }
}
