package com.cynedor.h.browse;

import com.cynedor.dialog.BaseDatabase;
import com.cynedor.dialog.EditableCombo;
import com.cynedor.dialog.ItemComboBox;
import com.cynedor.dialog.ListItem;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.DatePickerField;
import com.cynedor.ui.ValidatedComboBox;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Book;
import com.cynedor.ui2.DirtyTracker;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LookupComboBox;
import com.cynedor.ui2.SelectionListener;
import com.cynedor.ui2.Snapshot;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;
import com.cynedor.util.TextConversion;
import com.cynedor.util.TextUtils2;
import com.cynedor.ui2.ConfirmDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComboBox;

import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CriteriaField extends FormPanel implements ActionListener, DocumentListener {
   private boolean firstActive;
   private boolean secondActive;
   private boolean thirdActive;
   private String firstValue;
   private String secondValue;
   private String thirdValue;
   private ClipboardTextField textEntry;
   private ClipboardTextField codeEntry;
   private LookupComboBox choiceBox;
   /** the inputs of the fields this form describes but does not offer: none is made */
   protected EditableCombo formatBox;
   protected EditableCombo originBox;
   protected EditableCombo placeBox;
   protected EditableCombo groupBox;
   protected EditableCombo statusBox;
   protected EditableCombo rangeBox;
   protected EditableCombo keywordBox;
   protected EditableCombo descriptorBox;
   protected JComboBox dateModeBox;
   /** the program's settings and resources */
   private static Settings resources = Settings.getInstance();
   private static final String[] lookupStrings;

   static {
      final String[] strings = new String[168];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      int partLength = '\u0006';
      int pos = -1;
      int key = 94;
      boolean lastBlock = false;
      while (true) {
         if (data.isEmpty()) break;
         pos++;
         final char[] chars = data.substring(pos, pos + partLength).toCharArray();
         int index = 0;
         // each character is xored with the block key and a seven step mask
         do {
            final int mask;
            switch (index % 7) {
               case 0:
                  mask = 31;
                  break;
               case 1:
                  mask = 91;
                  break;
               case 2:
                  mask = 80;
                  break;
               case 3:
                  mask = 127;
                  break;
               case 4:
                  mask = 34;
                  break;
               case 5:
                  mask = 125;
                  break;
               default:
                  mask = 48;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         strings[count++] = new String(chars).intern();
         if ((pos += partLength) < dataLength) {
            partLength = data.charAt(pos);
            continue;
         }
         if (lastBlock) {
            break;
         }
         // continue with the second block of encoded strings
         data = "";
         dataLength = "".length();
         partLength = '\t';
         pos = -1;
         key = 25;
         lastBlock = true;
      }
      lookupStrings = strings;
   }

   /*
    * Constructor
    * @param context
    * @param id
    */
   public CriteriaField(final AppContext context, final String id) {
      super(context, 0);
      setName(id);
      buildUi();
   }
   /*
    * Build the ui
    */
   private void buildUi() {
      final Book bookStore = AppContext.getDatabase();
      this.saveButton.setVerticalAlignment(SwingConstants.BOTTOM);
      this.saveButton.setVerticalTextPosition(SwingConstants.CENTER);
      this.saveButton.setHorizontalAlignment(SwingConstants.CENTER);
      this.saveButton.setHorizontalTextPosition(SwingConstants.RIGHT);
      //--------------------------------------------------------------
      // text input field
      //--------------------------------------------------------------
      textEntry = new ClipboardTextField(20);
      this.addField(textEntry);
      textEntry.addActionListener(this);
      textEntry.getDocument().addDocumentListener(this);
      this.textEntry.updateTooltip(lookupStrings[80], lookupStrings[64]);
      //--------------------------------------------------------------
      // editable combo box input field
      // --------------------------------------------------------------
      choiceBox = new LookupComboBox(owner, bookStore.getTagCache(), 1);
      this.addField(choiceBox);
      choiceBox.addActionListener(this);
      choiceBox.setEditable(true);
      choiceBox.updateToolTip(lookupStrings[80], lookupStrings[65]);
      choiceBox.setSelectedIndex(-1);
      //--------------------------------------------------------------
      // code activeComponent field
      //--------------------------------------------------------------
      codeEntry = new ClipboardTextField(20);
      this.addField(codeEntry);
      codeEntry.addActionListener(this);
      codeEntry.getDocument().addDocumentListener(this);
      codeEntry.updateTooltip(lookupStrings[80], lookupStrings[65]);
      // the fields this form has inputs for
      addFieldType(0);
      addFieldType(51);
      addFieldType(52);
      addFieldType(39);
      addFieldType(46);
      setActiveField(51);
   }
   /*
    * SetEnabled - override to disable input fields
    * @param enabled
    */
   @Override
   public void setEnabled(final boolean enabled) {
      this.selector.setEnabled(enabled);
      this.activeComponent.setEnabled(enabled);
      this.saveButton.setEnabled(enabled);
   }
   /*
    * Specify field by switching to the activeComponent
    * which matches fieldId.
    * @param field to select
    */
   @Override
   public void setActiveField(final int fieldId) {
      final int fieldIndex = this.keys.indexOf("" + fieldId);
      if (fieldIndex == -1) {
         return;
      }
      if (currentKey == fieldId) {
         if (this.activeComponent != null) this.addField(this.activeComponent);
         return;
      }
      currentKey = fieldId;
      switch (currentKey) {
         //---------------------------------------------------------
         // text activeComponent field
         //---------------------------------------------------------
         case 0:
            this.textEntry.selectAll();
            activeField = this.textEntry;
            updateSearchButton(this.textEntry);
            this.selector.setSelectedIndex(fieldIndex);
            this.activeKind = textKind;
            break;
         //---------------------------------------------------------
         // choice activeComponent field
         //---------------------------------------------------------
         case 51:
            activeField = this.choiceBox;
            this.saveButton.setEnabled(true);
            // set matching selection item
            this.selector.setSelectedIndex(fieldIndex);
            this.activeKind = lookupKind;
            break;
         //---------------------------------------------------------
         // code activeComponent field
         //---------------------------------------------------------
         case 52:
            this.codeEntry.selectAll();
            activeField = this.codeEntry;
            updateSearchButton(this.codeEntry);
            // set matching selection item
            this.selector.setSelectedIndex(fieldIndex);
            this.activeKind = isbnKind;
            break;
         //---------------------------------------------------------
         // wide activeComponent field
         //---------------------------------------------------------
         case 39:
            this.firstTextField.selectAll();
            activeField = this.firstTextField;
            updateSearchButton(this.firstTextField);
            // set matching selection item
            this.selector.setSelectedIndex(fieldIndex);
            this.activeKind = firstTextKind;
            break;
         //---------------------------------------------------------
         // narrow activeComponent field
         //---------------------------------------------------------
         case 46:
            this.secondTextField.selectAll();
            activeField = this.secondTextField;
            updateSearchButton(this.secondTextField);
            // set matching selection item
            this.selector.setSelectedIndex(fieldIndex);
            this.activeKind = textKind;
            break;
         default:
            break;
      }
      super.setActiveField(currentKey);
      this.addField(activeField);
   }
   /*
    * Get the text value
    * @return text
    */
   @Override
   public String getFieldValue() {
      String text = null;
      if (activeComponent == this.textEntry) {
         text = TextConversion.normalize(((ClipboardTextField)activeComponent).getText().trim());
         ((ClipboardTextField)activeComponent).selectAll();
      } else if (activeComponent instanceof ClipboardTextField) {
         text = ((ClipboardTextField)activeComponent).getText().trim();
         ((ClipboardTextField)activeComponent).selectAll();
      } else if (activeComponent instanceof EditableCombo) {
         final EditableCombo ebox = (EditableCombo)activeComponent;
         if (ebox.isItemSelected()) {
            text = ((ListItem)ebox.getSelectedItem()).getName();
         } else {
            text = ebox.getEditorField().getText().trim();
         }
      } else if (activeComponent instanceof ValidatedComboBox) {
         final Object item = ((ValidatedComboBox)activeComponent).getSelectedItem();
         if (item instanceof ListItem) {
            text = ((ListItem)item).getName();
         } else {
            text = (String)item;
         }
      } else if (activeComponent instanceof DatePickerField) {
         text = ((DatePickerField)activeComponent).getEditorText();
      }
      return text;
   }
   /*
    * set the text value
    * @param text value
    */
   @Override
   public void setValue(final String text) {
      if (activeComponent == this.textEntry) {
         this.textEntry.setText(text);
         return;
      }
      if (activeComponent instanceof ClipboardTextField) {
         ((ClipboardTextField)activeComponent).setText(text);
         return;
      }
      if (activeComponent instanceof EditableCombo) {
         ((EditableCombo)activeComponent).setSelectedName(text);
         return;
      }
      if (activeComponent instanceof ValidatedComboBox) {
         ((ValidatedComboBox)activeComponent).setSelectedItem(text);
      }
   }
   /*
    * set the selected index
    * @param index
    */
   @Override
   public void setOptionIndex(final int index) {
      if (activeComponent instanceof EditableCombo) {
         ((EditableCombo)activeComponent).setSelectedIndex(index);
         return;
      }
      if (activeComponent instanceof ItemComboBox) {
         ((ItemComboBox)activeComponent).setSelectedIndex(index);
      }
   }
   /*
    * Get field name
    * @param fieldId
    * @return field name
    */
   @Override
   public String getLabel(final int fieldId) {
      String text = null;
      return text;
   }
   /*
    * Get the search criteria based
    * on the current state of this field
    * @return the three criteria values, or null
    *         when the field yields a single search string
    */
   public String[] getCriteria() {
      String sValue = null;
      if (activeComponent instanceof ClipboardTextField) {
         sValue = describe(currentKey,((ClipboardTextField)activeComponent).getText(),null);
      } else if (activeComponent instanceof EditableCombo) {
         sValue = describe(currentKey,null,((EditableCombo)activeComponent));
      } else if (activeComponent instanceof ValidatedComboBox) {
         sValue = describe(currentKey,((ValidatedComboBox)activeComponent).getSelectedItem().toString(),null);
      } else if (activeComponent instanceof DatePickerField) {
         sValue = describe(currentKey,null,null);
      }
      if (TextUtils2.isBlankString(sValue)) {
         final String[] criteria = new String[3];
         criteria[0] = firstValue;
         criteria[1] = secondValue;
         criteria[2] = thirdValue;
         return criteria;
      } else {
         return null;
      }
   }
   /*
    * Get the search string for
    * the specified field
    * @return the search string
    */
   @Override
   public String getValueText() {
      if (activeComponent instanceof ClipboardTextField) {
         return describe(currentKey,((ClipboardTextField)activeComponent).getText(),null);
      } else if (activeComponent instanceof EditableCombo) {
         return describe(currentKey,null,((EditableCombo)activeComponent));
      } else if (activeComponent instanceof ItemComboBox) {
         return describeItem(currentKey,null,((ItemComboBox)activeComponent));
      } else if (activeComponent instanceof ValidatedComboBox) {
         return describe(currentKey,((ValidatedComboBox)activeComponent).getSelectedItem().toString(),null);
      } else if (activeComponent instanceof DatePickerField) {
         return describe(currentKey,null,null);
      } else {
         AppLogger.mainLogger.debug(lookupStrings[132]);
      }
      return "";
   }
   /*
    * Convert a browse field and value
    * into search expression string
    * @param bField field id to convert
    * @param bValue value that goes with field
    * @return search string
    */
   @Override
   public String getValueTextFor(final int bField,final String bValue) {
      return describe(bField,bValue,null);
   }
   /*
    * Convert a browse field and value
    * into search expression string. Fields that
    * search each database differently fill the
    * three criteria values and return null.
    * @param bField field id to convert
    * @param bValue value that goes with field
    * @param bEntry activeComponent the value comes from, or null
    * @return search string
    */
   protected String describe(final int bField,String bValue,final EditableCombo bEntry) {
      String  sValue = "";
      // set return criteria values
      firstActive = false;
      secondActive = false;
      thirdActive = false;
      switch(bField) {
         case 0: {
            final String firstQuery = TextConversion.normalize(BaseDatabase.escapeSql(bValue));
            firstActive = true;
            firstValue = describeText(firstQuery, lookupStrings[30]);
            final String secondQuery = BaseDatabase.escapeSql(bValue);
            secondActive = true;
            secondValue = describeText(secondQuery, lookupStrings[13]);
            final String thirdQuery = BaseDatabase.escapeSql(bValue);
            thirdActive = true;
            thirdValue = describeText(thirdQuery, lookupStrings[105]);
            return null;
         }
         case 1: {
            if (bEntry == null) {
               final ListItem item = AppContext.getDatabase().getColumnByIndex(11).findItem(bValue);
               sValue = lookupStrings[139] + item.getId() + "";
               break;
            }
            if (formatBox.isItemSelected()) {
               final int kind = ((ListItem)formatBox.getItemAt(formatBox.getSelectedIndex())).getType();
               if (kind == 1) {
                  firstActive = true;
               }
               if (kind == 2) {
                  secondActive = true;
               }
               if (kind == 3) {
                  thirdActive = true;
               }
            }
            sValue = describeLookup(formatBox,new String[] {lookupStrings[67]});
            break;
         }
         case 6: {
            final Date date = TextUtils2.parseDate(bValue);
            final String range;
            if (date != null) {
               range = lookupStrings[24] + Book.formatDate(date) + lookupStrings[9];
            } else {
               // pass through search text
               range = describeTexts(bValue,new String[] {lookupStrings[141]});
            }
            firstActive = true;
            firstValue = range;
            secondActive = true;
            secondValue = range;
            thirdActive = true;
            thirdValue = range;
            return null;
         }
         case 7: {
            if (bEntry == null) {
               final ListItem item = AppContext.getDatabase().getColumnByIndex(14).findItem(bValue);
               sValue = lookupStrings[32] + item.getId() + "";
               break;
            }
            if (originBox.isItemSelected()) {
               final int kind = ((ListItem)originBox.getItemAt(originBox.getSelectedIndex())).getType();
               if (kind == 1) {
                  firstActive = true;
               }
               if (kind == 2) {
                  secondActive = true;
               }
               if (kind == 3) {
                  thirdActive = true;
               }
            }
            sValue = describeLookup(originBox,new String[] {lookupStrings[54]});
            break;
         }
         case 8: {
            if (bEntry == null) {
               final ListItem item = AppContext.getDatabase().getColumnByIndex(15).findItem(bValue);
               sValue = lookupStrings[25] + item.getId() + "";
               break;
            }
            if (placeBox.isItemSelected()) {
               final int kind = ((ListItem)placeBox.getItemAt(placeBox.getSelectedIndex())).getType();
               if (kind == 1) {
                  firstActive = true;
               }
               if (kind == 2) {
                  secondActive = true;
               }
               if (kind == 3) {
                  thirdActive = true;
               }
            }
            sValue = describeLookup(placeBox,new String[] {lookupStrings[5]});
            break;
         }
         case 12: {
            if (bEntry == null) {
               final ListItem item = AppContext.getDatabase().getColumnByIndex(18).findItem(bValue);
               sValue = lookupStrings[56] + item.getId() + lookupStrings[164]
                     + lookupStrings[149] + lookupStrings[3] + item.getId()
                     + lookupStrings[164] + lookupStrings[48]
                     + lookupStrings[3] + item.getId() + "";
               break;
            }
            if (groupBox.isItemSelected()) {
               final int kind = ((ListItem)groupBox.getItemAt(groupBox.getSelectedIndex())).getType();
               if (kind == 1) {
                  firstActive = true;
               }
               if (kind == 2) {
                  secondActive = true;
               }
               if (kind == 3) {
                  thirdActive = true;
               }
            }
            sValue = describeLookup(groupBox,new String[] {lookupStrings[71],lookupStrings[72],lookupStrings[29]});
            break;
         }
         case 13: {
            if (bEntry == null) {
               final ListItem item = AppContext.getDatabase().getColumnByIndex(19).findItem(bValue);
               sValue = lookupStrings[117] + item.getId() + "";
               break;
            }
            if (statusBox.isItemSelected()) {
               final int kind = ((ListItem)statusBox.getItemAt(statusBox.getSelectedIndex())).getType();
               if (kind == 1) {
                  firstActive = true;
               }
               if (kind == 2) {
                  secondActive = true;
               }
               if (kind == 3) {
                  thirdActive = true;
               }
            }
            sValue = describeLookup(statusBox,new String[] {lookupStrings[85]});
            break;
         }
         case 14: {
            final String match = describeText(bValue, lookupStrings[7]);
            firstActive = true;
            firstValue = match;
            secondActive = true;
            secondValue = match;
            thirdActive = true;
            thirdValue = match;
            return null;
         }
         case 24: {
            final String match;
            // look up reference code
            if (AppContext.getDatabase().getColumnByIndex(23).findItem(bValue) != null) {
               match = describeLookup(rangeBox,new String[] {lookupStrings[66]});
            } else {
               match = lookupStrings[91];
            }
            firstActive = true;
            firstValue = match;
            secondActive = true;
            secondValue = match;
            thirdActive = true;
            thirdValue = match;
            return null;
         }
         case 38:
            firstActive = true;
            switch(dateModeBox.getSelectedIndex()) {
               case 0:
                  firstValue = lookupStrings[122];
                  break;
               case 1: {
                  final String today = new SimpleDateFormat(resources.getString(lookupStrings[20]))
                        .format(new Date(System.currentTimeMillis()));
                  firstValue = lookupStrings[163] + BaseDatabase.quote(today) + "";
                  break;
               }
               default:
                  break;
            }
            secondActive = true;
            secondValue = firstValue;
            thirdActive = true;
            thirdValue = firstValue;
            return null;
         case 39: {
            final String searchId = super.describe(bField, bValue, bEntry);
            final String quoted = BaseDatabase.escapeSql(bValue);
            final String phrase = lookupStrings[55] + quoted + lookupStrings[165];
            firstActive = true;
            firstValue = lookupStrings[153] + phrase
                  + lookupStrings[164] + lookupStrings[39]
                  + phrase + lookupStrings[164] + lookupStrings[161]
                  + phrase + lookupStrings[164] + lookupStrings[43]
                  + phrase + lookupStrings[164] + lookupStrings[166]
                  + phrase + lookupStrings[164] + lookupStrings[46]
                  + phrase;
            String choice = describeLookupText(choiceBox, quoted,
                  new String[] { lookupStrings[40], lookupStrings[42], lookupStrings[157],
                        lookupStrings[162], lookupStrings[110], lookupStrings[19], lookupStrings[90],
                        lookupStrings[96], lookupStrings[34]
                  });
            if (!TextUtils2.isBlankString(choice)) {
               firstValue = firstValue + lookupStrings[164] + choice;
            }
            if (!TextUtils2.isBlankString(searchId)) {
               firstValue = firstValue + lookupStrings[164] + searchId;
            }
            firstValue = firstValue + "";
            secondActive = true;
            final String secondQuery = BaseDatabase.escapeSql(bValue);
            secondValue = lookupStrings[140]
                  + phrase + lookupStrings[164] + lookupStrings[83]
                  + phrase + lookupStrings[164] + lookupStrings[77]
                  + phrase + lookupStrings[164] + lookupStrings[121]
                  + phrase + lookupStrings[164] + lookupStrings[58]
                  + phrase + lookupStrings[164] + lookupStrings[159]
                  + phrase;
            choice = describeLookupText(choiceBox, secondQuery,
                  new String[] { lookupStrings[138], lookupStrings[130], lookupStrings[142],
                        lookupStrings[129], lookupStrings[150], lookupStrings[62], lookupStrings[151],
                        lookupStrings[16], lookupStrings[111], lookupStrings[44], lookupStrings[59]
                  });
            if (!TextUtils2.isBlankString(choice)) {
               secondValue = secondValue + lookupStrings[164]
                     + choice;
            }
            if (!TextUtils2.isBlankString(searchId)) {
               secondValue = secondValue + lookupStrings[164]
                     + searchId;
            }
            secondValue = secondValue + "";
            thirdActive = true;
            final String thirdQuery = BaseDatabase.escapeSql(bValue);
            thirdValue = lookupStrings[140]
                  + phrase + lookupStrings[164] + lookupStrings[39]
                  + phrase + lookupStrings[164] + lookupStrings[36]
                  + phrase + lookupStrings[164] + lookupStrings[128]
                  + phrase + lookupStrings[164] + lookupStrings[92]
                  + phrase + lookupStrings[164] + lookupStrings[77]
                  + phrase + lookupStrings[164] + lookupStrings[6]
                  + phrase;
            choice = describeLookupText(choiceBox, thirdQuery,
                  new String[] { lookupStrings[146], lookupStrings[134], lookupStrings[27],
                        lookupStrings[133], lookupStrings[2], lookupStrings[70], lookupStrings[86],
                        lookupStrings[37], lookupStrings[79], lookupStrings[107], lookupStrings[101],
                        lookupStrings[61], lookupStrings[167], lookupStrings[126], lookupStrings[137],
                        lookupStrings[4], lookupStrings[23], lookupStrings[76], lookupStrings[40]
                  });
            if (!TextUtils2.isBlankString(choice)) {
               thirdValue = thirdValue + lookupStrings[164]
                     + choice;
            }
            if (!TextUtils2.isBlankString(searchId)) {
               thirdValue = thirdValue + lookupStrings[164]
                     + searchId;
            }
            thirdValue = thirdValue + "";
            return null;
         }
         case 41: {
            if (bEntry == null) {
               final ListItem publisher = AppContext.getDatabase().getTagCache().findItem(bValue);
               sValue = lookupStrings[114] + publisher.getId()
                     + lookupStrings[164] + lookupStrings[42]
                     + lookupStrings[3] + publisher.getId() + lookupStrings[164]
                     + lookupStrings[157] + lookupStrings[3]
                     + publisher.getId() + lookupStrings[164]
                     + lookupStrings[162] + lookupStrings[3]
                     + publisher.getId() + lookupStrings[164]
                     + lookupStrings[110] + lookupStrings[3]
                     + publisher.getId() + lookupStrings[164]
                     + lookupStrings[19] + lookupStrings[3]
                     + publisher.getId() + lookupStrings[164]
                     + lookupStrings[12] + lookupStrings[3]
                     + publisher.getId() + lookupStrings[164]
                     + lookupStrings[87] + lookupStrings[3]
                     + publisher.getId() + lookupStrings[164]
                     + lookupStrings[23] + lookupStrings[3]
                     + publisher.getId() + "";
               break;
            }
            final String[] firstKeys = {lookupStrings[40],lookupStrings[42],lookupStrings[157],lookupStrings[162],lookupStrings[110],lookupStrings[19],lookupStrings[12],lookupStrings[87],lookupStrings[23]};
            firstActive = true;
            firstValue = describeLookup(descriptorBox, firstKeys);
            final String[] secondKeys = {lookupStrings[138],lookupStrings[130],lookupStrings[142],lookupStrings[129],lookupStrings[150],lookupStrings[62],lookupStrings[76],lookupStrings[68],lookupStrings[136],lookupStrings[31],lookupStrings[59]};
            secondActive = true;
            secondValue = describeLookup(descriptorBox, secondKeys);
            final String[] thirdKeys = {lookupStrings[115],lookupStrings[40],lookupStrings[167],lookupStrings[124],lookupStrings[155],lookupStrings[38],lookupStrings[76],lookupStrings[63],lookupStrings[23],lookupStrings[26],lookupStrings[119],lookupStrings[103],lookupStrings[52],lookupStrings[78],lookupStrings[147],lookupStrings[88],lookupStrings[156],lookupStrings[97],lookupStrings[57],lookupStrings[160],lookupStrings[93]};
            thirdActive = true;
            thirdValue = describeLookup(descriptorBox, thirdKeys);
            return null;
         }
         case 42: {
            // a prefix selects the database, otherwise the current type does
            if (bValue.startsWith(resources.getString(lookupStrings[47]))) {
               firstActive = true;
               bValue = bValue.substring(resources.getString(lookupStrings[47]).length());
            } else if (bValue.startsWith(resources.getString(lookupStrings[108]))) {
               secondActive = true;
               bValue = bValue.substring(resources.getString(lookupStrings[108]).length());
            } else if (bValue.startsWith(resources.getString(lookupStrings[98]))) {
               thirdActive = true;
               bValue = bValue.substring(resources.getString(lookupStrings[98]).length());
            } else {
               final int type = AppContext.getDatabase().getDbType();
               if (type == 1) {
                  firstActive = true;
               } else if (type == 24) {
                  secondActive = true;
               } else if (type == 21) {
                  thirdActive = true;
               }
            }
            sValue = describeTexts(bValue, new String[] {lookupStrings[125]});
            break;
         }
         case 46: {
            // a prefix restricts the search to one database
            if (bValue.startsWith(resources.getString(lookupStrings[33]))) {
               firstActive = true;
               bValue = bValue.substring(resources.getString(lookupStrings[33]).length());
            } else if (bValue.startsWith(resources.getString(lookupStrings[11]))) {
               secondActive = true;
               bValue = bValue.substring(resources.getString(lookupStrings[11]).length());
            } else if (bValue.startsWith(resources.getString(lookupStrings[89]))) {
               thirdActive = true;
               bValue = bValue.substring(resources.getString(lookupStrings[89]).length());
            } else {
               final String quoted = TextConversion.normalize(BaseDatabase.escapeSql(bValue));
               final String phrase = lookupStrings[135] + quoted + "";
               firstActive = true;
               firstValue = lookupStrings[81] + phrase + lookupStrings[164] + lookupStrings[51] + phrase;
               // each database part is built with its own catalog selected
               final Book catalog = AppContext.getDatabase();
               AppContext.selectLibrary(MainFrame.getPrimaryLibrary());
               String extra = super.describe(bField, bValue, bEntry);
               if (!TextUtils2.isBlankString(extra)) {
                  firstValue = firstValue + lookupStrings[164] + extra;
               }
               firstValue = firstValue + "";
               secondActive = true;
               BaseDatabase.escapeSql(bValue);
               secondValue = lookupStrings[99] + phrase + lookupStrings[164] + lookupStrings[8] + phrase;
               AppContext.selectLibrary(MainFrame.getSecondaryLibrary());
               extra = super.describe(bField, bValue, bEntry);
               if (!TextUtils2.isBlankString(extra)) {
                  secondValue = secondValue + lookupStrings[164] + extra;
               }
               secondValue = secondValue + "";
               thirdActive = true;
               BaseDatabase.escapeSql(bValue);
               thirdValue = lookupStrings[60] + phrase;
               AppContext.selectLibrary(MainFrame.getTertiaryLibrary());
               extra = super.describe(bField, bValue, bEntry);
               if (!TextUtils2.isBlankString(extra)) {
                  thirdValue = thirdValue + lookupStrings[164] + extra;
               }
               thirdValue = thirdValue + "";
               AppContext.selectLibrary(catalog);
               return null;
            }
            sValue = describeTexts(bValue, new String[] {lookupStrings[28]});
            break;
         }
         case 48:
            firstActive = true;
            firstValue = lookupStrings[154]
                  + describeLookup(keywordBox, new String[] { lookupStrings[127]}) + "";
            secondActive = true;
            secondValue = firstValue;
            thirdActive = true;
            thirdValue = firstValue;
            return null;
         case 50: {
            final ListItem collection = ((DirtyTracker)AppContext
                  .getDatabase().getColumnByIndex(24)).find(
                  bValue);
            String cStr = lookupStrings[17];
            if (collection != null) {
               cStr = Book.formatLong(collection.getId());
            }
            firstActive = true;
            firstValue = lookupStrings[112] + describeTexts(cStr, new String[] { lookupStrings[14]})
                  + "";
            secondActive = true;
            secondValue = firstValue;
            thirdActive = true;
            thirdValue = firstValue;
            return null;
         }
         case 51: {
            if (bEntry == null) {
               final ListItem element = AppContext.getDatabase().getTagCache().findItem(bValue);
               sValue = lookupStrings[18] + element.getId()
                     + lookupStrings[109] + lookupStrings[21]
                     + lookupStrings[22] + element.getId() + lookupStrings[164]
                     + lookupStrings[94] + lookupStrings[3]
                     + element.getId() + lookupStrings[164]
                     + lookupStrings[49] + lookupStrings[3]
                     + element.getId() + lookupStrings[164]
                     + lookupStrings[143] + lookupStrings[3]
                     + element.getId() + lookupStrings[164]
                     + lookupStrings[158] + lookupStrings[3]
                     + element.getId() + "";
               break;
            }
            final String[] firstKeys = {lookupStrings[0],lookupStrings[42],lookupStrings[157],lookupStrings[162],lookupStrings[110],lookupStrings[19]};
            firstActive = true;
            firstValue = describeLookup(choiceBox, firstKeys);
            final String[] secondKeys = { lookupStrings[113], lookupStrings[84], lookupStrings[118], lookupStrings[100], lookupStrings[53], lookupStrings[45], lookupStrings[116]};
            secondActive = true;
            secondValue = describeLookup(choiceBox, secondKeys);
            final String[] thirdKeys = { lookupStrings[10]};
            thirdActive = true;
            thirdValue = describeLookup(choiceBox, thirdKeys);
            return null;
         }
         case 52: {
            final String quoted = BaseDatabase.escapeSql(bValue);
            if (BaseDatabase.hasMarker(quoted)) {
               firstActive = true;
               firstValue = lookupStrings[145] + quoted;
               if (quoted.equals("")) {
                  firstValue += lookupStrings[73];
               } else {
                  firstValue += lookupStrings[82] + lookupStrings[74]
                        + lookupStrings[120] + quoted + lookupStrings[102]
                        + lookupStrings[106] + lookupStrings[35] + quoted
                        + lookupStrings[73];
               }
               secondActive = true;
               secondValue = lookupStrings[1] + quoted;
               if (quoted.equals("")) {
                  secondValue += lookupStrings[73];
               } else {
                  secondValue += lookupStrings[102] + lookupStrings[15]
                        + lookupStrings[35] + quoted + lookupStrings[73];
               }
               thirdActive = true;
               thirdValue = lookupStrings[1] + quoted;
               if (quoted.equals("")) {
                  thirdValue += lookupStrings[73];
               } else {
                  thirdValue += lookupStrings[102] + lookupStrings[39]
                        + lookupStrings[35] + quoted + lookupStrings[102]
                        + lookupStrings[77] + lookupStrings[35] + quoted
                        + lookupStrings[73];
               }
               return null;
            }
            firstActive = true;
            firstValue = describeTexts(bValue, new String[] { lookupStrings[75], lookupStrings[39]});
            secondActive = true;
            secondValue = describeTexts(bValue, new String[] { lookupStrings[50], lookupStrings[77]});
            thirdActive = true;
            thirdValue = describeTexts(bValue, new String[] { lookupStrings[50], lookupStrings[39], lookupStrings[77]});
            return null;
         }
         case 90:
            firstActive = true;
            firstValue = describeTexts(bValue,new String[] {lookupStrings[131]});
            secondActive = true;
            secondValue = firstValue;
            thirdActive = true;
            thirdValue = firstValue;
            return null;
         default:
            AppLogger.mainLogger.debug(lookupStrings[95] + bField);
            break;
      }
      AppLogger.mainLogger.debug(lookupStrings[144] + sValue);
      return sValue;
   }
   /*
    * Assign the lookup strings of
    * the activeComponent components
    */
   @Override
   public void applyLabels() {
      applyLabel(textEntry,lookupStrings[104]);
      applyLabel(choiceBox,lookupStrings[80]);
      applyLabel(codeEntry,lookupStrings[80]);
      updateComponent(this.textEntry);
      updateComponent(this.choiceBox);
      updateComponent(this.codeEntry);
      super.applyLabels();
   }
   /*
    * Handle the triggered action events
    * @param ActionEvent
    */
   @Override
   public void actionPerformed(final ActionEvent e) {
      final Component source = (Component)e.getSource();
      if (source == selector) {
         // get the selected index
         final int index = selector.getSelectedIndex();
         if (index != -1) {
            final String idString = (String)keys.elementAt(index);
            try {
               setActiveField(Integer.parseInt(idString));
            } catch(final Exception ex) {
               AppLogger.mainLogger.debug(ex,ex);
            }
         }
         return;
      }
      if (source instanceof ValidatedComboBox) {
         if (e.getActionCommand().equals(lookupStrings[41])) {
            if (!saveButton.isEnabled()) {
               return;
            }
            save();
            return;
         }
         if (e.getActionCommand().equals(lookupStrings[123])) {
            save();
            return;
         }
         super.actionPerformed(e);
         return;
      }
      if (source == activeComponent || source == saveButton) {
         if (activeComponent == textEntry) {
            final String oldText = textEntry.getText();
            final String newText = TextConversion.convert(owner, oldText);
            String iso3Code = null;
            if (newText != null) {
               textEntry.setText(newText);
               iso3Code = TextConversion.languageCode(newText);
            }
            if (iso3Code == null && !TextConversion.isNeutral(newText)) {
               if (!resources.isSet(lookupStrings[148])) {
                  if (ConfirmDialog.confirm(owner,resources.getString(lookupStrings[69]),resources.getString(lookupStrings[152]))) {
                     textEntry.selectAll();
                  }
               }
            }
            if (iso3Code != null) {
               textEntry.setText(TextConversion.languageName(iso3Code));
            }
            refreshState();
         }
         if (saveButton.isEnabled()) {
            save();
            return;
         }
         if (source != settingsButton) {
            return;
         }
         owner.showBookPanel(-1, false);
         return;
      }
      if (source == settingsButton) {
         owner.showBookPanel(-1, false);
         return;
      }
      super.actionPerformed(e);
   }
   /*
    * Extend updateValue to transmit multiple values
    */
   @Override
   public void save() {
      final int count = this.listeners.size();
      final Snapshot snap = new Snapshot(this);
      final String value = getValueText();
      if (TextUtils2.isBlankString(value)) {
         snap.setMulti(true);
         snap.setFirstValue(firstValue);
         snap.setSecondValue(secondValue);
         snap.setThirdValue(thirdValue);
      } else {
         snap.setValue(value);
      }
      snap.setFirstActive(firstActive);
      snap.setSecondActive(secondActive);
      snap.setThirdActive(thirdActive);
      for (int i = 0; i < count; i++) {
         ((SelectionListener)listeners.elementAt(i)).onSelect(snap);
      }
   }
   /*
    * Register change event response method
    * @param DocumentEvent
    */
   @Override
   public void changedUpdate(final DocumentEvent e) {
      if (activeComponent instanceof ClipboardTextField) {
         this.updateSearchButton((ClipboardTextField)activeComponent);
      }
   }
   /*
    * Register change event response method
    * @param DocumentEvent
    */
   @Override
   public void insertUpdate(final DocumentEvent e) {
      if (activeComponent instanceof ClipboardTextField) {
         this.updateSearchButton((ClipboardTextField)activeComponent);
      }
   }
   /*
    * Register change event response method
    * @param DocumentEvent
    */
   @Override
   public void removeUpdate(final DocumentEvent e) {
      if (activeComponent instanceof ClipboardTextField) {
         this.updateSearchButton((ClipboardTextField)activeComponent);
      }
   }
   /*
    * Respond to text edits by enabling the search button
    * if the text is not empty.
    * @param field
    */
   private void updateSearchButton(final ClipboardTextField field) {
      if (this.currentKey == 51 || this.currentKey == 52 || this.currentKey == 41 || this.currentKey == 39 || this.currentKey == 46) {
         if (!field.isEnabled()) {
            return;
         }
         final String text = field.getText();
         boolean enabled = true;
         if (TextUtils2.isBlankString(text)) {
            enabled = false;
         }
         saveButton.setEnabled(enabled);
         return;
      }
      saveButton.setEnabled(true);
   }
   /*
    * Update ui based on the current settings
    */
   @Override
   public void refreshEditable() {
      super.refreshEditable();
   }
}
