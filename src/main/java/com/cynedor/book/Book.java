package com.cynedor.book;

import com.cynedor.dialog.BaseDatabase;
import com.cynedor.dialog.DatabaseObject;
import com.cynedor.ui2.AppContext;
import com.cynedor.util.AppLogger;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/** A book record with its chapters, loaded from and saved to the database.
*/
public class Book extends DatabaseObject {   //--------------------------

   //---- Attributes ----------------------------------------------
   private long bookId;
   private long timestamp;
   private int count;

   protected String title;
   protected String author;
   protected String series;

   private Vector chapters;

   private static final String [] strings;
   static {   // decodes the obfuscated string table
      String t[] = new String[34];
      int u=0;
      String s="";
      int len=s.length();
      char seg='`';
      int salt=43;
      boolean lastPart=false;
      int pos=-1;
      while (true) {
         if (s.isEmpty()) break;
         pos++;
         char c[]=s.substring(pos,pos+seg).toCharArray();
         for (int i=0;i<c.length;i++) c[i]^=salt^xorKey(i);
         t[u++]=(new String(c)).intern();
         pos+=seg;
         if (pos<len) {
            seg=s.charAt(pos);
            continue;
         }
         if (lastPart) break;
         s="";           // second part of the table
         len=s.length();
         seg='\t';
         salt=58;
         pos=-1;
         lastPart=true;
      }
      strings=t;
   }

   private static int xorKey(int i) {
      switch (i%7) {
         case 0: return 28;
         case 1: return 99;
         case 2: return 36;
         case 3: return 36;
         case 4: return 114;
         case 5: return 97;
         default: return 78;
      }
   }

   /** <FONT COLOR="BLUE">Constructor</FONT><BR>
   * creates a book object with three blank chapters
   * Assigns an invalid id
   */
   public Book() {
       initChapters();   // to prevent null pointer faults
       clearId();
   }

   /** Sets the book id to invalid value
    */
   private void clearId() {
      bookId=-1;
   }

   /** Updates the bookID of the book
    * @param newbookId the new id
    */
   public void setBookId(long newbookId) {
       bookId=newbookId;
   }
   public long getBookId() { return bookId; }

   /** Updates the timestamp of the book
    * @param newTimestamp the number of milliseconds since 1970
    */
   public void setTimestamp(long newTimestamp) {
       timestamp=newTimestamp;
   }                
   public long getTimestamp() { return timestamp; }

   public String getCountText() { return count + ""; }
   public void setCount(int x) { count=x; }
   
   public String getTitle() { if (title==null) return ""; else return title; }
   public void setTitle(String s) { title=setValue(s,255); }    // limit size to 255
   public String getAuthor() { return author; }
   public String getSeries() { return series; }
   public boolean allChaptersEmpty() {
    int cnt=getChapterCount();
    if (cnt==0) return true;
    for (int i=0; i<cnt;i++) {
       ChapterObject c=getChapter(i);
       if (!c.isChapterEmpty()) return false;
    }
    return true;
   }

   /** Creates 3 chapters (blank) and adds them to pre-defined vector
    */
   public void initChapters() {
       chapters=new Vector();
       for (int i=0;i<3;i++) {
           chapters.addElement(new ChapterObject(i+1));
       }
   }
   /** Constructs a prepared statement used to save book info
    * Precondition: DBconnection is not null
    * @return a prepared statement
    */
    public PreparedStatement buildSaveStatement() throws SQLException {
        BaseDatabase d=AppContext.getDatabase();
        String s=strings[0] + SqlBookStore.longToString(timestamp) + strings[31] 
            +SqlBookStore.intToString(count) + strings[19] + SqlBookStore.quote(title)
            +strings[19] + SqlBookStore.quote(author) + strings[19] 
            +SqlBookStore.quote(series) + "";
        AppLogger.mainLogger.debug(strings[28]+s);   
        return d.prepareStatement(s);
   }

   /** Removes the chapters after the last non-empty one;
    * a book with only empty chapters keeps three
    */
   public void trimEmptyChapters() {
       int lastNonChapter=-1;
       int size=getChapterCount();
       for (int i=size-1; i>=0;i--) {
           ChapterObject c=getChapter(i);
           if (!c.isChapterEmpty()) { lastNonChapter=i; break; }
       }
       if (lastNonChapter==-1) {
           if (size<=3) return;
           lastNonChapter=2;
       }
       for (int i=lastNonChapter+1; i<getChapterCount();) {
           removeChapter(i,false);
       }
   }

   /** Returns the number of chapters in the book according to vector size
    * @return the number of chapters
    */
   public int getChapterCount() {
       return chapters.size();
   }

   public ChapterObject getChapter(int n) {
       if (n>=chapters.size()) return null;      // below zero will error
       return (ChapterObject) chapters.elementAt(n);
   }
   public void insertChapter(int position) {
       insertChapter(new ChapterObject(),position);
   }

   /** Adds the chapter to the book and renumbers all chapter objects
    * <BR>chapters.size 3, chapters inserted at 0,1, or 2 is allowed
    * <BR>chapters.size 3, chapters inserted at 3 becomes 4th chapter
    * <BR>chapters.size 3, chapters inserted at 4 is illegal and rejected
    */
   public void insertChapter(ChapterObject c, int position) {
       int n=chapters.size();
       if (position>=0 && position<=n) {
           chapters.insertElementAt(c,position);
           n++;
           for (int i=position; i<n;i++) {           // all successive numbers + 1
               (((ChapterObject)chapters.elementAt(i))).setChapterNumber(i+1);
           }
       } else {    // for now ignore illegal positions
       }
   }
   /** removes an existing chapter from the book object and renumbers others
    * @param position 0 to size-1
    * @param renumber if true, then renumber successive chapters
    */
   public void removeChapter(int position, boolean renumber) {
       int n=chapters.size();
       if (position>=n) { return; }  // don't remove illegal positions 
       chapters.removeElementAt(position);
       n--;
       if (!renumber) return;
       for (int i=position; i<n;i++) {     // Yes, it goes to n-1 since we removed one
           (((ChapterObject)chapters.elementAt(i))).setChapterNumber(i+1);
       }
   }
   /** Replaces the chapter at the given position, appending it if past the end
    */
   public void setChapter(ChapterObject c, int n) {
       int size=chapters.size();
       if (n<0) return; // silently ignore illegal chap numbers
       if (n>=size) {
           insertChapter(c,n);
           return;
       }
       c.setChapterNumber(n+1); // chapter numbers not modifiable directly
       chapters.setElementAt(c,n);
   }
   
   /** Fills the bookobject from the database
    * @param sqlbk the SqlBookStore database driver
    * @param bkid the bookId
    */
   public void load(SqlBookStore sqlbk, int bkid) {
     Statement statement=null;   // only open at most once!
     int n=-1;
     String sql=strings[9] + timestamp+strings[1] + strings[17]+strings[2] + bkid + "";
     try {
         statement=sqlbk.newStatement();
         ResultSet r=sqlbk.runQuery(statement,sql);
         r.next();
         bookId=r.getLong(strings[10]);
         count=r.getInt(strings[6]);
         title=r.getString(strings[25]);
         author=r.getString(strings[26]);
         series=r.getString(strings[14]);
         r.close();
     } catch (SQLException e) {
        AppLogger.mainLogger.debug(e,e);
        bookId=-1; count=-1; title=""; author=""; series="";  // flag invalid record
     }
     sql=strings[11]+bookId+"";
     try {
          ResultSet r=sqlbk.runQuery(statement,sql);
          r.next();
          n=r.getInt(1);
          r.close();
        } catch (SQLException e) {
           AppLogger.mainLogger.debug(e,e);
           return;
        }
     chapters=new Vector(n);
   
     for (int i=0; i<n;i++) {                 // if no chapters then vector of size 0
        sql=strings[21]+bookId+strings[33]
            + strings[13]+strings[12]+(i+1)+"";      //primky +1
        try {
            ResultSet r=sqlbk.runQuery(statement,sql);
            if (r.next()) {                       // if no chapters, loop is skipped
            ChapterObject c=new ChapterObject(i+1,
                r.getString(strings[32]),
                r.getLong(strings[18]),
                r.getLong(strings[27]),
                r.getLong(strings[24]),
                r.getLong(strings[7]),
                r.getLong(strings[3]),
                r.getBoolean(strings[30]),
                r.getInt(strings[4]),
                r.getString(strings[5]),
                r.getString(strings[20]),
                r.getString(strings[23]),
                r.getString(strings[15]));
            chapters.addElement(c);
            r.close();
            }
          } catch (SQLException e) {
             AppLogger.mainLogger.debug(e,e);
             return;
          }
       }
       try {
           statement.close();
       } catch (SQLException e) {
          AppLogger.mainLogger.debug(e,e);
       }
   }
   public void fillAllChapters() {
     int n=getChapterCount();
     for (int i=0; i<n;i++) {
      getChapter(i).fillAll();
     }
   }

   @Override
   public String toString() {
       return strings[16]+bookId +strings[29]+ timestamp +strings[22]+count + strings[8] + chapters.size();
   }
}
