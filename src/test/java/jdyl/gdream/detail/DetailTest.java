/*
 * Robolectric tests of MengyinDetailActivity against a ReplacementServer that runs once per class.
 * Two accounts are registered on the first test and reused. seed publishes a post as user 0 with
 * numbered comments and leaves user 1 logged in, and open launches the screen with only the pid.
 * The row helpers turn row numbers into adapter positions, where row 0 is the post and each later
 * row is a comment, newest first. Comments are checked both on screen and through PostFront calls
 * that refill the shared data holders.
 */
package jdyl.gdream.detail;

import static jdyl.gdream.TestServer.waitFor;
import static jdyl.gdream.TestServer.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jdyl.gdream.TestServer;
import jdyl.gdream.activities.MengyinDetailActivity;
import jdyl.gdream.activities.PersonInfoActivity;
import jdyl.gdream.activities.PictureDetailActivity;
import jdyl.gdream.activities.R;
import jdyl.gdream.controller.AccountFront;
import jdyl.gdream.controller.AuthFront;
import jdyl.gdream.controller.Init;
import jdyl.gdream.controller.PostFront;
import jdyl.gdream.model.Post;
import jdyl.gdream.transport.data;
import jdyl.gdream.views.XListView;
import server.ReplacementServer;

/**
 * The post detail screen against the replacement server: 甲 (user 0) writes the posts and the
 * first comments, 乙 (user 1) reads and answers them.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	/**
	 * Indexed by user: 0 is 甲, 1 is 乙, matching names in init and uid.
	 */
	private static final String[] TEL = { "13900000071", "13900000072" };
	private static final String PWD = "detail123";
	/**
	 * Static because JUnit builds a new instance per test; a null uid[0] means the accounts are
	 * not yet registered, so registration runs only once per class.
	 */
	private static final String[] uid = new String[2];
	private static ReplacementServer server;

	@BeforeClass
	public static void startServer() {
		server = TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop(server);
	}

	@Before
	public void init() throws Exception {
		assertTrue(new Init(RuntimeEnvironment.getApplication()).initEverytime());
		if (uid[0] == null) {
			String[] names = { "甲", "乙" };
			for (int i = 0; i < 2; i++) {
				TestServer.register(server, TEL[i], PWD);
				// Registering leaves the new user in data.cookie, so its uid is read from there.
				uid[i] = data.cookie.getUid();
				data.cookie.setNickname(names[i]);
				// updateInfo sends the nickname set on the cookie to the server, which is why rows
				// later show 甲 and 乙.
				assertTrue(new AccountFront().updateInfo(null).getResult());
			}
		}
	}

	private static void login(int who) {
		// Logging in replaces the current user, so later calls act as that user.
		assertTrue(new AuthFront().login(TEL[who], PWD).getResult());
	}

	/** 甲 publishes a post with n comments "评论1".."评论n"; returns its pid. 乙 is logged in after. */
	private static String seed(int n) throws Exception {
		login(0);
		String pid = TestServer.savePost("甲的梦印");
		// savePost only saves the post; publishing makes it reachable on the detail screen.
		assertTrue(new PostFront().publish(pid).getResult());
		for (int i = 1; i <= n; i++)
			assertTrue(new PostFront().comment(pid, uid[0], "评论" + i).getResult());
		login(1);
		return pid;
	}

	/** Opens the screen with a bare post, as the message list does. */
	private static MengyinDetailActivity open(String pid) {
		// Only the pid is set, so the screen must fetch the rest from the server; tests therefore
		// wait for the author's name before reading rows.
		Post p = new Post();
		p.setPid(pid);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MengyinDetailActivity.class)
				.putExtra("post", p.getJSONString());
		return Robolectric.buildActivity(MengyinDetailActivity.class, i).setup().get();
	}

	private static XListView list(MengyinDetailActivity a) {
		return (XListView) a.findViewById(R.id.mydetail_list);
	}

	/** Rows of the adapter: the post, then the comments. */
	private static void waitRows(XListView l, int n) throws Exception {
		// Counts only the post and comment rows; e.g. seed(23) first shows 21 = the post plus a
		// page of 20 comments.
		waitFor(() -> l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() == n);
	}

	private static View row(XListView l, int row) {
		ListAdapter a = l.getAdapter();
		// Adds the header count so row 0 is the post itself.
		return a.getView(row + l.getHeaderViewsCount(), null, l);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static View footer(XListView l) {
		ListAdapter a = l.getAdapter();
		// The last adapter position is the footer, whose hint reads 查看更多 or 没有更多了.
		return a.getView(a.getCount() - 1, null, l);
	}

	private static void send(MengyinDetailActivity a, String s) {
		((EditText) a.findViewById(R.id.mydetail_edt_input)).setText(s);
		a.findViewById(R.id.mydetail_btn_submit).performClick();
	}

	@Test
	public void opensFromTheExtraShowsThePostAndPagesToOlderComments() throws Exception {
		String pid = seed(23);
		XListView l = list(open(pid));
		// 21 rows: the post and the 20 newest of its 23 comments.
		waitRows(l, 21);
		waitFor(() -> text(row(l, 0), R.id.lvitem_a_tv_name).equals("甲"));
		assertEquals("甲的梦印", text(row(l, 0), R.id.lvitem_a_tv_descrip));
		// The post's comment button shows the comment count, here 23.
		assertEquals("23", text(row(l, 0), R.id.lvitem_a_bt_pinglun));
		assertEquals("评论23", text(row(l, 1), R.id.mydetail_tv_content));
		assertEquals("查看更多", text(footer(l), R.id.xlistview_footer_hint_textview));

		// Tapping the footer fetches the older comments.
		footer(l).performClick();
		// 24 = the post plus all 23 comments: rows 1..20 hold 评论23..评论4, and the appended rows
		// 21..23 hold 评论3..评论1.
		waitRows(l, 24);
		assertEquals("评论4", text(row(l, 20), R.id.mydetail_tv_content));
		assertEquals("评论1", text(row(l, 23), R.id.mydetail_tv_content));
		assertEquals("没有更多了", text(footer(l), R.id.xlistview_footer_hint_textview));
	}

	@Test
	public void commentsOnThePostAndRepliesToACommentsAuthor() throws Exception {
		String pid = seed(1);
		MengyinDetailActivity a = open(pid);
		XListView l = list(a);
		waitRows(l, 2);
		EditText edt = (EditText) a.findViewById(R.id.mydetail_edt_input);

		// the post's comment button stays on this screen and aims at the post
		row(l, 0).findViewById(R.id.lvitem_a_bt_pinglun).performClick();
		// No activity is started, so the tap is handled on this screen.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(edt.hasFocus());
		send(a, "好看");
		waitRows(l, 3);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// The new comment takes row 1 as the newest, under the logged-in user 乙.
		assertEquals("乙", text(row(l, 1), R.id.mydetail_tv_name));
		assertEquals("好看", text(row(l, 1), R.id.mydetail_tv_content));
		// The count goes from 1 to 2 after the new comment.
		assertEquals("2", text(row(l, 0), R.id.lvitem_a_bt_pinglun));
		// The input is emptied after a successful send.
		assertEquals("", edt.getText().toString());

		// tapping 甲's comment answers 甲
		row(l, 2).performClick();
		assertEquals("回复 甲", edt.getHint().toString());
		send(a, "谢谢");
		waitRows(l, 4);
		// A reply row shows the replier and the answered user joined by 回复.
		assertEquals("乙回复甲", text(row(l, 1), R.id.mydetail_tv_name));
		assertEquals("3", text(row(l, 0), R.id.lvitem_a_bt_pinglun));
		// After the reply is sent, the hint returns to the plain comment prompt.
		assertEquals("说点什么吧", edt.getHint().toString());

		// the server holds the reply as a reply and the plain comment as a plain one
		assertTrue(new PostFront().cmtList(pid, null).getResult());
		assertEquals("甲", data.comments.get(0).getSubnickname());
		assertEquals("", data.comments.get(1).getSubnickname());
	}

	@Test
	public void sendingRefusesEmptyTextAndReportsALoggedOutUser() throws Exception {
		String pid = seed(0);
		MengyinDetailActivity a = open(pid);
		XListView l = list(a);
		waitFor(() -> text(row(l, 0), R.id.lvitem_a_tv_name).equals("甲"));
		send(a, "  ");
		// Text of only spaces is refused with a toast.
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		data.now_status.setIslogined(false);
		send(a, "好看");
		// With the login flag off, the send is reported as failing; the flag is restored for the
		// checks that follow.
		waitToast("评论失败：当前未登录");
		data.now_status.setIslogined(true);
		// Still only the post row: no comment was added.
		waitRows(l, 1);
		// With no comments, the button shows the label 评论 in place of a count.
		assertEquals("评论", text(row(l, 0), R.id.lvitem_a_bt_pinglun));
		// The server's count also stays 0, so the refused sends reached nothing.
		assertEquals("0", new Post(detailJson(pid)).getNumComment());
	}

	private static String detailJson(String pid) {
		// detail fills data.GetDetail; it is returned as JSON so each caller builds its own Post
		// from it.
		assertTrue(new PostFront().detail(pid, RuntimeEnvironment.getApplication()).getResult());
		return data.GetDetail.getJSONString();
	}

	@Test
	public void rowActionsPraiseCollectReportFollowAndOpenProfileAndPicture() throws Exception {
		String pid = seed(1);
		MengyinDetailActivity a = open(pid);
		XListView l = list(a);
		waitRows(l, 2);
		waitFor(() -> text(row(l, 0), R.id.lvitem_a_tv_name).equals("甲"));
		View post = row(l, 0);
		((CheckBox) post.findViewById(R.id.lvitem_a_bt_zan)).performClick();
		waitToast("点赞成功");
		((CheckBox) post.findViewById(R.id.lvitem_a_bt_shoucang)).performClick();
		waitToast("收藏成功");
		Post d = new Post(detailJson(pid));
		// Each action was counted once on the server.
		assertEquals("1", d.getNumPraise());
		assertEquals("1", d.getNumCollect());

		post.findViewById(R.id.lvitem_a_btn_more).performClick();
		// The more button opens a sheet, taken as the latest dialog.
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.lvitem_a_btn_more_btn_bottom_report).performClick();
		waitToast("举报成功");
		// The sheet is opened again for the follow action.
		post.findViewById(R.id.lvitem_a_btn_more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.lvitem_a_btn_more_btn_bottom_follow).performClick();
		waitToast("关注成功");

		post.findViewById(R.id.lvitem_a_imgv_head).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(PersonInfoActivity.class.getName(), i.getComponent().getClassName());
		// The profile screen receives the post JSON, whose uid is the author 甲.
		assertEquals(uid[0], new Post(i.getStringExtra("post")).getUid());
		post.findViewById(R.id.lvitem_a_imgv_img).performClick();
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(PictureDetailActivity.class.getName(), i.getComponent().getClassName());
		// The picture screen gets the original picture address derived from the post's thumb.
		assertEquals(data.now_status.getOriPicUrl(d.getThumb()), i.getStringExtra("path"));
		// Tapping the commenter's name on 甲's comment opens 甲's profile as well.
		row(l, 1).findViewById(R.id.mydetail_tv_name).performClick();
		assertEquals(uid[0], new Post(shadowOf(a).getNextStartedActivity().getStringExtra("post")).getUid());
	}
}
