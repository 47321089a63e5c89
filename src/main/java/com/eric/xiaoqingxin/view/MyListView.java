/*
 * Turns a ListView into a profile page with a fixed header on top: each constructor reads the
 * stored user id and then builds the header, finds its sub-views, attaches it and registers this
 * view as scroll and click listener. Callers then fill the header: initViewData sets the avatar,
 * sex icon, age, city and WeChat line, and initTagView builds one styled label per tag through
 * createTextView and spreads the labels over two rows. The header height is recorded once, on the
 * first pre-draw after the header has been measured.
 */
package com.eric.xiaoqingxin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.helper.SharedHelper;
import com.eric.xiaoqingxin.model.UserModel;
import com.eric.xiaoqingxin.model.UserTagListModel;
import com.eric.xiaoqingxin.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * The list implements its own click and scroll listeners, so the header regions and the list's
 * scrolling report back to this same object rather than to a separate listener.
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener{
    /**
     * 头部View
     */
    private View headView;
    /**
     * 头部的个人信息
     */
    private RelativeLayout headInfoLayout;
    /**
     * 头像
     */
    private CircleImageView ivAvatar;
    /**
     * 性别
     */
    private ImageView ivSex;

    /**
     * 年龄
     */
    private TextView tvAge;
    /**
     * 地址
     */
    private TextView tvAddress;
    /**
     * 微信号
     */
    private TextView tvWeChatNo;
    /**
     * 标签布局，上排放前五个标签
     */
    private LinearLayout tagLayout;
    /**
     * The upper tag row, which holds tags 0 to 4 as placed by initTagView.
     */
    private LinearLayout tagLayoutTop;
    /**
     * The lower tag row, which holds tags 5 to 8; initTagView makes it visible only when there are
     * more than five tags.
     */
    private LinearLayout tagLayoutBottom;
     /**
     * 朋友圈
     */
    private LinearLayout mineFriendLayout;
    /**
     * 我的
     */
    private LinearLayout mineLayout;
    /**
     * VIP
     */
    private LinearLayout mineVipLayout;

    private View tagView;

    /**
     * Set in initHeadView and used later by createTextView for colours and by onClick for toasts,
     * so it must be assigned before either runs.
     */
    private Context mContext;
    /**
     * 用户ID
     */
    private String userID;

    //头布局高度
    private int headViewHeight;

    /**
     * This is the constructor used for XML inflation; all three constructors do the same two
     * steps, reading the user id first and then building the header.
     */
    public MyListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        userID = SharedHelper.getUserId(context);
        initHeadView(context);

    }
    public MyListView(Context context)
    {
        super(context);
        userID = SharedHelper.getUserId(context);
        initHeadView(context);

    }

    public MyListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        userID = SharedHelper.getUserId(context);
        initHeadView(context);

    }

    /**
     *  头部信息初始化
     */
    private void initHeadView(Context context){
        this.mContext = context;

        // The avatar options keep nothing in memory and cache on disk; initViewData passes them to
        // every avatar load.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(null)//设置正在加载图片
                .showImageOnLoading(0)
                .showImageForEmptyUri(null)//设置图片uri为空时显示的图片
                .resetViewBeforeLoading(false)//在开始载入图片前，不重置View
                .cacheInMemory(false)//不在内存中缓存
                .cacheOnDisk(true)//在硬盘中缓存
                .build();


        // The header is inflated with a null parent, so the layout attributes on its root element
        // are not applied; the ListView gives it its own params in addHeaderView.
        headView = LayoutInflater.from(context).inflate(R.layout.header3, null);
        headInfoLayout = (RelativeLayout) headView.findViewById(R.id.mine_head);
        ivAvatar = (CircleImageView) headView.findViewById(R.id.mine_avatar);
        ivSex = (ImageView) headView.findViewById(R.id.mine_sex);
        tvAge = (TextView) headView.findViewById(R.id.mine_age);
        tvAddress = (TextView) headView.findViewById(R.id.mine_address);
        tvWeChatNo = (TextView) headView.findViewById(R.id.mine_weixinnumber);
        tagLayout = (LinearLayout) headView.findViewById(R.id.mine_tag_layout);
        tagLayoutTop = (LinearLayout) headView.findViewById(R.id.mine_tag_layout_top);
        tagLayoutBottom = (LinearLayout) headView.findViewById(R.id.mine_tag_layout_bottom);

        mineFriendLayout = (LinearLayout) headView.findViewById(R.id.mine_friend_layout);
        mineLayout = (LinearLayout) headView.findViewById(R.id.mine_mine_layout);
        mineVipLayout = (LinearLayout) headView.findViewById(R.id.mine_vip_layout);

        /**
         * 将头部View加入到ListView中
         */
        this.addHeaderView(headView);

        /**
         * 获取头顶部高度
         */
        headView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Before the first layout pass the measured height is 0, so the listener stays
                // registered until a real height appears and then removes itself, which means it
                // records the height only once.
                if (headView.getMeasuredHeight() > 0) {
                    headViewHeight = headView.getMeasuredHeight();

                    //移除该监听
                    headView.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                // Returning true lets the current frame draw; returning false would cancel it.
                return true;
            }
        });

        // A ListView keeps a single scroll listener, so a later setOnScrollListener call from
        // outside replaces this one.
        this.setOnScrollListener(this);

        /**
         * 点击事件
         */
        headInfoLayout.setOnClickListener(this);
        // All five regions share the one onClick, which tells them apart by view id.
        tagLayout.setOnClickListener(this);
        mineFriendLayout.setOnClickListener(this);
        mineLayout.setOnClickListener(this);
        mineVipLayout.setOnClickListener(this);
    }

    public void initViewData(UserModel userModel){
        // The image loader fetches the small profile image asynchronously into the circular
        // avatar, using the disk-cached options.
        ImageLoader.getInstance().displayImage(userModel.getUserProfileSmall(), ivAvatar, options);
        //头部：性别
        if (userModel.getUserGender() == 1) {
            // Only gender 1 gets the male icon; every other value, including 0 or an unset value,
            // falls through to the female icon.
            ivSex.setImageResource(R.drawable.mineman_sex41);
        }else{
            ivSex.setImageResource(R.drawable.minewoman_sex42);
        }
        // The age gets a "岁" suffix, so 25 shows as "25岁".
        tvAge.setText(String.valueOf(userModel.getUser_age())+"岁");

        //个人位置
        if(!TextUtils.isEmpty(userModel.getUserLongLivedCityId())){
            // The city and the WeChat line are only written when non-empty, so an empty value
            // leaves whatever text the layout or an earlier call had set.
            tvAddress.setText(userModel.getUserLongLivedCityId());
        }

        //微信号
        if(!TextUtils.isEmpty(userModel.getUserWeixin())){
            tvWeChatNo.setText("微信号:"+userModel.getUserWeixin());
        }
    }

    /**
     * 标签设置，前五个放上排，第六到第九个放下排
     * @param userTagList
     */
    public void initTagView(List<UserTagListModel> userTagList){
        // Labels are appended and never removed, so calling this twice shows every tag twice; an
        // empty list still makes the tag area visible, with both rows empty.
        tagLayout.setVisibility(View.VISIBLE);
        if(userTagList.size() > 5){
            // Once shown, the lower row is not hidden again, even if a later call passes fewer
            // tags.
            tagLayoutBottom.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < userTagList.size(); i++){
            String tagTitle = userTagList.get(i).getTagTitle();
            int tagLevel = userTagList.get(i).getTagLevel();
            TextView textView = createTextView(tagTitle, tagLevel);
            // Index decides the row: with 11 tags, tags 0 to 4 go to the top row, tags 5 to 8 go
            // to the bottom row, and tags 9 and 10 are built but never added.
            if(i <= 4){
                tagLayoutTop.addView(textView);
            }else if(i >= 5 && i <= 8){
                tagLayoutBottom.addView(textView);
            }
        }
    }
    /**
     * 创建设置标签
     * @param tagtext
     * @param taglevel
     * @return
     */
    private TextView createTextView(String tagtext, int taglevel){
        TextView textView = new TextView(mContext);

        textView.setText(tagtext);
        // Level 1 gets white text, level 3 dark-yellow text, and level 0 and every other level,
        // including 2, get the deep-blue style.
        switch (taglevel){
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
        // The single-argument setTextSize uses sp units, while the padding on the next lines and
        // the 30 right margin are raw pixels.
        textView.setTextSize(11);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setPadding(10, 3, 10, 3);
        // The params are set to LinearLayout.LayoutParams here so that the cast on the following
        // line is valid; the label is only ever added to the two LinearLayout rows.
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        //增加TextView的外边距
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
        params.gravity = Gravity.CENTER;
        params.rightMargin = 30;
        textView.setLayoutParams(params);

        return textView;
    }


    /**
     * 图片显示选项
     */
    private DisplayImageOptions options;
    ImageLoadingListener imageLoadListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String arg0, View arg1) {
        }

        @Override
        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
        }

        @Override
        public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {

        }

        @Override
        public void onLoadingCancelled(String arg0, View arg1) {
        }
    };

    /**
     * Each of the five registered regions shows one short toast; a view id not listed here does
     * nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.mine_head:
                //编辑界面
                ToastUtils.show(mContext,"编辑界面尚未开放,敬请期待",Toast.LENGTH_SHORT);
                break;
            case R.id.mine_tag_layout:
                //标签系统
                ToastUtils.show(mContext, "标签系统尚未开放,敬请期待",Toast.LENGTH_SHORT);
                break;
            case R.id.mine_friend_layout:
                //朋友动态
                ToastUtils.show(mContext,"朋友动态尚未开放,敬请期待",Toast.LENGTH_SHORT);
                break;
            case R.id.mine_mine_layout:
                //我的动态
                ToastUtils.show(mContext,"我的动态尚未开放,敬请期待",Toast.LENGTH_SHORT);
                break;
            case R.id.mine_vip_layout:
                //VIP会员
                ToastUtils.show(mContext, "会员功能尚未开放,敬请期待",Toast.LENGTH_SHORT);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }




    /**
     * 加载状态的接口
     */

    public interface LoadState {
        //空闲状态
        int LOADSTATE_IDLE = 0;

        //载入状态
        int LOADSTATE_LOADING = 1;
    }

    /**
     * 加载数据的接口
     */
    public interface LoadData{

        void updateCover();

        void down();

        void up();

        void home();

    }

    /**
     * 加载数据的接口的get和set方法
     */

    private LoadData loadData;

    /**
     * Returns null until setLoadData has been called.
     */
    public LoadData getLoadData() {
        return loadData;
    }

    /**
     * Replaces any earlier callback; a null value is accepted and stored.
     */
    public void setLoadData(LoadData loadData) {
        this.loadData = loadData;
    }
}
