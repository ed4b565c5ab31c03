/*
 * Caches user profiles in a SQLite table keyed by uid, with every field read back as text.
 * GetPersonByUid turns one row into a Person, UpdateOrAddPerson upserts by trying an update and
 * inserting when no row matched, and follow and unfollow change only the followed flag. The static
 * getters hand out column names for other code, and the static handles and the table name set by
 * the constructor must be in place before any query.
 */
package jdyl.gdream.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jdyl.gdream.model.Person;

public class TablePerson extends Table{
	public static String tablename="";
	static SQLiteDatabase dbWriter=null;
	static SQLiteDatabase dbReader=null;

	
	private static String uid="uid";//用户id
	private static String nickname="nickname";//用户名
	private static String avator="avator";//头像
	private static String sex="sex";//性别
	private static String birth="birth";//生日
	private static String area="area";//区域
	private static String sign="sign";//签名
	private static String favor="favor";//喜好
	/**
	 * Field and column names differ here: numfans is stored in column fans, and numfollows in
	 * follows.
	 */
	private static String numfans="fans";//个人粉丝
	private static String numfollows="follows";//个人关注
	private static String dreamImage="dreamImage";//梦实
	/**
	 * Holds the text "true" or "false" as written by follow and unfollow.
	 */
	private static String isFollowed="isFollowed";//是否被关注

	
	
	
	public static SQLiteDatabase getDbReader() {
		return dbReader;
	}
	public static SQLiteDatabase getDbWriter() {
		return dbWriter;
	}
	public static void setDbWriter(SQLiteDatabase db) {
		dbWriter = db;
	}
	public static void setDbReader(SQLiteDatabase db) {
		dbReader = db;
	}
	public TablePerson()
	{
		super();

		tablename="person";
	}
	/**
	 * These getters return column names, not stored values.
	 */
	public static String getIsFollowed() {
		return isFollowed;
	}
	public static String getTablename() {
		return tablename;
	}
	public static String getUid() {
		return uid;
	}
	public static String getNickname() {
		return nickname;
	}
	public static String getAvator() {
		return avator;
	}
	public static String getSex() {
		return sex;
	}
	public static String getBirth() {
		return birth;
	}
	public static String getArea() {
		return area;
	}
	public static String getSign() {
		return sign;
	}
	public static String getFavor() {
		return favor;
	}
	public static String getNumfans() {
		return numfans;
	}
	public static String getDreamImage() {
		return dreamImage;
	}

	public static String getNumfollows() {
		return numfollows;
	}

	@Override
	String getCreateTableSQL() {
		// sex is declared BOOLEAN, which SQLite gives numeric affinity; it is still read back with
		// getString.
		String createsql="CREATE TABLE "+tablename+
    					"("+uid+" TEXT PRIMARY KEY ,"+nickname+" TEXT ,"+
    					sex+" BOOLEAN ,"+birth+" TEXT ,"+area+" TEXT ,"+
    					sign+" TEXT ,"+dreamImage+" TEXT ,"+favor+" TEXT ,"+
    					numfans+" TEXT ,"+avator+" TEXT ,"+isFollowed+
    					" TEXT ,"+numfollows+" TEXT )";
		return createsql;
	}
	/*
	 * 按uid读取一个人的记录
	 * */
	public static Person GetPersonByUid(String getuid )
	{
		// Never returns null: with no reader set or no matching row, the result is a fresh Person
		// with nothing copied from the table.
		Person person=new Person();
		if(dbReader!=null)
		{
		Cursor cursor=dbReader.query(tablename, null, uid+" =?",new String[]{getuid}, null, null, null);
			if(cursor.getCount()>0)
			{
				person=new Person();
				int column_uid=cursor.getColumnIndex(uid);
				int column_nickname=cursor.getColumnIndex(nickname);
				int column_sex=cursor.getColumnIndex(sex);
				int column_birth=cursor.getColumnIndex(birth);
				int column_area=cursor.getColumnIndex(area);
				int column_sign=cursor.getColumnIndex(sign);
				int column_favor=cursor.getColumnIndex(favor);
				int column_numfans=cursor.getColumnIndex(numfans);
				int column_numfollows=cursor.getColumnIndex(numfollows);
				int column_dreamImage=cursor.getColumnIndex(dreamImage);
				int column_avator=cursor.getColumnIndex(avator);
				int column_isFollowed=cursor.getColumnIndex(isFollowed);
			
				// uid is the primary key, so at most one row matches and only the first is read.
				cursor.moveToFirst();
				person.setUid(cursor.getString(column_uid));
				person.setNickname(cursor.getString(column_nickname));
				person.setSex(cursor.getString(column_sex));
				person.setBirth(cursor.getString(column_birth));
				person.setArea(cursor.getString(column_area));
				person.setSign(cursor.getString(column_sign));
				person.setFavor(cursor.getString(column_favor));
				person.setNumfans(cursor.getString(column_numfans));
				person.setNumfollows(cursor.getString(column_numfollows));
				person.setDreamImage(cursor.getString(column_dreamImage));
				person.setAvator(cursor.getString(column_avator));
				person.setIsFollowed(cursor.getString(column_isFollowed));
			}
			cursor.close();
		}
		return person;
	}

	/*更新或者添加一个人的记录*/
	public static Boolean UpdateOrAddPerson(Person person)
	{
		/*
		 以uid作为键值，进行判断是否存在，之后更新
		*/
		Boolean bReturn=false;
		ContentValues cv=new ContentValues();

		cv.put(uid, person.getUid());
		cv.put(nickname, person.getNickname());	
		cv.put(sex, person.getSex());
		cv.put(birth, person.getBirth());
		cv.put(area, person.getArea());
		cv.put(sign, person.getSign());
		cv.put(favor, person.getFavor());
		cv.put(numfans, person.getNumfans());
		cv.put(numfollows, person.getNumfollows());
		cv.put(avator, person.getAvator());
		cv.put(dreamImage, person.getDreamImage());
		cv.put(isFollowed, person.getIsFollowed());
		try{
		// An existing uid is updated in place and the method returns false; a new uid updates 0
		// rows, is inserted and returns true. With no writer set, update throws, the exception is
		// swallowed and false comes back.
		int iresultRows=dbWriter.update(tablename, cv, 
				                                uid+" = ?", 
				                                new String[]{person.getUid()});
		
		if(iresultRows==0)
		{
			if(dbWriter!=null)
			{
				// The insert's row id is not checked, so true means the insert path was taken.
				dbWriter.insert(tablename, null, cv);
			}
			bReturn=true;
		}
		
		}
		catch(Exception e)
		{
		}

		
		return bReturn;
	}
	/**
	 * 编辑某人的信息
	 */
	public static void follow(String id)
	{
		ContentValues cv=new ContentValues();
		cv.put(isFollowed, "true");
		try{
		
		// Changes a cached row only: an id with no row changes nothing, and any error is
		// swallowed.
		dbWriter.update(tablename, cv, 
				                                uid+" = ?", 
				                                new String[]{id});
		
		}
		catch(Exception e)
		{

		}
	}
	/**
	 * 编辑某人的信息
	 */
	public static void unfollow(String id)
	{
		ContentValues cv=new ContentValues();
		cv.put(isFollowed, "false");
		try{
		
		dbWriter.update(tablename, cv, 
				                                uid+" = ?", 
				                                new String[]{id});
		
		}
		catch(Exception e)
		{

		}
	}
	
	/*
	 * 清除全部用户
	*/
	public static Boolean ClearPerson()
	{
		// Returns false only when no writer is set; otherwise true, whatever delete removed.
		if(dbWriter!=null)
		{
			Boolean bReturn=true;
			dbWriter.delete(tablename, null,null);
			return bReturn;
		}
		return false;
	}
	/**
	 * 清除缓存的用户
	 */
	public static void cLearCache()
	{
		// Counts by loading a cursor over all rows; the test is strict, so exactly 1000 cached
		// persons are kept.
		Cursor cursor=dbReader.query(tablename, null, null, null, null, 
			      null, null);
		if(cursor.getCount()>1000)
		{	
			// Empties the whole table once more than 1000 persons are cached.
			ClearPerson();
		}
	}
}
