package com.eric.xiaoqingxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.utils.PxUtils;
import com.eric.xiaoqingxin.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PickImageListAdapter extends BaseAdapter {
	private ArrayList<String> keyList = new ArrayList<>();
	private Map<String, ArrayList<String>> mapList = new HashMap<String, ArrayList<String>>();
	private Context mContext;
	private int width;

	private final DisplayImageOptions options;

	public PickImageListAdapter(Context context) {

		this.mContext = context;

		this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_logo).showImageForEmptyUri(R.drawable.default_logo).cacheInMemory(true).considerExifParams(true).cacheOnDisk(true).build();

		width = (PxUtils.getDeviceWidth() - PxUtils.dip2px(mContext, 5)) / 4;
	}

	public int getCount() {
		return keyList.size();
	}

	public ArrayList<String> getItem(int position) {
		String key = keyList.get(position);
		// Returns null when the key has no entry in mapList.
		return mapList.get(key);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHold viewHold;

		if (convertView == null) {
			viewHold = new ViewHold();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_pick_image_item, null);
			viewHold.tv_title = (TextView) convertView.findViewById(R.id.text_content);
			viewHold.image_title = (ImageView) convertView.findViewById(R.id.image_title);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}

		try {
			// Reset first because a recycled row may have been hidden by an earlier failed bind.
			convertView.setVisibility(View.VISIBLE);
			// The label is lastSubString of the key plus the path count in parentheses, e.g. a
			// group of 12 paths ends in "(12)".
			viewHold.tv_title.setText(StringUtils.lastSubString(keyList.get(position)) + "(" + getItem(position).size() + ")");
			ImageLoader.getInstance().displayImage(getItem(position).get(0), viewHold.image_title, options);

		} catch (Exception e) {
			// A key missing from mapList, or an empty path list, throws here. The row is then
			// hidden instead of stopping the list.
			e.printStackTrace();
			convertView.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHold {
		TextView tv_title;
		ImageView image_title;
	}

	public ArrayList<String> getKeyList() {
		return keyList;
	}

	public Map<String, ArrayList<String>> getMapList() {
		return mapList;
	}

}
