/*
 * Ties posts to local lists: each row links a pid to a list owner uid and a list type, with "3"
 * used for collected posts. TryUpdateLocalPostList saves each post through
 * TablePost.UpdataOrAddPost and then adds its list row, all inside one transaction.
 * GetlocalPostList reads a list's pids back and resolves each one with TablePost.GetPost.
 * AddCollect and delCollect maintain the type "3" rows and mirror each change through
 * TablePost.collect and uncollect.
 */
package jdyl.gdream.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jdyl.gdream.model.Post;

public class TableCollects extends Table {
    public static String tablename = "";
    private static  String _id = "_id";
    private static  String uid = "uid";
    private static  String type = "type";
    private static  String pid = "pid";
    static  SQLiteDatabase dbWriter;
    static  SQLiteDatabase dbReader;

    public static SQLiteDatabase getDbReader() {
        return dbReader;
    }

    public static SQLiteDatabase getDbWriter() {
        return dbWriter;
    }

    public static void setDbWriter(SQLiteDatabase dbWriter) {
        TableCollects.dbWriter = dbWriter;
    }

    public static void setDbReader(SQLiteDatabase dbReader) {
        TableCollects.dbReader = dbReader;
    }

    public TableCollects()
    {
        tablename = "collects";

    }
    @Override
    String getCreateTableSQL() {
        // There is no unique key, so one pid can appear once per (uid, type) pair only because of
        // the update-then-insert check.
        return "CREATE TABLE "+tablename+"("+_id+" INTEGER PRIMARY KEY AUTOINCREMENT ,"+uid+" TEXT ,"+type+" TEXT " +
                ","+pid+" TEXT )";
    }

    /**
     * 拉取本地列表到本地
     * @param type      0首页，1搜索页
     * @param userUid   所有列表都可以通过uid区分
     * @param posts     pid部分
     * @return
     */
    public static Boolean TryUpdateLocalPostList(String type,String userUid,List<Post> posts)
    {
        // Stays null when either connection is missing, so callers can get null, true or false.
        Boolean result = null;
        if (dbReader != null && dbWriter != null)
        {
            // Exceptions inside UpdateOrAddPostList are caught there, so only failures from
            // TablePost.UpdataOrAddPost or a null posts list lead to false.
            dbReader.beginTransaction();
            try {
                for(int i = 0;i < posts.size();i++)
                {
                    TablePost.UpdataOrAddPost(posts.get(i));
                    UpdateOrAddPostList(type,userUid,posts.get(i).getPid());
                }
                dbReader.setTransactionSuccessful();
                result = true;
            }catch (Exception e) {

                result = false;
            }
            finally {
                dbReader.endTransaction();
            }
        }
        return result;
    }
    /**
     *  更新/插入本地帖子列表
     * @param type
     * @param userUid
     * @param pid
     * @return
     */
    private static Boolean UpdateOrAddPostList(String type ,String userUid,String pid)
    {
        Boolean result = false;
        ContentValues cv = new ContentValues();
        // "collects(    uid      type       pid "
        cv.put(uid,userUid);
        cv.put(TableCollects.pid,pid);
        cv.put(TableCollects.type,type);
        try {
            // The update writes the same three values it matches on, so it only tests whether the
            // row exists; the result is true only when a new row is inserted.
            int i = dbWriter.update(tablename, cv, uid+" = ? and "+TableCollects.pid+" = ? and "+TableCollects.type+
                            " =?",
                    new String[]{userUid, pid,type});
            if (i == 0) {
                if (dbWriter != null) {
                    dbWriter.insert(tablename, null, cv);
                }
                result = true;
            }
        } catch (Exception e) {

        }
        return result;
    }
    public static Boolean AddCollect(String ADDpid,String ADDuid)
    {
        Boolean result = false;
        //如果表中有相同 这更新，如果没有则添加
        ContentValues cv = new ContentValues();
        // "collects(    uid      type       pid "
        cv.put(uid,ADDuid);
        cv.put(pid,ADDpid);
        // Collected posts use list type "3", the same type that delCollect and GetlocalPostList
        // filter on.
        cv.put(type,"3");
        try {
            int i = dbWriter.update(tablename, cv, uid+" = ? and "+pid+" = ? and "+type+" =?",
                    new String[]{ADDuid, ADDpid,"3"});
            if (i == 0) {
                if (dbWriter != null) {
                    dbWriter.insert(tablename, null, cv);
                }
                result = true;
            }
            // TablePost.collect runs whether the row was new or already present.
            TablePost.collect(ADDpid);
        } catch (Exception e) {

        }
        return result;
    }

    public static Boolean delCollect(String ADDpid,String ADDuid)
    {
        // Never reassigned, so this method always returns false, even after a successful delete;
        // TablePost.uncollect runs whenever the delete does not throw.
        Boolean result = false;

        try {
             dbWriter.delete(tablename,uid+" = ? and "+pid+" = ? and "+type+" =?",new String[]{ADDuid,ADDpid,"3"});

            TablePost.uncollect(ADDpid);
        } catch (Exception e) {

        }
        return result;
    }


    public static Boolean ClearCollects()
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
     *
     * @param type      首页：0，搜索：1，以后扩展     收藏：3
     * @param listUid
     */
    public static List<Post> GetlocalPostList(String type,String listUid)
    {
        // Stays null when nothing matches or the query throws, for example on a null type.
        List<Post> posts = null;
        Cursor cursor;
        try {
            // For types 0, 1, 6, 7, 8 and 9, rows of every uid match and listUid is ignored; any
            // other type, such as "3", is filtered by listUid as well.
            if(type.equals("0")||type.equals("1")||type.equals("6")||type.equals("7")||type.equals("8")||type.equals("9"))
            {
                // 这些类型的列表不按uid区分
                cursor = dbReader.query(tablename, new String[]{pid}, TableCollects.type+" = ? ", new String[]{type}, null, null,null);
            }
            else
            {
                 cursor = dbReader.query(tablename, new String[]{pid}, uid+" = ? "+" and "+TableCollects.type+" = ? ",
                        new String[]{listUid, type}, null, null,null);
            }
            if (cursor.getCount() > 0) {
                posts = new ArrayList<Post>();
                cursor.moveToFirst();
                do {
                    Post post = new Post();
                    // Posts missing from the post table come back null and are skipped, so the
                    // list can be shorter than the row count.
                    post = TablePost.GetPost(cursor.getString(0));
                    if(post != null){
                        posts.add(post);
                    }
                }while (cursor.moveToNext());
            }
            cursor.close();
        }
        catch (Exception e)
        {

        }

        return posts;
    }

}
