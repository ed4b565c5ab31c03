/*
 * Creates the app's SQLite schema: onCreate asks each Table subclass for its CREATE TABLE
 * statement and runs them in turn, then inserts the TableCookies default rows. onUpgrade does
 * nothing, so raising the version leaves the existing tables unchanged.
 */
package jdyl.gdream.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库创建 所有表都再此创建
 */
public class Database_MengYin extends SQLiteOpenHelper {



    /**
     * A null CursorFactory selects the default cursor; name is the database file and version is
     * the schema version.
     */
    public Database_MengYin(Context context, String name, int version) {
        super(context,name,null,version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Building each table object first sets its static tablename, which getCreateTableSQL then
        // reads.
        db.execSQL(new TableAttsAndFans().getCreateTableSQL());
        db.execSQL(new TableComments().getCreateTableSQL());
        db.execSQL(new TableCookies().getCreateTableSQL());
        db.execSQL(new TablePerson().getCreateTableSQL());
        db.execSQL(new TablePost().getCreateTableSQL());
        db.execSQL(new TableChat().getCreateTableSQL());
        db.execSQL(new TableCollects().getCreateTableSQL());
        db.execSQL(new TableMsg().getCreateTableSQL());
        db.execSQL(new TableCreateDream_Package().getCreateTableSQL());
        db.execSQL(new TableCreateDream_Picture().getCreateTableSQL());
        db.execSQL(new TableCreateDream_PictureRelation().getCreateTableSQL());
        db.execSQL(new TableCreateDream_Theme().getCreateTableSQL());
        db.execSQL(new TableCreateDream_Type().getCreateTableSQL());
        //添加内置默认值
        db.beginTransaction();
        // The default rows are inserted inside one transaction, so the batch commits once when
        // endTransaction runs after setTransactionSuccessful.
        for (ContentValues contentValues : new TableCookies().getContentvalues()) {
            db.insert(TableCookies.tablename, null, contentValues);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }




}
