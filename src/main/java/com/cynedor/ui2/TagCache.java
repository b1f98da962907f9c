/*
 * Keeps an in-memory, sorted list of name entries read from one database table, plus an index
 * built from it, and changes that table through its own methods. load reads every row into entries
 * through readEntries, rebuilds the index and calls onChanged. addTagFull adds a single row and
 * updates the list without reloading. removeFor, linkTag and saveEntry run a statement and then
 * call load again. load must run first, because the other methods use the database it stores.
 */
package com.cynedor.ui2;

import com.cynedor.dialog.BaseDatabase;
import com.cynedor.dialog.ItemManager;

import com.cynedor.dialog.ListItem;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Vector;

import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

public class TagCache extends ItemManager
{
	public TagCache()
	{
		// The 128 passed here is the same width that addTagFull uses to cut long names.
		super( strings[20], 128, Settings.getInstance().getValue( strings[4] ) );
	}

	@Override
	public void load( BaseDatabase db )
	{
		String strQuery;

		// The database is stored before the query runs, so refresh can use it even when this load
		// fails.
		database = db;
		strQuery = strings[6] + table;
		Statement stmt;
		try
		{
			// A scrollable result set is requested because readEntries ends its loop with
			// isAfterLast.
			stmt = database.newScrollableStatement( ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY );
			entries = readEntries( database.runQuery( stmt, strQuery ) );
			stmt.close();
		}
		catch( SQLException ex )
		{
			AppLogger.mainLogger.debug( ex, ex );
			// On failure the method returns early, so entries and index keep their old contents
			// and onChanged is not called.
			return;
		}
		index = buildIndex( entries );
		this.onChanged();
	}

	@Override
	public void refresh()
	{
		// load must already have run; before that, database has no value to reuse.
		load( database );
	}

	/**
	 * This needs the stored database to be a Book; any other type makes the cast throw
	 * ClassCastException.
	 */
	@Override
	public void adjust( long id1, long id2 )
	{
		( ( Book ) database ).applyAllRelations( id1, id2 );
	}

	@Override
	public long addTag( String strName )
	{
		// One string fills both name fields, and the rank is -1.
		return( addTagFull( strName, strName, -1, null ) );
	}

	public long addTagEntry( String strLastName, String strFirstName, int sortOrder )
	{
		return( addTagFull( strLastName, strFirstName, sortOrder, null ) );
	}

	public long addTagFull( String strLastName, String strFirstName, int intID, String strURL )
	{
		Contributor cont;
		Contributor2 entry;
		PreparedStatement stmt;
		long lngKey;

		// A blank last name inserts nothing and returns -1. A blank first name is replaced by the
		// last name.
		if( TextUtils2.isBlankString( strLastName ) )
			return( -1 );
		if( TextUtils2.isBlankString( strFirstName ) )
			strFirstName = strLastName;
		try
		{
			if( strLastName.length() > 128 )
			{
				// Trimming happens after the cut, so a 130-character name whose 128th character is
				// a space is stored with 127 characters.
				strLastName = strLastName.substring( 0, 128 ).trim();
				AppLogger.mainLogger.debug( strings[ 27 ] + table + strings[ 24 ] + 128 );
			}
			if( strFirstName.length() > 128 )
			{
				strFirstName = strFirstName.substring( 0, 128 ).trim();
				AppLogger.mainLogger.debug( strings[ 16 ] + table + strings[ 18 ] + 128 );
			}
			if( !TextUtils2.isBlankString( strURL ) )
			{
				if( strURL.length() > 255 )
				{
					strURL = strURL.substring( 0, 255 ).trim();
					AppLogger.mainLogger.debug( strings[ 2 ] + table + strings[ 18 ] + 255 );
				}
			}
			cont = new Contributor();
			cont.setLastName( strLastName );
			cont.setFirstName( strFirstName );
			// The int parameter is stored as the rank, not as the row key; the key comes back from
			// insertAndGetKey.
			cont.setRank( intID );
			cont.setURL( strURL );
			stmt = cont.buildInsertStatement();
			stmt.executeUpdate();
			lngKey = database.insertAndGetKey( stmt );
			entry = new Contributor2( lngKey, strLastName, strFirstName );
			// The cache is updated here instead of being reloaded. entries is null when the table
			// was empty, so it is created first.
			if( entries == null )
				entries = new Vector();
			entries.addElement( entry );
			// The list is re-sorted before the index is rebuilt, so the index follows the same
			// order as load produces.
			Collections.sort( entries );
			index = buildIndex( entries );
			this.onChanged();
			return( lngKey );
		}
		catch( SQLException ex )
		{
			AppLogger.mainLogger.debug( ex, ex );
			return( -1 );
		}
	}

	public long addTagEntry2( String strLastName, String strFirstName, int sortOrder )
	{
		return( resolveTag( strLastName, strFirstName, sortOrder, null ) );
	}

	public long resolveTag( String strLastName, String strFirstName, int sortOrder, String strURL )
	{
		Contributor2 entry;
		Contributor2 entry2;

		AppLogger.mainLogger.debug( strings[ 12 ] + strLastName + strings[ 0 ] + strFirstName );
		if( TextUtils2.isBlankString( strLastName ) )
			return( -1 );
		// A match on the last name returns the existing id, and nothing is inserted.
		entry = ( Contributor2 ) findEntry( strLastName, entries );
		if( entry != null )
		{
			AppLogger.mainLogger.debug( strings[ 33 ] );
			return( entry.getId() );
		}
		// With no first name given, the lookup key is derived from the last name by toSortName.
		if( TextUtils2.isBlankString( strFirstName ) )
			strFirstName = toSortName( strLastName );
		entry2 = ( Contributor2 ) findEntry( strFirstName, entries );
		if( entry2 != null )
		{
			AppLogger.mainLogger.debug( strings[ 32 ] );
			// A match on the second key counts only if that entry's name equals the last name,
			// ignoring case. Otherwise the lookup falls through to an insert.
			if( entry2.getName().equalsIgnoreCase( strLastName ) )
			{
				AppLogger.mainLogger.debug( strings[ 25 ] );
				return( entry2.getId() );
			}
			AppLogger.mainLogger.debug( strings[ 10 ] + entry2.getName() );
		}
		AppLogger.mainLogger.debug( strings[ 39 ] );
		return( addTagFull( strLastName, strFirstName, sortOrder, strURL ) );
	}

	@Override
	public boolean removeFor( ListItem child )
	{
		String strUpdate;
		Statement stmt;

		// A null child returns false before any statement is built.
		if( child == null )
			return( false );
		try
		{
			strUpdate = strings[ 13 ] + table + strings[ 22 ] + strings[ 37 ] + strings[ 29 ] + Book.formatLong( child.getId() ) + "";
			stmt = database.newStatement();
			database.runUpdate( stmt, strUpdate );
			// Reloading replaces both the cached list and the index with the table's current
			// state.
			load( database );
			return( true );
		}
		catch( SQLException ex )
		{
			AppLogger.mainLogger.debug( ex, ex );
			return( false );
		}
	}

	public boolean linkTag( long lngParentID, String strTagName )
	{
		String strQuery, strUpdate;
		Statement stmt;
		ResultSet rst;

		// -1 is the same value that the add methods return on failure, so it is rejected as a
		// parent id.
		if( lngParentID == -1 )
			return( false );
		if( TextUtils2.isBlankString( strTagName ) )
			return( false );
		try
		{
			stmt = database.newStatement();
			strQuery = strings[ 23 ] + table + strings[ 17 ] + strings[ 31 ] + strings[ 38 ] + Book.quote( strTagName ) + strings[ 26 ] + strings[ 34 ] + strings[ 1 ] + Book.formatLong( lngParentID ) + "";
			rst = database.runQuery( stmt, strQuery );
			// If the lookup query returns any row, no update is made and the result is false.
			if( rst.next() )
				return( false );
			strUpdate = strings[ 19 ] + table + strings[ 14 ] + strings[ 31 ] + strings[ 38 ] + Book.quote( strTagName ) + strings[ 17 ] + strings[ 34 ] + strings[ 38 ] + Book.formatLong( lngParentID ) + "";
			// An update that touches zero rows also returns false, and the cache is not reloaded.
			if( database.runUpdate( stmt, strUpdate ) == 0 )
				return( false );
			load( database );
			return( true );
		}
		catch( SQLException ex )
		{
			AppLogger.mainLogger.debug( ex, ex );
			return( false );
		}
	}

	public boolean saveEntry( Contributor2 entry )
	{
		String strQuery, strUpdate;
		long lngID;
		String strLastName, strSortName;
		Statement stmt;
		ResultSet rst;

		// A null entry throws NullPointerException here. An entry with id -1 or a blank last name
		// returns false.
		lngID = entry.getId();
		strLastName = entry.getLastName();
		strSortName = entry.getSortName();
		if( lngID == -1 )
			return( false );
		if( TextUtils2.isBlankString( strLastName ) )
			return( false );
		try
		{
			stmt = database.newStatement();
			strQuery = strings[ 30 ] + table + strings[ 17 ] + strings[ 31 ] + strings[ 38 ] + Book.quote( strLastName ) + strings[ 5 ] + strings[ 34 ] + strings[ 11 ] + Book.formatLong( lngID ) + "";
			rst = database.runQuery( stmt, strQuery );
			// If the check query returns a row, the result is false and nothing is written.
			if( rst.next() )
				return( false );
			strUpdate = strings[ 15 ] + table + strings[ 36 ] + strings[ 31 ] + strings[ 38 ] + Book.quote( strLastName ) + strings[ 8 ] + strings[ 9 ] + strings[ 38 ] + Book.quote( strSortName ) + strings[ 17 ] + strings[ 34 ] + strings[ 38 ] + Book.formatLong( lngID ) + "";
			if( database.runUpdate( stmt, strUpdate ) == 0 )
				return( false );
			load( database );
			return( true );
		}
		catch( SQLException ex )
		{
			AppLogger.mainLogger.debug( ex, ex );
			return( false );
		}
	}

	@Override
	public String getTableName()
	{
		return( strings[ 35 ] );
	}

	protected Vector readEntries( ResultSet rst )
	{
		int initialIsDefault = AppContext.getInitialDefault();
		Contributor2 cont;
		Vector vntTemp;
		long lngID;
		String strLastName, strFirstName;

		vntTemp = new Vector();
		try
		{
			// An empty result set returns null, not an empty list.
			if( !rst.next() )
				return( null );
			do
			{
				lngID = rst.getLong( strings[ 34 ] );
				strLastName = rst.getString( strings[ 31 ] );
				strFirstName = rst.getString( strings[ 28 ] );
				cont = new Contributor2( lngID, strLastName, strFirstName );
				vntTemp.addElement( cont );
				// The cursor moves on before the test, so the do-while stops after the last row
				// has been read.
				rst.next();
				// When AppContext reports a non-zero initial default, only the first row is kept.
				if( initialIsDefault != 0 )
					break;

			}
			while( !rst.isAfterLast() );
			Collections.sort( vntTemp );
			AppLogger.mainLogger.debug( strings[ 3 ] + vntTemp.size() );
		}
		catch( SQLException ex )
		{
			// Exceptions are only logged, so rows read before the failure are still sorted and
			// returned.
			AppLogger.mainLogger.debug( ex, ex );
		}
		catch( Exception ex )
		{
			AppLogger.mainLogger.debug( ex, ex );
		}
		// A list with no entries is turned into null; callers must check entries for null.
		if( vntTemp.size() == 0 )
			return( null );
		return( vntTemp );
	}

	/**
	 * Takes a name and returns its sort form; blank or whitespace-only input returns the empty
	 * string.
	 */
	public static String toSortName( String input )
	{
		// check blank
		if( TextUtils2.isBlankString( input ) )
			return( "" );

		// trim
		input = input.trim();
		// This second check is needed because input can hold only whitespace before trim.
		if( TextUtils2.isBlankString( input ) )
			return( "" );

		if( input.indexOf( "" ) != -1 )
			return( input );

		// split off the trailing part
		String post = "";
		int spaceIdx = input.lastIndexOf( strings[ 7 ] );
		if( spaceIdx != -1 )
		{
			post = " " + input.substring( spaceIdx ).trim();
			input = input.substring( 0, spaceIdx ).trim();
		}

		// single word
		spaceIdx = input.lastIndexOf( " " );
		if( spaceIdx == -1 )
			return( input + post );

		// invert order
		return( input.substring( spaceIdx + 1 ).trim() + strings[ 21 ] + input.substring( 0, spaceIdx ).trim() + post );
	}

	/**
	 * The entries are filled once by the static block below and then indexed by the other methods.
	 */
	private static final String[] strings;

	// Decodes the string table
	static
	{
		String[] buffer = new String[ 40 ];
		int stringIndex = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int delta = 7;
		int segmentIndex = -1;
		int key = 116;
		boolean lastPart = false;
		while( true )
		{
			if( encoded.isEmpty() ) break;
			segmentIndex++;
			// Each segment is XORed character by character with the key combined with a mask that
			// cycles every seven positions.
			char[] characters = encoded.substring( segmentIndex, segmentIndex + delta ).toCharArray();
			int j = 0;
			do
			{
				int mask = switch( j % 7 )
				{
					case 0 : yield 8;
					case 1 : yield 23;
					case 2 : yield 110;
					case 3 : yield 38;
					case 4 : yield 88;
					case 5 : yield 84;
					default : yield 88;
				};
				characters[ j ] = ( char )( characters[ j ] ^ ( key ^ mask ) );
				j++;
			}
			while( j < characters.length );
			buffer[ stringIndex++ ] = new String( characters ).intern();
			segmentIndex += delta;
			if( segmentIndex < encodedLength )
			{
				// After each segment, the next character gives the length of the following
				// segment.
				delta = encoded.charAt( segmentIndex );
				continue;
			}
			if( lastPart )
				break;
			// A second encoded string is then read with its own starting length and key, and the
			// loop ends after it.
			lastPart = true;
			encoded = "";
			encodedLength = encoded.length();
			delta = 3;
			segmentIndex = -1;
			key = 114;
		}
		strings = buffer;
	}
}
