/*
 * Shows a paged feed of posts in a pull-to-refresh list loaded from the "weico_all_api" cloud
 * function, and lets the user comment on a post from a bottom input bar. getTalkListFromNet sends
 * a start offset, and its callback hands the result to processResponse. That method appends the
 * parsed items to the list shared with TalkAdapter and stores the server's hasMore flag. The
 * scroll listener then asks for the next page at offset equal to the list size. The isGettingdata
 * flag is shared by scrolling and pull-to-refresh so that they don't start overlapping fetches.
 * For comments, the adapter posts message 1005 with the tapped item, showKeyboard opens the bar,
 * and the send button calls sendReply, whose callback adds the new comment to the item locally.
 */
package com.eric.xiaoqingxin.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * 列表视图
 */
public class HomeTabFlowFragment extends Fragment {

    /**
     * Inflated once and kept; later onCreateView calls only detach it from its old parent, so
     * every view field found in initView stays bound to this same tree.
     */
    private View layout;

    private PullLoadMoreLayout refreshLayout;

    private ListView mListView;
    private FloatingActionButton mFab;

    private SmoothProgressBar mProgress;

    private Activity mContext;
    private ChannelDetailModel mModel;
    private ChannelSubModel mChannelSubModel;

    private TalkAdapter mAdapter;

    /**
     * The same list instance is passed to TalkAdapter in initView. Pages are appended to it, while
     * pull-to-refresh and the release broadcast clear it so that a start=0 fetch replaces the
     * contents.
     */
    private List<TalkItemModel> mTalkItemModels;

    /**
     * Registered on mContext at the end of initView and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver;

    private FrameLayout layoutBottom;
    private RelativeLayout layoutSendMsg;
    // 评论
    private CustomEditText etSend;
    private TextView tvSend;
    private TextView tvHide;
    /**
     * The post being commented on, set by message 1005. sendReply reads it, and the send button
     * can only be reached after showKeyboard has made the bar visible, which happens only after
     * this field is set.
     */
    private TalkItemModel doCommentModel;

    /**
     * 是否可以加载更多
     */
    private int hasMore = 0;
    /**
     * True from the moment a feed request is sent until its callback runs; scroll paging and
     * pull-to-refresh start no request while it is set.
     */
    private boolean isGettingdata = false;
    /**
     * Cleared after the first visible load so later visibility changes don't fetch the feed again.
     */
    private boolean isFirstLoading = true;

    /**
     * Starts as the index sent with message 1005, then is replaced in the sendReply callback by
     * the item's current index; -1 there means the item is no longer listed and no local update is
     * made.
     */
    private int mPosition = -1;


    /**
     * TalkAdapter receives this handler in initView and posts to it; only what=1005 is acted on,
     * carrying the tapped post in obj and an index in arg1.
     */
    Handler handler = new Handler() {
        @Override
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

                default:
                    break;
            }
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // 发送评论
                case R.id.tvSend:
                    // Taps that Utils.isFastDoubleClick reports as too quick are dropped, so one
                    // comment isn't sent twice.
                    if (!Utils.isFastDoubleClick()) {
                        String contents = etSend.getText().toString();
                        // Whitespace-only text such as "   " trims to an empty string and gets the
                        // toast instead of being sent.
                        if (contents != null && contents.length() > 0 && !contents.equals("") && !"".equals(contents.trim())) {
                            sendReply(contents);
                        } else {
                            Toast.makeText(mContext, getResources().getString(R.string.empty_comment_content), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case R.id.tvhide:
                    hideKeyboard();
                    break;

            }
        }
    };

    // 滚动监听
    AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

        // Refreshed on every onScroll call and read only when scrolling comes to rest.
        boolean mLastItemVisible;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The next page is requested only when the list stops at its end, the server reported
            // more (hasMore == 1) and no fetch is running. The offset is the current item count,
            // so with 20 items loaded the request uses start=20.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && mLastItemVisible && hasMore == 1 && !isGettingdata) {
                getTalkListFromNet(mTalkItemModels.size(), true);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // The end counts from the next-to-last row: with 30 items, first visible 22 and 7
            // visible, 29 >= 29 is true, so loading starts one row early.
            mLastItemVisible = (totalItemCount > 0)
                    && ((firstVisibleItem + visibleItemCount) >= (totalItemCount - 1));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        // On later calls the kept layout must be removed from its old parent, because Android
        // won't add a view that already has a parent to the new container.
        if (layout == null) {

            layout = mContext.getLayoutInflater().inflate(R.layout.fragment_talk_list, null);
            initView();

            initBottomCommentView();

        } else {
            ViewGroup parent = (ViewGroup) layout.getParent();
            if (parent != null) {
                parent.removeView(layout);
            }
        }

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A pager may mark this page visible before its view exists: the first load waits for it.
        setUserVisibleHint(getUserVisibleHint());
    }


    // 用户可见
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // layout != null ensures initView has run, so mProgress and the list exist before the
        // first fetch uses them.
        if (isVisibleToUser && isFirstLoading && layout != null) {
            getTalkListFromNet(0, true);
            isFirstLoading = false;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, which only runs for the first inflation, so
        // there is one registration to undo.
        mContext.unregisterReceiver(receiver);
    }

    public void initView() {
        refreshLayout = (PullLoadMoreLayout) layout.findViewById(R.id.pullDownListView);
        mListView = (ListView) layout.findViewById(R.id.listView);
        mFab = (FloatingActionButton) layout.findViewById(R.id.fab);
        mFab.setButtonSize(FloatingActionButton.SIZE_MINI);
        // The button starts hidden with no animation and is shown one second later; the bottom
        // slide animations are installed after that show call.
        mFab.hide(false);
        // 延迟 1 秒
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mFab.show(true);
                mFab.setShowAnimation(AnimationUtils.loadAnimation(mContext,
                        R.anim.show_from_bottom));
                mFab.setHideAnimation(AnimationUtils.loadAnimation(mContext,
                        R.anim.hide_to_bottom));
            }
        }, 1000);

        mProgress = (SmoothProgressBar) layout.findViewById(R.id.progressbar);

        mProgress.setSmoothProgressDrawableReversed(true);
        mProgress.setSmoothProgressDrawableMirrorMode(true);
        //设置间断的圈圈个数
        mProgress.setSmoothProgressDrawableSectionsCount(2);
        //设置间断的圈圈之间的空隙
        mProgress.setSmoothProgressDrawableSeparatorLength(1);

        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list cannot scroll further up, that is,
                // when it is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The list is cleared first so the start=0 result replaces old rows instead of
                // appending. If a fetch is already running, the list is kept and no new request is
                // made; that fetch's result joins the list and its callback ends the refresh.
                if (!isGettingdata && mTalkItemModels != null && mTalkItemModels.size() != 0) {
                    mTalkItemModels.clear();
                    mAdapter.notifyDataSetChanged();
                }
                if (!isGettingdata) {
                    getTalkListFromNet(0, false);
                }
            }
        });

        mTalkItemModels = new ArrayList<TalkItemModel>();
        // The handler is passed in so rows can report comment taps back as message 1005.
        mAdapter = new TalkAdapter(mContext, mTalkItemModels, handler);
        // 设置Adapter
        mListView.setAdapter(mAdapter);

        mListView.setOnScrollListener(mScrollListener);

        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ReleaseActivity.class);
                startActivity(intent);
            }
        });
        // On the release-success broadcast the list is emptied and reloaded from the first item
        // with the progress bar; isGettingdata is not checked here.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mTalkItemModels.clear();
                getTalkListFromNet(0, true);
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.eric.xiaoqingxin.activity.release.success");
        mContext.registerReceiver(receiver, intentFilter);

    }

    /**
     * 获取数据
     *
     * @param showProgress
     */


    private void getTalkListFromNet(int startPosition, final boolean showProgress) {
        // Pull-to-refresh passes false, while the first load, paging and the broadcast pass true.
        if (showProgress) {
            mProgress.progressiveStart();
        }

        // Set before the request and cleared only in the callback, on success and error alike.
        isGettingdata = true;

        MyHttpParamsWithToken parameters = new MyHttpParamsWithToken(mContext);

        parameters.put("start", startPosition);

        AVCloud.callFunctionInBackground("weico_all_api", parameters.getRequestParams(), new FunctionCallback() {
            @Override
            public void done(Object object, AVException e) {
                if (e == null) {
                    processResponse(object);
                } else {
                    handleError();
                }
                // These steps run after both success and failure, so the busy flag is released and
                // any pull-to-refresh header finishes either way.
                mProgress.progressiveStop();
                isGettingdata = false;
                refreshLayout.refreshComplete();
            }
        });

    }


    private void processResponse(Object o) {
        // A null result appends nothing and leaves hasMore at its previous value.
        if (o == null) {
            return;
        }

        // The cloud result object is turned back into JSON with GsonUtils, then parsed with Gson
        // as ChannelDetailModel.
        String dataStr = GsonUtils.toJson(o);
        try {
            mModel = new Gson().fromJson(dataStr, ChannelDetailModel.class);
            // New items are appended, for example 20 existing plus a page of 10 gives 30, so the
            // next page asks for start=30.
            if (mTalkItemModels == null) {
                mTalkItemModels = mModel.getWeicoFlow();
            } else {
                mTalkItemModels.addAll(mModel.getWeicoFlow());
            }
            // Any exception during parsing or appending is only printed; no error toast is shown
            // and hasMore keeps its old value.
            if (mModel != null && mAdapter != null) {
                mAdapter.updateData(mTalkItemModels);
                hasMore = mModel.getHasMore();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 处理
    private void handleError() {
        ToastUtils.show(mContext, R.string.load_error, Toast.LENGTH_SHORT);
    }

    private void initBottomCommentView() {
        layoutBottom = (FrameLayout) layout.findViewById(R.id.layoutBottom);
        // The comment bar stays hidden until a comment tap calls showKeyboard.
        layoutBottom.setVisibility(View.GONE);

        layoutSendMsg = (RelativeLayout) layout.findViewById(R.id.layoutSendMsg);
        etSend = (CustomEditText) layout.findViewById(R.id.edit);
        tvSend = (TextView) layout.findViewById(R.id.tvSend);
        tvHide = (TextView) layout.findViewById(R.id.tvhide);

        tvSend.setOnClickListener(clickListener);
        tvHide.setOnClickListener(clickListener);

    }

    // 显示键盘
    private void showKeyboard() {
        // The bar is made visible first because a view inside a GONE layout cannot take focus.
        layoutBottom.setVisibility(View.VISIBLE);
        etSend.requestFocus();
        //强制显示键盘
        InputMethodManager inputManager = (InputMethodManager) etSend.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard even though the focus
        // was set from code.
        inputManager.showSoftInput(etSend, InputMethodManager.SHOW_FORCED);
    }

    // 隐藏键盘
    private void hideKeyboard() {
        // Closing the bar also clears the text, so the next tap starts with an empty field.
        layoutBottom.setVisibility(View.GONE);
        etSend.setText("");
        InputMethodManager inputMethodManager = (InputMethodManager) etSend.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The hide request is only made while an input method is active.
        if (inputMethodManager.isActive()) {

            inputMethodManager.hideSoftInputFromWindow(etSend.getApplicationWindowToken(), 0);

        }
    }

    // 发送评论
    private void sendReply(final String contents) {
        // When checkHttp returns false, no request is sent and the bar stays open with its text.
        if (XHttpHelper.checkHttp(mContext)) {

            String url = URLList.getFullUrl("user_click_comment");

            MyHttpParamsWithToken parameters = new MyHttpParamsWithToken(mContext);

            // The author id is added only when the post has a header; the comment text and post id
            // are always sent.
            if (doCommentModel.getWeicoHeader() != null) {
                parameters.put("commentUserLOId", doCommentModel.getWeicoHeader().getWeicoAuthorId());
            }
            parameters.put("isDelete", 0);
            parameters.put("replyText", contents);
            parameters.put("commentWeicoId", doCommentModel.getWeicoId());

            AVCloud.callFunctionInBackground(url, parameters.getRequestParams(), new FunctionCallback() {
                @Override
                public void done(Object object, AVException e) {
                    if (e == null) {
                        // 评论成功. Its place is looked up now, as a refresh since the tap may
                        // have moved or dropped it.
                        mPosition = mTalkItemModels.indexOf(doCommentModel);
                        if (mPosition != -1) {

                            //删除之前的

                            mTalkItemModels.remove(doCommentModel);

                            //添加新的item
                            WeicoCommentModel commentModel = new WeicoCommentModel();

                            commentModel.setCommentText(contents);
                            // The new comment is built locally from the sent text, the current
                            // user's nickname and the stored user id, not from the server's reply.
                            commentModel.setCommentUserNickname(AVUser.getCurrentUser().get("userNickname").toString());
                            commentModel.setCommentUserId(SharedHelper.getUserId(mContext));
                            List<WeicoCommentModel> commentModels = doCommentModel.getWeicoCommentArray();
                            commentModels.add(commentModel);

                            // The item goes back at the same index it was removed from, so list
                            // order is unchanged; a post at index 3 is removed and reinserted at
                            // 3.
                            mTalkItemModels.add(mPosition, doCommentModel);

                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        handleError();

                    }
                    // Success and failure both end here: the field is emptied and the bar and
                    // keyboard are closed.
                    etSend.setText("");
                    hideKeyboard();
                }
            });
        }
    }

}
