/*
 * Caches messages in a SQLite table and reads them back in three shapes: the whole table into the
 * shared list data.msgs, pages of up to 20 rows of one source type, and one summary item per
 * source with unread counts. Each row keeps the message's type in comeFrom, its read state as the
 * text "true" or "false", and its Block as JSON text, which every reader parses back with new
 * Block(JSONObject). Chat rows are kept per sender uid, so deleteMsg, setIsReadTrue and readMsgs
 * treat them apart from other types. Every method uses the static handles and the table name set
 * by the constructor, so setDbReader, setDbWriter and construction must come first.
 */
package jdyl.gdream.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jdyl.gdream.classes.MengHuaListViewItem;
import jdyl.gdream.model.Block;
import jdyl.gdream.model.Msg1;
import jdyl.gdream.transport.data;

import org.json.JSONObject;

public class TableMsg extends Table{
	static SQLiteDatabase dbWriter;
	static SQLiteDatabase dbReader;
	public static String tablename="";
	
	/**
	 * Autoincrement key starting at 1; readAllMsgs matches every row with _id > 0, and cLearCache
	 * trims by this id.
	 */
	private static String column_id="_id";//列id
	/**
	 * The column is named comeFrom; the raw queries in readMsgs write comefrom, which SQLite still
	 * matches because its identifiers are case-insensitive. It holds the message's type, such as
	 * "chat".
	 */
	private static String from="comeFrom";//来自哪里
	private static String avator="avator";//头像地址
	private static String avator_uid="avator_uid";//用户id
	private static String title="title";//标题
	private static String date="date";//日期
	private static String time="time";//时间
	/**
	 * Stored as the text "true" or "false", and the update and unread queries filter on the string
	 * "false".
	 */
	private static String isRead="isRead";//是否已读
	private static String blocks="blocks";//内容

	
	
	

	public static SQLiteDatabase getDbWriter() {
		return dbWriter;
	}
	public static void setDbWriter(SQLiteDatabase db) {
		dbWriter = db;
	}
	public static SQLiteDatabase getDbReader() {
		return dbReader;
	}
	public static void setDbReader(SQLiteDatabase db) {
		dbReader = db;
	}
	public TableMsg()
	{
		super();

		tablename="msgs";
	}
	
	
	
	@Override
	String getCreateTableSQL() {
		String createsql="CREATE TABLE "+tablename+
    					"("+column_id+" INTEGER PRIMARY KEY AUTOINCREMENT ,"+from+" TEXT ,"+
    					avator+" TEXT ,"+avator_uid+" TEXT ,"+title+" TEXT ,"+date+" TEXT ,"+
    					time+" TEXT ,"+isRead+" TEXT ,"+blocks+" TEXT)";
		return createsql;
	}
	
	public static Boolean saveMsg(Msg1 msg)
	{
		// Returns null when either handle is unset, true after a successful insert, and false when
		// an exception was caught.
		Boolean result=null;
		if(dbReader==null||dbWriter==null)
		{
			return result;
		}
		dbReader.beginTransaction();
		try{
			ContentValues cv=new ContentValues();
			cv.put(from, msg.getType());
			cv.put(avator, msg.getAvator());
			cv.put(avator_uid, msg.getAvator_uid());
			cv.put(title, msg.getTitle());
			cv.put(date, msg.getDate());
			cv.put(time, msg.getTime());
			if(msg.getIsRead())
			{
				cv.put(isRead, "true");
			}
			else
			{
				cv.put(isRead, "false");
			}
			// A null Block or a failure building the JSON throws, is caught and yields false; the
			// transaction then ends without being marked successful.
			JSONObject json=msg.getBlock().getJSONOBJECT();
			cv.put(blocks, json.toString());
			dbWriter.insert(tablename, null, cv);
			dbReader.setTransactionSuccessful();
			// true records that no exception was thrown, whatever row id insert returned.
			result=true;
			}
			catch(Exception e)
			{
				result=false;
			}
			finally{
			dbReader.endTransaction();
			}
			return result;

	}

	
	public static void readAllMsgs()
	{
		// The shared list is emptied first, so after a failure part way through it holds only the
		// rows read before the error; exceptions are swallowed.
		data. msgs.clear();
		try{
		Cursor cursor=dbReader.query(tablename, null, column_id+" > ? ", 
		new String[]{"0"}, null, null, null);

		int column_from=cursor.getColumnIndex(from);
		int column_avator=cursor.getColumnIndex(avator);
		int column_avator_uid=cursor.getColumnIndex(avator_uid);
		int column_title=cursor.getColumnIndex(title);
		int column_date=cursor.getColumnIndex(date);
		int column_time=cursor.getColumnIndex(time);
		int column_isRead=cursor.getColumnIndex(isRead);
		int column_blocks=cursor.getColumnIndex(blocks);
		
	
			if(cursor.getCount()>0)
			{
				cursor.moveToFirst();
				do{
					Msg1 msg=new Msg1();
					msg.setType(cursor.getString(column_from));
					msg.setAvator(cursor.getString(column_avator));
					msg.setAvator_uid(cursor.getString(column_avator_uid));
					msg.setTitle(cursor.getString(column_title));
					msg.setDate(cursor.getString(column_date));
					msg.setTime(cursor.getString(column_time));
					// Any stored text other than "true" reads back as unread.
					if(cursor.getString(column_isRead).equals("true"))
					{
						msg.setIsRead(true);
					}
					else
					{
						msg.setIsRead(false);
					}
					JSONObject jsono=new JSONObject(cursor.getString(column_blocks));
					msg.setBlock(new Block(jsono));
					data.msgs.add(msg);
				}while(cursor.moveToNext());
			}
		
		}
		catch(Exception e)
		{
			
		}
	}
	
	public static List<Msg1> readMsgsByTime(String time1,String type1)
	{
		// This list is returned even when an exception is caught, holding whatever rows were read
		// before it.
		List<Msg1>msgs=new ArrayList<Msg1>();
		try{//直接获取最新的20条数据
			// time is TEXT, so <= compares strings. The limit "0,20" means offset 0 and at most 20
			// rows, highest _id first. A page by the last shown time starts with the shown rows of
			// that second, and the caller leaves them out.
			Cursor cursor=dbReader.query(true, tablename, null, time+" <= ? and "
					+from+" = ?", 
			new String[]{time1,type1}, null, null, column_id+" desc ", "0,20");

			int column_from=cursor.getColumnIndex(from);
			int column_avator=cursor.getColumnIndex(avator);
			int column_avator_uid=cursor.getColumnIndex(avator_uid);
			int column_title=cursor.getColumnIndex(title);
			int column_date=cursor.getColumnIndex(date);
			int column_time=cursor.getColumnIndex(time);
			int column_isRead=cursor.getColumnIndex(isRead);
			int column_blocks=cursor.getColumnIndex(blocks);
		
			if(cursor.getCount()>0)
			{
				cursor.moveToFirst();
				do{
					Msg1 msg=new Msg1();
					msg.setType(cursor.getString(column_from));
					msg.setAvator(cursor.getString(column_avator));
					msg.setAvator_uid(cursor.getString(column_avator_uid));
					msg.setTitle(cursor.getString(column_title));
					msg.setDate(cursor.getString(column_date));
					msg.setTime(cursor.getString(column_time));
					if(cursor.getString(column_isRead).equals("true"))
					{
						msg.setIsRead(true);
					}
					else
					{
						msg.setIsRead(false);
					}
					JSONObject jsono=new JSONObject(cursor.getString(column_blocks));
					msg.setBlock(new Block(jsono));
					msgs.add(msg);
				}while(cursor.moveToNext());
			}
			// Marks every unread row of type1 as read, not only the up to 20 returned; this step
			// is skipped when reading throws.
			ContentValues cv=new ContentValues();
			cv.put(isRead, "true");
			dbWriter.update(tablename, cv, from+" = ?"+" and "+isRead+" = ?", 
					  new String[]{type1,"false"});
			return msgs;
		}
		catch(Exception e)
		{	
			return msgs;
		}

	
	}
	/*
	通过type
	对chat特殊处理
	*/
	public static void deleteMsg(String type,String avatorName)
	{
		// For chat only one sender's rows go, e.g. type "chat" with uid "u1" leaves other chats in
		// place; any other type drops all its rows. A null type throws NullPointerException.
		if(type.equals("chat"))
		{
			dbWriter.delete(tablename, from+" = ? and "+avator_uid+" = ?",
					new String[]{type,avatorName});
		}
		else
		{
			dbWriter.delete(tablename, from+" = ? ",
					new String[]{type});
		}
	}
	/*
	 * @param uid
	 * 某个人的消息已读
	 */
	public static void setIsReadTrue(String uid)
	{
	
		// Only chat rows from that uid that are still unread are changed; rows of other types are
		// untouched.
		ContentValues cv=new ContentValues();
		cv.put(isRead, "true");
		dbWriter.update(tablename, cv, from+" = ?"+" and "+isRead+" = ?"+" and "+avator_uid+" = ?", 
				  new String[]{"chat","false",uid});
	}
	
	/*
	 * 有待完善的读取本地记录
	 */
	public static List<MengHuaListViewItem> readMsgs()
	{
		// Builds the summary in four passes: one item per non-chat source, then unread counts for
		// those, then one item per chat sender, then unread counts for those. Items absent from an
		// unread pass keep number 0 and the time and content of the row SQLite picked for their
		// group.
		List<MengHuaListViewItem> items=new ArrayList<MengHuaListViewItem>();

		try{
			// GROUP BY with SELECT * returns one row per comeFrom value, chosen by SQLite,
			// alongside the group's count; that row supplies name, time and content.
			Cursor cursor=dbReader.rawQuery("SELECT *,count(*) as count FROM msgs  GROUP BY comefrom", null);
			int column_from=cursor.getColumnIndex(from);
			int column_avator=cursor.getColumnIndex(avator);
			int column_avator_uid=cursor.getColumnIndex(avator_uid);
			int column_title=cursor.getColumnIndex(title);
			int column_date=cursor.getColumnIndex(date);
			int column_blocks=cursor.getColumnIndex(blocks);
			int column_count=cursor.getColumnIndex("count");
			
		
			if(cursor.getCount()>0)
			{
				cursor.moveToFirst(); 
				do{
					MengHuaListViewItem item=new MengHuaListViewItem();
					item.type=cursor.getString(column_from);
					item.avator=cursor.getString(column_avator);
					item.uid=cursor.getString(column_avator_uid);
					item.name=cursor.getString(column_title);
					item.number=0;
					item.time=cursor.getString(column_date);
					JSONObject jsono=new JSONObject(cursor.getString(column_blocks));
					Block block=new Block(jsono);
					item.content=block.getValue();
					// Chat rows are skipped here because the third pass summarises them per
					// sender.
					if(!item.type.equals("chat"))
					{
						items.add(item);
					}		
				}while(cursor.moveToNext());
				
			}

				// This cursor has the same column layout as the first, so the indexes found above
				// still apply. For each unread group, the matching item takes that group's time,
				// content and unread count.
				cursor=dbReader.rawQuery("SELECT *,count(*) as count FROM msgs where isRead = ?  GROUP BY comefrom", 
						new String[]{"false"});
				//首先把 未读数目填进去
				if(cursor.getCount()>0)
				{
					cursor.moveToFirst(); 
					do{
						for(int i=0;i<items.size();i++)
						{
							if(items.get(i).type.equals(cursor.getString(column_from)))
							{
								
								items.get(i).time=cursor.getString(column_date);
								JSONObject jsono=new JSONObject(cursor.getString(column_blocks));
								Block block=new Block(jsono);
								items.get(i).content=block.getValue();
			
								// count comes back as text and is parsed; e.g. 3 unread rows of
								// one source give number 3.
								items.get(i).number=Integer.parseInt(cursor.getString(column_count));
							}
						}
										
					}while(cursor.moveToNext());
					
				}
				
				
				// One row per sender uid among chat rows; the indexes are recomputed, though the
				// layout matches.
				cursor=dbReader.rawQuery("SELECT *,count(*) as count FROM msgs where comefrom = ? GROUP BY avator_uid",new String[]{"chat"});
				column_from=cursor.getColumnIndex(from);
				column_avator=cursor.getColumnIndex(avator);
				column_avator_uid=cursor.getColumnIndex(avator_uid);
				column_title=cursor.getColumnIndex(title);
				column_date=cursor.getColumnIndex(date);
				column_blocks=cursor.getColumnIndex(blocks);
				column_count=cursor.getColumnIndex("count");
			
				if(cursor.getCount()>0)
				{
					cursor.moveToFirst(); 
					do{
						MengHuaListViewItem item=new MengHuaListViewItem();
						item.type=cursor.getString(column_from);
						item.avator=cursor.getString(column_avator);
						item.uid=cursor.getString(column_avator_uid);
						item.name=cursor.getString(column_title);
						item.number=0;
						item.time=cursor.getString(column_date);
						JSONObject jsono=new JSONObject(cursor.getString(column_blocks));
						Block block=new Block(jsono);
						item.content=block.getValue();
						
						items.add(item);
						
					}while(cursor.moveToNext());
					
				}
				
				cursor=dbReader.rawQuery("SELECT *,count(*) as count FROM msgs where comefrom = ? and isRead = ?  GROUP BY avator_uid", 
						new String[]{"chat","false"});
				
	
				if(cursor.getCount()>0)
				{
					cursor.moveToFirst();
					do{
							for(int i=0;i<items.size();i++)
							{
								// Matching needs both type and uid, so two senders' chats never
								// share a count. Example: uid u1 with 5 chat rows, 2 of them
								// unread, gets number 2.
								if(items.get(i).type.equals(cursor.getString(column_from))
										&&items.get(i).uid.equals(cursor.getString(column_avator_uid)))
								{
									
									items.get(i).time=cursor.getString(column_date);
									JSONObject jsono=new JSONObject(cursor.getString(column_blocks));
									Block block=new Block(jsono);
									items.get(i).content=block.getValue();
									items.get(i).number=Integer.parseInt(cursor.getString(column_count));
								}
							}
					}while(cursor.moveToNext());
				}
			
				
	
				// Non-chat sources come first, then chat senders, each in the order their grouped
				// query returned them.
				return items;
		}
		catch(Exception e)
		{
			// On any error the items built so far are returned, possibly without their unread
			// counts.
			return items;
		}
	}
 
	
	/*
	 * 清除全部缓存
	*/
	public static Boolean ClearMsgs()
	{
		// Returns false only when no writer is set; the number of rows deleted is not used.
		if(dbWriter!=null)
		{
			Boolean bReturn=true;
			dbWriter.delete(tablename, null,null);
			return bReturn;
		}
		return false;
	}
	/**
	 * 清除过多的缓存
	 */
	public static void cLearCache()
	{
		Cursor cursor=dbReader.query(tablename, null, null, null, null, 
			      null, null);
		// E.g. ids 1 to 600 give 600 rows, above 500, so ids 1 to 299 are deleted and 301 rows
		// remain.
		if(cursor.getCount()>500)
		{	
			// Only when more than 500 rows are stored, removing the rows whose _id is below 300.
			dbWriter.delete(tablename, column_id+" < ?", new String[]{"300"});
		}
	}
}
