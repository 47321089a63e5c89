/*
 * Network checks and handling of JSON replies from the server. checkHttp, onlyCheckHttp and
 * checkHttpSilent all come down to NetworkUtils.isNetworkAvailable. The shorter checkError
 * overloads fill in a null default message and showToast true, then pass to the four-argument
 * version. That version returns the payload object on a SUCCESS code and null on every other
 * outcome, after possibly broadcasting the logout action or showing a Toast. Callers therefore
 * treat null as failure, though a successful reply with no payload object also yields null.
 */
package com.eric.xiaoqingxin.http;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.utils.LogUtils;
import com.eric.xiaoqingxin.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class XHttpHelper {

	/**
	 * Action of the broadcast sent when a reply means the user must log in again; each such intent
	 * carries the failed_login text under the extra key msg.
	 */
	private static final String LOGOUT_BROADCAST_ACTION = "precom.ztgame.im.logout";

	public static boolean checkHttp( Context context ) {
		return checkHttp( context, true );
	}

	/**
	 * 不显示Toast的版本
	 * 
	 * @param context
	 * @return
	 */
	public static boolean onlyCheckHttp( Context context ) {
		return checkHttp( context, false );
	}

	/**
	 * Returns the value of NetworkUtils.isNetworkAvailable for the given context.
	 */
	public static boolean checkHttp( Context context, boolean showLog ) {
		if ( NetworkUtils.isNetworkAvailable( context ) ) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 只检查网络不做提示
	 * @param context
	 * @return
	 */
	public static boolean checkHttpSilent( Context context) {
		if ( NetworkUtils.isNetworkAvailable( context ) ) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 检查错误码，并做相应的处理
	 * 
	 * @param context
	 * @param responseString
	 * @return 返回错误为null 否则返回JSONObject
	 */
	public static JSONObject checkError( Context context, String responseString ) {
		return checkError( context, responseString, null, true );
	}

	/**
	 * 检查错误码，并做相应的处理
	 * 
	 * @param context
	 * @param responseString
	 * @return 返回错误为null 否则返回JSONObject
	 */
	public static JSONObject checkError( Context context,
			String responseString, String defaultErrMsg ) {
		return checkError( context, responseString, defaultErrMsg, true );
	}

	/**
	 * 检查错误码，并做相应的处理
	 * 
	 * @param context
	 * @param responseString
	 * @return 返回错误为null 否则返回JSONObject
	 */
	public static JSONObject checkError( Context context,
			String responseString, boolean showToast ) {
		return checkError( context, responseString, null, showToast );
	}

	/**
	 * 检查错误码，并做相应的处理
	 * 
	 * @param context
	 * @param responseString
	 * @return 返回错误为null 否则返回JSONObject
	 */
	public static JSONObject checkError( Context context,
			String responseString, String defaultErrMsg, boolean showToast ) {
		// Every path except a SUCCESS code ends at the final return null, including text that will
		// not parse and exceptions thrown while showing a Toast.
		try {
			JSONObject responseJson = new JSONObject( responseString );
			// optJSONObject yields null when payload is absent or is not an object, so a SUCCESS
			// reply without one also returns null.
			JSONObject payload = responseJson.optJSONObject( "payload" );
			String errorCode = "";
			// The comparison is exact and case-sensitive; a missing code reads as an empty string
			// and counts as an error.
			if ( responseJson.optString( "code" ).equals( "SUCCESS" ) ) {
				return payload;
			} else {
				// A reply without a payload object reads its messages from an empty one.
				if ( payload == null ) {
					payload = new JSONObject();
				}
				// A missing errorCode reads as the empty string, which selects the last branch
				// below.
				errorCode = responseJson.optString( "errorCode" );
				// 需要重新登录的错误码
				if ( errorCode.equals( "must-000001" )
						|| errorCode.equals( "must-000002" )
						|| errorCode.equals( "must-000003" ) ) {
					// These three codes broadcast logout without reading any message and show no
					// Toast, whatever showToast says.
					Intent tokenIntent = new Intent( LOGOUT_BROADCAST_ACTION );
					tokenIntent.putExtra( "msg",
							context.getString( R.string.failed_login ) );
					context.sendBroadcast( tokenIntent );
				}
				else if (errorCode.equals( "must-540001" ) || errorCode.equals( "must-540002" )) {
					String errMsg = payload.optString( "message" );
					if ( TextUtils.isEmpty( errMsg ) ) {
						errMsg = payload.optString( "msg" );
					}
					if ( TextUtils.isEmpty( errMsg ) ) {
						errMsg = payload.optString( "errorMsg" );
					}
				}
				else if (errorCode.equals("must-000004") ) {
					// This code shows the generic load_error Toast even when showToast is false.
					Toast.makeText(context, R.string.load_error, Toast.LENGTH_LONG).show();
				} else if ( !TextUtils.isEmpty( errorCode ) ) {// 其它错误码
					// Lookup order is message, then msg, then errorMsg from the payload, then the
					// caller's defaultErrMsg, then the load_error resource; a payload of {msg:
					// "busy"} with no message key gives busy.
					String errMsg = payload.optString( "message" );
					if ( TextUtils.isEmpty( errMsg ) ) {
						errMsg = payload.optString( "msg" );
					}
					if ( TextUtils.isEmpty( errMsg ) ) {
						errMsg = payload.optString( "errorMsg" );
					}
					if ( TextUtils.isEmpty( errMsg ) ) {
						if ( TextUtils.isEmpty( defaultErrMsg ) ) {
							errMsg = context.getString( R.string.load_error );
						} else {
							errMsg = defaultErrMsg;
						}
					}

					// 如果是无效的用户ID即重新登录
					if ( context.getString( R.string.token_lose ).equals(
							errMsg )
							|| context.getString( R.string.token_error )
									.equals( errMsg ) ) {
						// A message equal to the token_lose or token_error string is treated like
						// the re-login codes: it broadcasts logout instead of showing a Toast.
						Intent intent = new Intent( LOGOUT_BROADCAST_ACTION );
						intent.putExtra( "msg",
								context.getString( R.string.failed_login ) );
						context.sendBroadcast( intent );
					} else if ( showToast && !TextUtils.isEmpty( errMsg ) ) {
						Toast.makeText( context, errMsg, Toast.LENGTH_LONG )
								.show();
					}
				} else { // 无错误码
					// Same lookup chain and logout test as the branch above, but a long message is
					// replaced when shown.
					String errMsg = payload.optString( "message" );
					if ( TextUtils.isEmpty( errMsg ) ) {
						errMsg = payload.optString( "msg" );
					}
					if ( TextUtils.isEmpty( errMsg ) ) {
						errMsg = payload.optString( "errorMsg" );
					}
					if ( TextUtils.isEmpty( errMsg ) ) {
						if ( TextUtils.isEmpty( defaultErrMsg ) ) {
							errMsg = context.getString( R.string.load_error );
						} else {
							errMsg = defaultErrMsg;
						}
					}

					// 如果是无效的用户ID即重新登录
					if ( context.getString( R.string.token_lose ).equals(
							errMsg )
							|| context.getString( R.string.token_error )
									.equals( errMsg ) ) {
						Intent intent = new Intent( LOGOUT_BROADCAST_ACTION );
						intent.putExtra( "msg",
								context.getString( R.string.failed_login ) );
						context.sendBroadcast( intent );
					} else {
						// A 101-character message shows the load_error text instead; one of
						// exactly 100 characters is shown as it is.
						if ( errMsg != null && errMsg.length() > 100 ) {
							if ( showToast ) {
								Toast.makeText(
										context,
										context.getResources().getString(
												R.string.load_error ),
										Toast.LENGTH_LONG ).show();
							}
						} else if ( showToast ) {
							Toast.makeText( context, errMsg,
									Toast.LENGTH_LONG ).show();
						}
					}
				}
			}
		} catch (JSONException e) {
			// Text that is not a JSON object lands here; it is logged and, if showToast is set,
			// reported with the generic load_error Toast.
			e.printStackTrace();
			LogUtils.e(e.toString());
			if ( showToast ) {
				 Toast.makeText(context,context.getString(R.string.load_error),Toast.LENGTH_LONG).show();
			 }
		} catch ( WindowManager.BadTokenException err ) {
			// A BadTokenException from the window manager while showing UI is only printed, and
			// the method still returns null.
			err.printStackTrace();
		} catch ( Exception e ) {
			// Any other failure, such as a runtime error from a broadcast or Toast, is printed and
			// swallowed.
			e.printStackTrace();
		}
		return null;
	}
}
