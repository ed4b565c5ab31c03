/*
 * Keeps the signed-in user's profile in a key/value SQLite table, one row per profile field, with
 * the field's fixed name in cookieType and its text in value. The constructor sets the shared
 * table name, and setDbReader/setDbWriter install the database handles; all of this must happen
 * before any static method runs, because those methods use only these static fields.
 * getContentvalues describes one blank row per known key. WriteCookies and ClearCookies rewrite
 * only the value of rows that already exist, inside one transaction. ReadCookies walks every row
 * to rebuild a Cookies object.
 */
package jdyl.gdream.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jdyl.gdream.model.Cookies;

/**
 * 存放cookies的sqlite表
 */
public class TableCookies extends Table {
	/**
	 * The handles are static, so every instance and every static call share the pair last passed
	 * to the setters.
	 */
	static SQLiteDatabase dbWriter;
	static SQLiteDatabase dbReader;
	/**
	 * Stays empty until a TableCookies is constructed; the DDL and every query use whatever name
	 * is here at that moment.
	 */
	public static String tablename = "";
	private static String sid = "sid";
	/**
	 * Column names of the table itself, as opposed to the row keys around them.
	 */
	private static String column_key = "cookieType";
	private static String column_value = "value";
	private static String column_id = "_id";

	private static String uid = "uid";// 用户id
	private static String nickname = "nickname";// 昵称
	private static String tel = "tel";// 手机号码/注册邮箱
	private static String pwd = "pwd";// 密码
	private static String avator = "avator";// 用户头像
	private static String dreamImage = "dreamImage";// 梦图片
	private static String sex = "sex";// 用户性别
	private static String fans = "fans";// 梦粉丝数量
	private static String follows = "follows";// 梦关注数量
	private static String birth = "birth";// 生日
	private static String area = "area";// 地区
	private static String sign = "sign";// 个性签名
	private static String favor = "favor";// 兴趣爱好

	public static SQLiteDatabase getDbReader() {
		return dbReader;
	}

	public static SQLiteDatabase getDbWriter() {
		return dbWriter;
	}

	public static void setDbWriter(SQLiteDatabase dbWriter) {
		TableCookies.dbWriter = dbWriter;
	}

	public static void setDbReader(SQLiteDatabase dbReader) {
		TableCookies.dbReader = dbReader;
	}

	public TableCookies() {
		// Writing a static from the constructor means one construction serves all static methods;
		// a later construction just writes the same name again.
		TableCookies.tablename = "cookies";
	}

	@Override
	String getCreateTableSQL() {
		StringBuffer sql = new StringBuffer();

		sql.append("CREATE TABLE ").append(tablename).append("(");
		sql.append(column_id).append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");
		sql.append(column_key).append(" TEXT ,");
		sql.append(column_value).append(" TEXT)");

		return sql.toString();
	}

	/**
	 * Returns 14 rows, one per key, each with an empty value; the update methods only change rows
	 * that already exist, so a key with no row is never written or read back.
	 */
	public List<ContentValues> getContentvalues() {
		List<ContentValues> lists = new ArrayList<ContentValues>();

		lists.add(getCV(uid));
		lists.add(getCV(nickname));
		lists.add(getCV(tel));
		lists.add(getCV(pwd));
		lists.add(getCV(avator));
		lists.add(getCV(dreamImage));
		lists.add(getCV(sex));
		lists.add(getCV(fans));
		lists.add(getCV(sid));
		lists.add(getCV(follows));
		lists.add(getCV(birth));
		lists.add(getCV(area));
		lists.add(getCV(sign));
		lists.add(getCV(favor));

		return lists;
	}

	public ContentValues getCV(String key) {
		ContentValues cv = new ContentValues();
		cv.put(column_key, key);
		// Putting "" instead of leaving value out makes a freshly seeded row read back as an empty
		// string rather than null.
		cv.put(column_value, "");
		return cv;
	}

	/**
	 * Fields whose key has no row keep whatever new Cookies() gives them, and rows with a key
	 * outside the known set are skipped.
	 */
	public static Cookies ReadCookies() {
		Cookies cookie = new Cookies();
		Cursor cr = null;

		try {
			// Column 0 is cookieType and column 1 is value only because of this projection order,
			// which the branch chain below depends on.
			cr = dbReader.query(tablename, new String[] { column_key,
					column_value }, null, null, null, null, null);

			// On an empty table the loop is skipped and an unfilled Cookies is returned.
			if (cr.getCount() > 0) {
				cr.moveToFirst();
				do {
					// A row with a null key makes equals throw; the catch then ends the walk and
					// the fields set so far are returned.
					if (cr.getString(0).equals(uid)) {
						cookie.setUid(cr.getString(1));
					} else if (cr.getString(0).equals(nickname)) {
						cookie.setNickname(cr.getString(1));
					} else if (cr.getString(0).equals(tel)) {
						cookie.setTel(cr.getString(1));
					} else if (cr.getString(0).equals(pwd)) {
						cookie.setPwd(cr.getString(1));
					} else if (cr.getString(0).equals(avator)) {
						cookie.setAvator(cr.getString(1));
					} else if (cr.getString(0).equals(dreamImage)) {
						cookie.setDreamImage(cr.getString(1));
					} else if (cr.getString(0).equals(sex)) {
						cookie.setSex(cr.getString(1));
					} else if (cr.getString(0).equals(fans)) {
						cookie.setFans(cr.getString(1));
					} else if (cr.getString(0).equals(sid)) {
						cookie.setSid(cr.getString(1));
					} else if (cr.getString(0).equals(follows)) {
						cookie.setFollows(cr.getString(1));
					} else if (cr.getString(0).equals(birth)) {
						cookie.setBirth(cr.getString(1));
					} else if (cr.getString(0).equals(area)) {
						cookie.setArea(cr.getString(1));
					} else if (cr.getString(0).equals(sign)) {
						cookie.setSign(cr.getString(1));
					} else if (cr.getString(0).equals(favor)) {
						cookie.setFavor(cr.getString(1));
					}
				} while (cr.moveToNext());
			}
		} catch (Exception e) {

		} finally {
			// Runs after success and after a swallowed exception alike; cr is still null only when
			// the query itself threw.
			if (cr != null) {
				cr.close();
			}
		}

		return cookie;
	}

	/**
	 * Copies each field of cookie into the row with the matching key. All 14 updates share one
	 * transaction, so either every change is kept and true is returned, or an exception rolls them
	 * all back and false is returned.
	 */
	public static Boolean WriteCookies(Cookies cookie) {
		// One ContentValues is reused; each put replaces its only entry, so every update sets just
		// the value column.
		ContentValues param = new ContentValues();
		Boolean flag = false;
		dbReader.beginTransaction();

		try {
			// A null getter result stores SQL NULL, which ReadCookies later passes to the setter
			// as null.
			param.put(column_value, cookie.getUid());
			dbReader.update(tablename, param, column_key + " = ?",
					new String[] { uid });
			param.put(column_value, cookie.getNickname());
			dbReader.update(tablename, param, column_key + " = ?",
					new String[] { nickname });
			param.put(column_value, cookie.getTel());
			dbReader.update(tablename, param, column_key + " = ?",
					new String[] { tel });
			param.put(column_value, cookie.getPwd());
			dbReader.update(tablename, param, column_key + " = ?",
					new String[] { pwd });
			param.put(column_value, cookie.getAvator());
			dbReader.update(tablename, param, column_key + " = ?",
					new String[] { avator });
			param.put(column_value, cookie.getDreamImage());
			dbReader.update(tablename, param, column_key + " = ?",
					new String[] { dreamImage });
			param.put(column_value, cookie.getSex());
			dbReader.update(tablename, param, column_key + " = ?",
					new String[] { sex });
			param.put(column_value, cookie.getFans());
			dbReader.update(tablename, param, column_key + " = ?",
					new String[] { fans });
			param.put(column_value, cookie.getSid());
			dbReader.update(tablename, param, column_key + " = ?",
					new String[] { sid });
			param.put(column_value, cookie.getFollows());
			dbReader.update(tablename, param, column_key + " = ?",
					new String[] { follows });
			param.put(column_value, cookie.getBirth());
			dbReader.update(tablename, param, column_key + " = ?",
					new String[] { birth });
			param.put(column_value, cookie.getArea());
			dbReader.update(tablename, param, column_key + " = ?",
					new String[] { area });
			param.put(column_value, cookie.getSign());
			dbReader.update(tablename, param, column_key + " = ?",
					new String[] { sign });
			param.put(column_value, cookie.getFavor());
			dbReader.update(tablename, param, column_key + " = ?",
					new String[] { favor });

			// Reached only if no update threw; without this mark, endTransaction below rolls
			// everything back.
			dbReader.setTransactionSuccessful();
			flag = true;
		} catch (Exception e) {
		} finally {
			dbReader.endTransaction();
		}

		return flag;
	}

	/**
	 * Blanks the value of all 14 keys to "" in one transaction and keeps the rows and their keys,
	 * so a later WriteCookies still finds them; returns true only if every update ran.
	 */
	public static Boolean ClearCookies() {
		ContentValues param = new ContentValues();
		Boolean flag = false;
		dbReader.beginTransaction();

		try {
			param.put(column_value, "");
			dbReader.update(tablename, param, column_key + " =?",
					new String[] { uid });
			param.put(column_value, "");
			dbReader.update(tablename, param, column_key + " =?",
					new String[] { nickname });
			param.put(column_value, "");
			dbReader.update(tablename, param, column_key + " =?",
					new String[] { tel });
			param.put(column_value, "");
			dbReader.update(tablename, param, column_key + " =?",
					new String[] { pwd });
			param.put(column_value, "");
			dbReader.update(tablename, param, column_key + " =?",
					new String[] { avator });
			param.put(column_value, "");
			dbReader.update(tablename, param, column_key + " =?",
					new String[] { dreamImage });
			param.put(column_value, "");
			dbReader.update(tablename, param, column_key + " =?",
					new String[] { sex });
			param.put(column_value, "");
			dbReader.update(tablename, param, column_key + " =?",
					new String[] { fans });
			param.put(column_value, "");
			dbReader.update(tablename, param, column_key + " =?",
					new String[] { sid });
			param.put(column_value, "");
			dbReader.update(tablename, param, column_key + " =?",
					new String[] { follows });
			param.put(column_value, "");
			dbReader.update(tablename, param, column_key + " =?",
					new String[] { birth });
			param.put(column_value, "");
			dbReader.update(tablename, param, column_key + " =?",
					new String[] { area });
			param.put(column_value, "");
			dbReader.update(tablename, param, column_key + " =?",
					new String[] { sign });
			param.put(column_value, "");
			dbReader.update(tablename, param, column_key + " =?",
					new String[] { favor });

			dbReader.setTransactionSuccessful();
			flag = true;
		} catch (Exception e) {
		} finally {
			dbReader.endTransaction();
		}

		return flag;
	}
}
