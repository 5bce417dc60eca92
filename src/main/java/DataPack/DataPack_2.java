package DataPack;

/**
 * A command or event: a row of strings followed by nested packs, printed as (s1 s2 (nested)).
 */
public class DataPack_2{
  private String stringdata[];
  private DataPack_2 datapack[];

  /**
   * Keeps the arrays as given. Neither may be null, since toString reads both lengths.
   */
  public DataPack_2(String _stringdata[], DataPack_2 _datapack[]){
    stringdata = _stringdata;
    datapack = _datapack;
  }

  public String[] getStringData(){
    return stringdata;
  }

  public DataPack_2[] getDataPack(){
    return datapack;
  }

  public String toString(){
    StringBuffer buff = new StringBuffer("(");
    for(int i=0;i<stringdata.length;i++){
      if(i>0) buff.append(" ");
      buff.append(stringdata[i]);
    }
    for(int i=0;i<datapack.length;i++){
      // Length over 1 means something already follows the bracket: no strings and one pack print
      // as ((a)).
      if(buff.length()>1) buff.append(" ");
      buff.append(datapack[i].toString());
    }
    return buff.append(")").toString();
  }
}
