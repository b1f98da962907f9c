/*
 * Loads ListItem entries, each built from an id and a name column, by running one query against
 * the reference, user and archive databases in turn and tagging rows with location 1, 2 or 3. The
 * constructor hands name, type and columnName to ItemManager, stores the three databases and calls
 * load. load sorts only if the inherited sortResults is set and puts a blank item first if
 * addBlank is set, then calls buildIndex and onChanged. The query prefix, column labels and log
 * text come from stringTable, which the static initializer sets.
 */
package com.cynedor.h.browse;

import com.cynedor.dialog.ItemManager;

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

public class CombinedEntryListWithBlank extends ItemManager
{
	protected SqlBookStore resourceDb;
	protected AlbumDatabase userDb;
	protected VideoDatabase archiveDb;
	private static final String[] stringTable;

	public CombinedEntryListWithBlank( String name, int type, String columnName, SqlBookStore resourceDb, AlbumDatabase userDb, VideoDatabase archiveDb )
	{
		super( name, type, columnName );
		this.resourceDb = resourceDb;
		this.userDb = userDb;
        this.archiveDb = archiveDb;
        // The database fields must be assigned before this call, because load calls isConnected on
        // each without a null check.
        load(null);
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
		String sql = stringTable[ 0 ] + table;

		db = resourceDb;
		if( db.isConnected() )
			try
			{
				// A scroll-insensitive statement is needed because readEntries relies on
				// isAfterLast.
				s = db.newScrollableStatement( ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY );
				rs = db.runQuery( s, sql );
				entries = readEntries( entries, rs, 1 );
				s.close();
			}
			catch( SQLException e )
			{
				AppLogger.mainLogger.debug( e, e );
				// Returning here skips sorting, the blank item, buildIndex and onChanged, so
				// entries may be left partly filled.
				return;
			}

		// select entries from user resourceDb
		db = userDb;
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
		if( sortResults )
			Collections.sort( entries );

		// add empty item...
		if( addBlank )
		{
			// The blank item, with id -1 and an empty name, is inserted after sorting so it ends
			// up at position 0 rather than sorted among the rows. For example, three loaded rows
			// become four entries with the blank first.
			ListItem item = new ListItem( -1, "" );
			entries.insertElementAt( item, 0 );
		}

		// debug..
		AppLogger.mainLogger.debug( table + stringTable[ 3 ] + entries.size() );

		// convert...
		index = buildIndex( entries );

		// rebuild UI...
		onChanged();
	}

	/**
	 * Appends one ListItem per row from a long id column and a string column, and sets its
	 * location to type. An empty result returns v unchanged. Exceptions are logged, and the rows
	 * read before the failure are kept.
	 */
	public Vector readEntries( Vector v, ResultSet rs, int type )
	{
        int[] stringThreadConstant = MainFrame.getSavedState();
		try
		{
			if( rs.next() == false )
				return v;
			while( !rs.isAfterLast() )
			{
				v.addElement( new ListItem( rs.getLong( stringTable[ 1 ] ), rs.getString( stringTable[ 2 ] ) ) );
				((ListItem) v.lastElement()).setLocation( type );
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
    	// This uses the same chunked XOR scheme as CombinedEntryList's initializer, with its own
    	// masks, starting chunk lengths and keys, and fills four strings.
    	String[] decoded = new String[4];
    	int count = 0;
    	String source = "";
    	int sourceLength = source.length();
    	int chunkLength = 29;
    	int position = -1;
    	int key = 37;
    	boolean lastSource = false;
    	while( true )
    	{
    		if( source.isEmpty() ) break;
    		position++;
    		char[] chars = source.substring( position, position + chunkLength ).toCharArray();
    		int index = 0;
    		do
    		{
    			int mask;
    			switch( index % 7 )
    			{
    				case 0:
    					mask = 58;
    					break;
    				case 1:
    					mask = 63;
    					break;
    				case 2:
    					mask = 17;
    					break;
    				case 3:
    					mask = 1;
    					break;
    				case 4:
    					mask = 49;
    					break;
    				case 5:
    					mask = 64;
    					break;
    				default:
    					mask = 99;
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
    			chunkLength = source.charAt( position );
    			continue;
    		}
    		if( lastSource )
    			break;
    		source = "";
    		sourceLength = source.length();
    		chunkLength = 8;
    		position = -1;
    		key = 106;
    		lastSource = true;
    	}
    	stringTable = decoded;
    }
}
