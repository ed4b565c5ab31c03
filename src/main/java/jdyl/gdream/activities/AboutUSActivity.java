/*
 * Shows the about screen: the installed app's version name, a button that opens WebActivity titled
 * with the button's own text, and a back button that finishes the page. onCreate also starts a
 * background thread that asks the server for about information through OtherFront. The reply is
 * used only on failure: the reason code is turned into text and passed through mHandler to the
 * main thread, which shows it in a PromptDialog. Page statistics are reported in onResume and
 * onPause.
 */
package jdyl.gdream.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.analysis.MobclickAgent;

import jdyl.gdream.business.Response_Code;
import jdyl.gdream.controller.OtherFront;
import jdyl.gdream.controller.Response;
import jdyl.gdream.views.PromptDialog;
import jdyl.gdream.views.TitleView;

/**
 * 关于造梦：当前版本、官网入口，并向服务器查询关于信息（失败时提示原因）
 */
public class AboutUSActivity extends Activity {
	private TitleView title;
	private TextView tv_version;
	private Button bt_wangzhan;
	private Handler mHandler;

	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		title = (TitleView) findViewById(R.id.aboutus_title);
		tv_version = (TextView) findViewById(R.id.aboutus_tv_version);
		bt_wangzhan = (Button) findViewById(R.id.aboutus_content_btns_wangzhan);

		title.setBackbuttonOnClickLiner(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AboutUSActivity.this.finish();
			}
		});
		// 官网
		bt_wangzhan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AboutUSActivity.this, WebActivity.class);
				intent.putExtra("title", bt_wangzhan.getText().toString());
				startActivity(intent);
			}
		});
		// 当前版本
		try {
			// Reads the version of this package itself, with flags 0. If the lookup throws, the
			// version text keeps whatever the layout set.
			PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			tv_version.setText("当前版本 " + packInfo.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Created on the main thread, so handleMessage runs there and can build dialogs. The
		// worker thread below only sends messages to it, and it is assigned before that thread
		// starts.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				PromptDialog dig = new PromptDialog(AboutUSActivity.this);
				dig.setWarText(msg.getData().getString("msg"));
				dig.showDialog(1.5F);
			}
		};
		// 查询关于信息
		new Thread() {
			public void run() {
				Response response = new OtherFront().about();
				// A successful reply is ignored. Only a failure reason reaches the screen, under
				// the Bundle key "msg".
				if (!response.getResult()) {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("msg", Response_Code.getstring(response.getReason()));
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			}
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AboutUSActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AboutUSActivity");
		MobclickAgent.onPause(this);
	}
}
