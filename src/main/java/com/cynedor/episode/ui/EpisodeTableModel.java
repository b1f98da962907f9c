package com.cynedor.episode.ui;

import com.cynedor.ui2.AppContext;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import com.cynedor.ui.SortableTableModel;
import com.cynedor.util.AppLogger;
import com.cynedor.util.MinuteSecondTime;

class EpisodeTableModel extends SortableTableModel
{
	private boolean modified = false;

	final EpisodeTablePanel editor;

	private static final String[] strings;

	static
	{
		String[] decoded = new String[60];
		int count = decode( "", '\u000b', 84, decoded, 0 );
		decode( "", '\u0005', 62, decoded, count );
		strings = decoded;
	}

	/**
	 * Decodes the length-prefixed chunks of a packed string into out, starting
	 * at index count. Returns the next free index.
	 */
	private static int decode( String packed, int firstLength, int seed, String[] out, int count )
	{
		if ( packed.isEmpty() ) return count;
		int[] keys = { 84, 123, 60, 73, 11, 102, 16 };
		int length = packed.length();
		int chunkLength = firstLength;
		int pos = -1;
		while ( true )
		{
			pos++;
			char[] chars = packed.substring( pos, pos + chunkLength ).toCharArray();
			int j = 0;
			do
			{
				chars[j] = (char) ( chars[j] ^ ( seed ^ keys[j % 7] ) );
				j++;
			}
			while ( j < chars.length );
			out[count++] = new String( chars ).intern();
			pos += chunkLength;
			if ( pos >= length )
			{
				return count;
			}
			chunkLength = packed.charAt( pos );
		}
	}

	public EpisodeTableModel( EpisodeTablePanel table )
	{
		super();
		editor = table;
		table.currentIndex = 0;

	}

	public void addSeason()
	{
		int mode = VideoDatabase.getLoopLimit();
		AppLogger.mainLogger.debug( strings[36] );

		Season newEpisodes[] = new Season[this.editor.pageStates.length + 1];
		int newIdx = 0;
		int i = 0;
		while ( i <= this.editor.currentIndex )
		{
			newEpisodes[newIdx++] = this.editor.pageStates[i++];
			if ( mode != 0 )
				break;
		}

		newEpisodes[newIdx] = new Season();
		newEpisodes[newIdx].setShowId( this.editor.pageStates[0].getShowId() );
		newEpisodes[newIdx].setSeasonNumber( this.editor.pageStates.length + 1 );
		newIdx += 1;
		while ( i < this.editor.pageStates.length )
		{
			newEpisodes[newIdx++] = this.editor.pageStates[i++];
			if ( mode != 0 )
				break;
		}
		this.editor.pageStates = newEpisodes;

		this.editor.getTabs()
				.add( resources.getString( strings[53] ) + " " + this.editor.pageStates.length, new JPanel( new BorderLayout() ) );
		this.editor.getTabs().setSelectedIndex( this.editor.getFirstTab() + this.editor.currentIndex + 1 );

		this.modified = true;
	}

	public void removeSeason( int index )
	{
		AppLogger.mainLogger.debug( strings[2] + index );
		int mode = VideoDatabase.getLoopLimit();

		this.editor.getTabs().removeTabAt( index + this.editor.getFirstTab() );

		Season newEpisodes[] = new Season[this.editor.pageStates.length - 1];
		for ( int i = 0; i < index; i++ )
		{
			newEpisodes[i] = this.editor.pageStates[i];
			if ( mode != 0 )
				break;
		}

		for ( int i = index; i < newEpisodes.length; i++ )
		{
			newEpisodes[i] = this.editor.pageStates[i + 1];
			if ( mode != 0 )
				break;
		}
		this.editor.pageStates = newEpisodes;

		for ( int i = index; i < newEpisodes.length; i++ )
		{
			this.editor.getTabs().setTitleAt( i + this.editor.getFirstTab(),
					resources.getString( strings[45] ) + ( i + 1 ) );
			if ( mode != 0 )
				break;
		}

		this.editor.currentIndex = 0;
		this.editor.getTabs().setSelectedIndex( this.editor.getFirstTab() );

		selectSeason( 0 );
		this.modified = true;

	}

	/**
	 * split a season at an episode number. episode is properly added to end of
	 * this season (zero based)
	 */
	public void splitSeason( int seasonIndex, int episode )
	{
		AppLogger.mainLogger.debug( strings[56] + seasonIndex + strings[18] + episode );
		int mode = VideoDatabase.getLoopLimit();
		long showId = this.editor.pageStates[0].getShowId();

		Season newEpisodes[] = new Season[this.editor.pageStates.length + 1];
		int newIdx = 0;
		for ( int i = 0; i < newEpisodes.length; i++ )
		{
			newEpisodes[i] = this.editor.pageStates[newIdx++];
			newEpisodes[i].setSeasonNumber( i + 1 );
			if ( i == seasonIndex )
			{
				newEpisodes[++i] = new Season();
				newEpisodes[i].setShowId( showId );
				newEpisodes[i].setSeasonNumber( i + 1 );
			}
			if ( mode != 0 )
				break;
		}
		this.editor.pageStates = newEpisodes;
		Season seasonFrom = this.editor.pageStates[seasonIndex];
		Season seasonTo = this.editor.pageStates[seasonIndex + 1];
		newIdx = 0;
		int to = seasonFrom.getEpisodeCount();
		for ( int i = episode - 1; i < to; i++ )
		{
			seasonTo.replaceEpisode( seasonFrom.getEpisode( i ), newIdx++ );
			if ( mode != 0 )
				break;
		}
		for ( int i = episode - 1; i < to; i++ )
		{
			seasonFrom.removeEpisode( episode - 1, false );
			if ( mode != 0 )
				break;
		}

		// if all removed, add back in an empty episode.
		if ( seasonFrom.getEpisodeCount() == 0 )
		{
			seasonFrom.initEpisodes();
		}

		// add new season tab
		this.editor.getTabs().add( resources.getString( strings[45] ) + " " + this.editor.pageStates.length,
				new JPanel( new BorderLayout() ) );
		this.editor.firstButton.setEnabled( this.editor.isEditable() );
		fireTableDataChanged();
		this.modified = true;
	}

	public void setStartNumber( int newStartNumber )
	{
		AppLogger.mainLogger.debug( strings[31] + newStartNumber );
		this.editor.pageStates[this.editor.currentIndex].addEpisode( newStartNumber );
		fireTableDataChanged();
		this.modified = true;
	}

	public void setEpisodeCount( int newCount )
	{
		AppLogger.mainLogger.debug( strings[15] + newCount );
		this.editor.pageStates[this.editor.currentIndex].removeEpisode( newCount, true );
		fireTableDataChanged();
		this.modified = true;
	}

	public void setSeasonIndex( int newIdx )
	{
		AppLogger.mainLogger.debug( strings[4] + newIdx );
		int flag = VideoDatabase.getQueryFlag();
		Season s = this.editor.pageStates[this.editor.currentIndex];
		if ( s.getYear() == newIdx )
		{
			// toggle
			s.setYear( -1 );
			if ( flag == 0 )
				s.setYear( newIdx );
		}
		else
		{
			s.setYear( newIdx );
		}
		fireTableDataChanged();
		this.modified = true;
	}

	@Override
	public int getColumnCount()
	{
		return 36;
	}

	@Override
	public String getColumnHeader( int col )
	{
		if ( !resources.getBoolean( strings[1], true ) )
		{
			return null;
		}
		return getColumnName( col );
	}

	@Override
	public int getColumnType( int col )
	{
		switch ( col ) {
		case 0:
			return 0;
		case 1:
			return 255;

		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
			return 128;

		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
			return 128;

		case 20:
			return 255;

		case 21:
		case 22:
		case 23:
		case 24:
			return 128;

		case 25:
			return 255;
		case 26:
			return 75;

		case 27:
			return 12;
		case 28:
			return 32;
		case 29:
			return 5;
		case 30:
			return 5;
		case 31:
			return 9;

		case 32:
			return 255;

		case 33:
			return 255;

		case 34:
			return 255;

		case 35:
			return 255;
		}
		return -1;
	}

	@Override
	public String getColumnName( int column )
	{
		return resources.getColumnTitle( getColumnField( column ) );
	}

	public String getColumnField( int column )
	{
		String name = null;
		switch ( column )
		{
		case 0:
			name = strings[49];
			break;
		case 1:
			name = strings[19];
			break;

		case 2:
			name = strings[23];
			break;
		case 3:
			name = strings[43];
			break;
		case 4:
			name = strings[20];
			break;
		case 5:
			name = strings[46];
			break;
		case 6:
			name = strings[10];
			break;
		case 7:
			name = strings[26];
			break;
		case 8:
			name = strings[25];
			break;
		case 9:
			name = strings[24];
			break;
		case 10:
			name = strings[28];
			break;
		case 11:
			name = strings[6];
			break;

		case 12:
			name = strings[22];
			break;
		case 13:
			name = strings[8];
			break;
		case 14:
			name = strings[17];
			break;
		case 15:
			name = strings[44];
			break;
		case 16:
			name = strings[57];
			break;
		case 17:
			name = strings[47];
			break;
		case 18:
			name = strings[42];
			break;
		case 19:
			name = strings[51];
			break;
		case 20:
			name = strings[9];
			break;
		case 21:
			name = strings[54];
			break;
		case 22:
			name = strings[13];
			break;
		case 23:
			name = strings[7];
			break;
		case 24:
			name = strings[33];
			break;
		case 25:
			name = strings[55];
			break;
		case 26:
			name = strings[32];
			break;
		case 27:
			name = strings[3];
			break;
		case 28:
			name = strings[27];
			break;
		case 29:
			name = strings[39];
			break;
		case 30:
			name = strings[52];
			break;
		case 31:
			name = strings[40];
			break;
		case 32:
			name = strings[0];
			break;
		case 33:
			name = strings[11];
			break;
		case 34:
			name = strings[21];
			break;
		case 35:
			name = strings[34];
			break;

		default:
			// do not know this one!
			AppLogger.mainLogger.debug( strings[59] + column );
			break;
		}
		return name;
	}

	public EpisodeObject getEpisode( int row )
	{
		AppLogger.mainLogger.debug( strings[41] + row + "" );
		return this.editor.pageStates[this.editor.currentIndex].getEpisode( row );
	}

	@Override
	public int getRowCount()
	{
		return ( this.editor.pageStates == null || this.editor.pageStates.length == 0 ) ? 0
				: this.editor.pageStates[this.editor.currentIndex].getEpisodeCount();
	}

	@Override
	public Object getValueAt( int row, int column )
	{
		int mode = VideoDatabase.getLoopLimit();
		String result = "";

		try
		{
			EpisodeObject o = this.editor.pageStates[this.editor.currentIndex].getEpisode( row );
			switch ( column )
			{
			case 0:
				int epNum = o.getEpisodeNumber();
				int yr = this.editor.pageStates[this.editor.currentIndex].getYear();
				String suffix = "";
				if ( yr != -1 )
				{
					suffix = strings[16];
					if ( epNum > yr )
					{
						epNum = epNum - yr;
						suffix = strings[12];
					}
				}
				result = suffix + resources.format( strings[29], new Object[] { epNum } );
				if ( mode == 0 )
					break;
			case 1:
				result = o.getTitle();
				if ( mode == 0 )
					break;
			case 2:
				result = o.getActor1();
				if ( mode == 0 )
					break;
			case 3:
				result = o.getActor2();
				if ( mode == 0 )
					break;
			case 4:
				result = o.getActor3();
				if ( mode == 0 )
					break;
			case 5:
				result = o.getActor4();
				if ( mode == 0 )
					break;
			case 6:
				result = o.getActor5();
				if ( mode == 0 )
					break;
			case 7:
				result = o.getActor6();
				if ( mode == 0 )
					break;
			case 8:
				result = o.getActor7();
				if ( mode == 0 )
					break;
			case 9:
				result = o.getActor8();
				if ( mode == 0 )
					break;
			case 10:
				result = o.getActor9();
				if ( mode == 0 )
					break;
			case 11:
				result = o.getActor10();
				if ( mode == 0 )
					break;
			case 12:
				result = o.getProducer();
				if ( mode == 0 )
					break;
			case 13:
				result = o.getDirector();
				if ( mode == 0 )
					break;
			case 14:
				result = o.getWriter();
				if ( mode == 0 )
					break;
			case 15:
				result = o.getScreenwriter();
				if ( mode == 0 )
					break;
			case 16:
				result = o.getPhotographer();
				if ( mode == 0 )
					break;
			case 17:
				result = o.getComposer();
				if ( mode == 0 )
					break;

			case 18:
				result = o.getEditor();
				if ( mode == 0 )
					break;
			case 19:
				result = o.getAuthor();
				if ( mode == 0 )
					break;
				
			case 20:
				result = o.getBook();
				if ( mode == 0 )
					break;

			case 21:
				result = o.getArtist();
				if ( mode == 0 )
					break;
			case 22:
				result = o.getConductor();
				if ( mode == 0 )
					break;

			case 23:
				result = o.getOrchestra();
				if ( mode == 0 )
					break;
				
			case 24:
				result = o.getSoloist();
				if ( mode == 0 )
					break;
			case 25:
				result = o.getWork();
				if ( mode == 0 )
					break;
			case 26:
				result = o.getSongwriter();
				if ( mode == 0 )
					break;
				
			case 27:
				result = o.getRunningTimeStr();
				if ( mode == 0 )
					break;
			case 28:
				result = o.getMyRating();
				if ( mode == 0 )
					break;
			case 29:
				result = o.getFavoriteStr();
				if ( mode == 0 )
					break;
			case 30:
				result = o.getPlaylistStr();
				if ( mode == 0 )
					break;
			case 31:
				result = o.getPlayedCountStr();
				if ( mode == 0 )
					break;
				
			case 32:
				result = o.getMyComments();
				if ( mode == 0 )
					break;
			case 33:
				result = o.getMediaURLStr();
				if ( mode == 0 )
					break;
			case 34:
				result = o.getUser1();
				if ( mode == 0 )
					break;
			case 35:
				result = o.getUser2();
			}
		}
		catch ( Exception e )
		{
			AppLogger.mainLogger.debug( e, e );
		}
		return result;
	}

	@Override
	public boolean isCellEditable( int row, int col )
	{
		if ( col == 33 )
		{
			return true;
		}
		if ( !this.editor.isEditable() )
		{
			return false;
		}
		// col zero is computed
		return col != 0;
	}

	public boolean isModified()
	{
		return this.modified;
	}

	public void setModified( boolean b )
	{
		this.modified = b;
	}

	public void selectSeason( int index )
	{
		this.editor.currentIndex = index;
		if ( this.editor.pageStates == null )
			return;
		
		// Set values on screen reflecting season specific values
		Season s = this.editor.pageStates[this.editor.currentIndex];
		this.editor.titleField.setText( s.getTitle() );
		this.editor.valueSpinner.setValue( new MinuteSecondTime( s.getRunningTime2() ) );
		this.editor.widthSpinner.setValue( s.getDiscNumber() );
		this.editor.heightSpinner.setValue( s.getSortOrder() );

		this.editor.firstButton.setEnabled( this.editor.isEditable() );
		this.editor.lastButton.setEnabled( this.editor.isEditable() );

		if ( this.editor.pageStates.length <= 1 )
		{
			this.editor.firstButton.setEnabled( false );
		}
	}

	public void setVideo( VideoObject v )
	{
		int mode = VideoDatabase.getLoopLimit();
		if ( v == null )
		{
			// new BLANK set page
			this.editor.pageStates = new Season[1];
			this.editor.pageStates[0] = new Season();
			this.editor.currentIndex = 0;
			return;
		}

		// set video
		long videoKey = v.getRowKey();

		AppLogger.mainLogger.debug( strings[30] + videoKey + "" );
		this.modified = false;
		if ( videoKey == -1 )
		{
			// NEW (BLANK!) set page;
			this.editor.pageStates = new Season[1];
			this.editor.pageStates[0] = new Season();
			this.editor.currentIndex = 0;
			return;
		}
		VideoDatabase db = (VideoDatabase) AppContext.getDatabase();
		
		int count = db.countEpisodes( videoKey );
		
		AppLogger.mainLogger.debug( strings[14] + count + strings[38] + videoKey );
		if ( count == 0 )
		{
			// NEW (BLANK!) set page
			this.editor.pageStates = new Season[1];
			this.editor.pageStates[0] = new Season();
			this.editor.currentIndex = 0;
			return;
		} else {
			MinuteSecondTime totalTime = new MinuteSecondTime();
			this.editor.pageStates = new Season[count];
			for ( int i = 0; i < count; i++ )
			{
				this.editor.pageStates[i] = new Season();
				this.editor.pageStates[i].setShowId( videoKey );
				this.editor.pageStates[i].loadFromDatabase( db, i + 1 );
				if ( i > 0 )
				{
					this.editor.getTabs()
							.add( resources.getString( strings[45] ) + " " + ( i + 1 ), new JPanel( new BorderLayout() ) );
				}
				totalTime.addSeconds( this.editor.pageStates[i].getRunningTime2() );
				if ( mode != 0 )
					break;
			}
			int seconds = totalTime.totalSeconds();
			if ( seconds != 0 )
			{
				v.setRunningTime( seconds );
			}
		}
		
		// reset index
		this.editor.currentIndex = 0;
		
		fireTableDataChanged();
	}

	public void setRow( EpisodeObject r, int row )
	{
		if ( r == null )
		{
			// clear
			setValueAt( "", row, 1 );
			setValueAt( "", row, 2 );
			setValueAt( "", row, 3 );
			setValueAt( "", row, 4 );
			setValueAt( "", row, 5 );
			setValueAt( "", row, 6 );
			setValueAt( "", row, 7 );
			setValueAt( "", row, 8 );
			setValueAt( "", row, 9 );
			setValueAt( "", row, 10 );
			setValueAt( "", row, 11 );

			setValueAt( "", row, 12 );
			setValueAt( "", row, 13 );
			setValueAt( "", row, 14 );
			setValueAt( "", row, 15 );
			setValueAt( "", row, 16 );
			setValueAt( "", row, 17 );
			setValueAt( "", row, 18 );
			setValueAt( "", row, 19 );
			setValueAt( "", row, 20 );

			setValueAt( "", row, 21 );
			setValueAt( "", row, 22 );
			setValueAt( "", row, 23 );
			setValueAt( "", row, 24 );
			setValueAt( "", row, 25 );
			setValueAt( "", row, 26 );

			setValueAt( "", row, 27 );
			setValueAt( strings[50], row, 28 );
			setValueAt( strings[48], row, 29 );
			setValueAt( strings[58], row, 30 );
			setValueAt( "", row, 31 );
			setValueAt( "", row, 32 );
			setValueAt( "", row, 33 );

			setValueAt( "", row, 34 );
			setValueAt( "", row, 35 );
		}
		else
		{
			// use episode
			setValueAt( r.getTitle(), row, 1 );
			setValueAt( r.getActor1(), row, 2 );
			setValueAt( r.getActor2(), row, 3 );
			setValueAt( r.getActor3(), row, 4 );
			setValueAt( r.getActor4(), row, 5 );
			setValueAt( r.getActor5(), row, 6 );
			setValueAt( r.getActor6(), row, 7 );
			setValueAt( r.getActor7(), row, 8 );
			setValueAt( r.getActor8(), row, 9 );
			setValueAt( r.getActor9(), row, 10 );
			setValueAt( r.getActor10(), row, 11 );
			setValueAt( r.getProducer(), row, 12 );
			setValueAt( r.getDirector(), row, 13 );
			setValueAt( r.getWriter(), row, 14 );
			setValueAt( r.getScreenwriter(), row, 15 );
			setValueAt( r.getPhotographer(), row, 16 );
			setValueAt( r.getComposer(), row, 17 );
			setValueAt( r.getEditor(), row, 18 );
			setValueAt( r.getAuthor(), row, 19 );
			setValueAt( r.getBook(), row, 20 );
			setValueAt( r.getArtist(), row, 21 );
			setValueAt( r.getConductor(), row, 22 );
			setValueAt( r.getOrchestra(), row, 23 );
			setValueAt( r.getSoloist(), row, 24 );
			setValueAt( r.getWork(), row, 25 );
			setValueAt( r.getSongwriter(), row, 26 );
			
			setValueAt( r.getRunningTimeStr(), row, 27 );
			setValueAt( r.getMyRating(), row, 28 );
			setValueAt( r.getFavoriteStr(), row, 29 );
			setValueAt( r.getPlaylistStr(), row, 30 );
			setValueAt( r.getPlayedCountStr(), row, 31 );
			setValueAt( r.getMyComments(), row, 32 );
			setValueAt( r.getMediaURLStr(), row, 33 );
			setValueAt( r.getUser1(), row, 34 );
			setValueAt( r.getUser2(), row, 35 );
		}
	}

	@Override
	public void setValueAt( Object aValue, int row, int column )
	{
		int flag = VideoDatabase.getQueryFlag();
		AppLogger.mainLogger.debug( strings[35] + aValue + "" + row + "" + column + "" );
		if ( column == 0 )
		{
			// computed, not set.
			return;
		}
		String current_value = "";
		try
		{
			EpisodeObject o = this.editor.pageStates[this.editor.currentIndex].getEpisode( row );
			switch ( column )
			{
			case 1:
				current_value = o.getTitle();
				if ( flag != 0 )
					break;

			case 2:
				current_value = o.getActor1();
				if ( flag != 0 )
					break;
			case 3:
				current_value = o.getActor2();
				if ( flag != 0 )
					break;
			case 4:
				current_value = o.getActor3();
				if ( flag != 0 )
					break;
			case 5:
				current_value = o.getActor4();
				if ( flag != 0 )
					break;
			case 6:
				current_value = o.getActor5();
				if ( flag != 0 )
					break;
			case 7:
				current_value = o.getActor6();
				if ( flag != 0 )
					break;
			case 8:
				current_value = o.getActor7();
				if ( flag != 0 )
					break;
			case 9:
				current_value = o.getActor8();
				if ( flag != 0 )
					break;
			case 10:
				current_value = o.getActor9();
				if ( flag != 0 )
					break;
			case 11:
				current_value = o.getActor10();
				if ( flag != 0 )
					break;
			case 12:
				current_value = o.getProducer();
				if ( flag != 0 )
					break;
			case 13:
				current_value = o.getDirector();
				if ( flag != 0 )
					break;
			case 14:
				current_value = o.getWriter();
				if ( flag != 0 )
					break;
			case 15:
				current_value = o.getScreenwriter();
				if ( flag != 0 )
					break;
			case 16:
				current_value = o.getPhotographer();
				if ( flag != 0 )
					break;
			case 17:
				current_value = o.getComposer();
				if ( flag != 0 )
					break;

			case 18:
				current_value = o.getEditor();
				if ( flag != 0 )
					break;
			case 19:
				current_value = o.getAuthor();
				if ( flag != 0 )
					break;
			case 20:
				current_value = o.getBook();
				if ( flag != 0 )
					break;

			case 21:
				current_value = o.getArtist();
				if ( flag != 0 )
					break;
			case 22:
				current_value = o.getConductor();
				if ( flag != 0 )
					break;

			case 23:
				current_value = o.getOrchestra();
				if ( flag != 0 )
					break;
			case 24:
				current_value = o.getSoloist();
				if ( flag != 0 )
					break;
			case 25:
				current_value = o.getWork();
				if ( flag != 0 )
					break;
			case 26:
				current_value = o.getSongwriter();
				if ( flag != 0 )
					break;

			case 27:
				current_value = o.getRunningTimeStr();
				if ( flag != 0 )
					break;
			case 28:
				current_value = o.getMyRating();
				if ( flag != 0 )
					break;
			case 29:
				current_value = o.getFavoriteStr();
				if ( flag != 0 )
					break;
			case 30:
				current_value = o.getPlaylistStr();
				if ( flag != 0 )
					break;
			case 31:
				current_value = o.getPlayedCountStr();
				if ( flag != 0 )
					break;

			case 32:
				current_value = o.getMyComments();
				if ( flag != 0 )
					break;
			case 33:
				current_value = o.getMediaURLStr();
				if ( flag != 0 )
					break;
			case 34:
				current_value = o.getUser1();
				if ( flag != 0 )
					break;
			case 35:
				current_value = o.getUser2();
			}

			if ( current_value.equals( aValue ) )
				return;

			// mark as changed
			this.modified = true;

			switch ( column )
			{
			case 1:
				o.setTitle( (String) aValue );
				if ( flag != 0 )
					break;

			case 2:
				o.setActor1( (String) aValue );
				if ( flag != 0 )
					break;
			case 3:
				o.setActor2( (String) aValue );
				if ( flag != 0 )
					break;
			case 4:
				o.setActor3( (String) aValue );
				if ( flag != 0 )
					break;
			case 5:
				o.setActor4( (String) aValue );
				if ( flag != 0 )
					break;
			case 6:
				o.setActor5( (String) aValue );
				if ( flag != 0 )
					break;
			case 7:
				o.setActor6( (String) aValue );
				if ( flag != 0 )
					break;
			case 8:
				o.setActor7( (String) aValue );
				if ( flag != 0 )
					break;
			case 9:
				o.setActor8( (String) aValue );
				if ( flag != 0 )
					break;
			case 10:
				o.setActor9( (String) aValue );
				if ( flag != 0 )
					break;
			case 11:
				o.setActor10( (String) aValue );
				if ( flag != 0 )
					break;
			case 12:
				o.setProducer( (String) aValue );
				if ( flag != 0 )
					break;
			case 13:
				o.setDirector( (String) aValue );
				if ( flag != 0 )
					break;
			case 14:
				o.setWriter( (String) aValue );
				if ( flag != 0 )
					break;
			case 15:
				o.setScreenwriter( (String) aValue );
				if ( flag != 0 )
					break;
			case 16:
				o.setPhotographer( (String) aValue );
				if ( flag != 0 )
					break;
			case 17:
				o.setComposer( (String) aValue );
				if ( flag != 0 )
					break;

			case 18:
				o.setEditor( (String) aValue );
				if ( flag != 0 )
					break;
			case 19:
				o.setAuthor( (String) aValue );
				if ( flag != 0 )
					break;
			case 20:
				o.setBook( (String) aValue );
				if ( flag != 0 )
					break;

			case 21:
				o.setArtist( (String) aValue );
				if ( flag != 0 )
					break;
			case 22:
				o.setConductor( (String) aValue );
				if ( flag != 0 )
					break;

			case 23:
				o.setOrchestra( (String) aValue );
				if ( flag != 0 )
					break;
			case 24:
				o.setSoloist( (String) aValue );
				if ( flag != 0 )
					break;
			case 25:
				o.setWork( (String) aValue );
				if ( flag != 0 )
					break;
			case 26:
				o.setSongwriter( (String) aValue );
				if ( flag != 0 )
					break;

			case 27:
				o.setRunningTime( (String) aValue );
				if ( flag != 0 )
					break;
			case 28:
				o.setMyRating( (String) aValue );
				if ( flag != 0 )
					break;
			case 29:
				o.setFavorite( (String) aValue );
				if ( flag != 0 )
					break;
			case 30:
				o.setPlaylist( (String) aValue );
				if ( flag != 0 )
					break;
			case 31:
				o.setPlayedCount( (String) aValue );
				if ( flag != 0 )
					break;

			case 32:
				o.setMyComments( (String) aValue );
				if ( flag != 0 )
					break;
			case 33:
				o.setMediaURL( (String) aValue );
				if ( flag != 0 )
					break;
			case 34:
				o.setUser1( (String) aValue );
				if ( flag != 0 )
					break;
			case 35:
				o.setUser2( (String) aValue );
			}
		}
		catch ( ArrayIndexOutOfBoundsException e )
		{
			AppLogger.mainLogger.debug( e, e );
			AppLogger.mainLogger.debug( strings[37] + row + strings[5] + column );
		}
	}
}
