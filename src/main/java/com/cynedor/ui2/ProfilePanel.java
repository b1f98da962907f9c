package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.ValidatedComboBox;
import com.cynedor.layout.FieldPanel;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

/**
 * Options panel with a name field and three choice lists.
 *
 */
class ProfilePanel extends FieldPanel implements ItemListener {

  // //////////////////////////////////////////////////////////////////////////
  // Definitions
  // //////////////////////////////////////////////////////////////////////////
  final OptionsDialog host;

  // //////////////////////////////////////////////////////////////////////////
  // Components
  // //////////////////////////////////////////////////////////////////////////
  private ClipboardTextField nameField;
  private ValidatedComboBox sortCombo;
  private ValidatedComboBox viewCombo;
  private ValidatedComboBox filterCombo;
  private TextLabel hintLabel;

  /**
   * Creates a new <code>ProfilePanel</code>.
   * 
   * @param host the owning dialog
   */
  public ProfilePanel(final OptionsDialog host) {
    super(Settings.getInstance().getString(_strings[9]), Settings.getInstance().getString(_strings[13]));
    this.host = host;
    final GridBagLayout layout = new GridBagLayout();
    final GridBagConstraints constraints = new GridBagConstraints();
    final JPanel p = new JPanel(layout);
    int x;
    int y;

    // BEGIN ROW
    x = 0;
    y = 0;
    {
      TextLabel nameLabel = new TextLabel(_strings[10]);
      constraints.gridx = x++;
      constraints.gridy = y;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.gridwidth = 1;
      constraints.anchor = GridBagConstraints.NORTHWEST;

      constraints.gridheight = 1;
      constraints.insets = new Insets(0, 10, 0, 10);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints(nameLabel, constraints);
      p.add(nameLabel);
      // END
    }
    {
      nameField = new ClipboardTextField(20);

      constraints.gridx = x++;
      constraints.gridy = y;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.gridwidth = GridBagConstraints.REMAINDER;

      constraints.anchor = GridBagConstraints.WEST;
      constraints.gridheight = 1;
      constraints.insets = new Insets(0, 10, 0, 10);
      constraints.weightx = 0.1;
      constraints.weighty = 0;
      layout.setConstraints(nameField, constraints);
      p.add(nameField);
    }
    // END ROW

    // BEGIN ROW
    x = 0;
    y = y + 1;
    {
      TextLabel sortLabel = new TextLabel(_strings[1]);
      constraints.gridx = x++;
      constraints.gridy = y;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.gridwidth = 1;
      constraints.anchor = GridBagConstraints.NORTHWEST;

      constraints.gridheight = 1;
      constraints.insets = new Insets(20, 10, 0, 10);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints(sortLabel, constraints);
      p.add(sortLabel);
      // END
    }
    {
      sortCombo = new ValidatedComboBox(Settings.getInstance().getList(_strings[29]));
      sortCombo.addItemListener(this);

      constraints.gridx = x++;
      constraints.gridy = y;
      constraints.fill = GridBagConstraints.NONE;
      constraints.gridwidth = 1;

      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridheight = 1;
      constraints.insets = new Insets(20, 10, 0, 10);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints(sortCombo, constraints);
      p.add(sortCombo);
    }
    // END ROW

    // BEGIN ROW
    x = 0;
    y = y + 1;
    {
      TextLabel viewLabel = new TextLabel(_strings[24]);
      constraints.gridx = x++;
      constraints.gridy = y;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.gridwidth = 1;
      constraints.anchor = GridBagConstraints.NORTHWEST;

      constraints.gridheight = 1;
      constraints.insets = new Insets(20, 10, 0, 10);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints(viewLabel, constraints);
      p.add(viewLabel);
      // END
    }
    {
      viewCombo = new ValidatedComboBox(Settings.getInstance().getList(_strings[23]));
      viewCombo.addItemListener(this);

      constraints.gridx = x++;
      constraints.gridy = y;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.gridwidth = 1;

      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridheight = 1;
      constraints.insets = new Insets(20, 10, 0, 10);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints(viewCombo, constraints);
      p.add(viewCombo);
    }
    // END ROW

    // BEGIN ROW
    x = 0;
    y = y + 1;
    {
      TextLabel viewLabel = new TextLabel(_strings[14]);
      constraints.gridx = x++;
      constraints.gridy = y;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.gridwidth = 1;
      constraints.anchor = GridBagConstraints.NORTHWEST;

      constraints.gridheight = 1;
      constraints.insets = new Insets(20, 10, 0, 10);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints(viewLabel, constraints);
      p.add(viewLabel);
      // END
    }
    {
      filterCombo = new ValidatedComboBox(Settings.getInstance().getList(_strings[12]));
      filterCombo.addItemListener(this);

      constraints.gridx = x++;
      constraints.gridy = y;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.gridwidth = 1;

      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridheight = 1;
      constraints.insets = new Insets(20, 10, 0, 10);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints(filterCombo, constraints);
      p.add(filterCombo);
    }
    {
      hintLabel = new TextLabel();

      constraints.gridx = x++;
      constraints.gridy = y;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.gridwidth = 1;
      constraints.anchor = GridBagConstraints.NORTHWEST;

      constraints.gridheight = 1;
      constraints.insets = new Insets(20, 0, 0, 10);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints(hintLabel, constraints);
      p.add(hintLabel);
      // END
    }
    // END ROW

    // add the panel
    //
    add(p, _strings[20]);

    // initialize
    //
    hintLabel.setText(_strings[3]);
    sortCombo.setSelectedIndex(Settings.getInstance().getInt(_strings[29], 0));
    viewCombo.setSelectedIndex(Settings.getInstance().getInt(_strings[23], 0));
    filterCombo.setSelectedIndex(Settings.getInstance().getInt(_strings[12], 0));

    modified = true;
  }

  /**
   * @see com.cynedor.layout.FieldPanel#refresh()
   */
  @Override
  public void refresh() {
    host.getController().getActionBar().setFinishEnabled(false);

    nameField.setText(Settings.getInstance().getString(_strings[4]));
    final ProfileFocusTask refresh = new ProfileFocusTask(this);
    refresh.start2();
  }

  /**
   * @see com.cynedor.layout.FieldPanel#confirmLeave(boolean)
   */
  @Override
  public boolean confirmLeave(boolean modified) {
    if (modified == false) {
      return (true);
    }
    // confirm non-empty name
    if (TextUtils2.isBlankString(nameField.getText())) {
      final OptionsDialog dialog = this.host;
      Dialogs.showError(dialog, null, Settings.getInstance().getString(_strings[0]),
                        Settings.getInstance().getString(_strings[15]));
      nameField.requestFocus();
      return (false);
    }

    // update
    getStore().put2(_strings[26], nameField.getText());
    Settings.getInstance().save();
    getStore().put2(_strings[16],
                    Integer.valueOf(sortCombo.getSelectedIndex()));
    getStore().put2(_strings[6], sortCombo.getSelectedItem());
    getStore().put2(_strings[2],
                    Integer.valueOf(viewCombo.getSelectedIndex()));
    getStore().put2(_strings[17], viewCombo.getSelectedItem());
    getStore().put2(_strings[28],
                    Integer.valueOf(filterCombo.getSelectedIndex()));
    getStore().put2(_strings[5], filterCombo.getSelectedItem());

    this.host.getController().getState().putValue(_strings[7],
                                                                _strings[19]);
    return (true);
  }

  /**
   * @see com.cynedor.layout.FieldPanel#getHint()
   */
  @Override
  public String getHint() {
    switch(AppContext.getEditionLevel()) {
      case 1:
        return _strings[11];
      case 2:
        return _strings[18];
      case 3:
        return _strings[8];
      default:
        break;
    }
    return _strings[25];
  }

  /**
   * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
   */
  @Override
  public void itemStateChanged(final ItemEvent e) {
    final Component source = (Component) e.getSource();
    String hint = null;

    if (source == viewCombo) {
      switch(viewCombo.getSelectedIndex()) {
        case 0:
          hint = _strings[22];
          break;
        case 1:
          hint = _strings[21];
          break;
        case 2:
          hint = _strings[27];
          break;
      }
      if (TextUtils2.isBlankString(hint) == false) {
        hintLabel.setText(hint);
      }
    }
  }

  static ClipboardTextField getNameField(ProfilePanel panel) {
    return panel.nameField;
  }

  // //////////////////////////////////////////////////////////////////////////
  // Encoded strings
  // //////////////////////////////////////////////////////////////////////////

  private static final String[] _strings;
  static {
    // decode the string table: two blocks of length-prefixed chunks,
    // each character XORed with the block key and a rotating mask
    final String[] decoded = new String[30];
    int count = 0;
    String block = "";
    int blockLength = block.length();
    char chunkLength = '\u000e';
    int pos = -1;
    int key = 36;
    boolean lastBlock = false;
    while (true) {
      if (block.isEmpty()) break;
      pos++;
      final char[] chars = block.substring(pos, pos + chunkLength).toCharArray();
      int k = 0;
      do {
        int mask;
        switch (k % 7) {
          case 0:
            mask = 12;
            break;
          case 1:
            mask = 14;
            break;
          case 2:
            mask = 102;
            break;
          case 3:
            mask = 88;
            break;
          case 4:
            mask = 55;
            break;
          case 5:
            mask = 46;
            break;
          default:
            mask = 4;
            break;
        }
        chars[k] = (char) (chars[k] ^ (key ^ mask));
        k++;
      } while (k < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos < blockLength) {
        chunkLength = block.charAt(pos);
        continue;
      }
      if (lastBlock) {
        break;
      }
      lastBlock = true;
      block = "";
      blockLength = block.length();
      chunkLength = '\u000e';
      pos = -1;
      key = 50;
    }
    _strings = decoded;
  }

}
