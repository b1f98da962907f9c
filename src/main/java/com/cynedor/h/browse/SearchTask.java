/*
 * Searches up to three libraries in the background, merges their hits and records the outcome as a
 * new entry in the frame's state history. compute starts from the value returned by copy() on the
 * current history entry, or from a fresh entry, and appends the controller's currentSearch to its
 * criteria. It queries each library whose term is usable, then either replaces the controller's
 * records or appends to the items passed in. It leaves resultCount and noNewMatches on the
 * controller, and onStop reads them to choose its messages and refreshes. Both methods clear the
 * busy flag when they stop, including on cancel.
 */
package com.cynedor.h.browse;

import com.cynedor.state.EditState;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui2.AppContext;
import com.cynedor.album.AlbumDatabase;
import com.cynedor.book.SqlBookStore;
import com.cynedor.episode.ui.VideoDatabase;
import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.TextUtils2;

import java.awt.Point;
import java.awt.Toolkit;
import java.util.Vector;

@SuppressWarnings("unchecked")
class SearchTask extends CancellableTask {
	final BookController owner;
	/**
	 * Records already shown. When present, new results can be appended to them, and offset is
	 * added to the new result count to give resultCount.
	 */
	final Vector items;
	final int offset;
	SearchTask(BookController owner, Vector items, int offset) {
		super();
		this.owner=owner;
		this.items=items;
		this.offset=offset;
	}
	@Override public Object compute() {
		int[] savedState=MainFrame.getSavedState();
		try {
			// The new entry is built from copy(), never from the current entry itself, and its
			// view position and selection are reset to the origin and row 0. With no current entry
			// it starts with empty criteria at the origin.
			EditState editState=(EditState)BookController.getFrame(owner).getStateHistory().getCurrent();
			if(editState==null) {
				editState=new EditState();
				editState.viewPosition=new Point(0,0);
				editState.criteria=new Vector<>();
				if(savedState!=null) {
					editState=editState.copy();
					editState.viewPosition=new Point(0,0);
					editState.selectedRow=0;
				}
			} else {
				editState=editState.copy();
				editState.viewPosition=new Point(0,0);
				editState.selectedRow=0;
			}
			editState.criteria.addElement(owner.currentSearch);
			Vector results=new Vector();
			// A library is queried only when its term is not blank and it is open, and activate
			// runs just before its query. For example, terms {"x", "", ""} query only the primary
			// library.
			if(!TextUtils2.isBlankString(owner.searchTerms[0])) {
				SqlBookStore ds0=MainFrame.getPrimaryLibrary();
				if(ds0.isOpen()) {
					AppContext.activate(ds0);
					Vector keys=new Vector();
					keys.addElement(owner.searchTerms[0]);
					Vector v=ds0.queryList(keys);
					if(!TextUtils2.isEmptyVector(v)) results.addAll(v);
				}
			}
			if(!TextUtils2.isBlankString(owner.searchTerms[1])) {
				AlbumDatabase ds1=MainFrame.getSecondaryLibrary();
				if(ds1.isOpen()) {
					AppContext.activate(ds1);
					Vector keys=new Vector();
					keys.addElement(owner.searchTerms[1]);
					Vector v=ds1.queryList(keys);
					if(!TextUtils2.isEmptyVector(v)) results.addAll(v);
				}
			}
			if(!TextUtils2.isBlankString(owner.searchTerms[2])) {
				VideoDatabase ds2=MainFrame.getTertiaryLibrary();
				if(ds2.isOpen()) {
					AppContext.activate(ds2);
					Vector keys=new Vector();
					keys.addElement(owner.searchTerms[2]);
					Vector v=ds2.queryList(keys);
					if(!TextUtils2.isEmptyVector(v)) results.addAll(v);
				}
			}
			// Cancelling here returns before the controller's records or the history are touched.
			if(isCancelled()) return null;
			done: {
				if(results!=null&&results.size()>0) {
					replace: {
						// Appending needs view mode and the strings[8] setting, and otherwise the
						// new results replace the records. For example, with offset 20, 5 results
						// and items given, resultCount becomes 25 and the records are items
						// followed by the 5 results.
						if(!BookController.getFrame(owner).isViewMode()||!BookController.settings.getBoolean(strings[8],false)) break replace;
						if(items==null) {
							owner.resultCount=results.size();
							BookController.setRecords(owner,results);
							if(savedState==null) break done;
						}
						owner.resultCount=offset+results.size();
						BookController.setRecords(owner,items);
						BookController.getRecords(owner).addAll(results);
						if(savedState==null) break done;
					}
					owner.resultCount=results.size();
					BookController.setRecords(owner,results);
					if(savedState==null) break done;
				}
				// With no results, in view mode with the strings[3] setting on and earlier items
				// given, those items are kept, resultCount falls back to offset, and noNewMatches
				// tells onStop to warn.
				if(BookController.getFrame(owner).isViewMode()&&BookController.settings.getBoolean(strings[3],false)&&items!=null) {
					owner.resultCount=offset;
					BookController.setRecords(owner,items);
					owner.noNewMatches=true;
				}
			}
			// The entry stores whatever records and count the controller holds now, even when the
			// search changed nothing.
			editState.items=BookController.getRecords(owner);
			editState.itemCount=owner.resultCount;
			BookController.getFrame(owner).getStateHistory().add(editState);
		} catch(Exception ex) {
			AppLogger.mainLogger.debug(ex,ex);
		}
		return null;
	}
	@Override public void onStop() {
		int[] savedState=MainFrame.getSavedState();
		if(isCancelled()) {
			BookController.getFrame(owner).setBusy(false);
			return;
		}
		// silent suppresses every beep and dialog in this method, but the status text and button
		// states are still updated.
		if(owner.noNewMatches&&!owner.silent) {
			message: {
				if(BookController.settings.getBoolean(strings[6],false)) {
					Toolkit.getDefaultToolkit().beep();
					if(savedState==null) break message;
				}
				Dialogs.showError(BookController.getFrame(owner),null,BookController.settings.getString(strings[4]),BookController.settings.getString(strings[5]));
			}
			if(owner.resultsPanel!=null) {
				owner.resultsPanel.refresh();
			}
		}
		// With zero results the buttons are set for no selection (-1). The panel is refreshed only
		// if it exists, and when silent only if the frame is also active. The method then returns
		// without marking results as loaded.
		if(owner.resultCount==0) {
			BookController.getFrame(owner).updateButtonStates(-1);
			owner.statusBar.setText(strings[7]);
			if(!owner.silent) {
				message: {
					if(BookController.settings.getBoolean(strings[0],false)) {
						Toolkit.getDefaultToolkit().beep();
						if(savedState==null) break message;
					}
					Dialogs.showError(BookController.getFrame(owner),null,BookController.settings.getString(strings[2]),BookController.settings.getString(strings[1]));
				}
				if(owner.resultsPanel==null) {
					BookController.getFrame(owner).setBusy(false);
					return;
				}
				owner.resultsPanel.refresh();
				if(savedState==null) {
					BookController.getFrame(owner).setBusy(false);
					return;
				}
			}
			if(owner.resultsPanel==null||!BookController.getFrame(owner).isActive()) {
				BookController.getFrame(owner).setBusy(false);
				return;
			}
			owner.resultsPanel.refresh();
			if(savedState==null) {
				BookController.getFrame(owner).setBusy(false);
				return;
			}
		}
		// Reached with a nonzero count: results are marked loaded, the panel is refreshed if the
		// frame is active, and then the controller itself is refreshed.
		BookController.setResultsLoaded(owner,true);
		if(owner.resultsPanel!=null&&BookController.getFrame(owner).isActive()) {
			owner.resultsPanel.refresh();
		}
		owner.refresh();
		BookController.getFrame(owner).setBusy(false);
	}
	/**
	 * Settings keys and message text looked up by index.
	 */
	private static final String[] strings;
	// Decodes the encoded string table.
	static {
		String[] decoded=new String[9];
		int count=0;
		String data="";
		int dataLength=data.length();
		int segmentLength=19;
		int position=-1;
		int key=107;
		boolean secondPart=false;
		while(true) {
			if(data.isEmpty()) break;
			position=position+1;
			char[] chars=data.substring(position,position+segmentLength).toCharArray();
			int index=0;
			do {
				chars[index]=(char)(chars[index]^key^(index%7==0?57:index%7==1?117:index%7==2?26:index%7==3?108:index%7==4?11:index%7==5?122:114));
				index++;
			} while(index<chars.length);
			decoded[count++]=new String(chars).intern();
			position=position+segmentLength;
			if(position<dataLength) {
				segmentLength=data.charAt(position);
				continue;
			}
			if(secondPart) break;
			data="";
			dataLength=data.length();
			segmentLength=17;
			position=-1;
			key=29;
			secondPart=true;
		}
		strings=decoded;
	}
}
