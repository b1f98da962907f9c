package com.cynedor.ui2;

import com.cynedor.dialog.BaseDatabase;
import com.cynedor.dialog.DatabaseObject;
import com.cynedor.util.AppLogger;
import com.cynedor.util.FileUtils;
import com.cynedor.util.Settings;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

import javax.swing.ImageIcon;

public class Contributor extends DatabaseObject {
	protected long id = -1;
	protected String lastName = null;
	protected String firstName = null;
	protected int rank = -1;
	protected int sortKey = -1;
	protected int number = -1;
	protected String notes = null;
	protected boolean active = false;
	protected boolean isDefault = false;
	protected Date createdDate = null;
	protected String middleName = null;
	protected Date modifiedDate = null;
	protected String suffix = null;
	protected String biography = null;
	protected String url = null;
	protected byte[] photo = null;
	protected String code = null;
	private static final String[] STRINGS;
	/** the application's settings */
	private static Settings _prefs = Settings.getInstance();
	/** whether names are written first name first; the option pages set it */
	static boolean _nameFirstLast;

	// Decodes the string table.
	static {
		String[] decoded = new String[54];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '\u0002';
		int offset = -1;
		outer: while (true) {
			if (packed.isEmpty()) { STRINGS = decoded; break outer; }
			int key = 2;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			int mode = -1;
			while (true) {
				int state = mode;
				int stateCopy = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int keyCopy = key;
				int checkEnd;
				if (charCount <= 1) {
					checkEnd = 0;
				} else {
					checkEnd = 1;
				}
				while (true) {
					if (checkEnd != 0) {
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int keyCopy2 = keyCopy;
						limit = limitCopy;
						if (limitCopy <= index) {
							String value = new String(buffer).intern();
							int limitCopy2 = limit;
							switch (state) {
								case 0:
									decoded[count++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										break;
									}
									STRINGS = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										continue outer;
									}
									packed = "";
									packedLength = "".length();
									chunkLength = '\b';
									offset = -1;
									break;
							}
							key = 109;
							offset++;
							chunk = packed.substring(offset, offset + chunkLength);
							mode = 0;
							break;
						}
						checkEnd = 0;
						continue;
					}
					int keyValue = keyCopy;
					char[] target = buffer;
					int position = index;
					while (true) {
						char[] targetChars = target;
						int targetIndex = position;
						int keyPart = keyValue;
						char current = target[position];
						int mask;
						switch (index % 7) {
							case 0:
								mask = 111;
								break;
							case 1:
								mask = 6;
								break;
							case 2:
								mask = 48;
								break;
							case 3:
								mask = 25;
								break;
							case 4:
								mask = 94;
								break;
							case 5:
								mask = 96;
								break;
							default:
								mask = 16;
								break;
						}
						targetChars[targetIndex] = (char) (current ^ (keyPart ^ mask));
						index++;
						if (keyCopy != 0) {
							checkEnd = 1;
							break;
						}
						keyValue = keyCopy;
						target = buffer;
						position = keyCopy;
					}
				}
			}
		}
	}

	/**
     * Construct a Contributor object.
     */
	public Contributor () {
		super();
		initialize();
	}

	public Contributor(long id, String lastName, String firstName,
			int rankId, int sortKey, int number, String notes, boolean active,
			Date createdDate, String middleName, Date modifiedDate,
			String suffix, String biography, String website, byte[] photo,
			String code, String isDefault) {
		super();
		this.id = id;
		this.lastName = lastName;
		this.firstName = firstName;
		this.rank = rankId;
		this.sortKey = sortKey;
		this.number = number;
		this.notes = notes;
		this.active = active;
		this.createdDate = createdDate;
		this.middleName = middleName;
		this.modifiedDate = modifiedDate;
		this.suffix = suffix;
		this.biography = biography;
		this.url = website;
		this.photo = photo;
		this.code = code;
		this.updateDefault(isDefault);
		initialize();
	}

	private void initialize() {
		;
	}

	public long getId() {
		return id;
	}
	/**
    * Set the id property.
    * param value The new value.
    */
	public void setId(long value) {
		this.id = value;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String value) {
		this.lastName = setValue(value, 128);
	}

	public String getFirstName() {
		return firstName;
	}
	/**
    * Set the firstName property.
    * param value The new value.
    */
	public void setFirstName(String value) {
		this.firstName = setValue(value, 128);
	}

	public int getRank() {
		return rank;
	}
	/**
    * Set the rank property.
    * param value The new value.
    */
	public void setRank(int value) {
		this.rank = value;
	}

	public int getSortKey() {
		return sortKey;
	}
	/**
    * Set the sortKey property.
    * param value The new value.
    */
	public void setSortKey(int value) {
		this.sortKey = value;
	}

	public int getNumber() {
		return number;
	}
	/**
    * Set the number property.
    * param value The new value.
    */
	public void setNumber(int value) {
		this.number = value;
	}

	public Date getCreatedDate() {
		return createdDate;
	}
	/**
    * Set the createdDate property.
    * param value The new value.
    */
	public void setCreatedDate(Date value) {
		this.createdDate = value;
	}

	public String getMiddleName() {
		return middleName;
	}
	/**
    * Set the middleName property.
    * param value The new value.
    */
	public void setMiddleName(String value) {
		this.middleName = setValue(value, 128);
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}
	/**
    * Set the modifiedDate property.
    * param value The new value.
    */
	public void setModifiedDate(Date value) {
		this.modifiedDate = value;
	}

	public String getSuffix() {
		return suffix;
	}
	/**
    * Set the suffix property.
    * param value The new value.
    */
	public void setSuffix(String value) {
		this.suffix = setValue(value, 128);
	}


	public byte[] getPhoto() {
		return photo;
	}

	@Override
	public String getURL() {
		return url;
	}
	/**
    * Set the website property.
    * param value The new value.
    */
	@Override
	public void setURL(String value) {
		this.url = setValue(value, 255);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String value) {
		this.code = setValue(value, 32);
	}

	public boolean isActive() {
		return active;
	}
	/**
    * Set the active property.
    * param value The new value.
    */
	public void setActive(boolean value) {
		this.active = value;
	}

	public boolean isDefault() {
		return isDefault;
	}
	/**
    * Set the default property.
    * param value The new value.
    */
	public void setDefault (boolean value) {
		this.isDefault = value;
	}
	
	public void updateDefault (String isDefault) {
		this.isDefault = false;
		  if (com.cynedor.util.TextUtils2.isBlankString(isDefault)) {
   		   return;
         }
		  if (isDefault.equalsIgnoreCase(STRINGS[45])) {
			  this.isDefault = true;
		  }
	}

	public String getBiography() {
		return biography;
	}
	
	public void setBiography (String biography) {
		this.biography = setValue(biography, 0x8000);
	}

	public String getNotes() {
		return notes;
	}

	 public void setNotes (String notes) {
		 this.notes = setValue(notes, 0x8000);
	 }
	
	
	public static ImageIcon loadIcon () {
		AppLogger.mainLogger.debug(STRINGS[7]);
		ImageIcon icon = null;
		try {
			byte[] bytes = FileUtils.readBytes(_prefs.getString(STRINGS[30]));
	        icon = new ImageIcon(bytes);
		} catch (Exception xx) {
        	  AppLogger.mainLogger.debug(STRINGS[31]);
	        xx.printStackTrace();
		}
        return icon;
	}
    public static Contributor findById (BaseDatabase database, long identifier) {
		String query = STRINGS[9] + Book.formatLong(identifier) + 
		                "";
    	ResultSet rs = null;
    	Contributor doit = null;
	    try {
		  rs = database.runQuery(database.newStatement(), query);
	      if (rs.next()) {
	    	  doit = new Contributor (
	    		rs.getLong (STRINGS[41]), //id
			    rs.getString (STRINGS[23]),  //lastName
    			rs.getString (STRINGS[44]),  //firstName
			    rs.getInt (STRINGS[53]),  //rank
			    rs.getInt (STRINGS[6]),  //sortKey
			    rs.getInt (STRINGS[33]),  //number
			    rs.getString (STRINGS[12]),  //notes
			    rs.getBoolean (STRINGS[35]),  //active
			    rs.getDate (STRINGS[5]),  //createdDate
			    rs.getString (STRINGS[36]),  //middleName
			    rs.getDate (STRINGS[3]),  //modifiedDate
			    rs.getString (STRINGS[13]),  //suffix
			    rs.getString (STRINGS[10]),  //biography
			    rs.getString (STRINGS[32]),  //website
			    rs.getBytes (STRINGS[42]),  //photo
			    rs.getString (STRINGS[1]),  //code
			    rs.getString (STRINGS[17])    //isDefault
	    	);
	    }
	    rs.close();
	    } catch (SQLException sx) {
	    	AppLogger.mainLogger.debug(sx, sx);
	        doit = null;
	    }
	    return doit;
    }
	
    /**
    * Find a Contributor by name identifier.
    *
    */
    public static Contributor findOrCreateByName (
    
					   BaseDatabase _connection,
					   String _namePart,
					   boolean _allowAdd) {
					   Contributor doit = null;
                       try {
                       	  int flag = AppContext.controlFlag();
                    	  ResultSet rs = null;
						  Statement statement = _connection.newStatement();
						  String queryStart = STRINGS[47];
						  if (_nameFirstLast) {
							  queryStart = STRINGS[27];
						  }
						  String query = queryStart + Book.quote(_namePart) + "";
		                  rs = _connection.runQuery(statement, query);
		                  if (rs.next()) {
				    	     doit = new Contributor (
				    		 rs.getLong (STRINGS[41]), //id
						     rs.getString (STRINGS[46]),  //lastName
				    		 rs.getString (STRINGS[44]),  //firstName
						     rs.getInt (STRINGS[53]),  //rank
				    		 rs.getInt (STRINGS[6]),  //sortKey
						     rs.getInt (STRINGS[33]),  //number
						     rs.getString (STRINGS[12]),  //notes
						     rs.getBoolean (STRINGS[35]),  //active
				    		 rs.getDate (STRINGS[5]),  //createdDate
						     rs.getString (STRINGS[36]),  //middleName
						     rs.getDate (STRINGS[3]),  //modifiedDate
						     rs.getString (STRINGS[13]),  //suffix
						     rs.getString (STRINGS[10]),  //biography
						     rs.getString (STRINGS[32]),  //website
						     rs.getBytes (STRINGS[21]),  //photo
						     rs.getString (STRINGS[1]),  //code
						     rs.getString (STRINGS[17])    //isDefault
				    	     );
		                  }
		                  rs.close();
		                  if (doit != null) {
		                	  return doit;
		                  }
		                  if (_nameFirstLast) {
		                     query = STRINGS[22] + Book.quote("" + _namePart + "") + "";
		                     if (flag != 0) {
		                         query = STRINGS[29] + Book.quote("" + _namePart + "") + "";
		                     }
		                  } else {
		                	  query = STRINGS[29] + Book.quote ("" + _namePart + "") + "";
		                  }
		                  rs = _connection.runQuery(statement, query);
		                  if (rs.next()) {
				    	     doit = new Contributor (
				    		 rs.getLong (STRINGS[41]), //id
						     rs.getString (STRINGS[23]),  //lastName
				    		 rs.getString (STRINGS[44]),  //firstName
						     rs.getInt (STRINGS[53]),  //rank
				    		 rs.getInt (STRINGS[6]),  //sortKey
						     rs.getInt (STRINGS[33]),  //number
						     rs.getString (STRINGS[12]),  //notes
						     rs.getBoolean (STRINGS[35]),  //active
				    		 rs.getDate (STRINGS[5]),  //createdDate
						     rs.getString (STRINGS[36]),  //middleName
						     rs.getDate (STRINGS[3]),  //modifiedDate
						     rs.getString (STRINGS[13]),  //suffix
						     rs.getString (STRINGS[10]),  //biography
						     rs.getString (STRINGS[32]),  //website
						     rs.getBytes (STRINGS[42]),  //photo
						     rs.getString (STRINGS[1]),  //code
						     rs.getString (STRINGS[17])    //isDefault
				    	     );
		                  }
		                  rs.next();
		                  rs.close();
		                  if (doit != null) {
		                	  return doit;
		                  }
		                  if (!_allowAdd) {
		                	  return null;
		                  }
						  doit = new Contributor ();
						  doit.setLastName(_namePart);
						  PreparedStatement insert = doit.buildInsertStatement();
						  insert.executeUpdate ();
						  long id = _connection.insertAndGetKey(insert);
						  doit.setId (id);
						  ((Book) _connection).getTagCache().refresh();
						  
               } catch (SQLException sx) {
        			AppLogger.mainLogger.debug(sx, sx);
        			doit = null;
               }
		       return doit;
    }

    /**
    * Build an INSERT statement out of the Contributor object.
    *
    */
    public PreparedStatement buildInsertStatement () throws SQLException {
    	BaseDatabase _connection = AppContext.getDatabase();
        StringBuilder b = new StringBuilder();
        b.append (STRINGS[24]);
        b.append (Book.quote(lastName));
	    b.append (STRINGS[50]);
	    b.append (Book.quote(firstName));
	    b.append (STRINGS[50]);
	    b.append (Book.formatInt(rank));
	    b.append (STRINGS[50]);
	    b.append (Book.formatInt(sortKey));
	    b.append (STRINGS[50]);
	    b.append (Book.formatInt(number));
	    b.append (STRINGS[50]);
	    b.append(Book.quote(notes));
	    b.append (STRINGS[50]);
	    b.append(Book.formatBoolean(active));
	    b.append (STRINGS[50]);
	    b.append (Book.quote(isDefault + ""));
	    b.append (STRINGS[50]);
	    b.append(Book.formatDate(createdDate));
	    b.append (STRINGS[50]);
	    b.append (Book.quote(middleName));
	    b.append (STRINGS[50]);
	    b.append(Book.formatDate(modifiedDate));
	    b.append (STRINGS[50]);
	    b.append (Book.quote(suffix));
	    b.append (STRINGS[50]);
	    b.append (Book.quote(biography));
	    b.append (STRINGS[50]);
	    b.append (Book.quote(url));
	    b.append (STRINGS[50]);
	    b.append (Book.quote(code));
	    b.append ("");
        String insert = b.toString();
	    AppLogger.mainLogger.debug(STRINGS[34] + insert);
        return _connection.prepareStatement(insert);	    
    }

    /**
    * Build an UPDATE statement out of the Contributor object.
    *
    */
    public PreparedStatement buildUpdateStatement () throws SQLException {
    	BaseDatabase _connection = AppContext.getDatabase();
	    StringBuilder b =  new StringBuilder ();
	    b.append (STRINGS[8]);
	    b.append (Book.quote (lastName));
        b.append (STRINGS[0]);
        b.append (STRINGS[11]);
        b.append (STRINGS[15]);
        b.append (Book.quote(firstName));
        b.append (STRINGS[50]);
        b.append (STRINGS[16]);
        b.append (STRINGS[26]);
        b.append (Book.formatInt(rank));
        b.append (STRINGS[50]);
        b.append (STRINGS[2]);
        b.append (STRINGS[26]);
        b.append (Book.formatInt(sortKey));
        b.append (STRINGS[50]);
        b.append (STRINGS[14]);
        b.append (STRINGS[26]);
        b.append (Book.formatInt(number));
        b.append (STRINGS[50]);
	    b.append (STRINGS[25]);
	    b.append (STRINGS[26]);
	    b.append (Book.quote(notes));
	    b.append (STRINGS[50]);
	    b.append (STRINGS[52]);
	    b.append (STRINGS[26]);
	    b.append (Book.formatBoolean(active));
	    b.append (STRINGS[50]);
	    b.append (STRINGS[51]);
	    b.append (STRINGS[26]);
	    b.append (Book.quote(isDefault + ""));
	    b.append (STRINGS[50]);
	    b.append (STRINGS[4]);
	    b.append (STRINGS[26]);
	    b.append (Book.formatDate(createdDate));
	    b.append (STRINGS[50]);
	    b.append (STRINGS[20]);
	    b.append (STRINGS[26]);
	    b.append (Book.quote(middleName));
	    b.append (STRINGS[50]);
	    b.append (STRINGS[49]);
	    b.append (STRINGS[26]);
	    b.append (Book.formatDate(modifiedDate));
	    b.append (STRINGS[50]);
	    b.append (STRINGS[19]);
	    b.append (STRINGS[26]);
	    b.append (Book.quote(suffix));
	    b.append (STRINGS[50]);
        b.append (STRINGS[40]);
        b.append (STRINGS[26]);
        b.append (Book.quote(biography));
        b.append (STRINGS[50]);
        b.append (STRINGS[37]);
        b.append (STRINGS[26]);
        b.append (Book.quote(url));
        b.append (STRINGS[50]);
        b.append (STRINGS[28]);
        b.append (STRINGS[26]);
        b.append (Book.quote(code));
        b.append (STRINGS[38]);
	    b.append (STRINGS[18]);
	    b.append (STRINGS[26]);
	    b.append (Book.formatLong(id));
	    b.append ("");
        String update = b.toString();
		AppLogger.mainLogger.debug (STRINGS[43] + update);        
		return _connection.prepareStatement(update);
    }
  
    @Override
    public  String toString () {
    	return STRINGS[48]+id+STRINGS[39]+lastName;
    }
      
}
