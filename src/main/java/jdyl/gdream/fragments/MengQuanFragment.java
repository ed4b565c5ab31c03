/*
 * Hosts three tabbed child screens (latest, featured and followed) in one container and switches
 * between them with three radio buttons. Each child fragment is created and added the first time
 * its tab is chosen. After that it is only hidden or shown, so it keeps its state between
 * switches. The featured tab, index 1, opens when the activity is created.
 */
package jdyl.gdream.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.umeng.analytics.MobclickAgent;

import jdyl.gdream.activities.R;

public class MengQuanFragment extends Fragment implements 
View.OnClickListener
{
	private RadioButton rbt_1;								// 最新
	private RadioButton rbt_2;								// 精华
	private RadioButton rbt_3;								// 关注
	
	/**
	 * Each stays null until its tab is first chosen; setsellection and hideFragments treat null as
	 * not yet added.
	 */
	private ZuiXinFragment frg_zuixin;						// 最新界面的Fragment
	private JingHuaFragment frg_jinghua;					// 精华界面的Fragment
	private GuanZhuFragment frg_guanzhu;					// 关注界面的Fragment
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frg_mengquan, container, false);
		InitView(v);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Opens on the featured tab.
		setsellection(1);
	}
	
	/**
	 * 初始化View
	 * @param v
	 */
	private void InitView(View v)
	{
		rbt_1 = (RadioButton) v.findViewById(R.id.mengquan_top3rbt_zuixin);
		rbt_2 = (RadioButton) v.findViewById(R.id.mengquan_top3rbt_jinghua);
		rbt_3 = (RadioButton) v.findViewById(R.id.mengquan_top3rbt_guanzhu);
		rbt_1.setOnClickListener(this);
		rbt_2.setOnClickListener(this);
		rbt_3.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch ( view.getId() ) {
		case R.id.mengquan_top3rbt_zuixin:
			setsellection(0);
			break;
		case R.id.mengquan_top3rbt_jinghua:
			setsellection(1);
			break;
		case R.id.mengquan_top3rbt_guanzhu:
			setsellection(2);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 动态选择界面 0：最新 1：精华 2：关注
	 */
	private void setsellection(int index) {
		// Each switch is one child transaction: hide all, add or show the chosen fragment, then
		// commit.
		FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		// 自定义动画
		fragmentTransaction.setCustomAnimations (
				R.anim.dialog_in, R.anim.dialog_out 
				);
		switch ( index ) {
		case 0:
			hideFragments(fragmentTransaction);
			// The first visit adds the fragment; later visits show the same instance.
			if( frg_zuixin == null )
			{
				frg_zuixin = new ZuiXinFragment();
				fragmentTransaction.add(R.id.mengquan_container_top4rbt, frg_zuixin);
			}
			else
			{
				fragmentTransaction.show(frg_zuixin);
			}
			// setradiobuttons disables the current button, so tapping the active tab again fires
			// no click and starts no new transaction.
			setradiobuttons(0);				// 启动显示第一个
			break;
		case 1:
			hideFragments(fragmentTransaction);
			if( frg_jinghua == null )
			{
				frg_jinghua = new JingHuaFragment();
				fragmentTransaction.add(R.id.mengquan_container_top4rbt, frg_jinghua);
			}
			else
			{
				fragmentTransaction.show(frg_jinghua);
			}
			setradiobuttons(1);				// 启动显示第二个
			break;
		case 2:
			hideFragments(fragmentTransaction);
			if( frg_guanzhu == null )
			{
				frg_guanzhu = new GuanZhuFragment();
				fragmentTransaction.add(R.id.mengquan_container_top4rbt, frg_guanzhu);
			}
			else
			{
				fragmentTransaction.show(frg_guanzhu);
			}
			setradiobuttons(2);				// 启动显示第三个
			break;
		// Any other index still commits a transaction that adds, hides or shows nothing.
		default:
			break;
		}
		fragmentTransaction.commit();
	}
	
	/**
	 * 选中当前项并将其设为不可点击，其余项可点击
	 */
	private void setradiobuttons( int index ) {
		switch ( index ) {
		case 0:
			rbt_1.setChecked(true);
			rbt_1.setEnabled(false);
			rbt_2.setEnabled(true);
			rbt_3.setEnabled(true);
			break;
		case 1:
			rbt_2.setChecked(true);
			rbt_2.setEnabled(false);
			rbt_1.setEnabled(true);
			rbt_3.setEnabled(true);
			break;
		case 2:
			rbt_3.setChecked(true);
			rbt_3.setEnabled(false);
			rbt_2.setEnabled(true);
			rbt_1.setEnabled(true);
			break;
		default:
			break;
		}
	}
	
	/*
	 * 隐藏全部的fragments
	 */
	private void hideFragments(FragmentTransaction fragmentTransaction) {
		// Only fragments that have already been created are hidden.
		if ( frg_zuixin != null ) {
			fragmentTransaction.hide(frg_zuixin);
		}
		if ( frg_jinghua != null ) {
			fragmentTransaction.hide(frg_jinghua);
		}
		if ( frg_guanzhu != null ) {
			fragmentTransaction.hide(frg_guanzhu);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MengQuanFragment");
	}
	
	@Override 
	public void onPause() {
	  super.onPause();
	  MobclickAgent.onPageEnd("MengQuanFragment");
	}
}
