/*
 * Binds a list of home-page sections to rows of two kinds, chosen per item by the model's type:
 * album rows (TYPE_ALBUM) and user rows (TYPE_USER). getView inflates the layout for the row's
 * type and caches its views in a ViewHolder stored as the view's tag. It then fills the title icon
 * and text, and hands the section's sub-album or user list to a new HomePageGridAdapter in the
 * row's GridView, or clears the grid when that list is empty. Tapping a grid cell starts an
 * activity for the section's click URL. updateData swaps the backing list and asks the list to
 * rebind.
 */
package com.eric.xiaoqingxin.adapter.HomePageAdapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.model.HomePageUserAlbumModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeListAdapter extends BaseAdapter {

    /**
     * Row type values returned by getItemViewType; HomePageGridAdapter also reads them to pick its
     * cell layout and which image URL to load.
     */
    public static final int TYPE_ALBUM = 1;
    public static final int TYPE_USER = 2;

    private Context mContext;
    private LayoutInflater mInflater;

    private List<HomePageUserAlbumModel> mModelList;

    public HomeListAdapter(Context mContext, List<HomePageUserAlbumModel> mModelList){
        this.mContext = mContext;
        this.mModelList = mModelList;
        this.mInflater = LayoutInflater.from(this.mContext);
    }

    /**
     * Replaces the list reference without copying it and notifies observers so the list asks for
     * its rows again; passing null leaves zero rows, because getCount treats null as empty.
     */
    public void updateData(List<HomePageUserAlbumModel> mModelList){
        this.mModelList = mModelList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mModelList == null? 0 : mModelList.size();
    }

    @Override
    public Object getItem(int i) {
        return mModelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * The row type is whatever the model reports, so the list hands back for recycling only views
     * inflated for the same type, and getView can rely on that layout's holder fields.
     */
    @Override
    public int getItemViewType(int position) {
        HomePageUserAlbumModel model = (HomePageUserAlbumModel)getItem(position);
        return model.getType();
    }

    /**
     * The list requires each type from getItemViewType to lie between 0 and this count minus 1; a
     * count of 3 admits the values 1 and 2 used here.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final int type = getItemViewType(position);
        ViewHolder holder = null;
        // A fresh row is inflated for its type and its views are looked up once; album rows have
        // no more label, so moreTv stays null for them and is touched only in the user branch.
        if(view==null){
            holder = new ViewHolder();
            switch (type){
                case TYPE_ALBUM:
                    view = mInflater.inflate(R.layout.home_list_item1, null);
                    holder.titleImg = (ImageView)view.findViewById(R.id.title_img);
                    holder.titleTv = (TextView)view.findViewById(R.id.title_tv);
                    holder.gridView = (GridView)view.findViewById(R.id.gridview);
                    break;
                case TYPE_USER:
                    view = mInflater.inflate(R.layout.home_list_item2, null);
                    holder.titleImg = (ImageView)view.findViewById(R.id.title_img);
                    holder.titleTv = (TextView)view.findViewById(R.id.title_tv);
                    holder.moreTv = (TextView)view.findViewById(R.id.more_tv);
                    holder.gridView = (GridView)view.findViewById(R.id.gridview);
                    break;
                default:
                    break;
            }
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        final HomePageUserAlbumModel model = mModelList.get(position);
        if(model != null){
            if(!TextUtils.isEmpty(model.getAlbum_icon())){
                ImageLoader.getInstance().displayImage(model.getAlbum_icon(),holder.titleImg);
            }
            if(!TextUtils.isEmpty(model.getAlbum_des())){
                holder.titleTv.setText(model.getAlbum_des());
            }

            if(type == TYPE_ALBUM){
                if(model.getSub_album_list()!=null && model.getSub_album_list().size()>0){
                    // A new grid adapter is built on every bind, and an empty section clears the
                    // grid, so a recycled row never keeps the previous section's items.
                    HomePageGridAdapter adapter = new HomePageGridAdapter(mContext,model.getSub_album_list(),type);
                    holder.gridView.setAdapter(adapter);
                }else{
                    holder.gridView.setAdapter(null);
                }
            }else if(type == TYPE_USER){
                if(model.getUser_list()!=null && model.getUser_list().size()>0){
                    HomePageGridAdapter adapter = new HomePageGridAdapter(mContext,model.getUser_list(),type);
                    holder.gridView.setAdapter(adapter);
                }else{
                    holder.gridView.setAdapter(null);
                }

                // The more label appears only past six users: a list of 7 shows it, while a list
                // of exactly 6 hides it.
                if(model.getUser_list()!=null && model.getUser_list().size()>6){
                    holder.moreTv.setVisibility(View.VISIBLE);
                }else{
                    holder.moreTv.setVisibility(View.GONE);
                }

            }

            // The listener is set again on every bind so it captures this row's model; any cell
            // tap therefore opens the section's click URL, not a URL of the tapped cell, as the
            // data of an intent with the custom scheme action.
            if(holder.gridView!=null){
                holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Intent intent = new Intent("com.eric.xiaoqingxin.activity.scheme", Uri.parse(model.getClick_url()));
                        mContext.startActivity(intent);
                    }
                });
            }

        }
        return view;
    }

    class ViewHolder{
        ImageView titleImg;
        TextView titleTv;
        TextView moreTv;
        GridView gridView;
    }
}
