/*
 * Holds a server connection record (ids, host, user name, port) and builds the SQL statement that
 * saves it. prepareSaveStatement first registers host and credentials with the application's tag
 * cache and stores the returned value as remoteId, so remoteId stays -1 until that call. When no
 * credentials were given, Contributor2 splits both parts out of the host value. SQL fragments and
 * log text are fetched by index from a static table filled at class load.
 */
package com.cynedor.episode.ui;

import com.cynedor.dialog.DatabaseObject;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Book;
import com.cynedor.ui2.Contributor2;
import com.cynedor.util.AppLogger;
import com.cynedor.util.TextUtils2;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ServerConnection extends DatabaseObject {
    /**
     * -1 for id and remoteId marks values not yet assigned.
     */
    private long id;
    private long remoteId;
    private String host;
    private String userName;
    private int port;

    /**
     * constructor
     */
    public ServerConnection() {
        resetDefaults();
    }

    /**
     * constructor
     */
    public ServerConnection(String host, int port) {
        // resetDefaults runs first so userName, id and remoteId get defaults before host and port
        // are set.
        resetDefaults();
        this.host = host;
        this.port = port;
    }

    /**
     * constructor
     */
    public ServerConnection(String host, String credentials, int port) {
        resetDefaults();
        this.host = host;
        // The credentials argument is kept as userName.
        this.userName = credentials;
        this.port = port;
    }

    /**
     * Reset attributes to default values
     */
    private void resetDefaults() {
        id = -1L;
        remoteId = -1L;
        port = 0;
        host = "";
        // A null userName makes prepareSaveStatement derive credentials from the host.
        userName = null;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getHost() {
        return host;
    }

    public PreparedStatement prepareSaveStatement() throws SQLException {
        // Local copies let the host be split without changing the host and userName fields.
        String host = this.host;
        String credentials = this.userName;

        Book context = AppContext.current();

        // without a second part, both parts are taken from the host value
        if (TextUtils2.isBlankString(credentials)) {
            Contributor2 decoded = new Contributor2(host);
            host = decoded.getPrimary();
            credentials = decoded.getSecondary();
        }

        // The id returned by the tag cache is stored in remoteId before the SQL is built, so the
        // statement carries the fresh value.
        remoteId = AppContext.current().getTagCache().addTagEntry2(host, credentials, 10);
        // Fragments alternate with id, remoteId and port formatted by VideoDatabase helpers; host
        // and credentials are not written into the text.
        String SQL = text(6);
        SQL += text(3) + VideoDatabase.longToString(this.id);
        SQL += text(1) + VideoDatabase.longToString(this.remoteId);
        SQL += text(5) + VideoDatabase.intToString(this.port);
        SQL += "";
        AppLogger.mainLogger.debug(text(0) + SQL);
        return context.prepareStatement(SQL);
    }

    @Override
    public String toString() {
        String buf = "";
        // Only id and remoteId are shown.
        buf += text(2) + id;
        buf += text(4) + remoteId;
        return buf;
    }

    private static final String[] strings;

    static {
        // the texts are stored obfuscated in two packed sources
        String[] decoded = new String[7];
        // The second source continues at the count returned by the first.
        int count = unpack("", (char) 5, 13, decoded, 0);
        unpack("", (char) 2, 2, decoded, count);
        strings = decoded;
    }

    /**
     * Split a packed source into length-prefixed chunks and decode each one
     */
    private static int unpack(String packed, char firstLength, int key, String[] target, int count) {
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
        // Same XOR scheme as in Season, with this class's own seven masks.
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 81;
                    break;
                case 4:
                    mask = 121;
                    break;
                case 5:
                    mask = 112;
                    break;
                default:
                    mask = 88;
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
