/*
 * A background task loads a page, either as a local file when the URL's first six chars match one
 * stored string or through the task's connection in the source's charset, and runs the source's
 * Python script on it. Depending on mode, it then extracts a media result and either takes its id
 * (mode 1) or stores it into the first selected record (modes 3 and 2, which differ only in the
 * storeMedia flag). compute pushes progress to the Swing thread through progressUpdater, and
 * onStop then reports an HTTP status error, a success report or an error. The two share resultId,
 * errorMessage, errorKey and context.statusCode.
 */
package com.cynedor.ui2;

import com.cynedor.ui.Dialogs;
import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.ws.http.HTTPException;

import org.python.util.PythonInterpreter;

class ScriptLoader extends CancellableTask{

  /**
   * Selects the branch in compute; a value other than 1, 2 or 3 extracts nothing and leaves
   * resultId at -1.
   */
  final int mode;

  final LookupTask context;

  final MediaListFrame callback;

  final String url;

  final AppContext frame;

  /**
   * Written on the worker thread and read by ProgressReporter through getProgress and
   * getStatusText.
   */
  private int progress;

  private String statusText;

  private String errorMessage;

  /**
   * Used both as the report key and as the settings key whose boolean, negated, is passed to
   * reportDialog.
   */
  private String errorKey;

  /**
   * Reset to -1 at the start of compute; onStop treats a positive value as success and -1 and -2
   * as distinct errors.
   */
  private long resultId;

  final Runnable progressUpdater = new ProgressReporter(this);

  ScriptLoader(LookupTask context, String url, int mode,MediaListFrame callback, AppContext frame) {
    this.context = context;
    this.url=url;
    this.mode=mode;
    this.callback=callback;
    this.frame=frame;
  }


  @Override
  public Object compute() {
    try {

      // Resetting first means any failure below leaves -1, so onStop shows an error unless a
      // status code was recorded.
      this.resultId=-1;
      context.statusCode=0;


      context.connection.resetReferer();

      // Switch to the generic user agent when the source asks for it
      if(context.index.useGenericUserAgent()) {
        context.connection.setGenericUserAgent();
      }

      context.connection.blockForLoad();



      // Stays null for local files and is passed as such to setPage.
      String charset=null;

      // Present some status
      progress=10;
      statusText=strings[10];
      // invokeAndWait blocks the worker until the update has run, so the fields are not
      // overwritten before they are shown; an InvocationTargetException is not caught here and
      // goes to the outer catch.
      try{javax.swing.SwingUtilities.invokeAndWait(this.progressUpdater);}catch(InterruptedException ex){}

      // Load the page body
      if (this.url.substring(0,6).equalsIgnoreCase(strings[15])) {
        URL url=new URL(this.url);
        String fileName=url.getFile();
        // Only the file part of the URL is read, and the bytes are decoded with the platform
        // default charset.
        context.body=new String(com.cynedor.util.FileUtils.readBytes(fileName));
      } else {
        charset=context.index.getCharset();
        context.body=context.connection.fetchWithCharset(new URL(this.url),charset);

      }


      progress=60;
      statusText= strings[13];
      try{javax.swing.SwingUtilities.invokeAndWait(this.progressUpdater);}catch(InterruptedException ex){}

      // Create the script interpreter
      AppContext.getInstance().setBusy(true);
      PythonInterpreter interpreter=context.runScript(null, context.index.getSource(), this.url);

      // Hand the page to the scripts and run the resource script
      try {
        CatalogIndex.setPage(context.body,charset);
        String resourceScriptName=context.index.getScriptPath();
        AppLogger.mainLogger.debug(strings[8]+resourceScriptName);
        interpreter.execfile(resourceScriptName);
      } catch (Exception scriptEx) {
        AppLogger.mainLogger.debug(strings[11], scriptEx);
      }
      context.initInterpreter(interpreter);
      MediaObject result=null;
      switch(mode) {
        case 1:
    			progress=90;
    			statusText=strings[4];
          try{javax.swing.SwingUtilities.invokeAndWait(this.progressUpdater);}catch(InterruptedException ex){}

          result=context.extractResult(interpreter);
          if (callback != null) {
            // A result extracted while a callback is present gets status 2.
            result.setStatus(2L);
          }


          // Controls stay disabled until onStop re-enables them.
          frame.setControlsEnabled(false);
          resultId=context.getMediaId(result);

          this.errorMessage=LookupTask.settings.getString(strings[21]);
          this.errorKey=strings[14];
          break;
        case 3:

    			progress=90;
    			statusText= strings[20];
          try{javax.swing.SwingUtilities.invokeAndWait(this.progressUpdater);}catch(InterruptedException ex){}

          // Fetch the record ID, if any, to store media into
          final ObjectListView ids=frame.getListView();
          // Without a selected row nothing is stored and resultId stays -1.
          if (ids!=null && ids.getSelectedRow()!=-1) {
            // The record ID is the first selected entry
            try {
              // If the key does not parse, the assignment never happens and resultId stays -1.
              resultId=Long.parseLong((String)ids.getSelectedKeys().elementAt(0));
              result=context.extractResult(interpreter);
              context.storeMedia(resultId, result, false);
            } catch (NumberFormatException ex) {
              // Ignored
            }//try-catch()
          }//if()

          this.errorMessage=LookupTask.settings.getString(strings[1]);
          this.errorKey=strings[6];
          break;
        case 2:
    			progress=90;
    			statusText= strings[19];
          try{javax.swing.SwingUtilities.invokeAndWait(this.progressUpdater);}catch(InterruptedException ex){}

          // Fetch the record ID, if any, to store media into
          final ObjectListView btnIds=frame.getListView();
          if (btnIds!=null && btnIds.getSelectedRow()!=-1) {
            // The record ID is the first selected entry
            try {
              resultId=Long.parseLong((String)btnIds.getSelectedKeys().elementAt(0));
              result=context.extractResult(interpreter);
              // Same as mode 3 but passes true to storeMedia.
              context.storeMedia(resultId, result,true);
            } catch (NumberFormatException ex) {
              // Ignored
            }//try-catch()
          }//if()
          this.errorMessage=LookupTask.settings.getString(strings[2]);
          this.errorKey=strings[0];
          break;
      }//switch()

      AppContext.getInstance().refresh();




    } catch (java.net.MalformedURLException urlEx) {
      AppLogger.mainLogger.debug(strings[5]);
    } catch (HTTPException ex) {
      AppLogger.mainLogger.debug(ex);
      // A non-zero status code makes onStop show the status error instead of the result.
      context.statusCode=ex.getStatusCode();
    } catch (Exception ex) {
      AppLogger.mainLogger.debug(ex,ex);
    } finally {
      AppContext.getInstance().setBusy(false);
    }//try-catch()

    return null;
  }//compute()


  /**
   * Reports the outcome of the lookup.
   */
  @Override
  public void onStop() {
    // Complete and hide the progress dialog
    context.dialog.setProgress(100);
    context.dialog.setMessage(strings[7]);

    context.dialog.setVisible(false);
    // The status error takes precedence and returns early.
    if (context.statusCode!=0) {
      // Stays empty if the URL cannot be parsed.
      String host="";
      // Extract the host name only
      try {
        host=new URL(this.url).getHost();
      } catch (MalformedURLException ex) {
        // Ignore
      }//try-catch()
      Object [] args={Integer.valueOf(context.statusCode),host};
      Dialogs.showError(context.owner,context.owner.getStatusBar(),
        LookupTask.settings.format(strings[3],args),
        LookupTask.settings.getString(strings[17]));
      frame.setControlsEnabled(true);
      return;
    }//if()

    if (resultId>0) {
      context.applyTimestamp(frame,resultId);
      // Report the result
      Dialogs.reportDialog(context.owner, context.owner.getStatusBar(), errorKey, !LookupTask.settings.getBoolean(errorKey), errorMessage, LookupTask.settings.getString(strings[18]));
      if(callback!=null){
        callback.bringToFront();
      }
    } else if (resultId==-1) {
      Dialogs.showError(context.owner, context.owner.getStatusBar(), LookupTask.settings.getString(strings[9]), LookupTask.settings.getString(strings[16]));
    } else if (resultId==-2) {
      Dialogs.showError(context.owner, context.owner.getStatusBar(), LookupTask.settings.getString(strings[12]), LookupTask.settings.getString(strings[16]));
    } //if-else()
    // Reached in every branch except the status error, which re-enables controls itself.
    frame.setControlsEnabled(true);
  }

  /**
   * Accessors for ProgressReporter, which holds this loader.
   */
  static int getProgress(ScriptLoader loader) {
    return loader.progress;
  }

  static String getStatusText(ScriptLoader loader) {
    return loader.statusText;
  }

  /**
   * Holds 22 entries built by the static block below.
   */
  private static final String[] strings;
  static{
     // Entries come from two packed sources, each with its own base. Every entry after the first
     // of a source is preceded by a char giving its length, and each char is XORed with the base
     // combined with a seven-step key cycle.
     String[] decoded = new String[22];
     int count = 0;
     // Entries are packed with a leading length char each, in two sources with their own key
     String packed = "";
     int packedLength = "".length();
     char entryLength = '\u0010';
     int pos = -1;
     int base = 37;
     boolean lastSource = false;
     while (true) {
       if (packed.isEmpty()) break;
       // Skips the length char. For example, the first entry (length 16) occupies positions 0 to
       // 15, the char at 16 gives the next length n, and that entry occupies 17 to 16 + n.
       pos++;
       char[] chars = packed.substring(pos, pos + entryLength).toCharArray();
       int index = 0;
       do {
         int key;
         switch (index % 7) {
           case 0: key = 78; break;
           case 1: key = 68; break;
           case 2: key = 11; break;
           case 3: key = 86; break;
           case 4: key = 59; break;
           case 5: key = 119; break;
           default: key = 21;
         }
         chars[index] = (char) (chars[index] ^ (base ^ key));
         index++;
       } while (index < chars.length);
       decoded[count++] = new String(chars).intern();
       if ((pos += entryLength) < packedLength) {
         entryLength = packed.charAt(pos);
         continue;
       }
       // Decoding ends after the second source is used up.
       if (lastSource) {
         break;
       }
       // Switches to the second source, whose first entry has a preset length and whose base
       // differs.
       lastSource = true;
       packed = "";
       packedLength = "".length();
       entryLength = '\r';
       pos = -1;
       base = 95;
     }
     strings = decoded;
  }
}
