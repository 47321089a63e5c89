package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask. There is no payment service here, so it always answers
 * unpaid: resultStatus 6001, cancelled by the user. Only a test may make a payment succeed.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
