/*
 * Robolectric tests of the feed fragments, their row actions, the ShareDialog sheet and
 * PictureDetailActivity against a ReplacementServer started once per class. Before each test the
 * app is initialized and the one test user logs in; only the first test registers that user and
 * publishes the posts. Fragments run inside Host, a bare activity whose container has id 1 and
 * which records the type the sheet reports back. Row helpers turn row numbers into adapter
 * positions and lay the list out to get real child views. Tests share the static lists and login
 * flag in data, so several restore what they change.
 */
package jdyl.gdream.feeds;

import static jdyl.gdream.TestServer.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import jdyl.gdream.TestServer;
import jdyl.gdream.activities.MengyinDetailActivity;
import jdyl.gdream.activities.PersonInfoActivity;
import jdyl.gdream.activities.PictureDetailActivity;
import jdyl.gdream.activities.R;
import jdyl.gdream.controller.AuthFront;
import jdyl.gdream.controller.Init;
import jdyl.gdream.controller.PostFront;
import jdyl.gdream.fragments.GuanZhuFragment;
import jdyl.gdream.fragments.JingHuaFragment;
import jdyl.gdream.fragments.JingHuaGudaiFragment;
import jdyl.gdream.fragments.JingHuajindaiFragment;
import jdyl.gdream.fragments.ZuiXinFragment;
import jdyl.gdream.model.Post;
import jdyl.gdream.transport.data;
import jdyl.gdream.views.ShareDialog;
import jdyl.gdream.views.XListView;
import server.ReplacementServer;

/**
 * Feeds, row actions, the "more" sheet and the picture screen against the replacement server. One
 * user publishes 81 posts; the server gives them eras pid % 4, so 近代 (type 7) holds 21 of them.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {
	private static final String TEL = "13900000005", PWD = "feeds123";
	/** How long the feeds may take, in milliseconds. */
	private static final long WAIT = 30000;
	private static ReplacementServer server;
	/**
	 * Static so seeding happens once per class, even though JUnit creates a new instance per test;
	 * the posts stay on the server for all tests.
	 */
	private static boolean seeded;

	/** The host of a feed fragment: the app's screens that show the feeds implement the sheet's callback. */
	public static class Host extends FragmentActivity implements ShareDialog.ShareDialogInterface {
		/**
		 * Stays -1 until the sheet calls back; the tests expect 1 after a publish and 0 after a
		 * delete.
		 */
		int afterType = -1;

		@Override
		protected void onCreate(Bundle b) {
			super.onCreate(b);
			FrameLayout f = new FrameLayout(this);
			// Id 1 is the container that host adds fragments to and that list searches.
			f.setId(1);
			setContentView(f);
		}

		@Override
		public void refreshActivityAfter(Post pt, int type) {
			afterType = type;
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
	public void logIn() throws Exception {
		assertTrue(new Init(RuntimeEnvironment.getApplication()).initEverytime());
		if (!seeded) {
			// Registering and publishing 81 posts is allowed the longer wait.
			TestServer.register(server, TEL, PWD, WAIT);
			for (int i = 1; i <= 81; i++)
				assertTrue(new PostFront().publish(TestServer.savePost("梦印" + i)).getResult());
			seeded = true;
		}
		// Every test starts logged in as this user, even after earlier tests toggled the login
		// flag.
		assertTrue(new AuthFront().login(TEL, PWD).getResult());
	}

	private static void waitFor(Callable<Boolean> c) throws Exception {
		TestServer.waitFor(c, WAIT);
	}

	private static Host host(Fragment f) {
		Host h = Robolectric.buildActivity(Host.class).setup().get();
		h.getSupportFragmentManager().beginTransaction().add(1, f).commit();
		// Running pending transactions now creates the fragment's views, and idling the main
		// looper runs the tasks it posted, so the list can be found right away.
		h.getSupportFragmentManager().executePendingTransactions();
		ShadowLooper.idleMainLooper();
		return h;
	}

	private static XListView list(Host h) {
		return findList(h.findViewById(1));
	}

	/**
	 * Depth-first search that returns the first XListView under v, or null if there is none.
	 */
	private static XListView findList(View v) {
		if (v instanceof XListView)
			return (XListView) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				XListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
				if (l != null)
					return l;
			}
		return null;
	}

	private static int rows(XListView l) {
		return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	private static Post post(XListView l, int row) {
		return (Post) l.getItemAtPosition(row + l.getHeaderViewsCount());
	}

	private static View footer(XListView l) {
		ListAdapter a = l.getAdapter();
		return a.getView(a.getCount() - 1, null, l);
	}

	private static String footerText(XListView l) {
		return ((TextView) footer(l).findViewById(R.id.xlistview_footer_hint_textview)).getText().toString();
	}

	/** The row as the list lays it out. */
	private static View row(XListView l, int row) {
		// The list only creates child views once measured and laid out; 720 by 4000 pixels leaves
		// room for the first rows.
		l.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		l.layout(0, 0, 720, 4000);
		// Children hold only visible rows, so the first visible position is subtracted from the
		// adapter position.
		return l.getChildAt(row + l.getHeaderViewsCount() - l.getFirstVisiblePosition());
	}

	private static void waitRows(XListView l, int n) throws Exception {
		waitFor(() -> rows(l) == n);
	}

	private static Post detail(String pid) {
		assertTrue(new PostFront().detail(pid, RuntimeEnvironment.getApplication()).getResult());
		return data.GetDetail;
	}

	@Test
	public void latestFeedShowsTheServersPostsAndLoadsTheNextPage() throws Exception {
		Host h = host(new ZuiXinFragment());
		XListView l = list(h);
		waitToast("获取网络的最新帖子成功");
		// The first page holds 20 posts.
		waitRows(l, 20);
		assertEquals("查看更多", footerText(l));
		String last = post(l, 19).getPid();
		footer(l).performClick();
		waitRows(l, 40);
		// The next page continues right below the last shown pid, e.g. last 61 gives 60 as row 20.
		assertEquals(Integer.parseInt(last) - 1, Integer.parseInt(post(l, 20).getPid()));
		// The row shows the same text that the server's detail returns.
		assertEquals(detail(post(l, 0).getPid()).getContent(),
				((TextView) row(l, 0).findViewById(R.id.lvitem_a_tv_descrip)).getText().toString());
	}

	@Test
	public void eraTabLoadsMoreOfItsOwnEraAndSaysWhenThereIsNoMore() throws Exception {
		Host h = host(new JingHuajindaiFragment());
		XListView l = list(h);
		((XListView.IXListViewListener) h.getSupportFragmentManager().getFragments().get(0)).onRefresh();
		waitRows(l, 20);
		assertEquals("查看更多", footerText(l));
		footer(l).performClick();
		waitToast("获取网络的近代帖子成功");
		// All 21 posts of this era: 20 on the first page and 1 on the next.
		waitRows(l, 21);
		for (int i = 0; i < 21; i++)
			assertEquals("1", post(l, i).getEra());
		// After the last page, the footer says there is no more.
		waitFor(() -> footerText(l).equals("没有更多了"));
	}

	@Test
	public void eraTabOfTheFeaturedScreenLoadsMoreRightAfterOpening() throws Exception {
		Host h = host(new JingHuaFragment());
		// The featured screen holds this era's list under its own id, so it is looked up directly.
		XListView l = (XListView) h.findViewById(R.id.jinghua_jindai_list);
		waitToast("获取秀下限帖子成功");
		assertEquals(20, rows(l));
		String last = post(l, 19).getPid();
		footer(l).performClick();
		waitFor(() -> rows(l) > 20);
		assertEquals("1", post(l, 20).getEra());
		// Older posts have smaller pids, so the loaded page continues below the first one.
		assertTrue(Integer.parseInt(post(l, 20).getPid()) < Integer.parseInt(last));
	}

	@Test
	public void praiseAndCollectChangeTheCountsOnTheServerAndOnTheRow() throws Exception {
		Host h = host(new ZuiXinFragment());
		XListView l = list(h);
		waitToast("获取网络的最新帖子成功");
		String pid = post(l, 0).getPid();
		CheckBox zan = (CheckBox) row(l, 0).findViewById(R.id.lvitem_a_bt_zan);
		CheckBox cang = (CheckBox) row(l, 0).findViewById(R.id.lvitem_a_bt_shoucang);

		zan.performClick();
		waitToast("点赞成功");
		assertTrue(zan.isChecked());
		// A checked box shows the count in place of its label; unchecking brings back 赞.
		assertEquals("1", zan.getText().toString());
		assertEquals("1", detail(pid).getNumPraise());
		zan.performClick();
		waitToast("取消点赞成功");
		assertEquals("赞", zan.getText().toString());
		assertEquals("0", detail(pid).getNumPraise());

		cang.performClick();
		waitToast("收藏成功");
		assertEquals("1", cang.getText().toString());
		assertEquals("1", detail(pid).getNumCollect());
		cang.performClick();
		waitToast("取消收藏成功");
		assertEquals("收藏", cang.getText().toString());
		assertEquals("0", detail(pid).getNumCollect());

		// logged out: the server is not asked and the box goes back
		data.now_status.setIslogined(false);
		zan.performClick();
		waitToast("点赞失败，未登录");
		// The box is unchecked again after the refused praise.
		assertTrue(!zan.isChecked());
		data.now_status.setIslogined(true);
		// The server count stayed 0, so no request changed it.
		assertEquals("0", detail(pid).getNumPraise());
	}

	@Test
	public void rowTapsOpenDetailProfileAndPictureAndCommentNeedsLogin() throws Exception {
		Host h = host(new ZuiXinFragment());
		XListView l = list(h);
		waitToast("获取网络的最新帖子成功");
		Post p = post(l, 0);
		View row = row(l, 0);
		// Tapping the row body opens the detail screen with the post as JSON.
		row.findViewById(R.id.lvitem_a_container_main).performClick();
		Intent i = shadowOf(h).getNextStartedActivity();
		assertEquals(MengyinDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(p.getPid(), new Post(i.getStringExtra("post")).getPid());
		row.findViewById(R.id.lvitem_a_tv_name).performClick();
		i = shadowOf(h).getNextStartedActivity();
		assertEquals(PersonInfoActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(p.getUid(), new Post(i.getStringExtra("post")).getUid());
		row.findViewById(R.id.lvitem_a_imgv_img).performClick();
		i = shadowOf(h).getNextStartedActivity();
		assertEquals(PictureDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(data.now_status.getOriPicUrl(p.getThumb()), i.getStringExtra("path"));

		data.now_status.setIslogined(false);
		row.findViewById(R.id.lvitem_a_bt_pinglun).performClick();
		// The comment button checks the login flag locally and shows a toast; once logged in, it
		// opens the detail screen.
		assertEquals("当前未登陆！", ShadowToast.getTextOfLatestToast());
		data.now_status.setIslogined(true);
		row.findViewById(R.id.lvitem_a_bt_pinglun).performClick();
		assertEquals(MengyinDetailActivity.class.getName(),
				shadowOf(h).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void publishFromTheSheetPutsASavedPostIntoTheLatestFeed() throws Exception {
		String pid = TestServer.savePost("新梦印");
		// postList with "5" and the user's uid fills data.MyPostlists with the user's own posts;
		// the saved post comes first and is not yet published.
		assertTrue(new PostFront().postList("5", null, data.cookie.getUid()).getResult());
		Post mine = data.MyPostlists.get(0);
		assertEquals(pid, mine.getPid());
		assertEquals("false", mine.getIsPublish());

		Host h = host(new ZuiXinFragment());
		waitToast("获取网络的最新帖子成功");
		// Mode 0 is the user's own post, so the follow button is hidden.
		ShareDialog d = new ShareDialog(h, R.style.lvitem_a_btn_more_bg, mine, 0);
		d.show();
		ShadowLooper.idleMainLooper();
		assertEquals(View.INVISIBLE, d.findViewById(R.id.lvitem_a_btn_more_btn_bottom_follow).getVisibility());
		d.findViewById(R.id.lvitem_a_btn_more_btn_bottom_publish).performClick();
		waitToast("投稿成功");
		// A publish calls back with type 1 and closes the sheet.
		assertEquals(1, h.afterType);
		assertTrue(!d.isShowing());

		XListView l = list(h);
		((XListView.IXListViewListener) h.getSupportFragmentManager().getFragments().get(0)).onRefresh();
		// After a refresh, the published post is the newest row.
		waitFor(() -> rows(l) > 0 && post(l, 0).getPid().equals(pid));
		assertEquals("新梦印", ((TextView) row(l, 0).findViewById(R.id.lvitem_a_tv_descrip)).getText().toString());

		// mode 3 (another's post) offers follow, not publish; the server refuses following oneself and a second publish
		ShareDialog other = new ShareDialog(h, R.style.lvitem_a_btn_more_bg, mine, 3);
		other.show();
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, other.findViewById(R.id.lvitem_a_btn_more_btn_bottom_follow).getVisibility());
		assertEquals(View.INVISIBLE, other.findViewById(R.id.lvitem_a_btn_more_btn_bottom_publish).getVisibility());
		other.findViewById(R.id.lvitem_a_btn_more_btn_bottom_follow).performClick();
		waitToast("不能关注自己！");
		sheet(h, mine, 0, R.id.lvitem_a_btn_more_btn_bottom_publish, "投稿失败，该帖子已投稿！");
		sheet(h, mine, 3, R.id.lvitem_a_btn_more_btn_bottom_report, "举报成功");
		sheet(h, mine, 0, R.id.lvitem_a_btn_more_btn_bottom_delete, "删除成功");
		// A delete calls back with type 0.
		assertEquals(0, h.afterType);
		assertTrue(new PostFront().postList("5", null, data.cookie.getUid()).getResult());
		// The deleted post is no longer first in the user's own list.
		assertTrue(data.MyPostlists.isEmpty() || !data.MyPostlists.get(0).getPid().equals(pid));
	}

	private static void sheet(Host h, Post p, int type, int button, String toast) throws Exception {
		// Opens a sheet of the given mode, clicks one button and waits for the expected toast.
		ShareDialog d = new ShareDialog(h, R.style.lvitem_a_btn_more_bg, p, type);
		d.show();
		ShadowLooper.idleMainLooper();
		d.findViewById(button).performClick();
		waitToast(toast);
	}

	@Test
	public void followedTabStopsAndSaysLogInWhenLoggedOut() throws Exception {
		data.now_status.setIslogined(false);
		try {
			Host h = host(new GuanZhuFragment());
			// Opening the followed tab while logged out only shows a toast.
			waitToast("请先登录");
			// Toasts are reset so the second wait needs a new toast from the refresh.
			ShadowToast.reset();
			((XListView.IXListViewListener) h.getSupportFragmentManager().getFragments().get(0)).onRefresh();
			waitToast("请先登录");
		} finally {
			// The login flag is shared, so it is restored even if a wait fails.
			data.now_status.setIslogined(true);
		}
	}

	private static java.util.Set<Thread> timers() {
		java.util.Set<Thread> s = new java.util.HashSet<>(Thread.getAllStackTraces().keySet());
		// Keeps only the threads whose names begin with "Timer-", the default naming of
		// java.util.Timer threads.
		s.removeIf(t -> !t.getName().startsWith("Timer-"));
		return s;
	}

	@Test
	public void loadMoreWithNoPostShownLoadsTheFirstPageAndLeavesNoTimerBehind() throws Exception {
		// Emptied so the fragment opens with no rows.
		data.GuDaiPostLists.clear();
		Host h = host(new JingHuaGudaiFragment());
		XListView l = list(h);
		assertEquals(0, rows(l));
		java.util.Set<Thread> before = timers();
		((XListView.IXListViewListener) h.getSupportFragmentManager().getFragments().get(0)).onLoadMore();
		java.util.Set<Thread> timers = timers();
		// Removing the earlier timers leaves only those started by onLoadMore; exactly one is
		// expected.
		timers.removeAll(before);
		assertEquals(1, timers.size());
		// the pull's timer ends when it starts the fetch, rather than waiting for more tasks
		Thread timer = timers.iterator().next();
		// A timer thread left waiting for more tasks would be WAITING, so the test waits for
		// either state and then requires TERMINATED.
		waitFor(() -> timer.getState() == Thread.State.WAITING || timer.getState() == Thread.State.TERMINATED);
		assertEquals(Thread.State.TERMINATED, timer.getState());
		waitRows(l, 20);
		// Loading more from an empty list yields the first page, all of era "0".
		for (int i = 0; i < 20; i++)
			assertEquals("0", post(l, i).getEra());
	}

	@Test
	public void repliesAfterLeavingAFeedOrARecreatedFeaturedScreenAreTakenQuietly() throws Exception {
		// Each fragment is removed right after opening, so its replies arrive after it has left.
		for (Fragment f : new Fragment[] { new ZuiXinFragment(), new GuanZhuFragment() }) {
			Host h = host(f);
			h.getSupportFragmentManager().beginTransaction().remove(f).commit();
			h.getSupportFragmentManager().executePendingTransactions();
		}
		long t = System.currentTimeMillis();
		// The 3-second wait gives those late replies time to arrive; the test only needs them to
		// cause no failure.
		waitFor(() -> System.currentTimeMillis() > t + 3000);

		// Kept so the list can be restored after the featured screen replaces it.
		java.util.List<Post> jindai = data.JinDaiPostLists;
		ActivityController<Host> c = Robolectric.buildActivity(Host.class).setup();
		c.get().getSupportFragmentManager().beginTransaction().add(1, new JingHuaFragment()).commit();
		waitToast("获取秀下限帖子成功");
		ShadowToast.reset();
		// Recreating destroys and rebuilds the activity and its fragment, which loads again and
		// must show 20 rows.
		c.recreate();
		waitToast("获取秀下限帖子成功");
		assertEquals(20, rows((XListView) c.get().findViewById(R.id.jinghua_jindai_list)));
		data.JinDaiPostLists = jindai; // as the earlier tests left it for the era tab's test
	}

	@Test
	public void aPraiseAnsweredAfterTheListShrankShowsOnTheRows() throws Exception {
		Host h = host(new ZuiXinFragment());
		XListView l = list(h);
		waitToast("获取网络的最新帖子成功");
		waitRows(l, 20);
		footer(l).performClick();
		waitRows(l, 40);
		Post p = post(l, 25);
		// The box is taken from row 25 while the list still has 40 rows.
		CheckBox zan = (CheckBox) l.getAdapter().getView(25 + l.getHeaderViewsCount(), null, l)
				.findViewById(R.id.lvitem_a_bt_zan);
		// the list goes back to its first page before the praise is answered
		((XListView.IXListViewListener) h.getSupportFragmentManager().getFragments().get(0)).onRefresh();
		long t = System.currentTimeMillis();
		// Polls until the refresh has cut the shared list back to the first 20 posts.
		while (data.NewPostLists.size() != 20 && System.currentTimeMillis() < t + WAIT)
			Thread.sleep(20);
		Thread.sleep(300);
		zan.performClick();
		waitToast("点赞成功");
		// The praise succeeds for a row no longer shown, and the list stays at 20.
		assertEquals(20, rows(l));
		assertEquals("1", detail(p.getPid()).getNumPraise());
		// The praise is removed so the post's count on the server returns to 0.
		assertTrue(new PostFront().delPraise(p.getPid()).getResult());
	}

	@Test
	public void pictureShowsAndATapClosesIt() throws Exception {
		assertTrue(new PostFront().postList("1", null, data.cookie.getUid()).getResult());
		// The picture path is built from the first post's thumb.
		Intent in = new Intent().putExtra("path", data.now_status.getOriPicUrl(data.NewPostLists.get(0).getThumb()));
		PictureDetailActivity a = Robolectric.buildActivity(PictureDetailActivity.class, in).setup().get();
		View img = a.findViewById(R.id.pictureetail_touchimg);
		// The image view becomes visible once the picture has loaded.
		waitFor(() -> img.getVisibility() == View.VISIBLE);
		assertNotNull(((android.widget.ImageView) img).getDrawable());
		// A tap anywhere on the screen closes it.
		a.findViewById(R.id.picturedetail_container_main).performClick();
		assertTrue(a.isFinishing());

		in = new Intent().putExtra("path", data.now_status.getOriPicUrl("nosuchpicture"));
		PictureDetailActivity b = Robolectric.buildActivity(PictureDetailActivity.class, in).setup().get();
		// A path with no picture behind it makes the screen finish by itself with a failure toast.
		waitFor(() -> b.isFinishing());
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
	}
}
