/*
 * Defines a SQLite table of dream themes, a TEXT primary key id plus a name, and inserts rows
 * through static handles shared by all callers. The constructor sets the static table name that
 * both the create statement and saveTheme read, so an instance must exist and setDbWriter must
 * have run before saving.
 */
package jdyl.gdream.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/*
 * 静态成员表
 * 梦者的帖子类型
 */
public class TableCreateDream_Theme extends Table{
	static SQLiteDatabase dbWriter;
	static SQLiteDatabase dbReader;
	public static String tablename="";
	
	private static String Theme_Id="Theme_Id";//梦的主题id
	private static String Theme_Name="Theme_Name";//梦的主题名称
	
	public static SQLiteDatabase getDbReader() {
		return dbReader;
	}
	public static SQLiteDatabase getDbWriter() {
		return dbWriter;
	}
	public static void setDbWriter(SQLiteDatabase dbw) {
		dbWriter=dbw;
	}
	public static void setDbReader(SQLiteDatabase dbr) {
		dbReader=dbr;
	}
	public TableCreateDream_Theme()
	{
		super();
		tablename="CreateDream_Theme";
	}
	
	
	@Override
	String getCreateTableSQL() {
		String createsql="CREATE TABLE "+tablename+"("+Theme_Id+" TEXT PRIMARY KEY ,"+Theme_Name+" TEXT )";
		return createsql;
	}
	/**
	 * 保存记录
	 */
	public static Boolean saveTheme(String Theme_Id1,String Theme_Name1)
	{
		ContentValues cv=new ContentValues();
		cv.put(Theme_Id, Theme_Id1);
		cv.put(Theme_Name, Theme_Name1);
		long lresult=dbWriter.insert(tablename, null, cv);
		// insert reports failure as -1, for example on a repeated Theme_Id, and that is mapped to
		// false.
		return lresult!=-1?true:false;
	}

}
