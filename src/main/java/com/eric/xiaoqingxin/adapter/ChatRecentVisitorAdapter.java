package com.eric.xiaoqingxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.model.ChatRecentVisitorModel;
import com.eric.xiaoqingxin.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Recent visitors, one row per visitor in list order: avatar, nickname, visit time and online or
 * looked count.
 */
public class ChatRecentVisitorAdapter extends BaseAdapter {

    private Context mContext;
    private List<ChatRecentVisitorModel.visitorList> mVisitorList;
    private LayoutInflater mInflater;
    private DisplayImageOptions options;

    /**
     * The list is kept as given, and getCount reports a null list as zero rows.
     */
    public ChatRecentVisitorAdapter(Context context, List<ChatRecentVisitorModel.visitorList> list) {
        this.mContext = context;
        this.mVisitorList = list;
        mInflater = LayoutInflater.from(context);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Replaces the whole list and redraws.
     */
    public void updateVisitorList(List<ChatRecentVisitorModel.visitorList> list) {
        this.mVisitorList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mVisitorList == null ? 0 : mVisitorList.size();
    }

    @Override
    public Object getItem(int position) {
        return mVisitorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_recent_visitor_row, parent, false);
            viewHolder.avatar_img = (CircleImageView) convertView.findViewById(R.id.visitor_avatar_img);
            viewHolder.nickname_tv = (TextView) convertView.findViewById(R.id.visitor_nickname_tv);
            viewHolder.time_tv = (TextView) convertView.findViewById(R.id.visitor_time_tv);
            viewHolder.desc_tv = (TextView) convertView.findViewById(R.id.visitor_desc_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ChatRecentVisitorModel.visitorList visitor = mVisitorList.get(position);
        ImageLoader.getInstance().displayImage(visitor.getuserAvatarUrl(), viewHolder.avatar_img, options);
        viewHolder.nickname_tv.setText(visitor.getuserNickName());
        // VIP nicknames use the accent colour, as in the chat list.
        if (visitor.getisUserVip() == 0) {
            viewHolder.nickname_tv.setTextColor(mContext.getResources().getColor(R.color.deep_gray));
        } else {
            viewHolder.nickname_tv.setTextColor(mContext.getResources().getColor(R.color.tab_pressed));
        }
        viewHolder.time_tv.setText(visitor.getwatchTime());
        if (visitor.getisOnline()) {
            viewHolder.desc_tv.setText(R.string.meet_online);
        } else {
            viewHolder.desc_tv.setText(
                    String.format(mContext.getString(R.string.see_you_times), visitor.getlookedCount()));
        }
        return convertView;
    }

    class ViewHolder {
        CircleImageView avatar_img;
        TextView nickname_tv;
        TextView time_tv;
        TextView desc_tv;
    }
}
