/*
 * Shows the VIP products held by VipStatusHelper in a list and passes the tapped product's order
 * id, price and name to PayDemoActivity. onCreate sets the layout, builds the custom action bar,
 * binds the list and then registers a receiver for the pay-success broadcast, which closes this
 * screen. onDestroy unregisters that receiver. The list shown is the helper's own productVipArray
 * reference, so the item click reads from the same list the adapter displays.
 */
package com.eric.xiaoqingxin.alipay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.activity.base.BaseActionBarActivity;
import com.eric.xiaoqingxin.adapter.VipBuyAdapter;
import com.eric.xiaoqingxin.model.LastLoginModel;
import com.eric.xiaoqingxin.model.LastLoginProductModel;

import java.util.List;

public class VipBuyActivity extends BaseActionBarActivity {
    private List<LastLoginProductModel> modelList;
    private LastLoginModel mModel;
    private ListView mListView;
    private VipBuyAdapter mAdapter;
    private BroadcastReceiver receiver;
    /**
     * A position maps straight into modelList because the adapter was built on that same list. The
     * price goes through String.valueOf, so it arrives as a String extra rather than a number.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent orderInfo = new Intent(mContext, PayDemoActivity.class);
            orderInfo.putExtra("orderId", modelList.get(position).getOrderId());
            orderInfo.putExtra("price", String.valueOf(modelList.get(position).getPrice()));
            orderInfo.putExtra("goodName", modelList.get(position).getGoodName());
            startActivity(orderInfo);
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_buy);
        initActionBar();
        initView();
        // Registered last, after the views exist; each created instance registers one receiver
        // here and removes it in onDestroy.
        registerBroadcast();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerBroadcast. Without it the anonymous receiver, which holds a reference
        // to this activity, would stay registered after the activity is destroyed.
        unregisterReceiver(receiver);
    }

    private void registerBroadcast() {
        // Any broadcast carrying the pay-success action closes this screen, so after a purchase
        // the user does not return to the product list.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                VipBuyActivity.this.finish();
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.eric.xiaoqingxin.alipay.pay.success");
        mContext.registerReceiver(receiver, intentFilter);
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        View view = View.inflate(mContext, R.layout.action_bar_hearder1_layout, null);
        // The custom header fills the whole bar and is centred vertically; its left text view acts
        // as a back button that just finishes the activity.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL);
        actionBar.setDisplayShowCustomEnabled(true);// 必须设置为true
        actionBar.setCustomView(view, lp);

        TextView titleTv = (TextView) view.findViewById(R.id.title);
        TextView leftTv = (TextView) view.findViewById(R.id.left_tv);

        // 标题设置
        titleTv.setText("会员购买");
        // 返回按钮设置
        leftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipBuyActivity.this.finish();
            }
        });
    }

    private void initView() {
        // The helper's list is used without copying. A later setVipStatus replaces the helper's
        // field, but this screen keeps the list it read here.
        modelList = VipStatusHelper.getInstance().productVipArray;
        mListView = (ListView) findViewById(R.id.listView);
        mAdapter = new VipBuyAdapter(mContext, modelList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(itemClickListener);
    }
}
