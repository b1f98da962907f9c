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
    addComponent((Component)searchField);
    searchField.addActionListener(this);
    searchField.setSelectOnFocus(true);
    searchField.getDocument().addDocumentListener(this);
    searchField.setHelpIds(labels[135],labels[70]);
    sortKeyField = new LookupComboBox(parentPanel,database.getDefaultList(),10);
    addComponent((Component)sortKeyField);
    sortKeyField.addActionListener(this);
    sortKeyField.setEditable(true);
    sortKeyField.updateToolTip(labels[135],labels[123]);
    sortKeyField.setEntryEnabled(editable);
    sortKeyField.setSelectedIndex(-1);
    titleField = new ClipboardTextField(20);
    addComponent((Component)titleField);
    titleField.addActionListener(this);
    titleField.setSelectOnFocus(true);
    titleField.getDocument().addDocumentListener(this);
    titleField.setHelpIds(labels[135],labels[123]);
    subtitleField = new ClipboardTextField(20);
    addComponent((Component)subtitleField);
    subtitleField.addActionListener(this);
    subtitleField.setSelectOnFocus(true);
    subtitleField.setHelpIds(labels[135],labels[123]);
    typeCombo = new LookupComboBox(parentPanel,database.getDefaultList(),11);
    addComponent((Component)typeCombo);
    typeCombo.addActionListener(this);
    typeCombo.setEditable(true);
    typeCombo.updateToolTip(labels[135],labels[123]);
    typeCombo.setEntryEnabled(editable);
    typeCombo.setSelectedIndex(-1);
    genreCombo = new LookupComboBox(parentPanel,database.getDefaultList(),13);
    addComponent((Component)genreCombo);
    genreCombo.addActionListener(this);
    genreCombo.setEditable(true);
    genreCombo.updateToolTip(labels[135],labels[123]);
    genreCombo.setEntryEnabled(editable);
    genreCombo.setSelectedIndex(-1);
    formatCombo = new LookupComboBox(parentPanel,database.getDefaultList(),15);
    addComponent((Component)formatCombo);
    formatCombo.addActionListener(this);
    formatCombo.setEditable(true);
    formatCombo.updateToolTip(labels[135],labels[123]);
    formatCombo.setEntryEnabled(editable);
    formatCombo.setSelectedIndex(-1);
    languageCombo = new LookupComboBox(parentPanel,database.getDefaultList(),6);
    languageCombo.addActionListener(this);
    languageCombo.setEditable(true);
    languageCombo.updateToolTip(labels[135],labels[123]);
    languageCombo.setEntryEnabled(editable);
    languageCombo.setSelectedIndex(-1);
    yearCombo = new LookupComboBox(parentPanel,database.getDefaultList(),12);
    addComponent((Component)yearCombo);
    yearCombo.addActionListener(this);
    yearCombo.setEditable(true);
    yearCombo.updateToolTip(labels[135],labels[123]);
    yearCombo.setEntryEnabled(editable);
    yearCombo.setSelectedIndex(-1);
    ratingCombo = new LookupComboBox(parentPanel,database.getDefaultList(),2);
    addComponent((Component)ratingCombo);
    ratingCombo.addActionListener(this);
    ratingCombo.setEditable(true);
    ratingCombo.updateToolTip(labels[135],labels[123]);
    ratingCombo.setEntryEnabled(editable);
    ratingCombo.setSelectedIndex(-1);
    conditionCombo = new LookupComboBox(parentPanel,database.getDefaultList(),1);
    addComponent((Component)conditionCombo);
    conditionCombo.addActionListener(this);
    conditionCombo.setEditable(true);
    conditionCombo.updateToolTip(labels[135],labels[123]);
    conditionCombo.setEntryEnabled(editable);
    conditionCombo.setSelectedIndex(-1);
    isbnField = new ClipboardTextField(20);
    addComponent((Component)isbnField);
    isbnField.addActionListener(this);
    isbnField.setSelectOnFocus(true);
    isbnField.getDocument().addDocumentListener(this);
    isbnField.setHelpIds(labels[135],labels[123]);
    publisherLookup = new EditableCombo(AppContext.current().getList(3));
    addComponent((Component)publisherLookup);
    publisherLookup.addActionListener(this);
    publisherLookup.setEditable(true);
    publisherLookup.updateToolTip(labels[135],labels[123]);
    publisherLookup.setEntryEnabled(editable);
    seriesLookup = new EditableCombo(AppContext.current().getList(7));
    addComponent((Component)seriesLookup);
    seriesLookup.addActionListener(this);
    seriesLookup.setEditable(true);
    seriesLookup.updateToolTip(labels[135],labels[123]);
    seriesLookup.setEntryEnabled(editable);
    authorLookup = new EditableCombo(AppContext.current().getList(4));
    addComponent((Component)authorLookup);
    authorLookup.addActionListener(this);
    authorLookup.setEditable(true);
    authorLookup.updateToolTip(labels[135],labels[123]);
    authorLookup.setEntryEnabled(editable);
    printerLookup = new EditableCombo(AppContext.current().getList(2));
    addComponent((Component)printerLookup);
    printerLookup.addActionListener(this);
    printerLookup.setEditable(true);
    printerLookup.updateToolTip(labels[135],labels[123]);
    printerLookup.setEntryEnabled(editable);
    binderyLookup = new EditableCombo(AppContext.current().getList(5));
    addComponent((Component)binderyLookup);
    binderyLookup.addActionListener(this);
    binderyLookup.setEditable(true);
    binderyLookup.updateToolTip(labels[135],labels[123]);
    binderyLookup.setEntryEnabled(editable);
    coverLookup = new EditableCombo(AppContext.current().getList(6));
    addComponent((Component)coverLookup);
    coverLookup.addActionListener(this);
    coverLookup.setEditable(true);
    coverLookup.updateToolTip(labels[135],labels[123]);
    coverLookup.setEntryEnabled(editable);
    String[] tmpStr = {Settings.getInstance().get(labels[101]),Settings.getInstance().get(labels[86])};
    sortOrderCombo = new ValidatedComboBox(tmpStr);
    addComponent((Component)sortOrderCombo);
    sortOrderCombo.setSelectedIndex(0);
    sortOrderCombo.updateToolTip(labels[135],labels[123]);
    statusLookup = new EditableCombo(AppContext.current().getList(1));
    addComponent((Component)statusLookup);
    statusLookup.addActionListener(this);
    statusLookup.setEditable(true);
    statusLookup.updateToolTip(labels[135],labels[123]);
    statusLookup.setEntryEnabled(editable);
    summaryField = new ClipboardTextField(20);
    addComponent((Component)summaryField);
    summaryField.addActionListener(this);
    summaryField.setSelectOnFocus(true);
    summaryField.getDocument().addDocumentListener(this);
    summaryField.setHelpIds(labels[135],labels[123]);
    tmpStr = new String[]{Settings.getInstance().get(labels[117]),Settings.getInstance().get(labels[82]),Settings.getInstance().get(labels[100]),Settings.getInstance().get(labels[59])};
    ratingChoice = new ValidatedComboBox(tmpStr);
    addComponent((Component)ratingChoice);
    ratingChoice.setSelectedIndex(0);
    ratingChoice.updateToolTip(labels[135],labels[123]);
    dateField = new DatePickerField(true);
    addComponent((Component)dateField);
    dateField.setHelpIds(labels[135],labels[123]);
    addRow(Settings.getInstance().format(labels[142],1),dateField);
    selectField(52);
  }

  @Override
  public void setEnabled(boolean val){
    choiceCombo.setEnabled(val);
    activeField.setEnabled(val);
    submitButton.setEnabled(val);
  }

  @Override
  public void selectField(int key){
    int index = keyList.indexOf(""+key);
    if (index == -1)
      return;
    if (currentKey == key)
      return;
    currentKey = key;
    switch (currentKey){
      case 0:
        searchField.selectAll();
        focused = searchField;
        choiceCombo.setSelectedIndex(index);
        helpKey = topicSearch;
        break;
      case 39:
        seriesField.selectAll();
        focused = seriesField;
        choiceCombo.setSelectedIndex(index);
        helpKey = topicFilter;
        break;
      case 46:
        keywordField.selectAll();
        focused = keywordField;
        choiceCombo.setSelectedIndex(index);
        helpKey = topicCombo;
        break;
      case 51:
      case 73:
        focused = sortKeyField;
        submitButton.setEnabled(true);
        choiceCombo.setSelectedIndex(index);
        helpKey = topicLookup;
        break;
      case 52:
        titleField.selectAll();
        focused = titleField;
        choiceCombo.setSelectedIndex(index);
        helpKey = topicText;
        break;
      case 53:
        focused = typeCombo;
        submitButton.setEnabled(true);
        choiceCombo.setSelectedIndex(index);
        helpKey = topicLookup;
        break;
      case 54:
        focused = genreCombo;
        submitButton.setEnabled(true);
        choiceCombo.setSelectedIndex(index);
        helpKey = topicLookup;
        break;
      case 55:
        focused = formatCombo;
        submitButton.setEnabled(true);
        choiceCombo.setSelectedIndex(index);
        helpKey = topicLookup;
        break;
      case 56:
        focused = languageCombo;
        submitButton.setEnabled(true);
        choiceCombo.setSelectedIndex(index);
        helpKey = topicLookup;
        break;
      case 57:
        focused = yearCombo;
        submitButton.setEnabled(true);
        choiceCombo.setSelectedIndex(index);
        helpKey = topicLookup;
        break;
      case 58:
        focused = ratingCombo;
        submitButton.setEnabled(true);
        choiceCombo.setSelectedIndex(index);
        helpKey = topicLookup;
        break;
      case 71:
        focused = conditionCombo;
        submitButton.setEnabled(true);
        choiceCombo.setSelectedIndex(index);
        helpKey = topicLookup;
        break;
      case 59:
        isbnField.selectAll();
        focused = isbnField;
        choiceCombo.setSelectedIndex(index);
        helpKey = topicText;
        break;
      case 60:
        focused = publisherLookup;
        submitButton.setEnabled(true);
        choiceCombo.setSelectedIndex(index);
        helpKey = topicList;
        break;
      case 72:
        focused = seriesLookup;
        submitButton.setEnabled(true);
        choiceCombo.setSelectedIndex(index);
        helpKey = topicList;
        break;
      case 61:
        focused = authorLookup;
        submitButton.setEnabled(true);
        choiceCombo.setSelectedIndex(index);
        helpKey = topicList;
        break;
      case 62:
        focused = printerLookup;
        submitButton.setEnabled(true);
        choiceCombo.setSelectedIndex(index);
        helpKey = topicList;
        break;
      case 63:
        focused = binderyLookup;
        submitButton.setEnabled(true);
        choiceCombo.setSelectedIndex(index);
        helpKey = topicList;
        break;
      case 64:
        focused = coverLookup;
        submitButton.setEnabled(true);
        choiceCombo.setSelectedIndex(index);
        helpKey = topicList;
        break;
      case 65:
        subtitleField.selectAll();
        focused = subtitleField;
        choiceCombo.setSelectedIndex(index);
        helpKey = topicText;
        break;
      case 66:
        focused = sortOrderCombo;
        sortOrderCombo.setSelectedIndex(0);
        submitButton.setEnabled(true);
        choiceCombo.setSelectedIndex(index);
        helpKey = topicCombo;
        break;
      case 67:
        focused = statusLookup;
        submitButton.setEnabled(true);
        choiceCombo.setSelectedIndex(index);
        helpKey = topicList;
        break;
      case 68:
        summaryField.selectAll();
        focused = summaryField;
        choiceCombo.setSelectedIndex(index);
        helpKey = topicText;
        break;
      case 69:
        focused = ratingChoice;
        ratingChoice.setSelectedIndex(0);
        submitButton.setEnabled(true);
        choiceCombo.setSelectedIndex(index);
        helpKey = topicCombo;
        break;
      case 70:
        focused = dateField;
        submitButton.setEnabled(true);
        choiceCombo.setSelectedIndex(index);
        helpKey = topicDate;
        break;
    }
    super.selectField(currentKey);
    addComponent(focused);
  }

  @Override
  public String getEditorText(){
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
      str = ((DatePickerField)activeField).getDateText();
    }
    return str;
  }

  @Override
  public void setEditorText(String val){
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
  public void setEditorIndex(int val){
    if (activeField instanceof EditableCombo){
      ((EditableCombo)activeField).setSelectedIndex(val);
    }
    else if (activeField instanceof ItemComboBox){
      ((ItemComboBox)activeField).setSelectedIndex(val);
    }
  }

  @Override
  public String getFieldLabel(int fieldKey){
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
        return defaultLabel(fieldKey);
    }
    if (Settings.getInstance().isPresent(tmpStr))
      return Settings.getInstance().resolve(tmpStr);
    return Settings.getInstance().get(labels[94]+fieldKey);
  }

  // Builds the query clause for the active editor
  @Override
  public String getCurrentText(){
    if (activeField instanceof ClipboardTextField)
      return formatField(currentKey,((ClipboardTextField)activeField).getText(),null);
    else if (activeField instanceof EditableCombo)
      return formatField(currentKey,null,(EditableCombo)activeField);
    else if (activeField instanceof ItemComboBox)
      return formatField(currentKey,null,(ItemComboBox)activeField);
    else if (activeField instanceof ValidatedComboBox)
      return formatField(currentKey,((ValidatedComboBox)activeField).getSelectedItem().toString(),null);
    else if (activeField instanceof DatePickerField)
      return formatField(currentKey,null,null);
    else if (activeField instanceof FormattedSpinner)
      return formatField(currentKey,((FormattedSpinner)activeField).getValue().toString(),null);
    AppLogger.mainLogger.debug(labels[118]+activeField.getClass().getName());
    return "";
  }

  @Override
  public String formatField(int fieldKey,String fieldVal){
    return formatField(fieldKey,fieldVal,null);
  }

  protected String formatField(int fieldKey,String fieldVal,EditableCombo combo){
    String whereClause = null;
    String queryString = super.formatField(fieldKey,fieldVal,combo);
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
        queryString = formatText(fieldVal,labels[77]);
        break;
      case 51:
        if (combo == null){
          str = AppContext.current().getDefaultList().findItem(fieldVal).getValue();
          queryString = labels[109]+str+labels[125]+labels[37]+labels[143]+str+labels[91]+labels[115]+labels[112]+str+labels[91]+labels[99]+labels[112]+str+labels[91]+labels[10]+labels[112]+str+labels[91]+labels[3]+labels[112]+str+labels[91]+labels[48]+labels[112]+str+labels[91]+labels[152]+labels[112]+str+labels[91]+labels[149]+labels[112]+str+labels[91]+labels[61]+labels[112]+str+labels[91]+labels[150]+labels[112]+str+"";
        }
        else
          queryString = formatLookup(sortKeyField,new String[]{labels[54],labels[126],labels[139],labels[63],labels[113],labels[21],labels[95],labels[130],labels[151],labels[119],labels[31]});
        break;
      case 73:
        if (combo == null){
          str = AppContext.current().getDefaultList().findItem(fieldVal).getValue();
          queryString = labels[62]+str+"";
        }
        else
          queryString = formatLookup(sortKeyField,new String[]{labels[110]});
        break;
      case 52:
        str = VideoDatabase.cleanValue(fieldVal);
        if (VideoDatabase.isPattern(str)){
          queryString = labels[64]+str+labels[107]+labels[14]+labels[34]+str;
          if (str.equals(""))
            queryString += labels[1];
          else
            queryString += labels[19]+labels[128]+labels[26]+str+labels[4];
        }
        else
          queryString = formatText(fieldVal,new String[]{labels[104],labels[148],labels[15]});
        break;
      case 53:
        if (combo == null){
          item = AppContext.current().getDefaultList().findItem(fieldVal);
          queryString = labels[131]+item.getId()+labels[91]+labels[17]+labels[112]+item.getId()+"";
        }
        else
          queryString = formatLookup(typeCombo,new String[]{labels[108],labels[44]});
        break;
      case 54:
        if (combo == null){
          item = AppContext.current().getDefaultList().findItem(fieldVal);
          queryString = labels[66]+item.getId()+labels[91]+labels[22]+labels[112]+item.getId()+"";
        }
        else
          queryString = formatLookup(genreCombo,new String[]{labels[46],labels[146]});
        break;
      case 55:
        if (combo == null){
          item = AppContext.current().getDefaultList().findItem(fieldVal);
          queryString = labels[68]+item.getId()+labels[91]+labels[51]+labels[112]+item.getId()+labels[91]+labels[24]+labels[112]+item.getId()+labels[91]+labels[96]+labels[112]+item.getId()+labels[91]+labels[80]+labels[112]+item.getId()+"";
        }
        else
          queryString = formatLookup(formatCombo,new String[]{labels[2],labels[51],labels[24],labels[47],labels[9]});
        break;
      case 56:
        if (combo == null){
          item = AppContext.current().getDefaultList().findItem(fieldVal);
          queryString = labels[89]+item.getId()+labels[91]+labels[137]+labels[112]+item.getId()+"";
        }
        else
          queryString = formatLookup(languageCombo,new String[]{labels[43],labels[84]});
        break;
      case 57:
        if (combo == null){
          item = AppContext.current().getDefaultList().findItem(fieldVal);
          queryString = labels[85]+item.getId()+labels[91]+labels[20]+labels[112]+item.getId()+"";
        }
        else
          queryString = formatLookup(yearCombo,new String[]{labels[56],labels[98]});
        break;
      case 58:
        if (combo == null){
          item = AppContext.current().getDefaultList().findItem(fieldVal);
          queryString = labels[129]+item.getId()+labels[91]+labels[69]+labels[112]+item.getId()+"";
        }
        else
          queryString = formatLookup(ratingCombo,new String[]{labels[145],labels[11]});
        break;
      case 71:
        if (combo == null){
          item = AppContext.current().getDefaultList().findItem(fieldVal);
          queryString = labels[120]+item.getId()+labels[91]+labels[134]+labels[112]+item.getId()+"";
        }
        else
          queryString = formatLookup(conditionCombo,new String[]{labels[24],labels[12]});
        break;
      case 59:
        str = VideoDatabase.cleanValue(fieldVal);
        if (VideoDatabase.isPattern(str))
          queryString = labels[35]+str+labels[4];
        else
          queryString = formatText(fieldVal,new String[]{labels[81]});
        break;
      case 60:
        if (combo == null){
          item = AppContext.current().getList(3).findItem(fieldVal);
          queryString = labels[40]+item.getId()+"";
        }
        else
          queryString = formatLookup(publisherLookup,new String[]{labels[39]});
        break;
      case 72:
        if (combo == null){
          item = AppContext.current().getList(7).findItem(fieldVal);
          queryString = labels[73]+item.getId()+"";
        }
        else
          queryString = formatLookup(seriesLookup,new String[]{labels[141]});
        break;
      case 61:
        if (combo == null){
          item = AppContext.current().getList(4).findItem(fieldVal);
          queryString = labels[106]+item.getId()+"";
        }
        else
          queryString = formatLookup(authorLookup,new String[]{labels[111]});
        break;
      case 62:
        if (combo == null){
          item = AppContext.current().getList(2).findItem(fieldVal);
          queryString = labels[60]+item.getId()+"";
        }
        else
          queryString = formatLookup(printerLookup,new String[]{labels[53]});
        break;
      case 63:
        if (combo == null){
          item = AppContext.current().getList(5).findItem(fieldVal);
          queryString = labels[132]+item.getId()+"";
        }
        else
          queryString = formatLookup(binderyLookup,new String[]{labels[18]});
        break;
      case 64:
        if (combo == null){
          item = AppContext.current().getList(6).findItem(fieldVal);
          queryString = labels[25]+item.getId()+"";
        }
        else
          queryString = formatLookup(coverLookup,new String[]{labels[88]});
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
          item = AppContext.current().getList(1).findItem(fieldVal);
          queryString = labels[76]+item.getId()+"";
        }
        else
          queryString = formatLookup(statusLookup,new String[]{labels[65]});
        break;
      case 68:
        str = VideoDatabase.cleanValue(fieldVal);
        if (VideoDatabase.isPattern(str))
          queryString = labels[8]+str+labels[4];
        else
          queryString = labels[29]+str+labels[74];
        break;
      case 65:
        str = VideoDatabase.cleanValue(fieldVal);
        if (VideoDatabase.isPattern(str))
          queryString = labels[33]+str+labels[4];
        else
          queryString = formatText(fieldVal,new String[]{labels[27]});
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
        queryString = formatDate(dateField,labels[97]);
        break;
      case 37:
        if (fieldVal.equalsIgnoreCase(labels[153]))
          queryString = labels[116];
        else if (fieldVal.equalsIgnoreCase(labels[92]))
          queryString = labels[52];
        else{
          switch (matchCombo.getSelectedIndex()){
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
        str = VideoDatabase.cleanValue(fieldVal);
        if (str.equals(""))
          queryString = labels[36]+str+labels[4];
        else{
          String pattern = labels[154]+str+labels[127];
          queryString = labels[13]+pattern+labels[91]+labels[148]+pattern+labels[91]+labels[81]+pattern+labels[91]+labels[27]+pattern+labels[91]+labels[5]+pattern+labels[91]+labels[15]+pattern+labels[91]+labels[93]+pattern;
          String lookupClause = formatLookup(sortKeyField,str,new String[]{labels[110],labels[126],labels[139],labels[63],labels[113],labels[21],labels[95],labels[130],labels[151],labels[119],labels[31],labels[46],labels[108],labels[51],labels[6],labels[56],labels[145],labels[43],labels[24]});
          if (!TextUtils2.isBlankString(lookupClause))
            queryString += labels[91]+lookupClause;
          if (!TextUtils2.isBlankString(whereClause))
            queryString += labels[91]+whereClause;
          queryString += "";
        }
        break;
      case 46:
        str = VideoDatabase.cleanValue(fieldVal);
        queryString = labels[0]+labels[41]+str+"";
        if (!TextUtils2.isBlankString(whereClause))
          queryString += labels[91]+whereClause;
        queryString += "";
        break;
      case 41:
        if (combo == null){
          str = AppContext.current().getDefaultList().findItem(fieldVal).getValue();
          queryString = labels[62]+str+labels[91]+labels[24]+labels[112]+str+labels[91]+labels[108]+labels[112]+str+labels[91]+labels[46]+labels[112]+str+labels[91]+labels[51]+labels[112]+str+labels[91]+labels[6]+labels[112]+str+labels[91]+labels[43]+labels[112]+str+labels[91]+labels[56]+labels[112]+str+labels[91]+labels[145]+labels[112]+str+labels[91]+labels[126]+labels[112]+str+labels[91]+labels[139]+labels[112]+str+labels[91]+labels[63]+labels[112]+str+labels[91]+labels[113]+labels[112]+str+labels[91]+labels[21]+labels[112]+str+labels[91]+labels[95]+labels[112]+str+labels[91]+labels[130]+labels[112]+str+labels[91]+labels[151]+labels[112]+str+labels[91]+labels[119]+labels[112]+str+labels[91]+labels[31]+labels[112]+str+labels[91]+labels[9]+labels[112]+str+labels[91]+labels[47]+labels[112]+str+"";
        }
        else
          queryString = formatLookup(nameLookup,new String[]{labels[110],labels[24],labels[108],labels[46],labels[51],labels[6],labels[43],labels[56],labels[145],labels[126],labels[139],labels[63],labels[113],labels[21],labels[95],labels[130],labels[151],labels[119],labels[31],labels[9],labels[47]});
        break;
      default:
        AppLogger.mainLogger.debug(labels[50]);
        break;
    }
    AppLogger.mainLogger.debug(labels[103]+queryString);
    return queryString;
  }

  @Override
  public void layoutComponents(){
    setLabel(searchField,labels[133]);
    setLabel(sortKeyField,labels[135]);
    setLabel(titleField,labels[135]);
    setLabel(subtitleField,labels[135]);
    setLabel(typeCombo,labels[135]);
    setLabel(genreCombo,labels[135]);
    setLabel(formatCombo,labels[135]);
    setLabel(languageCombo,labels[135]);
    setLabel(yearCombo,labels[135]);
    setLabel(ratingCombo,labels[135]);
    setLabel(conditionCombo,labels[135]);
    setLabel(isbnField,labels[135]);
    setLabel(publisherLookup,labels[135]);
    setLabel(seriesLookup,labels[135]);
    setLabel(authorLookup,labels[135]);
    setLabel(printerLookup,labels[135]);
    setLabel(binderyLookup,labels[135]);
    setLabel(coverLookup,labels[135]);
    setLabel(sortOrderCombo,labels[135]);
    setLabel(statusLookup,labels[135]);
    setLabel(summaryField,labels[135]);
    setLabel(ratingChoice,labels[135]);
    setLabel((JComponent)dateField,labels[135]);
    registerComponent((Component)searchField);
    registerComponent((Component)sortKeyField);
    registerComponent((Component)titleField);
    registerComponent((Component)subtitleField);
    registerComponent((Component)typeCombo);
    registerComponent((Component)genreCombo);
    registerComponent((Component)formatCombo);
    registerComponent((Component)languageCombo);
    registerComponent((Component)yearCombo);
    registerComponent((Component)ratingCombo);
    registerComponent((Component)conditionCombo);
    registerComponent((Component)isbnField);
    registerComponent((Component)publisherLookup);
    registerComponent((Component)seriesLookup);
    registerComponent((Component)authorLookup);
    registerComponent((Component)printerLookup);
    registerComponent((Component)binderyLookup);
    registerComponent((Component)coverLookup);
    registerComponent((Component)sortOrderCombo);
    registerComponent((Component)statusLookup);
    registerComponent((Component)summaryField);
    registerComponent((Component)ratingChoice);
    registerComponent((Component)dateField);
    super.layoutComponents();
  }

  @Override
  public void actionPerformed(ActionEvent e){
    Component source = (Component)e.getSource();
    if ( source == choiceCombo ){
      int index = choiceCombo.getSelectedIndex();
      if (index != -1){
        String str = (String)keyList.elementAt(index);
        try{
          selectField(Integer.parseInt(str));
        }
        catch(Exception ex){
          AppLogger.mainLogger.debug(ex,ex);
        }
      }
      return;
    }
    if (source instanceof ValidatedComboBox){
      if (e.getActionCommand().equals(labels[23])){
        if (!submitButton.isEnabled())
          return;
        submitValue();
      }
      else if (e.getActionCommand().equals(labels[140])){
        submitValue();
      }
      else
        super.actionPerformed(e);
    }
    else if (source == activeField || source == submitButton){
      if (activeField == searchField){
        String str = IsbnUtils.completeIsbn(searchField.getText());
        if (str == null){
          searchField.selectAll();
          runSearch();
          return;
        }
        searchField.setText(str);
        runSearch();
      }
      if (!submitButton.isEnabled())
        return;
      submitValue();
    }
    else if (source == utilityTrigger)
      ((SearchWindow)parentPanel).openUtility();
    else
      super.actionPerformed(e);
  }

  @Override
  public void changedUpdate(DocumentEvent e){
    if (activeField instanceof ClipboardTextField)
      updateFromText((ClipboardTextField)activeField);
  }

  @Override
  public void insertUpdate(DocumentEvent e){
    if (activeField instanceof ClipboardTextField)
      updateFromText((ClipboardTextField)activeField);
  }

  @Override
  public void removeUpdate(DocumentEvent e){
    if (activeField instanceof ClipboardTextField)
      updateFromText((ClipboardTextField)activeField);
  }

  @Override
  public void refreshEditable(){
    editable = true;
    if (AppContext.current().getAccessMode() != 0)
      editable = false;
    sortKeyField.setEntryEnabled(editable);
    typeCombo.setEntryEnabled(editable);
    genreCombo.setEntryEnabled(editable);
    formatCombo.setEntryEnabled(editable);
    languageCombo.setEntryEnabled(editable);
    yearCombo.setEntryEnabled(editable);
    ratingCombo.setEntryEnabled(editable);
    conditionCombo.setEntryEnabled(editable);
    publisherLookup.setEntryEnabled(editable);
    seriesLookup.setEntryEnabled(editable);
    authorLookup.setEntryEnabled(editable);
    printerLookup.setEntryEnabled(editable);
    binderyLookup.setEntryEnabled(editable);
    coverLookup.setEntryEnabled(editable);
    statusLookup.setEntryEnabled(editable);
    super.refreshEditable();
  }
}
