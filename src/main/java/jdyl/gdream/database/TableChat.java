/*
 * Keeps chat messages locally, one row per message holding chat_uid, user_uid, time, type and
 * content, all as text. One SaveChat overload stamps the current time through
 * data.now_status.formatter; the other copies the time and side from a ChatListViewItem.
 * getAllChat and getChatByDate read matching rows back into Conmunications objects, and cLearCache
 * trims old rows once the table grows. As with the other tables, dbReader and dbWriter are set
 * from outside, and tablename is set only when an instance is constructed.
 */
package jdyl.gdream.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jdyl.gdream.classes.ChatListViewItem;
import jdyl.gdream.model.Conmunications;
import jdyl.gdream.transport.data;

/**
 * 本地记录聊天会话
 */
public class TableChat extends Table {
    public static String tablename = "";
    private static  String _id = "_id";
    private static  String chat_uid = "chat_uid";
    private static  String user_uid = "user_uid";
    private static  String content = "content";
    private static  String time = "time";
    private static  String type = "type";
    static  SQLiteDatabase dbWriter;
    static  SQLiteDatabase dbReader;

    public static void setDbWriter(SQLiteDatabase dbWriter) {
        TableChat.dbWriter = dbWriter;
    }

    public static SQLiteDatabase getDbReader() {
        return dbReader;
    }

    public static SQLiteDatabase getDbWriter() {
        return dbWriter;
    }

    public static void setDbReader(SQLiteDatabase dbReader) {
        TableChat.dbReader = dbReader;
    }

    public TableChat()
    {
        tablename = "chat";

    }
    @Override
    String getCreateTableSQL() {
        // No column is NOT NULL and there is no unique key, so saving the same message twice
        // stores two rows.
        return "CREATE TABLE "+tablename+"("+_id+" INTEGER PRIMARY KEY AUTOINCREMENT ,"+chat_uid+" TEXT ,"+user_uid+" TEXT " +
                ","+time+" TEXT ,"+type+" TEXT ,"+content+" TEXT )";
    }


    /**
     * 存储本地会话记录
     * @param msg       聊天信息
     * @param msg_type  聊天信息类型
     * @param chatUid   聊天ID，用以区分聊天界面
     * @param userUid   用户ID
     * @return
     */

    public static Boolean SaveChat(String msg,String msg_type,String chatUid,String userUid)
    {
        Boolean result = false;
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        // time is stored as formatted text, so the <= filter in getChatByDate compares strings;
        // that matches time order only if the formatter's output sorts the same way as the times.
        String timeStr = data.now_status.formatter.format(curDate);
        ContentValues cv = new ContentValues();
        cv.put(chat_uid,chatUid);
        cv.put(user_uid,userUid);
        cv.put(time,timeStr);
        cv.put(type,msg_type);
        cv.put(content,msg);
        try {
            // The result is true whenever no exception is thrown, including when dbWriter is null
            // and no row is written.
            if (dbWriter != null) {
                dbWriter.insert(tablename, null, cv);
            }
            result = true;
        }catch (Exception e)
        {
        }
        return result;
    }



    public static List<Conmunications> getAllChat(String chatUid,String userUid)
    {
        Cursor cursor;
        // Starts as an empty list, so this returns an empty list, not null, when nothing matches
        // or the query throws.
        List<Conmunications> conmunications = new ArrayList<Conmunications>();
        try
        {
            // There is no orderBy, so SQLite chooses the row order.
            cursor = dbReader.query(tablename, null, chat_uid + " = ?" + " and " + user_uid + " = ?", new String[]{chatUid, userUid}, null, null, null);
            // Null columns in the query return every column, so each index lookup finds its
            // column; the indexes are read once, before the loop.
            int column_chat_uid = cursor.getColumnIndex(chat_uid);
            int column_user_uid = cursor.getColumnIndex(user_uid);
            int column_time = cursor.getColumnIndex(time);
            int column_type = cursor.getColumnIndex(type);
            int column_content = cursor.getColumnIndex(content);
            if (cursor.getCount() > 0) {
                conmunications = new ArrayList<Conmunications>();
                cursor.moveToFirst();
                do {
                    Conmunications conmunication = new Conmunications();
                    conmunication.setChat_uid(cursor.getString(column_chat_uid));
                    conmunication.setUser_uid(cursor.getString(column_user_uid));
                    conmunication.setTime(cursor.getString(column_time));
                    conmunication.setType(cursor.getString(column_type));
                    conmunication.setContent(cursor.getString(column_content));
                    conmunications.add(conmunication);
                }while (cursor.moveToNext());
            }
            cursor.close();

        }
        catch (Exception e)
        {

        }
        return conmunications;
    }

    public static Boolean ClearChat()
    {
        Boolean b = false;
        if (dbWriter != null )
        {
            dbWriter.delete(tablename,null,null);
            b = true;
        }
        return b;
    }

    /*
    获取聊天记录
     */
    public static List<Conmunications> getChatByDate(String date,String chatUid,String userUid) {
        // Starts empty, so no match or a failed query gives an empty list, never null.
        List<Conmunications> conmunications = new ArrayList<Conmunications>();
        try
        {
            // Returns distinct rows at or before date for this chat and user, highest _id first.
            // A caller paging by the time of its oldest shown row gets the shown rows of that
            // second first, and leaves them out.
            // "0,20" means offset 0 and limit 20. With 50 matches, only the 20 most recently
            // inserted come back.
            Cursor cursor = dbReader.query(true, tablename, null, time + " <= ? and " + chat_uid + " = ?" + " and " + user_uid + " = ? ", new String[]{date, chatUid, userUid}, null, null, _id + " desc ", "0,20");
            int column_chat_uid = cursor.getColumnIndex(chat_uid);
            int column_user_uid = cursor.getColumnIndex(user_uid);
            int column_time = cursor.getColumnIndex(time);
            int column_type = cursor.getColumnIndex(type);
            int column_content = cursor.getColumnIndex(content);
            if (cursor.getCount() > 0) {
                conmunications = new ArrayList<Conmunications>();
                cursor.moveToFirst();
                do {
                    Conmunications conmunication = new Conmunications();
                    conmunication.setChat_uid(cursor.getString(column_chat_uid));
                    conmunication.setUser_uid(cursor.getString(column_user_uid));
                    conmunication.setTime(cursor.getString(column_time));
                    conmunication.setType(cursor.getString(column_type));
                    conmunication.setContent(cursor.getString(column_content));
                    conmunications.add(conmunication);
                }while (cursor.moveToNext());
            }
            cursor.close();
        }catch (Exception e)
        {

        }
        return conmunications;
    }

    /**
     * avator_uid is stored as chat_uid, and type is "1" when item.isleft is true and "0"
     * otherwise. time is the item's own string, not the current time.
     */
    public static Boolean SaveChat(ChatListViewItem item,String avator_uid,String uid)
    {
        Boolean result = false;
        ContentValues cv = new ContentValues();
        cv.put(chat_uid,avator_uid);
        cv.put(user_uid,uid);
        cv.put(time,item.time);
        cv.put(type,item.isleft?"1":"0");
        cv.put(content,item.content);
        try {
            if (dbWriter != null) {
                dbWriter.insert(tablename, null, cv);
            }
            result = true;
        }catch (Exception e)
        {
        }
        return result;
    }
    public static void cLearCache()
    {
        Cursor cursor = dbReader.query(tablename, null, null, null, null, null,null);
        // The check is strictly greater than 500: exactly 500 rows deletes nothing, while 501
        // starts the delete.
        if (cursor.getCount() > 500)
        {
            // Deletes every row with _id below 300 once the table holds more than 500 rows.
            // AUTOINCREMENT never reuses ids, so after the first call, later calls remove nothing more.
            dbWriter.delete(tablename,_id+" < ?",new String[]{"300"});
        }
    }

}
