/*
 * Binds a list of UserPubInfoModel entries to rows of a member detail list, picking one of three
 * row layouts from each model's show type. getItemViewType passes the model's show type through
 * unchanged, and getView switches on it, inflating and caching a layout on first use, then setting
 * title, subtitle, icons, a top spacer and divider lines from the model's flags. Type 1 uses the
 * layout with a left logo, type 3 the layout with a right-hand icon, and types 2 and 4 share a
 * plain title and content layout. An image-loading listener turns a loaded bitmap into a drawable
 * built by ImageUtils, or falls back to the default logo when no bitmap arrives.
 */
package com.eric.xiaoqingxin.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.model.UserPubInfoModel;
import com.eric.xiaoqingxin.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class MemberDetailItemAdapter extends BaseAdapter {

    /**
     * Stored exactly as passed, so a null list is allowed and getCount then reports 0 rows.
     */
    private List<UserPubInfoModel> mModelList;
    private Context mContext;
    private final LayoutInflater mInflater;
    /**
     * default_logo is shown while loading, for an empty URI and on failure; loaded images are
     * cached in memory and on disk.
     */
    private final DisplayImageOptions options;

    public MemberDetailItemAdapter(Activity mContext, List<UserPubInfoModel> modelList) {
        super();
        this.mInflater = LayoutInflater.from(mContext);
        this.mModelList = modelList;
        options = new DisplayImageOptions.Builder().
                showImageOnLoading(R.drawable.default_logo).
                showImageForEmptyUri(R.drawable.default_logo).
                showImageOnFail(R.drawable.default_logo).
                resetViewBeforeLoading(true).
                cacheInMemory(true).
                cacheOnDisk(true).
                build();
        this.mContext = mContext;
    }

    /**
     * Swaps the list reference and notifies the ListView so rows are rebuilt from the new data.
     */
    public void updateData(List<UserPubInfoModel> modelList) {
        this.mModelList = modelList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every value from getItemViewType to lie in 0 to 4, one less than this
        // count.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // The model's show type is used directly as the view type, so ListView only hands a row
        // back to getView for an item of the same type and the cached holder fits that layout.
        return mModelList.get(position).getShowType();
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
        UserPubInfoModel model = mModelList.get(position);
        int type = getItemViewType(position);
        ViewHolder mHolder = null;
        // Holder fields are filled per layout: type 1 sets ivLogo, ivArrow and dividerLine1; type
        // 3 sets ivArrow from ivRight plus both dividers; types 2 and 4 set only the spacer,
        // title, content and dividerLine1.
        switch (type) {
            case 1:
                if (convertView == null) {
                    mHolder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.member_detail_list_item_one, null);
                    mHolder.margin_top_ll = (LinearLayout) convertView.findViewById(R.id.margin_top_ll);
                    mHolder.ivLogo = (ImageView) convertView.findViewById(R.id.ivLogo);
                    mHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                    mHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                    mHolder.ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
                    mHolder.dividerLine1 = (ImageView) convertView.findViewById(R.id.divider_line1);
                    convertView.setTag(mHolder);
                } else {
                    mHolder = (ViewHolder) convertView.getTag();
                }
                if (model != null) {
                    mHolder.tvTitle.setText(model.getInfoName());
                    mHolder.tvContent.setText(model.getInfoItemSubName());
                    // Only a positive resource id replaces the logo; 0 leaves whatever image the
                    // layout or a recycled row already shows.
                    if (model.getResIcon() > 0) {
                        mHolder.ivLogo.setImageResource(model.getResIcon());
                    }
                    // The top spacer and the first divider are shown in turn: with the spacer
                    // visible the divider is hidden, and without it the divider separates this row
                    // from the one above.
                    if (model.isShowMarginTopLl()) {
                        mHolder.margin_top_ll.setVisibility(View.VISIBLE);
                        mHolder.dividerLine1.setVisibility(View.GONE);
                    } else {
                        mHolder.margin_top_ll.setVisibility(View.GONE);
                        mHolder.dividerLine1.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case 3:
                if (convertView == null) {
                    mHolder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.member_detail_list_item_two, null);
                    mHolder.margin_top_ll = (LinearLayout) convertView.findViewById(R.id.margin_top_ll);
                    mHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle2);
                    mHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent2);
                    mHolder.dividerLine1 = (ImageView) convertView.findViewById(R.id.divider_line1);
                    mHolder.dividerLine2 = (ImageView) convertView.findViewById(R.id.divider_line2);
                    mHolder.ivArrow = (ImageView) convertView.findViewById(R.id.ivRight);
                    convertView.setTag(mHolder);
                } else {
                    mHolder = (ViewHolder) convertView.getTag();
                }
                if (model != null) {
                    // Empty or null text is written as "" so a recycled row does not keep the
                    // previous entry's title or subtitle.
                    if (!TextUtils.isEmpty(model.getInfoName())) {
                        mHolder.tvTitle.setText(model.getInfoName());
                    } else {
                        mHolder.tvTitle.setText("");
                    }
                    if (!TextUtils.isEmpty(model.getInfoItemSubName())) {
                        mHolder.tvContent.setText(model.getInfoItemSubName());
                    } else {
                        mHolder.tvContent.setText("");
                    }

                    // A positive icon id shows that icon; otherwise INVISIBLE hides it but keeps
                    // its space, so the text column does not shift.
                    if (model.getShowRigthIconId() > 0) {
                        mHolder.ivArrow.setVisibility(View.VISIBLE);
                        mHolder.ivArrow.setImageResource(model.getShowRigthIconId());
                    } else {
                        mHolder.ivArrow.setVisibility(View.INVISIBLE);
                    }

                    // With the spacer on, only divider 2 shows. Without it, isShowDivider picks
                    // divider 1 first; e.g. showDivider false and showDivider2 true gives divider
                    // 1 GONE and divider 2 VISIBLE.
                    if (model.isShowMarginTopLl()) {
                        mHolder.margin_top_ll.setVisibility(View.VISIBLE);
                        mHolder.dividerLine1.setVisibility(View.GONE);
                        mHolder.dividerLine2.setVisibility(View.VISIBLE);
                    } else {
                        mHolder.margin_top_ll.setVisibility(View.GONE);

                        if (model.isShowDivider()) {
                            mHolder.dividerLine1.setVisibility(View.VISIBLE);
                            mHolder.dividerLine2.setVisibility(View.GONE);
                        } else if(model.isShowDivider2()){
                            mHolder.dividerLine1.setVisibility(View.GONE);
                            mHolder.dividerLine2.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;

            // Types 2 and 4 fall through to the same layout and binding.
            case 2:
            case 4:
                if (convertView == null) {
                    mHolder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.member_detail_list_item_three, null);
                    mHolder.margin_top_ll = (LinearLayout) convertView.findViewById(R.id.margin_top_ll);
                    mHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle3);
                    mHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent3);
                    mHolder.dividerLine1 = (ImageView) convertView.findViewById(R.id.divider_line1);
                    convertView.setTag(mHolder);
                } else {
                    mHolder = (ViewHolder) convertView.getTag();
                }
                if (model != null) {
                    // Text is only set when non-empty, so an empty title or subtitle leaves the
                    // text the view already holds.
                    if (!TextUtils.isEmpty(model.getInfoName())) {
                        mHolder.tvTitle.setText(model.getInfoName());
                    }
                    if (!TextUtils.isEmpty(model.getInfoItemSubName())) {
                        mHolder.tvContent.setText(model.getInfoItemSubName());
                    }

                    if (model.isShowMarginTopLl()) {
                        mHolder.margin_top_ll.setVisibility(View.VISIBLE);
                        mHolder.dividerLine1.setVisibility(View.GONE);
                    } else {
                        mHolder.margin_top_ll.setVisibility(View.GONE);
                        mHolder.dividerLine1.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
        return convertView;
    }

    public class ViewHolder {
        LinearLayout margin_top_ll;
        ImageView ivLogo, ivArrow;
        TextView tvTitle;
        TextView tvContent;
        ImageView dividerLine1, dividerLine2;
        RelativeLayout first_layout, second_layout, third_layout;
    }

    /**
     * Image callback: a null bitmap on completion shows default_logo, otherwise the view gets the
     * drawable ImageUtils.getTWSmallDrawable builds from the bitmap; start, failure and cancel do
     * nothing.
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
            if (null == bitmap) {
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
