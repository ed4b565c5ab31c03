/*
 * Drives the login, registration, password reset and change, logout, settings, about, update and
 * feedback screens through Robolectric, against one replacement server that lives for the whole
 * class. Each test starts from the logged-out state set up in start(). It then types into fields,
 * clicks views and polls the main looper until a prompt dialog's text, a toast, a finishing
 * activity or a login flag shows the expected outcome. Because accounts persist on the shared
 * server for the whole run, each test that registers uses a distinct number. autoLogin replays the
 * start-up login to check which credentials the app kept.
 */
package jdyl.gdream.account;

import static jdyl.gdream.TestServer.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import jdyl.gdream.TestServer;
import jdyl.gdream.activities.AboutUSActivity;
import jdyl.gdream.activities.FeedbackActivity;
import jdyl.gdream.activities.LoginActivity;
import jdyl.gdream.activities.MainActivity;
import jdyl.gdream.activities.ModifyPsdActivity;
import jdyl.gdream.activities.R;
import jdyl.gdream.activities.RegistActivity;
import jdyl.gdream.activities.ResetPsdActivity;
import jdyl.gdream.activities.SetUpActivity;
import jdyl.gdream.activities.UpDataActivity;
import jdyl.gdream.activities.WebActivity;
import jdyl.gdream.business.PushService;
import jdyl.gdream.business.SendPostAndGet;
import jdyl.gdream.business.auth;
import jdyl.gdream.controller.AuthFront;
import jdyl.gdream.controller.Init;
import jdyl.gdream.database.TableCookies;
import jdyl.gdream.model.Cookies;
import jdyl.gdream.transport.data;
import jdyl.gdream.views.TitleView;
import jdyl.gdream.views.UISwitchButton;
import server.ReplacementServer;

/** The account screens against the replacement server: each test uses its own phone number. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Shared by every test; started before the first test and stopped after the last.
	 */
	private static ReplacementServer server;

	@BeforeClass
	public static void startServer() {
		server = TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop(server);
	}

	/** A fresh start of the app: nobody logged in (the start may log in with an earlier test's cookie). */
	@Before
	public void start() {
		// The resets that follow clear the in-memory cookie, the login and push flags and the
		// session id, so no test inherits another test's session.
		assertTrue(new Init(app()).initEverytime());
		data.cookie = new Cookies();
		data.now_status.setIslogined(false);
		data.now_status.setIsMQTTConnected(false);
		SendPostAndGet.JSESSIONID = "";
		// Forgets dialogs from earlier tests, so prompt() only sees ones that this test opens.
		ShadowDialog.reset();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Same polling loop as TestServer.waitFor, with a fixed 15 s limit; on timeout the message
	 * also names the latest prompt dialog's text.
	 */
	private static void waitFor(Callable<Boolean> c) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!c.call()) {
			if (System.currentTimeMillis() > end)
				fail("timed out; prompt: " + prompt() + ", toast: " + ShadowToast.getTextOfLatestToast());
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/** The text of the latest prompt dialog shown. */
	private static String prompt() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView t = d == null ? null : (TextView) d.findViewById(R.id.dialog_tv_war);
		// Callers compare with prompt.equals(...), so a null here simply never matches.
		return t == null ? null : t.getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks a view and waits for the prompt it leads to. */
	private static void clickFor(Activity a, int id, String prompt) throws Exception {
		// Resetting first means an identical prompt left from an earlier click cannot satisfy the
		// wait.
		ShadowDialog.reset();
		a.findViewById(id).performClick();
		waitFor(() -> prompt.equals(prompt()));
	}

	private static boolean autoLogin() {
		// Marks the app logged out, then runs the start-up login as a fresh start would, so the
		// result depends on what was stored.
		data.now_status.setIslogined(false);
		return new Init(app()).tryToLogin().getResult();
	}

	@Test
	public void loginWithTheRightPasswordLogsInAndReturns() throws Exception {
		TestServer.register(server, "13800000001", "right123");
		// Logging out first makes the login screen do the login itself.
		new AuthFront().logout();
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.login_edt_id, "13800000001");
		type(a, R.id.login_edt_psd, "wrong123");
		clickFor(a, R.id.login_bt_login, "密码错误");
		// A wrong password must leave the user logged out and keep the screen open for another
		// try.
		assertFalse(data.now_status.getIslogined());
		assertFalse(a.isFinishing());

		type(a, R.id.login_edt_psd, "right123");
		// Drains the services started so far, so the next getNextStartedService after the login
		// returns the one that the login started.
		while (shadowOf(app()).getNextStartedService() != null)
			;
		a.findViewById(R.id.login_bt_login).performClick();
		waitFor(a::isFinishing);
		assertTrue(data.now_status.getIslogined());
		// The stored cookie must hold the number that logged in.
		assertEquals("13800000001", TableCookies.ReadCookies().getTel());
		// the push login follows, as at start
		waitFor(() -> data.now_status.getIsMQTTConnected());
		// PushService must be the first service started after the drain.
		assertEquals(PushService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertTrue(autoLogin());
	}

	@Test
	public void loginPromptsForBadFieldsAndUnknownNumbers() throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.login_edt_id, "1380000");
		clickFor(a, R.id.login_bt_login, "手机号码格式不正确");
		type(a, R.id.login_edt_id, "13800000002");
		clickFor(a, R.id.login_bt_login, "您输入的密码不能为空");
		type(a, R.id.login_edt_psd, "any12345");
		clickFor(a, R.id.login_bt_login, "账号还未注册");
		// the links
		a.findViewById(R.id.login_bt_regist).performClick();
		assertEquals(RegistActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.login_tv_forgetpsd).performClick();
		assertEquals(ResetPsdActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.login_tv_other).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void loginAfterAPasswordChangeElsewhereKeepsTheNewPasswordForAutoLogin() throws Exception {
		TestServer.register(server, "13800000003", "first123");
		// another device changes the password; this one still holds the old one
		String sid = SendPostAndGet.JSESSIONID;
		SendPostAndGet.JSESSIONID = "";
		assertEquals("0", new auth().login("13800000003", "first123").getString("code"));
		assertEquals("0", new auth().changePwd("second123", "first123").getString("code"));
		// Restores this device's session; its stored password is now stale, so the start-up login
		// must fail.
		SendPostAndGet.JSESSIONID = sid;
		assertFalse(autoLogin());

		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.login_edt_id, "13800000003");
		type(a, R.id.login_edt_psd, "second123");
		a.findViewById(R.id.login_bt_login).performClick();
		waitFor(a::isFinishing);
		// A manual login with the new password must overwrite the stored one, and autoLogin then
		// uses it.
		assertEquals("second123", TableCookies.ReadCookies().getPwd());
		assertTrue(autoLogin());
	}

	@Test
	public void registerWithTheServersSmsCode() throws Exception {
		String tel = "13800000004";
		RegistActivity a = Robolectric.buildActivity(RegistActivity.class).setup().get();
		// A 10-digit number must draw the format prompt when a code is requested.
		type(a, R.id.regist_edt_telnum, "2380000000");
		clickFor(a, R.id.regist_tv_verify, "手机号码格式不正确");
		type(a, R.id.regist_edt_telnum, tel);
		clickFor(a, R.id.regist_tv_verify, "获取验证码成功");
		waitFor(() -> server.smsCode(tel) != null);
		TextView verify = (TextView) a.findViewById(R.id.regist_tv_verify);
		// After a successful request the code button shows a countdown and stays disabled
		// meanwhile.
		waitFor(() -> verify.getText().toString().endsWith("秒后重试"));
		assertFalse(verify.isEnabled());

		type(a, R.id.regist_edt_psd, "pass1234");
		// Only the first password field is filled, so the empty confirmation draws the
		// empty-password prompt.
		clickFor(a, R.id.regist_bt_regist, "您输入的密码不能为空");
		type(a, R.id.regist_edt_psdconfirm, "pass12345");
		clickFor(a, R.id.regist_bt_regist, "两次输入的密码不同");
		type(a, R.id.regist_edt_psdconfirm, "pass1234");
		// A code with an extra leading character must be refused without logging in.
		type(a, R.id.retist_edt_verifycode, "x" + server.smsCode(tel));
		clickFor(a, R.id.regist_bt_regist, "验证码不正确或者已经失效");
		assertFalse(data.now_status.getIslogined());

		type(a, R.id.retist_edt_verifycode, server.smsCode(tel));
		clickFor(a, R.id.regist_bt_regist, "注册成功");
		waitFor(a::isFinishing);
		// Only the correct code logs the user in, and the push login follows as it does at start.
		assertTrue(data.now_status.getIslogined());
		waitFor(() -> data.now_status.getIsMQTTConnected());
		assertTrue(autoLogin());

		// A second code request for the now-registered number must be refused.
		RegistActivity again = Robolectric.buildActivity(RegistActivity.class).setup().get();
		type(again, R.id.regist_edt_telnum, tel);
		clickFor(again, R.id.regist_tv_verify, "账号已注册");
	}

	@Test
	public void resetThePasswordThenLogInWithTheNewOne() throws Exception {
		String tel = "13800000005";
		TestServer.register(server, tel, "old12345");
		// Clears the login flag, so the reset runs while the user is logged out.
		data.now_status.setIslogined(false);
		ResetPsdActivity a = Robolectric.buildActivity(ResetPsdActivity.class).setup().get();
		// An unregistered number is refused at the code request.
		type(a, R.id.resetpsd_edt_telnum, "13800000006");
		clickFor(a, R.id.resetpsd_tv_verify, "账号还未注册");
		type(a, R.id.resetpsd_edt_telnum, tel);
		clickFor(a, R.id.resetpsd_tv_verify, "获取验证码成功");
		waitFor(() -> server.smsCode(tel) != null);
		type(a, R.id.resetpsd_edt_psd, "new12345");
		type(a, R.id.resetpsd_edt_psdconfirm, "new12345");
		type(a, R.id.resetpsd_edt_verifycode, "x" + server.smsCode(tel));
		clickFor(a, R.id.resetpsd_bt_regist, "验证码不正确");
		type(a, R.id.resetpsd_edt_verifycode, server.smsCode(tel));
		clickFor(a, R.id.resetpsd_bt_regist, "重置成功~请重新登录");
		// The reset screen closes after success.
		waitFor(a::isFinishing);
		// the stored password is the new one: auto-login at the next start works
		assertTrue(autoLogin());

		data.now_status.setIslogined(false);
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(l, R.id.login_edt_id, tel);
		type(l, R.id.login_edt_psd, "old12345");
		// The old password no longer works after the reset.
		clickFor(l, R.id.login_bt_login, "密码错误");
		type(l, R.id.login_edt_psd, "new12345");
		l.findViewById(R.id.login_bt_login).performClick();
		waitFor(l::isFinishing);
		assertTrue(data.now_status.getIslogined());
	}

	@Test
	public void resetWithARefusedPasswordPromptsAndClosesTheProgress() throws Exception {
		String tel = "13800000009";
		TestServer.register(server, tel, "old12345");
		ResetPsdActivity a = Robolectric.buildActivity(ResetPsdActivity.class).setup().get();
		type(a, R.id.resetpsd_edt_telnum, tel);
		clickFor(a, R.id.resetpsd_tv_verify, "获取验证码成功");
		type(a, R.id.resetpsd_edt_verifycode, server.smsCode(tel));
		// The two fields match, so the form is submitted and the refusal arrives as the format
		// prompt.
		type(a, R.id.resetpsd_edt_psd, "new1");
		type(a, R.id.resetpsd_edt_psdconfirm, "new1");
		clickFor(a, R.id.resetpsd_bt_regist, "密码格式不正确");
		// clickFor reset the dialog list, so entry 0 is the first dialog that the click showed:
		// the progress dialog, which must be closed when the prompt appears.
		Dialog progress = ShadowDialog.getShownDialogs().get(0);
		assertEquals("重置中...", ((TextView) progress.findViewById(R.id.dialog_tv_war)).getText().toString());
		assertFalse(progress.isShowing());
	}

	/** Clicks for the prompt, then checks that the progress dialog the click opened is closed. */
	private static void failsWith(Activity a, int id, String prompt) throws Exception {
		clickFor(a, id, prompt);
		// As in the reset test, entry 0 is the progress dialog opened by this click and must have
		// been closed by the failure.
		assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
	}

	@Test
	public void codeRequestsAndSubmitsThatFailForAnUnlistedReasonPromptAndCloseTheProgress() throws Exception {
		RegistActivity r = Robolectric.buildActivity(RegistActivity.class).setup().get();
		ResetPsdActivity p = Robolectric.buildActivity(ResetPsdActivity.class).setup().get();
		type(r, R.id.regist_edt_telnum, "13800000010");
		type(p, R.id.resetpsd_edt_telnum, "13800000010");
		// Points the app at localhost port 1, where the test expects no HTTP answer, for both
		// screens' code requests.
		System.setProperty("gdream.server", "http://localhost:1/");
		try {
			failsWith(r, R.id.regist_tv_verify, "HTTP的返回值为空");
			failsWith(p, R.id.resetpsd_tv_verify, "HTTP的返回值为空");
		} finally {
			// Restored in finally, so a failed assertion does not leave later tests pointed at the
			// dead address.
			System.setProperty("gdream.server", "http://localhost:" + server.httpPort() + "/");
		}
		type(r, R.id.regist_edt_psd, "pass1234");
		type(r, R.id.regist_edt_psdconfirm, "pass1234");
		type(p, R.id.resetpsd_edt_psd, "pass1234");
		type(p, R.id.resetpsd_edt_psdconfirm, "pass1234");
		// With both network flags off, the submits must stop at the network check and still close
		// their progress dialogs.
		data.now_status.setIsGPRSConnected(false);
		data.now_status.setIsWIFIConnected(false);
		try {
			failsWith(r, R.id.regist_bt_regist, "网络异常");
			failsWith(p, R.id.resetpsd_bt_regist, "网络异常");
		} finally {
			// Turns GPRS back on, so later tests see a network.
			data.now_status.setIsGPRSConnected(true);
		}
	}

	@Test
	public void changePassword() throws Exception {
		ModifyPsdActivity a = Robolectric.buildActivity(ModifyPsdActivity.class).setup().get();
		// the old password is the first field (modifypsd_edt_newpsd), the new one the second
		type(a, R.id.modifypsd_edt_newpsd, "chg12345");
		type(a, R.id.modifypsd_edt_oldpsd, "chg67890");
		type(a, R.id.modifypsd_edt_psdconfirm, "chg67890");
		// start() left the app logged out, so the change is refused as not logged in.
		clickFor(a, R.id.modifypsd_bt_modifyPsd, "用户未登录");

		// After registering, the same form gets past the login check and reaches the field checks.
		TestServer.register(server, "13800000007", "chg12345");
		// A confirmation one character short of the new password draws the mismatch prompt.
		type(a, R.id.modifypsd_edt_psdconfirm, "chg6789");
		clickFor(a, R.id.modifypsd_bt_modifyPsd, "两次密码输入不一致");
		type(a, R.id.modifypsd_edt_psdconfirm, "chg67890");
		type(a, R.id.modifypsd_edt_newpsd, "bad12345");
		// A wrong old password is refused.
		clickFor(a, R.id.modifypsd_bt_modifyPsd, "原密码错误");
		type(a, R.id.modifypsd_edt_newpsd, "");
		// An empty old password is refused.
		clickFor(a, R.id.modifypsd_bt_modifyPsd, "原密码不能为空");
		type(a, R.id.modifypsd_edt_newpsd, "chg12345");
		clickFor(a, R.id.modifypsd_bt_modifyPsd, "修改成功");
		waitFor(a::isFinishing);
		// After success the stored password is the new one, and the start-up login works with it.
		assertEquals("chg67890", TableCookies.ReadCookies().getPwd());
		assertTrue(autoLogin());
	}

	@Test
	public void logoutClearsTheLoginAndStopsPush() throws Exception {
		TestServer.register(server, "13800000008", "out12345");
		// Connects push first, so that logout has a running push login to end.
		assertTrue(new Init(app()).TryMQTTlogin());
		SetUpActivity a = Robolectric.buildActivity(SetUpActivity.class).setup().get();
		TextView bt = (TextView) a.findViewById(R.id.setup_bt_logout);
		assertEquals("退出登录", bt.getText().toString());
		bt.performClick();
		waitToast("注销成功");
		assertFalse(data.now_status.getIslogined());
		// Logout must clear both the in-memory cookie and the stored one.
		assertEquals("", data.cookie.getUid());
		assertEquals("", TableCookies.ReadCookies().getTel());
		// Logout must stop PushService.
		Intent stopped = shadowOf(app()).getNextStoppedService();
		assertEquals(PushService.class.getName(), stopped.getComponent().getClassName());
		// The button label follows the login state.
		assertEquals("登录", bt.getText().toString());
		assertFalse(autoLogin());
		// logged out, the same button opens the login screen
		bt.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsKeepThePushSwitchAndClearTheCache() throws Exception {
		// A 2048-byte file in the temp storage folder is reported as 2.0 KB by the settings
		// screen.
		File temp = new File(data.now_status.getStorage(app(), "temp"), "img");
		FileOutputStream out = new FileOutputStream(temp);
		out.write(new byte[2048]);
		out.close();
		SetUpActivity a = Robolectric.buildActivity(SetUpActivity.class).setup().get();
		TextView size = (TextView) a.findViewById(R.id.setup_tv_rignt_qinglihuancun);
		assertEquals("2.0 KB", size.getText().toString());

		UISwitchButton sb = (UISwitchButton) a.findViewById(R.id.setup_sb_houtaituisong);
		boolean before = sb.isChecked();
		sb.performClick();
		// One click of the switch must update both the in-memory flag and the backgroundPush key
		// in the GDream preferences, which are read back with the old value as the default.
		assertEquals(!before, data.now_status.getBackgroundPush());
		assertEquals(!before, a.getSharedPreferences("GDream", 0).getBoolean("backgroundPush", before));

		a.findViewById(R.id.setup_item_qinglihuancun).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("清理缓存将删除所有缓存数据", ((TextView) confirm.findViewById(R.id.confirmdialog_tv_title)).getText().toString());
		// Reset before confirming, so that the wait below sees only the completion prompt.
		ShadowDialog.reset();
		confirm.findViewById(R.id.confirmdialog_btn_yes).performClick();
		waitFor(() -> "清理完成".equals(prompt()));
		// Clearing removes the file and sets the size label to zero.
		assertFalse(temp.exists());
		assertEquals("0.0 KB", size.getText().toString());

		// With the server shown, the update check reports the current version as the latest.
		clickFor(a, R.id.setup_item_ruanjiangengxin, "当前已是最新版本");
		a.findViewById(R.id.setup_item_guanyuzaomeng).performClick();
		assertEquals(AboutUSActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.setup_item_yijianfankui).performClick();
		assertEquals(FeedbackActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.setup_item_mimagenggai).performClick();
		assertEquals(ModifyPsdActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cacheSizeCountsSubfolders() throws Exception {
		// 3072 bytes in the folder plus 2048 in a subfolder make 5120 bytes, shown as 5.0 KB.
		File temp = new File(data.now_status.getStorage(app(), "temp"));
		new File(temp, "sub").mkdir();
		java.nio.file.Files.write(new File(temp, "a").toPath(), new byte[3072]);
		java.nio.file.Files.write(new File(temp, "sub/b").toPath(), new byte[2048]);
		SetUpActivity a = Robolectric.buildActivity(SetUpActivity.class).setup().get();
		assertEquals("5.0 KB", ((TextView) a.findViewById(R.id.setup_tv_rignt_qinglihuancun)).getText().toString());
	}

	@Test
	public void exitWithBackgroundPushOffStopsPush() throws Exception {
		// Starts with background push on, so the click turns it off.
		data.now_status.setBackgroundPush(true);
		SetUpActivity s = Robolectric.buildActivity(SetUpActivity.class).setup().get();
		s.findViewById(R.id.setup_sb_houtaituisong).performClick();
		assertFalse(data.now_status.getBackgroundPush());
		// Drains the stops recorded so far, so the stop checked below is the one caused by leaving
		// the main screen.
		while (shadowOf(app()).getNextStoppedService() != null)
			;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Two back presses in a row finish the main screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		// With background push off, leaving the main screen stops PushService.
		assertEquals(PushService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
	}

	private static String title(Activity a, int id) {
		// Reads the text of the title view's public titletext child.
		return ((TitleView) a.findViewById(id)).titletext.getText().toString();
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void aTitleTextSizeFromTheLayoutIsTakenOnce() {
		// xhdpi has density 2, so a size scaled a second time would read 80; the 40 px from the
		// attribute must stay 40.
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.titleTextSize, "40px").build();
		assertEquals(40f, new TitleView(app(), attrs).titletext.getTextSize(), 0.5f);
	}

	@Test
	public void aboutShowsTheVersionAndTheServersAnswer() throws Exception {
		AboutUSActivity a = Robolectric.buildActivity(AboutUSActivity.class).setup().get();
		// The about screen shows the version at once, and later shows the server's answer for a
		// user who is not logged in.
		assertEquals("当前版本 1.0", ((TextView) a.findViewById(R.id.aboutus_tv_version)).getText().toString());
		waitFor(() -> "当前未登录".equals(prompt()));
		a.findViewById(R.id.aboutus_content_btns_wangzhan).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());

		// Builds the web screen from the intent that the about screen sent, so it reads the same
		// extras.
		WebActivity w = Robolectric.buildActivity(WebActivity.class, web).setup().get();
		assertEquals("官方网站", title(w, R.id.web_title));
		assertNotNull(w.findViewById(R.id.webView1));
	}

	@Test
	public void updateAndFeedbackPagesOpen() {
		UpDataActivity u = Robolectric.buildActivity(UpDataActivity.class).setup().get();
		// The update screen shows the same version line as the about screen.
		assertEquals("当前版本 1.0", ((TextView) u.findViewById(R.id.updata_bt_fans)).getText().toString());
		FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		assertEquals("意见反馈", title(f, R.id.feedback_title));
	}
}
