package com.cynedor;

import com.cynedor.server.core.ConfigLauncher;
import com.cynedor.ui.MainFrame;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Main class for the server config application.
 */

public class RWServerConfig {

  private ConfigLauncher launcher;
  private Settings prefs=null;

  public RWServerConfig(String[] args) {
    String flag=CynedorVW.getStartupArg();
    AppLogger.setConsoleLogging(false);
    AppLogger.setFileLogging(false);
    AppLogger.setDebugEnabled(false);
    // with a startup argument set only the first argument is checked
    if(args.length>0) {
      int i=0;
      do {
        if(i>=args.length)
          break;
        if(args[i].startsWith(strings[12]))
          Settings.setBaseDir(args[i].substring(3));
        i++;
      } while(flag==null);
    }
    prefs=new Settings(1,strings[20],strings[15],null);
    if(args.length>0) {
      int i=0;
      do {
        if(i>=args.length)
          break;
        if(args[i].equals(strings[9])) {
          AppLogger.setFileLogging(true);
          AppLogger.setConsoleLogging(true);
        }
        i++;
      } while(flag==null);
    }

    if(prefs.isNativePlatform()) {
      System.setProperty(strings[7],strings[8]);
      System.setProperty(strings[21],strings[0]);
      System.setProperty(strings[11],strings[14]);
      System.setProperty(strings[3],strings[4]);
      boolean debug=prefs.getBoolean(strings[22],false);
      if(debug)
        System.setProperty(strings[18],strings[4]);
      try {
        UIManager.setLookAndFeel(strings[2]);
        UIManager.put(strings[17],strings[4]);
      } catch(Exception ex) {
        ex.printStackTrace();
      }
    }

    init();
    applyLookAndFeel();
    launcher=new ConfigLauncher(args);
    if(MainFrame.getArgs()!=null)
      CynedorVW.setStartupArg("");
  }


  public void init() {
  }




  /**
   * Apply the look and feel settings from the settings file.
   */public void applyLookAndFeel() {

    String flag=CynedorVW.getStartupArg();
    String name=null;
    boolean applied=false;
    if(prefs.getMode()==3) {
      prefs.setString(strings[1],UIManager.getLookAndFeel().getClass().getName());
      return;
    }
    name=prefs.getString(strings[10]);
    if(name!=null)
      try {
        apply: {
          if(name.indexOf(strings[16])!=-1) {
            // below level 5 the stored look and feel is left unapplied
            if(prefs.getLevel()<5)
              break apply;
            if(prefs.getLevel()==5) {
              name=strings[5];
              UIManager.setLookAndFeel(name);
              if(flag==null)
                break apply;
            }
            name=strings[13];
            UIManager.setLookAndFeel(name);
            if(flag==null)
              break apply;
          }
          UIManager.setLookAndFeel(name);
        }
        applied=true;
      } catch(UnsupportedLookAndFeelException ex) {
        System.err.println(strings[19]+name);
      } catch(Exception ex) {
        System.err.println(strings[6]+name);
        AppLogger.mainLogger.debug(ex,ex);
      }
    if(!applied) {
      try {
        name=UIManager.getCrossPlatformLookAndFeelClassName();
        UIManager.setLookAndFeel(name);
                prefs.setString(strings[10],name);
      } catch(Exception ex) {
        AppLogger.mainLogger.debug(ex,ex);
      }
    }
  }


  public static void main(String[] args) {
    RWServerConfig app=new RWServerConfig(args);
  }


  private static final String[] strings;

  // Decodes the packed string table.
  static {
    String[] decoded=new String[23];
    int count=0;
    String packed="";
    int packedLength="".length();
    int segmentLength='\u0007';
    int position=-1;
    int key=119;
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
            mask=61;
            break;
          case 1:
            mask=37;
            break;
          case 2:
            mask=73;
            break;
          case 3:
            mask=120;
            break;
          case 4:
            mask=31;
            break;
          case 5:
            mask=45;
            break;
          default:
            mask=122;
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
      segmentLength='\u0013';
      position=-1;
      key=108;
    }
    strings=decoded;
  }

}
