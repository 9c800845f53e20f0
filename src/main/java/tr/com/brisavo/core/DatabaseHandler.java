/*
 * Wraps the app's local SQLite file, which holds the logged-in user's profile, a counter for
 * sessions and a counter for the rate prompt. Each helper opens the database, runs one statement
 * or query and closes it again, so callers handle no connections. The counters work by row count:
 * setSession and setRate each insert one marker row, getSessionCount and getRate return how many
 * rows exist, and the clear methods delete them all.
 */
package tr.com.brisavo.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Main App SQLiteDatabase Handler
 * For store information about logged user, session and rate
 *
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    /**
     * Version 1 with an empty onUpgrade: raising this number changes no schema, since onCreate
     * only runs when the database file does not yet exist.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "hgs_app";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null,  DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper calls this only when the database is first created; IF NOT EXISTS also
     * makes re-running the statements harmless.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // User Logged Table
        String USER_TABLE =
                "CREATE TABLE IF NOT EXISTS user_logged (" +
                        "id INTEGER AUTO INCREMENT," +
                        "username TEXT," +
                        "password TEXT," +
                        "email TEXT," +
                        "user_id TEXT," +
                        "user_num_id TEXT," +
                        "name TEXT," +
                        "tckn TEXT," +
                        "login_date DATE," +
                        "isGuestPushSent INT," +
                        "isUserPushSent INT" +
                ")";
        db.execSQL(USER_TABLE);

        // User Session Table
        String SESSION_TABLE =
                "CREATE TABLE IF NOT EXISTS user_session (" +
                        "id INTEGER AUTO INCREMENT," +
                        "session TEXT" +
                ")";
        db.execSQL(SESSION_TABLE);

        // App Rate Table
        String RATE_TABLE =
                "CREATE TABLE IF NOT EXISTS app_rate (" +
                        "id INTEGER AUTO INCREMENT," +
                        "session TEXT" +
                ")";
        db.execSQL(RATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Execute the sql query
     * @param Sql
     */
    public void exSQL(String Sql) {
        // Runs a statement that returns no rows, such as DELETE, and closes the connection
        // afterwards.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(Sql);
        db.close();
    }

    /**
     * Count the executed sql query
     * @param Sql
     * @return
     */
    public int CountSql(String Sql) {
        // Returns the number of rows the query yields, not the value of a COUNT(*); moveToFirst
        // does not change getCount.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor rowCursor = db.rawQuery(Sql, null);
        rowCursor.moveToFirst();
        int count = rowCursor.getCount();
        rowCursor.close();
        db.close();
        return count;
    }

    /**
     * Get current logged user id
     * @return
     */
    public Integer getUserId() {
        String res;
        Integer iRes;
        SQLiteDatabase db = this.getReadableDatabase();
        // Takes the first row of the result ordered by id descending and parses its user_num_id; a
        // non-numeric value throws NumberFormatException, and an empty table yields 0.
        Cursor rowCursor = db.rawQuery("SELECT id,user_num_id FROM user_logged ORDER BY id DESC", null);
        rowCursor.moveToFirst();
        if(rowCursor.getCount() > 0) {
            res = rowCursor.getString(rowCursor.getColumnIndex("user_num_id"));
            iRes = Integer.parseInt(res);
            return iRes;
        }
        db.close();
        iRes = 0;
        return iRes;
    }

    /**
     * Get user name
     * @return
     */
    public String getUserName() {
        String res = null;
        SQLiteDatabase db = this.getReadableDatabase();
        // Returns null when no user_logged row exists.
        Cursor rowCursor = db.rawQuery("SELECT name FROM user_logged ORDER BY id DESC", null);
        rowCursor.moveToFirst();
        if(rowCursor.getCount() > 0) {
            res = rowCursor.getString(rowCursor.getColumnIndex("name"));
            return res;
        }
        db.close();
        return res;
    }

    /**
     * Get user email address
     * @return
     */
    public String getEmail() {
        String res = null;
        SQLiteDatabase db = this.getReadableDatabase();
        // Returns null when no user_logged row exists, like getUserName.
        Cursor rowCursor = db.rawQuery("SELECT email FROM user_logged ORDER BY id DESC", null);
        rowCursor.moveToFirst();
        if(rowCursor.getCount() > 0) {
            res = rowCursor.getString(rowCursor.getColumnIndex("email"));
            return res;
        }
        db.close();
        return res;
    }

    /**
     * For clear user_logged table (clear stored user details like username, email etc.)
     */
    public void removeDatabase() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every stored user row, so getUserId then returns 0 and getUserName and getEmail
        // return null; the session and rate tables are untouched.
        db.execSQL("DELETE FROM user_logged");
        db.close();
    }

    /**
     * Get session count
     * @return
     */
    public int getSessionCount() {
        // Example: after three setSession calls and no clear, this returns 3.
        return this.CountSql("SELECT id FROM user_session");
    }

    /**
     * Clear all sessions
     */
    public void clearSessions() {
        // Has the same effect as flushSession.
        this.exSQL("DELETE FROM user_session");
    }

    /**
     * Get app rate
     * @return
     */
    public int getRate() {
        return this.CountSql("SELECT id FROM app_rate");
    }

    /**
     * Store data to application user_session table
     */
    public void setSession() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The stored value is a fixed marker; getSessionCount only counts rows.
        values.put("session", "HGS");
        db.insert("user_session", null, values);
        db.close();
    }

    /**
     * Store data to application app_rate table
     */
    public void setRate() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The stored value is a fixed marker; getRate only counts rows.
        values.put("session", "HGS");
        db.insert("app_rate", null, values);
        db.close();
    }

    /**
     * For clear user_session table (clear stored session counts)
     */
    public void flushSession() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM user_session");
        db.close();
    }
}
