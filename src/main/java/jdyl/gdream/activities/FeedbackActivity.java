/*
 * Shows the feedback screen titled 意见反馈 with both extra title-bar buttons hidden and the back
 * button closing the activity, reporting page start, end, resume and pause to the analytics agent.
 */
package jdyl.gdream.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.sharesdk.analysis.MobclickAgent;

import jdyl.gdream.views.TitleView;

public class FeedbackActivity extends Activity {
    private TitleView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        IninView();
        title.setTitleText("意见反馈");
        title.setOtherButton1Show(false);
        title.setOtherButtonShow(false);
        title.setBackbuttonOnClickLiner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.this.finish();
            }
        });
    }
    /**
     * Must run after setContentView, because findViewById searches the layout just set; earlier,
     * title would stay null and the title calls in onCreate would fail.
     */
    private void IninView() {
        title=(TitleView)findViewById(R.id.feedback_title);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FeedbackActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FeedbackActivity");
        MobclickAgent.onPause(this);
    }
}
