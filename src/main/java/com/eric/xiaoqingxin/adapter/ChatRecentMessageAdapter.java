/*
 * Binds a list of ChatRecentMessageListModel entries to chat_recent_message_item rows, and reuses
 * inflated rows through a ViewHolder kept in each row's tag. For each row, getView reads the entry
 * at that position and fills in the author's nickname and avatar; tapping the avatar opens
 * MemberDetailActivity. It then shows the attached weicoItem's text along with either its first
 * small photo or its music album art and labels, and finally the message text and time.
 * updateMessageList swaps in a new list and triggers a rebind. Images load through the shared
 * ImageLoader singleton with one options object and one listener, both built per adapter.
 */
package com.eric.xiaoqingxin.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.activity.my.MemberDetailActivity;
import com.eric.xiaoqingxin.model.ChatRecentMessageAuthorInfoModel;
import com.eric.xiaoqingxin.model.ChatRecentMessageListModel;
import com.eric.xiaoqingxin.utils.ToastUtils;
import com.eric.xiaoqingxin.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * <p/>
 * 聊天最近消息内容的adapter
 */
public class ChatRecentMessageAdapter extends BaseAdapter {
    /**
     * Context from the constructor, used later to start the member detail activity and to show the
     * reply toast.
     */
    private Context mContext;
    private final LayoutInflater mInflater;
    private final DisplayImageOptions options;
    /**
     * Stays null when the constructor receives null; getCount then reports 0, so the list asks for
     * no rows until updateMessageList supplies a list.
     */
    private List<ChatRecentMessageListModel> userMessageList;

    public ChatRecentMessageAdapter(Context context, List<ChatRecentMessageListModel> messageList) {
        mInflater = LayoutInflater.from(context);
        this.mContext = context;

        if (messageList != null) {
            this.userMessageList = messageList;
        }

        // default_avatar is shown while loading and for an empty URI, and resetViewBeforeLoading
        // clears a recycled row's previous image before the new one arrives.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    //更新列表数据
    public void updateMessageList(List<ChatRecentMessageListModel> messagelist) {

        // A null list is accepted here and makes getCount return 0; notifyDataSetChanged makes the
        // attached list view re-read the count and rebind the visible rows.
        this.userMessageList = messagelist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return userMessageList == null ? 0 : userMessageList.size();
    }

    @Override
    public Object getItem(int position) {
        return userMessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    //加载图片的监听器
    ImageLoadingListener imageLoadListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    };

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        //聊天最近消息内容的作者信息(头像nickname)
        final ChatRecentMessageAuthorInfoModel authorUserInfo = userMessageList.get(position).getauthorUserInfo();

        if (convertView == null) {
            holder = new ViewHolder();

            // Inflating with the parent but attachToRoot false applies the list's layout params
            // without adding the row, which the adapter returns itself.
            convertView = mInflater.inflate(R.layout.chat_recent_message_item, parent, false);

            holder.authorAvatar = (CircleImageView) convertView.findViewById(R.id.chat_recent_message_avatar);
            holder.respondBtn = (Button) convertView.findViewById(R.id.chat_recent_message_respond_btn);
            holder.deleteBtn = (Button) convertView.findViewById(R.id.chat_recent_message_delete_btn);
            holder.authorNickname = (TextView) convertView.findViewById(R.id.chat_recent_message_nickname);
            holder.message = (TextView) convertView.findViewById(R.id.chat_recent_message_message);
            holder.messageTime = (TextView) convertView.findViewById(R.id.chat_recent_message_messagetime);
            holder.weicoContent = (TextView) convertView.findViewById(R.id.chat_recent_message_weicocontent);
            holder.imageView = (ImageView) convertView.findViewById(R.id.chat_recent_message_image);
            holder.musicname = (TextView) convertView.findViewById(R.id.chat_recent_message_music_name);
            holder.musicartistname = (TextView) convertView.findViewById(R.id.chat_recent_message_music_artist_name);
            holder.musicalbumname = (TextView) convertView.findViewById(R.id.chat_recent_message_music_album_name);

            // Storing the holder as the tag lets recycled rows skip the findViewById lookups in
            // the else branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //有作者头像信息

        if (authorUserInfo != null) {

            // The nickname, the avatar image and the click listener are each applied only when
            // their own field is non-null.
            if (authorUserInfo.getauthorNickname() != null) {
                holder.authorNickname.setText(authorUserInfo.getauthorNickname());
            }

            if (authorUserInfo.getauthorAvatar() != null) {
                ImageLoader.getInstance().displayImage(authorUserInfo.getauthorAvatar(), holder.authorAvatar, options, imageLoadListener);
            }
            //跳转到用户信息的detail界面
            if (authorUserInfo.getauthorUserId() != null) {
                // The listener captures this row's final authorUserInfo, so a tap passes that
                // author's id to the detail screen under the "user_id" extra.
                holder.authorAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent();
                        intent.setClass(mContext, MemberDetailActivity.class);
                        intent.putExtra("user_id", authorUserInfo.getauthorUserId());
                        mContext.startActivity(intent);
                    }
                });
            }
        } else {
            // With no author info, the row gets an empty name and the fixed
            // personalinformation_head image, and its avatar is marked not clickable.
            holder.authorNickname.setText("");
            holder.authorAvatar.setImageResource(R.drawable.personalinformation_head);
            holder.authorAvatar.setClickable(false);
        }

        // The image is hidden first and shown again only when a photo or music entry is present,
        // so a recycled row never keeps an earlier row's image visible.
        holder.imageView.setVisibility(View.GONE);

        //聊天最近消息内容的微博item
        if (userMessageList.get(position).getweicoItem() != null) {
            holder.weicoContent.setText(userMessageList.get(position).getweicoItem().getweicoContent());
            //判断聊天最近消息内容 是否有微博图片
            if (userMessageList.get(position).getweicoItem().getweicoPhotoContent() != null
                    && !userMessageList.get(position).getweicoItem().getweicoPhotoContent().isEmpty()) {
                holder.imageView.setVisibility(View.VISIBLE);

                //有图片，选取第一张小图片内容
                String imageSmallUrl = userMessageList.get(position)
                        .getweicoItem().getweicoPhotoContent().get(0).getweicoPicUrlSmall();
                //利用imageLoader加载图片
                ImageLoader.getInstance().displayImage(imageSmallUrl, holder.imageView, options, imageLoadListener);
            }
            //判断聊天最近消息内容 是否有微博音乐
            if (userMessageList.get(position).getweicoItem().getWeicoMusicStruct() != null) {
                holder.imageView.setVisibility(View.VISIBLE);

                holder.musicname.setVisibility(View.VISIBLE);
                holder.musicartistname.setVisibility(View.VISIBLE);
                holder.musicalbumname.setVisibility(View.VISIBLE);

                String albumUrl = userMessageList.get(position).getweicoItem().getWeicoMusicStruct().getAlbum_art_url();
                ImageLoader.getInstance().displayImage(albumUrl, holder.imageView, options, imageLoadListener);

                holder.musicname.setText(userMessageList.get(position).getweicoItem().getWeicoMusicStruct().getName());
                // The artist and album names get fixed label prefixes; a null name is concatenated
                // as the text "null".
                holder.musicartistname.setText("演唱：" + userMessageList.get(position).getweicoItem().getWeicoMusicStruct().getArtist_name());
                holder.musicalbumname.setText("专辑：" + userMessageList.get(position).getweicoItem().getWeicoMusicStruct().getAlbum_name());

            } else {
                // Hiding all three music views here clears music details a recycled row may still
                // show from a previous item.
                holder.musicname.setVisibility(View.GONE);
                holder.musicartistname.setVisibility(View.GONE);
                holder.musicalbumname.setVisibility(View.GONE);
            }

        } else {
            // With no weicoItem, the row resets its text, image and music views so nothing from a
            // reused row remains.
            holder.weicoContent.setText("");
            holder.imageView.setVisibility(View.GONE);

            holder.musicname.setVisibility(View.GONE);
            holder.musicartistname.setVisibility(View.GONE);
            holder.musicalbumname.setVisibility(View.GONE);
        }
        holder.message.setText(userMessageList.get(position).getmessage());
        holder.messageTime.setText(userMessageList.get(position).getmessageTime());

        //点击回复按钮
        holder.respondBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //这里用toast显示当前messageUid(传送消息uid)
                ToastUtils.show(mContext, userMessageList.get(position).getmessageId(), Toast.LENGTH_LONG);
            }
        });

        return convertView;
    }

    /**
     * Holds one row's child views, looked up once when the row is inflated.
     */
    public class ViewHolder {
        CircleImageView authorAvatar;
        TextView authorNickname;
        TextView message;
        TextView messageTime;
        Button respondBtn;
        Button deleteBtn;
        TextView weicoContent;
        ImageView imageView;
        TextView musicname;
        TextView musicartistname;
        TextView musicalbumname;
    }

}
