/*
 * Turns an actor's words into an event for the stage: setOption keeps the first option's strings,
 * and a single doActing call throws them and finishes.
 */
package Stage3D;

import DataPack.DataPack_2;

/**
 * ("say" (word ...)): throws the event (say ACTORNAME word ...) to the stage.
 */
public class ActSay extends Acting{
  private String words[];

  public boolean setOption(DataPack_2 _option[]){
    if(_option.length<1) return false;
    words = _option[0].getStringData();
    return true;
  }

  public boolean doActing(){
    // Two extra slots hold say and the speaker, so red saying (hello blue) throws (say red hello
    // blue).
    String buff[] = new String[words.length+2];
    buff[0] = "say";
    buff[1] = getTargetActor().getName();
    System.arraycopy(words,0,buff,2,words.length);
    getTargetActor().getStage().throwEvent(new DataPack_2(buff,new DataPack_2[0]));
    return true;
  }
}
