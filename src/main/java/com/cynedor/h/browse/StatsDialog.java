/*
 * Shows a modal-style tabbed dialog with facts about three data sources and the JVM's memory. The
 * constructor stores the three sources, picks one as the active source and calls buildLayout
 * exactly once. buildLayout builds two GridBag panels of read-only fields, fills them from
 * whichever sources report isOpen() and from Runtime, then adds the tab pane to the content pane.
 * Button presses come back through actionPerformed, which closes the dialog or opens help. Every
 * label, command and lookup key comes from the static strings table, so that table must be filled
 * before any instance is built; the static initializer guarantees this.
 */
package com.cynedor.h.browse;

import com.cynedor.actions.HelpManager;
import com.cynedor.ui2.Book;
import com.cynedor.album.AlbumDatabase;
import com.cynedor.book.SqlBookStore;
import com.cynedor.episode.ui.VideoDatabase;
import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.DatePickerField;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tabbed statistics dialog.
 */
public class StatsDialog extends ButtonDialog implements ActionListener, ChangeListener {

   /**
    * Sources passed to the constructor and kept for the dialog's lifetime; buildLayout reads each
    * one only after checking its isOpen().
    */
   private AlbumDatabase secondarySource;
   private SqlBookStore primarySource;
   private VideoDatabase tertiarySource;
   /**
    * The source whose type, table name, row count and file size fill the lower rows of the first
    * tab; the constructor assigns it from one of the three sources above.
    */
   private Book activeSource;

   /**
    * Holds both stats panels; kept as a field so stateChanged can read the selected tab index.
    */
   private JTabbedPane tabbedPane;
   /**
    * Rows of the first source group on the first tab; all are made read-only in buildLayout, and
    * only primaryTitle is set from the active source rather than from primarySource.
    */
   private ClipboardTextField primaryTitle;
   private ClipboardTextField primaryName;
   private ClipboardTextField primaryPath;
   private DatePickerField primaryFlag;
   /**
    * Rows of the second group: secondaryTitle receives the database name and secondaryName the
    * database path.
    */
   private ClipboardTextField secondaryTitle;
   private ClipboardTextField secondaryName;
   private DatePickerField secondaryFlag;
   /**
    * Rows of the third group, filled from tertiarySource only when it is open.
    */
   private ClipboardTextField tertiaryName;
   private ClipboardTextField tertiaryPath;
   private DatePickerField tertiaryFlag;

   /**
    * Lower rows of the first tab, all describing activeSource: a settings text keyed by its table
    * name, its row count and its file size.
    */
   private ClipboardTextField summaryField;
   private ClipboardTextField activeCount;
   private ClipboardTextField activeSize;
   /**
    * Row counts shown on the second tab, one per source, each set to a placeholder first and
    * replaced when that source is open.
    */
   private ClipboardTextField primaryCount;
   private ClipboardTextField secondaryCount;
   private ClipboardTextField tertiaryCount;
   /**
    * JVM heap figures on the second tab, taken from a single Runtime snapshot when the dialog is
    * built.
    */
   private ClipboardTextField usedMemory;
   private ClipboardTextField totalMemory;
   private ClipboardTextField freeMemory;

   /** Creates the dialog for the given parent frame and databases. */
   public StatsDialog(
      MainFrame parent, AlbumDatabase secondaryDatabase, SqlBookStore primaryBook, VideoDatabase tertiaryVideo
   ) {
      // The title is not used directly; a table entry is passed to
      // Settings.getInstance().getString, and the result becomes the dialog title.
      super(parent, Settings.getInstance().getString(strings[26]), true);

      // Only whether the saved state is null matters here; its contents are never read. A null
      // state lets the first open source win, and a non-null state lets later open sources replace
      // earlier ones.
      int[] savedState = com.cynedor.h.browse.MainFrame.getSavedState();
      secondarySource = secondaryDatabase;
      primarySource = primaryBook;
      tertiarySource = tertiaryVideo;

      // Choice of active source, traced: with a null saved state and primarySource open, primary
      // is chosen and buildLayout runs at once. With a non-null state and all three open, primary,
      // then secondary, then tertiary are assigned in turn, so tertiary ends up active.
      if(primarySource.isOpen()) {
         activeSource = primarySource;
         if(null == savedState) {
            buildLayout();
            return;
         }
      }
      // Reached when primary is closed, or when primary is open but a saved state exists; an open
      // secondary then replaces any earlier choice.
      if(secondarySource.isOpen()) {
         activeSource = secondarySource;
         if(null == savedState) {
            buildLayout();
            return;
         }
      }
      // No early return is needed for the last candidate, because buildLayout follows on every
      // path that reaches this point.
      if(tertiarySource.isOpen()) {
         activeSource = tertiarySource;
      }
      // Every constructor path ends with exactly one call to buildLayout, either through an early
      // return above or here.
      buildLayout();
   }

   /** Build the GUI containers & components. */
   private void buildLayout() {
      // The fixed size 525 by 650 is handed to the inherited sizing helper before any components
      // are added.
      super.setDialogSize(525, 650);

      // Wire up the dialog buttons
      okButton.setActionCommand(strings[11]);
      okButton.addActionListener(this);

      cancelButton.setActionCommand(strings[18]);
      cancelButton.addActionListener(this);

      helpButton.setActionCommand(strings[38]);
      helpButton.addActionListener(this);

      // Create and add the required tabs
      tabbedPane = new JTabbedPane();
      // WRAP_TAB_LAYOUT puts tab titles on extra rows instead of scrolling them; the change
      // listener routes tab switches to stateChanged.
      tabbedPane.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
      tabbedPane.addChangeListener(this);

      // One label variable and one constraints object are reused for every cell. Reuse is possible
      // because GridBagLayout.setConstraints stores a copy, so each later change to
      // cmpGridBagConstraints does not affect cells already placed.
      TextLabel cmpJLabel;
      GridBagLayout cmpGridBagLayout;
      GridBagConstraints cmpGridBagConstraints;

      cmpGridBagLayout = new GridBagLayout();
      cmpGridBagConstraints = new GridBagConstraints();
      JPanel stats1JPanel = new JPanel(cmpGridBagLayout);

      // gridy is the row cursor and gridx the column cursor: each row puts a label at column 0,
      // then increments gridx to put the value at column 1, and then increments gridy and resets
      // gridx to 0 for the next row.
      int gridy = 0;
      int gridx = 0;
      // Row 0 label: anchored north-west, one cell wide, no weight, so the label column only gets
      // as wide as its widest label.
      cmpJLabel = new TextLabel(strings[21]);
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = 1;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.VERTICAL;
      cmpGridBagConstraints.insets = new Insets(10, 10, 3, 3);
      cmpGridBagConstraints.weightx = 0.0;
      cmpGridBagConstraints.weighty = 0.0;
      cmpGridBagLayout.setConstraints(cmpJLabel, cmpGridBagConstraints);
      stats1JPanel.add(cmpJLabel);

      // Each value field is made non-editable right after creation, so every value in the dialog
      // can be read and selected but not changed.
      gridx++;
      primaryTitle = new ClipboardTextField();
      primaryTitle.setEditable(false);
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      // REMAINDER makes the value span every column left in the row, and weightx .1 on value
      // fields only means they, not the labels, take any extra width.
      cmpGridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      cmpGridBagConstraints.insets = new Insets(10, 0, 3, 10);
      cmpGridBagConstraints.weightx = .1;
      cmpGridBagConstraints.weighty = 0.0;
      cmpGridBagLayout.setConstraints(primaryTitle, cmpGridBagConstraints);
      stats1JPanel.add(primaryTitle);
      gridy++;
      gridx = 0;

      // Row 1 uses a top inset of 20 instead of 10, which leaves a larger gap under the first row
      // of the group.
      cmpJLabel = new TextLabel(strings[31]);
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = 1;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.VERTICAL;
      cmpGridBagConstraints.insets = new Insets(20, 10, 3, 3);
      cmpGridBagConstraints.weightx = 0.0;
      cmpGridBagConstraints.weighty = 0.0;
      cmpGridBagLayout.setConstraints(cmpJLabel, cmpGridBagConstraints);
      stats1JPanel.add(cmpJLabel);

      gridx++;
      primaryName = new ClipboardTextField();
      primaryName.setEditable(false);

      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      cmpGridBagConstraints.insets = new Insets(20, 0, 3, 10);
      cmpGridBagConstraints.weightx = .1;
      cmpGridBagConstraints.weighty = 0.0;
      cmpGridBagLayout.setConstraints(primaryName, cmpGridBagConstraints);
      stats1JPanel.add(primaryName);
      gridy++;
      gridx = 0;
      // Row 2 label, followed by the path field at column 1.
      cmpJLabel = new TextLabel(strings[29]);
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = 1;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.VERTICAL;
      cmpGridBagConstraints.insets = new Insets(10, 10, 3, 3);
      cmpGridBagConstraints.weightx = 0.0;
      cmpGridBagConstraints.weighty = 0.0;
      cmpGridBagLayout.setConstraints(cmpJLabel, cmpGridBagConstraints);
      stats1JPanel.add(cmpJLabel);

      gridx++;
      primaryPath = new ClipboardTextField();
      primaryPath.setEditable(false);
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      cmpGridBagConstraints.insets = new Insets(10, 0, 3, 10);
      cmpGridBagConstraints.weightx = .1;
      cmpGridBagConstraints.weighty = 0.0;
      cmpGridBagLayout.setConstraints(primaryPath, cmpGridBagConstraints);
      stats1JPanel.add(primaryPath);
      gridy++;
      gridx = 0;
      // Row 3 label, followed by a date field instead of a text field.
      cmpJLabel = new TextLabel(strings[33]);
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = 1;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.VERTICAL;
      cmpGridBagConstraints.insets = new Insets(10, 10, 3, 3);
      cmpGridBagConstraints.weightx = 0.0;
      cmpGridBagConstraints.weighty = 0.0;
      cmpGridBagLayout.setConstraints(cmpJLabel, cmpGridBagConstraints);
      stats1JPanel.add(cmpJLabel);

      gridx++;
      // The date field is built with a false argument and applyEnabled(false), unlike the text
      // fields, which are switched off with setEditable(false).
      primaryFlag = new DatePickerField(false);
      primaryFlag.applyEnabled(false);
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      cmpGridBagConstraints.insets = new Insets(10, 0, 3, 10);
      cmpGridBagConstraints.weightx = .1;
      cmpGridBagConstraints.weighty = 0.0;
      cmpGridBagLayout.setConstraints(primaryFlag, cmpGridBagConstraints);
      stats1JPanel.add(primaryFlag);
      gridy++;
      gridx = 0;
      // Row 4 is an empty label with a two-pixel light gray line border, spanning the full width
      // with 30-pixel side insets, so it draws a divider between the source groups.
      cmpJLabel = new TextLabel();
      cmpJLabel.setBorder(BorderFactory.createLineBorder(Color.lightGray, 2));
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      cmpGridBagConstraints.insets = new Insets(5, 30, 0, 30);
      cmpGridBagConstraints.weightx = 0;
      cmpGridBagConstraints.weighty = 0;
      cmpGridBagLayout.setConstraints(cmpJLabel, cmpGridBagConstraints);
      stats1JPanel.add(cmpJLabel);

      gridy++;
      gridx = 0;
      // Rows 5 to 7 repeat the label and value pattern for the second source group: title, name,
      // date.
      cmpJLabel = new TextLabel(strings[12]);
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = 1;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.VERTICAL;
      cmpGridBagConstraints.insets = new Insets(10, 10, 3, 3);
      cmpGridBagConstraints.weightx = 0.0;
      cmpGridBagConstraints.weighty = 0.0;
      cmpGridBagLayout.setConstraints(cmpJLabel, cmpGridBagConstraints);
      stats1JPanel.add(cmpJLabel);

      gridx++;
      secondaryTitle = new ClipboardTextField();
      secondaryTitle.setEditable(false);
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      cmpGridBagConstraints.insets = new Insets(10, 0, 3, 10);
      cmpGridBagConstraints.weightx = .1;
      cmpGridBagConstraints.weighty = 0.0;
      cmpGridBagLayout.setConstraints(secondaryTitle, cmpGridBagConstraints);
      stats1JPanel.add(secondaryTitle);
      gridy++;
      gridx = 0;
      // Row 6 label, followed by the secondaryName field, which later receives the second source's
      // path.
      cmpJLabel = new TextLabel(strings[25]);
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = 1;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.VERTICAL;
      cmpGridBagConstraints.insets = new Insets(10, 10, 3, 3);
      cmpGridBagConstraints.weightx = 0.0;
      cmpGridBagConstraints.weighty = 0.0;
      cmpGridBagLayout.setConstraints(cmpJLabel, cmpGridBagConstraints);
      stats1JPanel.add(cmpJLabel);

      gridx++;
      secondaryName = new ClipboardTextField();
      secondaryName.setEditable(false);
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      cmpGridBagConstraints.insets = new Insets(10, 0, 3, 10);
      cmpGridBagConstraints.weightx = .1;
      cmpGridBagConstraints.weighty = 0.0;
      cmpGridBagLayout.setConstraints(secondaryName, cmpGridBagConstraints);
      stats1JPanel.add(secondaryName);
      gridy++;
      gridx = 0;
      // Row 7 label, followed by the second group's date field.
      cmpJLabel = new TextLabel(strings[1]);
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = 1;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.VERTICAL;
      cmpGridBagConstraints.insets = new Insets(10, 10, 3, 3);
      cmpGridBagConstraints.weightx = 0.0;
      cmpGridBagConstraints.weighty = 0.0;
      cmpGridBagLayout.setConstraints(cmpJLabel, cmpGridBagConstraints);
      stats1JPanel.add(cmpJLabel);

      gridx++;
      // Built the same way as the first group's date field, with a false argument and
      // applyEnabled(false).
      secondaryFlag = new DatePickerField(false);
      secondaryFlag.applyEnabled(false);
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      cmpGridBagConstraints.insets = new Insets(10, 0, 3, 10);
      cmpGridBagConstraints.weightx = .1;
      cmpGridBagConstraints.weighty = 0.0;
      cmpGridBagLayout.setConstraints(secondaryFlag, cmpGridBagConstraints);
      stats1JPanel.add(secondaryFlag);
      gridy++;
      gridx = 0;
      // Row 8 divider, identical to row 4, closes the second group.
      cmpJLabel = new TextLabel();
      cmpJLabel.setBorder(BorderFactory.createLineBorder(Color.lightGray, 2));
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      cmpGridBagConstraints.insets = new Insets(5, 30, 0, 30);
      cmpGridBagConstraints.weightx = 0;
      cmpGridBagConstraints.weighty = 0;
      cmpGridBagLayout.setConstraints(cmpJLabel, cmpGridBagConstraints);
      stats1JPanel.add(cmpJLabel);
      gridy++;
      gridx = 0;
      // Rows 9 to 11 hold the third source group: name, path, date.
      cmpJLabel = new TextLabel(strings[35]);
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = 1;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.VERTICAL;
      cmpGridBagConstraints.insets = new Insets(10, 10, 3, 3);
      cmpGridBagConstraints.weightx = 0.0;
      cmpGridBagConstraints.weighty = 0.0;
      cmpGridBagLayout.setConstraints(cmpJLabel, cmpGridBagConstraints);
      stats1JPanel.add(cmpJLabel);

      gridx++;
      tertiaryName = new ClipboardTextField();
      tertiaryName.setEditable(false);
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      cmpGridBagConstraints.insets = new Insets(10, 0, 3, 10);
      cmpGridBagConstraints.weightx = .1;
      cmpGridBagConstraints.weighty = 0.0;
      cmpGridBagLayout.setConstraints(tertiaryName, cmpGridBagConstraints);
      stats1JPanel.add(tertiaryName);
      gridy++;
      gridx = 0;
      // Row 10 label, followed by the third source's path field.
      cmpJLabel = new TextLabel(strings[4]);
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = 1;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.VERTICAL;
      cmpGridBagConstraints.insets = new Insets(10, 10, 3, 3);
      cmpGridBagConstraints.weightx = 0.0;
      cmpGridBagConstraints.weighty = 0.0;
      cmpGridBagLayout.setConstraints(cmpJLabel, cmpGridBagConstraints);
      stats1JPanel.add(cmpJLabel);

      gridx++;
      tertiaryPath = new ClipboardTextField();
      tertiaryPath.setEditable(false);
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      cmpGridBagConstraints.insets = new Insets(10, 0, 3, 10);
      cmpGridBagConstraints.weightx = .1;
      cmpGridBagConstraints.weighty = 0.0;
      cmpGridBagLayout.setConstraints(tertiaryPath, cmpGridBagConstraints);
      stats1JPanel.add(tertiaryPath);
      gridy++;
      gridx = 0;
      // Row 11 label, followed by the third group's date field.
      cmpJLabel = new TextLabel(strings[28]);
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = 1;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.VERTICAL;
      cmpGridBagConstraints.insets = new Insets(10, 10, 3, 3);
      cmpGridBagConstraints.weightx = 0.0;
      cmpGridBagConstraints.weighty = 0.0;
      cmpGridBagLayout.setConstraints(cmpJLabel, cmpGridBagConstraints);
      stats1JPanel.add(cmpJLabel);
      gridx++;
      // Built like the other two date fields, with a false argument and applyEnabled(false).
      tertiaryFlag = new DatePickerField(false);
      tertiaryFlag.applyEnabled(false);
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      cmpGridBagConstraints.insets = new Insets(10, 0, 3, 10);
      cmpGridBagConstraints.weightx = .1;
      cmpGridBagConstraints.weighty = 0.0;
      cmpGridBagLayout.setConstraints(tertiaryFlag, cmpGridBagConstraints);
      stats1JPanel.add(tertiaryFlag);
      gridy++;
      gridx = 0;
      // Row 12 divider separates the per-source groups from the rows about the active source.
      cmpJLabel = new TextLabel();
      cmpJLabel.setBorder(BorderFactory.createLineBorder(Color.lightGray, 2));
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      cmpGridBagConstraints.insets = new Insets(5, 30, 0, 30);
      cmpGridBagConstraints.weightx = 0;
      cmpGridBagConstraints.weighty = 0;
      cmpGridBagLayout.setConstraints(cmpJLabel, cmpGridBagConstraints);
      stats1JPanel.add(cmpJLabel);
      gridy++;
      gridx = 0;
      // Rows 13 to 15 describe the active source: a settings text, the row count and the file
      // size.
      cmpJLabel = new TextLabel(strings[9]);
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = 1;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.VERTICAL;
      cmpGridBagConstraints.insets = new Insets(10, 10, 3, 3);
      cmpGridBagConstraints.weightx = 0.0;
      cmpGridBagConstraints.weighty = 0.0;
      cmpGridBagLayout.setConstraints(cmpJLabel, cmpGridBagConstraints);
      stats1JPanel.add(cmpJLabel);

      gridx++;
      summaryField = new ClipboardTextField();
      summaryField.setEditable(false);
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      cmpGridBagConstraints.insets = new Insets(10, 0, 3, 10);
      cmpGridBagConstraints.weightx = .1;
      cmpGridBagConstraints.weighty = 0.0;
      cmpGridBagLayout.setConstraints(summaryField, cmpGridBagConstraints);
      stats1JPanel.add(summaryField);
      gridy++;
      gridx = 0;
      // Row 14 label, followed by the active source's row count.
      cmpJLabel = new TextLabel(strings[15]);
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = 1;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.VERTICAL;
      cmpGridBagConstraints.insets = new Insets(10, 10, 3, 3);
      cmpGridBagConstraints.weightx = 0.0;
      cmpGridBagConstraints.weighty = 0.0;
      cmpGridBagLayout.setConstraints(cmpJLabel, cmpGridBagConstraints);
      stats1JPanel.add(cmpJLabel);

      gridx++;
      activeCount = new ClipboardTextField();
      activeCount.setEditable(false);
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      cmpGridBagConstraints.insets = new Insets(10, 0, 3, 10);
      cmpGridBagConstraints.weightx = .1;
      cmpGridBagConstraints.weighty = 0.0;
      cmpGridBagLayout.setConstraints(activeCount, cmpGridBagConstraints);
      stats1JPanel.add(activeCount);
      gridy++;
      gridx = 0;
      // Row 15 label, followed by the active source's file size.
      cmpJLabel = new TextLabel(strings[2]);
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = 1;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.VERTICAL;
      cmpGridBagConstraints.insets = new Insets(10, 10, 3, 3);
      cmpGridBagConstraints.weightx = 0.0;
      cmpGridBagConstraints.weighty = 0.0;
      cmpGridBagLayout.setConstraints(cmpJLabel, cmpGridBagConstraints);
      stats1JPanel.add(cmpJLabel);

      gridx++;
      activeSize = new ClipboardTextField();
      activeSize.setEditable(false);
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      cmpGridBagConstraints.insets = new Insets(10, 0, 3, 10);
      cmpGridBagConstraints.weightx = .1;
      cmpGridBagConstraints.weighty = 0.0;
      cmpGridBagLayout.setConstraints(activeSize, cmpGridBagConstraints);
      stats1JPanel.add(activeSize);
      gridy++;
      gridx = 0;
      // Row 16 is an empty filler label with weighty .1 and no insets. Since no other cell has
      // vertical weight, it takes all the spare height and keeps the rows above pinned to the top.
      cmpJLabel = new TextLabel();
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = 1;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.VERTICAL;
      cmpGridBagConstraints.insets = new Insets(0, 0, 0, 0);
      cmpGridBagConstraints.weightx = 0.0;
      cmpGridBagConstraints.weighty = .1;
      cmpGridBagLayout.setConstraints(cmpJLabel, cmpGridBagConstraints);
      stats1JPanel.add(cmpJLabel);
      // The tab title also goes through settings.getString, as the dialog title does, so table
      // entries used as titles act as lookup keys.
      tabbedPane.addTab(settings.getString(strings[10]), stats1JPanel);

      // A new layout and constraints object for the second tab, so none of the first tab's cells
      // or settings carry over.
      cmpGridBagLayout = new GridBagLayout();
      cmpGridBagConstraints = new GridBagConstraints();
      JPanel stats2JPanel = new JPanel(cmpGridBagLayout);

      gridy = 0;
      gridx = 0;
      // Rows 0 to 2 of the second tab hold one row count per source, in primary, secondary,
      // tertiary order.
      cmpJLabel = new TextLabel(strings[40]);
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = 1;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.VERTICAL;
      cmpGridBagConstraints.insets = new Insets(10, 10, 3, 3);
      cmpGridBagConstraints.weightx = 0.0;
      cmpGridBagConstraints.weighty = 0.0;
      cmpGridBagLayout.setConstraints(cmpJLabel, cmpGridBagConstraints);
      stats2JPanel.add(cmpJLabel);

      gridx++;
      primaryCount = new ClipboardTextField();
      primaryCount.setEditable(false);
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      cmpGridBagConstraints.insets = new Insets(10, 0, 3, 10);
      cmpGridBagConstraints.weightx = .1;
      cmpGridBagConstraints.weighty = 0.0;
      cmpGridBagLayout.setConstraints(primaryCount, cmpGridBagConstraints);
      stats2JPanel.add(primaryCount);
      gridy++;
      gridx = 0;
      // Row 1 label, followed by the second source's row count.
      cmpJLabel = new TextLabel(strings[6]);
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = 1;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.VERTICAL;
      cmpGridBagConstraints.insets = new Insets(10, 10, 3, 3);
      cmpGridBagConstraints.weightx = 0.0;
      cmpGridBagConstraints.weighty = 0.0;
      cmpGridBagLayout.setConstraints(cmpJLabel, cmpGridBagConstraints);
      stats2JPanel.add(cmpJLabel);

      gridx++;
      secondaryCount = new ClipboardTextField();
      secondaryCount.setEditable(false);
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      cmpGridBagConstraints.insets = new Insets(10, 0, 3, 10);
      cmpGridBagConstraints.weightx = .1;
      cmpGridBagConstraints.weighty = 0.0;
      cmpGridBagLayout.setConstraints(secondaryCount, cmpGridBagConstraints);
      stats2JPanel.add(secondaryCount);
      gridy++;
      gridx = 0;
      // Row 2 label, followed by the third source's row count.
      cmpJLabel = new TextLabel(strings[13]);
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = 1;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.VERTICAL;
      cmpGridBagConstraints.insets = new Insets(10, 10, 3, 3);
      cmpGridBagConstraints.weightx = 0.0;
      cmpGridBagConstraints.weighty = 0.0;
      cmpGridBagLayout.setConstraints(cmpJLabel, cmpGridBagConstraints);
      stats2JPanel.add(cmpJLabel);

      gridx++;
      tertiaryCount = new ClipboardTextField();
      tertiaryCount.setEditable(false);
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      cmpGridBagConstraints.insets = new Insets(10, 0, 3, 10);
      cmpGridBagConstraints.weightx = .1;
      cmpGridBagConstraints.weighty = 0.0;
      cmpGridBagLayout.setConstraints(tertiaryCount, cmpGridBagConstraints);
      stats2JPanel.add(tertiaryCount);
      gridy++;
      gridx = 0;
      // Row 3 starts the memory block; its top inset of 30 on both label and field sets it apart
      // from the row counts.
      cmpJLabel = new TextLabel(strings[22]);
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = 1;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.VERTICAL;
      cmpGridBagConstraints.insets = new Insets(30, 10, 3, 3);
      cmpGridBagConstraints.weightx = 0.0;
      cmpGridBagConstraints.weighty = 0.0;
      cmpGridBagLayout.setConstraints(cmpJLabel, cmpGridBagConstraints);
      stats2JPanel.add(cmpJLabel);

      gridx++;
      usedMemory = new ClipboardTextField();
      usedMemory.setEditable(false);
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      cmpGridBagConstraints.insets = new Insets(30, 0, 3, 10);
      cmpGridBagConstraints.weightx = .1;
      cmpGridBagConstraints.weighty = 0.0;
      cmpGridBagLayout.setConstraints(usedMemory, cmpGridBagConstraints);
      stats2JPanel.add(usedMemory);
      gridy++;
      gridx = 0;
      // Row 4 label, followed by total heap memory.
      cmpJLabel = new TextLabel(strings[23]);
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = 1;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.VERTICAL;
      cmpGridBagConstraints.insets = new Insets(10, 10, 3, 3);
      cmpGridBagConstraints.weightx = 0.0;
      cmpGridBagConstraints.weighty = 0.0;
      cmpGridBagLayout.setConstraints(cmpJLabel, cmpGridBagConstraints);
      stats2JPanel.add(cmpJLabel);

      gridx++;
      totalMemory = new ClipboardTextField();
      totalMemory.setEditable(false);
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      cmpGridBagConstraints.insets = new Insets(10, 0, 3, 10);
      cmpGridBagConstraints.weightx = .1;
      cmpGridBagConstraints.weighty = 0.0;
      cmpGridBagLayout.setConstraints(totalMemory, cmpGridBagConstraints);
      stats2JPanel.add(totalMemory);
      gridy++;
      gridx = 0;
      // Row 5 label, followed by free heap memory.
      cmpJLabel = new TextLabel(strings[7]);
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = 1;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.VERTICAL;
      cmpGridBagConstraints.insets = new Insets(10, 10, 3, 3);
      cmpGridBagConstraints.weightx = 0.0;
      cmpGridBagConstraints.weighty = 0.0;
      cmpGridBagLayout.setConstraints(cmpJLabel, cmpGridBagConstraints);
      stats2JPanel.add(cmpJLabel);

      gridx++;
      freeMemory = new ClipboardTextField();
      freeMemory.setEditable(false);
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      cmpGridBagConstraints.insets = new Insets(10, 0, 3, 10);
      cmpGridBagConstraints.weightx = .1;
      cmpGridBagConstraints.weighty = 0.0;
      cmpGridBagLayout.setConstraints(freeMemory, cmpGridBagConstraints);
      stats2JPanel.add(freeMemory);
      gridy++;
      gridx = 0;
      // Row 6 is the same vertical filler as on the first tab, so the memory rows stay at the top.
      cmpJLabel = new TextLabel();
      cmpGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      cmpGridBagConstraints.gridx = gridx;
      cmpGridBagConstraints.gridy = gridy;
      cmpGridBagConstraints.gridwidth = 1;
      ;
      cmpGridBagConstraints.gridheight = 1;
      cmpGridBagConstraints.fill = GridBagConstraints.VERTICAL;
      cmpGridBagConstraints.insets = new Insets(0, 0, 0, 0);
      cmpGridBagConstraints.weightx = 0.0;
      cmpGridBagConstraints.weighty = .1;
      cmpGridBagLayout.setConstraints(cmpJLabel, cmpGridBagConstraints);
      stats2JPanel.add(cmpJLabel);
      // Tabs are added in build order, so the source details are tab 0 and counts with memory are
      // tab 1.
      tabbedPane.addTab(settings.getString(strings[24]), stats2JPanel);

      // Populate the active source values
      switch(activeSource.getDbType()) {
         // primaryTitle is set from the active source's getDbType(): types 1, 2 and 3 each pick
         // their own table entry, and any other value falls to the default entry.
         case 1:
            primaryTitle.setText(strings[0]);
            break;
         case 2:
            primaryTitle.setText(strings[8]);
            break;
         case 3:
            primaryTitle.setText(strings[39]);
            break;
         default:
            primaryTitle.setText(strings[37]);
      }
      // Every count starts as a placeholder, and the blocks below overwrite a count only when its
      // source is open. The second and third counts share the same placeholder entry.
      primaryCount.setText(strings[5]);
      secondaryCount.setText(strings[14]);
      tertiaryCount.setText(strings[14]);

      // Each source block is guarded by its own isOpen(), so a closed source leaves its name, path
      // and date fields unchanged and its count at the placeholder.
      if(primarySource.isOpen()) {
         primaryName.setText(primarySource.getDatabaseName());
         primaryPath.setText(primarySource.getDatabasePath());
         primaryFlag.setDateValue(primarySource.getLastRunDate());
         // NumberFormat.getInstance() uses the default locale, so in an English locale a count of
         // 12345 is shown as "12,345".
         primaryCount.setText(NumberFormat.getInstance().format(primarySource.countRows()));
      }

      // The second source fills secondaryTitle with its name and secondaryName with its path, one
      // field above where the first group puts the same values.
      if(secondarySource.isOpen()) {
         secondaryTitle.setText(secondarySource.getDatabaseName());
         secondaryName.setText(secondarySource.getDatabasePath());
         secondaryFlag.setDateValue(secondarySource.getLastRunDate());
         secondaryCount.setText(NumberFormat.getInstance().format(secondarySource.countRows()));
      }

      // Same pattern for the third source; its name, path, date and count go into the tertiary
      // fields.
      if(tertiarySource.isOpen()) {
         tertiaryName.setText(tertiarySource.getDatabaseName());
         tertiaryPath.setText(tertiarySource.getDatabasePath());
         tertiaryFlag.setDateValue(tertiarySource.getLastRunDate());
         tertiaryCount.setText(NumberFormat.getInstance().format(tertiarySource.countRows()));
      }
      // The settings key is a fixed table prefix joined with the active source's table name, so
      // each table name looks up its own setting text.
      summaryField.setText(settings.getString(strings[17] + activeSource.getTableName()));
      // These two rows call activeSource directly with no isOpen() check.
      activeCount.setText(NumberFormat.getInstance().format(activeSource.countRows()));
      // The file size is formatted like the counts, as a grouped integer without any unit
      // conversion.
      activeSize.setText(NumberFormat.getInstance().format(activeSource.getFileSize()));

      //
      // JVM memory stats
      //
      long total = Runtime.getRuntime().totalMemory();
      // Total and free are read once and reused for all three fields, so the used figure matches
      // the two shown beside it.
      long free = Runtime.getRuntime().freeMemory();

      // Used is total minus free; for example, total 268,435,456 and free 68,435,456 gives
      // 200,000,000. Both figures are bytes of the JVM's current heap, not of the machine.
      usedMemory.setText(NumberFormat.getInstance().format(total - free));
      totalMemory.setText(NumberFormat.getInstance().format(total));
      freeMemory.setText(NumberFormat.getInstance().format(free));
      // Logs the three formatted memory texts, reading them back from the fields, joined with
      // table strings at debug level.
      AppLogger.mainLogger.debug(strings[32] + usedMemory.getText() + strings[3] + totalMemory.getText() + strings[34] + freeMemory.getText());
      // The tab pane is added last, with a layout constraint from the table, after every field has
      // been filled.
      getContentPane().add(tabbedPane, strings[30]);
   }

   /** Process action performed events */
   @Override
   public void actionPerformed(ActionEvent evt) {
      // The saved state is read again here; as in the constructor, only whether it is null affects
      // the flow.
      int[] savedState = com.cynedor.h.browse.MainFrame.getSavedState();
      // The first command marks the dialog cancelled, logs its current size and disposes it;
      // callers can check cancelled afterwards.
      if(evt.getActionCommand().equals(strings[19])) {
         cancelled = true;
         AppLogger.mainLogger.debug(strings[20] + getSize());
         dispose();
         // With a null saved state the method returns after disposing. Otherwise it goes on to
         // test the same command against the later cases.
         if(null == savedState)
            return;
      }
      // The second command disposes without setting cancelled, so the dialog closes while
      // cancelled keeps its previous value.
      if(evt.getActionCommand().equals(strings[16])) {
         dispose();
         if(null == savedState)
            return;
      }
      // The third command opens the help panel, using this dialog and a table entry; the dialog
      // stays open.
      if(evt.getActionCommand().equals(strings[27])) {
         HelpManager.showHelpPanel(this, strings[36]);
      }
   }

   /** Process change events. */
   @Override
   public void stateChanged(ChangeEvent event) {
      int selectedTab = tabbedPane.getSelectedIndex();

   }

   /**
    * All label texts, command strings, settings keys and log fragments used above are read from
    * this table by index; it is filled once by the static initializer below.
    */
   private static final String[] strings;

   // Decodes the packed string table.
   static {
      // The table has 41 slots; index moves forward by one for each chunk decoded, in order.
      String[] s = new String[41];
      int index = 0;
      // Source text, its length, the current chunk length, the read position and the key for the
      // first part. pos starts at -1 because the loop increments it before the first read.
      String packed = "";
      int packedLength = "".length();
      int chunkLength = 16;
      int pos = -1;
      int key = 119;
      boolean secondPart = false;
      while(true) {
         // The loop stops at once when the current source text is empty, leaving the remaining
         // slots unassigned.
         if(packed.isEmpty()) break;
         pos++;
         // Takes chunkLength characters starting at pos. After the first chunk, pos is moved past
         // the length character before this read, so that character is never decoded.
         char[] ac = packed.substring(pos, pos + chunkLength).toCharArray();
         int j = 0;
         do {
            char c4;
            // The mask character cycles with period 7 over the position in the chunk: positions 0,
            // 7 and 14 use the case-0 character, and position 6 uses the default.
            switch(j % 7) {
               case 0:
                  c4 = 'M';
                  break;

               case 1:
                  c4 = '$';
                  break;

               case 2:
                  c4 = 'n';
                  break;

               case 3:
                  c4 = '~';
                  break;

               case 4:
                  c4 = ' ';
                  break;

               case 5:
                  c4 = '\u0070';
                  break;

               default:
                  c4 = 'Z';
                  break;
            }
            // Each character is XORed with key XOR the cycled mask. Because XOR undoes itself,
            // applying the same key and mask again would give back the packed character.
            ac[j] = (char) (ac[j] ^ (key ^ c4));
            j++;
         } while(j < ac.length);
         // Interning each decoded text means equal texts share one String instance.
         s[index++] = new String(ac).intern();
         // Trace for the first part: pos goes from -1 to 0, and the chunk is [0, 16). pos then
         // becomes 16, and the character at 16 gives the next length, which the loop uses after
         // moving pos to 17.
         if((pos += chunkLength) < packedLength) {
            chunkLength = packed.charAt(pos);
            continue;
         }
         // When the second part's text has been used up, the loop exits, since there is no third
         // part.
         if(secondPart)
            break;
         // Switches to the second part: the source is replaced, the first chunk length becomes 17,
         // pos resets to -1 and the key becomes 101. Slot numbering continues from where the first
         // part stopped.
         packed = "";
         packedLength = "".length();
         chunkLength = 17;
         pos = -1;
         key = 101;
         secondPart = true;
      }
      // The table is published once, after the loop finishes, so strings is assigned exactly once
      // in this initializer.
      strings = s;
   }
}
