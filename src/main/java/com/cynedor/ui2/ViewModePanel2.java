package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import com.cynedor.ui.SelectableRadioButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.layout.FieldPanel;
import com.cynedor.util.Settings;

/**
 * Options panel offering four radio button choices.
 *
 */
class ViewModePanel2 extends FieldPanel implements ActionListener {

  // //////////////////////////////////////////////////////////////////////////
  // Definitions
  // //////////////////////////////////////////////////////////////////////////
  final EditorFrame host;

  // //////////////////////////////////////////////////////////////////////////
  // Components
  // //////////////////////////////////////////////////////////////////////////
  protected SelectableRadioButton radioOne;
  protected SelectableRadioButton radioTwo;
  protected SelectableRadioButton radioThree;
  protected SelectableRadioButton radioFour;

  /**
   * Creates a new <code>ViewModePanel2</code>.
   * 
   * @param host the owning frame
   */
  public ViewModePanel2(final EditorFrame host) {
    super(Settings.getInstance().getString(_strings[7]), Settings.getInstance().getString(_strings[5]));
    this.host = host;
    final GridBagLayout layout = new GridBagLayout();
    final GridBagConstraints constraints = new GridBagConstraints();
    final JPanel p = new JPanel(layout);
    int y = 0;

    // create buttons
    ButtonGroup group = new ButtonGroup();
    radioOne = new SelectableRadioButton(Settings.getInstance().getString(_strings[18]),
                                         Settings.getInstance().getInt(_strings[14], 1) == 1);
    radioOne.addActionListener(this);
    group.add(radioOne);
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = 0;
    constraints.gridy = y;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(10, 20, 0, 10);
    constraints.weightx = 0.1;
    constraints.weighty = 0;
    layout.setConstraints(radioOne, constraints);
    p.add(radioOne);
    y++;

    radioTwo = new SelectableRadioButton(Settings.getInstance().getString(_strings[19]),
                                         Settings.getInstance().getInteger(_strings[3]) == 2);
    radioTwo.addActionListener(this);
    group.add(radioTwo);
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = 0;
    constraints.gridy = y;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(0, 20, 0, 10);
    constraints.weightx = 0.1;
    constraints.weighty = 0;
    layout.setConstraints(radioTwo, constraints);
    p.add(radioTwo);
    y++;

    radioThree = new SelectableRadioButton(Settings.getInstance().getString(_strings[8]),
                                           Settings.getInstance().getInteger(_strings[3]) == 3);
    radioThree.addActionListener(this);
    group.add(radioThree);
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = 0;
    constraints.gridy = y;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(0, 20, 0, 10);
    constraints.weightx = 0.1;
    constraints.weighty = 0;
    layout.setConstraints(radioThree, constraints);
    p.add(radioThree);
    y++;

    radioFour = new SelectableRadioButton(Settings.getInstance().getString(_strings[1]),
                                          Settings.getInstance().getInteger(_strings[3]) == 4);
    radioFour.addActionListener(this);
    group.add(radioFour);
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = 0;
    constraints.gridy = y;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(0, 20, 0, 10);
    constraints.weightx = 0.1;
    constraints.weighty = 0;
    layout.setConstraints(radioFour, constraints);
    p.add(radioFour);
    y++;

    // filler taking the remaining space
    //
    TextLabel filler = new TextLabel();
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = 0;
    constraints.gridy = y;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 0;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.insets = new Insets(0, 0, 0, 0);
    constraints.weightx = 0.1;
    constraints.weighty = 0.1;
    layout.setConstraints(filler, constraints);
    p.add(filler);

    // add the panel
    add(_strings[11], p);

    enabled = false;
    modified = true;

    // fire panel change
    host.getController().getState().putValue(_strings[15], _strings[17]);
    // the choice offered first
    host.getController().getStore().put2(_strings[16], Integer.valueOf(Settings.getInstance().getInt(_strings[3], 1)));
  }

  /**
   * @see com.cynedor.layout.FieldPanel#refresh()
   */
  @Override
  public void refresh() {
    host.getController().getActionBar().setFinishEnabled(false);

    this.radioOne.setEnabled(false);
    this.radioTwo.setEnabled(false);
    this.radioThree.setEnabled(false);
    this.radioFour.setEnabled(false);
    modified = false;
    final Object[] params = new Object[1];
    host.recordCount = AppContext.current().countRows();
    params[0] = Integer.valueOf(host.recordCount);

    radioOne.setText(Settings.getInstance().format(_strings[9], params));
    if (host.recordCount > 0) {
      radioOne.setEnabled(true);
      radioFour.setEnabled(true);
      modified = true;
    }
    final ObjectListView view = ((AppContext) host.getOwner()).getListView();
    if (view != null) {
      host.rowCount = view.getRowCount();
      params[0] = Integer.valueOf(host.rowCount);
      radioTwo.setText(Settings.getInstance().format(_strings[4], params));
      if (host.rowCount > 0) {
        radioTwo.setEnabled(true);
      }
      host.selectedCount = view.getSelectedCount();
      params[0] = Integer.valueOf(host.selectedCount);
      radioThree.setText(Settings.getInstance().format(_strings[2], params));
      if (host.selectedCount > 0) {
        radioThree.setEnabled(true);
      }
    }
  }

  /**
   * @see com.cynedor.layout.FieldPanel#confirmLeave(boolean)
   */
  @Override
  public boolean confirmLeave(boolean modified) {
    final int flag = AppContext.getStateFlag();
    // record choice
    final int choice = (Integer) getStore().get2(_strings[16]);
    if (choice == 4) {
      this.host.getController().getState().putValue(_strings[13], _strings[6]);
      if (flag == 0) {
        return (true);
      }
    }
    this.host.getController().getState().putValue(_strings[15], _strings[0]);
    return (true);
  }

  /**
   * @see com.cynedor.layout.FieldPanel#getHint()
   */
  @Override
  public String getHint() {
    return _strings[10];
  }

  /**
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    final int flag = AppContext.getStateFlag();
    modified = true;
    final Object source = e.getSource();
    if (source == radioOne) {
      getStore().put2(_strings[12], Integer.valueOf(1));
      if (flag == 0) {
        return;
      }
    }
    if (source == radioTwo) {
      getStore().put2(_strings[16], Integer.valueOf(2));
      if (flag == 0) {
        return;
      }
    }
    if (source == radioThree) {
      getStore().put2(_strings[16], Integer.valueOf(3));
      if (flag == 0) {
        return;
      }
    }
    if (source == radioFour) {
      getStore().put2(_strings[16], Integer.valueOf(4));
    }
  }

  // //////////////////////////////////////////////////////////////////////////
  // Encoded strings
  // //////////////////////////////////////////////////////////////////////////

  private static final String[] _strings;

  static {
    // decode the string table: two blocks of length-prefixed chunks,
    // each character XORed with the block key and a rotating mask
    final String[] decoded = new String[20];
    int count = 0;
    String block = "";
    int blockLength = block.length();
    char chunkLength = '\u0006';
    int pos = -1;
    int key = 127;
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
            mask = 122;
            break;
          case 1:
            mask = 93;
            break;
          case 2:
            mask = 100;
            break;
          case 3:
            mask = 63;
            break;
          case 4:
            mask = 60;
            break;
          case 5:
            mask = 116;
            break;
          default:
            mask = 98;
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
      chunkLength = '\u0011';
      pos = -1;
      key = 112;
    }
    _strings = decoded;
  }

}
