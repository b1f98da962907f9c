package com.cynedor.ui2;

import com.cynedor.ui.FocusHelper;
import com.cynedor.ui.TextLabel;
import com.cynedor.layout.FieldPanel;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A page showing read-only values in labeled rows.
 */
class ProgressSettingsPage extends FieldPanel {
    public ProgressSettingsPage(OptionsDialog3 optionsDialog) {
        super(Settings.getInstance().getString(strings[4]), Settings.getInstance().getString(strings[3]));
        this.parent = optionsDialog;
        String[] keys = strings;
        GridBagLayout gridBagLayout = new GridBagLayout();
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        JPanel jPanel = new JPanel(gridBagLayout);
        jPanel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));
        int n = 0;
        int n2 = 0;
        TextLabel component = new TextLabel(keys[12]);
        gridBagConstraints.anchor = 18;
        gridBagConstraints.gridx = n2;
        gridBagConstraints.gridy = n;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = 3;
        gridBagConstraints.insets = new Insets(0, 0, 3, 20);
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagLayout.setConstraints(component, gridBagConstraints);
        jPanel.add(component);
        ++n2;
        this.firstField = new TextLabel();
        gridBagConstraints.anchor = 18;
        gridBagConstraints.gridx = n2;
        gridBagConstraints.gridy = n;
        gridBagConstraints.gridwidth = 0;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = 2;
        gridBagConstraints.insets = new Insets(0, 0, 3, 0);
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.0;
        gridBagLayout.setConstraints(this.firstField, gridBagConstraints);
        jPanel.add(this.firstField);
        ++n;
        int n3 = 0;
        TextLabel component2 = new TextLabel(keys[1]);
        gridBagConstraints.anchor = 18;
        gridBagConstraints.gridx = n3;
        gridBagConstraints.gridy = n;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = 3;
        gridBagConstraints.insets = new Insets(0, 0, 3, 20);
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagLayout.setConstraints(component2, gridBagConstraints);
        jPanel.add(component2);
        ++n3;
        this.secondField = new TextLabel();
        gridBagConstraints.anchor = 18;
        gridBagConstraints.gridx = n3;
        gridBagConstraints.gridy = n;
        gridBagConstraints.gridwidth = 0;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = 2;
        gridBagConstraints.insets = new Insets(0, 0, 3, 0);
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.0;
        gridBagLayout.setConstraints(this.secondField, gridBagConstraints);
        jPanel.add(this.secondField);
        ++n;
        int n4 = 0;
        TextLabel component3 = new TextLabel(keys[14]);
        gridBagConstraints.anchor = 18;
        gridBagConstraints.gridx = n4;
        gridBagConstraints.gridy = n;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = 3;
        gridBagConstraints.insets = new Insets(0, 0, 3, 20);
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagLayout.setConstraints(component3, gridBagConstraints);
        jPanel.add(component3);
        ++n4;
        this.thirdField = new TextLabel();
        gridBagConstraints.anchor = 18;
        gridBagConstraints.gridx = n4;
        gridBagConstraints.gridy = n;
        gridBagConstraints.gridwidth = 0;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = 2;
        gridBagConstraints.insets = new Insets(0, 0, 3, 0);
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.0;
        gridBagLayout.setConstraints(this.thirdField, gridBagConstraints);
        jPanel.add(this.thirdField);
        ++n;
        int n5 = 1;
        this.fourthField = new TextLabel();
        this.fourthField.setFont(FocusHelper.boldCopy(this.fourthField.getFont()));
        gridBagConstraints.anchor = 18;
        gridBagConstraints.gridx = n5;
        gridBagConstraints.gridy = n;
        gridBagConstraints.gridwidth = 0;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = 2;
        gridBagConstraints.insets = new Insets(0, 0, 3, 0);
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.0;
        gridBagLayout.setConstraints(this.fourthField, gridBagConstraints);
        jPanel.add(this.fourthField);
        ++n;
        int n6 = 0;
        TextLabel component4 = new TextLabel();
        gridBagConstraints.anchor = 18;
        gridBagConstraints.gridx = n6;
        gridBagConstraints.gridy = n;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = 3;
        gridBagConstraints.insets = new Insets(0, 0, 0, 0);
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.1;
        gridBagLayout.setConstraints(component4, gridBagConstraints);
        jPanel.add(component4);
        this.add(jPanel, keys[13]);
        this.firstField.addHierarchyBoundsListener(new LabelTextUpdater(this, optionsDialog));
        this.thirdField.addHierarchyBoundsListener(new AncestorResizeListener2(this, optionsDialog));
        this.secondField.addHierarchyBoundsListener(new TitleSyncListener(this, optionsDialog));
        this.modified = true;
        optionsDialog.getController().getState().setLabel(keys[8], keys[9]);
    }

    @Override
    public void refresh() {
        this.firstField.setText(FocusHelper.fitText(this.firstField, (String) this.getStore().get2(strings[10])));
        this.secondField.setText(FocusHelper.fitText(this.secondField, (String) this.getStore().get2(strings[5])));
        this.thirdField.setText(FocusHelper.fitText(this.thirdField, (String) this.getStore().get2(strings[11])));
        String string = (String) this.getStore().get2(strings[6]);
        if (!TextUtils2.isBlankString(string) && string.equals(strings[2])) {
            this.fourthField.setText(Settings.getInstance().getString(strings[7]));
        }
    }

    @Override
    public String getHint() {
        return strings[0];
    }

    @Override
    public boolean isClearable() {
        return true;
    }

    final OptionsDialog3 parent;

    private static final String[] strings;

    // Decodes the string table used by this page.
    static {
        String[] out = new String[15];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\b';
        int position = -1;
        outer:
        while (true) {
            if (data.isEmpty()) { strings = out; break outer; }
            int key = 123;
            position++;
            String part = data.substring(position, position + partLength);
            int mode = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 95;
                            break;
                        case 1:
                            mask = 89;
                            break;
                        case 2:
                            mask = 32;
                            break;
                        case 3:
                            mask = 126;
                            break;
                        case 4:
                            mask = 50;
                            break;
                        case 5:
                            mask = 22;
                            break;
                        default:
                            mask = 66;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                switch (mode) {
                    case 0:
                        out[count++] = value;
                        if ((position += partLength) < dataLength) {
                            partLength = data.charAt(position);
                            break;
                        }
                        strings = out;
                        break outer;
                    default:
                        out[count++] = value;
                        if ((position += partLength) < dataLength) {
                            partLength = data.charAt(position);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        partLength = '\u0006';
                        position = -1;
                        break;
                }
                key = 51;
                position++;
                part = data.substring(position, position + partLength);
                mode = 0;
            }
        }
    }

    private TextLabel thirdField;
    private TextLabel secondField;
    private TextLabel firstField;
    private TextLabel fourthField;

    static /* synthetic */TextLabel getThirdField(ProgressSettingsPage progressSettingsPage) {
        return progressSettingsPage.thirdField;
    }

    static /* synthetic */TextLabel getSecondField(ProgressSettingsPage progressSettingsPage) {
        return progressSettingsPage.secondField;
    }

    static /* synthetic */TextLabel getFirstField(ProgressSettingsPage progressSettingsPage) {
        return progressSettingsPage.firstField;
    }
}
