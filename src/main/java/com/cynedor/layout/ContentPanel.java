package com.cynedor.layout;

import com.cynedor.ui.Flags;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/** Panel holding a title, the named item panels and an action bar.
 *
 */
public class ContentPanel extends JPanel {
	public ContentPanel(Flags argsAV, String passNameAV) {
		this.app = argsAV;
		title = new LabelPanel(passNameAV);
		initialize();
	}
	public void initialize() {
		localeManager = Settings.getInstance();
		setLayout(new BorderLayout());
		setState(new MapStore());
		if (title != null) add(MESSAGES[1], title);
		add(MESSAGES[2], this.items = new NamedPanel(this.state));
		add(MESSAGES[0], this.actionBar = new WizardPanel(app, this.items));
		setStore(new ObservableProperties());
	}
    public void setStore(ValueStore storeAV) {this.store = storeAV; storeAV.addChangeListener(actionBar); }
    public ValueStore getStore() { return store; }
    public void setState(PanelModel stateAV) { this.state = stateAV; }
    public PanelModel getState() { return state; }
    public WizardPanel getActionBar() { return actionBar; }
    /** Add a named item to the item panel. */
	public void addItem(String key, java.awt.Component jComponentAV) { items.addItem(key,jComponentAV); }
	/** Show the page named by the next key of the item panel. */
	public void refreshTitle() { actionBar.showPage(items.getNextKey()); }

	protected static Settings localeManager;
	// attributes--------------------------------------------------------------------------------------------------------
	// container and container controllers
	NamedPanel items;
	WizardPanel actionBar;
	private Flags app;
	private LabelPanel title;
	ValueStore store;
    PanelModel state;
	/** Layout constraints, stored encoded and decoded when the class is loaded */
	private static final String MESSAGES[];

	static {
		String[] messages = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0005';
		int position = -1;
		for (;;) {
			if (packed.isEmpty()) break;
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 54;
					break;
				case 1:
					key = 21;
					break;
				case 2:
					key = 127;
					break;
				case 3:
					key = 9;
					break;
				case 4:
					key = 92;
					break;
				case 5:
					key = 49;
					break;
				default:
					key = 36;
					break;
				}
				chars[index] = (char) (chars[index] ^ (45 ^ key));
				index++;
			} while (index < chars.length);
			messages[count++] = new String(chars).intern();
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			break;
		}
		MESSAGES = messages;
	}
}
