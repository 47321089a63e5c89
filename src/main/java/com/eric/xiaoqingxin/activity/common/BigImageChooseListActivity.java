/*
 * Shows a swipeable full-screen gallery of the image urls passed in the Intent, and lets the user
 * tick images for a selection capped by a maximum count, delete pages, and open a
 * save/send/collect dialog. onCreate reads the Intent extras into lists and fields first, then
 * builds the ViewPager, whose adapter inflates one page per url through viewPagerItem. Network
 * urls load straight into the page's view; local files load off-view and are routed back to their
 * page through a path-to-view map. A progress view and a thumbnail are shown until loading
 * finishes. Leaving through home, back or the last delete returns the current url list as the
 * result.
 */
package com.eric.xiaoqingxin.activity.common;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class BigImageChooseListActivity extends BaseActionBarActivity implements OnClickListener {

    /**
     * Recreated pages come from this adapter; it reports POSITION_NONE for every page, so any
     * notifyDataSetChanged rebuilds all live pages from mUrlList.
     */
    private PagerAdapter mAdapter;
    private ViewPager mViewPager;
    private HashMap<String, ImageView> mLocalImageMap;

    private static final long duration = 300;

    private int initIndex = 0;
    private final List<String> mUrlList = new ArrayList<String>();
    private final List<String> mSmallUrlList = new ArrayList<String>();
    /**
     * Local path to server url lookup taken from the "urlMap" extra; it is null when the extra is
     * absent, so every reader checks for null.
     */
    private HashMap<String, String> mLocalServerUrlMap = new HashMap<String, String>();
    private LayoutInflater mInflater;
    private DisplayImageOptions mOptions;
    /**
     * Paths the user has ticked, seeded from "choose_url"; pages look up their tick state by
     * testing membership of their url here.
     */
    private final ArrayList<String> chooseUrlList = new ArrayList<String>();

    /**
     * Selection cap; together with currentPicNum it limits how many more images can be ticked.
     */
    private int picMaxNum = 9;
    /**
     * Thumbnail size in pixels from the "bitmap_big_*" extras; -1 leaves the thumbnail view at its
     * layout size.
     */
    private int smallWidth = -1, smallHeight = -1;
    private int statusBarHeight = -1, actionBarHeight = -1;
    /**
     * Count of images already chosen elsewhere, added to chooseUrlList's size when checking the
     * cap.
     */
    private int currentPicNum;
    private int mScreenHeight, mScreenWidth;
    /**
     * When true, long press and the menu key open no dialog at all.
     */
    private boolean isMyFile = false;
    private String from_tag;
    private FrameLayout top_Layout;
    private RelativeLayout bottom_layout;
    private LinearLayout choose_layout;
    private ImageView img_choose_checkbox;

    private ActionBar mActionBar;


    /**
     * Tag keys on each page's GestureImageView: SMALL_VIEW_TAG holds the thumbnail ImageView, VIEW_TAG
     * the progress view, and URL_PATH the page's url string. The load listeners only receive the
     * image view, so they reach the other views through these tags.
     */
    private static final int SMALL_VIEW_TAG = R.id.string_id;
    private static final int VIEW_TAG = R.id.view_id;
    private static final int URL_PATH = R.id.url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar = getSupportActionBar();
        // initData must run before initView: initView reads from_tag and the url lists, and
        // initData sets the title through mActionBar, which is fetched on the line above.
        setContentView(R.layout.activity_image_choose_show);
        mInflater = LayoutInflater.from(mContext);
        initData();
        initView();
        statusBarHeight = getStatusBarHeight();
        // 48 dp converted to pixels; used as the height the bottom bar slides by in
        // fullScreenChange.
        actionBarHeight = PxUtils.dip2px(this, 48);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The delete menu is shown unless the "OnlyLook" extra holds exactly "OnlyLook", in which
		// case returning false hides the menu; any other value inflates it like the null case.
		String onlyLook = getIntent().getStringExtra("OnlyLook");
		if (onlyLook == null) {
			getMenuInflater().inflate(R.menu.delete_menu, menu);
			return true;
		} else if (onlyLook.equals("OnlyLook")) {
			return false;
		}
		getMenuInflater().inflate(R.menu.delete_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home:
			// Up navigation returns the possibly shortened url list as an OK result, the same as
			// onClickBack.
			Intent intent = new Intent();
			intent.putStringArrayListExtra("urls", (ArrayList<String>) mUrlList);
			setResult(Activity.RESULT_OK, intent);
			finish();
			return false;

		case R.id.action_discard:
			DialogUtils.createNormalDialog(this, 0, "提醒", "是否删除该照片", "确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// Deletes the current page's url; when pages remain, the title keeps the same
					// slot, or the previous one if the last page was removed. With 5 pages,
					// deleting index 1 leaves "2/4"; deleting index 4 gives 4 < 4 false, so the
					// title becomes "4/4".
					int index = mViewPager.getCurrentItem();
					mUrlList.remove(index);
					if (mUrlList != null && mUrlList.size() > 0) {
						mAdapter.notifyDataSetChanged();
						initActionBarTitle(index < mUrlList.size() ? index + 1 : index);
					} else {
						// Deleting the only remaining image ends the screen and returns the now
						// empty list.
						Intent intent = new Intent();
						intent.putStringArrayListExtra("urls", (ArrayList<String>) mUrlList);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}
			}, "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {

				}
			}).show();
			break;
		default:
			return super.onOptionsItemSelected(item);

		}
		return false;
	}

    private void initActionBarTitle(int num) {
        // Title reads "current/total" with a 1-based current, e.g. "3/7"; total is read live from
        // mUrlList, so it follows deletions.
        mActionBar.setTitle(num+"/"+mUrlList.size());
    }

    private int getStatusBarHeight() {
        int result = 0;
        // Asks the platform's own "status_bar_height" dimension; when that resource cannot be
        // found the id is 0 and the height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void initData() {
        // Screen size in pixels, later used for the bottom bar animation and appendSize.
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        mScreenHeight = point.y;
        mScreenWidth = point.x;
        Intent intent = getIntent();


        // Missing or empty list extras leave the matching list empty rather than null, so later
        // size checks stay simple.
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
        picMaxNum = intent.getIntExtra("picMaxNum", 9);
        // initIndex is 0-based, while the title shown from it is 1-based.
        initIndex = intent.getIntExtra("init", 0);
        from_tag = intent.getStringExtra("fromTag");
        currentPicNum = intent.getIntExtra("currentPicNum", 0);
        mLocalServerUrlMap = (HashMap<String, String>) intent.getSerializableExtra("urlMap");
        if (intent.hasExtra("isMyFile")) {
            isMyFile = intent.getBooleanExtra("isMyFile", false);
        } else {
            isMyFile = false;
        }

        initActionBarTitle(initIndex+1);

    }



    private void initView() {

        top_Layout = (FrameLayout) findViewById(R.id.top_Layout);
        // A click listener makes the bar clickable, so taps on it are taken by the bar instead of
        // reaching the pager beneath.
        top_Layout.setOnClickListener(this);
        bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
        bottom_layout.setOnClickListener(this);
        // The top and bottom bars are only shown when fromTag equals this fixed tag string; for
        // any other or missing tag both are hidden, and image taps then close the screen instead
        // of toggling full screen.
        if (TextUtils.isEmpty(from_tag) || !from_tag.equals("com.ztgame.tw.activity.common.PickImageGridActivity")) {
            top_Layout.setVisibility(View.GONE);
            bottom_layout.setVisibility(View.GONE);
        }

        choose_layout = (LinearLayout) findViewById(R.id.choose_layout);
        choose_layout.setOnClickListener(this);
        img_choose_checkbox = (ImageView) findViewById(R.id.img_choose_checkbox);
        // The tag must hold a Boolean before initImgChooseCheckBok runs, because that method casts
        // and unboxes it.
        img_choose_checkbox.setTag(false);
        initImgChooseCheckBok(initIndex);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        ActivityManager activityManager = (ActivityManager) getSystemService(
                Context.ACTIVITY_SERVICE);
        // getMemoryClass is in megabytes. Up to 64 MB the pager keeps 1 page on each side,
        // otherwise 3.
        int maxMemory = activityManager.getMemoryClass();
        if (maxMemory <= 64) {
            mViewPager.setOffscreenPageLimit(1);
        } else {
            mViewPager.setOffscreenPageLimit(3);
        }

        // Each page change refreshes the title and the tick box for the newly shown url.
        mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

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

                // Drops the page's bitmap before removing its view so the pager does not keep the
                // image referenced.
                GestureImageView imageView = (GestureImageView) (((View) object).findViewById(R.id.imageView));
                imageView.setImageBitmap(null);

                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position + "";
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {


                View v = viewPagerItem(position);
                container.addView(v);

                return v;
            }
        };
        mViewPager.setAdapter(mAdapter);
        // Jumps to the page requested by the "init" extra after the adapter is set.
        mViewPager.setCurrentItem(initIndex);

    }

    private void initImgChooseCheckBok(int position) {
        if (img_choose_checkbox != null) {
            // The tag stores what the box currently shows, so the scale animation only plays when
            // the state for the new page differs; out-of-range positions leave the box unchanged.
            boolean isChoose = (boolean) (img_choose_checkbox.getTag());
            if (mUrlList != null && mUrlList.size() > 0 && mUrlList.size() - 1 >= position) {
                String path = mUrlList.get(position);
                if (chooseUrlList.contains(path)) {
                    if (!isChoose) {
                        AnimatorSetUtils.addScaleAnimation(img_choose_checkbox, R.drawable.photo_select_img);
                    }
                    img_choose_checkbox.setTag(true);
                } else {
                    if (isChoose) {
                        AnimatorSetUtils.addScaleAnimation(img_choose_checkbox, R.drawable.photo_unselect_img);
                    }
                    img_choose_checkbox.setTag(false);
                }
            }
        }
    }

    private String appendSize(String url) {
        // Appends the screen size as a suffix; on a 1080x1920 screen "a.jpg" becomes
        // "a.jpg_1080x1920x1.png".
        return url + "_" + mScreenWidth + "x" + mScreenHeight + "x1.png";
    }

    private void loadInit(String url, ImageView imageView) {
        LogUtils.d("BigImage smallurl:" + url);
        if (!TextUtils.isEmpty(url)) {
            // An empty thumbnail url loads nothing, so the thumbnail stays blank.
            ImageLoader.getInstance().displayImage(url, imageView);
        }
    }


    private View viewPagerItem(int position) {

        // Each call builds one page: the full image view, its thumbnail and a progress view,
        // linked through the view tags so the load listeners can reach them.
        View v = mInflater.inflate(R.layout.view_image_load, null);
        final View progress = v.findViewById(R.id.layout_progress);
        final GestureImageView imageView = (GestureImageView) v.findViewById(R.id.imageView);
        final ImageView smallImageView = (ImageView) v.findViewById(R.id.smallImageView);

        // A thumbnail size is applied only when both dimensions are positive.
        if (smallWidth > 0 && smallHeight > 0) {
            smallImageView.getLayoutParams().width = smallWidth;
            smallImageView.getLayoutParams().height = smallHeight;
        }
        imageView.setTag(VIEW_TAG, progress);
        imageView.setTag(SMALL_VIEW_TAG, smallImageView);
        imageView.setTag(URL_PATH, mUrlList.get(position));
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the picker tag a tap toggles full screen; otherwise it closes the screen
                // with the zoom-out exit animation.
                if (!TextUtils.isEmpty(from_tag) && from_tag.equals("com.ztgame.tw.activity.common.PickImageGridActivity")) {
                    fullScreenChange(imageView);
                } else {
                    finish();
                    overridePendingTransition(0, R.anim.zoom_out);
                }
            }
        });
        imageView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Reads the url from the view tag rather than from the position, so the long press
                // uses the url this page was built with.
                String u = (String) (v.getTag(URL_PATH));
                doImageLongClick(u);

                return true;
            }
        });


        // thumbnail shown while the full image loads
        if (mSmallUrlList != null && mSmallUrlList.size() > 0 && mSmallUrlList.size() == mUrlList.size()) {
            final String url = mSmallUrlList.get(position);
            loadInit(url, smallImageView);
        }

        // The url is passed through StringUtils.checkNull before any string tests are made on it.
        String url = StringUtils.checkNull(mUrlList.get(position));

        if (URLUtil.isNetworkUrl(url)) {
            // Network images are cached in memory and on disk, keep the previous content while
            // loading, and are not scaled down; displayImage sets the bitmap itself and
            // imageLoadListener only manages the progress and thumbnail views.
            mOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(false)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true).imageScaleType(ImageScaleType.NONE).build();
            ImageLoader.getInstance().displayImage(url, imageView, mOptions, imageLoadListener);
        } else {
            String path = url;
            String pathName;
            if (path.startsWith("file://")) {
                pathName = path.replace("file://", "");
            } else {
                pathName = path;
            }

            // Local files are decoded to the size from BitmapUtils.computeFineSize with EXACTLY
            // scaling and no caching; when no size is computed the loader picks its own target
            // size.
            BitmapSize bitmapSize = BitmapUtils.computeFineSize(pathName);
            mOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
                    .cacheInMemory(false)
                    .cacheOnDisk(false)
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();
            // Registered before loadImage starts, so every listener callback can find the page;
            // the key is the same string passed to loadImage. If two pages share a path, the
            // later-built page replaces the earlier one's entry.
            getLocalImageMap().put("file:///" + pathName, imageView);

            if (bitmapSize != null) {
                ImageLoader.getInstance().loadImage("file:///" + pathName, new ImageSize(bitmapSize.getWidth(), bitmapSize.getHeight()), mOptions, localImageLoadListener);
            } else {
                ImageLoader.getInstance().loadImage("file:///" + pathName, mOptions, localImageLoadListener);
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
     * Listener for network loads; it finds the progress and thumbnail views through the tags set
     * in viewPagerItem.
     */
    ImageLoadingListener imageLoadListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String s, View view) {
            ((View) (view.getTag(VIEW_TAG))).setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
            // On failure the progress view is hidden and the thumbnail stays visible, and tapping
            // the thumbnail closes the screen.
            if (view != null) {
                ((View) (view.getTag(VIEW_TAG))).setVisibility(View.GONE);
                final View small = (View) (view.getTag(SMALL_VIEW_TAG));
                small.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            // On success both the progress view and the thumbnail are hidden, uncovering the full
            // image.
            final View progress = (View) (view.getTag(VIEW_TAG));
            progress.setVisibility(View.GONE);
            final View small = (View) (view.getTag(SMALL_VIEW_TAG));
            small.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingCancelled(String s, View view) {
        }
    };

    /**
     * Listener for local loads; since loadImage has no target view, it looks up the page by load
     * URI in mLocalImageMap and does nothing once that map has been cleared or has no entry.
     */
    ImageLoadingListener localImageLoadListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String s, View view) {
            if (mLocalImageMap != null) {
                ImageView imageView = mLocalImageMap.get(s);
                if (imageView != null) {
                    ((View) (imageView.getTag(VIEW_TAG))).setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
            if (mLocalImageMap != null) {
                ImageView imageView = mLocalImageMap.get(s);
                if (imageView != null) {
                    ((View) (imageView.getTag(VIEW_TAG))).setVisibility(View.GONE);
                    final View small = (View) (imageView.getTag(SMALL_VIEW_TAG));
                    small.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
            }
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            if (mLocalImageMap != null) {
                ImageView imageView = mLocalImageMap.get(s);
                if (imageView != null) {
                    final View progress = (View) (imageView.getTag(VIEW_TAG));
                    progress.setVisibility(View.GONE);
                    final View small = (View) (imageView.getTag(SMALL_VIEW_TAG));
                    small.setVisibility(View.GONE);
                    // The bitmap must be set here by hand, because loadImage only decodes and
                    // never displays.
                    imageView.setImageBitmap(bitmap);
                }
            }
        }

        @Override
        public void onLoadingCancelled(String s, View view) {
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The hardware menu key opens the same action dialog as a long press, for the current
        // page.
        if (KeyEvent.KEYCODE_MENU == keyCode) {//keyCode 82
            String u = mUrlList.get(mViewPager.getCurrentItem());
            doImageLongClick(u);
            return true;
        }

        // Back is consumed here and returns the url list as an OK result, like up navigation.
        if (KeyEvent.KEYCODE_BACK == keyCode) {//keyCode 4
            onClickBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void doImageLongClick(final String u) {
        // The dialog is skipped entirely for the user's own files.
        if (!isMyFile) {
            Intent intent = getIntent();
            boolean isCollect = false;
            if (intent.hasExtra("iscollect")) {
                isCollect = intent.getBooleanExtra("iscollect", false);
            }
            String url = u;
            // A local path is swapped for its server url when the map has one, so the collect
            // option can appear for uploaded images.
            if (!URLUtil.isNetworkUrl(u) && mLocalServerUrlMap != null) {
                String theUrl = mLocalServerUrlMap.get(u);
                if (!TextUtils.isEmpty(theUrl)) {
                    url = theUrl;
                }
            }
            final String netUrl = url;

            String[] items;
            // "Collect" is offered only when the "iscollect" extra is not true and the resolved
            // url is a network url; otherwise the list holds save and send only.
            if (isCollect) {
                items = new String[]{getResources().getString(R.string.save), getResources().getString(R.string.send_to)};
            } else if (URLUtil.isNetworkUrl(netUrl)) {
                items = new String[]{getResources().getString(R.string.save), getResources().getString(R.string.send_to), getResources().getString(R.string.collect)};
            } else {
                items = new String[]{getResources().getString(R.string.save), getResources().getString(R.string.send_to)};
            }
            DialogUtils.createListDialog(mContext, -1, getResources().getString(R.string.do_it), items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        File imageFile = ImageLoader.getInstance().getDiskCache().get(u);
                        if (imageFile != null) {
                            String path = imageFile.getPath();
                            FileUtils.saveBitmap(BigImageChooseListActivity.this, ImageDownloader.Scheme.ofUri(path) == ImageDownloader.Scheme.UNKNOWN ? "file://" + path : path);
                        } else {
                            Toast.makeText(mContext, getResources().getString(R.string.resource_lost), Toast.LENGTH_SHORT).show();
                        }
                    } else if (which == 2) {
                        // The collect choice runs the netUrl through the server map once more
                        // before passing it on.
                        String u = netUrl;
						if (mLocalServerUrlMap != null) {
							String mu = mLocalServerUrlMap.get(netUrl);
							if (!TextUtils.isEmpty(mu)) {
								u = mu;
							}
						}
                        toAddCollectPic(u);
                    }
                }
            }).show();
        }

    }

    private void toAddCollectPic(String u) {
    }

    /**
     * Starts as true, so the first tap enters full screen and each tap afterwards flips back.
     */
    private boolean isNowFullScreen = true;

    private void fullScreenChange(ImageView imageView) {
        // Entering full screen sets FLAG_FULLSCREEN and slides the bottom bar down by
        // actionBarHeight while fading it to half alpha; leaving clears the flag and reverses
        // both. On a 1920 px screen at 3x density the bar moves from 1776 to 1920.
        if (isNowFullScreen) {
            isNowFullScreen = false;
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attr);
            animtorSet(bottom_layout, mScreenHeight - actionBarHeight, mScreenHeight, 1, 0.5F, duration);
        } else {
            isNowFullScreen = true;
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= ~(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            animtorSet(bottom_layout, mScreenHeight, mScreenHeight - actionBarHeight, 0.5F, 1, duration);
        }
    }

    private void animtorSet(View view, float startY, float endY, float startAlpha, float endAlpha, long duration) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator translation_y = AnimatorSetUtils.getTranslationYAnimator(view, startY, endY, duration);
        ObjectAnimator alphaObjectAnimator = AnimatorSetUtils.getAlphaAnimator(view, startAlpha, endAlpha, duration);
        // The slide and the fade run together over the same duration.
        set.play(translation_y).with(alphaObjectAnimator);
        set.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.zoom_out);
    }

    @Override
    public void onClick(View view) {
        // Taps that Utils.isFastDoubleClick reports as repeats are ignored; only the choose area
        // acts, and bar taps are absorbed with no effect.
        if (!Utils.isFastDoubleClick()) {
            switch (view.getId()) {
                case R.id.choose_layout:
                    int position = mViewPager.getCurrentItem();
                    onClickImgChooseCheckBok(position);
                    break;
                default:
                    break;
            }
        }
    }

    private void onClickImgChooseCheckBok(int position) {
        // Untick always succeeds; tick is refused with a toast when the already chosen count plus
        // currentPicNum reaches picMaxNum. With picMaxNum 9, currentPicNum 3 and 6 ticked, 6 + 3
        // >= 9 blocks a seventh.
        if (mUrlList != null && mUrlList.size() > 0 && mUrlList.size() - 1 >= position) {
            String path = mUrlList.get(position);
            if (chooseUrlList.contains(path)) {
                AnimatorSetUtils.addScaleAnimation(img_choose_checkbox, R.drawable.photo_unselect_img);
                img_choose_checkbox.setTag(false);
                chooseUrlList.remove(path);
            } else {
                if ((chooseUrlList.size() + currentPicNum) >= picMaxNum) {
                    Toast.makeText(mContext, getResources().getString(R.string.most_select_start) + picMaxNum + getResources().getString(R.string.most_select_end), Toast.LENGTH_SHORT).show();
                    return;
                }
                AnimatorSetUtils.addScaleAnimation(img_choose_checkbox, R.drawable.photo_select_img);
                img_choose_checkbox.setTag(true);
                chooseUrlList.add(path);
            }
        }
    }



    private void onClickBack() {
        // Returns the possibly shortened url list to the caller as an OK result.
        Intent intent = new Intent();
        intent.putStringArrayListExtra("urls", (ArrayList<String>) mUrlList);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the adapter and clearing the map means any local load that finishes after
        // destruction finds no page and changes nothing.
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
