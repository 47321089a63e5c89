/*
 * Shows a swipeable stack of cards for online users returned by the "online_marry" cloud function,
 * with a list below it giving the reasons for the card in front. onViewCreated starts the fetch.
 * The toolbar's refresh text is hidden at first and appears after a failed or offline fetch so the
 * user can retry. A successful result is turned back into JSON, parsed into FateModel, numbered
 * and handed to CardSlidePanel, and only then is the switch listener attached. The listener keeps
 * the reason list matched to the shown card, opens member details on a tap, and appends each card
 * that leaves the stack again.
 */
package com.eric.xiaoqingxin.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.activity.my.MemberDetailActivity;
import com.eric.xiaoqingxin.adapter.ReasonAdapter;
import com.eric.xiaoqingxin.http.MyHttpParamsWithToken;
import com.eric.xiaoqingxin.model.FateItemModel;
import com.eric.xiaoqingxin.model.FateModel;
import com.eric.xiaoqingxin.model.ReasonModel;
import com.eric.xiaoqingxin.utils.GsonUtils;
import com.eric.xiaoqingxin.utils.NetworkUtils;
import com.eric.xiaoqingxin.utils.ToastUtils;
import com.eric.xiaoqingxin.view.card.CardSlidePanel;
import com.google.gson.Gson;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"HandlerLeak", "NewApi", "InflateParams"})
public class FateFragment extends BaseFragment {
    private SmoothProgressBar mProgress;
    private ImageView img_bg;
    private ReasonAdapter mAdapter;
    private ListView reason_listview;
    private int itemLength;
    private CardSlidePanel slidePanel;
    private CardSlidePanel.CardSwitchListener cardSwitchListener;
    // Cleared the first time setUserVisibleHint reports the fragment as visible.
    private boolean isFirstLoading = true;
    private static final int SCALE_FACTOR = 14;
    private FateModel mModel;
    private List<ReasonModel> modelList;
    // Replaced by the parsed list on each successful fetch; the card callbacks index into it with
    // the panel's card index.
    private ArrayList<FateItemModel> onlineUserList;

    private ImageView mRight;
    private TextView mLeft, mTitle, tvRight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fate_card_layout,
                null);
        initView(rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view starts a fresh fetch.
        getFateDataFromNet();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isFirstLoading) {
                isFirstLoading = false;
            }
        }

    }

    /**
     * fragment 控键的初始化
     */
    private void initView(View rootView) {
        /* 顶部的 toolBar */
        mLeft = (TextView) rootView.findViewById(R.id.left_tv);
        mTitle = (TextView) rootView.findViewById(R.id.title);
        mRight = (ImageView) rootView.findViewById(R.id.right_img);
        tvRight = (TextView) rootView.findViewById(R.id.right_text);

        mLeft.setVisibility(View.GONE);
        mRight.setVisibility(View.GONE);
        // Stays hidden until a fetch fails or the network is unavailable; then it offers a manual
        // retry.
        tvRight.setVisibility(View.INVISIBLE);

        mTitle.setText(R.string.fragment_find_tille);
        tvRight.setText("刷新");
        tvRight.setVisibility(View.INVISIBLE);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFateDataFromNet();
            }
        });

        // 进度条
        mProgress = (SmoothProgressBar) rootView.findViewById(R.id.progressbar);
        mProgress.setSmoothProgressDrawableReversed(true);
        mProgress.setSmoothProgressDrawableMirrorMode(true);
        mProgress.setSmoothProgressDrawableSectionsCount(2);
        mProgress.setSmoothProgressDrawableSeparatorLength(1);
        onlineUserList = new ArrayList<>();
        img_bg = (ImageView) rootView.findViewById(R.id.img_bg);
        reason_listview = (ListView) rootView.findViewById(R.id.reason_listview);
        modelList = new ArrayList<>();
        // The adapter starts on an empty list, and updateView later swaps in the reasons for the
        // shown card.
        mAdapter = new ReasonAdapter(mContext, modelList);
        reason_listview.setAdapter(mAdapter);
        slidePanel = (CardSlidePanel) rootView.findViewById(R.id.image_slide_panel);


        // Created here but attached to the panel only in processResponse, so the panel does not
        // get it before it has data.
        cardSwitchListener = new CardSlidePanel.CardSwitchListener() {
            @Override
            public void onShow(int index) {
                updateView(index);
            }

            @Override
            public void onCardVanish(int index, int type) {

                // Appends the user of the vanished card again at the end, so the list grows with
                // each swipe and indices past the original length still resolve.
                onlineUserList.add(onlineUserList.get(index));
            }

            @Override
            public void onItemClick(View cardView, int index) {
                Log.d("CardFragment", "卡片点击-" + onlineUserList.get(index).getUserNickName());
                Intent intent = new Intent();
                intent.setClass(mContext, MemberDetailActivity.class);
                // The detail screen gets the user id and "FateFragment" as the screen it was
                // opened from.
                intent.putExtra("user_id", onlineUserList.get(index).getUserId());
                intent.putExtra("fromWhere", "FateFragment");
                mContext.startActivity(intent);


            }

        };

    }


    /**
     * 卡片集合的更新
     *
     * @param index 图片的顺序
     */
    private void updateView(int index) {
        // With no users yet, the reason list keeps whatever it showed before.
        if (onlineUserList == null || onlineUserList.size() == 0) {
            return;
        } else {
            ArrayList<ReasonModel> mList = onlineUserList.get(index).getYuanfenList();
            // A card without reasons hides the list instead of leaving the previous card's reasons
            // visible.
            if (mList != null) {
                reason_listview.setVisibility(View.VISIBLE);
                mAdapter.updateData(mList);
            } else {
                reason_listview.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 从网络将缘分数据取下来
     */
    private void getFateDataFromNet() {
        // When offline, no request starts and the progress bar is not shown; only the retry text
        // and a toast appear.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            mProgress.progressiveStart();
            MyHttpParamsWithToken parameters = new MyHttpParamsWithToken(mContext);

            AVCloud.callFunctionInBackground("online_marry", parameters.getRequestParams(), new FunctionCallback() {
                @Override
                public void done(Object o, AVException e) {
                    if (e == null) {
                        // The cloud result arrives as a generic object, so it is serialized back
                        // to JSON and parsed into FateModel in processResponse.
                        String jsonStr = GsonUtils.toJson(o);

                        processResponse(jsonStr);
                    } else {
                        tvRight.setVisibility(View.VISIBLE);
                        handleError();
                    }
                    // Stops the bar for both success and failure, matching the start above.
                    mProgress.progressiveStop();
                }
            });


        } else {
            tvRight.setVisibility(View.VISIBLE);
            ToastUtils.show(mContext, R.string.check_net, Toast.LENGTH_SHORT);
        }

    }

    /**
     * 处理网络返回的数据
     *
     * @param jsonStr 返回的服务器数据
     */
    private void processResponse(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        } else {
            mModel = new Gson().fromJson(jsonStr, FateModel.class);
            // A null model or an empty user list leaves the previous cards, the listener state and
            // the refresh text as they were.
            if (mModel != null && mModel.getOnlineUserList() != null && mModel.getOnlineUserList().size() > 0) {
                onlineUserList = mModel.getOnlineUserList();
                for (int i = 0; i < onlineUserList.size(); i++) {
                    // Card indices start at 1: three users get 1, 2 and 3.
                    onlineUserList.get(i).setCardIndex(i + 1);
                }
                // A nonzero errorid that still comes with users shows the cards but leaves the
                // refresh text as it was.
                if (mModel.getErrorid() == 0) {
                    tvRight.setVisibility(View.INVISIBLE);
                }
                itemLength = onlineUserList.size();

                slidePanel.fillData(onlineUserList);
                slidePanel.setCardSwitchListener(cardSwitchListener);
                // Shows the first card's reasons right away instead of waiting for a switch
                // callback.
                updateView(0);
            }

        }
    }

    /**
     * 进行错误处理
     */
    private void handleError() {
        ToastUtils.show(mContext, R.string.load_error, Toast.LENGTH_SHORT);
    }

}
