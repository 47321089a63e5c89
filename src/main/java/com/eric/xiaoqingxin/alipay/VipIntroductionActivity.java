/*
 * Builds an eight-row list of VIP benefits from four parallel arrays, alternating two row view
 * types. It shows a buy button, only to non-members, which opens VipBuyActivity. An optional
 * "vipselection" extra names a row to highlight and scroll to one second after setup. Like the buy
 * screen, it registers a receiver for the pay-success broadcast that finishes the activity;
 * onDestroy unregisters it and clears the model list.
 */
package com.eric.xiaoqingxin.alipay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.activity.base.BaseActionBarActivity;
import com.eric.xiaoqingxin.adapter.VipIntroductionAdapter;
import com.eric.xiaoqingxin.model.VipIntroductionModel;

import java.util.ArrayList;
import java.util.List;

public class VipIntroductionActivity extends BaseActionBarActivity {
    private List<VipIntroductionModel> modelList = new ArrayList<>();
    private VipIntroductionAdapter mAdapter;
    private ListView mListView;
    private BroadcastReceiver receiver;
    private RelativeLayout mBuyVip;
    /**
     * Row index taken from the "vipselection" extra. The default 0, used when the extra is absent,
     * means no highlight and no scroll.
     */
    private int mSelection;
    /**
     * Benefit titles. Index i here lines up with index i in the subtitle, icon and number-badge
     * arrays below, so all four must keep the same order and at least this length.
     */
    private String[] vipIntroductions = {
            "免费聊天",
            "红色昵称",
            "谁看了我",
            "喜欢你的人",
            "查看联系方式",
            "最近登录时间",
            "关注上限提升",
            "创建频道"
    };
    /**
     * One subtitle per title above, in the same order.
     */
    private String[] vipIntroductionsSmall = {
            "沟通无阻,结识你的Ta",
            "用户昵称更为亮眼,使你脱颖而出",
            "查看最近谁看了我,可以精确到看了几次哦",
            "查看喜欢你的人,主动出击,成功率更高",
            "发现中意相亲贴,免费查看联系方式",
            "可以查看Ta的最近登录时间,实时了解Ta的动态",
            "关注更多人,不怕错过生命中的Ta",
            "创建属于自己的频道,get有同样兴趣的Ta"
    };
    /**
     * One icon per benefit, in title order.
     */
    private
    @DrawableRes
    int[] introductionImageResource = {
            R.drawable.vip_chat,
            R.drawable.vip_nickname,
            R.drawable.vip_who_looked_me,
            R.drawable.vip_loved_people,
            R.drawable.vip_contact_way,
            R.drawable.vip_loaded_time,
            R.drawable.vip_attach_limit,
            R.drawable.vip_create_channel
    };
    /**
     * Numbered badge images for rows one to eight.
     */
    private
    @DrawableRes
    int[] numberImageResource = {
            R.drawable.vip_no_one,
            R.drawable.vip_no_two,
            R.drawable.vip_no_three,
            R.drawable.vip_no_four,
            R.drawable.vip_no_five,
            R.drawable.vip_no_six,
            R.drawable.vip_no_seven,
            R.drawable.vip_no_eight};

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_introduction);
        // Read before initView because initView uses it to decide whether to schedule the
        // highlight and scroll.
        mSelection = getIntent().getIntExtra("vipselection", 0);
        initActionBar();
        initView();
        registerBroadcast();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the list the adapter was given.
        modelList.clear();
        unregisterReceiver(receiver);
    }

    private void registerBroadcast() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                VipIntroductionActivity.this.finish();
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.eric.xiaoqingxin.alipay.pay.success");
        mContext.registerReceiver(receiver, intentFilter);
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        View view = View.inflate(mContext, R.layout.action_bar_hearder1_layout, null);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL);
        actionBar.setDisplayShowCustomEnabled(true);// 必须设置为true
        actionBar.setCustomView(view, lp);

        TextView titleTv = (TextView) view.findViewById(R.id.title);
        TextView leftTv = (TextView) view.findViewById(R.id.left_tv);

        // 标题设置
        titleTv.setText("会员介绍");
        // 返回按钮设置
        leftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipIntroductionActivity.this.finish();
            }
        });
    }

    private void initView() {
        // The loop bound comes from the title array, and the other three arrays are indexed with
        // the same i. If any of them were shorter, the loop would throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < vipIntroductions.length; i++) {
            VipIntroductionModel model = new VipIntroductionModel();
            model.setVipIntroduction(vipIntroductions[i]);
            model.setVipIntroductionSmall(vipIntroductionsSmall[i]);
            model.setNumberImageResource(numberImageResource[i]);
            model.setIntroductionImageResource(introductionImageResource[i]);
            // Even rows (0, 2, 4, 6) get view type 0 and odd rows (1, 3, 5, 7) get type 1, so the
            // adapter can alternate between two layouts.
            if (i % 2 == 0) {
                model.setViewType(0);
            } else {
                model.setViewType(1);
            }
            modelList.add(model);
        }
        mListView = (ListView) findViewById(R.id.listView);
        mBuyVip = (RelativeLayout) findViewById(R.id.vip_buy_layout);
        //如果是会员，隐藏开通会员按钮
        if (VipStatusHelper.getInstance().isVip) {
            mBuyVip.setVisibility(View.GONE);
        } else {
            mBuyVip.setVisibility(View.VISIBLE);
        }
        mAdapter = new VipIntroductionAdapter(mContext, modelList);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // A Handler created here binds to the main thread's looper. The 1000 ms delay lets the
        // list lay out before the row is highlighted and the list scrolls to it.
        if (mSelection != 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.setHighLightPositon(mSelection);
                    mListView.smoothScrollToPosition(mSelection);
                }
            }, 1000);
        }
        mBuyVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both VIP screens listen for the same pay-success action, so a successful payment
                // finishes this screen as well as the buy screen.
                Intent buyVip = new Intent(mContext, VipBuyActivity.class);
                startActivity(buyVip);
            }
        });
    }
}
