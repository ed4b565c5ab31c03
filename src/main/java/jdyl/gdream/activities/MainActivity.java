/*
 * Hosts the app's main screen: a bottom radio-button menu swaps three fragments in one container,
 * and a separate button opens the creation screen once the user is logged in. Fragments are built
 * lazily on first selection and afterwards only hidden or shown. The field checkedRadiobuttonid
 * remembers the last selected tab, so that a tab refused for lack of login can put the menu back
 * as it was. A double press of Back within two seconds clears the table caches and exits.
 */
package jdyl.gdream.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import jdyl.gdream.business.PushService;
import jdyl.gdream.database.TableChat;
import jdyl.gdream.database.TableComments;
import jdyl.gdream.database.TableMsg;
import jdyl.gdream.database.TablePerson;
import jdyl.gdream.database.TablePost;
import jdyl.gdream.fragments.MengHuaFragment;
import jdyl.gdream.fragments.MengQuanFragment;
import jdyl.gdream.fragments.MengRenFragment;
import jdyl.gdream.model.Post;
import jdyl.gdream.transport.data;
import jdyl.gdream.views.ShareDialog;

/**
 * 
 * @ClassName: MainActivity
 * @Description: 软件主界面activity
 * 
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends FragmentActivity implements
		View.OnClickListener, ShareDialog.ShareDialogInterface {
	private RadioGroup rbtg_main;
	private RadioButton rbt_mengquan;
	private RadioButton rbt_menghua;
	private RadioButton rbt_mengren;
	private Button rbt_mengyin;
	private MengQuanFragment frgmengquan;
	private MengHuaFragment frgmenghua;
	private MengRenFragment frgmengren;
	/**
	 * Holds the RadioGroup's checked id, refreshed after every click by saveMenuState; it is used
	 * to undo the visual selection when the login-gated tab is refused.
	 */
	private int checkedRadiobuttonid;
	/** 退出软件的返回时间 */
	private Long mExitTime;

	private String TAG = MainActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Must run before setsellection, because setradiobuttons works on the button fields
		// assigned here.
		InitMenuButton();
		setsellection(0);
		// Read after setsellection(0) has checked the first tab, so a later refused tab can return
		// the menu to it.
		checkedRadiobuttonid = rbtg_main.getCheckedRadioButtonId();

		FeedbackAgent agent = new FeedbackAgent(this);
		agent.sync();
		UmengUpdateAgent.update(this);
	}

	private void InitMenuButton() {
		rbtg_main = (RadioGroup) findViewById(R.id.main_memu);
		rbt_mengquan = (RadioButton) findViewById(R.id.bt_mengquan);
		rbt_menghua = (RadioButton) findViewById(R.id.bt_menghua);
		rbt_mengyin = (Button) findViewById(R.id.bt_mengyin);
		rbt_mengren = (RadioButton) findViewById(R.id.bt_mengren);
		rbt_mengquan.setOnClickListener(this);
		rbt_menghua.setOnClickListener(this);
		rbt_mengyin.setOnClickListener(this);
		rbt_mengren.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_mengquan:
			setsellection(0);
			break;
		case R.id.bt_mengyin:
			boolean hasloin = judgeLogin();
			if (hasloin) {
				Intent intent = new Intent();
				intent.setClass(this, CreatYumeActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.bt_menghua:
			// When not logged in, the RadioGroup has already checked this button on the click, so
			// the inner switch re-checks the remembered button after opening the login screen.
			if (!data.now_status.getIslogined()) {
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				// 未登录时恢复之前选中的按钮状态
				switch (checkedRadiobuttonid) {
				case R.id.bt_mengquan:
					setradiobuttons(0);
					break;
				case R.id.bt_mengyin:
					setradiobuttons(1);
					break;
				case R.id.bt_menghua:
					setradiobuttons(2);
					break;
				case R.id.bt_mengren:
					setradiobuttons(3);
					break;
				default:
					break;
				}
				// This break leaves the outer switch, so saveMenuState still runs and records the
				// restored selection.
				break;
			} else {
				setsellection(2);
			}
			break;
		case R.id.bt_mengren:
			setsellection(3);
			break;
		default:
			break;
		}
		// Runs after every handled click, so the next refused click restores this state.
		saveMenuState();
	}

	/**
	 * Returns true at once when logged in; otherwise it opens the login screen and returns false,
	 * and the caller does nothing further.
	 */
	public boolean judgeLogin() {
		// 判断是否已经登录
		if (data.now_status.getIslogined())// 如果当前状态是登录了
		{
			return true;
		}
		Intent intent = new Intent(MainActivity.this, LoginActivity.class);
		startActivity(intent);
		return false;
	}

	/**
	 * Part of the ShareDialog callback interface; the main screen takes no action here.
	 */
	@Override
	public void refreshActivityAfter(Post p, int index) {
	}

	/**
	 * Indices 0, 2 and 3 stand for the three tabs, matching setradiobuttons; any other index only
	 * commits an empty transaction.
	 */
	private void setsellection(int i) {
		FragmentTransaction transanction = getSupportFragmentManager()
				.beginTransaction();
		// Set before the hide, add and show calls, because custom animations apply only to
		// operations added after them.
		transanction.setCustomAnimations(R.anim.dialog_in, R.anim.dialog_out);
		switch (i) {
		case 0:
			hideFragments(transanction);
			// The first selection adds the fragment to the container; later selections show the
			// kept instance, so its state is preserved between tab switches.
			if (frgmengquan == null) {
				frgmengquan = new MengQuanFragment();
				transanction.add(R.id.main_frg_container, frgmengquan);
			} else {
				transanction.show(frgmengquan);
			}
			setradiobuttons(0);
			break;
		case 2:
			// onClick reaches case 2 only when already logged in, so this call returns true there
			// and opens no login screen.
			judgeLogin();
			hideFragments(transanction);
			if (frgmenghua == null) {
				frgmenghua = new MengHuaFragment();
				transanction.add(R.id.main_frg_container, frgmenghua);
			} else {
				transanction.show(frgmenghua);
			}
			setradiobuttons(2);
			break;
		case 3:
			hideFragments(transanction);
			if (frgmengren == null) {
				frgmengren = new MengRenFragment();
				transanction.add(R.id.main_frg_container, frgmengren);
			} else {
				transanction.show(frgmengren);
			}
			setradiobuttons(3);
			break;
		default:
			break;
		}
		transanction.commit();
	}

	/**
	 * 
	 * @Title: hideFragments
	 * @Description: 隐藏所有的碎片
	 * @param transanction 事务
	 * @return void 返回类型
	 */
	private void hideFragments(FragmentTransaction transanction) {
		// Null checks skip fragments that have never been selected and so were never added.
		if (frgmengquan != null) {
			transanction.hide(frgmengquan);
		}
		if (frgmenghua != null) {
			transanction.hide(frgmenghua);
		}
		if (frgmengren != null) {
			transanction.hide(frgmengren);
		}
	}

	/**
	 * 
	 * @Title: saveMenuState
	 * @Description: 将radiogroup控件的当前选中状态保存一下
	 * @return void 返回类型
	 */
	private void saveMenuState() {
		checkedRadiobuttonid = rbtg_main.getCheckedRadioButtonId();
	}

	/**
	 * 
	 * @Title: setradiobuttons
	 * @Description: 设置radiobutton控件是否可用、是否显示状态的函数
	 * @param index
	 * @return void 返回类型
	 */
	private void setradiobuttons(int index) {
		// Disabling the checked tab makes a second tap on it do nothing, while the other buttons
		// are re-enabled.
		switch (index) {
		case 0:
			rbt_mengquan.setChecked(true);
			rbt_mengquan.setEnabled(false);
			rbt_mengyin.setEnabled(true);
			rbt_menghua.setEnabled(true);
			rbt_mengren.setEnabled(true);
			break;
		case 2:
			rbt_menghua.setChecked(true);
			rbt_menghua.setEnabled(false);
			rbt_mengyin.setEnabled(true);
			rbt_mengquan.setEnabled(true);
			rbt_mengren.setEnabled(true);
			break;
		case 3:
			rbt_mengren.setChecked(true);
			rbt_mengren.setEnabled(false);
			rbt_mengyin.setEnabled(true);
			rbt_menghua.setEnabled(true);
			rbt_mengquan.setEnabled(true);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at 0 ms starts the window; a press at 1500 ms differs by 1500,
			// which is not over 2000, so the app exits; a press at 2500 ms would instead show the
			// toast again and restart the window.
			if (mExitTime == null) {
				mExitTime = System.currentTimeMillis();
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			} else if (System.currentTimeMillis() - mExitTime > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				cLearCache();
				// The push service is stopped on exit only when background push is turned off;
				// otherwise it keeps running.
				if (!data.now_status.getBackgroundPush())
					PushService.actionStop(getApplicationContext());
				finish();
				// Comes after finish so the analytics library is told the process is ending once
				// the screen is closed.
				MobclickAgent.onKillProcess(this);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 
	 * @Title: cLearCache
	 * @Description: 清除所有数据库缓存
	 * @return void 返回类型
	 */
	public void cLearCache() {
		// Clears the caches of all five tables, so no cached rows carry over to the next launch.
		TableChat.cLearCache();
		TableMsg.cLearCache();
		TablePerson.cLearCache();
		TablePost.cLearCache();
		TableComments.cLearCache();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPause so the analytics library can time each visible session of this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
