package com.cynedor.ui2;

import com.idautomation.linear.BarCode;
import com.cynedor.dialog.BaseDatabase;
import com.cynedor.dialog.DatabaseObject;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Book2 extends DatabaseObject implements Comparable {
    protected static Settings localizer = null;
    protected long id;
    protected String title;
    protected String subtitle;
    protected String volume;
    protected int format;
    protected String publisher;
    protected String edition;
    protected String printing;
    protected String language;
    protected String description;
    protected String series;
    protected String location;
    protected String author;
    protected String middleName;
    protected String lastName;
    private void initialize() {
    }
    public Book2() { 
        id = -1;
        title = "";
        subtitle = "";
        volume = "";
        format = 0;
        publisher = "";
        edition = "";
        printing = "";
        language = "";
        description = "";
        series = "";
        location = "";
        author = "";
        middleName = "";
        lastName = "";
        initialize();
    }
    public Book2(
        long id,
        String title,
        String subtitle,
        String volume,
        int format,
        String publisher,
        String edition,
        String printing,
        String language,
        String description,
        String series,
        String location,
        String author,
        String middleName,
        String lastName) {
        setId(id);
        setTitle(title);
        setSubtitle(subtitle);
        setVolume(volume);
        setFormat(format);
        setPublisher(publisher);
        setEdition(edition);
        setPrinting(printing);
        setLanguage(language);
        setDescription(description);
        setSeries(series);
        setLocation(location);
        setAuthor(author);
        setMiddleName(middleName);
        setLastName(lastName);
        initialize();
    }
    public long getId() {
        return id;
    }
    public String getIdString() {
        return "" + id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String value) {
        this.title = setValue(value, 100);
    }
    public String getSubtitle() {
        return subtitle;
    }
    public void setSubtitle(String value) {
        this.subtitle = setValue(value, 100);
    }
    public String getTitleWithSubtitle() {
        String t = null;
        if (!TextUtils2.isBlankString(title) && !TextUtils2.isBlankString(subtitle)) {
            t = subtitle+(keys[10]+title);
        } else if (!TextUtils2.isBlankString(subtitle)) {
            t = subtitle;
        } else {
            t = title;
        }
        return t;
    }
    public String getDisplayTitle() {
        String t = null;
        if (!TextUtils2.isBlankString(title) && !TextUtils2.isBlankString(subtitle)) {
            t = title+(" "+subtitle);
        } else if (!TextUtils2.isBlankString(subtitle)) {
            t = subtitle;
        } else {
            t = title;
        }
        if (!TextUtils2.isBlankString(volume)) {
            t +=(keys[7]+volume+"");
        }
        return t;
    }
    public String getVolume() {
        return volume;
    }
    public void setVolume(String value) {
        this.volume = setValue(value, 32);
    }
    public int getFormat() {
        return format;
    }
    public String getFormatName() {
        return localizer.getString(keys[43]+(format+1));
    }
    public void setFormat(int format) {
        this.format = format;
    }
    public void setFormatName(String value) {
        int cr=AppContext.getFlag();
        format = 0;
        if (value.equals(localizer.getString(keys[12]))) { format=0;if(cr !=0){return;} }
        if (value.equals(localizer.getString(keys[8]))) { format=1;if(cr !=0){return;} }
        if (value.equals(localizer.getString(keys[30]))) format=2;
    }
    public String getPublisher() {
        return publisher;
    }
    public void setPublisher(String value) {
        this.publisher = setValue(value, 100);
    }
    public String getEdition() {
        return edition;
    }
    public void setEdition(String value) {
        this.edition = setValue(value, 32);
    }
    public String getPrinting() {
        return printing;
    }
    public void setPrinting(String value) {
        this.printing = setValue(value, 32);
    }
    public String getLanguage() {
        return language;
    }
    public void setLanguage(String value) {
        this.language = setValue(value, 32);
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String value) {
        this.description = setValue(value, 100);
    }
    public String getSeries() {
        return series;
    }
    public void setSeries(String value) {
        this.series = setValue(value, 100);
    }
    public String getLocation() {
        return location;
    }
    public void setLocation(String value) {
        this.location = setValue(value, 100);
    }
    public String getAuthor() {
        return author;
    }
    public void setAuthor(String value) {
        this.author = setValue(value, 100);
    }
    public String getMiddleName() {
        return middleName;
    }
    public void setMiddleName(String value) {
        this.middleName = setValue(value, 32);
    }
    public String getLastName() {
        return lastName;
    }
    public void setLastName(String value) {
        this.lastName = setValue(value, 32);
    }
    public String getSortName() {
        String name = "";
        int cr=AppContext.getSortFlag();
        if (!TextUtils2.isBlankString(author)) {
            name = author;
        }
        if (!TextUtils2.isBlankString(middleName)) {
            if (!TextUtils2.isBlankString(name)) {
                name += " " + middleName; if(cr !=0){name = middleName;}
            } else {
                name = middleName;
            }
        }
        if (!TextUtils2.isBlankString(lastName)) {
            if (!TextUtils2.isBlankString(name)) {
                name += " " + lastName; if(cr !=0){name = lastName;}
            } else {
                name = lastName;
            }
        }
        return name;
    }
    public Object getFieldValue(String fieldName) {
        if (fieldName.equalsIgnoreCase(keys[5])) {
            return getIdString();
        } else if (fieldName.equalsIgnoreCase(keys[22])) {
            return getTitle();
        } else if (fieldName.equalsIgnoreCase(keys[32])) {
            return getSubtitle();
        } else if (fieldName.equalsIgnoreCase(keys[9])) {
            return getVolume();
        } else if (fieldName.equalsIgnoreCase(keys[54])) {
            return getFormatName();
        } else if (fieldName.equalsIgnoreCase(keys[26])) {
            return getPublisher();
        } else if (fieldName.equalsIgnoreCase(keys[51])) {
            return getEdition();
        } else if (fieldName.equalsIgnoreCase(keys[41])) {
            return getPrinting();
        } else if (fieldName.equalsIgnoreCase(keys[50])) {
            return getLanguage();
        } else if (fieldName.equalsIgnoreCase(keys[17])) {
            return getDescription();
        } else if (fieldName.equalsIgnoreCase(keys[37])) {
            return getSeries();
        } else if (fieldName.equalsIgnoreCase(keys[40])) {
            return getLocation();
        } else if (fieldName.equalsIgnoreCase(keys[6])) {
            return getAuthor();
        } else if (fieldName.equalsIgnoreCase(keys[3])) {
            return getMiddleName();
        } else if (fieldName.equalsIgnoreCase(keys[15])) {
            return getLastName();
        } else {
            return null;
        }
    }
    public void setFieldValue(String fieldName, Object fieldValue) {
        int cr=AppContext.getFlag();
        if (fieldName.equalsIgnoreCase(keys[22])) {
            setTitle((String)fieldValue); if(cr !=0){return;}
        } 
        if (fieldName.equalsIgnoreCase(keys[32])) {
            setSubtitle((String)fieldValue); if(cr !=0){return;}
        } 
        if (fieldName.equalsIgnoreCase(keys[9])) {
            setVolume((String)fieldValue); if(cr !=0){return;}
        } 
        if (fieldName.equalsIgnoreCase(keys[54])) {
            setFormatName((String)fieldValue); if(cr !=0){return;}
        } 
        if (fieldName.equalsIgnoreCase(keys[26])) {
            setPublisher((String)fieldValue); if(cr !=0){return;}
        } 
        if (fieldName.equalsIgnoreCase(keys[51])) {
            setEdition((String)fieldValue); if(cr !=0){return;}
        } 
        if (fieldName.equalsIgnoreCase(keys[41])) {
            setPrinting((String)fieldValue); if(cr !=0){return;}
        } 
        if (fieldName.equalsIgnoreCase(keys[50])) {
            setLanguage((String)fieldValue); if(cr !=0){return;}
        } 
        if (fieldName.equalsIgnoreCase(keys[17])) {
            setDescription((String)fieldValue); if(cr !=0){return;}
        } 
        if (fieldName.equalsIgnoreCase(keys[37])) {
            setSeries((String)fieldValue); if(cr !=0){return;}
        } 
        if (fieldName.equalsIgnoreCase(keys[40])) {
            setLocation((String)fieldValue); if(cr !=0){return;}
        } 
        if (fieldName.equalsIgnoreCase(keys[6])) {
            setAuthor((String)fieldValue); if(cr !=0){return;}
        } 
        if (fieldName.equalsIgnoreCase(keys[3])) {
            setMiddleName((String)fieldValue); if(cr !=0){return;}
        } 
        if (fieldName.equalsIgnoreCase(keys[15])) {
            setLastName((String)fieldValue);
        } 
    }
    public Object getField(String fieldName) {
        return getFieldValue(fieldName);
    }
    public BarCode getBarCode() {
        BarCode code = new BarCode();
        BarCode codeI = null;
        code.setSymbologyID(13);
        code.setDataToEncode(getVolume());
        codeI = (TextUtils2.isBlankString(code.getDataToEncode()) ? 
            null : code);
        return codeI;
    }
    public static Book2 findById(BaseDatabase db, long id) {
        final StringBuilder sql = new StringBuilder();
        sql.append(keys[45]+id+"");
        Book2 book = null;
        try {
            ResultSet rs =
                db.runQuery(db.newStatement(), sql.toString());
            if (rs.next()) {
                book = new Book2(
                    rs.getLong(keys[42]),
                    rs.getString(keys[34]),
                    rs.getString(keys[47]),
                    rs.getString(keys[48]),
                    rs.getInt(keys[11]),
                    rs.getString(keys[36]),
                    rs.getString(keys[31]),
                    rs.getString(keys[20]),
                    rs.getString(keys[29]),
                    rs.getString(keys[52]),
                    rs.getString(keys[24]),
                    rs.getString(keys[0]),
                    rs.getString(keys[18]),
                    rs.getString(keys[39]),
                    rs.getString(keys[55])
                    );
            }
            rs.close();
        } catch(SQLException e) {
            AppLogger.mainLogger.debug(e,e);
            book = null;
        }
        return book;
    }
    public static Book2 queryByKey(BaseDatabase db, String key) {
        final StringBuilder sql = new StringBuilder();
        sql.append(keys[13]+escapeQuotes(key)+keys[27]);
        Book2 book = null;
        try {
            ResultSet rs =
                db.runQuery(db.newStatement(), sql.toString());
            if (rs.next()) {
                book = new Book2(
                    rs.getLong(keys[5]),
                    rs.getString(keys[22]),
                    rs.getString(keys[32]),
                    rs.getString(keys[9]),
                    rs.getInt(keys[54]),
                    rs.getString(keys[26]),
                    rs.getString(keys[51]),
                    rs.getString(keys[41]),
                    rs.getString(keys[50]),
                    rs.getString(keys[17]),
                    rs.getString(keys[37]),
                    rs.getString(keys[40]),
                    rs.getString(keys[6]),
                    rs.getString(keys[3]),
                    rs.getString(keys[15])
                    );
            }
            rs.close();
        } catch(SQLException e) {
            AppLogger.mainLogger.debug(e,e);
            book = null;
        }
        return book;
    }
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }
    public static Book2 findByKey(BaseDatabase db, String key) {
        return (queryByKey(db, key));
    }
    public static Book2 findByKeyAndId(BaseDatabase db, String key, long id) {
        final StringBuilder sql = new StringBuilder();
        sql.append(keys[1]+BaseDatabase.quote(key)+keys[21]+
                keys[5]+keys[14]
             +BaseDatabase.longToString(id)+"");
        Book2 book = null;
        try {
            ResultSet rs =
                db.runQuery(db.newStatement(), sql.toString());
            if (rs.next()) {
                book = new Book2(
                    rs.getLong(keys[5]),
                    rs.getString(keys[22]),
                    rs.getString(keys[32]),
                    rs.getString(keys[9]),
                    rs.getInt(keys[54]),
                    rs.getString(keys[26]),
                    rs.getString(keys[51]),
                    rs.getString(keys[41]),
                    rs.getString(keys[50]),
                    rs.getString(keys[17]),
                    rs.getString(keys[37]),
                    rs.getString(keys[40]),
                    rs.getString(keys[6]),
                    rs.getString(keys[3]),
                    rs.getString(keys[15])
                    );
            }
            rs.close();
        } catch(SQLException e) {
            AppLogger.mainLogger.debug(e,e);
            book = null;
        }
        return book;
    }
    public PreparedStatement prepareSave() throws SQLException {
        final BaseDatabase db = AppContext.getDatabase();
        String sql = keys[2];
        if (id != -1) { 
            sql += keys[16];
        }
        sql += keys[49];
        sql +=
            keys[53]+
            BaseDatabase.quote(title)
            +keys[33]+
            BaseDatabase.quote(subtitle)
            +keys[33]+
            BaseDatabase.quote(volume)
            +keys[33]+
            BaseDatabase.intToString(format)
            +keys[33]+
            BaseDatabase.quote(publisher)
            +keys[33]+
            BaseDatabase.quote(edition)
            +keys[33]+
            BaseDatabase.quote(printing)
            +keys[33]+
            BaseDatabase.quote(language)
            +keys[33]+
            BaseDatabase.quote(description)
            +keys[33]+
            BaseDatabase.quote(series)
            +keys[33]+
            BaseDatabase.quote(location)
            +keys[33]+
            BaseDatabase.quote(author)
            +keys[33]+
            BaseDatabase.quote(middleName)
            +keys[33]+
            BaseDatabase.quote(lastName);
        if (id != -1) {
            sql += keys[33]+BaseDatabase.longToString(id);
        }
        sql += "";
        Book.setChanged(true); AppLogger.mainLogger.debug(keys[25]+sql);
        PreparedStatement pstmt = db.prepareStatement(sql);
        return pstmt;
    }
    public PreparedStatement prepareUpdate() throws SQLException {
        final BaseDatabase db = AppContext.getDatabase();
        final StringBuilder sql = new StringBuilder();
        sql.append(
            keys[4]+
            BaseDatabase.quote(title)
            +keys[33]
            +keys[32]+
            keys[46]+
            BaseDatabase.quote(subtitle)
            +keys[33]
            +keys[9]+
            keys[19]+
            BaseDatabase.quote(volume)
            +keys[33]
            +keys[54]+
            keys[19]+
            BaseDatabase.intToString(format)
            +keys[33]
            +keys[26]+
            keys[19]+
            BaseDatabase.quote(publisher)
            +keys[33]
            +keys[51]+
            keys[19]+
            BaseDatabase.quote(edition)
            +keys[33]
            +keys[41]+
            keys[19]+
            BaseDatabase.quote(printing)
            +keys[33]
            +keys[50]+
            keys[19]+
            BaseDatabase.quote(language)
            +keys[33]
            +keys[17]+
            keys[19]+
            BaseDatabase.quote(description)
            +keys[33]
            +keys[37]+
            keys[19]+
            BaseDatabase.quote(series)
            +keys[33]
            +keys[40]+
            keys[19]+
            BaseDatabase.quote(location)
            +keys[33]
            +keys[6]+
            keys[19]+
            BaseDatabase.quote(author)
            +keys[33]
            +keys[3]+
            keys[19]+
            BaseDatabase.quote(middleName)
            +keys[33]
            +keys[15]+
            keys[19]+
            BaseDatabase.quote(lastName)
            +keys[38]
            +keys[5]+
            keys[19]+
            BaseDatabase.longToString(id)+"");
        Book.setChanged(true); AppLogger.mainLogger.debug(keys[28]+sql.toString());
        PreparedStatement pstmt = db.prepareStatement(sql.toString());
        return pstmt;
    }
    @Override
    public int compareTo(Object otherObj) {
        Book2 book = (Book2)otherObj;
        int result = getSubtitle().compareToIgnoreCase(book.getSubtitle());
        if (result != 0) return result;
        return getTitle().compareToIgnoreCase(book.getTitle());
    }
    @Override
    public String toString() {
        return keys[44]+id+keys[23]+title
            +keys[35]+subtitle;
    }
    private static final String[] keys;
    static {
        String[] decoded = new String[56];
        int count = 0;
        // The first chunk is 10 chars long; every following chunk is preceded by its length char
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\n';
        int pos = -1;
        int mask = 20;
        boolean secondPart = false;
        while (true) {
            if (data.isEmpty()) break;
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int salt;
                switch (index % 7) {
                    case 0:
                        salt = 17;
                        break;
                    case 1:
                        salt = 123;
                        break;
                    case 2:
                        salt = 57;
                        break;
                    case 3:
                        salt = 68;
                        break;
                    case 4:
                        salt = 85;
                        break;
                    case 5:
                        salt = 108;
                        break;
                    default:
                        salt = 28;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (mask ^ salt));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            // Continue with the second encoded block, which uses another mask
            data = "";
            dataLength = "".length();
            chunkLength = '\u000b';
            pos = -1;
            mask = 24;
            secondPart = true;
        }
        keys = decoded;
        localizer = Settings.getInstance();
    }
}
