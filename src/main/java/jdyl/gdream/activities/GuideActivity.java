/*
 * Builds a swipeable guide from six full-screen images. Each image is wrapped in its own
 * FrameLayout, so the last page can also carry a centred button that opens MainActivity and
 * finishes the guide. GuidePagerAdapter serves the prebuilt views list. Every page change updates
 * a progress bar and a "current/total" text through showProcess.
 */
package jdyl.gdream.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的向导页：左右滑动浏览guide1~guide6，进度条和文字显示当前页，最后一页的按钮进入主界面
 */
public class GuideActivity extends Activity {

	private ViewPager viewPager;
	private ProgressBar progressBar;
	private TextView processText;
	private int[] pics = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3,
			R.drawable.guide4, R.drawable.guide5, R.drawable.guide6 };
	private List<View> views = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		progressBar = (ProgressBar) findViewById(R.id.guide_myProgressBar1);
		processText = (TextView) findViewById(R.id.guid_process_text);

		// Adds one page per drawable, in array order. views and pics stay the same length, which
		// getCount and the progress maximum both rely on.
		for (int pic : pics) {
			FrameLayout page = new FrameLayout(this);
			ImageView img = new ImageView(this);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setImageResource(pic);
			page.addView(img);
			views.add(page);
		}
		// 最后一页的进入按钮
		Button start = new Button(this);
		start.setText("进入梦大");
		start.setTextColor(getResources().getColor(R.color.main_bg));
		start.setBackgroundResource(R.drawable.guide_btn_sel);
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuideActivity.this, MainActivity.class));
				finish();
			}
		});
		// Places the button over the last page's image. The cast holds because every page was
		// created as a FrameLayout.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);
		((FrameLayout) views.get(views.size() - 1)).addView(start, lp);

		// The maximum equals the page count, so position + 1 fills the bar on the last page.
		progressBar.setMax(pics.length);
		viewPager.setAdapter(new GuidePagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showProcess(position);
			}
		});
		// onPageSelected does not fire for the page shown at start, so the first state is set here
		// by hand.
		showProcess(0);
	}

	/**
	 * Positions are zero-based: page index 2 of 6 sets the bar to 3 and the text to "3/6".
	 */
	private void showProcess(int position) {
		progressBar.setProgress(position + 1);
		processText.setText((position + 1) + "/" + pics.length);
	}

	class GuidePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are built once and kept in views. The same view object is returned as the page
			// key, which isViewFromObject compares by identity.
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
