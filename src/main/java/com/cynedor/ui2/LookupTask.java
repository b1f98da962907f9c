/*
 * Runs catalogue lookups started from the UI and batch updates over lists of ISBN lines, using
 * sources defined by a MediaQueue. Single lookups all follow the same path: pick the owner window,
 * check or select an entry in the CatalogIndex from createIndex, show a ProgressDialog at 10%,
 * then hand off to a CancellableTask subclass. A batch goes runBatch → processItem per line → for
 * each queue source either searchItems/buildMedia or an HTTP fetch plus a Python script, then
 * matchesMedia decides whether the record changed. Counters, result line vectors, body, statusCode
 * and changed are shared mutable instance state; the host, version, token and key caches are
 * static and shared by all instances. Subclasses supply indexing, scripting, result extraction and
 * storage; all texts and setting keys come from the static strings table by position.
 */
package com.cynedor.ui2;

import com.amazon.paapi5.v1.SearchItemsResponse;
import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.IsbnUtils;
import com.cynedor.util.FileUtils;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.IndexedValue;
import com.cynedor.ui.LabelledList;
import com.cynedor.ui.MediaQueue;
import com.cynedor.ui.MenuFactory;
import com.cynedor.ui.PanelListener;
import com.cynedor.ui.ProgressDialog;
import com.cynedor.ui.ProgressEvent;
import com.cynedor.http.HTTPConnection;

import java.awt.Toolkit;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.xml.ws.http.HTTPException;

import org.python.util.PythonInterpreter;

/**
 * Abstracts loading of data.
 */

public abstract class LookupTask {

  /**
   * Static but reassigned by every constructor to Settings.getInstance(), so the static helpers
   * and all instances read the same settings object.
   */
  protected static Settings settings;
  /**
   * Returned by invokeRefresh after refreshTask runs on the Swing thread and cleared there if that
   * run throws; runBatch's queue-logging loop ends when it is false.
   */
  protected boolean running;


  /**
   * Sources for the current batch, stored by runBatch; processItem walks the queue it is given by
   * advance().
   */
  protected MediaQueue queue;


  /**
   * Replaced through createIndex at the start of each lookup that searches it, so a selection
   * never carries over between lookups.
   */
  protected CatalogIndex index;


  protected ProgressEvent progressEvent;


  /**
   * Values substituted by expandPlaceholders. Null means not yet fetched or the last fetch failed,
   * so a failed value is fetched again on the next expansion; clearCache empties all four at the
   * start of every batch.
   */
  protected static String cachedHost;
  protected static String cachedVersion;
  protected static String cachedToken;
  protected static String cachedKey;


  /**
   * Shared by the script sources in processItem; every constructor turns cookies off and resets
   * the referer before first use.
   */
  protected HTTPConnection connection;


  /**
   * Batch counters. runBatch zeroes all of them except updated and errors, which this class never
   * assigns and only reports in the getters and logSummary.
   */
  protected int total;
  protected int matched;
  protected int failed;
  protected int ignored;
  protected int updated;
  protected int bytesAdded;
  protected int errors;
  protected int notFound;
  protected Vector notFoundLines;
  protected int multiples;
  protected Vector multiplesLines;
  /**
   * Status of the last HTTPException caught in processItem. runBatch zeroes it only at batch start
   * and counts a conflict for any item after which it is nonzero.
   */
  protected int statusCode;
  protected int conflicts;
  protected Vector conflictLines;
  /**
   * Last response or file body; lookupFromUrl and processItem both overwrite it.
   */
  protected String body;


  /**
   * Set by cancel() and polled between steps by the batch loops; nothing in this class clears it
   * after construction, so a cancelled instance stays cancelled.
   */
  protected boolean cancelRequested;


  /**
   * False at batch start; set once an item reaches the source lookup, after which every later item
   * is preceded by a sleep of the configured throttle time.
   */
  protected boolean throttled;


  protected ProgressDialog dialog;


  /**
   * The list frame when one is given, otherwise the AppContext; dialogs are parented to and
   * centred on it.
   */
  protected MenuFactory owner;


  /**
   * Cleared by processItem at its start and set when matchesMedia accepts the result of any
   * source; runBatch reads it to decide matched or failed.
   */
  protected boolean changed;
  protected long timestamp;
  /**
   * Run synchronously on the Swing event thread by invokeRefresh.
   */
  final Runnable refreshTask = new ValueRefreshTask(this);

  /**
   * Does not run the HTTPConnection setup steps, so checkUpdate on such an instance depends on
   * setup done elsewhere or falls through to its fetch.
   */
  public LookupTask() {
    settings = Settings.getInstance();
    connection = new HTTPConnection();
    connection.setCookiesDisabled(true);
    connection.resetReferer();
    this.cancelRequested = false;
  }

  /**
   * Runs both HTTPConnection setup steps, first then second, with the listener before any lookup
   * uses the connection.
   */
  public LookupTask(PanelListener listener) {
    LookupTask.settings = Settings.getInstance();
    this.connection = new HTTPConnection();
    this.connection.setCookiesDisabled(true);
    this.connection.resetReferer();
    HTTPConnection.runFirstSetup(listener);
    HTTPConnection.runSecondSetup(listener);
    this.cancelRequested = false;
  }

  /**
   * Returns true immediately when HTTP setup is done. Otherwise fetches the configured URL and
   * returns true only if the body lacks the marker; a blank URL, a null body, a body with the
   * marker, or any exception (logged) gives false.
   */
  public boolean checkUpdate() {
    if (HTTPConnection.isSetupDone()) {
      return true;
    }
    try {
      HTTPConnection w = new HTTPConnection();
      w.setCookiesDisabled(true);
      w.resetReferer();
      String url = settings.getText(strings[97]);
      if (TextUtils2.isBlankString(url)) {
        AppLogger.mainLogger.debug(strings[79]);
        return false;
      } else {
        String body = w.fetch(new URL(url));
        if (body == null) {
          return false;
        }
        if (body.indexOf(strings[35]) == -1) {
          return true;
        }
        AppLogger.mainLogger.debug(strings[91] + body);
        return false;
      }
    } catch (Exception e) {
      AppLogger.mainLogger.debug(e, e);
      return false;
    }
  }

  public int getTotal() {
    return total;
  }

  public int getUpdated() {
    return updated;
  }

  public int getBytesAdded() {
    return bytesAdded;
  }

  public int getErrors() {
    return errors;
  }

  public int getNotFound() {
    return notFound;
  }

  public int getMultiples() {
    return multiples;
  }

  public int getConflicts() {
    return conflicts;
  }

  public int getMatched() {
    return matched;
  }

  public int getFailed() {
    return failed;
  }

  public int getIgnored() {
    return ignored;
  }

  /**
   * Returns at once if the context refuses the lookup. When the routing setting is on, three
   * configured substrings, each with its own switch, are checked in this order and the first match
   * goes to runSearch with its own script name; otherwise text with the page marker goes to
   * lookupFromPage and anything else to lookupByQuery.
   */
  public void dispatchLookup(AppContext parent, MediaListFrame listFrame, String result, int loadMode) {
    if (!parent.isLookupAllowed(true)) {
      return;
    }
    if (settings.getBoolean(strings[7], true)) {
      if (result.indexOf(settings.getValue(strings[126], strings[0])) != -1 && settings.getBoolean(strings[25], true)) {
        runSearch(parent, listFrame, result, loadMode, strings[134]);
        return;
      }

      if (result.indexOf(settings.getValue(strings[20], strings[129])) != -1 && settings.getBoolean(strings[36], true)) {
        runSearch(parent, listFrame, result, loadMode, strings[2]);
        return;
      }

      if (result.indexOf(settings.getValue(strings[46], strings[129])) != -1 && settings.getBoolean(strings[21], true)) {
        runSearch(parent, listFrame, result, loadMode, strings[77]);
        return;
      }
    }

    if (result.indexOf(strings[135]) != -1) {
      this.lookupFromPage(parent, listFrame, result, loadMode);
      return;
    }
    lookupByQuery(parent, listFrame, result, loadMode);
  }

  /**
   * Cleans the input down to one key, finds it in a fresh index and starts a ScriptLoader on it.
   * When no entry matches, an error is shown and no progress dialog is opened.
   */
  public void lookupByQuery(AppContext parent, MediaListFrame listFrame, String result, int loadMode) {
    index = createIndex();
    int debug = AppContext.getDebugFlag();
    this.owner = parent;
    if (listFrame != null) {
      this.owner = listFrame;
    }
    // Only the first line is used: "abc\ndef" becomes "abc".
    int pos = result.indexOf("\n");
    if (pos != -1) {
      result = result.substring(0, pos);
    }

    while ((pos = result.indexOf("")) != -1) {
      result = result.substring(0, pos) + result.substring(pos + 1);

      if (debug != 0) {
        break;
      }
    }
    // Each match is cut by a fixed three characters, so these patterns are taken to be three
    // characters long.
    while ((pos = result.indexOf(strings[1])) != -1) {
      result = result.substring(0, pos) + "" + result.substring(pos + 3);
      if (debug != 0) {
        break;
      }
    }
    while ((pos = result.indexOf(strings[67])) != -1) {
      result = result.substring(0, pos) + "" + result.substring(pos + 3);
      if (debug != 0) {
        break;
      }
    }
    while ((pos = result.indexOf(strings[113])) != -1) {
      result = result.substring(0, pos) + "" + result.substring(pos + 3);
      if (debug != 0) {
        break;
      }
    }
    while ((pos = result.indexOf(strings[14])) != -1) {
      result = result.substring(0, pos) + "" + result.substring(pos + 3);
      if (debug != 0) {
        break;
      }
    }

    AppLogger.mainLogger.debug(strings[34] + result);


    // Spaces are removed last, so "978 0 13" is searched as "978013".
    result = result.replace(" ", ""); // strip any spaces
    int selected = index.find(result);
    if (selected == -1) {
      Dialogs.showError(parent, null, settings.getText(strings[89]), settings.getText(strings[138]));
      return;
    }
    // The dialog spans 0 to 100 and starts at 10; the task started below continues it.
    this.dialog = new ProgressDialog(owner, 0, 100);

    this.dialog.setCaption(strings[43]);
    dialog.centerOn(owner);
    this.dialog.setVisible(true);
    this.dialog.setProgress(10);

    // The selection must be made before the loader starts, since it works on the selected entry.
    index.select(selected);
    new ScriptLoader(this, result, loadMode, listFrame, parent).start2();
  }

  /**
   * Unlike lookupByQuery there is no index check; the raw text is handed to SearchTask through
   * setResult before start2.
   */
  public void runSearch(AppContext parent, MediaListFrame listFrame, String result, int loadMode, String scriptName) {
    this.owner = parent;
    if (listFrame != null) {
      this.owner = listFrame;
    }
    this.dialog = new ProgressDialog(owner, 0, 100);

    this.dialog.setCaption(strings[43]);
    dialog.centerOn(owner);
    this.dialog.setVisible(true);
    this.dialog.setProgress(10);

    CancellableTask task = new SearchTask(this, scriptName, loadMode, listFrame, parent);
    task.setResult(result);
    task.start2();
  }

  /**
   * Rejects a page containing the configured refusal marker, requires the configured start marker,
   * and takes the text after it up to the terminator (or to the end when no terminator follows).
   * That piece is formatted into a URL template and loaded by MediaLoadTask; each failure shows an
   * error and opens no dialog.
   */
  public void lookupFromPage(AppContext parent, MediaListFrame listFrame, String page, int loadMode) {
    this.owner = parent;
    if (listFrame != null) {
      this.owner = listFrame;
    }
    int pos = page.indexOf(settings.getValue(strings[121], strings[82]));
    if (pos != -1) {
      Dialogs.showError(owner, null, settings.getText(strings[49]), settings.getText(strings[138]));
      return;
    }
    String marker = settings.getValue(strings[86], strings[133]);
    pos = page.indexOf(marker);
    if (pos == -1) {
      Dialogs.showError(owner, null, settings.getText(strings[65]), settings.getText(strings[138]));
      return;
    }
    String terminator = settings.getValue(strings[132], "");
    // For a start marker ending at index 40, the piece begins at character 40 of the page and runs
    // to the terminator.
    String url = page.substring(pos + marker.length());
    pos = url.indexOf(terminator);
    if (pos != -1) {
      url = url.substring(0, pos);
    }

    AppLogger.mainLogger.debug(strings[136] + url);
    Object[] args = {url};
    // The extracted piece fills argument slot 0 of the configured URL template.
    url = settings.format(strings[15], args);
    AppLogger.mainLogger.debug(strings[55] + url);
    this.dialog = new ProgressDialog(owner, 0, 100);
    this.dialog.setCaption(strings[43]);
    dialog.centerOn(owner);
    this.dialog.setVisible(true);
    this.dialog.setProgress(10);

    CancellableTask task = new MediaLoadTask(this, loadMode, listFrame, parent);
    task.setResult(url);
    task.start2();
  }

  /**
   * Reads a local file named by the URL's file part, finds a script name in it, selects that entry
   * and starts ScriptImportTask. A read failure is printed and ends the call silently, with no
   * dialog.
   */
  public void lookupFromUrl(AppContext parent, MediaListFrame listFrame, String url, int loadMode) {
    index = createIndex();
    this.owner = parent;
    if (listFrame != null) {
      this.owner = listFrame;
    }
    AppLogger.mainLogger.debug(strings[34] + url);
    try {
      java.net.URL scriptUrl = new URL(url);
      String targetFile = scriptUrl.getFile();
      // These replacements turn the URL's file part into a local path; the second maps a token to
      // a space.
      targetFile = targetFile.replace(strings[18], "");
      targetFile = targetFile.replace(strings[26], " ");
      targetFile = targetFile.replace(strings[75], "");
      // new String(byte[]) decodes with the platform default charset.
      body = new String(FileUtils.readBytes(targetFile));
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }

    // A file without the name marker ends the call silently; no error is shown.
    int lookFor = body.indexOf(strings[23]);
    if (lookFor == -1) {
      return;
    }
    String tail = body.substring(lookFor);
    String scriptName = tail.substring(0, tail.indexOf(""));
    int selected = index.find(scriptName);
    if (selected == -1) {
      Dialogs.showError(parent, null, settings.getText(strings[89]), settings.getText(strings[138]));
      return;
    }

    this.dialog = new ProgressDialog(owner, 0, 100);

    this.dialog.setCaption(strings[43]);
    dialog.centerOn(owner);
    this.dialog.setVisible(true);
    this.dialog.setProgress(10);

    index.select(selected);
    CancellableTask task = new ScriptImportTask(this, loadMode, listFrame, parent);
    task.start2();
  }

  /**
   * Finds the first line of the text in a fresh index and starts a FindTask on it, with the dialog
   * owned by the context itself.
   */
  public void lookupCurrent(AppContext parent, String result) {

    int debug = AppContext.getDebugFlag();
    index = createIndex();

    int pos = result.indexOf("\n");
    if (pos != -1) {
      result = result.substring(0, pos);
    }

    AppLogger.mainLogger.debug(strings[104] + result);
    String scriptName = result;
    int selected = index.find(scriptName);
    if (selected == -1) {
      // In alert mode 3 a miss only beeps and returns, unless the debug flag is set, in which case
      // the error dialog follows too.
      if (settings.getAlertMode() == 3) {
        Toolkit.getDefaultToolkit().beep();
        if (debug == 0) {
          return;
        }
      }
      Dialogs.showError(parent, null, settings.getText(strings[39]), settings.getText(strings[119]));
      return;
    }
    index.select(selected);
    this.dialog = new ProgressDialog(parent, 0, 100);
    this.dialog.setCaption(strings[81]);
    dialog.centerOn(parent);
    this.dialog.setVisible(true);
    this.dialog.setProgress(10);
    CancellableTask task = new FindTask(this, scriptName, parent);
    task.start2();
  }

  // Batch processing

  public abstract void startBatch(MediaQueue queue, LabelledList result, boolean processTitle, boolean processSubtitle, PanelListener panelListener);

  /**
   * Resets the counters and result vectors, logs the queue, then handles each list line: ignored
   * lines are marked, lines whose ISBN has no database row are counted not found, and the rest go
   * through processItem. Each list entry's index code records the outcome, and progress events go
   * to the listener when it is not null.
   */
  public void runBatch(MediaQueue queue, LabelledList result, Hashtable elements, PanelListener panelListener) {
    AppLogger.mainLogger.debug(strings[95]);
    AppLogger.mainLogger.debug(strings[61] + queue.toString());
    AppLogger.mainLogger.debug(strings[47] + result.toString());
    AppLogger.mainLogger.debug(strings[59] + elements.toString());
    this.queue = queue;
    total = 0;
    matched = 0;
    bytesAdded = 0;
    failed = 0;
    int debug = AppContext.getTraceFlag();
    notFound = 0;
    ignored = 0;
    notFoundLines = new Vector();
    multiples = 0;
    multiplesLines = new Vector();
    conflicts = 0;
    conflictLines = new Vector();
    statusCode = 0;

    // A cancelled instance returns before any logging or database work.
    if (isCancelled()) {
      return;
    }

    // One argument array is reused for every formatted message; slot 0 is overwritten each time.
    Object[] args = {"", ""};

    queue.rewind();

    AppLogger.mainLogger.debug(settings.getText(strings[6]));
    while (true) {
      // Logs the current queue entry after each refresh run on the Swing thread, until the refresh
      // reports not running; with the trace flag set it stops after one pass.
      if (!invokeRefresh()) {
        break;
      }
      args[0] = queue.current();
      AppLogger.mainLogger.debug(settings.format(strings[92], args));

      if (debug != 0) {
        break;
      }
    }
    AppLogger.mainLogger.debug("");
    // The database is checkpointed once, before any item is processed.
    AppContext.getDatabase().checkpoint();

    AppLogger.mainLogger.debug(strings[103]);

    total = result.getModel().getSize();
    // Default pause is 5000 ms; zero or a negative setting turns the pause off.
    int throttleMillis = settings.getInt(strings[110], 5000);
    throttled = false;
    AppLogger.mainLogger.debug(strings[100] + throttleMillis);
    // Placeholder values are fetched afresh once per batch.
    clearCache();

    for (int i = 0; i < total; i++) {
      if (((i + 1) % 1000 == 0) && (panelListener != null)) {
        progressEvent = new ProgressEvent(this);
        progressEvent.setCurrent(i + 1);
        progressEvent.setTotal(total);
        progressEvent.setNote(settings.getText(strings[80]));
        panelListener.itemAdded(progressEvent);
      }
      if (panelListener != null) {
        progressEvent = new ProgressEvent(this);
        progressEvent.setCurrent(i + 1);
        progressEvent.setTotal(total);
        panelListener.itemAdded(progressEvent);
      }

      if (isCancelled()) {
        return;
      }
      // The first line never waits, because throttled is only set once a line reaches the source
      // lookup; after that every line waits, ignored ones included.
      if (throttled && throttleMillis > 0) {
        AppLogger.mainLogger.debug(strings[19]);
        try {
          Thread.sleep(throttleMillis);
        } catch (InterruptedException e) {
          return;
        }
      }
      // Index codes set on list entries: 3 ignored, 0 not found, 2 matched, 4 failed, 5 several
      // results, 6 conflict. Codes 5 and 6 are applied after 2 or 4 and replace them.
      String line = ((IndexedValue)result.getModel().getElementAt(i)).toString();
      item: {
        if (line.startsWith(strings[78])) {
          ((IndexedValue)result.getModel().getElementAt(i)).setIndex(3);
          ignored++;
          if (debug == 0) {
            break item;
          }
        }
        // Only the first token is kept: "0131103628 extra" becomes "0131103628".
        line = line.trim();
        int pos = line.indexOf(" ");
        if (pos != -1) {
          line = line.substring(0, pos);
        }
        String isbn = IsbnUtils.normalizeIsbn(line);
        String displayIsbn = IsbnUtils.hyphenateIsbn(isbn);
        args[0] = displayIsbn;
        AppLogger.mainLogger.debug(settings.format(strings[84], args));
        // The database file size is taken before lookup so that bytesAdded grows only by what this
        // line's match wrote.
        int before = (int) AppContext.getDatabase().getFileSize();

        // A line without stored rows is counted not found and skipped, unless the trace flag is
        // set.
        if (AppContext.getDatabase().getRowKeysByUpc(isbn) == null) {
          notFound++;
          ((IndexedValue)result.getModel().getElementAt(i)).setIndex(0);
          if (debug == 0) {
            break item;
          }
        }
        throttled = true;
        // Rewound so processItem's advance loop begins at the first source.
        queue.rewind();
        // Returns the interpreter of the last script run, or null when no script ran, and leaves
        // changed set for the branch below.
        PythonInterpreter py = processItem(queue, isbn, elements);
        outcome: {
          if (changed) {
            matched++;
            IndexedValue value = (IndexedValue)result.getModel().getElementAt(i);
            value.setIndex(2);
            value.setValue(displayIsbn + strings[48] + AppContext.getDatabase().getTitleByCode(isbn));
            int after = (int) AppContext.getDatabase().getFileSize();
            // For a file of 40960 bytes before and 41472 after, 512 is added.
            bytesAdded += after - before;

            Book.setChanged(true);
            if (debug == 0) {
              break outcome;
            }
          }
          failed++;
          IndexedValue value = (IndexedValue)result.getModel().getElementAt(i);
          value.setIndex(4);
          value.setValue(displayIsbn + strings[108] + AppContext.getDatabase().getTitleByCode(isbn));
        }
        // Only checked when a script ran; the result is extracted again from that interpreter.
        if (py != null && extractResult(py).getResultCount() > 1) {
          multiples++;
          ((IndexedValue)result.getModel().getElementAt(i)).setIndex(5);
          multiplesLines.addElement(displayIsbn + strings[30] + (i + 1) + "");
        }
        // statusCode is not reset per line, so once a source fails with an HTTP error every later
        // line is also counted a conflict.
        if (statusCode != 0) {
          conflicts++;
          ((IndexedValue)result.getModel().getElementAt(i)).setIndex(6);
          conflictLines.addElement(displayIsbn + strings[85] + (i + 1) + "");
        }

        if (panelListener != null) {
          progressEvent = new ProgressEvent(this);
          progressEvent.setCurrent(i + 1);
          progressEvent.setTotal(total);
          panelListener.itemAdded(progressEvent);
        }
      }

      // With the trace flag set only the first line is handled.
      if (debug != 0) {
        break;
      }

    }
    // Reached only when the loop completes; cancellation or an interrupted sleep returns without
    // logging counts.
    logCounts();
    AppLogger.mainLogger.debug(settings.getText(strings[87]));
  }

  /**
   * Looks one ISBN up in every queue source in turn and passes each source's result to
   * matchesMedia; changed ends true if any source matched. Returns the interpreter from the last
   * script run, or null when none ran or the ISBN normalises to null.
   */
  public PythonInterpreter processItem(MediaQueue queue, String line, Hashtable elements) {
    PythonInterpreter py = null;
    String isbn = line;
    isbn = isbn.trim();
    int debug = AppContext.getDebugFlag();
    int pos = isbn.indexOf(" ");
    if (pos != -1) {
      isbn = isbn.substring(0, pos);
    }
    isbn = IsbnUtils.normalizeIsbn(isbn);
    String displayIsbn = IsbnUtils.hyphenateIsbn(isbn);
    Object[] args = {displayIsbn, ""};
    AppLogger.mainLogger.debug(settings.format(strings[17], args));

    changed = false;

    // A null ISBN ends the item with changed false and no interpreter.
    if (isbn == null) {
      return py;
    }
    while (queue.advance()) {
      // Cancellation is checked before each source and again after each network and script step.
      if (isCancelled()) {
        return py;
      }
      MediaObject result = null;
      args[0] = isbn;
      args[1] = queue.current();

      AppLogger.mainLogger.debug(settings.format(strings[56], args));
      AppLogger.detailLogger.debug(settings.format(strings[94], args));
      AppLogger.mainLogger.debug("");

      String scriptUrl = queue.getUrl(isbn);

      // A source without a URL for this ISBN is skipped, unless the debug flag is set.
      if (scriptUrl.equals("")) {
        AppLogger.mainLogger.debug(settings.format(strings[83], args));
        if (debug == 0) {
          continue;
        }
      }

      // Each built-in branch breaks out after building its result; an exception is printed and
      // leaves result null, which still reaches matchesMedia below.
      lookup: {
        // We handle our own ISBN server lookups internally
        if (settings.getBoolean(strings[128], true) && scriptUrl.indexOf(settings.getValue(strings[111], strings[129])) != -1) {
          try {
            AppLogger.detailLogger.debug(strings[27] + isbn + strings[127]);
            result = buildMedia(isbn, searchItems(strings[13], isbn, null, true), strings[13]);
          } catch (Exception e) {
            e.printStackTrace();
          }
          break lookup;
        }
        // Same shape as the branch above for the second and third configured source markers, each
        // with its own search index name.
        if (settings.getBoolean(strings[128], true) && scriptUrl.indexOf(settings.getValue(strings[74], strings[129])) != -1) {
          try {
            AppLogger.detailLogger.debug(strings[116] + isbn + strings[72]);
            result = buildMedia(isbn, searchItems(strings[41], isbn, null, true), strings[41]);
          } catch (Exception e) {
            e.printStackTrace();
          }
          break lookup;
        }
        if (settings.getBoolean(strings[128], true) && scriptUrl.indexOf(settings.getValue(strings[10], strings[129])) != -1) {
          try {
            AppLogger.detailLogger.debug(strings[116] + isbn + strings[29]);
            result = buildMedia(isbn, searchItems(strings[31], isbn, null, true), strings[31]);
          } catch (Exception e) {
            e.printStackTrace();
          }
          break lookup;
        }

        // not one of our sources - run any python script/query

        args[1] = scriptUrl;
        AppLogger.mainLogger.debug(settings.format(strings[50], args));

        String fullUrl = null;
        try {
          String charset = queue.getCharset();
          connection.resetReferer();
          connection.blockForLoad();
          // Placeholders are expanded before the request so cached host, version, token and key
          // values enter the URL.
          fullUrl = expandPlaceholders(scriptUrl);

          // When the post marker is present, the text before it is the URL and the body starts six
          // characters after it: for a marker at index 20 the URL is characters 0–19 and the body
          // starts at 26.
          pos = fullUrl.indexOf(strings[62]);

          request: {
            if (pos != -1) {
              java.net.URL url = new URL(fullUrl.substring(0, pos));
              body = connection.post(url, "", fullUrl.substring(pos + 6));
              if (debug == 0) {
                break request;
              }
            }
            java.net.URL url = new java.net.URL(fullUrl);
            body = connection.fetchWithCharset(url, charset);
          }

          if (isCancelled()) {
            return py;
          }

          // A null body skips to the next source.
          if (body == null) {
            AppLogger.mainLogger.debug(settings.getText(strings[3]));
            if (debug == 0) {
              continue;
            }
          }
          CatalogIndex.dumpPage(body, charset);
        } catch (HTTPException e) {
          AppLogger.mainLogger.debug(e);
          statusCode = e.getStatusCode();
          continue;
        } catch (Exception e) {
          AppLogger.mainLogger.debug(strings[12], e);
          if (isCancelled()) {
            return py;
          }
          continue;
        }
        AppLogger.mainLogger.debug(strings[42] + displayIsbn);

        try {
          // The interpreter from an earlier source is passed back in, so one interpreter may serve
          // every script source of this item; a script error is logged and extraction still runs.
          py = runScript(py, queue.current(), fullUrl);
          String path = queue.getScriptPath();
          AppLogger.mainLogger.debug(strings[38] + path);
          py.execfile(path);
        } catch (Exception e) {
          AppLogger.mainLogger.debug(strings[90], e);
        }

        if (isCancelled()) {
          return py;
        }
        AppLogger.mainLogger.debug(strings[45] + displayIsbn);

        // The interpreter is initialised after the script file has run and before its result is
        // read.
        initInterpreter(py);
        result = extractResult(py);
      }

      // A failure in matchesMedia is logged and leaves changed as it was.
      try {
        if (matchesMedia(isbn, elements, result)) {
          changed = true;
        }
      } catch (Exception e) {
        AppLogger.mainLogger.debug(e, e);
        AppLogger.mainLogger.debug(settings.format(strings[11], args));
      }
      if (debug != 0) {
        break;
      }

    }
    return py;
  }

  public abstract PythonInterpreter runScript(PythonInterpreter py, String title, String importPath);

  // Initialization

  protected abstract void initInterpreter(PythonInterpreter py);

  // Processing results

  protected abstract MediaObject extractResult(PythonInterpreter py);

  // Item lookup

  protected abstract SearchItemsResponse searchItems(String searchIndex, String keywords, String extraKeywords, boolean includeImages);

  protected abstract MediaObject buildMedia(String isbn, SearchItemsResponse response, String encoding);

  protected abstract String extractField(String isbn, SearchItemsResponse response, String name);

  /**
   * Fetches a page for a named source with a configured header profile. Returns the fixed default
   * text when the URL is blank, fetching is disabled, the page is null, or any exception occurs.
   */
  protected String fetchPage(String url, String name) {
    int debug = AppContext.getTraceFlag();
    String body = strings[101];

    if (TextUtils2.isBlankString(url)) {
      return body;
    }
    if (!settings.isEnabled(strings[63])) {
      return body;
    }

    try {
      HTTPConnection w = new HTTPConnection();
      w.setCookiesDisabled(true);
      w.blockForLoad();

      // The setting name is built from a prefix, the source name and a suffix; default 0. Profiles
      // 0–3 set referer and user agent; any other value keeps the connection defaults.
      int useReferer = settings.getInt(strings[70] + name + strings[117], 0);
      setup: {
        if (useReferer == 0) {
          w.setReferer(strings[52]);
          w.setUserAgent(strings[54]);
          if (debug != 0) {
            break setup;
          }
        }
        if (useReferer == 1) {
          w.setReferer(strings[54]);
          w.setGenericUserAgent();
          if (debug != 0) {
            break setup;
          }
        }
        if (useReferer == 2) {
          w.resetReferer();
          w.resetUserAgent();
          if (debug != 0) {
            break setup;
          }
        }
        if (useReferer == 3) {
          w.setReferer(strings[54]);
          w.resetUserAgent();
        }
      }

      java.net.URL requestUrl = new java.net.URL(url);
      // The page is read with a fixed charset, not the queue's.
      String page = w.fetchWithCharset(requestUrl, strings[131]);
      if (page == null) {
        return body;
      }
      CatalogIndex.dumpPage(page, strings[105]);
      return page;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return body;
  }

  // formatting methods

  protected String formatListPrice(com.amazon.paapi5.v1.OfferPrice fmtPrice) {
    if (fmtPrice == null) {
      return null;
    }
    return fmtPrice.getDisplayAmount();
  }

  /**
   * Adds the savings back to the offer price as doubles: 10.5 with savings 2.25 gives "12.75";
   * without savings the price alone is returned.
   */
  protected String formatPriceWithSavings(com.amazon.paapi5.v1.OfferPrice fmtPrice) {
    if (fmtPrice == null) {
      return null;
    }
    double price = fmtPrice.getAmount().doubleValue();
    double savings = 0F;
    com.amazon.paapi5.v1.OfferSavings os = fmtPrice.getSavings();
    if (os != null) {
      savings = os.getAmount().doubleValue();
    }
    return new Double(price + savings).toString();
  }

  /**
   * Returns 0 for a missing attribute, so callers cannot tell it from a real zero.
   */
  protected int attributeInt(com.amazon.paapi5.v1.SingleIntegerValuedAttribute f) {
    if (f == null) {
      return 0;
    }
    return f.getDisplayValue();
  }

  /**
   * Returns null unless height, length and width are all present. Width's unit is used for all
   * three; for the matching unit each value is divided by 100 and the label changed. Each value is
   * then rounded to one decimal place, e.g. 1234 becomes 12.34 and then 12.3.
   */
  protected String formatDimensions(com.amazon.paapi5.v1.DimensionBasedAttribute f) {
    int debug = AppContext.getDebugFlag();
    if (f == null) {
      return null;
    }

    com.amazon.paapi5.v1.UnitBasedAttribute height = f.getHeight();
    com.amazon.paapi5.v1.UnitBasedAttribute length = f.getLength();
    com.amazon.paapi5.v1.UnitBasedAttribute width = f.getWidth();

    if ((height == null) || (length == null) || (width == null)) {
      return null;
    }

    String units = "";
    BigDecimal h = null, l = null, w = null;

    units = width.getUnit();
    h = height.getDisplayValue();
    l = length.getDisplayValue();
    w = width.getDisplayValue();

    if (units.equals(strings[44])) {
      BigDecimal hundred = new BigDecimal(100);
      h = h.divide(hundred);
      l = l.divide(hundred);
      w = w.divide(hundred);
      units = strings[40];
      if (debug != 0) {
        units = width.getUnit();
      }
    }
    // HALF_DOWN rounds an exact half down: 123.45 at precision 4 gives 123.4, while 123.46 gives
    // 123.5.
    h = h.round(new MathContext(decimalDigits(h), RoundingMode.HALF_DOWN));
    l = l.round(new MathContext(decimalDigits(l), RoundingMode.HALF_DOWN));
    w = w.round(new MathContext(decimalDigits(w), RoundingMode.HALF_DOWN));
    // Printed in the order length, width, height, then the unit.
    return l.toString() + strings[107] + w.toString() + strings[73] + h.toString() + " " + units;
  }

  protected String attributeString(com.amazon.paapi5.v1.SingleStringValuedAttribute f) {
    if (f == null) {
      return null;
    }
    String result = f.getDisplayValue();
    int cut = result.indexOf("");
    if (cut != -1) {
      result = result.substring(0, cut);
    }
    return result;
  }

  protected String attributeRawString(com.amazon.paapi5.v1.SingleStringValuedAttribute f) {
    if (f == null) {
      return null;
    }
    String result = f.getDisplayValue();
    return result;
  }

  /**
   * Only the first language in the list is returned; null languages give null.
   */
  protected String primaryLanguage(com.amazon.paapi5.v1.Languages languages) {
    if (languages == null) {
      return null;
    }
    com.amazon.paapi5.v1.LanguageType language = languages.getDisplayValues().get(0);
    return language.getDisplayValue();
  }

  /**
   * Returns null without a weight. For the matching unit the value is divided by 100, multiplied
   * by 16 and relabelled: 150 becomes 1.5 and then 24.0. It is then rounded to one decimal place.
   */
  protected String formatWeight(com.amazon.paapi5.v1.DimensionBasedAttribute f) {
    int debug = AppContext.getDebugFlag();
    if (f == null) {
      return null;
    }
    com.amazon.paapi5.v1.UnitBasedAttribute weight = f.getWeight();
    if (weight == null) {
      return null;
    }
    String units = "";
    BigDecimal w;
    units = weight.getUnit();
    w = weight.getDisplayValue();

    if (units.equals(strings[5])) {
      BigDecimal hundred = new BigDecimal(100);
      w = w.divide(hundred);
      BigDecimal sixteen = new BigDecimal(16);
      w = w.multiply(sixteen);
      units = strings[109];
      if (debug != 0) {
        units = weight.getUnit();
      }
    }
    w = w.round(new MathContext(decimalDigits(w), RoundingMode.HALF_DOWN));
    return w.toString() + " " + units;
  }

  /**
   * Gives the integer part's digit count plus one, which as a MathContext precision keeps one
   * fractional digit: 12.34 gives 3 and rounds to 12.3. Values below 1 give 1, so 0.456 rounds to
   * 0.5.
   */
  protected int decimalDigits(BigDecimal b) {
    int i = b.intValue();
    if (i == 0) {
      return 1;
    }
    String s = i + "";
    return s.length() + 1;
  }

  // Storage

  protected abstract MediaObject lookupMedia(String isbn);

  protected abstract long getMediaId(MediaObject media);

  protected abstract void storeMedia(long id, MediaObject media, boolean addCovers);

  protected abstract boolean matchesMedia(String isbn, Hashtable elements, MediaObject result);

  /** Shows the item stored last in the list of the main window, if the list shows it. */
  protected void applyTimestamp(AppContext owner, long timestamp) {
    ObjectListView list = owner.getBookList();
    // A timestamp of -1 means no stored item, so the list is left as it is.
    if (list != null && timestamp != -1) {
      list.refresh();
      list.setSelectedId(timestamp, true);
    }
  }

  protected abstract CatalogIndex createIndex();

  /**
   * Only sets the flag; running work stops at its next isCancelled check, and no thread is
   * interrupted.
   */
  public void cancel() {
    cancelRequested = true;
  }

  protected boolean isCancelled() {
    return cancelRequested;
  }

  public static void clearCache() {
    cachedHost = null;
    cachedVersion = null;
    cachedToken = null;
    cachedKey = null;
  }

  /**
   * Replaces the first occurrence of each of four placeholders, in the order host, version, token,
   * key, with lazily fetched cached values. Each placeholder is cut by a fixed width (9, 12, 12
   * and 9 characters), so those widths must match the placeholder texts.
   */
  public static String expandPlaceholders(String path) {

    int startDelimiter = 0, endDelimiter = 0;

    String placeholder = strings[118];
    startDelimiter = path.indexOf(placeholder);
    endDelimiter = startDelimiter + 9;
    String replacement = null;

    if (startDelimiter != -1) {
      replacement = fetchHost();
      path = path.substring(0, startDelimiter) + replacement + path.substring(endDelimiter);
    }

    placeholder = strings[8];
    startDelimiter = path.indexOf(placeholder);
    endDelimiter = startDelimiter + 12;
    replacement = null;

    if (startDelimiter != -1) {
      replacement = fetchVersion();
      path = path.substring(0, startDelimiter) + replacement + path.substring(endDelimiter);
    }

    placeholder = strings[57];
    startDelimiter = path.indexOf(placeholder);
    endDelimiter = startDelimiter + 12;
    replacement = null;

    if (startDelimiter != -1) {
      replacement = fetchToken();
      path = path.substring(0, startDelimiter) + replacement + path.substring(endDelimiter);
    }

    placeholder = strings[96];
    startDelimiter = path.indexOf(placeholder);
    endDelimiter = startDelimiter + 9;
    replacement = null;

    if (startDelimiter != -1) {
      replacement = fetchKey();
      path = path.substring(0, startDelimiter) + replacement + path.substring(endDelimiter);
    }
    return path;
  }

  /**
   * Returns the cached host when present. Otherwise fetches the page, finds the marker, steps back
   * 200 characters and takes the text 28 characters after a second marker. A marker within the
   * first 200 characters throws, and this is logged with null returned.
   */
  private static String fetchHost() {
    if (cachedHost != null) {
      return cachedHost;
    }
    try {
      HTTPConnection w = new HTTPConnection();
      w.setCookiesDisabled(true);
      w.resetReferer();
      java.net.URL keyPage = new java.net.URL(strings[120]);
      String body = w.fetch(keyPage);
      int pos = body.indexOf(strings[122]);
      if (pos == -1) {
        return null;
      }
      pos -= 200;
      String tail = body.substring(pos);
      int start = tail.indexOf(strings[115]);
      cachedHost = tail.substring(start + 28);
      pos = cachedHost.indexOf("");
      if (pos != -1) {
        cachedHost = cachedHost.substring(0, pos);
      }
      return cachedHost;
    } catch (Exception e) {
      AppLogger.mainLogger.debug(e, e); // log error rather than throwing it
    }
    return null;
  }

  /**
   * Returns the cached version, or fetches the page and takes the text 25 characters after the
   * marker; a missing marker or any exception gives null.
   */
  private static String fetchVersion() {
    if (cachedVersion != null) {
      return cachedVersion;
    }
    try {
      HTTPConnection w = new HTTPConnection();
      w.setCookiesDisabled(true);
      w.resetReferer();
      java.net.URL keyPage = new java.net.URL(strings[22]);
      String body = w.fetch(keyPage);
      int pos = body.indexOf(strings[69]);
      if (pos == -1) {
        return null;
      }
      cachedVersion = body.substring(pos + 25);
      pos = cachedVersion.indexOf("");
      if (pos != -1) {
        cachedVersion = cachedVersion.substring(0, pos);
      }
      return cachedVersion;
    } catch (Exception e) {
      AppLogger.mainLogger.debug(e, e); // log error rather than throwing it
    }
    return null;
  }

  /**
   * Builds the token from two parts of one page, each read 11 characters after its own marker,
   * joined with a separator; either marker missing gives null.
   */
  private static String fetchToken() {
    if (cachedToken != null) {
      return cachedToken;
    }
    try {
      HTTPConnection w = new HTTPConnection();
      w.setCookiesDisabled(true);
      w.resetReferer();
      java.net.URL keyPage = new java.net.URL(strings[114]);
      String body = w.fetch(keyPage);
      int pos = body.indexOf(strings[51]);
      if (pos == -1) {
        return null;
      }
      cachedToken = strings[64] + body.substring(pos + 11);
      pos = cachedToken.indexOf("");
      if (pos != -1) {
        cachedToken = cachedToken.substring(0, pos);
      }
      int pos2 = body.indexOf(strings[123]);
      if (pos2 == -1) {
        return null;
      }
      cachedToken += strings[99] + body.substring(pos2 + 11);
      pos = cachedToken.indexOf("");
      if (pos != -1) {
        cachedToken = cachedToken.substring(0, pos);
      }
      AppLogger.mainLogger.debug(strings[112] + cachedToken);
      return cachedToken;
    } catch (Exception e) {
      AppLogger.mainLogger.debug(e, e); // log error rather than throwing it
    }
    return null;
  }

  /**
   * Returns the cached key, or fetches the page and takes the text 14 characters after the marker;
   * a missing marker or any exception gives null.
   */
  private static String fetchKey() {
    if (cachedKey != null) {
      return cachedKey;
    }
    try {
      HTTPConnection w = new HTTPConnection();
      w.setCookiesDisabled(true);
      w.resetReferer();
      java.net.URL keyPage = new java.net.URL(strings[9]);
      String body = w.fetch(keyPage);
      int pos = body.indexOf(strings[33]);
      if (pos == -1) {
        return null;
      }
      cachedKey = body.substring(pos + 14);
      pos = cachedKey.indexOf("");
      if (pos != -1) {
        cachedKey = cachedKey.substring(0, pos);
      }
      return cachedKey;
    } catch (Exception e) {
      AppLogger.mainLogger.debug(e, e); // log error rather than throwing it
    }
    return null;
  }

  /**
   * Blocks until refreshTask has run on the Swing event thread. invokeAndWait throws an Error when
   * called from that thread, and this catch does not handle it, so callers must be on a worker
   * thread.
   */
  protected boolean invokeRefresh() {
    try {
      SwingUtilities.invokeAndWait(refreshTask);
    } catch (Exception e) {
      AppLogger.mainLogger.debug(e, e);
      running = false;
    }
    return running;
  }

  /**
   * Writes the several-results, conflict and not-found line lists, then every counter, to both the
   * main and detail loggers. Each list loop is bounded by its counter, so each counter must not
   * exceed its vector's size.
   */
  protected void logSummary() {
    int debug = AppContext.getDebugFlag();

    int i;
    if (multiples > 0) {

      AppLogger.mainLogger.debug("");
      AppLogger.detailLogger.debug("");

      AppLogger.mainLogger.debug(settings.getText(strings[68]));
      AppLogger.detailLogger.debug(settings.getText(strings[88]));

      for (i = 0; i < multiples; i++) {
        AppLogger.mainLogger.debug((String)multiplesLines.elementAt(i));
        AppLogger.detailLogger.debug((String)multiplesLines.elementAt(i));
        if (debug != 0) {
          break;
        }
      }

      AppLogger.mainLogger.debug("");
      AppLogger.detailLogger.debug("");
    }

    if (conflicts > 0) {

      AppLogger.mainLogger.debug("");
      AppLogger.detailLogger.debug("");

      AppLogger.mainLogger.debug(settings.getText(strings[60]));
      AppLogger.detailLogger.debug(settings.getText(strings[24]));

      for (i = 0; i < conflicts; i++) {
        AppLogger.mainLogger.debug((String)conflictLines.elementAt(i));
        AppLogger.detailLogger.debug((String)conflictLines.elementAt(i));
        if (debug != 0) {
          break;
        }
      }

      AppLogger.mainLogger.debug("");
      AppLogger.detailLogger.debug("");
    }

    AppLogger.mainLogger.debug("");
    AppLogger.detailLogger.debug("");

    AppLogger.mainLogger.debug(settings.getText(strings[4]));
    AppLogger.detailLogger.debug(settings.getText(strings[130]));

    for (i = 0; i < notFound; i++) {
      AppLogger.mainLogger.debug((String)notFoundLines.elementAt(i));
      AppLogger.detailLogger.debug((String)notFoundLines.elementAt(i));
      if (debug != 0) {
        break;
      }
    }

    AppLogger.mainLogger.debug("");
    AppLogger.detailLogger.debug("");

    // One argument array is reused; slot 0 takes each counter in turn.
    Object[] args = {total};
    AppLogger.mainLogger.debug(settings.format(strings[137], args));
    AppLogger.detailLogger.debug(settings.format(strings[137], args));
    args[0] = errors;
    AppLogger.mainLogger.debug(settings.format(strings[66], args));
    AppLogger.detailLogger.debug(settings.format(strings[71], args));

    args[0] = updated;
    AppLogger.mainLogger.debug(settings.format(strings[53], args));
    AppLogger.detailLogger.debug(settings.format(strings[102], args));
    args[0] = bytesAdded;
    AppLogger.mainLogger.debug(settings.format(strings[98], args));
    AppLogger.detailLogger.debug(settings.format(strings[98], args));
    args[0] = notFound;
    AppLogger.mainLogger.debug(settings.format(strings[16], args));
    AppLogger.detailLogger.debug(settings.format(strings[28], args));
    args[0] = multiples;
    AppLogger.mainLogger.debug(settings.format(strings[37], args));
    AppLogger.detailLogger.debug(settings.format(strings[106], args));
    args[0] = conflicts;
    AppLogger.mainLogger.debug(settings.format(strings[125], args));
    AppLogger.detailLogger.debug(settings.format(strings[32], args));
  }

  /**
   * Writes total, matched, bytes added and failed to the main logger only; runBatch calls it when
   * its loop completes.
   */
  protected void logCounts() {
    AppLogger.mainLogger.debug("");

    Object[] args = {total};
    AppLogger.mainLogger.debug(settings.format(strings[58], args));
    args[0] = matched;
    AppLogger.mainLogger.debug(settings.format(strings[76], args));
    args[0] = bytesAdded;
    AppLogger.mainLogger.debug(settings.format(strings[93], args));
    args[0] = failed;
    AppLogger.mainLogger.debug(settings.format(strings[124], args));
  }

  /**
   * Filled once by the static initializer; every texts and key reference in this class is a fixed
   * position in it.
   */
  private static final String[] strings;

  // Decodes the string table: length-prefixed parts, each character XORed with a key and a rotating mask.
  static {
    String[] decoded = new String[139];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    // The first part's length comes from this initial value; each later length is read from the
    // character just after the previous part.
    char partLength = '\t';
    int pos = -1;
    int key = 56;
    boolean lastPart = false;
    while (true) {
      if (data.isEmpty()) break;
      pos++;
      String part = data.substring(pos, pos + partLength);
      char[] chars = part.toCharArray();
      int j = 0;
      do {
        int mask;
        switch (j % 7) {
          case 0:
            mask = 89;
            break;
          case 1:
            mask = 87;
            break;
          case 2:
            mask = 35;
            break;
          case 3:
            mask = 65;
            break;
          case 4:
            mask = 30;
            break;
          case 5:
            mask = 71;
            break;
          default:
            mask = 32;
            break;
        }
        chars[j] = (char) (chars[j] ^ (key ^ mask));
        j++;
      } while (j < chars.length);
      // Entries are stored in decode order and interned.
      decoded[count++] = new String(chars).intern();
      pos += partLength;
      if (pos < dataLength) {
        partLength = data.charAt(pos);
        continue;
      }
      // After the first segment, decoding switches once to a second segment with its own key and
      // first length; lastPart ends the loop after that segment.
      if (lastPart) {
        break;
      }
      data = "";
      dataLength = "".length();
      partLength = '\023';
      pos = -1;
      key = 101;
      lastPart = true;
    }
    strings = decoded;
  }
}
