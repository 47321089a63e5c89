/*
 * Shows a user's profile page: a header with avatar, gender, age, city, WeChat number, tags and
 * shortcut rows, followed by a list of profile sections. The user id comes from the fragment
 * arguments or, without arguments, from the stored login; getUserDetailFromNet sends it to the
 * user_center_api cloud function, and processUserDetailResponse parses the reply into
 * UserCenterModel, fills the header and flattens the sections into mListData for
 * MemberDetailItemAdapter. The same fetch runs when the view is created, on pull to refresh and
 * when a payment or intro edit broadcast arrives. The title bar's right text opens a dialog that
 * logs out and returns to LoginActivity.
 */
package com.eric.xiaoqingxin.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.activity.account.LoginActivity;
import com.eric.xiaoqingxin.activity.account.MineIntroduceActivity;
import com.eric.xiaoqingxin.activity.account.UserInfoEditorActivity;
import com.eric.xiaoqingxin.activity.channel.MyTalkListActivity;
import com.eric.xiaoqingxin.activity.channel.TalkListFlowActivity;
import com.eric.xiaoqingxin.adapter.MemberDetailItemAdapter;
import com.eric.xiaoqingxin.alipay.VipIntroductionActivity;
import com.eric.xiaoqingxin.helper.SharedHelper;
import com.eric.xiaoqingxin.http.MyHttpParamsWithToken;
import com.eric.xiaoqingxin.model.UserCenterModel;
import com.eric.xiaoqingxin.model.UserModel;
import com.eric.xiaoqingxin.model.UserPubInfoModel;
import com.eric.xiaoqingxin.model.UserPubSubInfoModel;
import com.eric.xiaoqingxin.model.UserTagListModel;
import com.eric.xiaoqingxin.refresh.PullLoadMoreLayout;
import com.eric.xiaoqingxin.utils.GsonUtils;
import com.eric.xiaoqingxin.utils.ToastUtils;
import com.eric.xiaoqingxin.view.CircleImageView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends Fragment {
    private Activity mContext;

    //头布局
    private View headView;
    //头部
    private RelativeLayout headInfoLayout;
    private CircleImageView ivAvatar;
    private ImageView ivSex;
    private TextView tvAge;
    private TextView tvAddress;
    private TextView tvWeChatNo;
    
    //我的标签
    private LinearLayout tagLayout;
    private LinearLayout tagLayoutTop;
    private LinearLayout tagLayoutBottom;
    
    private LinearLayout mineFriendLayout;
    
    private LinearLayout mineLayout;
    
    //我的会员
	private LinearLayout mineVipLayout;
    
    /**
     * Flattened rows shown under the header; the same list object is given to the adapter and
     * refilled in place by processUserDetailResponse.
     */
    private List<UserPubInfoModel> mListData = new ArrayList<UserPubInfoModel>();
    private MemberDetailItemAdapter mAdapter;
    //ListView控件
    private ListView lv;
    //登出按钮
    private TextView tvLoginOut;

    //顶部栏
    private TextView mLeft;
    private TextView mTitle;
    private ImageView mRight;
    
    //退出提示框
	private TextView mTips;
	private Button mQuitBtn;
	private Button mCancelBtn;
	
	/**
	 * Last parsed profile response, replaced on each successful fetch.
	 */
	private UserCenterModel mModel;

	/**
	 * Root view inflated once and returned again on later onCreateView calls.
	 */
	private View layout;
	//加载图片
	private DisplayImageOptions options;
	/**
	 * Id of the user whose profile is shown; set once in onCreate and used by every fetch.
	 */
	private String userId;

	private BroadcastReceiver receiver;
	
	//显示小刷新
	private PullLoadMoreLayout pullRefreshLayout;
	
	/**
	 * 第一次可见的标识
	 */
	private boolean isFirstLoading = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle=getArguments();//从activity传过来的Bundle
        // With arguments the id is read from the user_id key, so a bundle without that key leaves
        // userId null and onViewCreated skips the first fetch; without arguments the logged-in
        // user's stored id is used.
        if(bundle!=null){
        	userId = bundle.getString("user_id");
        }else
        	userId = SharedHelper.getUserId(getActivity());
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	if(layout==null)
    	{
    		mContext = getActivity();
    		layout =mContext.getLayoutInflater().inflate(R.layout.fragment_mine, null);
    		// Avatar images are cached on disk but not in memory and show no placeholder while
    		// loading.
    		options = new DisplayImageOptions.Builder().showImageOnLoading(null)
    				.showImageOnLoading(0).showImageForEmptyUri(null)
    				.resetViewBeforeLoading(false).cacheInMemory(false)
    				.cacheOnDisk(true).build();
    		initView();
    	}else
		{
			// A View may have only one parent, so the kept layout is detached from its old
			// container before being returned again.
			ViewGroup parent = (ViewGroup) layout.getParent();
			if( parent != null)
				parent.removeView(layout);
		}
    	
        return layout;
    }
    
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// An empty or null id sends no request, leaving the header and list as inflated.
		if(!TextUtils.isEmpty(userId))
			getUserDetailFromNet(userId);
		
		registerBroadcast();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only clears isFirstLoading the first time the page becomes visible; no fetch is started
		// here.
		if (isVisibleToUser) {
			if(isFirstLoading){
				isFirstLoading=false;
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in registerBroadcast so broadcasts stop reaching this
		// fragment once it is destroyed.
		mContext.unregisterReceiver(receiver);
	}

	private void registerBroadcast() {
			// The view can be made again for the same fragment: the receiver of the last one goes first.
			if (receiver != null)
				mContext.unregisterReceiver(receiver);
		   receiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					getUserDetailFromNet(userId);
				}
			};
			IntentFilter intentFilter = new IntentFilter();
			// Refetches the profile when a payment or a profile text edit succeeds. The strings must
			// match what the senders use exactly.
			intentFilter.addAction("com.eric.xiaoqingxin.alipay.pay.success");
			intentFilter.addAction("com.eric.xiaoqingxin.mineintroduce.edit.success");
			mContext.registerReceiver(receiver, intentFilter);
	}

	//初始化
	private void initView() {
		mLeft = (TextView)layout.findViewById(R.id.left_tv);
		mTitle = (TextView)layout.findViewById(R.id.title);	
		mRight = (ImageView)layout.findViewById(R.id.right_img);
		tvLoginOut = (TextView)layout.findViewById(R.id.right_text);
		
		mLeft.setVisibility(View.GONE);
		mRight.setVisibility(View.GONE);
		tvLoginOut.setVisibility(View.VISIBLE);
		
		mTitle.setText("我的");
		
		pullRefreshLayout = (PullLoadMoreLayout) layout.findViewById(R.id.pullDownListView);
		
		lv = (ListView) layout.findViewById(R.id.listView);
		lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// 头布局
		headView = LayoutInflater.from(mContext).inflate(R.layout.header3, null);
		headInfoLayout = (RelativeLayout) headView.findViewById(R.id.mine_head);
		ivAvatar = (CircleImageView) headView.findViewById(R.id.mine_avatar);
		ivSex = (ImageView) headView.findViewById(R.id.mine_sex);
		tvAge = (TextView) headView.findViewById(R.id.mine_age);
		tvAddress = (TextView) headView.findViewById(R.id.mine_address);
		tvWeChatNo =(TextView) headView.findViewById(R.id.mine_weixinnumber);
		
		tagLayout = (LinearLayout) headView.findViewById(R.id.mine_tag_layout);
		tagLayoutTop = (LinearLayout) headView.findViewById(R.id.mine_tag_layout_top);
		tagLayoutBottom = (LinearLayout) headView.findViewById(R.id.mine_tag_layout_bottom);
		
		mineFriendLayout = (LinearLayout)headView.findViewById(R.id.mine_friend_layout);
		
		mineLayout = (LinearLayout)headView.findViewById(R.id.mine_mine_layout);
		
		mineVipLayout = (LinearLayout)headView.findViewById(R.id.mine_vip_layout);
		
		// The header takes list position 0, which is why the item listener subtracts one before
		// indexing mListData; it is added before setAdapter, which older Android versions require.
		lv.addHeaderView(headView);
		
		mAdapter = new MemberDetailItemAdapter(mContext, mListData);
		lv.setAdapter(mAdapter);
		
		lv.setOnItemClickListener(listener);
		headInfoLayout.setOnClickListener(clickListener);
		tagLayout.setOnClickListener(clickListener);
		mineFriendLayout.setOnClickListener(clickListener);
		mineLayout.setOnClickListener(clickListener);
		mineVipLayout.setOnClickListener(clickListener);
		
		pullRefreshLayout.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts only when the list lv is scrolled to its top, judged on lv rather
				// than on the frame's content view.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The refresh indicator is stopped by the fetch's callback, on success or failure
				// alike.
				getUserDetailFromNet(userId);
			}
		});
		
		tvLoginOut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createQuitDialog();
			}
		});
	}

	/**
	 * 头部个人信息点击
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dispatches on the clicked view's id; the tag area only shows a toast.
			switch (v.getId()) {
			case R.id.mine_head:
				Intent infoEditor = new Intent(mContext,UserInfoEditorActivity.class);
				startActivity(infoEditor);
				break;
			case R.id.mine_tag_layout:
				ToastUtils.show(mContext, "标签系统尚未开放,敬请期待", Toast.LENGTH_SHORT);
				break;
			case R.id.mine_friend_layout:
				Intent mineFriendIntent = new Intent(mContext,TalkListFlowActivity.class);
				startActivity(mineFriendIntent);
				break;
			case R.id.mine_mine_layout:
				Intent mineIntent = new Intent(mContext,MyTalkListActivity.class);
				// The nickname comes from the cached current AVUser, not from the fetched profile.
				mineIntent.putExtra("user_name", AVUser.getCurrentUser().get("userNickname").toString());
				startActivity(mineIntent);
				break;
			case R.id.mine_vip_layout:
				Intent havMonthIntent = new Intent(mContext,VipIntroductionActivity.class);
				startActivity(havMonthIntent);
				break;
			default:
				break;
			}
		}
	};
	
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			//adapter中多了一个头布局
			switch (position) {
			case 0:
				break;
			default:
				// Rows are matched by infoName against three section names, each opening
				// MineIntroduceActivity with its own introduceType and title; any other row does
				// nothing.
				if(mListData.get(position-1).getInfoName().equals("简介"))
				{
					String introduceType = "userIntroduce";
					String title = "个人简介";
					startIntroduceActivity(introduceType,title);
				}
				else if(mListData.get(position-1).getInfoName().equals("毕业"))
				{
					String introduceType = "userGraduationSchool";
					String title = "毕业院校";
					startIntroduceActivity(introduceType,title);
				}
				else if(mListData.get(position-1).getInfoName().equals("工作"))
				{
					String introduceType = "userWorkingCompany";
					String title = "工作单位";
					startIntroduceActivity(introduceType,title);
				}
				break;
			}
		}
	};
	
	private void startIntroduceActivity(String introduceType, String title) {
		Intent intent = new Intent(mContext,MineIntroduceActivity.class);
		intent.putExtra("introduceType", introduceType);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	/**
	 * 获取用户详细信息
	 */
	private void getUserDetailFromNet(String watchUserLOId) {
			MyHttpParamsWithToken parameters = new MyHttpParamsWithToken(mContext);
			parameters.put("watchUserLOId", watchUserLOId);
			AVCloud.callFunctionInBackground("user_center_api",parameters.getRequestParams(), new FunctionCallback() {
						@Override
						public void done(Object object, AVException e) {	
							// A failed call leaves the shown data as it was; either way the
							// pull-to-refresh indicator is ended.
							if (e == null) {
								processUserDetailResponse(object);
							}
							pullRefreshLayout.refreshComplete();
						}
					});
	}
	
	private void processUserDetailResponse(Object object) {
		if (object != null) {
			// The response object is turned back into JSON and parsed again with Gson to get a
			// typed UserCenterModel; any exception in parsing or view filling is caught and
			// printed.
			String dataStr = GsonUtils.toJson(object);
			try {
				mModel = new Gson().fromJson(dataStr, UserCenterModel.class);
				if (mModel != null) {					
					initViewData(mModel.getUserInfo());
					
					//标签
					if(mModel.getUserTagList() != null && mModel.getUserTagList().size() != 0)
					{
					initTagView(mModel.getUserTagList());
					}
					// The list is rebuilt from scratch on every successful response.
					mListData.clear();
					List<UserPubInfoModel> userHInfo = mModel.getUserHInfo();
					
					if (userHInfo != null) {
						// Each section becomes rows: the intro section uses show type 2, others
						// type 4 with a divider. A section with sub-items is replaced by one
						// type-3 row per sub-item; without sub-items the section row itself is
						// added.
						for (int i = 0; i < userHInfo.size(); i++) {
							UserPubInfoModel tempModel = userHInfo.get(i);
							// 简介使用单独的展示类型
							if (tempModel.getInfoName().equals("简介")) {
								tempModel.setShowType(2);
							} else {
								tempModel.setShowType(4);
								tempModel.setShowDivider(true);
							}
							List<UserPubSubInfoModel> infoStrArray = tempModel.getInfoStrArray();
							if (infoStrArray != null) {
								for (int j = 0; j < infoStrArray.size(); j++) {
									// Example: a section with three sub-items gives three rows;
									// the first carries the section name and possibly a right
									// icon, the first two show a divider, and the last hides it
									// and shows the section-wide divider instead.
									UserPubInfoModel newModel = new UserPubInfoModel();
									newModel.setInfoItemSubName(infoStrArray.get(j).getInfoItemName());
									newModel.setChannelId(infoStrArray.get(j).getChannelId());
									newModel.setShowType(3);
									if (j == 0) {
										// 数组第一个需要设置infoName
										newModel.setInfoName(tempModel.getInfoName());
										if(!TextUtils.isEmpty(newModel.getInfoName()))
										{
											// The right icon depends on the section name matching
											// one of three string resources; the channel and
											// movies names both get the movie icon.
											if(newModel.getInfoName().equals(getString(R.string.channel)))
											newModel.setShowRigthIconId(R.drawable.userinfo_movie_small);
											else if(newModel.getInfoName().equals(getString(R.string.music)))
												newModel.setShowRigthIconId(R.drawable.userinfo_music_small);
											else if(newModel.getInfoName().equals(getString(R.string.movies)))
												newModel.setShowRigthIconId(R.drawable.userinfo_movie_small);
										}
									}
									if (j == infoStrArray.size() - 1) {
										// 数组的最后一个不显示分割线
										newModel.setShowDivider(false);
										// 整体的分割线
										newModel.setShowDivider2(true);
									}else{
										newModel.setShowDivider2(false);
										if(j == infoStrArray.size() -1)
											newModel.setShowDivider(false);
										else
											newModel.setShowDivider(true);
									}
									mListData.add(newModel);
								}
							} else {
								mListData.add(tempModel);
							}
						}
					}
					// Runs after the list is complete so margins follow the final show types.
					setHeader();
					// The title bar shows the fetched user's nickname.
					mTitle.setText(mModel.getUserInfo().getUserNickname());
					mAdapter.updateData(mListData);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void setHeader(){
		// Marks the last row of each run of equal show types with showMarginTopLl when the next
		// row's type differs. Example: types 2,4,3,3,4 mark rows 0, 1 and 3; the last row is never
		// marked, and an empty list does nothing.
		if(mListData != null && mListData.size() >0){
			int showType = mListData.get(0).getShowType();
			for(int i=0;i<mListData.size();i++){
				if(showType != mListData.get(i).getShowType()){
					mListData.get(i -1).setShowMarginTopLl(true);
				}
				showType = mListData.get(i).getShowType();
			}
		}
		
	}
	
	/**
	 * 个人信息头展示
	 */
	public void initViewData(UserModel model){
		
		// Loads the small profile image with the options built in onCreateView.
		ImageLoader.getInstance().displayImage(model.getUserProfileSmall(), ivAvatar, options);
		
		// Gender 1 shows the male icon; any other value shows the female icon.
		if (model.getUserGender() == 1) {
			ivSex.setImageResource(R.drawable.mineman_sex41);
		}else{
			ivSex.setImageResource(R.drawable.minewoman_sex42);
		}
		tvAge.setText(String.valueOf(model.getUser_age())+"岁");
		// City and WeChat texts are written only when present, so an empty value keeps the text
		// already in the view.
		if(!TextUtils.isEmpty(model.getUserLongLivedCityId()))
		tvAddress.setText(model.getUserLongLivedCityId());
		if(!TextUtils.isEmpty(model.getUserWeixin()))
		tvWeChatNo.setText("微信号:"+model.getUserWeixin());
	}
	
	/**
	 * 标签展示
	 */
	public void initTagView(List<UserTagListModel> userTagList){
		// The whole tag area is made visible; nothing here hides it or the bottom row again.
		tagLayout.setVisibility(View.VISIBLE);
		// More than 5 tags reveals the bottom row. Indices 0–4 go to the top row and 5–8 to the
		// bottom row, so at most 9 tags appear.
		if(userTagList.size() >5){
			tagLayoutBottom.setVisibility(View.VISIBLE);
		}
		// A reload shows the tags anew instead of adding them again.
		tagLayoutTop.removeAllViews();
		tagLayoutBottom.removeAllViews();
		for(int i=0;i<userTagList.size();i++){
			String tagTitle = userTagList.get(i).getTagTitle();
			int tagLevel = userTagList.get(i).getTagLevel();
			TextView textView = createTextView(tagTitle, tagLevel);
			if(i <= 4)
				tagLayoutTop.addView(textView);
			else if(i >=5 && i<=8)
				tagLayoutBottom.addView(textView);
		}
		
	}
	
	/**
	 * 创建TextView控件
	 */
	private TextView createTextView(String tagtext,int taglevel){
		TextView textView = new TextView(mContext);
		textView.setText(tagtext);	
		// Levels 0, 1 and 3 each have their own text color and background; any other level,
		// including 2, uses the level-0 style.
		switch (taglevel) {
		case 0:
			textView.setTextColor(mContext.getResources().getColor(R.color.deep_blue));
			textView.setBackgroundResource(R.drawable.shape_home_people_tag_level_zero);
			break;
		case 1:
			textView.setTextColor(mContext.getResources().getColor(R.color.white));
			textView.setBackgroundResource(R.drawable.shape_home_people_tag_level_one);
			break;
		case 3:
			textView.setTextColor(mContext.getResources().getColor(R.color.deep_dark_yellow));
			textView.setBackgroundResource(R.drawable.shape_home_people_tag_level_three);
			break;
		default:
			textView.setTextColor(mContext.getResources().getColor(R.color.deep_blue));
			textView.setBackgroundResource(R.drawable.shape_home_people_tag_level_zero);
			break;
		}	
		// Size 11 is in scaled pixels, while the padding and the 30 right margin below are raw
		// pixels.
		textView.setTextSize(11);
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.END);	
		textView.setPadding(10,3,10,3);
		// Explicit LinearLayout params are set first so they can be read back and given centered
		// gravity and a right margin that spaces the tags in their row.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);			
		textView.setLayoutParams(layoutParams);//使TextView具有默认的参数
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();//获取到布局参数对象
		params.gravity = Gravity.CENTER;
		params.rightMargin = 30;
		textView.setLayoutParams(params);//使TextView重新按照参数配置布局
		return textView;
	}

	/**
	 * 创建用户退出提示Dialog
	 */
	public void createQuitDialog() {
		// Builds a new dialog on each call; the mTips and button fields point to the widgets of
		// the latest one.
		final Dialog dialog = new Dialog(mContext);
		View mQuitDialog = LayoutInflater.from(mContext).inflate(
				R.layout.release_quit_dialog, null);

		mTips = (TextView) mQuitDialog.findViewById(R.id.quit_info);
		mTips.setText("是否确认登出当前帐号");

		mQuitBtn = (Button) mQuitDialog.findViewById(R.id.release_quit_confirm_btn);
		mQuitBtn.setText("确认登出");
		mQuitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				// Logout order matters: the IM client is closed with the stored user id before
				// that id is blanked below; the close result is ignored.
				AVUser.logOut(); // 清除缓存用户对象
		           // 关闭 client
		           AVIMClient.getInstance(SharedHelper.getUserId(mContext)).close(new AVIMClientCallback() {
		               @Override
		               public void done(AVIMClient avimClient, AVIMException e) {
		               }
		           });
		           
		           // Stored login data is blanked and the registration step set to 100 before
		           // LoginActivity starts; the host activity then finishes so Back does not return
		           // to it.
		           SharedHelper.setUserId(mContext, "");
		           SharedHelper.setSessionToken(mContext, "");
		           SharedHelper.setLoginName(mContext, "");
		           SharedHelper.setRegistStep(mContext, "100");
		           //添加重新登录跳转语句
		          	Intent intent = new Intent(mContext,LoginActivity.class);
		      		startActivity(intent);
		           mContext.finish();
			}
		});

		mCancelBtn = (Button) mQuitDialog.findViewById(R.id.release_quit_cancel_btn);
		mCancelBtn.setText("取消登出");
		mCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// 对话框的标题不显示
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置对话框内容
		dialog.setContentView(mQuitDialog);
		// The no-title feature was requested before setContentView, as Android requires.
		dialog.show();

	}
	
	/**
	 * 失败
	 */
	private void handleError() {
		// Shows the load-error string resource as a short toast.
		ToastUtils.show(mContext, R.string.load_error, Toast.LENGTH_SHORT);
	}
}
