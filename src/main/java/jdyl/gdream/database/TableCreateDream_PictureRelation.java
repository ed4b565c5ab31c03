/*
 * Links pictures to a theme, type and group with a number inside the group, and reads them back
 * joined with CreateDream_Picture as CreateDream_Img objects carrying file paths. saveRelation
 * appends one link per call and needs the table name set by the constructor; the two queries name
 * both tables directly. getPicture and getPictureSecond run the same join and differ only for type
 * "4", where they split the rows by group. Both build paths under the directory that
 * data.now_status.getStorage returns for "baseResource".
 */
package jdyl.gdream.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jdyl.gdream.model.CreateDream_Img;
import jdyl.gdream.transport.data;

public class TableCreateDream_PictureRelation extends Table {

	static SQLiteDatabase dbWriter;
	static SQLiteDatabase dbReader;
	public static String tablename = "";

	private static String Theme_Id = "Theme_Id";
	private static String Type_Id = "Type_Id";
	private static String Group_Id = "Group_Id";
	private static String PicRel_Number = "PicRel_Number";// 数字，组内编号
	private static String Pic_State = "Pic_State";// 是否可以移动或者删除
	private static String PicRel_operation = "PicRel_operation";
	private static String Pic_Id = "Pic_Id";
	private static String _id = "_id";

	public static SQLiteDatabase getDbReader() {
		return dbReader;
	}

	public static SQLiteDatabase getDbWriter() {
		return dbWriter;
	}

	public static void setDbWriter(SQLiteDatabase dbWriter) {
		TableCreateDream_PictureRelation.dbWriter = dbWriter;
	}

	public static void setDbReader(SQLiteDatabase dbReader) {
		TableCreateDream_PictureRelation.dbReader = dbReader;
	}

	public TableCreateDream_PictureRelation() {
		TableCreateDream_PictureRelation.tablename = "CreateDream_PictureRelation";
	}

	@Override
	String getCreateTableSQL() {
		StringBuffer sql = new StringBuffer();

		sql.append("CREATE TABLE ").append(tablename).append("(");
		// With an autoincrement _id as the only key, the same picture can be linked any number of
		// times.
		sql.append(_id).append(" INTEGER PRIMARY KEY AUTOINCREMENT , ");
		sql.append(Theme_Id).append(" TEXT ,");
		sql.append(Type_Id).append(" TEXT ,");
		sql.append(Group_Id).append(" TEXT ,");
		sql.append(PicRel_Number).append(" TEXT ,");
		sql.append(Pic_State).append(" TEXT ,");
		sql.append(PicRel_operation).append(" TEXT ,");
		sql.append(Pic_Id).append(" TEXT )");

		return sql.toString();
	}

	/**
	 * Arguments map by name, not by position: the fifth goes to PicRel_operation and the sixth to
	 * Pic_State. Returns true unless insert reports -1.
	 */
	public static Boolean saveRelation(String themeid, String typeid,
			String groupid, String picnumber, String picoperation,
			String state, String picid) {
		ContentValues cv = new ContentValues();
		cv.put(Theme_Id, themeid);
		cv.put(Type_Id, typeid);
		cv.put(Group_Id, groupid);
		cv.put(PicRel_Number, picnumber);
		cv.put(PicRel_operation, picoperation);
		cv.put(Pic_State, state);
		cv.put(Pic_Id, picid);

		return dbWriter.insert(tablename, null, cv) != -1;
	}

	public static List<CreateDream_Img> getPicture(String theme, String type,
			Context context) {
		Cursor cr = null;
		List<CreateDream_Img> pics = new ArrayList<CreateDream_Img>();

		// For type "4" only links whose Group_Id sorts after '1' as text are kept, so '2' and '10'
		// pass while '1' and '0' do not; any other type gets every link for the theme and type.
		if (type.equals("4")) {
			// The join on Pic_Id drops any link whose picture row is absent from
			// CreateDream_Picture.
			cr = dbReader
					.rawQuery(
							"select * from CreateDream_PictureRelation ,CreateDream_Picture where CreateDream_PictureRelation.Theme_Id = ? and  CreateDream_PictureRelation.Type_Id = ? and CreateDream_PictureRelation.Group_Id > '1' and CreateDream_PictureRelation.Pic_Id = CreateDream_Picture.Pic_Id",
							new String[] { theme, type });
		} else {
			cr = dbReader
					.rawQuery(
							"select * from CreateDream_PictureRelation ,CreateDream_Picture where CreateDream_PictureRelation.Theme_Id = ? and  CreateDream_PictureRelation.Type_Id = ?  and CreateDream_PictureRelation.Pic_Id = CreateDream_Picture.Pic_Id",
							new String[] { theme, type });
		}

		try {
			// Indexes are looked up once before the loop. select * returns Pic_Id from both
			// tables, but the join condition makes the two equal, so whichever one getColumnIndex
			// picks gives the same value.
			int index_group = cr.getColumnIndex(Group_Id);
			int index_desc = cr
					.getColumnIndex(TableCreateDream_Picture.Pic_Description);
			int index_id = cr.getColumnIndex(Pic_Id);
			int index_name = cr.getColumnIndex(TableCreateDream_Picture.Pic_Name);
			int index_number = cr.getColumnIndex(PicRel_Number);
			// Picture and thumbnail share the file name Pic_Id under different subfolders, e.g.
			// dir/pictures/abc and dir/thumbnails/abc.
			String storagedir = data.now_status.getStorage(context, "baseResource");

			if (cr.getCount() > 0) {
				cr.moveToFirst();

				do {
					CreateDream_Img pic = new CreateDream_Img();
					pic.setGroup_Id(cr.getString(index_group));
					pic.setImg_Path(storagedir+"/"+"pictures"
							+ "/" + cr.getString(index_id));
					pic.setImg_ThumbPath(storagedir+"/"+"thumbnails"
							+ "/" + cr.getString(index_id));
					pic.setPic_Discription(cr.getString(index_desc));
					pic.setPic_Id(cr.getString(index_id));
					pic.setPic_Name(cr.getString(index_name));
					pic.setPic_Rel_Number(cr.getString(index_number));

					pics.add(pic);
				} while (cr.moveToNext());
			}
		} catch (Exception e) {
		}
		// rawQuery sits outside the try, so a failing query propagates to the caller, while a
		// failure during reading is swallowed and the pictures read so far are returned.
		cr.close();

		return pics;
	}

	/**
	 * For type "4" returns only the group '1' links, which getPicture leaves out; for any other
	 * type it returns the same list as getPicture.
	 */
	public static List<CreateDream_Img> getPictureSecond(String theme,
			String type, Context context) {
		Cursor cr = null;
		List<CreateDream_Img> pics = new ArrayList<CreateDream_Img>();

		if (type.equals("4")) {
			cr = dbReader
					.rawQuery(
							"select * from CreateDream_PictureRelation ,CreateDream_Picture where CreateDream_PictureRelation.Theme_Id = ? and  CreateDream_PictureRelation.Type_Id = ? and CreateDream_PictureRelation.Group_Id = '1' and CreateDream_PictureRelation.Pic_Id = CreateDream_Picture.Pic_Id",
							new String[] { theme, type });
		} else {
			cr = dbReader
					.rawQuery(
							"select * from CreateDream_PictureRelation ,CreateDream_Picture where CreateDream_PictureRelation.Theme_Id = ? and  CreateDream_PictureRelation.Type_Id = ?  and CreateDream_PictureRelation.Pic_Id = CreateDream_Picture.Pic_Id",
							new String[] { theme, type });
		}

		try {
			int index_group = cr.getColumnIndex(Group_Id);
			int index_desc = cr
					.getColumnIndex(TableCreateDream_Picture.Pic_Description);
			int index_id = cr.getColumnIndex(Pic_Id);
			int index_name = cr.getColumnIndex(TableCreateDream_Picture.Pic_Name);
			int index_number = cr.getColumnIndex(PicRel_Number);
			String storagedir = data.now_status.getStorage(context, "baseResource");

			if (cr.getCount() > 0) {
				cr.moveToFirst();

				do {
					CreateDream_Img pic = new CreateDream_Img();
					pic.setGroup_Id(cr.getString(index_group));
					pic.setImg_Path(storagedir+"/"+"pictures"
							+ "/" + cr.getString(index_id));
					pic.setImg_ThumbPath(storagedir+"/"+"thumbnails"
							+ "/" + cr.getString(index_id));
					pic.setPic_Discription(cr.getString(index_desc));
					pic.setPic_Id(cr.getString(index_id));
					pic.setPic_Name(cr.getString(index_name));
					pic.setPic_Rel_Number(cr.getString(index_number));

					pics.add(pic);
				} while (cr.moveToNext());
			}
		} catch (Exception e) {
		}
		// Closed after the read whether or not it failed.
		cr.close();

		return pics;
	}

}
