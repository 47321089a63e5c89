/*
 * Shows one user's posts as a paged list with pull-to-refresh, load-more at the bottom and an
 * inline comment box. The user id and title come from the intent, with the stored user id and a
 * fixed title as fallbacks. getTalkListFromNet calls the user_weico_list_api cloud function with a
 * start offset. processResponse appends the returned posts and saves hasMore, which the scroll
 * listener checks before it asks for the next page at the current list size. Message 1005 on the
 * handler given to the adapter picks a post and opens the bottom editor; tvSend then sends the
 * reply through sendReply and adds it to the local copy of that post.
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
import com.eric.xiaoqingxin.activity.base.BaseActionBarActivity;
import com.eric.xiaoqingxin.adapter.TalkMineAdapter;
import com.eric.xiaoqingxin.helper.SharedHelper;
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
import com.google.gson.Gson;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MyTalkListActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * userId is the user whose posts are listed; sendReply also sends it as commentUserLOId.
     */
    private String userId, userName;
    private ListView mListView;
    private PullLoadMoreLayout refreshLayout;

    private TalkMineAdapter mAdapter;

    /*** 是否有更多数据 */
    private int hasMore = 0;

    /*** 是否正在获取数据 */
    private boolean isGettingdata = false;

    /** 获取到的网络数据 */
    private ChannelDetailModel mModel;

    private ChannelSubModel mChannelSubModel;
    private List<TalkItemModel> mTalkItemModels;

    private FrameLayout layoutBottom;
    private RelativeLayout layoutSendMsg;
    private CustomEditText etSend;
    private TextView tvSend, tvHide;
    private SmoothProgressBar mProgress;

    /**
     * The post the comment box replies to. Message 1005 sets it and sendReply reads it.
     */
    private TalkItemModel doCommentModel;
    /**
     * -1 until a post is picked; sendReply looks the index up again before using it.
     */
    private int mPosition = -1;

       @Override
       protected void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
           setContentView(R.layout.activity_my_talk_list);
           Intent intent = getIntent();

           // A user_id extra lists another user's posts; without it the signed-in user's stored id
           // is used.
           if (intent.getStringExtra("user_id") != null) {
               userId = intent.getStringExtra("user_id");
           } else {
               userId = SharedHelper.getUserId(mContext);
           }

           userName = intent.getStringExtra("user_name");

           // With no user_name extra the title falls back to the fixed text.
           if (intent.getStringExtra("user_name") != null) {
               userName = intent.getStringExtra("user_name");
           } else {
               userName = "我的动态";
           }

           initActionBar(); // 初始化ActionBar
           initView();
           initBottomCommentView();

           // The first page starts at offset 0. initView must run first, since the request shows
           // mProgress and the callback fills the adapter's list.
           getTalkListFromNet(0);
       }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar(); // 获取当前actionBar
        View view = View.inflate(mContext, R.layout.action_bar_hearder1_layout, null);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL);
        actionBar.setDisplayShowCustomEnabled(true);
        // The custom header view takes the full action bar; its title and left button are wired
        // below.
        actionBar.setCustomView(view, lp);

        TextView titleTv = (TextView) view.findViewById(R.id.title);
        titleTv.setText(userName);
        view.findViewById(R.id.left_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        refreshLayout = (PullLoadMoreLayout) findViewById(R.id.pullDownListView);
        mListView = (ListView) findViewById(R.id.listView);
        mProgress = (SmoothProgressBar) findViewById(R.id.progressbar);
        mProgress.setVisibility(View.GONE);
        mProgress.setSmoothProgressDrawableReversed(true);
        mProgress.setSmoothProgressDrawableMirrorMode(true);
        mProgress.setSmoothProgressDrawableSectionsCount(2);
        mProgress.setSmoothProgressDrawableSeparatorLength(1);

        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The list is emptied before reloading from 0, so refreshed items replace the old
                // ones rather than being appended. While a page is loading, the refresh is left to
                // that load, whose items then join the list as it is.
                if (!isGettingdata && (mTalkItemModels != null) && (mTalkItemModels.size() != 0)) {
                    mTalkItemModels.clear();
                    mAdapter.notifyDataSetChanged();
                }

                if (isGettingdata == false) {
                    getTalkListFromNet(0);
                }
            }
        });

        // The adapter is given this same list object, so clear and addAll on it appear after
        // notifyDataSetChanged or updateData.
        mTalkItemModels = new ArrayList<TalkItemModel>();
        mAdapter = new TalkMineAdapter(mContext, mTalkItemModels, handler);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(mScrollListener);
    }

    /**
     * 获取动态列表信息
     */
    private void getTalkListFromNet(int startPosition) {
        // The progress bar and the busy flag are set before the async call; the callback clears
        // both.
        mProgress.setVisibility(View.VISIBLE);
        mProgress.progressiveStart();
        isGettingdata = true;

        MyHttpParamsWithToken parameters = new MyHttpParamsWithToken(mContext);
        parameters.put("watchUserLOId", userId);
        // start is an item offset: 0 for the first page or a refresh, and the current list size
        // for the next page. For example, 20 loaded items asks from 20.
        parameters.put("start", startPosition);

        AVCloud.callFunctionInBackground("user_weico_list_api", parameters.getRequestParams(), new FunctionCallback() {

            @Override
            public void done(Object object, AVException e) {
                // Whatever the result, the bar stops, the flag clears and the pull header closes,
                // so a failed load can be tried again.
                if (e == null) {
                    processResponse(object);
                } else {
                    handleError();
                }
                mProgress.progressiveStop();
                isGettingdata = false;
                refreshLayout.refreshComplete();
            }
        });
    }

    private void processResponse(Object object) {
        if (object != null) {
            // The cloud result is serialized to JSON and parsed back into ChannelDetailModel. Any
            // exception is printed and leaves the list as it was.
            String dataStr = GsonUtils.toJson(object);
            try {
                mModel = new Gson().fromJson(dataStr, ChannelDetailModel.class);

                // initView always creates the list, so new posts are normally appended to it,
                // which keeps the adapter's reference valid.
                if (mTalkItemModels == null) {
                    mTalkItemModels = mModel.getWeicoFlow();
                } else {
                    mTalkItemModels.addAll(mModel.getWeicoFlow());
                }

                if (mModel != null && mAdapter != null) {
                    mAdapter.updateData(mTalkItemModels);
                    // hasMore changes only after a successful parse, so a failed page keeps the
                    // previous value.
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

    AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        boolean mLastItemVisible;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            // More is loaded only when scrolling stops near the end, the server reported more and
            // no request is running.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (mLastItemVisible) {
                    // 滚动到底部
                    if (MyTalkListActivity.this.hasMore == 1) {
                        if (!isGettingdata) {
                            getTalkListFromNet(mTalkItemModels.size());
                        }
                    }
                }
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Counts as the end once the last or second-to-last row is visible, e.g. with 21 rows,
            // first 15 plus 5 visible gives 20, which is at least 21 - 1.
            mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
        }

    };


    private void initBottomCommentView() {
        layoutBottom = (FrameLayout) findViewById(R.id.layoutBottom);
        // The comment box stays hidden until message 1005 opens it.
        layoutBottom.setVisibility(View.GONE);

        layoutSendMsg = (RelativeLayout) findViewById(R.id.layoutSendMsg);
        etSend = (CustomEditText) findViewById(R.id.edit);
        tvSend = (TextView) findViewById(R.id.tvSend);
        tvHide = (TextView) findViewById(R.id.tvhide);

        tvSend.setOnClickListener(this);
        tvHide.setOnClickListener(this);

    }

    /**
     * 弹出软件盘
     */
    private void showKeyboard() {
        // The box is made visible before the edit text requests focus, so the focus can land on
        // it.
        layoutBottom.setVisibility(View.VISIBLE);
        etSend.requestFocus();
        InputMethodManager imm = (InputMethodManager) etSend.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard even though the focus came from code, not a touch.
        imm.showSoftInput(etSend, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        layoutBottom.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) etSend.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The hide request is made only while the input method is active for this window.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(etSend.getApplicationWindowToken(), 0);
        }
    }

    /**
     * This handler is passed to TalkMineAdapter in initView. Only message 1005 is acted on; other
     * codes are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 点击评论
                case 1005 :
                    doCommentModel = (TalkItemModel) msg.obj;
                    // arg1 carries the row position, although sendReply looks the index up again.
                    mPosition = msg.arg1;
                    etSend.setHint(getResources().getString(R.string.comment));
                    showKeyboard();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_tv :
                finish();
                break;
            case R.id.tvSend :
                // A second tap soon after the first is dropped, so the same reply is not sent
                // twice.
                if (Utils.isFastDoubleClick()) {
                    return;
                } else {

                    String contents = etSend.getText().toString();
                    // Text made only of whitespace counts as empty and shows a toast instead of
                    // sending.
                    if (contents != null && contents.length() > 0 && !"".equals(contents.trim())) {
                        sendReply(contents);
                    } else {
                        Toast.makeText(mContext, getResources().getString(R.string.empty_comment_content),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.tvhide :
                hideKeyboard();
                break;
        }

    }

    private void sendReply(final String contents) {
        // When checkHttp fails, nothing is sent and the box stays open with its text.
        if (XHttpHelper.checkHttp(mContext)) {
            String url = URLList.getFullUrl("user_click_comment");
            MyHttpParamsWithToken parameters = new MyHttpParamsWithToken(mContext);
            parameters.put("commentUserLOId", userId);
            parameters.put("isDelete", 0);
            parameters.put("replyText", contents);
            // The post id comes from doCommentModel, so a comment must have been picked through
            // message 1005 first.
            parameters.put("commentWeicoId", doCommentModel.getWeicoId());

            AVCloud.callFunctionInBackground(url, parameters.getRequestParams(), new FunctionCallback() {
                @Override
                public void done(Object object, AVException e) {
                    if (e == null) {
                        // Removing the item and reinserting it at mPosition keeps it in place. The
                        // new comment is added to the local copy, so the list shows it without a
                        // reload. This relies on doCommentModel having been set by message 1005;
                        // its place is looked up now, as a refresh since the tap may have
                        // moved or dropped it.
                        mPosition = mTalkItemModels.indexOf(doCommentModel);
                        if (mPosition != -1) {
                            mTalkItemModels.remove(doCommentModel);
                            WeicoCommentModel commentModel = new WeicoCommentModel();
                            commentModel.setCommentText(contents);
                            // The nickname is read from the current cloud user's userNickname
                            // field; mUserId is the id the base class cached in onCreate.
                            commentModel.setCommentUserNickname(AVUser.getCurrentUser().get("userNickname").toString());

                            commentModel.setCommentUserId(mUserId);

                            List<WeicoCommentModel> commentModels = doCommentModel.getWeicoCommentArray();
                            commentModels.add(commentModel);
                            mTalkItemModels.add(mPosition, doCommentModel);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        handleError();
                    }
                    // On success or failure the edit text is cleared and the box closes.
                    etSend.setText("");
                    hideKeyboard();
                }
            });

        }
    }
}
