package com.eric.xiaoqingxin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.model.ChannelModel;
import com.eric.xiaoqingxin.model.ChannelSubModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One row per channel of ChannelModel.getUserChannelList(): icon, name and the unread badge.
 */
public class ChannelAdapter extends BaseAdapter {

    private ChannelModel mModel;
    private LayoutInflater mInflater;
    private DisplayImageOptions options;

    /**
     * The model may be null; getCount then reports zero rows until updateData gives one.
     */
    public ChannelAdapter(Activity act, ChannelModel model) {
        this.mModel = model;
        mInflater = LayoutInflater.from(act);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_logo)
                .showImageForEmptyUri(R.drawable.default_logo)
                .showImageOnFail(R.drawable.default_logo)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public void updateData(ChannelModel model) {
        this.mModel = model;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (mModel == null || mModel.getUserChannelList() == null) ? 0 : mModel.getUserChannelList().size();
    }

    @Override
    public Object getItem(int position) {
        return mModel.getUserChannelList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_channel_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.channel_row_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.channel_row_name);
            viewHolder.badge = (TextView) convertView.findViewById(R.id.channel_row_badge);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ChannelSubModel channel = mModel.getUserChannelList().get(position);
        ImageLoader.getInstance().displayImage(channel.getChannelIconURL(), viewHolder.icon, options);
        viewHolder.name.setText(channel.getChannelName());
        // The badge shows only a nonzero count of new posts; "" + keeps setText off its resource-id form.
        if (channel.getLatestCount() > 0) {
            viewHolder.badge.setText("" + channel.getLatestCount());
            viewHolder.badge.setVisibility(View.VISIBLE);
        } else {
            viewHolder.badge.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView badge;
    }
}
