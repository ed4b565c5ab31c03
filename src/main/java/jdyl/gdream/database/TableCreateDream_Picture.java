/*
 * Holds one row per picture, keyed by Pic_Id, with name, state and description text. The column
 * names are public so the relation table's queries can read them by name from the joined result.
 * The constructor must run first to set the table name, and setDbWriter must supply the insert
 * handle.
 */
package jdyl.gdream.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class TableCreateDream_Picture extends Table {

	static SQLiteDatabase dbWriter;
	static SQLiteDatabase dbReader;
	public static String tablename = "";

	public static String Pic_Id = "Pic_Id";
	public static String Pic_Name = "Pic_Name";
	public static String Pic_State = "Pic_State";
	public static String Pic_Description = "Pic_Description";

	public static SQLiteDatabase getDbReader() {
		return dbReader;
	}

	public static SQLiteDatabase getDbWriter() {
		return dbWriter;
	}

	public static void setDbWriter(SQLiteDatabase dbWriter) {
		TableCreateDream_Picture.dbWriter = dbWriter;
	}

	public static void setDbReader(SQLiteDatabase dbReader) {
		TableCreateDream_Picture.dbReader = dbReader;
	}

	public TableCreateDream_Picture() {
		TableCreateDream_Picture.tablename = "CreateDream_Picture";
	}

	@Override
	String getCreateTableSQL() {
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE ").append(tablename).append("(");
		sql.append(Pic_Id).append(" TEXT PRIMARY KEY ,");
		sql.append(Pic_Name).append(" TEXT ,");
		sql.append(Pic_State).append(" TEXT ,");
		sql.append(Pic_Description).append(" TEXT )");

		return sql.toString();
	}

	public static Boolean save_Picture(String pic_id, String pic_name,
			String pic_state, String pic_discribe, String thumb_path) {
		ContentValues cvs = new ContentValues();
		cvs.put(Pic_Id, pic_id);
		cvs.put(Pic_Name, pic_name);
		cvs.put(Pic_State, pic_state);
		cvs.put(Pic_Description, pic_discribe);

		// Pic_Id is the primary key, so saving an id that is already stored makes insert return -1
		// and this method false, leaving the first row untouched.
		return dbWriter.insert(tablename, null, cvs) != -1;
	}

}
