/*
 * Installs the bundled creation templates into the local database on first run, with all inserts
 * in one SQLite transaction. load reads the raw JSON resource and stops if the package named by
 * its first two entries is already recorded. Otherwise it saves themes, types and pictures with
 * their theme relations. For each picture it draws a full-size PNG and a quarter-size thumbnail
 * with draw and writePng. The transaction is marked successful only after every picture is done,
 * so a failure rolls back the rows, while image files already written stay on disk.
 */
package jdyl.gdream.controller;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import jdyl.gdream.activities.R;
import jdyl.gdream.database.TableCreateDream_Package;
import jdyl.gdream.database.TableCreateDream_Picture;
import jdyl.gdream.database.TableCreateDream_PictureRelation;
import jdyl.gdream.database.TableCreateDream_Theme;
import jdyl.gdream.database.TableCreateDream_Type;
import jdyl.gdream.transport.data;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 随应用带的造梦模板（res/raw/createdream_templates.json）：首次启动时存入模板表，
 * 并按文件里的形状和颜色画出图片和缩略图，放到 baseResource/pictures/ 和 /thumbnails/（文件名 = Pic_Id）。
 */
public class CreateDreamTemplate {
	/** 已装过这个模板包就什么都不做；出错时整批回滚，下次启动再装 */
	public static void load(Context context) {
		SQLiteDatabase db = TableCreateDream_Package.getDbWriter();
		db.beginTransaction();
		try {
			InputStream in = context.getResources().openRawResource(R.raw.createdream_templates);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// The whole resource is copied into memory before parsing, because JSONObject needs
			// the complete text.
			for (int n; (n = in.read(buf)) != -1;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			JSONObject jo = new JSONObject(bytes.toString("UTF-8"));
			JSONArray pk = jo.getJSONArray("package");
			// Returning here still runs the finally block, which ends the transaction without
			// marking it successful; nothing has been saved at this point.
			if (TableCreateDream_Package.hasThisPackage(pk.getString(0), pk.getString(1))) {
				return;
			}
			JSONArray themes = jo.getJSONArray("themes");
			for (int i = 0; i < themes.length(); i++) {
				// Each theme entry is a two-element array whose elements are passed in order to
				// saveTheme.
				TableCreateDream_Theme.saveTheme(themes.getJSONArray(i).getString(0), themes.getJSONArray(i).getString(1));
			}
			JSONArray types = jo.getJSONArray("types");
			for (int i = 0; i < types.length(); i++) {
				// Each type entry is a two-element array; the third argument to saveType is always
				// an empty string.
				TableCreateDream_Type.saveType(types.getJSONArray(i).getString(0), types.getJSONArray(i).getString(1), "");
			}
			// getStorage creates the directory and returns a path even when external storage is
			// unavailable.
			String dir = data.now_status.getStorage(context, "baseResource");
			new File(dir, "pictures").mkdirs();
			new File(dir, "thumbnails").mkdirs();
			JSONArray pics = jo.getJSONArray("pictures");
			for (int i = 0; i < pics.length(); i++) {
				// id, name, type, group, themes, shape, color, w, h
				JSONArray p = pics.getJSONArray(i);
				String id = p.getString(0);
				int w = p.getInt(7), h = p.getInt(8);
				// The stored thumbnail path is the same file that the second writePng call below
				// produces.
				TableCreateDream_Picture.save_Picture(id, p.getString(1), "1", p.getString(1), dir + "/thumbnails/" + id);
				String th = p.getString(4);
				// Every character of the themes string is one theme code and yields one relation
				// row, so "13" saves relations for "1" and "3". The picture's position in the file
				// goes in as the fourth argument.
				for (int t = 0; t < th.length(); t++) {
					TableCreateDream_PictureRelation.saveRelation(th.substring(t, t + 1), p.getString(2), p.getString(3), String.valueOf(i), "1", "1", id);
				}
				// Color.parseColor throws on an unrecognised color string, which lands in the
				// catch and rolls back every row saved so far.
				writePng(draw(p.getString(5), Color.parseColor(p.getString(6)), w, h), new File(dir + "/pictures/" + id));
				// Integer division sets the thumbnail size: a 400x300 picture gets a 100x75
				// thumbnail, and a side under 4 becomes 0, which createBitmap rejects with an
				// exception.
				writePng(draw(p.getString(5), Color.parseColor(p.getString(6)), w / 4, h / 4), new File(dir + "/thumbnails/" + id));
			}
			// Reached only after every picture has been saved and written without an exception.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/** rect 填满，oval 椭圆，band 只有下面四分之一（其余透明，作上层背景） */
	private static Bitmap draw(String shape, int color, int w, int h) {
		// ARGB_8888 keeps an alpha channel, so the areas that band and oval leave unpainted stay
		// transparent.
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(bmp);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		if (shape.equals("oval")) {
			cv.drawOval(new RectF(0, 0, w, h), paint);
		} else if (shape.equals("band")) {
			// For h = 200 the band covers rows 150 to 200.
			cv.drawRect(0, h * 3 / 4, w, h, paint);
		} else {
			// Any shape name other than oval or band, including rect, fills the whole bitmap.
			bmp.eraseColor(color);
		}
		return bmp;
	}

	private static void writePng(Bitmap bmp, File file) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality value has no effect on the output.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
