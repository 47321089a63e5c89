package com.eric.xiaoqingxin.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.utils.ImageUtils;
import com.eric.xiaoqingxin.view.MyBorderImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PickPicListAdapter extends BaseAdapter {
	private final Context mContext;
	private final DisplayImageOptions options;
	/**
	 * Stored by reference from the constructor or updateData, so deletions change the caller's
	 * list too.
	 */
	private List<String> mDataList;
	private final LayoutInflater mInflater;
	private boolean showDelete; // 是否显示删除按钮

	/**
	 * Only read and written through its accessors here; getView does not consult it.
	 */
	private boolean showSmall = false;
	private final Handler handler;

	public boolean isShowSmall() {
		return showSmall;
	}

	public void setShowSmall(boolean showSmall) {
		this.showSmall = showSmall;
	}

	public boolean isShowDelete() {
		return showDelete;
	}

	public void updateData(List<String> data) {
		mDataList = data;
		notifyDataSetChanged();
	}

	public List<String> getDataList() {
		return mDataList;
	}

	public PickPicListAdapter(Context context, List<String> dataList, Handler h) {
		super();
		this.mContext = context;
		this.mDataList = dataList;
		this.handler = h;
		this.mInflater = LayoutInflater.from(mContext);
		this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_logo).showImageForEmptyUri(R.drawable.default_logo).cacheInMemory(true).considerExifParams(true).cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {

		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		ViewGroup root;
		MyBorderImageView img;
		ImageButton delete;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_task_pic, parent, false);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Looked up on every bind, because the holder is created empty when the row is inflated.
		holder.img = (MyBorderImageView) convertView.findViewById(R.id.img);
		holder.delete = (ImageButton) convertView.findViewById(R.id.delete);

		String uri = mDataList.get(position);
		// 设置图片

		if (uri.equals("plus")) {
			holder.img.setImageDrawable(null);
			holder.img.setImageResource(R.drawable.pic_plus);
			holder.delete.setVisibility(View.GONE);
		} else if (uri.equals("minus")) {
			holder.img.setImageDrawable(null);
			holder.img.setImageResource(R.drawable.pic_minus);
			holder.delete.setVisibility(View.GONE);
		} else {

			if (uri.startsWith("http")) {
				ImageLoader.getInstance().displayImage(ImageUtils.midUrl(mContext, uri), holder.img, options);
			} else if (uri.startsWith("file")) {
				ImageLoader.getInstance().displayImage(uri, holder.img, options);
			} else {
				ImageLoader.getInstance().displayImage("file://" + uri, holder.img, options);
			}
			if (showDelete) {
				holder.delete.setVisibility(View.VISIBLE);
			} else {
				holder.delete.setVisibility(View.GONE);
			}

			// The tag is refreshed on each bind, so a recycled button deletes the position it
			// currently shows.
			holder.delete.setTag(position);
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (int) v.getTag();
					// The int cast picks List.remove(int), so this removes by index, not by value.
					mDataList.remove(pos);

					// 删除后只剩两项时通知 handler
					if (handler != null && mDataList.size() == 2) {
						Message msg = Message.obtain();
						msg.what = 100;
						msg.obj = PickPicListAdapter.this;
						handler.sendMessage(msg);
					}

					notifyDataSetChanged();
				}
			});
		}

		return convertView;
	}

	/**
	 * Does not refresh the list; changeShowDelete flips the flag and redraws.
	 */
	public void setShowDelete(boolean flag) {
		this.showDelete = flag;
	}

	public void changeShowDelete() {
		this.showDelete = !this.showDelete;
		notifyDataSetChanged();
	}
}
