package com.cynedor.ui2;

import java.util.EventObject;

/**
 * The event a search form sends to its {@link SelectionListener}s: either a
 * query (the condition built by the form) or search terms for the loan
 * client's three libraries (books, albums, videos). For terms, one value may
 * stand for all three libraries, or each library gets its own value; a
 * library is searched only while its term is active.
 */
public class Snapshot extends EventObject {

	/** the query condition, or null */
	private String query;

	/** the term for all libraries, or null */
	private String value;

	/** whether each library has its own term */
	private boolean multi;

	private String firstValue;

	private String secondValue;

	private String thirdValue;

	private boolean firstActive;

	private boolean secondActive;

	private boolean thirdActive;

	/**
	 * Creates the event.
	 * @param source the form that sends it
	 */
	public Snapshot(Object source) {
		super(source);
	}

	/**
	 * Sets the query condition.
	 * @param query the condition
	 */
	public void setQuery(String query) {
		this.query = query;
	}

	/** Returns the query condition, or null. */
	public String getQuery() {
		return query;
	}

	/** Same as {@link #setQuery(String)}. */
	public void setExpression(String expression) {
		setQuery(expression);
	}

	/** Same as {@link #getQuery()}. */
	public String getWhere() {
		return getQuery();
	}

	/** Same as {@link #getQuery()}. */
	public String getText() {
		return getQuery();
	}

	/**
	 * Sets one term for all libraries.
	 * @param value the term
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Sets whether each library has its own term.
	 * @param multi true for a term per library
	 */
	public void setMulti(boolean multi) {
		this.multi = multi;
	}

	public void setFirstValue(String firstValue) {
		this.firstValue = firstValue;
	}

	public void setSecondValue(String secondValue) {
		this.secondValue = secondValue;
	}

	public void setThirdValue(String thirdValue) {
		this.thirdValue = thirdValue;
	}

	public void setFirstActive(boolean firstActive) {
		this.firstActive = firstActive;
	}

	public void setSecondActive(boolean secondActive) {
		this.secondActive = secondActive;
	}

	public void setThirdActive(boolean thirdActive) {
		this.thirdActive = thirdActive;
	}

	/** Whether the event carries search terms rather than a query. */
	public boolean isTermSearch() {
		return multi || value != null;
	}

	/** Returns the term for the book library, or null if it is not searched. */
	public String getFirstTerm() {
		return term(firstActive, firstValue);
	}

	/** Returns the term for the album library, or null if it is not searched. */
	public String getSecondTerm() {
		return term(secondActive, secondValue);
	}

	/** Returns the term for the video library, or null if it is not searched. */
	public String getThirdTerm() {
		return term(thirdActive, thirdValue);
	}

	private String term(boolean active, String own) {
		if (!active) {
			return null;
		}
		return multi ? own : value;
	}

	/** Whether the query is for the book library. */
	public boolean isBookQuery() {
		return firstActive;
	}

	/** Whether the query is for the album library. */
	public boolean isAlbumQuery() {
		return secondActive;
	}

	/** Whether the query is for the video library. */
	public boolean isVideoQuery() {
		return thirdActive;
	}
}
