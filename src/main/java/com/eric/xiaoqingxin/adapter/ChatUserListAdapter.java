/*
 * Lists conversation partners from ConversationUserInfoModel entries in
 * list_item_chat_userinfolist rows, recycling rows through a ViewHolder tag. Each row shows the
 * nickname, coloured by the VIP flag, and the last-message time. It also shows an unread badge
 * whose count comes from the RoomsTable of the user id stored by SharedHelper, a summary of the
 * last message, and the avatar, which opens MemberDetailActivity when tapped. The static
 * getMessageShorthand turns an AVIMMessage into the summary text and can be used without an
 * adapter instance.
 */
package com.eric.xiaoqingxin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.activity.conversation.RoomsTable;
import com.eric.xiaoqingxin.activity.my.MemberDetailActivity;
import com.eric.xiaoqingxin.helper.SharedHelper;
import com.eric.xiaoqingxin.model.ConversationUserInfoModel;
import com.eric.xiaoqingxin.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatUserListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<ConversationUserInfoModel> mModelList;
    private DisplayImageOptions options;
    private Context mContext;


    /**
     * The Activity is kept as mContext and used both for colour resources and for starting the
     * detail screen from avatar taps.
     */
    public ChatUserListAdapter(Activity act, List<ConversationUserInfoModel> list) {
        mInflater = LayoutInflater.from(act);

        // Unlike a loading-only setup, showImageOnFail also puts default_avatar in place when a
        // download fails.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        if (list != null) {
            this.mModelList = list;
        }

        this.mContext = act;
    }

    /**
     * Replaces the list reference, which may be null, and asks the list view to redraw.
     */
    public void updateData(List<ConversationUserInfoModel> list) {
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

    ImageLoadingListener imageLoadListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            // A completed load with no bitmap falls back to default_logo; otherwise the bitmap is
            // passed through ImageUtils.getTWSmallDrawable before it is shown. The cast holds
            // because only the avatar ImageView is passed with this listener.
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_chat_userinfolist, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.chat_userlist_avatar);
            viewHolder.nickname = (TextView) convertView.findViewById(R.id.chat_userlist_nickname);
            viewHolder.time = (TextView) convertView.findViewById(R.id.chat_userlist_time);
            viewHolder.lastMessage = (TextView) convertView.findViewById(R.id.chat_userlist_lastmessage);
            viewHolder.tips = (TextView) convertView.findViewById(R.id.chat_tv_unread);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (mModelList != null) {

            if (mModelList.get(position).getUserNickname() != null) {
                viewHolder.nickname.setText(mModelList.get(position).getUserNickname());
            }

            // Exactly 0 means non-VIP and gives deep_gray; any other value, such as 1 or -1, gives
            // tab_pressed.
            if (mModelList.get(position).getIsUserVip() == 0) {
                viewHolder.nickname.setTextColor(mContext.getResources().getColor(R.color.deep_gray));
            } else {
                viewHolder.nickname.setTextColor(mContext.getResources().getColor(R.color.tab_pressed));
            }

            if (mModelList.get(position).getUserLastMessageAt() != null) {

                viewHolder.time.setVisibility(View.VISIBLE);

                Date date = mModelList.get(position).getUserLastMessageAt();
                // "MM-dd HH:mm" gives a zero-padded month and day followed by 24-hour time, so
                // 9:05 pm becomes "21:05" after the date. A new formatter is built for each row
                // and uses the default locale and time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
                viewHolder.time.setText(sdf.format(date));
            } else {
                // INVISIBLE keeps the time's space in the layout, unlike the unread badge, which
                // uses GONE.
                viewHolder.time.setVisibility(View.INVISIBLE);
            }

            if (mModelList.get(position).getConversationId() != null) {
                String convid = mModelList.get(position).getConversationId();
                // The unread count is looked up twice, once to test it and once to display it; ""
                // + turns the count into text, so 3 unread shows as "3".
                if (RoomsTable.getInstanceByUserId(mContext, SharedHelper.getUserId(mContext)).getUnreadCount(convid) != 0) {
                    viewHolder.tips.setText("" + RoomsTable.getInstanceByUserId(mContext, SharedHelper.getUserId(mContext)).getUnreadCount(convid));
                    viewHolder.tips.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tips.setVisibility(View.GONE);
                }
            } else {
                viewHolder.tips.setVisibility(View.GONE);
            }

            if (mModelList.get(position).getUserLastMessage() != null) {

                viewHolder.lastMessage.setVisibility(View.VISIBLE);

                // The last message is passed in as an AVIMMessage and reduced to display text by
                // getMessageShorthand.
                CharSequence content = getMessageShorthand(mContext, mModelList.get(position).getUserLastMessage());
                viewHolder.lastMessage.setText(content);

            } else {
                viewHolder.lastMessage.setVisibility(View.INVISIBLE);
            }

            // Runs on every bind, even when the avatar URL is null; the options then supply the
            // empty-URI image.
            ImageLoader.getInstance().displayImage(mModelList.get(position).getUserAvatar(), viewHolder.avatar, options, imageLoadListener);

            viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The user id is checked when the tap happens, so a null or empty id makes the
                    // tap do nothing.
                    if (mModelList.get(position).getUserId() != null && mModelList.get(position).getUserId().length() != 0) {

                        Intent intent = new Intent();
                        intent.setClass(mContext, MemberDetailActivity.class);
                        intent.putExtra("user_id", mModelList.get(position).getUserId());
                        mContext.startActivity(intent);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Typed messages are mapped by their reserved type: text messages give their own text, image,
     * location and audio messages give bracketed labels, and any other type gives "[未知]". Messages
     * that are not AVIMTypedMessage return getContent() unchanged.
     */
    public static CharSequence getMessageShorthand(Context context, AVIMMessage message) {
        CharSequence str = "";
        if (message instanceof AVIMTypedMessage) {
            AVIMReservedMessageType type = AVIMReservedMessageType.getAVIMReservedMessageType(((AVIMTypedMessage) message).getMessageType());
            switch (type) {
                case TextMessageType:
                    str = ((AVIMTextMessage) message).getText();

                    break;
                case ImageMessageType:
                    str = "[图片]";
                    break;
                case LocationMessageType:
                    str = "[位置]";
                    break;
                case AudioMessageType:
                    str = "[语音]";
                    break;
                default:
                    str = "[未知]";
            }
        } else {
            str = message.getContent();
        }

        return str;
    }

    /**
     * Holds one row's child views, looked up once when the row is inflated.
     */
    public class ViewHolder {
        ImageView avatar;
        TextView nickname;
        TextView time;
        TextView lastMessage;
        TextView tips;
    }
}
