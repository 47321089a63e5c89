/*
 * A RelativeLayout that inflates a pager, a dot row and a description text, and shows one
 * ImageView per HomePageBannerModel, with covers loaded through ImageLoader. The adapter reports a
 * nearly endless page count and maps each position to a banner by modulo, so the pager starts at a
 * large index and can be swiped in either direction. A Handler reposts a runnable every 4 seconds
 * that moves forward one page unless a drag or touch has cleared slideFlag, and the page listener
 * moves the enabled dot. A touch that lifts within 10 px and 1.5 seconds of going down counts as a
 * tap and opens that banner's click URL.
 */
package com.eric.xiaoqingxin.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.model.HomePageBannerModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * banner 类 思路 : 图片的资源采用图片的list<view> 图片的小圆点 采用图片的标注<view> 图片的背景采用 viewpagerde 的view来实现 ，从而保证同一个
 * activity里面，只有一级viewpager 达到最佳的效果
 */
public class BannerView extends RelativeLayout {
    /**
     * 定时任务的时间间隔
     */
    private static final int TIME = 4000;
    /**
     * 装banner view的集合
     */
    private List<ImageView> mImageViews;
    /**
     * banner 背景的viewpager
     */
    private DecoratorViewPager mViewPager;
    /**
     * banner 数据的适配器
     */
    private MyAdapter mViewpagerAdapter;
    /**
     * 当前的banner的id
     */
    private int mCurrentid = 0;
    /**
     * 之前的banner的id
     */
    private int preEnableid;
    /**
     * 是否滑动
     */
    private boolean slideFlag = true;
    /**
     * 指示点层
     */
    private LinearLayout mPointGroup;

    /**
     * 定时任务runnable .
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // A cleared slideFlag only skips this advance; the repost below still runs, so the
            // loop keeps going until stopHandle removes it.
            if (mViewpagerAdapter.getCount() > 0 && slideFlag) {
                // Moves forward from the pager's actual position, not from mCurrentid, so a manual
                // swipe is taken into account.
                mCurrentid = mViewPager.getCurrentItem() + 1;
                mViewPager.setCurrentItem(mCurrentid, true);
            }
            handler.postDelayed(this, TIME);
        }
    };
    /**
     * 主线程的消息队列.
     */
    Handler handler = new Handler();
    private Context mContext;
    private List<HomePageBannerModel> mBannerInfoList;

    private TextView tvDescription;

    public BannerView(Context context) {
        super(context);
    }

    /**
     * Only this constructor builds the views; the one-argument constructor leaves the pager, dots
     * and lists null. init must come before showBanner, because showBanner uses mViewPager and
     * mPointGroup.
     */
    public BannerView(Context context, AttributeSet attrs, List<HomePageBannerModel> mBannerInfoList) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        mContext = context;
        this.mBannerInfoList = mBannerInfoList;
        init(context, attrs);

        showBanner();

    }

    public void init(Context context, AttributeSet paramAttributeSet) {
        LayoutInflater.from(mContext).inflate(R.layout.banner_layout_new, this,
                true);
        mViewPager = (DecoratorViewPager) findViewById(R.id.banner_view_pager);
        mViewPager.setNestedParent((ViewGroup) mViewPager.getParent());
        mPointGroup = (LinearLayout) findViewById(R.id.ll_point_group);
        tvDescription = (TextView) findViewById(R.id.tv_image_miaoshu);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                //当前的点的位置
                mCurrentid = position % mImageViews.size();
                // Disables the previous dot before enabling the new one, so exactly one dot stays
                // lit; setData resets preEnableid to 0 because it clears the old dots.
                mPointGroup.getChildAt(preEnableid).setEnabled(false);
                mPointGroup.getChildAt(mCurrentid).setEnabled(true);
                preEnableid = mCurrentid;

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Auto-advance pauses only while the finger drags; settling and idle both turn it
                // back on.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    slideFlag = false;
                } else {
                    slideFlag = true;
                }
            }
        });
        setListener();

    }


    /**
     * 设置banner view集合数据
     */
    public void setBannerList(List<HomePageBannerModel> bannerInfo) {
        // The pending auto-advance is removed before the data is replaced.
        this.mBannerInfoList = bannerInfo;
        mTouchListenerSet = false;
        stopHandle();
        setData();
        // Called after setData so that getCount sees the new size and POSITION_NONE makes the
        // pager rebuild its pages.
        mViewpagerAdapter.notifyDataSetChanged();
        //刷新到最中间位置，预防页面刷新问题
        int index = 0x3FFFFFFF - (0x3FFFFFFF % Math.max(mImageViews.size(), 1));
        mViewPager.setCurrentItem(index);
    }

    /**
     * 展示banner
     */
    private void showBanner() {
        // Stopping before starting means repeated calls never leave two runnables posted; the
        // first advance comes 4 seconds later, by which time the adapter is set.
        stopHandle();
        startHandle();
        // The list must exist before setData fills it and before the adapter reads its size.
        mImageViews = new ArrayList<ImageView>();
        setData();
        mViewpagerAdapter = new MyAdapter();
        mViewPager.setAdapter(mViewpagerAdapter);

        // banner的view的页面从中间开始
        int index = 0x3FFFFFFF - (0x3FFFFFFF % Math.max(mImageViews.size(), 1));
        mViewPager.setCurrentItem(index);
    }

    /**
     * 防止重复设置touch监听
     */
    private boolean mTouchListenerSet = false;

    /**
     * 设置banner的触摸监听，用于识别点击
     */
    public void setListener() {
        // The flag makes sure only one touch listener is attached, however often this is called.
        if (!mTouchListenerSet) {
            if (mViewPager != null) {
                mViewPager.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Records where and when the touch started, and pauses
                                // auto-advance until the finger lifts.
                                xpos = (int) event.getX();
                                ypos = (int) event.getY();
                                time = System.currentTimeMillis();
                                slideFlag = false;
                                break;
                            case MotionEvent.ACTION_UP:
                                slideFlag = true;

                                int dx = (int) event.getX() - xpos;
                                int dy = (int) event.getY() - ypos;
                                // A tap means movement under 10 px on both axes and a press
                                // shorter than 1500 ms; for example, a 30 px swipe opens nothing.
                                if (Math.abs(dx) < 10 && Math.abs(dy) < 10) {//preventing click action when the user slide the banner
                                    if (Math.abs(time - System.currentTimeMillis()) < 1500) {
                                        myClick();
                                    }
                                }
                                break;
                        }

                        // Returning false lets the ViewPager handle the same events, so swiping
                        // still works.
                        return false;
                    }
                });
            }
            mTouchListenerSet = true;
        }
    }

    /**
     * 点击banner
     */
    private void myClick() {
        if (mBannerInfoList != null && mBannerInfoList.size() > 0) {
            // Maps the virtual position to a model by modulo; this matches the images because
            // setData builds one ImageView per model in the same order.
            int curIndex = mViewPager.getCurrentItem() % mBannerInfoList.size();
            if (curIndex >= 0 && mBannerInfoList.size() > curIndex) {
                HomePageBannerModel banner = mBannerInfoList.get(curIndex);

                // Opens the click URL with the custom action; if no activity handles that action
                // and data, startActivity throws.
                Intent intent = new Intent("com.eric.xiaoqingxin.activity.scheme", Uri.parse(banner.getClick_url()));
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * 停止定时任务timer
     */
    public void stopHandle() {
        // Removes every pending post of this runnable, which stops the auto-advance loop.
        handler.removeCallbacks(runnable);
    }

    /**
     * 开始timer .
     */
    public void startHandle() {
        handler.postDelayed(runnable, TIME);
    }

    private long time;
    private int xpos = 0;
    private int ypos = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }


    /**
     * 初始化banner里面的数据
     */
    private void setData() {
        ImageView mImageView;
        // Clears the old images and dots first, so calling this again replaces the content instead
        // of adding to it.
        mImageViews.clear();
        mPointGroup.removeAllViews();
        preEnableid = 0;
        if (mBannerInfoList != null && mBannerInfoList.size() > 0) {
            for (int i = 0; i < mBannerInfoList.size(); i++) {
                mImageView = new ImageView(mContext);
                mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage(mBannerInfoList.get(i).getCover_url(), mImageView);
                mImageViews.add(mImageView);
                //初始化point
                ImageView view = new ImageView(mContext);
                view.setBackgroundResource(R.drawable.banner_dot_selector);
                view.setPadding(44, 5, 5, 5);
                // Each dot is 20×20 px with a 40 px left margin; every dot starts disabled, and
                // onPageSelected lights the current one.
                LayoutParams params = new LayoutParams(20, 20);
                view.setEnabled(false);
                params.leftMargin = 40;
                mPointGroup.addView(view, params);
            }
            // A single banner hides the dots but keeps their space (INVISIBLE). An empty list
            // leaves the row's visibility as it was.
            if (mBannerInfoList.size() == 1) {
                mPointGroup.setVisibility(View.INVISIBLE);
            } else {
                mPointGroup.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * pager的item显示管理器
     */
    class MyAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // A near-endless virtual page count; every position is folded into mImageViews by
            // modulo. One banner is one page, none is none.
            return mImageViews.size() > 1 ? Integer.MAX_VALUE : mImageViews.size();
        }

        /**
         * Every page is rebuilt on notifyDataSetChanged, so a new banner list shows at once.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The tag counts the positions that use the view; it goes when none does.
            View view = (View) object;
            view.setTag((Integer) view.getTag() - 1);
            // For example, with one banner at position 0, instantiateItem sets the tag to 1, and
            // destroyItem brings it to 0 and removes the view.
            if ((Integer) view.getTag() == 0) {
                container.removeView(view);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // One ImageView instance serves every position with the same remainder, so with fewer
            // than four banners two live positions can share it: it moves to the newer one, which
            // lays the pages out again.
            ImageView view = mImageViews.get(position % mImageViews.size());
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // A view's first use has no tag, so the count starts at 1.
            view.setTag(view.getTag() == null ? 1 : (Integer) view.getTag() + 1);
            container.addView(view);
            return view;
        }
    }
}
