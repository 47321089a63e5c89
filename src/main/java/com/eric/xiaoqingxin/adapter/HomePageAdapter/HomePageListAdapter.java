/*
 * Adapts the album sections of a HomePageModel to list rows, each showing a section icon and
 * description text. The constructor and updateData both read the model's album list; a null model
 * in the constructor leaves the list null, so getCount reports zero rows. getView inflates one row
 * layout and caches its views in a ViewHolder tag. It then loads the icon through the shared image
 * loader, with a listener that swaps in the drawable ImageUtils builds from the bitmap.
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

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.model.HomePageModel;
import com.eric.xiaoqingxin.model.HomePageUserAlbumModel;
import com.eric.xiaoqingxin.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * List adapter for album sections. Each row shows the section icon and description from
 * HomePageUserAlbumModel, the entries of the model's album_list.
 */
public class HomePageListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final Context mContext;
    private DisplayImageOptions options;
    private List<HomePageUserAlbumModel> mHomePageAlbumList;

    public HomePageListAdapter(Activity context, HomePageModel mBaseHomePageModel) {
        mInflater = LayoutInflater.from(context);
        // The default logo covers loading, empty and failed icon loads; the view is reset before
        // each load so a recycled row drops its previous icon, and icons are cached in memory and
        // on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_logo)
                .showImageForEmptyUri(R.drawable.default_logo)
                .showImageOnFail(R.drawable.default_logo)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        if (mBaseHomePageModel != null) {
            mHomePageAlbumList = mBaseHomePageModel.getAlbum_list();
        }
        mContext = context;
    }

    /**
     * Unlike the constructor, this reads the model directly, so a model must be given; the new
     * list replaces the old reference and the list is told to rebind.
     */
    public void updateData(HomePageModel mBaseHomePageModel) {
        mHomePageAlbumList = mBaseHomePageModel.getAlbum_list();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mHomePageAlbumList == null ? 0 : mHomePageAlbumList.size();
    }

    @Override
    public Object getItem(int position) {
        return mHomePageAlbumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        final HomePageUserAlbumModel mAlbumListModel = mHomePageAlbumList.get(position);

        if (convertView == null) {
            mViewHolder = new ViewHolder();
            // Inflating against the parent without attaching lets the row take layout parameters
            // from the list, while the list itself adds the row afterwards.
            convertView = mInflater.inflate(R.layout.list_item_homepage_mainlist_item, parent, false);
            mViewHolder.mGridView = (GridView) convertView.findViewById(R.id.HomePageMainListGrid);
            mViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.HomePageMainListIcon);
            mViewHolder.mTextView = (TextView) convertView.findViewById(R.id.HomePageMainListTitle);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        if (mHomePageAlbumList != null) {
            mViewHolder.mTextView.setText(mAlbumListModel.getAlbum_des());
            // Icons go through imageLoadListener, so a completed load with a null bitmap shows the
            // default logo instead of an empty view.
            ImageLoader.getInstance().displayImage(mAlbumListModel.getAlbum_icon(), mViewHolder.mImageView, options, imageLoadListener);

        }
        return convertView;
    }

    public class ViewHolder {
        GridView mGridView;
        ImageView mImageView;
        TextView mTextView;
    }

    /**
     * A single listener serves all rows; only onLoadingComplete acts, on the view passed in, and
     * the other callbacks leave placeholder handling to the display options.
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
