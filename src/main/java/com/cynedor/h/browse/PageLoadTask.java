/*
 * Runs a search off the UI thread and records the outcome on the owning controller and in its
 * frame's history. compute() takes the history's current state or a fresh one, copies it, appends
 * the controller's current search to its criteria and queries whichever of three store types
 * AppContext returns. It stores the resulting list on the controller, in some cases placed after
 * the previously loaded pages, and pushes the state onto history. onStop() then reads the counts
 * and flags compute left on the controller to warn, set the status bar and refresh, and it clears
 * the frame's busy flag on each return path.
 */
package com.cynedor.h.browse;

import com.cynedor.state.EditState;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Book;
import com.cynedor.album.AlbumDatabase;
import com.cynedor.book.SqlBookStore;
import com.cynedor.episode.ui.VideoDatabase;
import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;

import java.awt.Point;
import java.awt.Toolkit;
import java.util.Vector;

/**
 * Runs the current search in the background and hands the results to the owning controller.
 */
class  PageLoadTask extends CancellableTask {
    /**
     * Controller that both methods read and write through resultCount, noNewMatches, silent,
     * resultsPanel and statusBar.
     */
    final BookController owner;
    /**
     * Records already loaded before this search; may be null, which compute treats as the first
     * page.
     */
    final Vector pages;
    /**
     * Added to the new list's size to form resultCount when pages are kept in front.
     */
    final int offset;

    PageLoadTask( final BookController owner, final Vector pages, final int offset ) {
        this.owner = owner;
        this.pages = pages;
        this.offset = offset;
    }

    /**
     * Returns null on every path; results travel through the owner's fields and the history entry
     * instead.
     */
    @Override
    public Object compute() {
        int[ ] flags =MainFrame.getSavedState();
        try {
            EditState state = ( EditState ) BookController.getFrame( owner ).getHistory().current();
            init: {
                if( state == null ) {
                    state = new EditState();
                    state.viewPosition = new Point( 0, 0 );
                    state.criteria = new Vector();
                    if( flags == null )
                        break init;
                }
                // Working on a copy keeps the entry already in history unchanged when criteria are
                // appended; scroll position and selection restart at the top.
                state = state.copy();
                state.viewPosition = new Point( 0, 0 );
                state.selectedRow = 0;
            }
            // The query therefore runs with every earlier criterion plus this search.
            state.criteria.addElement( owner.currentSearch );
            Vector list = null;
            final Book db = AppContext.getDatabase();
            // If the database is none of these three types, list stays null and the no-results
            // branch below handles it.
            if( db instanceof SqlBookStore )
                list = ( ( SqlBookStore ) db ).queryList( state.criteria );
            else if( db instanceof AlbumDatabase )
                list = ( ( AlbumDatabase ) db ).queryList( state.criteria );
            else if( db instanceof VideoDatabase )
                list = ( ( VideoDatabase ) db ).queryList( state.criteria );
            // A cancelled run leaves the controller and history untouched.
            if( isCancelled() )
                return null;
            done: {
                if( list != null && list.size() > 0 ) {
                    // In view mode with the STRINGS[2] setting on, new results follow the old
                    // pages: with offset 50 and 20 new rows, resultCount becomes 70.
                    if( BookController.getFrame( owner ).isViewMode() && BookController.settings.getBoolean( STRINGS[2], false ) ) {
                        // With no earlier pages the new list is stored by itself.
                        if( pages == null ) {
                            owner.resultCount = list.size();
                            BookController.setRecords( owner, list );
                            if( flags == null )
                                break done;
                        }
                        owner.resultCount = offset + list.size();
                        BookController.setRecords( owner, pages );
                        BookController.getRecords( owner ).addAll( list );
                        if( flags == null )
                            break done;
                    }
                    owner.resultCount = list.size();
                    BookController.setRecords( owner, list );
                    if( flags == null )
                        break done;
                }
                // No results: keep showing the pages that were there before
                if( BookController.getFrame( owner ).isViewMode() && BookController.settings.getBoolean( STRINGS[0], false ) )
                    if( pages != null ) {
                        // The count falls back to the old pages, and noNewMatches tells onStop to
                        // warn.
                        owner.resultCount = offset;
                        BookController.setRecords( owner, pages );
                        owner.noNewMatches = true;
                    }
            }
            // The history entry records the records and count that are now displayed.
            state.items =BookController.getRecords( owner );
            state.itemCount = owner.resultCount;
            BookController.getFrame( owner ).getHistory().add( state );
            return null;
        } catch( Exception e ) {
            // Any failure is only logged at debug level, and no state is added to history.
            AppLogger.mainLogger.debug( e, e );
        }
        return null;
    }

    /**
     * Runs after compute and reacts to the values it stored on the owner.
     */
    @Override
    public void onStop() {
        int[ ] flags =MainFrame.getSavedState();
        // A cancelled task only releases the busy state.
        if( isCancelled() ) {
            BookController.getFrame( owner ).setBusy( false );
            return;
        }
        // Silent runs skip the warning; otherwise a beep is given if the STRINGS[1] setting is on,
        // else an error dialog is shown.
        if( owner.noNewMatches && !owner.silent ) {
            notify: {
                if( BookController.settings.getBoolean( STRINGS[1], false ) ) {
                    Toolkit.getDefaultToolkit().beep();
                    if( flags == null )
                        break notify;
                }
                Dialogs.showError( BookController.getFrame( owner ), null, BookController.settings.getString( STRINGS[6] ), BookController.settings.getString( STRINGS[7] ) );
            }
            if( owner.resultsPanel != null )
                owner.resultsPanel.refresh();
        }
        // With no results the buttons are updated with -1 and the status bar gets a message before
        // any warning.
        if( owner.resultCount == 0 ) {
            BookController.getFrame( owner ).updateButtonStates( -1 );
            owner.statusBar.setMessage( STRINGS[3] );
            if( !owner.silent ) {
                notify: {
                    if( BookController.settings.getBoolean( STRINGS[5], false ) ) {
                        Toolkit.getDefaultToolkit().beep();
                        if( flags == null )
                            break notify;
                    }
                    Dialogs.showError( BookController.getFrame( owner ), null, BookController.settings.getString( STRINGS[8] ), BookController.settings.getString( STRINGS[4] ) );
                }
                if( owner.resultsPanel == null ) {
                    BookController.getFrame( owner ).setBusy( false );
                    return;
                }
                owner.resultsPanel.refresh();
                if( flags == null ) {
                    BookController.getFrame( owner ).setBusy( false );
                    return;
                }
            }
            // The panel is refreshed only while the frame is the active window.
            if( owner.resultsPanel == null || !BookController.getFrame( owner ).isActive() ) {
                BookController.getFrame( owner ).setBusy( false );
                return;
            }
            owner.resultsPanel.refresh();
            if( flags == null ) {
                BookController.getFrame( owner ).setBusy( false );
                return;
            }
        }
        // Reached when there is at least one result, or after the zero-result refresh when flags
        // is non-null.
        BookController.setResultsLoaded( owner, true );
        if( owner.resultsPanel != null && BookController.getFrame( owner ).isActive() )
            owner.resultsPanel.refresh();
        owner.refresh();
        BookController.getFrame( owner ).setBusy( false );
    }

	/**
	 * Nine entries, filled once by the static block below and used as setting keys and message
	 * texts.
	 */
	private static final String[] STRINGS;
    // Decodes the packed string table: length-prefixed chunks, each XOR-ed with a key and a 7-step mask
    static {
        final String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Length of the first chunk; each later length is read from the character that follows the
        // previous chunk.
        int chunkLength = 17;
        int key = 92;
        boolean second = false;
        int pos = -1;
        while( true ) {
            if( packed.isEmpty() ) break;
            pos++;
            final char[] chars = packed.substring( pos, pos + chunkLength ).toCharArray();
            int i = 0;
            do {
                int mask;
                switch( i % 7 ) {
                    case 0:
                        mask = 105;
                        break;
                    case 1:
                        mask = 124;
                        break;
                    case 2:
                        mask = 100;
                        break;
                    case 3:
                        mask = 22;
                        break;
                    case 4:
                        mask = 22;
                        break;
                    case 5:
                        mask = 111;
                        break;
                    default:
                        mask = 90;
                        break;
                }
                // Each character is combined with both the current key and the mask picked by its
                // position modulo seven.
                chars[i] = ( char ) ( chars[i] ^ ( key ^ mask ) );
                i++;
            } while( i < chars.length );
            decoded[count++] = new String( chars ).intern();
            // Advancing past the chunk either reaches the next length character or the end of the
            // current table.
            if( ( pos += chunkLength ) < packedLength ) {
                chunkLength = packed.charAt( pos );
                continue;
            }
            if( second )
                break;
            // After the first table, a second one is read with its own starting chunk length and
            // key; the second flag stops the loop when it runs out.
            packed = "";
            packedLength = packed.length();
            chunkLength = 20;
            key = 90;
            second = true;
            pos = -1;
        }
        STRINGS = decoded;
    }
}
