/*
 * Loads one list of destiny entries from the "online_marry" cloud function and shows it in a
 * pull-to-refresh list. onCreate builds the views and starts the first fetch, and each pull-down
 * starts another. On success the reply is read as JSON, its "onlineUserList" array is parsed into
 * DestinyModel objects and passed to the adapter, and then the loading dialog and refresh end. On
 * failure a toast is shown, the dialog is hidden and message 100 goes to myHandler, which ends the
 * refresh only if one is running.
 */
package com.eric.xiaoqingxin.activity.channel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.activity.base.BaseActionBarActivity;
import com.eric.xiaoqingxin.adapter.DestinyAdapter;
import com.eric.xiaoqingxin.http.MyHttpParamsWithToken;
import com.eric.xiaoqingxin.model.DestinyModel;
import com.eric.xiaoqingxin.refresh.PullLoadMoreLayout;
import com.eric.xiaoqingxin.utils.GsonUtils;
import com.eric.xiaoqingxin.utils.NetworkUtils;
import com.eric.xiaoqingxin.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 每日姻缘
 * 
 */
public class PerDayDestinyActivity extends BaseActionBarActivity {

	private PullLoadMoreLayout mRefreshLayout; // 刷新布局
	private ListView mListView;

	private DestinyAdapter mAdapter;
	private List<DestinyModel> mModelList;

	/* 消息处理 */
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Code 100 is sent only by handleError, and the refresh is ended only if a pull is
			// active.
			case 100:
				if (mRefreshLayout.isRefreshing()) {
					mRefreshLayout.refreshComplete();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.per_day_destiny_layout);

		setTitle(R.string.per_day_destiny);
		initView();
		getDataFromNet();
	}

	private void initView() {
		mRefreshLayout = (PullLoadMoreLayout) findViewById(R.id.refresh_layout);
		mListView = (ListView) findViewById(R.id.listView);
		mModelList = new ArrayList<DestinyModel>();
		// The adapter starts with this empty list, and later replies reach it through updateData.
		mAdapter = new DestinyAdapter(mContext, mModelList);
		mListView.setAdapter(mAdapter);

		mRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A refresh may start only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				getDataFromNet();
			}
		});
	}

	/**
	 * 每日姻缘
	 */
	private void getDataFromNet() {
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			showLoadingDialog("", true);
			MyHttpParamsWithToken parameters = new MyHttpParamsWithToken(mContext);
			Map<String, Object> map = parameters.getRequestParams();
			AVCloud.callFunctionInBackground("online_marry", map, new FunctionCallback() {
				@Override
				public void done(Object object, AVException e) {
					if (e == null) {
						processResponse(object);
					} else {
						handleError();
					}
				}
			});
		} else {
			ToastUtils.show(mContext, R.string.check_net, Toast.LENGTH_SHORT);
			// This branch shows no dialog, so the dialog and refresh are ended only when a
			// pull-down refresh is under way.
			if (mRefreshLayout.isRefreshing()) {
				hideLoadingDialog(true);
				mRefreshLayout.refreshComplete();
			}
		}
	}

	private void processResponse(Object object) {
		// The cloud reply is turned back into a JSON string so that org.json can read the named
		// array from it.
		String jsonStr = GsonUtils.toJson(object);
		try {
			JSONObject obj = new JSONObject(jsonStr);
			if (obj != null) {
				JSONArray list = obj.optJSONArray("onlineUserList");
				if (list != null) {
					Type listType = new TypeToken<List<DestinyModel>>() {
					}.getType();
					// The parsed list replaces mModelList rather than adding to it, so each
					// refresh shows only the newest reply.
					mModelList = new Gson().fromJson(list.toString(), listType);
					if (mModelList != null) {
						mAdapter.updateData(mModelList);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// These run after the try/catch, so the dialog and refresh end even when parsing fails.
		hideLoadingDialog(true);
		mRefreshLayout.refreshComplete();
	}

	private void handleError() {
		ToastUtils.show(mContext, R.string.load_error, Toast.LENGTH_SHORT);
		hideLoadingDialog(true);
		Message msg = new Message();
		msg.what = 100;
		// dispatchMessage runs handleMessage at once on the calling thread instead of queueing the
		// message.
		myHandler.dispatchMessage(msg);
	}

}
