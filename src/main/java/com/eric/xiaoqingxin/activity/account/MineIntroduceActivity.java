/*
 * Lets the user edit one profile text field, whose key comes from the introduceType extra, with
 * the title extra shown in the action bar and the input hint. Saving sends the text under that
 * key, together with the parameters MyHttpParamsWithToken supplies, to the changeUserInfo cloud
 * function; the callback field then shows the outcome, broadcasts an edit-success action and
 * closes the screen after a delay.
 */
package com.eric.xiaoqingxin.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.activity.base.BaseActionBarActivity;
import com.eric.xiaoqingxin.http.MyHttpParamsWithToken;
import com.eric.xiaoqingxin.model.BaseModel;
import com.eric.xiaoqingxin.utils.GsonUtils;
import com.eric.xiaoqingxin.utils.ToastUtils;
import com.google.gson.Gson;

import java.util.Map;

public class MineIntroduceActivity extends BaseActionBarActivity {

	private String introduceType;
	private String title;
	private EditText introduceContent;
	private Button mSaveButton;
	/**
	 * Cloud-function result handler. The loading dialog is hidden on every path. If parsing fails
	 * it returns silently; a non-empty errormsg is treated as a failed save, and no result as a
	 * saved one.
	 */
	FunctionCallback callback = new FunctionCallback() {
		@Override
		public void done(Object result, AVException e) {
			if (e == null) {
				hideLoadingDialog(true);
				if (result != null) {
					String dataStr = GsonUtils.toJson(result);
					try {
						// The result is turned into JSON with GsonUtils and then read back as a
						// BaseModel.
						mModel = new Gson().fromJson(dataStr, BaseModel.class);
					} catch (Exception ex) {
						ex.printStackTrace();
						return;
					}
				}

				// The result check comes first, so mModel is read only when this call assigned it.
				if (result != null && mModel.getErrormsg() != null && mModel.getErrormsg().length() != 0) {
					ToastUtils.show(mContext, mModel.getErrormsg(),Toast.LENGTH_SHORT);
					
				} else {
					ToastUtils.show(mContext, "保存成功", Toast.LENGTH_LONG);
					//保存成功后发送广播
					Intent intent = new Intent();
					// Sent before the delayed finish, so receivers learn of the edit while this
					// screen is still open.
					intent.setAction("com.eric.xiaoqingxin.mineintroduce.edit.success");
					mContext.sendBroadcast(intent);
					//延迟退出当前页面
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							MineIntroduceActivity.this.finish();
						}
					}, 1000);
				}

			} else {
				ToastUtils.show(mContext, e.getMessage()+"保存失败,请重试",Toast.LENGTH_SHORT);
				hideLoadingDialog(true);
			}
		}
	};
	private BaseModel mModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_introduce);
		introduceType = getIntent().getStringExtra("introduceType");
		title = getIntent().getStringExtra("title");
		initActionBar();
		initView();
	}

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		View view = View.inflate(mContext, R.layout.action_bar_hearder1_layout, null);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,Gravity.CENTER_VERTICAL);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(view, lp);
		TextView titleView = (TextView) view.findViewById(R.id.title);
		titleView.setText(title);
		// The left action-bar item closes the screen without saving.
		view.findViewById(R.id.left_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MineIntroduceActivity.this.finish();
			}
		});
	}

	private void initView() {
		introduceContent = (EditText) findViewById(R.id.introduce_content);
		introduceContent.setHint("编辑" + title + ",让别人更加了解你");
		mSaveButton = (Button) findViewById(R.id.save_btn);
		mSaveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveIntroduce();
			}
		});
	}

	/**
	 * 保存编辑的介绍
	 */
	private void saveIntroduce() {
		String content = introduceContent.getText().toString();
		// Empty text stops here, before any request or loading dialog.
		if (TextUtils.isEmpty(content)) {
			ToastUtils.show(mContext, "不能为空", Toast.LENGTH_SHORT);
			return;
		} else {
			MyHttpParamsWithToken parameters = new MyHttpParamsWithToken(mContext);
			// introduceType is the parameter key, so the caller's extra decides which user field
			// changeUserInfo updates.
			parameters.put(introduceType, content);
			Map<String, Object> map = parameters.getRequestParams();
			showLoadingDialog("保存中", true);
			AVCloud.callFunctionInBackground("changeUserInfo", map, callback);
		}
	}
}
