package com.eric.xiaoqingxin.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.helper.SharedHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one conversation, oldest first. Messages from the signed-in user sit on the
 * right; the other member's sit on the left beside his avatar.
 */
public class ChatAdapter extends BaseAdapter {

    private Activity mContext;
    private LayoutInflater mInflater;
    private List<AVIMMessage> mMessageList = new ArrayList<>();
    private String mAvatarUrl;
    private String mSelfId;
    private DisplayImageOptions options;

    /**
     * avatarUrl is the other member's avatar. Own messages are those sent from the signed-in user's
     * id, the client id the chat is opened with.
     */
    public ChatAdapter(Activity act, List<AVIMMessage> list, String avatarUrl) {
        this.mContext = act;
        mInflater = LayoutInflater.from(act);
        if (list != null) {
            mMessageList.addAll(list);
        }
        this.mAvatarUrl = avatarUrl;
        this.mSelfId = SharedHelper.getUserId(act);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Appends a newer message at the end.
     */
    public void addMessage(AVIMMessage message) {
        mMessageList.add(message);
        notifyDataSetChanged();
    }

    /**
     * Puts a page of older messages, oldest first, before the loaded ones.
     */
    public void addMessageList(List<AVIMMessage> list) {
        mMessageList.addAll(0, list);
        notifyDataSetChanged();
    }

    /**
     * The oldest loaded message, or null when none is loaded.
     */
    public AVIMMessage getFirstMessage() {
        return mMessageList.isEmpty() ? null : mMessageList.get(0);
    }

    @Override
    public int getCount() {
        return mMessageList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_chat_message_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.leftLayout = convertView.findViewById(R.id.chat_message_left_layout);
            viewHolder.leftAvatar = (ImageView) convertView.findViewById(R.id.chat_message_left_avatar);
            viewHolder.leftText = (TextView) convertView.findViewById(R.id.chat_message_left_text);
            viewHolder.rightText = (TextView) convertView.findViewById(R.id.chat_message_right_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AVIMMessage message = mMessageList.get(position);
        // Text messages show their text, other kinds a bracketed label, as in the chat list.
        CharSequence content = ChatUserListAdapter.getMessageShorthand(mContext, message);
        if (TextUtils.equals(message.getFrom(), mSelfId)) {
            viewHolder.leftLayout.setVisibility(View.GONE);
            viewHolder.rightText.setVisibility(View.VISIBLE);
            viewHolder.rightText.setText(content);
        } else {
            viewHolder.rightText.setVisibility(View.GONE);
            viewHolder.leftLayout.setVisibility(View.VISIBLE);
            viewHolder.leftText.setText(content);
            ImageLoader.getInstance().displayImage(mAvatarUrl, viewHolder.leftAvatar, options);
        }
        return convertView;
    }

    class ViewHolder {
        View leftLayout;
        ImageView leftAvatar;
        TextView leftText;
        TextView rightText;
    }
}
