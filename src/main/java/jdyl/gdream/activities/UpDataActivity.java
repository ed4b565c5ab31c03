/*
 * Screen that shows the installed app's version name on a button and closes when the title's back
 * button is pressed.
 */
package jdyl.gdream.activities;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import jdyl.gdream.views.TitleView;

public class UpDataActivity extends Activity {

	
	private TitleView title;
	private Button tv_verson;
	private RelativeLayout bt_verson;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);		
        setContentView(R.layout.activity_up_data);
        title = (TitleView) findViewById(R.id.updata_title);
        

		title.setBackbuttonOnClickLiner(new View.OnClickListener() {

			@Override
			public void onClick(View arg0)
			{
				UpDataActivity.this.finish();
			}
		});
		
		bt_verson = (RelativeLayout)findViewById(R.id.updata_container_fans);
		bt_verson.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		tv_verson = (Button)findViewById(R.id.updata_bt_fans);
		try {
			// If the version lookup throws, the stack trace is printed and the button keeps its
			// layout text.
			tv_verson.setText("当前版本 "+getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getVersionName() throws Exception
	{
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		String version = packInfo.versionName;
		return version;
	}

}
