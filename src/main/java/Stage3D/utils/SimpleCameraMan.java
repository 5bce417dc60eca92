/*
 * A camera controller that, after the base acting step, moves and aims the camera each time
 * doActing runs. In VIEWTARGET mode it places the camera at the view point and aims it at the
 * target point. In PURSUITTARGET mode it keeps the camera within pursuitdistance of the target
 * point and faces it. Each point is an offset that, when an actor is set, is added to that actor's
 * position, and is first turned by the actor's rotation if the matching lock flag is true.
 */
package Stage3D.utils;

import Stage3D.Actor;
import Stage3D.CameraMan;

import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

public class SimpleCameraMan extends CameraMan {

  /**
   * Any mode value other than VIEWTARGET or PURSUITTARGET makes doActing leave the camera where
   * the base step put it.
   */
  public static final int NONE=0;
  public static final int VIEWTARGET=1;
  public static final int PURSUITTARGET=2;
  
  private int cameramode=NONE;
  private double pursuitdistance=2.0;

  private Actor camTargetActor;
  private Vector3d camTargetPoint = new Vector3d();
  private boolean camTargetLock=false;

  public Actor camViewActor;
  public Vector3d camViewPoint = new Vector3d();
  public boolean camViewLock=false;

  public int getCameraMode() {return cameramode;}
  public void setCameraMode(int p) {cameramode=p;}
  
  public double getPursuitDistance() {return pursuitdistance;}
  public void setPursuitDistance(double p) {pursuitdistance=p;}
  
  public Actor getCamTargetActor() {return camTargetActor;}
  public void setCamTargetActor(Actor a) {camTargetActor=a;}

  /**
   * Returns a copy, and the setter copies values in, so callers never share the stored vector.
   */
  public Vector3d getCamTargetPoint() {return new Vector3d(camTargetPoint);}
  public void setCamTargetPoint(Vector3d v) {camTargetPoint.set(v);}

  public boolean getCamTargetLock() {return camTargetLock;}
  public void setCamTargetLock(boolean p) {camTargetLock=p;}

  public Actor getCamViewActor() {return camViewActor;}
  public void setCamViewActor(Actor a) {camViewActor=a;}

  public Vector3d getCamViewPoint() {return new Vector3d(camViewPoint);}
  public void setCamViewPoint(Vector3d v) {camViewPoint.set(v);}

  public boolean getCamViewLock() {return camViewLock;}
  public void setCamViewLock(boolean p) {camViewLock=p;}

  
  public SimpleCameraMan() {
    super();
    init();
  }
  
  private void init() {
    // Registers each action name with its action class through setActing, so all six setters can
    // also be driven as named actions.
    setActing("setCamTargetActor", ActCamSetCamTargetActor.class);
    setActing("setCamTargetPoint", ActCamSetCamTargetPoint.class);
    setActing("setCamTargetLock", ActCamSetCamTargetLock.class);
    setActing("setCamViewActor", ActCamSetCamViewActor.class);
    setActing("setCamViewPoint", ActCamSetCamViewPoint.class);
    setActing("setCamViewLock", ActCamSetCamViewLock.class);
  }
  
  public void doActing() {
    super.doActing();
    
    if (cameramode==VIEWTARGET) {
      Vector3d cv=new Vector3d();
      if (camViewPoint!=null) {
        camViewPoint.get(cv);
        if (camViewActor != null) {
          Vector3d ac=camViewActor.getPosition();
          if (camViewLock) {
            // rotate the offset by the actor's orientation
            Vector3d vx=new Vector3d();
            Vector3d vt=new Vector3d();
            Matrix3d mt=camViewActor.getRotation();
            cv.get(vt);
            // Dotting the offset with each matrix row multiplies it by the rotation matrix: rows
            // (0,-1,0),(1,0,0),(0,0,1), a quarter turn about z, take offset (1,0,0) to (0,1,0).
            mt.getRow(0,vx); cv.x=vt.dot(vx);
            mt.getRow(1,vx); cv.y=vt.dot(vx);
            mt.getRow(2,vx); cv.z=vt.dot(vx);
            cv.add(ac);
          } else {
            cv.add(ac);
          }
        }
        movePosition(cv);
      } else {
        // With no view point the camera stays put, and the aim below is taken from its current
        // position.
        cv.set(getPosition());
      }
      
      if (camTargetPoint!=null) {
        Vector3d cv2=new Vector3d();
        camTargetPoint.get(cv2);
        if (camTargetActor != null) {
          Vector3d cp=camTargetActor.getPosition();
          if (camTargetLock) {
            // rotate the offset by the actor's orientation
            Vector3d vx=new Vector3d();
            Vector3d vt=new Vector3d();
            Matrix3d mt=camTargetActor.getRotation();
            cv2.get(vt);
            mt.getRow(0,vx); cv2.x=vt.dot(vx);
            mt.getRow(1,vx); cv2.y=vt.dot(vx);
            mt.getRow(2,vx); cv2.z=vt.dot(vx);
            cv2.add(cp);
          } else {
            cv2.add(cp);
          }
        }
        // Target minus camera gives the viewing direction that turnAngleVector receives.
        cv2.sub(cv);
        turnAngleVector(cv2);
      }
    } else if (cameramode==PURSUITTARGET) {
      // Pursuit uses only the target settings; the view point and view actor are ignored.
      Vector3d cp=new Vector3d(camTargetPoint);
      if (camTargetActor != null) {
        Vector3d ac=camTargetActor.getPosition();
        if (camTargetLock) {
          // rotate the offset by the actor's orientation
          Vector3d vx=new Vector3d();
          Vector3d vt=new Vector3d();
          Matrix3d mt=camTargetActor.getRotation();
          cp.get(vt);
          mt.getRow(0,vx); cp.x=vt.dot(vx);
          mt.getRow(1,vx); cp.y=vt.dot(vx);
          mt.getRow(2,vx); cp.z=vt.dot(vx);
          cp.add(ac);
        } else {
          cp.add(ac);
        }
      }
      
      Vector3d cv=getPosition();
      cv.sub(cp);
      if (cv.length()>pursuitdistance) {
        cv.normalize();
        cv.scale(pursuitdistance);
      }
      Vector3d cv2=new Vector3d(cp);
      cv2.add(cv);
      movePosition(cv2);

      // Target minus new camera position, the reverse of the clamped offset, so the camera faces
      // the target.
      cp.sub(cv2);
      turnAngleVector(cp);
    }
  }

}
