package com.eric.xiaoqingxin.model;

/**
 * The login info stored as JSON under SharedHelper.LOGIN_INFO. No field of it is read yet.
 */
public class LoginModel {
}
