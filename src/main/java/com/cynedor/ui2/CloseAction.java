package com.cynedor.ui2;

import java.awt.GridLayout;

import javax.swing.JPanel;

import com.cynedor.layout.CenteredLayout;
import com.cynedor.layout.FieldPanel;
import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.util.Settings;

/**
 * Second page of the {@link ImportWizard}: whether imported entries replace
 * the entries that are already in the catalogue.
 */
class CloseAction extends FieldPanel {

    /** hidden texts of the page (title, description, option label, option key, hint): null at run time */
    private static final String[] TEXT = new String[5];

    protected ChangeTrackingCheckBox replaceBox;

    final ImportWizard owner;

    public CloseAction(ImportWizard parent) {
        super(Settings.getInstance().getString(TEXT[0]), Settings.getInstance().getString(TEXT[1]));
        owner = parent;
        JPanel options = new JPanel(new GridLayout(1, 1, 5, 5));
        replaceBox = new ChangeTrackingCheckBox(TEXT[2], Settings.getInstance().getBoolean(TEXT[3]));
        options.add(replaceBox);
        JPanel panel = new JPanel();
        panel.setLayout(new CenteredLayout());
        panel.add(options);
        add(panel);
        modified = true;
    }

    @Override
    public String getHint() {
        return TEXT[4];
    }

    /** Going on, stores the choice in the wizard's values and in the settings. */
    @Override
    public boolean confirmLeave(boolean forward) {
        if (forward) {
            getStore().put2(TEXT[3], Boolean.valueOf(replaceBox.isSelected()));
            Settings.getInstance().setBoolean(TEXT[3], replaceBox.isSelected());
        }
        return true;
    }
}
