/*
 * Builds the parameters for an HTTP request on top of a loopj RequestParams instance. The
 * constructor seeds four device fields, network type, version code, OS version and model, from
 * PhoneUtils and AppUtils, and each put overload then adds caller values to the same object.
 * Overloads without a securityType pass SECURITY_TYPE_NONE to a three-argument form whose switch
 * holds only a default branch, so every value is stored as given. getRequestParams hands out that
 * one instance for the request.
 */
package com.eric.xiaoqingxin.http;

import android.content.Context;
import android.os.Bundle;

import com.eric.xiaoqingxin.utils.AppUtils;
import com.eric.xiaoqingxin.utils.PhoneUtils;
import com.loopj.android.http.RequestParams;

import java.io.InputStream;
import java.util.Map;

/**
 * Http请求的参数类.<br>
 * <table border=1>
 * <tr>
 * <td>{@link #NETWORK_TYPE}</td>
 * <td>string</td>
 * <td>网络类型</td>
 * </tr>
 * <tr>
 * <td>{@link #OP_SYSTEM}</td>
 * <td>string</td>
 * <td>操作系统版本号</td>
 * </tr>
 * <tr>
 * <td>{@link #DEVICE}</td>
 * <td>string</td>
 * <td>品牌</td>
 * </tr>
 * <tr>
 * <td>{@link #VERSION_CODE }</td>
 * <td>String</td>
 * <td>当前版本</td>
 * </tr>
 * </table>
 * <p>
 * <p>
 */
public class XHttpParams {

    /**
     * Created once per instance and shared with whoever calls getRequestParams, so puts made after
     * that call still reach the same object.
     */
    protected final RequestParams requestParams = new RequestParams();// 请求公共参数

    // 网络类型
    private static final String NETWORK_TYPE = "networkType";
    // 操作系统版本号
    private static final String OP_SYSTEM = "operatingSystem";
    // 品牌
    private static final String DEVICE = "device";
    // 版本号
    private static final String VERSION_CODE = "versionCode";

    /**
     * Values for the securityType argument; the put methods below do not branch on them, so each
     * stores the value unchanged.
     */
    public static final int SECURITY_TYPE_NONE = 0;// 无加密
    public static final int SECURITY_TYPE_DES = 1;// DES加密
    public static final int SECURITY_TYPE_RSA = 2;// RSA加密

    /**
     * Runs the four lookups once per instance, so the values reflect device state at construction
     * time, not at send time.
     */
    public XHttpParams( Context context ) {
        // 网络类型
        requestParams.put( NETWORK_TYPE, PhoneUtils.getNetInfo( context ) );

        // 版本号
        requestParams.put( VERSION_CODE, AppUtils.getVersionCode( context ) );
        // 操作系统版本号
        requestParams.put( OP_SYSTEM, PhoneUtils.getAndroidVersion() );

        // 品牌
        requestParams.put( DEVICE, PhoneUtils.getModel() );
    }

    /**
     * 添加参数(参数不会被加密)
     * <p>
     */
    public void put( String key, String value ) {
        put( key, value, SECURITY_TYPE_NONE );
    }

    /**
     * 添加参数(参数不会被加密)
     * <p>
     */
    public void put( String key, int value ) {
        put( key, value, SECURITY_TYPE_NONE );
    }

    /**
     * 添加参数(参数不会被加密)
     * <p>
     */
    public void put( String key, boolean value ) {
        put( key, value, SECURITY_TYPE_NONE );
    }

    /**
     * 添加参数(参数不会被加密)
     * <p>
     */
    public void put( String key, long value ) {
        put( key, value, SECURITY_TYPE_NONE );
    }

    /**
     * 添加参数(参数不会被加密)
     * <p>
     */
    public void put( String key, Object value ) {
        put( key, value, SECURITY_TYPE_NONE );
    }

    /**
     * 添加二进制参数
     * @param key
     * @param fis
     * @param fileName
     */
    public void put( String key, InputStream fis, String fileName ) {
        // The stream goes straight to RequestParams with no securityType step, together with the
        // given file name.
        requestParams.put( key, fis, fileName);
    }

    /**
     * 批量存放 Map逐个加入params<br/>
     * 注意:批量添加方式.如果有其他值需要特殊添加,后添加的将覆盖之前的值.<br/>
     * <p>
     */
    public void put( Map<String, Object> datas ) {
        // A null map adds nothing. Each value reaches put(String, Object) because getValue is
        // typed Object, so a String in the map does not take the String overload.
        if ( datas != null ) {
            for (Map.Entry<String, Object> e : datas.entrySet() ) {
                put( e.getKey(), e.getValue() );
            }
        }
    }

    /**
     * 批量存放 bundle逐个加入params
     * <p>
     * 注意:批量添加方式.如果有其他值需要特殊添加,后添加的将覆盖之前的值.
     * <p>
     */
    public void put( Bundle datas ) {
        // Bundle.get returns Object, so every entry, ints and booleans included, goes through the
        // Object overload; a null bundle adds nothing.
        if ( datas != null ) {
            for (String key : datas.keySet() ) {
                put( key, datas.get( key ) );
            }
        }
    }

    /**
     * 添加参数<br/>
     * <p>
     */
    public void put( String key, String value, int securityType ) {
        switch ( securityType ) {
            default:
                requestParams.put( key, value );
        }
    }

    /**
     * 添加参数<br/>
     * <p>
     */
    public void put( String key, int value, int securityType ) {
        switch ( securityType ) {
            default:
                requestParams.put( key, value );
        }
    }

    /**
     * 添加参数<br/>
     * <p>
     */
    public void put( String key, long value, int securityType ) {
        switch ( securityType ) {
            default:
                requestParams.put( key, value );
        }
    }

    /**
     * 添加参数<br/>
     * <p>
     */
    public void put( String key, boolean value, int securityType ) {
        switch ( securityType ) {
            default:
                // The boolean is boxed so RequestParams receives it through its object form.
                requestParams.put( key, Boolean.valueOf( value ) );
        }
    }

    /**
     * 添加参数<br/>
     * <p>
     */
    public void put( String key, Object value, int securityType ) {
        switch ( securityType ) {
            default:
                requestParams.put( key, value );
        }
    }

    /**
     * 返回拼装完成的请求参数<br>
     * <p>
     */
    public RequestParams getRequestParams() {
        // Returns the live instance, not a copy; edits through it or later puts change what will
        // be sent.
        return requestParams;
    }

    @Override
    public String toString() {
        return requestParams.toString();
    }

}
