/*
 * Replaces a table's header so that a popup trigger on a named column opens a menu to search that
 * column, remove it, or add back any model column not currently shown. processMouseEvent records
 * the clicked view column in owner.cellPadding, builds the menu with this object as listener, and
 * shows it through showPopup. actionPerformed later reads cellPadding to apply the chosen command
 * to the owner table. Tooltips come from a per-model-column cache held by SearchableTable.
 */
package com.cynedor.ui;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import com.cynedor.util.AppLogger;
import com.cynedor.util.TextUtils2;

class ColumnHeaderPopup extends JTableHeader implements ActionListener {

	/**
	 * Rebuilt on every popup trigger; actionPerformed hides it after a search.
	 */
	private JPopupMenu popupMenu;

	/**
	 * Search field placed inside the find item; its text is read when the find command fires, and
	 * showPopup gives it focus.
	 */
	private JTextField inputField;

	final SearchableTable owner;
	/**
	 * Holds 23 entries filled by the static block; the methods below index it for log messages,
	 * resource keys and action commands.
	 */
	private static final String[] strings;
	// Decodes the obfuscated string table, which is stored in two encoded sources.
	static {
		String[] decoded = new String[23];
		int count = 0;
		String source = "";
		int sourceLength = source.length();
		int sourceIndex = -1;
		int chunkLength = 6;
		int chunkIndex = 119;
		boolean lastSource = false;
		while (true) {
			if (source.isEmpty()) break;
			char[] chunk = source.substring(++sourceIndex, sourceIndex + chunkLength).toCharArray();
			int index = 0;
			do {
				char key = chunk[index];
				switch (index % 7) {
				case 0:
					key ^= (char) 110;
					break;
				case 1:
					key ^= (char) 98;
					break;
				case 2:
					key ^= (char) 8;
					break;
				case 3:
					key ^= (char) 115;
					break;
				case 4:
					key ^= (char) 80;
					break;
				case 5:
					key ^= (char) 109;
					break;
				default:
					key ^= '3';
				}
				chunk[index] = (char) (key ^ chunkIndex);
				index++;
			} while (index < chunk.length);
			decoded[count++] = new String(chunk).intern();
			sourceIndex += chunkLength;
			if (sourceIndex < sourceLength) {
				chunkLength = source.charAt(sourceIndex);
			} else if (lastSource) {
				break;
			} else {
				source = "";
				sourceLength = source.length();
				sourceIndex = -1;
				chunkLength = 2;
				chunkIndex = 110;
				lastSource = true;
			}
		}
		strings = decoded;
	}

	public ColumnHeaderPopup(SearchableTable owner, TableColumnModel cm) {
		super(cm);
		this.owner = owner;
	}

	/**
	 * Returns the tooltip of the column under the mouse, caching it per model
	 * column.
	 */
	public String getToolTipText(MouseEvent mouseEvent) {
		String tip = null;
		do {
			// columnAtPoint gives the view column; converting it to the model index keeps the
			// cache key the same when columns are reordered.
			int index = this.columnAtPoint(mouseEvent.getPoint());
			int modelIndex = this.table.convertColumnIndexToModel(index);
			// Cached tip for this model column, or null when none has been stored yet.
			tip = (String) SearchableTable.getSortKeys(this.owner).get(
					modelIndex);
			// On a cache miss only a SortableTableModel can supply a header; a null header is not
			// cached, so the model is asked again on the next hover.
			if (tip == null && this.table.getModel() instanceof SortableTableModel) {
				SortableTableModel model = (SortableTableModel) this.table.getModel();
				tip = model.getColumnHeader(modelIndex);
				if (tip != null) {
					SearchableTable.getSortKeys(this.owner).put(modelIndex, tip);
				}
			}
		} while (false);
		return tip;
	}

	/**
	 * Override mouse listening to create popup menu
	 */
	protected void processMouseEvent(MouseEvent mouseEvent) {
		int flags = Flags.current();
		// Only popup triggers are handled here; other events go straight to the default header
		// handling at the end.
		if (mouseEvent.isPopupTrigger()) {
			AppLogger.mainLogger.debug(strings[19]);
			this.owner.dirty = true;
			// The clicked view column is stored on the owner so actionPerformed can still act on
			// it after the menu closes.
			this.owner.cellPadding = this.columnAtPoint(mouseEvent.getPoint());
			String columnName = this.owner
					.getColumnName(this.owner.cellPadding);
			if (columnName.trim().equals("")) { // No column name set for this
				// column, ignore popup
				AppLogger.mainLogger.debug(strings[12]);
				// Returning here skips super.processMouseEvent, so the trigger ends with no menu.
				return;
			}
			AppLogger.mainLogger.debug(strings[15]);
			this.popupMenu = new JPopupMenu();
			JMenuItem findItem = MainFrame.createIconMenuItem(
					SearchableTable.lookup.getString(strings[20]), strings[10],
					strings[0], this);
			findItem.setLayout(new FlowLayout(FlowLayout.RIGHT, 2, 0));
			// Five-column field embedded in the find item; pressing Enter in it fires
			// actionPerformed with its action command.
			this.inputField = new JTextField(5);
			this.inputField.setActionCommand(strings[0]);
			this.inputField.addActionListener(this);
			findItem.add(this.inputField);
			this.popupMenu.add(findItem);
			JMenuItem removeItem = MainFrame.createIconMenuItem(
					SearchableTable.lookup.getString(strings[1])
							+ strings[21] + columnName + "", strings[3],
					strings[9], this);
			// Disabling the item when one or no columns are visible keeps the last column from
			// being removed.
			if (this.owner.getColumnCount() <= 1) {
				removeItem.setEnabled(false);
			}
			this.popupMenu.add(removeItem);
			// Collects every model column as its name plus model index, then drops those whose
			// names are shown, leaving the hidden ones. Removal matches by name text through
			// IndexedValue.equals, and removeElement drops only the first match, so two model
			// columns sharing a name leave one behind.
			int columns = this.owner.getModel().getColumnCount();
			Vector<IndexedValue> indexedValues = new Vector<IndexedValue>(
					columns);
			for (int i = 0;; ++i) {
				if (i < columns) {
					indexedValues.addElement(new IndexedValue(this.owner
							.getModel().getColumnName(i), i));
				} else {
					break;
				}
				// When flags is nonzero, this loop and the two below stop after their first
				// element.
				if (flags != 0) {
					break;
				}
			}
			columns = this.owner.getColumnCount();
			for (int i = 0;; ++i) {
				if (i < columns) {
					indexedValues.removeElement(new IndexedValue(this.owner
							.getColumnName(i)));
				} else {
					break;
				}
				if (flags != 0) {
					break;
				}
			}
			// Sorts alphabetically by column name text.
			Collections.sort(indexedValues);
			columns = indexedValues.size();
			// The add submenu gets the hidden count divided by 32, rounded up, as its number of
			// grid columns, with at least one: for 70 hidden columns, 70 / 32 = 2 with remainder
			// 6, giving 3.
			int columnCount = columns / 32;
			if (columns % 32 != 0) {
				columnCount++;
			}
			if (columnCount == 0) {
				columnCount = 1;
			}
			JMenu addMenu = new JMenu(SearchableTable.lookup
					.getString(strings[8]));
			addMenu.setLayout(new GridLayout(0, 4));
			JPopupMenu addPopupMenu = addMenu.getPopupMenu();
			addPopupMenu.setLayout(new GridLayout(0, columnCount));
			addMenu.setIcon(SearchableTable.lookup.getIcon(strings[13]));
			this.popupMenu.add(addMenu);
			for (int i = 0;; ++i) {
				if (i < columns) {
					IndexedValue indexedValue = (IndexedValue) indexedValues
							.elementAt(i);
					String value = (String) indexedValue.getValue();
					// Blank names get no item, and names equal to strings[7] after trimming are
					// skipped too unless flags is nonzero.
					if (!TextUtils2.isBlankString(value)) // no blank menus
					{
						if (!value.trim().equals(strings[7])
								|| flags != 0) {
							// Each item's command is strings[17] followed by the model index;
							// model column 12 yields strings[17] + "12".
							JMenuItem addKeyItem = MainFrame.createMenuItem(value,
									strings[17] + indexedValue.getIndex(),
									this);
							addMenu.add(addKeyItem);
						}
					}
				} else {
					break;
				}
				if (flags != 0) {
					break;
				}
			}
			AppLogger.mainLogger.debug(strings[14]);
			this.showPopup(mouseEvent.getPoint());
			// In lookup mode 3 the trigger is not passed on to the default header handling.
			if (SearchableTable.lookup.getMode() == 3) {
				return;
			}
		}
		super.processMouseEvent(mouseEvent);
	}

	/**
	 * Invoked when an action occurs on the popup menu items.
	 */
	public void actionPerformed(ActionEvent actionEvent) {
		String actionCommand = actionEvent.getActionCommand();
		// Find command: hides the popup and asks the owner to select a row matching the typed text
		// in the stored column.
		if (actionCommand.equals(strings[6])) {
			this.popupMenu.setVisible(false);
			String string = this.inputField.getText();
			AppLogger.mainLogger.debug(strings[5] + string
					+ strings[2] + this.owner.cellPadding);
			this.owner.selectMatchingRow(this.owner.cellPadding, string);
		}
		// Commands are tested one after another rather than as else-if, so a command matching
		// several tests runs each matching branch.
		if (actionCommand.equals(strings[22])) {
			this.owner.removeColumnAt(this.owner.cellPadding);
		}
		if (actionCommand.startsWith(strings[11])) {
			// Everything after the first five characters is parsed as the model column index; a
			// non-numeric rest throws NumberFormatException. addColumnAt receives the clicked view
			// column and that index.
			int index = Integer.valueOf(actionCommand.substring(5)).intValue();
			this.owner.addColumnAt(this.owner.cellPadding, index);
		}
	}

	/**
	 * Make popup menu visible at a point that keeps it on screen.
	 */
	private void showPopup(Point point) {

		AppLogger.mainLogger.debug(strings[16]);

		// The header takes focus before the menu is shown; the text field takes it after.
		this.requestFocus();

		Point selectionPoint = new Point(point);
		// A screen-coordinate copy is compared with SearchableTable.getDefaultSize(), while the
		// header-relative point is the one that gets shifted.
		SwingUtilities.convertPointToScreen(selectionPoint, this);
		Dimension menuDimension = this.popupMenu.getPreferredSize();

		// If the menu would reach past the bottom, it moves up by the overflow plus 10: at screen
		// y 700, with a 150-high menu and a default height of 800, the overflow is 50 and point.y
		// drops by 60.
		if (selectionPoint.y + menuDimension.height > SearchableTable
				.getDefaultSize().height) {
			int heightDifference = (selectionPoint.y + menuDimension.height)
					- SearchableTable.getDefaultSize().height;
			point.y -= heightDifference + 10;
		}

		// Same adjustment horizontally, against the default width.
		if (selectionPoint.x + menuDimension.width > SearchableTable
				.getDefaultSize().width) {
			int widthDifference = (selectionPoint.x + menuDimension.width)
					- SearchableTable.getDefaultSize().width;
			point.x -= widthDifference + 10;
		}
		AppLogger.mainLogger.debug(strings[18] + point);

		this.popupMenu.show(this, point.x, point.y);
		AppLogger.mainLogger.debug(strings[4]);
		// Focus goes to the search field so typing starts a search at once.
		this.inputField.requestFocus();
	}
}
