package Stage3D;

import DataPack.DataPack_2;

/**
 * ("add" (type name command ...)): builds a new actor of that type, adds it to the stage and
 * shows it; its commands go to its queue 0.
 */
public class ActAddActor extends Acting{
  private DataPack_2 initializepack;

  public boolean setOption(DataPack_2 _option[]){
    // Needs at least a type and a name, as in (cube red ...).
    if(_option.length<1 || _option[0].getStringData().length<2) return false;
    initializepack = _option[0];
    return true;
  }

  public boolean doActing(){
    Stage buffstage = getTargetActor().getStage();
    Actor buffactor = buffstage.getNewActor(initializepack);
    // When no actor comes back nothing is added, and the acting still ends this tick.
    if(buffactor!=null){
      buffstage.addActor(buffactor);
      buffstage.setVisible(buffactor,true);
    }
    return true;
  }
}
