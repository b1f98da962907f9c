/*
 * Boots the data side of the application and hands out the active store. The constructor logs
 * runtime, environment and settings diagnostics, registers a shutdown hook and then calls
 * initialize. initialize starts a command server, records a first-start time, logs the status of
 * three features, starts a database server thread and opens a Connector. lookup lazily builds one
 * of three stores by name, selects it and publishes it through AppContext, which current and
 * refresh also read and clear. Static accessors let other classes in the package read and set the
 * private state, and shutdown relies on initialize having run.
 */
package com.cynedor.database;

import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Book;
import com.cynedor.ui2.Connector;
import com.cynedor.ui2.DataProvider;
import com.cynedor.ui2.MacAppSupport;
import com.cynedor.album.AlbumDatabase;
import com.cynedor.book.SqlBookStore;
import com.cynedor.episode.ui.VideoDatabase;
import com.cynedor.ui.MainFrame;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;

import java.util.Date;
import java.util.Properties;

public class PageCache
    implements DataProvider
{
    /**
     * Static and reassigned by every constructor call, so all instances share the Settings
     * obtained by the latest one; initialize and lookup read it.
     */
    public static Settings settings;

    /** port of the control port: its setting, else the last one (9010 at first) */
    private int instanceId = 9010;

    /**
     * paused, stopping, closed, label and counter are read and written only through the static
     * accessors at the end of the class.
     */
    private boolean paused;

    private boolean stopping;

    private boolean closed;

    private String label;

    /**
     * Set false by the constructor before initialize runs and changed otherwise only through
     * setInitialized.
     */
    protected boolean initialized;

    protected boolean active;

    protected Properties properties;

    /**
     * Started in initialize and closed in shutdown.
     */
    private CommandServer watcher;

    /**
     * Started in initialize, stopped first in shutdown and exposed by getLoader.
     */
    private DatabaseServerThread serverThread;

    protected Connector connector;

    private int counter = 0;

    /**
     * Each of the three stores stays null until lookup first needs it and returns to null on
     * refresh.
     */
    private SqlBookStore bookStore;

    private AlbumDatabase albumStore;

    private VideoDatabase videoStore;

    /**
     * Holds 76 entries addressed by fixed index as log messages, setting keys and store arguments
     * throughout the class.
     */
    private static final String[] STRINGS;

    // Decodes the string table: each source holds length-prefixed chunks, every chunk xor-ed with a key and a 7-step mask
    static
    {
        // Slots are filled in order across both sources; count is the index of the next free one.
        String[] decoded = new String[76];
        int count = 0;
        String[] sources = { "", "" };
        // Gives each source's first chunk length; every later length is read from the character
        // that follows the previous chunk.
        int[] firstLengths = { '\t', '\u001a' };
        int[] keys = { 36, 83 };
        int[] masks = { 81, 3, 37, 73, 33, 21, 77 };
        for ( int part = 0; part < sources.length; part++ )
        {
            String source = sources[part];
            int chunkLength = firstLengths[part];
            int pos = 0;
            while ( true )
            {
                // A source with no characters contributes no entries.
                if ( source.isEmpty() ) break;
                char[] chars = source.substring( pos, pos + chunkLength ).toCharArray();
                int index = 0;
                do
                {
                    // The mask index restarts at zero for each chunk, so the ninth character of a
                    // chunk in source 0 uses key 36 together with masks[1].
                    chars[index] ^= keys[part] ^ masks[index % 7];
                    index++;
                }
                while ( index < chars.length );
                // intern makes equal decoded entries share one String instance.
                decoded[count++] = new String( chars ).intern();
                pos += chunkLength;
                if ( pos >= source.length() )
                {
                    break;
                }
                // The length character is then skipped by pos++ so the next substring starts on
                // chunk data.
                chunkLength = source.charAt( pos );
                pos++;
            }
        }
        STRINGS = decoded;
    }

    public PageCache( String[] argv )
    {
        // Whether args is null decides below how far argv is walked.
        String[] args = MainFrame.getArgs();
        settings = Settings.getInstance();
        active = false;
        // Registered before initialize runs, so the hook stays in place even if a later startup
        // step throws.
        Runtime.getRuntime().addShutdownHook( new ShutdownHook( this ) );
        AppLogger.mainLogger.debug( settings.format( STRINGS[62], new Object[] { STRINGS[55] } ) );
        AppLogger.mainLogger.debug( STRINGS[24] + settings.getRuntimeSummary() + STRINGS[38] + 1 + STRINGS[57] + 2
            + STRINGS[19] + 3 + "" );
        AppLogger.mainLogger.debug( STRINGS[30] + settings.getEnvironmentSummary() + STRINGS[34] + 1 + STRINGS[63] + 2
            + STRINGS[65] + 3 + STRINGS[39] + 4 + STRINGS[56] + 5
            + STRINGS[44] + 6 + STRINGS[75] + 7 + "" );
        AppLogger.mainLogger.debug( STRINGS[73] + settings.getText( STRINGS[29] ) + STRINGS[69] + settings.getText( STRINGS[54] )
            + STRINGS[9] + settings.getSetting( STRINGS[45], STRINGS[70] ) + STRINGS[42]
            + settings.getSetting( STRINGS[15], STRINGS[43] ) + STRINGS[71] + settings.getSetting( STRINGS[23], STRINGS[12] ) );
        AppLogger.mainLogger.debug( STRINGS[35] + settings.getText( STRINGS[16] ) );
        AppLogger.mainLogger.debug( STRINGS[66] + Settings.getJavaVersion() );
        AppLogger.mainLogger.debug( STRINGS[5] + settings.getDataDirectory() );
        AppLogger.mainLogger.debug( STRINGS[58] + settings.getSettingsFile() );
        AppLogger.mainLogger.debug( STRINGS[64] + settings.getLocale() );
        AppLogger.mainLogger.debug( STRINGS[48] + Settings.getOsName() );
        AppLogger.mainLogger.debug( STRINGS[20] + settings.getText( STRINGS[18] ) );
        AppLogger.mainLogger.debug( STRINGS[22] + settings.getText( STRINGS[7] ) );
        // Each entry is logged with its index; the loop continues past the first entry only while
        // args is null, and the count check stops it at argv.length.
        if ( argv.length > 0 )
        {
            int count = 0;
            do
            {
                if ( count >= argv.length )
                {
                    break;
                }
                AppLogger.mainLogger.debug( STRINGS[25] + count + STRINGS[8] + argv[count] );
                ++count;
            }
            while ( args == null );
        }
        try
        {
            // The instance is discarded; only its construction happens here.
            new MacAppSupport();
        }
        catch ( NoClassDefFoundError e )
        {
            // platform support is optional
        }
        // The flag stays false after initialize returns; setInitialized is the only later way to
        // change it.
        initialized = false;
        active = true;
        initialize();
    }

    public void initialize()
    {
        String[] args = MainFrame.getArgs();
        AppLogger.mainLogger.debug( STRINGS[31] );
        // Runs before properties are read and before any thread is started.
        Bootstrap.prepare();
        properties = settings.getProperties();
        watcher = new CommandServer( this );
        watcher.start();
        settings.setFlag( Flag.STARTUP );
        Date initialDate = null;
        String dateString = settings.getSetting( STRINGS[11], null );
        // With no stored first-start value, one is written: a time parsed from a fixed entry when
        // another setting exists, else the current time.
        if ( dateString == null )
        {
            initialDate = settings.getSetting( STRINGS[46], null ) != null ? new Date( Long.parseLong( STRINGS[17] ) ) : new Date();
            settings.setSetting( STRINGS[59], "" + initialDate.getTime() );
            settings.setSetting( STRINGS[32], "" );
            if ( args != null )
                initialDate = new Date( Long.parseLong( dateString ) );
        }
        else
            initialDate = new Date( Long.parseLong( dateString ) );
        // days since the recorded first start, counting the first day as one
        int age = 1 + (int) ( ( new Date().getTime() - initialDate.getTime() ) / 86400000L );
        // Each of the three feature blocks follows the same pattern: isEnabled on two setting
        // values with false as default, a message when enabled, and otherwise an age-dependent
        // message.
        boolean enabled = settings.isEnabled( settings.get( STRINGS[27] ), settings.get( STRINGS[2] ), false );
        if ( enabled )
        {
            AppLogger.mainLogger.debug( settings.getText( STRINGS[52] ) );
        }
        if ( !enabled || args != null )
        {
            // A first start 2.5 days ago gives 216000000 / 86400000 + 1 = 3, so the
            // count-formatted message is logged; from age 41 only the fixed message is logged.
            // When args is non-null the fixed message follows the count as well.
            if ( age <= 40 )
            {
                AppLogger.mainLogger.debug( settings.format( STRINGS[36], new Object[] { age } ) );
                if ( args != null )
                    AppLogger.mainLogger.debug( settings.getText( STRINGS[67] ) );
            }
            else
                AppLogger.mainLogger.debug( settings.getText( STRINGS[67] ) );
        }
        enabled = settings.isEnabled( settings.get( STRINGS[1] ), settings.get( STRINGS[3] ), false );
        if ( enabled )
        {
            AppLogger.mainLogger.debug( settings.getText( STRINGS[21] ) );
        }
        if ( !enabled || args != null )
        {
            if ( age <= 40 )
            {
                AppLogger.mainLogger.debug( settings.format( STRINGS[47], new Object[] { age } ) );
                if ( args != null )
                    AppLogger.mainLogger.debug( settings.getText( STRINGS[60] ) );
            }
            else
                AppLogger.mainLogger.debug( settings.getText( STRINGS[60] ) );
        }
        enabled = settings.isEnabled( settings.get( STRINGS[28] ), settings.get( STRINGS[33] ), false );
        if ( enabled )
        {
            AppLogger.mainLogger.debug( settings.getText( STRINGS[26] ) );
        }
        if ( !enabled || args != null )
        {
            if ( age <= 40 )
            {
                AppLogger.mainLogger.debug( settings.format( STRINGS[41], new Object[] { age } ) );
                if ( args != null )
                    AppLogger.mainLogger.debug( settings.getText( STRINGS[68] ) );
            }
            else
                AppLogger.mainLogger.debug( settings.getText( STRINGS[68] ) );
        }
        // Started after settings, the watcher and the first-start value are in place.
        serverThread = new DatabaseServerThread( this );
        serverThread.start();
        AppLogger.mainLogger.debug( STRINGS[6] );
        connector = new Connector();
        // This instance is passed as the Connector's provider argument.
        connector.open( settings.getOption( STRINGS[53] ), this );
    }

    public void shutdown()
    {
        AppLogger.mainLogger.debug( STRINGS[10] );
        AppLogger.mainLogger.debug( STRINGS[40] );
        // serverThread and watcher are dereferenced without checks, so shutdown needs initialize
        // to have completed; only the connector is checked for null.
        serverThread.stopServer();
        AppLogger.mainLogger.debug( STRINGS[74] );
        watcher.close();
        if ( connector != null )
        {
            AppLogger.mainLogger.debug( STRINGS[4] );
            connector.close();
        }
        AppLogger.mainLogger.debug( STRINGS[13] );
    }

    protected void setInitialized( boolean b )
    {
        initialized = b;
    }

    @Override
    public Book lookup( String database )
    {
        String[] args = MainFrame.getArgs();
        // A name matching none of the three entries leaves AppContext unchanged and returns its
        // current Book.
        if ( database.equals( STRINGS[72] ) )
        {
            // When the setting is false no store is created, so the current Book becomes whatever
            // bookStore holds, which is null until a lookup with the setting on.
            if ( settings.getBoolean( STRINGS[61], false ) )
            {
                if ( bookStore == null )
                {
                    bookStore = new SqlBookStore( STRINGS[51], "" + instanceId );
                    bookStore.initColumns();
                }
                bookStore.select( database );
            }
            // With args non-null there is no early return, and the name is also compared against
            // the other two entries.
            AppContext.setCurrent( bookStore );
            if ( args == null )
                return AppContext.getCurrent();
        }
        if ( database.equals( STRINGS[50] ) )
        {
            if ( settings.getBoolean( STRINGS[37], false ) )
            {
                if ( albumStore == null )
                {
                    // albumStore and videoStore are built with the same first argument,
                    // STRINGS[0].
                    albumStore = new AlbumDatabase( STRINGS[0], "" + instanceId );
                    albumStore.initColumns();
                }
                albumStore.select( database );
            }
            AppContext.setCurrent( albumStore );
            if ( args == null )
                return AppContext.getCurrent();
        }
        if ( database.equals( STRINGS[49] ) )
        {
            if ( settings.getBoolean( STRINGS[14], false ) )
            {
                if ( videoStore == null )
                {
                    videoStore = new VideoDatabase( STRINGS[0], "" + instanceId );
                    videoStore.initColumns();
                }
                videoStore.select( database );
            }
            AppContext.setCurrent( videoStore );
        }
        // Returns the current Book, which may be null.
        return AppContext.getCurrent();
    }

    @Override
    public Book current()
    {
        return AppContext.getCurrent();
    }

    @Override
    public void refresh()
    {
        // Shuts down the current Book with false before clearing it, then drops all three stores
        // so the next lookup builds fresh ones.
        Book b = AppContext.getCurrent();
        if ( b != null )
            b.shutdown( false );
        AppContext.setCurrent( (Book) null );
        bookStore = null;
        albumStore = null;
        videoStore = null;
    }

    /**
     * Each setter returns the value it assigned, as an assignment expression does.
     */
    static int setInstanceId( PageCache cache, int value )
    {
        return cache.instanceId = value;
    }

    static int getInstanceId( PageCache cache )
    {
        return cache.instanceId;
    }

    static boolean isPaused( PageCache cache )
    {
        return cache.paused;
    }

    static boolean isStopping( PageCache cache )
    {
        return cache.stopping;
    }

    static boolean isClosed( PageCache cache )
    {
        return cache.closed;
    }

    static String getLabel( PageCache cache )
    {
        return cache.label;
    }

    /**
     * Exposes serverThread under the name getLoader.
     */
    static DatabaseServerThread getLoader( PageCache cache )
    {
        return cache.serverThread;
    }

    static boolean setPaused( PageCache cache, boolean value )
    {
        return cache.paused = value;
    }

    static boolean setStopping( PageCache cache, boolean value )
    {
        return cache.stopping = value;
    }

    static boolean setClosed( PageCache cache, boolean value )
    {
        return cache.closed = value;
    }

    static String setLabel( PageCache cache, String value )
    {
        return cache.label = value;
    }

    static int setCounter( PageCache cache, int value )
    {
        return cache.counter = value;
    }

    static int getCounter( PageCache cache )
    {
        return cache.counter;
    }
}
