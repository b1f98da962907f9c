/*
 * Holds one episode row in two forms: names and texts for display, copying and CSV, and list keys
 * for the database. Values arrive either as texts from the table or a pasted CSV row, or as keys
 * read from the database, which are resolved to names through the tag cache and the rating list.
 * Setting a person or the rating by text clears its key. createInsertStmt later finds or adds each
 * missing key and binds every value, in column order, to an insert statement. toString writes the
 * same fields, without the episode number and keys, as one fully quoted CSV row in the order the
 * text constructor takes them.
 */
package com.cynedor.episode.ui;

import com.csvreader.CsvWriter;
import com.cynedor.dialog.DatabaseObject;
import com.cynedor.dialog.ItemManager;
import com.cynedor.dialog.ListItem;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Book;
import com.cynedor.ui2.Contributor2;
import com.cynedor.ui2.TagCache;
import com.cynedor.util.AppLogger;
import com.cynedor.util.MinuteSecondTime;
import com.cynedor.util.TextUtils2;

import java.io.IOException;
import java.io.StringWriter;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * An episode of a season: one row of the episode table of a video. The people
 * (cast and crew) are entries of the contributor list; the episode keeps their
 * names and, once saved or read, their keys.
 */
public class EpisodeObject extends DatabaseObject
{
    /**
     * Field lengths handed to setValue of the superclass with each text field; all people share
     * PERSON_FIELD_LEN, and the songwriter has the shortest limit.
     */
    public final static int TITLE_FIELD_LEN = 255;
    public final static int PERSON_FIELD_LEN = 128;
    public final static int BOOK_FIELD_LEN = 255;
    public final static int WORK_FIELD_LEN = 255;
    public final static int SONGWRITER_FIELD_LEN = 75;
    public final static int MY_RATING_FIELD_LEN = 32;
    public final static int MY_COMMENTS_FIELD_LEN = 255;
    public final static int MEDIA_URL_FIELD_LEN = 255;
    public final static int USER_FIELD_LEN = 255;

    /** places of the people in the arrays below */
    private final static int ACTOR1 = 0, PRODUCER = 10, DIRECTOR = 11, WRITER = 12, SCREENWRITER = 13,
            PHOTOGRAPHER = 14, COMPOSER = 15, EDITOR = 16, AUTHOR = 17, ARTIST = 18, CONDUCTOR = 19,
            ORCHESTRA = 20, SOLOIST = 21, PEOPLE = 22;

    /** kind of contributor of each person, as the episode table's lookup editors use them */
    private final static int[] ROLES = { 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 13, 11, 15, 14, 12, 6, 2, 1, 5, 7, 8, 9 };

    /** the list of the ratings, as in the episode table */
    private final static int RATING_LIST = 16;

    /** the episode table and its columns: their names are in the hidden string tables, so none is known (null) */
    private final static String TABLE = null;
    /**
     * One name per insert parameter: createInsertStmt joins all 37 into the column list and binds
     * exactly 37 values (3 leading, 22 person keys with the book after the author, 11 trailing),
     * so a new column needs both a slot here and its set call at the same place.
     */
    private final static String[] COLUMNS = new String[37];

    /**
     * Set only by flagAsDeleted; nothing in this class clears it.
     */
    private boolean deleted;
    /**
     * Key of the episode row, -1 unless the database constructor sets it; createInsertStmt does
     * not bind it.
     */
    private long episodeId = -1;
    /**
     * Key of the season, -1 until setDiskID or the database constructor sets it; it is the first
     * insert parameter.
     */
    private long diskId = -1;
    private int episodeNumber;
    private String title;
    /**
     * Key of each person in the contributor list, -1 when not known yet; kept parallel to people
     * and peopleSort by index.
     */
    private long[] personIds = new long[PEOPLE];
    private String[] people = new String[PEOPLE];
    /**
     * Sort value of each person: the contributor's own when read by key, otherwise a copy of the
     * name.
     */
    private String[] peopleSort = new String[PEOPLE];
    private String book;
    private String work;
    private String songwriter;
    /**
     * In seconds; 0 means no running time.
     */
    private int runningTime;
    /**
     * Key of myRating in the rating list, -1 when unknown; cleared whenever the rating is set by
     * text.
     */
    private long myRatingId = -1;
    private String myRating;
    private boolean favorite;
    private boolean playlist;
    private int playedCount;
    private String myComments;
    private String mediaURL;
    private String user1;
    private String user2;

    public EpisodeObject()
    {
        // A long array starts at 0, which could be a real key, so each slot is marked -1 (unknown)
        // first.
        for( int i = 0; i < PEOPLE; i++ )
        {
            personIds[i] = -1;
        }
    }

    public EpisodeObject( int episodeNumber )
    {
        this();
        this.episodeNumber = episodeNumber;
    }

    /**
     * Makes an episode from the texts of a row of the episode table (copied
     * rows, or a CSV row pasted), in the table's column order.
     */
    public EpisodeObject( int EPISODE_NUMBER, String TITLE, String ACTOR_1, String ACTOR_2, String ACTOR_3,
        String ACTOR_4, String ACTOR_5, String ACTOR_6, String ACTOR_7, String ACTOR_8, String ACTOR_9,
        String ACTOR_10, String PRODUCER_NAME, String DIRECTOR_NAME, String WRITER_NAME, String SCREENWRITER_NAME,
        String PHOTOGRAPHER_NAME, String COMPOSER_NAME, String EDITOR_NAME, String AUTHOR_NAME, String BOOK,
        String ARTIST_NAME, String CONDUCTOR_NAME, String ORCHESTRA_NAME, String SOLOIST_NAME, String WORK,
        String SONGWRITER, String RUN_TIME, String MY_RATING, String FAV, String PLAYLIST, String PLAYED_COUNT,
        String MY_COMMENTS, String MEDIA_URL, String USER1, String USER2 )
    {
        this( EPISODE_NUMBER );
        // The names follow the place constants, so names[i] lands at index i; the book, which
        // comes between author and artist in the parameters, is set on its own.
        String[] names = { ACTOR_1, ACTOR_2, ACTOR_3, ACTOR_4, ACTOR_5, ACTOR_6, ACTOR_7, ACTOR_8, ACTOR_9,
            ACTOR_10, PRODUCER_NAME, DIRECTOR_NAME, WRITER_NAME, SCREENWRITER_NAME, PHOTOGRAPHER_NAME, COMPOSER_NAME,
            EDITOR_NAME, AUTHOR_NAME, ARTIST_NAME, CONDUCTOR_NAME, ORCHESTRA_NAME, SOLOIST_NAME };
        setTitle( TITLE );
        for( int i = 0; i < PEOPLE; i++ )
        {
            setPerson( i, names[i] );
        }
        setBook( BOOK );
        setWork( WORK );
        setSongwriter( SONGWRITER );
        // Every value is text here, so the running time, flags and count are parsed by their
        // setters rather than assigned.
        setRunningTime( RUN_TIME );
        setMyRating( MY_RATING );
        setFavorite( FAV );
        setPlaylist( PLAYLIST );
        setPlayedCount( PLAYED_COUNT );
        setMyComments( MY_COMMENTS );
        setMediaURL( MEDIA_URL );
        setUser1( USER1 );
        setUser2( USER2 );
    }

    /**
     * Makes an episode from a row of the database: the people and the rating
     * are keys of their lists.
     */
    public EpisodeObject( long EPISODE_ID, long DISK_ID, int EPISODE_NUMBER, String TITLE, long ACTOR_1,
        long ACTOR_2, long ACTOR_3, long ACTOR_4, long ACTOR_5, long ACTOR_6, long ACTOR_7, long ACTOR_8,
        long ACTOR_9, long ACTOR_10, long PRODUCER_ID, long DIRECTOR_ID, long WRITER_ID, long SCREENWRITER_ID,
        long PHOTOGRAPHER_ID, long COMPOSER_ID, long EDITOR_ID, long AUTHOR_ID, String BOOK, long ARTIST_ID,
        long CONDUCTOR_ID, long ORCHESTRA_ID, long SOLOIST_ID, String WORK, String SONGWRITER, int RUN_TIME,
        long MY_RATING_ID, boolean FAV, boolean PLAYLIST, int PLAYED_COUNT, String MY_COMMENTS, String MEDIA_URL,
        String USER1, String USER2 )
    {
        this( EPISODE_NUMBER );
        long[] ids = { ACTOR_1, ACTOR_2, ACTOR_3, ACTOR_4, ACTOR_5, ACTOR_6, ACTOR_7, ACTOR_8, ACTOR_9, ACTOR_10,
            PRODUCER_ID, DIRECTOR_ID, WRITER_ID, SCREENWRITER_ID, PHOTOGRAPHER_ID, COMPOSER_ID, EDITOR_ID, AUTHOR_ID,
            ARTIST_ID, CONDUCTOR_ID, ORCHESTRA_ID, SOLOIST_ID };
        episodeId = EPISODE_ID;
        diskId = DISK_ID;
        setTitle( TITLE );
        // Fetched once for all 22 lookups; the result of getDatabase is used at once, so a library
        // must be open.
        TagCache cache = AppContext.getDatabase().getTagCache();
        for( int i = 0; i < PEOPLE; i++ )
        {
            setPerson( i, ids[i], cache );
        }
        setBook( BOOK );
        setWork( WORK );
        setSongwriter( SONGWRITER );
        // Numbers and flags come typed from the row and are assigned without parsing.
        runningTime = RUN_TIME;
        setMyRating( MY_RATING_ID );
        favorite = FAV;
        playlist = PLAYLIST;
        playedCount = PLAYED_COUNT;
        setMyComments( MY_COMMENTS );
        setMediaURL( MEDIA_URL );
        setUser1( USER1 );
        setUser2( USER2 );
    }

    //*****************************************
    // the people
    //*****************************************

    /** Sets a person by name; the key is found when the episode is saved. */
    private void setPerson( int index, String name )
    {
        // The sort value starts as the name itself and the key is cleared, so even renaming a
        // person read by key makes the next save look up or add the new name; e.g. setDirector on
        // an episode whose director had key 42 leaves key -1 until createInsertStmt.
        people[index] = setValue( name, PERSON_FIELD_LEN );
        peopleSort[index] = people[index];
        personIds[index] = -1;
    }

    /** Sets a person by the key of the contributor list. */
    private void setPerson( int index, long id, TagCache cache )
    {
        // Slots are cleared first, so a key of -1 or one the cache does not find leaves the person
        // blank with key -1, which a save then writes as -1.
        people[index] = "";
        peopleSort[index] = "";
        personIds[index] = -1;
        if( id == -1 )
        {
            return;
        }
        Contributor2 contributor = (Contributor2) cache.findItem( id );
        if( contributor != null )
        {
            people[index] = contributor.getDisplayName();
            peopleSort[index] = contributor.getSortValue();
            // The key is taken from the found entry, not from the argument.
            personIds[index] = contributor.getId();
        }
    }

    private String getPerson( int index )
    {
        // Both the display name and the sort value are passed to getName of the superclass to
        // build the returned text.
        return getName( people[index], peopleSort[index] );
    }

    /**
     * Actors take places 0 to 9 as ACTOR1 plus an offset; each accessor pair only forwards to
     * getPerson and the name form of setPerson.
     */
    public String getActor1() { return getPerson( ACTOR1 ); }
    public void setActor1( String name ) { setPerson( ACTOR1, name ); }
    public String getActor2() { return getPerson( ACTOR1 + 1 ); }
    public void setActor2( String name ) { setPerson( ACTOR1 + 1, name ); }
    public String getActor3() { return getPerson( ACTOR1 + 2 ); }
    public void setActor3( String name ) { setPerson( ACTOR1 + 2, name ); }
    public String getActor4() { return getPerson( ACTOR1 + 3 ); }
    public void setActor4( String name ) { setPerson( ACTOR1 + 3, name ); }
    public String getActor5() { return getPerson( ACTOR1 + 4 ); }
    public void setActor5( String name ) { setPerson( ACTOR1 + 4, name ); }
    public String getActor6() { return getPerson( ACTOR1 + 5 ); }
    public void setActor6( String name ) { setPerson( ACTOR1 + 5, name ); }
    public String getActor7() { return getPerson( ACTOR1 + 6 ); }
    public void setActor7( String name ) { setPerson( ACTOR1 + 6, name ); }
    public String getActor8() { return getPerson( ACTOR1 + 7 ); }
    public void setActor8( String name ) { setPerson( ACTOR1 + 7, name ); }
    public String getActor9() { return getPerson( ACTOR1 + 8 ); }
    public void setActor9( String name ) { setPerson( ACTOR1 + 8, name ); }
    public String getActor10() { return getPerson( ACTOR1 + 9 ); }
    public void setActor10( String name ) { setPerson( ACTOR1 + 9, name ); }
    public String getProducer() { return getPerson( PRODUCER ); }
    public void setProducer( String name ) { setPerson( PRODUCER, name ); }
    public String getDirector() { return getPerson( DIRECTOR ); }
    public void setDirector( String name ) { setPerson( DIRECTOR, name ); }
    public String getWriter() { return getPerson( WRITER ); }
    public void setWriter( String name ) { setPerson( WRITER, name ); }
    public String getScreenwriter() { return getPerson( SCREENWRITER ); }
    public void setScreenwriter( String name ) { setPerson( SCREENWRITER, name ); }
    public String getPhotographer() { return getPerson( PHOTOGRAPHER ); }
    public void setPhotographer( String name ) { setPerson( PHOTOGRAPHER, name ); }
    public String getComposer() { return getPerson( COMPOSER ); }
    public void setComposer( String name ) { setPerson( COMPOSER, name ); }
    public String getEditor() { return getPerson( EDITOR ); }
    public void setEditor( String name ) { setPerson( EDITOR, name ); }
    public String getAuthor() { return getPerson( AUTHOR ); }
    public void setAuthor( String name ) { setPerson( AUTHOR, name ); }
    public String getArtist() { return getPerson( ARTIST ); }
    public void setArtist( String name ) { setPerson( ARTIST, name ); }
    public String getConductor() { return getPerson( CONDUCTOR ); }
    public void setConductor( String name ) { setPerson( CONDUCTOR, name ); }
    public String getOrchestra() { return getPerson( ORCHESTRA ); }
    public void setOrchestra( String name ) { setPerson( ORCHESTRA, name ); }
    public String getSoloist() { return getPerson( SOLOIST ); }
    public void setSoloist( String name ) { setPerson( SOLOIST, name ); }

    //*****************************************
    // the other fields
    //*****************************************

    public int getEpisodeNumber()
    {
        return episodeNumber;
    }

    public void setEpisodeNumber( int EPISODE_NUMBER )
    {
        this.episodeNumber = EPISODE_NUMBER;
    }

    /** Sets the key of the season the episode belongs to. */
    public void setDiskID( long DISK_ID )
    {
        this.diskId = DISK_ID;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle( String TITLE )
    {
        this.title = setValue( TITLE, TITLE_FIELD_LEN );
    }

    public String getBook()
    {
        return book;
    }

    public void setBook( String BOOK )
    {
        this.book = setValue( BOOK, BOOK_FIELD_LEN );
    }

    public String getWork()
    {
        return work;
    }

    public void setWork( String WORK )
    {
        this.work = setValue( WORK, WORK_FIELD_LEN );
    }

    public String getSongwriter()
    {
        return songwriter;
    }

    public void setSongwriter( String SONGWRITER )
    {
        this.songwriter = setValue( SONGWRITER, SONGWRITER_FIELD_LEN );
    }

    /** Returns the running time in seconds. */
    public int getRunningTime()
    {
        return runningTime;
    }

    /** Returns the running time as minutes and seconds, or "" when there is none. */
    public String getRunningTimeStr()
    {
        // 0 means no time and is shown blank rather than as a zero time.
        if( runningTime == 0 )
        {
            return "";
        }
        return new MinuteSecondTime( runningTime ).toString();
    }

    /** Sets the running time from minutes and seconds, or from seconds. */
    public void setRunningTime( String RUN_TIME )
    {
        // Parsing, in either form, is left to MinuteSecondTime; only its total in seconds is kept.
        this.runningTime = new MinuteSecondTime( RUN_TIME ).totalSeconds();
    }

    public String getMyRating()
    {
        return myRating;
    }

    public void setMyRating( String MY_RATING )
    {
        this.myRating = setValue( MY_RATING, MY_RATING_FIELD_LEN );
        // Clearing the key makes the next save find or add this text in the rating list.
        this.myRatingId = -1;
    }

    /** Sets the rating by the key of the list of ratings. */
    public void setMyRating( long MY_RATING_ID )
    {
        // Both are cleared first, so -1 or a key missing from the list leaves no rating (null
        // text, key -1).
        this.myRating = null;
        this.myRatingId = -1;
        if( MY_RATING_ID == -1 )
        {
            return;
        }
        ListItem item = AppContext.getOptionList( RATING_LIST ).findItem( MY_RATING_ID );
        if( item != null )
        {
            this.myRating = item.getName();
            this.myRatingId = item.getId();
        }
    }

    public String getFavoriteStr()
    {
        return String.valueOf( favorite );
    }

    public void setFavorite( String FAV )
    {
        // Boolean.valueOf gives true only for "true" in any case; null, blank or any other text
        // gives false.
        this.favorite = Boolean.valueOf( FAV ).booleanValue();
    }

    public String getPlaylistStr()
    {
        return String.valueOf( playlist );
    }

    public void setPlaylist( String PLAYLIST )
    {
        this.playlist = Boolean.valueOf( PLAYLIST ).booleanValue();
    }

    public String getPlayedCountStr()
    {
        return "" + playedCount;
    }

    public void setPlayedCount( String PLAYED_COUNT )
    {
        try
        {
            // Blank text means 0; otherwise spaces are trimmed, so " 7 " gives 7, while "abc" or a
            // value past the int range throws NumberFormatException, which is logged and also
            // gives 0.
            this.playedCount = TextUtils2.isBlankString( PLAYED_COUNT ) ? 0 : Integer.parseInt( PLAYED_COUNT.trim() );
        }
        catch( NumberFormatException e )
        {
            AppLogger.mainLogger.debug( e, e );
            this.playedCount = 0;
        }
    }

    public String getMyComments()
    {
        return myComments;
    }

    public void setMyComments( String MY_COMMENTS )
    {
        this.myComments = setValue( MY_COMMENTS, MY_COMMENTS_FIELD_LEN );
    }

    public String getMediaURLStr()
    {
        return mediaURL;
    }

    public void setMediaURL( String MEDIA_URL )
    {
        this.mediaURL = setValue( MEDIA_URL, MEDIA_URL_FIELD_LEN );
    }

    public String getUser1()
    {
        return user1;
    }

    public void setUser1( String USER_1 )
    {
        this.user1 = setValue( USER_1, USER_FIELD_LEN );
    }

    public String getUser2()
    {
        return user2;
    }

    public void setUser2( String USER_2 )
    {
        this.user2 = setValue( USER_2, USER_FIELD_LEN );
    }

    /** Marks the episode to be removed from the table. */
    public void flagAsDeleted()
    {
        deleted = true;
    }

    public boolean isEpisodeDeleted()
    {
        return deleted;
    }

    /** An episode without a title is empty. */
    public boolean isEpisodeEmpty()
    {
        // Only the title decides, so an episode with people but no title counts as empty.
        return TextUtils2.isBlankString( title );
    }

    //*****************************************
    // saving
    //*****************************************

    /**
     * Prepares the insert of the episode into the episode table of the open
     * library, with the values as parameters; the people named without a key
     * and the rating are added to their lists first.
     */
    public PreparedStatement createInsertStmt() throws SQLException
    {
        Book db = AppContext.getDatabase();
        TagCache cache = db.getTagCache();
        // Missing keys are filled in place, so the episode keeps them afterwards and a second call
        // adds nothing again; the role passed is ROLES[i] for the person's place.
        for( int i = 0; i < PEOPLE; i++ )
        {
            if( personIds[i] == -1 && !TextUtils2.isBlankString( people[i] ) )
            {
                personIds[i] = cache.addTagEntry2( people[i], peopleSort[i], ROLES[i] );
            }
        }
        // The rating text is handled the same way: getOrAddKey looks it up in the rating list or
        // adds it, and its key is kept.
        if( myRatingId == -1 && !TextUtils2.isBlankString( myRating ) )
        {
            ItemManager ratings = AppContext.getOptionList( RATING_LIST );
            myRatingId = ratings.getOrAddKey( myRating );
        }
        StringBuffer names = new StringBuffer();
        StringBuffer marks = new StringBuffer();
        // One column name and one ? per entry of COLUMNS, comma separated; with 37 columns that
        // gives 37 placeholders.
        for( int i = 0; i < COLUMNS.length; i++ )
        {
            names.append( i == 0 ? "" : ", " ).append( COLUMNS[i] );
            marks.append( i == 0 ? "?" : ", ?" );
        }
        String sql = "INSERT INTO " + TABLE + " (" + names + ") VALUES (" + marks + ")";
        AppLogger.mainLogger.debug( sql );
        // The statement is returned unexecuted; the caller runs and closes it.
        PreparedStatement stmt = db.prepareStatement( sql );
        // Parameters are bound in the order of COLUMNS, counting from 1 as JDBC requires.
        int p = 1;
        stmt.setLong( p++, diskId );
        stmt.setInt( p++, episodeNumber );
        stmt.setString( p++, title );
        // People 0 to 17 (actors up to author) come before the book and 18 to 21 (artist to
        // soloist) after it, matching the column order.
        for( int i = 0; i < ARTIST; i++ )
        {
            stmt.setLong( p++, personIds[i] );
        }
        stmt.setString( p++, book );
        for( int i = ARTIST; i < PEOPLE; i++ )
        {
            stmt.setLong( p++, personIds[i] );
        }
        stmt.setString( p++, work );
        stmt.setString( p++, songwriter );
        stmt.setInt( p++, runningTime );
        // A rating without text keeps key -1 and is stored as -1.
        stmt.setLong( p++, myRatingId );
        stmt.setBoolean( p++, favorite );
        stmt.setBoolean( p++, playlist );
        stmt.setInt( p++, playedCount );
        stmt.setString( p++, myComments );
        stmt.setString( p++, mediaURL );
        stmt.setString( p++, user1 );
        stmt.setString( p++, user2 );
        return stmt;
    }

    /** The episode as a CSV row in the order of the episode table. */
    @Override
    public String toString()
    {
        StringWriter out = new StringWriter();
        try
        {
            CsvWriter csv = new CsvWriter( out, ',' );
            // Every field is quoted; ClipboardTransfer puts one of these rows per line for its
            // text flavor.
            csv.setForceQualifier( true );
            // The episode number is not written, so the row starts with the title, in the text
            // constructor's order after its number.
            csv.write( title );
            for( int i = 0; i < ARTIST; i++ )
            {
                csv.write( people[i] );
            }
            csv.write( book );
            for( int i = ARTIST; i < PEOPLE; i++ )
            {
                csv.write( people[i] );
            }
            csv.write( work );
            csv.write( songwriter );
            csv.write( getRunningTimeStr() );
            csv.write( myRating );
            csv.write( getFavoriteStr() );
            csv.write( getPlaylistStr() );
            csv.write( getPlayedCountStr() );
            csv.write( myComments );
            csv.write( mediaURL );
            csv.write( user1 );
            csv.write( user2 );
            // Closing ends the row and flushes it into the StringWriter before its text is read.
            csv.close();
        }
        catch( IOException e )
        {
            // On an I/O failure the error is logged and whatever was written so far is returned.
            AppLogger.mainLogger.debug( e, e );
        }
        return out.toString();
    }
}
