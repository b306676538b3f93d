/*
 * Defines the schema of the SQLite database "sys_bike" at version 7, with four tables for user
 * profiles, place search history, riding records and riding track points, and creates them when
 * the file is first made. On any upgrade every table is dropped and created again, so stored rows
 * are thrown away rather than migrated.
 */
package com.lorbelix.bike.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelperOld extends SQLiteOpenHelper {

    private final String TAG = "DBHelper";

    private static final String DB_NAME = "sys_bike";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing database
     * is opened, and that empties all four tables.
     */
    private static final int DB_VERSION = 7;

    /**
     * The create and drop statements below build their table names from these constants, so a
     * rename here reaches both.
     */
    public static final String TABLE_SEARCH_HISTORY = "search_history_old";
    public static final String TABLE_USER = "bike_user_old";
    public static final String TABLE_RIDING = "riding_data_old";
    public static final String TABLE_RIDING_DETAIL = "riding_data_detail_old";

    /**
     * Every column except the autoincrement id is declared text, so values such as weight, height
     * or balance are stored as strings and readers must parse them.
     */
    private final String SQL_CREATE_USER_TABLE = "create table " + TABLE_USER + "" +
            "(id INTEGER PRIMARY KEY AUTOINCREMENT ,sex text,borrowStatus text,weight text,deposit text," +
            "certType text,signStatus text,career text,cardCode text,balance text,height text," +
            "nickName text,certId text,sessionId text,cusName text,createDate text,extends1 text,extends2 text,extends3 text ) ";

    private final String SQL_CREATE_HISTORY_TABLE = "create table " + TABLE_SEARCH_HISTORY + "" +
            "(id INTEGER PRIMARY KEY AUTOINCREMENT ,adCode text,address text,district text,name text,poiID text,latitude text,longitude text,cardCode text,createDate text)";

    //骑行历史table
    private final String SQL_CREATE_RIDING_TABLE = "create table " + TABLE_RIDING + "" +
            "(id INTEGER PRIMARY KEY AUTOINCREMENT ,cardCode text,bikeNum text,distance text,lendTime text,returnTime text," +
            "caloriecsp text,carbon text,status text,mac text,key text,psw text,orderId text,extends1 text,extends2 text,extends3 text,createDate text)";

    //骑行轨迹table
    private final String SQL_CREATE_RIDING_DETAIL_TABLE = "create table " + TABLE_RIDING_DETAIL + "" +
            "(id INTEGER PRIMARY KEY AUTOINCREMENT ,cardCode text,latitude text,longitude text,distance ,createDate text)";

    public DBHelperOld(Context context) {
        // A null factory selects the default cursor factory; the file is opened only on the first
        // getReadableDatabase or getWritableDatabase call.
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建table
        db.execSQL(SQL_CREATE_USER_TABLE);
        db.execSQL(SQL_CREATE_HISTORY_TABLE);
        db.execSQL(SQL_CREATE_RIDING_TABLE);
        db.execSQL(SQL_CREATE_RIDING_DETAIL_TABLE);
    }

    /**
     * Both version arguments are ignored, so an upgrade from any earlier version takes the same
     * path; "if exists" stops a drop from failing when a table is absent.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        //更新
        String SQL_DROP_USER_TABLE = "drop table if exists " + TABLE_USER;
        db.execSQL(SQL_DROP_USER_TABLE);
        db.execSQL(SQL_CREATE_USER_TABLE);

        String SQL_DROP_HISTORY_TABLE = "drop table if exists " + TABLE_SEARCH_HISTORY;
        db.execSQL(SQL_DROP_HISTORY_TABLE);
        db.execSQL(SQL_CREATE_HISTORY_TABLE);

        String SQL_DROP_RIDING_TABLE = "drop table if exists " + TABLE_RIDING;
        db.execSQL(SQL_DROP_RIDING_TABLE);
        db.execSQL(SQL_CREATE_RIDING_TABLE);

        String SQL_DROP_RIDING_DETAIL_TABLE = "drop table if exists " + TABLE_RIDING_DETAIL;
        db.execSQL(SQL_DROP_RIDING_DETAIL_TABLE);
        db.execSQL(SQL_CREATE_RIDING_DETAIL_TABLE);
    }

}
