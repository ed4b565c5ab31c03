/*
 * Shows the signed-in user's profile header and routes taps on its six buttons. refresh paints the
 * header from data.cookie. refreshFromServer first paints from the cookie, then fetches the user's
 * info on a worker thread and paints again on the UI thread if the fetch succeeds. The header is
 * refreshed on every resume and whenever the fragment becomes unhidden. onResume and onPause also
 * report page start and end to the analytics agent.
 */
package jdyl.gdream.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import jdyl.gdream.activities.CollectionActivity;
import jdyl.gdream.activities.FansActivity;
import jdyl.gdream.activities.FollowsActivity;
import jdyl.gdream.activities.LoginActivity;
import jdyl.gdream.activities.MyMengyinActivity;
import jdyl.gdream.activities.PersonInfoActivity;
import jdyl.gdream.activities.R;
import jdyl.gdream.activities.SetUpActivity;
import jdyl.gdream.controller.AccountFront;
import jdyl.gdream.model.Post;
import jdyl.gdream.transport.data;
import jdyl.gdream.views.CircleImageView;
import jdyl.gdream.views.TitleView;

/**
 * 梦人：个人中心。显示当前用户的头像、昵称、性别年龄、粉丝数和关注数，
 * 进入个人信息、粉丝、关注、我的梦印、收藏和设置；未登录时除设置外都进入登录页
 */
public class MengRenFragment extends Fragment implements View.OnClickListener {

	private CircleImageView imgv_head;
	private TextView tv_name;
	private TextView tv_sexXage;
	private Button bt_fans;
	private Button bt_follows;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.frg_mengren, container, false);
		TitleView title = (TitleView) v.findViewById(R.id.mengren_title);
		title.setBackButtonShow(false);
		title.setOtherButtonShow(false);
		imgv_head = (CircleImageView) v.findViewById(R.id.mengren_imgv_head);
		tv_name = (TextView) v.findViewById(R.id.mengren_tv_name);
		tv_sexXage = (TextView) v.findViewById(R.id.mengren_tv_sexXage);
		bt_fans = (Button) v.findViewById(R.id.mengren_bt_fans);
		bt_follows = (Button) v.findViewById(R.id.mengren_bt_follows);
		// All six buttons share this fragment as their listener, and onClick tells them apart by
		// view id.
		int[] buttons = { R.id.mengren_bt_head, R.id.mengren_bt_fans, R.id.mengren_bt_follows,
				R.id.mengren_bt_mengyins, R.id.mengren_bt_collections, R.id.mengren_bt_setup };
		for (int id : buttons) {
			v.findViewById(id).setOnClickListener(this);
		}
		return v;
	}

	/**
	 * 用cookie中的信息刷新界面，登录、修改资料后回到此页都会调用
	 */
	private void refresh() {
		// When signed out, every text is cleared and the launcher icon is shown, so values from a
		// previous user do not stay on screen.
		if (!data.now_status.getIslogined()) {
			imgv_head.setImageResource(R.drawable.ic_launcher);
			tv_name.setText("点击登录");
			tv_sexXage.setText("");
			bt_fans.setText("");
			bt_follows.setText("");
			return;
		}
		ImageLoader.getInstance().displayImage(
				data.now_status.getAvatorUrl(data.cookie.getAvator()), imgv_head,
				data.now_status.getOptions(1));
		tv_name.setText(data.cookie.getNickname());
		// Sex code "1" shows 男 and "2" shows 女; any other code, including "", shows nothing.
		String sex = data.cookie.getSex().equals("1") ? "男" : data.cookie.getSex().equals("2") ? "女" : "";
		String birth = data.cookie.getBirth();
		// The age is the current calendar year minus the first four characters of birth, ignoring
		// month and day, so it reads one year high before the birthday. If birth does not start
		// with four digits, no age is shown.
		String age = birth.length() >= 4 && birth.substring(0, 4).matches("\\d{4}")
				? (Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birth.substring(0, 4))) + "岁" : "";
		// trim drops the joining space when one part is empty, so "男 " becomes "男" and " " becomes
		// "".
		tv_sexXage.setText((sex + " " + age).trim());
		bt_fans.setText(data.cookie.getFans());
		bt_follows.setText(data.cookie.getFollows());
	}

	/**
	 * 先用cookie刷新界面；显示着时再从服务器取自己的信息（同时更新cookie），取到后以服务器的粉丝数、关注数再刷新一次
	 */
	private void refreshFromServer() {
		refresh();
		// A hidden fragment skips the network call; onHiddenChanged starts a new one when it is
		// shown again.
		if (isHidden())
			return;
		// The activity is read on the UI thread before the worker starts, and the worker uses it
		// only to post the repaint back.
		final Activity activity = getActivity();
		new Thread() {
			@Override
			public void run() {
				// The server call runs off the UI thread; the header is repainted only if it
				// reports success.
				if (new AccountFront().getMyselfInfo().getResult()) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// This second refresh reads data.cookie again, after the server call
							// has updated it.
							refresh();
						}
					});
				}
			}
		}.start();
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		// Setup opens whether or not the user is signed in; every other button opens the login
		// page when signed out.
		if (view.getId() == R.id.mengren_bt_setup) {
			intent.setClass(getActivity(), SetUpActivity.class);
		} else if (!data.now_status.getIslogined()) {
			intent.setClass(getActivity(), LoginActivity.class);
		} else {
			switch (view.getId()) {
			case R.id.mengren_bt_head:
				// 自己的资料页：帖子的uid为当前用户
				Post me = new Post();
				me.setUid(data.cookie.getUid());
				me.setNickname(data.cookie.getNickname());
				me.setAvator(data.cookie.getAvator());
				intent.putExtra("post", me.getJSONString());
				intent.setClass(getActivity(), PersonInfoActivity.class);
				break;
			case R.id.mengren_bt_fans:
				intent.setClass(getActivity(), FansActivity.class);
				break;
			case R.id.mengren_bt_follows:
				intent.setClass(getActivity(), FollowsActivity.class);
				break;
			case R.id.mengren_bt_mengyins:
				intent.setClass(getActivity(), MyMengyinActivity.class);
				break;
			// The default branch is reached only by mengren_bt_collections, the one registered id
			// not matched above.
			default:
				intent.setClass(getActivity(), CollectionActivity.class);
				break;
			}
		}
		startActivity(intent);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Refreshes only when the fragment becomes visible, not when it is hidden.
		if (!hidden) {
			refreshFromServer();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on every resume shows changes made in the screens launched from here once the
		// user returns.
		refreshFromServer();
		MobclickAgent.onPageStart("MengRenFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MengRenFragment");
	}
}
