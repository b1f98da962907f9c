package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FocusHelper;
import com.cynedor.ui.FormattedSpinner;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.SelectableRadioButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledFormPanel;
import com.cynedor.ui.TitledPanel;
import com.cynedor.ui.ValidatedComboBox;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

/**
 * <h3>Class Overview</h3>
 * <p>
 * Configuration panel with the password and option settings
 * <p>
 * <h3>Usage Notes</h3>
 * <p>
 */
public class TabbedHolder extends TitledFormPanel implements ItemListener {
   /*
    * Static Data Members
    */
   private static final String[] s;

   static {
      String[] strings = new String[39];
      int count = unpack(strings, 0, "", '\u000b', 93);
      unpack(strings, count, "", '\u0013', 90);
      s = strings;
   }

   /*
    * Data Members
    */
   protected Book book;
   private SelectableRadioButton plainRadio;
   private SelectableRadioButton passwordRadio;
   private ValidatedComboBox choiceBox;
   private int lastSelection = -1;
   private ChangeTrackingCheckBox lockCheckBox;
   private ChangeTrackingCheckBox passwordCheckBox;
   private JPasswordField passwordField;
   private FormattedSpinner spinner;
   private ChangeTrackingCheckBox optionCheckBox;

   /**
    * Reads length-prefixed chunks from the packed text, decodes each one and
    * stores it in the table
    * 
    * @return the next free index of the table
    */
   private static int unpack(String[] strings, int count, String packed,
         int length, int key) {
      if (packed.isEmpty()) return count;
      int pos = 0;
      while (true) {
         strings[count++] = decode(packed.substring(pos, pos + length), key);
         pos += length;
         if (pos >= packed.length())
            return count;
         // the next character holds the length of the following chunk
         length = packed.charAt(pos);
         pos++;
      }
   }

   /**
    * Decodes a single chunk of the string table
    * 
    * @return the decoded, interned string
    */
   private static String decode(String text, int key) {
      char[] chars = text.toCharArray();
      int i = 0;
      do {
         int mask;
         switch (i % 7) {
         case 0:
            mask = 88;
            break;
         case 1:
            mask = 115;
            break;
         case 2:
            mask = 11;
            break;
         case 3:
            mask = 84;
            break;
         case 4:
            mask = 11;
            break;
         case 5:
            mask = 77;
            break;
         default:
            mask = 28;
            break;
         }
         chars[i] = (char) (chars[i] ^ (key ^ mask));
         i++;
      } while (i < chars.length);
      return new String(chars).intern();
   }

   /**
    * Public Constructor
    */
   public TabbedHolder(Book book) {
      super(s[26], s[18]);
      this.book = book;
      JPanel panel = new JPanel();
      // create a constraint and layout manager for the labels and input
      // elements
      GridBagLayout layout = new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();
      panel.setLayout(layout);
      // first row
      int row = 0;
      int col = 0;
      TitledPanel titledPanel = new TitledPanel(new GridLayout(2, 1), s[34]);
      plainRadio = new SelectableRadioButton(s[23], resources.getInt(s[0]) == 0);
      titledPanel.add(plainRadio);
      passwordRadio = new SelectableRadioButton(s[30], resources.getInt(s[0]) == 1);
      titledPanel.add(passwordRadio);
      ButtonGroup group = new ButtonGroup();
      group.add(plainRadio);
      group.add(passwordRadio);
      if (!resources.isRegistered()) {
         plainRadio.setSelected(true);
         plainRadio.setEnabled(false);
         passwordRadio.setEnabled(false);
      }
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.weightx = 0.1;
      constraints.weighty = 0;
      constraints.insets = new Insets(10, 10, 5, 10);
      layout.setConstraints(titledPanel, constraints);
      panel.add(titledPanel);
      // start of next panel
      GridBagLayout groupLayout = new GridBagLayout();
      GridBagConstraints groupConstraints = new GridBagConstraints();
      titledPanel = new TitledPanel(groupLayout, s[4]);
      choiceBox = new ValidatedComboBox(resources.getList(s[8]));
      choiceBox.setSelectedIndex(resources.getIntOrDefault(s[2], 0));
      int groupRow = 0;
      int groupCol = 0;
      groupConstraints.anchor = GridBagConstraints.NORTHWEST;
      groupConstraints.gridx = groupCol;
      groupConstraints.gridy = groupRow;
      groupConstraints.gridwidth = GridBagConstraints.REMAINDER;
      groupConstraints.gridheight = 1;
      groupConstraints.fill = GridBagConstraints.NONE;
      groupConstraints.weightx = 0;
      groupConstraints.weighty = 0;
      groupConstraints.insets = new Insets(10, 10, 5, 10);
      groupLayout.setConstraints(choiceBox, groupConstraints);
      titledPanel.add(choiceBox);
      //
      lockCheckBox = new ChangeTrackingCheckBox(s[12], s[24]);
      groupRow++;
      groupCol = 0;
      groupConstraints.anchor = GridBagConstraints.NORTHWEST;
      groupConstraints.gridx = groupCol;
      groupConstraints.gridy = groupRow;
      groupConstraints.gridwidth = GridBagConstraints.REMAINDER;
      groupConstraints.gridheight = 1;
      groupConstraints.fill = GridBagConstraints.NONE;
      groupConstraints.weightx = 0;
      groupConstraints.weighty = 0;
      groupConstraints.insets = new Insets(10, 8, 5, 10);
      groupLayout.setConstraints(lockCheckBox, groupConstraints);
      titledPanel.add(lockCheckBox);
      //
      passwordCheckBox = new ChangeTrackingCheckBox(s[11], s[13]);
      groupRow++;
      groupCol = 0;
      groupConstraints.anchor = GridBagConstraints.NORTHWEST;
      groupConstraints.gridx = groupCol;
      groupConstraints.gridy = groupRow;
      groupConstraints.gridwidth = GridBagConstraints.REMAINDER;
      groupConstraints.gridheight = 1;
      groupConstraints.fill = GridBagConstraints.NONE;
      groupConstraints.weightx = 0;
      groupConstraints.weighty = 0;
      groupConstraints.insets = new Insets(10, 8, 5, 10);
      groupLayout.setConstraints(passwordCheckBox, groupConstraints);
      titledPanel.add(passwordCheckBox);
      //
      TextLabel label1 = new TextLabel(s[28]);
      groupRow++;
      groupCol = 0;
      groupConstraints.anchor = GridBagConstraints.NORTHWEST;
      groupConstraints.gridx = groupCol;
      groupConstraints.gridy = groupRow;
      groupConstraints.gridwidth = 1;
      groupConstraints.gridheight = 1;
      groupConstraints.fill = GridBagConstraints.VERTICAL;
      groupConstraints.weightx = 0;
      groupConstraints.weighty = 0;
      groupConstraints.insets = new Insets(5, 30, 5, 5);
      groupLayout.setConstraints(label1, groupConstraints);
      titledPanel.add(label1);
      passwordField = new JPasswordField(25);
      if (! TextUtils2.isBlankString(resources.getString(s[27])))
         passwordField.setText(s[20]);
      if (!passwordCheckBox.isSelected())
         passwordField.setEnabled(false);
      groupCol++;
      groupConstraints.anchor = GridBagConstraints.NORTHWEST;
      groupConstraints.gridx = groupCol;
      groupConstraints.gridy = groupRow;
      groupConstraints.gridwidth = GridBagConstraints.REMAINDER;
      groupConstraints.gridheight = 1;
      groupConstraints.fill = GridBagConstraints.NONE;
      groupConstraints.weightx = 0;
      groupConstraints.weighty = 0;
      groupConstraints.insets = new Insets(5, 5, 5, 10);
      groupLayout.setConstraints(passwordField, groupConstraints);
      titledPanel.add(passwordField);
      choiceBox.addItemListener(this);
      passwordCheckBox.addItemListener(this);
      groupCol++;
      TextLabel label2 = new TextLabel();
      groupConstraints.anchor = GridBagConstraints.NORTHWEST;
      groupConstraints.gridx = groupCol;
      groupConstraints.gridy = groupRow;
      groupConstraints.gridwidth = GridBagConstraints.REMAINDER;
      groupConstraints.gridheight = 1;
      groupConstraints.fill = GridBagConstraints.HORIZONTAL;
      groupConstraints.weightx = 0.1;
      groupConstraints.weighty = 0;
      groupConstraints.insets = new Insets(0, 0, 0, 0);
      groupLayout.setConstraints(label2, groupConstraints);
      titledPanel.add(label2);
      if (Settings.getMode() == 2) {
         // disable all controls of this group in this mode
         choiceBox.setEnabled(false);
         passwordCheckBox.setEnabled(false);
         lockCheckBox.setEnabled(false);
         passwordField.setEnabled(false);
      }
      // add this panel now
      row++;
      col = 0;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.1;
      constraints.weighty = 0;
      constraints.insets = new Insets(10, 10, 5, 10);
      layout.setConstraints(titledPanel, constraints);
      panel.add(titledPanel);
      // start of next group of controls
      groupLayout = new GridBagLayout();
      groupConstraints = new GridBagConstraints();
      titledPanel = new TitledPanel(groupLayout, s[17]);
      groupRow = 0;
      groupCol = 0;
      TextLabel label3 = new TextLabel(s[15]);
      groupConstraints.anchor = GridBagConstraints.NORTHWEST;
      groupConstraints.gridx = groupCol;
      groupConstraints.gridy = groupRow;
      groupConstraints.gridwidth = 1;
      groupConstraints.gridheight = 1;
      groupConstraints.fill = GridBagConstraints.VERTICAL;
      groupConstraints.weightx = 0;
      groupConstraints.weighty = 0;
      groupConstraints.insets = new Insets(10, 10, 10, 0);
      groupLayout.setConstraints(label3, groupConstraints);
      titledPanel.add(label3);
      groupCol++;
      SpinnerNumberModel spinnerModel = new SpinnerNumberModel(2, 2, 25, 1);
      spinner = new FormattedSpinner(spinnerModel);
      spinner.setColumns2(ColorScheme.getColumns());
      spinner.setValue(resources.getInt(s[36]));
      groupConstraints.anchor = GridBagConstraints.NORTHWEST;
      groupConstraints.gridx = groupCol;
      groupConstraints.gridy = groupRow;
      groupConstraints.gridwidth = 1;
      groupConstraints.gridheight = 1;
      groupConstraints.fill = GridBagConstraints.NONE;
      groupConstraints.weightx = 0;
      groupConstraints.weighty = 0;
      groupConstraints.insets = new Insets(10, 3, 10, 3);
      groupLayout.setConstraints(spinner, groupConstraints);
      titledPanel.add(spinner);
      groupCol++;
      TextLabel label4 = new TextLabel(s[5]);
      groupConstraints.anchor = GridBagConstraints.NORTHWEST;
      groupConstraints.gridx = groupCol;
      groupConstraints.gridy = groupRow;
      groupConstraints.gridwidth = 1;
      groupConstraints.gridheight = 1;
      groupConstraints.fill = GridBagConstraints.VERTICAL;
      groupConstraints.weightx = 0;
      groupConstraints.weighty = 0;
      groupConstraints.insets = new Insets(10, 0, 10, 10);
      groupLayout.setConstraints(label4, groupConstraints);
      titledPanel.add(label4);
      groupCol++;
      TextLabel label5 = new TextLabel();
      groupConstraints.anchor = GridBagConstraints.NORTHWEST;
      groupConstraints.gridx = groupCol;
      groupConstraints.gridy = groupRow;
      groupConstraints.gridwidth = GridBagConstraints.REMAINDER;
      groupConstraints.gridheight = 1;
      groupConstraints.fill = GridBagConstraints.HORIZONTAL;
      groupConstraints.weightx = 0.1;
      groupConstraints.weighty = 0;
      groupConstraints.insets = new Insets(0, 0, 0, 0);
      groupLayout.setConstraints(label5, groupConstraints);
      titledPanel.add(label5);
      // add this panel now
      row++;
      col = 0;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.1;
      constraints.weighty = 0;
      constraints.insets = new Insets(10, 10, 5, 10);
      layout.setConstraints(titledPanel, constraints);
      panel.add(titledPanel);
      // start of another new group of controls
      groupLayout = new GridBagLayout();
      groupConstraints = new GridBagConstraints();
      titledPanel = new TitledPanel(groupLayout, s[33]);
      //
      groupRow = 0;
      groupCol = 0;
      optionCheckBox = new ChangeTrackingCheckBox(s[7], s[3]);
      if (!resources.isRegistered()) {
         optionCheckBox.setSelected(false);
         optionCheckBox.setEnabled(false);
      }
      groupConstraints.anchor = GridBagConstraints.NORTHWEST;
      groupConstraints.gridx = groupCol;
      groupConstraints.gridy = groupRow;
      groupConstraints.gridwidth = GridBagConstraints.REMAINDER;
      groupConstraints.gridheight = 1;
      groupConstraints.fill = GridBagConstraints.NONE;
      groupConstraints.weightx = 0;
      groupConstraints.weighty = 0;
      groupConstraints.insets = new Insets(10, 8, 5, 10);
      groupLayout.setConstraints(optionCheckBox, groupConstraints);
      titledPanel.add(optionCheckBox);
      groupCol++;
      TextLabel label7 = new TextLabel();
      groupConstraints.anchor = GridBagConstraints.NORTHWEST;
      groupConstraints.gridx = groupCol;
      groupConstraints.gridy = groupRow;
      groupConstraints.gridwidth = GridBagConstraints.REMAINDER;
      groupConstraints.gridheight = 1;
      groupConstraints.fill = GridBagConstraints.HORIZONTAL;
      groupConstraints.weightx = 0.1;
      groupConstraints.weighty = 0;
      groupConstraints.insets = new Insets(0, 0, 0, 0);
      groupLayout.setConstraints(label7, groupConstraints);
      titledPanel.add(label7);
      // add this panel now
      row++;
      col = 0;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.1;
      constraints.weighty = 0;
      constraints.insets = new Insets(10, 10, 5, 10);
      layout.setConstraints(titledPanel, constraints);
      panel.add(titledPanel);
      // at the bottom, add a filler label
      //
      row++;
      col = 0;
      TextLabel filler = new TextLabel();
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.weightx = 0;
      constraints.weighty = 0.1;
      constraints.insets = new Insets(10, 0, 0, 10);
      layout.setConstraints(filler, constraints);
      panel.add(filler);
      add(panel, s[14]);
      // disable the password controls depending on the book state
      if (book.getAccessMode() != 0) {
         passwordCheckBox.setEnabled(false);
         passwordField.setEnabled(false);
         lockCheckBox.setEnabled(false);
      }
      lastSelection = choiceBox.getSelectedIndex();
   }

   /**
    * Gets the title of this panel
    * 
    * @return panel title
    */
   @Override
   public String getTitle() {
      return s[38];
   }

   /**
    * Determine whether ok to dismiss
    * 
    * @return whether ok to dismiss
    */
   @Override
   public boolean isDismissable() {
      if (passwordCheckBox.isSelected()) {
         char[] password = passwordField.getPassword();
         if (password.length == 0) {
            Dialogs.showError(this, null,
                  resources.getString(s[10]),
                  resources.getString(s[25]));
            FocusHelper.scheduleFocus(passwordField);
            return false;
         }
      }
      int tabCount = ((Integer) spinner.getValue()).intValue();
      if (tabCount < 2 || tabCount > 25) {
         Dialogs.showError(this, null,
               resources.getString(s[32]),
               resources.getString(s[25]));
         FocusHelper.scheduleFocus(spinner);
         return false;
      }
      return true;
   }

   /**
    * Validates the input elements and stores their values in the settings
    * 
    * @return false if the input is not valid
    */
   @Override
   public boolean isValidInput() {
      int systemUser = AppContext.getSystemUser();
      if (!isDismissable())
         return false;
      if (plainRadio.isSelected())
         resources.setInt(s[35], 0);
      if (passwordRadio.isSelected())
         resources.setInt(s[0], 1);
      int selectedIndex = choiceBox.getSelectedIndex();
      int oldMode = resources.getIntOrDefault(s[37], 0);
      if (selectedIndex != oldMode) {
         resources.setInt(s[2], selectedIndex);
         book.setAccessMode(selectedIndex);
      }
      resources.setBoolean(s[22], lockCheckBox.isSelected());
      resources.setBoolean(s[9], passwordCheckBox.isSelected());
      String password = new String(passwordField.getPassword());
      if (!TextUtils2.isBlankString(password)) {
         if (!password.equals(s[19])) {
            resources.setString(s[6], Settings
                  .encode(password));
            if (systemUser != 0)
               resources.remove(s[27]);
         }
      } else
         resources.remove(s[27]);
      Integer tabCount = (Integer) spinner.getValue();
      resources.setInt(s[31], tabCount.intValue());
      //
      resources.setBoolean(s[1], optionCheckBox.isSelected());
      return true;
   }

   /*******************************************************
    * 
    * Methods Implementing the ItemListener Interface
    * 
    * 
    *******************************************************/
   /**
    * Respond to the indicated state changes
    * 
    * @param event
    *           the item event
    */
   @Override
   public void itemStateChanged(ItemEvent event) {
      int systemUser = AppContext.getSystemUser();
      if (event.getStateChange() == ItemEvent.DESELECTED)
         return; // only pay attention to select change events
      Component component = (Component) event.getSource();
      if ((component == choiceBox)) {
         boolean firstItem = choiceBox.getSelectedIndex() == 0;
         if (firstItem) {
            if (book.getAccessMode() != 0) {
               PasswordDialog passwordDialog = new PasswordDialog((MainFrame) null);
               passwordDialog.setVisible(true);
               String password = passwordDialog.getPassword();
               if (!TextUtils2.isBlankString(password))
                  // encode before comparing with the stored value
                  password = Settings.encode(password);
               String userScorePassword = resources
                     .getStringOrDefault(s[27], "");
               if (password.equals(userScorePassword)) // ok
                  ;
               else { // error
                  Dialogs.showError(null, null,
                        resources.getString(s[16]),
                        resources.getString(s[21]));
                  SwingUtilities.invokeLater(new TabSelectTask(this));
                  return;
               }
            }
            passwordCheckBox.setEnabled(true);
            passwordField.setEnabled(true);
            lockCheckBox.setEnabled(true);
         }
         if (!firstItem || systemUser != 0) {
            if (book.getAccessMode() == 0) {
               lockCheckBox.setEnabled(true);
               passwordCheckBox.setEnabled(true);
               passwordField.setEnabled(true);
               if (systemUser != 0) {
                  lockCheckBox.setEnabled(false);
                  passwordCheckBox.setEnabled(false);
                  passwordField.setEnabled(false);
               }
            } else {
               lockCheckBox.setEnabled(false);
               passwordCheckBox.setEnabled(false);
               passwordField.setEnabled(false);
            }
         }
         lastSelection = choiceBox.getSelectedIndex();
         if (systemUser == 0)
            return;
      }
      if ((component == passwordCheckBox)) {
         if (passwordCheckBox.isSelected()) {
            passwordField.setEnabled(true);
            // set the focus
            passwordField.requestFocus();
            passwordField.selectAll();
            if (systemUser == 0)
               return;
         }
         char[] password = passwordField.getPassword();
         if (password.length != 0) { // error
            Dialogs.showError(this, null,
                  resources.getString(s[29]),
                  resources.getString(s[25]));
            passwordCheckBox.setSelected(true);
         }
         passwordField.setEnabled(false);
      }
   }

   /**
    * @return the settings key under which the encoded password of the catalogue is kept
    */
   public static String getPasswordKey() {
      return s[27];
   }

   /**
    * @return Returns the lastSelection of the given panel.
    */
   static int getLastSelection(TabbedHolder holder) {
      return holder.lastSelection;
   }

   /**
    * @return Returns the choiceBox of the given panel.
    */
   static ValidatedComboBox getChoiceBox(TabbedHolder holder) {
      return holder.choiceBox;
   }
}
