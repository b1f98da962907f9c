package com.cynedor;

import com.cynedor.database.PageCache;
import com.cynedor.ui.MainFrame;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;

/**
 * Main class for the server application.
 */

public class RWServer {

private Settings prefs=null;

public RWServer(String[] args) {
  String flag=CynedorVW.getStartupArg();
  if(strings[0]!=null)System.setProperty(strings[0],strings[2]);
prefs=new Settings(1,strings[1],strings[4],null);
  AppLogger.setConsoleLogging(true);
  AppLogger.setFileLogging(true);
  AppLogger.setDebugEnabled(false);
  // with a startup argument set only the first argument is checked before the args are reset
  scan: {
    if(args.length>0) {
      int i=0;
      do {
        if(i>=args.length)
          break scan;
        if(args[i].equals(strings[3])) {
          AppLogger.setFileLogging(true);
          AppLogger.setConsoleLogging(true);
        }
        i++;
      } while(flag==null);
      MainFrame.setArgs(new String[3]);
    }
  }

  PageCache pageCache=new PageCache(args);
}


  public static void main(String[] args) {
    RWServer app=new RWServer(args);
  }


  private static final String[] strings;

  // Decodes the packed string table.
  static {
    String[] decoded=new String[5];
    int count=0;
    String packed="";
    int packedLength="".length();
    int segmentLength='\u0011';
    int position=-1;
    int key=85;
    boolean lastPart=false;
    while(true) {
      if(packed.isEmpty()) break;
      position++;
      char[] chars=packed.substring(position,position+segmentLength).toCharArray();
      int index=0;
      do {
        int mask;
        switch(index%7) {
          case 0:
            mask=14;
            break;
          case 1:
            mask=20;
            break;
          case 2:
            mask=99;
            break;
          case 3:
            mask=1;
            break;
          case 4:
            mask=92;
            break;
          case 5:
            mask=94;
            break;
          default:
            mask=120;
            break;
        }
        chars[index]=(char)(chars[index]^(key^mask));
        index++;
      } while(index<chars.length);
      decoded[count++]=new String(chars).intern();
      if((position+=segmentLength)<packedLength) {
        segmentLength=packed.charAt(position);
        continue;
      }
      if(lastPart)
        break;
      lastPart=true;
      packed="";
      packedLength="".length();
      segmentLength='\u0006';
      position=-1;
      key=74;
    }
    strings=decoded;
  }
}
