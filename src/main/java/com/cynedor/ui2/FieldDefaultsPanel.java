/*
 * Builds a preferences form for per-column default values: a list holds one packed item per column
 * (label, column name, default value and state), read from the resource store and sorted with
 * ItemComparator. Selecting a list item first writes the edit in the current value component back
 * into the previously selected item, then asks the MediaObject for an editor for the new column
 * and loads the item's default into it. isValidInput validates the pending edit, commits it, and
 * writes every item plus four checkbox states back to the resources. The reset button rebuilds the
 * list from the resources' default strings. selectedIndex and valueComponent are shared by the
 * listeners and must refer to the same item, which is why selectedIndex is set to -1 before any
 * programmatic reselection.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;
import com.cynedor.util.TextUtils2;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The panel is its own listener for the reset button, the override checkbox and the value list, so
 * each handler checks the event source before acting.
 */
public class FieldDefaultsPanel extends com.cynedor.ui.TitledFormPanel implements ActionListener, ChangeListener, ListSelectionListener {

   /**
    * Lays out one GridBag panel row by row, reusing a single constraints object. Every field is
    * set again before each component, so a field left out would carry over from the previous
    * component. The panel is added to the form under a table string, and then the first list row
    * is selected so its editor is loaded.
    */
   public FieldDefaultsPanel(final AbstractMediaTableModel fileOwner, final MediaObject mediaObject) {
      super(strings[10], strings[24]);
      this.owner=fileOwner;
      this.mediaObject=mediaObject;
      final JPanel panel=new JPanel();
      final GridBagLayout layout=new GridBagLayout();
      final GridBagConstraints constraints=new GridBagConstraints();
      panel.setLayout(layout);
      int rowIndex=0;
      int columnIndex=0;
      // add the list label
      com.cynedor.ui.TextLabel label=new com.cynedor.ui.TextLabel(strings[16]);
      constraints.anchor=GridBagConstraints.NORTHWEST;
      constraints.gridx=columnIndex;
      constraints.gridy=rowIndex;
      constraints.gridwidth=1;
      constraints.gridheight=1;
      constraints.fill=GridBagConstraints.VERTICAL;
      constraints.weightx=0.0;
      constraints.weighty=0.0;
      constraints.insets=new Insets(10,0,0,10);
      layout.setConstraints(label,constraints);
      panel.add(label);
      ++columnIndex;
      // build the item list from the stored defaults and place it in the list component
      final Vector<String> itemList=new Vector<String>();
      // One item is built for each name returned. The stored default value falls back to an empty
      // string, and the state is the negation of a stored boolean, so an unset flag (false) gives
      // the state "true".
      final String[] columnNames=AppContext.getColumnList().getColumnNames(false, true);
      final String[] items=new String[columnNames.length];
      for (int index=0; index < columnNames.length; ++index) {
         final String columnName=columnNames[index];
         final String columnLabel=resources.getColumnLabel(columnName);
         final String defaultValue=resources.getString(strings[21]+columnName,"");
         String defaultState="" + (!resources.getBoolean(strings[0]+columnName,false));
         // One specific column gets a fixed state string instead of the one derived from the
         // stored flag.
         if (columnName.equals(strings[19])) defaultState=strings[14];
         // Packs label, column name, value and state in that order. isValidInput, valueChanged and
         // commitEdit all split items in this same order, so the four parts must stay in step
         // across all of them.
         items[index]=columnLabel + "" + columnName + "" + defaultValue + "" + defaultState;
      }
      // Sorting is done on the array before the Vector is filled, so the list shows the
      // comparator's order rather than the column order.
      Arrays.sort(items,new ItemComparator(this));
      for (int index=0; index < items.length; ++index) {
         itemList.addElement(items[index]);
      }
      // create the value list
      valueList=new com.cynedor.ui.MarkableListPanel(null,itemList,false);
      valueList.setVisibleRowCount(5);
      // Selection changes reach valueChanged, which commits the old item and loads the new one.
      valueList.addSelectionListener(this);
      constraints.anchor=GridBagConstraints.NORTHWEST;
      constraints.gridx=columnIndex;
      constraints.gridy=rowIndex;
      constraints.gridwidth=1;
      constraints.gridheight=1;
      constraints.fill=GridBagConstraints.VERTICAL;
      constraints.weightx=0.0;
      constraints.weighty=0.1;
      constraints.insets=new Insets(10,0,0,10);
      layout.setConstraints(valueList,constraints);
      panel.add(valueList);
      ++columnIndex;
      // add the stretch label
      label=new com.cynedor.ui.TextLabel();
      constraints.anchor=GridBagConstraints.NORTHWEST;
      constraints.gridx=columnIndex;
      constraints.gridy=rowIndex;
      constraints.gridwidth=GridBagConstraints.REMAINDER;
      constraints.gridheight=1;
      constraints.fill=GridBagConstraints.HORIZONTAL;
      constraints.weightx=0.1;
      constraints.weighty=0.0;
      constraints.insets=new Insets(0,0,0,0);
      layout.setConstraints(label,constraints);
      panel.add(label);
      ++rowIndex;
      columnIndex=0;
      // add the value label
      label=new com.cynedor.ui.TextLabel(strings[30]);
      constraints.anchor=GridBagConstraints.NORTHWEST;
      constraints.gridx=columnIndex;
      constraints.gridy=rowIndex;
      constraints.gridwidth=1;
      constraints.gridheight=1;
      constraints.fill=GridBagConstraints.VERTICAL;
      constraints.weightx=0.0;
      constraints.weighty=0.0;
      constraints.insets=new Insets(10,0,0,10);
      layout.setConstraints(label,constraints);
      panel.add(label);
      ++columnIndex;
      // Shown in the value cell whenever the selected column has no name or no editor component.
      noValueLabel=new com.cynedor.ui.TextLabel(strings[18]);
      valueLayout=new GridBagLayout();
      // valuePanel has a single cell at 0,0; every editor swapped in later uses these constraints,
      // with horizontal fill.
      valueConstraints=new GridBagConstraints();
      valuePanel=new JPanel(valueLayout);
      valueConstraints.anchor=GridBagConstraints.NORTHWEST;
      valueConstraints.gridx=0;
      valueConstraints.gridy=0;
      valueConstraints.gridwidth=1;
      valueConstraints.gridheight=1;
      valueConstraints.fill=GridBagConstraints.HORIZONTAL;
      valueConstraints.weightx=0.1;
      valueConstraints.weighty=0.0;
      valueConstraints.insets=new Insets(0,0,0,0);
      constraints.anchor=GridBagConstraints.NORTHWEST;
      constraints.gridx=columnIndex;
      constraints.gridy=rowIndex;
      constraints.gridwidth=1;
      constraints.gridheight=1;
      constraints.fill=GridBagConstraints.BOTH;
      constraints.weightx=0.0;
      constraints.weighty=0.0;
      constraints.insets=new Insets(10,0,0,10);
      layout.setConstraints(valuePanel,constraints);
      panel.add(valuePanel);
      ++rowIndex;
      columnIndex=0;
      // add the enabled checkbox
      enabledBox=new com.cynedor.ui.ChangeTrackingCheckBox(strings[28],strings[22]);
      constraints.anchor=GridBagConstraints.NORTHWEST;
      constraints.gridx=columnIndex;
      constraints.gridy=rowIndex;
      constraints.gridwidth=GridBagConstraints.REMAINDER;
      constraints.gridheight=1;
      constraints.fill=GridBagConstraints.VERTICAL;
      constraints.weightx=0.0;
      constraints.weighty=0.0;
      constraints.insets=new Insets(20,0,0,10);
      layout.setConstraints(enabledBox,constraints);
      panel.add(enabledBox);
      ++rowIndex;
      columnIndex=0;
      // Built and configured in every mode but placed on the panel only when the application mode
      // is 2; its state is still saved in isValidInput and cleared in resetValues in any mode.
      hiddenBox=new com.cynedor.ui.ChangeTrackingCheckBox(strings[32],strings[20]);
      constraints.anchor=GridBagConstraints.NORTHWEST;
      constraints.gridx=columnIndex;
      constraints.gridy=rowIndex;
      constraints.gridwidth=GridBagConstraints.REMAINDER;
      constraints.gridheight=1;
      constraints.fill=GridBagConstraints.VERTICAL;
      constraints.weightx=0.0;
      constraints.weighty=0.0;
      constraints.insets=new Insets(10,0,0,10);
      layout.setConstraints(hiddenBox,constraints);
      if (AppContext.getMode()==2) panel.add(hiddenBox);
      ++rowIndex;
      columnIndex=0;
      // add the overide checkbox
      overrideBox=new com.cynedor.ui.ChangeTrackingCheckBox(strings[7],strings[12]);
      overrideBox.addChangeListener(this);
      constraints.anchor=GridBagConstraints.NORTHWEST;
      constraints.gridx=columnIndex;
      constraints.gridy=rowIndex;
      constraints.gridwidth=GridBagConstraints.REMAINDER;
      constraints.gridheight=1;
      constraints.fill=GridBagConstraints.VERTICAL;
      constraints.weightx=0.0;
      constraints.weighty=0.0;
      constraints.insets=new Insets(10,0,0,10);
      layout.setConstraints(overrideBox,constraints);
      panel.add(overrideBox);
      ++rowIndex;
      columnIndex=0;
      // add the default checkbox
      defaultBox=new com.cynedor.ui.ChangeTrackingCheckBox(strings[31],strings[25]);
      constraints.anchor=GridBagConstraints.NORTHWEST;
      constraints.gridx=columnIndex;
      constraints.gridy=rowIndex;
      constraints.gridwidth=GridBagConstraints.REMAINDER;
      constraints.gridheight=1;
      constraints.fill=GridBagConstraints.VERTICAL;
      constraints.weightx=0.0;
      constraints.weighty=0.0;
      // The left inset of 30 indents this box under the override box it depends on.
      constraints.insets=new Insets(0,30,0,10);
      layout.setConstraints(defaultBox,constraints);
      panel.add(defaultBox);
      ++rowIndex;
      columnIndex=0;
      // add the reset button
      resetButton=new com.cynedor.ui.LocalizedButton(strings[8]);
      // Keeps the button from becoming the root pane's default button, so pressing Enter cannot
      // trigger a reset.
      resetButton.setDefaultCapable(false);
      resetButton.addActionListener(this);
      constraints.anchor=GridBagConstraints.NORTHEAST;
      constraints.gridx=columnIndex;
      constraints.gridy=rowIndex;
      constraints.gridwidth=GridBagConstraints.REMAINDER;
      constraints.gridheight=1;
      constraints.fill=GridBagConstraints.NONE;
      constraints.weightx=0.0;
      constraints.weighty=0.0;
      // Anchored at the right edge of its full-width row, unlike the other components, which sit
      // at the left.
      constraints.insets=new Insets(10,0,20,15);
      layout.setConstraints(resetButton,constraints);
      panel.add(resetButton);
      ++rowIndex;
      columnIndex=0;
      // add the stetch label
      label=new com.cynedor.ui.TextLabel();
      constraints.anchor=GridBagConstraints.NORTHWEST;
      constraints.gridx=columnIndex;
      constraints.gridy=rowIndex;
      constraints.gridwidth=GridBagConstraints.REMAINDER;
      constraints.gridheight=1;
      constraints.fill=GridBagConstraints.VERTICAL;
      constraints.weightx=0.0;
      constraints.weighty=0.1;
      constraints.insets=new Insets(10,0,0,10);
      layout.setConstraints(label,constraints);
      // add our panel to the form panel
      add(panel,strings[4]);
      // Set to -1 before the first selection so the commitEdit call inside valueChanged has no
      // previous item to write into.
      selectedIndex=-1;
      valueList.selectIndex(0);  // force a valueChange event
   }

   @Override
   public String getTitle() {
      return strings[3];
   }

   /**
    * Returns false without saving anything if the pending edit fails checkInput. Otherwise it
    * commits that edit and writes every list item, not only edited ones, to the resources.
    */
   @Override
   public boolean isValidInput() {
      if (!checkInput()) return false;
      commitEdit();  // process the current edit
      // save each of the items from the list
      final Vector itemList=valueList.getItems();
      for (int i=0; i < itemList.size(); ++i) {
         final String item=(String)itemList.elementAt(i);
         // Each item is split at successive separator positions into label, name, value and state.
         // The state is compared with a table string to give the stored boolean, and both keys are
         // a table string followed by the column name.
         int position=item.indexOf("");
         final String columnLabel=item.substring(0,position);
         String remainder=item.substring(position + 1);
         position=remainder.indexOf("");
         final String columnName=remainder.substring(0,position);
         remainder=remainder.substring(position + 1);
         position=remainder.indexOf("");
         String defaultValue=remainder.substring(0,position);
         boolean available=remainder.substring(position + 1).equals(strings[26]);
         resources.setBoolean(strings[33]+columnName,available);
         // Whatever TextUtils2.isEmpty treats as empty is stored as an empty string.
         if (TextUtils2.isEmpty(defaultValue)) defaultValue="";
         resources.setString(strings[11]+columnName,defaultValue);
      }
      // save the state of the checkboxes
      resources.setBoolean(strings[1],enabledBox.isSelected());
      resources.setBoolean(strings[17],overrideBox.isSelected());
      resources.setBoolean(strings[5],defaultBox.isSelected());
      resources.setBoolean(strings[29],hiddenBox.isSelected());
      return true;
   }

   /**
    * Rebuilds the list from the resources' default strings (getDefaultString) rather than from the
    * current stored values, reselects the first row and restores the checkbox states. Two of the
    * booleans are also written to the resources immediately, while the list items and the other
    * boxes wait for isValidInput.
    */
   public void resetValues() {
      // build the item vector from the stored options & column list
      final Vector<String> itemList=new Vector<String>();
      final String[] columnNames=AppContext.getColumnList().getColumnNames(false, true);
      final String[] items=new String[columnNames.length];
      for (int index=0; index < columnNames.length; ++index) {
         final String columnName=columnNames[index];
         final String columnLabel=resources.getColumnLabel(columnName);
         final String defaultValue=resources.getDefaultString(strings[11]+columnName,"");
         String defaultState;
         // The state is the opposite of the default string: if it equals strings[2] the item gets
         // strings[6], otherwise strings[2]. A missing default falls back to strings[6] and is
         // then compared the same way.
         if (resources.getDefaultString(strings[33]+columnName,strings[6]).equals(strings[2]))
            defaultState=strings[6];
         else
            defaultState=strings[2];
         // One specific column gets a fixed state regardless of its default.
         if (columnName.equals(strings[23])) defaultState=strings[9];
         items[index]=columnLabel + "" + columnName + "" + defaultValue + "" + defaultState;
      }
      Arrays.sort(items,new ItemComparator(this));
      for (int index=0; index < items.length; ++index) {
         itemList.addElement(items[index]);
      }
      valueList.setItems(itemList);
      // Reset to -1 so valueChanged does not commit the old editor's contents into the rebuilt
      // list at the old index.
      selectedIndex=-1;
      valueList.selectIndex(0);
      // save the state of the enabled checkbox
      resources.setBoolean(strings[1],false);
      enabledBox.setSelected(false);
      overrideBox.setSelected(true);
      defaultBox.setSelected(false);
      resources.setBoolean(strings[29],false);
      hiddenBox.setSelected(false);
   }

   @Override
   public void actionPerformed(final ActionEvent event) {
      // Only the reset button is handled; any other action source is ignored.
      if ((Component)event.getSource() == resetButton) resetValues();
   }

   @Override
   public void stateChanged(final ChangeEvent event) {
      // defaultBox is enabled exactly while overrideBox is selected. Its own selection is left
      // unchanged when it is disabled, so it is still saved.
      if (event.getSource() == overrideBox) {
         if (overrideBox.isSelected())
            defaultBox.setEnabled(true);
         else
            defaultBox.setEnabled(false);
      }
   }

   /**
    * Called when SelectionEvents occur
    */
   @Override
   public void valueChanged(final ListSelectionEvent event) {
      // Events from any source other than valueList are ignored, as is the adjusting phase, so a
      // single selection change loads the item once.
      JComponent control;
      if ((control=(JComponent)event.getSource()) != valueList) return;
      if (event.getValueIsAdjusting()) return; // ignore the beginning of adjustments
      // commit the last edits
      commitEdit();
      // get the new selection & load the new item
      selectedIndex=valueList.getSelectedIndex();
      // Only label, name and value are needed here; the state part is left in the item untouched.
      final String item=(String)valueList.getItems().elementAt(selectedIndex);
      int position=item.indexOf("");
      final String columnLabel=item.substring(0,position);
      String remainder=item.substring(position + 1);
      position=remainder.indexOf("");
      final String columnName=remainder.substring(0,position);
      remainder=remainder.substring(position + 1);
      position=remainder.indexOf("");
      String defaultValue=remainder.substring(0,position);
      remainder.substring(position + 1);
      com.cynedor.util.AppLogger.mainLogger.debug(strings[27]+columnName);
      // The value panel holds one component at a time, so it is emptied before either noValueLabel
      // or the new editor goes into its single cell.
      valuePanel.removeAll();
      if (TextUtils2.isEmpty(columnName)) {
         valueLayout.setConstraints(noValueLabel,valueConstraints);
         valuePanel.add(noValueLabel);
         validate();
         return;
      }
      // The editor comes from mediaObject. When it is null, valueComponent stays null, so the next
      // commitEdit returns early and this item keeps its value.
      valueComponent=mediaObject.getColumnComponent(columnName);
      if (valueComponent == null) {
         valueLayout.setConstraints(noValueLabel,valueConstraints);
         valuePanel.add(noValueLabel);
         validate();
         return;
      }
      // format/set the default value
      if (TextUtils2.isEmpty(defaultValue)) {
         if (valueComponent instanceof com.cynedor.ui.ClipboardTextField)
            ((com.cynedor.ui.ClipboardTextField)valueComponent).setText("");
         else if (valueComponent instanceof com.cynedor.ui.EditMenuTextArea)
            ((com.cynedor.ui.EditMenuTextArea)valueComponent).setText("");
         else if (valueComponent instanceof com.cynedor.ui.ChangeTrackingCheckBox)
            ((com.cynedor.ui.ChangeTrackingCheckBox)valueComponent).setSelected(false);
         else if (valueComponent instanceof com.cynedor.ui.FormattedSpinner) {
            final SpinnerModel model=((com.cynedor.ui.FormattedSpinner)valueComponent).getModel();
            if (model instanceof SpinnerNumberModel)
               ((com.cynedor.ui.FormattedSpinner)valueComponent).setValue(0);
            else if (model instanceof com.cynedor.ui.DecimalSpinnerModel2)
               ((com.cynedor.ui.FormattedSpinner)valueComponent).setValue(0.0);
            else if (model instanceof com.cynedor.ui.FieldSpinnerModel)
               ((com.cynedor.ui.FormattedSpinner)valueComponent).setValue(new com.cynedor.util.MinuteSecondTime(strings[15]));
         }
         else if (valueComponent instanceof com.cynedor.ui.DatePickerField)
            ((com.cynedor.ui.DatePickerField)valueComponent).setDateValue((Date)null);
         else if (valueComponent instanceof com.cynedor.dialog.EditableCombo)
            ((com.cynedor.dialog.EditableCombo)valueComponent).setSelectedIndex(-1);
         else if (valueComponent instanceof com.cynedor.dialog.ItemComboBox)
            ((com.cynedor.dialog.ItemComboBox)valueComponent).setSelectedIndex(-1);
      }
      else {
         // A non-empty default is parsed by component type. A checkbox is selected only when the
         // text matches a table string ignoring case, number spinners use Integer.valueOf or
         // Double.valueOf, dates go through TextUtils2.parseDate and combos select by name. For
         // example, "12" on a SpinnerNumberModel spinner sets Integer 12, while "1.5" on that
         // spinner throws NumberFormatException.
         try {
            if (valueComponent instanceof com.cynedor.ui.ClipboardTextField)
               ((com.cynedor.ui.ClipboardTextField)valueComponent).setText(defaultValue);
            else if (valueComponent instanceof com.cynedor.ui.EditMenuTextArea)
               ((com.cynedor.ui.EditMenuTextArea)valueComponent).setText(defaultValue);
            else if (valueComponent instanceof com.cynedor.ui.ChangeTrackingCheckBox)
               ((com.cynedor.ui.ChangeTrackingCheckBox)valueComponent).setSelected(defaultValue.equalsIgnoreCase(strings[13]));
            else if (valueComponent instanceof com.cynedor.ui.FormattedSpinner) {
               final SpinnerModel model=((com.cynedor.ui.FormattedSpinner)valueComponent).getModel();
               if (model instanceof SpinnerNumberModel)
                  ((com.cynedor.ui.FormattedSpinner)valueComponent).setValue(Integer.valueOf(defaultValue));
               else if (model instanceof com.cynedor.ui.DecimalSpinnerModel2)
                  ((com.cynedor.ui.FormattedSpinner)valueComponent).setValue(Double.valueOf(defaultValue));
               else if (model instanceof com.cynedor.ui.FieldSpinnerModel)
                  ((com.cynedor.ui.FormattedSpinner)valueComponent).setValue(new com.cynedor.util.MinuteSecondTime(defaultValue));
            }
            else if (valueComponent instanceof com.cynedor.ui.DatePickerField)
               ((com.cynedor.ui.DatePickerField)valueComponent).setDateValue(TextUtils2.parseDate(defaultValue));
            else if (valueComponent instanceof com.cynedor.dialog.EditableCombo)
               ((com.cynedor.dialog.EditableCombo)valueComponent).setSelectedName(defaultValue);
            else if (valueComponent instanceof com.cynedor.dialog.ItemComboBox)
               ((com.cynedor.dialog.ItemComboBox)valueComponent).setSelectedName(defaultValue);
         } catch (Exception exception) {
            // A parse failure is only printed; the editor is still shown below with whatever value
            // it already held.
            exception.printStackTrace();
         }
      }
      valueLayout.setConstraints(valueComponent,valueConstraints);
      valuePanel.add(valueComponent);
      // Re-lays out the form after the editor in the value cell has been swapped.
      validate();
   }

   /**
    * Called to check the value being edited before it is committed
    */
   private boolean checkInput() {
      // Only date pickers and spinners are checked; any other component type, or no component,
      // always passes. A spinner whose text does not parse makes isValidInput return false before
      // anything is saved.
      if (valueComponent instanceof com.cynedor.ui.DatePickerField)
         return ((com.cynedor.ui.DatePickerField)valueComponent).commitIfValid(true);
      if (valueComponent instanceof com.cynedor.ui.FormattedSpinner) {
         try {
            ((com.cynedor.ui.FormattedSpinner)valueComponent).commitEdit();
         } catch (java.text.ParseException exception) {
            return false;
         }
      }
      return true;
   }

   /**
    * Called to commit the last edit of the value field
    */
   private void commitEdit() {
      // Does nothing before the first selection, or when the selected column had no editor.
      if (selectedIndex == -1) return;
      if (valueComponent == null) return;
      String value=null;
      if (valueComponent instanceof com.cynedor.ui.ClipboardTextField)
         value=((com.cynedor.ui.ClipboardTextField)valueComponent).getText();
      else if (valueComponent instanceof com.cynedor.ui.EditMenuTextArea)
         value=((com.cynedor.ui.EditMenuTextArea)valueComponent).getText();
      else if (valueComponent instanceof com.cynedor.ui.ChangeTrackingCheckBox)
         value=""+((com.cynedor.ui.ChangeTrackingCheckBox)valueComponent).isSelected();
      else if (valueComponent instanceof com.cynedor.ui.FormattedSpinner)
         value=""+((com.cynedor.ui.FormattedSpinner)valueComponent).getValue();
      else if (valueComponent instanceof com.cynedor.ui.DatePickerField) {
         final Date dateValue=((com.cynedor.ui.DatePickerField)valueComponent).getDateValue();
         if (dateValue != null) {
            // Dates are written in the default locale's SHORT format. A null date leaves value
            // null, which becomes an empty string below.
            value=DateFormat.getDateInstance(DateFormat.SHORT).format(dateValue);
         }
      }
      else if (valueComponent instanceof com.cynedor.dialog.EditableCombo) {
         // The editable combo contributes the text typed in its editor, not its selected item.
         value=((com.cynedor.dialog.EditableCombo)valueComponent).getEditorField().getText();
      }
      else if (valueComponent instanceof com.cynedor.dialog.ItemComboBox) {
         // With no selected item, value stays null and is stored as an empty string.
         final Object object=((com.cynedor.dialog.ItemComboBox)valueComponent).getSelectedItem();
         if (object != null) value=object.toString();
      }
      // put the edited item back in the list
      final Vector itemList=valueList.getItems();
      String item=(String)itemList.elementAt(selectedIndex);
      int position=item.indexOf("");
      final String columnLabel=item.substring(0,position);
      String remainder=item.substring(position + 1);
      position=remainder.indexOf("");
      final String columnName=remainder.substring(0,position);
      remainder=remainder.substring(position + 1);
      position=remainder.indexOf("");
      String defaultValue=remainder.substring(0,position);
      // Label, name and state are kept and only the value part is replaced, in place at the old
      // index, so list order and item count never change here.
      final String state=remainder.substring(position + 1);
      if (TextUtils2.isEmpty(value))
         value = "";
      item=columnLabel + "" + columnName + "" + value + "" + state;
      itemList.setElementAt(item,selectedIndex);
   }

   /**
    * Index of the item whose value is loaded in valueComponent, or -1 when no item is loaded.
    */
   private int selectedIndex;
   private com.cynedor.ui.MarkableListPanel valueList;
   private JPanel valuePanel;
   private GridBagLayout valueLayout;
   private GridBagConstraints valueConstraints;
   /**
    * Editor for the selected column as supplied by mediaObject; null when that column has none.
    */
   private JComponent valueComponent;
   private com.cynedor.ui.TextLabel noValueLabel;
   private com.cynedor.ui.ChangeTrackingCheckBox enabledBox;
   private com.cynedor.ui.ChangeTrackingCheckBox overrideBox;
   private com.cynedor.ui.ChangeTrackingCheckBox defaultBox;
   private com.cynedor.ui.ChangeTrackingCheckBox hiddenBox;
   protected com.cynedor.ui.LocalizedButton resetButton;
   private AbstractMediaTableModel owner;
   /**
    * Source of the per-column editor components shown in the value cell.
    */
   private MediaObject mediaObject;

   /**
    * Array of 34 entries, assigned once by the static initializer below; the code above indexes it
    * at 0 through 33.
    */
   private static final String[] strings;
   static {
      final String[] search=new String[34];
      int count=0;
      String encoded="";
      int length=encoded.length();
      int segmentLength=13;
      int position=-1;
      // The first block starts with key 98 and segment length 13; the second block uses its own
      // key and length, set below.
      int key=98;
      boolean secondPart=false;
      while (true) {
         if (encoded.isEmpty()) break;
         ++position;
         // position points at the first character of the segment, just past the length character
         // that preceded it.
         final char[] chars=encoded.substring(position,position + segmentLength).toCharArray();
         int index=0;
         // decode each character of the segment
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask=28;
                  break;
               case 1:
                  mask=62;
                  break;
               case 2:
                  mask=105;
                  break;
               case 3:
                  mask=87;
                  break;
               case 4:
                  mask=84;
                  break;
               case 5:
                  mask=69;
                  break;
               default:
                  mask=97;
                  break;
            }
            chars[index]=(char)(chars[index] ^ (key ^ mask));
            ++index;
         } while (index < chars.length);
         search[count++]=new String(chars).intern();
         position+=segmentLength;
         // While characters remain in the block, the character at the new position gives the
         // length of the next segment.
         if (position < length) {
            // the next segment length precedes each segment
            segmentLength=encoded.charAt(position);
            continue;
         }
         // The end of the first block switches to the second one with segment length 16 and key
         // 75; the end of the second block stops the loop.
         if (secondPart) break;
         // continue with the second encoded block
         secondPart=true;
         encoded="";
         length=encoded.length();
         segmentLength=16;
         position=-1;
         key=75;
      }
      strings=search;
   }

}
