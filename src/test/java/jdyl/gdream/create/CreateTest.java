/*
 * Drives the comic-creation screen and its speech-bubble and character editors through
 * Robolectric. It clicks views by id, taps thumbnails in menu 2 and dispatches raw touches to a
 * page's control layer, advancing the main looper after each step. Geometry is checked by mapping
 * known points of an item's bitmap through the item's matrix into page coordinates. Each editor is
 * built from the intent the screen starts for a result, and the editor's result intent is fed back
 * with receiveResult. The save test also uses the class-wide replacement server and an account
 * registered at most once per run.
 */
package jdyl.gdream.create;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import jdyl.gdream.TestServer;
import jdyl.gdream.activities.CreatYumeActivity;
import jdyl.gdream.activities.CreatyumeCharacterActivity;
import jdyl.gdream.activities.CreatyumeDialogActivity;
import jdyl.gdream.activities.PreviewActivity;
import jdyl.gdream.activities.R;
import jdyl.gdream.controller.AuthFront;
import jdyl.gdream.controller.Init;
import jdyl.gdream.controller.PostFront;
import jdyl.gdream.database.TableCreateDream_PictureRelation;
import jdyl.gdream.model.CreateDream_Img;
import jdyl.gdream.model.Post;
import jdyl.gdream.transport.data;
import jdyl.gdream.views.CreatyumeCanvasXControler;
import jdyl.gdream.views.ItemText;
import server.ReplacementServer;

/** Creating a comic: template set, items, speech bubble, save and publish. Screen 320 px wide: a page is 320 x 280. */
@RunWith(RobolectricTestRunner.class)
public class CreateTest {
	private static final String TEL = "13900000010", PWD = "create123";
	private static ReplacementServer server;
	/**
	 * Static, so registration happens once even though JUnit creates a new instance for each test.
	 */
	private static boolean registered;
	/**
	 * A fresh creation screen for every test, built in start().
	 */
	private CreatYumeActivity act;

	@BeforeClass
	public static void startServer() {
		server = TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop(server);
	}

	@Before
	public void start() {
		// Start-up must succeed before the screen is built for each test.
		assertTrue(new Init(RuntimeEnvironment.getApplication()).initEverytime());
		act = Robolectric.buildActivity(CreatYumeActivity.class).setup().get();
		// Lets work posted during setup run before the test touches any views.
		idle();
	}

	@Test
	public void templateSetLoadsOnceAndAThemeShowsItsThumbnails() {
		assertTrue(new Init(RuntimeEnvironment.getApplication()).initEverytime());// 第二次启动不重复装入
		// Every theme 1..4 and type 1..11 must have exactly one picture, with its full and
		// thumbnail files present on disk.
		for (int theme = 1; theme <= 4; theme++) {
			for (int type = 1; type <= 11; type++) {
				java.util.List<CreateDream_Img> pics = TableCreateDream_PictureRelation.getPicture(theme + "", type + "", act);
				assertEquals(1, pics.size());
				assertTrue(new File(pics.get(0).getImg_Path()).isFile());
				assertTrue(new File(pics.get(0).getImg_ThumbPath()).isFile());
			}
			assertEquals(2, TableCreateDream_PictureRelation.getPictureSecond(theme + "", "4", act).size());// 人物编辑的部件
		}
		click(R.id.creatyume_theme_btn_jiedao);
		// Menu 2 holds a ListView as its first child; for the street theme it has one row of
		// thumbnails.
		ListView menu2 = (ListView) ((ViewGroup) act.findViewById(R.id.creatyume_container_menu_2)).getChildAt(0);
		assertEquals(1, menu2.getAdapter().getCount());
		View row = menu2.getAdapter().getView(0, null, menu2);
		Bitmap thumb = ((BitmapDrawable) row.findViewById(R.id.creatyume_menu_2_img_1).getBackground()).getBitmap();
		assertEquals(Color.parseColor("#B0BEC5"), thumb.getPixel(10, 10));// 街道的背景
		// Picking a theme hides the theme chooser.
		assertEquals(View.GONE, act.findViewById(R.id.creatyume_container_theme).getVisibility());
	}

	@Test
	public void anItemMovedRotatedScaledAndMirroredChangesWhereThePageDrawsIt() {
		click(R.id.creatyume_theme_btn_shinei);
		click(R.id.creatyume_menu_1_btn_10);// 道具六：棕色方块 120x120，补成 136x120，放在页面中心 (160,140)
		// Row 0, column 1: the only item in this menu.
		thumb(0, 1);
		assertEquals(1, page().canvaslist.size());
		// centre() maps (68,60), half of 136 x 120, so an item centred on the page maps it to
		// (160,140).
		assertArrayEquals(new float[] { 160, 140 }, centre(), 0.01f);
		ViewGroup controls = page().controllayer;
		// A drag from the centre that moves 80 px to the right, in two steps, moves the item by
		// the same 80 px.
		touch(controls, MotionEvent.ACTION_DOWN, 160, 140);
		touch(controls, MotionEvent.ACTION_MOVE, 200, 140);
		touch(controls, MotionEvent.ACTION_MOVE, 240, 140);
		touch(controls, MotionEvent.ACTION_UP, 240, 140);
		assertArrayEquals(new float[] { 240, 140 }, centre(), 0.01f);// 画布按这个矩阵画它
		// A drag leaves the item selected, so its edit bar shows.
		assertEquals(View.VISIBLE, page().controllayer.editBar.getVisibility());
		// 右下角的柄 (308,200) 绕中心转 90 度、拉到两倍远：旋转 90 度并放大一倍
		touch(controls, MotionEvent.ACTION_DOWN, 308, 200);
		touch(controls, MotionEvent.ACTION_MOVE, 120, 276);
		touch(controls, MotionEvent.ACTION_UP, 120, 276);
		float[] corner = { 136, 120 };
		// Corner (136,120) started at centre + (68,60) = (308,200); turned 90 degrees and doubled
		// it becomes centre + (-120,136) = (120,276).
		page().canvaslist.get(0).matrix.mapPoints(corner);
		assertArrayEquals(new float[] { 120, 276 }, corner, 0.5f);
		// 镜像：左右翻转，中心不动
		page().controllayer.editBar.findViewById(R.id.cratyume_itembar_btn_mirror).performClick();
		corner = new float[] { 136, 120 };
		page().canvaslist.get(0).matrix.mapPoints(corner);
		// After the flip the corner lands where item point (0,120) did: centre + 2 x
		// rotate(-68,60) = (240,140) + (-120,-136) = (120,4).
		assertArrayEquals(new float[] { 120, 4 }, corner, 0.5f);
		// 点空白处：取消选中；删除去掉最后一个元素
		touch(controls, MotionEvent.ACTION_DOWN, 5, 275);
		touch(controls, MotionEvent.ACTION_UP, 5, 275);
		assertEquals(View.GONE, page().controllayer.editBar.getVisibility());
		page().controllayer.editBar.findViewById(R.id.cratyume_itembar_btn_del).performClick();
		assertEquals(0, page().canvaslist.size());
		// The control layer's only remaining child is the edit bar.
		assertEquals(1, page().controllayer.getChildCount());// 只剩编辑栏
		// 画笔层只在画笔菜单下显示，换到其他菜单（包括按钮 12）就收起，元素又能拖动
		click(R.id.creatyume_menu_1_btn_8);
		act.huabiClick(10, Color.RED);
		// The drawing layer is shown while the brush menu is active.
		assertEquals(View.VISIBLE, page().huabilayer.getVisibility());
		click(R.id.creatyume_menu_1_btn_12);
		assertEquals(View.GONE, page().huabilayer.getVisibility());
	}

	@Test
	public void aSpeechBubblesTextComesBackToThePageAndToItsCopy() {
		click(R.id.creatyume_theme_btn_fengjing);
		click(R.id.creatyume_menu_1_btn_7);
		thumb(0, 1);
		// Kept to show that the edited bubble comes back as a new bitmap of the same size.
		Bitmap bubble = page().canvaslist.get(0).bitmap;
		page().controllayer.editBar.findViewById(R.id.cratyume_itembar_btn_person).performClick();
		// The bubble button starts the dialog editor for a result; the test plays both sides of
		// that exchange.
		ShadowActivity.IntentForResult sent = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(CreatyumeDialogActivity.class.getName(), sent.intent.getComponent().getClassName());

		CreatyumeDialogActivity dia = Robolectric.buildActivity(CreatyumeDialogActivity.class, sent.intent).setup().get();
		((EditText) dia.findViewById(R.id.chatdia_edt_input)).setText("你好\n梦");
		// Submitting places the text in the editor's own page.
		dia.findViewById(R.id.chatdia_btn_submit).performClick();
		CreatyumeCanvasXControler diaPage = (CreatyumeCanvasXControler) ((ViewGroup) dia.findViewById(R.id.creatyumedia_container_canvas)).getChildAt(0);
		// The input is split at the newline into one string per line.
		assertArrayEquals(new String[] { "你好", "梦" }, diaPage.canvaslist.get(0).getStrs());
		dia.fontClick(1, Color.RED, 50, null);// 换颜色：文字图和它的控制视图一起换
		assertSame(diaPage.canvaslist.get(0).bitmap, diaPage.controllist.get(0).getmBitmap());
		// The confirm button is found by the fixed id 111 inside the title view; it ends the
		// editor with RESULT_OK.
		dia.findViewById(R.id.creatyumedia_title).findViewById(111).performClick();// 确定
		assertEquals(Activity.RESULT_OK, shadowOf(dia).getResultCode());
		// Hands the editor's result back to the creation screen as if the editor had finished.
		shadowOf(act).receiveResult(sent.intent, Activity.RESULT_OK, shadowOf(dia).getResultIntent());

		Bitmap back = page().canvaslist.get(0).bitmap;
		// The edited bubble replaces the old bitmap at the same size.
		assertNotSame(bubble, back);
		assertEquals(bubble.getWidth(), back.getWidth());
		assertEquals(bubble.getHeight(), back.getHeight());
		page().controllayer.editBar.findViewById(R.id.cratyume_itembar_btn_copy).performClick();
		assertEquals(2, page().canvaslist.size());
		assertSame(back, page().canvaslist.get(1).bitmap);// 复制的是带字的
	}

	@Test
	public void pagesLayersAndTheCharacterEditor() {
		click(R.id.creatyume_theme_btn_shinei);
		thumb(0, 1);// 背景
		// Picking a template thumbnail fills the bottom background layer.
		assertTrue(page().canvas.propsitems_background_bottom.bitmap != null);
		click(R.id.creatyume_menu_1_btn_5);
		thumb(0, 1);// 色调层
		assertTrue(page().canvas.propsitems_hue.bitmap != null);
		click(R.id.creatyume_menu_1_btn_6);
		thumb(0, 1);// 人物，编辑后回到页面
		Bitmap role = page().canvaslist.get(0).bitmap;
		page().controllayer.editBar.findViewById(R.id.cratyume_itembar_btn_person).performClick();
		// The character editor is started for a result and is built from that same intent.
		Intent sent = shadowOf(act).getNextStartedActivityForResult().intent;
		CreatyumeCharacterActivity ch = Robolectric.buildActivity(CreatyumeCharacterActivity.class, sent).setup().get();
		ListView parts = (ListView) ((ViewGroup) ch.findViewById(R.id.creatyumecha_container_menu_2)).getChildAt(0);
		// Taps the second thumbnail of the first parts row to change the character.
		parts.getAdapter().getView(0, null, parts).findViewById(R.id.creatyume_menu_2_img_2).performClick();
		ch.findViewById(R.id.creatyumecha_title).findViewById(111).performClick();
		shadowOf(act).receiveResult(sent, Activity.RESULT_OK, shadowOf(ch).getResultIntent());
		// The character comes back as a new bitmap of the same width.
		assertNotSame(role, page().canvaslist.get(0).bitmap);
		assertEquals(role.getWidth(), page().canvaslist.get(0).bitmap.getWidth());

		CreatyumeCanvasXControler first = page();
		// strip(1) is the add-page item that follows the only page.
		strip(1).findViewById(R.id.creatyume_menu_3_img).performClick();// 加一页
		click(R.id.creatyume_theme_btn_jiedao);
		// Two pages plus the add-page item.
		assertEquals(3, strip(-1).getChildCount());
		assertNotSame(first, page());
		strip(0).findViewById(R.id.creatyume_menu_3_img).performClick();// 换回第一页
		assertSame(first, page());
		for (int i = 0; i < 2; i++) {// 删掉两页
			strip(0).findViewById(R.id.creatyume_menu_3_img).performLongClick();
			strip(0).findViewById(R.id.creatyume_menu_3_mark_del).performClick();
		}
		// Only the add-page item remains, so the canvas container has no page and page() returns
		// null.
		assertEquals(1, strip(-1).getChildCount());
		assertNull(page());
		act.menu_2_imgClick(0, 1);// 没有页时点模板：打开主题选择
		assertEquals(View.VISIBLE, act.findViewById(R.id.creatyume_container_theme).getVisibility());
	}

	@Test
	public void aSmallPartInTheCharacterEditorMovesUnderADragAndKeepsItsSize() {
		click(R.id.creatyume_theme_btn_shinei);
		click(R.id.creatyume_menu_1_btn_6);
		thumb(0, 1);
		page().controllayer.editBar.findViewById(R.id.cratyume_itembar_btn_person).performClick();
		CreatyumeCharacterActivity ch = Robolectric.buildActivity(CreatyumeCharacterActivity.class, shadowOf(act).getNextStartedActivityForResult().intent).setup().get();
		ListView parts = (ListView) ((ViewGroup) ch.findViewById(R.id.creatyumecha_container_menu_2)).getChildAt(0);
		parts.getAdapter().getView(0, null, parts).findViewById(R.id.creatyume_menu_2_img_2).performClick();// 眼睛 30x30，比柄的半径 24 还小
		idle();
		// The character editor's own page, holding the part just added.
		CreatyumeCanvasXControler chPage = (CreatyumeCanvasXControler) ((ViewGroup) ch.findViewById(R.id.creatyumecha_container_canvas)).getChildAt(0);
		// Start, two moves and release give a total drag of (40,40).
		touch(chPage.controllayer, MotionEvent.ACTION_DOWN, 160, 140);
		touch(chPage.controllayer, MotionEvent.ACTION_MOVE, 170, 150);
		touch(chPage.controllayer, MotionEvent.ACTION_MOVE, 200, 180);
		touch(chPage.controllayer, MotionEvent.ACTION_UP, 200, 180);
		float[] corners = { 0, 0, 30, 30 };
		chPage.canvaslist.get(0).matrix.mapPoints(corners);
		// The 30 x 30 part began centred at (160,140), with corners (145,125)-(175,155); moved by
		// (40,40) they become (185,165)-(215,195), so its size is unchanged.
		assertArrayEquals(new float[] { 185, 165, 215, 195 }, corners, 0.01f);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void backAsksBeforeLeavingAndTheCanvasAndTextViewDraw() {
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		assertFalse(act.isFinishing());// 先问是否退出
		// The latest dialog is the exit question, still open.
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

		click(R.id.creatyume_theme_btn_shinei);
		Bitmap red = Bitmap.createBitmap(320, 280, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		// Clearing a canvas drawn over a red bitmap must leave the bitmap fully transparent.
		page().canvas.clearCanvas(new Canvas(red));
		assertEquals(0, red.getPixel(100, 100));// 清空画布

		ItemText text = new ItemText(act);
		Bitmap blue = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		blue.eraseColor(Color.BLUE);
		// An ItemText draws its added bitmap at the origin and at its own size: 10 x 10 blue on a
		// 20 x 20 bitmap leaves (15,15) transparent.
		text.addBitmap(blue);
		Bitmap out = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		text.draw(new Canvas(out));
		assertEquals(Color.BLUE, out.getPixel(5, 5));
		assertEquals(0, out.getPixel(15, 15));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aWideItemComesBackFromBothEditorsUndistortedAndAlone() {
		Bitmap wide = Bitmap.createBitmap(160, 36, Bitmap.Config.ARGB_8888);// 页面 320 x 280 里按 2 倍画成 320 x 72
		wide.eraseColor(Color.RED);
		new Canvas(wide).drawRect(0, 18, 160, 36, paint(Color.BLUE));// 下半蓝色
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		wide.compress(Bitmap.CompressFormat.PNG, 100, png);
		// The editor input is an identity-matrix string, theme 1 and the PNG bytes; both editors
		// take the same extras.
		Intent in = new Intent().putExtra("m", new Matrix().toShortString()).putExtra("theme", 1).putExtra("bitmap", png.toByteArray());
		for (Class<? extends Activity> editor : java.util.List.of(CreatyumeDialogActivity.class, CreatyumeCharacterActivity.class)) {
			// A copy of the intent is made for each editor, so setClass on one does not change the
			// base intent.
			Activity ed = Robolectric.buildActivity(editor, new Intent(in).setClass(act, editor)).setup().get();
			ed.findViewById(editor == CreatyumeDialogActivity.class ? R.id.creatyumedia_title : R.id.creatyumecha_title).findViewById(111).performClick();
			Intent result = shadowOf(ed).getResultIntent();
			assertFalse(result.hasExtra("bitmap"));// 只带回结果图
			// The result must keep the input's 160 x 36 size and its halves: red at y 8, blue at y
			// 28.
			byte[] back = result.getByteArrayExtra("bitmapresult");
			Bitmap b = BitmapFactory.decodeByteArray(back, 0, back.length);
			assertEquals(160, b.getWidth());
			assertEquals(36, b.getHeight());
			assertEquals(Color.RED, b.getPixel(80, 8));
			assertEquals(Color.BLUE, b.getPixel(80, 28));
		}
	}

	@Test
	public void saveAndPublishPutTheComicOnTheServerAndInTheLatestFeed() throws Exception {
		// Saving and publishing need a logged-in user.
		logIn();
		click(R.id.creatyume_theme_btn_xukong);
		click(R.id.creatyume_menu_1_btn_16);
		thumb(0, 1);
		act.findViewById(R.id.creatyume_title).findViewById(111).performClick();// 预览
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
		// A single page gives one preview entry.
		assertEquals(1, data.previewList.size());
		PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();

		((EditText) preview.findViewById(R.id.preview_edt)).setText("我的梦");
		preview.findViewById(R.id.preview_btn_save).performClick();
		// Each poll refetches the user's list (type 5) until the saved post shows up in
		// data.MyPostlists.
		waitFor(() -> new PostFront().postList("5", null, "").getResult() && data.MyPostlists.size() == 1);
		Post saved = data.MyPostlists.get(0);
		assertEquals("我的梦", saved.getContent());
		// A saved post must not appear in the latest feed (list 1).
		assertFalse(new PostFront().postList("1", null, "").getResult() && data.NewPostLists.size() > 0);
		// 只有一页时原图就是这一页：320 x 280
		try (InputStream in = new URL(data.now_status.getOriPicUrl(saved.getThumb())).openStream()) {
			byte[] png = in.readAllBytes();
			// A PNG stores its height big-endian in bytes 20..23, inside the IHDR chunk.
			assertEquals(280, ((png[20] & 0xff) << 24) | ((png[21] & 0xff) << 16) | ((png[22] & 0xff) << 8) | (png[23] & 0xff));
		}

		// 保存成功后回到首页；投稿再从预览来一次
		preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
		((EditText) preview.findViewById(R.id.preview_edt)).setText("投稿的梦");
		// The publish button is found by its label inside the preview title view.
		findByText(preview.findViewById(R.id.preview_title), "投稿").performClick();
		// Publishing puts exactly one post into the latest feed.
		waitFor(() -> new PostFront().postList("1", null, "").getResult() && data.NewPostLists.size() == 1);
		assertEquals("投稿的梦", data.NewPostLists.get(0).getContent());
		waitFor(() -> "投稿成功".equals(promptText()));
	}

	// ------------------------------------------------------------------ helpers

	private void logIn() throws Exception {
		// Registers on first use only; the account then persists on the shared server for the rest
		// of the run.
		if (!registered) {
			// Waits up to 10 s for the SMS code.
			TestServer.register(server, TEL, PWD, 10000);
			registered = true;
		}
		// Logs in on every call, so each test that saves starts with a logged-in session.
		assertTrue(new AuthFront().login(TEL, PWD).getResult());
	}

	private static Paint paint(int color) {
		Paint p = new Paint();
		p.setColor(color);
		return p;
	}

	private void click(int id) {
		act.findViewById(id).performClick();
		idle();
	}

	/** Taps thumbnail (row, column 1..5) in menu 2. */
	private void thumb(int row, int col) {
		// getView with a null convertView builds the row afresh; the tap fires that row's click
		// listeners.
		ListView menu2 = (ListView) ((ViewGroup) act.findViewById(R.id.creatyume_container_menu_2)).getChildAt(0);
		int[] ids = { R.id.creatyume_menu_2_img_1, R.id.creatyume_menu_2_img_2, R.id.creatyume_menu_2_img_3, R.id.creatyume_menu_2_img_4, R.id.creatyume_menu_2_img_5 };
		// col is 1-based: col 1 selects ids[0].
		menu2.getAdapter().getView(row, null, menu2).findViewById(ids[col - 1]).performClick();
		idle();
	}

	/** Item i of the page strip (-1: the strip). */
	private ViewGroup strip(int i) {
		// Menu 3 wraps a container whose first child holds the page items in order, followed by
		// the add-page item.
		ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) act.findViewById(R.id.creatyume_container_menu_3)).getChildAt(0)).getChildAt(0);
		return i < 0 ? row : (ViewGroup) row.getChildAt(i);
	}

	private CreatyumeCanvasXControler page() {
		return (CreatyumeCanvasXControler) ((ViewGroup) act.findViewById(R.id.creatyume_container_canvas)).getChildAt(0);
	}

	/** Where the page draws the centre of its first item (136 x 120). */
	private float[] centre() {
		float[] c = { 68, 60 };
		page().canvaslist.get(0).matrix.mapPoints(c);
		return c;
	}

	private void touch(View v, int action, float x, float y) {
		// Down time and event time are 0 and no meta state is set; dispatching to the view routes
		// the event as a real touch would.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		idle();
	}

	private static View findByText(View v, String text) {
		// Depth-first search that returns the first TextView whose text equals the label, or null
		// if none matches.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = findByText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	private static String promptText() {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		View t = d == null ? null : d.findViewById(R.id.dialog_tv_war);
		// Null when there is no dialog or it has no dialog_tv_war view, so callers compare with
		// "...".equals(promptText()).
		return t == null ? null : ((TextView) t).getText().toString();
	}

	private static void idle() {
		// Advances the main looper clock by 20 ms and runs the tasks that are due by then,
		// including delayed ones.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	private static void waitFor(Callable<Boolean> c) throws Exception {
		// Idles between checks and throws after 10 s; unlike TestServer.waitFor, the message does
		// not name a toast.
		for (long end = System.currentTimeMillis() + 10000; !c.call(); Thread.sleep(20)) {
			idle();
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
		}
	}
}
