/*
 * Gives a named performer a Java 3D subtree (a BranchGroup wrapping one TransformGroup), a logical
 * position and angle, and a set of command queues. A DataPack_2 command whose first string names a
 * registered Acting class is instantiated by reflection in createActing, bound to this actor and
 * queued on one of five ActingLists, and doActing steps every list each time the Stage ticks. The
 * position and angle setters only record a target plus a flag (-1 for a direct set, 1 for a move
 * or turn), which the Stage reads each tick. transPosition and transAngle are what write the live
 * transform. setStage must come before any call that converts angles through getStage().
 */
package Stage3D;

import DataPack.DataPack_2;

import java.util.HashMap;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

public class Actor{
  private String actorname;
  /**
   * Number of independent ActingLists, so valid thread indexes run from 0 to 4. interpret without
   * an index always uses 0.
   */
  private int threads = 5;
  private ActingList[] theactinglist;

  private Stage stage;

  /**
   * Maps a command word to its Acting subclass. It is a raw HashMap, so lookups are cast back to
   * Class.
   */
  private HashMap availableacting = new HashMap();
  private BranchGroup mainbg = new BranchGroup();
  private TransformGroup maintg = new TransformGroup();

  private Vector3d position = new Vector3d();
  private Vector3d oldposition = new Vector3d();
  private Vector3d oldangle = new Vector3d();
  private Vector3d angle = new Vector3d();
  /*インタポレータの必要性を判断するためのフラグ*/
  private int posflag = 0;
  /**
   * Flag values used here and in Stage.run: 0 is idle, -1 is a direct set, and 1 is a move or turn
   * requested; the tick later turns 1 into 2, and 3 is cleared to 0 at the start of the next tick.
   */
  private int angflag = 0;



  public Actor(){
    init();
  }

  private void init(){
    theactinglist = new ActingList[threads];

    for (int i=0; i<threads; i++){
      theactinglist[i] = new ActingList();
    }

    // Without these capabilities Java 3D throws CapabilityNotSetException once the graph is live,
    // when Stage.setVisible detaches the branch or when the transform is read or written.
    mainbg.setCapability(BranchGroup.ALLOW_DETACH);
    mainbg.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
    maintg.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
    maintg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
    maintg.setCapability(TransformGroup.ALLOW_CHILDREN_READ);
    maintg.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
    maintg.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);

    // Each name is matched against the first string of an incoming command.
    setActing("queue",ActEnQueue.class);
    setActing("add",ActAddActor.class);
    setActing("wait",ActWait.class);
    setActing("say",ActSay.class);
    setActing("move",ActMove.class);
    setActing("turn",ActTurn.class);
    setActing("interrupt",ActInterrupt.class);
    setActing("setPosition",ActSetPosition.class);
    setActing("setAngle",ActSetAngle.class);


    mainbg.addChild(maintg);
  }

  void setStage(Stage _stage){
    stage = _stage;
  }

  void setName(String _actorname){
    actorname = _actorname;
    afterSetName();
  }
  /*ここから3D*/
  /*角度の取得・変更もろもろ*/
  public Matrix3d getRotation(){
    // Reads the live transform and returns only its rotation-scale part, so any scale in the
    // transform ends up in the matrix too.
    Transform3D bufftra3d = new Transform3D();
    Matrix3d buffmatrix3d = new Matrix3d();
    maintg.getTransform(bufftra3d);
    bufftra3d.getRotationScale(buffmatrix3d);
    return buffmatrix3d;
  }
  /**
   * Reads, modifies and writes back the transform, so the current translation is kept and only the
   * rotation changes.
   */
  public void setRotation(Matrix3d _matrix){
    Transform3D buff3d = new Transform3D();
    maintg.getTransform(buff3d);
    buff3d.setRotation(_matrix);
    maintg.setTransform(buff3d);
  }
  void setAngFlag(int _flag){
    angflag = _flag;
  }
  int getAngFlag(){
    return angflag;
  }

  /**
   * After a direct set (-1), the current angle is saved as the start point before the new target
   * is stored.
   */
  public void turnAngle(Vector3d _turn){
    if(angflag==-1){
      oldangle.set(angle);
    }
    angle.set(_turn);
    angflag = 1;
  }

  public void turnAngleVector(Vector3d _vector){
    turnAngle(getStage().getAngle(_vector));
  }

  public Vector3d getOldAngle(){
    return new Vector3d(oldangle);
  }

  public Vector3d getAngle(){
    return new Vector3d(angle);
  }
  void setOldAngle(Vector3d _angle){
    oldangle.set(_angle);
  }

  /**
   * Only records the value; the scene graph changes only when transAngle is called.
   */
  public void setAngle(Vector3d _angle){
    angle.set(_angle);
    angflag = -1;
  }

  /**
   * Converts the (polar, azimuth) pair into a matrix through the stage, so this needs a stage to
   * be set.
   */
  void transAngle(Vector3d _angle){
    setRotation(getStage().getRotation(_angle));
  }

  public void setAngleVector(Vector3d _vector){
    setAngle(getStage().getAngle(_vector));
  }

  /*平行移動*/
  void setPosFlag(int _flag){
    posflag = _flag;
  }
  int getPosFlag(){
    return posflag;
  }

  void setOldPosition(Vector3d _position){
    oldposition.set(_position);
  }

  public void setPosition(Vector3d _position){
    position.set(_position);
    posflag = -1;
  }

  /**
   * Replaces only the translation; the rotation already in the transform is kept.
   */
  void transPosition(Vector3d _position){
    Transform3D buff3d = new Transform3D();
    maintg.getTransform(buff3d);
    buff3d.setTranslation(_position);
    maintg.setTransform(buff3d);
  }

  /**
   * Same pattern as turnAngle: coming from a direct set, the old position starts from the current
   * one.
   */
  public void movePosition(Vector3d _position){
    if(posflag==-1){
      oldposition.set(position);
    }
    posflag = 1;
    position.set(_position);
  }

  Vector3d getOldPosition(){
    return new Vector3d(oldposition);
  }

  public Vector3d getPosition(){
    return new Vector3d(position);
  }
  /*3Dここまで*/
  /*アクタの方向とるやつ*/
  public Vector3d getDirection(){
    // -Z is the forward axis. With an identity rotation the result is (0,0,-1). normalize removes
    // any scale carried in the rotation matrix.
    Vector3d direction = new Vector3d(0.0,0.0,-1.0);
    getRotation().transform(direction);
    direction.normalize();
    return direction;
  }
  /*再ハッシュ*/
  public void rehashPosition(){
    // Copies the live translation back into position and marks it as a direct set (-1).
    Vector3d buffvec3d = new Vector3d();
    Transform3D bufftra3d = new Transform3D();
    maintg.getTransform(bufftra3d);
    bufftra3d.get(buffvec3d);
    setPosition(buffvec3d);
  }

  public void rehashAngle(){
    setAngle(getStage().getAngle(getRotation()));
  }
  /*名前付けなおしたとき用*/
  public void afterSetName(){
  }

  void joinStage(Stage _stage){
    // Polar PI/2 is perpendicular to the stage's up axis and azimuth 0 points along basevec[0], so
    // every actor starts out facing horizontally.
    setAngle(new Vector3d(Math.PI*0.5,0.0,0.0));
  }

  /*スレッド網*/
  public ActingList[] getActingList(){
    return theactinglist;
  }

  public Acting createActing(DataPack_2 _command){
    String buff[] = _command.getStringData();
    // An empty command yields null, and interpret then quietly drops it.
    if(buff.length<1) return null;

    String name = buff[0];
    Class neoactingclass = (Class)availableacting.get(name);
    if(neoactingclass==null){
      System.out.println("no such Acting:"+buff[0]);
      return null;
    }

    Acting buffacting;
    try {
      // Needs an accessible no-arg constructor. Any failure is printed and turns into null.
      buffacting = (Acting)neoactingclass.newInstance();
    } catch (Exception e){
      System.out.println(e);
      return null;
    }

    buffacting.setName(name);
    buffacting.setCommandDataPack(_command);
    buffacting.setTargetActor(this);
    // The nested DataPacks serve as options, and a false return rejects the whole command.
    if(!buffacting.setOption(_command.getDataPack())){
      System.out.println("Bad options:"+_command.toString());
      return null;
    }

    return buffacting;
  }


  public void addActing(int _thread, Acting _acting){
    // _thread must be between 0 and threads-1, otherwise the array access throws.
    theactinglist[_thread].enQueue(-1,_acting);
  }

  public String getName(){
    // Throws NullPointerException if setName was never called.
    return new String(actorname);
  }

  public Stage getStage(){
    return stage;
  }

  /**
   * Runs on the Stage thread once per tick, stepping the lists in index order 0 to 4.
   */
  public void doActing(){

    for (int i=0; i<threads; i++){
      theactinglist[i].doActing();
    }

  }

  public void interpret(DataPack_2 _command){
    interpret(_command,0);
  }
  /*メッセージがきたときに呼ばれるメソッド*/
 	public void interpret(DataPack_2 _command, int _thread){
    Acting buffacting = createActing(_command);

    if(buffacting==null) return;
    addActing(_thread,buffacting);
  }

  public void setActing(String _name, Class _neoacting){
    // Rejects classes that are not Acting subclasses, so the cast in createActing cannot fail.
    if(!Acting.class.isAssignableFrom(_neoacting)){
      System.out.println("Error:Class"+_neoacting.toString()+"is not super class of Acting");
      return;
    }
    availableacting.put(_name,_neoacting);
  }

  public void removeActing(String _name){
    availableacting.remove(_name);
  }

  public void removeAllActing(){
    // Also drops the built-in commands registered in init.
    availableacting = new HashMap();
  }

  public TransformGroup getTransformGroup(){
    return maintg;
  }

  public BranchGroup getBranchGroup(){
    return mainbg;
  }

  public DataPack_2 getStatus(String _actname){
    for(int i=0;i<threads;i++){
      // The first list whose name matches wins. If none match, the result is null.
      if(_actname.equals(theactinglist[i].getName())){
        return theactinglist[i].getStatus();
      }
    }
    return null;
  }

  public DataPack_2 getStatus(int _nth){
    return theactinglist[_nth].getStatus();
  }

  public DataPack_2[] getStatuses(){
    // One entry per list, in index order.
    DataPack_2 buff[] = new DataPack_2[threads];
    for(int i=0;i<threads;i++){
      buff[i] = theactinglist[i].getStatus();
    }
    return buff;
  }

  public Acting getActingInQueue(int _nth){
    return theactinglist[_nth].getFirstActing();
  }

  public Acting getActingInQueue(String _name){
    for(int i=0;i<threads;i++){
      if(_name.equals(theactinglist[i].getName())){
        return theactinglist[i].getFirstActing();
      }
    }
    return null;
  }

}
