package com.cynedor.episode.ui;

import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Book2;
import com.cynedor.ui2.BooleanColumnType;
import com.cynedor.ui2.CellInfo;
import com.cynedor.ui2.Book;
import com.cynedor.ui2.Citation;
import com.cynedor.dialog.ItemManager;
import com.cynedor.ui2.ColumnType;
import com.cynedor.ui2.CountColumnType;
import com.cynedor.ui2.DateColumnType;
import com.cynedor.ui2.DirtyTracker;
import com.cynedor.ui2.FixedSource;
import com.cynedor.ui2.IntegerColumnType;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.ReferenceColumnType;
import com.cynedor.ui2.SizedStringColumnType;
import com.cynedor.ui2.TagCache;
import com.cynedor.ui2.TextColumnType;
import com.cynedor.util.AppLogger;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.TextUtils2;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Video database class.
 */
public class VideoDatabase extends Book
{
        /** column mappings */
        public static final String [][]columnMappings;
        /** default column values */
        public static final String [][]columnDefaults;
        private static ItemManager titleColumn,barcodeColumn,ratingColumn,copiesColumn,loanColumn,locationColumn,statusColumn;
        private static ItemManager titleColumnAlias,barcodeColumnAlias,ratingColumnAlias,copiesColumnAlias,
                        loanColumnAlias,locationColumnAlias,statusColumnAlias;
        private static ItemManager nameColumn,itemColumn,flagColumn,countColumn,descriptionColumn,sortColumn,mediaUrlColumn,
                        extraColumn,commentColumn,imageColumn,urlColumn,notesColumn,keyColumn;
        private static ItemManager nameColumnRef,itemColumnRef,flagColumnRef,countColumnRef,descriptionColumnRef,sortColumnRef,
                        mediaUrlColumnRef,extraColumnRef,commentColumnRef,imageColumnRef,urlColumnRef,notesColumnRef,keyColumnRef;
        private static TagCache tags;
        /** sort index columns */
        public static final int []sortIndexes;
        private static int queryFlag;
        private static final String []strings;

    // decode the string table
    static
    {
        String []table=new String[450];
        int count=0;
        String encoded="";
        int encodedLength="".length();
        char chunkLength='\u0003';
        setQueryFlag(3);
        int position=-1;
        int segment=-1;
        while(true)
        {
            if(encoded.isEmpty()) break;
            position++;
            char []chars=encoded.substring(position,position+chunkLength).toCharArray();
            int index=0;
            do
            {
                int key;
                switch(index%7)
                {
                    case 0:
                        key=59;
                        break;
                    case 1:
                        key=57;
                        break;
                    case 2:
                        key=88;
                        break;
                    case 3:
                        key=11;
                        break;
                    case 4:
                        key=57;
                        break;
                    case 5:
                        key=34;
                        break;
                    default:
                        key=50;
                        break;
                }
                chars[index]=(char)(chars[index]^(34^key));
                index++;
            }
            while(index<chars.length);
            table[count++]=new String(chars).intern();
            if((position+=chunkLength)<encodedLength)
            {
                chunkLength=encoded.charAt(position);
                continue;
            }
            if(segment!=0)
            {
                // continue with the second encoded segment
                encoded="";
                encodedLength="".length();
                chunkLength='\u000b';
                position=-1;
                segment=0;
                continue;
            }
            break;
        }
        strings=table;
        columnMappings=new String[][]
        {
                {strings[431],strings[27]},
                {strings[389],strings[27]},
                {strings[230],""},
                {strings[107],strings[27]},
                {strings[98],strings[27]},
                {strings[41],strings[27]},
                {strings[232],strings[27]},
                {strings[380],strings[27]},
                {strings[261],strings[27]},
                {strings[262],strings[27]},
                {strings[129],strings[27]},
                {strings[164],strings[27]},
                {strings[189],strings[27]},
                {strings[198],strings[27]},
                {strings[421],strings[27]},
                {strings[324],strings[27]},
                {strings[12],strings[27]},
                {strings[9],strings[27]},
                {strings[414],strings[27]},
                {strings[11],strings[27]},
                {strings[335],strings[27]},
                {strings[401],strings[27]},
                {strings[266],strings[27]},
                {strings[123],strings[27]},
                {strings[384],strings[27]},
                {strings[149],strings[27]},
                {strings[121],strings[27]},
                {strings[150],strings[27]},
                {strings[407],strings[27]},
                {strings[125],strings[106]},
                {strings[268],strings[147]},
                {strings[381],strings[27]},
                {strings[325],""},
        };
        columnDefaults=new String[][]
        {
                {strings[190],""},
                {strings[389],strings[27]},
                {strings[230],""},
                {strings[155],strings[27]},
                {strings[98],strings[27]},
                {strings[380],strings[27]},
                {strings[261],strings[27]},
                {strings[262],strings[27]},
                {strings[129],strings[27]},
                {strings[164],strings[27]},
                {strings[189],strings[27]},
                {strings[198],strings[27]},
                {strings[421],strings[27]},
                {strings[324],strings[27]},
                {strings[12],strings[27]},
                {strings[9],strings[27]},
                {strings[414],strings[27]},
                {strings[11],strings[27]},
                {strings[335],strings[27]},
                {strings[401],strings[27]},
                {strings[266],strings[27]},
                {strings[123],strings[27]},
                {strings[384],strings[27]},
                {strings[149],strings[27]},
                {strings[121],strings[27]},
                {strings[150],strings[27]},
                {strings[191],strings[271]},
                {strings[101],strings[38]},
        };
        sortIndexes=new int[]{1,2,3,4,5,6,7,10,11,12,14,15,16,17,18,19,21,22,23};
    }
    public VideoDatabase()
    {
        super(strings[389]);
        if(isOpen())
            setValid(true);
    }
    public VideoDatabase(String name,String username,String password,String script,String icon,String url,boolean autoReconnect)
    {
        super(name,username,password,script,icon,url,strings[389]);
        if(isOpen())
            setValid(autoReconnect);
    }
    public VideoDatabase(String name,boolean create)
    {
        super(name,strings[389],create);
        if(isOpen())
            setValid(true);
    }
    public VideoDatabase(String name,boolean create,boolean reconnect,boolean ignoreFlags)
    {
        super(name,strings[110],create,ignoreFlags);
        if(isOpen())
            setValid(reconnect);
    }
    public VideoDatabase(String name,String url)
    {
        super(name,strings[440],url,strings[389]);
        if(isOpen())
            setValid(false);
    }
    /**
     * @see Book#openPath
     */
    @Override
    public Book openPath(String filename)
    {
        VideoDatabase db = new VideoDatabase(filename,true);
        if(!db.isOpen()) return db;
        if(db.getVersion()==4.0)
            db.upgrade();
        return db;
    }
    /**
     * @see Book#openWithFlags
     */
    @Override
    public Book openWithFlags(String filename,boolean reconnect,boolean ingoreFlags)
    {
        VideoDatabase db = new VideoDatabase(filename,true,reconnect,ingoreFlags);
        if(!db.isOpen()) return db;
        if(db.getVersion()==4.0 && reconnect)
            db.upgrade();
        return db;
    }
    /**
     * @see Book#openFromParts
     */
    @Override
    public Book openFromParts(String name,String username,String password,String script,String icon,
                                      String url,boolean autoReconnect)
    {
        VideoDatabase db = new VideoDatabase(name,username,password,script,icon,url,autoReconnect);
        if(!db.isOpen()) return db;
        if(db.getVersion()==4.0 && autoReconnect)
            db.upgrade();
        return db;
    }
    /**
     * @see Book#openOrCreate
     */
    @Override
    public Book openOrCreate(String filename)
    {
        if(TextUtils2.isBlankString(filename))
            return new VideoDatabase();
        VideoDatabase db=new VideoDatabase(filename,false);    // do not create
        if(!db.isOpen()) return db;
        if(db.getVersion()==4.0)
            db.upgrade();
        return db;
    }
    /**
     * @see Book#openWithCredentials
     */
    @Override
    public Book openWithCredentials(String label,String filename)
    {
        VideoDatabase db=new VideoDatabase(label,filename);
        if(!db.isOpen()) return db;
        if(db.getVersion()==4.0)
            db.upgrade();
        return db;
    }
    /**
     * @see Book#openWithDetails
     */
    @Override
    public Book openWithDetails(String name,String username,String password,String script,String icon,String url)
    {
        VideoDatabase db=new VideoDatabase(name,username,password,script,icon,url,true);
        if(!db.isOpen()) return db;
        if(db.getVersion()==4.0)
            db.upgrade();
        return db;
    }
    @Override
    public void checkVersion()
    {
        if(getVersion()==2.0)
            return;
        if(getVersion()==3.0)
            return;
    }

    @Override
    public void initColumns()
    {
        if(tagCache==null)
            tagCache=new TagCache();
        tagCache.attach(this);
        tags=tagCache;
        // column references
        if(nameColumn==null)
            nameColumn=new ItemManager(strings[317],128,localizer.getString(strings[433]));
        nameColumn.attach(this);
        nameColumnRef=nameColumn;
        if(titleColumn==null)
            titleColumn=new ItemManager(strings[53],128,localizer.getString(strings[215]));
        titleColumn.attach(this);
        titleColumnAlias=titleColumn;
        if(barcodeColumn==null)
        {
            barcodeColumn=new ItemManager(strings[208],75,localizer.getString(strings[399]));
            barcodeColumn.setSortable(true);
        }
        barcodeColumn.attach(this);
        barcodeColumnAlias=barcodeColumn;
        if(ratingColumn==null)
            ratingColumn=new ItemManager(strings[340],32,localizer.getString(strings[65]));
        ratingColumn.attach(this);
        ratingColumnAlias=ratingColumn;
        if(copiesColumn==null)
            copiesColumn=new ItemManager(strings[2],32,localizer.getString(strings[83]));
        copiesColumn.attach(this);
        copiesColumnAlias=copiesColumn;
        if(itemColumn==null)
            itemColumn=new ItemManager(strings[290],32,localizer.getString(strings[371]));
        itemColumn.attach(this);
        itemColumnRef=itemColumn;
        if(loanColumn==null)
            loanColumn=new ItemManager(strings[50],32,localizer.getString(strings[170]));
        loanColumn.attach(this);
        loanColumnAlias=loanColumn;
        if(locationColumn==null)
            locationColumn=new ItemManager(strings[350],32,localizer.getString(strings[338]));
        locationColumn.attach(this);
        locationColumnAlias=locationColumn;
        if(flagColumn==null)
        {
            flagColumn=new ItemManager(strings[246],32,localizer.getString(strings[312]));
            flagColumn.setSortable(false);
            flagColumn.setNullable(false);
        }
        flagColumn.attach(this);
        flagColumnRef=flagColumn;
        if(countColumn==null)
            countColumn=new ItemManager(strings[24],32,localizer.getString(strings[403]));
        countColumn.attach(this);
        countColumnRef=countColumn;
        if(descriptionColumn==null)
            descriptionColumn=new ItemManager(strings[277],128,localizer.getString(strings[206]));
        descriptionColumn.attach(this);
        descriptionColumnRef=descriptionColumn;
        // sort column reference
        if(sortColumn==null)
            sortColumn=new ItemManager(strings[131],32,localizer.getString(strings[174]));
        sortColumn.attach(this);
        sortColumnRef=sortColumn;
        // status column
        if(statusColumn==null)
                statusColumn=new ItemManager(strings[143],32,localizer.getString(strings[294]));
        statusColumn.attach(this);
        statusColumnAlias=statusColumn;
        if(mediaUrlColumn==null)
            mediaUrlColumn=new ItemManager(strings[404],128,localizer.getString(strings[310]));
        mediaUrlColumn.attach(this);
        mediaUrlColumnRef=mediaUrlColumn;
        if(extraColumn==null)
            extraColumn=new ItemManager(strings[176],128,localizer.getString(strings[343]));
        extraColumn.attach(this);
        extraColumnRef=extraColumn;
        if(commentColumn==null)
            commentColumn=new ItemManager(strings[231],128,localizer.getString(strings[36]));
        commentColumn.attach(this);
        commentColumnRef=commentColumn;
        if(imageColumn==null)
            imageColumn=new ItemManager(strings[370],128,localizer.getString(strings[311]));
        imageColumn.attach(this);
        imageColumnRef=imageColumn;
        if(urlColumn==null)
            urlColumn=new ItemManager(strings[16],128,localizer.getString(strings[179]));
        urlColumn.attach(this);
        urlColumnRef=urlColumn;
        if(notesColumn==null)
            notesColumn=new ItemManager(strings[81],128,localizer.getString(strings[305]));
        notesColumn.attach(this);
        notesColumnRef=notesColumn;
        if(keyColumn==null)
            keyColumn=new ItemManager(strings[447],32,localizer.getString(strings[165]));
        keyColumn.attach(this);
        keyColumnRef=keyColumn;
        if(dirtyTracker==null)
            dirtyTracker=new DirtyTracker();
        dirtyTracker.attach(this);
    }
    @Override
    public ItemManager getColumnByIndex(int index)
    {
        if (getSharedField(index) != null)
            return getSharedField(index);
        switch(index)
        {
            case 1:
                return(titleColumn);
            case 2:
                return(barcodeColumn);
            case 3:
                return(ratingColumn);
            case 4:
                return(copiesColumn);
            case 5:
                return(loanColumn);
            case 6:
                return(locationColumn);
            case 7:
                return(statusColumn);
            default:
                return(getBaseColumnByIndex(index));
        }
    }
    @Override
    public ItemManager getColumnByType(int index)
    {
        switch(index)
        {
            case 1:
                return(titleColumn);
            case 2:
                return(barcodeColumn);
            case 3:
                return(ratingColumn);
            case 4:
                return(copiesColumn);
            case 5:
                return(loanColumn);
            case 6:
                return(locationColumn);
            case 7:
                return(statusColumn);
            default:
                return(getBaseColumnByType(index));
        }
    }
    @Override
    public void closeColumns()
    {
        if(tagCache!=null) tagCache.close();
        if(nameColumn!=null) nameColumn.close();
        // close static columns
        if(titleColumn!=null) titleColumn.close();
        if(barcodeColumn!=null) barcodeColumn.close();
        if(ratingColumn!=null) ratingColumn.close();
        if(copiesColumn!=null) copiesColumn.close();
        if(itemColumn!=null) itemColumn.close();
        if(loanColumn!=null) loanColumn.close();
        if(locationColumn!=null) locationColumn.close();
        if(countColumn!=null) countColumn.close();
        if(descriptionColumn!=null) descriptionColumn.close();
        if(sortColumn!=null) sortColumn.close();
        if(statusColumn!=null) statusColumn.close();
        if(mediaUrlColumn!=null) mediaUrlColumn.close();
        if(extraColumn!=null) extraColumn.close();
        if(commentColumn!=null) commentColumn.close();
        if(imageColumn!=null) imageColumn.close();
        if(urlColumn!=null) urlColumn.close();
        if(notesColumn!=null) notesColumn.close();
    }
    @Override
    public int getDbType()
    {
        return(21);
    }
    @Override
    public int getSchemaVersion()
    {
        return(23);
    }

    /**
     * query using the specified list of field values
     * @param queryValues the list of field values to match
     * @return the list of matching video objects
     */
    public Vector queryByList(Vector queryValues)
    {
        int loopLimit=getQueryFlag();
        boolean seasonQuery=false,diskQuery=false,videoQuery=false,trackQuery=false,productQuery=false;
        boolean loadLoanInfo=localizer.getBoolean(strings[10],false);
        String queryValue,queryStmt=null;
        Enumeration enumeration=queryValues.elements();
        while(enumeration.hasMoreElements())
        {
            queryValue=(String)enumeration.nextElement();
            if((queryValue.indexOf(strings[40])!=-1) || (queryValue.indexOf(strings[235])!=-1))
                seasonQuery=true;
            if(queryValue.indexOf(strings[273])!=-1)
                diskQuery=true;
            if(queryValue.indexOf(strings[5])!=-1)
                videoQuery=true;
            if(queryValue.indexOf(strings[177])!=-1)
                trackQuery=true;
            if(queryValue.indexOf(strings[368])!=-1)
                productQuery=true;
            if(loopLimit==0) break;
        }
        if(productQuery)
        {
            String []columnNames=getColumnNames(false,false);
            String fieldList="";
            String columnClause=strings[302];
            for(int j=0;j<columnNames.length;j++)
            {
                String column=columnNames[j];
                if(localizer.getBoolean(strings[3]+column,false))
                {
                    if(!TextUtils2.isBlankString(fieldList))
                        fieldList+=strings[193];
                    fieldList+=column;
                    columnClause=columnClause.replace(""+column+"",strings[225]+column+"");
                }
                if(loopLimit==0) break;
            }
            queryStmt=strings[298]+columnClause.substring(1)+strings[128]+fieldList+strings[146]+fieldList+strings[406];
        }
        if(!productQuery || loopLimit==0)
        {
            if(videoQuery)
            {
                queryStmt=strings[243];
                loadLoanInfo=false;
            }
            else
            {
                String fieldClause;
                if(seasonQuery || diskQuery)
                    fieldClause=strings[46];
                else
                {
                    fieldClause=strings[100];
                    if(loopLimit==0)
                        fieldClause=strings[46];
                }
                if(seasonQuery)
                    fieldClause+=strings[278];
                if(diskQuery)
                    fieldClause=fieldClause+strings[270]+strings[449];
                queryStmt=fieldClause+strings[118];
                if(seasonQuery)
                    queryStmt+=strings[425];
                if(diskQuery)
                    queryStmt+=strings[139];
                if(!localizer.getBoolean(strings[387],true) && !trackQuery)
                {
                    queryStmt=queryStmt+strings[349]+2+strings[263]+3+strings[137];
                    if(loopLimit==0)
                    {
                        queryStmt=strings[243];
                        loadLoanInfo=false;
                    }
                }
            }
        }
        // append the query values
        enumeration=queryValues.elements();
        while(enumeration.hasMoreElements())
        {
            queryStmt+=(String)enumeration.nextElement();
            if(loopLimit==0) break;
        }
        // execute the query and get the Video objects
        Vector results=null;
        try
        {
            Statement statement=newStatement();
            ResultSet resultSet=runQuery(statement,queryStmt);
            if(resultSet!=null)
                results=readBooks(resultSet,loadLoanInfo);
            statement.close();
        }
        catch(SQLException e)
        {
           AppLogger.mainLogger.debug(e, e);
        }
        return(results);
    }
    /**
     * query using the specified field and value
     * @param queryField the field to query with
     * @param queryValue the value to use in the query
     * @param op the comparison operator
     * @return the list of matching video objects
     */
    public Vector queryByField(String queryField,String queryValue,String op)
    {
        int loopLimit=getLoopLimit();
        String value=escapeSql(queryValue);
        String queryStmt=strings[258]+queryField;
        int pos;
        while((pos=value.indexOf(""))!=-1)
        {
            value=value.substring(0,pos)+""+value.substring(pos+1);
            if(loopLimit!=0) break;
        }
        boolean built=false;
        if(value.indexOf("")!=-1)
        {
            queryStmt+=strings[43];
            queryStmt+=value;
            queryStmt+="";
            built=(loopLimit==0);
        }
        if(!built && queryField.equals(strings[27]))
        {
            queryStmt+=" "+op+" ";
            queryStmt+=value;
            built=(loopLimit==0);
        }
        if(!built)
        {
            queryStmt+=" "+op+strings[93];
            queryStmt+=value;
            queryStmt+="";
        }
        queryStmt+="";
        // execute the query and get the Video objects
        Vector results=null;
        try
        {
            Statement statement=newStatement();
            ResultSet resultSet=runQuery(statement,queryStmt);
            if(resultSet!=null)
                results=readBooks(resultSet,localizer.getBoolean(strings[308],false));
            statement.close();
        }
        catch(SQLException e)
        {
           AppLogger.mainLogger.debug(e, e);
        }
        return(results);
    }
    /**
     * query using the specified value
     * @param queryValue the value to use in the query
     * @return the list of matching video objects
     */
    public Vector queryByValue(String field,String queryValue)
    {
         return(queryByField(field,queryValue,""));
    }
    /**
     * re-query using the specified list of field values
     * @param searchColumns the list of field values to match
     * @return the list of matching video objects
     */
    @Override
    public Vector queryList(Vector searchColumns)
    {
        return(queryByList(searchColumns));
    }
    @Override
    public Vector queryValue(String field,String value)
    {
        return(queryByValue(field,value));
    }
    /**
     * get the title with the specified UPC / EAN code
     * @param code the UPC / EAN code to lookup
     * @return the associated Title - null if no Title found
     */
    @Override
    public String getTitleByCode(String code)
    {
        Vector videos=queryByValue(strings[334],code);
        if(videos==null)
            videos=queryByValue(strings[60],code);
        if(videos==null)
            return(null);
        return(((VideoObject)videos.elementAt(0)).getTitle());
    }
    /**
     * get the Title for the specified key
     * @param key the row key
     * @return the row Title value
     */
    @Override
    public String getTitleByKey(long key)
    {
        return(getColumnText(key,strings[409]));
    }
    @Override
    public String getTableName()
    {
        return(strings[389]);
    }
    /**
     * get the Row keys associated with the specified UPC / EAN code
     * @param code the UPC / EAN code to lookup
     * @return the associated Row keys - null if no Row found
     */
    @Override
    public String[] getRowKeysByUpc(String code)
    {
        int i=0,loopLimit=getQueryFlag();
        String []keys;
        Vector videos=queryByValue(strings[334],code);
        //
        if(videos==null)
            return(null);
        keys=new String[videos.size()];
        for(;i<keys.length;i++)
        {
            keys[i]=((VideoObject)videos.elementAt(i)).getRowKeyStr();
            if(loopLimit==0) break;
        }
        return(keys);
    }
    @Override
    public int countRows()
    {
        int rows=0;
        Statement statement;
        ResultSet resultSet;
        //
        String queryStmt=strings[79];
        try
        {
            statement=newStatement();
            runQuery(statement,queryStmt);
            resultSet=statement.getResultSet();
            // get the row count
            resultSet.next();
            rows=resultSet.getInt(1);
            // close the result set and statment
            resultSet.close();
            statement.close();
        }
        catch(SQLException e)
        {
           AppLogger.mainLogger.debug(e, e);
           rows=0;
        }
        return(rows);
    }
    /**
     * return true to indicate whether the video with the specified
     * UPC / EAN code exists in the db
     * @param upc the upc code of the media
     */
    public boolean existsUpc(String upc)
    {
        if(upc==null)
            return(false);
        Statement stmt;
        ResultSet rs;
        String sql= strings[78]+escapeSql(upc)+strings[44];
        try
        {
            stmt=newStatement();
            runQuery(stmt,sql);
            rs=stmt.getResultSet();
            if(rs.next())
            {
                rs.close();
                stmt.close();
                return(true);
            }
            else
            {
                rs.close();
                stmt.close();
                return(false);
            }
        }
        catch(SQLException e)
        {
           AppLogger.mainLogger.debug(e, e);
        }
        return(false);
    }
    /**
     * return true to indicate whether the video with the matching
     * field value exists and does not have the same key
     * @param value the value to match
     * @param key the row key to exclude
     */
    public boolean existsField(String value,String key)
    {
        if(value==null)
            return(false);
        Statement stmt;
        ResultSet rs;
        String sql= strings[124]+escapeSql(value)+strings[14]+key+"";
        try
        {
            stmt=newStatement();
            runQuery(stmt,sql);
            rs=stmt.getResultSet();
            if(rs.next())
            {
                rs.close();
                stmt.close();
                return(true);
            }
            else
            {
                rs.close();
                stmt.close();
                return(false);
            }
        }
        catch(SQLException e)
        {
           AppLogger.mainLogger.debug(e, e);
        }
        return(false);
    }
    /**
     * get a Vector of VideoObjects from the specified ResultSet
     */
    @Override
    public Vector readBooks(ResultSet rs,boolean loadLoanInfo)
    {
        int loopLimit=getLoopLimit();
        AppLogger.mainLogger.debug(strings[42]);
        Vector videoList=new Vector();

        VideoObject videoObj;
        try
        {
            while(rs.next())
            {
                videoObj=new VideoObject();
                videoObj.setRowKey(rs.getLong(strings[27]));
                videoObj.setTitle(rs.getString(strings[409]));
                videoObj.setAltTitle(rs.getString(strings[55]));
                videoObj.setProducer(rs.getLong(strings[257]));
                videoObj.setDirector(rs.getLong(strings[178]));
                videoObj.setWriter(rs.getLong(strings[351]));
                videoObj.setScreenwriter(rs.getLong(strings[6]));
                videoObj.setPhotographer(rs.getLong(strings[180]));
                videoObj.setComposer(rs.getLong(strings[267]));
                videoObj.setEditor(rs.getLong(strings[15]));
                videoObj.setStudio(rs.getLong(strings[30]));
                videoObj.setPublicationPlace(rs.getLong(strings[142]));
                videoObj.setRunningTime(rs.getInt(strings[17]));
                videoObj.setReleaseDate(rs.getDate(strings[205]));
                videoObj.setCopyrightDate(rs.getDate(strings[113]));
                videoObj.setRegion(rs.getLong(strings[75]));
                videoObj.setCertification(rs.getLong(strings[359]));
                videoObj.setAspectRatio(rs.getLong(strings[169]));
                videoObj.setAnamorphic(rs.getBoolean(strings[397]));
                videoObj.setSubtitled(rs.getBoolean(strings[292]));
                videoObj.setClosedCaptioned(rs.getBoolean(strings[161]));
                videoObj.setLanguage(rs.getLong(strings[281]));
                videoObj.setSound(rs.getLong(strings[183]));
                videoObj.setColor(rs.getLong(strings[429]));
                videoObj.setBook(rs.getString(strings[63]));
                videoObj.setAuthor(rs.getLong(strings[412]));
                videoObj.setCopies(rs.getInt(strings[90]));
                videoObj.setBarcode(rs.getString(strings[218]));
                videoObj.setUPC(rs.getString(strings[334]));
                videoObj.setLCCN(rs.getString(strings[249]));
                videoObj.setDewey(rs.getString(strings[385]));
                videoObj.setCallNumber(rs.getString(strings[363]));
                videoObj.setUserNumber(rs.getString(strings[194]));
                videoObj.setType(rs.getLong(strings[154]));
                videoObj.setFormat(rs.getLong(strings[304]));
                videoObj.setSeries(rs.getLong(strings[8]));
                videoObj.setMyRating(rs.getLong(strings[422]));
                videoObj.setTransferRating(rs.getLong(strings[274]));
                videoObj.setCondition(rs.getLong(strings[419]));
                videoObj.setCoverCondition(rs.getLong(strings[321]));
                videoObj.setCategory1(rs.getLong(strings[84]));
                videoObj.setCategory2(rs.getLong(strings[265]));
                videoObj.setCategory3(rs.getLong(strings[158]));
                videoObj.setLocation(rs.getLong(strings[361]));
                videoObj.setKeywords(rs.getString(strings[45]));
                videoObj.setPlayedCount(rs.getInt(strings[228]));
                videoObj.setLastPlayedDate(rs.getDate(strings[364]));
                videoObj.setShortProductInfo(rs.getString(strings[439]));
                videoObj.setMyComments(rs.getString(strings[160]));
                videoObj.setExtrasInfo(rs.getString(strings[133]));
                videoObj.setDateEntered(rs.getDate(strings[28]));
                videoObj.setDateUpdated(rs.getDate(strings[119]));
                videoObj.setSource(rs.getLong(strings[166]));
                videoObj.setPurchasePrice(rs.getDouble(strings[392]));
                videoObj.setPurchaseDate(rs.getDate(strings[21]));
                videoObj.setPurchasePlace(rs.getLong(strings[428]));
                videoObj.setListPrice(rs.getDouble(strings[237]));
                videoObj.setItemValue(rs.getDouble(strings[159]));
                videoObj.setValuationDate(rs.getDate(strings[353]));
                videoObj.setCurrencySymbol(rs.getString(strings[167]));
                videoObj.setFavorite(rs.getBoolean(strings[26]));
                videoObj.setOutOfPrint(rs.getBoolean(strings[276]));
                videoObj.setMediaURL(rs.getString(strings[29]));
                videoObj.setOwner(rs.getLong(strings[420]));
                videoObj.setStatus(rs.getLong(strings[54]));
                videoObj.setExternalID(rs.getString(strings[272]));
                videoObj.setInventory(rs.getInt(strings[398]));
                videoObj.setInLastBatch(rs.getBoolean(strings[58]));
                videoObj.setASIN(rs.getString(strings[443]));
                videoObj.setSalePrice(rs.getDouble(strings[444]));
                videoObj.setSaleDate(rs.getDate(strings[219]));
                videoObj.setNewPrice(rs.getDouble(strings[393]));
                videoObj.setNewCount(rs.getInt(strings[181]));
                videoObj.setUsedPrice(rs.getDouble(strings[197]));
                videoObj.setUsedCount(rs.getInt(strings[69]));
                videoObj.setCollectiblePrice(rs.getDouble(strings[415]));
                videoObj.setCollectibleCount(rs.getInt(strings[255]));
                videoObj.setBuyerWaiting(rs.getBoolean(strings[156]));
                videoObj.setWeight(rs.getString(strings[365]));
                videoObj.setSalesRank(rs.getInt(strings[56]));
                videoObj.setLoanCount(rs.getString(strings[396]));
                videoObj.setLoanDate(rs.getString(strings[337]));
                videoObj.setThumbImageCount(rs.getInt(strings[130]));
                videoObj.setFullImageCount(rs.getInt(strings[188]));
                videoObj.setUser1(rs.getString(strings[275]));
                videoObj.setUser2(rs.getString(strings[212]));
                videoObj.setUser3(rs.getString(strings[434]));
                videoObj.setUser4(rs.getString(strings[254]));
                videoObj.setUser5(rs.getString(strings[418]));
                videoObj.setUser6(rs.getString(strings[352]));
                videoObj.setUser7(rs.getString(strings[283]));
                videoObj.setUser8(rs.getString(strings[200]));
                videoObj.setUser9(rs.getString(strings[173]));
                videoObj.setUser10(rs.getString(strings[221]));
                if(loadLoanInfo)
                {
                    // get any out citations for the item
                    Vector loanList=getLoans(videoObj.getRowKey());
                    if(loanList.size()>=1)
                    {
                        // get the loan out info
                        Citation citation=(Citation)loanList.elementAt(0);
                        Book2 book=Book2.findByKey(AppContext.getContactDatabase(),citation.getBorrower());
                        // set the first out loan information
                        videoObj.setLoanKey(citation.getKey());
                        videoObj.setLoanBorrower(citation.getBorrower());
                        if(book!=null)
                        {
                            videoObj.setLoanBorrowerEMail(book.getPublisher());
                            videoObj.setLoanBorrowerPhone(book.getEdition());
                            videoObj.setLoanBorrowerID(book.getVolume());
                        }
                        if(book==null || loopLimit!=0)
                        {
                            AppLogger.mainLogger.debug(strings[31]+ videoObj.getRowKey()+ strings[51]+ citation.getBorrower());
                        }
                        videoObj.setLoanOutDate(citation.getOutDate());
                        videoObj.setLoanDueDate(citation.getDueDate());
                        AppLogger.mainLogger.debug(strings[344]+videoObj.getRowKey() + strings[13] + videoObj.getLoanBorrower());
                    }
                }
                if(!loadLoanInfo || loopLimit!=0)
                    applyLoans(rs,videoObj);
                videoList.addElement(videoObj);
                if(loopLimit!=0) break;
            }
            // close the result set
            rs.close();
        }
        catch(SQLException e)
        {
            ErrorDialog.showError(strings[153],e);
        }
        catch(Exception e)
        {
            ErrorDialog.showError(strings[442],e);
        }
        AppLogger.mainLogger.debug(strings[291]+videoList.size());
        if(videoList.size()==0)
            videoList=null;
        return(videoList);
    }
    /**
     * insert the specified row to the database
     * @param videoObj the VideoObject representing the row
     * @return long the row key of the record inserted - -1 if no row inserted
     */
    public long insertVideo(VideoObject videoObj) throws SQLException
    {
      long rowID;
        AppLogger.detailLogger.debug(strings[192]+videoObj.getTitle()+strings[19]+videoObj.getUPC());
        // check for duplicate UPC unless the setting allows duplicates
        if(!localizer.isEnabled(strings[284]))
        {
            if(existsUpc(videoObj.getUPC()))
            {
                AppLogger.detailLogger.debug(strings[327]+videoObj.getTitle()+strings[345]+videoObj.getUPC());
                return(-1);
            }
        }
        videoObj.setThumbImageCount(0);
        videoObj.setFullImageCount(0);
      // prepare the statement
      PreparedStatement pst=videoObj.createInsertStmt();
      // insert the row and get the generated identity
      pst.executeUpdate();
      rowID=insertAndGetKey(pst);
      videoObj.setRowKey(rowID);
      videoObj.addStandardActors();
      try
      {
         pst.close();
      }
      catch(SQLException e)
      {
           AppLogger.mainLogger.debug(e, e);
      }
      //
      AppLogger.detailLogger.debug(strings[416]+videoObj.getTitle() + strings[345] + videoObj.getUPC());
      // set the row key in the Video object
      videoObj.setRowKey(rowID);
      insertExtras(videoObj);
      return(rowID);
    }
    public boolean updateVideo(VideoObject videoObj) throws SQLException
    {
        return(updateVideoOptional(videoObj,true));
    }
    public boolean updateVideoOptional(VideoObject videoObj,boolean dupCheck) throws SQLException
    {
        if(dupCheck && !localizer.isEnabled(strings[251]))
        {
            if(existsField(videoObj.getUPC(),videoObj.getRowKeyStr()))
            {
                AppLogger.detailLogger.debug(strings[405]+videoObj.getRowKeyStr()+strings[424]+videoObj.getUPC()+strings[256]);
                return(false);
            }
        }
        videoObj.setThumbImageCount(0);
        videoObj.setFullImageCount(0);
      // prepare the statement
      PreparedStatement pst=videoObj.createUpdateStmt();
      pst.executeUpdate();
      pst.close();
      videoObj.updateStandardActors();
        // edit the linked records
        updateExtras(videoObj);
        return(true);
    }
    /**
     * delete the video with the specified UPC / EAN code from the database
     * @param upc the UPC / EAN code of the table to be removed
     */
    @Override
    public boolean deleteBook(String upc)
    {
        deleteEpisodes(upc);
        deleteMedia(upc);
        return(super.deleteBook(upc));
    }
    public long insertDisk(long videoID,int diskNum,Season disk) throws SQLException
    {
      long seasonID;
      PreparedStatement pst;
      //
        int loopLimit=getLoopLimit();
        if(disk==null)
            return(-1);
      try
      {
          disk.setShowId(videoID);
          disk.setSeasonNumber(diskNum);
          // prepare the insert statment for the season
          pst=disk.createSaveStatement();
          // execute the update statement and get the generated identity
          pst.executeUpdate();
          seasonID=insertAndGetKey(pst);
          pst.close();
      }
      catch(SQLException e)
      {
          AppLogger.mainLogger.debug(e, e);
        throw e;
      }
      AppLogger.mainLogger.debug(strings[89]+seasonID+strings[238]+diskNum+strings[413]+videoID);
      disk.trimEmptyEpisodes();
      int i=0,num=disk.getEpisodeCount();
      // add any episodes to the database
      if(num!=0)
      {
        for(;i<num;i++)
        {
          EpisodeObject episode=disk.getEpisode(i);
          try
          {
            // prepare the update statment for the episode
            episode.setDiskID(seasonID);
            pst=episode.createInsertStmt();
            pst.executeUpdate();
            pst.close();
          }
          catch(SQLException e)
          {
              AppLogger.mainLogger.debug(e, e);
              return(-1);
          }
          if(loopLimit!=0) break;
        }
        if(loopLimit==0) return(seasonID);
      }
        // create and add blank episodes for the disk
        for(i=0;i<5;i++)
        {
             EpisodeObject episode=new EpisodeObject();
            try
            {
                // prepare the update statment for the episode
                episode.setDiskID(seasonID);
                episode.setEpisodeNumber(i+1);
                pst=episode.createInsertStmt();
                pst.executeUpdate();
                pst.close();
            }
            catch(SQLException e)
            {
                AppLogger.mainLogger.debug(e, e);
                return(-1);
            }
            if(loopLimit!=0) break;
        }
        return(seasonID);
    }
    public boolean insertDisks(long videoID,Season []disks) throws SQLException
    {
        int loopLimit=getQueryFlag();
    //
    if((disks==null) || (disks.length==0))
        return(false);
        deleteEpisodes(""+videoID);
        for(int i=0;i<disks.length;i++)
        {
            insertDisk(videoID,i+1,disks[i]);
            if(loopLimit==0) break;
        }
        return(true);
    }
    /**
     * delete the episodes of the specified video from the database
     * @param videoKey the key of the video whose episodes are removed
     */
    public boolean deleteEpisodes(String videoKey)
    {
      String sql;
        Statement stmt;
        Statement stmt2;
      ResultSet rs;
        int loopLimit=getQueryFlag();
        try
        {
            sql=strings[315]+videoKey+"";
            stmt=newStatement();
            stmt2=newStatement();
            rs=runQuery(stmt,sql);
            for(;rs.next();)
            {
                long key=rs.getLong(1);
                runUpdate(stmt2,strings[207]+key+"");
                if(loopLimit==0) break;
            }
            rs.close();
        }
        catch(SQLException e)
        {
            AppLogger.mainLogger.debug(e, e);
            return(false);
        }
        sql=strings[417]+videoKey+"";
        // execute the delete statment
        try
        {
            runUpdate(stmt,sql);
        }
        catch(SQLException e)
        {
            AppLogger.mainLogger.debug(e, e);
            return(false);
        }
        // close the statements
        try
        {
            stmt.close();
            stmt2.close();
        }
        catch(SQLException e)
        {
            AppLogger.mainLogger.debug(e, e);
    }
        return (true);
    }
    /**
     * update the row for the specified row key
     * @param rowKey the row key to store
     */
    public boolean updateRow(long rowKey,ServerConnection serverCon)
    {
        try
        {
            serverCon.setId(rowKey);
            PreparedStatement pst=serverCon.prepareSaveStatement();
            pst.executeUpdate();
            pst.close();
        }
        catch(SQLException e)
        {
            AppLogger.mainLogger.debug(e, e);
            return(false);
        }
        return(true);
    }
    /**
     * move the links for the specified rowKey to the new key
     * @param oldKey the key to move the row links from
     * @param newKey the key to move the row links to
     */
    public boolean moveLinks(long oldKey, int newKey)
    {
        String sql=strings[68]+oldKey+strings[437]+strings[234]+strings[253]+newKey+"";
        //
        Statement stmt;
        try
        {
            stmt=newStatement();
            runUpdate(stmt,sql);
            stmt.close();
        }
        catch(SQLException e)
        {
            AppLogger.mainLogger.debug(e, e);
            return(false);
        }
        return(true);
    }
    /**
     * delete media from the database for the specified key
     * @param videoKey the key of the Video to be removed
     */
    public boolean deleteMedia(String videoKey)
    {
      String sql= strings[288]+videoKey+"";
      //
      Statement stmt;
      try
      {
         stmt=newStatement();
         runUpdate(stmt,sql);
         stmt.close();
      }
      catch(SQLException e)
      {
           AppLogger.mainLogger.debug(e, e);
        return(false);
      }
      return(true);
    }
    /**
    * get the number of episodes for the specified video
    * @param videoKey the key of the video
    * @return int the number of episodes, -1 on error
    */
    public int countEpisodes(long videoKey)
    {
      int count=-1;
      String sql= strings[269]+videoKey+"";
      //
      Statement stmt;
      ResultSet rs;
      try
      {
         stmt=newStatement();
         rs=runQuery(stmt,sql);
         // get count value
         rs.next();
         count=rs.getInt(1);
         rs.close();
         stmt.close();
      }
      catch(SQLException e)
      {
           AppLogger.mainLogger.debug(e, e);
        count=-1;
      }
      return(count);
    }
    /**
     * get the value in the specified column of the record for the row key
     * @param rowKey the database key of the row
     * @return the value of the specified column - null if not found
     */
    @Override
    public String getColumnText(long rowKey,String column)
    {
        Vector videos=queryByValue(strings[27],""+rowKey);
        if(videos==null)
                return(null);
        VideoObject video = ((VideoObject) videos.elementAt(0));
        return((String)video.getColumnValue(column));
    }
    /**
     * set the value given to the specified column of the specified rowKey
     * @param rowKey the database key of the row
     * @param column the column to set
     * @param value the new value
     * @return 1 if the value was set, 0 if unchanged, -1 on failure
     */
    @Override
    public int setColumnText(long rowKey,String column,String value)
    {
        Vector videos=queryByValue(strings[27],""+rowKey);
        if(videos==null)
        {
              AppLogger.detailLogger.debug(strings[391]+rowKey);
                return(-1);
        }
        VideoObject video=((VideoObject)videos.elementAt(0));
        // replace the old value with the new value
        Logger detailLogger=AppLogger.detailLogger;
        String oldValue;
        Object newValue;
                detailLogger.debug(strings[282]+column+strings[236]+video.getRowKeyStr()+strings[140] + value);
        oldValue=(String)video.getColumnValue(column);
        // make sure the value has changed
        if(value.equals(oldValue))
                return(0);
      video.setColumnValue(column,value);
        newValue=video.getColumnValue(column);
        if(newValue.equals(oldValue))
                return(0);
        boolean uniqueField = column.equals(strings[334]);
      try
      {
         if(updateVideoOptional(video,uniqueField)==true)
            {
                AppLogger.detailLogger.debug(strings[348]);
                return(1);
            }
      }
      catch(SQLException e)
      {
        ErrorDialog.showError(strings[427],e);
      }
      AppLogger.detailLogger.debug(strings[394]);
        return(-1);
    }
    /**
     * clear the value of the specified column of the specified rowKey
     * @param rowKey the database key of the row
     * @param column the column to clear
     * @return 1 if the value was cleared, 0 if already empty, -1 on failure
     */
    @Override
    public int clearColumn(long rowKey,String column)
    {
        Vector videos=queryByValue(strings[27],""+rowKey);
        if(videos==null)
        {
              AppLogger.detailLogger.debug(strings[391]+rowKey);
                return(-1);
        }
        VideoObject video=((VideoObject)videos.elementAt(0));
        Logger detailLogger=AppLogger.detailLogger;
        detailLogger.debug(strings[163]+column+strings[209]+video.getRowKeyStr());
        // make sure the value is not empty
        Object colval = video.getColumnValue(column);
        if (colval == null) {
            return 0;
        }
        String value = null;
      video.setColumnValue(column,value);
      try
      {
         if(updateVideoOptional(video,column.equals(strings[334]))==true)
            {
                AppLogger.detailLogger.debug(strings[211]);
                return(1);
            }
      }
      catch(SQLException e)
      {
        ErrorDialog.showError(strings[427],e);
      }
      AppLogger.detailLogger.debug(strings[332]);
        return(-1);
    }
    /**
     * set the integer value given to the specified column of the specified rowKey
     * @param rowKey the database key of the row
     * @param column the column to set
     * @param value the new value
     * @return 1 if the value was set, -1 on failure, otherwise the result of applying the value
     */
    @Override
    public int setColumnInt(long rowKey,String column,int value)
    {
        Vector videos=queryByValue(strings[27],""+rowKey);
        if(videos==null)
        {
              AppLogger.detailLogger.debug(strings[391]+rowKey);
                return(-1);
        }
        // get  the video
        VideoObject video=((VideoObject)videos.elementAt(0));
        // replace the old value with the new value
        int result=applyIntValue(video,column,value);
      if(result!=1)
        return result;
        try
        {
            if(updateVideoOptional(video,false)==true)
            {
                AppLogger.detailLogger.debug(strings[348]);
                return(1);
            }
        }
        catch(SQLException e)
        {
            ErrorDialog.showError(strings[427],e);
        }
        AppLogger.detailLogger.debug(strings[196]);
        return(-1);
    }
    /**
     * increment the copies value for the specified upc
     * @return boolean true if the value was updated, false if not
     */
    @Override
    public boolean incrementCopies(String upc)
    {
        Vector videos=queryByValue(strings[334],upc);
        if(videos==null)
        {
                AppLogger.detailLogger.debug(strings[104]+upc);
                return(false);
        }
        // get  the video
        VideoObject video=((VideoObject)videos.elementAt(0));
        Logger detailLogger=AppLogger.detailLogger;
        int value=video.getCopies();
        value++;
        detailLogger.debug(strings[134]+upc+""+value);
        video.setCopies(value);
        try
        {
            if(updateVideo(video)==true)
            {
                AppLogger.detailLogger.debug(strings[96]+value);
                return(true);
            }
        }
        catch(SQLException e)
        {
            ErrorDialog.showError(strings[427],e);
        }
        AppLogger.detailLogger.debug(strings[307]+value);
        return(false);
    }
    /**
     * increment the loan number for the specified key
     * @return boolean true if the value was updated, false if not
     */
    @Override
    public boolean incrementLoanCount(long videoKey)
    {
        if(!localizer.getBoolean(strings[91],false))
            return(false);
        Vector videos=queryByValue(strings[217],""+videoKey);
        if(videos==null)
        {
                AppLogger.detailLogger.debug(strings[400]+videoKey);
                return(false);
        }
        // get  the media
        MediaObject media=((MediaObject)videos.elementAt(0));
        Logger detailLogger=AppLogger.detailLogger;
        int value=media.getLoanCount();
        value++;
        detailLogger.debug(strings[441]+videoKey+""+value);
        media.setLoanCount(value);
        media.setLoanDate(new Date());
        try
        {
            if(updateVideoOptional((VideoObject)media,false)==true)
            {
                AppLogger.detailLogger.debug(strings[34]+value);
                return(true);
            }
        }
        catch(SQLException e)
        {
            ErrorDialog.showError(strings[182],e);
        }
        AppLogger.detailLogger.debug(strings[301]+value);
        return(false);
    }
    /**
     * get a Hashtable of the referenced table columns for the specified column
     * @param column the base column to get referenced values for
     * @return the column value Hashtable - null if a column hashtable not found
     */
    @Override
    public Hashtable getFieldMapping(String column)
    {
      Hashtable hashtable=null;
    if(column.equals(strings[261]))
    {
      hashtable=addTableColumn(hashtable,strings[389],strings[84]);
      hashtable=addTableColumn(hashtable,strings[389],strings[265]);
      hashtable=addTableColumn(hashtable,strings[389],strings[158]);
    }
    else if(column.equals(strings[129]))
    {
      hashtable=addTableColumn(hashtable,strings[389],strings[419]);
      hashtable=addTableColumn(hashtable,strings[389],strings[321]);
    }
    else if(column.equals(strings[164]))
    {
        hashtable=addTableColumn(hashtable,strings[389],strings[30]);
    }
    else if(column.equals(strings[189]))
    {
        hashtable=addTableColumn(hashtable,strings[389],strings[142]);
    }
    else if(column.equals(strings[324]))
    {
      hashtable=addTableColumn(hashtable,strings[389],strings[304]);
    }
    else if(column.equals(strings[12]))
    {
      hashtable=addTableColumn(hashtable,strings[389],strings[75]);
    }
    else if(column.equals(strings[414]))
    {
      hashtable=addTableColumn(hashtable,strings[389],strings[359]);
    }
    else if(column.equals(strings[11]))
    {
      hashtable=addTableColumn(hashtable,strings[389],strings[169]);
    }
    else if(column.equals(strings[9]))
    {
        hashtable=addTableColumn(hashtable,strings[389],strings[361]);
    }
    else if(column.equals(strings[335]))
    {
        hashtable=addTableColumn(hashtable,strings[389],strings[422]);
        hashtable=addTableColumn(hashtable,strings[98],strings[37]);
    }
    else if(column.equals(strings[401]))
    {
        hashtable=addTableColumn(hashtable,strings[389],strings[274]);
    }
    else if(column.equals(strings[266]))
    {
        hashtable=addTableColumn(hashtable,strings[389],strings[8]);
    }
    else if(column.equals(strings[123]))
    {
        hashtable=addTableColumn(hashtable,strings[389],strings[183]);
    }
    else if(column.equals(strings[262]))
    {
        hashtable=addTableColumn(hashtable,strings[389],strings[429]);
    }
    else if(column.equals(strings[198]))
    {
        hashtable=addTableColumn(hashtable,strings[389],strings[281]);
    }
    else if(column.equals(strings[384]))
    {
        hashtable=addTableColumn(hashtable,strings[389],strings[166]);
    }
    else if(column.equals(strings[149]))
    {
      hashtable=addTableColumn(hashtable,strings[389],strings[428]);
    }
    else if(column.equals(strings[121]))
    {
      hashtable=addTableColumn(hashtable,strings[389],strings[420]);
    }
    else if(column.equals(strings[150]))
    {
      hashtable=addTableColumn(hashtable,strings[389],strings[54]);
    }
    return(hashtable);
    }
    /**
     * get a Hashtable containing all referenced table columns
     * @return the Hashtable containing all referenced table columns
     */
    @Override
    public Hashtable getDefaultMapping()
    {
        Hashtable hashtable=null;
        hashtable=addTableColumn(hashtable,strings[389],strings[257]);
        hashtable=addTableColumn(hashtable,strings[389],strings[178]);
        hashtable=addTableColumn(hashtable,strings[389],strings[351]);
        hashtable=addTableColumn(hashtable,strings[389],strings[6]);
        hashtable=addTableColumn(hashtable,strings[389],strings[180]);
        hashtable=addTableColumn(hashtable,strings[389],strings[267]);
        hashtable=addTableColumn(hashtable,strings[389],strings[15]);
        hashtable=addTableColumn(hashtable,strings[389],strings[412]);
        hashtable=addTableColumn(hashtable,strings[187],strings[109]);
        hashtable=addTableColumn(hashtable,strings[98],strings[356]);
        hashtable=addTableColumn(hashtable,strings[98],strings[426]);
        hashtable=addTableColumn(hashtable,strings[98],strings[260]);
        hashtable=addTableColumn(hashtable,strings[98],strings[111]);
        hashtable=addTableColumn(hashtable,strings[98],strings[247]);
        hashtable=addTableColumn(hashtable,strings[98],strings[383]);
        hashtable=addTableColumn(hashtable,strings[98],strings[357]);
        hashtable=addTableColumn(hashtable,strings[98],strings[82]);
        hashtable=addTableColumn(hashtable,strings[98],strings[242]);
        hashtable=addTableColumn(hashtable,strings[98],strings[168]);
        hashtable=addTableColumn(hashtable,strings[98],strings[240]);
        hashtable=addTableColumn(hashtable,strings[98],strings[86]);
        hashtable=addTableColumn(hashtable,strings[98],strings[372]);
        hashtable=addTableColumn(hashtable,strings[98],strings[295]);
        hashtable=addTableColumn(hashtable,strings[98],strings[408]);
        hashtable=addTableColumn(hashtable,strings[98],strings[222]);
        hashtable=addTableColumn(hashtable,strings[98],strings[436]);
        hashtable=addTableColumn(hashtable,strings[98],strings[172]);
        hashtable=addTableColumn(hashtable,strings[98],strings[287]);
        hashtable=addTableColumn(hashtable,strings[98],strings[148]);
        hashtable=addTableColumn(hashtable,strings[98],strings[378]);
        hashtable=addTableColumn(hashtable,strings[230],strings[171]);
        return(hashtable);
    }
    @Override
    public void applyRelations(String column,long fromRowKey,long toRowKey)
    {
      int loopLimit=getLoopLimit();
    if(column.equals(strings[261]))
    {
      relinkColumn(strings[389],strings[369],fromRowKey, toRowKey);
      relinkColumn(strings[389],strings[112],fromRowKey, toRowKey);
      relinkColumn(strings[389],strings[402],fromRowKey, toRowKey);
        if(loopLimit==0) return;
    }
    if(column.equals(strings[129]))
    {
      relinkColumn(strings[389],strings[138],fromRowKey, toRowKey);
      relinkColumn(strings[389],strings[122],fromRowKey, toRowKey);
        if(loopLimit==0) return;
    }
    if(column.equals(strings[164]))
    {
      relinkColumn(strings[389],strings[279],fromRowKey, toRowKey);
        if(loopLimit==0) return;
    }
    if(column.equals(strings[189]))
    {
      relinkColumn(strings[389],strings[142],fromRowKey, toRowKey);
        if(loopLimit==0) return;
    }
    if(column.equals(strings[324]))
    {
      relinkColumn(strings[389],strings[48],fromRowKey, toRowKey);
          if(loopLimit==0) return;
    }
    if(column.equals(strings[12]))
    {
      relinkColumn(strings[389],strings[75],fromRowKey, toRowKey);
          if(loopLimit==0) return;
    }
    if(column.equals(strings[414]))
    {
      relinkColumn(strings[389],strings[359],fromRowKey, toRowKey);
          if(loopLimit==0) return;
    }
    if(column.equals(strings[11]))
    {
      relinkColumn(strings[389],strings[169],fromRowKey, toRowKey);
          if(loopLimit==0) return;
    }
        if(column.equals(strings[9]))
        {
            relinkColumn(strings[389],strings[141],fromRowKey, toRowKey);
            if(loopLimit==0) return;
        }
        if(column.equals(strings[335]))
        {
            relinkColumn(strings[389],strings[145],fromRowKey, toRowKey);
            relinkColumn(strings[98],strings[252],fromRowKey, toRowKey);
            if(loopLimit==0) return;
        }
        if(column.equals(strings[401]))
        {
            relinkColumn(strings[389],strings[274],fromRowKey, toRowKey);
            if(loopLimit==0) return;
        }
        if(column.equals(strings[266]))
        {
            relinkColumn(strings[389],strings[47],fromRowKey, toRowKey);
            if(loopLimit==0) return;
        }
        if(column.equals(strings[123]))
        {
            relinkColumn(strings[389],strings[183],fromRowKey, toRowKey);
            if(loopLimit==0) return;
        }
        if(column.equals(strings[262]))
        {
            relinkColumn(strings[389],strings[429],fromRowKey, toRowKey);
            if(loopLimit==0) return;
        }
        if(column.equals(strings[198]))
        {
            relinkColumn(strings[389],strings[445],fromRowKey, toRowKey);
            if(loopLimit==0) return;
        }
        if(column.equals(strings[384]))
        {
            relinkColumn(strings[389],strings[355],fromRowKey, toRowKey);
            if(loopLimit==0) return;
        }
        if(column.equals(strings[149]))
        {
            relinkColumn(strings[389],strings[88],fromRowKey, toRowKey);
            if(loopLimit==0) return;
        }
        if(column.equals(strings[121]))
        {
            relinkColumn(strings[389],strings[285],fromRowKey, toRowKey);
        }
    }
    @Override
    public void applyAllRelations(long fromRowKey,long toRowKey)
    {
    relinkColumn(strings[389],strings[257],fromRowKey, toRowKey);
    relinkColumn(strings[389],strings[178],fromRowKey, toRowKey);
    relinkColumn(strings[389],strings[351],fromRowKey, toRowKey);
    relinkColumn(strings[389],strings[6],fromRowKey, toRowKey);
    relinkColumn(strings[389],strings[180],fromRowKey, toRowKey);
    relinkColumn(strings[389],strings[267],fromRowKey, toRowKey);
    relinkColumn(strings[389],strings[15],fromRowKey, toRowKey);
    relinkColumn(strings[389],strings[412],fromRowKey, toRowKey);
    relinkColumn(strings[98],strings[62],fromRowKey, toRowKey);
    relinkColumn(strings[98],strings[333],fromRowKey, toRowKey);
    relinkColumn(strings[98],strings[316],fromRowKey, toRowKey);
    relinkColumn(strings[98],strings[303],fromRowKey, toRowKey);
    relinkColumn(strings[98],strings[438],fromRowKey, toRowKey);
    relinkColumn(strings[98],strings[87],fromRowKey, toRowKey);
    relinkColumn(strings[98],strings[102],fromRowKey, toRowKey);
    relinkColumn(strings[98],strings[309],fromRowKey, toRowKey);
    relinkColumn(strings[98],strings[280],fromRowKey, toRowKey);
    relinkColumn(strings[98],strings[80],fromRowKey, toRowKey);
    relinkColumn(strings[98],strings[136],fromRowKey, toRowKey);
    relinkColumn(strings[98],strings[313],fromRowKey, toRowKey);
    relinkColumn(strings[98],strings[99],fromRowKey, toRowKey);
    relinkColumn(strings[98],strings[226],fromRowKey, toRowKey);
    relinkColumn(strings[98],strings[446],fromRowKey, toRowKey);
    relinkColumn(strings[98],strings[227],fromRowKey, toRowKey);
    relinkColumn(strings[98],strings[152],fromRowKey, toRowKey);
    relinkColumn(strings[98],strings[216],fromRowKey, toRowKey);
    relinkColumn(strings[98],strings[374],fromRowKey, toRowKey);
    relinkColumn(strings[98],strings[287],fromRowKey, toRowKey);
    relinkColumn(strings[98],strings[70],fromRowKey, toRowKey);
    relinkColumn(strings[98],strings[241],fromRowKey, toRowKey);
    relinkColumn(strings[230],strings[175],fromRowKey, toRowKey);
    }
    /**
     * return true to indicate whether there is an image for the
     * row with the specified key
     * @param rowKey the media row key to lookup image data for
     */
    @Override
    public boolean hasImageForRow(long rowKey)
    {
        Vector videosList=queryByValue(strings[27],""+rowKey);
        if(videosList==null) return(false);
            return(((VideoObject)videosList.elementAt(0)).hasImage());
    }
/**
     * return the number of images for the row with the specified upc
     * @param upc the media upc code to lookup image data for
     */
    @Override
    public int countImages(String upc)
    {
        int count=0;
        Vector videosList=queryByValue(strings[0],upc);
        if(videosList==null) return(0);
        VideoObject video=(VideoObject)videosList.elementAt(0);
        if(video.getImage1Data(false)!=null)
            count++;
        if(video.getImage2Data(false)!=null)
            count++;
        if(video.getLargeImage1Data(false)!=null)
            count++;
        if(video.getLargeImage2Data(false)!=null)
            count++;
        return(count);
    }
    /**
     * get an editor for the specified column
     * @param column the column to get the default editor for
     * @return the default column editor
     */
    @Override
    public ColumnType getColumnEditor(String column)
    {
      ColumnType editor=null;
      //
      if(column.equalsIgnoreCase(strings[116]) || column.equalsIgnoreCase(strings[66]) ||
          column.equalsIgnoreCase(strings[259]) || column.equalsIgnoreCase(strings[74]) ||
          column.equalsIgnoreCase(strings[204]) || column.equalsIgnoreCase(strings[373])   ||
          column.equalsIgnoreCase(strings[297])  ||
          column.equalsIgnoreCase(strings[120]))
            editor=new ReferenceColumnType(AppContext.getInstance().getContactColumn());
      else if(column.equalsIgnoreCase(strings[71]))
            editor=new ReferenceColumnType(titleColumn);
      else if(column.equalsIgnoreCase(strings[108]))
            editor=new IntegerColumnType();
      else if(column.equalsIgnoreCase(strings[367]))
            editor=new ReferenceColumnType(barcodeColumn);
      else if(column.equalsIgnoreCase(strings[25]))
            editor=new ReferenceColumnType(ratingColumn);
      else if(column.equalsIgnoreCase(strings[59]))
            editor=new ReferenceColumnType(copiesColumn);
      else if(column.equalsIgnoreCase(strings[220]))
            editor=new BooleanColumnType(strings[144]);
      else if(column.equalsIgnoreCase(strings[319]))
            editor=new BooleanColumnType(strings[72]);
      else if(column.equalsIgnoreCase(strings[151]))
            editor=new BooleanColumnType(strings[213]);
      else if(column.equalsIgnoreCase(strings[184]))
            editor=new ReferenceColumnType(loanColumn);
      else if(column.equalsIgnoreCase(strings[360]))
            editor=new ReferenceColumnType(locationColumn);
      else if(column.equalsIgnoreCase(strings[314]))
            editor=new ReferenceColumnType(statusColumn);
      else if(column.equalsIgnoreCase(strings[341]))
            editor=new CountColumnType();
      else if(column.equalsIgnoreCase(strings[223]))
            editor=new DateColumnType();
      else if(column.equalsIgnoreCase(strings[331]))
            editor=new BooleanColumnType(strings[210]);
      else if(column.equalsIgnoreCase(strings[92]))
            editor=new TextColumnType(4,1024*64);
      else if(column.equalsIgnoreCase(strings[135]))
            editor=new CellInfo();
      else if(column.equalsIgnoreCase(strings[97]))
            editor=new CellInfo();
      else if(column.equalsIgnoreCase(strings[448]))
          editor=new FixedSource();
        else {
          editor=getColumnEditorFor(column);
          if(editor==null)
          {
              editor = new SizedStringColumnType(VideoObject.getColumnLength(column));
          }
      }

      return(editor);
    }
    @Override
    public String []getColumnNames(boolean addMediaFields,boolean addLoanFields)
    {
        int loopLimit=getQueryFlag();
        ResultSet rs=findColumns(strings[389]);
        String columnName;
        Vector columns=new Vector();
        try
        {
            while(rs.next())
            {
                columnName=rs.getString(4);
                // normalize the column name according to user setting
                if(properties.getProperty(strings[76],strings[347]).equals(strings[114]))
                    columnName=columnName.toUpperCase();
                if(columnName.startsWith(strings[366]))
                    continue;
                if(columnName.startsWith(strings[20]) && loopLimit!=0)
                    continue;
                if(columnName.equals(strings[49]) || columnName.equals(strings[435]))
                    continue;
                if(columnName.startsWith(strings[186]) && loopLimit!=0)
                    continue;
                columns.addElement(columnName);
                if(loopLimit==0) break;
            }
            rs.close();
        }
        catch(SQLException e)
        {
            // keep the columns read so far
        }
        if(addMediaFields)
        {
            columns.addElement(strings[410]);
            columns.addElement(strings[376]);
            columns.addElement(strings[390]);
            columns.addElement(strings[322]);
            columns.addElement(strings[195]);
            columns.addElement(strings[339]);
            columns.addElement(strings[94]);
            columns.addElement(strings[386]);
            columns.addElement(strings[323]);
            columns.addElement(strings[126]);
            columns.addElement(strings[423]);
            columns.addElement(strings[203]);
            columns.addElement(strings[377]);
            columns.addElement(strings[300]);
            columns.addElement(strings[229]);
        }
        if(addLoanFields)
        {
            columns.addElement(strings[85]);
            columns.addElement(strings[127]);
            columns.addElement(strings[388]);
            columns.addElement(strings[326]);
            columns.addElement(strings[61]);
            columns.addElement(strings[250]);
            columns.addElement(strings[358]);
            columns.addElement(strings[33]);
        }
        int size=columns.size();
        String []columnNames=new String[size];
        for(int index=0;index<size;index++)
        {
            columnNames[index]=(String)columns.elementAt(index);
            if(loopLimit==0) break;
        }
        return(columnNames);
    }
    /**
     * Returns the keys of the store's columns, the schema the server configuration edits.
     */
    public static String []getSchema()
    {
        return getDefaultColumnNames();
    }
    public static String []getDefaultColumnNames()
    {
       String []names={strings[409],strings[55],strings[257],strings[178],strings[351],strings[6],
                       strings[180],strings[267],strings[15],strings[142],
                       strings[17],strings[75],strings[359],strings[169],strings[397],strings[292],
                       strings[161],strings[183],strings[429],strings[18],
                       strings[412],strings[334],strings[274],strings[228],strings[364],strings[157],
                       strings[133],strings[244],strings[202],strings[382],
                       strings[35],strings[329],strings[27],strings[304],strings[30],strings[185],
                       strings[346],strings[281],strings[328],strings[1],
                       strings[23],strings[22],strings[299],strings[194],strings[8],strings[422],
                       strings[419],strings[321],strings[84],strings[265],
                       strings[158],strings[361],strings[132],strings[4],strings[57],strings[64],
                       strings[7],strings[239],strings[32],strings[67],
                       strings[420],strings[54],strings[60],strings[52],strings[342],strings[428],
                       strings[286],strings[245],strings[117],strings[330],
                       strings[95],strings[105],strings[354],strings[379],strings[199],strings[201],
                       strings[115],strings[411],strings[233],strings[320]};

        return(names);
    }
    @Override
    public String []getColumnNamesList()
    {
        return(getDefaultColumnNames());
    }
    @Override
    public Vector listValues()
    {
        int loopLimit=getLoopLimit();
        Vector types=new Vector();
        String sql= strings[336];
        ResultSet rs;
        Statement stmt;
        try
        {
            stmt=newStatement();
            rs=runQuery(stmt,sql);
            for(;rs.next();)
            {
                String type=rs.getString(1);
                if(type==null) type=strings[73];
                types.addElement(type);
                if(loopLimit!=0) break;
            }
            rs.close();
            stmt.close();
        }
        catch(SQLException e)
        {
           AppLogger.mainLogger.debug(e, e);
        }
        return(types);
    }
    @Override
    public Vector listNames()
    {
        Vector values=new Vector();
        int loopLimit=getLoopLimit();
        String sql= strings[162];
        ResultSet rs;
        Statement stmt;
        try
        {
            stmt=newStatement();
            rs=runQuery(stmt,sql);
            for(;rs.next();)
            {
                values.addElement(rs.getString(1));
                if(loopLimit!=0) break;
            }
            rs.close();
            stmt.close();
        }
        catch(SQLException e)
        {
           AppLogger.mainLogger.debug(e, e);
        }
        return(values);
    }
    @Override
    public String [][]getColumnMappings()
    {
        return(columnMappings);
    }
    @Override
    public String [][]getColumnDefaults()
    {
        return(columnDefaults);
    }
    /**
     * get the list of indexes to columns to sort by
     * @return int[] the indexes of columns used
     */
    @Override
    public int []getSortIndexes()
    {
      return(sortIndexes);
    }
    @Override
    public boolean isSearchable(String column)
    {
        if(column.equalsIgnoreCase(strings[230]))
            return(false);
        if(column.equals(strings[375]))
         return(false);
        return(true);
    }
    @Override
    public boolean isHiddenColumn(String table,String column)
    {
        boolean result=false;
        if(table.equalsIgnoreCase(strings[389]))
        {
            if(column.equalsIgnoreCase(strings[397]) ||
                    column.equalsIgnoreCase(strings[292]) ||
                    column.equalsIgnoreCase(strings[161]) ||
                    column.equalsIgnoreCase(strings[157]) ||
                    column.equalsIgnoreCase(strings[32]) ||
                    column.equalsIgnoreCase(strings[67]) ||
                    column.equalsIgnoreCase(strings[395]) ||
                    column.equalsIgnoreCase(strings[306]))
                result=true;
        }
        if(table.equalsIgnoreCase(strings[98]))
        {
            if(column.equalsIgnoreCase(strings[362]) ||
                    column.equalsIgnoreCase(strings[264]))
                result=true;
        }
        if(table.equalsIgnoreCase(strings[380]))
        {
            if(column.equalsIgnoreCase(strings[32]))
                result=true;
        }
        return(result);
   }
    @Override
    public boolean isPlainColumn(String table,String column)
    {
        boolean result=false;
        if(table.equalsIgnoreCase(strings[389]))
        {
            if(column.equalsIgnoreCase(strings[320]) ||
                    column.equalsIgnoreCase(strings[296]) ||
                    column.equalsIgnoreCase(strings[430]) ||
                    column.equalsIgnoreCase(strings[289]) ||
                    column.equalsIgnoreCase(strings[224]) ||
                    column.equalsIgnoreCase(strings[432]) ||
                    column.equalsIgnoreCase(strings[214]) ||
                    column.equalsIgnoreCase(strings[248]) )
                result=true;
        }
        if(table.equalsIgnoreCase(strings[103]))
        {
            if(column.equalsIgnoreCase(strings[293]))
                result=true;
    }
    if(table.equalsIgnoreCase(strings[318]))
    {
            if(column.equalsIgnoreCase(strings[77]))
            result=true;
    }
    if(table.equalsIgnoreCase(strings[39]))
    {
        if(column.equalsIgnoreCase(strings[77]))
            result=true;
    }
    return(result);
}
    /**
     * return true to indicate whether the specified Table is read-only at the user level
     * @param table the Table to check
     * @return true to indicate whether the specified Table is read-only at the user level, false if not
     */
    @Override
    public boolean isKeyColumn(String table)
    {
        return(false);
    }
    /**
     * should we support images
     * @return boolean value indicating that we support images
     */
    @Override
    public boolean supportsQuery()
    {
        return(true);
    }

    public static void setQueryFlag(int queryFlag) {
        VideoDatabase.queryFlag = queryFlag;
    }

    public static int getQueryFlag() {
        return queryFlag;
    }

    public static int getLoopLimit() {
        if (getQueryFlag() == 0) {
            return 57;
        }
        return 0;
    }
}
