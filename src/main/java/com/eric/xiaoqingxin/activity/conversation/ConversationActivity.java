package com.eric.xiaoqingxin.activity.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.activity.base.BaseActionBarActivity;
import com.eric.xiaoqingxin.fragment.ChatFragment;

/**
 * One-to-one chat. It hosts ChatFragment with the extras ConversationID, userLOID (own id),
 * userNickname and userAvatar as its arguments, and sends the text of its input bar through it.
 * While it shows, the conversation counts as read: ChatingID holds it and its unread count is cleared.
 */
public class ConversationActivity extends BaseActionBarActivity {

    private ChatFragment chatFragment;
    private EditText inputText;
    private String conversationID;
    private String userLOID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        conversationID = getIntent().getStringExtra("ConversationID");
        userLOID = getIntent().getStringExtra("userLOID");
        getSupportActionBar().setTitle(getIntent().getStringExtra("userNickname"));

        chatFragment = (ChatFragment) getFragmentManager().findFragmentById(R.id.conversation_container);
        if (chatFragment == null) {
            chatFragment = new ChatFragment();
            chatFragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().add(R.id.conversation_container, chatFragment).commit();
        }
        chatFragment.setConversation(AVIMClient.getInstance(userLOID).getConversation(conversationID));

        inputText = (EditText) findViewById(R.id.conversation_input);
        findViewById(R.id.conversation_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputText.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                AVIMTextMessage message = new AVIMTextMessage();
                message.setText(text);
                chatFragment.sendMessage(message);
                ChatManager.getInstance().setLastMessage(conversationID, message);
                inputText.setText("");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ChatingID.getInstance().setConversationID(conversationID);
        RoomsTable.getInstanceByUserId(mContext, userLOID).clearUnread(conversationID);
        sendBroadcast(new Intent("com.eric.xiaoqingxin.activity.totalunread"));
    }

    @Override
    public void onPause() {
        super.onPause();
        ChatingID.getInstance().setConversationID(null);
    }
}
