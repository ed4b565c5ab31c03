/*
 * Stores follow links locally as rows of (uid, type, person_uid), where type "0" lists fans of uid
 * and "1" lists the people uid follows. The two getters select person_uid for one uid and type,
 * then resolve each value to a Person through TablePerson.GetPersonByUid. updatefollows and
 * updatefans save each Person through TablePerson.UpdateOrAddPerson and add its link row through
 * UpdateOrAddFansOrFollows, all inside one transaction. The static methods use dbReader and
 * dbWriter, which come from the setters, and tablename, which is set only when an instance is
 * constructed.
 */
package jdyl.gdream.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jdyl.gdream.model.Person;

public class TableAttsAndFans extends Table {

    /**
     * Empty until a constructor runs; every instance writes the same shared value.
     */
    public static String tablename = "";
    /**
     * Column names; the queries below store "0" in type for fans and "1" for follows.
     */
    private static  String _id = "_id";
    private static  String uid = "uid";
    private static  String type = "type";
    private static  String person_uid = "person_uid";

    public static SQLiteDatabase getDbReader() {
        return dbReader;
    }

    public static SQLiteDatabase getDbWriter() {
        return dbWriter;
    }

    public static void setDbWriter(SQLiteDatabase dbWriter) {
        TableAttsAndFans.dbWriter = dbWriter;
    }

    public static void setDbReader(SQLiteDatabase dbReader) {
        TableAttsAndFans.dbReader = dbReader;
    }

    /**
     * Shared by all static methods; if dbReader is null the getters throw inside their try and
     * return null.
     */
    static  SQLiteDatabase dbWriter;
    static  SQLiteDatabase dbReader;
    public TableAttsAndFans()
    {
        tablename = "attsAndFans";
    }
    @Override
    String getCreateTableSQL() {
        // There is no unique constraint on (uid, type, person_uid); duplicate rows are kept out
        // only by the update-then-insert check in UpdateOrAddFansOrFollows.
        return "CREATE TABLE "+tablename+"("+_id+" INTEGER PRIMARY KEY AUTOINCREMENT ,"+uid+" TEXT NOT NULL,"+type+" TEXT " +
                "NOT NULL,"+person_uid+" TEXT NOT NULL)";
    }


    /**
     * 获取某人的所有粉丝
     * @param userUid
     * @return 粉丝列表
     */
    public static List<Person> getfansByUid(String userUid) {
        // Stays null when nothing matches or the query throws, so callers must check for null
        // rather than for an empty list.
        List<Person> persons = null;
        try {
            // Selects the rows of type "0" stored under userUid; each person_uid in them is then
            // looked up as a Person.
            Cursor cursor = dbReader.query(tablename, new String[]{person_uid}, uid+" = ? "+"and "+type+" = ?", new String[]{userUid,"0"}, null, null, null);
            if (cursor.getCount() > 0) {
                persons = new ArrayList<>();
                cursor.moveToFirst();
                do {
                    Person person = new Person();
                    // The lookup replaces the new Person; people missing from the person table
                    // come back null and are skipped, so the list can be shorter than the row
                    // count.
                    person = TablePerson.GetPersonByUid(cursor.getString(0));
                    if (person != null) {
                        persons.add(person);
                    }
                }while (cursor.moveToNext());
            }
        }catch (Exception e)
        {

        }
        return persons;
    }

    /**
     * 获取某人的所有关注
     * @param uid
     * @return 关注列表
     */
    public static List<Person> getfollowsByUid(String uid) {
        List<Person> persons = null;
        try {
            // Same flow as getfansByUid, but with type "1".
            Cursor cursor = dbReader.query(tablename, new String[]{person_uid}, TableAttsAndFans.uid + " = ?" + " and " + type + " = ?", new String[]{uid,"1" }, null, null, null);
            if (cursor.getCount() > 0) {
                persons = new ArrayList<>();
                cursor.moveToFirst();
                do {
                    Person person = new Person();
                    person = TablePerson.GetPersonByUid(cursor.getString(0));
                    if (person != null) {
                        persons.add(person);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        }
        return persons;
    }

    /**
     * 更新关注表到本地
     * @param persons       更新信息的关注列表
     * @param uid_who_to_update     被更新的用户
     * @return  是否更新成功
     */
    public static  Boolean updatefollows(List<Person> persons,String uid_who_to_update)
    {
        Boolean result = null;
        ContentValues cv = new ContentValues();
        // The transaction ends in finally. UpdateOrAddFansOrFollows swallows its own exceptions,
        // so only failures elsewhere in the loop, such as a null persons list, reach the catch and
        // give false.
        dbReader.beginTransaction();
        try {
            for(int i = 0;i < persons.size();i++)
            {
                TablePerson.UpdateOrAddPerson(persons.get(i));
                UpdateOrAddFansOrFollows(persons.get(i),"1",uid_who_to_update);
            }
            dbReader.setTransactionSuccessful();
            result = true;

        }
        catch (Exception e)
        {
            result = false;
        }
        finally {
            dbReader.endTransaction();
        }
        return result;

    }

    /**
     * 更新粉丝表到本地
     * @param persons
     * @param uid_who_to_update
     * @return
     */
    public static Boolean updatefans(List<Person> persons,String uid_who_to_update){

        // Same flow as updatefollows, but with type "0"; the finally block ends the transaction
        // before the false from the catch is returned.
        dbReader.beginTransaction();
        try {
            for(int i = 0;i < persons.size();i++)
            {
                TablePerson.UpdateOrAddPerson(persons.get(i));
                UpdateOrAddFansOrFollows(persons.get(i),"0",uid_who_to_update);
            }
            dbReader.setTransactionSuccessful();
        }
        catch (Exception e)
        {
           return false;
        }
        finally {
            dbReader.endTransaction();
        }
        return true;
    }


    /**
     * update_type is "0" for a fan or "1" for a follow; uid_who_to_update is the owner of the
     * list.
     */
    public static Boolean UpdateOrAddFansOrFollows(Person person,String update_type,String uid_who_to_update)
    {

        Boolean result = false;
        ContentValues cv = new ContentValues();
        cv.put(uid,uid_who_to_update);
        cv.put(type,update_type);
        cv.put(person_uid,person.getUid());
        try {
            // The update writes the same values it matches on, so it only checks whether (uid,
            // type, person_uid) already exists. Returns true only when a new row is inserted, and
            // TablePerson.follow runs either way for a follow (type "1"); a fan keeps the
            // server's isFollowed.
            int i = dbWriter.update(tablename, cv, uid + " = ? and " + type + " = ?" + " and " + person_uid + " = ?", new String[]{uid_who_to_update, update_type, person.getUid()});
            if (i == 0) {
                if (dbWriter != null) {
                    dbWriter.insert(tablename, null, cv);
                }
                result = true;
            }
            if (update_type.equals("1")) TablePerson.follow(person.getUid());
        } catch (Exception e) {

        }

        return result;
    }
    /**
     * Returns true and calls TablePerson.unfollow only when exactly one row is deleted. If
     * duplicates made two rows match, both are removed, but the result is false and unfollow is
     * skipped. unfollow runs for type "0" as well as "1".
     */
    public static Boolean DeleteFansOrFollows(Person person,String update_type,String uid_who_to_update)
    {
        Boolean result = false;
        try {
            int i = dbWriter.delete(tablename, uid + " = ? and " + type + " = ?" + " and " + person_uid + " = ?", new String[]{uid_who_to_update, update_type, person.getUid()});
            if (i == 1) {
                result = true;
                TablePerson.unfollow(person.getUid());
            }
        }catch (Exception e)
        {

        }
        return result;
    }
    /**
     * Deletes every row; with dbWriter null it returns false and leaves the table untouched.
     */
    public static Boolean ClearAttsAndFans()
    {
        Boolean result = false;
        if (dbWriter != null )
        {
            dbWriter.delete(tablename,null,null);
            result = true;
        }
        return result;
    }


}
