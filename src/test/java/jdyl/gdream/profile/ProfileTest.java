/*
 * Robolectric tests drive the profile, profile-editing, fans, follows, collection, own-posts and
 * hub screens against one server started for the class. Before every test the app is initialised.
 * On the first run only, setup registers three accounts, names them and publishes 21 posts as B.
 * Every test then starts logged in as A. The uid and bPost fields are static and the server keeps
 * its follows, posts and collections between tests, so several tests unfollow before they start or
 * undo their follows at the end. Helpers measure and lay out lists and wheels at fixed sizes and
 * send touch events, so rows and wheel items exist as views that can be clicked and read. Results
 * are checked on screen, in the static fields of data, in the local follow table and by reading
 * the account back from the server.
 */
package jdyl.gdream.profile;

import static jdyl.gdream.TestServer.waitFor;
import static jdyl.gdream.TestServer.waitToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import jdyl.gdream.TestServer;
import jdyl.gdream.activities.CollectionActivity;
import jdyl.gdream.activities.FansActivity;
import jdyl.gdream.activities.FollowsActivity;
import jdyl.gdream.activities.MainActivity;
import jdyl.gdream.activities.ModifyPersoninfoActivity;
import jdyl.gdream.activities.MyMengyinActivity;
import jdyl.gdream.activities.PersonInfoActivity;
import jdyl.gdream.activities.R;
import jdyl.gdream.business.account;
import jdyl.gdream.controller.AccountFront;
import jdyl.gdream.controller.AuthFront;
import jdyl.gdream.controller.Init;
import jdyl.gdream.controller.PostFront;
import jdyl.gdream.database.TableAttsAndFans;
import jdyl.gdream.model.Person;
import jdyl.gdream.model.Post;
import jdyl.gdream.transport.data;
import jdyl.gdream.views.SexDialog;
import jdyl.gdream.views.TimeDialog;
import jdyl.gdream.wheelcity.WheelView;
import jdyl.gdream.views.XListView;
import server.ReplacementServer;

/**
 * Profiles, profile editing with its wheels, fans, follows, collections and own posts, against the
 * replacement server. Users A (logged in before each test), B (21 published posts) and C.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	/**
	 * Phone numbers of A, B and C in that order; the same index is used in uid and in login(who).
	 */
	private static final String[] TEL = { "13900000081", "13900000082", "13900000083" };
	/**
	 * All three accounts share this password.
	 */
	private static final String PWD = "profile1";
	private static ReplacementServer server;
	/**
	 * Filled by logInA on its first run; a null first element means the accounts are not
	 * registered yet.
	 */
	private static String[] uid = new String[3];
	/**
	 * Holds the value savePost returned for the last post B published, the 21st, which the
	 * collection test collects.
	 */
	private static String bPost;

	/** The gallery the avatar is picked from: MediaStore's DATA column of the picked image, null for none. */
	public static class Gallery extends ContentProvider {
		/**
		 * Path returned as the DATA column; each test sets it before registering the provider and
		 * handing the activity a content URI.
		 */
		static File image;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// The cursor always has exactly one row, even when image is null, so a lookup finds a
			// row whose DATA value is null rather than an empty cursor.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { image == null ? null : image.getPath() });
			return c;
		}

		@Override
		public String getType(Uri u) {
			// Every URI is reported as a PNG, whatever it names.
			return "image/png";
		}

		@Override
		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@BeforeClass
	public static void startServer() {
		// One server serves all tests of the class, so accounts and posts made in one test are
		// visible in the next.
		server = TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop(server);
	}

	@Before
	public void logInA() throws Exception {
		// Runs before the uid check so every test, not only the first, starts from a freshly
		// initialised app.
		assertTrue(new Init(RuntimeEnvironment.getApplication()).initEverytime());
		if (uid[0] == null) {
			String[] names = { "甲", "乙", "丙" };
			for (int i = 0; i < 3; i++) {
				// register leaves the new user logged in, which is why the cookie's uid read next
				// belongs to user i.
				TestServer.register(server, TEL[i], PWD);
				uid[i] = data.cookie.getUid();
				// The nickname is set on the local cookie first; updateInfo(null) then sends the
				// cookie's fields to the server.
				data.cookie.setNickname(names[i]);
				assertTrue(new AccountFront().updateInfo(null).getResult());
			}
			// B must be logged in so the 21 posts belong to B; 21 is one more than the first page
			// of 20 that anotherUsersPostsLoadPageByPage expects.
			login(1);
			for (int i = 1; i <= 21; i++)
				assertTrue(new PostFront().publish(bPost = TestServer.savePost("乙的梦印" + i)).getResult());
		}
		// Every test starts as A, whatever the previous test left logged in.
		login(0);
	}

	private static void login(int who) {
		assertTrue(new AuthFront().login(TEL[who], PWD).getResult());
	}

	/**
	 * Only the uid is set, which is all the follow and unfollow calls here need.
	 */
	private static Person person(int who) {
		Person p = new Person();
		p.setUid(uid[who]);
		return p;
	}

	/**
	 * PersonInfoActivity takes the user to show from a Post serialised as JSON under the "post"
	 * extra; only uid and nickname are filled.
	 */
	private static Intent profile(int who, String nickname) {
		Post p = new Post();
		p.setUid(uid[who]);
		p.setNickname(nickname);
		return new Intent(RuntimeEnvironment.getApplication(), PersonInfoActivity.class).putExtra("post", p.getJSONString());
	}

	private static int rows(XListView l) {
		// The adapter count includes header and footer views. Example: a count of 22 with one
		// header and one footer gives 20 data rows.
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** The row as the list lays it out. */
	private static View row(XListView l, int row) {
		// A measure and layout pass makes the list create its child views; 8000 pixels of height
		// leaves room for every row these tests read.
		l.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		l.layout(0, 0, 720, 8000);
		// Child index is the adapter position minus the first visible position. Example: row 1
		// with one header and first visible 0 is child 2.
		return l.getChildAt(row + l.getHeaderViewsCount() - l.getFirstVisiblePosition());
	}

	/** A view of an activity or inside a view. */
	private static View find(Object in, int id) {
		// Activities are searched from the window's decor view, so views outside the content
		// layout are found too.
		return (in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in).findViewById(id);
	}

	private static String text(Object in, int id) {
		return ((TextView) find(in, id)).getText().toString();
	}

	private static Dialog click(Object in, int id) {
		find(in, id).performClick();
		// Idling the main looper lets the work posted by the click run, so a dialog it opens is
		// the latest one. If the click opens none, an earlier dialog comes back.
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	/** Drags a wheel by the given number of rows (positive: to later items), as a finger does. */
	private static void drag(WheelView w, int steps) {
		// Exact width with unspecified height lets the wheel choose its own height before it is
		// laid out.
		w.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		w.layout(0, 0, 240, w.getMeasuredHeight());
		// h is one item's height, taken from the first child; y starts the finger at the wheel's
		// vertical centre.
		float h = w.getChildAt(0).getHeight(), y = w.getHeight() / 2f;
		touch(w, MotionEvent.ACTION_DOWN, y);
		// The finger moves up by steps plus half a row, so the wheel settles on the intended row.
		// Example: steps 3 moves 3.5 rows up; steps -1 gives y + 1.5h, moving the finger down.
		// Zero steps gives no movement, because signum(0) is 0.
		touch(w, MotionEvent.ACTION_MOVE, y - (steps + Math.signum(steps) / 2) * h);
		touch(w, MotionEvent.ACTION_UP, y - (steps + Math.signum(steps) / 2) * h);
	}

	/** Taps the row just below the centre of a wheel. */
	private static void tapNext(WheelView w) {
		w.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		w.layout(0, 0, 240, w.getMeasuredHeight());
		// Five sixths of the height lies one third of the height below the centre, where the next
		// row sits.
		float y = w.getHeight() * 5f / 6;
		// DOWN and UP at the same point with no MOVE make this a tap, not a drag.
		touch(w, MotionEvent.ACTION_DOWN, y);
		touch(w, MotionEvent.ACTION_UP, y);
	}

	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		// x is fixed at 100, inside the 240-pixel width both helpers lay the views out at; down
		// time and event time are equal.
		MotionEvent e = MotionEvent.obtain(t, t, action, 100, y, 0);
		v.dispatchTouchEvent(e);
		// The event is recycled only after dispatch has finished with it.
		e.recycle();
	}

	/** Takes the rows off the list, as when they are scrolled away, until the list is shown again. */
	private static void offScreen(XListView l) {
		// Going GONE and removing the children without a layout request means the clicked row is
		// no longer a child when the server answers; making the list visible again and calling
		// row() builds fresh rows.
		l.setVisibility(View.GONE);
		l.removeAllViewsInLayout();
	}

	private static String centre(WheelView w) {
		// The middle child is the centred item. Example: 5 children give index 2.
		return ((TextView) w.getChildAt(w.getChildCount() / 2)).getText().toString();
	}

	@Test
	public void editingOwnProfileWithNewAvatarIsSavedShownAndReadBackFromTheServer() throws Exception {
		PersonInfoActivity own = Robolectric.buildActivity(PersonInfoActivity.class, profile(0, "甲")).setup().get();
		// The fans label gets its "粉丝" prefix once the profile has loaded, so this waits for the
		// screen's fetch.
		waitFor(() -> text(own, R.id.personinfo_head_tv_fans).startsWith("粉丝"));
		View title = own.findViewById(R.id.personinfo_title);
		title.findViewById(111).performClick();// the edit button
		// The same intent starts the edit screen here and is passed back with the result later, so
		// that activity gets the extras the profile screen sent.
		Intent edit = shadowOf(own).getNextStartedActivityForResult().intent;
		ModifyPersoninfoActivity m = Robolectric.buildActivity(ModifyPersoninfoActivity.class, edit).setup().get();
		assertEquals("甲", text(m, R.id.modifypersoninfo_tv_name));

		((EditText) m.findViewById(R.id.modifypersoninfo_tv_name)).setText("小梦");
		// The click opens the sex dialog, and its female button sets the field.
		click(m, R.id.modifypersoninfo_tv_sex).findViewById(R.id.sex_selector_btn_female).performClick();
		assertEquals("女", text(m, R.id.modifypersoninfo_tv_sex));
		((EditText) m.findViewById(R.id.modifypersoninfo_tv_signature)).setText("今天也做梦");
		((EditText) m.findViewById(R.id.modifypersoninfo_tv_interest)).setText("画画");
		m.findViewById(R.id.modifypersoninfo_imgv_head).performClick();
		IntentForResult pick = shadowOf(m).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The image must be set and the provider registered before the result arrives, because the
		// activity looks up the file path when it receives the content URI.
		Gallery.image = TestServer.png();
		Robolectric.setupContentProvider(Gallery.class, "profiletest.gallery");
		shadowOf(m).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://profiletest.gallery/images/1")));

		// Backing out opens a prompt whose confirm button has the id sex_selector_btn_male;
		// clicking it submits the edits.
		m.onBackPressed();// asks whether to submit
		ShadowDialog.getLatestDialog().findViewById(R.id.sex_selector_btn_male).performClick();
		waitToast("修改成功");
		assertTrue(m.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
		// Handing the edit screen's result intent back lets the profile screen refresh its header
		// without a new fetch.
		shadowOf(own).receiveResult(edit, Activity.RESULT_OK, shadowOf(m).getResultIntent());
		assertEquals("小梦", text(own, R.id.personinfo_head_tv_name));
		assertEquals("女", text(own, R.id.personinfo_head_tv_sex));
		assertEquals("今天也做梦", text(own, R.id.personinfo_listview_top_tv_mood));

		// read back from the server
		assertTrue(new AccountFront().getInfo(uid[0], RuntimeEnvironment.getApplication()).getResult());
		Person p = data.GetInfoPerson;
		// The sex shown as "女" is stored on the server as 2.
		assertEquals("小梦|2|今天也做梦|画画", p.getNickname() + "|" + p.getSex() + "|" + p.getSign() + "|" + p.getFavor());
		// The avatar is downloaded by the URL built from its stored name and compared byte for
		// byte with the PNG that was picked.
		InputStream in = new URL(data.now_status.getAvatorUrl(p.getAvator())).openStream();
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;)
			got.write(b);
		in.close();
		assertArrayEquals(TestServer.PNG, got.toByteArray());
	}

	@Test
	public void rejectedInputsAndAFailedSaveLeaveTheProfileAsItWas() throws Exception {
		// These values are recorded so the test can check that neither the refused name nor the
		// refused birthday ends up in the cookie or on the server.
		String name = data.cookie.getNickname(), birth = data.cookie.getBirth();
		ModifyPersoninfoActivity m = Robolectric.buildActivity(ModifyPersoninfoActivity.class).setup().get();
		// a birthday in the future is refused and not kept after cancelling
		Dialog d = click(m, R.id.modifypersoninfo_tv_age);
		// One year later than the preselected year gives a birthday in the future.
		drag((WheelView) d.findViewById(R.id.year), 1);
		d.findViewById(R.id.age_selector_btn_true).performClick();
		assertEquals("时间选择错误", ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.age_selector_btn_cancle).performClick();
		// a name over 10 characters is refused
		((EditText) m.findViewById(R.id.modifypersoninfo_tv_name)).setText("一二三四五六七八九十一");
		m.onBackPressed();
		// The prompt is kept and clicked again after the name is changed, without backing out a
		// second time.
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.sex_selector_btn_male).performClick();
		assertEquals("名字格式不正确", ShadowToast.getTextOfLatestToast());
		assertEquals(name, data.cookie.getNickname());
		// a save the server never gets leaves the cookie as it was
		((EditText) m.findViewById(R.id.modifypersoninfo_tv_name)).setText("新名字");
		// Marked as logged out, the save never reaches the server; finally restores the flag so
		// the rest of the test and later tests run logged in.
		data.now_status.setIslogined(false);
		try {
			ask.findViewById(R.id.sex_selector_btn_male).performClick();
			waitToast("修改失败");
		} finally {
			data.now_status.setIslogined(true);
		}
		// A failed save leaves the edit screen open.
		assertFalse(m.isFinishing());
		assertEquals(name + "|" + birth, data.cookie.getNickname() + "|" + data.cookie.getBirth());
		// submitted again, the refused birthday is not sent
		((EditText) m.findViewById(R.id.modifypersoninfo_tv_name)).setText(name);
		m.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.sex_selector_btn_male).performClick();
		waitToast("修改成功");
		assertTrue(new AccountFront().getInfo(uid[0], RuntimeEnvironment.getApplication()).getResult());
		assertEquals(birth, data.GetInfoPerson.getBirth());
	}

	@Test
	public void birthdayAndAreaArePickedThroughTheWheelsAndSaved() throws Exception {
		ModifyPersoninfoActivity m = Robolectric.buildActivity(ModifyPersoninfoActivity.class).setup().get();
		Calendar now = Calendar.getInstance();
		Dialog d = click(m, R.id.modifypersoninfo_tv_age);
		// The drag count is 1990 minus the current year, so the wheel lands on 1990 from whatever
		// year it starts at.
		drag((WheelView) d.findViewById(R.id.year), 1990 - now.get(Calendar.YEAR));
		WheelView month = (WheelView) d.findViewById(R.id.month), day = (WheelView) d.findViewById(R.id.day);
		// Calendar.MONTH counts from 0, so the target 1 is February; the offset is taken from the
		// current month.
		drag(month, 1 - now.get(Calendar.MONTH));// February
		// 1990 is not a leap year, so dragging 30 rows stops at day 28.
		drag(day, 30);// runs out at the month's last day
		assertEquals("28", centre(day));
		// The day wheel keeps 28 when the month moves to March; 15 rows back gives 13.
		tapNext(month);// March
		drag(day, -15);
		assertEquals("13", centre(day));
		d.findViewById(R.id.age_selector_btn_true).performClick();
		// The expected age is only the difference in years.
		int age = now.get(Calendar.YEAR) - 1990;
		assertEquals(age + " 岁", text(m, R.id.modifypersoninfo_tv_age));

		// confirmed untouched, the area is the wheels' first selection
		d = click(m, R.id.modifypersoninfo_tv_place);
		// Confirmed without a drag, the place comes from each wheel's initial selection.
		d.findViewById(R.id.age_selector_btn_true).performClick();
		assertEquals("广东省 | 深圳市 | 福田区", text(m, R.id.modifypersoninfo_tv_place));
		d = click(m, R.id.modifypersoninfo_tv_place);
		WheelView province = (WheelView) d.findViewById(R.id.wheelcity_country);
		WheelView city = (WheelView) d.findViewById(R.id.wheelcity_city), county = (WheelView) d.findViewById(R.id.wheelcity_ccity);
		// Moving the province back one shows the new province's first city and first county.
		drag(province, -1);
		assertEquals("北京市|东城区", centre(city) + "|" + centre(county));
		// Twelve rows from the first county reach the thirteenth, "怀柔区".
		drag(county, 12);
		assertEquals("怀柔区", centre(county));
		drag(province, 1);// the city wheel stays on its first item; the counties follow the province
		assertEquals("广州市|荔湾区", centre(city) + "|" + centre(county));
		// Three cities and six counties on from the first items select "汕头市" and "南澳县".
		drag(city, 3);
		drag(county, 6);
		d.findViewById(R.id.age_selector_btn_true).performClick();
		assertEquals("广东省 | 汕头市 | 南澳县", text(m, R.id.modifypersoninfo_tv_place));

		m.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.sex_selector_btn_male).performClick();
		waitToast("修改成功");
		assertTrue(new AccountFront().getInfo(uid[0], RuntimeEnvironment.getApplication()).getResult());
		// The birthday is stored as year-month-day, and the area as the text shown, with " | "
		// between the parts.
		assertEquals("1990-03-13|广东省 | 汕头市 | 南澳县", data.GetInfoPerson.getBirth() + "|" + data.GetInfoPerson.getArea());
		assertEquals("1990-03-13", data.cookie.getBirth());
	}

	@Test
	public void followingAUserListsThemInFollowsAndMeInTheirFans() throws Exception {
		// The result is ignored: A may or may not follow B yet, and the test needs A not to.
		new AccountFront().unfollow(person(1));
		// Following C through the business class skips the front's local bookkeeping, so the
		// device learns of C only from the fetched list.
		new account().follow(uid[2]);// followed elsewhere: known to this device only from the list
		PersonInfoActivity pi = Robolectric.buildActivity(PersonInfoActivity.class, profile(1, "乙")).setup().get();
		CheckBox box = (CheckBox) pi.findViewById(R.id.personinfo_rbt_follow);
		waitFor(() -> text(pi, R.id.personinfo_head_tv_fans).startsWith("粉丝"));
		assertEquals("关注", box.getText().toString());
		// The click goes to the container around the box, not to the box.
		pi.findViewById(R.id.personinfo_container_rbt_follow).performClick();
		waitToast("关注成功");
		assertTrue(box.isChecked());
		assertEquals("已关注", box.getText().toString());

		FollowsActivity fo = Robolectric.buildActivity(FollowsActivity.class).setup().get();
		XListView l = (XListView) fo.findViewById(R.id.follow_list);
		waitToast("获取网络的关注列表成功");
		assertEquals(2, rows(l));
		// C, followed first, is listed before B.
		assertEquals("丙|乙", text(row(l, 0), R.id.fans_item_tv_name) + "|" + text(row(l, 1), R.id.fans_item_tv_name));
		// the list is cached as follows, not as fans
		waitFor(() -> TableAttsAndFans.getfollowsByUid(uid[0]) != null && TableAttsAndFans.getfollowsByUid(uid[0]).size() == 2);
		assertNull(TableAttsAndFans.getfansByUid(uid[0]));

		// Switching to B shows the other side: A appears among B's fans.
		login(1);
		FansActivity fa = Robolectric.buildActivity(FansActivity.class).setup().get();
		XListView fl = (XListView) fa.findViewById(R.id.fans_list);
		waitToast("获取网络的粉丝列表成功");
		assertEquals(1, rows(fl));
		View r = row(fl, 0);
		CheckBox follow = (CheckBox) r.findViewById(R.id.fans_item_rbtn_follow);
		assertEquals("关注", follow.getText().toString());// B does not follow A back
		waitFor(() -> TableAttsAndFans.getfansByUid(uid[1]) != null);
		// The flag is stored as the string "false", not as a boolean.
		assertEquals("false", TableAttsAndFans.getfansByUid(uid[1]).get(0).getIsFollowed());
		// following back fails when it has already happened elsewhere: the box is put back
		assertTrue(new AccountFront().follow(person(0)).getResult());
		follow.performClick();
		waitToast("关注失败");
		assertFalse(follow.isChecked());
		// a row opens the fan's profile
		r.findViewById(R.id.fans_item_tv_name).performClick();
		Intent open = shadowOf(fa).getNextStartedActivity();
		assertEquals(PersonInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(uid[0], new Post(open.getStringExtra("post")).getUid());
		// Cleanup: B stops following A and A stops following C; A still follows B.
		new AccountFront().unfollow(person(0));
		login(0);
		new AccountFront().unfollow(person(2));
	}

	@Test
	public void theHubShowsTheServersFollowCountWhenShownAgainAfterAFollow() throws Exception {
		// Results are ignored; both calls only make sure the follow count starts at 0.
		new AccountFront().unfollow(person(1));
		new AccountFront().unfollow(person(2));
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Opening the hub tab fetches the follow count.
		click(main, R.id.bt_mengren);
		waitFor(() -> "0".equals(text(main, R.id.mengren_bt_follows)));
		// Leaving the tab and following C outside the hub shows that coming back refetches the
		// count instead of keeping the 0.
		main.findViewById(R.id.bt_mengquan).performClick();
		assertTrue(new AccountFront().follow(person(2)).getResult());// followed from a feed
		main.findViewById(R.id.bt_mengren).performClick();
		waitFor(() -> "1".equals(text(main, R.id.mengren_bt_follows)));
		new AccountFront().unfollow(person(2));
	}

	@Test
	public void unfollowingTwoRowsInARowRemovesBoth() throws Exception {
		// Results are ignored; A may already follow B or C.
		new AccountFront().follow(person(1));
		new AccountFront().follow(person(2));
		FollowsActivity fo = Robolectric.buildActivity(FollowsActivity.class).setup().get();
		XListView l = (XListView) fo.findViewById(R.id.follow_list);
		waitToast("获取网络的关注列表成功");
		assertEquals(2, rows(l));
		// Both buttons are taken before any click, so the second click goes to the row view that
		// existed before the first removal.
		View first = row(l, 0).findViewById(R.id.fans_item_rbtn_follow), second = row(l, 1).findViewById(R.id.fans_item_rbtn_follow);
		first.performClick();
		second.performClick();
		waitFor(() -> rows(l) == 0);
		assertTrue(new AccountFront().getFollowsList(uid[0]).getResult());
		// The server's list confirms that both unfollows were saved, not only dropped from the
		// screen.
		assertTrue(data.follows.isEmpty());
	}

	@Test
	public void anotherUsersPostsLoadPageByPage() throws Exception {
		PersonInfoActivity pi = Robolectric.buildActivity(PersonInfoActivity.class, profile(1, "乙")).setup().get();
		XListView l = (XListView) pi.findViewById(R.id.personinfo_list);
		waitFor(() -> text(pi, R.id.personinfo_head_tv_fans).startsWith("粉丝"));
		// Before the posts tab is opened, the list holds only the row with the user's info.
		assertEquals(1, rows(l));// the info row
		pi.findViewById(R.id.personinfo_listview_item_tab_rbt_r).performClick();
		// The first page brings 20 of B's 21 posts.
		waitFor(() -> rows(l) == 20);
		pi.onLoadMore();
		waitToast("获取更多网络的帖子成功");
		assertEquals(21, rows(l));
		// The 21st row is B's first post, so posts come newest first.
		assertEquals("乙的梦印1", ((Post) l.getItemAtPosition(20 + l.getHeaderViewsCount())).getContent());
	}

	@Test
	public void postsDeletedFromMyProfileStayGoneWhenSwitchingTabs() throws Exception {
		TestServer.savePost("我的梦印");
		// The list fetched here fills MyPostlists; its size is what the posts tab should show.
		assertTrue(new PostFront().postList("5", null, uid[0]).getResult());
		int n = data.MyPostlists.size();
		PersonInfoActivity own = Robolectric.buildActivity(PersonInfoActivity.class, profile(0, "甲")).setup().get();
		XListView l = (XListView) own.findViewById(R.id.personinfo_list);
		waitFor(() -> ShadowToast.showedToast("获取网络的个人帖子成功"));// the screen's own fetch replaces the list
		own.findViewById(R.id.personinfo_listview_item_tab_rbt_r).performClick();
		waitFor(() -> rows(l) == n);
		// The more button opens a sheet with the delete action.
		Dialog sheet = click(row(l, 0), R.id.lvitem_a_btn_more);
		sheet.findViewById(R.id.lvitem_a_btn_more_btn_bottom_delete).performClick();
		waitToast("删除成功");
		assertEquals(n - 1, rows(l));
		// Switching away and back must not bring the deleted post back.
		own.findViewById(R.id.personinfo_listview_item_tab_rbt_l).performClick();
		own.findViewById(R.id.personinfo_listview_item_tab_rbt_r).performClick();
		assertEquals(n - 1, rows(l));
	}

	@Test
	public void myPostsArePublishedAndDeletedFromTheirList() throws Exception {
		// gone is saved after keep, so it is the newest and heads the list.
		String keep = TestServer.savePost("投稿的梦印"), gone = TestServer.savePost("删掉的梦印");
		MyMengyinActivity my = Robolectric.buildActivity(MyMengyinActivity.class).setup().get();
		XListView l = (XListView) my.findViewById(R.id.mymengyin_list);
		waitToast("获取网络的梦印成功");
		int n = rows(l);
		Post first = (Post) l.getItemAtPosition(l.getHeaderViewsCount());
		assertEquals(gone, first.getPid());// newest first
		// Row 1 is keep, the post being published.
		click(row(l, 1), R.id.lvitem_a_btn_more).findViewById(R.id.lvitem_a_btn_more_btn_bottom_publish).performClick();
		waitToast("投稿成功");
		assertEquals("true", ((Post) l.getItemAtPosition(1 + l.getHeaderViewsCount())).getIsPublish());
		// Row 0 is gone, the post being deleted.
		click(row(l, 0), R.id.lvitem_a_btn_more).findViewById(R.id.lvitem_a_btn_more_btn_bottom_delete).performClick();
		waitToast("删除成功");
		assertEquals(n - 1, rows(l));
		assertTrue(new PostFront().postList("5", null, uid[0]).getResult());
		// The server's list, refetched, now starts with keep and marks it published.
		assertEquals(keep, data.MyPostlists.get(0).getPid());
		assertEquals("true", data.MyPostlists.get(0).getIsPublish());
	}

	@Test
	public void aCollectedPostIsUncollectedFromTheCollectionList() throws Exception {
		// The result is ignored; B's last post may already be collected from an earlier run.
		new PostFront().collect(bPost);
		CollectionActivity c = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		XListView l = (XListView) c.findViewById(R.id.collection_list);
		waitToast("获取网络的收藏帖子成功");
		assertEquals(1, rows(l));
		CheckBox collected = (CheckBox) row(l, 0).findViewById(R.id.lvitem_a_bt_shoucang);
		assertTrue(collected.isChecked());
		collected.performClick();
		waitToast("取消收藏成功");
		// This list type fills CollectPostLists; empty means the uncollect reached the server.
		assertTrue(new PostFront().postList("3", null, uid[0]).getResult());
		assertTrue(data.CollectPostLists.isEmpty());
		// A refresh reloads the collection from the server, which empties the list on screen.
		c.onRefresh();
		waitFor(() -> rows(l) == 0);
	}

	@Test
	public void aPickWithoutAFileKeepsTheOldAvatarAndDialogsShowWithAnyConstructor() throws Exception {
		ModifyPersoninfoActivity m = Robolectric.buildActivity(ModifyPersoninfoActivity.class).setup().get();
		m.findViewById(R.id.modifypersoninfo_imgv_head).performClick();
		IntentForResult pick = shadowOf(m).getNextStartedActivityForResult();
		Gallery.image = null;// the gallery knows no file for this image
		Robolectric.setupContentProvider(Gallery.class, "profiletest.gallery");
		shadowOf(m).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://profiletest.gallery/images/2")));
		// The image loader must not have been pointed at the content URI that had no file; the URI
		// it shows is the assertion message.
		String shown = ImageLoader.getInstance().getLoadingUriForView((ImageView) m.findViewById(R.id.modifypersoninfo_imgv_head));
		assertFalse(shown, shown != null && shown.startsWith("content:"));
		// Each dialog is built by its own constructor and shown, to check that both constructors
		// produce a dialog that can be shown.
		new SexDialog(m).show();
		new TimeDialog(m, true, null).show();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void followingAndUnfollowingAFanWhoseRowLeftTheScreen() throws Exception {
		// A must not follow C yet, so the first click on C's row follows.
		new AccountFront().unfollow(person(2));
		// C follows A, making C A's only fan.
		login(2);
		new AccountFront().follow(person(0));
		login(0);
		FansActivity fa = Robolectric.buildActivity(FansActivity.class).setup().get();
		XListView fl = (XListView) fa.findViewById(R.id.fans_list);
		waitToast("获取网络的粉丝列表成功");
		row(fl, 0).findViewById(R.id.fans_item_rbtn_follow).performClick();
		// The list is taken off screen right after the click, so the server's answer arrives while
		// the row is not a child of the list.
		offScreen(fl);
		waitToast("关注成功");
		// Shown again and laid out afresh, the row must show the new state.
		fl.setVisibility(View.VISIBLE);
		CheckBox follow = (CheckBox) row(fl, 0).findViewById(R.id.fans_item_rbtn_follow);
		assertEquals("已关注", follow.getText().toString());
		follow.performClick();
		offScreen(fl);
		waitToast("取消关注成功");
		fl.setVisibility(View.VISIBLE);
		assertEquals("关注", ((TextView) row(fl, 0).findViewById(R.id.fans_item_rbtn_follow)).getText().toString());
		// Cleanup: C stops following A.
		login(2);
		new AccountFront().unfollow(person(0));
	}

	@Test
	public void loadingMoreOfAnEmptyListFetchesItsFirstPage() throws Exception {
		// C has no posts and no collections, so each load-more runs on an empty list and must
		// still report success.
		login(2);// C has no posts and no collections
		MyMengyinActivity my = Robolectric.buildActivity(MyMengyinActivity.class).setup().get();
		waitToast("获取网络的梦印成功");
		assertEquals(0, rows((XListView) my.findViewById(R.id.mymengyin_list)));
		my.onLoadMore();
		waitToast("获取更多网络的帖子成功");
		CollectionActivity c = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		waitToast("获取网络的收藏帖子成功");
		c.onLoadMore();
		waitToast("获取更多网络的收藏帖子成功");
		PersonInfoActivity own = Robolectric.buildActivity(PersonInfoActivity.class, profile(2, "丙")).setup().get();
		waitFor(() -> text(own, R.id.personinfo_head_tv_fans).startsWith("粉丝"));
		own.findViewById(R.id.personinfo_listview_item_tab_rbt_r).performClick();
		own.onLoadMore();
		waitToast("获取更多网络的帖子成功");
	}
}
