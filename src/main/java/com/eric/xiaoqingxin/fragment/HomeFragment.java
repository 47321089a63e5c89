/*
 * Builds the home page: a banner, a header with a search bar and shortcut entries, a line of
 * deletion counts, and a list that mixes two kinds of album rows. When the view is created, cached
 * JSON from SharedHelper is rendered first, and then fresh data is requested from the cloud
 * function "home_api"; pull-to-refresh repeats that request. Every result goes through
 * processResponse, which refreshes the banner, rebuilds listData in place and updates the text,
 * then sends message 100 to myHandler to end any running refresh. The error path shows a toast and
 * sends the same message.
 */
package com.eric.xiaoqingxin.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.adapter.HomePageAdapter.HomeListAdapter;
import com.eric.xiaoqingxin.convenientbanner.ConvenientBanner;
import com.eric.xiaoqingxin.convenientbanner.holder.CBViewHolderCreator;
import com.eric.xiaoqingxin.convenientbanner.holder.Holder;
import com.eric.xiaoqingxin.convenientbanner.listener.OnItemClickListener;
import com.eric.xiaoqingxin.helper.SharedHelper;
import com.eric.xiaoqingxin.http.MyHttpParamsWithToken;
import com.eric.xiaoqingxin.model.HomePageBannerModel;
import com.eric.xiaoqingxin.model.HomePageModel;
import com.eric.xiaoqingxin.model.HomePageUserAlbumModel;
import com.eric.xiaoqingxin.utils.GsonUtils;
import com.eric.xiaoqingxin.utils.NetworkUtils;
import com.eric.xiaoqingxin.utils.ToastUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页展示
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

	private Activity mContext;
	/**
	 * Kept across onCreateView calls, so the list and header survive when the view is recreated.
	 */
	private View layout;
	private HomePageModel mHomePageModel;
	private PtrClassicFrameLayout mRefreshLayout;
	private ListView mListView;
	/**
	 * The adapter holds this same list instance, which is cleared and refilled in place on each
	 * response.
	 */
	private List<HomePageUserAlbumModel> listData;
	private HomeListAdapter mAdapter;
	private TextView policeTv;
	private DisplayImageOptions options;// 图片加载选择项
	/**
	 * Starts empty and is replaced by the server's list, which may be null; the click listener
	 * checks for null.
	 */
	private List<HomePageBannerModel> bannerList = new ArrayList<HomePageBannerModel>();
	private RelativeLayout content_view;
	private ConvenientBanner convenientBanner;// 自定义广告轮播组件
	private LinearLayout search_ll;
	private TextView my_attention_tv,nearby_tv,love_dna_tv;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// On the first call the view is inflated and wired up. Later calls reuse it after
		// detaching it from its old parent, since a View can have only one parent.
		if (null == layout) {
			layout = mContext.getLayoutInflater().inflate(
					R.layout.fragment_home_2, null);
			initView();
		} else {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (null != parent) {
				parent.removeView(layout);
			}
		}

		// These options are used by LocalImageHolderView: the default logo shows while an image
		// loads or when its URI is empty, and images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_logo)
				.showImageForEmptyUri(R.drawable.default_logo)
				.resetViewBeforeLoading(true).cacheInMemory(true)
				.cacheOnDisk(true).build();
		return layout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Rendering the cached JSON first puts content on screen before the network replies. A
		// missing or empty cache skips parsing but still sends message 100.
		processResponse(SharedHelper.getHomePageCacheData(mContext,
				"home_page_data"));
		// A fresh request is sent every time the view is created, not only on the first visit.
		getHomePageDataFromNet();
	}

	private void initView() {
		mRefreshLayout = (PtrClassicFrameLayout) layout
				.findViewById(R.id.refresh_layout);
		mListView = (ListView) layout.findViewById(R.id.listView);
		policeTv = (TextView) layout.findViewById(R.id.police_tv);
		View headView = LayoutInflater.from(mContext).inflate(R.layout.view_header_banner_layout, null);
		content_view =
				(RelativeLayout) headView.findViewById(R.id.content_view);
		search_ll = (LinearLayout) headView.findViewById(R.id.search_ll);
		my_attention_tv = (TextView) headView.findViewById(R.id.my_attention_tv);
		nearby_tv = (TextView) headView.findViewById(R.id.nearby_tv);
		love_dna_tv  = (TextView) headView.findViewById(R.id.love_dna_tv);
		
		search_ll.setOnClickListener(this);
		my_attention_tv.setOnClickListener(this);
		nearby_tv.setOnClickListener(this);
		love_dna_tv.setOnClickListener(this);
		mListView.addHeaderView(headView);
		// Stops horizontal drags, such as swiping the banner, from being read as a pull to
		// refresh.
		mRefreshLayout.disableWhenHorizontalMove(true);
		mRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView,
						header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				getHomePageDataFromNet();
			}
		});
		// The list is created before the adapter so that both share one instance.
		listData = new ArrayList<HomePageUserAlbumModel>();
		mAdapter = new HomeListAdapter(mContext, listData);
		mListView.setAdapter(mAdapter);
	}

	private void getHomePageDataFromNet() {
		// With no network no callback will arrive, so a running refresh is closed here directly.
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			MyHttpParamsWithToken parameters = new MyHttpParamsWithToken(
					mContext);
			AVCloud.callFunctionInBackground("home_api", parameters.getRequestParams(),
					new FunctionCallback() {

						@Override
						public void done(Object object, AVException e) {
							if (null == e) {
								// The object is turned into a JSON string, the same form as the
								// cached data passed in from onViewCreated.
								String jsonStr = GsonUtils.toJson(object);
								processResponse(jsonStr);
							} else {
								handleError();
							}
						}
					});
		} else {
			ToastUtils.show(mContext, R.string.check_net, Toast.LENGTH_SHORT);
			if (mRefreshLayout.isRefreshing()) {
				mRefreshLayout.refreshComplete();
			}
		}
	}

	private void processResponse(String jsonStr) {
		// Null or empty input skips parsing, but the code still falls through to the message
		// below.
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				Gson gson = new Gson();
				mHomePageModel = gson.fromJson(jsonStr, HomePageModel.class);
				if (null != mHomePageModel) {
					// bannerList takes whatever the model returns, null included; the banner is
					// rebuilt only when it is non-null.
					bannerList = mHomePageModel.getBanner_list();
					if (bannerList != null) {
						setBanner(bannerList);
					}
					// Albums come first and user albums after, each tagged so the adapter can pick
					// a row layout. Example: 3 albums and 2 user albums give 5 rows, with
					// positions 0–2 as TYPE_ALBUM and 3–4 as TYPE_USER.
					listData.clear();
					if (null != mHomePageModel.getAlbum_list()) {
						for (HomePageUserAlbumModel model : mHomePageModel
								.getAlbum_list()) {
							model.setType(HomeListAdapter.TYPE_ALBUM);
						}
						listData.addAll(mHomePageModel.getAlbum_list());
					}
					if (null != mHomePageModel.getUser_album_list()) {
						for (HomePageUserAlbumModel model : mHomePageModel
								.getUser_album_list()) {
							model.setType(HomeListAdapter.TYPE_USER);
						}
						listData.addAll(mHomePageModel.getUser_album_list());
					}
					mAdapter.updateData(listData);
					// The police_delete format string is filled with today's count of deleted
					// users, then yesterday's.
					policeTv.setText(String.format(
							getString(R.string.police_delete),
							mHomePageModel.getTodayDeleteUser(),
							mHomePageModel.getYesterdayDeleteUser()));
				}
			} catch (Exception e) {
				// If parsing fails partway, any fields already assigned keep their new values.
				e.printStackTrace();
			}

		}

		// dispatchMessage calls handleMessage at once on the current thread instead of queueing.
		// It runs on every path, including empty input and a failed parse.
		Message msg = new Message();
		msg.what = 100;
		msg.obj = jsonStr;
		myHandler.dispatchMessage(msg);

	}

	/**
	 * Also sends message 100, with no payload, so the refresh indicator ends on failure too.
	 */
	private void handleError() {
		ToastUtils.show(mContext, R.string.load_error, Toast.LENGTH_SHORT);
		Message msg = new Message();
		msg.what = 100;
		myHandler.dispatchMessage(msg);
	}

	/**
	 * For message 100, ends the pull-to-refresh if one is running; any other code is ignored.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				if (mRefreshLayout.isRefreshing()) {
					mRefreshLayout.refreshComplete();
				}
				if (null != msg.obj) {
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * The banner height is one third of the screen width: a screen 1080 px wide gives a banner 360
	 * px tall. The banner is created and attached once; later calls only reset its pages,
	 * indicator and listener.
	 */
	private void setBanner(List<HomePageBannerModel> data) {
		WindowManager wm = mContext.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		if (null == convenientBanner)
			convenientBanner = new ConvenientBanner<HomePageBannerModel>(mContext);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, width/3);
		// the banner is reused for cached and fresh data and may already be attached
		if (null == convenientBanner.getParent()) {
			content_view.addView(convenientBanner, layoutParam);
		}
		convenientBanner
				.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
					@Override
					public LocalImageHolderView createHolder() {
						return new LocalImageHolderView();
					}
				}, data)
				.setPageIndicator(
						new int[] { R.drawable.jkt_square_dot_unselected,
								R.drawable.jkt_square_dot_selected })
				.setPageIndicatorAlign(
						ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
				.setOnItemClickListener(myItemListener);
	}

	/**
	 * Opens the tapped item's click URL through an implicit intent with the app's own action.
	 * Positions outside bannerList are ignored.
	 */
	OnItemClickListener myItemListener = new OnItemClickListener() {
		@Override
		public void onItemClick(int position) {
			if (bannerList != null && bannerList.size() > position) {
				Intent intent = new Intent("com.eric.xiaoqingxin.activity.scheme",
						Uri.parse(bannerList.get(position).getClick_url()));
				mContext.startActivity(intent);
			}
		}
	};

	/**
	 * FIT_XY stretches each image to fill its page. Images load with the shared options, and items
	 * with no cover URL are skipped.
	 */
	public class LocalImageHolderView implements Holder<HomePageBannerModel> {
		private ImageView imageView;

		@Override
		public View createView(Context context) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			return imageView;
		}

		@Override
		public void UpdateUI(Context context, int position, HomePageBannerModel data) {
			if (null != data && !TextUtils.isEmpty(data.getCover_url())) {
				ImageLoader.getInstance().displayImage(data.getCover_url(),
						imageView, options);
			}
		}
	}
}
