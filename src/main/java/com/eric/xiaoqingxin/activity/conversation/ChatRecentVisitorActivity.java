package com.eric.xiaoqingxin.activity.conversation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.activity.base.BaseActionBarActivity;
import com.eric.xiaoqingxin.adapter.ChatRecentVisitorAdapter;
import com.eric.xiaoqingxin.alipay.VipIntroductionActivity;
import com.eric.xiaoqingxin.alipay.VipStatusHelper;
import com.eric.xiaoqingxin.http.MyHttpParamsWithToken;
import com.eric.xiaoqingxin.model.ChatRecentVisitorModel;
import com.eric.xiaoqingxin.utils.GsonUtils;
import com.eric.xiaoqingxin.utils.ToastUtils;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

/**
 * VIP users see the visitor list. Other users see a purchase panel with the visitor count instead.
 */
public class ChatRecentVisitorActivity extends BaseActionBarActivity implements View.OnClickListener {
    private Context mContext;

    private TextView visitorCountText;
    //显示最近访客
    private ListView mListView;
    private ChatRecentVisitorAdapter mAdapter;
    private List<ChatRecentVisitorModel.visitorList> mVisitorList;
    private ChatRecentVisitorModel mModel;
    //不是vip显示信息
    private RelativeLayout vipLayout;
    private TextView vipBuy;
    private String visitorCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_recent_visitor);

        mContext = this;
        initTitleActionBar();
        initview();
        getVistordata(true);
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
        title.setText("最近来访");
        view.findViewById(R.id.left_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initview() {
        mListView = (ListView) findViewById(R.id.chat_recent_visitor_listview);
        vipLayout = (RelativeLayout) findViewById(R.id.chat_recent_visitor_vipfalse_layout);
        vipBuy = (TextView) findViewById(R.id.tv_vip_vip);
        visitorCountText = (TextView) findViewById(R.id.chat_recent_visitor_vipfalse_count);

        // VIP status is read once, at creation. A later change only shows after the activity is
        // recreated.
        if (VipStatusHelper.getInstance().isVip) {
            mListView.setVisibility(View.VISIBLE);
            vipLayout.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            vipLayout.setVisibility(View.VISIBLE);
        }

        // mVisitorList is null until a response arrives, so the adapter starts without data.
        mAdapter = new ChatRecentVisitorAdapter(mContext, mVisitorList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mVisitorList directly, so rows must keep the order of that
                // list.
                ToastUtils.show(mContext, mVisitorList.get(position).getuserId().toString(), Toast.LENGTH_SHORT);
            }
        });

        vipBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent vipCenter = new Intent(mContext, VipIntroductionActivity.class);
                vipCenter.putExtra("vipselection", 2);
                startActivity(vipCenter);
            }
        });
    }

    private void getVistordata(final boolean showDialog) {
        MyHttpParamsWithToken parameters = new MyHttpParamsWithToken(mContext);
        Map<String, Object> map = parameters.getRequestParams();
        // Always fetches from offset 0. This screen has no paging.
        map.put("start", 0);

        showLoadingDialog("", showDialog);

        AVCloud.callFunctionInBackground("api_footer_me_user", map, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                // Errors show nothing to the user; only the dialog is hidden.
                if (e == null) {
                    processResponse(o);
                }
                hideLoadingDialog(showDialog);
            }
        });
    }

    private void processResponse(Object o) {
        if (o != null) {
            String datastr = GsonUtils.toJson(o);
            try {
                mModel = new Gson().fromJson(datastr, ChatRecentVisitorModel.class);
                mVisitorList = mModel.getvistorList();

                // A null list leaves the adapter's current data in place. Parse failures are
                // swallowed by the catch below.
                if (mModel != null && mVisitorList != null) {
                    mAdapter.updateVisitorList(mVisitorList);
                    // The count is that of the visitors fetched. For a count of "5" the text reads
                    // "最近有5人来看过你" with only the 5 in red. SPAN_EXCLUSIVE_EXCLUSIVE keeps the
                    // text appended after it from taking the color.
                    visitorCount = String.valueOf(mVisitorList.size());
                    SpannableString countSpan = new SpannableString(visitorCount);
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                    countSpan.setSpan(redSpan, 0, countSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    visitorCountText.setText("最近有");
                    visitorCountText.append(countSpan);
                    visitorCountText.append("人来看过你");
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
