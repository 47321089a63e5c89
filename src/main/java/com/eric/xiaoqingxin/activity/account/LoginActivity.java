/*
 * Shows the login screen: a three-image pager with dot markers, two quick-login buttons that open
 * UserInformationActivity, and buttons that open a password-login or a sign-up dialog. Sign-up and
 * password login run as AVUser background calls; a successful sign-up opens the SMS-code dialog,
 * which verifies the typed code and then logs in with the shown phone and the password held in
 * mPassword. Any login that returns a user opens MainActivity, stores the session fields through
 * saveLoginInfo, and finishes this activity. One Timer posts a tick each second through MyHandler
 * so that updateTime can change the get-code button on the UI thread; onDestroy cancels both the
 * task and the timer.
 */
package com.eric.xiaoqingxin.activity.account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.avos.avoscloud.SignUpCallback;
import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.activity.MainActivity;
import com.eric.xiaoqingxin.activity.base.BaseActivity;
import com.eric.xiaoqingxin.helper.SharedHelper;
import com.eric.xiaoqingxin.http.XHttpHelper;
import com.eric.xiaoqingxin.utils.StringUtils;
import com.eric.xiaoqingxin.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements OnClickListener {

	private ImageView mLogin;
	private ImageView mRegister;
	private ScrollView mScroll;
	private ImageView mLogin_qq;
	private ImageView mLogin_weixin;
	private LayoutInflater layoutInflater;
	private EditText register_dialog_user_name_et;
	private EditText register_dialog_password;
	private Button register_dialog_register_btn;
	private EditText login_dialog_user_name_et;
	private EditText login_dialog_password;
	private Button login_dialog_login_btn;
	private Button login_dialog_identify_btn;

	private ViewPager mviewPager;
	private int[] imgIdArray;// 轮播图片的资源id
	private ImageView[] mImageViews;// 轮播图片集合
	private LinearLayout mScrollChild;
	/**
	 * Points at the most recently created instance; assigned in onCreate.
	 */
	public static LoginActivity instance;
	/**
	 * Both are overwritten by every register or login click before validation runs, so a rejected
	 * attempt still replaces the earlier values.
	 */
	private String mPhone;
	private String mPassword;

	private EditText identify_dialog_user_name_et;
	private EditText identify_dialog_code_et;
	private Button identify_dialog_get_code_btn;
	private Button identify_dialog_login_btn;
	private TimerTask mTimerTask;
	private MyHandler mHandler;
	/**
	 * Seconds left on the get-code countdown; set to COUNT_TOTAL by startTask and lowered by one
	 * on each tick in updateTime.
	 */
	private int mCount;
	private final static int COUNT_TOTAL = 60;
	/**
	 * One timer serves the whole activity, and a cancelled Timer accepts no new tasks, so it is
	 * cancelled only in onDestroy; each startTask schedules a fresh task on it.
	 */
	private Timer mTimer;

	private ImageView[] tips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		instance = this;
		layoutInflater = LayoutInflater.from(mContext);
		initView();
		// The timer and handler are used only from click callbacks, which can fire only after
		// onCreate returns.
		mTimer = new Timer();
		mHandler = new MyHandler(this);
	}

	/**
	 * Created in onCreate with no Looper argument, so it runs on the UI thread; ticks sent from
	 * the Timer's background thread reach updateTime there, where views may be changed. Only
	 * message 0 is acted on.
	 */
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {
		WeakReference<LoginActivity> mActivity;
		LoginActivity mContext;

		public MyHandler(LoginActivity activity) {
			mActivity = new WeakReference<LoginActivity>(activity);
			// Resolved once from the weak reference, and handleMessage calls through this field.
			mContext = mActivity.get();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mContext.updateTime();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Wires the four buttons to this activity's onClick, builds one ImageView and one dot per
	 * image id, and gives the pager an adapter that hands out the prebuilt image views.
	 */
	protected void initView() {
		mRegister = (ImageView) findViewById(R.id.register_now);// 现在注册
		mLogin = (ImageView) findViewById(R.id.login_now);// 现在登录
		mLogin_qq = (ImageView) findViewById(R.id.fastlogin_qq);// 用QQ登录
		mLogin_weixin = (ImageView) findViewById(R.id.fastlogin_weixin);// 用微信登录
		mScroll = (ScrollView) findViewById(R.id.s);
		mScrollChild = (LinearLayout) findViewById(R.id.i);
		mRegister.setOnClickListener(this);
		mLogin.setOnClickListener(this);
		mLogin_qq.setOnClickListener(this);
		mLogin_weixin.setOnClickListener(this);
		mviewPager = (ViewPager) findViewById(R.id.viewPager_login);

		ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);

		// 载入图片
		imgIdArray = new int[] { R.drawable.logo_one, R.drawable.logo_two,
				R.drawable.logo_three, };

		// 保存ImageView的数组
		mImageViews = new ImageView[imgIdArray.length];
		// One view per id, so the pager count and the number of dots both follow imgIdArray's
		// length.
		int i = 0;
		while (i < mImageViews.length) {
			ImageView imageView = new ImageView(this);
			mImageViews[i] = imageView;
			imageView.setBackgroundResource(imgIdArray[i]);
			i++;
		}

		// 设置圆点。
		tips = new ImageView[imgIdArray.length];
		int k = 0;
		while (k < tips.length) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new LayoutParams(10, 10));
			tips[k] = imageView;
			if (k == 0) {
				tips[k].setBackgroundResource(R.drawable.login_tips_unselect);
			} else {
				tips[k].setBackgroundResource(R.drawable.login_tips_unselect);
			}

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
			// Five pixels on each side leaves ten pixels between neighbouring dots.
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			group.addView(imageView, layoutParams);
			k++;
		}

		// 设置Adapter
		mviewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				// With three images, positions run 0 to 2, so the modulo below leaves each
				// position as it is; for example 2 % 3 = 2.
				return mImageViews.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the view itself as the page key, so an identity check
				// matches page to view.
				return view == object;
			}

			@Override
			public void destroyItem(View view, int position, Object object) {
				((ViewPager) view).removeView(mImageViews[position
						% mImageViews.length]);
			}

			@Override
			public Object instantiateItem(View container, int position) {

				// addView throws if the view still has a parent; the empty catch lets the same
				// view be returned anyway.
				try {
					((ViewPager) container)
							.addView(
									mImageViews[position % mImageViews.length],
									0);
				} catch (Exception e) {
				}

				return mImageViews[position % mImageViews.length];
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Both quick-login buttons open UserInformationActivity with no extras; the other two open
		// a new dialog on every click.
		switch (v.getId()) {
		case R.id.fastlogin_weixin:
			Intent weixinIntent = new Intent(this, UserInformationActivity.class);
			startActivity(weixinIntent);
			break;
		case R.id.fastlogin_qq:
			Intent qqIntent = new Intent(this, UserInformationActivity.class);
			startActivity(qqIntent);
			break;
		case R.id.login_now:
			createLoginDialog();
			break;
		case R.id.register_now:
			createRegisterDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Each call inflates a fresh dialog and rebinds the register_dialog_* fields to its views.
	 */
	private void createRegisterDialog() {
		final Dialog dialog = new Dialog(mContext);
		View view = layoutInflater.inflate(R.layout.register_dialog, null);

		// 初始化控件
		register_dialog_user_name_et = (EditText) view.findViewById(R.id.register_dialog_user_name_et);
		register_dialog_password = (EditText) view.findViewById(R.id.register_dialog_password);
		register_dialog_register_btn = (Button) view.findViewById(R.id.register_dialog_register_btn);
		register_dialog_register_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPhone = register_dialog_user_name_et.getText().toString();
				mPassword = register_dialog_password.getText().toString();
				// An empty phone skips the format check and continues; only a non-empty phone must
				// pass isMobileNO.
				if (!TextUtils.isEmpty(mPhone)) {
					if (!StringUtils.isMobileNO(mPhone)) {
						ToastUtils.show(mContext, R.string.input_invalide_phone_hint, Toast.LENGTH_SHORT);
						return;
					}
				}

				if (TextUtils.isEmpty(mPassword)) {
					Toast.makeText(mContext, getResources().getString(R.string.user_empty_pwd),Toast.LENGTH_SHORT).show();
					return;
				}

				// Accepted length is 5 to 16 characters inclusive; a 4-character password is too
				// short, a 17-character one too long.
				if (mPassword.length() < 5) {
					Toast.makeText(mContext, getResources().getString(R.string.user_pwd_short), Toast.LENGTH_SHORT).show();
					return;
				} else if (mPassword.length() > 16) {
					Toast.makeText(mContext, getResources().getString(R.string.user_pwd_long), Toast.LENGTH_SHORT).show();
					return;
				}

				AVUser user = new AVUser();
				// The phone is used as both username and mobile number, so later logins pass the
				// phone as the username.
				user.setUsername(mPhone);
				user.setPassword(mPassword);
				user.setMobilePhoneNumber(mPhone);
				// When checkHttp returns false, no sign-up request is sent.
				if (XHttpHelper.checkHttp(mContext)) {
					user.signUpInBackground(new SignUpCallback() {
						public void done(AVException e) {
							if (e == null) {
								dialog.dismiss();
								// mPassword stays in the field and is reused by the SMS-code
								// dialog's login after verification. Sign-up has sent a code, so
								// the countdown starts.
								createIdentifyLoginDialog(mPhone);
								startTask();
							} else {
								// 手机号已被注册
								if (e.getCode() == 214) {
									ToastUtils.show(mContext, R.string.phone_has_already_register, Toast.LENGTH_SHORT);
								} else {
									ToastUtils.show(mContext, e.getMessage(), Toast.LENGTH_SHORT);
								}
							}
						}
					});
				}
			}
		});

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Same layout pattern as the register dialog; each call rebinds the login_dialog_* fields to
	 * the new views.
	 */
	private void createLoginDialog() {
		final Dialog dialog = new Dialog(mContext);
		View view = layoutInflater.inflate(R.layout.login_dialog, null);

		// 初始化控件
		login_dialog_user_name_et = (EditText) view.findViewById(R.id.login_dialog_user_name_et);
		login_dialog_password = (EditText) view.findViewById(R.id.login_dialog_password);
		login_dialog_identify_btn = (Button) view.findViewById(R.id.login_dialog_identify_btn);
		login_dialog_identify_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes whatever is typed, possibly empty. The SMS-code dialog then shows that
				// number in a disabled field, and its login uses the password typed here, else the
				// one from the last register or login click.
				if (!TextUtils.isEmpty(login_dialog_password.getText())) {
					mPassword = login_dialog_password.getText().toString();
				}
				createIdentifyLoginDialog(login_dialog_user_name_et.getText().toString());
			}
		});
		login_dialog_login_btn = (Button) view.findViewById(R.id.login_dialog_login_btn);
		login_dialog_login_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike sign-up, the network check comes before the fields are read, and the
				// password is checked only for being empty, not for length.
				if (XHttpHelper.checkHttp(mContext)) {
					mPhone = login_dialog_user_name_et.getText().toString();
					mPassword = login_dialog_password.getText().toString();
					if (!TextUtils.isEmpty(mPhone)) {
						if (!StringUtils.isMobileNO(mPhone)) {
							ToastUtils.show(mContext, R.string.input_invalide_phone_hint, Toast.LENGTH_SHORT);
							return;
						}
					}
					
					if (TextUtils.isEmpty(mPassword)) {
						Toast.makeText(mContext,
								getResources()
										.getString(R.string.user_empty_pwd),
								Toast.LENGTH_SHORT).show();
						return;
					}

					AVUser.logInInBackground(mPhone, mPassword, new LogInCallback() {
						@Override
						public void done(AVUser user, AVException e) {
							// Success is judged by a non-null user rather than by e.
							if (user != null) {
								Intent intent = new Intent(LoginActivity.this,MainActivity.class);
								startActivity(intent);
								// Reads mPassword, which was set from this dialog's field just
								// before the request.
								saveLoginInfo(user);
								dialog.dismiss();
								finish();
							} else {
								ToastUtils.show(mContext,R.string.failed_login, Toast.LENGTH_LONG);
							}
						}
					});
				}
			}
		});

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Stores what later calls read after a login: the user id and session data, and the password
	 * that MainActivity signs in with again.
	 */
	private void saveLoginInfo(AVUser user) {
		try {
			// Reads the fields by parsing the user's string form as JSON; a parse failure only
			// prints the trace.
			JSONObject obj = new JSONObject(user.toString());
			if (obj != null) {
				if (obj.has("objectId")) {
					String userId = obj.optString("objectId");
					SharedHelper.setUserId(mContext, userId);
				}
				// Session token and username sit in the nested serverData object; a missing key
				// skips its setter.
				JSONObject serverData = obj.optJSONObject("serverData");
				if (serverData != null) {
					if (serverData.has("sessionToken")) {
						String sessionToken = serverData.optString("sessionToken");
						SharedHelper.setSessionToken(mContext, sessionToken);
					}
					if (serverData.has("username")) {
						String loginName = serverData.optString("username");
						SharedHelper.setLoginName(mContext, loginName);
					}
				}

			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Outside the try block, so the password is stored even when parsing fails.
		SharedHelper.setUserPassword(mContext, mPassword);
	}

	/**
	 * The phone field is disabled, so both the code request and the later login use the phone
	 * passed in, never edited text. "Get code" starts the one-minute countdown.
	 */
	private void createIdentifyLoginDialog(final String phone) {
		final Dialog dialog = new Dialog(mContext);
		View view = layoutInflater.inflate(R.layout.msg_identify_dialog, null);
		// 初始化控件
		identify_dialog_user_name_et = (EditText) view.findViewById(R.id.identify_dialog_user_name_et);
		// An empty phone leaves the field blank, but the code request and the login still use that
		// empty string.
		if (!TextUtils.isEmpty(phone)) {
			identify_dialog_user_name_et.setText(phone);
		}
		identify_dialog_user_name_et.setEnabled(false);
		identify_dialog_code_et = (EditText) view.findViewById(R.id.identify_dialog_code_et);
		identify_dialog_get_code_btn = (Button) view.findViewById(R.id.identify_dialog_get_code_btn);
		identify_dialog_get_code_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (XHttpHelper.checkHttp(mContext)) {
					// startTask runs right after the request is queued, without waiting for its
					// result.
					AVUser.requestMobilePhoneVerifyInBackground(phone,new RequestMobileCodeCallback() {
							@Override
							public void done(AVException e) {
							}
						});
					startTask();
				}
			}
		});
		identify_dialog_login_btn = (Button) view.findViewById(R.id.identify_dialog_login_btn);
		identify_dialog_login_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank code stops here, before any network call.
				if (TextUtils.isEmpty(identify_dialog_code_et.getText().toString())) {
					ToastUtils.show(mContext, R.string.input_code_empty, Toast.LENGTH_SHORT);
					return;
				}

				if (XHttpHelper.checkHttp(mContext)) {
					// Only the code is sent for verification; the phone and mPassword are used
					// only in the login that follows success.
					AVUser.verifyMobilePhoneInBackground(identify_dialog_code_et.getText().toString(),
							new AVMobilePhoneVerifyCallback() {
								public void done(AVException e) {
									if (e == null) {
										AVUser.logInInBackground(phone,
												mPassword, new LogInCallback() {
													@Override
													public void done(
															AVUser user,
															AVException e) {
														if (user != null) {
															Intent intent = new Intent(
																	LoginActivity.this,
																	MainActivity.class);
															startActivity(intent);
															saveLoginInfo(user);
															dialog.dismiss();
															finish();
														} else {
															ToastUtils.show(mContext, R.string.failed_login, Toast.LENGTH_LONG);
														}
													}
												});
									} else {
										// A failed verification shows the SDK's message and leaves
										// the dialog open.
										ToastUtils.show(mContext,e.getMessage(), Toast.LENGTH_LONG);
									}
								}
							});
				}
			}
		});

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * A delay of zero makes the first tick immediate, so the button shows 60 at once.
	 */
	private void startTask() {
		mTimerTask = new TimerTask() {
			public void run() {
				mHandler.sendEmptyMessage(0);
			}
		};
		// Writes to the button of the SMS-code dialog created most recently, so the sign-up path
		// calls createIdentifyLoginDialog before this.
		identify_dialog_get_code_btn.setEnabled(false);
		mCount = COUNT_TOTAL;
		mTimer.schedule(mTimerTask, 0, 1000);
	}

	/**
	 * Starting from 60, ticks show 60, 59 … 0 while mCount drops to -1; the next tick, about 61
	 * seconds after the start, finds mCount below zero, stops the task and re-enables the button.
	 */
	private void updateTime() {
		if (mCount < 0) {
			// Cancelling only the task leaves mTimer able to take the next startTask.
			mTimerTask.cancel();
			identify_dialog_get_code_btn.setEnabled(true);
			identify_dialog_get_code_btn.setText(getResources().getString(R.string.get_new_code));
		} else {
			identify_dialog_get_code_btn.setText(mCount+ getResources().getString(R.string.code_later_get));
			mCount--;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		// Cancelling the Timer ends its background thread.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}
}
