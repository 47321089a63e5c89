package com.eric.xiaoqingxin.activity.conversation;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.activity.base.BaseActionBarActivity;
import com.eric.xiaoqingxin.adapter.ChatRecentMessageAdapter;
import com.eric.xiaoqingxin.adapter.HomePageAdapter.NoScrollListView;
import com.eric.xiaoqingxin.http.MyHttpParamsWithToken;
import com.eric.xiaoqingxin.model.ChatRecentMessageListModel;
import com.eric.xiaoqingxin.model.ChatRecentMessageModel;
import com.eric.xiaoqingxin.utils.GsonUtils;
import com.eric.xiaoqingxin.utils.ToastUtils;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

/**
 * Shows the unread-message list in pages fetched by "start" offset. Only a full page of 20 implies
 * there may be more.
 */
public class ChatRecentMessageActivity extends BaseActionBarActivity {
    private Context mContext;

    private NoScrollListView mListView;
    private TextView mloadmore;
    private ChatRecentMessageModel mModel;
    private List<ChatRecentMessageListModel> mMessageList;
    private ChatRecentMessageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_recent_message);
        mContext = this;
        initTitleActionBar();
        initview();
        getMessagedata(true, 0);
    }

    private void initTitleActionBar() {
        ActionBar actionBar = getSupportActionBar();
        View view = View.inflate(mContext, R.layout.action_bar_hearder1_layout, null);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER_VERTICAL);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(view, lp);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("最近消息");
        view.findViewById(R.id.left_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initview() {
        mListView = (NoScrollListView) findViewById(R.id.chat_recent_message_listview);
        // mMessageList is still null here. The adapter receives its data later through
        // updateMessageList.
        mAdapter = new ChatRecentMessageAdapter(mContext, mMessageList);
        mloadmore = (TextView) findViewById(R.id.chat_recent_message_loadmore);

        mListView.setAdapter(mAdapter);

        mloadmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next offset is the current count. For example, after one full page the
                // request uses start=20. Load more only becomes visible after a full page, so
                // mMessageList is set by then.
                getMessagedatabyIndex(true, mMessageList.size());
            }
        });
    }

    /**
     * Shares the cloud function with getMessagedatabyIndex. This one replaces the list, while the
     * other appends to it.
     */
    private void getMessagedata(final boolean showDialog, final int start) {
        MyHttpParamsWithToken parameters = new MyHttpParamsWithToken(mContext);
        Map<String, Object> map = parameters.getRequestParams();
        map.put("start", start);

        showLoadingDialog("", showDialog);

        AVCloud.callFunctionInBackground("user_unread_message_list", map, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                if (e == null) {
                    processResponse(o);
                } else {
                    ToastUtils.show(ChatRecentMessageActivity.this.mContext, e.toString(), Toast.LENGTH_SHORT);
                }
                // The dialog is hidden on both success and failure.
                hideLoadingDialog(showDialog);
            }
        });
    }

    private void getMessagedatabyIndex(final boolean showDialog, final int index) {
        MyHttpParamsWithToken parameters = new MyHttpParamsWithToken(mContext);
        Map<String, Object> map = parameters.getRequestParams();
        map.put("start", index);

        showLoadingDialog("", showDialog);

        AVCloud.callFunctionInBackground("user_unread_message_list", map, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                if (e == null) {
                    processResponsebyIndex(o);
                } else {
                    ToastUtils.show(ChatRecentMessageActivity.this.mContext, e.toString(), Toast.LENGTH_SHORT);
                }
                hideLoadingDialog(showDialog);
            }
        });
    }

    private void processResponse(Object o) {
        if (o != null) {
            // The untyped result is turned back into JSON so Gson can map it onto the model.
            String datastr = GsonUtils.toJson(o);
            try {
                mModel = new Gson().fromJson(datastr, ChatRecentMessageModel.class);
                mMessageList = mModel.getuserMessagelist();

                // Only a page of exactly 20 shows load more. This method never hides it.
                if (mMessageList.size() == 20) {
                    mloadmore.setVisibility(View.VISIBLE);
                }

                mAdapter.updateMessageList(mMessageList);

            } catch (Exception e) {
                ToastUtils.show(mContext, e.toString(), Toast.LENGTH_LONG);
            }
        }
    }

    private void processResponsebyIndex(Object o) {
        if (o != null) {
            String datastr = GsonUtils.toJson(o);
            try {
                mModel = new Gson().fromJson(datastr, ChatRecentMessageModel.class);

                // A short page hides load more and reports its size. For example, 7 rows shows
                // "已更新7条数据，没有更多了". A page of exactly 20 leaves the button shown.
                if (mModel.getuserMessagelist().size() < 20) {
                    ToastUtils.show(mContext, "已更新" + mModel.getuserMessagelist().size() + "条数据，没有更多了", Toast.LENGTH_SHORT);
                    mloadmore.setVisibility(View.GONE);
                }

                // Rows are appended to the same list the adapter was last given.
                mMessageList.addAll(mModel.getuserMessagelist());
                mAdapter.updateMessageList(mMessageList);

            } catch (Exception e) {
                ToastUtils.show(mContext, e.toString(), Toast.LENGTH_LONG);
            }
        }
    }
}
