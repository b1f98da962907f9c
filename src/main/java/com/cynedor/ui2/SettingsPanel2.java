/*
 * Copies the options dialog's stored values into the Settings singleton when the page is
 * refreshed, then starts a background output task unless the page's own store already holds a
 * result under the task's key. The source type and the application mode decide which path keys are
 * written. The constructor puts a new Pane into the dialog and listens to its button, so a click
 * posts a message and cancels the running task. As a PanelListener, added items go to a
 * PositionUpdater on the event thread and removals show an error dialog. Every string here is read
 * by index from the table g.
 */
package com.cynedor.ui2;

import com.cynedor.layout.FieldPanel;
import com.cynedor.layout.ValueStore;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.Pane;
import com.cynedor.ui.PanelListener;
import com.cynedor.ui.ProgressEvent;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class SettingsPanel2 extends FieldPanel implements ActionListener, PanelListener {
   
   /**
    * Decoded strings indexed by position; settings keys, layout constraints and messages in this
    * class are all read from here.
    */
   private static final String g[];
   
   // The string table is stored as two encoded blocks, each split into
   // length-prefixed chunks and decoded with its own key.
   static {
      final String strings[] = new String [52];
      int count= 0;
      String encoded = "";
      int encodedLength=encoded.length();
      int chunkLength= 15;
      // Starts at -1 because each pass increments before slicing: with length 15 the first chunk
      // covers 0 to 14, pos then lands on 15, the next chunk's length character, and the next pass
      // starts at 16.
      int pos = -1;
      int key=39;
      boolean secondBlock = false;
      
   main: while (true) {
      if (encoded.isEmpty()) break;
      pos++;
      final String chunk = encoded.substring(pos, pos + chunkLength);
      final char[] cs = chunk.toCharArray();
      int csi= 0;
      do {
         final int mask;
         // The mask cycles through seven values by the character's position inside the chunk and
         // is combined with the block key, so each character is XORed with key ^ mask.
         switch (csi % 7) {
         case 0:
            mask = 76;
            break;
         case 1:
            mask = 47;
            break;
         case 2:
            mask = 51;
            break;
         case 3:
            mask = 25;
            break;
         case 4:
            mask = 54;
            break;
         case 5:
            mask = 89;
            break;
         default:
            mask = 69;
            break;
         }
         cs[csi] = (char) (cs[csi] ^ (key ^ mask));
         csi++;
      } while (csi < cs.length);
      final String decoded = new String(cs).intern();
      strings[count++]= decoded;
      pos += chunkLength;
      // When data remains, the character at pos is not text: its char code becomes the length of
      // the next chunk.
      if (pos < encodedLength) {
         chunkLength = encoded.charAt(pos);
         continue main;
      }
      // After the first block ends, the loop resets pos, chunk length and key for the second
      // block; the second block's end stops the loop.
      if (secondBlock)
         break main;
      secondBlock = true;
      encoded = "";
      encodedLength = encoded.length();
      chunkLength = 19;
      pos = -1;
      key = 96;
      }
     g = strings;
   }
   
   /**
    * Replaces the dialog's tabs with a new Pane and registers this panel on its button, so
    * actionPerformed can recognise that button by identity; the panel starts disabled and
    * unmodified.
    */
   SettingsPanel2(OptionsDialog optdlg){
      super(Settings.getInstance().getString(g[18]),Settings.getInstance().getString(g[30]));
      _optdlg = optdlg;
      final JPanel p3 = new JPanel();
      p3.setLayout(new BorderLayout());
      _optdlg.tabs = new Pane();
      _optdlg.selectedItem = _optdlg.tabs.getButton();
      _optdlg.selectedItem.addActionListener(this);
      p3.add(_optdlg.tabs,g[24]);
      add(p3,g[23]);
      enabled = false;
      modified=false;
   }
   
   @Override
   public void refresh() {
      final int flag = AppContext.getMode();
      final ValueStore params = _optdlg.getController().getStore();
      // The store must hold an Integer here, because unboxing a null fails.
      final int sourceType = (Integer) params.get2(g[27]);
      Settings.getInstance().setValue(g[31], sourceType);
      Settings.getInstance().setBoolean(g[50],(Boolean) params.get2(g[34]));
      Settings.getInstance().setBoolean(g[49],(Boolean) params.get2(g[41]));
      Settings.getInstance().setBoolean(g[9],(Boolean) params.get2(g[42]));
      Settings.getInstance().setValue(g[2],(Integer) params.get2(g[33]));
      final File selectedFile = new File((String) params.get2(g[51]));
      // getParent is null for a bare name such as "out.txt", so the Settings default directory is
      // used instead.
      String selectedDirectory = selectedFile.getParent();
      if (selectedDirectory == null)
         selectedDirectory = Settings.getInstance().getDirectory();
      

      // Types 5, 3, 4, 6 and 2 each write their own keys; in a nonzero mode the block ends after
      // that match, but in mode 0 control falls through to the final pair, so type 3 in mode 0
      // stores the absolute path and also the directory and name. Any other type writes only the
      // final pair.
      store: {
      if (sourceType == 5){
         Settings.getInstance().setString(g[29],selectedDirectory);
         if (flag != 0)
            break store;
      }
      if (sourceType == 3){
         Settings.getInstance().setString(g[5],selectedFile.getAbsolutePath());
         if (flag != 0)
            break store;
      }
      if (sourceType == 4){
         Settings.getInstance().setString(g[44],selectedFile.getAbsolutePath());
         if (flag != 0)
            break store;
      }
      if (sourceType == 6){
         Settings.getInstance().setString(g[37],selectedFile.getAbsolutePath());
         if (flag != 0)
            break store;
      }
      if (sourceType == 2){
         Settings.getInstance().setString(g[16],selectedDirectory);
         Settings.getInstance().setString(g[26],selectedFile.getName());
         if (flag != 0)
            break store;
      }
      Settings.getInstance().setString(g[21],selectedDirectory);
      Settings.getInstance().setString(g[22],selectedFile.getName());
      }
      
      Settings.getInstance().setBoolean(g[0],(Boolean)params.get2(g[28]));
      Settings.getInstance().setValue(g[35],(Integer)params.get2(g[25]));
      // Optional values are copied only when TextUtils2 reports them non-empty, so an absent entry
      // leaves the earlier setting unchanged; strings use the blank check instead.
      final Boolean nonRentry = (Boolean) params.get2(g[38]);
      if (!TextUtils2.isEmpty(nonRentry))
         Settings.getInstance().setBoolean(g[15], nonRentry);
      final String tmp2 = (String)params.get2(g[11]);
      if (!TextUtils2.isBlankString(tmp2))
         Settings.getInstance().setString(g[47], tmp2);
      final Boolean bb = (Boolean)params.get2(g[13]);
      if (!TextUtils2.isEmpty(bb))
         Settings.getInstance().setBoolean(g[4], bb);
      final Integer ivEmailsFromDays = (Integer)params.get2(g[46]);
      if (!TextUtils2.isEmpty(ivEmailsFromDays))
         Settings.getInstance().setValue(g[20], ivEmailsFromDays);
      final Integer portnum = (Integer)params.get2(g[1]);
      if (!TextUtils2.isEmpty(portnum))
         Settings.getInstance().setValue(g[10], portnum);
      final Integer servernum = (Integer)params.get2(g[6]);
      if (!TextUtils2.isEmpty(servernum))
         Settings.getInstance().setValue(g[3], servernum);
      final Boolean bb2 = (Boolean)params.get2(g[32]);
      if (!TextUtils2.isEmpty(bb2))
         Settings.getInstance().setBoolean(g[7], bb2);
      final String des = (String)params.get2(g[8]);
      if (!TextUtils2.isBlankString(des))
         Settings.getInstance().setString(g[45], des);
      _optdlg.getController().getActionBar().setFinishEnabled(false);
      // A task starts only when the panel's own store has no entry under the same key that is
      // handed to the task, so later refreshes do not start a second one.
      Object log = getStore().get2(g[17]);
      if (log == null) {
         task = new OutputTask(this, selectedFile.getAbsolutePath(), sourceType, (Integer) params.get2(g[25]), g[17]);
         task.start2();
         _optdlg.getController().getState().putValue(g[14],g[39]);
         }

      
   }

   @Override
   public String getHint() {
   
      // Editions other than 1, 2 and 3 get the default hint.
      switch (AppContext.getEdition()) {
      default:
         return g[12] ;
      case 1:
         return  g[48] ;
      case 2:
         return g[36] ;
      case 3 :
         return g[43] ;
      }
   }
   
   @Override
   public void itemAdded(final ProgressEvent event) {
      final PositionUpdater updater = new PositionUpdater(this,event);
      try {
         // Blocks until the updater has run on the event dispatch thread; calling it from that
         // thread itself throws an Error, which this catch does not cover.
         SwingUtilities.invokeAndWait(updater);
      } catch (Exception e) {
         
         
      }
   }
   
   @Override
   public void itemRemoved(final ProgressEvent event) {
      // The error text comes from the event and the dialog title from Settings.
      final String title = Settings.getInstance().getString(g[40]);
      Dialogs.showError(_optdlg.getWindow(), null, event.getMessage(), title);
   }
   
   @Override
   public Component getComponent() {
      return _optdlg.getWindow();
   }
   
   
   @Override
   public void actionPerformed(final ActionEvent event) {
      final Component comp = (Component)event.getSource();
      if (comp == _optdlg.selectedItem) {
         _optdlg.tabs.setMessage(g[19] );
         _optdlg.tabs.setMessage(_optdlg.tabs.getMessage());
         // task is null until refresh has started one, and it holds only the most recent task.
         if (task != null) {
            task.cancel();
         }
      }
   } 
   
   /**
    * Returns the value it set so a caller can use the assignment inside an expression.
    */
   static boolean setModified(final SettingsPanel2 panel, final boolean value) {
      panel.modified = value;
      return value;
   }
   
    protected CancellableTask task;
   
   final OptionsDialog _optdlg;
   
   
}
