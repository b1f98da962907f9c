/*
 * Browses a table of media items and swaps it for a detail panel suited to the item, which is a
 * book, album or video view. The scroll position, selected row and row key are kept in the current
 * EditState of the context's ActionState. reset and clearSelection use them to restore the view.
 * handleAction applies filter and history commands while the table is shown, and steps through
 * rows while a detail view is shown. Setting keys, layout constraints and command names are taken
 * by index from the decoded commands table.
 */
package com.cynedor.h.browse;

import com.cynedor.ui.CellEditorBase;
import com.cynedor.ui2.MediaObject;
import com.cynedor.episode.ui.VideoObject;
import com.cynedor.ui2.video.VideoDetailPanel;
import com.cynedor.ui2.ItemModel;
import com.cynedor.ui2.AbstractMediaTableModel;
import com.cynedor.ui2.Book;
import com.cynedor.ui2.AppContext;
import com.cynedor.book.BookObject;
import com.cynedor.book.BookDetailPanel;
import com.cynedor.ui2.ListFonts;
import com.cynedor.ui2.MediaDetailPanel;
import com.cynedor.ui2.BrowseView;
import com.cynedor.ui2.ObjectListView;
import com.cynedor.album.AlbumObject;
import com.cynedor.album.AlbumDetailPanel;
import com.cynedor.util.Settings;
import com.cynedor.event.SelectionListener;
import com.cynedor.event.ActionRequest;
import com.cynedor.event.CellEvent;
import com.cynedor.state.EditState;
import com.cynedor.state.ActionState;

import java.awt.Point;

import javax.swing.event.ListSelectionListener;

public class MediaBrowsePanel extends ListFonts implements SelectionListener, ListSelectionListener, ObjectListView {
	/**
	 * A shared settings instance: its media type is set before each library selection, and it
	 * supplies the table's display flags.
	 */
	private static Settings resources = Settings.getInstance();

	/**
	 * The three detail views are built only in initViews and only for enabled libraries, so a view
	 * stays null when its library is disabled.
	 */
	private MediaDetailPanel albumView;
	private MediaDetailPanel bookView;
	private MediaDetailPanel videoView;

	/**
	 * This table is the decoded array itself, so its entries are in decode order, with the first
	 * block's strings before the second block's.
	 */
	private static final String commands[];

	// The strings are stored encoded and decoded once when the class is loaded.
	static {
		String[] decoded = new String[14];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		int chunkLength = 6;
		int offset = -1;
		// The key differs per block (86 for the first, 109 for the second) and is combined with a
		// seven-step mask cycle.
		int xorKey = 86;
		boolean lastPart = false;
		while (true) {
			if (encoded.isEmpty()) break;
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 99;
						break;
					case 1:
						mask = 78;
						break;
					case 2:
						mask = 44;
						break;
					case 3:
						mask = 105;
						break;
					case 4:
						mask = 118;
						break;
					case 5:
						mask = 7;
						break;
					default:
						mask = 103;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (xorKey ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			// If chars remain, the char after this chunk is the next chunk's length, and decoding
			// goes on within the same block.
			if (offset < length) {
				chunkLength = encoded.charAt(offset);
				continue;
			}
			// lastPart makes sure the second block is decoded only once, and then the loop ends.
			if (lastPart) {
				break;
			}
			// The second encoded block starts with its own chunk length and key.
			encoded = "";
			length = encoded.length();
			chunkLength = 8;
			offset = -1;
			xorKey = 109;
			lastPart = true;
		}
		commands = decoded;
	}

	public MediaBrowsePanel(AppContext context, BrowseView browse, AbstractMediaTableModel tableModel,
							MediaDetailPanel detailPanel) {
		super(context, browse, tableModel, detailPanel);
		// Runs after super so that this.context is already set when the detail panels are built.
		initViews();
	}
	
	/**
	 * For each enabled library, sets the media type and selects that library before building its
	 * detail panel. The order is album (2), video (3), then book (1), so the last enabled library
	 * in that order is the last one selected.
	 */
	private void initViews() {
		Book secondLeaf = MainFrame.getSecondaryLibrary();
		boolean secondLeafLock = secondLeaf.isEnabled();
		if(secondLeafLock) {
			resources.setMediaType(2);
			AppContext.selectLibrary(secondLeaf);
			albumView = new AlbumDetailPanel(this.context);
		}
		Book thirdLeaf = MainFrame.getTertiaryLibrary();
		boolean thirdLeafLock = thirdLeaf.isEnabled();
		if(thirdLeafLock) {
			resources.setMediaType(3);
			AppContext.selectLibrary(thirdLeaf);
			videoView = new VideoDetailPanel(this.context);
		}
		Book firstLeaf = MainFrame.getPrimaryLibrary();
		boolean firstLeafLock = firstLeaf.isEnabled();
		if(firstLeafLock) {
			resources.setMediaType(1);
			AppContext.selectLibrary(firstLeaf);
			bookView = new BookDetailPanel(this.context);
		}
	}

	@Override
	public void reset() {
		int[] savedState = MainFrame.getSavedState();
		// Does nothing if the detail view is already shown or no row is selected.
		if (isAncestorOf(this.detailPanel)) {
			return;
		}
		if(table.getSelectedRowCount() <= 0) {
			return;
		}
		checkSelectedRows();
		int selected = getSelectedRow();
		MediaObject bmo = ((ItemModel) table.getModel()).getItem(selected);
		EditState bd = (EditState) context.getActionState().getCurrent();
		if (null != bd) {
			// Saves the scroll position and row before the table is removed, so that
			// clearSelection can restore them later.
			bd.viewPosition = scrollPane.getViewport().getViewPosition();
			bd.selectedRow = selected;
		}
		// When savedState is null, the first matching type leaves the block. Otherwise the later
		// checks still run. If no type matches, detailPanel keeps its previous view.
		selectDetail: {
			if (bmo instanceof BookObject) {
				resources.setMediaType(1);
				AppContext.selectLibrary(MainFrame.getPrimaryLibrary());
				detailPanel = bookView;
				if (null == savedState) {
					break selectDetail;
				}
			}
			if (bmo instanceof AlbumObject) {
				resources.setMediaType(2);
				AppContext.selectLibrary(MainFrame.getSecondaryLibrary());
				detailPanel = albumView;
				if (null == savedState) {
					break selectDetail;
				}
			}
			if (bmo instanceof VideoObject) {
				resources.setMediaType(3);
				AppContext.selectLibrary(MainFrame.getTertiaryLibrary());
				detailPanel = videoView;
			}
		}
		detailPanel.clearFields();
		// Replaces the scroll pane with the detail view, using commands[10] as the layout
		// constraint, then revalidates and repaints the whole context.
		this.remove(scrollPane);
		this.add(detailPanel, MediaBrowsePanel.commands[10]);
		context.validate();
		context.repaint(0, 0, context.getSize().width, context.getSize().height);
		detailPanel.setMediaObject(((ItemModel) table.getModel()).getItem(selected));
		table.setCurrentRow(selected);
		context.updateActions();
	}
	
	@Override
	public void clearSelection() {
		int[] savedState = MainFrame.getSavedState();
		if( getRowCount() > 0) {
			// Display flags are reapplied from settings only when the table has rows.
			table.setHighlightSortColumn(resources.getBoolean(MediaBrowsePanel.commands[2]));
			table.setBoldSortColumn(resources.getBoolean(MediaBrowsePanel.commands[8]));
			table.setSortIndicators(resources.getBoolean(MediaBrowsePanel.commands[7]));
			table.setShowToolTips(resources.getBoolean(MediaBrowsePanel.commands[1]));
			table.refreshHeaders();
		}
		// Detail view case: first shows the row stored in the EditState, preferring the current
		// model index of rowKey when it is found. For example, with selectedRow 4 and a rowKey now
		// at index 7, index 7 is shown and stored.
		if (this.isAncestorOf(this.detailPanel)) {
			int index = -1;
			EditState bd = (EditState) context.getActionState().getCurrent();
			if (null != bd) {
				index = bd.selectedRow;
				if (bd.rowKey != -1) {
		            int found = ((ItemModel) table.getModel()).indexOfKey(bd.rowKey);
		            if(found != -1) {
		            	index = found;
		            	bd.selectedRow = index;
		            }
				}
			}
			// The bounds check skips a stored row that no longer exists after filtering.
			if (index != -1 && index < getRowCount() ) {
				detailPanel.setMediaObject(getItem(index));
				table.setRowSelectionInterval(index, index);
			}
			if (null == savedState) {
				context.repaint(0, 0, context.getSize().width, context.getSize().height);
				requestFocus();
				return;
			}
		}
		// Opens the detail view automatically when exactly one row remains, forceDetail is false
		// and the setting at commands[9] is true.
		if( !forceDetail && getRowCount() == 1 && 
				MediaBrowsePanel.resources.getBoolean(MediaBrowsePanel.commands[9])) {
			if (!this.isAncestorOf(this.detailPanel)) {
				detailPanel.clearFields();
				this.remove(scrollPane);
				this.add(detailPanel, MediaBrowsePanel.commands[11]);
				context.validate();
				context.repaint(0, 0, context.getSize().width, context.getSize().height);
			}
            detailPanel.setMediaObject(getItem(0));
			table.setCurrentRow(0);
			context.updateActions();
			return;
		}
		rowHeader.revalidate();
		// Paints the row header at once instead of waiting for a later repaint.
		rowHeader.paintAll(rowHeader.getGraphics());
		EditState bd = (EditState) context.getActionState().getCurrent();
		if (null != bd) {
			if (null == bd.viewPosition) {
				bd.viewPosition = new Point(0, 0);
			}
			scrollPane.getViewport().setViewPosition(bd.viewPosition);
			int row = bd.selectedRow;
			// A stored row of -1 means no selection, so the first row is used.
			if (row == -1) {
				row = 0;
			}
			if (row < table.getRowCount()) {
				table.setRowSelectionInterval(row, row);
				table.scrollToRow(row, true);
			}
			if (null == savedState) {
				context.repaint(0, 0, context.getSize().width, context.getSize().height);
				requestFocus();
				return;
			}
		}
		// Fallback when there is no EditState, or when savedState is not null: the first row is
		// selected.
		if (table.getRowCount() > 0) {
			table.setRowSelectionInterval(0, 0);
		}
		context.repaint(0, 0, context.getSize().width, context.getSize().height);
		requestFocus();
	}
	
	@Override
	public boolean handleAction(ActionRequest jc) {
		int[] savedState = MainFrame.getSavedState();
 		// Returns false when this panel is not shown in the context. Returns true without acting
 		// when an edit cannot be stopped, so the action is consumed.
 		if (!context.isAncestorOf(MediaBrowsePanel.this)) {
 			return false;
 		}
 		if(!stopEditing()) {
 			return true;
 		}
 		String command = jc.getCommand();
 		ActionState actionState = context.getActionState();
		if (jc.isReset()) {
			actionState.setReset(true);
		}
		EditState bd = (EditState) actionState.getCurrent();
		if (null == bd) {
			return false;
		}
	    // The object id is stored as rowKey so that clearSelection can find this item again after
	    // the model changes.
	    bd.rowKey = jc.getObjectId();
 		// Marks the state as initialized. Only in table mode does it reset the row to 0 and add
 		// the request's query as column edits. The filter is reapplied in both modes.
 		if (command.equals(commands[5])) {
 			bd.initialized = true;
			if (this.isAncestorOf(table)) {
				bd.selectedRow = 0;
				bd.addColumnEdits(jc.getQuery());
			}
			browse.setFilter(bd);
		}
 		if (this.isAncestorOf(table)) {
 			homeCommand: {
 				// Saves the current position first. If the history count is not 1, it moves to the
 				// home state at the origin. If the state is initialized, it refilters. Otherwise
 				// only the selection and scroll position are reset in place.
 				if (command.equals(commands[12])) {
 					if (null != bd) {
 						bd.viewPosition = scrollPane.getViewport().getViewPosition();
 						bd.selectedRow = getSelectedRow();
 					}
 					if (actionState.getCount() != 1) {
 						bd = (EditState) actionState.getHome();
 						bd.viewPosition = new Point(0, 0);
 						bd.selectedRow = 0;
 						browse.setFilter(bd);
 						if (null == savedState) {
 							break homeCommand;
 						}
 					}
 					if (bd.initialized) {
 						bd.viewPosition = new Point(0, 0);
 						bd.selectedRow = 0;
 						browse.setFilter(bd);
 						if (null == savedState) {
 							break homeCommand;
 						}
 					}
 					bd.viewPosition = new Point(0, 0);
 					bd.selectedRow = 0;
 					if (table.getRowCount() > 0) {
 						table.setRowSelectionInterval(bd.selectedRow, bd.selectedRow);
 						scrollPane.getViewport().setViewPosition(bd.viewPosition);
 						requestFocus();
 					}
 				}
 			}
 			if (command.equals(commands[13])) {
 				if (null != bd) {
 					bd.viewPosition = scrollPane.getViewport().getViewPosition();
 					bd.selectedRow = getSelectedRow();
 				}
 				// Saves the position, then applies the state returned by back(). The command below
 				// does the same with forward().
 				browse.setFilter((EditState) actionState.back());
 			}
 			if (command.equals(commands[0])) {
 				if (null != bd) {
 					bd.viewPosition = scrollPane.getViewport().getViewPosition();
 					bd.selectedRow = getSelectedRow();
 				}
 				browse.setFilter((EditState) actionState.forward());
 			}
 			// In table mode every command is reported as handled, even one that matched nothing.
 			return true;
 		}
 		if (this.isAncestorOf(detailPanel)) {
 			
 			// Sets forceDetail, which stops clearSelection from taking the single-row auto-detail
 			// path, then reapplies the filter.
 			if (command.equals(commands[3])) {
 				scrollToSelection();
 				forceDetail = true;
 				browse.setFilter(bd);
 			}
 				
 			// Moves to the row above. For example, selected row 5 becomes 4, which is stored,
 			// shown in the detail view and selected in the table. The next command does the same
 			// one row down.
 			if (command.equals(commands[6])) {
 				int selected = getSelectedRow();
				--selected;
				bd.selectedRow = selected;
				detailPanel.setMediaObject(((ItemModel) table.getModel()).getItem(selected));
				table.setCurrentRow(selected);
				table.setRowSelectionInterval(selected, selected);
				context.updateActions();
			}
			if (command.equals(commands[4])) {
				int selected = getSelectedRow();
				++selected;
				bd.selectedRow = selected;
				detailPanel.setMediaObject(((ItemModel) table.getModel()).getItem(selected));
				table.setCurrentRow(selected);
				table.setRowSelectionInterval(selected, selected);
				context.updateActions();
			}
 			return true;
 		}
 		return false;
 	}
	
	@Override
	public void cellSelected(CellEvent event) {
		int[] savedState = MainFrame.getSavedState();
		int row = event.getRow();
		int column = event.getColumn();
		// Row header clicks: any active edit is stopped first, and if editing still goes on the
		// click is ignored.
		if (event.getSource() == rowHeader) {
			if (table.getEditingRow() != -1) {
				((CellEditorBase) table.getCellEditor(table.getEditingRow(), table.getEditingColumn()))
				        .stopCellEditing();
			}
			if (table.getEditingRow() != -1) {
				return;
			}
			switch (column) {
				// Column 0 focuses the table and, on a double click, opens the copies dialog. It
				// then returns, unless savedState is not null after a double click, in which case
				// it goes on to open the detail view. Column 1 opens the detail view, and other
				// columns are ignored.
				case 0: {
 					table.requestFocus();
					if (event.getClickCount() == 2) {
						context.showCopiesDialog();
						if (null != savedState) {
							break;
						}
					}
					return;
				}
				case 1: {
					break;
				}
				default: {
					return;
				}
			}
			checkSelectedRows();
			int selected;
			selected = getSelectedRow();
			MediaObject bmo = ((ItemModel) table.getModel()).getItem(selected);
			EditState state = (EditState) context.getActionState().getCurrent();
			if (state != null) {
				state.viewPosition = this.scrollPane.getViewport().getViewPosition();
				// The clicked row is stored, while the detail view shows the item at
				// getSelectedRow().
				state.selectedRow = row;
			}
			// Panels are swapped only when the detail view is not already shown. Otherwise only
			// its item is replaced.
			if (!isAncestorOf(detailPanel)) {
				selectDetail: {
					if (bmo instanceof BookObject) {
						resources.setMediaType(1);
						AppContext.selectLibrary(MainFrame.getPrimaryLibrary());
						detailPanel = bookView;
						if (null == savedState) {
							break selectDetail;
						}
					}
					if (bmo instanceof AlbumObject) {
						resources.setMediaType(2);
						AppContext.selectLibrary(MainFrame.getSecondaryLibrary());
						detailPanel = albumView;
						if (null == savedState) {
							break selectDetail;
						}
					}
					if (bmo instanceof VideoObject) {
						resources.setMediaType(3);
						AppContext.selectLibrary(MainFrame.getTertiaryLibrary());
						detailPanel = videoView;
					}
				}
				detailPanel.clearFields();
				this.remove(scrollPane);
				this.add(detailPanel, MediaBrowsePanel.commands[11]);
				this.context.validate();
				this.context.repaint(0, 0, context.getSize().width, context.getSize().height);
			}
			detailPanel.setMediaObject(bmo);
			table.setCurrentRow(selected);
			context.updateActions();
			return;
		}

		// Body cell clicks are ignored during editing. Otherwise the position is saved and the
		// cell is passed to browse.handleCell.
		if (table.getEditingRow() != -1) {
			return;
		}
		EditState state = (EditState) context.getActionState().getCurrent();
		if (state != null) {
			state.viewPosition = this.scrollPane.getViewport().getViewPosition();
			state.selectedRow = row;
		}
		browse.handleCell(row, column);
	}
}
