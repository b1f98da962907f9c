/*
 * Starts the loan client's Swing desktop program. main builds a CynedorLoanClient, whose
 * constructor sets logging, reads command-line options, creates a Settings object, may set system
 * properties and a look and feel, and then applies the stored look and feel before it creates the
 * MainFrame. A static initializer fills the shared strings table once, before any constructor
 * runs. Every property name, option prefix and message below is looked up from that table by
 * index.
 */
package com.cynedor;

import com.cynedor.h.browse.MainFrame;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class CynedorLoanClient {

    private MainFrame mainWindow;
    private Settings prefs = null;
    private static final String[] strings;

    // the string table is stored encoded in two blocks, each a sequence of length-prefixed chunks
    static {
        String[] decoded = new String[27];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 16;
        int index = -1;
        int key = 44;
        boolean firstBlock = true;
        while (true) {
            if (data.isEmpty()) break;
            // Steps past the length character in front of each chunk; starting at -1 makes the
            // first chunk begin at 0.
            index++;
            String chunk = data.substring(index, index + chunkLength);
            decoded[count++] = decode(chunk, key);
            // Example: a 16-character first chunk takes positions 0 to 15, index becomes 16, the
            // character at 16 gives the next chunk's length, and that chunk starts at 17.
            index += chunkLength;
            if (index < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (!firstBlock) {
                break;
            }
            // When the first block runs out, the loop moves to the second block, whose first chunk
            // is 48 long and uses key 52; the end of the second block stops the loop.
            firstBlock = false;
            data = "";
            dataLength = data.length();
            chunkLength = 48;
            index = -1;
            key = 52;
        }
        strings = decoded;
    }

    /**
     * Each character is XORed with the key XOR a position mask that repeats every seven
     * characters, so position 8 uses the same mask, 45, as position 1; the result is interned.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 74;
                    break;
                case 1:
                    mask = 45;
                    break;
                case 2:
                    mask = 70;
                    break;
                case 3:
                    mask = 109;
                    break;
                case 4:
                    mask = 48;
                    break;
                case 5:
                    mask = 10;
                    break;
                default:
                    mask = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
    
    public CynedorLoanClient(String[] args){

        String startArg = CynedorVW.getStartupArg();
        
        //Set the logging levels
            AppLogger.setFileLogging(false);
            AppLogger.setConsoleLogging(false);
            AppLogger.setDebugEnabled(false);
        
        // read the command line parameters
         if (args.length > 0){
            for (int i = 0; i < args.length; i++){
                // Matching options are passed on without their first three characters.
                if (args[i].startsWith(strings[23]))
                    Settings.setOption(args[i].substring(3));
            }
         }
        // create the settings
        String[] encryptedSettings = {
            strings[21],
            strings[24],
            strings[5],
            strings[7]};
        
        String[] plainSettings = {strings[22]};
        prefs = new Settings(1, encryptedSettings, plainSettings, strings[3]);
        // enable logging from the command line
        if (args.length > 0){
            for (int i = 0; i < args.length; i++){
                // Only an exact match turns on both console and file logging; otherwise the false
                // settings made earlier stay.
                if (args[i].equals(strings[14])) {
                    AppLogger.setConsoleLogging(true);
                    AppLogger.setFileLogging(true);
                }
            }
        }
        // set system properties and the look and feel
        if (prefs.isSystemSetupEnabled()){
            System.setProperty(strings[0], strings[18]);
            System.setProperty(strings[10], strings[6]);
            System.setProperty(strings[20], strings[13]);                             
            System.setProperty(strings[4] , strings[26]);
            // A missing entry counts as false, so this property is set only when the stored value
            // is true.
            if (prefs.getBoolean(strings[8], false))
                System.setProperty(strings[2], strings[26]);
            try{
                UIManager.setLookAndFeel(strings[15]);
                UIManager.put(strings[9], strings[26]);
            }
            catch (Exception e){   
                // A failed look-and-feel change is printed and startup goes on with the current
                // look and feel.
                e.printStackTrace();
            }
        }
        // The look and feel is applied before MainFrame is built, because Swing components take
        // the look and feel that is current when they are created.
        initialize();
        applyLookAndFeel();
        this.mainWindow = new MainFrame(args);
    }

    public void applyLookAndFeel(){
        String startArg = CynedorVW.getStartupArg();
        // in mode 3 the current look and feel is only recorded
        if (prefs.getMode() == 3){
            prefs.setString(strings[1],
                UIManager.getLookAndFeel().getClass().getName());
            return;
        }
        String plafName = null;
        boolean plafInstalled = false;
        
        plafName = prefs.getString(strings[17]);
        if (plafName != null){
        try {
            // A name containing this marker is replaced according to level: level 5 uses one name
            // and higher levels use another. Below level 5 nothing is set, yet the name still
            // counts as installed.
            if (plafName.indexOf(strings[19]) != -1){
                if (prefs.getLevel() >= 5){
                    if (prefs.getLevel() == 5){
                        plafName = strings[25];
                        UIManager.setLookAndFeel(plafName);
                    }
                    else{
                        plafName = strings[11];
                        UIManager.setLookAndFeel(plafName);
                    }
                }
            }
            else
            UIManager.setLookAndFeel(plafName);

            plafInstalled = true;
        }
        catch (UnsupportedLookAndFeelException e){
                // An unsupported look and feel is reported on stderr alone; other failures are
                // also logged at debug level.
                System.err.println(strings[12]
                                          + plafName);
        }
        catch (Exception e){
                System.err.println(strings[16]
                                          + plafName);
            AppLogger.mainLogger.debug(e, e);
        }
        }
        
        // Falls back to the cross-platform look and feel when no name is stored or setting it
        // failed, and saves that name so later starts use it.
        if(!plafInstalled){
        try {
            plafName =
                    UIManager.getCrossPlatformLookAndFeelClassName();
            UIManager.setLookAndFeel(plafName);
            prefs.setString(strings[17],
                        plafName);
        }
        catch (Exception e){
            AppLogger.mainLogger.debug(e, e);
        }
        }
    }

    public void initialize(){  
        //Do nothing
    }

    public static void main(String[] args){   // Main entry point;
        new CynedorLoanClient(args);
    }
}
