/*
 * Stores and edits a book collection through JDBC statements on the connection it inherits from
 * Book. Factory methods build a store with one of five constructors, which mark it valid and
 * usually run checkVersion, and then upgrade it when getVersion reports 4. Queries join
 * string-table entries with caller text, run them through newStatement and runQuery, and readBooks
 * turns the rows into BookObject records that the lookup, counting and editing methods reuse. The
 * lookup-table managers are static fields, created once by initColumns and reattached to each
 * store that calls it. Every SQL text and column name comes from stringTable, which the class
 * initialiser fills before any instance exists.
 */
package com.cynedor.book;

import com.cynedor.ui2.Book;
import com.cynedor.ui2.Book2;
import com.cynedor.ui2.Citation;
import com.cynedor.ui2.CellInfo;
import com.cynedor.dialog.ItemManager;
import com.cynedor.ui2.ColumnType;
import com.cynedor.ui2.CountColumnType;
import com.cynedor.ui2.DateColumnType;
import com.cynedor.ui2.DirtyTracker;
import com.cynedor.ui2.ReferenceColumnType;
import com.cynedor.ui2.SizedStringColumnType;
import com.cynedor.ui2.TagCache;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.TextColumnType;
import com.cynedor.util.AppLogger;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.IsbnUtils;
import com.cynedor.util.TextUtils2;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Each store instance shares the static managers, the session key and the string table with every
 * other instance; only the superclass state is per instance.
 */
public class SqlBookStore extends Book
{

    /**
     * Passes only string-table entry 280, the entry every constructor hands to the superclass.
     * Once the store is open it is marked valid with true and its version is checked.
     */
    public SqlBookStore()
    {
        super(stringTable[280]);
        if(isOpen())
            setValid(true);
        // isOpen is tested again rather than once, so checkVersion runs only if the store is still
        // open after setValid.
        if(isOpen())
            checkVersion();
    }

    /**
     * Connects from host, port, database and account parts. setValid receives readOnly, and
     * checkVersion runs only when the store is open and readOnly is true, so a false flag skips
     * the version check entirely.
     */
    public SqlBookStore(String location, String host, String port, String database, String user, String password, boolean readOnly)
    {
        super(location, host, port, database, user, password, stringTable[280]);
        if(isOpen())
            setValid(readOnly);
        if(isOpen() && readOnly)
            checkVersion();
    }

    /**
     * mode goes to the superclass unchanged; openPath passes true and openOrCreate passes false.
     */
    public SqlBookStore(String location, boolean mode)
    {
        super(location, stringTable[280], mode);
        if(isOpen())
            setValid(true);
        if(isOpen())
            checkVersion();
    }

    /**
     * The only constructor that never calls checkVersion; setValid receives readOnly and option
     * goes to the superclass.
     */
    public SqlBookStore(String location, boolean mode, boolean readOnly, boolean option)
    {
        super(location, stringTable[280], mode, option);
        if(isOpen())
            setValid(readOnly);
    }

    /**
     * Opens with an account name, passing entry 184 ahead of it; unlike the other constructors it
     * marks the store valid with false.
     */
    public SqlBookStore(String location, String account)
    {
        super(location, stringTable[184], account, stringTable[280]);
        if(isOpen())
            setValid(false);
        if(isOpen())
            checkVersion();
    }

    /**
     * The store comes back even when isOpen is false, so callers must test isOpen themselves. A
     * store reporting version 4 is upgraded before it is returned.
     */
    @Override
    public Book openPath(String location)
    {
        SqlBookStore store = new SqlBookStore(location, true);
        if(store.isOpen() && store.getVersion() == 4D)
            store.upgrade();
        return store;
    }

    /**
     * Here the upgrade also needs readOnly to be true, the same flag the constructor passes to
     * setValid.
     */
    @Override
    public Book openWithFlags(String location, boolean readOnly, boolean option)
    {
        SqlBookStore store = new SqlBookStore(location, true, readOnly, option);
        if(store.isOpen() && store.getVersion() == 4D && readOnly)
            store.upgrade();
        return store;
    }

    /**
     * Same rule as openWithFlags: version 4 and readOnly true are both needed for the upgrade.
     */
    @Override
    public Book openFromParts(String location, String host, String port, String database, String user, String password, boolean readOnly)
    {
        SqlBookStore store = new SqlBookStore(location, host, port, database, user, password, readOnly);
        if(store.isOpen() && store.getVersion() == 4D && readOnly)
            store.upgrade();
        return store;
    }

    /**
     * A blank location gives a store from the no-argument constructor, which is never upgraded
     * here; any other location opens with mode false and is upgraded at version 4.
     */
    @Override
    public Book openOrCreate(String location)
    {
        if(TextUtils2.isBlankString(location))
        {
            return new SqlBookStore();
        } else
        {
            SqlBookStore store = new SqlBookStore(location, false);
            if(store.isOpen() && store.getVersion() == 4D)
                store.upgrade();
            return store;
        }
    }

    /**
     * Uses the account constructor, which marks the store valid with false before the version
     * check.
     */
    @Override
    public Book openWithCredentials(String location, String account)
    {
        SqlBookStore store = new SqlBookStore(location, account);
        if(store.isOpen() && store.getVersion() == 4D)
            store.upgrade();
        return store;
    }

    /**
     * Always builds with readOnly true, so the constructor checks the version and the upgrade rule
     * matches openPath.
     */
    @Override
    public Book openWithDetails(String location, String host, String port, String database, String user, String password)
    {
        SqlBookStore store = new SqlBookStore(location, host, port, database, user, password, true);
        if(store.isOpen() && store.getVersion() == 4D)
            store.upgrade();
        return store;
    }

    /**
     * Versions 2 and 3 return at once. For any other version the probe query in entry 374 runs;
     * any row means nothing is needed, while no row logs a line and runs update entry 134 once on
     * the same statement. SQL errors are only logged, so a failed check never stops the
     * constructor.
     */
    @Override
    public void checkVersion()
    {
        if(getVersion() == 2D)
            return;
        if(getVersion() == 3D)
            return;
        String sql = stringTable[374];
        try
        {
            Statement statement = newStatement();
            runQuery(statement, sql);
            // The rows are read back from the statement rather than from runQuery's return value.
            ResultSet resultset = statement.getResultSet();
            // Closing both objects before the early return matters, since the finishing close
            // calls further down are skipped on this path.
            if(resultset.next())
            {
                resultset.close();
                statement.close();
                return;
            }
            AppLogger.mainLogger.debug(stringTable[61]);
            runUpdate(statement, stringTable[134]);
            resultset.close();
            statement.close();
        }
        catch(SQLException sqlexception)
        {
            AppLogger.mainLogger.debug(sqlexception, sqlexception);
        }
    }

    /**
     * The manager fields are static, so each one is created on the first call and reused by every
     * later store; each call reattaches it through attach, so the store that initialised last is
     * the one they are bound to. Each alias field is set to the same object as its manager. The
     * second ItemManager argument is 128 or 32, and the third is a localised label looked up
     * through localizer.
     */
    @Override
    public void initColumns()
    {
        // tagCache is tested and created the same way as the managers, then attached before any of
        // them.
        if(tagCache == null)
            tagCache = new TagCache();
        tagCache.attach(this);
        tagCacheAlias = tagCache;
        if(publisherColumn == null)
            publisherColumn = new ItemManager(stringTable[189], 128, localizer.getString(stringTable[12]));
        publisherColumn.attach(this);
        publisherAlias = publisherColumn;
        if(publicationPlaceColumn == null)
            publicationPlaceColumn = new ItemManager(stringTable[153], 128, localizer.getString(stringTable[255]));
        publicationPlaceColumn.attach(this);
        publicationPlaceAlias = publicationPlaceColumn;
        if(editionColumn == null)
            editionColumn = new ItemManager(stringTable[243], 128, localizer.getString(stringTable[192]));
        editionColumn.attach(this);
        editionAlias = editionColumn;
        if(languageColumn == null)
            languageColumn = new ItemManager(stringTable[26], 32, localizer.getString(stringTable[142]));
        languageColumn.attach(this);
        languageAlias = languageColumn;
        if(signedColumn == null)
            signedColumn = new ItemManager(stringTable[39], 128, localizer.getString(stringTable[64]));
        signedColumn.attach(this);
        signedAlias = signedColumn;
        if(readingLevelColumn == null)
            readingLevelColumn = new ItemManager(stringTable[262], 32, localizer.getString(stringTable[217]));
        readingLevelColumn.attach(this);
        readingLevelAlias = readingLevelColumn;
        // Sorting and null values are switched off only when the manager is first created; a
        // reused manager keeps whatever settings it already has.
        if(lockedColumn == null)
        {
            lockedColumn = new ItemManager(stringTable[111], 32, localizer.getString(stringTable[232]));
            lockedColumn.setSortable(false);
            lockedColumn.setNullable(false);
        }
        lockedColumn.attach(this);
        lockedColumnAlias = lockedColumn;
        if(formatColumn == null)
            formatColumn = new ItemManager(stringTable[22], 32, localizer.getString(stringTable[135]));
        formatColumn.attach(this);
        formatAlias = formatColumn;
        if(seriesColumn == null)
            seriesColumn = new ItemManager(stringTable[373], 128, localizer.getString(stringTable[236]));
        seriesColumn.attach(this);
        seriesAlias = seriesColumn;
        if(ratingColumn == null)
            ratingColumn = new ItemManager(stringTable[186], 32, localizer.getString(stringTable[371]));
        ratingColumn.attach(this);
        ratingAlias = ratingColumn;
        if(conditionColumn == null)
            conditionColumn = new ItemManager(stringTable[356], 128, localizer.getString(stringTable[231]));
        conditionColumn.attach(this);
        conditionAlias = conditionColumn;
        if(categoryColumn == null)
            categoryColumn = new ItemManager(stringTable[253], 128, localizer.getString(stringTable[210]));
        categoryColumn.attach(this);
        categoryAlias = categoryColumn;
        if(locationColumn == null)
            locationColumn = new ItemManager(stringTable[80], 128, localizer.getString(stringTable[311]));
        locationColumn.attach(this);
        locationAlias = locationColumn;
        if(sourceColumn == null)
            sourceColumn = new ItemManager(stringTable[202], 128, localizer.getString(stringTable[115]));
        sourceColumn.attach(this);
        sourceAlias = sourceColumn;
        if(purchasePlaceColumn == null)
            purchasePlaceColumn = new ItemManager(stringTable[8], 128, localizer.getString(stringTable[367]));
        purchasePlaceColumn.attach(this);
        purchasePlaceAlias = purchasePlaceColumn;
        if(ownerColumn == null)
            ownerColumn = new ItemManager(stringTable[60], 128, localizer.getString(stringTable[41]));
        ownerColumn.attach(this);
        ownerAlias = ownerColumn;
        if(extraColumn == null)
            extraColumn = new ItemManager(stringTable[194], 32, localizer.getString(stringTable[160]));
        extraColumn.attach(this);
        extraColumnAlias = extraColumn;
        // The dirty tracker is attached last, after every lookup manager has been attached.
        if(dirtyTracker == null)
            dirtyTracker = new DirtyTracker();
        dirtyTracker.attach(this);
    }

    /**
     * A non-null getSharedField result wins for any index, and it is fetched twice on a hit.
     * Otherwise indexes 1 to 4 and 11 to 23 map to this class's managers, and any other index,
     * such as 5 to 10, goes to getBaseColumnByIndex. Example: index 13 gives lockedColumn unless
     * getSharedField(13) is non-null.
     */
    @Override
    public ItemManager getColumnByIndex(int index)
    {
        if (getSharedField(index) != null)
            return getSharedField(index);
        switch(index)
        {
        case 1:
            return publicationPlaceColumn;

        case 2:
            return editionColumn;

        case 3:
            return signedColumn;

        case 4:
            return readingLevelColumn;

        case 11:
            return publisherColumn;

        case 12:
            return languageColumn;

        case 13:
            return lockedColumn;

        case 14:
            return formatColumn;

        case 15:
            return seriesColumn;

        case 16:
            return ratingColumn;

        case 17:
            return conditionColumn;

        case 18:
            return categoryColumn;

        case 19:
            return locationColumn;

        case 20:
            return sourceColumn;

        case 21:
            return purchasePlaceColumn;

        case 22:
            return ownerColumn;

        case 23:
            return extraColumn;
        }
        // Reached for every index the switch does not name, including 0 and negative values.
        return getBaseColumnByIndex(index);
    }

    /**
     * Types 1 to 4 return their managers straight away without consulting getSharedField; any
     * other type goes through getColumnByIndex, where the shared field is checked first. So type
     * 13 and index 13 always agree, but type 1 and index 1 can differ.
     */
    @Override
    public ItemManager getColumnByType(int type)
    {
        switch(type)
        {
        case 1:
            return publicationPlaceColumn;

        case 2:
            return editionColumn;

        case 3:
            return signedColumn;

        case 4:
            return readingLevelColumn;
        }
        return getColumnByIndex(type);
    }

    /**
     * Closes the tag cache and the fifteen lookup managers that are not null. The fields are not
     * cleared, so a later initColumns finds them non-null and reattaches the same objects.
     */
    @Override
    public void closeColumns()
    {
        if(tagCache != null)
            tagCache.close();
        if(publisherColumn != null)
            publisherColumn.close();
        if(publicationPlaceColumn != null)
            publicationPlaceColumn.close();
        if(editionColumn != null)
            editionColumn.close();
        if(languageColumn != null)
            languageColumn.close();
        if(signedColumn != null)
            signedColumn.close();
        if(readingLevelColumn != null)
            readingLevelColumn.close();
        if(formatColumn != null)
            formatColumn.close();
        if(seriesColumn != null)
            seriesColumn.close();
        if(ratingColumn != null)
            ratingColumn.close();
        if(conditionColumn != null)
            conditionColumn.close();
        if(categoryColumn != null)
            categoryColumn.close();
        if(locationColumn != null)
            locationColumn.close();
        if(sourceColumn != null)
            sourceColumn.close();
        if(purchasePlaceColumn != null)
            purchasePlaceColumn.close();
        if(ownerColumn != null)
            ownerColumn.close();
    }

    @Override
    public int getDbType()
    {
        return 1;
    }

    @Override
    public int getSchemaVersion()
    {
        return 18;
    }

    /**
     * Builds and runs the main list query. The caller's conditions are appended verbatim and in
     * order after the chosen head, with nothing placed between them. Marker substrings found in
     * any condition set four flags that pick the head: fieldQuery wins over plainQuery, which wins
     * over the default. Returns null when no row matches, when runQuery returns null or when the
     * query fails.
     */
    public Vector queryBooks(Vector conditions)
    {
        boolean extraJoin = false;
        boolean plainQuery = false;
        boolean noSuffix = false;
        boolean fieldQuery = false;
        // Loans are read row by row only when setting 110 is true; the plain head turns this off
        // again.
        boolean withLoans = localizer.getBoolean(stringTable[110], false);
        // A condition can set several flags, and a flag once set stays set for the rest of the
        // scan.
        for(Enumeration enumeration = conditions.elements(); enumeration.hasMoreElements();)
        {
            String condition = (String)enumeration.nextElement();
            // Either of the two markers, entries 270 and 62, asks for the extra join.
            if(condition.indexOf(stringTable[270]) != -1 || condition.indexOf(stringTable[62]) != -1)
                extraJoin = true;
            if(condition.indexOf(stringTable[309]) != -1)
                plainQuery = true;
            if(condition.indexOf(stringTable[182]) != -1)
                noSuffix = true;
            if(condition.indexOf(stringTable[5]) != -1)
                fieldQuery = true;
        }

        String sql;
        if(fieldQuery)
        {
            // Only columns whose setting, entry 127 followed by the column name, is true are
            // selected, and they are joined with entry 226. Example: if A and C are enabled out of
            // A, B and C, selected becomes A, then entry 226, then C.
            String fieldNames[] = getColumnNames(false, false);
            String selected = "";
            String template = stringTable[43];
            for(int i = 0; i < fieldNames.length; i++)
            {
                String fieldName = fieldNames[i];
                boolean enabled = localizer.getBoolean(stringTable[127] + fieldName, false);
                if(!enabled)
                    continue;
                if(!TextUtils2.isBlankString(selected))
                    selected = selected + stringTable[226];
                selected = selected + fieldName;
                template = template.replace("" + fieldName + "", stringTable[27] + fieldName + "");
            }

            // substring(1) drops the first character of the edited template before it becomes the
            // column list.
            String columns = template.substring(1);
            // The selected list is placed twice in the statement, once between entries 314 and 264
            // and once between 264 and 65.
            sql = stringTable[179] + columns + stringTable[314] + selected + stringTable[264] + selected + stringTable[65];
        } else
        if(plainQuery)
        {
            sql = stringTable[247];
            withLoans = false;
        } else
        {
            // The default head starts with entry 299 when a join marker was seen and entry 261
            // otherwise, always followed by entry 149; the join itself adds entry 91.
            sql = stringTable[extraJoin ? 299 : 261] + stringTable[149];
            if(extraJoin)
                sql = sql + stringTable[91];
            // This clause, built around the literal numbers 2 and 3, is added only when setting
            // 295 is false and no condition carried the noSuffix marker; the setting defaults to
            // true, so an unset setting leaves it out.
            if(!localizer.getBoolean(stringTable[295], true) && !noSuffix)
                sql = sql + stringTable[172] + 2 + stringTable[11] + 3 + stringTable[173];
        }
        // Conditions go in in the order the Vector holds them, after every head and suffix.
        for(Enumeration enumeration1 = conditions.elements(); enumeration1.hasMoreElements();)
            sql = sql + (String)enumeration1.nextElement();

        Vector books = null;
        try
        {
            Statement statement = newStatement();
            ResultSet resultset = runQuery(statement, sql);
            // A null result set leaves books null, the same answer as no matching rows.
            if(resultset != null)
                books = readBooks(resultset, withLoans);
            statement.close();
        }
        catch(SQLException sqlexception)
        {
            AppLogger.mainLogger.debug(sqlexception, sqlexception);
        }
        return books;
    }

    /**
     * Builds a single-column query from prefix entry 128, the column, the operator and the escaped
     * value. When the column is entry 174, the column readBooks stores through setRowKey, the
     * value is appended bare with spaces around the operator, so a numeric key is compared
     * directly; other columns get entry 95 between operator and value. Loans are loaded per row
     * only when setting 268 is true. Returns null on no match or failure.
     */
    public Vector queryBooksBy(String column, String value, String operator)
    {
        String escaped = escapeSql(value);
        String sql = stringTable[128] + column;
        int index;
        while((index = escaped.indexOf("")) != -1)
            escaped = escaped.substring(0, index) + "" + escaped.substring(index + 1);

        if(escaped.indexOf("") != -1)
            sql = sql + stringTable[82] + escaped + "";
        else
        if(column.equals(stringTable[174]))
            sql = sql + " " + operator + " " + escaped;
        else
            sql = sql + " " + operator + stringTable[95] + escaped + "";
        sql = sql + "";
        Vector books = null;
        try
        {
            Statement statement = newStatement();
            ResultSet resultset = runQuery(statement, sql);
            // The loan setting here is entry 268, not the entry 110 that queryBooks reads.
            if(resultset != null)
                books = readBooks(resultset, localizer.getBoolean(stringTable[268], false));
            statement.close();
        }
        catch(SQLException sqlexception)
        {
            AppLogger.mainLogger.debug(sqlexception, sqlexception);
        }
        return books;
    }

    /**
     * Every single-column lookup in this class goes through this method, so a change to
     * queryBooksBy's text affects all of them.
     */
    public Vector queryBooksExact(String column, String value)
    {
        return queryBooksBy(column, value, "");
    }

    @Override
    public Vector queryValue(String column, String value)
    {
        // queryValue and queryList are thin aliases that Book callers use; they add no logic.
        return queryBooksExact(column, value);
    }

    @Override
    public Vector queryList(Vector conditions)
    {
        return queryBooks(conditions);
    }

    /**
     * Tries three columns in turn, entries 81, 105 and 9, each with the hyphen-stripped code;
     * entry 81 is the column readBooks stores through setISBN. The first column with a match wins
     * and the title of its first row is returned, or null when none match.
     */
    @Override
    public String getTitleByCode(String isbn)
    {
        String stripped = IsbnUtils.stripHyphens(isbn);
        Vector vector = queryBooksExact(stringTable[81], stripped);
        if(vector == null)
            vector = queryBooksExact(stringTable[105], stripped);
        if(vector == null)
            vector = queryBooksExact(stringTable[9], stripped);
        if(vector == null)
            return null;
        else
            return ((BookObject)vector.elementAt(0)).getTitle();
    }

    /**
     * Loads the whole row through getColumnText and returns only column entry 224.
     */
    @Override
    public String getTitleByKey(long key)
    {
        return getColumnText(key, stringTable[224]);
    }

    @Override
    public String getTableName()
    {
        // Entry 333 is also the one column isKeyColumn accepts and the first name
        // getDefaultMapping lists.
        return stringTable[333];
    }

    /**
     * Matches column entry 100 with the stripped value and returns one key string per matching
     * row, in result order; returns null, never an empty array, when nothing matches.
     */
    @Override
    public String[] getRowKeysByUpc(String value)
    {
        String stripped = IsbnUtils.stripHyphens(value);
        Vector vector = queryBooksExact(stringTable[100], stripped);
        if(vector == null)
            return null;
        String keys[] = new String[vector.size()];
        for(int i = 0; i < keys.length; i++)
            keys[i] = ((BookObject)vector.elementAt(i)).getRowKeyStr();

        return keys;
    }

    /**
     * Returns the first column of the first row of query entry 263; any SQL error gives 0.
     */
    @Override
    public int countRows()
    {
        String sql = stringTable[263];
        try
        {
            Statement statement = newStatement();
            runQuery(statement, sql);
            ResultSet resultset = statement.getResultSet();
            resultset.next();
            int count = resultset.getInt(1);
            resultset.close();
            statement.close();
            return count;
        }
        catch(SQLException sqlexception)
        {
            AppLogger.mainLogger.debug(sqlexception, sqlexception);
            return 0;
        }
    }

    /**
     * The stripped ISBN is bound as a parameter rather than pasted into the SQL text. Blank input
     * returns false without touching the database, and a SQL error also returns false, so
     * insertBook treats it as no duplicate.
     */
    public boolean hasIsbn(String isbn)
    {
        if(TextUtils2.isBlankString(isbn))
            return false;
        String stripped = IsbnUtils.stripHyphens(isbn);
        // The single placeholder sits between entries 4 and 70 and is filled as parameter 1 below.
        String sql = stringTable[4] + "?" + stringTable[70];
        try
        {
            PreparedStatement statement = connection.prepareStatement(sql);
            statement.setString(1, stripped);
            ResultSet resultset = statement.executeQuery();
            if(resultset.next())
            {
                resultset.close();
                statement.close();
                return true;
            }
            resultset.close();
            statement.close();
        }
        catch(SQLException sqlexception)
        {
            AppLogger.mainLogger.debug(sqlexception, sqlexception);
        }
        return false;
    }

    /**
     * Returns true if a book of the store has an online shop product code.
     */
    public boolean hasAsin(String asin)
    {
        // Matches the code as given against column entry 183, the one readBooks stores through
        // setASIN, without stripping hyphens; any matching row gives true.
        if(TextUtils2.isBlankString(asin))
            return false;
        return queryBooksExact(stringTable[183], asin) != null;
    }

    /**
     * The key is placed unquoted in the SQL text between entries 178 and 340, so it has to be a
     * valid literal there. A null key returns false, and so does any SQL error.
     */
    public boolean exists(String key)
    {
        if(key == null)
            return false;
        String sql = stringTable[178] + key + stringTable[340];
        try
        {
            Statement statement = newStatement();
            runQuery(statement, sql);
            ResultSet resultset = statement.getResultSet();
            if(resultset.next())
            {
                resultset.close();
                statement.close();
                return true;
            }
            resultset.close();
            statement.close();
        }
        catch(SQLException sqlexception)
        {
            AppLogger.mainLogger.debug(sqlexception, sqlexception);
        }
        return false;
    }

    /**
     * Binds the ISBN and the row key as parameters 1 and 2 of query entry 313 and returns true
     * when any row comes back. A null ISBN returns false, so updateBookWithCheck never refuses a
     * book that has no ISBN.
     */
    public boolean hasIsbnRowKey(String isbn, String rowKey)
    {
        if(isbn == null)
            return false;
        String sql = stringTable[313] + "?" + stringTable[112] + "?" + "";
        try
        {
            PreparedStatement statement = connection.prepareStatement(sql);
            statement.setString(1, isbn);
            statement.setString(2, rowKey);
            ResultSet resultset = statement.executeQuery();
            if(resultset.next())
            {
                resultset.close();
                statement.close();
                return true;
            }
            resultset.close();
            statement.close();
        }
        catch(SQLException sqlexception)
        {
            AppLogger.mainLogger.debug(sqlexception, sqlexception);
        }
        return false;
    }

    /**
     * Builds one BookObject per row from named columns, so every name read below must be present
     * in the result set or the SQLException ends the loop. Any SQL or other error shows an error
     * dialog and the rows read so far are kept. An empty result gives null rather than an empty
     * Vector, which every caller here tests as not found.
     */
    @Override
    public Vector readBooks(ResultSet resultset, boolean loadLoans)
    {
        AppLogger.mainLogger.debug(stringTable[364]);
        Vector vector = new Vector();
        try
        {
            while(resultset.next())
            {
                BookObject bookobject = new BookObject();
                // The row key comes from column entry 174, the same column the single-column
                // lookups compare without quoting.
                bookobject.setRowKey(resultset.getLong(stringTable[174]));
                bookobject.setTitle(resultset.getString(stringTable[375]));
                bookobject.setAltTitle(resultset.getString(stringTable[234]));
                bookobject.setSubtitle(resultset.getString(stringTable[74]));
                bookobject.setAuthor(resultset.getLong(stringTable[203]));
                bookobject.setAuthor2(resultset.getLong(stringTable[141]));
                bookobject.setAuthor3(resultset.getLong(stringTable[34]));
                bookobject.setAuthor4(resultset.getLong(stringTable[205]));
                bookobject.setAuthor5(resultset.getLong(stringTable[228]));
                bookobject.setAuthor6(resultset.getLong(stringTable[114]));
                bookobject.setIllustrator(resultset.getLong(stringTable[296]));
                bookobject.setTranslator(resultset.getLong(stringTable[30]));
                bookobject.setEditor(resultset.getLong(stringTable[288]));
                bookobject.setPublisher(resultset.getLong(stringTable[156]));
                bookobject.setPublicationPlace(resultset.getLong(stringTable[123]));
                bookobject.setReleaseDate(resultset.getDate(stringTable[143]));
                bookobject.setCopyrightDate(resultset.getDate(stringTable[18]));
                bookobject.setPages(resultset.getInt(stringTable[209]));
                bookobject.setEdition(resultset.getLong(stringTable[117]));
                bookobject.setLanguage(resultset.getLong(stringTable[31]));
                bookobject.setSigned(resultset.getLong(stringTable[376]));
                bookobject.setDimensions(resultset.getString(stringTable[330]));
                bookobject.setReadingLevel(resultset.getLong(stringTable[187]));
                bookobject.setLexileLevel(resultset.getString(stringTable[315]));
                bookobject.setCopies(resultset.getInt(stringTable[279]));
                bookobject.setBarcode(resultset.getString(stringTable[359]));
                bookobject.setISBN(resultset.getString(stringTable[81]));
                bookobject.setISSN(resultset.getString(stringTable[345]));
                bookobject.setLCCN(resultset.getString(stringTable[284]));
                bookobject.setDewey(resultset.getString(stringTable[320]));
                bookobject.setCallNumber(resultset.getString(stringTable[86]));
                bookobject.setUserNumber(resultset.getString(stringTable[360]));
                bookobject.setType(resultset.getLong(stringTable[132]));
                bookobject.setFormat(resultset.getLong(stringTable[28]));
                bookobject.setSeries(resultset.getLong(stringTable[176]));
                // Series number and the price fields are read as doubles, while counts such as
                // pages, copies and inventory are ints.
                bookobject.setSeriesNumber(resultset.getDouble(stringTable[238]));
                bookobject.setMyRating(resultset.getLong(stringTable[36]));
                bookobject.setCondition(resultset.getLong(stringTable[157]));
                bookobject.setCoverCondition(resultset.getLong(stringTable[327]));
                bookobject.setCategory1(resultset.getLong(stringTable[272]));
                bookobject.setCategory2(resultset.getLong(stringTable[216]));
                bookobject.setCategory3(resultset.getLong(stringTable[208]));
                bookobject.setLocation(resultset.getLong(stringTable[94]));
                bookobject.setKeywords(resultset.getString(stringTable[7]));
                bookobject.setReadCount(resultset.getInt(stringTable[150]));
                bookobject.setLastReadDate(resultset.getDate(stringTable[257]));
                bookobject.setShortProductInfo(resultset.getString(stringTable[54]));
                bookobject.setMyComments(resultset.getString(stringTable[90]));
                bookobject.setDateEntered(resultset.getDate(stringTable[180]));
                bookobject.setDateUpdated(resultset.getDate(stringTable[275]));
                bookobject.setSource(resultset.getLong(stringTable[106]));
                bookobject.setPurchasePrice(resultset.getDouble(stringTable[96]));
                bookobject.setPurchaseDate(resultset.getDate(stringTable[49]));
                bookobject.setPurchasePlace(resultset.getLong(stringTable[293]));
                bookobject.setListPrice(resultset.getDouble(stringTable[185]));
                bookobject.setItemValue(resultset.getDouble(stringTable[147]));
                bookobject.setValuationDate(resultset.getDate(stringTable[121]));
                bookobject.setCurrencySymbol(resultset.getString(stringTable[98]));
                bookobject.setFavorite(resultset.getBoolean(stringTable[159]));
                bookobject.setOutOfPrint(resultset.getBoolean(stringTable[221]));
                bookobject.setMediaURL(resultset.getString(stringTable[21]));
                bookobject.setOwner(resultset.getLong(stringTable[206]));
                bookobject.setStatus(resultset.getLong(stringTable[362]));
                bookobject.setExternalID(resultset.getString(stringTable[348]));
                bookobject.setInventory(resultset.getInt(stringTable[119]));
                bookobject.setInLastBatch(resultset.getBoolean(stringTable[107]));
                bookobject.setASIN(resultset.getString(stringTable[183]));
                bookobject.setSalePrice(resultset.getDouble(stringTable[318]));
                bookobject.setSaleDate(resultset.getDate(stringTable[47]));
                bookobject.setNewPrice(resultset.getDouble(stringTable[188]));
                bookobject.setNewCount(resultset.getInt(stringTable[372]));
                bookobject.setUsedPrice(resultset.getDouble(stringTable[259]));
                bookobject.setUsedCount(resultset.getInt(stringTable[325]));
                bookobject.setCollectiblePrice(resultset.getDouble(stringTable[124]));
                bookobject.setCollectibleCount(resultset.getInt(stringTable[222]));
                bookobject.setBuyerWaiting(resultset.getBoolean(stringTable[83]));
                bookobject.setWeight(resultset.getString(stringTable[201]));
                bookobject.setSalesRank(resultset.getInt(stringTable[335]));
                // Loan count and loan date are read as strings here, while incrementLoanCount
                // later treats the count as an int and the date as a Date.
                bookobject.setLoanCount(resultset.getString(stringTable[122]));
                bookobject.setLoanDate(resultset.getString(stringTable[249]));
                bookobject.setThumbImageCount(resultset.getInt(stringTable[369]));
                bookobject.setFullImageCount(resultset.getInt(stringTable[211]));
                bookobject.setUser1(resultset.getString(stringTable[138]));
                bookobject.setUser2(resultset.getString(stringTable[305]));
                bookobject.setUser3(resultset.getString(stringTable[109]));
                bookobject.setUser4(resultset.getString(stringTable[37]));
                bookobject.setUser5(resultset.getString(stringTable[152]));
                bookobject.setUser6(resultset.getString(stringTable[17]));
                bookobject.setUser7(resultset.getString(stringTable[125]));
                bookobject.setUser8(resultset.getString(stringTable[19]));
                bookobject.setUser9(resultset.getString(stringTable[3]));
                bookobject.setUser10(resultset.getString(stringTable[346]));
                // With loadLoans the loans are fetched separately by row key and only the first
                // Citation is used; its borrower is looked up in the application database for
                // contact details. Without it, applyLoans fills the loan fields from the current
                // result-set row.
                if(loadLoans)
                {
                    Vector loans = getLoans(bookobject.getRowKey());
                    if(loans.size() >= 1)
                    {
                        Citation citation = (Citation)loans.elementAt(0);
                        Book2 book2 = Book2.findByKey(AppContext.getDatabase(), citation.getBorrower());
                        // getSessionKeyFlag returns 0, so this branch runs whenever a borrower
                        // record was found: the dirty tracker is attached to this store again and
                        // the borrower is looked up a second time.
                        if(book2 != null && getSessionKeyFlag() != 1)
                        {
                            dirtyTracker.attach(this);
                            book2 = Book2.findByKey(AppContext.getDatabase(), citation.getBorrower());
                        }
                        // Loan key, borrower and both dates are set whether or not a borrower
                        // record was found.
                        bookobject.setLoanKey(citation.getKey());
                        bookobject.setLoanBorrower(citation.getBorrower());
                        bookobject.setLoanOutDate(citation.getOutDate());
                        bookobject.setLoanDueDate(citation.getDueDate());
                        // With a borrower record, its getPublisher value becomes the loan email,
                        // getEdition the phone and getId the borrower ID; without one these stay
                        // unset and a debug line names the row and the borrower.
                        if(book2 != null)
                        {
                            bookobject.setLoanBorrowerEMail(book2.getPublisher());
                            bookobject.setLoanBorrowerPhone(book2.getEdition());
                            bookobject.setLoanBorrowerID(book2.getId());
                        } else
                        {
                            AppLogger.mainLogger.debug(stringTable[14] + bookobject.getRowKey() + stringTable[169] + citation.getBorrower());
                        }
                        AppLogger.mainLogger.debug(stringTable[163] + bookobject.getRowKey() + stringTable[304] + bookobject.getLoanBorrower());
                    }
                } else
                {
                    applyLoans(resultset, bookobject);
                }
                vector.addElement(bookobject);
            }

            resultset.close();
        }
        catch(SQLException sqlexception)
        {
            ErrorDialog.showError(stringTable[84], sqlexception);
        }
        catch(Exception exception)
        {
            ErrorDialog.showError(stringTable[146], exception);
        }
        AppLogger.mainLogger.debug(stringTable[218] + vector.size());
        // An empty Vector is turned into null so that callers can test one value for not found.
        return vector.size() != 0 ? vector : null;
    }

    /**
     * Adds a book row and its extras and returns the new key, or -1 when a duplicate is refused.
     * Unless setting 212 is enabled, a book whose ISBN already exists is refused first, then one
     * whose ASIN exists. SQL errors from building or running the insert reach the caller.
     */
    public long insertBook(BookObject bookobject)
        throws SQLException
    {
        AppLogger.detailLogger.debug(stringTable[97] + bookobject.getTitle() + stringTable[57] + bookobject.getAuthor() + stringTable[361] + bookobject.getISBN());
        if(!localizer.isEnabled(stringTable[212]))
        {
            // hasIsbn and hasAsin both return false for blank values, so a book without either
            // code always passes these checks.
            if(hasIsbn(bookobject.getISBN()))
            {
                AppLogger.detailLogger.debug(stringTable[353] + bookobject.getTitle() + stringTable[361] + bookobject.getAuthor() + stringTable[361] + bookobject.getISBN());
                return -1L;
            }
            if(hasAsin(bookobject.getASIN()))
            {
                AppLogger.detailLogger.debug(stringTable[260] + bookobject.getTitle() + stringTable[361] + bookobject.getAuthor() + stringTable[361] + bookobject.getISBN());
                return -1L;
            }
        }
        // Image counts are zeroed before the insert statement is built, so the new row starts at 0
        // whatever the object held.
        bookobject.setThumbImageCount(0);
        bookobject.setFullImageCount(0);
        PreparedStatement preparedstatement = null;
        preparedstatement = bookobject.createInsertStmt();
        preparedstatement.executeUpdate();
        // The generated key is read from the statement just executed, so this has to happen before
        // the statement is closed.
        long key = insertAndGetKey(preparedstatement);
        try
        {
            // A failure to close is only logged; the row is already written and the key already
            // read.
            preparedstatement.close();
        }
        catch(SQLException sqlexception)
        {
            AppLogger.mainLogger.debug(sqlexception, sqlexception);
        }
        AppLogger.detailLogger.debug(stringTable[23] + bookobject.getTitle() + stringTable[361] + bookobject.getAuthor() + stringTable[361] + bookobject.getISBN());
        // The key is stored in the object before insertExtras runs, so the extras see the book's
        // new key.
        bookobject.setRowKey(key);
        insertExtras(bookobject);
        return key;
    }

    public boolean updateBook(BookObject bookobject)
        throws SQLException
    {
        return updateBookWithCheck(bookobject, true);
    }

    /**
     * Returns false without writing when checkIsbn is true, setting 193 is not enabled and
     * hasIsbnRowKey finds a row for this ISBN and row key. Otherwise image counts are zeroed, the
     * row is updated and updateExtras runs; SQL errors reach the caller and skip updateExtras.
     */
    public boolean updateBookWithCheck(BookObject bookobject, boolean checkIsbn)
        throws SQLException
    {
        if(checkIsbn && !localizer.isEnabled(stringTable[193]) && hasIsbnRowKey(bookobject.getISBN(), bookobject.getRowKeyStr()))
        {
            AppLogger.mainLogger.debug(stringTable[352] + bookobject.getRowKeyStr() + stringTable[20] + bookobject.getISBN() + stringTable[285]);
            return false;
        }
        bookobject.setThumbImageCount(0);
        bookobject.setFullImageCount(0);
        PreparedStatement preparedstatement = null;
        preparedstatement = bookobject.createUpdateStmt();
        preparedstatement.executeUpdate();
        preparedstatement.close();
        // The extras are updated only after the main row's update statement has run and been
        // closed.
        updateExtras((MediaObject) bookobject);
        return true;
    }

    /**
     * Rows keyed to the book are removed through deleteRowsByKey first, and the superclass delete
     * runs whatever that call returns.
     */
    @Override
    public boolean deleteBook(String key)
    {
        deleteRowsByKey(key);
        return super.deleteBook(key);
    }

    /**
     * Inserts one volume row for bookKey, numbered by the caller, then its chapters. Returns the
     * volume key, or -1 for a null volume or a failed chapter insert. A failed volume insert is
     * logged and rethrown; a failed chapter insert is logged and returns -1, leaving the volume
     * row and earlier chapters in place.
     */
    public long insertVolume(long bookKey, int number, com.cynedor.book.Book volume)
        throws SQLException
    {
        if(volume == null)
            return -1L;
        long volumeKey = -1L;
        try
        {
            // The book key goes in through setTimestamp and the number through setCount before the
            // save statement is built from them.
            volume.setTimestamp(bookKey);
            volume.setCount(number);
            PreparedStatement preparedstatement = null;
            preparedstatement = volume.buildSaveStatement();
            preparedstatement.executeUpdate();
            volumeKey = insertAndGetKey(preparedstatement);
            preparedstatement.close();
        }
        catch(SQLException sqlexception)
        {
            AppLogger.mainLogger.debug(sqlexception, sqlexception);
            throw sqlexception;
        }
        AppLogger.mainLogger.debug(stringTable[42] + volumeKey + stringTable[158] + number + stringTable[72] + bookKey);
        // Empty chapters are trimmed before counting, so a volume holding only empty chapters also
        // gets the three defaults.
        volume.trimEmptyChapters();
        int chapterCount = volume.getChapterCount();
        if(chapterCount == 0)
        {
            // a volume without chapters gets three empty ones
            for(int k = 0; k < 3; k++)
            {
                ChapterObject chapterobject = new ChapterObject();
                try
                {
                    chapterobject.setVolumeID(volumeKey);
                    // Default chapters are numbered 1 to 3; chapters the volume already held keep
                    // their own numbers and only get the volume key.
                    chapterobject.setChapterNumber(k + 1);
                    PreparedStatement preparedstatement1 = null;
                    preparedstatement1 = chapterobject.createInsertStmt();
                    preparedstatement1.executeUpdate();
                    preparedstatement1.close();
                }
                catch(SQLException sqlexception1)
                {
                    AppLogger.mainLogger.debug(sqlexception1, sqlexception1);
                    return -1L;
                }
            }

        } else
        {
            for(int k = 0; k < chapterCount; k++)
            {
                ChapterObject chapterobject1 = volume.getChapter(k);
                try
                {
                    chapterobject1.setVolumeID(volumeKey);
                    PreparedStatement preparedstatement2 = null;
                    preparedstatement2 = chapterobject1.createInsertStmt();
                    preparedstatement2.executeUpdate();
                    preparedstatement2.close();
                }
                catch(SQLException sqlexception2)
                {
                    AppLogger.mainLogger.debug(sqlexception2, sqlexception2);
                    return -1L;
                }
            }

        }
        return volumeKey;
    }

    /**
     * Replaces a book's volume rows: deleteRowsByKey clears what exists, then each volume is
     * inserted numbered from 1 in array order. A null or empty array returns false and deletes
     * nothing. A -1 from one insertVolume call does not stop the rest, but a thrown SQLException
     * stops the loop and reaches the caller.
     */
    public boolean insertChapters(long bookKey, com.cynedor.book.Book volumes[])
        throws SQLException
    {
        if(volumes == null || volumes.length == 0)
            return false;
        deleteRowsByKey("" + bookKey);
        for(int i = 0; i < volumes.length; i++)
            insertVolume(bookKey, i + 1, volumes[i]);

        return true;
    }

    /**
     * For each row of query entry 131 plus key, update entry 88 runs with that row's first-column
     * value, then update entry 66 plus key runs. A second statement is needed because running
     * another statement on the first would close the result set still being read, since JDBC
     * allows one open result set per statement. Returns false at the first failure, otherwise
     * true.
     */
    public boolean deleteRowsByKey(String key)
    {
        Statement statement;
        Statement innerStatement;
        try
        {
            String sql = stringTable[131] + key + "";
            statement = newStatement();
            innerStatement = newStatement();
            ResultSet resultset = runQuery(statement, sql);
            while(resultset.next())
            {
                long rowKey = resultset.getLong(1);
                runUpdate(innerStatement, stringTable[88] + rowKey + "");
            }
            resultset.close();
        }
        catch(SQLException sqlexception)
        {
            AppLogger.mainLogger.debug(sqlexception, sqlexception);
            return false;
        }
        // This update reuses the first statement only after its result set has been closed.
        String sql = stringTable[66] + key + "";
        try
        {
            runUpdate(statement, sql);
        }
        catch(SQLException sqlexception1)
        {
            AppLogger.mainLogger.debug(sqlexception1, sqlexception1);
            return false;
        }
        try
        {
            statement.close();
            innerStatement.close();
        }
        catch(SQLException sqlexception2)
        {
            AppLogger.mainLogger.debug(sqlexception2, sqlexception2);
        }
        return true;
    }

    /**
     * Counts rows with query entry 277 plus the key; failure gives -1, unlike countRows() with no
     * argument, which gives 0.
     */
    public int countRows(long key)
    {
        String sql = stringTable[277] + key + "";
        try
        {
            Statement statement = newStatement();
            ResultSet resultset = runQuery(statement, sql);
            resultset.next();
            int count = resultset.getInt(1);
            resultset.close();
            statement.close();
            return count;
        }
        catch(SQLException sqlexception)
        {
            AppLogger.mainLogger.debug(sqlexception, sqlexception);
            return -1;
        }
    }

    /**
     * Takes the first book whose column entry 81 matches the stripped ISBN and adds one to its
     * copies, for example 2 becomes 3. The write goes through updateBook, so the ISBN check
     * applies and can refuse it, giving false. SQL errors show a dialog and return false.
     */
    @Override
    public boolean incrementCopies(String isbn)
    {
        Vector vector = queryBooksExact(stringTable[81], IsbnUtils.stripHyphens(isbn));
        if(vector == null)
        {
            AppLogger.detailLogger.debug(stringTable[319] + isbn);
            return false;
        }
        // Only the first match is changed, even when several rows share the ISBN.
        BookObject bookobject = (BookObject)vector.elementAt(0);
        int copies = bookobject.getCopies() + 1;
        AppLogger.detailLogger.debug(stringTable[25] + isbn + "" + copies);
        bookobject.setCopies(copies);
        try
        {
            if(updateBook(bookobject))
            {
                AppLogger.detailLogger.debug(stringTable[322] + copies);
                return true;
            }
        }
        catch(SQLException sqlexception)
        {
            ErrorDialog.showError(stringTable[140], sqlexception);
        }
        AppLogger.detailLogger.debug(stringTable[250] + copies);
        return false;
    }

    /**
     * Does nothing and returns false unless setting 51 is true. Matches column entry 33 with the
     * key as text, adds one to the first match's loan count and stamps the current date, then
     * writes without the ISBN check because the ISBN is untouched.
     */
    @Override
    public boolean incrementLoanCount(long key)
    {
        if(!localizer.getBoolean(stringTable[51], false))
            return false;
        Vector vector = queryBooksExact(stringTable[33], "" + key);
        if(vector == null)
        {
            AppLogger.detailLogger.debug(stringTable[242] + key);
            return false;
        }
        MediaObject mediaobject = (MediaObject)vector.elementAt(0);
        int loanCount = mediaobject.getLoanCount() + 1;
        AppLogger.detailLogger.debug(stringTable[363] + key + "" + loanCount);
        mediaobject.setLoanCount(loanCount);
        mediaobject.setLoanDate(new Date());
        try
        {
            if(updateBookWithCheck((BookObject)mediaobject, false))
            {
                AppLogger.detailLogger.debug(stringTable[308] + loanCount);
                return true;
            }
        }
        catch(SQLException sqlexception)
        {
            ErrorDialog.showError(stringTable[312], sqlexception);
        }
        AppLogger.detailLogger.debug(stringTable[168] + loanCount);
        return false;
    }

    /**
     * Each known name maps to a table built by chaining addTableColumn from a null start, so
     * addTableColumn must accept null and return the table to carry on with. Nearly every pair
     * uses table entry 280; name entry 46 also adds a pair from table 191. Unknown names return
     * null, and a null name throws NullPointerException at the first equals.
     */
    @Override
    public Hashtable getFieldMapping(String name)
    {
        if(name.equals(stringTable[337]))
        {
            Hashtable hashtable = null;
            hashtable = addTableColumn(hashtable, stringTable[280], stringTable[266]);
            hashtable = addTableColumn(hashtable, stringTable[280], stringTable[341]);
            hashtable = addTableColumn(hashtable, stringTable[280], stringTable[289]);
            return hashtable;
        }
        if(name.equals(stringTable[265]))
        {
            Hashtable hashtable1 = null;
            hashtable1 = addTableColumn(hashtable1, stringTable[280], stringTable[67]);
            hashtable1 = addTableColumn(hashtable1, stringTable[280], stringTable[45]);
            return hashtable1;
        }
        if(name.equals(stringTable[162]))
        {
            Hashtable hashtable2 = null;
            hashtable2 = addTableColumn(hashtable2, stringTable[280], stringTable[102]);
            return hashtable2;
        }
        if(name.equals(stringTable[52]))
        {
            Hashtable hashtable3 = null;
            hashtable3 = addTableColumn(hashtable3, stringTable[280], stringTable[154]);
            return hashtable3;
        }
        if(name.equals(stringTable[199]))
        {
            Hashtable hashtable4 = null;
            hashtable4 = addTableColumn(hashtable4, stringTable[280], stringTable[214]);
            return hashtable4;
        }
        if(name.equals(stringTable[89]))
        {
            Hashtable hashtable5 = null;
            hashtable5 = addTableColumn(hashtable5, stringTable[280], stringTable[354]);
            return hashtable5;
        }
        if(name.equals(stringTable[370]))
        {
            Hashtable hashtable6 = null;
            hashtable6 = addTableColumn(hashtable6, stringTable[280], stringTable[241]);
            return hashtable6;
        }
        if(name.equals(stringTable[103]))
        {
            Hashtable hashtable7 = null;
            hashtable7 = addTableColumn(hashtable7, stringTable[280], stringTable[350]);
            return hashtable7;
        }
        if(name.equals(stringTable[267]))
        {
            Hashtable hashtable8 = null;
            hashtable8 = addTableColumn(hashtable8, stringTable[280], stringTable[227]);
            return hashtable8;
        }
        if(name.equals(stringTable[46]))
        {
            Hashtable hashtable9 = null;
            hashtable9 = addTableColumn(hashtable9, stringTable[280], stringTable[294]);
            hashtable9 = addTableColumn(hashtable9, stringTable[191], stringTable[56]);
            return hashtable9;
        }
        if(name.equals(stringTable[53]))
        {
            Hashtable hashtable10 = null;
            hashtable10 = addTableColumn(hashtable10, stringTable[280], stringTable[71]);
            return hashtable10;
        }
        if(name.equals(stringTable[244]))
        {
            Hashtable hashtable11 = null;
            hashtable11 = addTableColumn(hashtable11, stringTable[280], stringTable[365]);
            return hashtable11;
        }
        if(name.equals(stringTable[357]))
        {
            Hashtable hashtable12 = null;
            hashtable12 = addTableColumn(hashtable12, stringTable[280], stringTable[145]);
            return hashtable12;
        }
        if(name.equals(stringTable[76]))
        {
            Hashtable hashtable13 = null;
            hashtable13 = addTableColumn(hashtable13, stringTable[280], stringTable[79]);
            return hashtable13;
        }
        if(name.equals(stringTable[248]))
        {
            Hashtable hashtable14 = null;
            hashtable14 = addTableColumn(hashtable14, stringTable[280], stringTable[137]);
            return hashtable14;
        }
        if(name.equals(stringTable[254]))
        {
            Hashtable hashtable15 = null;
            hashtable15 = addTableColumn(hashtable15, stringTable[280], stringTable[362]);
            return hashtable15;
        } else
        {
            return null;
        }
    }

    /**
     * Lists nine columns of table entry 280 and four of table 139; the nine are the same columns
     * getColumnEditor gives the contributor editor and applyAllRelations relinks.
     */
    @Override
    public Hashtable getDefaultMapping()
    {
        Hashtable hashtable = null;
        hashtable = addTableColumn(hashtable, stringTable[280], stringTable[333]);
        hashtable = addTableColumn(hashtable, stringTable[280], stringTable[343]);
        hashtable = addTableColumn(hashtable, stringTable[280], stringTable[118]);
        hashtable = addTableColumn(hashtable, stringTable[280], stringTable[252]);
        hashtable = addTableColumn(hashtable, stringTable[280], stringTable[40]);
        hashtable = addTableColumn(hashtable, stringTable[280], stringTable[229]);
        hashtable = addTableColumn(hashtable, stringTable[280], stringTable[35]);
        hashtable = addTableColumn(hashtable, stringTable[280], stringTable[200]);
        hashtable = addTableColumn(hashtable, stringTable[280], stringTable[219]);
        hashtable = addTableColumn(hashtable, stringTable[139], stringTable[269]);
        hashtable = addTableColumn(hashtable, stringTable[139], stringTable[368]);
        hashtable = addTableColumn(hashtable, stringTable[139], stringTable[116]);
        hashtable = addTableColumn(hashtable, stringTable[139], stringTable[334]);
        return hashtable;
    }

    /**
     * For one lookup table, passes oldKey and newKey to relinkColumn for each book column tied to
     * it. The tables tested are the entries initColumns gives as the first ItemManager argument,
     * and the columns are those readBooks reads for that lookup; for example table 253 relinks
     * 272, 216 and 208, the three category columns. Unknown tables do nothing.
     */
    @Override
    public void applyRelations(String table, long oldKey, long newKey)
    {
        if(table.equals(stringTable[253]))
        {
            relinkColumn(stringTable[280], stringTable[272], oldKey, newKey);
            relinkColumn(stringTable[280], stringTable[216], oldKey, newKey);
            relinkColumn(stringTable[280], stringTable[208], oldKey, newKey);
        } else
        if(table.equals(stringTable[356]))
        {
            relinkColumn(stringTable[280], stringTable[157], oldKey, newKey);
            relinkColumn(stringTable[280], stringTable[327], oldKey, newKey);
        } else
        if(table.equals(stringTable[189]))
            relinkColumn(stringTable[280], stringTable[156], oldKey, newKey);
        else
        if(table.equals(stringTable[153]))
            relinkColumn(stringTable[280], stringTable[123], oldKey, newKey);
        else
        if(table.equals(stringTable[243]))
            relinkColumn(stringTable[280], stringTable[117], oldKey, newKey);
        else
        if(table.equals(stringTable[39]))
            relinkColumn(stringTable[280], stringTable[376], oldKey, newKey);
        else
        if(table.equals(stringTable[262]))
            relinkColumn(stringTable[280], stringTable[187], oldKey, newKey);
        else
        if(table.equals(stringTable[22]))
            relinkColumn(stringTable[280], stringTable[28], oldKey, newKey);
        else
        if(table.equals(stringTable[80]))
            relinkColumn(stringTable[280], stringTable[94], oldKey, newKey);
        else
        if(table.equals(stringTable[186]))
        {
            relinkColumn(stringTable[280], stringTable[36], oldKey, newKey);
            // The rating table is the only one tied to a column outside table 280, column 32 of
            // table 139.
            relinkColumn(stringTable[139], stringTable[32], oldKey, newKey);
        } else
        if(table.equals(stringTable[373]))
            relinkColumn(stringTable[280], stringTable[176], oldKey, newKey);
        else
        if(table.equals(stringTable[26]))
            relinkColumn(stringTable[280], stringTable[31], oldKey, newKey);
        else
        if(table.equals(stringTable[202]))
            relinkColumn(stringTable[280], stringTable[106], oldKey, newKey);
        else
        if(table.equals(stringTable[8]))
            relinkColumn(stringTable[280], stringTable[293], oldKey, newKey);
        else
        if(table.equals(stringTable[60]))
            relinkColumn(stringTable[280], stringTable[206], oldKey, newKey);
    }

    /**
     * Relinks the same nine columns of table 280 as getDefaultMapping, but the four columns of
     * table 139 here, entries 339, 68, 161 and 175, differ from the four that getDefaultMapping
     * lists.
     */
    @Override
    public void applyAllRelations(long oldKey, long newKey)
    {
        relinkColumn(stringTable[280], stringTable[333], oldKey, newKey);
        relinkColumn(stringTable[280], stringTable[343], oldKey, newKey);
        relinkColumn(stringTable[280], stringTable[118], oldKey, newKey);
        relinkColumn(stringTable[280], stringTable[252], oldKey, newKey);
        relinkColumn(stringTable[280], stringTable[40], oldKey, newKey);
        relinkColumn(stringTable[280], stringTable[229], oldKey, newKey);
        relinkColumn(stringTable[280], stringTable[35], oldKey, newKey);
        relinkColumn(stringTable[280], stringTable[200], oldKey, newKey);
        relinkColumn(stringTable[280], stringTable[219], oldKey, newKey);
        relinkColumn(stringTable[139], stringTable[339], oldKey, newKey);
        relinkColumn(stringTable[139], stringTable[68], oldKey, newKey);
        relinkColumn(stringTable[139], stringTable[161], oldKey, newKey);
        relinkColumn(stringTable[139], stringTable[175], oldKey, newKey);
    }

    /**
     * Looks only at the first row matching the key in column entry 174; a missing row gives false.
     */
    @Override
    public boolean hasImageForRow(long key)
    {
        Vector vector = queryBooksExact(stringTable[174], "" + key);
        if(vector == null)
            return false;
        return ((BookObject)vector.elementAt(0)).hasImage();
    }

    /**
     * Counts up to four: the non-null data among two small and two large images of the first book
     * whose column entry 81 equals isbn as given, without hyphen stripping. Example: with image 1
     * and large image 1 present the result is 2. Each getter receives false.
     */
    @Override
    public int countImages(String isbn)
    {
        int count = 0;
        Vector vector = queryBooksExact(stringTable[81], isbn);
        if(vector == null)
            return 0;
        BookObject bookobject = (BookObject)vector.elementAt(0);
        if(bookobject.getImage1Data(false) != null)
            count++;
        if(bookobject.getImage2Data(false) != null)
            count++;
        if(bookobject.getLargeImage1Data(false) != null)
            count++;
        if(bookobject.getLargeImage2Data(false) != null)
            count++;
        return count;
    }

    /**
     * Returns null when no row matches the key; the column value is cast to String, so a
     * non-string value throws ClassCastException.
     */
    @Override
    public String getColumnText(long key, String column)
    {
        Vector vector = queryBooksExact(stringTable[174], "" + key);
        if(vector == null)
        {
            return null;
        } else
        {
            BookObject bookobject = (BookObject)vector.elementAt(0);
            return (String)bookobject.getColumnValue(column);
        }
    }

    /**
     * Returns -1 when the row is missing or the write fails, 0 when nothing changes and 1 after a
     * successful write. The ISBN check applies only when the column is entry 81. value must not be
     * null, since equals is called on it.
     */
    @Override
    public int setColumnText(long key, String column, String value)
    {
        Vector vector = queryBooksExact(stringTable[174], "" + key);
        if(vector == null)
        {
            AppLogger.detailLogger.debug(stringTable[245] + key);
            return -1;
        }
        BookObject bookobject = (BookObject)vector.elementAt(0);
        AppLogger.detailLogger.debug(stringTable[358] + column + stringTable[276] + bookobject.getRowKeyStr() + stringTable[290] + value);
        String oldValue = (String)bookobject.getColumnValue(column);
        // equals with a null old value is false, so a first value for an empty column goes on to
        // be written.
        if(value.equals(oldValue))
            return 0;
        bookobject.setColumnValue(column, value);
        // The second comparison catches setColumnValue storing a value equal to the old one; for
        // example, if the old value is "x" and setColumnValue turns the input into "x", nothing is
        // written and 0 is returned.
        if(bookobject.getColumnValue(column).equals(oldValue))
            return 0;
        try
        {
            if(updateBookWithCheck(bookobject, column.equals(stringTable[81])))
            {
                AppLogger.detailLogger.debug(stringTable[338]);
                return 1;
            }
        }
        catch(SQLException sqlexception)
        {
            ErrorDialog.showError(stringTable[140], sqlexception);
        }
        AppLogger.detailLogger.debug(stringTable[190]);
        return -1;
    }

    /**
     * Clears a column by setting it to null and writing the row. Returns 0 when the value is
     * already null, 1 after a write and -1 when the row is missing or the write fails.
     */
    @Override
    public int clearColumn(long key, String column)
    {
        Vector vector = queryBooksExact(stringTable[174], "" + key);
        if(vector == null)
        {
            AppLogger.detailLogger.debug(stringTable[245] + key);
            return -1;
        }
        BookObject bookobject = (BookObject)vector.elementAt(0);
        AppLogger.detailLogger.debug(stringTable[207] + column + stringTable[291] + bookobject.getRowKeyStr());
        Object oldValue = bookobject.getColumnValue(column);
        if(oldValue == null)
            return 0;
        bookobject.setColumnValue(column, null);
        try
        {
            if(updateBookWithCheck(bookobject, column.equals(stringTable[81])))
            {
                AppLogger.detailLogger.debug(stringTable[338]);
                return 1;
            }
        }
        catch(SQLException sqlexception)
        {
            ErrorDialog.showError(stringTable[140], sqlexception);
        }
        AppLogger.detailLogger.debug(stringTable[321]);
        return -1;
    }

    /**
     * applyIntValue decides whether anything changed; any result other than 1 is returned as is
     * without a write, and the write skips the ISBN check.
     */
    @Override
    public int setColumnInt(long key, String column, int value)
    {
        Vector vector = queryBooksExact(stringTable[174], "" + key);
        if(vector == null)
        {
            AppLogger.detailLogger.debug(stringTable[245] + key);
            return -1;
        }
        BookObject bookobject = (BookObject)vector.elementAt(0);
        int result = applyIntValue(bookobject, column, value);
        if(result != 1)
            return result;
        try
        {
            if(updateBookWithCheck(bookobject, false))
            {
                AppLogger.detailLogger.debug(stringTable[164]);
                return 1;
            }
        }
        catch(SQLException sqlexception)
        {
            ErrorDialog.showError(stringTable[140], sqlexception);
        }
        AppLogger.detailLogger.debug(stringTable[0]);
        return -1;
    }

    /**
     * Column names match without regard to case. The nine contributor columns share a reference
     * editor on the application's contributor column, four lookup columns use this class's
     * managers, and entries 375 and 274 get CellInfo. Anything else goes to getColumnEditorFor,
     * and a null from there falls back to a sized string editor with the length BookObject gives
     * for the column.
     */
    @Override
    public ColumnType getColumnEditor(String column)
    {
        ColumnType columntype = null;
        if(column.equalsIgnoreCase(stringTable[333]) || column.equalsIgnoreCase(stringTable[343]) || column.equalsIgnoreCase(stringTable[118]) || column.equalsIgnoreCase(stringTable[252]) || column.equalsIgnoreCase(stringTable[40]) || column.equalsIgnoreCase(stringTable[229]) || column.equalsIgnoreCase(stringTable[35]) || column.equalsIgnoreCase(stringTable[200]) || column.equalsIgnoreCase(stringTable[219]))
            columntype = new ReferenceColumnType(AppContext.getInstance().getContributorColumn());
        else
        if(column.equalsIgnoreCase(stringTable[123]))
            columntype = new ReferenceColumnType(publicationPlaceColumn);
        else
        if(column.equalsIgnoreCase(stringTable[366]))
            columntype = new TextColumnType();
        else
        if(column.equalsIgnoreCase(stringTable[117]))
            columntype = new ReferenceColumnType(editionColumn);
        else
        if(column.equalsIgnoreCase(stringTable[376]))
            columntype = new ReferenceColumnType(signedColumn);
        else
        if(column.equalsIgnoreCase(stringTable[187]))
            columntype = new ReferenceColumnType(readingLevelColumn);
        else
        if(column.equalsIgnoreCase(stringTable[375]))
            columntype = new CellInfo();
        else
        if(column.equalsIgnoreCase(stringTable[274]))
            columntype = new CellInfo();
        else
        if(column.equalsIgnoreCase(stringTable[298]))
            columntype = new TextColumnType();
        else
        if(column.equalsIgnoreCase(stringTable[349]))
            columntype = new CountColumnType();
        else
        if(column.equalsIgnoreCase(stringTable[165]))
            columntype = new DateColumnType();
        else
            columntype = getColumnEditorFor(column);
        if(columntype == null)
            columntype = new SizedStringColumnType(BookObject.getColumnLength(column));
        return columntype;
    }

    /**
     * Reads column names from findColumns with entry 170, taking column 4 of each row. When
     * property 273, default entry 177, equals entry 63, names are upper-cased before the skip
     * tests, so the prefixes are compared with the upper-cased names. A listing error is ignored
     * and leaves only the fixed names the flags add.
     */
    @Override
    public String[] getColumnNames(boolean includeExtra, boolean includeOther)
    {
        ResultSet resultset = findColumns(stringTable[170]);
        Vector vector = new Vector();
        try
        {
            while(resultset.next())
            {
                String name = resultset.getString(4);
                if(properties.getProperty(stringTable[273], stringTable[177]).equals(stringTable[63]))
                    name = name.toUpperCase();
                // Names starting with entries 204, 196 or 129, or equal to entries 10 or 220, are
                // left out of the list.
                if(name.startsWith(stringTable[204]))
                    continue;
                if(name.startsWith(stringTable[196]))
                    continue;
                if(name.equals(stringTable[10]) || name.equals(stringTable[220]))
                    continue;
                if(name.startsWith(stringTable[129]))
                    continue;
                vector.addElement(name);
            }
            resultset.close();
        }
        catch(SQLException sqlexception)
        {
            // a failed listing leaves only the fixed names added below
        }
        // The extra and other groups are appended after the listed names in a fixed order, so
        // their positions depend on how many names the listing gave.
        if(includeExtra)
        {
            vector.addElement(stringTable[15]);
            vector.addElement(stringTable[75]);
            vector.addElement(stringTable[246]);
            vector.addElement(stringTable[73]);
            vector.addElement(stringTable[323]);
            vector.addElement(stringTable[136]);
            vector.addElement(stringTable[155]);
            vector.addElement(stringTable[101]);
            vector.addElement(stringTable[223]);
            vector.addElement(stringTable[281]);
        }
        if(includeOther)
        {
            vector.addElement(stringTable[355]);
            vector.addElement(stringTable[213]);
            vector.addElement(stringTable[237]);
            vector.addElement(stringTable[198]);
            vector.addElement(stringTable[282]);
            vector.addElement(stringTable[329]);
            vector.addElement(stringTable[297]);
            vector.addElement(stringTable[120]);
        }
        // The Vector is copied into a new array, so callers get their own copy.
        String names[] = new String[vector.size()];
        for(int i = 0; i < names.length; i++)
            names[i] = (String)vector.elementAt(i);

        return names;
    }

    /**
     * Returns the keys of the store's columns, the schema the server configuration edits.
     */
    public static String[] getSchema()
    {
        // Returns the same names in the same order as getAllColumnNames, in a new array each call.
        return getAllColumnNames();
    }

    /**
     * A fixed list of 72 names, built as a new array on each call, so a caller may change its copy
     * freely. The positions set the order callers see.
     */
    public static String[] getAllColumnNames()
    {
        String names[] = new String[72];
        names[0] = stringTable[375];
        names[1] = stringTable[274];
        names[2] = stringTable[195];
        names[3] = stringTable[333];
        names[4] = stringTable[343];
        names[5] = stringTable[118];
        names[6] = stringTable[252];
        names[7] = stringTable[40];
        names[8] = stringTable[229];
        names[9] = stringTable[35];
        names[10] = stringTable[200];
        names[11] = stringTable[219];
        names[12] = stringTable[123];
        names[13] = stringTable[366];
        names[14] = stringTable[117];
        names[15] = stringTable[376];
        names[16] = stringTable[331];
        names[17] = stringTable[187];
        names[18] = stringTable[316];
        names[19] = stringTable[81];
        names[20] = stringTable[377];
        names[21] = stringTable[298];
        names[22] = stringTable[349];
        names[23] = stringTable[165];
        names[24] = stringTable[174];
        names[25] = stringTable[28];
        names[26] = stringTable[156];
        names[27] = stringTable[126];
        names[28] = stringTable[332];
        names[29] = stringTable[31];
        names[30] = stringTable[58];
        names[31] = stringTable[148];
        names[32] = stringTable[105];
        names[33] = stringTable[240];
        names[34] = stringTable[108];
        names[35] = stringTable[24];
        names[36] = stringTable[176];
        names[37] = stringTable[36];
        names[38] = stringTable[157];
        names[39] = stringTable[327];
        names[40] = stringTable[272];
        names[41] = stringTable[216];
        names[42] = stringTable[208];
        names[43] = stringTable[94];
        names[44] = stringTable[151];
        names[45] = stringTable[301];
        names[46] = stringTable[87];
        names[47] = stringTable[44];
        names[48] = stringTable[258];
        names[49] = stringTable[77];
        names[50] = stringTable[113];
        names[51] = stringTable[307];
        names[52] = stringTable[206];
        names[53] = stringTable[362];
        names[54] = stringTable[9];
        names[55] = stringTable[342];
        names[56] = stringTable[13];
        names[57] = stringTable[293];
        names[58] = stringTable[133];
        names[59] = stringTable[99];
        names[60] = stringTable[347];
        names[61] = stringTable[239];
        names[62] = stringTable[130];
        names[63] = stringTable[59];
        names[64] = stringTable[181];
        names[65] = stringTable[29];
        names[66] = stringTable[215];
        names[67] = stringTable[230];
        names[68] = stringTable[6];
        names[69] = stringTable[197];
        names[70] = stringTable[171];
        names[71] = stringTable[344];
        return names;
    }

    @Override
    public String[] getColumnNamesList()
    {
        return getAllColumnNames();
    }

    /**
     * Collects the first column of every row of query entry 256; a null value becomes entry 300
     * and any other value is hyphenated with IsbnUtils. On a SQL error whatever was read so far is
     * returned.
     */
    @Override
    public Vector listValues()
    {
        Vector vector = new Vector();
        String sql = stringTable[256];
        try
        {
            Statement statement = newStatement();
            ResultSet resultset = runQuery(statement, sql);
            while(resultset.next())
            {
                String value = resultset.getString(1);
                if(value == null)
                    value = stringTable[300];
                else
                    value = IsbnUtils.hyphenateIsbn(value);
                vector.addElement(value);
            }
            resultset.close();
            statement.close();
        }
        catch(SQLException sqlexception)
        {
            AppLogger.mainLogger.debug(sqlexception, sqlexception);
        }
        return vector;
    }

    /**
     * Collects the first column of every row of query entry 306 as is; on error the values read so
     * far are returned.
     */
    @Override
    public Vector listNames()
    {
        Vector vector = new Vector();
        String sql = stringTable[306];
        try
        {
            Statement statement = newStatement();
            ResultSet resultset = runQuery(statement, sql);
            while(resultset.next())
                vector.addElement(resultset.getString(1));
            resultset.close();
            statement.close();
        }
        catch(SQLException sqlexception)
        {
            AppLogger.mainLogger.debug(sqlexception, sqlexception);
        }
        return vector;
    }

    /**
     * Returns the static array built in the class initialiser itself, not a copy, so a caller that
     * writes into it changes it for every store.
     */
    @Override
    public String[][] getColumnMappings()
    {
        return joinPairs;
    }

    @Override
    public String[][] getColumnDefaults()
    {
        return filterPairs;
    }

    /**
     * The list includes 10, which getColumnByIndex resolves only through getSharedField or
     * getBaseColumnByIndex, and leaves out 13 and 20.
     */
    @Override
    public int[] getSortIndexes()
    {
        return columnIndexes;
    }

    /**
     * Every column except entry 271 is searchable; this test is case-sensitive, unlike the table
     * and column tests below.
     */
    @Override
    public boolean isSearchable(String column)
    {
        if(column.equals(stringTable[271]))
            return false;
        else
            return true;
    }

    /**
     * Tests ignore case. Hidden columns are four in table 280, entry 69 in table 139 and entry 113
     * in table 324; entry 113 is hidden in both 280 and 324.
     */
    @Override
    public boolean isHiddenColumn(String table, String column)
    {
        boolean hidden = false;
        if(table.equalsIgnoreCase(stringTable[280]) && (column.equalsIgnoreCase(stringTable[113]) || column.equalsIgnoreCase(stringTable[307]) || column.equalsIgnoreCase(stringTable[302]) || column.equalsIgnoreCase(stringTable[351])))
            hidden = true;
        if(table.equalsIgnoreCase(stringTable[139]) && column.equalsIgnoreCase(stringTable[69]))
            hidden = true;
        if(table.equalsIgnoreCase(stringTable[324]) && column.equalsIgnoreCase(stringTable[113]))
            hidden = true;
        return hidden;
    }

    /**
     * Tests ignore case; table 280 marks eight columns plain, and tables 16, 50 and 104 one column
     * each, with 50 and 104 sharing entry 287.
     */
    @Override
    public boolean isPlainColumn(String table, String column)
    {
        boolean plain = false;
        if(table.equalsIgnoreCase(stringTable[280]) && (column.equalsIgnoreCase(stringTable[344]) || column.equalsIgnoreCase(stringTable[166]) || column.equalsIgnoreCase(stringTable[85]) || column.equalsIgnoreCase(stringTable[235]) || column.equalsIgnoreCase(stringTable[92]) || column.equalsIgnoreCase(stringTable[93]) || column.equalsIgnoreCase(stringTable[48]) || column.equalsIgnoreCase(stringTable[326])))
            plain = true;
        if(table.equalsIgnoreCase(stringTable[16]) && column.equalsIgnoreCase(stringTable[317]))
            plain = true;
        if(table.equalsIgnoreCase(stringTable[50]) && column.equalsIgnoreCase(stringTable[287]))
            plain = true;
        if(table.equalsIgnoreCase(stringTable[104]) && column.equalsIgnoreCase(stringTable[287]))
            plain = true;
        return plain;
    }

    /**
     * Only entry 333 counts, the same entry getTableName returns and the first contributor column.
     */
    @Override
    public boolean isKeyColumn(String column)
    {
        if(column.equalsIgnoreCase(stringTable[333]))
            return true;
        else
            return false;
    }

    @Override
    public boolean supportsQuery()
    {
        return true;
    }

    /**
     * The session key is static, so one value is shared by every store; the class initialiser sets
     * it to null.
     */
    public static void setSessionKey(String key)
    {
        sessionKey = key;
    }

    public static String getSessionKey()
    {
        return sessionKey;
    }

    /** Opaque predicate, 0 at run time. */
    static int getSessionKeyFlag()
    {
        return 0;
    }

    /**
     * Returns an entry of the store's table of names (columns, tables), as the
     * records of the store name their columns.
     */
    static String getName(int index)
    {
        // There is no bounds check: any index outside 0 to 377 throws
        // ArrayIndexOutOfBoundsException.
        return stringTable[index];
    }

    /**
     * 29 table and column pairs, most joined on entry 174; the last pair has an empty column.
     * filterPairs holds 24 pairs built the same way.
     */
    public static final String joinPairs[][];
    public static final String filterPairs[][];
    /**
     * All manager and alias fields are static, so there is one set per class, created and
     * reattached by initColumns.
     */
    private static ItemManager publicationPlaceColumn;
    private static ItemManager editionColumn;
    private static ItemManager signedColumn;
    private static ItemManager readingLevelColumn;
    private static ItemManager publicationPlaceAlias;
    private static ItemManager editionAlias;
    private static ItemManager signedAlias;
    private static ItemManager readingLevelAlias;
    private static TagCache tagCacheAlias;
    private static ItemManager publisherColumn, languageColumn, lockedColumn, formatColumn, seriesColumn, ratingColumn, conditionColumn;
    private static ItemManager categoryColumn, locationColumn, sourceColumn, purchasePlaceColumn, ownerColumn, extraColumn;
    private static ItemManager publisherAlias, languageAlias, lockedColumnAlias, formatAlias, seriesAlias, ratingAlias, conditionAlias;
    private static ItemManager categoryAlias, locationAlias, sourceAlias, purchasePlaceAlias, ownerAlias, extraColumnAlias;
    public static final int columnIndexes[];
    private static String sessionKey;
    /**
     * Holds 378 entries, filled once by the class initialiser and never replaced afterwards.
     */
    private static final String stringTable[];

    /**
     * Fills the string table first, then builds joinPairs, filterPairs and columnIndexes from the
     * local array, so the pair arrays depend on that fill having finished.
     */
    static 
    {
        String strings[] = new String[378];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The session key is reset before any store can exist.
        setSessionKey(null);

        // entries are length-prefixed and masked with a rolling seven-value key
        char partLength = '\r';
        int pos = -1;
        int key = 38;
        boolean lastPart = false;
        // Each pass reads partLength characters starting at pos, masks each character, interns the
        // result and stores it at the next count index. pos starts one before the part and points
        // at a length character between parts, so it is incremented first.
        while(true)
        {
            if(packed.isEmpty()) break;
            pos++;
            char chars[] = packed.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                // The mask is chosen by index mod 7 and XORed with key; for example index 8 uses
                // case 1, so that character is XORed with key ^ 105.
                switch(index % 7)
                {
                case 0:
                    mask = 32;
                    break;

                case 1:
                    mask = 105;
                    break;

                case 2:
                    mask = 51;
                    break;

                case 3:
                    mask = 33;
                    break;

                case 4:
                    mask = 59;
                    break;

                case 5:
                    mask = 106;
                    break;

                default:
                    mask = 38;
                    break;
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                index++;
            } while(index < chars.length);
            // Interned, so equal entries are the same String object.
            strings[count++] = (new String(chars)).intern();
            // After a part, the character at pos gives the next part's length and the increment at
            // the top of the loop steps past it.
            if((pos += partLength) < packedLength)
            {
                partLength = packed.charAt(pos);
                continue;
            }
            // The second source sets lastPart, so running out of it ends the loop instead of
            // switching again.
            if(lastPart)
                break;
            packed = "";
            packedLength = "".length();
            // The second source starts with part length 6 and key 31 in place of the first
            // source's values.
            partLength = '\006';
            pos = -1;
            key = 31;
            lastPart = true;
        }
        stringTable = strings;
        joinPairs = new String[][] {
            {strings[78], strings[174]}, {strings[280], strings[174]}, {strings[233], strings[174]},
            {strings[139], strings[174]}, {strings[2], strings[174]}, {strings[278], strings[174]},
            {strings[324], strings[174]}, {strings[189], strings[174]}, {strings[153], strings[174]},
            {strings[243], strings[174]}, {strings[26], strings[174]}, {strings[39], strings[174]},
            {strings[262], strings[174]}, {strings[251], strings[174]}, {strings[22], strings[174]},
            {strings[373], strings[174]}, {strings[186], strings[174]}, {strings[356], strings[174]},
            {strings[253], strings[174]}, {strings[80], strings[174]}, {strings[202], strings[174]},
            {strings[8], strings[174]}, {strings[60], strings[174]}, {strings[194], strings[174]},
            {strings[225], strings[174]}, {strings[1], strings[144]}, {strings[55], strings[286]},
            {strings[336], strings[174]}, {strings[38], ""}
        };
        filterPairs = new String[][] {
            {strings[167], ""}, {strings[280], strings[174]}, {strings[303], strings[174]},
            {strings[139], strings[174]}, {strings[324], strings[174]}, {strings[189], strings[174]},
            {strings[153], strings[174]}, {strings[243], strings[174]}, {strings[26], strings[174]},
            {strings[39], strings[174]}, {strings[262], strings[174]}, {strings[111], strings[174]},
            {strings[22], strings[174]}, {strings[373], strings[174]}, {strings[186], strings[174]},
            {strings[356], strings[174]}, {strings[253], strings[174]}, {strings[80], strings[174]},
            {strings[202], strings[174]}, {strings[8], strings[174]}, {strings[60], strings[174]},
            {strings[194], strings[174]}, {strings[310], strings[328]}, {strings[292], strings[283]}
        };
        // Sixteen indexes, returned by getSortIndexes as this same array.
        columnIndexes = new int[] {1, 2, 3, 4, 10, 11, 12, 14, 15, 16, 17, 18, 19, 21, 22, 23};
    }

}
