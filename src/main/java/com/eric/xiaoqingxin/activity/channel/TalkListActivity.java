/*
 * Shows one channel's talk list in pages, loaded from the "channel_weico_list" cloud function with
 * an item offset, and lets the user comment on an item. The channel id comes from the "channelId"
 * extra or else from the "channel_id" query parameter of the launch URI. Scrolling near the end
 * loads the next page at offset = current list size when the server has reported more, and
 * isGettingdata keeps fetches from overlapping. The adapter posts message 1005 with an item and
 * its position to handler, which opens the bottom input bar. Sending calls a comment cloud
 * function and, on success, adds the comment to that item locally.
 */
package com.eric.xiaoqingxin.activity.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.URLList;
import com.eric.xiaoqingxin.activity.ReleaseActivity;
import com.eric.xiaoqingxin.activity.base.BaseActionBarActivity;
import com.eric.xiaoqingxin.adapter.TalkAdapter;
import com.eric.xiaoqingxin.http.MyHttpParamsWithToken;
import com.eric.xiaoqingxin.http.XHttpHelper;
import com.eric.xiaoqingxin.model.ChannelDetailModel;
import com.eric.xiaoqingxin.model.ChannelSubModel;
import com.eric.xiaoqingxin.model.TalkItemModel;
import com.eric.xiaoqingxin.model.WeicoCommentModel;
import com.eric.xiaoqingxin.refresh.PullLoadMoreLayout;
import com.eric.xiaoqingxin.utils.GsonUtils;
import com.eric.xiaoqingxin.utils.ToastUtils;
import com.eric.xiaoqingxin.utils.Utils;
import com.eric.xiaoqingxin.view.CustomEditText;
import com.github.clans.fab.FloatingActionButton;
import com.google.gson.Gson;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 谈资列表页面
 * 
 * 
 */
public class TalkListActivity extends BaseActionBarActivity implements View.OnClickListener {

	private TextView tvSend;
	private TextView tvHide;
	private ListView mListView;
	private FloatingActionButton mFab;
	private SmoothProgressBar mProgress;
	private CustomEditText etSend;
	private PullLoadMoreLayout refreshLayout;

	private ChannelSubModel mChannelSubModel;
	private ChannelDetailModel mModel;
	private List<TalkItemModel> mTalkItemModels;
	private TalkAdapter mAdapter;
	private FrameLayout layoutBottom;
	private RelativeLayout layoutSendMsg;
	private TalkItemModel doCommentModel;

	private String channelId; // 频道ID
	/**
	 * Set from each parsed reply; only the value 1 lets the scroll listener load another page.
	 */
	private int hasMore = 0; // 是否还有更多数据
	private String channelName; // 频道名称
	/**
	 * Set true when a fetch starts and false in its callback, whether the fetch succeeded or
	 * failed.
	 */
	private boolean isGettingdata = false;
	/**
	 * -1 means no item is being commented on, or it has left the list, so a successful reply adds
	 * nothing locally.
	 */
	private int mPosition = -1; // 需要更新的条目Position

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talk_list);
		if (getIntent().getStringExtra("channelId") != null) {
			channelId = getIntent().getStringExtra("channelId");
		} else {
			// Without the extra, the intent must carry a data URI, which supplies the channel id.
			channelId = getIntent().getData().getQueryParameter("channel_id");
		}

		channelName = getIntent().getStringExtra("channelName");
		initActionBar();
		initView();
		initBottomCommentView();
		// The first page starts at item offset 0.
		getTalkListFromNet(0);
	}

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		View view = View.inflate(mContext, R.layout.action_bar_hearder1_layout, null);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER_VERTICAL);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(view, lp);
		TextView titleTv = (TextView) view.findViewById(R.id.title);
		titleTv.setText(channelName);
		// The custom title bar's left button leads to onClick, which closes the screen.
		view.findViewById(R.id.left_tv).setOnClickListener(this);
	}

	private void initView() {
		refreshLayout = (PullLoadMoreLayout) findViewById(R.id.pullDownListView);
		mListView = (ListView) findViewById(R.id.listView);

		mFab = (FloatingActionButton) findViewById(R.id.fab);

		mFab.setButtonSize(FloatingActionButton.SIZE_MINI);
		// The button is hidden without animation and shown with one after 1000 ms. The custom show
		// and hide animations are set after that first show, so they apply only to later calls.
		mFab.hide(false);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mFab.show(true);

				mFab.setShowAnimation(AnimationUtils.loadAnimation(mContext, R.anim.show_from_bottom));
				mFab.setHideAnimation(AnimationUtils.loadAnimation(mContext, R.anim.hide_to_bottom));
			}
		}, 1000);

		// 加载条
		mProgress = (SmoothProgressBar) findViewById(R.id.progressbar);
		mProgress.setVisibility(View.GONE);
		mProgress.setSmoothProgressDrawableReversed(true);
		mProgress.setSmoothProgressDrawableMirrorMode(true);
		mProgress.setSmoothProgressDrawableSectionsCount(2);
		mProgress.setSmoothProgressDrawableSeparatorLength(1);

		refreshLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The list is cleared and a new fetch started only if none is running. A running
				// fetch's callback then adds to the list as it is and ends the refresh.
				if (!isGettingdata && mTalkItemModels != null && mTalkItemModels.size() != 0) {
					mTalkItemModels.clear();
					mAdapter.notifyDataSetChanged();
				}
				if (!isGettingdata) {
					getTalkListFromNet(0);
				}
			}
		});

		mTalkItemModels = new ArrayList<TalkItemModel>();
		// The adapter gets handler so that list items can post the 1005 comment message.
		mAdapter = new TalkAdapter(mContext, mTalkItemModels, handler);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(mScrollListener);

		mFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TalkListActivity.this, ReleaseActivity.class);
				// The extra key is written "channalId", and the receiving screen must read that
				// exact key.
				intent.putExtra("channalId", channelId);
				startActivity(intent);
			}
		});
	}

	/*** 获取谈资列表 */
	private void getTalkListFromNet(int startPosition) {
		mProgress.setVisibility(View.VISIBLE);
		mProgress.progressiveStart();
		isGettingdata = true;
		MyHttpParamsWithToken parameters = new MyHttpParamsWithToken(mContext);
		parameters.put("channel_id", channelId);
		// The offset is 0 for a fresh load and the list size for the next page. For example, with
		// 20 items loaded the next request sends start=20.
		parameters.put("start", startPosition);
		AVCloud.callFunctionInBackground("channel_weico_list", parameters.getRequestParams(), new FunctionCallback() {
			@Override
			public void done(Object object, AVException e) {
				if (e == null) {
					processResponse(object);
				} else {
					handleError();
				}
				// These run after both branches, so the progress bar, the fetch flag and the pull
				// refresh are always reset.
				mProgress.progressiveStop();
				isGettingdata = false;
				refreshLayout.refreshComplete();
			}
		});
	}

	private void processResponse(Object object) {
		if (object != null) {
			String dataStr = GsonUtils.toJson(object);
			try {
				// The reply is serialized again and parsed into ChannelDetailModel, whose
				// getWeicoFlow holds this page's items.
				mModel = new Gson().fromJson(dataStr, ChannelDetailModel.class);
				if (mTalkItemModels == null) {
					mTalkItemModels = mModel.getWeicoFlow();
				} else {
					// Pages are appended, so the list grows page by page, and only a pull refresh
					// clears it first.
					mTalkItemModels.addAll(mModel.getWeicoFlow());
				}
				if (mModel != null && mAdapter != null) {
					mAdapter.updateData(mTalkItemModels);
					hasMore = mModel.getHasMore();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void handleError() {
		ToastUtils.show(mContext, R.string.load_error, Toast.LENGTH_SHORT);
	}

	private void initBottomCommentView() {
		layoutBottom = (FrameLayout) findViewById(R.id.layoutBottom);
		// The comment bar stays hidden until showKeyboard opens it for a 1005 message.
		layoutBottom.setVisibility(View.GONE);
		layoutSendMsg = (RelativeLayout) findViewById(R.id.layoutSendMsg);
		etSend = (CustomEditText) findViewById(R.id.edit);
		tvSend = (TextView) findViewById(R.id.tvSend);
		tvHide = (TextView) findViewById(R.id.tvhide);

		tvSend.setOnClickListener(this);
		tvHide.setOnClickListener(this);

	}

	/**
	 * 显示键盘
	 */
	private void showKeyboard() {
		layoutBottom.setVisibility(View.VISIBLE);
		etSend.requestFocus();
		InputMethodManager imm = (InputMethodManager) etSend.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED opens the soft keyboard even though focus was only requested in code.
		imm.showSoftInput(etSend, InputMethodManager.SHOW_FORCED);

	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		layoutBottom.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) etSend.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The hide request is made only when the input method is active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(etSend.getApplicationWindowToken(), 0);
		}
	}

	// 列表滑动监听
	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		boolean mLastItemVisible;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The next page loads only when scrolling stops near the end, the server reported
			// more, and no fetch is running.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mLastItemVisible && hasMore == 1 && !isGettingdata) {
				getTalkListFromNet(mTalkItemModels.size());
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// The end counts as reached within one item of the last. For example, with total 20,
			// first visible 12 and 7 visible, 12 + 7 = 19 >= 19, so this is true.
			mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_tv:
			finish();
			break;
		case R.id.tvSend: { // 发送
			// A second tap that comes too soon is dropped, so the same comment is not sent twice.
			if (Utils.isFastDoubleClick()) {
				return;
			} else {
				String contents = etSend.getText().toString();
				// Text made only of whitespace counts as empty and is refused.
				if (contents != null && contents.length() > 0 && !"".equals(contents.trim())) {
					sendReply(contents);
				} else {
					Toast.makeText(this, getResources().getString(R.string.empty_comment_content), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		case R.id.tvhide: { // 隐藏键盘
			hideKeyboard();
			break;
		}
		default:
			break;

		}
	}

	// handler处理
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1005: // 评论msg
				// msg.obj is the item and arg1 is its position. sendReply reads doCommentModel,
				// which is set only here before the bar opens.
				doCommentModel = (TalkItemModel) msg.obj;
				mPosition = msg.arg1;
				etSend.setHint(getResources().getString(R.string.comment));
				showKeyboard();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 发送评论
	 * 
	 * @param contents
	 *            评论内容
	 */
	private void sendReply(final String contents) {
		if (XHttpHelper.checkHttp(mContext)) {
			// The cloud function name comes from URLList.getFullUrl.
			String url = URLList.getFullUrl("user_click_comment");
			MyHttpParamsWithToken parameters = new MyHttpParamsWithToken(mContext);
			if (doCommentModel.getWeicoHeader() != null) {
				// The author id is sent only when the item has a header.
				parameters.put("commentUserLOId", doCommentModel.getWeicoHeader().getWeicoAuthorId());
			}
			parameters.put("isDelete", 0);
			parameters.put("replyText", contents);
			parameters.put("commentWeicoId", doCommentModel.getWeicoId());
			AVCloud.callFunctionInBackground(url, parameters.getRequestParams(), new FunctionCallback() {
				@Override
				public void done(Object object, AVException e) {
					if (e == null) {
						// On success, the comment is added locally instead of reloading the list.
						// The item is removed and put back at mPosition, and its comment list must
						// not be null. Its place is looked up now, as a refresh or a fold since
						// the tap may have moved or dropped it.
						mPosition = mTalkItemModels.indexOf(doCommentModel);
						if (mPosition != -1) {
							mTalkItemModels.remove(doCommentModel);
							WeicoCommentModel commentModel = new WeicoCommentModel();
							commentModel.setCommentText(contents);
							// The nickname is read from the current user's "userNickname" field,
							// so a logged-in user is needed.
							commentModel.setCommentUserNickname(AVUser.getCurrentUser().get("userNickname").toString());
							// mUserId comes from the base activity and marks the new comment as
							// this user's.
							commentModel.setCommentUserId(mUserId);
							List<WeicoCommentModel> commentModels = doCommentModel.getWeicoCommentArray();
							commentModels.add(commentModel);
							mTalkItemModels.add(mPosition, doCommentModel);
							mAdapter.notifyDataSetChanged();
						}
					} else {
						handleError();
					}
					// The input is cleared and the bar is hidden whether the send succeeded or
					// failed.
					etSend.setText("");
					hideKeyboard();
				}
			});

		}
	}
}
