package Stage3D;

import DataPack.DataPack_2;

import java.util.Vector;

/**
 * One of an actor's queues: each tick only its head acting runs.
 */
public class ActingList{
  private Vector actings = new Vector();

  /**
   * -1 appends; any other index inserts there, so 0 runs next.
   */
  public void enQueue(int _index, Acting _acting){
    if(_index==-1){
      actings.add(_acting);
    }else{
      // Vector.add throws when the index exceeds the current size. 0 is always valid.
      actings.add(_index,_acting);
    }
  }

  /**
   * The head may change while it runs (an interrupt), so the acting that ran is the one removed.
   */
  public void doActing(){
    Acting buffacting = getFirstActing();
    // An empty queue does nothing this tick.
    if(buffacting==null) return;
    if(buffacting.doActing()){
      actings.remove(buffacting);
    }
  }

  /**
   * Locks the Vector itself, as its own add and remove do, so a removal can't fall between the
   * two calls.
   */
  public Acting getFirstActing(){
    synchronized(actings){
      return actings.isEmpty()?null:(Acting)actings.firstElement();
    }
  }

  /**
   * Null for an empty queue, as in getStatus.
   */
  public String getName(){
    Acting buffacting = getFirstActing();
    return buffacting==null?null:buffacting.getName();
  }

  public DataPack_2 getStatus(){
    Acting buffacting = getFirstActing();
    return buffacting==null?null:buffacting.getCommandDataPack();
  }
}
