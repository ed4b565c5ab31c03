/*
 * Robolectric tests for the message tab, the message detail screen and both chat screens, run
 * against a replacement server that is started once for the whole class. A test registers users,
 * logs them in, and optionally starts the app's push service for a device; it then drives the
 * screens with clicks, touch events and broadcasts, and checks rows, badges and stored tables. The
 * server and the user counter are shared by all tests. Everything else is reset before each test,
 * and every push service a test started is destroyed after it. Any step that depends on network or
 * push delivery waits through waitFor, which keeps the main looper running while it polls.
 */
package jdyl.gdream.msgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import jdyl.gdream.TestServer;
import jdyl.gdream.activities.Chat1Activity;
import jdyl.gdream.activities.ChatActivity;
import jdyl.gdream.activities.MainActivity;
import jdyl.gdream.activities.MengyinDetailActivity;
import jdyl.gdream.activities.MsgDetailActivity;
import jdyl.gdream.activities.PersonInfoActivity;
import jdyl.gdream.activities.R;
import jdyl.gdream.activities.WebActivity;
import jdyl.gdream.business.PushService;
import jdyl.gdream.business.SendPostAndGet;
import jdyl.gdream.classes.ChatListViewItem;
import jdyl.gdream.classes.MengHuaListViewItem;
import jdyl.gdream.controller.AuthFront;
import jdyl.gdream.controller.Init;
import jdyl.gdream.controller.PostFront;
import jdyl.gdream.database.TableChat;
import jdyl.gdream.database.TableMsg;
import jdyl.gdream.fragments.MengHuaFragment;
import jdyl.gdream.model.Block;
import jdyl.gdream.model.Msg1;
import jdyl.gdream.model.Person;
import jdyl.gdream.model.Post;
import jdyl.gdream.transport.data;
import jdyl.gdream.views.ScrollSX;
import jdyl.gdream.views.SlidingDeleteListView;
import jdyl.gdream.views.SlidingDeleteView;
import jdyl.gdream.views.XListView;
import server.ReplacementServer;

/** Message tab, message details and chat, against the replacement server and the app's PushService. */
@RunWith(RobolectricTestRunner.class)
public class MsgsTest {
	/**
	 * Shared by all tests in the class, so data registered by one test stays on the server for the
	 * later ones.
	 */
	private static ReplacementServer server;
	/**
	 * Counts registrations across every test in the class, so each phone number is new to the
	 * shared server.
	 */
	private static int users;
	private Application app;
	private Init init;
	private final List<ServiceController<PushService>> services = new ArrayList<>();
	/**
	 * The controller of the message tab last built by messageTab, kept so a test can pause and
	 * resume the tab around a chat screen.
	 */
	private ActivityController<Host> tab;

	/** The main screen's tab host, holding the message tab. */
	public static class Host extends FragmentActivity {
		@Override
		protected void onCreate(Bundle b) {
			super.onCreate(b);
			FrameLayout f = new FrameLayout(this);
			// Id 1 is the container that messageTab adds MengHuaFragment to; changing it here
			// means changing that add call as well.
			f.setId(1);
			setContentView(f);
		}
	}

	@BeforeClass
	public static void startServer() {
		server = TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop(server);
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		init = new Init(app);
		// Init must succeed before any front or table call in a test.
		assertTrue(init.initEverytime());
		// The stored session id and the in-memory message list are static, so both are reset here
		// or they would carry over from the previous test.
		SendPostAndGet.JSESSIONID = "";
		data.msgs.clear();
	}

	@After
	public void stopPush() {
		// Destroys each push service this test started, so no connection made in one test keeps
		// running into the next.
		for (ServiceController<PushService> s : services)
			s.destroy();
	}

	/**
	 * Polls the condition for up to 15 seconds, idling the main looper between checks, because
	 * posted callbacks only run when the looper is advanced. A final idle lets work posted
	 * alongside the met condition run too. A timeout fails with the latest toast, which usually
	 * explains the failure.
	 */
	private static void waitFor(Callable<Boolean> c) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!c.call()) {
			if (System.currentTimeMillis() > end)
				fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
			idle();
			Thread.sleep(20);
		}
		idle();
	}

	/** Runs the main looper one frame ahead, so pending layouts run too. */
	private static void idle() {
		// The paused looper's clock only moves when advanced, so each call runs whatever became
		// due within the next 20 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Registers a new user with the SMS code the server issued; returns the tel. */
	private String register() throws Exception {
		// For example, the first call gives "1370000" + "0001" = "13700000001", an 11-digit
		// number.
		final String tel = "1370000" + String.format("%04d", ++users);
		TestServer.register(server, tel, "pw" + tel);
		return tel;
	}

	/** Logs in on a device of its own and starts the push service as Init.TryMQTTlogin does; returns the uid. */
	private String loginWithDevice(String tel, String device) throws Exception {
		// Sets the device before login, so each login is tied to its own device id.
		data.now_status.setMac(device);
		assertTrue(new AuthFront().login(tel, "pw" + tel).getResult());
		// TryMQTTlogin only asks for the service to be started; Robolectric records that intent
		// instead of running it, so the service is built and started by hand below.
		assertTrue(init.TryMQTTlogin());
		// Cleared first, so the wait below sees this device's connection and not a flag left by an
		// earlier login.
		data.now_status.setIsMQTTConnected(false);
		Intent start = shadowOf(app).getNextStartedService();
		services.add(Robolectric.buildService(PushService.class, start).create().startCommand(0, 1));
		waitFor(() -> data.now_status.getIsMQTTConnected());
		Thread.sleep(300); // the subscription follows the connection
		// The uid of the user who just logged in, read from the cookie that login filled.
		return data.cookie.getUid();
	}

	/**
	 * Switches the active user without starting a push service; an earlier device's service keeps
	 * running.
	 */
	private static void login(String tel) {
		assertTrue(new AuthFront().login(tel, "pw" + tel).getResult());
	}

	private static int unread(String type, String fromUid) {
		// Counts messages in the in-memory list that match the type and sender and are not yet
		// read.
		int n = 0;
		for (Msg1 m : data.msgs)
			if (m.getType().equals(type) && m.getAvator_uid().equals(fromUid) && !m.getIsRead())
				n++;
		return n;
	}

	private static void tap(ListView list, int child) {
		View row = list.getChildAt(child);
		// Aims 10 px inside the row's left edge, at half its height; for example, a row with top
		// 100 and height 60 is hit at y = 130. A down and an up 50 ms apart count as a click.
		float x = row.getLeft() + 10, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static Chat1Activity chatWith(String uid, String nickname) {
		Person p = new Person();
		p.setUid(uid);
		p.setNickname(nickname);
		// The chat screen reads the other user from the "person" extra, as a JSON string.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Chat1Activity.class).putExtra("person", p.getJSONString());
		return Robolectric.buildActivity(Chat1Activity.class, i).setup().get();
	}

	/** The texts of a chat screen's rows, top to bottom (a right-hand row is marked with "> "). */
	private static List<String> rows(Chat1Activity chat) {
		ViewGroup line = (ViewGroup) chat.findViewById(R.id.chat_line);
		List<String> r = new ArrayList<>();
		for (int i = 0; i < line.getChildCount(); i++) {
			View row = line.getChildAt(i);
			TextView l = (TextView) row.findViewById(R.id.chat_item_tv_content_l);
			TextView rt = (TextView) row.findViewById(R.id.chat_item_tv_content_r);
			if (l != null || rt != null) // the loading spinner is no row
				r.add(l != null ? l.getText().toString() : "> " + rt.getText());
		}
		return r;
	}

	private static void send(Chat1Activity chat, String text) {
		((TextView) chat.findViewById(R.id.chat_edt_input)).setText(text);
		chat.findViewById(R.id.chat_btn_submit).performClick();
	}

	/**
	 * Builds an unread message whose date is the first ten characters of its time, for example
	 * "2020-01-02 10:00:00" gives "2020-01-02".
	 */
	private static Msg1 msg(String type, String time, String text) {
		Msg1 m = new Msg1();
		m.setType(type);
		m.setTitle("系统");
		m.setDate(time.substring(0, 10));
		m.setTime(time);
		Block b = new Block();
		b.setValue(text);
		m.setBlock(b);
		return m;
	}

	private Host messageTab() throws Exception {
		// Keeps the controller in the field so a test can later pause and resume the tab.
		Host host = (tab = Robolectric.buildActivity(Host.class).setup()).get();
		host.getSupportFragmentManager().beginTransaction().add(1, new MengHuaFragment()).commit();
		// Runs the add at once, so the fragment's views exist before findViewById.
		host.getSupportFragmentManager().executePendingTransactions();
		final View list = host.findViewById(R.id.menghua_list);
		// Waits for the list to be laid out, since getChildAt returns nothing before layout.
		waitFor(() -> list.getHeight() > 0 && !list.isLayoutRequested());
		return host;
	}

	@Test
	public void aPushedChatShowsAsAnUnreadRowThatOpensTheChatAndSwipesAway() throws Exception {
		String telA = register();
		// B's device runs the push service; A only needs an account to send from.
		String uidB = loginWithDevice(register(), "0000000000c1");
		Host host = messageTab();
		final SlidingDeleteListView list = (SlidingDeleteListView) host.findViewById(R.id.menghua_list);
		// The data row count is the adapter count minus the header and footer views; the tab
		// starts with no rows.
		assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		// A sends through the server while B's push service stays connected and receives the
		// message.
		login(telA);
		final String uidA = data.cookie.getUid();
		assertTrue(new jdyl.gdream.controller.OtherFront().sendMsg(uidB, "在吗").getResult());
		waitFor(() -> list.getChildCount() == 3); // header, the new row, footer
		View row = list.getChildAt(1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.menghua_item_remind).getVisibility());
		assertEquals(telA, text(row, R.id.menghua_item_tv_name));
		assertEquals("在吗", text(row, R.id.menghua_item_tv_content));

		// a second message counts up the row in place
		assertTrue(new jdyl.gdream.controller.OtherFront().sendMsg(uidB, "回个话").getResult());
		// The second message must update the same row's counter to 2 rather than add a row.
		waitFor(() -> ((MengHuaListViewItem) list.getAdapter().getItem(1)).number == 2);
		assertEquals("回个话", text(list.getChildAt(1), R.id.menghua_item_tv_content));

		// the row opens the chat with that user, which reads both messages; back on the tab the badge is gone
		tap(list, 1);
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(Chat1Activity.class.getName(), open.getComponent().getClassName());
		// Pausing the tab while the chat covers it lets the resume below reload the rows with the
		// messages now read.
		tab.pause();
		assertEquals(uidA, new Person(open.getStringExtra("person")).getUid());
		Chat1Activity chat = Robolectric.buildActivity(Chat1Activity.class, open).setup().get();
		assertEquals(java.util.Arrays.asList("在吗", "回个话"), rows(chat));
		assertEquals(0, unread("chat", uidA));
		tab.resume();
		idle();
		assertEquals(0, ((MengHuaListViewItem) list.getAdapter().getItem(1)).number);
		assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.menghua_item_remind).getVisibility());

		// swipe left and delete
		SlidingDeleteView slide = (SlidingDeleteView) list.getChildAt(1);
		// The swipe starts 5 px from the right edge and moves 30 px per step for 10 steps, ending
		// 300 px to the left.
		float y = slide.getTop() + slide.getHeight() / 2f, x = list.getWidth() - 5;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 30, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 300, y, 0));
		idle();
		// A positive horizontal scroll means the row slid open and its delete button is showing.
		assertTrue(slide.getScrollX() > 0);
		slide.findViewById(R.id.menghua_item_btn_delete).performClick();
		idle();
		// Deleting removes the conversation from both the message table and the list.
		assertEquals(0, TableMsg.readMsgs().size());
		assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void twoUsersChatBothWaysThroughTheServer() throws Exception {
		String telA = register();
		String telB = register();
		final String uidA = loginWithDevice(telA, "0000000000a2");
		// This second login leaves B as the current user, so the chat below sends as B while A's
		// push service keeps listening.
		final String uidB = loginWithDevice(telB, "0000000000b2");

		// B writes to A: the row is sent, and A's device gets it
		final Chat1Activity chatB = chatWith(uidA, telA);
		send(chatB, "你好，甲");
		final View mine = ((ViewGroup) chatB.findViewById(R.id.chat_line)).getChildAt(0);
		// Waits for both ends: A's device holds one unread chat from B, and B's row hides its
		// sending-state button.
		waitFor(() -> unread("chat", uidB) == 1 && mine.findViewById(R.id.chat_item_statebt_r).getVisibility() == View.INVISIBLE);
		// The input box is emptied once the message is sent.
		assertEquals("", text(chatB.findViewById(android.R.id.content), R.id.chat_edt_input));

		// A opens the chat with B, sees the message and answers; B's open chat shows the answer
		login(telA);
		Chat1Activity chatA = chatWith(uidB, telB);
		assertEquals(java.util.Arrays.asList("你好，甲"), rows(chatA));
		send(chatA, "你好，乙");
		waitFor(() -> rows(chatB).size() == 2);
		// The same two messages appear mirrored: each user's own message is a right-hand row.
		assertEquals(java.util.Arrays.asList("> 你好，甲", "你好，乙"), rows(chatB));
		assertEquals(java.util.Arrays.asList("你好，甲", "> 你好，乙"), rows(chatA));
	}

	@Test
	public void anEmptyMessageIsRefusedWithAPromptAndAFailedSendMarksItsRow() throws Exception {
		// A uid with no login gives the chat screen a sender but no session, so the send below
		// cannot succeed.
		data.cookie.setUid("u1");
		data.now_status.setIslogined(false);
		Chat1Activity chat = chatWith("u2", "乙");
		send(chat, "");
		idle();
		assertEquals("输入的文字不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(chat).size());

		send(chat, "在吗");
		final View row = ((ViewGroup) chat.findViewById(R.id.chat_line)).getChildAt(0);
		// The failed send shows the row's failure image, and nothing is saved to the chat table.
		waitFor(() -> row.findViewById(R.id.chat_submitstate_btn_imgv).getVisibility() == View.VISIBLE);
		assertEquals(0, TableChat.getAllChat("u2", "u1").size());
	}

	@Test
	public void theOlderChatScreenStillOpensWithItsLayout() {
		data.cookie.setUid("u1");
		Person p = new Person();
		p.setUid("u2");
		Activity old = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("person", p.getJSONString())).setup().get();
		assertTrue(old.findViewById(R.id.chat_list) instanceof XListView);
		assertTrue(old.findViewById(R.id.chat_btn_submit).isShown());
	}

	@Test
	public void theOlderChatScreenShowsOnlyItsChatKeepsNewMessagesAfterAPullAndLetsGoWhenClosed() throws Exception {
		data.cookie.setUid("u1");
		// Stores a message between u1 and u3 and opens u3's screen first, so the u2 screen must
		// show none of it.
		TableChat.SaveChat("早", "1", "u3", "u1");
		Person p = new Person();
		p.setUid("u3");
		Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("person", p.getJSONString())).setup();
		p.setUid("u2");
		ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("person", p.getJSONString())).setup();
		XListView list = (XListView) c.get().findViewById(R.id.chat_list);
		idle();
		assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		// pulled down, the list reloads and its header closes again; a message arriving then shows
		long t = SystemClock.uptimeMillis();
		// A pull from y = 20 that moves down 80 px per step for 10 steps, ending at y = 820, opens
		// the list's header.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
		for (int i = 1; i <= 10; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, 20 + i * 80, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, 820, 0));
		idle();
		// After the reload the header's loading image is hidden again.
		assertEquals(View.GONE, list.findViewById(R.id.listview_header_img_ing).getVisibility());
		Msg1 m = msg("chat", "2020-01-02 10:00:00", "在吗");
		m.setAvator_uid("u2");
		// The message must be in the shared list before the broadcast, because this broadcast
		// carries no message of its own.
		data.msgs.add(m);
		app.sendBroadcast(new Intent("newMsg"));
		idle();
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		// closed with back, the screen takes no more messages
		c.get().onBackPressed();
		// Once destroyed, the screen no longer marks the later message read, so exactly one unread
		// message from u2 is left.
		c.pause().stop().destroy();
		Msg1 later = msg("chat", "2020-01-02 10:01:00", "人呢");
		later.setAvator_uid("u2");
		data.msgs.add(later);
		app.sendBroadcast(new Intent("newMsg"));
		idle();
		assertEquals(1, unread("chat", "u2"));
	}

	@Test
	public void theOlderChatScreenKeepsASentMessageInTheHistory() throws Exception {
		register();
		// The uid of the user just registered, read from the cookie, becomes the chat partner.
		String uidB = data.cookie.getUid();
		// Logs in as a second new user, who sends from the older chat screen.
		login(register());
		Person p = new Person();
		p.setUid(uidB);
		Activity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("person", p.getJSONString())).setup().get();
		((TextView) chat.findViewById(R.id.chat_edt_input)).setText("你好");
		chat.findViewById(R.id.chat_btn_submit).performClick();
		TestServer.waitToast("发送成功");
		assertEquals(1, TableChat.getAllChat(uidB, data.cookie.getUid()).size());
	}

	@Test
	public void anImageOnlyMessageCountsUpItsRow() throws Exception {
		TableMsg.saveMsg(msg("praise", "2020-01-01 10:00:00", "赞"));
		Host host = messageTab();
		SlidingDeleteListView list = (SlidingDeleteListView) host.findViewById(R.id.menghua_list);
		// Item 1 is the first data row, after the header.
		MengHuaListViewItem row = (MengHuaListViewItem) list.getAdapter().getItem(1);
		int unread = row.number;
		// The content element has a picture but no text, and the broadcast must still add one to
		// the row's counter.
		app.sendBroadcast(new Intent("newMsg").putExtra("msg", "<msg type=\"praise\"><avator uid=\"u2\">none</avator><title>乙</title>"
				+ "<date>2020-01-02</date><time>2020-01-02 10:00:00</time><content pid=\"p1\" imageurl=\"p1.png\"/></msg>"));
		idle();
		assertEquals(unread + 1, row.number);
	}

	@Test
	public void olderChatHistoryLoadsOnPullWithoutRepeatsOrLosses() throws Exception {
		data.cookie.setUid("u1");
		for (int i = 1; i <= 25; i++) {
			ChatListViewItem item = new ChatListViewItem();
			item.content = "第" + i + "条";
			// Even-numbered messages are left rows and odd-numbered ones are right rows, so
			// message 25 shows with "> ".
			item.isleft = i % 2 == 0;
			// 4 to 8 share one second, the top row's (6) after the first page
			item.time = String.format("2020-01-01 10:00:%02d", i >= 4 && i <= 8 ? 4 : i);
			TableChat.SaveChat(item, "u2", "u1");
		}
		Post cached = new Post();
		cached.setPid("p9");
		jdyl.gdream.database.TablePost.UpdataOrAddPost(cached);
		// the app exits (back twice) and starts again: the history and the post cache are still there
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
		assertEquals("p9", jdyl.gdream.database.TablePost.GetPost("p9").getPid());
		final Chat1Activity chat = chatWith("u2", "乙");
		// Only the newest 20 messages, 6 to 25, load first, and the screen opens scrolled to the
		// bottom.
		assertEquals(20, rows(chat).size());
		assertEquals("> 第25条", rows(chat).get(19));
		ScrollSX scroll = (ScrollSX) chat.findViewById(R.id.chat_scroll);
		assertTrue(scroll.getScrollY() > 0);
		// Scrolling to the top loads older history.
		scroll.scrollTo(0, 0);
		waitFor(() -> rows(chat).size() >= 25);
		// The extra pause and idle give any second, repeated load time to land before the rows are
		// counted.
		Thread.sleep(100);
		idle();
		List<String> r = rows(chat);
		assertEquals(25, r.size());
		// 25 distinct texts means no message appeared twice. Messages 4 and 5 share a second with
		// 6, 7 and 8, so the next page must take them without repeating 7 or 8.
		assertEquals(25, new HashSet<>(r).size());
		assertEquals("> 第1条", r.get(0));
		assertEquals("第6条", r.get(5));
	}

	@Test
	public void aCommentOnAPostReachesItsAuthorAndOpensThePost() throws Exception {
		String telA = register();
		String telB = register();
		loginWithDevice(telA, "0000000000a3");
		final String pid = TestServer.savePost("甲的梦印");
		// A publishes the post while A's device keeps its push service.
		assertTrue(new PostFront().publish(pid).getResult());

		login(telB);
		assertTrue(new PostFront().comment(pid, data.cookie.getUid(), "画得真好").getResult());
		// The comment from B reaches A's device as a pushed message.
		waitFor(() -> !data.msgs.isEmpty());
		login(telA);

		Host host = messageTab();
		SlidingDeleteListView list = (SlidingDeleteListView) host.findViewById(R.id.menghua_list);
		MengHuaListViewItem item = (MengHuaListViewItem) list.getAdapter().getItem(1);
		assertEquals("comment", item.type);
		assertEquals(1, item.number);
		tap(list, 1);
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(MsgDetailActivity.class.getName(), open.getComponent().getClassName());

		Activity detail = Robolectric.buildActivity(MsgDetailActivity.class, open).setup().get();
		ListView msgs = (ListView) detail.findViewById(R.id.msg_listView);
		idle();
		assertEquals(1, msgs.getAdapter().getCount());
		View row = msgs.getChildAt(0);
		assertEquals(telB, text(row, R.id.lvitem_a_tv_name));
		assertEquals("画得真好", text(row, R.id.lvitem_a_tv_descrip));
		// Opening the details marks them read, so the stored row's counter drops to 0.
		assertEquals(0, TableMsg.readMsgs().get(0).number);
		// the post is not cached on A's device: a bare post with its pid opens
		msgs.performItemClick(row, 0, 0);
		Intent post = shadowOf(detail).getNextStartedActivity();
		assertEquals(MengyinDetailActivity.class.getName(), post.getComponent().getClassName());
		assertEquals(pid, new Post(post.getStringExtra("post")).getPid());
	}

	@Test
	public void messageDetailsPageTwentyAtATimeAndRouteByContent() throws Exception {
		// 4 to 8 share one second, the last listed row's (6) after the first page
		for (int i = 1; i <= 25; i++)
			TableMsg.saveMsg(msg("praise", String.format("2020-01-01 10:00:%02d", i >= 4 && i <= 8 ? 4 : i), "赞" + i));
		Intent i = new Intent(app, MsgDetailActivity.class).putExtra("type", "praise");
		Activity detail = Robolectric.buildActivity(MsgDetailActivity.class, i).setup().get();
		ListView list = (ListView) detail.findViewById(R.id.msg_listView);
		// The first page holds 20 messages; selecting the last row loads the next page.
		assertEquals(20, list.getAdapter().getCount());
		list.setSelection(19);
		idle();
		assertEquals(25, list.getAdapter().getCount());
		HashSet<String> seen = new HashSet<>();
		for (int k = 0; k < 25; k++)
			seen.add(((Msg1) list.getAdapter().getItem(k)).getContent());
		assertEquals(25, seen.size());
		// The oldest message is listed last.
		assertEquals("赞1", ((Msg1) list.getAdapter().getItem(24)).getContent());

		// a system message without a link opens the web page
		TableMsg.saveMsg(msg("system", "2020-01-02 10:00:00", "欢迎"));
		Activity s = Robolectric.buildActivity(MsgDetailActivity.class, new Intent(app, MsgDetailActivity.class).putExtra("type", "system")).setup().get();
		ListView sl = (ListView) s.findViewById(R.id.msg_listView);
		sl.performItemClick(sl.getChildAt(0), 0, 0);
		Intent web = shadowOf(s).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("系统", web.getStringExtra("title"));
	}

	@Test
	public void aFollowersProfileFromAFollowMessageShowsTheFetchedName() throws Exception {
		register();
		String uidB = data.cookie.getUid();
		data.cookie.setNickname("丁");
		// Saves the nickname on the server for the user just registered, so the profile fetched
		// later shows it.
		assertTrue(new jdyl.gdream.controller.AccountFront().updateInfo(null).getResult());
		login(register());
		Msg1 follow = msg("follow", "2020-01-02 10:00:00", "关注了你");
		// A follow message carries the follower's uid in its block; the click below opens that
		// user's profile.
		follow.getBlock().setUid(uidB);
		TableMsg.saveMsg(follow);
		Activity f = Robolectric.buildActivity(MsgDetailActivity.class, new Intent(app, MsgDetailActivity.class).putExtra("type", "follow")).setup().get();
		ListView fl = (ListView) f.findViewById(R.id.msg_listView);
		fl.performItemClick(fl.getChildAt(0), 0, 0);
		Intent profile = shadowOf(f).getNextStartedActivity();
		assertEquals(PersonInfoActivity.class.getName(), profile.getComponent().getClassName());
		final PersonInfoActivity p = Robolectric.buildActivity(PersonInfoActivity.class, profile).setup().get();
		// The name arrives by a fetch from the server, so the test waits for it before checking
		// the title built from it.
		waitFor(() -> text(p.getWindow().getDecorView(), R.id.personinfo_head_tv_name).equals("丁"));
		assertEquals("丁的信息", ((jdyl.gdream.views.TitleView) p.findViewById(R.id.personinfo_title)).titletext.getText().toString());
	}
}
