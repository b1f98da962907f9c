/*
 * Runs a database query in the background, turns each row into a Book2 and stores the list as the
 * controller's allRecords, then updates the frame once the task stops. compute fills the list and
 * readRecord maps a single row. onStop casts what await returns back to that vector. It reports an
 * empty result with a status message and a beep or error dialog, and clears the detail panel.
 * Every path out of onStop clears the frame's busy flag.
 */
package com.cynedor.h.browse;

import com.cynedor.dialog.BaseDatabase;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Book2;
import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;

import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.Vector;

@SuppressWarnings("unchecked")
class LoadRecordsTask extends CancellableTask {
	/**
	 * Controller whose allRecords list and frame this task updates.
	 */
	final BookController owner;
	LoadRecordsTask(BookController owner) {
		super();
		this.owner=owner;
	}
	@Override public Object compute() {
		int[] savedState=MainFrame.getSavedState();
		Vector v=new Vector();
		BaseDatabase ds=AppContext.getDatabase();
		try {
			// The query text comes from the string table. Any error while querying or reading rows
			// is logged at debug level and swallowed, so v keeps only the rows read before the
			// failure, possibly none.
			String query=strings[4];
			ResultSet rs=ds.runQuery(ds.newStatement(),query);
			while(rs.next()) {
				v.addElement(readRecord(rs));
				if(savedState!=null) break;
			}
			rs.close();
		} catch(Exception ev) {
			AppLogger.mainLogger.debug(ev,ev);
		}
		// allRecords is assigned even after a failure, so onStop sees a failed load as an empty
		// list.
		owner.allRecords=v;
		return v;
	}
	/** Reads the borrower record of the current row of a result set. */
	static Book2 readRecord(ResultSet rs) throws java.sql.SQLException {
		// Columns are read by name through the string table, one getter per constructor argument,
		// so this order must match the Book2 constructor's parameter order.
		return new Book2(rs.getLong(strings[13]),
				rs.getString(strings[15]),rs.getString(strings[19]),
				rs.getString(strings[2]),rs.getInt(strings[18]),
				rs.getString(strings[5]),rs.getString(strings[1]),
				rs.getString(strings[8]),rs.getString(strings[7]),
				rs.getString(strings[6]),rs.getString(strings[3]),
				rs.getString(strings[17]),rs.getString(strings[12]),
				rs.getString(strings[10]),rs.getString(strings[11]));
	}
	@Override public void onStop() {
		int[] savedState=MainFrame.getSavedState();
		// A cancelled task only clears the busy flag and leaves the status text and records as
		// they were.
		if(isCancelled()) {
			BookController.getFrame(owner).setBusy(false);
			return;
		}
		Vector v=(Vector)await();
		if(v.size()==0) {
			BookController.getFrame(owner).getStatusBar().setText(strings[9]);
			// With the beep setting on, the beep replaces the error dialog, because the break
			// skips the showError call.
			message: {
				if(BookController.settings.getBoolean(strings[0],false)) {
					Toolkit.getDefaultToolkit().beep();
					if(savedState==null) break message;
				}
				Dialogs.showError(BookController.getFrame(owner),null,BookController.settings.getString(strings[16]),BookController.settings.getString(strings[14]));
			}
			if(BookController.getFrame(owner).detailPanel!=null) {
				BookController.getFrame(owner).detailPanel.clearFields();
				if(savedState!=null) {
					owner.allRecords=v;
				}
			}
		} else {
			owner.allRecords=v;
		}
		BookController.getFrame(owner).getStatusBar().setText(strings[20]);
		BookController.getFrame(owner).setBusy(false);
	}
	/**
	 * Text looked up by index: the query, column names, settings keys and status messages.
	 */
	private static final String[] strings;
	// Decodes the encoded string table.
	static {
		String[] decoded=new String[21];
		int count=0;
		String data="";
		int dataLength=data.length();
		int segmentLength=19;
		int position=-1;
		int key=122;
		boolean secondPart=false;
		while(true) {
			if(data.isEmpty()) break;
			position=position+1;
			char[] chars=data.substring(position,position+segmentLength).toCharArray();
			int index=0;
			do {
				chars[index]=(char)(chars[index]^key^(index%7==0?58:index%7==1?66:index%7==2?41:index%7==3?5:index%7==4?50:index%7==5?2:74));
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
			segmentLength=10;
			position=-1;
			key=30;
			secondPart=true;
		}
		strings=decoded;
	}
}
