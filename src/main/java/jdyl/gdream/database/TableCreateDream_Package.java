/*
 * Records known packages keyed by Package_Id; hasThisPackage both tests for a package and stores
 * it when absent. The constructor sets the shared table name and setDbWriter the handle, both
 * needed first.
 */
package jdyl.gdream.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class TableCreateDream_Package extends Table {

	static SQLiteDatabase dbWriter;
	static SQLiteDatabase dbReader;
	public static String tablename = "";

	private static String Package_Id = "Package_Id";
	private static String Package_Name = "Package_Name";

	public static SQLiteDatabase getDbReader() {
		return dbReader;
	}

	public static SQLiteDatabase getDbWriter() {
		return dbWriter;
	}

	public static void setDbWriter(SQLiteDatabase dbWriter) {
		TableCreateDream_Package.dbWriter = dbWriter;
	}

	public static void setDbReader(SQLiteDatabase dbReader) {
		TableCreateDream_Package.dbReader = dbReader;
	}

	public TableCreateDream_Package() {
		TableCreateDream_Package.tablename = "CreateDream_Package";
	}

	@Override
	String getCreateTableSQL() {
		StringBuffer sql = new StringBuffer();

		sql.append("CREATE TABLE ").append(tablename).append("(");
		sql.append(Package_Id).append(" TEXT PRIMARY KEY ,");
		sql.append(Package_Name).append(" TEXT )");

		return sql.toString();
	}

	/**
	 * True only when a row already holds this exact id and name; otherwise it tries to store the
	 * pair and returns false. Example: with ("p1","A") stored, ("p1","A") gives true, while
	 * ("p1","B") gives false and its insert hits the Package_Id key, so insert returns -1 and
	 * nothing changes.
	 */
	public static Boolean hasThisPackage(String _Package_Id,
			String _Package_Name) {
		Boolean flag = false;
		ContentValues cvs = new ContentValues();
		cvs.put(Package_Id, _Package_Id);
		cvs.put(Package_Name, _Package_Name);

		int result = dbWriter
				.update(tablename, cvs, Package_Id + " = ? and " + Package_Name
						+ " = ? ", new String[] { _Package_Id, _Package_Name });
		// no row updated means the package is not stored yet
		if (result <= 0) {
			dbWriter.insert(tablename, null, cvs);
		} else {
			flag = true;
		}

		return flag;
	}

}
