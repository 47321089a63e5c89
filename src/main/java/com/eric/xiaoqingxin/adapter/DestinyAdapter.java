/*
 * Shows DestinyModel entries in list_item_day_destiny rows with a circular avatar and a nickname,
 * recycling rows through a ViewHolder tag. Online users get a visible online marker and the
 * meet_online text. Offline users get the see_you_times text filled in with their looked count.
 * updateData replaces the list and triggers a redraw.
 */
package com.eric.xiaoqingxin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.model.DestinyModel;
import com.eric.xiaoqingxin.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DestinyAdapter extends BaseAdapter {

    private Context mContext;
    private List<DestinyModel> mModelList;
    private LayoutInflater mInflater;
    private DisplayImageOptions options;

    public DestinyAdapter(Context context, List<DestinyModel> list) {
        this.mContext = context;
        // The list is stored even when null; getCount then reports 0.
        this.mModelList = list;
        mInflater = LayoutInflater.from(context);

        // default_logo covers loading, empty-URI and failed loads alike.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_logo)
                .showImageForEmptyUri(R.drawable.default_logo)
                .showImageOnFail(R.drawable.default_logo)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public void updateData(List<DestinyModel> list) {
        this.mModelList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mModelList == null ? 0 : mModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null root, so the row is built without the list as its parent.
            convertView = mInflater.inflate(R.layout.list_item_day_destiny, null);
            viewHolder.avatar_img = (CircleImageView) convertView.findViewById(R.id.avatar_img);
            viewHolder.online_img = (ImageView) convertView.findViewById(R.id.online_img);
            viewHolder.nickname_tv = (TextView) convertView.findViewById(R.id.nickname_tv);
            viewHolder.desc_tv = (TextView) convertView.findViewById(R.id.desc_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        DestinyModel destinyModel = mModelList.get(position);
        // A null entry skips all binding for that row.
        if (destinyModel != null) {
            // An empty avatar or nickname shows the empty-URI avatar or no name.
            if (!TextUtils.isEmpty(destinyModel.getUserAvatarUrl())) {
                ImageLoader.getInstance().displayImage(destinyModel.getUserAvatarUrl(), viewHolder.avatar_img, options);
            } else {
                // Passing null, rather than skipping the call, makes a recycled row drop its
                // previous avatar and show the empty-URI image.
                ImageLoader.getInstance().displayImage(null, viewHolder.avatar_img, options);
            }
            if (!TextUtils.isEmpty(destinyModel.getUserNickName())) {
                viewHolder.nickname_tv.setText(destinyModel.getUserNickName());
            } else {
                viewHolder.nickname_tv.setText("");
            }

            if (destinyModel.isOnline()) {
                viewHolder.online_img.setVisibility(View.VISIBLE);
                viewHolder.desc_tv.setText(R.string.meet_online);
            } else {
                viewHolder.online_img.setVisibility(View.GONE);
                // The looked count fills the placeholder in see_you_times using the default
                // locale; a count of 4 puts 4 into that sentence.
                viewHolder.desc_tv.setText(
                        String.format(mContext.getString(R.string.see_you_times), destinyModel.getLookedCount()));
            }
        }

        return convertView;
    }

    /**
     * Holds the four child views of one row, found once when the row is inflated.
     */
    class ViewHolder {
        CircleImageView avatar_img;
        ImageView online_img;
        TextView nickname_tv;
        TextView desc_tv;
    }
}
