/*
 * Extends BaseModel with one list of FateItemModel entries, which the plain setter and getter
 * store and return by reference.
 */
package com.eric.xiaoqingxin.model;

import java.util.ArrayList;

public class FateModel extends BaseModel {

    /**
     * {@link FateItemModel} 实体类
     */
    private ArrayList<FateItemModel> onlineUserList;

    public ArrayList<FateItemModel> getOnlineUserList() {
        return onlineUserList;
    }

    public void setOnlineUserList(ArrayList<FateItemModel> onlineUserList) {
        this.onlineUserList = onlineUserList;
    }
}
