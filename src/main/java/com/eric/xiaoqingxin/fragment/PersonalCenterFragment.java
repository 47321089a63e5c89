/*
 * Shows another user's profile in a fragment: it takes the user id from the "user_id" argument,
 * fetches the profile through the "user_center_api" cloud function, fills the header views of
 * OthersListView and turns the user's info groups into flat rows for MemberDetailItemAdapter. When
 * a response is parsed, mModel and haveTagView are set; the floating button and the item click
 * listener later read them. The floating button opens an existing chat or creates one through
 * ChatManager; it first sends a non-VIP user who came from FateFragment to the VIP intro. The
 * popup behind the title-bar icon calls the "screen_user" or "user_click_jubao" cloud function for
 * the shown user.
 */
package com.eric.xiaoqingxin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.eric.xiaoqingxin.PopupWindow.ListPopupWindow;
import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.activity.conversation.ChatManager;
import com.eric.xiaoqingxin.activity.conversation.ConversationActivity;
import com.eric.xiaoqingxin.adapter.MemberDetailItemAdapter;
import com.eric.xiaoqingxin.alipay.VipIntroductionActivity;
import com.eric.xiaoqingxin.alipay.VipStatusHelper;
import com.eric.xiaoqingxin.helper.SharedHelper;
import com.eric.xiaoqingxin.http.MyHttpParamsWithToken;
import com.eric.xiaoqingxin.model.BaseModel;
import com.eric.xiaoqingxin.model.UserCenterModel;
import com.eric.xiaoqingxin.model.UserPubInfoModel;
import com.eric.xiaoqingxin.model.UserPubSubInfoModel;
import com.eric.xiaoqingxin.utils.GsonUtils;
import com.eric.xiaoqingxin.utils.ToastUtils;
import com.eric.xiaoqingxin.view.OthersListView;
import com.github.clans.fab.FloatingActionButton;
import com.google.gson.Gson;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Registers itself with OthersListView through setLoadData in initView. All four LoadData
 * callbacks at the end of the class have empty bodies.
 */
public class PersonalCenterFragment extends Fragment implements OthersListView.LoadData {

    /**
     * The host activity, set in onCreate and again before inflating. It is used for intents,
     * toasts, the popup anchor and finishing the screen.
     */
    private Activity mContext;
    private TextView mLeft;
    private TextView mTitle;
    private ImageView mRight;
    /**
     * The root view, inflated once and returned again on later onCreateView calls, so initView and
     * its listeners run only for the first view.
     */
    private View layout;
    private OthersListView lv;
    private MemberDetailItemAdapter mAdapter;
    /**
     * The last parsed profile. It stays null until a response parses, and fabClick reads the
     * nickname and avatar from it.
     */
    private UserCenterModel mModel;
    /**
     * The same list object is handed to the adapter in initView and refilled in place by
     * processUserDetailResponse.
     */
    private List<UserPubInfoModel> mListData = new ArrayList<>();

    private SmoothProgressBar mProgress;

    private FloatingActionButton mFab;

    /**
     * The shown user's id. When it is null or empty, the popup icon is hidden and no profile is
     * fetched.
     */
    private String userId;

    private ListPopupWindow expandWindow;

    /**
     * These labels fill the popup, in this order, and expandClickListener switches on the same
     * strings.
     */
    String[] expandContent = new String[]{"屏蔽", "举报"};

    /**
     * Replaced in onViewCreated by a fixed-size list view over expandContent, so adding to or
     * removing from it would throw.
     */
    private List<String> arrayList = new ArrayList<>();

    /**
     * Only ever set to true, once a tag header has been added. It raises the number of header rows
     * the item listener subtracts from 3 to 4.
     */
    private boolean haveTagView = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mContext = getActivity();

        if(bundle != null) {
            userId = bundle.getString("user_id");
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates with a null root so the view is not attached yet. Later calls
        // detach the cached view from its old parent first, because a View with a parent cannot be
        // added to the new container.
        if (layout == null) {
            mContext = getActivity();
            layout = mContext.getLayoutInflater().inflate(R.layout.member_detail_fragment, null);
            initView();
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
        // The fetch runs on every onViewCreated, including when the cached layout is reused.
        if (!TextUtils.isEmpty(userId)) {
            getUserDetailFromNet(userId);
        }

        // The switch in expandClickListener matches on these labels, so the texts in expandContent
        // must stay equal to its case strings.
        arrayList = Arrays.asList(expandContent);
        //init expand popupwindow
        expandWindow = new ListPopupWindow(mContext, expandClickListener, arrayList);
    }

    /**
     * Must run after layout is inflated. The icon listener reads expandWindow only when clicked,
     * so it can be set up here before onViewCreated creates the popup.
     */
    private void initView() {
        mLeft = (TextView) layout.findViewById(R.id.left_tv);
        mTitle = (TextView) layout.findViewById(R.id.title);
        mRight = (ImageView) layout.findViewById(R.id.right_img);

        // The popup actions all target userId, so the icon is hidden when there is no id.
        if(TextUtils.isEmpty(userId)) {
            //隐藏图标
            mRight.setVisibility(View.GONE);
        }

        mTitle.setText("个人中心");
        mRight.setImageResource(R.drawable.arrow_down_white);
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the activity's decor view, so it appears at the bottom
                // centre of the whole window rather than of this fragment.
                expandWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole host activity instead of popping just this fragment.
                PersonalCenterFragment.this.mContext.finish();
            }
        });

        mProgress = (SmoothProgressBar) layout.findViewById(R.id.progressbar);
        mProgress.setSmoothProgressDrawableReversed(true);
        mProgress.setSmoothProgressDrawableMirrorMode(true);
        mProgress.setSmoothProgressDrawableSectionsCount(2);
        mProgress.setSmoothProgressDrawableSeparatorLength(1);

        mFab = (FloatingActionButton) layout.findViewById(R.id.fab);
        mFab.setButtonSize(FloatingActionButton.SIZE_NORMAL);
        // Hidden without animation until a profile has parsed; the delayed runnable in
        // processUserDetailResponse shows it. This keeps fabClick from reading a null mModel.
        mFab.hide(false);
        lv = (OthersListView) layout.findViewById(R.id.listView);
        lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        lv.setLoadData(this);
        // The adapter gets the list itself, so processUserDetailResponse refills it and then
        // passes it to updateData.
        mAdapter = new MemberDetailItemAdapter(mContext, mListData);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(listener);

        mFab.setOnClickListener(fabClick);
    }

    /**
     * Goes down one of three paths: the VIP intro, opening a conversation ChatManager already
     * knows, or creating a new one.
     */
    View.OnClickListener fabClick  = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            String fromWhere = PersonalCenterFragment.this.mContext.getIntent().getStringExtra("fromWhere");
            // Reads the "fromWhere" extra of the host activity's intent. Only the value
            // "FateFragment", together with a non-VIP status, leads to the VIP intro, with
            // selection 0.
            if (fromWhere != null && fromWhere.equals("FateFragment") && !VipStatusHelper.getInstance().isVip) {
                Intent vipCenter = new Intent(mContext, VipIntroductionActivity.class);
                vipCenter.putExtra("vipselection",0);
                mContext.startActivity(vipCenter);
            } else {
                String userID = userId;
                // Nickname and avatar are read before the id check, so mModel must already be set
                // even when userId turns out empty.
                String userNickName = mModel.getUserInfo().getUserNickname();
                String userAvatar = mModel.getUserInfo().getUserProfileSmall();

                if (userID == null || userID.length() == 0) {
                    return;
                }

                // When ChatManager already maps this user to a conversation id, that conversation
                // is opened directly and nothing is created.
                if (ChatManager.getInstance().isUserIDinList(userID)) {
                    //直接加载存在的Conversation
                    String convID = ChatManager.getInstance().getConvIDbyUserID(userID);
                    Intent chatintent = new Intent(mContext,ConversationActivity.class);
                    chatintent.putExtra("ConversationID", convID);
                    chatintent.putExtra("userLOID", SharedHelper.getUserId(mContext));
                    chatintent.putExtra("userNickname", userNickName);
                    chatintent.putExtra("userAvatar", userAvatar);
                    mContext.startActivity(chatintent);
                }else {
                    //创建Conversation
                    ChatManager.getInstance().createSingleConversation(userID, new AVIMConversationCreatedCallback() {
                        @Override
                        public void done(final AVIMConversation avimConversation, AVIMException e) {
                            if (e == null) {
                                String convID = avimConversation.getConversationId();
                                Intent chatintent = new Intent(mContext, ConversationActivity.class);
                                chatintent.setAction("com.eric.xiaoqingxin.activity.conversation");
                                chatintent.putExtra("ConversationID", convID);
                                chatintent.putExtra("userLOID", SharedHelper.getUserId(mContext));
                                chatintent.putExtra("userNickname", userNickName);
                                chatintent.putExtra("userAvatar", userAvatar);
                                mContext.startActivity(chatintent);

                                //记录会话用户信息
                                ChatManager.getInstance().addUserInfoList(userID, convID, 0, userAvatar, userNickName, null, avimConversation.getUpdatedAt());

                                // Tells receivers registered for this action that a new
                                // conversation exists.
                                Intent intent = new Intent();
                                intent.setAction("com.eric.xiaoqingxin.activity.conversation.create");
                                mContext.sendBroadcast(intent);
                            } else {
                                Toast.makeText(mContext, "创建聊天失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * The list positions include the header rows added by OthersListView, so the row index is
     * position minus 3, or minus 4 once a tag view exists. For example, position 5 with tags maps
     * to mListData index 1, and position 2 without tags gives -1 and is ignored.
     */
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int correctPosition;
            if (haveTagView) {
                correctPosition = position - 4;
            } else {
                correctPosition = position - 3;
            }
            // A tap on a header row has no row of mListData.
            if (correctPosition < 0) {
                return;
            }

            // Only a row named "微信" reacts, and only for a non-VIP user, who is sent to the VIP
            // intro with selection 4. Every other row does nothing.
            if (mListData.get(correctPosition).getInfoName() != null && mListData.get(correctPosition).getInfoName().equals("微信") && !VipStatusHelper.getInstance().isVip) {
                Intent vipCenter = new Intent(mContext, VipIntroductionActivity.class);
                vipCenter.putExtra("vipselection",4);
                mContext.startActivity(vipCenter);
                return;
            }

        }
    };

    /**
     * Dismisses the popup first, then chooses the cloud call by the tapped label. A label with no
     * matching case does nothing.
     */
    AdapterView.OnItemClickListener expandClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            expandWindow.dismiss();
            // A new parameter object is made for each click; the shown user's id is added to its
            // request map under a key specific to each cloud function.
            MyHttpParamsWithToken parameters = new MyHttpParamsWithToken(mContext);
            switch (arrayList.get(position)) {
                case "屏蔽":
                    Map<String,Object> screenMap = parameters.getRequestParams();
                    screenMap.put("screenUserId",userId);
                    AVCloud.callFunctionInBackground("screen_user", screenMap, new FunctionCallback() {
                        @Override
                        public void done(Object object, AVException e) {
                            if (e == null) {
                                // The cloud result is turned back into JSON and parsed as
                                // BaseModel, where errorid 0 means success. Any parse error is
                                // caught and shown in the failure toast with its message.
                                String dataStr = GsonUtils.toJson(object);
                                try {
                                    BaseModel model = new Gson().fromJson(dataStr,BaseModel.class);
                                    if (model.getErrorid() == 0) {
                                        ToastUtils.show(mContext,"屏蔽成功",Toast.LENGTH_SHORT);
                                    }else {
                                        ToastUtils.show(mContext,"屏蔽失败 " + model.getErrormsg(),Toast.LENGTH_SHORT);
                                    }
                                } catch (Exception error) {
                                    ToastUtils.show(mContext,"屏蔽失败 " + error.getMessage(),Toast.LENGTH_SHORT);
                                }
                            }else {
                                ToastUtils.show(mContext,"屏蔽失败 " + e.getMessage(),Toast.LENGTH_SHORT);
                            }
                        }
                    });
                    break;
                case "举报":
                    Map<String,Object> jubaoMap = parameters.getRequestParams();
                    jubaoMap.put("jubaoUserId",userId);
                    AVCloud.callFunctionInBackground("user_click_jubao", jubaoMap, new FunctionCallback() {
                        @Override
                        public void done(Object object, AVException e) {
                            if (e == null) {
                                // Same flow as the screen case: serialize, parse as BaseModel, and
                                // show success only when errorid is 0.
                                String dataStr = GsonUtils.toJson(object);
                                try {
                                    BaseModel model = new Gson().fromJson(dataStr,BaseModel.class);
                                    if (model.getErrorid() == 0) {
                                        ToastUtils.show(mContext,"举报成功,我们将尽快进行审核处理",Toast.LENGTH_SHORT);
                                    }else {
                                        ToastUtils.show(mContext,"举报失败 " + model.getErrormsg(),Toast.LENGTH_SHORT);
                                    }
                                } catch (Exception error) {
                                    ToastUtils.show(mContext,"举报失败 " + error.getMessage(),Toast.LENGTH_SHORT);
                                }
                            }else {
                                ToastUtils.show(mContext,"举报失败 " + e.getMessage(),Toast.LENGTH_SHORT);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends the id as "watchUserLOId" along with the parameters from MyHttpParamsWithToken. A
     * failed call skips processing, but the progress bar stops in either case.
     */
    private void getUserDetailFromNet(String watchUserLOId) {
        MyHttpParamsWithToken parameters = new MyHttpParamsWithToken(mContext);
        parameters.put("watchUserLOId",watchUserLOId);
        AVCloud.callFunctionInBackground("user_center_api",parameters.getRequestParams(), new FunctionCallback() {
            @Override
            public void done(Object object, AVException e) {
                if (e == null) {
                    processUserDetailResponse(object);
                }
                mProgress.progressiveStop();
            }
        });
    }

    /**
     * Fills the list's header views first, then rebuilds mListData, refreshes the adapter and
     * schedules the button reveal. Any exception along the way is printed and the rest is skipped.
     */
    private void processUserDetailResponse(Object object) {
        if (object!= null) {
            String dataStr = GsonUtils.toJson(object);
            try {
                mModel = new Gson().fromJson(dataStr,UserCenterModel.class);
                if (mModel != null) {
                    lv.initViewData(mModel.getUserInfo());
                    lv.initHeadBg(mModel.getUserInfo().getUserCoverUrl());
                    //tag
                    if (mModel.getUserTagList() != null && mModel.getUserTagList().size() != 0) {
                        lv.initTagView(mModel.getUserTagList());
                        haveTagView = true;
                    }
                    lv.initLatestLoginView(mModel.getLatestLoginTime());
                    //dynamic
                    lv.initDynamicView(mModel.getContentStr(),mModel.getContentImg(),mModel.getContentCount(),userId,mModel.getUserInfo().getUserNickname());

                    // Cleared before refilling so that a second response replaces the rows instead
                    // of adding to them.
                    mListData.clear();
                    List<UserPubInfoModel> userHInfo = mModel.getUserHInfo();
                    if (userHInfo != null) {
                        for (int i = 0; i < userHInfo.size();i++) {
                            UserPubInfoModel tempModel = userHInfo.get(i);
                            // The type set here only reaches the list when the group has no
                            // sub-items. Otherwise the group itself is not added, and only its
                            // type-3 sub rows are.
                            if (tempModel.getInfoName().equals("简介")) {
                                tempModel.setShowType(2);
                            } else {
                                tempModel.setShowType(4);
                                tempModel.setShowDivider(true);
                            }


                            List<UserPubSubInfoModel> infoStrArray = tempModel.getInfoStrArray();
                            if(infoStrArray != null) {
                                for (int j = 0; j < infoStrArray.size();j++) {
                                    UserPubInfoModel newModel = new UserPubInfoModel();
                                    newModel.setInfoItemSubName(infoStrArray.get(j).getInfoItemName());
                                    //频道id
                                    newModel.setChannelId(infoStrArray.get(j).getChannelId());
                                    newModel.setShowType(3);
                                    // Only the first sub row of a group carries the group name and
                                    // an icon. For example, a group with three items gives three
                                    // rows: the first is named, the middle ones have divider on,
                                    // and the last has divider off and divider2 on.
                                    if (j == 0) {
                                        newModel.setInfoName(tempModel.getInfoName());
                                        if (!TextUtils.isEmpty(newModel.getInfoName())) {
                                            // The name is compared with string resources. The
                                            // channel and movies groups use the same small movie
                                            // icon.
                                            if (newModel.getInfoName().equals(getString(R.string.channel))) {
                                                newModel.setShowRigthIconId(R.drawable.userinfo_movie_small);
                                            } else if (newModel.getInfoName().equals(getString(R.string.music))) {
                                                newModel.setShowRigthIconId(R.drawable.userinfo_music_small);
                                            } else if (newModel.getInfoName().equals(getString(R.string.movies))) {
                                                newModel.setShowRigthIconId(R.drawable.userinfo_movie_small);
                                            }
                                        }
                                    }
                                    if (j == infoStrArray.size() - 1) {
                                        newModel.setShowDivider(false);
                                        newModel.setShowDivider2(true);
                                    } else {
                                        newModel.setShowDivider2(false);
                                        if (j == infoStrArray.size() - 1) {
                                            newModel.setShowDivider(false);
                                        } else {
                                            newModel.setShowDivider(true);
                                        }
                                    }
                                    mListData.add(newModel);
                                }
                            }else {
                                mListData.add(tempModel);
                            }
                        }
                    }

                    //mark top margin where the show type changes
                    setHeader();

                    // The title changes from the fixed text set in initView to the user's
                    // nickname.
                    mTitle.setText(mModel.getUserInfo().getUserNickname());

                    mAdapter.updateData(mListData);

                    // Posts to the Looper of the thread running this code. The button is shown
                    // after 1000 ms, and the show and hide animations are set only afterwards, for
                    // later toggles.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PersonalCenterFragment.this.mFab.show(true);
                            PersonalCenterFragment.this.mFab.setShowAnimation(AnimationUtils.loadAnimation(mContext, R.anim.show_from_bottom));
                            PersonalCenterFragment.this.mFab.setHideAnimation(AnimationUtils.loadAnimation(mContext, R.anim.hide_to_bottom));
                        }
                    }, 1000);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Marks the last row before each change of show type, not the row where the new type starts.
     * For example, types [2,4,3,3,4] mark indexes 0, 1 and 3. The loop starts at i = 0, where the
     * type always equals the first one, so i - 1 is never -1.
     */
    private void setHeader() {
        if (mListData != null && mListData.size() > 0) {
            int showType = mListData.get(0).getShowType();
            for (int i = 0; i < mListData.size();i++) {
                if (showType != mListData.get(i).getShowType()) {
                   mListData.get(i - 1).setShowMarginTopLl(true);
                }
                showType = mListData.get(i).getShowType();
            }
        }
    }


    /**
     * Shows the load_error string resource as a short toast.
     */
    private void handleError() {
        ToastUtils.show(mContext, R.string.load_error, Toast.LENGTH_SHORT);
    }

    /**
     * This and the next three LoadData callbacks leave scrolling, cover updates and the home
     * action without any effect here.
     */
    @Override
    public void up() {

    }

    @Override
    public void down() {

    }

    @Override
    public void updateCover() {

    }

    @Override
    public void home() {

    }
}
