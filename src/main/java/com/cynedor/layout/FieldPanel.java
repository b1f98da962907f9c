package com.cynedor.layout;

import com.cynedor.ui.MainFrame;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;

/**
 * Base class for a property screen panel in a wizard.
 *
 */
public abstract class FieldPanel extends JPanel implements WizardStep {
    protected TextLabel titleLabel;
    protected TextLabel valueField;
    protected boolean modified = false;
    protected boolean enabled = true;
	protected boolean required = false;
    private static Settings settings;
    private static boolean debugFlag = false;
    /** Text constants, stored encoded and decoded when the class is loaded */
    private static final String MESSAGE[];

    static {
        String[] messages = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u000b';
        int position = -1;
        int seed = 123;
        boolean secondPart = false;
        for (;;) {
            if (packed.isEmpty()) break;
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 93;
                        break;
                    case 1:
                        key = 95;
                        break;
                    case 2:
                        key = 33;
                        break;
                    case 3:
                        key = 69;
                        break;
                    case 4:
                        key = 69;
                        break;
                    case 5:
                        key = 116;
                        break;
                    default:
                        key = 103;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            messages[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            // continue with the second encoded block
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u000f';
            position = -1;
            seed = 6;
            secondPart = true;
        }
        MESSAGE = messages;
        settings = Settings.getInstance();
    }

    /** Create generic panel showing title and value.
     * @param title to be shown
     * @param value to be shown
     */
    public FieldPanel(String title, String value) {
        this.setLayout(new BorderLayout());
		final JPanel contentPanel = new JPanel();
		final boolean debugFlag = isDebugOff();

		contentPanel.setLayout(new BorderLayout());

        titleLabel = new TextLabel(title);
        titleLabel.setFont(new Font(MESSAGE[2], Font.PLAIN, 24));
        titleLabel.setBorder(new EdgeBorder(5));
        contentPanel.add(MESSAGE[4], titleLabel);

        valueField = new TextLabel();
        setValue(value);
        contentPanel.add(MESSAGE[3], valueField);

        add(MESSAGE[1], contentPanel);
		if (MainFrame.getArgs() != null) setDebugFlag(!debugFlag);
    }

    /**
     * Set title to be shown. Ignored if title is null.
     *
     * @param title or null if no change.
     */
    public void setTitle(String title) {
        if (title != null) {
            title = settings.translate(title, title);
            titleLabel.setText(title);
        }
    }

    /**
     * Set value to be shown. Ignored if value is null.
     *
     * @param value or null if no change
     */
    public void setValue(String value) {
        if (value != null) {
            value = settings.translate(value, value);
            if (settings.getLevel() <= 3 && value.endsWith(MESSAGE[5])) {
            	value = TextUtils2.replace(value, MESSAGE[6], MESSAGE[0]);
            }
            valueField.setText(value);
		}
    }

    /**
     * Refresh this screen.
     */
	public void refresh() {
	}

    /** Return true if user has entered the required field
      *
      * @return always true
      */
    public boolean isComplete() {
        return true;
    }

    /** Return true if the value may be cleared
     *
     * @return always true
     */
    public boolean isClearable() {
        return true;
    }
    public String getHint() {
        return null;
    }

    // WizardStep implementation -----------------------------------

    /** Return true if wizard may go to next step
     *
     * @return true if field is modified; false otherwise
     */
    @Override
    public boolean canGoNext() {

        return modified;
    }

    /** Return true if wizard may return to this step
     *
     * @return false if field is disabled; true otherwise
     */
    @Override
    public boolean canGoBack() {
        return enabled;
    }


	/** Return true if this field is required
	 *
	 * @return false if not required
	 */
      @Override
      public boolean canMinimize() { return required; }

    /** Allow or prevent leaving panel.
     *
     * @param goingForward true if next; false if back
     * @return always true
     */
    @Override
    public boolean confirmLeave(boolean goingForward) {
        return true;
    }

    /** assumes that FieldPanel is in a container that is in a ContentPanel */
    public ValueStore getStore() {
        return ((ContentPanel) getParent().getParent()).getStore();
    }
	public static void setDebugFlag(boolean flagAV) { debugFlag = flagAV; }
	public static boolean isDebugFlag() { return debugFlag; }
	public static boolean isDebugOff() { return !isDebugFlag(); }
}
