package com.cynedor.ui2;

import com.cynedor.layout.ValueStore;
import com.cynedor.ui.PanelListener;
import com.cynedor.ui.ProgressEvent;
import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.FileUtils;
import com.cynedor.util.TextUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

class InstallTask extends CancellableTask
{
    final ProgressPanel2 owner;

    private static final String[] strings;

    static {
        String[] table = new String[86];
        int count = decodeBlock("", '\n', 5, table, 0);
        decodeBlock("", '\b', 113, table, count);
        strings = table;
    }

    // Decodes the length-prefixed segments of an encoded blob into the string table.
    private static int decodeBlock(String blob, char firstLength, int key, String[] table, int count) {
        if (blob.isEmpty()) return count;
        int length = blob.length();
        int segmentLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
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
            table[count++] = new String(chars).intern();
            position += segmentLength;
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

    @Override
    public Object compute() {
        boolean installed = false;
        // a non-zero mode lets each step continue into the following ones
        int switchTo = AppContext.getInstallMode();
        ValueStore state = owner.getValueStore();
        String location=(String)state.get(strings[66]);
        boolean installApp=(Boolean)owner.getValueStore().get(strings[6]);
        boolean installConfig=(Boolean)owner.getValueStore().get(strings[58]);
        boolean copyData=(Boolean)owner.getValueStore().get(strings[71]);
        int dataCopyStrategy=(Integer)owner.getValueStore().get(strings[39]);
        String dataCopyLocation=null;
        PanelListener taskListener = (PanelListener) getListener();
        ProgressEvent event = new ProgressEvent(this);
        event.setProgress(5);
        event.setMaximum(100);
        event.setMessage(Settings.getInstance().getText(strings[38]));
        taskListener.itemAdded(event);
        try {
            if (installApp == true) {
                copyApp:
                {
                    int dbEngine = AppContext.getDatabaseEngine();
                    if (Settings.getInstance().getSelectedIndex() == 1) {
                        String libraryPath=Settings.getInstance().getPath();
                        FileUtils.copyDirectory(libraryPath,FileUtils.join(location,strings[49]));
                        String driverDirectory = FileUtils.join(FileUtils.join(Settings.getInstance().getPath(),strings[21]),strings[46]);
                        switch(dbEngine) {
                            case 1:
                                FileUtils.copyFile(FileUtils.join(driverDirectory, strings[60]), FileUtils.join(location,strings[55]));
                                if (switchTo == 0)
                                    break;
                            case 2:
                                FileUtils.copyFile(FileUtils.join(driverDirectory, strings[57]), FileUtils.join(location,strings[80]));
                                if (switchTo == 0)
                                    break;
                            case 3:
                                FileUtils.copyFile(FileUtils.join(driverDirectory, strings[29]), FileUtils.join(location,strings[3]));
                                break;
                            default:
                        }
                        if (switchTo == 0)
                            break copyApp;
                    }
                    // copies the nearest parent folder whose name has the expected ending
                    if (Settings.getInstance().getSelectedIndex()==3) {
                        File temp = new File((Settings.getInstance().getPath()));
                        String folderName=null;
                        while ((temp=temp.getParentFile())!=null) {
                            folderName=temp.getName();
                            if (folderName.endsWith(strings[14]))
                                break;
                        }
                        FileUtils.copyDirectory(temp.getAbsolutePath(), FileUtils.join(location,folderName));
                        if (switchTo == 0)
                            break copyApp;
                    }
                    if (Settings.getInstance().getSelectedIndex()!=2)
                        break copyApp;
                    String outputDirectory=Settings.getInstance().getPath();
                    FileUtils.copyDirectory(outputDirectory,FileUtils.join(FileUtils.join(location,strings[51]),strings[19]));
                    outputDirectory=FileUtils.join(location, strings[51]);
                    outputDirectory=FileUtils.join(outputDirectory,strings[72]);
                    outputDirectory=FileUtils.join(outputDirectory,strings[31]);
                    outputDirectory=FileUtils.join(outputDirectory,strings[44]);
                    outputDirectory=FileUtils.join(outputDirectory,strings[68]);
                    File outputFile=new File(outputDirectory);
                    outputFile.setExecutable(true);
                    String executableDirectory=Settings.getInstance().getPath();
                    switch(dbEngine) {
                        case 1:
                            FileUtils.copyFile(FileUtils.join(executableDirectory, strings[30]), FileUtils.join(location, strings[1]));
                            new File(location,strings[43]).setExecutable(true);
                            if (switchTo == 0)
                                break;
                        case 2:
                            FileUtils.copyFile(FileUtils.join(executableDirectory, strings[69]), FileUtils.join(location, strings[8]));
                            new File(location,strings[81]).setExecutable(true);
                            if (switchTo == 0)
                                break;
                        case 3:
                            FileUtils.copyFile(FileUtils.join(executableDirectory,strings[70]), FileUtils.join(location,strings[67]));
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
                String separator=System.getProperty(strings[34]);
                DatabaseInfo database = AppContext.getCurrentDatabase();
                String databaseDirectory = database.getDirectory();
                String book = databaseDirectory;
                if (book.endsWith(separator)) {
                    book = book.substring(0, book.length()-1);
                }
                int j = book.lastIndexOf(separator);
                if (j != -1) {
                    book = book.substring(j);
                }
                database.close();
                FileUtils.copyDirectory(databaseDirectory, FileUtils.join(FileUtils.join(location,strings[35]), book));
                dataCopyLocation = FileUtils.join(FileUtils.join(FileUtils.join(location,strings[0]), book), database.getName());
                int suffixIndex = dataCopyLocation.lastIndexOf(strings[64]);
                if (suffixIndex != -1) {
                    dataCopyLocation = dataCopyLocation.substring(0, suffixIndex);
                }
                DatabaseInfo copiedDatabase = database.derive(null);
                copiedDatabase.open();
                AppContext.setCurrentDatabase(copiedDatabase);
                File staleFile = new File(dataCopyLocation + strings[17]);
                if (staleFile.exists()) {
                    staleFile.delete();
                }
                File staleFile2 = new File(dataCopyLocation + strings[62]);
                if (staleFile2.exists()) {
                    staleFile2.delete();
                }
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
                
                String databasePath = AppContext.getCurrentDatabase().getDirectory();
                File destDir=new File(FileUtils.join(FileUtils.join(location,strings[0]),strings[47]));
                if (!destDir.exists()) {
                    destDir.mkdirs();
                    FileUtils.copyDirectory(Settings.getInstance().getDirectoryPath(), destDir.getAbsolutePath());
                }
                Settings.getInstance().setPath(destDir.getAbsolutePath() + System.getProperty(strings[26]));
                String destFile = null;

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
                jFile.delete();
                FileOutputStream jOutputStream = new FileOutputStream(jFile);
                jProps.store(jOutputStream, strings[37]);
                jOutputStream.close();               
               
                String toolsHomeDirectory = FileUtils.join(FileUtils.join(location, strings[0]), strings[11]);
                FileUtils.deleteFile(FileUtils.join(toolsHomeDirectory, strings[27]));
                FileUtils.deleteFile(FileUtils.join(toolsHomeDirectory, strings[85]));
                FileUtils.deleteFile(FileUtils.join(toolsHomeDirectory, strings[5]));
                FileUtils.deleteFile(FileUtils.join(toolsHomeDirectory, strings[53]));
                FileUtils.deleteFile(FileUtils.join(toolsHomeDirectory, strings[32]));
                FileUtils.deleteFile(FileUtils.join(toolsHomeDirectory, strings[40]));
                FileUtils.deleteFile(FileUtils.join(toolsHomeDirectory, strings[82]));
                FileUtils.deleteFile(FileUtils.join(toolsHomeDirectory, strings[22]));
                FileUtils.deleteFile(FileUtils.join(toolsHomeDirectory, strings[23]));
                FileUtils.deleteFile(FileUtils.join(toolsHomeDirectory, strings[36]));
                FileUtils.deleteFile(FileUtils.join(toolsHomeDirectory, strings[33]));
                FileUtils.deleteFile(FileUtils.join(toolsHomeDirectory, strings[28]));
                FileUtils.deleteFile(FileUtils.join(toolsHomeDirectory, strings[10]));
                FileUtils.deleteFile(FileUtils.join(toolsHomeDirectory, strings[65]));
                FileUtils.deleteDirectory(FileUtils.join(toolsHomeDirectory, strings[7]));
                FileUtils.deleteDirectory(FileUtils.join(toolsHomeDirectory,strings[41]));
                FileUtils.deleteDirectory(FileUtils.join(toolsHomeDirectory,strings[24]));
            }
            event.setProgress(100);
            event.setMaximum(100);
            taskListener.itemAdded(event);
            installed = true;
        }
        catch (Exception ex) {
            AppLogger.mainLogger.debug(ex,ex);
        }
        return installed;
    }

    @Override
    public void onStop() {
        boolean result = (Boolean) getResult();
        int switchTo = AppContext.getStatusMode();
        ValueStore state = owner.getValueStore();
        state.put(strings[16], Boolean.valueOf(result));
        try {
            owner.owner.messageArea.clear();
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
        ProgressPanel2.setFinished(owner, true);
        owner.getValueStore().put(strings[18], strings[84]);
    }
     
    @Override
    public void cancel() {
        super.cancel();
    }
}
