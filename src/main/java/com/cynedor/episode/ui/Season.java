/*
 * Holds one season's fields and an ordered Vector of EpisodeObject entries, builds the SQL text
 * that saves the season, and reloads the season and its episodes from a VideoDatabase. The list
 * edits that renumber (insertEpisode, replaceEpisode, and removeEpisode with rejustify) keep each
 * episode's number at its position plus one. computeRunningTime sums the episodes' seconds into
 * the runningTime field, and loading ends by calling it. SQL fragments, column names and log
 * prefixes are fetched by index through text from a static table that the class initializer fills
 * before any instance exists.
 */
package com.cynedor.episode.ui;

import com.cynedor.dialog.BaseDatabase;
import com.cynedor.dialog.DatabaseObject;
import com.cynedor.ui2.AppContext;
import com.cynedor.util.AppLogger;
import com.cynedor.util.MinuteSecondTime;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * presents a season of episodes
 */
public class Season extends DatabaseObject {
    /**
     * -1 marks a season that is not yet loaded or whose load failed.
     */
    private long seasonId;
    private long showId;
    private int seasonNumber;
    protected String title;
    private int year;
    private int discNumber;
    private int sortOrder;
    /**
     * Total seconds for the season, overwritten whenever computeRunningTime finds at least one
     * episode.
     */
    private int runningTime;
    protected String artworkUrl;
    protected String description;
    /**
     * Ordered EpisodeObject list; the constructor gives it five placeholders and loadFromDatabase
     * replaces it.
     */
    private Vector episodes;

    /**
     * constructor
     */
    public Season() {
        // initEpisodes runs first so the list exists before any getter reads it; showId,
        // seasonNumber and the string fields keep Java defaults (0 and null).
        initEpisodes();
        resetFields();
    }

    /**
     * Reset the id and numeric fields to their default values
     */
     private void resetFields() {
        // -1 for the id and the year marks an unset value, while disc, sort order and running time
        // start at zero.
        seasonId = -1L;
        year = -1;
        discNumber = 0;
        sortOrder = 0;
        runningTime = 0;
    }

    public void setSeasonId(long seasonId) {
        this.seasonId = seasonId;
    }


    public long getShowId() {
        return showId;
    }

    public void setShowId(long showId) {
        this.showId = showId;
    }


    public String getSeasonNumberText() {
        // Concatenation yields the decimal text, e.g. 3 becomes "3"; the other *Text getters work
        // the same way.
        return ""+seasonNumber;
    }

    public void setSeasonNumber(int seasonNumber) {
        this.seasonNumber = seasonNumber;
    }


    public String getTitle() {
        // A null title is reported as an empty string, so this getter never returns null.
        if (title==null)
            return "";
        return title;
    }

    public void setTitle(String title) {
        this.title = setValue(title, 255);
    }


    public int getDiscNumber() {
        return discNumber;
    }

    public String getDiscNumberText() {
        return ""+discNumber;
    }

    public void setDiscNumber(int discNumber) {
        this.discNumber = discNumber;
    }


    public int getSortOrder() {
        return sortOrder;
    }

    public String getSortOrderText() {
        return ""+sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }


    public int getRunningTime2() {
        return runningTime;
    }

    public String getRunningTimeText() {
        return ""+runningTime;
    }


    public void setRunningTime(int runningTime) {
        this.runningTime = runningTime;
    }

    /**
     * Compute the runningTime of this season from the individual episodes
     *
     * @return int total number of seconds
     */
    public int computeRunningTime() {

        // Returns 0 without touching runningTime when the list is null or empty; otherwise the
        // seconds are summed, e.g. episodes of 1500 and 1320 seconds give 2820.
        MinuteSecondTime totalTime;
        int numEpisodes;
        int seconds;
        int index;
        // if there is no list of episodes
        if (episodes==null) {
            return 0;
        }
        // save value of number of episodes since list may change
        numEpisodes = episodes.size();
        if (numEpisodes==0) {
            return 0;
        }
        // accumulate time from all of the episodes
        totalTime = new MinuteSecondTime();
        for (index=0; index<numEpisodes; index++) {
            // get seconds for each episode and accumulate
            seconds = ((EpisodeObject)episodes.elementAt(index)).getRunningTime();
            totalTime.addSeconds(seconds);
        }
        // The sum is cached in runningTime, so getRunningTime2 and createSaveStatement see the
        // computed value.
        runningTime =totalTime.totalSeconds();
        return runningTime;
    }

    public int getYear() {
        return year;
    }

    public String getYearText() {
        return ""+year;
    }

    public void setYear(int year) {
        this.year = year;
    }


    public String getArtworkUrl() {
        return artworkUrl;
    }

    public String getDescription() {
        return description;
    }


    public boolean hasNoEpisodes() {
        // Returns true for an empty list or when every episode reports isEpisodeEmpty, and false
        // at the first filled one.
        int numEpisodes, index;

        // save for optimization
        numEpisodes = getEpisodeCount();
        if (numEpisodes==0) {
            return true;
        }

        // check for non empty episode
        for (index=0; index<numEpisodes; index++) {
            if (!getEpisode(index).isEpisodeEmpty()) {
                return false;
            }
        }
        return true;
    }


    /**
     * Initialize the empty episodes with a default number
     */
    public void initEpisodes() {
        int index;

        // Replaces any existing list, discarding its episodes, then adds five placeholders built
        // with index+1, giving 1 to 5.
        episodes = (new Vector());

        for (index=0; index<5; index++) {
            episodes.addElement(new EpisodeObject(index+1));
        }
    }



    public PreparedStatement createSaveStatement() throws SQLException {
        BaseDatabase connection;
        String SQL;

        // save values to database for later retrieval
        connection = AppContext.current();

        // Fixed fragments alternate with values formatted by the VideoDatabase helpers, so
        // fragment order must match value order: show id, season number, title, year, disc, sort
        // order, running time, artwork URL, description. seasonId is not part of the text.
        SQL = new StringBuilder().append(text(15)).append(VideoDatabase.longToString(showId)).append(text(50)).append(VideoDatabase.intToString(seasonNumber)).append(text(24)).append(
            VideoDatabase.quote(title)).append(text(24)).append(VideoDatabase.intToString(year)).append(text(24)).append(VideoDatabase.intToString(discNumber)).append(text(24)).append(
            VideoDatabase.intToString(sortOrder)).append(text(24)).append(VideoDatabase.intToString(runningTime)).append(text(24)).append(VideoDatabase.quote(artworkUrl)).append(
            text(24)).append(VideoDatabase.quote(description)).append("").toString();
        // The full text is logged at debug level before preparing; the caller receives the
        // PreparedStatement to execute.
        AppLogger.mainLogger.debug(text(43) + SQL);
        return connection.prepareStatement(SQL);
    }

     /**
     * remove any trailing empty episodes
     */
    public void trimEmptyEpisodes() {
        int lastNotEmpty, max, index;

        // Scans from the end for the last filled episode and stops at the first one found.
        max = getEpisodeCount();
        lastNotEmpty = -1;
        for (index=max-1; index>=0; index--) {
            if (!getEpisode(index).isEpisodeEmpty()) {
                lastNotEmpty = index;
                break;
            }
        }
        // if no non-empty, use default limit
        if (lastNotEmpty == -1) {
            // With no filled episodes, a list of five or fewer is kept as is, and a longer one is
            // cut back to five, e.g. eight empty episodes become the first five.
            if (max<=5) {
                return;
            }
            lastNotEmpty = 5-1; // zero based
        }
        // remove each trailing episode
        index=lastNotEmpty+1;
        while (index<getEpisodeCount()) {
            removeEpisode(index, false);
        }
    }


    public int getEpisodeCount() {
        return episodes.size();
    }

    public EpisodeObject getEpisode(int index) {
        // An index at or past the end yields null instead of an exception.
        if (index>=episodes.size())
            return null;
        return (EpisodeObject)episodes.elementAt(index);
    }

    public void addEpisode(int index) {
        // The blank episode gets its number from insertEpisode.
        insertEpisode((new EpisodeObject()), index);
    }


    public void insertEpisode(EpisodeObject episode, int index) {
        int last, number, indx;

        // An index equal to the size appends; an index outside 0..size is ignored.
        last = episodes.size();
        // check for invalid range
        if (index<0 || index>last) {
            return;
        }
        // Now insert the episode
        episodes.insertElementAt(episode, index);
        // From the insertion point on, each episode is renumbered to position+1, e.g. inserting at
        // index 2 in a list of four gives the new one number 3 and moves the old 3 and 4 to 4 and
        // 5.
        last++;
        // need to adjust all episode numbers
        for (indx=index; indx<last; indx++) {
            number = indx+1;
            ((EpisodeObject)episodes.elementAt(indx)).setEpisodeNumber(number);
        }
    }

    public void removeEpisode(int index, boolean rejustify) {
        int last, indx;

        // An index at or past the end does nothing.
        last = episodes.size();
        // check for invalid index
        if (index>=last) {
            return;
        }
        episodes.removeElementAt(index);
        last--;

        // need to adjust all episode numbers
        if (rejustify) {
            for (indx=index; indx<last; indx++) {
                ((EpisodeObject)episodes.elementAt(indx)).setEpisodeNumber(indx+1);
            }
        }
    }


    public void replaceEpisode(EpisodeObject episode, int index) {
        int total;

        // A negative index is ignored; an index at or past the end goes to insertEpisode, which
        // accepts only an index equal to the size, so a larger one adds nothing.
        total = episodes.size();
        // check for invalid index
        if (index<0) {
            return;
        }
        // if past end of list, add to end
        if (index>=total) {
            insertEpisode(episode, index);
        }
        else {
            // In-range replacement numbers the new episode index+1 and leaves every other episode
            // unchanged.
            episode.setEpisodeNumber(index+1);
            episodes.setElementAt(episode, index);
        }
    }

    /**
     * Load this season and its episodes from the database
     */
    public void loadFromDatabase(VideoDatabase database, int seasonNumber) {
        String SQL;
        int max, index;
        EpisodeObject episode;
        Statement statement=null;

        // get season info from database
        SQL = text(0)+showId;
        SQL += text(23);
        SQL += text(8);
        SQL += text(54)+seasonNumber;
        SQL += "";
        try {
            statement = database.newStatement();
            ResultSet rs = database.runQuery(statement, SQL);
            // Only the first row is read; when there is none, the getters throw SQLException and
            // the default branch below runs.
            rs.next();
            seasonId = rs.getLong(text(31));
            year = rs.getInt(text(55));
            this.seasonNumber = rs.getInt(text(6));
            title = rs.getString(text(1));
            discNumber = rs.getInt(text(32));
            sortOrder = rs.getInt(text(35));
            runningTime = rs.getInt(text(9));
            this.artworkUrl = rs.getString(text(11));
            description = rs.getString(text(2));
            rs.close();
        } catch(SQLException exception) {
            AppLogger.mainLogger.debug(exception, exception);
            // fill with defaults
            seasonId = -1L;
            year = -1;
            this.seasonNumber = -1;
            title = "";
            discNumber = 0;
            sortOrder = 0;
            runningTime = 0;
            this.artworkUrl = "";
            description = "";
        }

        // refresh the episode list
        SQL = text(12);
        SQL += seasonId + "";
        try {
            ResultSet rs = database.runQuery(statement, SQL);
            rs.next();
            max = rs.getInt(1);
            rs.close();
        } catch(SQLException exception) {
            AppLogger.mainLogger.debug(exception, exception);
            return;
        }
        // init empty list
        episodes = new Vector(max);
        // add all children episodes
        for (index=0; index<max; index++) {
            SQL = text(25);
            SQL += seasonId;
            SQL += text(3);
            SQL += text(60);
            SQL += text(26);
            SQL += index + 1;
            SQL += "";
            try {
                ResultSet rs = database.runQuery(statement, SQL);
                // A number with no row is skipped, so the list can end up shorter than the count.
                if (rs.next()) {
                    // Columns are passed in the EpisodeObject constructor's parameter order;
                    // changing that constructor means changing this call too.
                    episode = new EpisodeObject(rs.getLong(text(13)), rs.getLong(text(37)), rs.getInt(text(33)), rs.getString(text(62)), rs.getLong(text(16)), rs.getLong(text(39)), rs.getLong(text(17)), rs.getLong(text(10)), rs.getLong(text(52)), rs.getLong(text(5)), rs.getLong(text(59)), rs.getLong(text(7)), rs.getLong(text(53)), rs.getLong(text(47)), rs.getLong(text(14)), rs.getLong(text(41)), rs.getLong(text(42)), rs.getLong(text(56)), rs.getLong(text(63)), rs.getLong(text(28)), rs.getLong(text(21)), rs.getLong(text(38)), rs.getString(text(18)), rs.getLong(text(45)), rs.getLong(text(46)), rs.getLong(text(34)), rs.getLong(text(30)), rs.getString(text(51)), rs.getString(text(61)), rs.getInt(text(4)), rs.getLong(text(36)), rs.getBoolean(text(27)), rs.getBoolean(text(22)), rs.getInt(text(57)), rs.getString(text(19)), rs.getString(text(48)), rs.getString(text(20)), rs.getString(text(49)));
                    episodes.addElement(episode);
                    rs.close();
                }
            }
            catch(SQLException exception) {
                AppLogger.mainLogger.debug(exception, exception);
                // A failure mid-loop keeps the episodes read so far and skips the rest of the
                // method, computeRunningTime included.
                return;
            }
        }
        try {
            statement.close();
        } catch(SQLException exception) {
            AppLogger.mainLogger.debug(exception, exception);
        }
        // get total playing time of the season
        computeRunningTime();
    }


    @Override
    public String toString() {
        return text(58) + seasonId + text(40) + showId + text(29) + seasonNumber + text(44) + episodes.size();
    }

    /**
     * Filled once by the static initializer; text(i) indexes it directly, so indices must stay
     * below 64.
     */
    private static final String[] strings;

    static {
        // the texts are stored obfuscated in two packed sources
        String[] decoded = new String[64];
        // The second call starts at the count returned by the first, so both sources fill one
        // array in sequence.
        int count = unpack("", (char) 48, 25, decoded, 0);
        unpack("", (char) 8, 102, decoded, count);
        strings = decoded;
    }

    /**
     * Split a packed source into length-prefixed chunks and decode each one
     */
    private static int unpack(String packed, char firstLength, int key, String[] target, int count) {
        // After the first chunk, each chunk is preceded by a char whose code is its length;
        // position starts at -1 so the increment at the top of the loop lands on 0 and later skips
        // each length char. E.g. firstLength 3 on a 6-char source decodes chars 0-2, reads a
        // length of 2 at char 3, decodes chars 4-5 and returns at position 6.
        if (packed.isEmpty()) return count;
        int length = packed.length();
        int chunkLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            target[count++] = decode(packed.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position >= length) {
                return count;
            }
            chunkLength = packed.charAt(position);
        }
    }

    private static String decode(String chunk, int key) {
        // Each char is XORed with key^mask, the mask cycling through seven values by position, so
        // decoding a chunk twice with the same key restores it; the result is interned.
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 47;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 110;
                    break;
                case 3:
                    mask = 60;
                    break;
                case 4:
                    mask = 107;
                    break;
                case 5:
                    mask = 99;
                    break;
                default:
                    mask = 33;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static String text(int index) {
        return strings[index];
    }
}
