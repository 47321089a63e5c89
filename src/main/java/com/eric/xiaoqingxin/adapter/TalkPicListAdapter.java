/*
 * Shows a grid or list of photo thumbnails, one picture per cell, loaded asynchronously through
 * the shared Universal Image Loader instance. getView reuses or inflates a cell (compact or normal
 * layout depending on showSmall), normalises the model's small-picture address into a URI and
 * starts a load. When a load finishes, the shared listener swaps the raw bitmap for the drawable
 * built by ImageUtils.getTWSmallDrawable. updateData replaces the backing list and asks the
 * attached view to redraw.
 */
package com.eric.xiaoqingxin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.model.WeicoPhotoModel;
import com.eric.xiaoqingxin.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TalkPicListAdapter extends BaseAdapter {
	
	private final Context mContext;
	private final LayoutInflater mInflater;
	private List<WeicoPhotoModel> mPhotoModels;
	private final Map<String, Bitmap> mBitmapMap;
	private final DisplayImageOptions options;
	/**
	 * Read only when a new cell is inflated, so changing it affects only cells created afterwards,
	 * not recycled ones.
	 */
	private boolean showSmall = false;
	private boolean showDelete;
	public boolean isShowSmall() {
		return showSmall;
	}

	public void setShowSmall(boolean showSmall) {
		this.showSmall = showSmall;
	}

	public boolean isShowDelete() {
		return showDelete;
	}
	public TalkPicListAdapter(Context context, List<WeicoPhotoModel> photoModels){
		this.mContext = context;
		this.mPhotoModels = photoModels;
		mInflater = LayoutInflater.from(mContext);
		mBitmapMap = new HashMap<String, Bitmap>();
		
		// One options object serves every cell: empty_page shows while loading and when the URI is
		// null, and loaded images are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.empty_page )
		.showImageForEmptyUri(R.drawable.empty_page)
		.cacheInMemory(true)
		.considerExifParams(true)//是否考虑JPEG图像EXIF参数（旋转，翻转）
		.cacheOnDisk(true)
		.build();
	}

	/**
	 * The list is held by reference, not copied; passing null is allowed because getCount then
	 * reports zero cells.
	 */
	public void updateData(List<WeicoPhotoModel> photoModels){
		this.mPhotoModels = photoModels;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView still assume a non-null list for
		// any position they are asked for.
		return mPhotoModels == null ? 0 : mPhotoModels.size();
	}

	@Override
	public Object getItem(int position) {
		return mPhotoModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A fresh cell gets its holder tagged so later recycled calls can find the ImageView
		// without another lookup.
		if (convertView == null) {
			holder = new ViewHolder();
			if (showSmall) {
				convertView = mInflater.inflate(
						R.layout.list_item_talk_pic_small, parent, false);
			}else {
				convertView = mInflater.inflate(
						R.layout.list_item_talk_pic, parent, false);
			}
			convertView.setTag(holder);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null model leaves the cell showing only the placeholder set by the next call.
		final WeicoPhotoModel photoModel = mPhotoModels.get(position);
		// A recycled cell drops its previous load and shows the placeholder until a picture is given.
		ImageLoader.getInstance().displayImage(null, holder.img, options, imageLoadListener);
		if (photoModel !=null) {
			String picUrl = photoModel.getWeicoPicUrlSmall();
			if (!TextUtils.isEmpty(picUrl)) {
				if(picUrl.startsWith("http")) {
					ImageLoader.getInstance().displayImage(picUrl,
							holder.img, options,imageLoadListener);  
				}else if(picUrl.startsWith("file")) {
					ImageLoader.getInstance().displayImage(picUrl,
							holder.img, options,imageLoadListener); 
				}else {
					// local path without scheme
					ImageLoader.getInstance().displayImage("file://" + picUrl,
							holder.img, options,imageLoadListener); 
				}
			}
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView img;
	}
	/**
	 * A single listener is shared by every cell; only onLoadingComplete does any work.
	 */
	ImageLoadingListener imageLoadListener = new ImageLoadingListener() {
		
		@Override
		public void onLoadingStarted(String arg0, View arg1) {
			

		}
		
		@Override
		public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			

		}
		
		@Override
		public void onLoadingComplete(String arg0, View view, Bitmap bitmap) {
			
			// The bitmap is drawn through ImageUtils rather than as loaded, and a null view or
			// bitmap leaves the placeholder in place.
			if (view!= null && bitmap != null) {
				((ImageView) view).setImageDrawable(ImageUtils.getTWSmallDrawable(bitmap));
			}
			
		}
		
		@Override
		public void onLoadingCancelled(String arg0, View arg1) {
			
		}
	};
}
