/*
 * Robolectric tests of the app's start flow, its main tabs and the back key. They run against a
 * replacement server that is started once for the class, and the static login state is reset
 * before each test. Much of the app's work runs on background threads and posts back to the main
 * thread. For that, waitFor polls a condition while it drains the main looper, and next and
 * assertOpens wait for and take the next started activity intent. findButton searches a view tree
 * by label.
 */
package jdyl.gdream.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import jdyl.gdream.TestServer;
import jdyl.gdream.activities.CreatYumeActivity;
import jdyl.gdream.activities.FansActivity;
import jdyl.gdream.activities.GuideActivity;
import jdyl.gdream.activities.LoginActivity;
import jdyl.gdream.activities.MainActivity;
import jdyl.gdream.activities.PersonInfoActivity;
import jdyl.gdream.activities.R;
import jdyl.gdream.activities.SetUpActivity;
import jdyl.gdream.activities.WelcomeActivity;
import jdyl.gdream.business.PushService;
import jdyl.gdream.controller.AuthFront;
import jdyl.gdream.controller.Init;
import jdyl.gdream.controller.NetState;
import jdyl.gdream.fragments.JingHuaFragment;
import jdyl.gdream.fragments.MengHuaFragment;
import jdyl.gdream.fragments.MengQuanFragment;
import jdyl.gdream.fragments.MengRenFragment;
import jdyl.gdream.model.Cookies;
import jdyl.gdream.model.Post;
import jdyl.gdream.transport.data;
import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Shared by all tests. The registration test reads the SMS code it issued through
	 * server.smsCode.
	 */
	static ReplacementServer server;

	@BeforeClass
	public static void startServer() {
		server = TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop(server);
	}

	@Before
	public void loggedOut() {
		// data holds static state that would otherwise carry over between tests in the same JVM.
		// The registration test also calls this mid-test to drop the session that reg left behind.
		data.now_status.setIslogined(false);
		data.cookie = new Cookies();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// The condition is checked before anything else, so a condition that is already true
		// returns without idling. Otherwise the loop fails once the 10000 ms deadline has passed,
		// runs the posted main-thread work and sleeps 50 ms. Example: a condition that turns true
		// on the third check costs about 100 ms of sleep.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(50)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
		}
	}

	static Intent next(Activity a) throws InterruptedException {
		// A one-slot array, because the lambda cannot assign a local variable.
		// getNextStartedActivity removes the intent it returns, so calls in a row yield the
		// started activities one by one in order.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	static void assertOpens(Activity from, Class<?> to) throws InterruptedException {
		assertEquals(to.getName(), next(from).getComponent().getClassName());
	}

	/**
	 * A depth-first search that returns the first Button, in child order, whose text equals the
	 * label exactly. It returns null when there is none.
	 */
	static Button findButton(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) return (Button) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Button b = findButton(((ViewGroup) v).getChildAt(i), text);
			if (b != null) return b;
		}
		return null;
	}

	@Test
	public void firstRunShowsTheGuideThenLaterRunsGoStraightToMain() throws Exception {
		Activity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		Intent guideIntent = next(welcome);
		assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		// The Guide is built from the very intent that Welcome started, so any extras that Welcome
		// passed reach it.
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(6, pager.getAdapter().getCount());
		// The entry button is looked for only after the pager moves to the last of its 6 pages
		// (index 5) and the looper is idled, which lets the pager build that page's views first.
		pager.setCurrentItem(5);
		ShadowLooper.idleMainLooper();
		findButton(pager, "进入梦大").performClick();
		assertOpens(guide, MainActivity.class);
		assertTrue(guide.isFinishing());

		// Welcome runs again within the same test, so whatever the first run stored is still
		// present. This time it must go straight to Main with CLEAR_TOP set.
		Activity again = Robolectric.setupActivity(WelcomeActivity.class);
		Intent main = next(again);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void startLogsInWithTheStoredAccountAndStartsPush() throws Exception {
		new Init(RuntimeEnvironment.getApplication()).initEverytime();
		String tel = "13900000042";
		// getVefCode runs on its own thread and is joined. The SMSSDK stub then sends its request
		// on yet another thread, so the test polls the server until it holds a code for this
		// number.
		Thread code = new Thread(() -> new AuthFront().getVefCode(tel, RuntimeEnvironment.getApplication()));
		code.start();
		code.join();
		waitFor(() -> server.smsCode(tel) != null);
		assertTrue(new AuthFront().reg(tel, "secret1", server.smsCode(tel)).getResult());
		loggedOut();
		// Marks the first start as done in the "GDream" preferences. Without it, Welcome would
		// open the Guide, as the first test shows.
		RuntimeEnvironment.getApplication().getSharedPreferences("GDream", 0).edit().putBoolean("firstStart", false).commit();

		Activity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		assertOpens(welcome, MainActivity.class);
		// The login with the stored account finishes after Main has already been opened, so the
		// test waits for it before it checks that the cookie holds the registered number.
		waitFor(() -> data.now_status.getIslogined());
		assertEquals(tel, data.cookie.getTel());
		// peek leaves the service intent in place, so getNextStartedService below can still read
		// it.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		assertEquals(PushService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void mobileDataAndWifiTogetherCountAsConnected() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Mobile data is already reported as connected here. Once Wi-Fi is added, both count as
		// up, and onReceive must accept a null intent.
		assertTrue(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected());
		new NetState().onReceive(RuntimeEnvironment.getApplication(), null);
		assertTrue(data.now_status.isNetAccess());
	}

	static Fragment shown(FragmentActivity a, Class<?> type) {
		// The list of fragments can hold null entries, which are skipped. A missing fragment fails
		// the test with the type's name.
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (f != null && type.isInstance(f) && f.isVisible()) return f;
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	@Test
	public void tabsShowTheirFragmentsAndAskForLoginWhenLoggedOut() throws Exception {
		new Init(RuntimeEnvironment.getApplication()).initEverytime();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ShadowLooper.idleMainLooper();
		MengQuanFragment mengquan = (MengQuanFragment) shown(main, MengQuanFragment.class);
		// JingHua is taken as the first child fragment of MengQuan, and its pager must have 4
		// pages.
		JingHuaFragment jinghua = (JingHuaFragment) mengquan.getChildFragmentManager().getFragments().get(0);
		assertTrue(jinghua.isVisible());
		assertEquals(4, ((ViewPager) jinghua.getView().findViewById(R.id.jinghua_pager)).getAdapter().getCount());

		main.findViewById(R.id.bt_mengren).performClick();
		ShadowLooper.idleMainLooper();
		shown(main, MengRenFragment.class);

		// While logged out, MengYin and MengHua only open Login. The checked tab and the shown
		// fragment stay on MengRen.
		main.findViewById(R.id.bt_mengyin).performClick();
		assertOpens(main, LoginActivity.class);
		main.findViewById(R.id.bt_menghua).performClick();
		assertOpens(main, LoginActivity.class);
		assertTrue(((android.widget.RadioButton) main.findViewById(R.id.bt_mengren)).isChecked());
		shown(main, MengRenFragment.class);

		// 梦人 rows ask for login, settings open without it
		main.findViewById(R.id.mengren_bt_fans).performClick();
		assertOpens(main, LoginActivity.class);
		main.findViewById(R.id.mengren_bt_setup).performClick();
		assertOpens(main, SetUpActivity.class);

		// Only the status flag is set; no cookie is filled in. That is enough for MengYin to open
		// CreatYume and for MengHua to switch fragments.
		data.now_status.setIslogined(true);
		main.findViewById(R.id.bt_mengyin).performClick();
		assertOpens(main, CreatYumeActivity.class);
		main.findViewById(R.id.bt_menghua).performClick();
		ShadowLooper.idleMainLooper();
		shown(main, MengHuaFragment.class);

		main.findViewById(R.id.bt_mengquan).performClick();
		ShadowLooper.idleMainLooper();
		shown(main, MengQuanFragment.class);
	}

	@Test
	public void mengrenShowsTheUserAndOpensTheOwnProfile() throws Exception {
		new Init(RuntimeEnvironment.getApplication()).initEverytime();
		data.now_status.setIslogined(true);
		data.cookie.setUid("10007");
		data.cookie.setNickname("小梦");
		// Sex "2" must show as "女 " at the start of the sex and age text.
		data.cookie.setSex("2");
		data.cookie.setBirth("2000-05-01");
		data.cookie.setFans("3");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.bt_mengren).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("小梦", ((android.widget.TextView) main.findViewById(R.id.mengren_tv_name)).getText().toString());
		assertTrue(((android.widget.TextView) main.findViewById(R.id.mengren_tv_sexXage)).getText().toString().startsWith("女 "));
		assertEquals("3", ((Button) main.findViewById(R.id.mengren_bt_fans)).getText().toString());

		main.findViewById(R.id.mengren_bt_head).performClick();
		Intent own = next(main);
		assertEquals(PersonInfoActivity.class.getName(), own.getComponent().getClassName());
		// The profile intent carries a Post as a string in the extra "post". Parsed back, it must
		// hold the cookie's uid.
		assertEquals("10007", new Post(own.getStringExtra("post")).getUid());
		main.findViewById(R.id.mengren_bt_fans).performClick();
		// Now that the user is logged in, the same fans row opens FansActivity instead of Login.
		assertOpens(main, FansActivity.class);
	}

	@Test
	public void backTwiceExits() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// The second press comes right after the first, with no delay, so it falls within the exit
		// window shown by the toast.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
