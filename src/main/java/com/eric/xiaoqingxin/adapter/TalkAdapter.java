/*
 * Builds the rows of a post feed for a ListView, choosing one of four row layouts from each item's
 * media type: 0 and 3 for photos, 1 for music and 2 for movies. getView inflates a row or reuses a
 * recycled one through its ViewHolder, then fills the author header, timestamp, channel tag, media
 * block, like/comment/follow buttons and an inline comment list. Like and follow clicks call cloud
 * functions through AVCloud and write the new state back into the item's ButtonControlModel, so
 * later binds and clicks see it. Tapping a row's expand icon stores that row's post id and
 * position in expandWeicoId and expandPosition, then opens a shared popup whose fold and report
 * actions read that pair and remove the row on success. Comment-button taps go to the caller's
 * Handler as message 1005, which carries the item, its position and a computed vertical offset.
 */
package com.eric.xiaoqingxin.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.eric.xiaoqingxin.PopupWindow.ListPopupWindow;
import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.activity.channel.TalkListActivity;
import com.eric.xiaoqingxin.activity.my.MemberDetailActivity;
import com.eric.xiaoqingxin.http.MyHttpParamsWithToken;
import com.eric.xiaoqingxin.model.ButtonControlModel;
import com.eric.xiaoqingxin.model.TalkItemModel;
import com.eric.xiaoqingxin.model.WeicoHeaderModel;
import com.eric.xiaoqingxin.model.WeicoMovieModel;
import com.eric.xiaoqingxin.model.WeicoMusicModel;
import com.eric.xiaoqingxin.model.WeicoPhotoModel;
import com.eric.xiaoqingxin.model.WeicoTextContentModel;
import com.eric.xiaoqingxin.utils.ConstantParams;
import com.eric.xiaoqingxin.utils.GsonUtils;
import com.eric.xiaoqingxin.utils.ToastUtils;
import com.eric.xiaoqingxin.view.CircleImageView;
import com.eric.xiaoqingxin.view.CustomListView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Also implements View.OnClickListener, but the rows get their own anonymous listeners in getView.
 */
public class TalkAdapter extends BaseAdapter implements View.OnClickListener {


    /**
     * Used to inflate rows, read resources, start activities and build the token-carrying request
     * parameters.
     */
    private final Context mContext;
    /**
     * Backing list, held by reference and not copied, so the fold and report removals also change
     * the caller's list.
     */
    private List<TalkItemModel> mListTalk;
    private final LayoutInflater mLayoutInflater;
    private TalkCommentAdapter mTalkCommentAdapter;
    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }
    /**
     * Caches a row's child views so recycled rows skip findViewById; the music and movie fields
     * stay null in photo rows, and the photo fields stay null in music and movie rows.
     */
    class ViewHolder{
        CircleImageView ivHeadImage;
        TextView tvUserName;
        ImageView ivVip;
        TextView tvStatus;
        TextView tvChannel;
        ImageView ivExpand;
        TextView talk_desc;
        ImageView big_pic;
        GridView pic_grid;
        TextView like_tv;
        TextView comment_tv;
        TextView attention_tv;
        CustomListView comment_list;

        TextView singer_name_tv;
        TextView album_name_tv;
        ImageView music_big_pic;

        TextView movie_name_tv;
        TextView director_tv;
        TextView cast_tv;
        ImageView movie_big_image;
    }
    /**
     * Options for content images (photos, album art, movie covers); avatars load without them.
     */
    private final DisplayImageOptions options;
    /**
     * A single popup is shared by every row; which post it acts on is set just before it is shown.
     */
    private ListPopupWindow expandWindow;
    /**
     * The popup listener switches on these same strings, so a label can only be changed if its
     * case label changes with it.
     */
    String[] expandContent = new String[]{"折叠","举报"};
    /**
     * Replaced in the constructor by a fixed-size list view over expandContent, so positions in
     * the popup match these labels.
     */
    private List<String> arrayList = new ArrayList<>();
    /**
     * Receives reply events from sendReplyEvent and is passed on to every inline
     * TalkCommentAdapter.
     */
    private final Handler handler;
    /**
     * Handles a tap in the expand popup, acting on whichever post was stored by the most recent
     * expand-icon click in getView.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The popup closes before the request is sent, so the result is reported only by a
            // toast.
            expandWindow.dismiss();
            MyHttpParamsWithToken parameters = new MyHttpParamsWithToken(
                    mContext);
            parameters.put("weicoId", expandWeicoId);
            // Chooses the action by the tapped label's text, not by its index.
            switch (arrayList.get(position)){
                case "折叠":
                    // Asks the cloud function to fold the post; an errorid of 0 in the reply
                    // counts as success.
                    AVCloud.callFunctionInBackground("fold_weico", parameters.getRequestParams(), new FunctionCallback() {
                        @Override
                        public void done(Object object, AVException e) {
                            if (e == null) {
                                // The callback result is an untyped Object, so it is turned into
                                // JSON first and then parsed into BaseModel.
                                String dataStr = GsonUtils.toJson(object);
                                try {
                                    com.eric.xiaoqingxin.model.BaseModel model = new Gson().fromJson(
                                            dataStr, com.eric.xiaoqingxin.model.BaseModel.class);
                                    if (model.getErrorid() == 0) {
                                        // expandPosition is an int, so this is List.remove(int)
                                        // and removes by index the row recorded when the popup was
                                        // opened.
                                        mListTalk.remove(expandPosition);
                                        notifyDataSetChanged();
                                        ToastUtils.show(mContext, "折叠成功",
                                                Toast.LENGTH_SHORT);
                                    } else {
                                        ToastUtils.show(mContext, "折叠失败 "
                                                + model.getErrormsg(), Toast.LENGTH_SHORT);
                                    }
                                } catch (Exception error) {
                                    ToastUtils.show(mContext, "折叠失败 "
                                            + error.getMessage(), Toast.LENGTH_SHORT);
                                }
                            } else {
                                ToastUtils.show(mContext, "折叠失败 " + e.getMessage(),
                                        Toast.LENGTH_SHORT);
                            }

                        }
                    });
                    break;
                case "举报":
                    // Report follows the same steps as fold: parse the reply, and on errorid 0
                    // remove the row and refresh the list.
                    AVCloud.callFunctionInBackground("report_weico", parameters.getRequestParams(), new FunctionCallback() {
                        @Override
                        public void done(Object object, AVException e) {
                            if (e == null) {
                                String dataStr = GsonUtils.toJson(object);
                                try {
                                    com.eric.xiaoqingxin.model.BaseModel model = new Gson().fromJson(
                                            dataStr, com.eric.xiaoqingxin.model.BaseModel.class);
                                    if (model.getErrorid() == 0) {
                                        mListTalk.remove(expandPosition);
                                        notifyDataSetChanged();
                                        ToastUtils.show(mContext, "举报成功",
                                                Toast.LENGTH_SHORT);
                                    } else {
                                        ToastUtils.show(mContext, "举报失败 "
                                                + model.getErrormsg(), Toast.LENGTH_SHORT);
                                    }
                                } catch (Exception error) {
                                    ToastUtils.show(mContext, "举报失败 "
                                            + error.getMessage(), Toast.LENGTH_SHORT);
                                }
                            } else {
                                ToastUtils.show(mContext, "举报失败 " + e.getMessage(),
                                        Toast.LENGTH_SHORT);
                            }
                        }
                    });
                    break;

            }
        }
    };
    /**
     * Post id of the row whose expand icon was tapped last; the popup actions send it as weicoId.
     */
    private String expandWeicoId;
    /**
     * Index of that row in mListTalk, used to remove it when fold or report succeeds.
     */
    private int expandPosition;


    /**
     * handler may be used by any row, since every comment list and every reply tap sends to it.
     */
    public TalkAdapter(Context context, List<TalkItemModel> listTalk, Handler handler){
        mContext = context;
        mListTalk = listTalk;
        this.handler = handler;
        // The popup gets this list, so its row order is the order of expandContent.
        arrayList = Arrays.asList(expandContent);
        expandWindow = new ListPopupWindow(mContext,
                onItemClickListener, arrayList);

        mLayoutInflater = LayoutInflater.from(mContext);
        // A placeholder shows while an image loads, and a fallback shows for an empty URL or a
        // failed load; resetting before loading keeps a recycled row from briefly showing its
        // previous image, and results are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.empty_page)
                .showImageForEmptyUri(R.drawable.bqmm_emoji_loadfail)
                .showImageOnFail(R.drawable.bqmm_emoji_loadfail)
                .resetViewBeforeLoading(true).cacheInMemory(true)
                .cacheOnDisk(true).build();
    }

    /**
     * Swaps in a new list by reference and redraws; a null list makes getCount return 0.
     */
    public void updateData(List<TalkItemModel> listTalk){
        mListTalk = listTalk;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows.
        return mListTalk == null ? 0 : mListTalk.size();
    }

    @Override
    public Object getItem(int position) {
        return mListTalk.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The item's media type is used directly as the view type, so it must be in 0..3 to match
        // getViewTypeCount and the switch in getView.
        return mListTalk.get(position).getWeicoMutiMediaType();
    }

    @Override
    public int getViewTypeCount() {
        // Must stay equal to the number of cases in getView; ListView keeps a separate recycle
        // pool for each type.
        return 4;
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable once a row is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        // The item is fetched before the null check below, so a null entry still reaches this
        // point and inflates a row.
        final TalkItemModel model = mListTalk.get(position);
        final ViewHolder viewHolder;
        // A new row is inflated and its views looked up only when no recycled view is passed in;
        // which views exist depends on the layout chosen for the type.
        if (convertView == null){
            viewHolder = new ViewHolder();
            switch (type){
                case 0:
                    // Inflated with no parent, so the list attaches it and the root's layout
                    // params come from the list.
                    convertView = mLayoutInflater.inflate(R.layout.talk_item_pic, null);
                    viewHolder.ivHeadImage = (CircleImageView) convertView.findViewById(R.id.ivHeadImage);
                    viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
                    viewHolder.ivVip = (ImageView) convertView.findViewById(R.id.ivIsVip);
                    viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
                    viewHolder.tvChannel = (TextView) convertView.findViewById(R.id.tv_channel_name);
                    viewHolder.ivExpand = (ImageView) convertView.findViewById(R.id.expand);
                    viewHolder.talk_desc = (TextView) convertView.findViewById(R.id.talk_desc);
                    viewHolder.big_pic = (ImageView) convertView.findViewById(R.id.big_pic);
                    viewHolder.pic_grid = (GridView) convertView.findViewById(R.id.pic_grid);
                    viewHolder.like_tv = (TextView) convertView.findViewById(R.id.like_tv);
                    viewHolder.comment_tv = (TextView) convertView.findViewById(R.id.comment_tv);
                    viewHolder.attention_tv = (TextView) convertView.findViewById(R.id.attention_tv);
                    viewHolder.comment_list = (CustomListView) convertView.findViewById(R.id.comment_list);

                    break;
                case 1:
                    convertView = mLayoutInflater.inflate(R.layout.talk_item_music, null);
                    viewHolder.ivHeadImage = (CircleImageView) convertView.findViewById(R.id.ivHeadImage);
                    viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
                    viewHolder.ivVip = (ImageView) convertView.findViewById(R.id.ivIsVip);
                    viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
                    viewHolder.tvChannel = (TextView) convertView.findViewById(R.id.tv_channel_name);
                    viewHolder.ivExpand = (ImageView) convertView.findViewById(R.id.expand);
                    viewHolder.talk_desc = (TextView) convertView.findViewById(R.id.talk_desc);
                    viewHolder.music_big_pic = (ImageView) convertView.findViewById(R.id.music_big_pic);
                    viewHolder.singer_name_tv = (TextView) convertView.findViewById(R.id.singer_name_tv);
                    viewHolder.album_name_tv = (TextView) convertView.findViewById(R.id.album_name_tv);
                    viewHolder.like_tv = (TextView) convertView.findViewById(R.id.like_tv);
                    viewHolder.comment_tv = (TextView) convertView.findViewById(R.id.comment_tv);
                    viewHolder.attention_tv = (TextView) convertView.findViewById(R.id.attention_tv);
                    viewHolder.comment_list = (CustomListView) convertView.findViewById(R.id.comment_list);


                    break;
                case 2:
                    convertView = mLayoutInflater.inflate(R.layout.talk_item_movie, null);
                    viewHolder.ivHeadImage = (CircleImageView) convertView.findViewById(R.id.ivHeadImage);
                    viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
                    viewHolder.ivVip = (ImageView) convertView.findViewById(R.id.ivIsVip);
                    viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
                    viewHolder.tvChannel = (TextView) convertView.findViewById(R.id.tv_channel_name);
                    viewHolder.ivExpand = (ImageView) convertView.findViewById(R.id.expand);
                    viewHolder.talk_desc = (TextView) convertView.findViewById(R.id.talk_desc);
                    viewHolder.movie_big_image = (ImageView) convertView.findViewById(R.id.movie_big_image);
                    viewHolder.movie_name_tv = (TextView) convertView.findViewById(R.id.movie_name_tv);
                    viewHolder.director_tv = (TextView) convertView.findViewById(R.id.director_tv);
                    viewHolder.cast_tv = (TextView) convertView.findViewById(R.id.cast_tv);
                    viewHolder.like_tv = (TextView) convertView.findViewById(R.id.like_tv);
                    viewHolder.comment_tv = (TextView) convertView.findViewById(R.id.comment_tv);
                    viewHolder.attention_tv = (TextView) convertView.findViewById(R.id.attention_tv);
                    viewHolder.comment_list = (CustomListView) convertView.findViewById(R.id.comment_list);

                    break;
                // Type 3 reuses the photo layout, so it needs the same holder fields as type 0.
                case 3:
                    convertView = mLayoutInflater.inflate(R.layout.talk_item_pic, null);
                    viewHolder.ivHeadImage = (CircleImageView) convertView.findViewById(R.id.ivHeadImage);
                    viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
                    viewHolder.ivVip = (ImageView) convertView.findViewById(R.id.ivIsVip);
                    viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
                    viewHolder.tvChannel = (TextView) convertView.findViewById(R.id.tv_channel_name);
                    viewHolder.ivExpand = (ImageView) convertView.findViewById(R.id.expand);
                    viewHolder.talk_desc = (TextView) convertView.findViewById(R.id.talk_desc);
                    viewHolder.big_pic = (ImageView) convertView.findViewById(R.id.big_pic);
                    viewHolder.pic_grid = (GridView) convertView.findViewById(R.id.pic_grid);
                    viewHolder.like_tv = (TextView) convertView.findViewById(R.id.like_tv);
                    viewHolder.comment_tv = (TextView) convertView.findViewById(R.id.comment_tv);
                    viewHolder.attention_tv = (TextView) convertView.findViewById(R.id.attention_tv);
                    viewHolder.comment_list = (CustomListView) convertView.findViewById(R.id.comment_list);


                    break;
            }
            // The holder rides on the view, so a later getView for a recycled row can skip the
            // lookups.
            convertView.setTag(viewHolder);
        }else {
            // ListView only passes back a view of the same type, so this holder has the fields
            // that this type's binding code uses.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null item gets no binding, so the row keeps whatever its views already held.
        if (model == null){
            return convertView;
        }
        // The channel tag shows only when the item has a channel header and is hidden otherwise,
        // so recycled rows do not keep an old tag.
        if (model.getChannelHeader() == null){
            viewHolder.tvChannel.setVisibility(View.GONE);
        }else {
            viewHolder.tvChannel.setVisibility(View.VISIBLE);
            final String channelName = model.getChannelHeader().getChannelName();
            final String channelId = model.getChannelHeader().getChannelId();
            // Shown wrapped in hashes, e.g. channel "music" appears as #music#.
            viewHolder.tvChannel.setText("#"+channelName+"#");
            // Opens the channel's post list, passing both the id and the display name.
            viewHolder.tvChannel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, TalkListActivity.class);
                    intent.putExtra("channelId", channelId);
                    intent.putExtra("channelName", channelName);
                    mContext.startActivity(intent);
                }
            });
        }
        // Each case binds the same header and button area, then its own media block.
        switch (type){
            case 0:
                WeicoHeaderModel headerModel = model.getWeicoHeader();
                if (headerModel != null){
                    // The avatar loads only for a non-empty URL and without the content image
                    // options.
                    if (!TextUtils.isEmpty(headerModel.getWeicoAuthorAvatarUrl())) {
                        ImageLoader.getInstance().displayImage(headerModel.getWeicoAuthorAvatarUrl(), viewHolder.ivHeadImage);
                    }
                    if (!TextUtils.isEmpty(headerModel.getWeicoAuthorNickName())) {
                        viewHolder.tvUserName.setText(headerModel.getWeicoAuthorNickName());
                    }
                    // Only the value 1 counts as VIP; any other value gets the plain color and a
                    // hidden badge.
                    if (headerModel.getIsUserVip()==1) {
                        viewHolder.tvUserName.setTextColor(mContext.getResources().getColor(R.color.tab_pressed));
                        viewHolder.ivVip.setVisibility(View.VISIBLE);
                    }else{
                        viewHolder.tvUserName.setTextColor(mContext.getResources().getColor(R.color.deep_gray));
                        viewHolder.ivVip.setVisibility(View.GONE);
                    }
                }
                // The timestamp string is shown as given, or cleared so a recycled row does not
                // show another post's time.
                if (!TextUtils.isEmpty(model.getWeicoSendTimestamp())) {
                    viewHolder.tvStatus.setText(model.getWeicoSendTimestamp());
                }else {
                    viewHolder.tvStatus.setText("");
                }
                WeicoTextContentModel textModel = model.getWeicoTextContent();
                if (textModel != null &&!TextUtils.isEmpty(textModel.getWeicoTextContent())) {
                    viewHolder.talk_desc.setText(textModel.getWeicoTextContent());
                }else {
                    viewHolder.talk_desc.setText("");
                }
                // Declared final because the click listeners below read this list when tapped.
                final List<WeicoPhotoModel> photoModels = model.getWeicoPhotoContent();
                viewHolder.big_pic.setAdjustViewBounds(true);
                // The big picture is capped at 70% of the screen width, e.g. a 1080-pixel-wide
                // screen gives 756.
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                double width=wm.getDefaultDisplay().getWidth()*0.7;
                int maxWidth = (int) width;
                viewHolder.big_pic.setMaxWidth(maxWidth);

                // The height cap is the full screen height; adjustViewBounds lets the view keep
                // the picture's aspect ratio within both caps.
                int height=wm.getDefaultDisplay().getHeight();
                viewHolder.big_pic.setMaxHeight(height);
                // The first photo always goes in big_pic, and tapping it opens the viewer on the
                // whole URL list starting at index 0.
                if (photoModels != null &&photoModels.size() > 0){
                    viewHolder.big_pic.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(photoModels.get(0).getWeicoPicUrl())) {
                        ImageLoader.getInstance().displayImage(photoModels.get(0).getWeicoPicUrl(), viewHolder.big_pic, options);
                        viewHolder.big_pic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArrayList<String> bigUrls = new ArrayList<>();
                                for (WeicoPhotoModel photoModel :photoModels){
                                    bigUrls.add(photoModel.getWeicoPicUrl());
                                }
                                // The same URL list is passed as both lists, and the last argument
                                // is the start index; OnlyLook is set as an extra on the returned
                                // intent.
                                Intent intent = ConstantParams.getBigImageChooseListIntent(mContext,
                                        bigUrls, bigUrls, 210, 210, 0);
                                intent.putExtra("OnlyLook", "OnlyLook");
                                mContext.startActivity(intent);
                            }
                        });
                    }
                    // The grid appears only when there are at least two photos, and it gets the
                    // full list, first photo included.
                    if (photoModels.size() > 1){
                        viewHolder.pic_grid.setVisibility(View.VISIBLE);
                        TalkPicListAdapter gridAdapter = new TalkPicListAdapter(mContext, photoModels);
                        viewHolder.pic_grid.setAdapter(gridAdapter);
                        viewHolder.pic_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                ArrayList<String> bigUrls = new ArrayList<>();
                                for (WeicoPhotoModel photoModel :photoModels){
                                    bigUrls.add(photoModel.getWeicoPicUrl());
                                }
                                Intent intent = ConstantParams.getBigImageChooseListIntent(mContext,
                                        bigUrls, bigUrls, 210, 210, position);
                                intent.putExtra("OnlyLook", "OnlyLook");
                                mContext.startActivity(intent);
                            }
                        });
                    }else {
                        viewHolder.pic_grid.setVisibility(View.GONE);
                    }

                }else {
                    viewHolder.big_pic.setVisibility(View.GONE);
                    viewHolder.pic_grid.setVisibility(View.GONE);
                }
                // A missing button struct hides like, comment and follow in every layout, so their
                // click listeners cannot run.
                final ButtonControlModel buttonControlModel = model.getWeicoButtonControlStruct();
                if (buttonControlModel != null){
                    viewHolder.like_tv.setVisibility(View.VISIBLE);
                    viewHolder.comment_tv.setVisibility(View.VISIBLE);
                    viewHolder.attention_tv.setVisibility(View.VISIBLE);
                    // setCompoundDrawables uses the drawable's own bounds, so they are set to its
                    // natural size first or the icon would not show.
                    if(buttonControlModel.isHearted()){
                        Drawable img_on= mContext.getResources().getDrawable(R.drawable.lovedown);
                        img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
                        viewHolder.like_tv.setCompoundDrawables(img_on,null,null,null);
                    }else {
                        Drawable img_off= mContext.getResources().getDrawable(R.drawable.lovenor);
                        img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
                        viewHolder.like_tv.setCompoundDrawables(img_off,null,null,null);

                    }
                    // A final copy of the holder for the listener; on success doLikeHttp changes
                    // this holder's icon.
                    final ViewHolder holder = viewHolder;
                    viewHolder.like_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // isHearted is read when the tap happens, so after a successful like
                            // the next tap sends the opposite value.
                            doLikeHttp(model, buttonControlModel.isHearted(), holder, position);

                        }
                    });
                    // A view keeps only its last click listener, so this empty one is replaced
                    // right away by the one below.
                    viewHolder.comment_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    viewHolder.attention_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Passes the current follow flag, which doAttentionHttp sends as
                            // isCancel.
                            doAttentionHttp(model,buttonControlModel.isAttached());


                        }
                    });
                }else {
                    viewHolder.like_tv.setVisibility(View.GONE);
                    viewHolder.comment_tv.setVisibility(View.GONE);
                    viewHolder.attention_tv.setVisibility(View.GONE);
                }

                // Only the photo layout takes this path; it is replaced by the comment listener
                // set after the switch, which runs for every type.
                viewHolder.comment_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The offset is the button's top plus its parent's top, plus three button
                        // heights and 10 pixels.
                        float y1 = v.getY();
                        float heightV = v.getBottom()-v.getTop();
                        RelativeLayout parent = (RelativeLayout) v.getParent();
                        float y2 = parent.getY();
                        sendReplyEvent(model,position,(int)(10+y2+y1+heightV*3));

                    }
                });
                break;
            // Music rows set no listeners in this case; the like and comment listeners come from
            // the shared code after the switch.
            case 1:
                WeicoHeaderModel headerModel1 = model.getWeicoHeader();
                if (headerModel1 != null){
                    if (!TextUtils.isEmpty(headerModel1.getWeicoAuthorAvatarUrl())) {
                        ImageLoader.getInstance().displayImage(headerModel1.getWeicoAuthorAvatarUrl(), viewHolder.ivHeadImage);
                    }
                    if (!TextUtils.isEmpty(headerModel1.getWeicoAuthorNickName())) {
                        viewHolder.tvUserName.setText(headerModel1.getWeicoAuthorNickName());
                    }
                    if (headerModel1.getIsUserVip()==1) {
                        viewHolder.tvUserName.setTextColor(mContext.getResources().getColor(R.color.tab_pressed));
                        viewHolder.ivVip.setVisibility(View.VISIBLE);
                    }else{
                        viewHolder.tvUserName.setTextColor(mContext.getResources().getColor(R.color.deep_gray));
                        viewHolder.ivVip.setVisibility(View.GONE);
                    }
                }
                if (!TextUtils.isEmpty(model.getWeicoSendTimestamp())) {
                    viewHolder.tvStatus.setText(model.getWeicoSendTimestamp());
                }else {
                    viewHolder.tvStatus.setText("");
                }

                WeicoMusicModel musicModel = model.getWeicoMusicStruct();
                if (musicModel != null){
                    // The track name is used as the row's text, and the fields below are set only
                    // when non-empty.
                    if (!TextUtils.isEmpty(musicModel.getName())){
                        viewHolder.talk_desc.setText(musicModel.getName());
                    }
                    if (!TextUtils.isEmpty(musicModel.getAlbum_art_url())) {
                        ImageLoader.getInstance().displayImage(musicModel.getAlbum_art_url(), viewHolder.music_big_pic, options);

                    }
                    if (!TextUtils.isEmpty(musicModel.getArtist_name())){
                        viewHolder.singer_name_tv.setText(musicModel.getArtist_name());
                    }if (!TextUtils.isEmpty(musicModel.getAlbum_name())){
                        viewHolder.album_name_tv.setText(musicModel.getAlbum_name());
                    }

                }

                // Same icon and visibility rules as the photo row, without the follow listener.
                final ButtonControlModel buttonControlModel1 = model.getWeicoButtonControlStruct();
                if (buttonControlModel1 != null){
                    viewHolder.like_tv.setVisibility(View.VISIBLE);
                    viewHolder.comment_tv.setVisibility(View.VISIBLE);
                    viewHolder.attention_tv.setVisibility(View.VISIBLE);
                    if(buttonControlModel1.isHearted()){
                        Drawable img_on= mContext.getResources().getDrawable(R.drawable.lovedown);
                        img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
                        viewHolder.like_tv.setCompoundDrawables(img_on,null,null,null);
                    }else {
                        Drawable img_off= mContext.getResources().getDrawable(R.drawable.lovenor);
                        img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
                        viewHolder.like_tv.setCompoundDrawables(img_off,null,null,null);

                    }
                }else {
                    viewHolder.like_tv.setVisibility(View.GONE);
                    viewHolder.comment_tv.setVisibility(View.GONE);
                    viewHolder.attention_tv.setVisibility(View.GONE);
                }
                break;


            // Movie rows show the title both as the row text and in the movie block.
            case 2:
                WeicoHeaderModel headerModel2 = model.getWeicoHeader();
                if (headerModel2 != null){
                    if (!TextUtils.isEmpty(headerModel2.getWeicoAuthorAvatarUrl())) {
                        ImageLoader.getInstance().displayImage(headerModel2.getWeicoAuthorAvatarUrl(), viewHolder.ivHeadImage);
                    }
                    if (!TextUtils.isEmpty(headerModel2.getWeicoAuthorNickName())) {
                        viewHolder.tvUserName.setText(headerModel2.getWeicoAuthorNickName());
                    }
                    if (headerModel2.getIsUserVip()==1) {
                        viewHolder.tvUserName.setTextColor(mContext.getResources().getColor(R.color.tab_pressed));
                        viewHolder.ivVip.setVisibility(View.VISIBLE);
                    }else{
                        viewHolder.tvUserName.setTextColor(mContext.getResources().getColor(R.color.deep_gray));
                        viewHolder.ivVip.setVisibility(View.GONE);
                    }
                }
                if (!TextUtils.isEmpty(model.getWeicoSendTimestamp())) {
                    viewHolder.tvStatus.setText(model.getWeicoSendTimestamp());
                }else {
                    viewHolder.tvStatus.setText("");
                }
                WeicoMovieModel movieModel = model.getWeicoMovieStruct();
                if (movieModel != null){
                    if (!TextUtils.isEmpty(movieModel.getTitle())){
                        viewHolder.talk_desc.setText(movieModel.getTitle());
                        viewHolder.movie_name_tv.setText((movieModel.getTitle()));
                    }
                    if (!TextUtils.isEmpty(movieModel.getMovieCover())) {
                        ImageLoader.getInstance().displayImage(movieModel.getMovieCover(), viewHolder.movie_big_image, options);
                    }
                    // Joins cast names with single spaces and no space after the last, e.g. [A, B,
                    // C] gives "A B C"; an empty list gives "", and the text view is left as it
                    // was.
                    if (movieModel.getCasts()!= null){
                        String casts = "";
                        for (int i = 0; i <movieModel.getCasts().size() ; i++) {
                            if (i == movieModel.getCasts().size()-1){
                                casts = casts+movieModel.getCasts().get(i).getName();
                            }else {
                                casts = casts+movieModel.getCasts().get(i).getName()+" ";
                            }
                        }
                        if (!TextUtils.isEmpty(casts)){
                            viewHolder.cast_tv.setText(casts);
                        }
                    }
                    // Directors are joined the same way as the cast.
                    if (movieModel.getDirectors()!= null){
                        String directors = "";
                        for (int i = 0; i <movieModel.getDirectors().size() ; i++) {
                            if (i == movieModel.getDirectors().size()-1){
                                directors = directors+movieModel.getDirectors().get(i).getName();
                            }else {
                                directors = directors+movieModel.getDirectors().get(i).getName()+" ";
                            }
                        }
                        if (!TextUtils.isEmpty(directors)){
                            viewHolder.director_tv.setText(directors);
                        }
                    }
                }

                final ButtonControlModel buttonControlModel2 = model.getWeicoButtonControlStruct();
                if (buttonControlModel2 != null){
                    viewHolder.like_tv.setVisibility(View.VISIBLE);
                    viewHolder.comment_tv.setVisibility(View.VISIBLE);
                    viewHolder.attention_tv.setVisibility(View.VISIBLE);
                    if(buttonControlModel2.isHearted()){
                        Drawable img_on= mContext.getResources().getDrawable(R.drawable.lovedown);
                        img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
                        viewHolder.like_tv.setCompoundDrawables(img_on,null,null,null);
                    }else {
                        Drawable img_off= mContext.getResources().getDrawable(R.drawable.lovenor);
                        img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
                        viewHolder.like_tv.setCompoundDrawables(img_off,null,null,null);

                    }
                }else {
                    viewHolder.like_tv.setVisibility(View.GONE);
                    viewHolder.comment_tv.setVisibility(View.GONE);
                    viewHolder.attention_tv.setVisibility(View.GONE);
                }
                break;
            // Unlike type 0, both the big picture and the grid are shown whenever there is at
            // least one photo, and neither gets a click handler.
            case 3:
                WeicoHeaderModel headerModel3 = model.getWeicoHeader();
                if (headerModel3 != null){
                    if (!TextUtils.isEmpty(headerModel3.getWeicoAuthorAvatarUrl())) {
                        ImageLoader.getInstance().displayImage(headerModel3.getWeicoAuthorAvatarUrl(), viewHolder.ivHeadImage);
                    }
                    if (!TextUtils.isEmpty(headerModel3.getWeicoAuthorNickName())) {
                        viewHolder.tvUserName.setText(headerModel3.getWeicoAuthorNickName());
                    }
                    if (headerModel3.getIsUserVip()==1) {
                        viewHolder.tvUserName.setTextColor(mContext.getResources().getColor(R.color.tab_pressed));
                        viewHolder.ivVip.setVisibility(View.VISIBLE);
                    }else{
                        viewHolder.tvUserName.setTextColor(mContext.getResources().getColor(R.color.deep_gray));
                        viewHolder.ivVip.setVisibility(View.GONE);
                    }
                }
                if (!TextUtils.isEmpty(model.getWeicoSendTimestamp())) {
                    viewHolder.tvStatus.setText(model.getWeicoSendTimestamp());
                }else {
                    viewHolder.tvStatus.setText("");
                }

                WeicoTextContentModel contentModel = model.getWeicoTextContent();
                if (contentModel != null &&!TextUtils.isEmpty(contentModel.getWeicoTextContent())) {
                    viewHolder.talk_desc.setText(contentModel.getWeicoTextContent());
                }else {
                    viewHolder.talk_desc.setText("");
                }

                viewHolder.big_pic.setAdjustViewBounds(true);
                WindowManager wmImg = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                double widthImg=wmImg.getDefaultDisplay().getWidth()*0.7;
                int maxWidthImg = (int) widthImg;
                viewHolder.big_pic.setMaxWidth(maxWidthImg);

                int heightImg=wmImg.getDefaultDisplay().getHeight();
                viewHolder.big_pic.setMaxHeight(heightImg);
                List<WeicoPhotoModel> photoModels3 = model.getWeicoPhotoContent();
                if (photoModels3 != null &&photoModels3.size() > 0){
                    viewHolder.big_pic.setVisibility(View.VISIBLE);
                    viewHolder.pic_grid.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(photoModels3.get(0).getWeicoPicUrl())) {
                        ImageLoader.getInstance().displayImage(photoModels3.get(0).getWeicoPicUrl(), viewHolder.big_pic, options);

                    }

                    // A new grid adapter is made on each bind, so a recycled row shows this item's
                    // photos.
                    TalkPicListAdapter gridAdapter = new TalkPicListAdapter(mContext, photoModels3);
                    viewHolder.pic_grid.setAdapter(gridAdapter);

                }else {
                    viewHolder.big_pic.setVisibility(View.GONE);
                    viewHolder.pic_grid.setVisibility(View.GONE);
                }

                final ButtonControlModel buttonControlModel3 = model.getWeicoButtonControlStruct();
                if (buttonControlModel3 != null){
                    viewHolder.like_tv.setVisibility(View.VISIBLE);
                    viewHolder.comment_tv.setVisibility(View.VISIBLE);
                    viewHolder.attention_tv.setVisibility(View.VISIBLE);
                    if(buttonControlModel3.isHearted()){
                        Drawable img_on= mContext.getResources().getDrawable(R.drawable.lovedown);
                        img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
                        viewHolder.like_tv.setCompoundDrawables(img_on,null,null,null);
                    }else {
                        Drawable img_off= mContext.getResources().getDrawable(R.drawable.lovenor);
                        img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
                        viewHolder.like_tv.setCompoundDrawables(img_off,null,null,null);

                    }
                }else {
                    viewHolder.like_tv.setVisibility(View.GONE);
                    viewHolder.comment_tv.setVisibility(View.GONE);
                    viewHolder.attention_tv.setVisibility(View.GONE);
                }

                break;
        }
        // Stores this row's post id and position for the shared popup, then shows it at the bottom
        // center of the list.
        viewHolder.ivExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                expandWeicoId = model.getWeicoId() ;
                expandPosition = position;
                expandWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            }
        });
        // A new comment adapter is made on each bind, given the shared handler, and shown only
        // when the item has comments.
        if (model !=null &&model.getWeicoCommentArray() != null && model.getWeicoCommentArray().size() > 0){
            viewHolder.comment_list.setVisibility(View.VISIBLE);
            TalkCommentAdapter commentAdapter = new TalkCommentAdapter(mContext, model.getWeicoCommentArray(),handler);
            viewHolder.comment_list.setAdapter(commentAdapter);
        }else {
            viewHolder.comment_list.setVisibility(View.GONE);
        }
        // This listener is set last, so it is the one that runs in every layout; here the button's
        // parent is taken as a LinearLayout.
        if (viewHolder.comment_tv != null){
            viewHolder.comment_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    float y1 = v.getY();
                    float heightV = v.getBottom()-v.getTop();
                    LinearLayout parent = (LinearLayout) v.getParent();
                    float y2 = parent.getY();
                    // Worked example: button y 20, height 30, parent y 400 gives 10 + 400 + 20 +
                    // 90 = 520, sent as arg2.
                    sendReplyEvent(model,position,(int)(10+y2+y1+heightV*3));

                }
            });
        }
        // Read once per bind; the listener still reads isHearted at tap time, and the button is
        // hidden whenever this struct is null.
        final ButtonControlModel buttonControlLike = model.getWeicoButtonControlStruct();

        // This like listener replaces the one set in case 0, so all four types share the same like
        // path.
        if (viewHolder.like_tv != null){
            final ViewHolder holder = viewHolder;
            viewHolder.like_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    doLikeHttp(model, buttonControlLike.isHearted(), holder,position);
                }
            });
        }

        // Opens the author's profile, passing the author id as user_id; a missing header or an
        // empty id makes the tap do nothing.
        final WeicoHeaderModel headerModel = model.getWeicoHeader();
        viewHolder.ivHeadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headerModel == null ||(headerModel.getWeicoAuthorId() == null ||headerModel.getWeicoAuthorId().length() == 0)) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(mContext, MemberDetailActivity.class);
                intent.putExtra("user_id", headerModel.getWeicoAuthorId());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * isCancel is the current heart state, so a tap on a hearted post un-hearts it, and a tap on
     * an un-hearted post hearts it.
     */
    private void doLikeHttp(final TalkItemModel itemModel, final boolean isCancel, final ViewHolder viewHolder, final int position){
        if (itemModel != null){
            MyHttpParamsWithToken parameters = new MyHttpParamsWithToken(
                    mContext);
            // Sends the post author's id, the cancel flag and the post id to the heart function.
            parameters.put("heartUserLOId", itemModel.getWeicoHeader().getWeicoAuthorId());
            parameters.put("isCancel", isCancel);
            parameters.put("weicoId", itemModel.getWeicoId());
            AVCloud.callFunctionInBackground("user_click_heart", parameters.getRequestParams(), new FunctionCallback() {
                @Override
                public void done(Object object, AVException e) {
                    // On success the icon flips to match the new state; on failure both the icon
                    // and the stored flag stay as they were.
                    if (e == null){
                        if(!isCancel){
                            Drawable img_on= mContext.getResources().getDrawable(R.drawable.lovedown);
                            img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
                            viewHolder.like_tv.setCompoundDrawables(img_on,null,null,null);
                        }else {
                            Drawable img_off= mContext.getResources().getDrawable(R.drawable.lovenor);
                            img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
                            viewHolder.like_tv.setCompoundDrawables(img_off,null,null,null);

                        }
                        // The new state is written to the item at this position in the current
                        // list, so the next bind and the next tap use it.
                        mListTalk.get(position).getWeicoButtonControlStruct().setIsHearted(!isCancel);
                    }else {
                        ToastUtils.show(mContext, R.string.op_error, Toast.LENGTH_LONG);
                    }
                }
            });
        }
    }
    /**
     * Sends the author id, isDelete false and the post id to the comment function, and reports
     * only failure with a toast.
     */
    private void doCommentHttp(final TalkItemModel itemModel, final boolean isCancel){
        if (itemModel != null){
            MyHttpParamsWithToken parameters = new MyHttpParamsWithToken(
                    mContext);
            parameters.put("commentUserLOId", itemModel.getWeicoHeader().getWeicoAuthorId());
            parameters.put("isDelete", false);
            parameters.put("weicoId", itemModel.getWeicoId());
            AVCloud.callFunctionInBackground("user_click_comment", parameters.getRequestParams(), new FunctionCallback() {
                @Override
                public void done(Object object, AVException e) {
                    if (e != null){
                        ToastUtils.show(mContext, R.string.op_error, Toast.LENGTH_LONG);
                    }
                }
            });
        }
    }
    /**
     * An already followed author (isAttach true) is sent as isCancel, so the click toggles
     * following; on success the item's flag is flipped for the next click. isSpecial is always
     * false here.
     */
    private void doAttentionHttp(final TalkItemModel itemModel, final boolean isAttach){
        if (itemModel != null){
            MyHttpParamsWithToken parameters = new MyHttpParamsWithToken(
                    mContext);
            // The author of the post is the user being followed or unfollowed.
            parameters.put("attachUserLOId", itemModel.getWeicoHeader().getWeicoAuthorId());
            parameters.put("isCancel", isAttach);
            parameters.put("isSpecial", false);
            parameters.put("weicoId", itemModel.getWeicoId());
            AVCloud.callFunctionInBackground("user_click_comment", parameters.getRequestParams(), new FunctionCallback() {
                @Override
                public void done(Object object, AVException e) {
                    if (e != null){
                        ToastUtils.show(mContext, R.string.op_error, Toast.LENGTH_LONG);
                    }else {
                        // Flips the flag on the item object passed in, whereas doLikeHttp looks
                        // the item up again by position.
                        itemModel.getWeicoButtonControlStruct().setIsAttached(!isAttach);
                    }
                }
            });
        }
    }
    /**
     * Sends what 1005, with the item in obj, its position in arg1 and the vertical offset in arg2;
     * the handler's receiver must match on 1005.
     */
    private void sendReplyEvent(TalkItemModel model,int position,int y){
        Message msg = new Message();
        msg.what = 1005;
        msg.obj = model;
        msg.arg1 = position;
        msg.arg2 = y;
        handler.sendMessage(msg);
    }
}
