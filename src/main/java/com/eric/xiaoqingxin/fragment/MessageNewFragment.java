/*
 * Shows the message tab: a list with two fixed header rows that open recent visitors and recent
 * messages, followed by one row per conversation taken from ChatManager. The inflated layout is
 * kept for the fragment's lifetime and detached from its old parent whenever the view is requested
 * again. updateConversationList reloads the rows from ChatManager into the adapter when the view
 * is created, on every resume and whenever a registered broadcast arrives, and the receiver is
 * unregistered in onDestroy. Tapping a conversation row starts ConversationActivity with that
 * conversation's id, the stored user id and the other user's nickname and avatar.
 */
package com.eric.xiaoqingxin.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.activity.conversation.ChatRecentMessageActivity;
import com.eric.xiaoqingxin.activity.conversation.ChatRecentVisitorActivity;
import com.eric.xiaoqingxin.activity.conversation.ChatManager;
import com.eric.xiaoqingxin.activity.conversation.ConversationActivity;
import com.eric.xiaoqingxin.adapter.ChatUserListAdapter;
import com.eric.xiaoqingxin.helper.SharedHelper;
import com.eric.xiaoqingxin.model.ConversationUserInfoModel;

import java.util.List;

public class MessageNewFragment extends Fragment {
	private Activity mContext;
	private TextView mLeft;
	private TextView mTitle;
	private ImageView mRight;
	/**
	 * Root view inflated once and reused; later onCreateView calls return this same view instead
	 * of inflating again.
	 */
	private View layout;
	private ListView listView;
	private ChatUserListAdapter mUserListAdapter;
	private ChatManager mConversationManager;
	// 查询用户Items
	private List<ConversationUserInfoModel> userInfoList;
	private BroadcastReceiver receiver;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// The first call inflates and wires the views; later calls for a fragment whose view was
		// destroyed but which was itself kept reuse the same layout.
		if(layout==null)
		{
			layout = mContext.getLayoutInflater().inflate(R.layout.framen_msg_new,null);
			initView();
			mConversationManager = ChatManager.getInstance();
		}else
		{
			// A View may have only one parent, so the reused layout is detached from its previous
			// container first; returning it while still attached would make the new attach throw
			// IllegalStateException.
			ViewGroup parent = (ViewGroup) layout.getParent();
			if( parent != null)
				parent.removeView(layout);
		}
		
		return layout;
	}
		
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		updateConversationList();
		// A conversation created from a profile or the nearby list joins the list.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				updateConversationList();
			}
		};
		IntentFilter filter = new IntentFilter("com.eric.xiaoqingxin.activity.conversation.create");
		// The unread badges change with the total.
		filter.addAction("com.eric.xiaoqingxin.activity.totalunread");
		mContext.registerReceiver(receiver, filter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Back from a chat: its badge is read and its last message may be new.
		updateConversationList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mContext.unregisterReceiver(receiver);
	}
	
	private void initView()
	{
		mLeft = (TextView)layout.findViewById(R.id.left_tv);
		mTitle = (TextView)layout.findViewById(R.id.title);
		mRight = (ImageView)layout.findViewById(R.id.right_img);
		
		mLeft.setVisibility(View.GONE);
		mRight.setVisibility(View.GONE);
		mTitle.setText("新消息模块");
		
		listView = (ListView)layout.findViewById(R.id.message_new_listview);
		View recentVisitorView = LayoutInflater.from(mContext).inflate(R.layout.chat_recent_visitor_layout, null);
		View recentMessageView = LayoutInflater.from(mContext).inflate(R.layout.chat_recent_message_layout, null);
		// Header order fixes the click positions: the visitor header is position 0 and the message
		// header position 1.
		listView.addHeaderView(recentVisitorView);
		listView.addHeaderView(recentMessageView);
		
		
		// Rows are supplied later by updateConversationList through updateData.
		mUserListAdapter = new ChatUserListAdapter(mContext, userInfoList);
        listView.setAdapter(mUserListAdapter);
        listView.setOnItemClickListener(itemListener);
	}
	
	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions include headers: 0 and 1 are the two headers, and a conversation row,
			// from 2 on, opens its chat with the extras a profile's chat button gives.
			switch (position) {
			case 0:
				Intent intent = new Intent(mContext,ChatRecentVisitorActivity.class);
				startActivity(intent);
				break;
			case 1:
				Intent intent1 = new Intent(mContext,ChatRecentMessageActivity.class);
				startActivity(intent1);
				break;
			default:
				// getItemAtPosition goes through the ListView's header-wrapping adapter, which
				// subtracts the two headers, so position 2 maps to the first
				// ConversationUserInfoModel.
				ConversationUserInfoModel user = (ConversationUserInfoModel) parent.getItemAtPosition(position);
				Intent chat = new Intent(mContext, ConversationActivity.class);
				chat.putExtra("ConversationID", user.getConversationId());
				chat.putExtra("userLOID", SharedHelper.getUserId(mContext));
				chat.putExtra("userNickname", user.getUserNickname());
				chat.putExtra("userAvatar", user.getUserAvatar());
				startActivity(chat);
				break;
			}
		}
	};
	
	/**
	 * Replaces the field with the list ChatManager returns and hands that same list to the
	 * adapter, which redraws the rows.
	 */
	private void updateConversationList() {
		userInfoList = mConversationManager.getUserInfoList();
		mUserListAdapter.updateData(userInfoList);
	}
}
