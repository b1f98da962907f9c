package com.cynedor.h.browse;

import com.cynedor.controls.CodeChooser;
import com.cynedor.controls.CodeItem;
import com.cynedor.dialog.EditableCombo;
import com.cynedor.controls.Quoting;
import com.cynedor.gui.AppContext;
import com.cynedor.gui.Catalog;
import com.cynedor.ui2.CollectionItem;
import com.cynedor.ui2.DirtyTracker;
import com.cynedor.gui.LookupComboBox;
import com.cynedor.gui.SearchFieldPanel;
import com.cynedor.gui.SelectionListener;
import com.cynedor.ui2.Snapshot;
import com.cynedor.gui.primary.PrimaryDatabase;
import com.cynedor.gui.secondary.SecondaryDatabase;
import com.cynedor.gui.tertiary.TertiaryDatabase;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Strings;
import com.cynedor.util.TextConversion;
import com.cynedor.ui2.ConfirmDialog;
import com.cynedor.widgets.InputField;
import com.cynedor.widgets.SelectionBox;
import com.cynedor.widgets.ValueField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CriteriaField extends SearchFieldPanel implements ActionListener, DocumentListener {
   private boolean firstActive;
   private boolean secondActive;
   private boolean thirdActive;
   private String firstValue;
   private String secondValue;
   private String thirdValue;
   private InputField textEntry;
   private InputField codeEntry;
   private LookupComboBox choiceBox;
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
      super(context, id);
      buildUi();
   }
   /*
    * Build the ui
    */
   private void buildUi() {
      final PrimaryDatabase bookStore = (PrimaryDatabase) AppContext.getDatabase();
      this.searchButton.setVerticalAlignment(SwingConstants.BOTTOM);
      this.searchButton.setVerticalTextPosition(SwingConstants.CENTER);
      this.searchButton.setHorizontalAlignment(SwingConstants.CENTER);
      this.searchButton.setHorizontalTextPosition(SwingConstants.RIGHT);
      fieldLabel.setText(null);
      //--------------------------------------------------------------
      // text input field
      //--------------------------------------------------------------
      textEntry = new InputField(20);
      this.attach(textEntry);
      textEntry.addActionListener(this);
      textEntry.setAutoSelect(true);
      textEntry.getDocument().addDocumentListener(this);
      this.textEntry.setResource(lookupStrings[80], lookupStrings[64]);
      //--------------------------------------------------------------
      // editable combo box input field
      // --------------------------------------------------------------
      choiceBox = new LookupComboBox(owner, bookStore.getChoices(), 1);
      this.attach(choiceBox);
      choiceBox.addActionListener(this);
      choiceBox.setEditable(true);
      choiceBox.setResource(lookupStrings[80], lookupStrings[65]);
      choiceBox.setCaseSensitive(caseSensitive);
      choiceBox.setSelectedIndex(-1);
      //--------------------------------------------------------------
      // code entry field
      //--------------------------------------------------------------
      codeEntry = new InputField(20);
      this.attach(codeEntry);
      codeEntry.addActionListener(this);
      codeEntry.setAutoSelect(true);
      codeEntry.getDocument().addDocumentListener(this);
      codeEntry.setResource(lookupStrings[80], lookupStrings[65]);
      selectField(51);
   }
   /*
    * SetEnabled - override to disable input fields
    * @param enabled
    */
   @Override
   public void setEnabled(final boolean enabled) {
      this.fieldChooser.setEnabled(enabled);
      this.entry.setEnabled(enabled);
      this.searchButton.setEnabled(enabled);
   }
   /*
    * Specify field by switching to the entry
    * which matches fieldId.
    * @param field to select
    */
   @Override
   public void selectField(final int fieldId) {
      final int fieldIndex = this.fieldIds.indexOf("" + fieldId);
      if (fieldIndex == -1) {
         return;
      }
      if (currentField == fieldId) {
         if (this.entry != null) this.attach(this.entry);
         return;
      }
      currentField = fieldId;
      switch (currentField) {
         //---------------------------------------------------------
         // text entry field
         //---------------------------------------------------------
         case 0:
            this.textEntry.selectAll();
            focusEntry = this.textEntry;
            updateSearchButton(this.textEntry);
            this.fieldChooser.setSelectedIndex(fieldIndex);
            this.entryStyle = textStyle;
            break;
         //---------------------------------------------------------
         // choice entry field
         //---------------------------------------------------------
         case 51:
            focusEntry = this.choiceBox;
            this.searchButton.setEnabled(true);
            // set matching selection item
            this.fieldChooser.setSelectedIndex(fieldIndex);
            this.entryStyle = choiceStyle;
            break;
         //---------------------------------------------------------
         // code entry field
         //---------------------------------------------------------
         case 52:
            this.codeEntry.selectAll();
            focusEntry = this.codeEntry;
            updateSearchButton(this.codeEntry);
            // set matching selection item
            this.fieldChooser.setSelectedIndex(fieldIndex);
            this.entryStyle = codeStyle;
            break;
         //---------------------------------------------------------
         // wide entry field
         //---------------------------------------------------------
         case 39:
            this.wideField.selectAll();
            focusEntry = this.wideField;
            updateSearchButton(this.wideField);
            // set matching selection item
            this.fieldChooser.setSelectedIndex(fieldIndex);
            this.entryStyle = wideStyle;
            break;
         //---------------------------------------------------------
         // narrow entry field
         //---------------------------------------------------------
         case 46:
            this.narrowField.selectAll();
            focusEntry = this.narrowField;
            updateSearchButton(this.narrowField);
            // set matching selection item
            this.fieldChooser.setSelectedIndex(fieldIndex);
            this.entryStyle = narrowStyle;
            break;
         default:
            break;
      }
      super.selectField(currentField);
      this.attach(focusEntry);
   }
   /*
    * Get the text value
    * @return text
    */
   @Override
   public String getEntryText() {
      String text = null;
      if (entry == this.textEntry) {
         text = TextConversion.normalize(((InputField)entry).getText().trim());
         ((InputField)entry).selectAll();
      } else if (entry instanceof InputField) {
         text = ((InputField)entry).getText().trim();
         ((InputField)entry).selectAll();
      } else if (entry instanceof EditableCombo) {
         final EditableCombo ebox = (EditableCombo)entry;
         if (ebox.isItemSelected()) {
            text = ((CodeItem)ebox.getSelectedItem()).getName();
         } else {
            text = ebox.getEditorField().getText().trim();
         }
      } else if (entry instanceof SelectionBox) {
         final Object item = ((SelectionBox)entry).getSelectedItem();
         if (item instanceof CodeItem) {
            text = ((CodeItem)item).getName();
         } else {
            text = (String)item;
         }
      } else if (entry instanceof ValueField) {
         text = ((ValueField)entry).getValue();
      }
      return text;
   }
   /*
    * set the text value
    * @param text value
    */
   @Override
   public void setEntryText(final String text) {
      if (entry == this.textEntry) {
         this.textEntry.setText(text);
         return;
      }
      if (entry instanceof InputField) {
         ((InputField)entry).setText(text);
         return;
      }
      if (entry instanceof EditableCombo) {
         ((EditableCombo)entry).setSelectedName(text);
         return;
      }
      if (entry instanceof SelectionBox) {
         ((SelectionBox)entry).setSelectedItem(text);
      }
   }
   /*
    * set the selected index
    * @param index
    */
   @Override
   public void setEntryIndex(final int index) {
      if (entry instanceof EditableCombo) {
         ((EditableCombo)entry).setSelectedIndex(index);
         return;
      }
      if (entry instanceof CodeChooser) {
         ((CodeChooser)entry).setSelectedIndex(index);
      }
   }
   /*
    * Get field name
    * @param fieldId
    * @return field name
    */
   @Override
   public String getFieldName(final int fieldId) {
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
      if (entry instanceof InputField) {
         sValue = buildSearchString(currentField,((InputField)entry).getText(),null);
      } else if (entry instanceof EditableCombo) {
         sValue = buildSearchString(currentField,null,((EditableCombo)entry));
      } else if (entry instanceof SelectionBox) {
         sValue = buildSearchString(currentField,((SelectionBox)entry).getSelectedItem().toString(),null);
      } else if (entry instanceof ValueField) {
         sValue = buildSearchString(currentField,null,null);
      }
      if (Strings.isEmpty(sValue)) {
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
   public String getSearchString() {
      if (entry instanceof InputField) {
         return buildSearchString(currentField,((InputField)entry).getText(),null);
      } else if (entry instanceof EditableCombo) {
         return buildSearchString(currentField,null,((EditableCombo)entry));
      } else if (entry instanceof CodeChooser) {
         return buildChooserSearchString(currentField,null,((CodeChooser)entry));
      } else if (entry instanceof SelectionBox) {
         return buildSearchString(currentField,((SelectionBox)entry).getSelectedItem().toString(),null);
      } else if (entry instanceof ValueField) {
         return buildSearchString(currentField,null,null);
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
   public String toSearchString(final int bField,final String bValue) {
      return buildSearchString(bField,bValue,null);
   }
   /*
    * Convert a browse field and value
    * into search expression string. Fields that
    * search each database differently fill the
    * three criteria values and return null.
    * @param bField field id to convert
    * @param bValue value that goes with field
    * @param bEntry entry the value comes from, or null
    * @return search string
    */
   protected String buildSearchString(final int bField,String bValue,final EditableCombo bEntry) {
      String  sValue = "";
      // set return criteria values
      firstActive = false;
      secondActive = false;
      thirdActive = false;
      switch(bField) {
         case 0: {
            final String firstQuery = TextConversion.normalize(PrimaryDatabase.toQuery(bValue));
            firstActive = true;
            firstValue = buildContains(firstQuery, lookupStrings[30]);
            final String secondQuery = SecondaryDatabase.toQuery(bValue);
            secondActive = true;
            secondValue = buildContains(secondQuery, lookupStrings[13]);
            final String thirdQuery = TertiaryDatabase.toQuery(bValue);
            thirdActive = true;
            thirdValue = buildContains(thirdQuery, lookupStrings[105]);
            return null;
         }
         case 1: {
            if (bEntry == null) {
               final CodeItem item = AppContext.getDatabase().getCodeTable(11).lookup(bValue);
               sValue = lookupStrings[139] + item.getCode() + "";
               break;
            }
            if (formatBox.isItemSelected()) {
               final int kind = ((CodeItem)formatBox.getItemAt(formatBox.getSelectedIndex())).getKind();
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
            sValue = buildSelection(formatBox,new String[] {lookupStrings[67]});
            break;
         }
         case 6: {
            final String date = Catalog.parse(bValue);
            final String range;
            if (Catalog.isValid(date)) {
               range = lookupStrings[24] + date + lookupStrings[9];
            } else {
               // pass through search text
               range = buildValueQuery(bValue,new String[] {lookupStrings[141]});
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
               final CodeItem item = AppContext.getDatabase().getCodeTable(14).lookup(bValue);
               sValue = lookupStrings[32] + item.getCode() + "";
               break;
            }
            if (originBox.isItemSelected()) {
               final int kind = ((CodeItem)originBox.getItemAt(originBox.getSelectedIndex())).getKind();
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
            sValue = buildSelection(originBox,new String[] {lookupStrings[54]});
            break;
         }
         case 8: {
            if (bEntry == null) {
               final CodeItem item = AppContext.getDatabase().getCodeTable(15).lookup(bValue);
               sValue = lookupStrings[25] + item.getCode() + "";
               break;
            }
            if (placeBox.isItemSelected()) {
               final int kind = ((CodeItem)placeBox.getItemAt(placeBox.getSelectedIndex())).getKind();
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
            sValue = buildSelection(placeBox,new String[] {lookupStrings[5]});
            break;
         }
         case 12: {
            if (bEntry == null) {
               final CodeItem item = AppContext.getDatabase().getTable(18).lookup(bValue);
               sValue = lookupStrings[56] + item.getCode() + lookupStrings[164]
                     + lookupStrings[149] + lookupStrings[3] + item.getCode()
                     + lookupStrings[164] + lookupStrings[48]
                     + lookupStrings[3] + item.getCode() + "";
               break;
            }
            if (groupBox.isItemSelected()) {
               final int kind = ((CodeItem)groupBox.getItemAt(groupBox.getSelectedIndex())).getKind();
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
            sValue = buildSelection(groupBox,new String[] {lookupStrings[71],lookupStrings[72],lookupStrings[29]});
            break;
         }
         case 13: {
            if (bEntry == null) {
               final CodeItem item = AppContext.getDatabase().getCodeTable(19).lookup(bValue);
               sValue = lookupStrings[117] + item.getCode() + "";
               break;
            }
            if (statusBox.isItemSelected()) {
               final int kind = ((CodeItem)statusBox.getItemAt(statusBox.getSelectedIndex())).getKind();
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
            sValue = buildSelection(statusBox,new String[] {lookupStrings[85]});
            break;
         }
         case 14: {
            final String match = buildMatch(bValue, lookupStrings[7]);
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
            if (AppContext.getDatabase().getCodeTable(23).lookup(bValue) != null) {
               match = buildSelection(rangeBox,new String[] {lookupStrings[66]});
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
                  firstValue = lookupStrings[163] + Quoting.quote(today) + "";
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
            final String searchId = super.buildSearchString(bField, bValue, bEntry);
            final String quoted = PrimaryDatabase.toQuery(bValue);
            final String phrase = lookupStrings[55] + quoted + lookupStrings[165];
            firstActive = true;
            firstValue = lookupStrings[153] + phrase
                  + lookupStrings[164] + lookupStrings[39]
                  + phrase + lookupStrings[164] + lookupStrings[161]
                  + phrase + lookupStrings[164] + lookupStrings[43]
                  + phrase + lookupStrings[164] + lookupStrings[166]
                  + phrase + lookupStrings[164] + lookupStrings[46]
                  + phrase;
            String choice = buildChoiceQuery(choiceBox, quoted,
                  new String[] { lookupStrings[40], lookupStrings[42], lookupStrings[157],
                        lookupStrings[162], lookupStrings[110], lookupStrings[19], lookupStrings[90],
                        lookupStrings[96], lookupStrings[34]
                  });
            if (!Strings.isEmpty(choice)) {
               firstValue = firstValue + lookupStrings[164] + choice;
            }
            if (!Strings.isEmpty(searchId)) {
               firstValue = firstValue + lookupStrings[164] + searchId;
            }
            firstValue = firstValue + "";
            secondActive = true;
            final String secondQuery = SecondaryDatabase.toQuery(bValue);
            secondValue = lookupStrings[140]
                  + phrase + lookupStrings[164] + lookupStrings[83]
                  + phrase + lookupStrings[164] + lookupStrings[77]
                  + phrase + lookupStrings[164] + lookupStrings[121]
                  + phrase + lookupStrings[164] + lookupStrings[58]
                  + phrase + lookupStrings[164] + lookupStrings[159]
                  + phrase;
            choice = buildChoiceQuery(choiceBox, secondQuery,
                  new String[] { lookupStrings[138], lookupStrings[130], lookupStrings[142],
                        lookupStrings[129], lookupStrings[150], lookupStrings[62], lookupStrings[151],
                        lookupStrings[16], lookupStrings[111], lookupStrings[44], lookupStrings[59]
                  });
            if (!Strings.isEmpty(choice)) {
               secondValue = secondValue + lookupStrings[164]
                     + choice;
            }
            if (!Strings.isEmpty(searchId)) {
               secondValue = secondValue + lookupStrings[164]
                     + searchId;
            }
            secondValue = secondValue + "";
            thirdActive = true;
            final String thirdQuery = TertiaryDatabase.toQuery(bValue);
            thirdValue = lookupStrings[140]
                  + phrase + lookupStrings[164] + lookupStrings[39]
                  + phrase + lookupStrings[164] + lookupStrings[36]
                  + phrase + lookupStrings[164] + lookupStrings[128]
                  + phrase + lookupStrings[164] + lookupStrings[92]
                  + phrase + lookupStrings[164] + lookupStrings[77]
                  + phrase + lookupStrings[164] + lookupStrings[6]
                  + phrase;
            choice = buildChoiceQuery(choiceBox, thirdQuery,
                  new String[] { lookupStrings[146], lookupStrings[134], lookupStrings[27],
                        lookupStrings[133], lookupStrings[2], lookupStrings[70], lookupStrings[86],
                        lookupStrings[37], lookupStrings[79], lookupStrings[107], lookupStrings[101],
                        lookupStrings[61], lookupStrings[167], lookupStrings[126], lookupStrings[137],
                        lookupStrings[4], lookupStrings[23], lookupStrings[76], lookupStrings[40]
                  });
            if (!Strings.isEmpty(choice)) {
               thirdValue = thirdValue + lookupStrings[164]
                     + choice;
            }
            if (!Strings.isEmpty(searchId)) {
               thirdValue = thirdValue + lookupStrings[164]
                     + searchId;
            }
            thirdValue = thirdValue + "";
            return null;
         }
         case 41: {
            if (bEntry == null) {
               final CodeItem publisher = AppContext.getDatabase().getChoices().lookup(bValue);
               sValue = lookupStrings[114] + publisher.getCode()
                     + lookupStrings[164] + lookupStrings[42]
                     + lookupStrings[3] + publisher.getCode() + lookupStrings[164]
                     + lookupStrings[157] + lookupStrings[3]
                     + publisher.getCode() + lookupStrings[164]
                     + lookupStrings[162] + lookupStrings[3]
                     + publisher.getCode() + lookupStrings[164]
                     + lookupStrings[110] + lookupStrings[3]
                     + publisher.getCode() + lookupStrings[164]
                     + lookupStrings[19] + lookupStrings[3]
                     + publisher.getCode() + lookupStrings[164]
                     + lookupStrings[12] + lookupStrings[3]
                     + publisher.getCode() + lookupStrings[164]
                     + lookupStrings[87] + lookupStrings[3]
                     + publisher.getCode() + lookupStrings[164]
                     + lookupStrings[23] + lookupStrings[3]
                     + publisher.getCode() + "";
               break;
            }
            final FieldDescriptor descriptor = (FieldDescriptor)descriptorBox.getDescriptor();
            final String[] firstKeys = {lookupStrings[40],lookupStrings[42],lookupStrings[157],lookupStrings[162],lookupStrings[110],lookupStrings[19],lookupStrings[12],lookupStrings[87],lookupStrings[23]};
            descriptor.setTarget(1);
            firstActive = true;
            firstValue = buildSelection(descriptorBox, firstKeys);
            final String[] secondKeys = {lookupStrings[138],lookupStrings[130],lookupStrings[142],lookupStrings[129],lookupStrings[150],lookupStrings[62],lookupStrings[76],lookupStrings[68],lookupStrings[136],lookupStrings[31],lookupStrings[59]};
            descriptor.setTarget(2);
            secondActive = true;
            secondValue = buildSelection(descriptorBox, secondKeys);
            final String[] thirdKeys = {lookupStrings[115],lookupStrings[40],lookupStrings[167],lookupStrings[124],lookupStrings[155],lookupStrings[38],lookupStrings[76],lookupStrings[63],lookupStrings[23],lookupStrings[26],lookupStrings[119],lookupStrings[103],lookupStrings[52],lookupStrings[78],lookupStrings[147],lookupStrings[88],lookupStrings[156],lookupStrings[97],lookupStrings[57],lookupStrings[160],lookupStrings[93]};
            descriptor.setTarget(3);
            thirdActive = true;
            thirdValue = buildSelection(descriptorBox, thirdKeys);
            return null;
         }
         case 42: {
            // a prefix selects the database, otherwise the current type does
            if (bValue.startsWith(resources.getString(lookupStrings[47]))) {
               firstActive = true;
               bValue = bValue.substring(resources.getString(lookupStrings[33]).length());
            } else if (bValue.startsWith(resources.getString(lookupStrings[108]))) {
               secondActive = true;
               bValue = bValue.substring(resources.getString(lookupStrings[11]).length());
            } else if (bValue.startsWith(resources.getString(lookupStrings[98]))) {
               thirdActive = true;
               bValue = bValue.substring(resources.getString(lookupStrings[89]).length());
            } else {
               final int type = AppContext.getSession().getCurrentType();
               if (type == 1) {
                  firstActive = true;
               } else if (type == 24) {
                  secondActive = true;
               } else if (type == 21) {
                  thirdActive = true;
               }
            }
            sValue = buildMatchAll(bValue, new String[] {lookupStrings[125]});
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
               final String quoted = TextConversion.normalize(PrimaryDatabase.toQuery(bValue));
               final String phrase = lookupStrings[135] + quoted + "";
               firstActive = true;
               firstValue = lookupStrings[81] + phrase + lookupStrings[164] + lookupStrings[51] + phrase;
               // each database part is built with its own catalog selected
               final Catalog catalog = BrowseWindow.getCatalog();
               BrowseWindow.setCatalog(BrowseWindow.getPrimaryCatalog());
               String extra = super.buildSearchString(bField, bValue, bEntry);
               if (!Strings.isEmpty(extra)) {
                  firstValue = firstValue + lookupStrings[164] + extra;
               }
               firstValue = firstValue + "";
               secondActive = true;
               SecondaryDatabase.toQuery(bValue);
               secondValue = lookupStrings[99] + phrase + lookupStrings[164] + lookupStrings[8] + phrase;
               BrowseWindow.setCatalog(BrowseWindow.getSecondaryCatalog());
               extra = super.buildSearchString(bField, bValue, bEntry);
               if (!Strings.isEmpty(extra)) {
                  secondValue = secondValue + lookupStrings[164] + extra;
               }
               secondValue = secondValue + "";
               thirdActive = true;
               TertiaryDatabase.toQuery(bValue);
               thirdValue = lookupStrings[60] + phrase;
               BrowseWindow.setCatalog(BrowseWindow.getTertiaryCatalog());
               extra = super.buildSearchString(bField, bValue, bEntry);
               if (!Strings.isEmpty(extra)) {
                  thirdValue = thirdValue + lookupStrings[164] + extra;
               }
               thirdValue = thirdValue + "";
               BrowseWindow.setCatalog(catalog);
               return null;
            }
            sValue = buildMatchAll(bValue, new String[] {lookupStrings[28]});
            break;
         }
         case 48:
            firstActive = true;
            firstValue = lookupStrings[154]
                  + buildSelection(keywordBox, new String[] { lookupStrings[127]}) + "";
            secondActive = true;
            secondValue = firstValue;
            thirdActive = true;
            thirdValue = firstValue;
            return null;
         case 50: {
            final CollectionItem collection = ((DirtyTracker)AppContext
                  .getSession().getManager(24)).find(
                  bValue);
            String cStr = lookupStrings[17];
            if (collection != null) {
               cStr = Catalog.format(Long.valueOf(collection.getId()));
            }
            firstActive = true;
            firstValue = lookupStrings[112] + buildMatchAll(cStr, new String[] { lookupStrings[14]})
                  + "";
            secondActive = true;
            secondValue = firstValue;
            thirdActive = true;
            thirdValue = firstValue;
            return null;
         }
         case 51: {
            if (bEntry == null) {
               final CodeItem element = AppContext.getDatabase().getChoices().lookup(bValue);
               sValue = lookupStrings[18] + element.getCode()
                     + lookupStrings[109] + lookupStrings[21]
                     + lookupStrings[22] + element.getCode() + lookupStrings[164]
                     + lookupStrings[94] + lookupStrings[3]
                     + element.getCode() + lookupStrings[164]
                     + lookupStrings[49] + lookupStrings[3]
                     + element.getCode() + lookupStrings[164]
                     + lookupStrings[143] + lookupStrings[3]
                     + element.getCode() + lookupStrings[164]
                     + lookupStrings[158] + lookupStrings[3]
                     + element.getCode() + "";
               break;
            }
            final FieldDescriptor descriptor = (FieldDescriptor)descriptorBox.getDescriptor();
            final String[] firstKeys = {lookupStrings[0],lookupStrings[42],lookupStrings[157],lookupStrings[162],lookupStrings[110],lookupStrings[19]};
            descriptor.setTarget(1);
            firstActive = true;
            firstValue = buildSelection(choiceBox, firstKeys);
            final String[] secondKeys = { lookupStrings[113], lookupStrings[84], lookupStrings[118], lookupStrings[100], lookupStrings[53], lookupStrings[45], lookupStrings[116]};
            descriptor.setTarget(2);
            secondActive = true;
            secondValue = buildSelection(choiceBox, secondKeys);
            final String[] thirdKeys = { lookupStrings[10]};
            descriptor.setTarget(3);
            thirdActive = true;
            thirdValue = buildSelection(choiceBox, thirdKeys);
            return null;
         }
         case 52: {
            final String quoted = PrimaryDatabase.toQuery(bValue);
            if (PrimaryDatabase.isPhrase(quoted)) {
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
            firstValue = buildContainsAll(bValue, new String[] { lookupStrings[75], lookupStrings[39]});
            secondActive = true;
            secondValue = buildContainsAll(bValue, new String[] { lookupStrings[50], lookupStrings[77]});
            thirdActive = true;
            thirdValue = buildContainsAll(bValue, new String[] { lookupStrings[50], lookupStrings[39], lookupStrings[77]});
            return null;
         }
         case 90:
            firstActive = true;
            firstValue = buildMatchAll(bValue,new String[] {lookupStrings[131]});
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
    * the entry components
    */
   @Override
   public void initLookupStrings() {
      setResourceKey(textEntry,lookupStrings[104]);
      setResourceKey(choiceBox,lookupStrings[80]);
      setResourceKey(codeEntry,lookupStrings[80]);
      localize(this.textEntry);
      localize(this.choiceBox);
      localize(this.codeEntry);
      super.initLookupStrings();
   }
   /*
    * Handle the triggered action events
    * @param ActionEvent
    */
   @Override
   public void actionPerformed(final ActionEvent e) {
      final Component source = (Component)e.getSource();
      if (source == fieldChooser) {
         // get the selected index
         final int index = fieldChooser.getSelectedIndex();
         if (index != -1) {
            final String idString = (String)fieldIds.elementAt(index);
            try {
               selectField(Integer.parseInt(idString));
            } catch(final Exception ex) {
               AppLogger.mainLogger.debug(ex,ex);
            }
         }
         return;
      }
      if (source instanceof SelectionBox) {
         if (e.getActionCommand().equals(lookupStrings[41])) {
            if (!searchButton.isEnabled()) {
               return;
            }
            updateValue();
            return;
         }
         if (e.getActionCommand().equals(lookupStrings[123])) {
            updateValue();
            return;
         }
         super.actionPerformed(e);
         return;
      }
      if (source == entry || source == searchButton) {
         if (entry == textEntry) {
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
            commitEntry();
         }
         if (searchButton.isEnabled()) {
            updateValue();
            return;
         }
         if (source != browseButton) {
            return;
         }
         ((BrowseWindow)owner).showBrowser();
         return;
      }
      if (source == browseButton) {
         ((BrowseWindow)owner).showBrowser();
         return;
      }
      super.actionPerformed(e);
   }
   /*
    * Extend updateValue to transmit multiple values
    */
   @Override
   protected void updateValue() {
      final int count = this.listeners.size();
      final Snapshot snap = new Snapshot(this);
      final String value = getSearchString();
      if (Strings.isEmpty(value)) {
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
         ((SelectionListener)listeners.elementAt(i)).selectionChanged(snap);
      }
   }
   /*
    * Register change event response method
    * @param DocumentEvent
    */
   @Override
   public void changedUpdate(final DocumentEvent e) {
      if (entry instanceof InputField) {
         this.updateSearchButton((InputField)entry);
      }
   }
   /*
    * Register change event response method
    * @param DocumentEvent
    */
   @Override
   public void insertUpdate(final DocumentEvent e) {
      if (entry instanceof InputField) {
         this.updateSearchButton((InputField)entry);
      }
   }
   /*
    * Register change event response method
    * @param DocumentEvent
    */
   @Override
   public void removeUpdate(final DocumentEvent e) {
      if (entry instanceof InputField) {
         this.updateSearchButton((InputField)entry);
      }
   }
   /*
    * Respond to text edits by enabling the search button
    * if the text is not empty.
    * @param field
    */
   private void updateSearchButton(final InputField field) {
      if (this.currentField == 51 || this.currentField == 52 || this.currentField == 41 || this.currentField == 39 || this.currentField == 46) {
         if (!field.isEnabled()) {
            return;
         }
         final String text = field.getText();
         boolean enabled = true;
         if (Strings.isEmpty(text)) {
            enabled = false;
         }
         searchButton.setEnabled(enabled);
         return;
      }
      searchButton.setEnabled(true);
   }
   /*
    * Update ui based on the current settings
    */
   @Override
   public void refreshSettings() {
      caseSensitive = true;
      if (AppContext.getDatabase().getCaseMode() != 0) {
         caseSensitive = false;
      }
      choiceBox.setCaseSensitive(caseSensitive);
      super.refreshSettings();
   }
}
