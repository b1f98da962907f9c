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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.UIManager;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.FocusHelper;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.SelectableRadioButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledFormPanel;
import com.cynedor.ui.TitledPanel;
import com.cynedor.util.AppLogger;
import com.cynedor.util.TextUtils2;

/**
 * Options panel for look and feel, path, view and function settings
 */
public class OptionsPanel4 extends TitledFormPanel implements ActionListener,ItemListener {
  private UIManager.LookAndFeelInfo[] lookAndFeels;
  private SelectableRadioButton[] lookAndFeelButtons;
  private ChangeTrackingCheckBox autoCheckBox;
  private ChangeTrackingCheckBox ownLookAndFeelBox;
  private ChangeTrackingCheckBox pathOverrideBox;
  private ClipboardTextField pathField;
  private LocalizedButton browseButton;
  private ChangeTrackingCheckBox secondPathBox;
  private ClipboardTextField secondPathField;
  private LocalizedButton secondBrowseButton;
  private ChangeTrackingCheckBox fontBox, sizeBox;
  protected ChangeTrackingCheckBox gridBox;
  protected ChangeTrackingCheckBox hintBox;
  protected ChangeTrackingCheckBox statusBox;
  protected ChangeTrackingCheckBox toolbarBox;
  private ChangeTrackingCheckBox readOnlyBox;
  private ChangeTrackingCheckBox tooltipBox;

  private static final String[] strings;

  // decodes the encoded string table
  static {
    String[] decoded = new String[66];
    int count = 0;
    String data = "";
    int dataLength = ""
        .length();
    char chunkLength = '\u0010';
    int position = -1;
    outer: while (true) {
      if (data.isEmpty()) { strings = decoded; break outer; }
      int key = 63;
      position++;
      String chunk = data.substring(position, position + chunkLength);
      int mode = -1;
      while (true) {
        int currentMode = mode;
        char[] buffer = chunk.toCharArray();
        int end = buffer.length;
        int index = 0;
        int chunkKey = key;
        int checkEnd;
        if (end <= 1) {
          checkEnd = 0;
        } else {
          checkEnd = 1;
        }
        while (true) {
          if (checkEnd != 0) {
            if (end <= index) {
              String value = new String(buffer).intern();
              switch (currentMode) {
                case 0:
                  decoded[count++] = value;
                  if ((position += chunkLength) < dataLength) {
                    chunkLength = data.charAt(position);
                    break;
                  }
                  strings = decoded;
                  break outer;
                default:
                  decoded[count++] = value;
                  if ((position += chunkLength) < dataLength) {
                    chunkLength = data.charAt(position);
                    continue outer;
                  }
                  data = "";
                  dataLength = "".length();
                  chunkLength = '\u0005';
                  position = -1;
                  break;
              }
              key = 96;
              position++;
              chunk = data.substring(position, position + chunkLength);
              mode = 0;
              break;
            }
            checkEnd = 0;
            continue;
          }
          int charIndex = index;
          while (true) {
            int mask;
            switch (index % 7) {
              case 0:
                mask = 52;
                break;
              case 1:
                mask = 14;
                break;
              case 2:
                mask = 84;
                break;
              case 3:
                mask = 50;
                break;
              case 4:
                mask = 115;
                break;
              case 5:
                mask = 98;
                break;
              default:
                mask = 121;
                break;
            }
            buffer[charIndex] = (char) (buffer[charIndex] ^ (chunkKey ^ mask));
            index++;
            if (chunkKey != 0) {
              checkEnd = 1;
              break;
            }
            charIndex = chunkKey;
          }
        }
      }
    }
  }

  public OptionsPanel4() {
    super(strings[12], null);
    buildLayout();
  }

  public void buildLayout() {
    JPanel mainPanel = new JPanel();
    GridBagLayout bag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    mainPanel.setLayout(bag);
    int y = 0;

    /*
     * look and feel
     */
    int x = 0;
    TitledPanel lafPanel = new TitledPanel(strings[24]);
    lafPanel.setLayout(new BorderLayout());
    ButtonGroup lookAndFeelGroup = new ButtonGroup();
    JPanel lafButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
    this.lookAndFeels = UIManager.getInstalledLookAndFeels();
    boolean weHidStuff=false;
    if (AppContext.getUiFlags()!=0) {
      weHidStuff=true;
    }
    this.lookAndFeelButtons = new SelectableRadioButton[this.lookAndFeels.length];
    AppLogger.mainLogger.debug(strings[43] + UIManager.getLookAndFeel().getName());
    for (int i = 0; i < this.lookAndFeels.length; i++) {
      AppLogger.mainLogger.debug(strings[20] + this.lookAndFeels[i].getClassName() + strings[61] + this.lookAndFeels[i].getName() + "");
      this.lookAndFeelButtons[i] = new SelectableRadioButton(this.lookAndFeels[i].getName(), FocusHelper.isCurrentLookAndFeel(this.lookAndFeels[i]));
      this.lookAndFeelButtons[i].addActionListener(this);
      lookAndFeelGroup.add(this.lookAndFeelButtons[i]);
      lafButtonPanel.add(this.lookAndFeelButtons[i]);
      if (weHidStuff) {
        break;
      }
    }
    ownLookAndFeelBox = new ChangeTrackingCheckBox(strings[26], this.resources.isFlagSet(strings[34]));

    // show interface style chooser
    if (!this.resources.isFresh()) {
      lafPanel.add(lafButtonPanel, strings[8]);
      if (weHidStuff) {
          lafPanel.add(ownLookAndFeelBox, strings[64]);
      }
    }
    else {
      lafPanel.add(ownLookAndFeelBox, strings[64]);
    }
    // add panels
    JPanel generalChecksPanel = new JPanel(new GridLayout(2, 0));
    autoCheckBox = new ChangeTrackingCheckBox(strings[22], this.resources.flag(strings[29], true));
    generalChecksPanel.add(autoCheckBox);
    readOnlyBox = new ChangeTrackingCheckBox(strings[48], this.resources.isFlagSet(strings[31]));
    generalChecksPanel.add(readOnlyBox);
    lafPanel.add(generalChecksPanel, strings[57]);
    
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = x;
    c.gridy = y;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 0.1;
    c.weighty = 0.0;
    c.insets = new Insets(10, 10, 5, 10);
    bag.setConstraints(lafPanel, c);
    mainPanel.add(lafPanel);

    /*
     * primary path
     */
    TitledPanel pathPanel = new TitledPanel(new BorderLayout(), strings[23]);
    pathOverrideBox = new ChangeTrackingCheckBox(strings[40], strings[3]);
    pathOverrideBox.addItemListener(this);
    pathPanel.add(pathOverrideBox, strings[64]);
    JPanel pathFieldPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    pathField = new ClipboardTextField(25);
    pathField.setText(this.resources.getString(strings[36]));
    pathFieldPanel.add(pathField);
    browseButton = new LocalizedButton(strings[58]);
    browseButton.addActionListener(this);
    pathFieldPanel.add(browseButton);
    pathPanel.add(pathFieldPanel, strings[55]);
    if (pathOverrideBox.isSelected()) {
      pathField.setEnabled(false);
      browseButton.setEnabled(false);
      if (weHidStuff) {
        pathField.setEnabled(true);
        browseButton.setEnabled(true);
      }
    }
    else {
      pathField.setEnabled(true);
      browseButton.setEnabled(true);
    }


    y++;
    x = 0;

    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = x;
    c.gridy = y;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 0.1;
    c.weighty = 0.0;
    c.insets = new Insets(10, 10, 5, 10);
    bag.setConstraints(pathPanel, c);
    mainPanel.add(pathPanel);

    /*
     * secondary path
     */
    pathPanel = new TitledPanel(new BorderLayout(), strings[53]);
    secondPathBox = new ChangeTrackingCheckBox(strings[21], strings[19]);
    secondPathBox.addItemListener(this);
    pathPanel.add(secondPathBox, strings[64]);
    pathFieldPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    secondPathField = new ClipboardTextField(25);
    secondPathField.setText(this.resources.getString(strings[1]));
    pathFieldPanel.add(secondPathField);
    secondBrowseButton = new LocalizedButton(strings[32]);
    secondBrowseButton.addActionListener(this);
    pathFieldPanel.add(secondBrowseButton);
    pathPanel.add(pathFieldPanel, strings[41]);
    if (secondPathBox.isSelected()) {
      secondPathField.setEnabled(false);
      secondBrowseButton.setEnabled(false);
      if (weHidStuff) {
        secondPathField.setEnabled(true);
        secondBrowseButton.setEnabled(true);
      }
    }
    else {
      secondPathField.setEnabled(true);
      secondBrowseButton.setEnabled(true);
    }

    y++;
    x = 0;

    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = x;
    c.gridy = y;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 0.1;
    c.weighty = 0.0;
    c.insets = new Insets(10, 10, 5, 10);
    bag.setConstraints(pathPanel, c);
    mainPanel.add(pathPanel);

    /**
     * size and font choice
     */
    TitledPanel fontPanel=new TitledPanel(new BorderLayout(0, 0),strings[14]);
    JPanel fontFlagsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
    sizeBox =
        new ChangeTrackingCheckBox(strings[52], this.resources.flag(strings[18], true));
    fontFlagsPanel.add(sizeBox);
    fontBox = new ChangeTrackingCheckBox(strings[63], this.resources.flag(strings[2], false));
    fontFlagsPanel.add(fontBox);
    fontPanel.add(fontFlagsPanel, strings[47]);

    
    y++;
    x = 0;

    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = x;
    c.gridy = y;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 0.1;
    c.weighty = 0.0;
    c.insets = new Insets(0, 10, 5, 10);
    bag.setConstraints(fontPanel, c);
    mainPanel.add(fontPanel);
    
    /*
     * view
     */
    TitledPanel viewPanel = new TitledPanel(strings[35]);
    viewPanel.setLayout(new GridLayout(3,0));
    gridBox = new ChangeTrackingCheckBox(strings[62], strings[11]);
    viewPanel.add(gridBox);
    hintBox =
        new ChangeTrackingCheckBox(strings[17], this.resources.flag(strings[42], true));
    viewPanel.add(hintBox);
    statusBox = new ChangeTrackingCheckBox(strings[49], this.resources.flag(strings[30], false));

    toolbarBox = new ChangeTrackingCheckBox(strings[5], !this.resources.flag(strings[50],true));

    if (!AppContext.getInstance().allowsNewWindow()) {
      viewPanel.add(statusBox);
      if (weHidStuff) {
        viewPanel.add(toolbarBox);
      }
    }
    else {
      viewPanel.add(toolbarBox);
    }

    y++;
    x = 0;

    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = x;
    c.gridy = y;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.VERTICAL;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.insets = new Insets(10, 10, 5, 5);
    bag.setConstraints(viewPanel, c);
    mainPanel.add(viewPanel);

    /*
     * functions panel
     */
    TitledPanel functionsPanel = new TitledPanel(strings[38]);
    functionsPanel.setLayout(new GridLayout(2,0));
    tooltipBox =new ChangeTrackingCheckBox(strings[65], strings[7]);
    functionsPanel.add(tooltipBox);
    x++;

    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = x;
    c.gridy = y;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 0.1;
    c.weighty = 0.0;
    c.insets = new Insets(10, 5, 5, 10);
    bag.setConstraints(functionsPanel, c);
    mainPanel.add(functionsPanel);

    /*
     * filler
     */
    TextLabel label = new TextLabel();

    y++;
    x = 0;

    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = x;
    c.gridy = y;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.fill = GridBagConstraints.VERTICAL;
    c.weightx = 0.0;
    c.weighty = 0.1;
    c.insets = new Insets(0, 0, 0, 0);
    bag.setConstraints(label, c);
    mainPanel.add(label);

    // and add into panel
    add(mainPanel, strings[41]);

  }

  @Override
  public boolean isDismissable() {
    if (!this.pathOverrideBox.isSelected()) {
      if (TextUtils2.isBlankString(this.pathField.getText())) {
          Dialogs.showError(MainFrame.findWindow(this), null,
                            this.resources.getString(strings[0]),
                            this.resources.getString(strings[60]));
        
        this.pathField.requestFocus();
        return false;
      }
    }
    if (!this.secondPathBox.isSelected()) {
      if (TextUtils2.isBlankString(this.secondPathField.getText())) {
          Dialogs.showError(MainFrame.findWindow(this), null,
                            this.resources.getString(strings[46]),
                            this.resources.getString(strings[6]));
        
        this.secondPathField.requestFocus();
        return false;
      }
    }
    return true;
  }

  @Override
  public String getTitle() {
    return strings[27];
  }

  @Override
  public boolean isValidInput() {
    boolean weHidStuff=false;
    if (AppContext.getStateFlag()!=0) {
      weHidStuff=true;
    }
    if (!isDismissable()) {
      return false;
    }
    /*
     * prefs: look and feels settings
     */
    if (!this.resources.isFresh()) {
      String newLookAndFeel = null;
      for (int i = 0; i < this.lookAndFeels.length; i++) {
        if (this.lookAndFeelButtons[i].isSelected()) {
          newLookAndFeel = this.lookAndFeels[i].getClassName();
          break;
        }
      }
      this.resources.put(strings[54], newLookAndFeel);
      if (!weHidStuff) {
        this.resources.put(strings[15], this.ownLookAndFeelBox.isSelected());
      }
    }
    else {
      this.resources.put(strings[15], this.ownLookAndFeelBox.isSelected());
    }
    this.resources.put(strings[28], this.readOnlyBox.isSelected());
    this.resources.put(strings[44], this.autoCheckBox.isSelected());
/*
 * save prefs for primary path
 */
    this.resources.put(strings[45], this.pathOverrideBox.isSelected());
    this.resources.put(strings[16], this.pathField.getText());
/*
 * save prefs for secondary path
 */
    this.resources.put(strings[13], this.secondPathBox.isSelected());
    this.resources.put(strings[56], this.secondPathField.getText());
/*
 * save prefs for font/size display
 */
    this.resources.put(strings[37], this.fontBox.isSelected());
    this.resources.put(strings[59], this.sizeBox.isSelected());
/*
 * save view prefs
 */
    this.resources.put(strings[25], this.gridBox.isSelected());
    this.resources.put(strings[10], this.hintBox.isSelected());
    this.resources.put(strings[51], this.statusBox.isSelected());
    this.resources.put(strings[4], !this.toolbarBox.isSelected());

/*
 * functions
 */
    this.resources.put(strings[39], this.tooltipBox.isSelected());
    return true;
  }

  /*
   * Implementation of ActionListener: handles the browse buttons
   *
   * @param e action event.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    boolean weHidStuff=false;
   if (AppContext.getStateFlag()!=0) {
     weHidStuff=true;
    }
    Component source = (Component) e.getSource();
    if (source == browseButton) {
      FileChooser chooser = new FileChooser(this.owner, this.resources.getString(strings[33]), this.resources.defaultDirectory());
      chooser.setFilterType(5);
      chooser.setDialogMode(1);
      chooser.show();
      if (chooser.getSelectedPath()!=null) {
        this.pathField.setText(chooser.getSelectedPath());
      }
      if (weHidStuff) {
        return;
      }
    }
    if (source == secondBrowseButton) {
      FileChooser chooser = new FileChooser(this.owner, this.resources.getString(strings[9]), this.resources.defaultDirectory());
      chooser.setFilterType(5);
      chooser.setDialogMode(1);
      chooser.show();
      if (chooser.getSelectedPath()!=null) {
        this.secondPathField.setText(chooser.getSelectedPath());
      }
    }
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    boolean weHidStuff=false;
   if (AppContext.getUiFlags()!=0) {
     weHidStuff=true;
    }
    Component source = (Component) e.getSource();
    /*
     * enable or disable the primary path field
     */
    if (source == this.pathOverrideBox) {
      if (this.pathOverrideBox.isSelected()) {
        this.pathField.setEnabled(false);
        this.browseButton.setEnabled(false);
        if (!weHidStuff) {
          return;
        }
      }
      this.pathField.setEnabled(true);
      this.browseButton.setEnabled(true);
      if (!weHidStuff) {
        return;
      }
    }
    /*
     * enable or disable the secondary path field
     */
    if (source == this.secondPathBox) {
      if (this.secondPathBox.isSelected()) {
        this.secondPathField.setEnabled(false);
        this.secondBrowseButton.setEnabled(false);
        if (!weHidStuff) {
          return;
        }
      }
      this.secondPathField.setEnabled(true);
      this.secondBrowseButton.setEnabled(true);
    }
  }
}
