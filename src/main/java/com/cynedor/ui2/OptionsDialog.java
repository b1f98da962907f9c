/*
 * Builds an options dialog from ten settings pages, each registered with a ContentPanel under an
 * entry of the static labels table, then places that panel in the content pane. The static block
 * fills labels once, before any constructor runs, and the constructor reads its entries by index
 * for the title, the size key, page names and the layout constraint. After the pages are added,
 * the constructor seeds the first page's store from a saved int setting, resets the second page's
 * path and clears the loading and modified flags, which pages can later change through the
 * setters.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import com.cynedor.ui.EscapableDialog;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.Pane;
import com.cynedor.layout.ContentPanel;
import com.cynedor.util.Settings;

public class OptionsDialog extends EscapableDialog {
	protected BrowseView library;
	protected PageLayoutPanel generalPanel;
	protected FilePathPanel displayPanel;
	protected PathSelectionPanel fontPanel;
	protected ViewModePanel printPanel;
	protected ExportOptionsPanel cachePanel;
	protected ViewOptionsPanel pathPanel;
	protected ProfilePanel colorPanel;
	protected JobStatusPanel searchPanel;
	protected SettingsPanel2 syncPanel;
	protected StatisticsPanel2 advancedPanel;
	protected Pane tabs;
	/** counts of the file the job wrote */
	protected TextStatistics statistics;
	LocalizedButton selectedItem;
	boolean modified;
	boolean loading;

	public OptionsDialog( final MainFrame mainFrame, final BrowseView library ) {
		// The title is read through the Settings singleton because instance fields cannot be used
		// before super returns.
		super( mainFrame, Settings.getInstance().getString( labels[1] ), true );
		this.library = library;
		// The saved size is looked up under label 2, falling back to 550 by 500 when none is
		// stored.
		setDialogSize( settings.getDimension( labels[2], new Dimension( 550, 500 ) ) );
		this.controller = new ContentPanel( this, labels[15] );
		// Each page is built with this dialog as its owner and then added to the controller under
		// its own label index.
		this.generalPanel = new PageLayoutPanel( this );
		this.controller.addItem( labels[6], this.generalPanel );
		this.displayPanel = new FilePathPanel( this );
		this.controller.addItem( labels[5], this.displayPanel );
		this.fontPanel = new PathSelectionPanel( this );
		this.controller.addItem( labels[10], this.fontPanel );
		this.printPanel = new ViewModePanel( this );
		this.controller.addItem( labels[7], this.printPanel );
		this.cachePanel = new ExportOptionsPanel( this );
		this.controller.addItem( labels[9], this.cachePanel );
		this.pathPanel = new ViewOptionsPanel( this );
		this.controller.addItem( labels[3], this.pathPanel );
		this.colorPanel = new ProfilePanel( this );
		this.controller.addItem( labels[13], this.colorPanel );
		this.searchPanel = new JobStatusPanel( this );
		this.controller.addItem( labels[8], this.searchPanel );
		this.syncPanel = new SettingsPanel2( this );
		this.controller.addItem( labels[0], this.syncPanel );
		this.advancedPanel = new StatisticsPanel2( this );
		this.controller.addItem( labels[12], this.advancedPanel );
		// Runs only after all ten pages have been added.
		this.controller.refreshTitle();
		// Copies the int setting stored under label 14 into the general page's store as an Integer
		// keyed by label 4.
		this.generalPanel.getStore().put2( labels[4], Integer.valueOf( settings.getInt( labels[14] ) ) );
		this.displayPanel.resetPath();
		// Reset after all setup calls, so the dialog starts neither loading nor modified whatever
		// those calls left.
		this.loading = false;
		this.modified = false;
		this.getContentPane().setLayout( new BorderLayout() );
		// Label 11 is the BorderLayout constraint for the controller.
		this.getContentPane().add( labels[11], this.controller );
	}

	private OptionsDialog dialog() {
		return this;
	}

	/** Returns the panel holding the pages. */
	ContentPanel getController() {
		return controller;
	}

	public void setModified( final boolean modified ) {
		this.modified = modified;
	}

	public void setLoading( final boolean loading ) {
		this.loading = loading;
	}

	/**
	 * Filled once by the static block below with 16 slots; the constructor reads them by index.
	 */
	private static final String labels[];
	static {
		// decodes the encrypted string table
		final String[] strings = new String[16];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int partLength = 3;
		int pos = -1;
		outer: while ( true ) {
			if ( data.isEmpty() ) break;
			// The first part uses key 102 and later parts 72; each char is XORed with key ^ mask,
			// where mask cycles through seven values by position, e.g. k = 8 gives 8 % 7 = 1, mask
			// 108, and 102 ^ 108 = 10.
			int key = 102;
			pos++;
			String part = data.substring( pos, pos + partLength );
			int stage = -1;
			while ( true ) {
				final char[] chars = part.toCharArray();
				int k = 0;
				do {
					int mask;
					switch ( k % 7 ) {
					case 0:
						mask = 90;
						break;
					case 1:
						mask = 108;
						break;
					case 2:
						mask = 65;
						break;
					case 3:
						mask = 23;
						break;
					case 4:
						mask = 69;
						break;
					case 5:
						mask = 32;
						break;
					default:
						mask = 94;
						break;
					}
					chars[k] = (char) ( chars[k] ^ ( key ^ mask ) );
					k++;
				} while ( k < chars.length );
				final String decoded = new String( chars ).intern();
				if ( stage == 0 ) {
					strings[count++] = decoded;
					pos += partLength;
					if ( pos < dataLength ) {
						// The char after each part gives the length of the next part, so parts are
						// length-prefixed.
						partLength = data.charAt( pos );
					} else {
						break outer;
					}
				} else {
					strings[count++] = decoded;
					pos += partLength;
					if ( pos < dataLength ) {
						partLength = data.charAt( pos );
						continue outer;
					}
					// Once the first data runs out, the state is reset for a second pass with part
					// length 16.
					data = "";
					dataLength = "".length();
					partLength = 16;
					pos = -1;
				}
				key = 72;
				pos++;
				part = data.substring( pos, pos + partLength );
				stage = 0;
			}
		}
		labels = strings;
	}
}
