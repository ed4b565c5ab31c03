/*
 * Defines the local comments table and exposes its column names through static getters, so other
 * code can build rows and queries with matching keys. pid is the primary key, so the table holds
 * at most one row per pid. ClearComments and cLearCache both empty the whole table through
 * dbWriter.
 */
package jdyl.gdream.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class TableComments extends Table{
    public static String tablename = "";
    private static  String uid = "uid";
    private static  String cid = "cid";
    private static  String nickname = "nickname";
    private static  String pid = "pid";
    private static  String content = "content";
    private static  String time = "time";
    private static  String avator = "avator";


    /**
     * The stored column names are mixed case, subUid and subNickname, unlike the field names.
     */
    private static String subuid ="subUid";
    private static  String subnickname ="subNickname";

    static  SQLiteDatabase dbWriter;
    static  SQLiteDatabase dbReader;

    public static SQLiteDatabase getDbReader() {
        return dbReader;
    }

    public static SQLiteDatabase getDbWriter() {
        return dbWriter;
    }

    public static void setDbWriter(SQLiteDatabase dbWriter) {
        TableComments.dbWriter = dbWriter;
    }

    public static void setDbReader(SQLiteDatabase dbReader) {
        TableComments.dbReader = dbReader;
    }

    public TableComments()
    {
        tablename = "comments";
    }

    public static String getSubuid() {
        return subuid;
    }

    public static String getSubnickname() {
        return subnickname;
    }

    public static String getUid() {
        return uid;
    }

    public static String getCid() {
        return cid;
    }

    public static String getNickname() {
        return nickname;
    }

    public static String getPid() {
        return pid;
    }

    public static String getContent() {
        return content;
    }

    public static String getTime() {
        return time;
    }

    public static String getAvator() {
        return avator;
    }

    @Override
    String getCreateTableSQL() {
        // With pid as the primary key, a plain insert of a second row for the same pid fails on
        // the constraint.
        return "CREATE TABLE "+tablename+"("+pid+" TEXT PRIMARY KEY ,"+uid+" TEXT ,"+cid+" TEXT " +
                ","+nickname+" TEXT ,"+content+" TEXT ,"+time+" TEXT ,"+avator+" TEXT ,"+subuid+" TEXT ,"+subnickname+" TEXT )";
    }

    public static Boolean ClearComments()
    {
        Boolean b = false;
        if (dbWriter != null )
        {
            dbWriter.delete(tablename,null,null);
            b = true;
        }
        return b;
    }
    /**
     * The row count is read, but ClearComments runs after the if, so every comment is deleted
     * whenever dbWriter is set, whatever the count.
     */
    public static void cLearCache()
    {
        Cursor cursor = dbReader.query(tablename, null, null, null, null, null,null);
        if (cursor.getCount() > 1000)
        {

        }
        ClearComments();
    }
}
