/*
 * Acts as a Java 3D Locale that owns every actor, keyed by name, and drives them all from one
 * background thread. Each constructor sets the up axis, registers a StageManager actor, and builds
 * position and angle interpolators over the live actor collection under actorsbranchgroup. start
 * attaches that group and launches run. Every clocktime ms, run snapshots the actors, records each
 * one's old position and angle, lets it step its queues, advances its flags, and then tells both
 * interpolators to move. Also converts between direction vectors, rotation matrices and (polar,
 * azimuth) pairs measured against the up axis, which Actor uses for its angle methods.
 */
package Stage3D;

import DataPack.DataPack_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.CapabilityNotSetException;
import javax.media.j3d.Locale;
import javax.media.j3d.MultipleParentException;
import javax.media.j3d.VirtualUniverse;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

public class Stage extends Locale implements Runnable{
  /**
   * Tick period in milliseconds, also used as the interpolators' alpha duration, so each animation
   * spans one tick.
   */
  private int clocktime = 100;
  private Thread thread;

  /**
   * Keyed by actor name, so adding an actor with an existing name replaces the earlier one.
   */
  private HashMap actorlist = new HashMap();
  private HashMap availableactor = new HashMap();
  private Actor stagemanager;
  private CameraMan stagecameraman;

  private PositionInterpolator positioninterpolator;
  private AngleInterpolator angleinterpolator;

  private Vector3d upwardvec = new Vector3d();
  /**
   * The stage frame: basevec[2] is rotated onto the up vector, and basevec[0] and basevec[1] are
   * rotated the same way by basematrix.
   */
  private Vector3d basevec[] = new Vector3d[3];
  private double baseangle;
  private Matrix3d basematrix = new Matrix3d();
  private BranchGroup actorsbranchgroup = new BranchGroup();

  /**
   * volatile so that the false written by dispose is seen by the run thread.
   */
  private volatile boolean goflag;


  public Stage(VirtualUniverse _universe){
    super(_universe);
    thread = new Thread(this);
    actorsbranchgroup.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
    actorsbranchgroup.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
    setUpwardVec(new Vector3d(0.0,1.0,0.0));

    // The StageManager is registered before the interpolators are built, and it receives every
    // execCommand.
    stagemanager = new Actor();
    stagemanager.setName("StageManager");
    addActor(stagemanager);

    clocktime = 100;

    // values() is a live view, so actors added later are also seen by the interpolators.
    positioninterpolator = new PositionInterpolator(actorlist.values());
    positioninterpolator.getAlpha().setIncreasingAlphaDuration(clocktime);
    positioninterpolator.setSchedulingBounds(new BoundingSphere());

    angleinterpolator = new AngleInterpolator(actorlist.values());
    angleinterpolator.getAlpha().setIncreasingAlphaDuration(clocktime);
    angleinterpolator.setSchedulingBounds(new BoundingSphere());

    actorsbranchgroup.addChild(positioninterpolator);
    actorsbranchgroup.addChild(angleinterpolator);
  }

  /**
   * Identical to the first constructor except that the tick period is supplied by the caller.
   */
  public Stage(VirtualUniverse _universe, int _clocktime){
    super(_universe);
    thread = new Thread(this);
    actorsbranchgroup.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
    actorsbranchgroup.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
    setUpwardVec(new Vector3d(0.0,1.0,0.0));

    stagemanager = new Actor();
    stagemanager.setName("StageManager");
    addActor(stagemanager);

    clocktime = _clocktime;

    positioninterpolator = new PositionInterpolator(actorlist.values());
    positioninterpolator.getAlpha().setIncreasingAlphaDuration(clocktime);
    positioninterpolator.setSchedulingBounds(new BoundingSphere());

    angleinterpolator = new AngleInterpolator(actorlist.values());
    angleinterpolator.getAlpha().setIncreasingAlphaDuration(clocktime);
    angleinterpolator.setSchedulingBounds(new BoundingSphere());

    actorsbranchgroup.addChild(positioninterpolator);
    actorsbranchgroup.addChild(angleinterpolator);
  }

  /**
   * Returns the internal matrix itself, so changing it alters every later getRotation result.
   */
  Matrix3d getBaseMatrix(){
    return basematrix;
  }

  /**
   * The angle is (polar, azimuth) as produced by getAngle. The example angle (PI, PI/2) gives
   * two zero-angle rotations, leaving only basematrix.
   */
  Matrix3d getRotation(Vector3d _angle){
    // The result is Raz*Rpol*basematrix, applied to vectors right to left: first the base frame,
    // then a tilt about basevec[0] by PI minus the polar angle, then a spin about the up axis by
    // the azimuth minus PI/2.
    Matrix3d neomat = new Matrix3d(),neomat3d = new Matrix3d(),buffmat3d = new Matrix3d();

    neomat.set(new AxisAngle4d(basevec[2],_angle.y-Math.PI*0.5));
    neomat3d.set(new AxisAngle4d(basevec[0],Math.PI-_angle.x));
    buffmat3d.set(basematrix);
    neomat.mul(neomat3d);
    neomat.mul(buffmat3d);
    return neomat;
  }


	/**
	 * Registering an actor does not put it in the scene graph; setVisible does that.
	 */
	public void addActor(Actor _actor){
    actorlist.put(_actor.getName(),_actor);
    _actor.setStage(this);
    _actor.joinStage(this);
  }

  public void removeActor(Actor _actor){
    // Detaches the actor first, then removes it under its current name.
    setVisible(_actor,false);
    actorlist.remove(_actor.getName());
  }

  /**
   * Events go only to the camera man; without one they are printed and dropped.
   */
  public void throwEvent(DataPack_2 _event){
    if(stagecameraman==null){
      System.out.println("There is not StageCameraMan:"+_event.toString());
      return;
    }
    stagecameraman.catchEvent(_event);
  }

  public Actor getActor(String _name){
    Actor buffactor = (Actor)actorlist.get(_name);
    if(buffactor==null) System.out.println("no such Actor:"+_name);
  	return buffactor;
  }

  public Collection getActors(){
    return actorlist.values();
  }

  /**
   * Every stage-level command is queued on thread 0 of the StageManager.
   */
  public void execCommand(DataPack_2 _command){
    stagemanager.interpret(_command);
  }

  /**
   * The new actor gets a name and a stage but is neither added to actorlist nor made visible.
   */
  public Actor getNewActor(String _type, String _name){
    Class type = (Class)availableactor.get(_type);
    if(type==null){
      System.out.println("no such Actor type:"+_type);
      return null;
    }

    Actor buffactor;
    try{
      buffactor = (Actor)type.newInstance();
    }catch (Exception e){
      System.out.println(e);
      return null;
    }
    buffactor.setName(_name);
    buffactor.setStage(this);
    return buffactor;
  }

  public Actor getNewActor(DataPack_2 _initializepack){
    String buffname[] = _initializepack.getStringData();
    // Needs at least a type and a name. Each nested pack is then queued as a command on thread 0
    // before the caller adds the actor.
    if(buffname.length<2) return null;
    String _type = buffname[0];
    String _name = buffname[1];
    Class type = (Class)availableactor.get(_type);
    if(type==null){
      System.out.println("no such Actor type:"+_type);
      return null;
    }

    Actor buffactor;
    try{
      buffactor = (Actor)type.newInstance();
    }catch (Exception e){
      System.out.println(e);
      return null;
    }
    buffactor.setName(_name);
    buffactor.setStage(this);
    DataPack_2 bufference[] = _initializepack.getDataPack();
    if(bufference.length>0){
      for(int i=0;i<bufference.length;i++){
        buffactor.interpret(bufference[i]);
      }
    }
    return buffactor;
  }

  public void setVisible(Actor _actor, boolean flg){
    if(flg){
      // Adding a BranchGroup that already has a parent throws MultipleParentException, so showing
      // an actor that is already visible does nothing.
      try{actorsbranchgroup.addChild(_actor.getBranchGroup());}catch(MultipleParentException e){}
    }else{
      // This relies on the ALLOW_DETACH capability that Actor sets in init.
      try{_actor.getBranchGroup().detach();}catch (CapabilityNotSetException e){}
    }
  }

  public void setActorType(String _name, Class _actortype){
    if(!Actor.class.isAssignableFrom(_actortype)){
      System.out.println("Error:Class"+_actortype.toString()+"is not super class of Actor");
      return;
    }
    availableactor.put(_name,_actortype);
  }

  public Actor getStageManager(){
    return stagemanager;
  }

  public CameraMan getStageCameraMan(){
    return stagecameraman;
  }

  public int getClockTime(){
    return clocktime;
  }

  public BranchGroup getActorsBranchGroup(){
    return actorsbranchgroup;
  }

  /**
   * The old camera man is detached and removed before the new one is renamed to the same fixed
   * key, so at most one entry holds it.
   */
  public void setStageCameraMan(CameraMan _cameraman){

    if(stagecameraman!=null){
      removeActor(stagecameraman);
    }
	_cameraman.setName("StageCameraMan");
    stagecameraman = _cameraman;
    addActor(_cameraman);
    setVisible(_cameraman,true);
  }

  public Vector3d getUpwardVec(){
    return upwardvec;
  }

  /**
   * Example with up (0,1,0): the axis is z×up = (-1,0,0) and the angle is PI/2, so basevec becomes
   * x=(1,0,0), y=(0,0,-1), z=(0,1,0).
   */
  public void setUpwardVec(Vector3d _vec){
    Vector3d buffvec = new Vector3d();
    upwardvec.set(_vec);
    upwardvec.normalize();
    basevec[0] = new Vector3d(1.0,0.0,0.0);
    basevec[1] = new Vector3d(0.0,1.0,0.0);
    basevec[2] = new Vector3d(0.0,0.0,1.0);
    buffvec.cross(basevec[2],upwardvec);
    baseangle = upwardvec.angle(basevec[2]);
    basematrix.set(new AxisAngle4d(buffvec,baseangle));
    basematrix.transform(basevec[0]);
    basematrix.transform(basevec[1]);
    basematrix.transform(basevec[2]);
  }

  public Vector3d getAngle(Matrix3d _matrix){
    // Uses -Z as forward, the same as Actor.getDirection.
    Vector3d buffvec3d = new Vector3d(0.0,0.0,-1.0);
    _matrix.transform(buffvec3d);
    return getAngle(buffvec3d);
  }

  public Vector3d getAngle(Vector3d _vector){
    double resultangle[] = new double[2];
    // The polar angle from the up axis, between 0 and PI.
    resultangle[0] = _vector.angle(basevec[2]);

    Vector3d fb,crs;
    fb = new Vector3d();
    crs = new Vector3d();

    // Projects the vector onto the plane perpendicular to up, then measures the azimuth from
    // basevec[0], negated when the cross product points against up. Example with default up and
    // v=(0,0,-1): polar is PI/2, the cross product is (0,1,0), so the azimuth is +PI/2.
    fb.scaleAdd(-(_vector.dot(basevec[2])),basevec[2] ,_vector);
    resultangle[1] = basevec[0].angle(fb);
    crs.cross(basevec[0],fb);
    if(crs.dot(basevec[2])<0){
      resultangle[1] = -resultangle[1];
    }

    return new Vector3d(resultangle[0],resultangle[1],0.0);
  }


  public void start(){
    // Makes the actor group live and starts the loop. A second call throws, because a Thread can
    // be started only once.
    addBranchGraph(actorsbranchgroup);
    goflag = true;
  	thread.start();

  }

  public void dispose(){
  	// The loop stops only after it finishes its current tick and sleep.
  	goflag = false;
  }

  public void run(){
    Collection buffcollection = null;
    while(goflag){
      // Iterating over a copy keeps HashMap's fail-fast iterator from throwing if an acting adds
      // or removes actors.
      buffcollection = new ArrayList(actorlist.values());
      for(Iterator i=buffcollection.iterator();i.hasNext();){

        Actor buff = (Actor)i.next();

    		if(buff.getPosFlag()==3){
          buff.setPosFlag(0);
    		}

        if(buff.getAngFlag()==3){
          buff.setAngFlag(0);
        }

        // The old values are taken before acting, so a move or turn requested in this tick
        // animates from where the actor stood when the tick began.
        buff.setOldPosition(buff.getPosition());
        buff.setOldAngle(buff.getAngle());
        buff.doActing();

        // A request made during this tick moves from 1 to 2, so 2 marks a move or turn requested
        // in this tick.
        if(buff.getPosFlag()==1){
  			buff.setPosFlag(2);
        }

        if(buff.getAngFlag()==1){
          buff.setAngFlag(2);
        }
      }

      // Called only after every actor has acted, so all of this tick's targets are already set.
      positioninterpolator.move(true);
      angleinterpolator.move(true);
			try{
        // The real period is clocktime plus the time spent acting; interrupts are ignored.
        Thread.sleep(clocktime);
  			}catch(InterruptedException e){}

  	}
  }

}
