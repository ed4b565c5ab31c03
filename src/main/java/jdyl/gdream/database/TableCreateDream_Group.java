/*
 * Stores groups as rows of three text columns with no key, so each saveGroup call appends a row
 * and the same group can be stored twice. The constructor must run first to set the shared table
 * name, and setDbWriter must supply the handle the insert goes through.
 */
package jdyl.gdream.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class TableCreateDream_Group extends Table {

	static SQLiteDatabase dbWriter;
	static SQLiteDatabase dbReader;
	public static String tablename = "";

	private static String Group_Id = "Group_Id";
	private static String Type_Id = "Type_Id";
	private static String Group_Name = "Group_Name";

	public static SQLiteDatabase getDbReader() {
		return dbReader;
	}

	public static SQLiteDatabase getDbWriter() {
		return dbWriter;
	}

	public static void setDbWriter(SQLiteDatabase dbWriter) {
		TableCreateDream_Group.dbWriter = dbWriter;
	}

	public static void setDbReader(SQLiteDatabase dbReader) {
		TableCreateDream_Group.dbReader = dbReader;
	}

	public TableCreateDream_Group() {
		TableCreateDream_Group.tablename = "CreateDream_Group";
	}

	@Override
	String getCreateTableSQL() {
		StringBuffer sql = new StringBuffer();

		sql.append("CREATE TABLE ").append(tablename).append("(");
		sql.append(Group_Id).append(" TEXT ,");
		sql.append(Type_Id).append(" TEXT ,");
		sql.append(Group_Name).append(" TEXT )");

		return sql.toString();
	}

	public static Boolean saveGroup(String _Group_Id, String _Type_Id,
			String _Group_Name) {
		ContentValues cvs = new ContentValues();
		cvs.put(Group_Id, _Group_Id);
		cvs.put(Type_Id, _Type_Id);
		cvs.put(Group_Name, _Group_Name);

		// SQLiteDatabase.insert returns the new row id, or -1 on error, so true means a row was
		// added.
		return dbWriter.insert(tablename, null, cvs) != -1;
	}

}
