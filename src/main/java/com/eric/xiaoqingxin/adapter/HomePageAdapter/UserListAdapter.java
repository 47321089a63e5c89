/*
 * Adapts the user sections of a HomePageModel, read from its user album list, to list rows holding
 * a section icon, a description, an optional more label and a grid of users. Each bind loads the
 * icon through the image loader and shows or hides the more label from the section's has_more
 * flag. It then hands the section's user list to a new HomePageGridAdapter of type TYPE_USER,
 * which draws profile images. The constructor tolerates a null model by leaving the list null,
 * giving zero rows; updateData replaces the list and asks for a rebind.
 */
package com.eric.xiaoqingxin.adapter.HomePageAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.model.HomePageModel;
import com.eric.xiaoqingxin.model.HomePageUserAlbumModel;
import com.eric.xiaoqingxin.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class UserListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<HomePageUserAlbumModel> mHomePageUserList;
    private DisplayImageOptions options;

    public UserListAdapter(Activity context, HomePageModel mBaseHomePageModel) {
        mInflater = LayoutInflater.from(context);
        // The default logo covers loading, empty and failed loads; the view is reset before each
        // load so a recycled row drops its old icon, and icons are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_logo)
                .showImageForEmptyUri(R.drawable.default_logo)
                .showImageOnFail(R.drawable.default_logo)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        if (mBaseHomePageModel != null) {
            mHomePageUserList = mBaseHomePageModel.getUser_album_list();
        }
        mContext = context;
    }

    /**
     * Reads the model without a null check, so callers must pass a model; a null user album list
     * inside it gives zero rows.
     */
    public void updateData(HomePageModel mBaseHomePageModel) {
        mHomePageUserList = mBaseHomePageModel.getUser_album_list();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mHomePageUserList == null ? 0 : mHomePageUserList.size();
    }

    @Override
    public Object getItem(int position) {
        return mHomePageUserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        // Kept in a final local so the more label's click listener can read this row's click URL.
        final HomePageUserAlbumModel userAlbum = mHomePageUserList.get(position);
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            // Inflated with the list as parent but not attached, so the row keeps the list's
            // layout parameters.
            convertView = mInflater.inflate(R.layout.list_item_homepage_userlist_item, parent, false);
            mViewHolder.mGridView = (GridView) convertView.findViewById(R.id.HomePageUserListGrid);
            mViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.HomePageUserListIcon);
            mViewHolder.mTextView = (TextView) convertView.findViewById(R.id.HomePageUserListTitle);
            mViewHolder.mMoreText = (TextView) convertView.findViewById(R.id.HomePageUserListMore);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        if (mHomePageUserList != null) {
            mViewHolder.mTextView.setText(userAlbum.getAlbum_des());
            ImageLoader.getInstance().displayImage(userAlbum.getAlbum_icon(), mViewHolder.mImageView, options, imageLoadListener);
            // Only has_more == 1 shows the label and hooks its click, which shows the section's
            // click URL in a toast; otherwise the label is hidden.
            if (userAlbum.getHas_more() == 1) {
                mViewHolder.mMoreText.setVisibility(View.VISIBLE);
                mViewHolder.mMoreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(mContext, userAlbum.getClick_url(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                mViewHolder.mMoreText.setVisibility(View.GONE);
            }
            // A new grid adapter on each bind means a recycled row never shows the previous
            // section's users; a null user list gives an adapter with zero cells and so an empty
            // grid.
            HomePageGridAdapter gridAdapter = new HomePageGridAdapter(mContext, userAlbum.getUser_list(), HomeListAdapter.TYPE_USER);
            // Each bind sets the grid to not clickable, not pressed and disabled before attaching
            // the adapter, so every recycled row starts from the same inactive grid state.
            mViewHolder.mGridView.setClickable(false);
            mViewHolder.mGridView.setPressed(false);
            mViewHolder.mGridView.setEnabled(false);
            mViewHolder.mGridView.setAdapter(gridAdapter);
        }
        return convertView;
    }

    public class ViewHolder {
        GridView mGridView;
        ImageView mImageView;
        TextView mTextView;
        TextView mMoreText;
    }

    /**
     * Shared by all rows; only a completed load acts, putting the default logo in place of a null
     * bitmap or else the drawable ImageUtils builds from the bitmap.
     */
    ImageLoadingListener imageLoadListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            if (bitmap == null) {
                ((ImageView) view).setImageResource(R.drawable.default_logo);
            } else {
                ((ImageView) view).setImageDrawable(ImageUtils.getTWSmallDrawable(bitmap));
            }
        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    };
}
