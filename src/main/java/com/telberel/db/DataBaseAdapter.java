/*
 * Wraps one SQLite database holding contact, call log, message, file, account-category and account
 * tables, with the open handle kept in static fields shared by every adapter instance. Callers
 * must call open() first; it builds the helper and a writable database only when none is open, and
 * every other method then works on that shared handle. The generic query, insert and update
 * methods map a table name to a column array through getColumn, while the typed query methods read
 * cursor columns by fixed position into beans. The query methods other than getLastId close their
 * cursors in finally blocks and log or print exceptions instead of throwing them.
 */
package com.telberel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.telberel.R;
import com.telberel.bean.AccountBean;
import com.telberel.bean.CalllogBean;
import com.telberel.bean.ContactBean;
import com.telberel.bean.SMSBean;
import com.telberel.bean.SecretFileBean;
import com.telberel.bean.ThreadBean;

import java.util.ArrayList;
import java.util.List;

/**
 * database adapter class
 * 
 * @see DataBaseHelper
 */
public class DataBaseAdapter {
    private static final String TAG = "DataBaseAdapter";

    public static DataBaseAdapter dataBaseAdapter;

    /**
     * Static, so every instance reads and writes the same connection; it stays null until open()
     * runs on some instance.
     */
    public static SQLiteDatabase dataBase;

    /**
     * Kept statically so close() can shut the connection that open() created, even when called on
     * another instance.
     */
    private static DataBaseHelper dataBaseHelper;

    private static final String DATABASE_NAME = "telberel.db";

    /**
     * The helper compares this against the stored file version, and onUpgrade does nothing, so
     * raising it changes no schema.
     */
    public static final int DATABASE_VERSION = 1;

    /** contact table */
    public static final String PRIVATE_CONTACT = "PRIVATE_CONTACT";

    /** call log table */
    public static final String CALL_LOG = "CALL_LOG";

    /** message table */
    public static final String PRIVATE_MESSAGE = "PRIVATE_MESSAGE";

    /** SECRET_FILE table*/
    public static final String SECRET_FILE = "SECRET_FILE";

    /**ACCOUNT_CLASSIFY table  **/
    public static final String ACCOUNT_CLASSIFY = "account_classify";

    /**SECRET_ACCOUNT table  **/
    public static final String SECRET_ACCOUNT = "secret_account";

    public interface ContactColumns {
        public static final String ID = "_id";

        public static final String NAME = "name";

        public static final String NUMBER = "number";

        public static final String OPREATE_TYPE = "operate_type";
    }

    /**
     * call log table
     * 
     */
    public interface CallLogColums {
        public static final String ID = "_id";

        public static final String NAME = "name";

        public static final String NUMBER = "number";

        public static final String TYPE = "type";

        public static final String TIME = "time";
    }

    /**
     * message database structure
     * 
     * 
     */
    public interface MessageClumns {
        /**id*/
        public static final String ID = "_id";

        public static final String THREAD_ID = "THREAD_ID";

        public static final String ADDRESS = "ADDRESS";

        public static final String PERSON = "PERSON";

        public static final String DATE = "DATE";

        public static final String PROTOCOL = "PROTOCOL";

        public static final String READ = "READ";

        public static final String STATUS = "STATUS";

        public static final String TYPE = "TYPE";

        public static final String REPLY_PATH_PRESENT = "REPLY_PATH_PRESENT";

        public static final String SUBJECT = "SUBJECT";

        public static final String BODY = "BODY";

        public static final String SERVICE_CENTER = "SERVICE_CENTER";
    }

    /**
     * secret file database structure
     * 
     * 
     */
    public interface SecretFileColumns {
        /**id*/
        public static final String ID = "_id";

        public static final String ORIGINAL_PATH = "original_path";

        public static final String SECRET_PATH = "secret_path";

        public static final String FILE_NAME = "file_name";

        public static final String FILE_TYPE = "file_type";

        public static final String LAST_UPDATE = "last_update";
    }
    
    public interface AccountClassifyColumns{
        
        public static final String ID = "_id";
        public static final String CLASSIFY = "classify";
    }
    
    public interface SecretAccountColumns{

        public static final String ID = "_id";
        public static final String CLASSIFY = "classify";
        public static final String ACCOUNT = "account";
        public static final String ICON_INDEX = "icon_index";
        public static final String PASSWORD = "password";
        public static final String REMARK = "remark";
    }

    // Database creation sql statement
    public static final String PRIVATE_CONTACT_CREAT_SQL = ("CREATE TABLE PRIVATE_CONTACT"
            + "(_id INTEGER primary key autoincrement, name TEXT , number TEXT,"
            + "operate_type TEXT)");

    /**
     * Column order here (_id, name, number, type, time) is what queryCalllog relies on when it
     * reads cursor positions 0 to 4.
     */
    public static final String CALL_LOG_CREAT_SQL = ("CREATE TABLE CALL_LOG"
            + "(_id INTEGER primary key autoincrement,name TEXT , number TEXT,"
            + " type TEXT, time TEXT)");

    /**
     * The single-quoted column names act as identifiers, so the columns are stored under the
     * upper-case names used in MessageClumns; queryMessage and queryThread read them by position
     * in this order.
     */
    public static final String MESSAGE_CREAT_SQL = ("CREATE TABLE "
            + PRIVATE_MESSAGE
            + " (_id INTEGER primary key autoincrement, 'THREAD_ID' TEXT, 'ADDRESS' TEXT, 'PERSON' TEXT, 'DATE' TEXT, 'PROTOCOL' TEXT,"
            + " 'READ' TEXT, 'STATUS' TEXT, 'TYPE' TEXT, 'REPLY_PATH_PRESENT' TEXT, 'SUBJECT' TEXT, 'BODY' TEXT, 'SERVICE_CENTER' TEXT)");

    /**
     * Column order matches SECRET_FILE_COLUMN, so position 0 is _id and position 5 is last_update
     * in the secret-file queries.
     */
    public static final String SECRET_FILE_CREATE_SQL = ("CREATE TABLE "
            + SECRET_FILE + "(_id integer primary key autoincrement,"
            + "original_path text,secret_path text,file_name text,"
            + "file_type text,last_update text);");
    
    /**
     * SQLite table names ignore case, so this upper-case table is the same one the lower-case
     * ACCOUNT_CLASSIFY constant names in queries.
     */
    public static final String ACCOUNT_CLASSIFY_CREATE_SQL = ("CREATE TABLE "
            + "ACCOUNT_CLASSIFY" + "(_id integer primary key autoincrement,"
            + "classify text);");
 
    /**
     * icon_index comes before classify, so with select * in queryAccount() the positions are _id
     * 0, icon_index 1, classify 2, account 3, password 4, remark 5 and the appended count 6.
     */
    public static final String SECRET_ACCOUNT_CREATE_SQL = ("CREATE TABLE "
            + "SECRET_ACCOUNT" + "(_id integer primary key autoincrement,"
            + "icon_index integer,classify text,account text,password text,remark text);");

    // contacts columns
    public static final String[] PRIVATE_CONTACT_COLUMN = {
            ContactColumns.NAME, ContactColumns.NUMBER,
            ContactColumns.OPREATE_TYPE };

    // call log columns
    public static final String[] CALL_LOG_COLUMN = {CallLogColums.NAME,
            CallLogColums.NUMBER, CallLogColums.TYPE, CallLogColums.TIME };

    // message columns
    public static final String[] PRIVATE_MESSAGE_COLUMN = { MessageClumns.THREAD_ID,
            MessageClumns.ADDRESS, MessageClumns.PERSON, MessageClumns.DATE,
            MessageClumns.PROTOCOL, MessageClumns.READ, MessageClumns.STATUS,
            MessageClumns.TYPE, MessageClumns.REPLY_PATH_PRESENT,
            MessageClumns.SUBJECT, MessageClumns.BODY,
            MessageClumns.SERVICE_CENTER };

    // secret file columns
    public static final String[] SECRET_FILE_COLUMN = {
            SecretFileColumns.ID,
            SecretFileColumns.ORIGINAL_PATH,
            SecretFileColumns.SECRET_PATH,
            SecretFileColumns.FILE_NAME,
            SecretFileColumns.FILE_TYPE,
            SecretFileColumns.LAST_UPDATE};
    
 // account classify columns
    public static final String[] ACCOUNT_CLASSIFY_COLUMN = {
            AccountClassifyColumns.ID,
            AccountClassifyColumns.CLASSIFY};
    
    // secret accounts columns
    public static final String[] SECRET_ACCOUNT_COLUMN = {
            SecretAccountColumns.ID,
            SecretAccountColumns.ICON_INDEX,
            SecretAccountColumns.CLASSIFY,
            SecretAccountColumns.ACCOUNT,
            SecretAccountColumns.PASSWORD,
            SecretAccountColumns.REMARK};


    /**
     * Used only by open() to build the helper, which also needs it to read the seeded category
     * strings.
     */
    private Context mContext = null;

    public DataBaseAdapter(Context context) {
        mContext = context;
    }

    public ArrayList<String[]> query(String tabName) {
        // Empty where and order-by strings add no clause, so this returns every row of the table.
        return query(tabName, "", "");

    }

    public ArrayList<String[]> query(String tabName, String pare) {
        return query(tabName, pare, "");
    }

    /**
     * The where clause in pare and the order-by in filterColumn are passed straight into the SQL,
     * so callers must supply valid text for them.
     */
    public ArrayList<String[]> query(String tabName, String pare,
            String filterColumn) {
        ArrayList<String[]> resultList = new ArrayList<String[]>();
        // Only the contact, call log and message tables map to a column array; the _id column is
        // not in any of them, so result rows hold no id.
        String[] column = getColumn(tabName);
        Cursor cur = null;
        try {
            cur = dataBase.query(tabName, column, pare, null, null, null,
                    filterColumn);
            if (cur.moveToFirst()) {
                do {
                    // Each array lines up with the column array, so for PRIVATE_CONTACT a row
                    // looks like {name, number, operate_type}.
                    String[] result = new String[column.length];
                    for (int i = 0; i < column.length; i++) {
                        result[i] = cur.getString(cur.getColumnIndex(column[i]));
                    }
                    resultList.add(result);
                } while (cur.moveToNext());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return resultList;
    }

    public void update(String tabName, String[] paraDataArray) {
        ContentValues cv = new ContentValues();
        String[] column = getColumn(tabName);
        for (int i = 0; i < paraDataArray.length; i++) {
            // The array must not be longer than the table's column array; a shorter one leaves the
            // remaining columns unchanged.
            cv.put(column[i], paraDataArray[i]);
        }
        // the key value is escaped so quotes in it cannot break the where clause
        dataBase.update(tabName, cv, column[0] + " = "
                + DatabaseUtils.sqlEscapeString(String.valueOf(paraDataArray[0]))
                + " ", null);
    }

    /**
     * pare is a raw where clause; passing null deletes every row of the table.
     */
    public void delete(String tabName, String pare) {
        dataBase.delete(tabName, pare, null);
    }
    
    /**
     * Placeholders in pare are bound from whereArgs, so values are not spliced into the SQL text.
     */
    public void delete(String tabName, String pare, String[] whereArgs) {
    	dataBase.delete(tabName, pare, whereArgs);
    }

    public void insert(String tabName, String[] paraDataArray) {
        ContentValues cv = new ContentValues();
        String[] column = getColumn(tabName);
        // Values fill columns in order; any column not covered by the array is inserted as null,
        // and _id is assigned by the table.
        for (int i = 0; i < paraDataArray.length; i++) {
            cv.put(column[i], paraDataArray[i]);
        }

        dataBase.insert(tabName, null, cv);
    }

    /**
     * Runs one statement that returns no rows; any SQL error is thrown to the caller.
     */
    public void excuteSQL(String sql) {
        dataBase.execSQL(sql);
    }

    public SQLiteDatabase open() throws SQLException {
        // Reuses a handle that is still open, so repeated calls are cheap; after close() the
        // handle reports closed and a new helper and connection are created.
        if (dataBase == null || !dataBase.isOpen()) {
            dataBaseHelper = new DataBaseHelper(mContext);
            dataBase = dataBaseHelper.getWritableDatabase();
        }
        return dataBase;
    }

    /**
     * Requires open() to have run at least once, because the static helper is only set there.
     */
    public void close() {
        dataBaseHelper.close();
    }

    public void beginTransaction() {
        dataBase.beginTransaction();
    }

    /**
     * Marks the transaction begun by beginTransaction as successful and ends it, so the two must
     * be called in pairs on the same thread.
     */
    public void commitTransaction() {
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
    }

    /**
     * A table name outside these three yields null, so the generic query, insert and update only
     * serve these tables.
     */
    private String[] getColumn(String tabName) {
        if (PRIVATE_CONTACT.equals(tabName)) {
            return PRIVATE_CONTACT_COLUMN;
        } else if (CALL_LOG.equals(tabName)) {
            return CALL_LOG_COLUMN;
        } else if (PRIVATE_MESSAGE.equals(tabName)) {
            return PRIVATE_MESSAGE_COLUMN;
        }
        return null;
    }
	
    public List<ThreadBean> queryThread() {
        List<ThreadBean> list = new ArrayList<ThreadBean>();
        Cursor cur = null;
        try{
            // select * followed by count(*) gives columns 0 to 12 in table order plus the
            // per-thread row count at position 13; grouping by THREAD_ID yields one row per
            // thread, ordered by DATE text descending.
            cur = dataBase.rawQuery("select *,count(*) from "
                    + PRIVATE_MESSAGE + " where (0==0) group by "
                    + MessageClumns.THREAD_ID + " order by "
                    + MessageClumns.DATE + "  DESC", null);
            if (cur.moveToFirst()) {
            	String currentThread = null;
                do {
                    String threadID=cur.getString(1);
                    if (currentThread != threadID) {
                        // Passes THREAD_ID, the count, the contact name looked up from ADDRESS,
                        // ADDRESS itself, BODY, DATE and READ, taken from positions 1, 13, 2, 2,
                        // 11, 4 and 6.
                        ThreadBean tb = new ThreadBean(cur.getString(1),
                                cur.getInt(13), getSecretContactName(cur.getString(2)), cur.getString(2), cur
                                        .getString(11), cur.getString(4), cur
                                        .getString(6));
                        list.add(tb);
                        currentThread = threadID;
                    }
                } while (cur.moveToNext());
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cur != null){
                cur.close();
            }
        }

        return list;
    }
	
	
    public List<SMSBean> queryMessage(String threadID) {
        List<SMSBean> list = new ArrayList<SMSBean>();
        Cursor cur = null;
        try{
            // A null column list returns all 13 columns in table order; rows are sorted by
            // ADDRESS, then by DATE text descending within each address.
            cur = dataBase.query(
                    PRIVATE_MESSAGE,
                    null,
                    " " + MessageClumns.THREAD_ID + " = ? ",
                    new String[] { threadID },
                    null,
                    null,
                    "  " + MessageClumns.ADDRESS + ", " + MessageClumns.DATE
                            + "  DESC");
            if (cur.moveToFirst()) {
                do {
                    // READ and STATUS at positions 6 and 7 are parsed as integers; a null or
                    // non-numeric value throws, and the catch then returns only the messages built
                    // before that row.
                    SMSBean tb = new SMSBean(cur.getInt(0), cur.getString(1), cur
                            .getString(2), cur.getString(3), cur.getString(4), cur
                            .getString(5), Integer
                            .parseInt(cur.getString(6)), Integer.parseInt(cur
                            .getString(7)), cur.getString(8), cur.getString(9), cur
                            .getString(10), cur.getString(11), cur.getString(12));
                    list.add(tb);
                } while (cur.moveToNext());
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cur != null){
                cur.close();
            }
        }

        return list;
    }
	
	
    public List<CalllogBean> queryCalllog() {
        List<CalllogBean> cbList = new ArrayList<CalllogBean>();
        Cursor cur = null;
        try{
            // TIME is a text column, so the descending sort compares strings, not numbers.
            cur = dataBase.query(CALL_LOG, null, null, null, null, null,
                    "  TIME  DESC");
            if (cur.moveToFirst()) {
                do {
                    CalllogBean tb = new CalllogBean(cur.getInt(0),
                            cur.getString(1), cur.getString(2),
                            cur.getString(3), cur.getString(4));
                    cbList.add(tb);
                } while (cur.moveToNext());
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cur != null){
                cur.close();
            }
        }
        return cbList;
    }

    public List<ContactBean> querySecretContacts(String pare,
            String filterColumn) {
        List<ContactBean> list = new ArrayList<ContactBean>();
        Cursor cur = null;
        try{
            // pare and filterColumn are raw where and order-by text; cursor positions 0, 1 and 2
            // are name, number and operate_type.
            cur = dataBase.query(PRIVATE_CONTACT, PRIVATE_CONTACT_COLUMN, pare,
                    null, null, null, filterColumn);
            if (cur.moveToFirst()) {
                do {
                    ContactBean cb = new ContactBean(cur.getString(0), cur
                            .getString(1), cur.getString(2));
                    list.add(cb);
                } while (cur.moveToNext());
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cur != null){
                cur.close();
            }
        }

        return list;
    }
	
	
    /**
     * get secret contact name<br>
     * if the number does not exist in database the number itself is returned
     * @param number
     * @return
     */
    public String getSecretContactName(String number){
        String name = null;
        Cursor cur = null;
        try{
            // Matches on the number column (PRIVATE_CONTACT_COLUMN[1]) and takes the name from the
            // first matching row only.
            cur = dataBase.query(PRIVATE_CONTACT, PRIVATE_CONTACT_COLUMN, PRIVATE_CONTACT_COLUMN[1]+"=?", new String[]{number}, null, null, null);
            if(cur.moveToFirst()){
                name = cur.getString(0);
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cur != null){
                cur.close();
            }
        }
        
        // Covers no match, a null stored name and a failed query alike, so callers always get the
        // number back when no name is found.
        if(name == null){
            name = number;
        }
        return name;
    }
    
    /**
     * query secrets storage files
     * 
     * @param fileType
     *            IMAGE | VIDEO
     * @return file list
     */
    public List<SecretFileBean> querySecretFile(String fileType) {
        List<SecretFileBean> list = new ArrayList<SecretFileBean>();
        Cursor cursor = null;
        try {
            // Filters on file_type, which holds SecretFileBean.IMAGE or VIDEO; rows come back in
            // no set order because no order-by is given.
            cursor = dataBase.query(SECRET_FILE, SECRET_FILE_COLUMN, SecretFileColumns.FILE_TYPE+"=?",new String[]{fileType}, null,
                    null, null);
            // A new cursor sits before the first row, so moveToNext alone walks every row, and no
            // rows gives an empty list.
            while (cursor.moveToNext()) {
                list.add(new SecretFileBean(cursor.getInt(0), cursor
                        .getString(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5)));
            }
        } catch (Exception e) {
            Log.e(TAG, "querySecretFile:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
    
    public SecretFileBean querySecretFileById(long id) {
        Cursor cursor = null;
        try {
            // The long id is turned into a string for the bound argument, and a missing row
            // returns null, the same result as a failed query.
            cursor = dataBase.query(SECRET_FILE, SECRET_FILE_COLUMN, SecretFileColumns.ID+"=?",new String[]{id+""}, null,
                    null, null);
            if(!cursor.moveToFirst()){
                return null;
            }
            return new SecretFileBean(cursor.getInt(0), cursor
                    .getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5));
            
        } catch (Exception e) {
            Log.e(TAG, "querySecretFile:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
    
    public int getLastId(String table){
        // last_insert_rowid() is the id of the connection's most recent insert into any table; the
        // table only decides whether any row comes back.
        Cursor c = dataBase.rawQuery("select last_insert_rowid() id from "+table, null);
        try{
            // An empty table gives no row and so -1, even if an insert into another table just
            // happened.
            if(c.moveToFirst()){
                return c.getInt(0);
            }else{
                return -1;
            }
        }finally{
            c.close();
        }
    }
    
    public List<String> queryAccountClassify(){
        List<String> classifys = new ArrayList<String>();
        Cursor cursor = null;
        try {
            // Ordering by _id returns categories in insertion order, which for the seeded rows is
            // the order of the resource array.
            cursor = dataBase.query(ACCOUNT_CLASSIFY,
                    ACCOUNT_CLASSIFY_COLUMN, null,null, null,
                    null, AccountClassifyColumns.ID);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    classifys.add(cursor.getString(1));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "queryAccountClassify:" + e.getMessage());
            // A failure returns null instead of a list, so callers must tell it apart from the
            // empty list returned when there are no rows.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return classifys;
    }
    
    public List<AccountBean> queryAccount(){
        List<AccountBean> abList = new ArrayList<AccountBean>();
        Cursor c = null;
        try{
            // Groups accounts by classify with count(*) appended at position 6, giving one row per
            // category with its number of accounts, ordered by _id ascending.
            c = dataBase.rawQuery("select *,count(*) from "
                    + SECRET_ACCOUNT + " where (0==0) group by "
                    + SecretAccountColumns.CLASSIFY + " order by "
                    + SecretAccountColumns.ID + "  ASC", null);
            while(c.moveToNext()){
                // Reads _id, icon_index, classify and the count from positions 0, 1, 2 and 6 of
                // the grouped row.
                AccountBean ab = new AccountBean(c.getInt(0),c.getInt(1),c.getString(2),c.getInt(6));
                abList.add(ab);
            }
            
        }catch(Exception e){
            Log.e(TAG, "queryAccount:" + e.getMessage());
        }finally{
            if(c != null){
                c.close();
            }
        }
        return abList;
    }
    
    public List<AccountBean> queryAccount(String classify){
        List<AccountBean> abList = new ArrayList<AccountBean>();
        Cursor c = null;
        try{
            // Returns every account of one category ordered by _id, with positions following
            // SECRET_ACCOUNT_COLUMN.
            c = dataBase.query(SECRET_ACCOUNT, SECRET_ACCOUNT_COLUMN, SecretAccountColumns.CLASSIFY+"=?", new String[]{classify}, null, null, SecretAccountColumns.ID);
            while(c.moveToNext()){
                AccountBean ab = new AccountBean(c.getInt(0),c.getInt(1),c.getString(2),c.getString(3),c.getString(4),c.getString(5));
                abList.add(ab);
            }
            
        }catch(Exception e){
            Log.e(TAG, "queryAccount:" + e.getMessage());
        }finally{
            if(c != null){
                c.close();
            }
        }
        return abList;
    }


    /**
     * database helper using for create database, and update database<br/>
     * 
     */
    private static class DataBaseHelper extends SQLiteOpenHelper {

        private Context mContext = null;

        public DataBaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
        }

        /**
         * SQLiteOpenHelper runs this only when the database file does not exist yet, so every
         * table and the seed categories are created together.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(PRIVATE_CONTACT_CREAT_SQL);
            db.execSQL(CALL_LOG_CREAT_SQL);
            db.execSQL(MESSAGE_CREAT_SQL);
            db.execSQL(SECRET_FILE_CREATE_SQL);
            db.execSQL(ACCOUNT_CLASSIFY_CREATE_SQL);
            db.execSQL(SECRET_ACCOUNT_CREATE_SQL);
            initData(db);
        }
        

		@Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public synchronized void close() {
            super.close();
        }
        
        /**
         * Each string in the account_classify resource array becomes one row in array order, so
         * the assigned _id values follow that order; the transaction commits all inserts at once.
         */
        private void initData(SQLiteDatabase db){
            String[] classfiys = mContext.getResources().getStringArray(R.array.account_classify);
            db.beginTransaction();
            for(int i=0;i<classfiys.length;i++){
                String sql = "insert into account_classify (classify) values(?)";
                db.execSQL(sql, new Object[]{classfiys[i]});
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }

    }




}
