/*
 * Renders a feed of posts in a ListView, choosing one of four row layouts from each item's media
 * type: photo posts (types 0 and 3), music (1) and movie (2). getView inflates a row once, caches
 * its child views in a ViewHolder kept as the row's tag, then binds the header, body,
 * like/reply/follow buttons and a nested comment list, letting a channel header take over the
 * author's avatar and name. Taps open the image viewer, a channel's post list or a member profile,
 * call AVCloud functions for like, follow and delete, or post a reply Message to the supplied
 * Handler. The expand icon writes expandWeicoId and expandPosition, and the popup's menu listener
 * reads them, so delete acts on the row whose icon was tapped last. Like and follow results are
 * written back into the item's ButtonControlModel, so the next tap sends the opposite flag.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.eric.xiaoqingxin.helper.SharedHelper;
import com.eric.xiaoqingxin.http.MyHttpParamsWithToken;
import com.eric.xiaoqingxin.model.BaseModel;
import com.eric.xiaoqingxin.model.ButtonControlModel;
import com.eric.xiaoqingxin.model.TalkItemModel;
import com.eric.xiaoqingxin.model.UserModel;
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
 * Also a View.OnClickListener through its own onClick, but row taps are handled by anonymous
 * listeners made in getView; each captures the model and position of the bind that created it, not
 * whatever the recycled view shows later.
 */
public class TalkMineAdapter extends BaseAdapter implements OnClickListener {
    /**
     * Used for inflating, resources, toasts, building request params and starting the image
     * viewer, channel list and member detail activities, which are all launched directly from this
     * context.
     */
    private final Context mContext;
    /**
     * Held by reference, not copied: updateData swaps it and a successful delete removes from it,
     * so the caller's list object changes too. getView and doLikeHttp index into it with ListView
     * positions.
     */
    private List<TalkItemModel> mListTalk;
    private final LayoutInflater mLayoutInflater;
    private final DisplayImageOptions options;
    /**
     * Labels of the expand popup's menu, one entry here; the same text is the case label in
     * onItemClickListener's switch, so renaming one without the other makes a tap fall to the
     * default branch and do nothing.
     */
    String[] expandContent = {"删除"};
    /**
     * Built once in the constructor and reused by every row; showing it from another row only
     * updates the shared expand fields below.
     */
    private ListPopupWindow expandWindow;
    private List<String> arrayList = new ArrayList<>();
    /**
     * Written by a row's expand icon just before the popup opens and read when a menu entry is
     * picked; a second expand tap before picking overwrites both this and expandPosition.
     */
    private String expandWeicoId;
    private int expandPosition;
    private TalkCommentAdapter mTalkCommentAdapter;
    /**
     * Receives reply events from sendReplyEvent and is also handed to every TalkCommentAdapter, so
     * row taps and nested comment taps post to the same handler.
     */
    private final Handler handler;

    public TalkMineAdapter(Context context, List<TalkItemModel> lstTalks, Handler handler) {
        this.mContext = context;
        this.mListTalk = lstTalks;
        this.handler = handler;
        // Arrays.asList gives a fixed-size list backed by expandContent, replacing the ArrayList
        // the field started with; the popup and the switch in onItemClickListener both read this
        // list.
        arrayList = Arrays.asList(expandContent);
        expandWindow = new ListPopupWindow(mContext, onItemClickListener, arrayList);
        mLayoutInflater = LayoutInflater.from(context);
        // Image options with default_logo as loading and empty-URI placeholder, resetting the view
        // before each load and caching in memory and on disk.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_logo)
                .showImageForEmptyUri(R.drawable.default_logo).resetViewBeforeLoading(true).cacheInMemory(true)
                .cacheOnDisk(true).build();
    }

    /**
     * Replaces the list reference and asks the ListView to redraw; passing null is allowed because
     * getCount then reports zero rows.
     */
    public void updateData(List<TalkItemModel> lstTalks) {
        this.mListTalk = lstTalks;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows instead of failing.
        return mListTalk == null ? 0 : mListTalk.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds check: the position must be below getCount, as ListView guarantees for its own
        // calls.
        return mListTalk.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // ListView requires the result to lie in 0 to getViewTypeCount() - 1, so
        // getWeicoMutiMediaType must return 0, 1, 2 or 3; the same value picks both the layout and
        // the binding branch in getView.
        return mListTalk.get(position).getWeicoMutiMediaType();
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return; types 0 and 3 still count separately
        // even though they inflate the same layout, so their rows are recycled in separate pools.
        return 4;
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so after a delete removes an item every later row's id moves
        // down by one.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Read before the recycle check because it selects both which layout to inflate and which
        // binding branch runs further down.
        final int type = getItemViewType(position);
        final TalkItemModel model = mListTalk.get(position);
        ViewHolder viewHolder;
        // A new row is inflated with a null parent and its views looked up once; each case fills
        // only the holder fields that exist in its layout, leaving the rest null.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            switch (type) {
                // Photo post layout: header views, description, one large image, a thumbnail grid,
                // the three action buttons and a comment list.
                case 0:
                    convertView = mLayoutInflater.inflate(R.layout.talk_item_pic, null);
                    viewHolder.ivHeadImage = (CircleImageView) convertView.findViewById(R.id.ivHeadImage);
                    viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
                    viewHolder.ivVip = (ImageView) convertView.findViewById(R.id.ivIsVip);
                    viewHolder.tvChannel = (TextView) convertView.findViewById(R.id.tv_channel_name);
                    viewHolder.ivExpand = (ImageView) convertView.findViewById(R.id.expand);
                    viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
                    viewHolder.talk_desc = (TextView) convertView.findViewById(R.id.talk_desc);
                    viewHolder.big_pic = (ImageView) convertView.findViewById(R.id.big_pic);
                    viewHolder.pic_grid = (GridView) convertView.findViewById(R.id.pic_grid);
                    viewHolder.like_tv = (TextView) convertView.findViewById(R.id.like_tv);
                    viewHolder.comment_tv = (TextView) convertView.findViewById(R.id.comment_tv);
                    viewHolder.attention_tv = (TextView) convertView.findViewById(R.id.attention_tv);
                    viewHolder.comment_list = (CustomListView) convertView.findViewById(R.id.comment_list);
                    break;
                // Music layout: header views, then album art plus singer and album text in place
                // of the photo views.
                case 1:
                    convertView = mLayoutInflater.inflate(R.layout.talk_item_music, null);
                    viewHolder.ivHeadImage = (CircleImageView) convertView.findViewById(R.id.ivHeadImage);
                    viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
                    viewHolder.ivVip = (ImageView) convertView.findViewById(R.id.ivIsVip);
                    viewHolder.tvChannel = (TextView) convertView.findViewById(R.id.tv_channel_name);
                    viewHolder.ivExpand = (ImageView) convertView.findViewById(R.id.expand);
                    viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
                    viewHolder.talk_desc = (TextView) convertView.findViewById(R.id.talk_desc);
                    viewHolder.music_big_pic = (ImageView) convertView.findViewById(R.id.music_big_pic);
                    viewHolder.singer_name_tv = (TextView) convertView.findViewById(R.id.singer_name_tv);
                    viewHolder.album_name_tv = (TextView) convertView.findViewById(R.id.album_name_tv);
                    viewHolder.like_tv = (TextView) convertView.findViewById(R.id.like_tv);
                    viewHolder.comment_tv = (TextView) convertView.findViewById(R.id.comment_tv);
                    viewHolder.attention_tv = (TextView) convertView.findViewById(R.id.attention_tv);
                    viewHolder.comment_list = (CustomListView) convertView.findViewById(R.id.comment_list);
                    break;
                // Movie layout: header views, then cover image, title, director and cast text.
                case 2:
                    convertView = mLayoutInflater.inflate(R.layout.talk_item_movie, null);
                    viewHolder.ivHeadImage = (CircleImageView) convertView.findViewById(R.id.ivHeadImage);
                    viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
                    viewHolder.ivVip = (ImageView) convertView.findViewById(R.id.ivIsVip);
                    viewHolder.tvChannel = (TextView) convertView.findViewById(R.id.tv_channel_name);
                    viewHolder.ivExpand = (ImageView) convertView.findViewById(R.id.expand);
                    viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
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
                // Same layout and lookups as type 0; the binding below differs only in how the
                // photos and their taps are handled.
                case 3:
                    convertView = mLayoutInflater.inflate(R.layout.talk_item_pic, null);
                    viewHolder.ivHeadImage = (CircleImageView) convertView.findViewById(R.id.ivHeadImage);
                    viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
                    viewHolder.ivVip = (ImageView) convertView.findViewById(R.id.ivIsVip);
                    viewHolder.tvChannel = (TextView) convertView.findViewById(R.id.tv_channel_name);
                    viewHolder.ivExpand = (ImageView) convertView.findViewById(R.id.expand);
                    viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
                    viewHolder.talk_desc = (TextView) convertView.findViewById(R.id.talk_desc);
                    viewHolder.big_pic = (ImageView) convertView.findViewById(R.id.big_pic);
                    viewHolder.pic_grid = (GridView) convertView.findViewById(R.id.pic_grid);
                    viewHolder.like_tv = (TextView) convertView.findViewById(R.id.like_tv);
                    viewHolder.comment_tv = (TextView) convertView.findViewById(R.id.comment_tv);
                    viewHolder.attention_tv = (TextView) convertView.findViewById(R.id.attention_tv);
                    viewHolder.comment_list = (CustomListView) convertView.findViewById(R.id.comment_list);
                    break;
                default:
                    break;
            }
            // The holder rides on the view, so a recycled view skips all the findViewById calls
            // above.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // All binding is skipped for a null item, so a recycled view then still shows the previous
        // item's content.
        if (model != null) {
            switch (type) {
                case 0: {
                    // Header binding repeated in every branch: avatar, nickname and VIP styling
                    // come from the author header, and are later overridden by the channel header
                    // when one is present.
                    WeicoHeaderModel headerModel = model.getWeicoHeader();
                    if (headerModel != null) {
                        if (!TextUtils.isEmpty(headerModel.getWeicoAuthorAvatarUrl())) {
                            ImageLoader.getInstance().displayImage(headerModel.getWeicoAuthorAvatarUrl(),
                                    viewHolder.ivHeadImage);
                        }
                        if (!TextUtils.isEmpty(headerModel.getWeicoAuthorNickName())) {
                            viewHolder.tvUserName.setText(headerModel.getWeicoAuthorNickName());
                        }
                        // Only the value 1 counts as VIP: the name turns tab_pressed color and the
                        // VIP badge shows; any other value restores deep_gray and hides the badge,
                        // which also undoes styling left by a recycled view.
                        if (headerModel.getIsUserVip() == 1) {
                            viewHolder.tvUserName.setTextColor(mContext.getResources().getColor(R.color.tab_pressed));
                            viewHolder.ivVip.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.tvUserName.setTextColor(mContext.getResources().getColor(R.color.deep_gray));
                            viewHolder.ivVip.setVisibility(View.GONE);
                        }
                    }
                    // The timestamp string is shown as given with no formatting; an empty value
                    // clears the text so a recycled row does not keep its old time.
                    if (!TextUtils.isEmpty(model.getWeicoSendTimestamp())) {
                        viewHolder.tvStatus.setText(model.getWeicoSendTimestamp());
                    } else {
                        viewHolder.tvStatus.setText("");
                    }
                    WeicoTextContentModel textModel = model.getWeicoTextContent();
                    if (textModel != null && !TextUtils.isEmpty(textModel.getWeicoTextContent())) {
                        viewHolder.talk_desc.setText(textModel.getWeicoTextContent());
                    } else {
                        viewHolder.talk_desc.setText("");
                    }
                    // Declared final so the click listeners below can build the full URL list from
                    // it when tapped, not at bind time.
                    final List<WeicoPhotoModel> photoModels = model.getWeicoPhotoContent();
                    if (photoModels != null && photoModels.size() > 0) {
                        viewHolder.big_pic.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(photoModels.get(0).getWeicoPicUrl())) {
                            ImageLoader.getInstance().displayImage(photoModels.get(0).getWeicoPicUrl(),
                                    viewHolder.big_pic);
                            // Opening the big image always starts the viewer at index 0, with the
                            // URLs of every photo in the post in list order.
                            viewHolder.big_pic.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ArrayList<String> bigUrls = new ArrayList<String>();
                                    for (WeicoPhotoModel photoModel : photoModels) {
                                        bigUrls.add(photoModel.getWeicoPicUrl());
                                    }
                                    Intent intent = ConstantParams.getBigImageChooseListIntent(mContext, bigUrls,
                                            bigUrls, 210, 210, 0);
                                    mContext.startActivity(intent);
                                }
                            });
                        }
                        // The grid appears only for two or more photos and receives the whole
                        // list, first photo included: one photo shows just the big image, three
                        // show the big image plus a grid of all three.
                        if (photoModels.size() > 1) {
                            viewHolder.pic_grid.setVisibility(View.VISIBLE);
                            TalkPicListAdapter gridAdapter = new TalkPicListAdapter(mContext, photoModels);
                            viewHolder.pic_grid.setAdapter(gridAdapter);
                            viewHolder.pic_grid.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    ArrayList<String> bigUrls = new ArrayList<String>();
                                    for (WeicoPhotoModel photoModel : photoModels) {
                                        bigUrls.add(photoModel.getWeicoPicUrl());
                                    }
                                    // The tapped grid position becomes the viewer's start index,
                                    // so tapping the third thumbnail opens at index 2 of the same
                                    // URL list.
                                    Intent intent = ConstantParams.getBigImageChooseListIntent(mContext, bigUrls,
                                            bigUrls, 210, 210, position);
                                    mContext.startActivity(intent);
                                }
                            });
                        } else {
                            viewHolder.pic_grid.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.big_pic.setVisibility(View.GONE);
                        viewHolder.pic_grid.setVisibility(View.GONE);
                    }
                    // With no button struct all three action buttons are hidden; otherwise they
                    // are shown and the heart icon follows the struct's isHearted flag.
                    final ButtonControlModel buttonControlModel = model.getWeicoButtonControlStruct();
                    if (buttonControlModel != null) {
                        viewHolder.like_tv.setVisibility(View.VISIBLE);
                        viewHolder.comment_tv.setVisibility(View.VISIBLE);
                        viewHolder.attention_tv.setVisibility(View.VISIBLE);
                        // setCompoundDrawables draws nothing unless bounds are set, so each
                        // drawable gets bounds of its own minimum width and height before being
                        // placed left of the like text.
                        if (buttonControlModel.isHearted()) {
                            Drawable img_on = mContext.getResources().getDrawable(R.drawable.lovedown);
                            img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
                            viewHolder.like_tv.setCompoundDrawables(img_on, null, null, null);
                        } else {
                            Drawable img_off = mContext.getResources().getDrawable(R.drawable.lovenor);
                            img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
                            viewHolder.like_tv.setCompoundDrawables(img_off, null, null, null);
                        }
                        final ViewHolder holder = viewHolder;
                        viewHolder.like_tv.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Sends the hearted state current at click time as isCancel, so a
                                // hearted post is un-hearted and the reverse.
                                doLikeHttp(model, buttonControlModel.isHearted(), holder, position);
                            }
                        });
                        viewHolder.comment_tv.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                        viewHolder.attention_tv.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Sends the current attached state; doAttentionHttp flips the
                                // struct on success, so alternate taps follow and unfollow.
                                doAttentionHttp(model, buttonControlModel.isAttached());
                            }
                        });
                    } else {
                        viewHolder.like_tv.setVisibility(View.GONE);
                        viewHolder.comment_tv.setVisibility(View.GONE);
                        viewHolder.attention_tv.setVisibility(View.GONE);
                    }
                    viewHolder.comment_tv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Sums the parent's y, this view's y inside it and three view heights
                            // plus 10: a parent at 400, a view at 20 and a height of 30 give 400 +
                            // 20 + 90 + 10 = 520.
                            float top_y = view.getY();
                            float view_height = view.getBottom() - view.getTop();
                            RelativeLayout rl = (RelativeLayout) view.getParent();
                            float rl_top_y = rl.getY();

                            // vertical position handed to the reply input
                            float comment_top_y = rl_top_y + top_y + 3 * view_height + 10;
                            sendReplyEvent(model, position, (int) comment_top_y);
                        }
                    });
                    break;
                }
                case 1: {
                    // Music posts use the same header binding; the track name, not a text body,
                    // goes into the description view.
                    WeicoHeaderModel headerModel = model.getWeicoHeader();
                    if (headerModel != null) {
                        if (!TextUtils.isEmpty(headerModel.getWeicoAuthorAvatarUrl())) {
                            ImageLoader.getInstance().displayImage(headerModel.getWeicoAuthorAvatarUrl(),
                                    viewHolder.ivHeadImage);
                        }
                        if (!TextUtils.isEmpty(headerModel.getWeicoAuthorNickName())) {
                            viewHolder.tvUserName.setText(headerModel.getWeicoAuthorNickName());
                        }
                        if (headerModel.getIsUserVip() == 1) {
                            viewHolder.tvUserName.setTextColor(mContext.getResources().getColor(R.color.tab_pressed));
                            viewHolder.ivVip.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.tvUserName.setTextColor(mContext.getResources().getColor(R.color.deep_gray));
                            viewHolder.ivVip.setVisibility(View.GONE);
                        }
                    }
                    if (!TextUtils.isEmpty(model.getWeicoSendTimestamp())) {
                        viewHolder.tvStatus.setText(model.getWeicoSendTimestamp());
                    } else {
                        viewHolder.tvStatus.setText("");
                    }
                    // Each music field is set only when non-empty, so a missing field leaves
                    // whatever the view already showed.
                    WeicoMusicModel musicModel = model.getWeicoMusicStruct();
                    if (musicModel != null) {
                        if (!TextUtils.isEmpty(musicModel.getName())) {
                            viewHolder.talk_desc.setText(musicModel.getName());
                        }
                        if (!TextUtils.isEmpty(musicModel.getAlbum_art_url())) {
                            ImageLoader.getInstance().displayImage(musicModel.getAlbum_art_url(),
                                    viewHolder.music_big_pic);
                        }
                        if (!TextUtils.isEmpty(musicModel.getArtist_name())) {
                            viewHolder.singer_name_tv.setText(musicModel.getArtist_name());
                        }
                        if (!TextUtils.isEmpty(musicModel.getAlbum_name())) {
                            viewHolder.album_name_tv.setText(musicModel.getAlbum_name());
                        }
                    }
                    // Only icon state and visibility are set in this branch; the like and reply
                    // listeners come from the common code after the switch.
                    ButtonControlModel buttonControlModel = model.getWeicoButtonControlStruct();
                    if (buttonControlModel != null) {
                        viewHolder.like_tv.setVisibility(View.VISIBLE);
                        viewHolder.comment_tv.setVisibility(View.VISIBLE);
                        viewHolder.attention_tv.setVisibility(View.VISIBLE);
                        if (buttonControlModel.isHearted()) {
                            Drawable img_on = mContext.getResources().getDrawable(R.drawable.lovedown);
                            img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
                            viewHolder.like_tv.setCompoundDrawables(img_on, null, null, null);
                        } else {
                            Drawable img_off = mContext.getResources().getDrawable(R.drawable.lovenor);
                            img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
                            viewHolder.like_tv.setCompoundDrawables(img_off, null, null, null);
                        }
                    } else {
                        viewHolder.like_tv.setVisibility(View.GONE);
                        viewHolder.comment_tv.setVisibility(View.GONE);
                        viewHolder.attention_tv.setVisibility(View.GONE);
                    }
                    break;
                }
                case 2: {
                    WeicoHeaderModel headerModel = model.getWeicoHeader();
                    if (headerModel != null) {
                        if (!TextUtils.isEmpty(headerModel.getWeicoAuthorAvatarUrl())) {
                            ImageLoader.getInstance().displayImage(headerModel.getWeicoAuthorAvatarUrl(),
                                    viewHolder.ivHeadImage);
                        }
                        if (!TextUtils.isEmpty(headerModel.getWeicoAuthorNickName())) {
                            viewHolder.tvUserName.setText(headerModel.getWeicoAuthorNickName());
                        }
                        if (headerModel.getIsUserVip() == 1) {
                            viewHolder.tvUserName.setTextColor(mContext.getResources().getColor(R.color.tab_pressed));
                            viewHolder.ivVip.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.tvUserName.setTextColor(mContext.getResources().getColor(R.color.deep_gray));
                            viewHolder.ivVip.setVisibility(View.GONE);
                        }
                    }
                    if (!TextUtils.isEmpty(model.getWeicoSendTimestamp())) {
                        viewHolder.tvStatus.setText(model.getWeicoSendTimestamp());
                    } else {
                        viewHolder.tvStatus.setText("");
                    }
                    // The movie title fills both the description and the movie name views, and the
                    // cover goes into the large image.
                    WeicoMovieModel movieModel = model.getWeicoMovieStruct();
                    if (movieModel != null) {
                        if (!TextUtils.isEmpty(movieModel.getTitle())) {
                            viewHolder.talk_desc.setText(movieModel.getTitle());
                            viewHolder.movie_name_tv.setText(movieModel.getTitle());
                        }
                        if (!TextUtils.isEmpty(movieModel.getMovieCover())) {
                            ImageLoader.getInstance().displayImage(movieModel.getMovieCover(),
                                    viewHolder.movie_big_image);
                        }
                        // Cast names are joined with single spaces and no trailing space: names A,
                        // B and C give "A B C"; an empty list yields an empty string, and the view
                        // is then left unchanged.
                        if (movieModel.getCasts() != null) {
                            String casts = "";
                            for (int i = 0; i < movieModel.getCasts().size(); i++) {
                                if (i == movieModel.getCasts().size() - 1) {
                                    casts = casts + movieModel.getCasts().get(i).getName();
                                } else {
                                    casts = casts + movieModel.getCasts().get(i).getName() + " ";
                                }
                            }
                            if (!TextUtils.isEmpty(casts)) {
                                viewHolder.cast_tv.setText(casts);
                            }
                        }
                        // Directors are joined the same way as the cast, a space between names and
                        // none at the end.
                        if (movieModel.getDirectors() != null) {
                            String directors = "";
                            for (int i = 0; i < movieModel.getDirectors().size(); i++) {
                                if (i == movieModel.getDirectors().size() - 1) {
                                    directors = directors + movieModel.getDirectors().get(i).getName();
                                } else {
                                    directors = directors + movieModel.getDirectors().get(i).getName() + " ";
                                }
                            }
                            if (!TextUtils.isEmpty(directors)) {
                                viewHolder.director_tv.setText(directors);
                            }
                        }
                    }
                    ButtonControlModel buttonControlModel = model.getWeicoButtonControlStruct();
                    if (buttonControlModel != null) {
                        viewHolder.like_tv.setVisibility(View.VISIBLE);
                        viewHolder.comment_tv.setVisibility(View.VISIBLE);
                        viewHolder.attention_tv.setVisibility(View.VISIBLE);
                        if (buttonControlModel.isHearted()) {
                            Drawable img_on = mContext.getResources().getDrawable(R.drawable.lovedown);
                            img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
                            viewHolder.like_tv.setCompoundDrawables(img_on, null, null, null);
                        } else {
                            Drawable img_off = mContext.getResources().getDrawable(R.drawable.lovenor);
                            img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
                            viewHolder.like_tv.setCompoundDrawables(img_off, null, null, null);
                        }
                    } else {
                        viewHolder.like_tv.setVisibility(View.GONE);
                        viewHolder.comment_tv.setVisibility(View.GONE);
                        viewHolder.attention_tv.setVisibility(View.GONE);
                    }

                    break;
                }
                // Photo posts of type 3 share the type 0 layout but ignore the timestamp, show the
                // grid whenever there is at least one photo, and attach no image tap listeners.
                case 3: {
                    WeicoHeaderModel headerModel = model.getWeicoHeader();
                    if (headerModel != null) {
                        if (!TextUtils.isEmpty(headerModel.getWeicoAuthorAvatarUrl())) {
                            ImageLoader.getInstance().displayImage(headerModel.getWeicoAuthorAvatarUrl(),
                                    viewHolder.ivHeadImage);
                        }
                        if (!TextUtils.isEmpty(headerModel.getWeicoAuthorNickName())) {
                            viewHolder.tvUserName.setText(headerModel.getWeicoAuthorNickName());
                        }
                        if (headerModel.getIsUserVip() == 1) {
                            viewHolder.tvUserName.setTextColor(mContext.getResources().getColor(R.color.tab_pressed));
                            viewHolder.ivVip.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.tvUserName.setTextColor(mContext.getResources().getColor(R.color.deep_gray));
                            viewHolder.ivVip.setVisibility(View.GONE);
                        }
                    }
                    final WeicoTextContentModel contentModel = model.getWeicoTextContent();
                    if (contentModel != null && !TextUtils.isEmpty(contentModel.getWeicoTextContent())) {
                        viewHolder.talk_desc.setText(contentModel.getWeicoTextContent());
                    } else {
                        viewHolder.talk_desc.setText("");
                    }
                    // Unlike type 0, one photo still shows the grid, so the single photo appears
                    // both as the big image and as a thumbnail.
                    final List<WeicoPhotoModel> photoModels = model.getWeicoPhotoContent();
                    if (photoModels != null && photoModels.size() > 0) {
                        viewHolder.big_pic.setVisibility(View.VISIBLE);
                        viewHolder.pic_grid.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(photoModels.get(0).getWeicoPicUrl())) {
                            ImageLoader.getInstance().displayImage(photoModels.get(0).getWeicoPicUrl(),
                                    viewHolder.big_pic);
                        }
                        TalkPicListAdapter gridAdapter = new TalkPicListAdapter(mContext, photoModels);
                        viewHolder.pic_grid.setAdapter(gridAdapter);
                    } else {
                        viewHolder.big_pic.setVisibility(View.GONE);
                        viewHolder.pic_grid.setVisibility(View.GONE);
                    }
                    ButtonControlModel buttonControlModel = model.getWeicoButtonControlStruct();
                    if (buttonControlModel != null) {
                        viewHolder.like_tv.setVisibility(View.VISIBLE);
                        viewHolder.comment_tv.setVisibility(View.VISIBLE);
                        viewHolder.attention_tv.setVisibility(View.VISIBLE);
                        if (buttonControlModel.isHearted()) {
                            Drawable img_on = mContext.getResources().getDrawable(R.drawable.lovedown);
                            img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
                            viewHolder.like_tv.setCompoundDrawables(img_on, null, null, null);
                        } else {
                            Drawable img_off = mContext.getResources().getDrawable(R.drawable.lovenor);
                            img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
                            viewHolder.like_tv.setCompoundDrawables(img_off, null, null, null);
                        }
                    } else {
                        viewHolder.like_tv.setVisibility(View.GONE);
                        viewHolder.comment_tv.setVisibility(View.GONE);
                        viewHolder.attention_tv.setVisibility(View.GONE);
                    }
                    break;
                }
                default:
                    break;
            }

            // This runs after the per-type header binding. When a channel header is present, the
            // channel icon and name replace the author's avatar, name and color on the same views;
            // a recycled name drops the channel listener it had.
            viewHolder.tvUserName.setOnClickListener(null);
            // Each tap handler reads the channel id and name from the model when it fires, so both
            // extras reflect the header at that moment.
            if (model.getChannelHeader() != null) {
                if (!TextUtils.isEmpty(model.getChannelHeader().getChannelIconUrl())) {
                    ImageLoader.getInstance().displayImage(model.getChannelHeader().getChannelIconUrl(),
                            viewHolder.ivHeadImage);
                    // This listener is attached only when an icon URL exists; the author-profile
                    // listener below is skipped in exactly that case, so the channel listener
                    // stays.
                    viewHolder.ivHeadImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, TalkListActivity.class);
                            intent.putExtra("channelId", model.getChannelHeader().getChannelId());
                            intent.putExtra("channelName", model.getChannelHeader().getChannelName());
                            mContext.startActivity(intent);
                        }
                    });
                }
                if (!TextUtils.isEmpty(model.getChannelHeader().getChannelName())) {
                    viewHolder.tvUserName.setText(model.getChannelHeader().getChannelName());
                    viewHolder.tvUserName.setTextColor(mContext.getResources().getColor(R.color.lightpink));
                    viewHolder.tvUserName.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent channelIntent = new Intent(mContext, TalkListActivity.class);
                            channelIntent.putExtra("channelId", model.getChannelHeader().getChannelId());
                            channelIntent.putExtra("channelName", model.getChannelHeader().getChannelName());
                            mContext.startActivity(channelIntent);
                        }
                    });
                }
            }

            // Stores which post and position the popup will act on before showing it at the bottom
            // centre of the list; the actual request happens in onItemClickListener.
            viewHolder.ivExpand.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    expandWeicoId = model.getWeicoId();
                    expandPosition = position;
                    expandWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });

            // A fresh TalkCommentAdapter is built on every bind, and the list is hidden when the
            // post has no comments, so a recycled row never shows another post's comments.
            if (model != null && model.getWeicoCommentArray() != null && model.getWeicoCommentArray().size() > 0) {
                viewHolder.comment_list.setVisibility(View.VISIBLE);
                TalkCommentAdapter commentAdapter = new TalkCommentAdapter(mContext, model.getWeicoCommentArray(),
                        handler);
                viewHolder.comment_list.setAdapter(commentAdapter);
            } else {
                viewHolder.comment_list.setVisibility(View.GONE);
            }

            if (viewHolder.comment_tv != null){
                viewHolder.comment_tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Worked case: parent y 200, view y 15, height 40 gives 200 + 15 + 120 +
                        // 10 = 345, truncated to int for the message's arg2.
                        float top_y = view.getY();
                        float view_height = view.getBottom() - view.getTop();
                        LinearLayout ll = (LinearLayout) view.getParent();
                        float ll_top_y = ll.getY();

                        // vertical position handed to the reply input
                        float comment_top_y = ll_top_y + top_y + 3 * view_height + 10;
                        sendReplyEvent(model, position, (int) comment_top_y);
                    }
                });
            }

            // Captured at bind time; its isHearted is read at tap time, and doLikeHttp updates the
            // same struct object in the list, so consecutive taps alternate between heart and
            // un-heart.
            final ButtonControlModel buttonControlLike = model.getWeicoButtonControlStruct();
            if (viewHolder.like_tv != null){
                final ViewHolder holder = viewHolder;
                // Replaces the like listener from the type 0 branch, so every type ends up with
                // this one.
                viewHolder.like_tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        doLikeHttp(model, buttonControlLike.isHearted(), holder ,position);
                    }
                });
            }

            // Opens the author's profile only when the author id is non-empty and differs from the
            // signed-in user's id. Tapping your own avatar does nothing. A channel icon shown above
            // keeps its channel listener.
            final WeicoHeaderModel headerModel = model.getWeicoHeader();
            if (model.getChannelHeader() == null || TextUtils.isEmpty(model.getChannelHeader().getChannelIconUrl())) {
                viewHolder.ivHeadImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (headerModel != null && (headerModel.getWeicoAuthorId() != null && headerModel.getWeicoAuthorId().length() != 0)){

                            if (!headerModel.getWeicoAuthorId().equals(SharedHelper.getUserId(mContext))) {
                                Intent intent = new Intent();
                                intent.setClass(mContext, MemberDetailActivity.class);
                                intent.putExtra("user_id", headerModel.getWeicoAuthorId());
                                mContext.startActivity(intent);
                            }
                        }
                    }
                });
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * Posts the author id, the post id and isCancel to the "user_click_heart" cloud function; the
     * icon changes only after a successful reply, never optimistically.
     */
    private void doLikeHttp(TalkItemModel itemModel, final boolean isCancel, final ViewHolder viewHolder, final int position) {
        if (itemModel != null) {
            MyHttpParamsWithToken parameters = new MyHttpParamsWithToken(mContext);
            parameters.put("heartUserLOId", itemModel.getWeicoHeader().getWeicoAuthorId());
            parameters.put("isCancel", isCancel);
            parameters.put("weicoId", itemModel.getWeicoId());
            AVCloud.callFunctionInBackground("user_click_heart", parameters.getRequestParams(),
                    new FunctionCallback() {
                        @Override
                        public void done(Object object, AVException e) {
                            // On success the icon is set to the outcome (lovedown after a heart,
                            // lovenor after a cancel); on failure the icon and stored state are
                            // left alone and an error toast is shown.
                            if (e == null) {
                                if (!isCancel) {
                                    Drawable img_on = mContext.getResources().getDrawable(R.drawable.lovedown);
                                    img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
                                    viewHolder.like_tv.setCompoundDrawables(img_on, null, null, null);
                                } else {
                                    Drawable img_off = mContext.getResources().getDrawable(R.drawable.lovenor);
                                    img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
                                    viewHolder.like_tv.setCompoundDrawables(img_off, null, null, null);
                                }
                                // Writes the new state back by position, so the next tap on this
                                // row sends the opposite isCancel: false becomes true after a
                                // successful heart.
                                mListTalk.get(position).getWeicoButtonControlStruct().setIsHearted(!isCancel);
                            } else {
                                ToastUtils.show(mContext, R.string.op_error, Toast.LENGTH_LONG);
                            }
                        }
                    });
        }
    }

    /**
     * Posts the author id and post id with isDelete fixed at false to "user_click_comment"; the
     * isCancel argument is not sent, and only a failure produces feedback.
     */
    private void doCommentHttp(TalkItemModel itemModel, final boolean isCancel) {
        if (itemModel != null) {
            MyHttpParamsWithToken parameters = new MyHttpParamsWithToken(mContext);
            parameters.put("commentUserLOId", itemModel.getWeicoHeader().getWeicoAuthorId());
            parameters.put("isDelete", false);
            parameters.put("weicoId", itemModel.getWeicoId());
            AVCloud.callFunctionInBackground("user_click_comment", parameters.getRequestParams(),
                    new FunctionCallback() {
                        @Override
                        public void done(Object object, AVException e) {
                            if (e != null) {
                                ToastUtils.show(mContext, R.string.op_error, Toast.LENGTH_LONG);
                            }
                        }
                    });
        }
    }

    /**
     * isAttach is the current attached state and is sent as isCancel, so an attached author is
     * detached and the reverse. Only failure is reported. On success the item's struct is
     * flipped, so the next click sends the opposite value.
     */
    private void doAttentionHttp(TalkItemModel itemModel, final boolean isAttach) {
        // Sends isSpecial fixed at false with the author id and post id; the callback uses
        // itemModel itself, so the flip lands on that item even if the list changed meanwhile.
        if (itemModel != null) {
            MyHttpParamsWithToken parameters = new MyHttpParamsWithToken(mContext);
            parameters.put("attachUserLOId", itemModel.getWeicoHeader().getWeicoAuthorId());
            parameters.put("isCancel", isAttach);
            parameters.put("isSpecial", false);
            parameters.put("weicoId", itemModel.getWeicoId());
            AVCloud.callFunctionInBackground("user_click_comment", parameters.getRequestParams(),
                    new FunctionCallback() {
                        @Override
                        public void done(Object object, AVException e) {
                            if (e != null) {
                                ToastUtils.show(mContext, R.string.op_error, Toast.LENGTH_LONG);
                            } else {
                                itemModel.getWeicoButtonControlStruct().setIsAttached(!isAttach);
                            }
                        }
                    });
        }
    }

    /**
     * One holder type for all four layouts; only the fields of the inflated layout are non-null,
     * so binding code must touch just the fields of its own type.
     */
    class ViewHolder {
        CircleImageView ivHeadImage;
        TextView tvUserName;
        TextView tvChannel;
        TextView tvStatus;
        ImageView ivVip;
        ImageView ivExpand;
        TextView talk_desc;
        ImageView big_pic;
        GridView pic_grid;
        TextView like_tv;
        TextView comment_tv;
        TextView attention_tv;
        ImageView music_big_pic;
        TextView singer_name_tv;
        TextView album_name_tv;
        ImageView movie_big_image;
        TextView movie_name_tv;
        TextView director_tv;
        TextView cast_tv;
        CustomListView comment_list;
    }

    /**
     * Handles taps on the expand popup, acting on the post recorded by the last expand icon tap
     * through expandWeicoId and expandPosition.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
            // The popup closes before the request starts, so the request runs with the popup
            // already gone whatever its outcome.
            expandWindow.dismiss();
            MyHttpParamsWithToken parameters = new MyHttpParamsWithToken(mContext);
            parameters.put("weicoId", expandWeicoId);
            // Dispatch is by the entry's text from arrayList, matched against the same string held
            // in expandContent; unknown entries fall to default and send nothing.
            switch (arrayList.get(position)) {
                case "删除":
                    AVCloud.callFunctionInBackground("delete_weico", parameters.getRequestParams(),
                            new FunctionCallback() {
                                @Override
                                public void done(Object object, AVException e) {
                                    if (e == null) {
                                        // The cloud result is turned back into JSON and parsed as
                                        // BaseModel; any exception while parsing or reading it is
                                        // caught and shown as a failure toast with its message.
                                        String dataStr = GsonUtils.toJson(object);
                                        try {
                                            BaseModel model = new Gson().fromJson(dataStr,
                                                    BaseModel.class);
                                            // Only errorid 0 removes the row; any other value
                                            // leaves the list untouched and shows the server's
                                            // error message.
                                            if (model.getErrorid() == 0) {
                                                // Removes by the position recorded when the popup
                                                // opened, so the item at that position must still be
                                                // the same one when the reply arrives.
                                                mListTalk.remove(expandPosition);
                                                notifyDataSetChanged();
                                                ToastUtils.show(mContext, "删除成功", Toast.LENGTH_SHORT);
                                            } else {
                                                ToastUtils.show(mContext, "删除失败 " + model.getErrormsg(),
                                                        Toast.LENGTH_SHORT);
                                            }
                                        } catch (Exception error) {
                                            ToastUtils.show(mContext, "删除失败 " + error.getMessage(),
                                                    Toast.LENGTH_SHORT);
                                        }
                                    } else {
                                        ToastUtils.show(mContext, "删除失败 " + e.getMessage(),
                                                Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Bundles the model, its position and the computed y into one Message with what = 1005; the
     * handler's owner must check that code and read obj, arg1 and arg2 in that order of meaning.
     */
    private void sendReplyEvent(TalkItemModel model, int position, int y) {
        Message msg = new Message();
        msg.what = 1005;
        msg.obj = model;
        msg.arg1 = position;
        msg.arg2 = y;
        handler.sendMessage(msg);
    }
}
