/*
 * Copies the program, its open catalogue and its settings into a chosen folder as a background
 * task, then reports the outcome to a progress panel. compute reads the target folder, three copy
 * choices and a strategy number from the owning ProgressPanel2's value store, using the same table
 * keys the static getters return, and passes them with the listener to install. install works in
 * three phases, each announced by a progress event, and returns true only if it reaches the end
 * without an exception. onStop reads the task's value as a Boolean, records it in the store,
 * writes a message and marks the panel finished. Every key, file name and path segment comes from
 * the string table that the static initializer fills when the class loads.
 */
package com.cynedor.ui2;

import com.cynedor.layout.ValueStore;
import com.cynedor.ui.PanelListener;
import com.cynedor.ui.ProgressEvent;
import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.FileUtils;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

class InstallTask extends CancellableTask
{
    /**
     * Panel whose value store supplies the inputs and receives the result, and whose own owner's
     * message area shows the outcome.
     */
    final ProgressPanel2 owner;

    /**
     * Shared lookup for all keys, file names and path segments used below. Only decodeBlock writes
     * to it, and only while the static initializer runs.
     */
    private static final String[] strings;

    static {
        String[] table = new String[86];
        // The first block starts at slot 0 with a first segment of 10 characters and key 5. The
        // count it returns is where the second block starts writing, with an 8-character first
        // segment and key 113, so both blocks fill the one 86-slot table.
        int count = decodeBlock("", '\n', 5, table, 0);
        decodeBlock("", '\b', 113, table, count);
        strings = table;
    }

    // Decodes the length-prefixed segments of an encoded blob into the string table.
    private static int decodeBlock(String blob, char firstLength, int key, String[] table, int count) {
        // An empty blob adds nothing and returns count as given, so calls can be chained by
        // passing each result into the next.
        if (blob.isEmpty()) return count;
        int length = blob.length();
        int segmentLength = firstLength;
        // position starts at -1 because the loop increments it before reading. After each segment,
        // position lands on the character that holds the next segment's length, and the increment
        // then skips past that character.
        int position = -1;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven fixed values by character index, and each
                // character is XORed with the key XORed with that mask. For example, with key 5
                // the character at index 8 uses mask 68 (8 % 7 is 1) and is XORed with 65.
                switch (index % 7) {
                    case 0:
                        mask = 22;
                        break;
                    case 1:
                        mask = 68;
                        break;
                    case 2:
                        mask = 90;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    case 4:
                        mask = 108;
                        break;
                    case 5:
                        mask = 121;
                        break;
                    default:
                        mask = 27;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Each decoded segment fills the next slot and count advances, so the returned count
            // is always the first free slot.
            table[count++] = new String(chars).intern();
            position += segmentLength;
            // Decoding stops once position reaches the end of the blob. Otherwise the character at
            // position gives the length of the next segment.
            if (position >= length) {
                return count;
            }
            segmentLength = blob.charAt(position);
        }
    }

    InstallTask(ProgressPanel2 owner) {
        super();
        this.owner = owner;
    }

    /** Returns the key of the target folder in the wizard's values. */
    static String getLocationKey() {
        return strings[66];
    }

    /** Returns the key of the choice to copy the program. */
    static String getProgramKey() {
        return strings[6];
    }

    /** Returns the key of the choice to copy the settings. */
    static String getSettingsKey() {
        return strings[58];
    }

    /** Returns the key of the choice to copy the catalogue. */
    static String getDataKey() {
        return strings[71];
    }

    /** Returns the key of the way the copied program finds the catalogue (0 to 2). */
    static String getStrategyKey() {
        return strings[39];
    }

    /**
     * Reads the five wizard values under the keys the static getters return and unboxes the three
     * choices and the strategy. These go to install along with the task's result object, which
     * serves as the progress listener.
     */
    @Override
    public Object compute() {
        ValueStore state = owner.getStore();
        String location=(String)state.get2(strings[66]);
        boolean installApp=(Boolean)owner.getStore().get2(strings[6]);
        boolean installConfig=(Boolean)owner.getStore().get2(strings[58]);
        boolean copyData=(Boolean)owner.getStore().get2(strings[71]);
        int dataCopyStrategy=(Integer)owner.getStore().get2(strings[39]);
        return install(location, installApp, installConfig, copyData, dataCopyStrategy, (PanelListener) getResult());
    }

    /**
     * Copies the program, its catalogue and its settings to a folder.
     *
     * @param location the target folder
     * @param installApp whether to copy the program
     * @param installConfig whether to copy the settings
     * @param copyData whether to copy the open catalogue, which is then reopened from the copy
     * @param dataCopyStrategy how the copied program finds the catalogue (0 to 2)
     * @param taskListener told of the progress
     * @return true if everything chosen was copied
     */
    boolean install(String location, boolean installApp, boolean installConfig, boolean copyData, int dataCopyStrategy, PanelListener taskListener) {
        // Stays false unless every phase completes. Any exception jumps to the catch, and files
        // already copied stay in place.
        boolean installed = false;
        // a non-zero mode lets each step continue into the following ones
        int switchTo = AppContext.getInstallMode();
        String dataCopyLocation=null;
        // One event object is reused for all four progress reports (5, 33, 66 and 100 out of 100),
        // so each report overwrites the previous progress and message.
        ProgressEvent event = new ProgressEvent(this);
        event.setProgress(5);
        event.setMaximum(100);
        event.setMessage(Settings.getInstance().getText(strings[38]));
        taskListener.itemAdded(event);
        try {
            if (installApp == true) {
                // Labelled block, so each mode branch can end the program copy early with break
                // copyApp. Settings.getMode() chooses which layout is copied, and it is read again
                // at each test.
                copyApp:
                {
                    int dbEngine = AppContext.getDatabaseEngine();
                    if (Settings.getMode() == 1) {
                        String libraryPath=Settings.getInstance().getBaseDirectory();
                        FileUtils.copyDirectory(libraryPath,FileUtils.joinPath(location,strings[49]));
                        String driverDirectory = FileUtils.joinPath(FileUtils.joinPath(Settings.getInstance().getBaseDirectory(),strings[21]),strings[46]);
                        // With a non-zero install mode the cases fall through: engine 1 copies all
                        // three driver files, engine 2 the last two, and engine 3 only its own,
                        // because case 3 always breaks. With mode 0, each engine copies just its
                        // own file, and other engines copy none.
                        switch(dbEngine) {
                            case 1:
                                FileUtils.copyFile(FileUtils.joinPath(driverDirectory, strings[60]), FileUtils.joinPath(location,strings[55]));
                                if (switchTo == 0)
                                    break;
                            case 2:
                                FileUtils.copyFile(FileUtils.joinPath(driverDirectory, strings[57]), FileUtils.joinPath(location,strings[80]));
                                if (switchTo == 0)
                                    break;
                            case 3:
                                FileUtils.copyFile(FileUtils.joinPath(driverDirectory, strings[29]), FileUtils.joinPath(location,strings[3]));
                                break;
                            default:
                        }
                        // With install mode 0 the program copy ends here. Otherwise the later mode
                        // tests still run.
                        if (switchTo == 0)
                            break copyApp;
                    }
                    // copies the nearest parent folder whose name has the expected ending
                    if (Settings.getMode()==3) {
                        File temp = new File((Settings.getInstance().getBaseDirectory()));
                        String folderName=null;
                        // folderName keeps the name of the last parent visited, which is the
                        // matching folder when the loop breaks. That folder is copied into
                        // location under the same name.
                        while ((temp=temp.getParentFile())!=null) {
                            folderName=temp.getName();
                            if (folderName.endsWith(strings[14]))
                                break;
                        }
                        FileUtils.copyDirectory(temp.getAbsolutePath(), FileUtils.joinPath(location,folderName));
                        if (switchTo == 0)
                            break copyApp;
                    }
                    // Only mode 2 gets past this point, whether it arrives directly or after the
                    // earlier branches fell through.
                    if (Settings.getMode()!=2)
                        break copyApp;
                    String outputDirectory=Settings.getInstance().getBaseDirectory();
                    // The whole base directory is copied two levels deep under location. A file
                    // five path segments below strings[51] in that copy is then marked executable.
                    FileUtils.copyDirectory(outputDirectory,FileUtils.joinPath(FileUtils.joinPath(location,strings[51]),strings[19]));
                    outputDirectory=FileUtils.joinPath(location, strings[51]);
                    outputDirectory=FileUtils.joinPath(outputDirectory,strings[72]);
                    outputDirectory=FileUtils.joinPath(outputDirectory,strings[31]);
                    outputDirectory=FileUtils.joinPath(outputDirectory,strings[44]);
                    outputDirectory=FileUtils.joinPath(outputDirectory,strings[68]);
                    File outputFile=new File(outputDirectory);
                    outputFile.setExecutable(true);
                    String executableDirectory=Settings.getInstance().getBaseDirectory();
                    // Uses the same fall-through as the driver copy: with a non-zero install mode,
                    // engine 1 copies and marks executable all three files, engine 2 the last two,
                    // and engine 3 one.
                    switch(dbEngine) {
                        case 1:
                            FileUtils.copyFile(FileUtils.joinPath(executableDirectory, strings[30]), FileUtils.joinPath(location, strings[1]));
                            new File(location,strings[43]).setExecutable(true);
                            if (switchTo == 0)
                                break;
                        case 2:
                            FileUtils.copyFile(FileUtils.joinPath(executableDirectory, strings[69]), FileUtils.joinPath(location, strings[8]));
                            new File(location,strings[81]).setExecutable(true);
                            if (switchTo == 0)
                                break;
                        case 3:
                            FileUtils.copyFile(FileUtils.joinPath(executableDirectory,strings[70]), FileUtils.joinPath(location,strings[67]));
                            new File(location,strings[15]).setExecutable(true);
                            break;
                        default:
                    }
                }
            }
            event.setProgress(33);
            event.setMaximum(100);
            event.setMessage(Settings.getInstance().getText(strings[25]));
            taskListener.itemAdded(event);
            if (copyData==true) {
                // The separator comes from a system property and is used to cut the catalogue
                // folder's own name out of its parent path.
                String separator=System.getProperty(strings[34]);
                Book database = AppContext.getDatabase();
                String databaseDirectory = database.getParentPath();
                String book = databaseDirectory;
                // A trailing separator is dropped first, then everything from the last separator
                // onward is kept, separator included. With a '/' separator, "/data/lib/" becomes
                // "/data/lib" and then "/lib". If there is no separator, the whole path stays as
                // book.
                if (book.endsWith(separator)) {
                    book = book.substring(0, book.length()-1);
                }
                int j = book.lastIndexOf(separator);
                if (j != -1) {
                    book = book.substring(j);
                }
                // The open catalogue is shut down before its folder is copied. Afterwards the copy
                // is opened and made current in AppContext.
                database.shutdown(true);
                FileUtils.copyDirectory(databaseDirectory, FileUtils.joinPath(FileUtils.joinPath(location,strings[35]), book));
                // dataCopyLocation is the copied file's path, cut before the last occurrence of
                // strings[64] if that occurs. The deletions and the properties file below name
                // their files by appending suffixes to this base.
                dataCopyLocation = FileUtils.joinPath(FileUtils.joinPath(FileUtils.joinPath(location,strings[0]), book), database.getFileName());
                int suffixIndex = dataCopyLocation.lastIndexOf(strings[64]);
                if (suffixIndex != -1) {
                    dataCopyLocation = dataCopyLocation.substring(0, suffixIndex);
                }
                Book copiedDatabase = database.openPath(dataCopyLocation);
                AppContext.setCurrent(copiedDatabase);
                File staleFile = new File(dataCopyLocation + strings[17]);
                if (staleFile.exists()) {
                    staleFile.delete();
                }
                File staleFile2 = new File(dataCopyLocation + strings[62]);
                if (staleFile2.exists()) {
                    staleFile2.delete();
                }
                // Strategy 1 changes one property in the copied catalogue's properties file: the
                // file is loaded, changed, deleted and stored again under the same name with a new
                // header comment.
                if (dataCopyStrategy == 1) {
                    Properties dataProps = new Properties();
                    File dataFile = new File(dataCopyLocation + strings[74]);
                    FileInputStream dataStream = new FileInputStream(dataFile);
                    dataProps.load(dataStream);
                    dataStream.close();
                    dataProps.setProperty(strings[75], strings[79]);
                    dataFile.delete();
                    FileOutputStream dataOutputStream = new FileOutputStream(dataFile);
                    dataProps.store(dataOutputStream, strings[13]);
                    dataOutputStream.close();
                }
            }
            event.setProgress(66);
            event.setMaximum(100);
            event.setMessage(Settings.getInstance().getText(strings[83]));
            taskListener.itemAdded(event);
            if (installConfig) {
                int dbEngine = AppContext.getDatabaseEngine();
                
                String databasePath = AppContext.getDatabase().getParentPath();
                // The settings folder under location is created and filled from the user directory
                // only if it does not exist yet; an existing folder is left as it is. Either way
                // it becomes the new base directory.
                File destDir=new File(FileUtils.joinPath(FileUtils.joinPath(location,strings[0]),strings[47]));
                if (!destDir.exists()) {
                    destDir.mkdirs();
                    FileUtils.copyDirectory(Settings.getUserDirectory(), destDir.getAbsolutePath());
                }
                Settings.setBaseDir(destDir.getAbsolutePath() + System.getProperty(strings[26]));
                String destFile = null;

                // Picks the settings file for the database engine. Any other engine leaves
                // destFile null, so the File constructor below throws NullPointerException and
                // install returns false.
                switch (dbEngine) {
                case 1:
                    destFile = strings[48];
                    break;
                case 2:
                    destFile = strings[56];
                    break;
                case 3:
                    destFile = strings[78];
                    break;
                default:
                    break;
                }
                
                Properties jProps = new Properties();
                File jFile= new File(destDir, destFile);
                FileInputStream jStream = new FileInputStream(jFile);
                jProps.load(jStream);
                jStream.close();
                // With install mode 0, only the chosen strategy's case writes its properties. A
                // non-zero mode lets case 0 fall into case 1 and case 1 into case 2, so strategy 0
                // then writes the keys of all three. In case 0, a blank dataCopyLocation ends the
                // switch after the first property, whatever the mode.
                switch (dataCopyStrategy) {
                case 0:
                    jProps.setProperty(strings[73],strings[20]);
                    if (TextUtils2.isBlankString(dataCopyLocation))
                        break;
                    jProps.setProperty(strings[50],dataCopyLocation);
                    jProps.setProperty(strings[59], databasePath);
                    if (switchTo == 0)
                        break;
                    // fall through
                case 1:
                    jProps.setProperty(strings[9],strings[20]);
                    if (!TextUtils2.isBlankString(dataCopyLocation)) {
                        jProps.setProperty(strings[4], dataCopyLocation);
                        jProps.setProperty(strings[45], databasePath);
                        jProps.setProperty(strings[63], "");
                    }
                    jProps.setProperty(strings[76],strings[77]);
                    jProps.setProperty(strings[61],strings[52]);
                    jProps.setProperty(strings[2],strings[52]);
                    if (switchTo == 0)
                        break;
                    // fall through
                case 2:
                    jProps.setProperty(strings[42],strings[20]);
                    if (!TextUtils2.isBlankString(dataCopyLocation)) {
                        jProps.setProperty(strings[4], dataCopyLocation);
                        jProps.setProperty(strings[45], databasePath);
                    }
                    break;
                default:
                    break;
                }
                // The settings file is deleted and written again, so it holds the loaded
                // properties plus the changes made above.
                jFile.delete();
                FileOutputStream jOutputStream = new FileOutputStream(jFile);
                jProps.store(jOutputStream, strings[37]);
                jOutputStream.close();               
               
                // Removes a fixed set of files and folders from a subfolder of the copied home
                // under location.
                String toolsHomeDirectory = FileUtils.joinPath(FileUtils.joinPath(location, strings[0]), strings[11]);
                FileUtils.deleteFile(FileUtils.joinPath(toolsHomeDirectory, strings[27]));
                FileUtils.deleteFile(FileUtils.joinPath(toolsHomeDirectory, strings[85]));
                FileUtils.deleteFile(FileUtils.joinPath(toolsHomeDirectory, strings[5]));
                FileUtils.deleteFile(FileUtils.joinPath(toolsHomeDirectory, strings[53]));
                FileUtils.deleteFile(FileUtils.joinPath(toolsHomeDirectory, strings[32]));
                FileUtils.deleteFile(FileUtils.joinPath(toolsHomeDirectory, strings[40]));
                FileUtils.deleteFile(FileUtils.joinPath(toolsHomeDirectory, strings[82]));
                FileUtils.deleteFile(FileUtils.joinPath(toolsHomeDirectory, strings[22]));
                FileUtils.deleteFile(FileUtils.joinPath(toolsHomeDirectory, strings[23]));
                FileUtils.deleteFile(FileUtils.joinPath(toolsHomeDirectory, strings[36]));
                FileUtils.deleteFile(FileUtils.joinPath(toolsHomeDirectory, strings[33]));
                FileUtils.deleteFile(FileUtils.joinPath(toolsHomeDirectory, strings[28]));
                FileUtils.deleteFile(FileUtils.joinPath(toolsHomeDirectory, strings[10]));
                FileUtils.deleteFile(FileUtils.joinPath(toolsHomeDirectory, strings[65]));
                FileUtils.deleteDirectory(FileUtils.joinPath(toolsHomeDirectory, strings[7]));
                FileUtils.deleteDirectory(FileUtils.joinPath(toolsHomeDirectory,strings[41]));
                FileUtils.deleteDirectory(FileUtils.joinPath(toolsHomeDirectory,strings[24]));
            }
            event.setProgress(100);
            event.setMaximum(100);
            taskListener.itemAdded(event);
            // Reached only if nothing above threw. The catch below logs at debug level and leaves
            // installed false.
            installed = true;
        }
        catch (Exception ex) {
            AppLogger.mainLogger.debug(ex,ex);
        }
        return installed;
    }

    @Override
    public void onStop() {
        // The task's value is read as a Boolean and stored under strings[16] before the message
        // area is touched. The store therefore records the outcome even if writing the messages
        // fails.
        boolean result = (Boolean) getValue();
        int switchTo = AppContext.getStatusMode();
        ValueStore state = owner.getStore();
        state.put2(strings[16], Boolean.valueOf(result));
        try {
            owner.owner.messageArea.setText("");
            // Success writes the first message. The second is added on failure, and also on
            // success when the status mode is 0, so a successful run with mode 0 shows both.
            if (result == true) {
                owner.owner.messageArea.append(strings[12]);
            }
            if (!result || switchTo == 0) {
                owner.owner.messageArea.append(strings[54]);
            }
        }
        catch (Exception ex) {
            AppLogger.mainLogger.debug(ex, ex);
        }
        // Runs after the try, so the panel is marked finished and its store updated even if
        // writing the messages threw.
        ProgressPanel2.setFinished(owner, true);
        owner.getStore().put2(strings[18], strings[84]);
    }
     
    @Override
    public void cancel() {
        super.cancel();
    }
}
