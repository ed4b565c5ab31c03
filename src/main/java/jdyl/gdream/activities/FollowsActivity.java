/*
 * Shows the accounts the logged-in user follows in a pull-to-refresh list backed by the shared
 * data.follows list. onCreate copies data.follows into the list, then a background thread runs the
 * local follows lookup for data.cookie's uid and afterwards starts a second thread that asks the
 * server for the follows list. Results come back only through sendMsg, and mHandler on the main
 * thread recopies data.follows, notifies the adapter and stops the refresh indicator. A pull waits
 * on a 500 ms timer and starts the same server fetch on its fourth tick.
 */
package jdyl.gdream.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.analysis.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jdyl.gdream.adapters.FollowListViewItemAdapter;
import jdyl.gdream.business.Response_Code;
import jdyl.gdream.controller.AccountFront;
import jdyl.gdream.controller.Response;
import jdyl.gdream.model.Person;
import jdyl.gdream.transport.data;
import jdyl.gdream.views.TitleView;
import jdyl.gdream.views.XListView;

/**
 * 查看该账号关注的所有用户
 * @function getFollowsList()
 */
@SuppressLint("HandlerLeak")
public class FollowsActivity extends Activity implements XListView.IXListViewListener {

    private TitleView tltle;

    private XListView listview;
    private List<Person> listitems;
    private FollowListViewItemAdapter adapter;

    /**
     * Built on the main thread in onCreate so handleMessage runs there; it has to exist before
     * either worker thread calls sendMsg, which is why the threads start after it.
     */
    public Handler mHandler;// 消息处理机制
    /**
     * SX_1 follows a failed server fetch and SX_2 a successful one, both reloading the list; SX_3
     * carries an error text and only stops the refresh indicator.
     */
    private int SX_1=291,SX_2=292,SX_3=293;
    /**
     * Shared by every pull; set back to 0 once the fetch thread is started.
     */
    private int timecounter=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follows);
        InitViews();
        tltle.setBackbuttonOnClickLiner(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                FollowsActivity.this.finish();
            }
        });
        listview.setXListViewListener(this);//设置监听
        // Pull-to-refresh is the only gesture in use; load-more is off with its footer hidden,
        // which is why onLoadMore is empty.
        listview.setPullRefreshEnable(true);//启用下拉刷新
        listview.HideFooterView();
        listview.setPullLoadEnable(false);
        listitems=new ArrayList<Person>();
        listview.setDividerHeight(0);//设置listview之间的空隙
        getitems();
        adapter=new FollowListViewItemAdapter(FollowsActivity.this, listview);
        adapter.setItems(listitems);
        listview.setAdapter(adapter);
        mHandler = new Handler() {/**消息处理机制**/
            @Override
            @SuppressLint({ "HandlerLeak", "ShowToast" })
            public void handleMessage(Message msg) {
                // SX_1 and SX_2 take the same path, recopying data.follows and refreshing the
                // adapter; only their toast text differs.
                if(msg.what==SX_1){
                    Toast.makeText(FollowsActivity.this,msg.getData().getString("msg"), 2000).show();
                    List<Person> person = data.follows;
                    for (int i = 0; i < person.size(); i++) {

                    }
                    getitems();
                    adapter.notifyDataSetChanged();
                    onLoad();
                }
                else if(msg.what==SX_2){
                    Toast.makeText(FollowsActivity.this,msg.getData().getString("msg"), 2000).show();
                    List<Person> person = data.follows;
                    for (int i = 0; i < person.size(); i++) {

                    }
                    getitems();
                    adapter.notifyDataSetChanged();
                    onLoad();
                }
                else if(msg.what==SX_3){
                    Toast.makeText(FollowsActivity.this,msg.getData().getString("msg"), 2000).show();
                    onLoad();
                }
            }
        };
        Thread mThread1=new Thread(){
            public void run() {//从服务器获取关注列表
                AccountFront account=new AccountFront();
                Response response=account.getFollowsList(data.cookie.getUid());
                if(response.getResult()){
                    sendMsg(SX_2,"获取网络的关注列表成功");
                }else{//错误处理
                    if(response.getReason()== Response_Code.system_error){
                        sendMsg(SX_3,"系统错误");
                    }else if(response.getReason()==Response_Code.C100_net_error){
                        sendMsg(SX_3,"网络有问题");
                    }else if(response.getReason()==Response_Code.C11_isnot_login){
                        sendMsg(SX_3,"未登录");
                    }else if (response.getReason()==Response_Code.C24_response_null){
                        sendMsg(SX_3,"服务器无响应");
                    }
                    sendMsg(SX_1,"显示本地关注数据");
                }
            };
        };

        // The local lookup finishes before mThread1 is started from inside this thread, so the two
        // calls never run at the same time here.
        Thread mThread=new Thread(){//从本地获取关注列表
            public void run() {
                AccountFront account=new AccountFront();
                account.TryGetLocalFollowsList(data.cookie.getUid());//获取本地关注列表
                mThread1.start();
            }
        };
        mThread.start();

    }

    //把当前的关注数据复制到列表项中
    private void getitems() {
        // Refills the list object handed to adapter.setItems in place rather than replacing it; an
        // empty data.follows leaves it empty.
        listitems.clear();
        for (int i=0;i<data.follows.size();i++){
            listitems.add(data.follows.get(i));
        }
    }
    private void InitViews(){
        tltle=(TitleView)findViewById(R.id.follow_title);
        listview = (XListView) findViewById(R.id.follow_list);//初始化listview
    }

    /**
     * The text travels under the key "msg", the one handleMessage reads. The Bundle named data
     * hides the shared data class within this method.
     */
    public void sendMsg(int what,String Msg){
        Message msg=new Message();
        Bundle data=new Bundle();
        data.putString("msg",Msg);
        msg.setData(data);
        msg.what=what;
        mHandler.sendMessage(msg);
    }

    /**
     * Runs after every handled message, so the refresh spinner stops on success and on failure
     * alike.
     */
    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
    }
    @Override
    public void onRefresh() {
        final Thread mThread1=new Thread(){//从服务器获取关注列表
            public void run() {
                AccountFront account=new AccountFront();
                Response response=account.getFollowsList(data.cookie.getUid());
                if(response.getResult()){
                    sendMsg(SX_2,"获取网络的关注列表成功");
                }else{//错误处理
                    if(response.getReason()== Response_Code.system_error){
                        sendMsg(SX_3,"系统错误");
                    }else if(response.getReason()==Response_Code.C100_net_error){
                        sendMsg(SX_3,"网络有问题");
                    }else if(response.getReason()==Response_Code.C11_isnot_login){
                        sendMsg(SX_3,"未登录");
                    }else if (response.getReason()==Response_Code.C24_response_null){
                        sendMsg(SX_3,"服务器无响应");
                    }
                    sendMsg(SX_1,"显示本地关注数据");
                }
            };
        };

        Timer timer=new Timer();

        // 每500毫秒计数一次，计满3次后开始从服务器获取数据
        TimerTask task=new TimerTask() {
            @Override
            public void run() {
                int timeset=3;
                int challenge=timeset-timecounter;
                if(challenge==0){
                    mThread1.start();
                    timecounter=0;
                    timer.cancel();
                }else{
                    timecounter++;
                }
            }
        };

        timer.schedule(task, 0, 500);
    }
    @Override
    public void onLoadMore() {
    }
    /**
     * Pairs with onPause so each visible period is reported to analytics under the FollowsActivity
     * page name.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FollowsActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FollowsActivity");
        MobclickAgent.onPause(this);
    }

}
