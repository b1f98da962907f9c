/*
 * Builds one sorted list of Contributor2 entries by running the same query against up to three
 * databases (reference, user and archive) and tagging each row with location 1, 2 or 3 for its
 * source. The constructor calls load, which fills the inherited entries vector through
 * readEntries, sorts it, passes it to buildIndex and calls onChanged. findMatches searches a
 * caller's vector of ListItem objects by lowercased name and keeps only items whose type equals
 * the value given to setFilterType. The query prefix, column labels and log text come from
 * stringTable, which the static initializer fills once at class load.
 */
package com.cynedor.h.browse;

import com.cynedor.ui2.TagCache;
import com.cynedor.ui2.Contributor2;

import com.cynedor.album.AlbumDatabase;
import com.cynedor.book.SqlBookStore;
import com.cynedor.dialog.BaseDatabase;
import com.cynedor.dialog.ListItem;
import com.cynedor.episode.ui.VideoDatabase;
import com.cynedor.util.AppLogger;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Vector;

/**
 * A list of entries gathered from the reference, user and archive databases. Each entry is tagged with the
 * database it came from and the list is sorted.
 */
public class CombinedEntryList extends TagCache
{
	/**
	 * These are the sources load reads, in this order. Each must be non-null, because load calls
	 * isConnected on it without a null check.
	 */
	protected SqlBookStore resourceDb;
	protected AlbumDatabase userDb;
	protected VideoDatabase archiveDb;
	/**
	 * This is the type an item must have to count as a match in findMatches. It stays 0 until
	 * setFilterType is called.
	 */
	protected int filterType;

	public CombinedEntryList( SqlBookStore resourceDb, AlbumDatabase userDb, VideoDatabase archiveDb )
	{
		super();
		this.resourceDb = resourceDb;
		this.userDb = userDb;
		this.archiveDb = archiveDb;
		// Loading starts at once, so the three fields must be assigned first. This load ignores
		// its argument.
		load( null );
	}

	@Override
	public void load( BaseDatabase bdb )
	{
		// clear
		entries = new Vector();
		ResultSet rs = null;
		Statement s = null;
		BaseDatabase db;

		// select entries from reference resourceDb
		String sql = stringTable[ 1 ] + table;
		db = resourceDb;
		if( db.isConnected() )
		{
			try
			{
				// The statement is scroll-insensitive and read-only because readEntries walks rows
				// with isAfterLast, which JDBC drivers need not support on forward-only result
				// sets.
				s = db.newScrollableStatement( ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY );
				rs = db.runQuery( s, sql );
				// readEntries appends to the existing vector, so rows from later databases are
				// added after these until the sort.
				entries = readEntries( entries, rs, 1 );
				s.close();
			}
			catch( SQLException e )
			{
				AppLogger.mainLogger.debug( e, e );
				// A failure returns before the sort, buildIndex and onChanged. Entries may then
				// hold a partial, unsorted list, and index is left as it was.
				return;
			}
		}

		// select entries from user resourceDb
		db = userDb;
		// A disconnected database is skipped without error, and its rows simply do not appear.
		if( db.isConnected() )
			try
			{
				s = db.newScrollableStatement( ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY );
				rs = db.runQuery( s, sql );
				entries = readEntries( entries, rs, 2 );
				s.close();
			}
			catch( SQLException e )
			{
				AppLogger.mainLogger.debug( e, e );
				return;
			}

        // select entries from archive resourceDb.
        db = archiveDb;
        if( db.isConnected() )
            try
            {
                s = db.newScrollableStatement( ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY );
                rs = db.runQuery( s, sql );
                entries = readEntries( entries, rs, 3 );
                s.close();
            }
            catch( SQLException e )
            {
                AppLogger.mainLogger.debug( e, e );
                return;
            }


        // sort...
        Collections.sort( entries );
		AppLogger.mainLogger.debug( stringTable[ 3 ] + entries.size() );

		// convert...
		index = buildIndex( entries );

		// rebuild UI...
		onChanged();
	}

	@Override
	public void refresh()
	{
	}

	/**
	 * The value only affects later findMatches calls; load never reads it.
	 */
	public void setFilterType( int filterType )
	{
		this.filterType = filterType;
	}

	/**
	 * Returns the names of matching items, or null when v is null or nothing matches; it never
	 * returns an empty array. Text and names are both lowercased, so matching ignores case. For
	 * example, in contains mode, text "Ann" matches an item named "Joanne" of the filter type,
	 * since "joanne".indexOf("ann") is 2.
	 */
	@Override
	public String[] findMatches( String text, Vector v, boolean reportDatabaseHits )
	{
        int[] stringThreadConstant = MainFrame.getSavedState();
		if( v == null )
			return null;

		// setup the test string...
		text = text.toLowerCase();
		boolean startsWith = false;
		boolean contains = true;
		boolean endsWith = false;

		if( text.equals( "" ) )
			text = "";

		if( text.equals( "" ) )
			text = "";

		// strip enclosing markers...
		if( text.startsWith( "" ) && text.endsWith( "" ) )
			text = text.substring( 1, text.length() - 1 );

		if( text.startsWith( "" ) && text.endsWith( "" ) )
			text = text.substring( 1, text.length() - 1 );

		// a leading marker switches to 'endsWith' matches
		if( text.startsWith( "" ) )
		{
			text = text.substring( 1 );
			endsWith = true;
			contains = false;
		}

		if( text.startsWith( "" ) )
		{
			text = text.substring( 1 );
			endsWith = true;
			contains = false;
		}

		// a trailing marker switches to 'startsWith' matches
		if( text.endsWith( "" ) )
		{
			text = text.substring( 0, text.length() - 1 );
			startsWith = true;
			contains = false;
		}

		if( text.endsWith( "" ) )
		{
			text = text.substring( 0, text.length() - 1 );
			startsWith = true;
			contains = false;
		}

		// search list...
		Vector _v = new Vector();
		int n = v.size();
		for( int i = 0; i < n; i++ )
		{
			ListItem item = (ListItem) v.elementAt( i );

			// the first test that applies decides the item
			match:
			{
				// When reportDatabaseHits is set, an item that fails the exact test leaves the
				// block at once. The looser tests below therefore only run for items whose
				// lowercased name equals the text exactly.
				if( reportDatabaseHits )
				{
					// exact match
					if( !item.getName().toLowerCase().equals( text ) || item.getType() != this.filterType )
						break match;
					_v.addElement( item.getName() );
					if( stringThreadConstant == null )
						break match;
				}

				// look for the text anywhere in the name...
				if( contains == true )
				{
					// Every test also requires getType() to equal filterType, so items of any
					// other type never match, whatever their name.
					if( item.getName().toLowerCase().indexOf( text ) == -1 || item.getType() != this.filterType )
						break match;
					_v.addElement( item.getName() );
					if( stringThreadConstant == null )
						break match;
				}

				// look for names starting with the text...
				if( startsWith == true )
				{
					if( !item.getName().toLowerCase().startsWith( text ) || item.getType() != this.filterType )
						break match;
					_v.addElement( item.getName() );
					if( stringThreadConstant == null )
						break match;
				}

				// look for names ending with the text...
				if( endsWith == true )
				{
					if( item.getName().toLowerCase().endsWith( text ) && item.getType() == this.filterType )
						_v.addElement( item.getName() );
				}
			}
			if( stringThreadConstant != null )
				break;
		}

		// return matches
		int nfound = _v.size();
		if( nfound > 0 )
		{
			// toArray fills and returns the array passed in, because it is sized exactly to the
			// match count.
			return (String[]) _v.toArray( new String[ nfound ] );
		}

		// none
		return null;
	}


	/**
	 * Indexes 1 and 3 hold the query prefix and the log text used by load. Indexes 0, 2 and 4 hold
	 * the column labels read by readEntries.
	 */
	private static final String[] stringTable;

	/**
	 * Appends one Contributor2 per row, built from a long id and two string columns, and sets its
	 * location to type. The first rs.next() returns v unchanged for an empty result and otherwise
	 * positions on the first row. Any exception is logged and the vector is returned with the rows
	 * read so far, so the caller never sees the error.
	 */
	protected Vector readEntries( Vector v, ResultSet rs, int type )
	{
        int[] stringThreadConstant = MainFrame.getSavedState();
		try
		{
			if( rs.next() == false )
				return v;
			while( !rs.isAfterLast() )
			{
				v.addElement( new Contributor2( rs.getLong( stringTable[ 2 ] ), rs.getString( stringTable[ 4 ] ), rs.getString( stringTable[ 0 ] ) ) );
				((Contributor2) v.lastElement()).setLocation( type );
				rs.next();
				if (stringThreadConstant != null) return v;
			}
		}
		catch( SQLException e )
		{
			AppLogger.mainLogger.debug( e, e );

		}
		catch( Exception e )
		{
			AppLogger.mainLogger.debug( e, e );
		}

		return v;
	}

    // decodes the string table from two encoded sources, chunk by chunk
    static
    {
    	// Each pass takes chunkLength characters and XORs each with key ^ mask, where mask depends
    	// on the character's index mod 7; for example, index 7 reuses the mask of index 0.
    	String[] decoded = new String[5];
    	int count = 0;
    	String source = "";
    	int sourceLength = source.length();
    	int chunkLength = 9;
    	int position = -1;
    	int key = 45;
    	boolean lastSource = false;
    	while( true )
    	{
    		if( source.isEmpty() ) break;
    		// Position starts at -1 and is incremented before each chunk. The first chunk
    		// therefore starts at 0, and later passes step over the length character that follows
    		// each chunk.
    		position++;
    		char[] chars = source.substring( position, position + chunkLength ).toCharArray();
    		int index = 0;
    		do
    		{
    			int mask;
    			switch( index % 7 )
    			{
    				case 0:
    					mask = 12;
    					break;
    				case 1:
    					mask = 15;
    					break;
    				case 2:
    					mask = 24;
    					break;
    				case 3:
    					mask = 46;
    					break;
    				case 4:
    					mask = 5;
    					break;
    				case 5:
    					mask = 15;
    					break;
    				default:
    					mask = 13;
    					break;
    			}
    			chars[ index ] = (char) ( chars[ index ] ^ ( key ^ mask ) );
    			index++;
    		}
    		while( index < chars.length );
    		decoded[ count++ ] = new String( chars ).intern();
    		position += chunkLength;
    		if( position < sourceLength )
    		{
    			// The character right after a chunk is read by its numeric value as the next
    			// chunk's length.
    			chunkLength = source.charAt( position );
    			continue;
    		}
    		if( lastSource )
    			break;
    		// Once the first source is used up, decoding restarts on the second source with its
    		// own starting length and key. The loop ends after that source.
    		source = "";
    		sourceLength = source.length();
    		chunkLength = 24;
    		position = -1;
    		key = 14;
    		lastSource = true;
    	}
    	stringTable = decoded;
    }
}
