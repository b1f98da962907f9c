package com.cynedor.ui2;

import java.awt.FlowLayout;

import javax.swing.JPanel;

import com.cynedor.layout.CenteredLayout;
import com.cynedor.layout.FieldPanel;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.ValidatedComboBox;
import com.cynedor.util.Settings;

/**
 * First page of the {@link ImportWizard}: the kind of file to import, which
 * the later pages use to choose the file filter, the default path and
 * whether the text encoding is asked for.
 */
class OpenAction extends FieldPanel {

    /** hidden texts of the page (title, description, label, list key, hint): null at run time */
    private static final String[] TEXT = new String[5];

    protected ValidatedComboBox typeCombo;

    final ImportWizard owner;

    public OpenAction(ImportWizard parent) {
        super(Settings.getInstance().getString(TEXT[0]), Settings.getInstance().getString(TEXT[1]));
        owner = parent;
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
        row.add(new TextLabel(TEXT[2]));
        typeCombo = new ValidatedComboBox(Settings.getInstance().getList(TEXT[3]));
        row.add(typeCombo);
        JPanel panel = new JPanel();
        panel.setLayout(new CenteredLayout());
        panel.add(row);
        add(panel);
        enabled = false;
        modified = true;
    }

    /** Selects the kind of file the wizard holds. */
    @Override
    public void refresh() {
        Integer type = (Integer) getStore().get2(ImportWizard.getTypeKey());
        if (type != null && type.intValue() >= 0 && type.intValue() < typeCombo.getItemCount()) {
            typeCombo.setSelectedIndex(type.intValue());
        }
    }

    @Override
    public String getHint() {
        return TEXT[4];
    }

    /** Going on, stores the chosen kind and proposes a file path for it. */
    @Override
    public boolean confirmLeave(boolean forward) {
        if (!forward) {
            return true;
        }
        getStore().put2(ImportWizard.getTypeKey(), Integer.valueOf(typeCombo.getSelectedIndex()));
        owner.saveAction.updatePathText();
        return true;
    }
}
