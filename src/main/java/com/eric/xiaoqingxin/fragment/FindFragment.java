/*
 * Shows a list of channels under a rotating banner, with the data loaded from the cloud function
 * "home_channel_api". The root view is inflated once and reused each time the fragment's view is
 * recreated. The first request runs only when the page is both visible and built; after that, data
 * is loaded again only by pull-to-refresh. Each successful response is parsed into mModel, which
 * feeds both the banner (through setBanner) and the list adapter. Tapping a row opens that
 * channel's talk list and clears its unread count.
 */
package com.eric.xiaoqingxin.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.activity.channel.TalkListActivity;
import com.eric.xiaoqingxin.adapter.ChannelAdapter;
import com.eric.xiaoqingxin.convenientbanner.ConvenientBanner;
import com.eric.xiaoqingxin.convenientbanner.holder.CBViewHolderCreator;
import com.eric.xiaoqingxin.convenientbanner.holder.Holder;
import com.eric.xiaoqingxin.convenientbanner.listener.OnItemClickListener;
import com.eric.xiaoqingxin.http.MyHttpParamsWithToken;
import com.eric.xiaoqingxin.model.ChannelModel;
import com.eric.xiaoqingxin.model.ChannelSubModel;
import com.eric.xiaoqingxin.refresh.PullLoadMoreLayout;
import com.eric.xiaoqingxin.utils.GsonUtils;
import com.eric.xiaoqingxin.utils.ToastUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 群集
 */
public class FindFragment extends Fragment {

	/**
	 * Set from getActivity() in onCreateView and used as the Context for views, intents and the
	 * window manager.
	 */
	private Activity mContext;
	/**
	 * Kept across onCreateView calls, so the list, the banner and the loaded data survive when the
	 * fragment's view is destroyed and recreated.
	 */
	private View layout;
	private ListView mListView;
	/**
	 * Holds the last parsed response and is null until a load succeeds, which is why the row click
	 * handler checks it before indexing.
	 */
	private ChannelModel mModel;
	private PullLoadMoreLayout refreshLayout;
	private SmoothProgressBar mProgress;
	private ChannelAdapter mAdapter;
	private DisplayImageOptions options;// 图片加载选择项
	private RelativeLayout bannerView;
	private ConvenientBanner convenientBanner;// 自定义广告轮播组件
	/**
	 * Kept so the banner click listener can map a page position back to its item.
	 */
	private List<ChannelModel.channelBannerList> bannerList;
	/**
	 * Cleared once the first request is sent, so later visibility changes do not reload.
	 */
	private boolean isFirstLoading = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// On the first call the view is inflated and wired up. On later calls the cached view is
		// first detached from its old parent, because a View can have only one parent.
		if (null == layout) {
			
			layout = mContext.getLayoutInflater().inflate(
					R.layout.fragment_channal, null);
			initView();
		} else {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (null != parent) {
				parent.removeView(layout);
			}
		}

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
		// A pager may mark this page visible before its view exists: the first load waits for it.
		setUserVisibleHint(getUserVisibleHint());
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The layout check ensures initView has run, so mProgress and refreshLayout exist.
		// Example: if a pager calls this with true before onCreateView, layout is null and nothing
		// loads; onViewCreated then calls it again with the stored hint, and the load starts.
		if (isVisibleToUser && isFirstLoading && null != layout) {
		
			getChannelListFromNet();
			isFirstLoading = false;
		}
	}

	private void initView() {
		refreshLayout = (PullLoadMoreLayout) layout
				.findViewById(R.id.pullDownListView);
		// This empty header is added to the list before setAdapter. The banner is placed inside it
		// later, once data arrives.
		bannerView = new RelativeLayout(mContext);
		mListView = (ListView) layout.findViewById(R.id.listView);
		mListView.addHeaderView(bannerView);

		mProgress = (SmoothProgressBar) layout.findViewById(R.id.progressbar);
		mProgress.setSmoothProgressDrawableReversed(true);
		mProgress.setSmoothProgressDrawableMirrorMode(true);
		mProgress.setSmoothProgressDrawableSectionsCount(2);
		mProgress.setSmoothProgressDrawableSeparatorLength(1);
		// A pull is accepted only when the list is scrolled to its top.
		refreshLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView,
						header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				getChannelListFromNet();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(null != mModel && null != mModel.getUserChannelList()) {
					List<ChannelSubModel> models = mModel.getUserChannelList();
					Intent intent = new Intent(mContext, TalkListActivity.class);
					// The header sits at position 0, so list position n maps to index n - 1.
					// Example: the first channel, at position 1, is item 0.
					intent.putExtra("channelId", models.get(position - 1).getChannelId());
					intent.putExtra("channelName", models.get(position - 1).getChannelName());
					startActivity(intent);
					// The unread count is zeroed locally after the launch, and the adapter is
					// redrawn with the same model.
					mModel.userChannelList.get(position - 1).setLatestCount(0);
					mAdapter.updateData(mModel);
				}
				
			}
		});
		// The adapter starts with a null model; updateData supplies the data after a load.
		mAdapter = new ChannelAdapter(mContext, mModel);
		mListView.setAdapter(mAdapter);
	}

	private void getChannelListFromNet() {
		// The callback stops this bar and ends the pull-refresh whether the call succeeded or not,
		// so a failed load still clears both indicators.
		mProgress.progressiveStart();
		MyHttpParamsWithToken parameters = new MyHttpParamsWithToken(mContext);
		AVCloud.callFunctionInBackground("home_channel_api",
				parameters.getRequestParams(), new FunctionCallback() {

					@Override
					public void done(Object object, AVException e) {
						// When the call fails, the response is ignored and the data already on
						// screen stays.
						if (null == e) {
							processResponse(object);
						}
						mProgress.progressiveStop();
						refreshLayout.refreshComplete();
					}
				});
	}

	private void processResponse(Object object) {
		if (null != object) {
			// The response object is turned back into JSON so that Gson can map it to
			// ChannelModel. Any exception in parsing or updating is printed, and the previous UI
			// is left as it was.
			String dataStr = GsonUtils.toJson(object);
			try {
				Gson gson = new Gson();
				mModel = gson.fromJson(dataStr, ChannelModel.class);
				// The banner is rebuilt only when the response has a banner list; otherwise the
				// old banner stays.
				if(null != mModel.getChannelBannerList()) {
					bannerList = mModel.getChannelBannerList();
					setBanner(bannerList);
				}
				if (null != mModel && null != mAdapter) {
					mAdapter.updateData(mModel);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}			

		}

	}

	/**
	 * The banner height is one fifth of the screen width: a screen 1080 px wide gives a banner 216
	 * px tall. The banner is created and attached once, and each call resets its pages, indicator,
	 * alignment and click listener.
	 */
	private void setBanner(List<ChannelModel.channelBannerList> data) {
		WindowManager wm = mContext.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		if (null == convenientBanner)
			convenientBanner = new ConvenientBanner<ChannelModel.channelBannerList>(mContext);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, width/5);
		// the banner is reused across refreshes and may already be attached
		if (null == convenientBanner.getParent()) {
			bannerView.addView(convenientBanner, layoutParam);
		}
		convenientBanner
				.setPages(new CBViewHolderCreator<BannerViewHolder>() {
					@Override
					public BannerViewHolder createHolder() {
						return new BannerViewHolder();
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
						Uri.parse(bannerList.get(position).getBannerClick()));
				mContext.startActivity(intent);
			}
		}
	};

	/**
	 * One holder per banner page: createView makes the ImageView, and UpdateUI loads the item's
	 * image into it. Items with no image URL are skipped, so the view keeps whatever it showed
	 * before.
	 */
	public class BannerViewHolder implements Holder<ChannelModel.channelBannerList> {
		private ImageView imageView;

		@Override
		public View createView(Context context) {
			imageView = new ImageView(context);
			return imageView;
		}

		@Override
		public void UpdateUI(Context context, int position, ChannelModel.channelBannerList data) {
			if (null != data && !TextUtils.isEmpty(data.getBannerImg())) {
				ImageLoader.getInstance().displayImage(data.getBannerImg(), imageView);
			}
		}
	}

	private void handleError() {
		// Shows the generic load-error toast.
		ToastUtils.show(mContext, R.string.load_error, Toast.LENGTH_SHORT);
	}

}
