/*
 * Represents one album track as a database row: text fields go through the inherited setValue with
 * a per-field length limit, and five contributor roles (artist, composer, conductor, orchestra,
 * soloist) each keep an ID, a display name and a sort value resolved through the application's
 * TagCache. Constructors always call commonConstruction first and then the setters, so setter
 * logic (parsing, lookups) decides the final state. Before a row is written, createInsertStmt
 * calls getListColumnIDs, which registers the current contributor names and rating text and stores
 * the returned IDs in the fields the SQL uses. fillAll works the other way, refreshing names from
 * stored IDs. SQL column names and fixed text come from the labels table, which the static
 * initializer builds once.
 */
package com.cynedor.album;

import com.csvreader.CsvWriter;
import com.cynedor.dialog.BaseDatabase;
import com.cynedor.dialog.DatabaseObject;
import com.cynedor.dialog.ItemManager;
import com.cynedor.dialog.ListItem;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Book;
import com.cynedor.ui2.Contributor2;
import com.cynedor.ui2.TagCache;
import com.cynedor.util.AppLogger;
import com.cynedor.util.BrowserLauncher;
import com.cynedor.util.TextUtils2;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class TrackObject extends DatabaseObject
{
    /**
     * Length limits passed to setValue, either directly by the text setters or through
     * getContributor for the contributor roles.
     */
    public final static int TITLE_FIELD_LEN = 255;
    public final static int ARTIST_FIELD_LEN = 128;
    public final static int COMPOSER_FIELD_LEN = 128;
    public final static int CONDUCTOR_FIELD_LEN = 128;
    public final static int ORCHESTRA_FIELD_LEN = 128;
    public final static int SOLOIST_FIELD_LEN = 128;
    public final static int WORK_FIELD_LEN = 255;
    public final static int SONGWRITER_FIELD_LEN = 75;
    public final static int RUN_TIME_FIELD_LEN = 32;
    public final static int MY_RATING_FIELD_LEN = 32;
    public final static int FAV_FIELD_LEN = 5;
    public final static int PLAYLIST_FIELD_LEN = 5;
    public final static int BONUS_TRACK_FIELD_LEN = 5;
    public final static int PLAYED_COUNT_FIELD_LEN = 9;
    public final static int BPM_FIELD_LEN = 9;
    public final static int MY_COMMENTS_FIELD_LEN = 255;
    public final static int MEDIA_URL_FIELD_LEN = 255;
    public final static int USER_FIELD_LEN = 255;

    /**
     * Static initializers run in textual order, so the block below must stay above the SQL-name
     * constants that index into this array.
     */
    private final static String[] labels;

    static
    {
        // decode the string table
        String[] decoded = new String[32];
        // Number of entries written so far; decoded holds at most 32, so a 33rd entry would throw
        // ArrayIndexOutOfBoundsException.
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Only the first entry of a table uses this preset length; each later entry's length is
        // read from the character that follows the previous entry.
        int segmentLength = 7;
        int pos = -1;
        int key = 17;
        // The loop handles two packed tables in turn, each with its own key and starting length;
        // this flag marks that the second one is in progress, so the next exhaustion ends the
        // loop.
        boolean lastTable = false;
        while( true )
        {
            // An empty table ends the loop before substring is called, so it never indexes into an
            // empty string.
            if( packed.isEmpty() ) break;
            // pos sits on the length character (or at -1 before the first entry), so stepping once
            // lands on the entry's first character: with length 7 the first entry spans 0 to 6,
            // the next length is read at 7 and the next entry starts at 8.
            pos++;
            char[] chars = packed.substring( pos, pos + segmentLength ).toCharArray();
            int index = 0;
            do
            {
                int mask;
                // The mask repeats with a period of seven over the character's position within the
                // entry, independent of where the entry lies in the table.
                switch( index % 7 )
                {
                    case 0:
                        mask = 16;
                        break;
                    case 1:
                        mask = 65;
                        break;
                    case 2:
                        mask = 98;
                        break;
                    case 3:
                        mask = 49;
                        break;
                    case 4:
                        mask = 4;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                // XOR with key ^ mask is its own inverse, so applying the same step twice returns
                // the original character.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while( index < chars.length );
            // Interning makes equal decoded strings share one instance.
            decoded[count++] = new String( chars ).intern();
            pos += segmentLength;
            // More characters remain, so the one at pos is taken as the next entry's length and
            // the loop goes round again, which first steps past it.
            if( pos < packedLength )
            {
                segmentLength = packed.charAt( pos );
                continue;
            }
            if( lastTable )
            {
                break;
            }
            // First table exhausted: reset position, length and key for the second table, which
            // continues filling decoded at the current count.
            packed = "";
            packedLength = "".length();
            segmentLength = 2;
            pos = -1;
            key = 18;
            lastTable = true;
        }
        labels = decoded;
    }

    /**
     * Column names are picked from labels by fixed index, in an order different from the column
     * order, so any change to the table means rechecking every index here and elsewhere in the
     * class.
     */
    public final static String DISK_ID_SQL_NAME = labels[0];
    public final static String TRACK_NUMBER_SQL_NAME = labels[8];
    public final static String TITLE_SQL_NAME = labels[24];
    public final static String ARTIST_SQL_NAME = labels[3];
    public final static String COMPOSER_SQL_NAME = labels[6];
    public final static String CONDUCTOR_SQL_NAME = labels[1];
    public final static String ORCHESTRA_SQL_NAME = labels[5];
    public final static String SOLOIST_SQL_NAME = labels[18];
    public final static String WORK_SQL_NAME = labels[20];
    public final static String SONGWRITER_SQL_NAME = labels[11];
    public final static String RUN_TIME_SQL_NAME = labels[26];
    public final static String MY_RATING_SQL_NAME = labels[15];
    public final static String FAV_SQL_NAME = labels[12];
    public final static String PLAYLIST_SQL_NAME = labels[2];
    public final static String BONUS_TRACK_SQL_NAME = labels[9];
    public final static String PLAYED_COUNT_SQL_NAME = labels[19];
    public final static String BPM_SQL_NAME = labels[23];
    public final static String MY_COMMENTS_SQL_NAME = labels[27];
    public final static String MEDIA_URL_SQL_NAME = labels[29];
    public final static String USER1_SQL_NAME = labels[21];
    public final static String USER2_SQL_NAME = labels[17];

	/**
	 * Set only by flagAsDeleted; nothing else in this class clears it after construction.
	 */
	private boolean _deleted;
    private long _trackID;
    private long _diskID;
    /**
     * commonConstruction sets this to -1 when no track number has been given.
     */
    private int _trackNumber;   // position on disk
    /**
     * Kept apart from the numeric _trackNumber; starts as null and is included in neither the
     * insert SQL nor toString.
     */
    private String _discogsTrackNumber;

    protected String _title;
    /**
     * For each contributor role, the ID setters use -1 to mean no contributor, and
     * getListColumnIDs overwrites the ID from the current name before an insert.
     */
    protected long _artistID;
    protected String _artist;
    protected String _artistSortValue;

    protected long _composerID;
    protected String _composer;
    protected String _composerSortValue;

    protected long _conductorID;
    protected String _conductor;
    protected String _conductorSortValue;

    protected long _orchestraID;
    protected String _orchestra;
    protected String _orchestraSortValue;

    protected long _soloistID;
    protected String _soloist;
    protected String _soloistSortValue;

    private String _work;

    protected String _songwriter;
    /**
     * Whole seconds; getRunningTimeStr splits it into minutes and seconds for display.
     */
    protected int _runningTime; // running time of track in secs

    /**
     * Filled only by getListColumnIDs from _myRating; setMyRating(long) updates the text but not
     * this ID.
     */
    protected long _myRatingID;
    protected String _myRating;
    protected boolean _favorite;
    protected boolean _playlist;
    protected boolean _bonusTrack;

    protected int _playedCount;
    protected int _bpm;
    protected String _myComments;
    protected String _mediaURL;
    protected String _user1;
    protected String _user2; 

    public TrackObject()
    {
        // The no-argument form leaves every field at the commonConstruction defaults.
        commonConstruction();
    }

    public TrackObject( int trackNumber )
    {
        commonConstruction();
        _trackNumber = trackNumber;
    }

    /**
     * Text form: each value goes through the String setter, so numbers and flags are parsed there
     * and contributors are looked up, or built, by name.
     */
    public TrackObject(
        int TRACK_NUMBER,
        String TITLE,
        String ARTIST,
        String COMPOSER,
        String CONDUCTOR,
        String ORCHESTRA,
        String SOLOIST,
        String WORK,
        String SONGWRITER,
        String RUN_TIME,
        String MY_RATING,
        String FAV,
        String PLAYLIST,
        String BONUS_TRACK,
        String PLAYED_COUNT,
        String BPM,
        String MY_COMMENTS,
        String MEDIA_URL,
        String USER1,
        String USER2
        )
    {
        // Must come first so the setters below overwrite the defaults rather than being reset by
        // them.
        commonConstruction();

        setTrackNumber( TRACK_NUMBER );
        setTitle( TITLE );
        setArtist( ARTIST );
        setComposer( COMPOSER );
        setConductor( CONDUCTOR );
        setOrchestra( ORCHESTRA );
        setSoloist( SOLOIST );
        setWork( WORK );
        setSongwriter( SONGWRITER );
        setRunningTime( RUN_TIME );
        setMyRating( MY_RATING );
        setFavorite( FAV );
        setPlaylist( PLAYLIST );
        setBonusTrack( BONUS_TRACK );
        setPlayedCount( PLAYED_COUNT );
        setBPM( BPM );
        setMyComments( MY_COMMENTS );
        setMediaURL( MEDIA_URL );
        setUser1( USER1 );
        setUser2( USER2 );
    }

     /**
      * Typed form: contributors and the rating are resolved by ID from the application's caches;
      * an ID of -1 or one the cache does not know leaves that role's name empty and its ID at -1.
      */
     public TrackObject(
        int TRACK_NUMBER,
        String TITLE,
        long ARTIST_ID,
        long COMPOSER_ID,
        long CONDUCTOR_ID,
        long ORCHESTRA_ID,
        long SOLOIST_ID,
        String WORK,
        String SONGWRITER,
        int RUN_TIME,
        long MY_RATING_ID,
        boolean FAV,
        boolean PLAYLIST,
        boolean BONUS_TRACK,
        int PLAYED_COUNT,
        int BPM,
        String MY_COMMENTS,
        String MEDIA_URL,
        String USER1,
        String USER2
        )
    {
        commonConstruction();

        setTrackNumber( TRACK_NUMBER );
        setTitle( TITLE );
        setArtist( ARTIST_ID );
        setComposer( COMPOSER_ID );
        setConductor( CONDUCTOR_ID );
        setOrchestra( ORCHESTRA_ID );
        setSoloist( SOLOIST_ID );
        setWork( WORK );
        setSongwriter( SONGWRITER );
        setRunningTime( RUN_TIME );
        setMyRating( MY_RATING_ID );
        setFavorite( FAV );
        setPlaylist( PLAYLIST );
        setBonusTrack( BONUS_TRACK );
        setPlayedCount( PLAYED_COUNT );
        setBPM( BPM );
        setMyComments( MY_COMMENTS );
        setMediaURL( MEDIA_URL );
        setUser1( USER1 );
        setUser2( USER2 );
    }

    /**
     * Resets text to empty and numbers and flags to zero or false; contributor IDs, sort values,
     * _myRatingID, _diskID and _trackID are not touched and keep their field defaults (0 or null)
     * until a setter or getListColumnIDs assigns them.
     */
    private void commonConstruction()
    {
		_deleted = false;
		_trackNumber = -1;
		_discogsTrackNumber = null;
		_title = "";
		_artist = "";
		_composer = "";
		_conductor = "";
		_orchestra = "";
		_soloist = "";
		_work = "";
		_songwriter = "";
		_runningTime = 0;
		_myRating = "";
		_favorite = false;
		_playlist = false;
		_bonusTrack = false;
		_playedCount = 0;
		_bpm = 0;
		_myComments = "";
		_mediaURL = "";
		_user1 = "";
		_user2 = "";
    }

    public long getDiskID()
    {
        return _diskID;
    }

    public String getDiskIDStr()
    {
        return "" + _diskID;
    }

    public void setDiskID( long DISK_ID )
    {
        this._diskID = DISK_ID;
    }

    public int getTrackNumber()
    {
        return _trackNumber;
    }

    public String getTrackNumberStr()
    {
        return "" + _trackNumber;
    }

    public void setTrackNumber( int TRACK_NUMBER )
    {
        this._trackNumber = TRACK_NUMBER;
    }

    public String getDiscogsTrackNumber()
    {
        return _discogsTrackNumber;
    }

    public void setDiscogsTrackNumber( String _discogsTrackNumber )
    {
        this._discogsTrackNumber = _discogsTrackNumber;
    }

    public String getTitle()
    {
        return _title;
    }

    public void setTitle( String TITLE )
    {
        this._title = setValue( TITLE, TITLE_FIELD_LEN );
    }

    /**
     * The visible value comes from the inherited getName, which is given both the stored name and
     * its sort value; the other contributor getters follow the same pattern.
     */
    public String getArtist()
    {
        return getName( _artist, _artistSortValue );
    }

    public void setArtist( String ARTIST )
    {
        // getContributor returns a cached contributor when the name is known, or a new
        // unregistered Contributor2 otherwise, so the ID stored here is whatever that object
        // reports until getListColumnIDs registers the name.
        Contributor2 contributor = getContributor( ARTIST, ARTIST_FIELD_LEN );
        _artistID = contributor.getId();
        _artist = contributor.getName();
        _artistSortValue = contributor.getSortValue();
    }

    public void setArtist( long ARTIST_ID )
    {
        // Fields are cleared first, so an ID of -1 or one missing from the tag cache leaves an
        // empty name with ID -1, never the previous contributor's values.
        try
        {
            _artist = "";
            _artistID = -1;
            _artistSortValue = "";
            if( ARTIST_ID != -1 )
            {
                Contributor2 contributor = (Contributor2 )AppContext.getDatabase().getTagCache().findItem( ARTIST_ID );
                if( contributor != null )
                {
	                // The display name is stored here, while fillAll and getContributor use
	                // getName; both feed the same field.
	                _artist = contributor.getDisplayName();
	                _artistID = contributor.getId();
	                _artistSortValue = contributor.getSortValue();
				}
            }
        }
        catch( NumberFormatException e )
        { throw( e );
        }
    }

public String getComposer()
{
	return getName( _composer, _composerSortValue );
}

public void setComposer( String COMPOSER )
{
// Same name-based lookup as setArtist(String), with the composer length limit.
Contributor2 contributor = getContributor( COMPOSER, COMPOSER_FIELD_LEN );
    _composerID = contributor.getId();
    _composer = contributor.getName();
    _composerSortValue = contributor.getSortValue();
}

public void setComposer( long COMPOSER_ID )
    {
        // Same clear-then-look-up pattern as setArtist(long).
        try
        {
            _composer = "";
            _composerID = -1;
            _composerSortValue = "";
            if( COMPOSER_ID != -1 )
            {
                Contributor2 contributor = (Contributor2 )AppContext.getDatabase().getTagCache().findItem( COMPOSER_ID );
                if( contributor != null )
                {
	                _composer = contributor.getDisplayName();
	                _composerID = contributor.getId();
	                _composerSortValue = contributor.getSortValue();
				}
            }
        }
        catch( NumberFormatException e )
        { throw( e );
        }
    }

	public String getConductor()
    {
		return getName( _conductor, _conductorSortValue );
    }

    public void setConductor( String CONDUCTOR )
    {
    // Same name-based lookup as setArtist(String), with the conductor length limit.
    Contributor2 contributor = getContributor( CONDUCTOR, CONDUCTOR_FIELD_LEN );
        _conductorID = contributor.getId();
        _conductor = contributor.getName();
        _conductorSortValue = contributor.getSortValue();
    }

    public void setConductor( long CONDUCTOR_ID )
    {
        // Same clear-then-look-up pattern as setArtist(long).
        try
        {
            _conductor = "";
            _conductorID = -1;
            _conductorSortValue = "";
            if( CONDUCTOR_ID != -1 )
            {
                Contributor2 contributor = (Contributor2 )AppContext.getDatabase().getTagCache().findItem( CONDUCTOR_ID );
                if( contributor != null )
                {
	                _conductor = contributor.getDisplayName();
	                _conductorID = contributor.getId();
	                _conductorSortValue = contributor.getSortValue();
				}
            }
        }
        catch( NumberFormatException e )
        { throw( e );
        }
    }

public String getOrchestra()
{
	return getName( _orchestra, _orchestraSortValue );
}

public void setOrchestra( String ORCHESTRA )
{
// Same name-based lookup as setArtist(String), with the orchestra length limit.
Contributor2 contributor = getContributor( ORCHESTRA,ORCHESTRA_FIELD_LEN );
    _orchestraID = contributor.getId();
    _orchestra = contributor.getName();
    _orchestraSortValue = contributor.getSortValue();
}

public void setOrchestra( long ORCHESTRA_ID )
{
       // Same clear-then-look-up pattern as setArtist(long).
       try
        {
            _orchestra = "";
            _orchestraID = -1;
            _orchestraSortValue = "";
            if( ORCHESTRA_ID != -1 )
            {
                Contributor2 contributor = (Contributor2 )AppContext.getDatabase().getTagCache().findItem( ORCHESTRA_ID );
                if( contributor != null )
                {
	                _orchestra = contributor.getDisplayName();
	                _orchestraID = contributor.getId();
	                _orchestraSortValue = contributor.getSortValue();
				}
            }
        }
        catch( NumberFormatException e )
        { throw( e );
        }
}

	public String getSoloist()
    {
		return getName( _soloist, _soloistSortValue );
    }

     public void setSoloist( String SOLOIST )
    {
    // Same name-based lookup as setArtist(String), with the soloist length limit.
    Contributor2 contributor = getContributor( SOLOIST, SOLOIST_FIELD_LEN );
        _soloistID = contributor.getId();
        _soloist = contributor.getName();
        _soloistSortValue = contributor.getSortValue();
    }

    public void setSoloist( long SOLOIST_ID )
    {
        // Same clear-then-look-up pattern as setArtist(long).
        try
        {
            _soloist = "";
            _soloistID = -1;
            _soloistSortValue = "";
            if( SOLOIST_ID != -1 )
            {
                Contributor2 contributor = (Contributor2 )AppContext.getDatabase().getTagCache().findItem( SOLOIST_ID );
                if( contributor != null )
                {
	                _soloist = contributor.getDisplayName();
	                _soloistID = contributor.getId();
	                _soloistSortValue = contributor.getSortValue();
				}
            }
        }
        catch( NumberFormatException e )
        { throw( e );
        }
    }

	public String getWork()
    {
        return _work;
    }

    public void setWork( String WORK )
    {
        this._work = setValue( WORK, WORK_FIELD_LEN );
    }

public String getSongwriter()
{
	return _songwriter;
}

public void setSongwriter( String SONGWRITER )
{
    this._songwriter = setValue( SONGWRITER, SONGWRITER_FIELD_LEN );
}

	public int getRunningTime()
    {
        return _runningTime;
    }

    public String getRunningTimeStr()
    {
        try
        {
            // Zero is treated as no running time and returns a fixed labels entry instead of a
            // formatted value.
            if( _runningTime == 0 )
            {
                return( labels[22] );
            }
            // Integer division and remainder split the seconds: 185 gives minutes 3 and seconds 5.
            String mins = "" + _runningTime / 60;
            String secs = "" + _runningTime % 60;
            if( secs.length() == 1 )
            {
                secs = "" + secs;
            }
            return( "" + mins + "" + secs );
        }
        catch( NumberFormatException e )
        { throw( e );
        }
    }

    public void setRunningTime( int RUN_TIME )
    {
        this._runningTime = RUN_TIME;
    }

    public void setRunningTime( String RUN_TIME )
    {
    String mins = "";
    String secs = "";

    // Read once up front; it decides below whether a successful minutes-and-seconds parse ends the
    // method.
    final boolean releaseMode = AlbumDatabase.isReleaseMode();
        // Reset before parsing so every failure path, and blank input, leaves 0.
        _runningTime = 0;
        try
        {
            if( !TextUtils2.isBlankString( RUN_TIME ))
            {
                int separator = RUN_TIME.indexOf( "" );
                if( separator != -1 )
                {
                    // Text before the separator is minutes and text after it is seconds, each
                    // trimmed; " 3 : 05" gives 3 * 60 + 5 = 185.
                    mins = RUN_TIME.substring( 0, separator ).trim();
                    if( TextUtils2.isBlankString( mins ))
                    {
                        mins = "";
                    }
                    secs = RUN_TIME.substring( separator + 1).trim();
                    if( TextUtils2.isBlankString( secs ))
                    {
                        secs = "";
                    }
                    try
                    {
                        int runtime = Integer.parseInt( mins ) * 60 + Integer.parseInt( secs );
                        this._runningTime = runtime;
                        // Outside release mode a successful split parse ends here.
                        if( !releaseMode )
                        {
                            return;
                        }
                    }
                    catch( NumberFormatException e )
                    {
                        throw( e );
                    }
                }
                // Reached when no separator is found, and in release mode also after a split
                // parse; here the whole text is read as plain seconds.
                try
                {
                this._runningTime = Integer.parseInt( RUN_TIME );
                }
                catch( NumberFormatException e )
                {
                    throw( e );
                }
            }
        }
        catch( NumberFormatException e )
        {
            // Every parse failure ends here, whether raised directly or rethrown by the inner
            // handlers; it is logged with the raw text and the running time stays 0, so no
            // NumberFormatException reaches the caller.
            AppLogger.mainLogger.debug( labels[13] + RUN_TIME, e );
             _runningTime = 0;
        }
    }

	public String getMyRating()
    {
        return _myRating;
    }

    public void setMyRating( String MY_RATING )
    {
        this._myRating = setValue( MY_RATING, MY_RATING_FIELD_LEN );
    }

    public void setMyRating( long MY_RATING_ID )
    {
        // getListName gives "" for ID -1, for a missing column list or for an ID not in it; column
        // 16 must stay the same column getListColumnIDs uses for ratings.
        this._myRating = getListName( MY_RATING_ID, AppContext.getDatabase().getColumnByIndex( 16 ));
    }

	public boolean getFavorite()
    {
        return _favorite;
    }

    public String getFavoriteStr()
    {
        try
        {
            // Returns one of two labels entries depending on the flag; toString uses this for the
            // favourite column.
            if( _favorite )
            {
                return( labels[25] );
            }
            else
            {
                return( labels[14] );
            }
        }
        catch( NumberFormatException e )
        { throw( e );
        }
    }

    public void setFavorite( boolean FAV )
    {
        this._favorite = FAV;
    }

    public void setFavorite( String FAV )
    {
        try
        {
            // True only for a case-insensitive match with labels[31]; any other text gives false,
            // and a null argument throws NullPointerException because the method is called on it.
            _favorite = FAV.equalsIgnoreCase( labels[31] );
        }
        catch( NumberFormatException e )
        { throw( e );
        }
    }

	public boolean getPlaylist()
    {
        return _playlist;
    }

    public String getPlaylistStr()
    {
        try
        {
            // The true form is the same labels entry that setPlaylist(String) matches, so the text
            // written by toString is read back as true.
            if( _playlist )
            {
                return( labels[31] );
            }
            else
            {
                return( labels[16] );
            }
        }
        catch( NumberFormatException e )
        { throw( e );
        }
    }

    public void setPlaylist( boolean PLAYLIST )
    {
        this._playlist = PLAYLIST;
    }

    public void setPlaylist( String PLAYLIST )
    {
        try
        {
            // Case-insensitive match with labels[31]; other text gives false, and null throws
            // NullPointerException.
            _playlist = PLAYLIST.equalsIgnoreCase( labels[31] );
        }
        catch( NumberFormatException e )
        { throw( e );
        }
    }

	public boolean getBonusTrack()
    {
        return _bonusTrack;
    }

    public String getBonusTrackStr()
    {
        try
        {
            // Returns the same pair of labels entries as getPlaylistStr, so the true form is what
            // setBonusTrack(String) accepts.
            if( _bonusTrack )
            {
                return( labels[31] );
            }
            else
            {
                return( labels[16] );
            }
        }
        catch( NumberFormatException e )
        { throw( e );
        }
    }

    public void setBonusTrack( boolean BONUS_TRACK )
    {
        this._bonusTrack = BONUS_TRACK;
    }

    public void setBonusTrack( String BONUS_TRACK )
    {
        try
        {
            // Case-insensitive match with labels[31]; other text gives false, and null throws
            // NullPointerException.
            _bonusTrack = BONUS_TRACK.equalsIgnoreCase( labels[31] );
        }
        catch( NumberFormatException e )
        { throw( e );
        }
    }

	public int getPlayedCount()
    {
        return _playedCount;
    }

    public String getPlayedCountStr()
    {
        return "" + _playedCount;
    }

    public void setPlayedCount( int PLAYED_COUNT )
    {
        this._playedCount = PLAYED_COUNT;
    }

    public void setPlayedCount( String PLAYED_COUNT )
    {
        try
        {
            // Integer.parseInt does not trim, so "12" gives 12 but "12 ", null, "" or a value
            // beyond the int range all fall to the handler and give 0.
            this._playedCount = Integer.parseInt( PLAYED_COUNT );
        }
        catch( NumberFormatException e )
        {
            AppLogger.mainLogger.debug( e, e );
             _playedCount = 0;
        }
    }

	public int getBPM()
    {
        return _bpm;
    }

    public String getBPMStr()
    {
        return "" + _bpm;
    }

    public void setBPM( int BPM )
    {
        this._bpm = BPM;
    }

    public void setBPM( String BPM )
    {
        try
        {
            // Same parsing rules as setPlayedCount(String): surrounding spaces, null or overflow
            // give 0 after a debug log.
            this._bpm = Integer.parseInt( BPM );
        }
        catch( NumberFormatException e )
        {
            AppLogger.mainLogger.debug( e, e );
             _bpm = 0;
        }
    }

	public String getMyComments()
    {
        return _myComments;
    }

    public void setMyComments( String MY_COMMENTS )
    {
        this._myComments = setValue( MY_COMMENTS, MY_COMMENTS_FIELD_LEN );
    }

    public URL getMediaURL()
    {
    	  try
        {
            // A blank value means no media, so callers must handle a null result.
            if( TextUtils2.isBlankString( _mediaURL ))
            {
                return( null );
            }
            // The prefix test is done on the upper-cased value, so matching text is parsed as a
            // URL and a malformed one yields null rather than an exception.
            if( _mediaURL.toUpperCase().startsWith( labels[7] ))
            {
                try
                {
                    return( new URL( _mediaURL ));
                }
                catch( MalformedURLException mfe )
                {
                  return( null );
                }
            }
            else
            {  // assume filename
                // Any other value is taken as a local path and converted by
                // BrowserLauncher.fileToUrl.
                return( BrowserLauncher.fileToUrl( new File( _mediaURL )));
            }
        }
        catch( NumberFormatException e )
        { throw( e );
        }
    }

    public String getMediaURLStr()
    {
      return( _mediaURL );
    }

    public void setMediaURL( String MEDIA_URL )
    {
        this._mediaURL = setValue( MEDIA_URL, MEDIA_URL_FIELD_LEN );
    }

	public String getUser1()
    {
        return _user1;
    }

    public void setUser1( String USER_1 )
    {
        this._user1 = setValue( USER_1, USER_FIELD_LEN );
    }

	public String getUser2()
    {
        return _user2;
    }

    public void setUser2( String USER_2 )
    {
        this._user2 = setValue( USER_2, USER_FIELD_LEN );
    }

    /**
     * Only marks the object; removing the row is left to whoever checks isTrackDeleted.
     */
    public void flagAsDeleted()
    {
      _deleted = true;
    }

    public boolean isTrackDeleted()
    {
      return( _deleted );
    }

    /**
     * Only the title is checked: a track whose other fields are filled but whose title is blank
     * counts as empty.
     */
    public boolean isTrackEmpty()
    {
      try
      {
        if( !TextUtils2.isBlankString( _title ))
        {
          return( false );
        }
        else
        {
          return( true );
        }
      }
      catch( NumberFormatException e )
      { throw( e );
      }
    }

    /**
     * Builds the full insert text by string concatenation and returns it prepared but not
     * executed; the caller owns the statement and must execute and close it.
     */
    public PreparedStatement createInsertStmt()
            throws SQLException
    {
        // initialize each of the list columns
        getListColumnIDs();

        // Must follow getListColumnIDs, which refreshes the contributor and rating IDs from the
        // current names; skipping it would write stale or unset IDs.
        BaseDatabase db = AppContext.getDatabase();
        // Values are appended in a fixed order (disk ID, track number, title, the five contributor
        // IDs, work, songwriter, running time, rating ID, the three flags, played count, BPM,
        // comments, media URL, user1, user2); text goes through AlbumDatabase.quote and numbers
        // and flags through its converters.
        String sql =
                labels[28]
                + AlbumDatabase.longToString(_diskID)
                + labels[4]
                + AlbumDatabase.intToString(_trackNumber)
                + labels[30]
                + AlbumDatabase.quote(_title)
                + labels[30]
                + AlbumDatabase.longToString(_artistID)
                + labels[30]
                + AlbumDatabase.longToString(_composerID)
                + labels[30]
                + AlbumDatabase.longToString(_conductorID)
                + labels[30]
                + AlbumDatabase.longToString(_orchestraID)
                + labels[30]
                + AlbumDatabase.longToString(_soloistID)
                + labels[30]
                + AlbumDatabase.quote(_work)
                + labels[30]
                + AlbumDatabase.quote(_songwriter)
                + labels[30]
                + AlbumDatabase.intToString(_runningTime)
                + labels[30]
                + AlbumDatabase.longToString(_myRatingID)
                + labels[30]
                + AlbumDatabase.booleanToString(_favorite)
                + labels[30]
                + AlbumDatabase.booleanToString(_playlist)
                + labels[30]
                + AlbumDatabase.booleanToString(_bonusTrack)
                + labels[30]
                + AlbumDatabase.intToString(_playedCount)
                + labels[30]
                + AlbumDatabase.intToString(_bpm)
                + labels[30]
                + AlbumDatabase.quote(_myComments)
                + labels[30]
                + AlbumDatabase.quote(_mediaURL)
                + labels[30]
                + AlbumDatabase.quote(_user1)
                + labels[30]
                + AlbumDatabase.quote(_user2)
                + ""
                ;
        // The complete SQL, including every quoted text value, is written to the debug log.
        AppLogger.mainLogger.debug(labels[10] + sql);
        PreparedStatement stmt = db.prepareStatement(sql);
        return stmt;
    }


    /**
     * Refreshes each contributor's name and sort value from the tag cache for roles whose ID is
     * not -1 and is still cached; any other role keeps its current text.
     */
    public void fillAll()
    {
        TagCache cache = AppContext.getDatabase().getTagCache();
        // The cache lookup runs twice per role, once in the test and once for the value.
        if( _artistID != -1 && cache.findItem( _artistID ) != null )
        {
            Contributor2 contributor = (Contributor2 )cache.findItem( _artistID );
            _artist = contributor.getName();
            _artistSortValue = contributor.getSortValue();
        }
        if( _composerID != -1 && cache.findItem( _composerID ) != null )
        {
            Contributor2 contributor = (Contributor2 )cache.findItem( _composerID );
            _composer = contributor.getName();
            _composerSortValue = contributor.getSortValue();
        }
        if( _conductorID != -1 && cache.findItem( _conductorID ) != null )
        {
            Contributor2 contributor = (Contributor2 )cache.findItem( _conductorID );
            _conductor = contributor.getName();
            _conductorSortValue = contributor.getSortValue();
        }
        if( _orchestraID != -1 && cache.findItem( _orchestraID ) != null )
        {
            Contributor2 contributor = (Contributor2 )cache.findItem( _orchestraID );
            _orchestra = contributor.getName();
            _orchestraSortValue = contributor.getSortValue();
        }
        if( _soloistID != -1 && cache.findItem( _soloistID ) != null )
        {
            Contributor2 contributor = (Contributor2 )cache.findItem( _soloistID );
            _soloist = contributor.getName();
            _soloistSortValue = contributor.getSortValue();
        }
    }

    /** Returns the name of an entry of a lookup list, "" for none or an unknown list. */
    private static String getListName( long id, ItemManager list )
    {
        // -1 and a missing list both mean no entry, matching the -1 that getListColumnIDs stores
        // when the rating list is absent.
        if( id == -1 || list == null )
            return "";
        ListItem entry = list.findItem( id );
        return entry == null ? "" : entry.getName();
    }

    /**
     * Normalizes the name through setValue with the role's limit and looks it up in the tag cache;
     * when absent, a new Contributor2 is built from the name but not added to the cache here,
     * which is left to getListColumnIDs.
     */
    public Contributor2 getContributor( String item, int fieldLen )
    {
		String name = setValue( item, fieldLen );
		Contributor2 contributor = (Contributor2 )AppContext.getDatabase().getTagCache().findItem( name );
		if( contributor == null )
		{
			contributor = new Contributor2( name );
		}
		return( contributor );
    }

    private void getListColumnIDs()
    {
        // this method fills in the attributes
        // for each contributor field and for each
        // column representing a discrete list attribute

        Book db = AppContext.getDatabase();

        // first handle the contributor fields
        TagCache cache = db.getTagCache();
        // addTagEntry returns the ID for each name and sort value, with a third argument that
        // differs per role (5 to 9); the returned IDs replace those set earlier by the setters.
        _artistID = cache.addTagEntry( _artist, _artistSortValue, 5 );
        _composerID = cache.addTagEntry( _composer, _composerSortValue, 6 );
        _conductorID = cache.addTagEntry( _conductor, _conductorSortValue, 7 );
        _orchestraID = cache.addTagEntry( _orchestra,_orchestraSortValue, 8 );
        _soloistID = cache.addTagEntry ( _soloist, _soloistSortValue, 9 );

        // now handle the other list columns
        ItemManager ratings = db.getColumnByIndex( 16 );
        // getOrAddKey returns the rating's ID and adds the text when needed; without a column list
        // at index 16 the ID is -1.
        _myRatingID = ratings == null ? -1 : ratings.getOrAddKey( _myRating );
    }

      /**
       * Produces one comma-separated line with every value quoted (setForceQualifier); disk ID,
       * track number and all IDs are left out, and flags and numbers use the same text forms as
       * their Str getters.
       */
      @Override
      public String toString()
      {
        final StringWriter out = new StringWriter();
        try
        {
          CsvWriter csv = new CsvWriter( out, ',');
          csv.setForceQualifier( true );
          csv.write( _title );
          csv.write( _artist );
          csv.write( _composer );
          csv.write( _conductor );
          csv.write( _orchestra );
          csv.write( _soloist );
          csv.write( _work );
          csv.write( _songwriter );
          csv.write( getRunningTimeStr());
          csv.write( _myRating );
          csv.write( getFavoriteStr());
          csv.write( getPlaylistStr());
          csv.write( getBonusTrackStr());
          csv.write( getPlayedCountStr());
          csv.write( getBPMStr());
          csv.write( _myComments );
          csv.write( _mediaURL );
          csv.write( _user1 );
          csv.write( _user2 );
          // close flushes the pending record into the StringWriter; an IOException is only logged,
          // and whatever was written so far is returned.
          csv.close();
        }
        catch( IOException e )
        {
          AppLogger.mainLogger.debug( e, e );
        }
        return out.toString();
      }

}

/*
 * vim: ts=4:sw=4
 */
