package com.eric.xiaoqingxin.model;

/**
 * One "why you match" line under a fate card: reasonKey, then reason.
 */
public class ReasonModel {
    private String reasonKey;
    private String reason;

    public String getReasonKey() {
        return reasonKey;
    }

    public String getReason() {
        return reason;
    }
}
