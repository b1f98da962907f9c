/*
 * Builds a settings panel whose controls start from stored settings: two thumbnail combos, a
 * smoothing check box, a quality combo, a list of the files in a data folder with export and
 * remove buttons, a database-backed item selector and two more check boxes. Both buttons reach
 * actionPerformed, which calls exportFile or deleteSelected, and both of those end by rebuilding
 * the folder list through refreshFolderList. isValidInput writes every control's value back to the
 * settings, but only after checkInput passes. All keys and labels are read from the STRINGS table
 * that the static initializer fills when the class loads.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

import com.cynedor.dialog.ItemComboBox;
import com.cynedor.dialog.ItemManager;
import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledPanel;
import com.cynedor.ui.ValidatedComboBox;
import com.cynedor.util.FileUtils;
import com.cynedor.util.TextUtils2;

/**
 * The <code>CachePanel</code> is a settings panel that also manages the files of a folder.
 */
public class CachePanel extends RecentItemsStore
implements ActionListener, FilenameFilter {

   
   /**
    * Parent window for the file chooser and error dialogs opened by exportFile.
    */
   private ButtonDialog owner5;           //!< the containing dialog

   private ValidatedComboBox thumbnailCombo;
   private ValidatedComboBox scaleCombo;
   private ChangeTrackingCheckBox smoothCheck;
   private ValidatedComboBox qualityCombo;
   protected ValidatedComboBox folderCombo;   //!< the files in the folder
   protected LocalizedButton exportButton;    //!< the export button
   protected LocalizedButton removeButton;    //!< the remove selected button
   private ItemComboBox fileSelector;
   private ChangeTrackingCheckBox autoCheck;
   private ChangeTrackingCheckBox notifyCheck;


   /**
    * Construct the settings panel.
    *
    * @param owner the containing dialog
    */
   public CachePanel(ButtonDialog owner) {
      // Each combo below selects its stored index and falls back to 0 when the setting is absent.
      super(STRINGS[17], STRINGS[44]);

      owner5 = owner;
      JPanel panel = new JPanel();
      GridBagLayout layout = new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();

      // use the grid bag layout for alignment of components
      panel.setLayout(layout);

      TitledPanel thumbnailPanel = new TitledPanel(new BorderLayout(), STRINGS[2]);
      JPanel thumbnailPrompts = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 2));
      thumbnailPrompts.add(new TextLabel(STRINGS[18]));
      thumbnailCombo =
         new ValidatedComboBox(settings.getList(STRINGS[22]));
      thumbnailCombo.setSelectedIndex(settings.getInt(STRINGS[4], 0));
      thumbnailPrompts.add(thumbnailCombo);
      thumbnailPrompts.add(new TextLabel(STRINGS[27]));
      scaleCombo = new ValidatedComboBox(settings.getList(STRINGS[13]));
      scaleCombo.setSelectedIndex(settings.getInt(STRINGS[45], 0));
      thumbnailPrompts.add(scaleCombo);
      thumbnailPanel.add(thumbnailPrompts, STRINGS[1]);
      smoothCheck = new ChangeTrackingCheckBox(STRINGS[42], STRINGS[32]);
      thumbnailPanel.add(smoothCheck, STRINGS[35]);
      TitledPanel exportPanel = new TitledPanel(new FlowLayout(FlowLayout.LEFT),
                                                STRINGS[21]);
      qualityCombo = new ValidatedComboBox(settings.getList(STRINGS[41]));
      qualityCombo.setSelectedIndex(settings.getInt(STRINGS[36], 0));
      exportPanel.add(qualityCombo);
      TitledPanel filePanel = new TitledPanel(new FlowLayout(FlowLayout.LEFT),
                                              STRINGS[40]);
      folderCombo = new ValidatedComboBox();
      exportButton = new LocalizedButton(STRINGS[3]);
      exportButton.addActionListener(this);
      removeButton = new LocalizedButton(STRINGS[9]);
      removeButton.addActionListener(this);
      // This call must stay after both buttons are created, because refreshFolderList enables or
      // disables removeButton.
      refreshFolderList();
      filePanel.add(folderCombo);
      filePanel.add(exportButton);
      filePanel.add(removeButton);
      TitledPanel filterPanel = new TitledPanel(new FlowLayout(FlowLayout.LEFT), STRINGS[28]);
      ItemManager col = new ItemManager(STRINGS[15],
                                                  32,
                                                  settings.getString(STRINGS[29]));
      // The manager is set up and attached to the application database before its list model is
      // taken for the combo box.
      col.setSortable(false);
      col.setNullable(false);
      col.attach(AppContext.getDatabase());
      DefaultComboBoxModel model = col.getListModel();
      // The first entry of the manager's list model is dropped before the combo is built on that
      // model, and onChanged is called after the removal.
      model.removeElementAt(0);
      col.onChanged();
      fileSelector = new ItemComboBox(col, model);
      // Falls back to id 3 when no stored id exists.
      fileSelector.setSelectedId(settings.getInt(STRINGS[11], 3));
      filterPanel.add(fileSelector);
      TitledPanel otherPanel = new TitledPanel(new GridLayout(2, 1), STRINGS[16]);
      autoCheck = new ChangeTrackingCheckBox(STRINGS[33], STRINGS[12]);
      otherPanel.add(autoCheck);
      notifyCheck = new ChangeTrackingCheckBox(STRINGS[19], STRINGS[5]);
      otherPanel.add(notifyCheck);
      // Rows 0 to 4 stack the titled panels in one column with the same insets, and only the
      // thumbnail panel spans the rest of its row.
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(10, 10, 5, 10);
      layout.setConstraints(thumbnailPanel, constraints);
      panel.add(thumbnailPanel);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(10, 10, 5, 10);
      layout.setConstraints(exportPanel, constraints);
      panel.add(exportPanel);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = 2;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(10, 10, 5, 10);
      layout.setConstraints(filePanel, constraints);
      panel.add(filePanel);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = 3;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(10, 10, 5, 10);
      layout.setConstraints(filterPanel, constraints);
      panel.add(filterPanel);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = 4;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(10, 10, 5, 10);
      layout.setConstraints(otherPanel, constraints);
      panel.add(otherPanel);
      // The filler in row 5 is the only cell with vertical weight, so it takes all the leftover
      // height and keeps the panels pinned to the top.
      TextLabel filler = new TextLabel();
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = 5;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.weightx = 0.0;
      constraints.weighty = 0.1;
      constraints.insets = new Insets(0, 0, 0, 0);
      layout.setConstraints(filler, constraints); // component to take up extra vertical space
      panel.add(filler);
      add(panel, STRINGS[34]);
   }


   /**
    * Reload the files of the folder; removal is enabled when there is more than one.
    */
   public void refreshFolderList() {
      // Lists the folder through accept, so directories and hidden entries are left out.
      File cacheFolder = new File(settings.getDataPath() +
                                              settings.getString(STRINGS[30]));
      String[] files = cacheFolder.list(this);
      // File.list returns null when the folder is missing or is not a directory, and an empty
      // array stands in for that case so the combo simply ends up empty.
      folderCombo.setModel(new DefaultComboBoxModel(files != null ? files : new String[0]));
      // The stored name is applied only when the list has entries.
      if (folderCombo.getItemCount() != 0) {
         folderCombo.setSelectedItem(settings.getString(STRINGS[39]));
      }
      // Removal needs at least two files. With one file the button is disabled, and with two it is
      // enabled.
      if (folderCombo.getItemCount() > 1) {
         removeButton.setEnabled(true);
      } else {
         removeButton.setEnabled(false);
      }
   }


   /**
    * Copy a file chosen by the user into the folder and select it.
    */
   public void exportFile() {
      FileChooser fc = new FileChooser(owner5,
                                       settings.getString(STRINGS[20]),
                                       settings.getString(STRINGS[10]));
      fc.setFilterType(6);
      fc.setDialogMode(1);
      fc.setMultiSelection(false);
      fc.showDialog();
      // A null path means the chooser closed without a selection, so nothing is copied.
      if (fc.getSelectedPath() == null) return;

      String cachePath = FileUtils.joinPath( settings.getDataPath(),
                                                    settings.getString(STRINGS[30]));
      try {
         // The copy keeps the chosen file's name inside the folder, then the list is rebuilt and
         // the new name selected.
         FileUtils.copyFile(fc.getSelectedPath(),
                                   FileUtils.joinPath( cachePath,
                                                              fc.getSelectedFileName()));
         refreshFolderList();
         folderCombo.setSelectedItem(fc.getSelectedFileName());
      } catch (IOException excp) {
         Object[] args = new Object[] { fc.getSelectedPath(), excp.getMessage() };
         // An exception may have no message, so an empty string is used in its place when the
         // error text is formatted.
         if (args[1] == null) args[1] = "";
         Dialogs.showError(owner5,
                                 null,
                                 settings.formatString(STRINGS[7], args),
                                 settings.getString(STRINGS[26]));
      }
   }


   /**
    * Deletes the selected file after the user confirms it, and returns early when nothing is
    * selected or the user declines.
    */
   public void deleteSelected() {
      String folder = (String) folderCombo.getSelectedItem();
      if (TextUtils2.isBlankString(folder)) return;
      // confirm the deletion
      Object[] selectArgs = new Object[] { folder };
      if (!Dialogs.confirm(this,
                                 settings.formatString(STRINGS[25], selectArgs),
                                 settings.getString(STRINGS[38])))
         return;
      // delete the selected file in the folder
      File path = new File(FileUtils.joinPath( settings.getDataPath(),
                                                         settings.getString(STRINGS[43])),
                                     folder);
      // The file is deleted only if it exists, and the list is rebuilt either way.
      if (path.exists()) path.delete();
      // now update the drop down list
      refreshFolderList();
   }


   /**
    * Sends each button click to its handler by comparing the event source with each button.
    */
   public void actionPerformed(ActionEvent evt) {
      Component source = (Component)(evt.getSource());
      if (source == exportButton)
         exportFile();
      if (source == removeButton)
         deleteSelected();
   }


   /**
    * Filter used by refreshFolderList that accepts only entries that are neither directories nor
    * hidden.
    */
   public boolean accept(File dir, String name) {
      File file = new File(dir, name);
      if (file.isDirectory()) return false;
      if (file.isHidden()) return false;
      return true;
   }


   @Override
   public String getTitle() {
      return STRINGS[46];
   }


   /**
    * Stores nothing when checkInput fails. Otherwise it saves each control's index, id, flag or
    * selected name and returns true.
    */
   @Override
   public boolean isValidInput() {
      if (!checkInput()) return false;
      settings.setInt(STRINGS[0], thumbnailCombo.getSelectedIndex());
      settings.setInt(STRINGS[23], scaleCombo.getSelectedIndex());
      settings.setBoolean(STRINGS[37], smoothCheck.isSelected());
      settings.setInt(STRINGS[31], qualityCombo.getSelectedIndex());
      settings.setString(STRINGS[6], folderCombo.getSelectedItem().toString());
      settings.setInt(STRINGS[14], (int)fileSelector.getSelectedId());
      settings.setBoolean(STRINGS[8], autoCheck.isSelected());
      settings.setBoolean(STRINGS[24], notifyCheck.isSelected());
      return true;
   }

   /**
    * Lookup table of the keys and texts used throughout the panel, filled once by the static block
    * below.
    */
   private static final String[] STRINGS;
   static {
      // Each packed part holds segments. The first segment is 18 characters long, and the
      // character after each segment gives the length of the next one.
      String[] p = new String[47];
      int i = 0;
      String packed = "";
      int key = 41;
      boolean second = false;
      int n = 18;
      int m = -1;
      while (true) {
         if (packed.isEmpty()) break;
         // The increment steps past the length character read at the end of the previous pass.
         m++;
         char[] c1 = packed.substring(m, m + n).toCharArray();
         int j = 0;
         do {
            int ll;
            // Each character is XORed with the part's key combined with a mask that repeats every
            // 7 positions.
            switch (j % 7) {
               case 0: ll = 36 ; break;
               case 1: ll = 32 ; break;
               case 2: ll = 89 ; break;
               case 3: ll = 121 ; break;
               case 4: ll = 16 ; break;
               case 5: ll = 21 ; break;
               default: ll = 109;
            }
            c1[j] = (char) (c1[j] ^ (key ^ ll));
            j++;
         } while (j < c1.length);
         p[i++] = new String(c1).intern();
         m += n;
         // Reads the next segment's length while data remains. At the end of the first part it
         // moves on to the second part with its own key, and at the end of the second part it
         // stops.
         if (m < packed.length()) {
            n = packed.charAt(m);
         } else if (!second) {
            // continue with the second packed part
            packed = "";
            key = 3;
            second = true;
            n = 18;
            m = -1;
         } else {
            break;
         }
      }
      STRINGS = p;
   }

}
