/*
 * Defines a SQLite table of dream types with a TEXT primary key id, a name and a second-level
 * state name, and inserts rows through static handles. The constructor sets the static table name
 * read by getCreateTableSQL and saveType, so an instance must be built and a writer set before the
 * first save.
 */
package jdyl.gdream.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/*
 * 静态成员表
 * 梦者的帖子状态
 */
public class TableCreateDream_Type extends Table{
	static SQLiteDatabase dbWriter;
	static SQLiteDatabase dbReader;
	public static String tablename="";
	
	private static String PicType_Id="PicType_Id";//梦的类型ID
	private static String PicType_Name="PicType_Name";//梦的类型名称
	private static String PicType_SecondStateName="PicType_SecondStateName";//梦的二级类型名称
	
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
	public TableCreateDream_Type()
	{
		super();
		tablename="CreateDream_Type";
	}
	
	
	@Override
	String getCreateTableSQL() {
		String createsql="CREATE TABLE "+tablename+"("+PicType_Id+" TEXT PRIMARY KEY ,"+PicType_Name+" TEXT ," +
				         PicType_SecondStateName+" TEXT )";
		return createsql;
	}
	/**
	 * 保存记录
	 */
	public static Boolean saveType(String PicType_Id1,String PicType_Name1,String PicType_SecondStateName1)
	{
		ContentValues cv=new ContentValues();
		cv.put(PicType_Id, PicType_Id1);
		cv.put(PicType_Name, PicType_Name1);
		cv.put(PicType_SecondStateName, PicType_SecondStateName1);
		long lresult=dbWriter.insert(tablename, null, cv);
		// A -1 row id from insert, such as on a repeated PicType_Id, becomes false; any other id
		// means the row was added.
		return lresult!=-1?true:false;
	}

}
