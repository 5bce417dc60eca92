package Stage3D;

import DataPack.DataPack_2;

import javax.vecmath.Vector3d;

/**
 * One command in an actor's queue. Actor.createActing names it and hands it its command, its
 * target actor and then its options; the queue calls doActing once a tick until it answers true.
 */
public abstract class Acting{
  private String actingname;
  private DataPack_2 commanddatapack;
  private Actor targetactor;

  /**
   * These setters are package-private, so only Stage3D code wires an acting, and it does so before
   * setOption runs.
   */
  void setName(String _actingname){
    actingname = _actingname;
  }

  public String getName(){
    return actingname;
  }

  void setCommandDataPack(DataPack_2 _command){
    commanddatapack = _command;
  }

  public DataPack_2 getCommandDataPack(){
    return commanddatapack;
  }

  void setTargetActor(Actor _actor){
    targetactor = _actor;
  }

  public Actor getTargetActor(){
    return targetactor;
  }

  /**
   * False when an option is missing or unreadable.
   */
  public abstract boolean setOption(DataPack_2 _option[]);

  /**
   * Runs one tick; true when the acting is done.
   */
  public abstract boolean doActing();

  /**
   * Reads (x y z) from the first option; null when it is missing or not three decimal numbers.
   */
  protected static Vector3d getVector(DataPack_2 _option[]){
    if(_option.length<1) return null;
    String buff[] = _option[0].getStringData();
    if(buff.length<3) return null;
    try{
      // Words past the third are ignored, so (1 2 3 4) reads as (1,2,3), while (1 a 3) gives null.
      return new Vector3d(Double.parseDouble(buff[0]),Double.parseDouble(buff[1]),Double.parseDouble(buff[2]));
    }catch(NumberFormatException e){
      return null;
    }
  }
}
