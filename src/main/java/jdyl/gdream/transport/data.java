/*
 * Process-wide static state shared by screens and helpers: the current status, the signed-in
 * user's cookie, the person and post being viewed, and lists of fans, follows, messages, chats,
 * comments, posts per feed, and preview bitmaps. Screens read and replace these fields directly,
 * with no accessor methods.
 */
package jdyl.gdream.transport;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import jdyl.gdream.model.Comment;
import jdyl.gdream.model.Conmunications;
import jdyl.gdream.model.Cookies;
import jdyl.gdream.model.Msg1;
import jdyl.gdream.model.Person;
import jdyl.gdream.model.Post;

/**
 * 全局数据。Every list starts empty (never null): callers clear() and reassign them freely.
 */
public class data {
	//当前状态
	public static NowStatus now_status = new NowStatus();
	//登陆用户信息，Init读取前为空Cookies
	public static Cookies cookie = new Cookies();
	//个人主页的用户
	public static Person GetInfoPerson = new Person();
	//帖子详情
	public static Post GetDetail = new Post();
	/**
	 * fans and follows hold Person entries, while the counts shown on the profile come from
	 * cookie.
	 */
	public static List<Person> fans = new ArrayList<Person>();
	public static List<Person> follows = new ArrayList<Person>();
	public static List<Msg1> msgs = new ArrayList<Msg1>();
	public static List<Conmunications> chats = new ArrayList<Conmunications>();
	public static List<Comment> comments = new ArrayList<Comment>();
	//帖子列表，type 0-9
	public static List<Post> HotPostLists = new ArrayList<Post>();
	public static List<Post> NewPostLists = new ArrayList<Post>();
	public static List<Post> FollowPostLists = new ArrayList<Post>();
	public static List<Post> CollectPostLists = new ArrayList<Post>();
	public static List<Post> OnePersonPostlists = new ArrayList<Post>();
	/**
	 * MyPostlists and OnePersonPostlists are separate lists, so loading another user's posts does
	 * not replace the user's own.
	 */
	public static List<Post> MyPostlists = new ArrayList<Post>();
	public static List<Post> GuDaiPostLists = new ArrayList<Post>();
	public static List<Post> JinDaiPostLists = new ArrayList<Post>();
	public static List<Post> XianDaiPostLists = new ArrayList<Post>();
	public static List<Post> WeiLaiPostLists = new ArrayList<Post>();
	//预览用的图片
	public static List<Bitmap> previewList = new ArrayList<Bitmap>();
}
