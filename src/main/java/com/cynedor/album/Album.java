/*
 * Holds one album record's fields and an ordered, 1-based list of track objects. load reads the
 * album row, then a track count, then one row per track, and finally recomputes the running time
 * from the tracks. buildSaveStatement turns the fields back into SQL text. The insert, remove and
 * set methods keep each track's stored number matching its list position, except where removeTrack
 * is told not to renumber.
 */
package com.cynedor.album;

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
 * Album record with its data fields and the list of its track objects.
 */
public class Album extends DatabaseObject {

	private long rowId;	// from database record
	private long albumId;
	private int diskNumber;
	protected String title;
	private int year;
	private int mediaCount;
	private int runningTime;
	private int rating;
	protected String label;
	protected String catalogNumber;
	private Vector tracks; // of TrackObject; numbered starting at 1

	private static final String[] _BS_S;

	static {
		// The table has 45 slots. The second call starts storing at the count the first call
		// returned, so the two packed sources fill consecutive slots.
		String[] strings = new String[45];
		int count = decodeStrings("", '\n', 26, strings, 0);
		decodeStrings("", '\t', 92, strings, count);
		_BS_S = strings;
	}

	// Splits the packed text into segments (the first of the given length, each later one
	// preceded by its length char), decodes each and stores it from index count on.
	private static int decodeStrings(String packed, int firstLength, int seed, String[] out, int count) {
		// Empty input stores nothing and hands count back unchanged.
		if (packed.isEmpty()) return count;
		int length = packed.length();
		int segmentLength = firstLength;
		int pos = 0;
		while (true) {
			out[count++] = decode(packed.substring(pos, pos + segmentLength), seed);
			pos += segmentLength;
			if (pos >= length) {
				return count;
			}
			// The next segment's length is the char code at pos. For example, with firstLength 26
			// the first segment is chars 0 to 25, char 26 gives the next length, and that segment
			// starts at 27.
			segmentLength = packed.charAt(pos);
			pos++;
		}
	}

	// XOR-decodes one string with the seed and a key repeating every 7 chars.
	private static String decode(String text, int seed) {
		char[] chars = text.toCharArray();
		int i = 0;
		do {
			// The key index cycles, so for example i = 9 uses key(2).
			chars[i] = (char) (chars[i] ^ (seed ^ key(i % 7)));
			i++;
		} while (i < chars.length);
		// intern returns the canonical instance, so equal decoded strings share one object.
		return new String(chars).intern();
	}

	private static int key(int index) {
		switch (index) {
			case 0:
				return 119;
			case 1:
				return 4;
			case 2:
				return 70;
			case 3:
				return 71;
			case 4:
				return 11;
			case 5:
				return 117;
			default:
				return 124;
		}
	}

	/**
	 * The album starts with 20 numbered placeholder tracks. albumId, diskNumber, runningTime,
	 * label and catalogNumber keep their Java defaults, so label and catalogNumber are null until
	 * set or loaded.
	 */
	public Album() {
		super();
		this.initTracks();
		this.resetFields();
	}

	private void resetFields() {
		this.rowId = -1;
		this.title = "";
		this.year = -1;
		this.mediaCount = 0;
		this.rating = 0;
	}

	public void setRowId(long RowId) {
		rowId = RowId;
	}

	public long getAlbumId() {
		return albumId;
	}

	public void setAlbumId(long AlbumId) {
		albumId = AlbumId;
	}

	public String getDiskNumber() {
		return "" + diskNumber;
	}

	public void setDiskNumber(int DiskNum) {
		diskNumber = DiskNum;
	}

	public String getTitle() {
		// title can be null after load, because JDBC getString returns null for an SQL NULL
		// column.
		if (this.title == null) {
			return "";
		}
		return this.title;
	}

	public void setTitle(String Title) {
		title = this.setValue(Title, 255);
	}

	public int getMediaCount() {
		return this.mediaCount;
	}

	public String getMediaCountText() {
		return "" + this.mediaCount;
	}

	public void setMediaCount(int MediaCount) {
		this.mediaCount = MediaCount;
	}

	public int getRating() {
		return this.rating;
	}

	public String getRatingText() {
		return "" + this.rating;
	}

	public void setRating(int Rating) {
		this.rating = Rating;
	}

	public int getRunningTime() {
		return this.runningTime;
	}

	public String getRunningTimeText() {
		return "" + this.runningTime;
	}

	public void setRunningTime(int cd_runningtime) {
		runningTime = cd_runningtime;
	}

	/**
	 * Feeds each track's running time into a MinuteSecondTime and caches the total in runningTime.
	 * A null or empty list returns 0 and leaves the cached value unchanged.
	 */
	public int computeRunningTime() {
		int count = 0;
		MinuteSecondTime tt = null;

		if (this.tracks == null) {
			return 0;
		}
		count = this.tracks.size();
		if (count == 0) {
			return 0;
		}
		tt = new MinuteSecondTime();
		for (int i = 0; i < count; ++i) {
			tt.addSeconds(((TrackObject)this.tracks.elementAt(i)).getRunningTime());
		}
		this.runningTime = tt.totalSeconds();
		return this.runningTime;
	}

	public int getYear() {
		return year;
	}

	public String getYearText() {
		return "" + year;
	}

	public void setYear(int cd_year) {
		year = cd_year;
	}

	public String getLabel() {
		return this.label;
	}

	public String getCatalogNumber() {
		return this.catalogNumber;
	}

	public boolean allTracksEmpty() {
		int count = this.getTrackCount();
		// An album with no tracks counts as empty.
		if (count == 0) {
			return true;
		}
		for (int i = 0; i < count; ++i) {
			TrackObject track = this.getTrack(i);
			if (!track.isTrackEmpty()) {
				return false;
			}
		}
		return true;
	}

	public void initTracks() {
		this.tracks = new Vector();
		for (int i = 0; i < 20; i++) {
			this.tracks.addElement(new TrackObject(i + 1));
		}
	}

	public PreparedStatement buildSaveStatement() throws SQLException  {

		BaseDatabase db = AppContext.getDatabase();

		// The SQL text is built from table entries and field values. Numbers are formatted by
		// AlbumDatabase helpers and text fields go through quote. The statement is prepared with
		// no parameters bound, and rowId is not part of it.
		String sql = _BS_S[29]

				+ AlbumDatabase.longToString(this.albumId) + _BS_S[22] + AlbumDatabase.intToString(this.diskNumber) + _BS_S[34]

				+ AlbumDatabase.quote(this.title) + _BS_S[34]

				+ AlbumDatabase.intToString(this.year) + _BS_S[34]

				+ AlbumDatabase.intToString(this.mediaCount) + _BS_S[34]

				+ AlbumDatabase.intToString(this.rating) + _BS_S[34]

				+ AlbumDatabase.intToString(this.runningTime) + _BS_S[34]

				+ AlbumDatabase.quote(this.label) + _BS_S[34]

				+ AlbumDatabase.quote(this.catalogNumber) + "";

		// The full SQL text is logged at debug level before it is prepared.
		AppLogger.mainLogger.debug(_BS_S[11] + sql);
		return db.prepareStatement(sql);
	}

	public void removeEmptyTrailingTracks() {

		int count = getTrackCount();
		int fill = -1;
		for (int i = count - 1; i >= 0; --i) {
			if (!this.getTrack(i).isTrackEmpty()) {
				fill = i;
				break;
			}
		}
		// If no track has content, a list of 20 or fewer is left alone. A longer one is cut back
		// to its first 20 tracks.
		if (fill == -1) {
			if (count <= 20) {
				return;
			}
			fill = 19;
		}
		// each removal shifts the following tracks down, so the index stays put
		for (int i = fill + 1; i < this.getTrackCount();) {
			this.removeTrack(i, false);
		}
	}

	public int getTrackCount() {
		return this.tracks.size();
	}

	public TrackObject getTrack(int track_number) {
		// An index past the end returns null. A negative index makes Vector.elementAt throw
		// ArrayIndexOutOfBoundsException.
		if (track_number >= this.tracks.size()) {
			return null;
		}
		return (TrackObject)this.tracks.elementAt(track_number);
	}

	public void insertEmptyTrack(int track_number) {
		// The new track gets its number from insertTrack's renumbering.
		TrackObject T = new TrackObject();
		this.insertTrack(T, track_number);
	}

	public void insertTrack(TrackObject to, int track_number) {

		int count = tracks.size();
		// Valid positions run from 0 to count, and count appends. For example, inserting at 1 into
		// 3 tracks numbers the new track 2 and shifts the old 2 and 3 to 3 and 4.
		if (track_number < 0 || track_number > count) {
			return;
		}
		this.tracks.insertElementAt(to, track_number);
		++count;
		for (int i = track_number; i < count; ++i) {
			((TrackObject)this.tracks.elementAt(i)).setTrackNumber(i + 1);
		}
	}

	public void removeTrack(int track_number, boolean renum) {

		int count = this.tracks.size();
		// Indices at or past the end are ignored.
		if (track_number >= count) {
			return;
		}
		this.tracks.removeElementAt(track_number);
		--count;
		if (renum) {
			for (int i = track_number; i < count; ++i) {
				((TrackObject)this.tracks.elementAt(i)).setTrackNumber(i + 1);
			}
		}
	}

	public void setTrack(TrackObject to, int track_number) {
		int count = this.tracks.size();
		if (track_number < 0) {
			return;
		}
		// insertTrack accepts only track_number == count, so an index beyond that is dropped
		// without any change.
		if (track_number >= count) {
			this.insertTrack(to, track_number);
			return;
		}
		to.setTrackNumber(track_number + 1);
		this.tracks.setElementAt(to, track_number);
	}

	public void load(AlbumDatabase db, int offset) {
		ResultSet rs = null;
		ResultSet rs2 = null;
		int count = -1;
		int track_number = -1;

		Statement ss = null;
		String sql = _BS_S[13] + this.albumId + _BS_S[23] + _BS_S[33] + _BS_S[31] + offset + "";
		try {
			ss = db.newStatement();
			rs = db.runQuery(ss, sql);
			// The result of next() is not checked. A missing row makes the getters throw
			// SQLException, which lands in the catch below.
			rs.next();
			this.rowId = rs.getLong(_BS_S[9]);
			this.year = rs.getInt(_BS_S[10]);

			this.diskNumber = rs.getInt(_BS_S[40]);
			this.title = rs.getString(_BS_S[25]);
			this.mediaCount = rs.getInt(_BS_S[5]);
			this.rating = rs.getInt(_BS_S[21]);
			this.runningTime = rs.getInt(_BS_S[39]);
			this.label = rs.getString(_BS_S[26]);
			this.catalogNumber = rs.getString(_BS_S[44]);

			rs.close();
		}
		catch (SQLException e) {
			AppLogger.mainLogger.debug(e, e);
			// On failure the fields are reset. Here diskNumber becomes -1 and label and
			// catalogNumber become empty, unlike the constructor defaults.
			this.rowId = -1;
			this.year = -1;

			this.diskNumber = -1;
			this.title = "";
			this.mediaCount = 0;
			this.rating = 0;
			this.runningTime = 0;
			this.label = "";
			this.catalogNumber = "";
		}

		// After a failed album query this uses rowId -1.
		sql = _BS_S[41] + this.rowId + "";

		try {
			rs = db.runQuery(ss, sql);
			rs.next();
			count = rs.getInt(1);
			rs.close();
		}
		catch (SQLException e) {
			AppLogger.mainLogger.debug(e, e);
			// If the count query fails, the method returns and the existing track list is kept.
			return;
		}

		// The old list is replaced here, before any track row has been read.
		this.tracks = new Vector(count);
		for (int i = 0; i < count; ++i) {
			sql = _BS_S[24] + this.rowId + _BS_S[30] + _BS_S[14] + _BS_S[18] + (i + 1) + "";
			try {
				rs2 = db.runQuery(ss, sql);
				// A missing row skips that track, so the list can end up shorter than count, and
				// later tracks keep their i + 1 numbers, leaving gaps.
				if (rs2.next()) {
					TrackObject t = new TrackObject(i + 1, rs2.getString(_BS_S[2]), rs2.getLong(_BS_S[0]), rs2.getLong(_BS_S[16]), rs2
							.getLong(_BS_S[27]), rs2.getLong(_BS_S[17]), rs2.getLong(_BS_S[7]), rs2.getString(_BS_S[6]), rs2
							.getString(_BS_S[42]), rs2.getInt(_BS_S[32]), rs2.getLong(_BS_S[15]), rs2
							.getBoolean(_BS_S[4]), rs2.getBoolean(_BS_S[36]), rs2.getBoolean(_BS_S[3]),
							rs2.getInt(_BS_S[8]), rs2.getInt(_BS_S[38]), rs2.getString(_BS_S[28]),
							rs2.getString(_BS_S[19]), rs2.getString(_BS_S[20]), rs2.getString(_BS_S[43]));
					this.tracks.addElement(t);
					rs2.close();
				}
			}
			catch (SQLException e) {
				AppLogger.mainLogger.debug(e, e);
				// A failure part-way leaves the tracks read so far and skips computeRunningTime.
				return;
			}
		}
		try {
			ss.close();
		}
		catch (SQLException e) {
			AppLogger.mainLogger.debug(e, e);
		}
		// The running time read from the album row is overwritten by the sum of the loaded tracks.
		this.computeRunningTime();
	}

	@Override
	public String toString() {
		// Writes rowId, albumId, diskNumber and the track count, separated by table entries.
		StringBuilder out = new StringBuilder();
		out.append(_BS_S[12]);
		out.append(this.rowId);
		out.append(_BS_S[37]);
		out.append(this.albumId);
		out.append(_BS_S[1]);
		out.append(this.diskNumber);
		out.append(_BS_S[35]);
		out.append(this.tracks.size());
		return out.toString();
	}
}
