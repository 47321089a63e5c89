/*
 * Fills each row of a people list from HomeTabPeopleUserListModel entries: avatar, nickname, VIP
 * mark, gender and age badge, intro, distance text, tag chips and, when present, the first
 * recommendation reason with a chat icon. getView inflates a row once, caches its child views in a
 * ViewHolder stored as the view's tag, and rebinds every field on each call, so most branches set
 * a value in both the present and absent case to overwrite what a recycled row still shows. Click
 * listeners look up mUserList by the captured position only when tapped, so they see whatever list
 * updateData last installed. Tapping the avatar opens the member detail screen, tapping the reason
 * opens a popup, and the chat icon either reuses a conversation ChatManager already knows for that
 * user or creates one before opening ConversationActivity.
 */
package com.eric.xiaoqingxin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.activity.conversation.ChatManager;
import com.eric.xiaoqingxin.activity.conversation.ConversationActivity;
import com.eric.xiaoqingxin.activity.my.MemberDetailActivity;
import com.eric.xiaoqingxin.helper.SharedHelper;
import com.eric.xiaoqingxin.model.HomeTabPeopleUserListModel;
import com.eric.xiaoqingxin.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeTabPeopleAdapter extends BaseAdapter {


    /**
     * Backing list for the rows; it may be null, and then getCount reports 0 rows.
     */
    public List<HomeTabPeopleUserListModel> mUserList;

    private Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Shared by every row: the avatar drawable shows while loading, for a null or empty URL and on
     * failure, and resetViewBeforeLoading clears the image a recycled row still holds before the
     * new one arrives.
     */
    private final DisplayImageOptions options;
    /**
     * Holds only the most recently shown popup; each tap on a reason builds a new PopupWindow and
     * overwrites this reference.
     */
    private PopupWindow popupWindow;

    /**
     * A null list is ignored, leaving mUserList null so getCount returns 0 until updateData
     * supplies a list.
     */
    public HomeTabPeopleAdapter(Activity mContext, List<HomeTabPeopleUserListModel> mUserList) {
        super();
        this.mInflater = LayoutInflater.from(mContext);
        options = new DisplayImageOptions.Builder().
                showImageOnLoading(R.drawable.avatar).
                showImageForEmptyUri(R.drawable.avatar).
                showImageOnFail(R.drawable.avatar).
                resetViewBeforeLoading(true).
                cacheInMemory(true).
                cacheOnDisk(true).
                build();
        this.mContext = mContext;
        if (mUserList != null) {
            this.mUserList = mUserList;
        }
    }

    /**
     * Replaces the list reference (null allowed), then notifyDataSetChanged makes the ListView ask
     * for getCount and getView again.
     */
    public void updateData(List<HomeTabPeopleUserListModel> mUserList) {
        this.mUserList = mUserList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mUserList == null ? 0 : mUserList.size();
    }

    @Override
    public Object getItem(int position) {
        return mUserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no row is available for reuse, so the layout is inflated and
        // each child view is looked up once; a reused row gets its holder back from the tag
        // instead.
        if (convertView == null) {
            //获取布局
            convertView = mInflater.inflate(R.layout.fragment_home_tab_people_list_item, parent, false);

            //创建viewHolder
            holder = new ViewHolder();

            holder.mAvatar = (RoundImageView) convertView.findViewById(R.id.home_tab_people_conent_avatar);
            holder.mNickName = (TextView) convertView.findViewById(R.id.home_tab_people_conent_nickname);
            holder.mUserIntro = (TextView) convertView.findViewById(R.id.home_tab_people_conent_intro);
            holder.mVipIcon = (ImageView) convertView.findViewById(R.id.home_tab_people_conent_vip);
            holder.mLocation = (TextView) convertView.findViewById(R.id.home_tab_people_conent_location);

            holder.mAgeLayout = (RelativeLayout) convertView.findViewById(R.id.home_tab_people_conent_age_layout);
            holder.mSexuality = (ImageView) convertView.findViewById(R.id.home_tab_people_conent_sexuality);
            holder.mAge = (TextView) convertView.findViewById(R.id.home_tab_people_conent_age);
            holder.mTag = (LinearLayout) convertView.findViewById(R.id.home_tab_people_conent_tag);

            holder.mLayoutBelow = (LinearLayout) convertView.findViewById(R.id.home_tab_people_conent_below_layout);
            holder.mRecommend = (TextView) convertView.findViewById(R.id.home_tab_people_conent_sametext);
            holder.mReason = (TextView) convertView.findViewById(R.id.home_tab_people_conent_samelove);
            holder.mChat = (ImageView) convertView.findViewById(R.id.home_tab_people_conent_chat);

            //保存holder
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //显示数据
        //头像url
        if (mUserList.get(position).getUser_profile_small() != null) {
            ImageLoader.getInstance()
                    .displayImage(
                            mUserList.get(position).getUser_profile_small(),
                            holder.mAvatar, options);
        } else {
            ImageLoader.getInstance().displayImage(null, holder.mAvatar, options);
        }
        //昵称
        if (mUserList.get(position).getUser_name() != null) {
            holder.mNickName.setText(mUserList.get(position).getUser_name());
        } else {
            holder.mNickName.setText("");
        }

        //头像加监听
        holder.mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-null, non-empty user id opens the detail screen; otherwise the tap
                // does nothing.
                if (mUserList.get(position).getUser_id() != null && mUserList.get(position).getUser_id().length() != 0) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, MemberDetailActivity.class);
                    intent.putExtra("user_id", mUserList.get(position).getUser_id());
                    mContext.startActivity(intent);
                }
            }
        });

        //isVip
        if (mUserList.get(position).getIs_vip() == 0) {
            holder.mVipIcon.setVisibility(View.GONE);
            holder.mNickName.setTextColor(mContext.getResources().getColor(R.color.deep_gray));
        } else {
            holder.mVipIcon.setVisibility(View.VISIBLE);
            holder.mNickName.setTextColor(mContext.getResources().getColor(R.color.tab_pressed));
        }

        //sexuality
        if (mUserList.get(position).getUser_gender() == 1) {
            holder.mAgeLayout.setBackgroundResource(R.drawable.shape_home_people_sex_male);
            holder.mSexuality.setImageResource(R.drawable.sexuality_male);
        } else {
            holder.mAgeLayout.setBackgroundResource(R.drawable.shape_home_people_sex_female);
            holder.mSexuality.setImageResource(R.drawable.sexuality_female);
        }

        //age
        if (mUserList.get(position).getUser_age() != null) {
            holder.mAge.setText(mUserList.get(position).getUser_age());
        } else {
            holder.mAge.setText("");
        }

        //intro
        if (mUserList.get(position).getUser_intro() != null) {
            holder.mUserIntro.setText(mUserList.get(position).getUser_intro());
        } else {
            holder.mUserIntro.setText("");
        }

        //location
        if (mUserList.get(position).getDistanceDes() != null) {
            holder.mLocation.setText(mUserList.get(position).getDistanceDes());
        } else {
            holder.mLocation.setText("");
        }

        //推荐理由
        if (mUserList.get(position).getRecommend_reasons() != null) {
            if (mUserList.get(position).getRecommend_reasons().size() != 0) {
                holder.mLayoutBelow.setVisibility(View.VISIBLE);
                holder.mRecommend
                        .setText(mUserList.get(position).getRecommend_reasons()
                                .get(0).getReasonKey());
                holder.mReason
                        .setText(mUserList.get(position).getRecommend_reasons()
                                .get(0).getReason());
                //推荐理由按钮加监听
                holder.mReason.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        showPopupWindow(v, mUserList.get(position).getRecommend_reasons()
                                .get(0).getReason());

                    }
                });
                // The chat listener is only set in this branch; when a row has no reasons the
                // lower layout holding the icon is GONE, so a listener left from earlier binding
                // cannot be tapped.
                holder.mChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String userID = mUserList.get(position).getUser_id();
                        final String userNickName = mUserList.get(position).getUser_name();
                        final String userAvatar = mUserList.get(position).getUser_profile_small();
                        final int isVip = mUserList.get(position).getIs_vip();
                        // If ChatManager.isUserIDinList reports the user, the id from
                        // getConvIDbyUserID is reused and ConversationActivity opens at once with
                        // no network round trip.
                        if(ChatManager.getInstance().isUserIDinList(userID)){
                            String convID = ChatManager.getInstance().getConvIDbyUserID(userID);
                            Intent chatintent = new Intent(mContext, ConversationActivity.class);
                            chatintent.putExtra("ConversationID", convID);
                            chatintent.putExtra("userLOID", SharedHelper.getUserId(mContext));
                            chatintent.putExtra("userNickname", userNickName);
                            chatintent.putExtra("userAvatar", userAvatar);
                            mContext.startActivity(chatintent);
                        }else {
                            // Otherwise createSingleConversation runs and the chat screen opens
                            // only inside the callback, once the conversation exists.
                            ChatManager.getInstance().createSingleConversation(userID, new AVIMConversationCreatedCallback() {
                                @Override
                                public void done(AVIMConversation avimConversation, AVIMException e) {
                                    // A null exception means success; on failure only a short
                                    // toast is shown and nothing is recorded.
                                    if (e == null) {
                                        String convID = avimConversation.getConversationId();
                                        Intent chatintent = new Intent(mContext, ConversationActivity.class);
                                        chatintent.setAction("com.eric.xiaoqingxin.activity.conversation");
                                        chatintent.putExtra("ConversationID", convID);
                                        chatintent.putExtra("userLOID", SharedHelper.getUserId(mContext));
                                        chatintent.putExtra("userNickname", userNickName);
                                        chatintent.putExtra("userAvatar", userAvatar);
                                        mContext.startActivity(chatintent);

                                        // After opening the chat the new conversation is
                                        // registered with ChatManager, with its update time from
                                        // the server object, and a broadcast with the create
                                        // action tells any registered receiver that a conversation
                                        // was added.
                                        ChatManager.getInstance().addUserInfoList(userID, convID, isVip, userAvatar, userNickName,null ,avimConversation.getUpdatedAt());
                                        Intent broadcastIntent = new Intent();
                                        broadcastIntent.setAction("com.eric.xiaoqingxin.activity.conversation.create");
                                        mContext.sendBroadcast(broadcastIntent);
                                    } else {
                                        Toast.makeText(mContext, "创建聊天失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                holder.mLayoutBelow.setVisibility(View.GONE);
                holder.mRecommend.setText("");
                holder.mReason.setText("");
            }
        } else {
            holder.mLayoutBelow.setVisibility(View.GONE);
            holder.mRecommend.setText("");
            holder.mReason.setText("");
        }

        //用户标签
        holder.mTag.removeAllViews();
        if (mUserList.get(position).getUser_tag_list() != null) {
            addTagView(holder, mUserList.get(position).getUser_tag_list());
        }


        return convertView;
    }

    /**
     * Adds one chip per tag in list order into the holder's tag row; an empty list leaves the row
     * empty.
     */
    private void addTagView(ViewHolder holder, List<HomeTabPeopleUserListModel.UserTagList> mTagList) {
        for (int i = 0; i < mTagList.size(); i++) {
            TextView textView = createTextView(holder, mTagList.get(i).getTagTitle(), mTagList.get(i).getTagLevel());
            holder.mTag.addView(textView);
        }
    }

    private TextView createTextView(ViewHolder holder, String tagtext, int taglevel) {
        TextView textView = new TextView(mContext);
        textView.setText(tagtext);

        // Level 1 gets white text on the level-one shape and level 3 dark yellow on the
        // level-three shape; level 0 and any other level, e.g. 2, share the deep blue, level-zero
        // style.
        switch (taglevel) {
            case 1:
                textView.setTextColor(mContext.getResources().getColor(R.color.white));
                textView.setBackgroundResource(R.drawable.shape_home_people_tag_level_one);
                break;
            case 3:
                textView.setTextColor(mContext.getResources().getColor(R.color.deep_dark_yellow));
                textView.setBackgroundResource(R.drawable.shape_home_people_tag_level_three);
                break;
            case 0:
                textView.setTextColor(mContext.getResources().getColor(R.color.deep_blue));
                textView.setBackgroundResource(R.drawable.shape_home_people_tag_level_zero);
                break;
            default:
                textView.setTextColor(mContext.getResources().getColor(R.color.deep_blue));
                textView.setBackgroundResource(R.drawable.shape_home_people_tag_level_zero);
                break;
        }
        // setTextSize without a unit is in sp, while the padding of 5 and 3 is in raw pixels.
        textView.setTextSize(11);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setPadding(5, 3, 5, 3);
        // Width wraps the title and height fills the tag row; the params are then read back so the
        // 10 px right margin can be added, giving three tags two 10 px gaps plus one trailing 10
        // px.
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                )
        );
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
        params.rightMargin = 10;
        textView.setLayoutParams(params);
        return textView;
    }

    /**
     * Inflates pop_window, puts the given text in pop_window_text and shows it below the tapped
     * view.
     */
    private void showPopupWindow(View view, String content) {

        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.pop_window, null);

        // The final true makes the popup focusable, so it takes key and touch focus while open.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        TextView textContent = (TextView) contentView.findViewById(R.id.pop_window_text);
        textContent.setText(content);

        popupWindow.setTouchable(true);
        // A background drawable is set; on older Android releases a PopupWindow without one does
        // not close on an outside touch or Back.
        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.chat_login_edit_normal));


        // Returning false lets every touch pass on to the popup's normal handling instead of
        // consuming it here.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });


        // Anchors the popup just below the tapped reason view, aligned to its left edge.
        popupWindow.showAsDropDown(view);

    }


    //viewHolder
    private class ViewHolder {
        //用户信息
        RoundImageView mAvatar;
        TextView mNickName;
        TextView mUserIntro;
        ImageView mVipIcon;
        TextView mLocation;

        //用户标签
        RelativeLayout mAgeLayout;
        ImageView mSexuality;
        TextView mAge;
        LinearLayout mTag;

        //推荐理由
        LinearLayout mLayoutBelow;
        TextView mRecommend;
        TextView mReason;
        ImageView mChat;
    }

}
