/*
 * Creates the local SQLite database on first open: SQLiteOpenHelper calls onCreate only when the
 * database file does not yet exist, and onCreate builds a product table and a product_history
 * table. Schema changes for existing files go through the version number and onUpgrade, which
 * onDowngrade also reaches.
 */
package com.torrivik.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PersonalizeDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that already have the
     * file, because onCreate does not run again there.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "personalize.db";

    public PersonalizeDbHelper(Context context){
        super(context, DATABASE_NAME,null,DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String CREATE_ITEM_TABLE = "CREATE TABLE product (product_id INTEGER PRIMARY KEY," +
                "product_name TEXT," +
                "product_picture TEXT," +
                "category INTEGER," +
                "sub_category INTEGER," +
                "price DOUBLE," +
                "previous_price DOUBLE," +
                "merchant_id INTEGER," +
                "merchant_logo TEXT," +
                "merchant_name TEXT," +
                "last_update TIMESTAMP DEFAULT CURRENT_TIMESTAMP)";

        db.execSQL(CREATE_ITEM_TABLE);

        // id is an INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out, and
        // create_date is filled the same way.
        String CREATE_ITEM_HISTORY_TABLE = "CREATE TABLE product_history (" +
                "id INTEGER PRIMARY KEY," +
                "product_id INTEGER," +
                "create_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP)";

        db.execSQL(CREATE_ITEM_HISTORY_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Downgrades take the same path as upgrades.
        onUpgrade(db, oldVersion, newVersion);
    }
}
