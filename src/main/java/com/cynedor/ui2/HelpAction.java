package com.cynedor.ui2;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import com.cynedor.layout.FieldPanel;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.Settings;

/**
 * Last page of the {@link ImportWizard}: the outcome of the import, as the
 * progress page left it on the job's message line.
 */
class HelpAction extends FieldPanel {

    /** hidden texts of the page (title, description, hint): null at run time */
    private static final String[] TEXT = new String[3];

    private TextLabel resultLabel;

    final ImportWizard owner;

    public HelpAction(ImportWizard parent) {
        super(Settings.getInstance().getString(TEXT[0]), Settings.getInstance().getString(TEXT[1]));
        owner = parent;
        JPanel panel = new JPanel(new BorderLayout());
        resultLabel = new TextLabel();
        panel.add(resultLabel, BorderLayout.NORTH);
        add(panel);
        enabled = false;
        modified = true;
    }

    /** Shows the outcome and lets the wizard finish. */
    @Override
    public void refresh() {
        if (owner.pane != null) {
            resultLabel.setText(owner.pane.getMessage());
        }
        owner.getController().getActionBar().setLastPage(true);
    }

    @Override
    public String getHint() {
        return TEXT[2];
    }
}
