/*
 * Runs an import script and stores its result, pushing progress to the event thread as it goes.
 * compute publishes progress and message through uiUpdate, runs the index's Python script, then,
 * by mode, extracts a new media record or writes the result into the list view's selected row.
 * mediaId, savedName and savedPath carry the outcome to onStop, which hides the progress dialog,
 * shows a report or an error and locks the session again.
 */
package com.cynedor.ui2;

import com.cynedor.ui.Dialogs;
import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;

import javax.swing.SwingUtilities;
import javax.xml.ws.http.HTTPException;

import org.python.util.PythonInterpreter;

class ScriptImportTask extends CancellableTask
{
  /**
   * Each invokeAndWait on this runnable blocks compute until it has run on the event thread, so
   * progress and message are written just before each call.
   */
  final Runnable uiUpdate = new ProgressRunnable(this);

  // private state shared between compute & onStop methods
  private int progress;
  private String message;
  /**
   * In onStop a value above zero means success, -1 and -2 pick an error message, and any other
   * value shows nothing.
   */
  private long mediaId;
  private String savedName, savedPath;

  final int mode;
  final MediaListFrame listener;
  final AppContext session;
  final LookupTask importer;

  ScriptImportTask(LookupTask owner, int nMode, MediaListFrame frame, AppContext session)
  {
    importer = owner;
    mode = nMode;
    listener = frame;
    this.session = session;
  }

  @Override
  public Object compute()
  {
    // Read once up front; a nonzero value stops mode 1 from falling into mode 2.
    int normalMode = AppContext.isNormalMode();
    try {
      // Starts at -1 so that any failure before a result is stored sends onStop down the error
      // branch.
      mediaId = -1L;
      progress = 60;
      message = strings[12];
      try {
        SwingUtilities.invokeAndWait(uiUpdate);
      }
      catch (InterruptedException e) {
      }
      AppContext.getInstance().setBusy(true);
      PythonInterpreter interpreter = importer.runScript(null, importer.index.getScriptDir(), null);
      try {
        // Failures in preparing or running the script are only logged; the interpreter is still
        // initialised and the mode branch still runs.
        CatalogIndex.prepare(importer.body, importer.index.getCount());
        String scriptPath = importer.index.getScriptPath();
        AppLogger.mainLogger.debug(strings[9] + scriptPath);
        interpreter.execfile(scriptPath);
      }
      catch (Exception e) {
        AppLogger.mainLogger.debug(strings[8], e);
      }
      importer.initInterpreter(interpreter);
      // A mode other than 1, 2 or 3 matches no case, leaving mediaId at -1.
      switch (mode)
      {
        case 1:
          progress = 90;
          message = strings[10];
          try {
            SwingUtilities.invokeAndWait(uiUpdate);
          }
          catch (InterruptedException e) {
          }
          MediaObject media = importer.extractResult(interpreter);
          if (listener != null) {
            media.setStatus(2L);
          }
          // Only this mode unlocks the session; onStop locks it again whatever the outcome.
          session.setLocked(false);
          mediaId = importer.getMediaId(media);
          savedName = LookupTask.settings.get(strings[4]);
          savedPath = strings[5];
          if (normalMode != 0)
            break;
          // a zero mode flag continues with the next case
        case 2:
          // Reached by fall-through from mode 1, mediaId is replaced only if a row is selected and
          // its key parses, but savedName and savedPath are always replaced.
          progress = 90;
          message = strings[0];
          try {
            SwingUtilities.invokeAndWait(uiUpdate);
          }
          catch (InterruptedException e) {
          }
          ObjectListView listView = session.getListView();
          // A selected row of -1 means no selection, so nothing is stored; a first key that does
          // not parse as a long is swallowed and mediaId keeps its earlier value.
          if (listView != null && listView.getSelectedRow() != -1)
          try {
            mediaId = Long.parseLong((String) (listView.getSelectedKeys()).elementAt(0));
            importer.storeMedia(mediaId, importer.extractResult(interpreter),
                true);
          }
          catch (NumberFormatException e) {
          }
          savedName = LookupTask.settings.get(strings[11]);
          savedPath = strings[15];
          break;

        // Same steps as mode 2, except storeMedia receives false and other table entries are used.
        case 3:
          progress = 90;
          message = strings[17];
          try {
            SwingUtilities.invokeAndWait(uiUpdate);
          }
          catch (InterruptedException e) {
          }
          listView = session.getListView();
          if (listView != null && listView.getSelectedRow() != -1)
          try {
            mediaId = Long.parseLong((String) listView.getSelectedKeys().elementAt(0));
            importer.storeMedia(mediaId, importer.extractResult(interpreter),
                false);
          }
          catch (NumberFormatException e) {
          }
          savedName = LookupTask.settings.get(strings[3]);
          savedPath = strings[2];
          break;
      }
      AppContext.getMainWindow().refresh();
    }
    catch (HTTPException e) {
      // unexpected server response
      AppLogger.mainLogger.debug(e);
      // The status code is kept on the importer; mediaId keeps its last value, so onStop may still
      // report failure.
      importer.statusCode = e.getStatusCode();
    }
    catch (Exception x) {
      AppLogger.mainLogger.debug(x, x);
    }
    finally {
      AppContext.getInstance().setBusy(false);
    }
    return null;
  }

  @Override
  public void onStop()
  {
    importer.dialog.setProgress(100);
    importer.dialog.setMessage(strings[14]);
    importer.dialog.setVisible(false);
    if (mediaId > 0) {
      importer.applyTimestamp(session, mediaId);
      // The fourth argument is true when the settings hold no entry for savedPath.
      Dialogs.reportDialog(importer.owner, importer.owner.getStatusBar(),
          savedPath, !LookupTask.settings.contains(savedPath), savedName, LookupTask.settings.get(strings[13]));
      if (listener != null) {
        listener.bringToFront();
      }
    } else {
      if (mediaId == -1L) {
        Dialogs.showError(importer.owner, importer.owner.getStatusBar(),
            LookupTask.settings.get(strings[7]), LookupTask.settings.get(strings[1]));
      } else if (mediaId == -2L) {
        Dialogs.showError(importer.owner, importer.owner.getStatusBar(),
            LookupTask.settings.get(strings[6]), LookupTask.settings.get(strings[16]));
      }
    }
    session.setLocked(true);
  }

  static int getProgress(ScriptImportTask task)
  {
    return task.progress;
  }

  static String getMessage(ScriptImportTask task)
  {
    return task.message;
  }

  private static final String[] strings;

  static {
    // decodes the obfuscated text table, stored in two parts
    String[] table = new String[18];
    int count = 0;
    String data = "";
    int length = data.length();
    char size = '\r';
    int pos = -1;
    int mask = 86;
    boolean lastPart = false;
    while (true) {
      if (data.isEmpty()) break;
      pos++;
      // Each segment's length is the character just after the previous segment, and every
      // character is XORed with mask combined with a key cycling through seven values.
      char[] chars = data.substring(pos, pos + size).toCharArray();
      int i = 0;
      do {
        int key;
        switch (i % 7) {
          case 0:
            key = 71;
            break;
          case 1:
            key = 2;
            break;
          case 2:
            key = 102;
            break;
          case 3:
            key = 60;
            break;
          case 4:
            key = 23;
            break;
          case 5:
            key = 71;
            break;
          default:
            key = 51;
            break;
        }
        chars[i] ^= mask ^ key;
        i++;
      } while (i < chars.length);
      table[count++] = new String(chars).intern();
      if ((pos += size) < length) {
        size = data.charAt(pos);
        continue;
      }
      // When the first part runs out, the loop restarts on a second part with its own first length
      // and mask, and stops once that part is used up.
      if (lastPart)
        break;
      lastPart = true;
      data = "";
      length = data.length();
      size = '\u0011';
      pos = -1;
      mask = 62;
    }
    strings = table;
  }
}
