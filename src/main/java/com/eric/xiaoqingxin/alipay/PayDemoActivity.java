/*
 * Shows the order passed in the launching intent and, when the pay button is tapped, sends it to
 * Alipay's PayTask. It then takes the status code out of the reply string. onCreate must fill the
 * three order fields before pay() runs, because pay() builds the order string from them.
 */
package com.eric.xiaoqingxin.alipay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.activity.base.BaseActionBarActivity;

/**
 * Pays the order picked in VipBuyActivity (extras orderId, price as a String, goodName) through
 * Alipay's PayTask. Only resultStatus 9000 (paid) broadcasts the payment success and closes the
 * screen; any other answer leaves it open.
 */
public class PayDemoActivity extends BaseActionBarActivity {

    /**
     * Set once in onCreate from the intent extras; null when the extra is absent.
     */
    private String orderId;
    private String price;
    private String goodName;
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_demo);
        getSupportActionBar().setTitle("会员支付");
        orderId = getIntent().getStringExtra("orderId");
        price = getIntent().getStringExtra("price");
        goodName = getIntent().getStringExtra("goodName");

        ((TextView) findViewById(R.id.pay_demo_good_name)).setText(goodName);
        ((TextView) findViewById(R.id.pay_demo_price)).setText("￥" + price);
        ((TextView) findViewById(R.id.pay_demo_order_id)).setText("订单号：" + orderId);
        // Kept so that pay() can show an unfinished payment on screen.
        statusText = (TextView) findViewById(R.id.pay_demo_status);
        findViewById(R.id.pay_demo_pay_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    private void pay() {
        // Quoted key="value" pairs joined by '&', e.g.
        // out_trade_no="A1"&subject="VIP"&total_fee="30".
        String orderInfo = "out_trade_no=\"" + orderId + "\"&subject=\"" + goodName + "\"&total_fee=\"" + price + "\"";
        // The reply is a string of ';'-separated key={value} parts, and getResultStatus parses it.
        String result = new PayTask(this).pay(orderInfo, true);
        // Comparing from the literal side sends a null status (no resultStatus part) to the else
        // branch.
        if ("9000".equals(getResultStatus(result))) {
            sendBroadcast(new Intent("com.eric.xiaoqingxin.alipay.pay.success"));
            finish();
        } else {
            // The screen stays open, so the user can tap pay again.
            statusText.setText("支付未完成");
            Toast.makeText(mContext, "支付未完成", Toast.LENGTH_SHORT).show();
        }
    }

    /** The value in braces of "resultStatus={...}" in a reply such as "resultStatus={9000};memo={};result={...}". */
    private static String getResultStatus(String result) {
        for (String part : result.split(";")) {
            if (part.startsWith("resultStatus={")) {
                // For "resultStatus={6001}" this cuts between the prefix and the last '}', which
                // gives "6001".
                return part.substring("resultStatus={".length(), part.lastIndexOf("}"));
            }
        }
        // There is no resultStatus part, so pay() treats the payment as not done.
        return null;
    }
}
