package com.cynedor.database;

import com.cynedor.util.AppLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

/**
 * A connection to the database of a hosted database file, made by this program while the server keeps the
 * database locked. The connection made with no arguments opens the others; {@link #verify()} connects and reads
 * every table, {@link #process()} compacts the database and closes it, so that the server can host it again.
 */
class Connection {
    /** URL of the database files, followed by the file path without its suffix. */
    private static final String URL_PREFIX = "jdbc:hsqldb:file:";
    /** keeps the engine from making a database where there is none, and closes it with the last connection. */
    private static final String URL_OPTIONS = ";ifexists=true;shutdown=true";

    private String url;
    private Properties info;
    private java.sql.Connection jdbc;

    /**
     * Creates the connection that opens the others.
     */
    Connection() {
    }

    private Connection(String url, Properties info) {
        this.url = url;
        this.info = info;
    }

    /**
     * Opens a connection to the database of a file; it connects on {@link #verify()}.
     *
     * @param info the connection properties (user, password), or null for the engine's default user.
     * @param path the path of the database file.
     * @return the connection.
     * @throws FileNotFoundException if there is no such file.
     */
    Connection open(Properties info, String path) throws FileNotFoundException {
        File file = new File(path);
        if (!file.isFile())
            throw new FileNotFoundException(path);
        String base = file.getAbsolutePath();
        int dot = base.lastIndexOf('.');
        if (dot > base.lastIndexOf(File.separatorChar))
            base = base.substring(0, dot);
        return new Connection(URL_PREFIX + base + URL_OPTIONS, info == null ? new Properties() : info);
    }

    /**
     * Connects to the database and reads every row of its tables. The connection is closed if that fails.
     *
     * @return <code>true</code> if every table could be read.
     */
    boolean verify() {
        try {
            jdbc = DriverManager.getConnection(url, info);
            Vector tables = new Vector();
            DatabaseMetaData meta = jdbc.getMetaData();
            ResultSet names = meta.getTables(null, null, "%", new String[] {"TABLE"});
            while (names.next())
                tables.addElement(quote(names.getString(2)) + "." + quote(names.getString(3)));
            names.close();
            Statement statement = jdbc.createStatement();
            for (int i = 0; i < tables.size(); i++) {
                ResultSet rows = statement.executeQuery("SELECT * FROM " + tables.elementAt(i));
                int count = 0;
                while (rows.next())
                    count++;
                rows.close();
                AppLogger.mainLogger.debug(tables.elementAt(i) + ": " + count);
            }
            statement.close();
            return true;
        } catch (SQLException e) {
            AppLogger.mainLogger.debug(e, e);
            close();
            return false;
        }
    }

    /**
     * Compacts the database files and closes the connection.
     *
     * @return <code>true</code> if the database was compacted.
     */
    boolean process() {
        if (jdbc == null)
            return false;
        try {
            Statement statement = jdbc.createStatement();
            statement.execute("CHECKPOINT DEFRAG");
            statement.close();
            return true;
        } catch (SQLException e) {
            AppLogger.mainLogger.debug(e, e);
            return false;
        } finally {
            close();
        }
    }

    /**
     * Closes the connection, which closes the database.
     */
    void close() {
        if (jdbc == null)
            return;
        try {
            jdbc.close();
        } catch (SQLException e) {
            AppLogger.mainLogger.debug(e, e);
        }
        jdbc = null;
    }

    /**
     * Returns a name as a quoted SQL identifier.
     */
    private static String quote(String name) {
        StringBuffer quoted = new StringBuffer("\"");
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c == '"')
                quoted.append('"');
            quoted.append(c);
        }
        return quoted.append('"').toString();
    }
}
