package Stage3D;

import DataPack.DataPack_2;

/**
 * ("queue" (actorname queue) (command)): the named actor appends the command to that queue. The
 * actor is looked up when the acting runs, so it may be added by an earlier command.
 */
public class ActEnQueue extends Acting{
  protected String actorname;
  protected int queue;
  protected DataPack_2 command;

  public boolean setOption(DataPack_2 _option[]){
    if(_option.length<2 || _option[0].getStringData().length<2) return false;
    actorname = _option[0].getStringData()[0];
    try{
      queue = Integer.parseInt(_option[0].getStringData()[1]);
    }catch(NumberFormatException e){
      return false;
    }
    command = _option[1];
    // Checked against the running actor's queue count, since the named actor may not exist until
    // the acting runs.
    return queue>=0 && queue<getTargetActor().getActingList().length;
  }

  public boolean doActing(){
    Actor buffactor = getTargetActor().getStage().getActor(actorname);
    // An unknown name drops the command, yet the acting still ends.
    if(buffactor!=null) buffactor.interpret(command,queue);
    return true;
  }
}
