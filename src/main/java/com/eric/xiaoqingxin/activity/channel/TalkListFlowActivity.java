/*
 * Shows a paged feed of talk items fetched from a cloud function, and lets the user add a comment
 * to one item through a bottom input bar. onCreate builds the action bar, the list and the comment
 * bar, then requests page 0. getTalkListFromNet raises isGettingdata and its callback merges
 * results through processResponse before clearing the flag, so pull-to-refresh and scroll-to-end
 * loading check that flag before starting another request. The adapter posts message 1005 through
 * handler to choose the item to comment on. sendReply then posts the text and splices the new
 * comment into that item where it sits.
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
import com.eric.xiaoqingxin.activity.ReleaseActivity;
import com.eric.xiaoqingxin.activity.base.BaseActionBarActivity;
import com.eric.xiaoqingxin.adapter.TalkAdapter;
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
import com.github.clans.fab.FloatingActionButton;
import com.google.gson.Gson;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/*** 动态列表 */
public class TalkListFlowActivity extends BaseActionBarActivity implements View.OnClickListener{
    private PullLoadMoreLayout refreshLayout;
    private ListView mListView;
    private FloatingActionButton mFab;
    private SmoothProgressBar mProgress;
    private TalkAdapter mAdapter;
    private List<TalkItemModel> mTalkItemModels;
    private ChannelDetailModel mModel;
    private ChannelSubModel mChannelSubModel;
    /**
     * Set from each parsed page; only a value of 1 lets reaching the end of the list request
     * another page.
     */
    private int hasMore = 0;
    /**
     * True from the start of a page request until its callback runs; refresh and load-more both
     * check it so two page requests do not overlap.
     */
    private boolean isGettingdata = false;
    private String userId;
    /**
     * 地步布局 发布区域
     **/
    private FrameLayout layoutBottom;
    /**
     * 发布框下面的隐藏点击的
     **/
    private TextView tvHide;
    /**
     * 发布评论区域的发送按钮
     **/
    private TextView tvSend;

    private RelativeLayout layoutSendMsg;
    /**
     * 评论编辑区域
     **/
    private CustomEditText etSend;

    /**
     * 标示 当前点击的是列表 中第几个 es
     ***/
    private int mPosition = -1;
    private TalkItemModel doCommentModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_list);

        userId = SharedHelper.getUserId(mContext);
        initActionBar();
        initView();
        initBottomCommentView();
        // Offset 0 asks for the first page; later pages pass the number of items already held as
        // the offset.
        getTalkListFromNet(0);
    }

    /**
     * Replaces the action bar with a custom header whose left_tv reaches onClick, which finishes
     * the activity.
     */
    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();

        View view = View.inflate(mContext, R.layout.action_bar_hearder1_layout, null);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(view, lp);
        TextView tv_title = (TextView) view.findViewById(R.id.title);
        tv_title.setText("好友动态");
        view.findViewById(R.id.left_tv).setOnClickListener(this);

    }


    private void initView() {
        refreshLayout = (PullLoadMoreLayout) findViewById(R.id.pullDownListView);
        mListView = (ListView) findViewById(R.id.listView);
        mFab = (FloatingActionButton) findViewById(R.id.fab);
        mFab.setButtonSize(FloatingActionButton.SIZE_MINI);

        mFab.hide(true);

        mProgress = (SmoothProgressBar) findViewById(R.id.progressbar);
        mProgress.setVisibility(View.GONE);
        mProgress.setSmoothProgressDrawableReversed(true);
        mProgress.setSmoothProgressDrawableMirrorMode(true);
        mProgress.setSmoothProgressDrawableSectionsCount(2);
        mProgress.setSmoothProgressDrawableSeparatorLength(1);

        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh may start only when the list is at its top, so a pull in the middle of
                // the list scrolls it instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The list is cleared before page 0 is requested because processResponse appends
                // with addAll; without the clear, a refresh would duplicate every item. While a
                // page is loading, the refresh is left to that load and the list kept.
                if (!isGettingdata && mTalkItemModels != null && mTalkItemModels.size() != 0) {//清空数据
                    mTalkItemModels.clear();
                    mAdapter.notifyDataSetChanged();
                }
                if (!isGettingdata) getTalkListFromNet(0);
            }
        });
        // This same list object is handed to the adapter, so the later clear, addAll and in-place
        // edits reach it once notifyDataSetChanged or updateData is called.
        mTalkItemModels = new ArrayList<TalkItemModel>();

        mAdapter = new TalkAdapter(mContext, mTalkItemModels ,handler);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(mScrollListener);
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TalkListFlowActivity.this, ReleaseActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Requests one page of flow 101 starting at startPosition. The callback handles success and
     * failure alike, so the progress bar, the loading flag and the refresh header are reset after
     * every request.
     */
    private void getTalkListFromNet(final int startPosition) {
        mProgress.setVisibility(View.VISIBLE);
        mProgress.progressiveStart();
        isGettingdata = true;
        MyHttpParamsWithToken parameters = new MyHttpParamsWithToken(mContext);
        parameters.put("weicoFlowId", "101");
        parameters.put("start", startPosition);
        AVCloud.callFunctionInBackground("weico_flowlist", parameters.getRequestParams(), new FunctionCallback() {
            @Override
            public void done(Object o, AVException e) {
                if (e == null) {
                    processResponse(o);
                } else {
                    handleError();
                }
                mProgress.progressiveStop();
                isGettingdata = false;
                refreshLayout.refreshComplete();
            }
        });
    }

    /**
     * Turns the raw cloud result into JSON and maps it onto ChannelDetailModel, then appends the
     * page's items to the held list. Page 0 after a clear therefore rebuilds the list and later
     * pages extend it. Parse errors are printed and the list is left as it was.
     */
    private void processResponse(Object obj) {
        if (obj != null) {
            String dataStr = GsonUtils.toJson(obj);
            try {
                mModel = new Gson().fromJson(dataStr, ChannelDetailModel.class);

                if (mTalkItemModels == null) {
                    mTalkItemModels = mModel.getWeicoFlow();
                } else {
                    mTalkItemModels.addAll(mModel.getWeicoFlow());
                }

                if (mModel != null && mAdapter != null) {
                    mAdapter.updateData(mTalkItemModels);
                    // hasMore changes only when parsing succeeds, so after a failed parse the
                    // previous value still decides whether scrolling loads more.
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

    /**
     * Receives events from TalkAdapter; what 1005 carries the tapped item in obj and its row in
     * arg1, and opens the comment bar with the comment hint.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 点击评论
                case 1005:
                    doCommentModel = (TalkItemModel) msg.obj;
                    mPosition = msg.arg1;
                    etSend.setHint(getResources().getString(R.string.comment));
                    showKeyboard();
                    break;
            }
        }

    }
            ;

    /**
     * The comment bar starts hidden and is shown only by showKeyboard.
     */
    private void initBottomCommentView() {

        layoutBottom = (FrameLayout) findViewById(R.id.layoutBottom);
        layoutBottom.setVisibility(View.GONE);
        layoutSendMsg = (RelativeLayout) findViewById(R.id.layoutSendMsg);
        etSend = (CustomEditText) findViewById(R.id.edit);
        tvSend = (TextView) findViewById(R.id.tvSend);
        tvHide = (TextView) findViewById(R.id.tvhide);
        tvSend.setOnClickListener(this);
        tvHide.setOnClickListener(this);
    }

    /**
     * @Description 显示输入框，调起输入法
     */
    private void showKeyboard() {
        layoutBottom.setVisibility(View.VISIBLE);
        // Focus is requested first so the input method attaches to etSend; SHOW_FORCED keeps the
        // keyboard open until it is hidden explicitly, as hideKeyboard does.
        etSend.requestFocus();
        InputMethodManager imm = (InputMethodManager) etSend.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etSend, InputMethodManager.SHOW_FORCED);

    }

    /**
     * @Description 隐藏输入框，隐藏输入法
     */
    private void hideKeyboard() {
        layoutBottom.setVisibility(View.GONE);

        InputMethodManager imm = (InputMethodManager) etSend.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // The keyboard is dismissed through the window token of the edit field and only while
            // the input method is active.
            imm.hideSoftInputFromWindow(etSend.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvhide:
                hideKeyboard();
                break;
            case R.id.tvSend:
                // Taps that Utils.isFastDoubleClick flags are ignored, so a quick double tap does
                // not send the same comment twice.
                if (!Utils.isFastDoubleClick()) {
                    final String contents = etSend.getText().toString();
                    // Empty or whitespace-only text is rejected with a toast, and the bar stays
                    // open for editing.
                    if (contents == null || contents.length() <= 0 || "".equals(contents.trim())) {
                        Toast.makeText(this, getResources().getString(R.string.empty_comment_content), Toast.LENGTH_SHORT)
                                .show();
                    } else {

                        sendReply(contents);
                    }
                }
                break;
            case R.id.left_tv:
                finish();
                break;
        }
    }

    /**
     * Sends the comment only when XHttpHelper.checkHttp passes; otherwise nothing happens and the
     * bar stays open. The author id is added only when the item has a header.
     */
    private void sendReply(final String contents) {

        if (XHttpHelper.checkHttp(mContext)) {
            String url = URLList.getFullUrl("user_click_comment");
            MyHttpParamsWithToken parameters = new MyHttpParamsWithToken(mContext);
            if (doCommentModel.getWeicoHeader() != null)
                parameters.put("commentUserLOId", doCommentModel.getWeicoHeader().getWeicoAuthorId());
            parameters.put("isDelete", 0); // 保留字段
            parameters.put("replyText", contents);
            parameters.put("commentWeicoId", doCommentModel.getWeicoId());
            AVCloud.callFunctionInBackground(url, parameters.getRequestParams(), new FunctionCallback() {
                @Override
                public void done(Object o, AVException e) {
                    // On success the item is updated locally rather than refetched. Either way the
                    // input is cleared and the bar hidden, so a failed send loses the typed text.
                    if (e == null) {
                        // Its place is looked up now, as a refresh or a fold since the tap may have
                        // moved or dropped it.
                        mPosition = mTalkItemModels.indexOf(doCommentModel);
                        if (mPosition != -1) {

                            // Removing and re-inserting at the same index keeps the row in place.
                            // For example, an item at index 3 is removed, gets the comment with
                            // the current user's nickname appended to its own comment array, and
                            // goes back in at index 3.
                            mTalkItemModels.remove(doCommentModel);
                            WeicoCommentModel commentModel = new WeicoCommentModel();
                            commentModel.setCommentText(contents);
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
                    etSend.setText("");
                    hideKeyboard();
                }
            });
        }
    }

    /**
     * Loads the next page when scrolling comes to rest with the end of the list in view.
     */
    AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        boolean mLastItemVisible;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible && hasMore ==1 && !isGettingdata) {
                // The offset is the count already held; with 20 items the request starts at 20.
                getTalkListFromNet(mTalkItemModels.size());
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // True when the last visible row is within one of the end: with 20 items, first
            // visible 14 and 5 visible gives 19 >= 19, so it counts as at the end.
            mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);

        }
    };

}
