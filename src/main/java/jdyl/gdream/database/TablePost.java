/*
 * Keeps a local SQLite cache of posts in one table, with every column stored as TEXT, including
 * counts and the true/false flags. All methods are static and share the dbReader and dbWriter
 * handles, set through their setters, and the table name, which is set to post only when a
 * TablePost is constructed, so an instance must exist before any static call. Writers find a row
 * by its pid primary key: UpdataOrAddPost updates or inserts a whole Post, the flag methods
 * rewrite one column, and GetPost maps one row back to a Post.
 */
package jdyl.gdream.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jdyl.gdream.model.Post;

public class TablePost extends Table {
	/**
	 * Shared by every static method; GetPost checks dbReader and ClearPosts checks dbWriter for
	 * null, while the others let the resulting exception reach their catch block or the caller.
	 */
	static SQLiteDatabase dbReader;
	static SQLiteDatabase dbWriter;
	/**
	 * Static, so the constructor's assignment changes it for all callers; until a TablePost is
	 * built it holds an empty name.
	 */
	public static String tablename = "";
	private static String uid = "uid";
	private static String pid = "pid";
	private static String nickname = "nickname";
	private static String time = "time";
	private static String content = "content";
	private static String numPraise = "numPraise";
	private static String avator = "avator";
	private static String numComment = "numComment";
	private static String numCollect = "numCollect";
	private static String isPraised = "isPraised";
	private static String isCollected = "isCollected";
	private static String thumb = "thumb";
	private static String ratio = "ratio";
	/**
	 * The field name differs from the value it holds; the column is created, written and read as
	 * idPublic.
	 */
	private static String isPublic = "idPublic";
	private static String isPublish = "isPublish";
	private static String era = "era";

	public static SQLiteDatabase getDbReader() {
		return dbReader;
	}

	public static SQLiteDatabase getDbWriter() {
		return dbWriter;
	}

	public static void setDbWriter(SQLiteDatabase dbWriter) {
		TablePost.dbWriter = dbWriter;
	}

	public static void setDbReader(SQLiteDatabase dbReader) {
		TablePost.dbReader = dbReader;
	}

	public static String getNumComment() {
		return numComment;
	}

	public static String getNumCollect() {
		return numCollect;
	}

	public static String getRatio() {
		return ratio;
	}

	public static String getTablename() {
		return tablename;
	}

	public static String getUid() {
		return uid;
	}

	public static String getPid() {
		return pid;
	}

	public static String getNickname() {
		return nickname;
	}

	public static String getTime() {
		return time;
	}

	public static String getContent() {
		return content;
	}

	public static String getNumPraise() {
		return numPraise;
	}

	public static String getAvator() {
		return avator;
	}

	public static String getIsCollected() {
		return isCollected;
	}

	public static String getIsPraised() {
		return isPraised;
	}

	public static String getThumb() {
		return thumb;
	}

	public TablePost() {
		tablename = "post";
	}

	public static String getIsPublic() {
		return isPublic;
	}

	public static String getIsPublish() {
		return isPublish;
	}

	public static String getEra() {
		return era;
	}

	@Override
	String getCreateTableSQL() {
		// Builds the schema from the same name fields the queries use; pid is the primary key, so
		// each pid matches at most one row.
		return "CREATE TABLE " + tablename + "(" + pid + " TEXT PRIMARY KEY ,"
				+ uid + " TEXT," + nickname + " TEXT," + time + " TEXT,"
				+ content + " TEXT," + thumb + " TEXT," + avator + " TEXT,"
				+ numPraise + " TEXT," + numComment + " TEXT," + numCollect
				+ " TEXT," + isPraised + " TEXT," + ratio + " TEXT," + isPublish
				+ " TEXT," + isPublic + " TEXT," + era + " TEXT," + isCollected
				+ " TEXT)";
	}

	/**
	 * Returns true only when exactly one row was deleted; an uncached pid deletes nothing, and a
	 * null dbWriter or any SQLite exception is swallowed, all giving false.
	 */
	public static Boolean DeletePost(String deletepid) {
		Boolean result = false;
		int id = -2;
		try {
			id = dbWriter
					.delete(tablename, pid + " = ?", new String[] { deletepid });
			if (id == 1) {
				result = true;
			}
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Writes the string true into isPraised without touching numPraise; true only when exactly one
	 * row was updated, so an uncached pid returns false.
	 */
	public static Boolean Praise(String praise_pid) {

		Boolean result = false;
		int id = -1;

		ContentValues cv = new ContentValues();
		cv.put(isPraised, "true");
		try {
			id = dbWriter.update(tablename, cv, pid + " = ? ",
					new String[] { praise_pid });
			if (id == 1) {
				result = true;
			}
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Same pattern as Praise, for isCollected; numCollect is left unchanged.
	 */
	public static Boolean collect(String collect_pid) {

		Boolean result = false;
		int id = -1;

		ContentValues cv = new ContentValues();
		cv.put(isCollected, "true");
		try {
			id = dbWriter.update(tablename, cv, pid + " = ? ",
					new String[] { collect_pid });
			if (id == 1) {
				result = true;
			}
		} catch (Exception e) {

		}
		return result;
	}
	/**
	 * Reverses collect by storing the string false, with the same one-row result rule.
	 */
	public static Boolean uncollect(String collect_pid) {

		Boolean result = false;
		int id = -1;

		ContentValues cv = new ContentValues();
		cv.put(isCollected, "false");
		try {
			id = dbWriter.update(tablename, cv, pid + " = ? ",
					new String[] { collect_pid });
			if (id == 1) {
				result = true;
			}
		} catch (Exception e) {

		}
		return result;
	}
	/**
	 * Reverses Praise by storing the string false in isPraised.
	 */
	public static Boolean delPraise(String praise_pid) {

		Boolean result = false;
		int id = -1;

		ContentValues cv = new ContentValues();
		cv.put(isPraised, "false");
		try {
			id = dbWriter.update(tablename, cv, pid + " = ? ",
					new String[] { praise_pid });
			if (id == 1) {
				result = true;
			}
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * A null where clause deletes every row; with no try block, a SQLite exception reaches the
	 * caller.
	 */
	public static Boolean ClearPosts() {
		Boolean result = false;
		if (dbWriter != null) {
			dbWriter.delete(tablename, null, null);
			result = true;
		} else
			result = false;
		return result;
	}

	/**
	 * Copies every Post field into one ContentValues that serves both the update by pid and, if
	 * needed, the insert.
	 */
	public static Boolean UpdataOrAddPost(Post post) {
		Boolean result = false;
		int id = -1;

		ContentValues cv = new ContentValues();
		cv.put(uid, post.getUid());
		cv.put(pid, post.getPid());
		cv.put(nickname, post.getNickname());
		cv.put(time, post.getTime());
		cv.put(content, post.getContent());
		cv.put(numPraise, post.getNumPraise());
		cv.put(avator, post.getAvator());
		cv.put(numComment, post.getNumComment());
		cv.put(numCollect, post.getNumCollect());
		cv.put(isPraised, post.getIsPraised());
		cv.put(isCollected, post.getIsCollected());
		cv.put(thumb, post.getThumb());
		cv.put(ratio, post.getRatio());
		cv.put(isPublish, post.getIsPublish());
		cv.put(isPublic, post.getIsPublic());
		cv.put(era, post.getEra());

		try {
			// 试图更改
			id = dbWriter.update(tablename, cv, pid + " = ? ",
					new String[] { post.getPid() });

			// 更改失败
			if (id == 0) {
				// Reached only when the update matched no row, so the insert does not collide with
				// an existing pid.
				if (dbWriter != null) {
					dbWriter.insert(tablename, null, cv);
					result = true;
				} else
					result = true;
			}
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Returns null when dbReader is unset or no row has this pid; columns are looked up by name,
	 * so their order in the table does not matter.
	 */
	public static Post GetPost(String pid1) {
		Post post = null;
		if (dbReader != null) {
			Cursor cursor = dbReader.query(tablename, null, pid + " =?",
					new String[] { pid1 }, null, null, null);
			if (cursor.getCount() > 0) {
				post = new Post();
				int column_uid = cursor.getColumnIndex(uid);
				int column_nickname = cursor.getColumnIndex(nickname);
				int column_pid = cursor.getColumnIndex(pid);
				int column_time = cursor.getColumnIndex(time);
				int column_content = cursor.getColumnIndex(content);
				int column_numPraise = cursor.getColumnIndex(numPraise);
				int column_avator = cursor.getColumnIndex(avator);
				int column_numComment = cursor.getColumnIndex(numComment);
				int column_numCollect = cursor.getColumnIndex(numCollect);
				int column_isPraised = cursor.getColumnIndex(isPraised);
				int column_thumb = cursor.getColumnIndex(thumb);
				int column_isCollected = cursor.getColumnIndex(isCollected);
				int column_ratio = cursor.getColumnIndex(ratio);
				int column_isPublic = cursor.getColumnIndex(isPublic);
				int column_isPublish = cursor.getColumnIndex(isPublish);
				int column_era = cursor.getColumnIndex(era);
				// The cursor starts before the first row, so it must be moved before any getString
				// call.
				cursor.moveToFirst();
				post.setUid(cursor.getString(column_uid));
				post.setNickname(cursor.getString(column_nickname));
				post.setPid(cursor.getString(column_pid));
				post.setTime(cursor.getString(column_time));
				post.setContent(cursor.getString(column_content));
				post.setNumPraise(cursor.getString(column_numPraise));
				post.setAvator(cursor.getString(column_avator));
				post.setNumComment(cursor.getString(column_numComment));
				post.setNumCollect(cursor.getString(column_numCollect));
				post.setIsPraised(cursor.getString(column_isPraised));
				post.setThumb(cursor.getString(column_thumb));
				post.setIsCollected(cursor.getString(column_isCollected));
				post.setRatio(cursor.getString(column_ratio));
				post.setIsPublic(cursor.getString(column_isPublic));
				post.setIsPublish(cursor.getString(column_isPublish));
				post.setEra(cursor.getString(column_era));

			}
			// Closed on both the found and not-found paths.
			cursor.close();
		}

		return post;
	}

	/**
	 * Needs dbReader set, because the query runs without a null check. Once more than 1000 posts are
	 * cached, it deletes every cached post.
	 */
	public static void cLearCache() {
		Cursor cursor = dbReader.query(tablename, null, null, null, null, null,
				null);
		// With exactly 1000 rows nothing is cleared; the 1001st row triggers a full wipe, not a
		// trim.
		if (cursor.getCount() > 1000) {
			ClearPosts();
		}
		cursor.close();
	}
}
