/*
 * Process-wide holder of VIP state, shared across screens through a lazily created singleton.
 * setVipStatus copies the VIP flag and the VIP product list from a login model. The other public
 * fields are plain mutable state that callers read and write directly.
 */
package com.eric.xiaoqingxin.alipay;

import com.eric.xiaoqingxin.model.LastLoginModel;
import com.eric.xiaoqingxin.model.LastLoginProductChatModel;
import com.eric.xiaoqingxin.model.LastLoginProductModel;

import java.util.ArrayList;
import java.util.List;

public class VipStatusHelper {

    public boolean isVip = false;
    public List<LastLoginProductChatModel> productChatArray;
    public List<LastLoginProductModel> productVipArray;
    public boolean canChat;
    public int limitChat;
    public int canAiliPay;
    public String promoteChatNote;
    public ArrayList<String> sayHiContentList;
    public String customServiceId;

    private static VipStatusHelper vipStatus;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized VipStatusHelper getInstance() {
        if (vipStatus == null) {
            vipStatus = new VipStatusHelper();
        }
        return vipStatus;
    }

    /**
     * Only isVip and productVipArray are taken from the model. The returned list is stored as is,
     * so screens reading the field see that same list.
     */
    public void setVipStatus(LastLoginModel mModel) {
        isVip = mModel.getIsVip();
        productVipArray = mModel.getProductVipArray();
    }

    public void setisVip(boolean isVip) {
        this.isVip = isVip;
    }
}
