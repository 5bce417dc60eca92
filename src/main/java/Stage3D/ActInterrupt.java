package Stage3D;

/**
 * ("interrupt" (actorname queue) (command)): the command's acting goes to the head of that queue,
 * so it runs before the acting in progress, which resumes after it.
 */
public class ActInterrupt extends ActEnQueue{
  public boolean doActing(){
    Actor buffactor = getTargetActor().getStage().getActor(actorname);
    if(buffactor==null) return true;
    // Built here rather than through interpret so it can go to index 0. A bad command yields null
    // and is dropped.
    Acting buffacting = buffactor.createActing(command);
    if(buffacting!=null) buffactor.getActingList()[queue].enQueue(0,buffacting);
    return true;
  }
}
