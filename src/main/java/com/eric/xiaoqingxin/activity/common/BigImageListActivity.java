/*
 * Shows a swipeable, zoomable list of images passed in through Intent extras and, when opened from
 * PickImageGridActivity, lets the user tick images to send. onCreate reads the extras into fields,
 * builds the pager, then places a custom action bar inside the top layout. Each page first shows
 * an optional thumbnail, then loads the big image with Universal Image Loader. Network URLs are
 * drawn straight into the page's view, while local files are loaded without a target view and
 * routed back through mLocalImageMap. The selection lives in chooseUrlList and goes back to the
 * caller as "selectList" on back or send.
 */
package com.eric.xiaoqingxin.activity.common;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.activity.base.BaseActionBarActivity;
import com.eric.xiaoqingxin.animator.AnimatorSetUtils;
import com.eric.xiaoqingxin.utils.BitmapSize;
import com.eric.xiaoqingxin.utils.BitmapUtils;
import com.eric.xiaoqingxin.utils.DialogUtils;
import com.eric.xiaoqingxin.utils.FileUtils;
import com.eric.xiaoqingxin.utils.LogUtils;
import com.eric.xiaoqingxin.utils.PxUtils;
import com.eric.xiaoqingxin.utils.StringUtils;
import com.eric.xiaoqingxin.utils.Utils;
import com.eric.xiaoqingxin.widget.gestureimage.GestureImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用于展示大图
 * Encapsulation of big picture looking
 */
public class BigImageListActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * View tag keys. They attach the page's url, thumbnail view and progress view to its
     * GestureImageView, so the listeners and click handlers can reach them from the image view
     * alone.
     */
    private static final int URL_PATH = R.id.url;
    private static final int SMALL_VIEW_TAG = R.id.string_id;
    private static final int VIEW_TAG = R.id.view_id;

    /**
     * Zero-based page shown first, read from the "init" extra.
     */
    private int initIndex = 0;

    /**
     * One entry per page, either a network URL or a local path. Its size is the pager's page
     * count.
     */
    private final List<String> mUrlList = new ArrayList<String>();
    /**
     * Thumbnail URLs. They are used only when there are exactly as many as mUrlList, so that
     * positions line up.
     */
    private final List<String> mSmallUrlList = new ArrayList<String>();
    /**
     * Paths the user has ticked. Their count plus currentPicNum may never pass picMaxNum when
     * adding, and the list is returned to the caller as "selectList".
     */
    private final ArrayList<String> chooseUrlList = new ArrayList<String>();
    private int picMaxNum = 9;
    /**
     * Fixed thumbnail size in pixels from the "bitmap_big_width"/"bitmap_big_height" extras. It is
     * applied only when both values are positive, so the -1 default leaves the layout size alone.
     */
    private int smallWidth = -1;
    private int smallHeight = -1;

    private DisplayImageOptions mOptions;
    private PagerAdapter mAdapter;
    private ViewPager mViewPager;

    private LayoutInflater mInflater;

    private FrameLayout top_Layout;
    private RelativeLayout bottom_layout;
    // actionBar
    private RelativeLayout actionbar_layout;
    private ImageView actionBar_back;
    private TextView actionBar_title;
    private TextView actionBar_menu;

    private  LinearLayout choose_layout ;
	private  ImageView img_choose_checkbox ;


    /**
     * Only when this equals PickImageGridActivity's class name do the bars stay visible and a tap
     * toggle full screen. Otherwise a tap closes the viewer.
     */
    private String from_tag;
    private HashMap<String, ImageView> mLocalImageMap;
    /**
     * Local path to server URL. initData replaces this with the "urlMap" extra, which is null when
     * absent, so every reader checks for null.
     */
    private HashMap<String, String> mLocalServerUrlMap = new HashMap<String, String>();

    /**
     * Stays -1 until onCreate sets it after initView. initActionBar then uses it as the custom
     * bar's top margin.
     */
    private int statusBarHeight = -1;
    // 界面及状态条高度
    private int actionBarHeight = -1;
    /**
     * Images already chosen before this screen opened. They count toward picMaxNum and the menu
     * total.
     */
    private  int currentPicNum ;
    private int mScreenHeight;
    private int mScreenWidth;

    /**
     * When true, long press and the menu key open no dialog.
     */
    private boolean isMyFile = false;

    /**
     * initData must run first, because initView reads from_tag, initIndex and the url lists.
     * initActionBar must come after initView (it adds into top_Layout) and after the two heights
     * are computed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The support action bar is hidden and the window may draw under the status bar. The
        // custom bar is then pushed down by statusBarHeight instead.
        getSupportActionBar().hide();
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_image_show);
        mInflater = LayoutInflater.from(mContext);
        initData();
        initView();
        statusBarHeight = getStatusBarHeight();
        // Custom bar height is 48dp converted to pixels.
        actionBarHeight = PxUtils.dip2px(this, 48);
        initActionBar();
    }
    /**
     * Reads the platform "status_bar_height" dimen by name, and returns 0 when the resource id is
     * not found.
     */
    private int getStatusBarHeight() {

		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {

			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

    /**
     * Screen size comes from the default display and is used for the bottom bar's full-screen
     * animation. Each list is cleared and refilled only from a non-empty extra, so a missing extra
     * leaves an empty list rather than null.
     */
    private void initData() {
        Display display = getWindow().getWindowManager().getDefaultDisplay();

        Point point = new Point();
        display.getSize(point);

        mScreenHeight = point.y;
        mScreenWidth = point.x;
        Intent intent = getIntent();
        List<String> list = intent.getStringArrayListExtra("urls");
        mUrlList.clear();
        if (list != null && list.size() > 0) {
            mUrlList.addAll(list);
        }

        mSmallUrlList.clear();

        List<String> smallList = intent.getStringArrayListExtra("bitmap_small_url");
        mSmallUrlList.clear();
        if (smallList != null && smallList.size() > 0) {
            mSmallUrlList.addAll(smallList);
        }

        List<String> chooseList = intent.getStringArrayListExtra("choose_url");
        chooseUrlList.clear();
        if (chooseList != null && chooseList.size() > 0) {
            chooseUrlList.addAll(chooseList);
        }
        smallWidth = intent.getIntExtra("bitmap_big_width", -1);
        smallHeight = intent.getIntExtra("bitmap_big_height", -1);
        // At most 9 selectable images unless the caller says otherwise.
        picMaxNum = intent.getIntExtra("picMaxNum", 9);
        initIndex = intent.getIntExtra("init", 0);
        from_tag = intent.getStringExtra("fromTag");

        currentPicNum = intent.getIntExtra("currentPicNum", 0);

        // Unchecked cast of a serializable extra. The result is null when the caller sent no map.
        mLocalServerUrlMap = (HashMap<String, String>) intent.getSerializableExtra("urlMap");

        if(intent.hasExtra("isMyFile")){
            isMyFile = intent.getBooleanExtra("isMyFile", false);
        }else{
            isMyFile = false;
        }

    }

    /**
     * Wires the bars and the checkbox, then builds the pager. Bars are hidden unless the screen
     * was opened from the picker.
     */
    private void initView() {
    	top_Layout = (FrameLayout) findViewById(R.id.top_Layout);
    	top_Layout.setOnClickListener(this);

    	bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
    	bottom_layout.setOnClickListener(this);
    	
        if (TextUtils.isEmpty(from_tag) || !from_tag.equals(PickImageGridActivity.class.getName())) {
        	top_Layout.setVisibility(View.GONE);
        	bottom_layout.setVisibility(View.GONE);
        } 
        
        choose_layout = (LinearLayout) findViewById(R.id.choose_layout);
        choose_layout.setOnClickListener(this);
        
        img_choose_checkbox = (ImageView) findViewById(R.id.img_choose_checkbox);
        // The tag holds the checkbox's shown state as a Boolean. It must be set before
        // initImgChooseCheckBok casts it.
        img_choose_checkbox.setTag(false);
        
        // Because the tag starts false, the select animation plays here only if the first page's
        // path is already in chooseUrlList.
        initImgChooseCheckBok(initIndex);
        
        
        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);

        // A memory class up to 64 MB keeps one page on each side of the current one, and anything
        // higher keeps three.
        if (am.getMemoryClass() <= 64) { // set the cache size
            mViewPager.setOffscreenPageLimit(1);
        } else {
            mViewPager.setOffscreenPageLimit(3);
        }
        // Keeps the "n/total" title (1-based) and the checkbox in step with the page the user
        // lands on.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                initActionBarTitle(position + 1);
                initImgChooseCheckBok(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Pages are built anew on each instantiateItem. destroyItem clears the bitmap before
        // removing the view, so pages leaving the offscreen window release their image.
        mAdapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return mUrlList == null ? 0 : mUrlList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                GestureImageView imageView = (GestureImageView) ((View) object).findViewById(R.id.imageView);
                imageView.setImageBitmap(null);
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "" + position;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = viewPagerItem(position);
                container.addView(view);
                return view;
            }
        };
        mViewPager.setAdapter(mAdapter);
        // Must follow setAdapter, so the pager has pages to move to.
        mViewPager.setCurrentItem(initIndex);

    }

    /**
     * Inflates the custom bar and adds it to top_Layout at full width and actionBarHeight tall,
     * offset by the status bar. It then fills in the title and the send menu.
     */
    private void initActionBar() {

        actionbar_layout = (RelativeLayout) mInflater.inflate(R.layout.action_bar_big_image_layout, null);
        actionBar_back = (ImageView) actionbar_layout.findViewById(R.id.actionBar_back);
        actionBar_back.setOnClickListener(this);
        actionBar_title = (TextView) actionbar_layout.findViewById(R.id.actionBar_title);
        actionBar_menu = (TextView) actionbar_layout.findViewById(R.id.actionBar_menu);
        actionBar_menu.setOnClickListener(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, actionBarHeight);
        params.topMargin = statusBarHeight;
        top_Layout.addView(actionbar_layout, params);

        initActionBarTitle(initIndex + 1);

        initActionBarMenu();

    }

    /**
     * choosePosition is 1-based. With 5 urls and position 2 the title reads "2/5". With a single
     * image, or a position past the end, the title is hidden.
     */
    private void initActionBarTitle(int choosePosition) {

        if (actionBar_title != null) {
            if (mUrlList != null && mUrlList.size() > 1 && mUrlList.size() >= choosePosition) {
                actionBar_title.setText(choosePosition + "/" + mUrlList.size());
            } else {
                actionBar_title.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Shows the send label with the running total. For example, 2 ticked, currentPicNum 1 and
     * picMaxNum 9 give "(3/9)" after the send text. It is hidden while nothing is ticked and
     * currentPicNum is 0.
     */
    private void initActionBarMenu() {

        if (actionBar_menu != null) {
            if ((chooseUrlList != null && chooseUrlList.size() > 0) || currentPicNum > 0) {

                int sumPicNum ;

                if(chooseUrlList != null){
                    sumPicNum = chooseUrlList.size() + currentPicNum ;
                }else{
                    sumPicNum = currentPicNum ;
                }

                actionBar_menu.setVisibility(View.VISIBLE);
                actionBar_menu.setText(getResources().getString(R.string.send_big_image_menu) + "(" + sumPicNum + "/" + picMaxNum + ")");
            } else {
                actionBar_menu.setVisibility(View.GONE);
            }
        }
    }

    
    /**
     * Syncs the checkbox with whether the page's path is in chooseUrlList. The scale animation
     * plays only when that differs from the state stored in the tag, so swiping between two ticked
     * pages does not re-animate.
     */
    private void initImgChooseCheckBok(int position) {
    
    	if (img_choose_checkbox != null){
    		boolean isChoose = (Boolean)img_choose_checkbox.getTag();
    		
    		if (mUrlList != null && mUrlList.size() > 0 && mUrlList.size() - 1 >= position) {
                String path = mUrlList.get(position);
                
                if (chooseUrlList.contains(path)) {
                	if(!isChoose){
                		AnimatorSetUtils.addScaleAnimation(img_choose_checkbox, R.drawable.photo_select_img);
                	}
                	img_choose_checkbox.setTag(true);
                } else {
                	if(isChoose){
                		AnimatorSetUtils.addScaleAnimation(img_choose_checkbox, R.drawable.photo_unselect_img);
                	}
                	img_choose_checkbox.setTag(false);
                }

            }
    	}
    	
    }
    
    /**
     * Appends the screen size as a suffix. For example, url "a" on a 1080x1920 screen becomes
     * "a_1080x1920x1.png".
     */
    private String appendSize(String url) {
        return url + "_" + mScreenWidth + "x" + mScreenHeight + "x1.png";
    }

    /**
     * Loads the thumbnail with the loader's default options. An empty url leaves the thumbnail
     * blank.
     */
    private void loadInit(String url, ImageView smallImageView) {
        LogUtils.d("BigImage smallurl:" + url);
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, smallImageView);
        }
    }

    /**
     * Listener for network loads, where view is the page's GestureImageView. Its tags give the
     * progress and thumbnail views. On failure the spinner is hidden and tapping the thumbnail
     * closes the screen. On success both are hidden, so the image the loader drew shows through.
     */
    ImageLoadingListener imageLoadListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String url, View view) {
            View pview = (View) view.getTag(VIEW_TAG);
            pview.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadingFailed(String arg0, View view, FailReason arg2) {
            if (view != null) {
                View pview = (View) view.getTag(VIEW_TAG);
                pview.setVisibility(View.GONE);
                View smallView = (View) view.getTag(SMALL_VIEW_TAG);
                smallView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
            }
        }

        @Override
        public void onLoadingComplete(String url, View view, Bitmap bitmap) {
            View pview = (View) view.getTag(VIEW_TAG);
            pview.setVisibility(View.GONE);
            View smallView = (View) view.getTag(SMALL_VIEW_TAG);
            smallView.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingCancelled(String arg0, View arg1) {

        }
    };

    /**
     * Listener for local loads. loadImage passes no usable target view, so the page view is found
     * by url in mLocalImageMap. On success the bitmap is set here by hand.
     */
    ImageLoadingListener localImageLoadListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String url, View view) {
            if (mLocalImageMap != null) {
                ImageView imgview = mLocalImageMap.get(url);
                if (imgview != null) {
                    View pView = (View) imgview.getTag(VIEW_TAG);
                    pView.setVisibility(View.VISIBLE);
                }
            }

        }

        @Override
        public void onLoadingFailed(String url, View view, FailReason arg2) {
            if (mLocalImageMap != null) {
                ImageView imgview = mLocalImageMap.get(url);
                if (imgview != null) {
                    View pView = (View) imgview.getTag(VIEW_TAG);
                    pView.setVisibility(View.GONE);

                    View smallView = (View) imgview.getTag(SMALL_VIEW_TAG);
                    smallView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							finish();
						}
					});
                }
            }
        }

        @Override
        public void onLoadingComplete(String url, View view, Bitmap bitmap) {
            if (mLocalImageMap != null) {
                ImageView imgview = mLocalImageMap.get(url);
                if (imgview != null) {
                    View pView = (View) imgview.getTag(VIEW_TAG);
                    pView.setVisibility(View.GONE);
                    View smallView = (View) imgview.getTag(SMALL_VIEW_TAG);
                    smallView.setVisibility(View.GONE);
                    imgview.setImageBitmap(bitmap);
                }

            }
        }

        @Override
        public void onLoadingCancelled(String arg0, View arg1) {
        }
    };

    /**
     * Builds one page: inflate, tag the image view, set tap and long-press handling, show the
     * thumbnail if the lists align, then start the big load.
     */
    private View viewPagerItem(final int position) {
        View v = mInflater.inflate(R.layout.view_image_load, null);

        final View progress = v.findViewById(R.id.layout_progress);
        final GestureImageView imageView = (GestureImageView) v.findViewById(R.id.imageView);

        final ImageView smallImageView = (ImageView) v.findViewById(R.id.smallImageView);

        if (smallWidth > 0 && smallHeight > 0) {
            smallImageView.getLayoutParams().width = smallWidth;
            smallImageView.getLayoutParams().height = smallHeight;
        }
        // These tags are what both listeners and the long-press handler read back.
        imageView.setTag(VIEW_TAG, progress);
        imageView.setTag(SMALL_VIEW_TAG, smallImageView);
        imageView.setTag(URL_PATH, mUrlList.get(position));
        // In picker mode a tap toggles the bars and full screen. Otherwise it closes the viewer
        // with the zoom-out exit animation.
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            	if(!TextUtils.isEmpty(from_tag) && from_tag.equals(PickImageGridActivity.class.getName())){
            		fullScreenChange(imageView);
            	}else{
            		finish();
            		overridePendingTransition(0, R.anim.zoom_out);
            	}
            }
        });

        // Returning true consumes the long press, so it is not also delivered as a click.
        imageView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                String u = (String) v.getTag(URL_PATH);
                doImageLongClick(u);

                return true;
            }
        });

        if (mSmallUrlList != null && mSmallUrlList.size() > 0 && mSmallUrlList.size() == mUrlList.size()) {
            String url = mSmallUrlList.get(position);
            loadInit(url, smallImageView);
        }

        String url = StringUtils.checkNull(mUrlList.get(position));
        if (URLUtil.isNetworkUrl(url)) {

            // Network images are cached in memory and on disk and are not scaled. The disk cache
            // is also what the save action reads from.
            mOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.NONE).build();
            ImageLoader.getInstance().displayImage(url, imageView, mOptions, imageLoadListener);
        } else {

            String path = url;
            if (path.startsWith("file://")) {
                path = path.replace("file://", "");
            }
            BitmapSize bitmapSize = BitmapUtils.computeFineSize(path);

            // Local files are not cached and are decoded to an exact target size, with the view
            // reset before loading.
            mOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(false).cacheOnDisk(false).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).build();

            getLocalImageMap().put("file:///" + path, imageView);
            // Decodes at the size computeFineSize suggests when it returns one, and otherwise at
            // the loader's default size.
            if (bitmapSize != null) {
                ImageLoader.getInstance().loadImage("file:///" + path, new ImageSize(bitmapSize.getWidth(), bitmapSize.getHeight()), mOptions, localImageLoadListener);
            } else {
                ImageLoader.getInstance().loadImage("file:///" + path, mOptions, localImageLoadListener);
            }

        }

        return v;
    }

    private HashMap<String, ImageView> getLocalImageMap() {
        if (mLocalImageMap == null) {
            mLocalImageMap = new HashMap<String, ImageView>();
        }
        return mLocalImageMap;
    }

    /**
     * The menu key opens the same action dialog as a long press on the current page. Back goes
     * through onClickBack so the selection is returned. Other keys fall through to the superclass,
     * and handled keys return true.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                String u = mUrlList.get(mViewPager.getCurrentItem());
                doImageLongClick(u);

                break;
            case KeyEvent.KEYCODE_BACK:
                onClickBack();
                break;

            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Builds the save/send/collect dialog for an image. A local path is first swapped for its
     * server URL when mLocalServerUrlMap has one. The third "collect" entry appears only outside
     * collection mode and when the resolved URL is a network URL.
     */
    private void doImageLongClick(final String url) {
        if(isMyFile){
            return;
        }

        Intent intent = getIntent();
        boolean isCollect = false;
        if (intent.hasExtra("iscollect")) {
            isCollect = intent.getBooleanExtra("iscollect", false);
        }

        String tempUrl = url ;
        if(!URLUtil.isNetworkUrl(url) && mLocalServerUrlMap != null){
            String u = mLocalServerUrlMap.get(url) ;
            if(!TextUtils.isEmpty(u)){
                tempUrl = u ;
            }
        }
        final String netUrl = tempUrl;
        String[] items = null ;
        if (isCollect) {
            items = new String[]{getResources().getString(R.string.save), getResources().getString(R.string.send_to)};
        } else {
            if(URLUtil.isNetworkUrl(netUrl)){
                items = new String[]{getResources().getString(R.string.save), getResources().getString(R.string.send_to), getResources().getString(R.string.collect)};
            }else{
                items = new String[]{getResources().getString(R.string.save), getResources().getString(R.string.send_to)};
            }



        }

        DialogUtils.createListDialog(mContext, -1, getResources().getString(R.string.do_it), items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // Saving looks up the loader's disk cache with the original url, not netUrl.
                    // When no cached file exists, a resource-lost toast is shown instead.
                    File imageFile = ImageLoader.getInstance().getDiskCache().get(url);
                    if (imageFile != null) {
                        String path = imageFile.getPath();
                        FileUtils.saveBitmap(BigImageListActivity.this, ImageDownloader.Scheme.ofUri(path) == ImageDownloader.Scheme.UNKNOWN ? "file://" + path : path);
                    } else {
                        Toast.makeText(mContext, getResources().getString(R.string.resource_lost), Toast.LENGTH_SHORT).show();
                    }

                } else if (2 == which) {
                    // Index 2 exists only when the collect entry was added. The URL is mapped once
                    // more through mLocalServerUrlMap before being handed on.
                    String u = netUrl ;
                    if(mLocalServerUrlMap != null){
                        String mu = mLocalServerUrlMap.get(netUrl);
                        if(!TextUtils.isEmpty(mu)){
                            u = mu ;
                        }
                    }
                    toAddCollectPic(u);
                }

            }
        }).show();

    }

    private void toAddCollectPic(String imageUrl){
        
    }
    
    /**
     * True while the bars are shown. The next picker-mode tap hides them and sets FLAG_FULLSCREEN.
     */
    private boolean isNowFullScreen = true;
    private static final long duration = 300L;

    /**
     * Toggles full screen and slides the bars. When hiding, the action bar moves from
     * statusBarHeight to -actionBarHeight and fades from 1 to 0.5. The bottom bar moves from
     * mScreenHeight - actionBarHeight to mScreenHeight, so on a 1920-pixel screen with a 144-pixel
     * bar it goes from 1776 to 1920. Showing reverses both moves.
     */
    private void fullScreenChange(ImageView imageView) {

        if (isNowFullScreen) {
            isNowFullScreen = false;

            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            animtorSet(actionbar_layout, statusBarHeight, -actionBarHeight, 1, 0.5f, duration);
            animtorSet(bottom_layout, mScreenHeight - actionBarHeight, mScreenHeight, 1, 0.5f, duration);

        } else {
            isNowFullScreen = true;

            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            animtorSet(actionbar_layout, -actionBarHeight, statusBarHeight, 0.5f, 1, duration);
            animtorSet(bottom_layout, mScreenHeight, mScreenHeight - actionBarHeight, 0.5f, 1, duration);
        }
    }

    /**
     * Plays a Y translation and an alpha fade on the same view together, both over the given
     * duration.
     */
    private void animtorSet(View view, float startY, float endY, float startAlpha, float endAlpha, long duration) {

        AnimatorSet mAnimatorSet = new AnimatorSet();

        ObjectAnimator mTransAni = AnimatorSetUtils.getTranslationYAnimator(view, startY, endY, duration);
        ObjectAnimator mAlpahAni = AnimatorSetUtils.getAlphaAnimator(view, startAlpha, endAlpha, duration);
        mAnimatorSet.play(mTransAni).with(mAlpahAni);
        mAnimatorSet.start();

    }

    /**
     * Closes with the zoom-out exit animation instead of the default transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.zoom_out);
    }

    // 点击事件
    public void onClick(View v) {

        // Ignores clicks that come too quickly after the previous one.
        if (!Utils.isFastDoubleClick()) {

            switch (v.getId()) {

                case R.id.actionBar_back: {
                    onClickBack();
                    break;
                }
                case R.id.actionBar_menu: {

                    // 发送
                    if(chooseUrlList.size() >= 1){
                        Intent intent_send = new Intent();
                        intent_send.putStringArrayListExtra("selectList", chooseUrlList);
                        this.setResult(61441, intent_send);
                        finish();
                    }

                    break;
                }

                case R.id.choose_layout:{
                    // Toggles the current page, then refreshes the menu count so the total matches
                    // chooseUrlList.
                    int position = mViewPager.getCurrentItem() ;
                    onClickImgChooseCheckBok(position);
                    initActionBarMenu() ;
                    break ;
                }
            }
        }
    }

    
    /**
     * Unticks a chosen path. Otherwise it ticks the path only if there is room. For example, with
     * picMaxNum 9, currentPicNum 3 and 6 already ticked, 6+3 >= 9, so a limit toast is shown and
     * nothing is added.
     */
    private void onClickImgChooseCheckBok(int position) {
        if (mUrlList != null && mUrlList.size() > 0 && mUrlList.size() - 1 >= position) {
            String path = mUrlList.get(position);
                 
            if (chooseUrlList.contains(path)){
            	AnimatorSetUtils.addScaleAnimation(img_choose_checkbox, R.drawable.photo_unselect_img);
            	img_choose_checkbox.setTag(false);
            	chooseUrlList.remove(path) ;
            }else{
            	
               // 剩余发送图片数量不够
              if(chooseUrlList.size() + currentPicNum >= picMaxNum){
               Toast.makeText(mContext, getResources().getString(R.string.most_select_start) + picMaxNum + getResources().getString(R.string.most_select_end), Toast.LENGTH_SHORT).show();
              }else{
              	AnimatorSetUtils.addScaleAnimation(img_choose_checkbox, R.drawable.photo_select_img);
              	img_choose_checkbox.setTag(true);
              	chooseUrlList.add(path) ;
              }
              
            }
            
        }
	}

	
	/**
	 * Always returns the current selection with RESULT_OK, even when it did not change, so the
	 * caller can resync.
	 */
	private void onClickBack(){
        Intent intent_back = new Intent();
        intent_back.putStringArrayListExtra("selectList", chooseUrlList);
        setResult(RESULT_OK, intent_back);
        finish();
    }

    /**
     * Detaches the adapter and clears the local view map, so no page views stay referenced after
     * the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        mViewPager.setAdapter(null);
        mAdapter = null;
        mViewPager.removeAllViews();
        mViewPager = null;
        if (mLocalImageMap != null) {
            mLocalImageMap.clear();
            mLocalImageMap = null;
        }

    }

}
