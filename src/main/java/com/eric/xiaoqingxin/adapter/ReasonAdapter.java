package com.eric.xiaoqingxin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.model.ReasonModel;

import java.util.List;

public class ReasonAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private List<ReasonModel> listModel;
	private Context mContext;

	public ReasonAdapter(Context context, List<ReasonModel> list) {
		super();
		this.mContext = context;
		this.listModel = list;
		inflater = LayoutInflater.from(mContext);
	}

	public void updateData(List<ReasonModel> list) {
		this.listModel = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listModel == null ? 0 : listModel.size();
	}

	@Override
	public Object getItem(int position) {
		return listModel.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	class ViewHolder {
		TextView reason_key_tv;
		TextView reason_tv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_reason, null);
			holder.reason_key_tv = (TextView) convertView.findViewById(R.id.reason_key_tv);
			holder.reason_tv = (TextView) convertView.findViewById(R.id.reason_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null model leaves the row as it was, which for a recycled row is the content of an
		// earlier item.
		ReasonModel model = listModel.get(position);
		if (model != null) {
			// Text and color are set only for non-empty fields. An empty field keeps whatever the
			// recycled row last showed.
			if (!TextUtils.isEmpty(model.getReasonKey())) {
				holder.reason_key_tv.setText(model.getReasonKey());
				holder.reason_key_tv.setTextColor(mContext.getResources().getColor(R.color.tw_black));
			}

			if (!TextUtils.isEmpty(model.getReason())) {
				holder.reason_tv.setText(model.getReason());
				holder.reason_tv.setTextColor(mContext.getResources().getColor(R.color.tw_dark_gray));
			}
		}

		return convertView;

	}

}
