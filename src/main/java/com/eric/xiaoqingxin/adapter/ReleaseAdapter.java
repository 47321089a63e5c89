package com.eric.xiaoqingxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.eric.xiaoqingxin.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ReleaseAdapter extends BaseAdapter {
	private final DisplayImageOptions options;
	private Context mContext;
	private List<PhotoInfo> mImgList;

	public ReleaseAdapter(Context c, List<PhotoInfo> list) {
		this.mContext = c;
		this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_logo).showImageForEmptyUri(R.drawable.default_logo).showImageOnFail(R.drawable.default_logo).resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).build();
		// A null list leaves mImgList null, which getCount and getView both handle.
		if (list != null)
			this.mImgList = list;
	}

	public void updateData(List<PhotoInfo> data) {
		this.mImgList = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Examples: null gives 1 cell, 4 photos give 5, 8 give 9. Nine or more give 9, with no
		// extra cell and only the first nine photos shown.
		int i = 1;
		if (mImgList == null) {
			i = 1;
		} else if (mImgList.size() < 9) {
			i = mImgList.size() + 1;
		} else {
			i = 9;
		}
		return i;
	}

	@Override
	public Object getItem(int position) {
		// Valid only for positions below mImgList.size(); the extra cell has no item.
		return mImgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_release_img_grid_item, null, false);
			holder.mImage = (ImageView) convertView.findViewById(R.id.release_img_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 最后一格是多出来的一项，没有对应的图片
		if (mImgList != null && position < mImgList.size()) {
			// resetViewBeforeLoading clears a recycled cell's old image before the new file loads.
			ImageLoader.getInstance().displayImage("file://" + mImgList.get(position).getPhotoPath(), holder.mImage, options);
		} else {
			ImageLoader.getInstance().displayImage(null, holder.mImage, options);
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView mImage;
	}

}
