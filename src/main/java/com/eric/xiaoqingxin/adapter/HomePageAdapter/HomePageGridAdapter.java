/*
 * Fills a GridView with cells for one section's entries, where the type given at construction
 * picks both the cell layout and the URL each cell loads: the cover URL for albums or the profile
 * URL for users. Each cell's image goes through the shared image loader, with a default logo for
 * loading, empty and failed states. A completion listener then replaces a loaded bitmap with the
 * drawable ImageUtils builds from it. Tapping a cell's image shows that entry's click URL in a
 * toast.
 */
package com.eric.xiaoqingxin.adapter.HomePageAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.model.SubAlbumModel;
import com.eric.xiaoqingxin.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class HomePageGridAdapter extends BaseAdapter{

    private Context mContext;
    private int mType;

    private List<SubAlbumModel> mSubList;
    /**
     * Display options shared by every cell of this grid: the default logo stands in while loading,
     * for an empty URI and on failure. The view is reset before each load so a recycled cell drops
     * its old image, and results are cached in memory and on disk.
     */
    private DisplayImageOptions options;

    public HomePageGridAdapter(Context mContext,List<SubAlbumModel> listData,int type){
        this.mContext = mContext;
        mSubList = listData;
        mType = type;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_logo)
                .showImageForEmptyUri(R.drawable.default_logo)
                .showImageOnFail(R.drawable.default_logo)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Swaps in a new list reference without copying it and triggers a redraw of the grid; null
     * empties it, since getCount then returns 0.
     */
    public void updateGrid(List<SubAlbumModel> listData){
        mSubList = listData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSubList == null ? 0 : mSubList.size();
    }

    @Override
    public Object getItem(int i) {
        return mSubList == null ? null : mSubList.get(i);
    }

    /**
     * Ids are just positions, so an id stays with a position rather than with an entry if the list
     * is reordered.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if(view==null){
            holder = new ViewHolder();
            switch (mType){
                case HomeListAdapter.TYPE_ALBUM:
                    view = LayoutInflater.from(mContext).inflate(R.layout.list_item_home_grid1, null);
                    break;
                case HomeListAdapter.TYPE_USER:
                    view = LayoutInflater.from(mContext).inflate(R.layout.list_item_home_grid2, null);
                    break;
            }
            // Both cell layouts must hold views with the ids grid_img and grid_user_tv, because
            // the lookup after the type switch is shared.
            holder.mImageView = (ImageView)view.findViewById(R.id.grid_img);
            holder.mTextView = (TextView)view.findViewById(R.id.grid_user_tv);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        if(mSubList!=null){
            final SubAlbumModel model = mSubList.get(position);
            if(model != null){
                if(!TextUtils.isEmpty(model.getTitle())){
                    holder.mTextView.setText(model.getTitle());
                }

                if(mType == HomeListAdapter.TYPE_ALBUM){
                    ImageLoader.getInstance().displayImage(model.getCover_url(),holder.mImageView,options,imageLoadListener);
                }else if(mType == HomeListAdapter.TYPE_USER){
                    ImageLoader.getInstance().displayImage(model.getUser_profile(), holder.mImageView, options, imageLoadListener);
                }

                // The click listener is replaced on each bind, so a recycled cell toasts the entry
                // it currently shows.
                if(holder.mImageView!=null){
                    holder.mImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(mContext,model.getClick_url(),Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        }
        return view;
    }

    public class ViewHolder {
        ImageView mImageView;
        TextView mTextView;
    }

    /**
     * One listener instance serves every cell; this works because it keeps no per-cell state and
     * acts only on the view passed to each callback.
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
            // A completed load without a bitmap falls back to the default logo; otherwise the cell
            // shows the drawable ImageUtils makes from the bitmap, not the raw bitmap.
            if(bitmap == null){
                ((ImageView)view).setImageResource(R.drawable.default_logo);
            }else{
                ((ImageView)view).setImageDrawable(ImageUtils.getTWSmallDrawable(bitmap));
            }
        }
        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    };

}
