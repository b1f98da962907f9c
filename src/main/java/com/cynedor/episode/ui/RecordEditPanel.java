package com.cynedor.episode.ui;

import com.cynedor.dialog.EditableCombo;
import com.cynedor.dialog.ItemComboBox;
import com.cynedor.dialog.ListItem;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.DatePickerField;
import com.cynedor.ui.FormattedSpinner;
import com.cynedor.ui.ValidatedComboBox;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LookupComboBox;
import com.cynedor.util.AppLogger;
import com.cynedor.util.IsbnUtils;
import com.cynedor.util.TextUtils2;
import com.cynedor.util.Settings;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class RecordEditPanel extends FormPanel implements ActionListener,DocumentListener{
  private ClipboardTextField searchField;
  private LookupComboBox sortKeyField;
  private ClipboardTextField titleField;
  private ClipboardTextField subtitleField;
  private LookupComboBox typeCombo;
  private LookupComboBox genreCombo;
  private LookupComboBox formatCombo;
  private LookupComboBox languageCombo;
  private LookupComboBox yearCombo;
  private LookupComboBox ratingCombo;
  private LookupComboBox conditionCombo;
  private ClipboardTextField isbnField;
  private EditableCombo publisherLookup;
  private EditableCombo seriesLookup;
  private EditableCombo authorLookup;
  private EditableCombo printerLookup;
  private EditableCombo binderyLookup;
  private EditableCombo coverLookup;
  private ValidatedComboBox sortOrderCombo;
  private EditableCombo statusLookup;
  private ClipboardTextField summaryField;
  private ValidatedComboBox ratingChoice;
  private DatePickerField dateField;
  private static final String[] labels;

  // Decodes the string table
  static{
    String[] decoded = new String[155];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char segmentLength = '\u0004';
    int offset = -1;
    int key = 10;
    boolean secondPart = false;
    while (true){
      if (data.isEmpty()) break;
      offset++;
      char[] chars = data.substring(offset,offset+segmentLength).toCharArray();
      int pos = 0;
      do{
        int mask;
        switch (pos % 7){
          case 0:
            mask = 110;
            break;
          case 1:
            mask = 32;
            break;
          case 2:
            mask = 52;
            break;
          case 3:
            mask = 123;
            break;
          case 4:
            mask = 17;
            break;
          case 5:
            mask = 92;
            break;
          default:
            mask = 116;
            break;
        }
        chars[pos] = (char)(chars[pos] ^ (key ^ mask));
        pos++;
      } while (pos < chars.length);
      decoded[count++] = new String(chars).intern();
      offset += segmentLength;
      if (offset < dataLength){
        segmentLength = data.charAt(offset);
        continue;
      }
      if (secondPart)
        break;
      data = "";
      dataLength = "".length();
      segmentLength = '\u0004';
      offset = -1;
      key = 70;
      secondPart = true;
    }
    labels = decoded;
  }

  public RecordEditPanel(AppContext app,int view){
    super(app,view);
    initComponents();
  }

  private void initComponents(){
    VideoDatabase database = (VideoDatabase)AppContext.current();
    searchField = new ClipboardTextField(20);
    addField(searchField);
    searchField.addActionListener(this);
    searchField.setEnterAccepts(true);
    searchField.getDocument().addDocumentListener(this);
    searchField.updateTooltip(labels[135],labels[70]);
    sortKeyField = new LookupComboBox(owner,AppContext.getOptions(),10);
    addField(sortKeyField);
    sortKeyField.addActionListener(this);
    sortKeyField.setEditable(true);
    sortKeyField.updateToolTip(labels[135],labels[123]);
    sortKeyField.setEntryEnabled(canEdit);
    sortKeyField.setSelectedIndex(-1);
    titleField = new ClipboardTextField(20);
    addField(titleField);
    titleField.addActionListener(this);
    titleField.setEnterAccepts(true);
    titleField.getDocument().addDocumentListener(this);
    titleField.updateTooltip(labels[135],labels[123]);
    subtitleField = new ClipboardTextField(20);
    addField(subtitleField);
    subtitleField.addActionListener(this);
    subtitleField.setEnterAccepts(true);
    subtitleField.updateTooltip(labels[135],labels[123]);
    typeCombo = new LookupComboBox(owner,AppContext.getOptions(),11);
    addField(typeCombo);
    typeCombo.addActionListener(this);
    typeCombo.setEditable(true);
    typeCombo.updateToolTip(labels[135],labels[123]);
    typeCombo.setEntryEnabled(canEdit);
    typeCombo.setSelectedIndex(-1);
    genreCombo = new LookupComboBox(owner,AppContext.getOptions(),13);
    addField(genreCombo);
    genreCombo.addActionListener(this);
    genreCombo.setEditable(true);
    genreCombo.updateToolTip(labels[135],labels[123]);
    genreCombo.setEntryEnabled(canEdit);
    genreCombo.setSelectedIndex(-1);
    formatCombo = new LookupComboBox(owner,AppContext.getOptions(),15);
    addField(formatCombo);
    formatCombo.addActionListener(this);
    formatCombo.setEditable(true);
    formatCombo.updateToolTip(labels[135],labels[123]);
    formatCombo.setEntryEnabled(canEdit);
    formatCombo.setSelectedIndex(-1);
    languageCombo = new LookupComboBox(owner,AppContext.getOptions(),6);
    languageCombo.addActionListener(this);
    languageCombo.setEditable(true);
    languageCombo.updateToolTip(labels[135],labels[123]);
    languageCombo.setEntryEnabled(canEdit);
    languageCombo.setSelectedIndex(-1);
    yearCombo = new LookupComboBox(owner,AppContext.getOptions(),12);
    addField(yearCombo);
    yearCombo.addActionListener(this);
    yearCombo.setEditable(true);
    yearCombo.updateToolTip(labels[135],labels[123]);
    yearCombo.setEntryEnabled(canEdit);
    yearCombo.setSelectedIndex(-1);
    ratingCombo = new LookupComboBox(owner,AppContext.getOptions(),2);
    addField(ratingCombo);
    ratingCombo.addActionListener(this);
    ratingCombo.setEditable(true);
    ratingCombo.updateToolTip(labels[135],labels[123]);
    ratingCombo.setEntryEnabled(canEdit);
    ratingCombo.setSelectedIndex(-1);
    conditionCombo = new LookupComboBox(owner,AppContext.getOptions(),1);
    addField(conditionCombo);
    conditionCombo.addActionListener(this);
    conditionCombo.setEditable(true);
    conditionCombo.updateToolTip(labels[135],labels[123]);
    conditionCombo.setEntryEnabled(canEdit);
    conditionCombo.setSelectedIndex(-1);
    isbnField = new ClipboardTextField(20);
    addField(isbnField);
    isbnField.addActionListener(this);
    isbnField.setEnterAccepts(true);
    isbnField.getDocument().addDocumentListener(this);
    isbnField.updateTooltip(labels[135],labels[123]);
    publisherLookup = new EditableCombo(AppContext.getOptionList(3));
    addField(publisherLookup);
    publisherLookup.addActionListener(this);
    publisherLookup.setEditable(true);
    publisherLookup.updateToolTip(labels[135],labels[123]);
    publisherLookup.setEntryEnabled(canEdit);
    seriesLookup = new EditableCombo(AppContext.getOptionList(7));
    addField(seriesLookup);
    seriesLookup.addActionListener(this);
    seriesLookup.setEditable(true);
    seriesLookup.updateToolTip(labels[135],labels[123]);
    seriesLookup.setEntryEnabled(canEdit);
    authorLookup = new EditableCombo(AppContext.getOptionList(4));
    addField(authorLookup);
    authorLookup.addActionListener(this);
    authorLookup.setEditable(true);
    authorLookup.updateToolTip(labels[135],labels[123]);
    authorLookup.setEntryEnabled(canEdit);
    printerLookup = new EditableCombo(AppContext.getOptionList(2));
    addField(printerLookup);
    printerLookup.addActionListener(this);
    printerLookup.setEditable(true);
    printerLookup.updateToolTip(labels[135],labels[123]);
    printerLookup.setEntryEnabled(canEdit);
    binderyLookup = new EditableCombo(AppContext.getOptionList(5));
    addField(binderyLookup);
    binderyLookup.addActionListener(this);
    binderyLookup.setEditable(true);
    binderyLookup.updateToolTip(labels[135],labels[123]);
    binderyLookup.setEntryEnabled(canEdit);
    coverLookup = new EditableCombo(AppContext.getOptionList(6));
    addField(coverLookup);
    coverLookup.addActionListener(this);
    coverLookup.setEditable(true);
    coverLookup.updateToolTip(labels[135],labels[123]);
    coverLookup.setEntryEnabled(canEdit);
    String[] tmpStr = {Settings.getInstance().get(labels[101]),Settings.getInstance().get(labels[86])};
    sortOrderCombo = new ValidatedComboBox(tmpStr);
    addField(sortOrderCombo);
    sortOrderCombo.setSelectedIndex(0);
    sortOrderCombo.updateToolTip(labels[135],labels[123]);
    statusLookup = new EditableCombo(AppContext.getOptionList(1));
    addField(statusLookup);
    statusLookup.addActionListener(this);
    statusLookup.setEditable(true);
    statusLookup.updateToolTip(labels[135],labels[123]);
    statusLookup.setEntryEnabled(canEdit);
    summaryField = new ClipboardTextField(20);
    addField(summaryField);
    summaryField.addActionListener(this);
    summaryField.setEnterAccepts(true);
    summaryField.getDocument().addDocumentListener(this);
    summaryField.updateTooltip(labels[135],labels[123]);
    tmpStr = new String[]{Settings.getInstance().get(labels[117]),Settings.getInstance().get(labels[82]),Settings.getInstance().get(labels[100]),Settings.getInstance().get(labels[59])};
    ratingChoice = new ValidatedComboBox(tmpStr);
    addField(ratingChoice);
    ratingChoice.setSelectedIndex(0);
    ratingChoice.updateToolTip(labels[135],labels[123]);
    dateField = new DatePickerField(true);
    addField(dateField);
    dateField.updateTooltip(labels[135],labels[123]);
    setFieldLabel(Settings.getInstance().format(labels[142],1),dateField);
    // the fields the form searches by, in the order the selector lists them
    int[] fieldTypes = {51,52,53,54,55,56,57,58,59,60,61,62,63,64,65,66,67,68,69,70,71,72,0,73,39,46};
    for (int i = 0; i < fieldTypes.length; i++) addFieldType(fieldTypes[i]);
    setActiveField(52);
  }

  @Override
  public void setEnabled(boolean val){
    selector.setEnabled(val);
    activeField.setEnabled(val);
    saveButton.setEnabled(val);
  }

  @Override
  public void setActiveField(int key){
    int index = keys.indexOf(""+key);
    if (index == -1)
      return;
    if (currentKey == key)
      return;
    currentKey = key;
    switch (currentKey){
      case 0:
        searchField.selectAll();
        activeField = searchField;
        selector.setSelectedIndex(index);
        activeKind = isbnKind;
        break;
      case 39:
        firstTextField.selectAll();
        activeField = firstTextField;
        selector.setSelectedIndex(index);
        activeKind = firstTextKind;
        break;
      case 46:
        secondTextField.selectAll();
        activeField = secondTextField;
        selector.setSelectedIndex(index);
        activeKind = listKind;
        break;
      case 51:
      case 73:
        activeField = sortKeyField;
        saveButton.setEnabled(true);
        selector.setSelectedIndex(index);
        activeKind = lookupKind;
        break;
      case 52:
        titleField.selectAll();
        activeField = titleField;
        selector.setSelectedIndex(index);
        activeKind = textKind;
        break;
      case 53:
        activeField = typeCombo;
        saveButton.setEnabled(true);
        selector.setSelectedIndex(index);
        activeKind = lookupKind;
        break;
      case 54:
        activeField = genreCombo;
        saveButton.setEnabled(true);
        selector.setSelectedIndex(index);
        activeKind = lookupKind;
        break;
      case 55:
        activeField = formatCombo;
        saveButton.setEnabled(true);
        selector.setSelectedIndex(index);
        activeKind = lookupKind;
        break;
      case 56:
        activeField = languageCombo;
        saveButton.setEnabled(true);
        selector.setSelectedIndex(index);
        activeKind = lookupKind;
        break;
      case 57:
        activeField = yearCombo;
        saveButton.setEnabled(true);
        selector.setSelectedIndex(index);
        activeKind = lookupKind;
        break;
      case 58:
        activeField = ratingCombo;
        saveButton.setEnabled(true);
        selector.setSelectedIndex(index);
        activeKind = lookupKind;
        break;
      case 71:
        activeField = conditionCombo;
        saveButton.setEnabled(true);
        selector.setSelectedIndex(index);
        activeKind = lookupKind;
        break;
      case 59:
        isbnField.selectAll();
        activeField = isbnField;
        selector.setSelectedIndex(index);
        activeKind = textKind;
        break;
      case 60:
        activeField = publisherLookup;
        saveButton.setEnabled(true);
        selector.setSelectedIndex(index);
        activeKind = comboKind;
        break;
      case 72:
        activeField = seriesLookup;
        saveButton.setEnabled(true);
        selector.setSelectedIndex(index);
        activeKind = comboKind;
        break;
      case 61:
        activeField = authorLookup;
        saveButton.setEnabled(true);
        selector.setSelectedIndex(index);
        activeKind = comboKind;
        break;
      case 62:
        activeField = printerLookup;
        saveButton.setEnabled(true);
        selector.setSelectedIndex(index);
        activeKind = comboKind;
        break;
      case 63:
        activeField = binderyLookup;
        saveButton.setEnabled(true);
        selector.setSelectedIndex(index);
        activeKind = comboKind;
        break;
      case 64:
        activeField = coverLookup;
        saveButton.setEnabled(true);
        selector.setSelectedIndex(index);
        activeKind = comboKind;
        break;
      case 65:
        subtitleField.selectAll();
        activeField = subtitleField;
        selector.setSelectedIndex(index);
        activeKind = textKind;
        break;
      case 66:
        activeField = sortOrderCombo;
        sortOrderCombo.setSelectedIndex(0);
        saveButton.setEnabled(true);
        selector.setSelectedIndex(index);
        activeKind = listKind;
        break;
      case 67:
        activeField = statusLookup;
        saveButton.setEnabled(true);
        selector.setSelectedIndex(index);
        activeKind = comboKind;
        break;
      case 68:
        summaryField.selectAll();
        activeField = summaryField;
        selector.setSelectedIndex(index);
        activeKind = textKind;
        break;
      case 69:
        activeField = ratingChoice;
        ratingChoice.setSelectedIndex(0);
        saveButton.setEnabled(true);
        selector.setSelectedIndex(index);
        activeKind = listKind;
        break;
      case 70:
        activeField = dateField;
        saveButton.setEnabled(true);
        selector.setSelectedIndex(index);
        activeKind = dateKind;
        break;
    }
    super.setActiveField(currentKey);
    addField(activeField);
  }

  @Override
  public String getFieldValue(){
    String str = null;
    if (activeField instanceof ClipboardTextField){
      str = ((ClipboardTextField)activeField).getText().trim();
      ((ClipboardTextField)activeField).selectAll();
    }
    else if (activeField instanceof EditableCombo){
      EditableCombo combo = (EditableCombo)activeField;
      if (combo.isItemSelected())
        str = ((ListItem)combo.getSelectedItem()).getName();
      else
        str = combo.getEditorField().getText().trim();
    }
    else if (activeField instanceof ValidatedComboBox){
      Object obj = ((ValidatedComboBox)activeField).getSelectedItem();
      if (obj instanceof ListItem)
        str = ((ListItem)obj).getName();
      else
        str = (String) obj;
    }
    else if (activeField instanceof DatePickerField){
      str = ((DatePickerField)activeField).getEditorText();
    }
    return str;
  }

  @Override
  public void setValue(String val){
    if (activeField instanceof ClipboardTextField){
      ((ClipboardTextField)activeField).setText(val);
    }
    else if (activeField instanceof EditableCombo){
      ((EditableCombo)activeField).setSelectedName(val);
    }
    else if (activeField instanceof ItemComboBox){
      ((ItemComboBox)activeField).setSelectedName(val);
    }
    else if (activeField instanceof ValidatedComboBox){
      ((ValidatedComboBox)activeField).setSelectedItem(val);
    }
    else if (activeField instanceof DatePickerField){
      try{
        Date theDate = DateFormat.getDateInstance().parse(val);
        ((DatePickerField)activeField).setDate(theDate);
      }
      catch(ParseException pe){
        pe.printStackTrace();
      }
    }
  }

  @Override
  public void setOptionIndex(int val){
    if (activeField instanceof EditableCombo){
      ((EditableCombo)activeField).setSelectedIndex(val);
    }
    else if (activeField instanceof ItemComboBox){
      ((ItemComboBox)activeField).setSelectedIndex(val);
    }
  }

  @Override
  public String getLabel(int fieldKey){
    String tmpStr;
    switch(fieldKey){
      case 52:
        tmpStr = labels[138];
        break;
      case 53:
        tmpStr = labels[42];
        break;
      case 54:
        tmpStr = labels[72];
        break;
      case 55:
        tmpStr = labels[75];
        break;
      case 56:
        tmpStr = labels[87];
        break;
      case 57:
        tmpStr = labels[105];
        break;
      case 58:
        tmpStr = labels[136];
        break;
      case 59:
        tmpStr = labels[83];
        break;
      case 60:
        tmpStr = labels[114];
        break;
      case 61:
        tmpStr = labels[32];
        break;
      case 62:
        tmpStr = labels[58];
        break;
      case 63:
        tmpStr = labels[144];
        break;
      case 64:
        tmpStr = labels[67];
        break;
      case 65:
        tmpStr = labels[124];
        break;
      case 66:
        tmpStr = labels[57];
        break;
      case 67:
        tmpStr = labels[7];
        break;
      case 69:
        tmpStr = labels[28];
        break;
      case 70:
        tmpStr = labels[71];
        break;
      case 71:
        tmpStr = labels[122];
        break;
      case 72:
        tmpStr = labels[78];
        break;
      default:
        return describeDefault(fieldKey);
    }
    if (Settings.getInstance().isPresent(tmpStr))
      return Settings.getInstance().resolve(tmpStr);
    return Settings.getInstance().get(labels[94]+fieldKey);
  }

  // Builds the query clause for the active editor
  @Override
  public String getValueText(){
    if (activeField instanceof ClipboardTextField)
      return describe(currentKey,((ClipboardTextField)activeField).getText(),null);
    else if (activeField instanceof EditableCombo)
      return describe(currentKey,null,(EditableCombo)activeField);
    else if (activeField instanceof ItemComboBox)
      return describeItem(currentKey,null,(ItemComboBox)activeField);
    else if (activeField instanceof ValidatedComboBox)
      return describe(currentKey,((ValidatedComboBox)activeField).getSelectedItem().toString(),null);
    else if (activeField instanceof DatePickerField)
      return describe(currentKey,null,null);
    else if (activeField instanceof FormattedSpinner)
      return describe(currentKey,((FormattedSpinner)activeField).getValue().toString(),null);
    AppLogger.mainLogger.debug(labels[118]+activeField.getClass().getName());
    return "";
  }

  @Override
  public String getValueTextFor(int fieldKey,String fieldVal){
    return describe(fieldKey,fieldVal,null);
  }

  protected String describe(int fieldKey,String fieldVal,EditableCombo combo){
    String whereClause = null;
    String queryString = super.describe(fieldKey,fieldVal,combo);
    if (!TextUtils2.isBlankString(queryString)){
      if ((fieldKey != 39) && (fieldKey != 46))
        return queryString;
      // combined fields keep the inherited clause and extend it below
      whereClause = queryString;
      queryString = "";
    }
    String str;
    ListItem item;
    switch(fieldKey){
      case 0:
        queryString = describeText(fieldVal,labels[77]);
        break;
      case 51:
        if (combo == null){
          str = AppContext.getOptions().findItem(fieldVal).getValue();
          queryString = labels[109]+str+labels[125]+labels[37]+labels[143]+str+labels[91]+labels[115]+labels[112]+str+labels[91]+labels[99]+labels[112]+str+labels[91]+labels[10]+labels[112]+str+labels[91]+labels[3]+labels[112]+str+labels[91]+labels[48]+labels[112]+str+labels[91]+labels[152]+labels[112]+str+labels[91]+labels[149]+labels[112]+str+labels[91]+labels[61]+labels[112]+str+labels[91]+labels[150]+labels[112]+str+"";
        }
        else
          queryString = describeLookup(sortKeyField,new String[]{labels[54],labels[126],labels[139],labels[63],labels[113],labels[21],labels[95],labels[130],labels[151],labels[119],labels[31]});
        break;
      case 73:
        if (combo == null){
          str = AppContext.getOptions().findItem(fieldVal).getValue();
          queryString = labels[62]+str+"";
        }
        else
          queryString = describeLookup(sortKeyField,new String[]{labels[110]});
        break;
      case 52:
        str = VideoDatabase.collapseSpaces(fieldVal);
        if (VideoDatabase.hasMarker(str)){
          queryString = labels[64]+str+labels[107]+labels[14]+labels[34]+str;
          if (str.equals(""))
            queryString += labels[1];
          else
            queryString += labels[19]+labels[128]+labels[26]+str+labels[4];
        }
        else
          queryString = describeTexts(fieldVal,new String[]{labels[104],labels[148],labels[15]});
        break;
      case 53:
        if (combo == null){
          item = AppContext.getOptions().findItem(fieldVal);
          queryString = labels[131]+item.getId()+labels[91]+labels[17]+labels[112]+item.getId()+"";
        }
        else
          queryString = describeLookup(typeCombo,new String[]{labels[108],labels[44]});
        break;
      case 54:
        if (combo == null){
          item = AppContext.getOptions().findItem(fieldVal);
          queryString = labels[66]+item.getId()+labels[91]+labels[22]+labels[112]+item.getId()+"";
        }
        else
          queryString = describeLookup(genreCombo,new String[]{labels[46],labels[146]});
        break;
      case 55:
        if (combo == null){
          item = AppContext.getOptions().findItem(fieldVal);
          queryString = labels[68]+item.getId()+labels[91]+labels[51]+labels[112]+item.getId()+labels[91]+labels[24]+labels[112]+item.getId()+labels[91]+labels[96]+labels[112]+item.getId()+labels[91]+labels[80]+labels[112]+item.getId()+"";
        }
        else
          queryString = describeLookup(formatCombo,new String[]{labels[2],labels[51],labels[24],labels[47],labels[9]});
        break;
      case 56:
        if (combo == null){
          item = AppContext.getOptions().findItem(fieldVal);
          queryString = labels[89]+item.getId()+labels[91]+labels[137]+labels[112]+item.getId()+"";
        }
        else
          queryString = describeLookup(languageCombo,new String[]{labels[43],labels[84]});
        break;
      case 57:
        if (combo == null){
          item = AppContext.getOptions().findItem(fieldVal);
          queryString = labels[85]+item.getId()+labels[91]+labels[20]+labels[112]+item.getId()+"";
        }
        else
          queryString = describeLookup(yearCombo,new String[]{labels[56],labels[98]});
        break;
      case 58:
        if (combo == null){
          item = AppContext.getOptions().findItem(fieldVal);
          queryString = labels[129]+item.getId()+labels[91]+labels[69]+labels[112]+item.getId()+"";
        }
        else
          queryString = describeLookup(ratingCombo,new String[]{labels[145],labels[11]});
        break;
      case 71:
        if (combo == null){
          item = AppContext.getOptions().findItem(fieldVal);
          queryString = labels[120]+item.getId()+labels[91]+labels[134]+labels[112]+item.getId()+"";
        }
        else
          queryString = describeLookup(conditionCombo,new String[]{labels[24],labels[12]});
        break;
      case 59:
        str = VideoDatabase.collapseSpaces(fieldVal);
        if (VideoDatabase.hasMarker(str))
          queryString = labels[35]+str+labels[4];
        else
          queryString = describeTexts(fieldVal,new String[]{labels[81]});
        break;
      case 60:
        if (combo == null){
          item = AppContext.getOptionList(3).findItem(fieldVal);
          queryString = labels[40]+item.getId()+"";
        }
        else
          queryString = describeLookup(publisherLookup,new String[]{labels[39]});
        break;
      case 72:
        if (combo == null){
          item = AppContext.getOptionList(7).findItem(fieldVal);
          queryString = labels[73]+item.getId()+"";
        }
        else
          queryString = describeLookup(seriesLookup,new String[]{labels[141]});
        break;
      case 61:
        if (combo == null){
          item = AppContext.getOptionList(4).findItem(fieldVal);
          queryString = labels[106]+item.getId()+"";
        }
        else
          queryString = describeLookup(authorLookup,new String[]{labels[111]});
        break;
      case 62:
        if (combo == null){
          item = AppContext.getOptionList(2).findItem(fieldVal);
          queryString = labels[60]+item.getId()+"";
        }
        else
          queryString = describeLookup(printerLookup,new String[]{labels[53]});
        break;
      case 63:
        if (combo == null){
          item = AppContext.getOptionList(5).findItem(fieldVal);
          queryString = labels[132]+item.getId()+"";
        }
        else
          queryString = describeLookup(binderyLookup,new String[]{labels[18]});
        break;
      case 64:
        if (combo == null){
          item = AppContext.getOptionList(6).findItem(fieldVal);
          queryString = labels[25]+item.getId()+"";
        }
        else
          queryString = describeLookup(coverLookup,new String[]{labels[88]});
        break;
      case 66:
        switch (sortOrderCombo.getSelectedIndex()){
          case 0:
            queryString = labels[55];
            break;
          case 1:
            queryString = labels[79];
            break;
          default:
            break;
        }
        break;
      case 67:
        if (combo == null){
          item = AppContext.getOptionList(1).findItem(fieldVal);
          queryString = labels[76]+item.getId()+"";
        }
        else
          queryString = describeLookup(statusLookup,new String[]{labels[65]});
        break;
      case 68:
        str = VideoDatabase.collapseSpaces(fieldVal);
        if (VideoDatabase.hasMarker(str))
          queryString = labels[8]+str+labels[4];
        else
          queryString = labels[29]+str+labels[74];
        break;
      case 65:
        str = VideoDatabase.collapseSpaces(fieldVal);
        if (VideoDatabase.hasMarker(str))
          queryString = labels[33]+str+labels[4];
        else
          queryString = describeTexts(fieldVal,new String[]{labels[27]});
        break;
      case 69:
        switch (ratingChoice.getSelectedIndex()){
          case 0:
            queryString = labels[38];
            break;
          case 1:
            queryString = labels[30];
            break;
          case 2:
            queryString = labels[90];
            break;
          case 3:
            queryString = labels[49];
            break;
          case 4:
            queryString = labels[102];
            break;
          case 5:
            queryString = labels[45];
            break;
          default:
            break;
        }
        break;
      case 70:
        queryString = describeDate(dateField,labels[97]);
        break;
      case 37:
        if (fieldVal.equalsIgnoreCase(labels[153]))
          queryString = labels[116];
        else if (fieldVal.equalsIgnoreCase(labels[92]))
          queryString = labels[52];
        else{
          switch (optionBox.getSelectedIndex()){
            case 0:
              queryString = labels[121];
              break;
            case 1:
              queryString = labels[16];
              break;
            case 2:
              queryString = labels[147];
              break;
            default:
              break;
          }
        }
        break;
      case 39:
        str = VideoDatabase.collapseSpaces(fieldVal);
        if (str.equals(""))
          queryString = labels[36]+str+labels[4];
        else{
          String pattern = labels[154]+str+labels[127];
          queryString = labels[13]+pattern+labels[91]+labels[148]+pattern+labels[91]+labels[81]+pattern+labels[91]+labels[27]+pattern+labels[91]+labels[5]+pattern+labels[91]+labels[15]+pattern+labels[91]+labels[93]+pattern;
          String lookupClause = describeLookupText(sortKeyField,str,new String[]{labels[110],labels[126],labels[139],labels[63],labels[113],labels[21],labels[95],labels[130],labels[151],labels[119],labels[31],labels[46],labels[108],labels[51],labels[6],labels[56],labels[145],labels[43],labels[24]});
          if (!TextUtils2.isBlankString(lookupClause))
            queryString += labels[91]+lookupClause;
          if (!TextUtils2.isBlankString(whereClause))
            queryString += labels[91]+whereClause;
          queryString += "";
        }
        break;
      case 46:
        str = VideoDatabase.collapseSpaces(fieldVal);
        queryString = labels[0]+labels[41]+str+"";
        if (!TextUtils2.isBlankString(whereClause))
          queryString += labels[91]+whereClause;
        queryString += "";
        break;
      case 41:
        if (combo == null){
          str = AppContext.getOptions().findItem(fieldVal).getValue();
          queryString = labels[62]+str+labels[91]+labels[24]+labels[112]+str+labels[91]+labels[108]+labels[112]+str+labels[91]+labels[46]+labels[112]+str+labels[91]+labels[51]+labels[112]+str+labels[91]+labels[6]+labels[112]+str+labels[91]+labels[43]+labels[112]+str+labels[91]+labels[56]+labels[112]+str+labels[91]+labels[145]+labels[112]+str+labels[91]+labels[126]+labels[112]+str+labels[91]+labels[139]+labels[112]+str+labels[91]+labels[63]+labels[112]+str+labels[91]+labels[113]+labels[112]+str+labels[91]+labels[21]+labels[112]+str+labels[91]+labels[95]+labels[112]+str+labels[91]+labels[130]+labels[112]+str+labels[91]+labels[151]+labels[112]+str+labels[91]+labels[119]+labels[112]+str+labels[91]+labels[31]+labels[112]+str+labels[91]+labels[9]+labels[112]+str+labels[91]+labels[47]+labels[112]+str+"";
        }
        else
          queryString = describeLookup(baseLookupField,new String[]{labels[110],labels[24],labels[108],labels[46],labels[51],labels[6],labels[43],labels[56],labels[145],labels[126],labels[139],labels[63],labels[113],labels[21],labels[95],labels[130],labels[151],labels[119],labels[31],labels[9],labels[47]});
        break;
      default:
        AppLogger.mainLogger.debug(labels[50]);
        break;
    }
    AppLogger.mainLogger.debug(labels[103]+queryString);
    return queryString;
  }

  @Override
  public void applyLabels(){
    applyLabel(searchField,labels[133]);
    applyLabel(sortKeyField,labels[135]);
    applyLabel(titleField,labels[135]);
    applyLabel(subtitleField,labels[135]);
    applyLabel(typeCombo,labels[135]);
    applyLabel(genreCombo,labels[135]);
    applyLabel(formatCombo,labels[135]);
    applyLabel(languageCombo,labels[135]);
    applyLabel(yearCombo,labels[135]);
    applyLabel(ratingCombo,labels[135]);
    applyLabel(conditionCombo,labels[135]);
    applyLabel(isbnField,labels[135]);
    applyLabel(publisherLookup,labels[135]);
    applyLabel(seriesLookup,labels[135]);
    applyLabel(authorLookup,labels[135]);
    applyLabel(printerLookup,labels[135]);
    applyLabel(binderyLookup,labels[135]);
    applyLabel(coverLookup,labels[135]);
    applyLabel(sortOrderCombo,labels[135]);
    applyLabel(statusLookup,labels[135]);
    applyLabel(summaryField,labels[135]);
    applyLabel(ratingChoice,labels[135]);
    applyLabel((JComponent)dateField,labels[135]);
    updateComponent(searchField);
    updateComponent(sortKeyField);
    updateComponent(titleField);
    updateComponent(subtitleField);
    updateComponent(typeCombo);
    updateComponent(genreCombo);
    updateComponent(formatCombo);
    updateComponent(languageCombo);
    updateComponent(yearCombo);
    updateComponent(ratingCombo);
    updateComponent(conditionCombo);
    updateComponent(isbnField);
    updateComponent(publisherLookup);
    updateComponent(seriesLookup);
    updateComponent(authorLookup);
    updateComponent(printerLookup);
    updateComponent(binderyLookup);
    updateComponent(coverLookup);
    updateComponent(sortOrderCombo);
    updateComponent(statusLookup);
    updateComponent(summaryField);
    updateComponent(ratingChoice);
    updateComponent(dateField);
    super.applyLabels();
  }

  @Override
  public void actionPerformed(ActionEvent e){
    Component source = (Component)e.getSource();
    if ( source == selector ){
      int index = selector.getSelectedIndex();
      if (index != -1){
        String str = (String)keys.elementAt(index);
        try{
          setActiveField(Integer.parseInt(str));
        }
        catch(Exception ex){
          AppLogger.mainLogger.debug(ex,ex);
        }
      }
      return;
    }
    if (source instanceof ValidatedComboBox){
      if (e.getActionCommand().equals(labels[23])){
        if (!saveButton.isEnabled())
          return;
        save();
      }
      else if (e.getActionCommand().equals(labels[140])){
        save();
      }
      else
        super.actionPerformed(e);
    }
    else if (source == activeField || source == saveButton){
      if (activeField == searchField){
        String str = IsbnUtils.completeIsbn(searchField.getText());
        if (str == null){
          searchField.selectAll();
          save();
          return;
        }
        searchField.setText(str);
        save();
        return;
      }
      if (!saveButton.isEnabled())
        return;
      save();
    }
    else if (source == settingsButton)
      ((MainFrame)owner).showOptionsDialog();
    else
      super.actionPerformed(e);
  }

  @Override
  public void changedUpdate(DocumentEvent e){
    if (activeField instanceof ClipboardTextField)
      updateTooltip((ClipboardTextField)activeField);
  }

  @Override
  public void insertUpdate(DocumentEvent e){
    if (activeField instanceof ClipboardTextField)
      updateTooltip((ClipboardTextField)activeField);
  }

  @Override
  public void removeUpdate(DocumentEvent e){
    if (activeField instanceof ClipboardTextField)
      updateTooltip((ClipboardTextField)activeField);
  }

  @Override
  public void refreshEditable(){
    canEdit = true;
    if (AppContext.current().getAccessMode() != 0)
      canEdit = false;
    sortKeyField.setEntryEnabled(canEdit);
    typeCombo.setEntryEnabled(canEdit);
    genreCombo.setEntryEnabled(canEdit);
    formatCombo.setEntryEnabled(canEdit);
    languageCombo.setEntryEnabled(canEdit);
    yearCombo.setEntryEnabled(canEdit);
    ratingCombo.setEntryEnabled(canEdit);
    conditionCombo.setEntryEnabled(canEdit);
    publisherLookup.setEntryEnabled(canEdit);
    seriesLookup.setEntryEnabled(canEdit);
    authorLookup.setEntryEnabled(canEdit);
    printerLookup.setEntryEnabled(canEdit);
    binderyLookup.setEntryEnabled(canEdit);
    coverLookup.setEntryEnabled(canEdit);
    statusLookup.setEntryEnabled(canEdit);
    super.refreshEditable();
  }
}
