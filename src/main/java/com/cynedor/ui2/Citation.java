package com.cynedor.ui2;

import java.text.DateFormat;
import java.util.Date;

/**
 * A loan of a catalogue item: which item, to whom (the borrower's key and
 * name), the day it went out, the day it is due back and a note. A loan not
 * saved yet has the key -1.
 */
public class Citation {

	/** key of the loan's row, -1 while not saved */
	protected long key = -1;

	/** key of the item that is lent */
	protected long id = -1;

	/** id of the borrower in the borrower list, -1 if none */
	protected long collectionId = -1;

	/** key of the borrower's record */
	protected String borrower;

	/** name of the borrower */
	protected String title;

	/** day the item went out */
	protected Date outDate;

	/** day the item is due back */
	protected Date dueDate;

	/** free note */
	protected String note;

	/** Creates an empty loan. */
	public Citation() {
	}

	/**
	 * Creates a loan as read from the loan table.
	 * 
	 * @param key key of the loan's row
	 * @param id key of the item lent
	 * @param borrower key of the borrower's record
	 * @param outDate day the item went out
	 * @param dueDate day it is due back
	 */
	public Citation(long key, long id, String borrower, Date outDate, Date dueDate) {
		this.key = key;
		this.id = id;
		this.borrower = borrower;
		this.outDate = outDate;
		this.dueDate = dueDate;
	}

	/** Returns the key of the loan's row, -1 while not saved. */
	public long getKey() {
		return key;
	}

	/** Sets the key of the loan's row. */
	public void setKey(long key) {
		this.key = key;
	}

	/** Returns the key of the item lent. */
	public long getId() {
		return id;
	}

	/** Sets the key of the item lent. */
	public void setId(long id) {
		this.id = id;
	}

	/** Returns the id of the borrower in the borrower list. */
	public long getCollectionId() {
		return collectionId;
	}

	/** Sets the id of the borrower in the borrower list. */
	public void setCollectionId(long collectionId) {
		this.collectionId = collectionId;
	}

	/** Returns the key of the borrower's record. */
	public String getBorrower() {
		return borrower;
	}

	/** Sets the key of the borrower's record. */
	public void setBorrower(String borrower) {
		this.borrower = borrower;
	}

	/** Returns the borrower's name. */
	public String getTitle() {
		return title;
	}

	/** Sets the borrower's name. */
	public void setTitle(String title) {
		this.title = title;
	}

	/** Returns the day the item went out, or null. */
	public Date getOutDate() {
		return outDate;
	}

	/** Sets the day the item went out. */
	public void setOutDate(Date outDate) {
		this.outDate = outDate;
	}

	/** Returns the day the item is due back, or null. */
	public Date getDueDate() {
		return dueDate;
	}

	/** Sets the day the item is due back. */
	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	/** Returns the note of the loan. */
	public String getNote() {
		return note;
	}

	/** Sets the note of the loan. */
	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * Returns the label of the loan in a list of loans: the borrower's name
	 * and the day the item went out.
	 */
	public String getDisplayName() {
		String name = title == null ? "" : title;
		if (outDate == null) {
			return name;
		}
		String day = DateFormat.getDateInstance(DateFormat.SHORT).format(outDate);
		return name.length() == 0 ? day : name + " " + day;
	}

	@Override
	public String toString() {
		return getDisplayName();
	}
}
