/*
 * Configures and runs an embedded HSQLDB server on its own thread. The constructor resets the
 * shared PageCache flags and sends the server's error and log output to files in the user
 * directory. It then reads the port from the properties and registers up to three databases, each
 * enabled by its own boolean property and given the next free slot number. Starting the thread
 * calls start on the server, and stopServer and shutDown stop it later, acting only after start
 * has succeeded.
 */
package com.cynedor.database;

import com.cynedor.ui.MainFrame;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.Vector;

import org.hsqldb.Server;

class DatabaseServerThread extends Thread {

    final PageCache config;
    /**
     * Is -1 while the server is not started or after it has been stopped, and 1 once server.start
     * returned without throwing; stopServer checks it so it acts at most once per successful
     * start.
     */
    private int running;
    private Server server;

    public DatabaseServerThread(final PageCache config) {
        super();
        this.config = config;
        
        // Starts as not running and clears the three database flags and the label, so only the
        // blocks below that actually register a database set them again.
        running = -1;
        final String args[] = MainFrame.getArgs();
        PageCache.setPaused(config, false);
        PageCache.setStopping(config, false);
        PageCache.setClosed(config, false);
        PageCache.setLabel(config, null);
        // Slot number for the next registered database. It advances only when a path is
        // registered, so with the first two options off the third database takes slot 0.
        int databaseIndex = 0;
        final Vector<String> argv = new Vector<String>(12);
        server = new Server();
        
        // Both writers are opened in one try, so if the error file cannot be created the log
        // writer is not set either; the failure is only printed and construction goes on.
        try {
            final PrintWriter errWriter = new PrintWriter(Settings.getUserDirectory() + labels[27]);
            server.setErrWriter(errWriter);
            final PrintWriter logWriter = new PrintWriter(Settings.getUserDirectory() + labels[6]);
            server.setLogWriter(logWriter);
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        
        // The port comes from the properties, with 9001 as the default. It is kept in the
        // PageCache counter and read back from there for the server.
        PageCache.setCounter(config, Bootstrap.getInt(config.properties, labels[7], 9001));
        server.setPort(PageCache.getCounter(config));
        
        // Each of the three blocks follows one pattern. A boolean property enables it and a path
        // property names the database. A blank path is only logged; otherwise the path is
        // registered under a fixed name in the next slot, the matching flag is set, and an
        // optional second boolean sets the label.
        if (Bootstrap.getBoolean(config.properties, labels[15], false)) {
            // alright, time to fish the directory out
            String startPath = config.properties.getProperty(labels[19]);
            if (TextUtils2.isBlankString(startPath)) {
                AppLogger.mainLogger.debug(labels[23]);
            }
            else {
                AppLogger.mainLogger.debug(labels[18] + startPath);
                // When the path ends with the suffix, its last five characters are dropped before
                // it goes to the server, so a path of 12 characters becomes 7.
                if(startPath.toLowerCase().endsWith(labels[21])) {
                    startPath = startPath.substring(0, startPath.length() - 5);
                }
                server.setDatabasePath(databaseIndex, startPath);
                server.setDatabaseName(databaseIndex, labels[24]);
                PageCache.setPaused(config, true);
                if (Bootstrap.getBoolean(config.properties, labels[16], false)) {
                    // The label is assigned in block order, so a later block that also sets it
                    // overrides this value.
                    PageCache.setLabel(config, labels[5]);
                }
                databaseIndex++;
                // the message is logged as well when arguments are present
                if (args != null) {
                    AppLogger.mainLogger.debug(labels[23]);
                }
            }
        }
        else {
            AppLogger.mainLogger.debug(labels[29]);
        }
        if (Bootstrap.getBoolean(config.properties, labels[30], false)) {
            // alright, time to fish the directory out
            String stopPath = config.properties.getProperty(labels[0]);
            if (TextUtils2.isBlankString(stopPath)) {
                AppLogger.mainLogger.debug(labels[22]);
                if (args != null) {
                    AppLogger.mainLogger.debug(labels[2]);
                }
            }
            else {
                AppLogger.mainLogger.debug(labels[26] + stopPath);
                if(stopPath.toLowerCase().endsWith(labels[1])) {
                    stopPath = stopPath.substring(0, stopPath.length() - 5);
                }
                server.setDatabasePath(databaseIndex, stopPath);
                server.setDatabaseName(databaseIndex, labels[25]);
                PageCache.setStopping(config, true);
                if (Bootstrap.getBoolean(config.properties, labels[8], false)) {
                    PageCache.setLabel(config, labels[13]);
                }
                databaseIndex++;
                // both messages are logged as well when arguments are present
                if (args != null) {
                    AppLogger.mainLogger.debug(labels[22]);
                    AppLogger.mainLogger.debug(labels[2]);
                }
            }
        }
        else {
            AppLogger.mainLogger.debug(labels[2]);
        }
        if (Bootstrap.getBoolean(config.properties, labels[14], false)) {
            // fine, time to fish the directory out
            String closePath = config.properties.getProperty(labels[11]);
            if (TextUtils2.isBlankString(closePath)) {
                AppLogger.mainLogger.debug(labels[28]);
                if (args != null) {
                    AppLogger.mainLogger.debug(labels[9]);
                }
            }
            else {
                AppLogger.mainLogger.debug(labels[12] + closePath);
                if(closePath.toLowerCase().endsWith(labels[1])) {
                    closePath = closePath.substring(0, closePath.length() - 5);
                }
                server.setDatabasePath(databaseIndex, closePath);
                server.setDatabaseName(databaseIndex, labels[17]);
                PageCache.setClosed(config, true);
                if (Bootstrap.getBoolean(config.properties, labels[3], false)) {
                    PageCache.setLabel(config, labels[10]);
                }
                databaseIndex++;
                // both messages are logged as well when arguments are present
                if (args != null) {
                    AppLogger.mainLogger.debug(labels[28]);
                    AppLogger.mainLogger.debug(labels[9]);
                }
            }
        }
        else {
            AppLogger.mainLogger.debug(labels[9]);
        }
    }

    /**
     * Resetting running before stopping makes a second call a no-op. Connections are signalled
     * closed first, then the server is stopped and shut down.
     */
    public void stopServer() {
        // now, if the server has been previously started and not yet killed...
        if (running != -1) {
            // close all connections and stop the server
            running = -1;
            server.signalCloseAllServerConnections();
            server.stop();
            server.shutdown();
        }
    }

    /**
     * Clearing the no-exit setting lets the HSQLDB server end the JVM when it shuts down; this
     * only matters if stopServer finds the server running.
     */
    public void shutDown() {
        // first, allow the server to exit the system
        server.setNoSystemExit(false);
        stopServer();
    }

    @Override
    public void run() {
        // If start throws, the error is logged and running stays -1, so later stop calls do
        // nothing.
        try {
            // fire away
            AppLogger.mainLogger.debug(labels[20]);
            server.start();
            running = 1;
        }
        catch (Exception e) {
            AppLogger.mainLogger.debug(labels[4]);
            AppLogger.mainLogger.debug(e, e);
        }
    }
    
    /**
     * Strings used by index across the class: file names appended to the user directory, property
     * keys, database names, labels and log messages.
     */
    static final String labels[];
    static {
        // decodes the string table from its length-prefixed chunks
        String[] decoded = new String[31];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\t';
        int offset = -1;
        int key = 14;
        boolean lastPart = false;
        // Each pass converts one chunk. Every character is XORed with the current key combined
        // with a mask that repeats every seven positions, and the character after a chunk gives
        // the next chunk's length.
        while (true) {
            if (encoded.isEmpty()) break;
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 87;
                        break;
                    case 2:
                        mask = 108;
                        break;
                    case 3:
                        mask = 41;
                        break;
                    case 4:
                        mask = 5;
                        break;
                    case 5:
                        mask = 50;
                        break;
                    default:
                        mask = 69;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            // Once the first encoded string is used up, the loop switches once to a second string
            // with its own key and starting chunk length, then stops.
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u001a';
            offset = -1;
            key = 117;
            lastPart = true;
        }
        labels = decoded;
    }
}
