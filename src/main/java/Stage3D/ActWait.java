/*
 * Counts ticks for one acting, finishing after a set number of doActing calls.
 */
package Stage3D;

import DataPack.DataPack_2;

/**
 * ("wait" (n)): holds its queue for n ticks.
 */
public class ActWait extends Acting{
  private int ticks;
  private int count = 0;

  public boolean setOption(DataPack_2 _option[]){
    if(_option.length<1 || _option[0].getStringData().length<1) return false;
    try{
      ticks = Integer.parseInt(_option[0].getStringData()[0]);
    }catch(NumberFormatException e){
      return false;
    }
    return true;
  }

  public boolean doActing(){
    count++;
    // count survives an interrupt ahead of it, so wait 4 ends on its fourth run, and 0 or less
    // ends on the first.
    return count>=ticks;
  }
}
