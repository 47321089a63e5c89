/*
 * Backs an image-picking grid whose first cell is a fixed placeholder and whose other cells are
 * image paths, each sized to a quarter of the device width less 5dp. Chosen paths live in
 * nextChooseList, which starts as a copy of the caller's earlier selection. A tap on a cell's
 * choose area toggles its path with animations and notifies the handler. The selection may not
 * grow once its size plus currentPicNum reaches picMaxNum. Callers read the live selection through
 * getSelectPath.
 */
package com.eric.xiaoqingxin.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.animator.AnimatorSetUtils;
import com.eric.xiaoqingxin.utils.PxUtils;
import com.eric.xiaoqingxin.view.MyImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PickImageGridAdapter extends BaseAdapter {
	private final DisplayImageOptions options;
	protected LayoutInflater mInflater;
	/**
	 * Holds "" at index 0 and then the caller's paths, so grid position i shows listAll index i -
	 * 1.
	 */
	private final ArrayList<String> list = new ArrayList<>();
	/**
	 * Kept in tap order; a path is added only when absent, so it holds no duplicates.
	 */
	private final ArrayList<String> nextChooseList = new ArrayList<>();

	private final Context mContext;
	private int width;

	private final int picMaxNum;
	/**
	 * Images already chosen elsewhere; counted together with nextChooseList against picMaxNum.
	 */
	private int currentPicNum;
	private Handler mHandler;
	private String fromFlag;

	public PickImageGridAdapter(Context context, List<String> listAll, List<String> nextImgList, int maxNum, Handler handler, int currentNum, String fromF) {
		setList(listAll);
		mHandler = handler;
		mContext = context;
		picMaxNum = maxNum;
		currentPicNum = currentNum;
		fromFlag = fromF;
		this.mInflater = LayoutInflater.from(context);

		this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_logo).showImageForEmptyUri(R.drawable.take_photo).cacheInMemory(true).considerExifParams(true).cacheOnDisk(true).build();
		nextChooseList.clear();
		if (nextImgList != null && nextImgList.size() > 0) {
			nextChooseList.addAll(nextImgList);

		}

		// Integer division, e.g. with a 1080px screen and 5dp converting to 15px: (1080 - 15) / 4
		// = 266px per cell.
		width = (PxUtils.getDeviceWidth() - PxUtils.dip2px(mContext, 5)) / 4;
	}

	@Override
	public int getCount() {
		// Includes the placeholder, so the count is at least 1 even for an empty or null listAll.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final String path = list.get(position);// 当前加载图片的路径

		if (convertView == null) {

			// 1.动态加载布局文件
			convertView = mInflater.inflate(R.layout.list_item_pick_image_grid, null);

			// 2、加载自适应布局控件：
			holder = new ViewHolder();

			holder.shade_layout = (FrameLayout) convertView.findViewById(R.id.shade_layout);
			holder.mImageView = (MyImageView) convertView.findViewById(R.id.child_image);
			holder.mCheckBox = (ImageView) convertView.findViewById(R.id.child_checkbox);
			holder.choose_layout = (FrameLayout) convertView.findViewById(R.id.choose_layout);

			// Sizes are set only when a cell is inflated; recycled cells keep them.
			holder.mImageView.getLayoutParams().width = (width);
			holder.mImageView.getLayoutParams().height = (width);
			holder.shade_layout.getLayoutParams().width = (width);
			holder.shade_layout.getLayoutParams().height = (width);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mImageView.setTag(path);
		// 设置图片背景

		if (nextChooseList.contains(path)) {
			holder.mCheckBox.setBackgroundResource(R.drawable.photo_select_img);
			holder.shade_layout.setBackgroundColor(mContext.getResources().getColor(R.color.color_70000000));
		} else {
			holder.mCheckBox.setBackgroundResource(R.drawable.photo_unselect_img);
			holder.shade_layout.setBackgroundColor(mContext.getResources().getColor(R.color.tw_null));
		}

		// The placeholder cell passes a null URI, so the loader shows the empty-URI drawable, the
		// checkbox is hidden and a recycled cell's tap area loses its image's listener.
		if (position == 0) {
			// 第一项特殊
			ImageLoader.getInstance().displayImage(null, holder.mImageView, options);
			holder.mCheckBox.setVisibility(View.GONE);
			holder.choose_layout.setOnClickListener(null);
			holder.choose_layout.setClickable(false);
		} else {

			ImageLoader.getInstance().displayImage(path, holder.mImageView, options);
			holder.mCheckBox.setVisibility(View.VISIBLE);

			final ViewHolder finalHolder = holder;
			holder.choose_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Example: picMaxNum 9, currentPicNum 3, six chosen gives 6 + 3 >= 9, so a tap
					// on an unchosen path does nothing. A chosen path can still be unchosen.
					if (nextChooseList.size() + currentPicNum >= picMaxNum && !nextChooseList.contains(path)) {

					} else {

						if (!nextChooseList.contains(path)) {
							AnimatorSetUtils.addScaleAnimation(finalHolder.mCheckBox, R.drawable.photo_select_img);
							AnimatorSetUtils.addBackgroundAnimation(mContext, finalHolder.shade_layout, mContext.getResources().getColor(R.color.tw_null), mContext.getResources().getColor(R.color.color_70000000));
							nextChooseList.add(path);
						} else {
							AnimatorSetUtils.addScaleAnimation(finalHolder.mCheckBox, R.drawable.photo_unselect_img);
							AnimatorSetUtils.addBackgroundAnimation(mContext, finalHolder.shade_layout, mContext.getResources().getColor(R.color.color_70000000), mContext.getResources().getColor(R.color.tw_null));
							nextChooseList.remove(path);
						}
						// Sent only after an accepted toggle, not when the limit blocks the tap.
						mHandler.sendEmptyMessage(61442);
					}
				}
			});

		}

		// Applied to every cell, so in this mode no path can be toggled from the grid.
		if ("MineDetailEditActivity".equals(fromFlag)) {
			holder.choose_layout.setVisibility(View.GONE);
		} else {
			holder.choose_layout.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	static class ViewHolder {
		FrameLayout shade_layout;
		MyImageView mImageView;
		ImageView mCheckBox;
		FrameLayout choose_layout;
	}

	// 获取选中的图片列表
	public ArrayList<String> getSelectPath() {
		// Returns the adapter's own list, so changes made by the caller alter what the grid shows
		// as checked.
		return nextChooseList;
	}

	/**
	 * Does not call notifyDataSetChanged; the caller must do so after replacing the list.
	 */
	public void setList(List<String> listAll) {

		list.clear();

		list.add(0, "");

		if (listAll != null && listAll.size() > 0) {
			list.addAll(listAll);
		}

	}

	public int getWidth() {
		return width;
	}

}
