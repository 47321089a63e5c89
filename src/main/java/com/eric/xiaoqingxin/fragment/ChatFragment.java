/*
 * Shows one conversation's message history in a pull-to-load-more list and sends new messages.
 * onCreate reads the client id, the conversation id and the user nickname and avatar from the
 * arguments. onViewCreated loads the newest 20 messages through an AVIMClient opened for that
 * client id and registers a receiver for BROADCAST_ACTION. Pulling down fetches the 20 messages
 * older than the first loaded one. sendMessage posts through the conversation passed to
 * setConversation, which must be called first. A loading dialog fragment is shown and dismissed
 * around the loads.
 */
package com.eric.xiaoqingxin.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.adapter.ChatAdapter;
import com.eric.xiaoqingxin.refresh.PullLoadMoreLayout;
import com.eric.xiaoqingxin.utils.ToastUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class ChatFragment extends Fragment {

    /**
     * Kept across view recreation, so onCreateView returns the same inflated tree instead of
     * inflating again.
     */
    private View layout;
    private Activity mContext;
    private ChatAdapter chatAdapter;
    private ListView chatListView;
    private String conversationId;
    private PullLoadMoreLayout refreshLayout;
    private BroadcastReceiver receiver;
    private MyDialogFragment mdf;
    private String userNickname, userAvatar;
    private String userLOID;
    protected AVIMConversation imConversation;
    /**
     * Senders must broadcast this action with the new AVIMMessage as a Parcelable extra under
     * "message".
     */
    public static final String BROADCAST_ACTION = "com.eric.xiaoqingxin.activity.conversation.ChatFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The keys are case-sensitive and must match the ones the caller put in the arguments
            // Bundle; a missing key leaves its field null.
            userLOID = bundle.getString("userLOID");
            conversationId = bundle.getString("ConversationID");
            userNickname = bundle.getString("userNickname");
            userAvatar = bundle.getString("userAvatar");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        if (layout == null) {
            layout = mContext.getLayoutInflater().inflate(R.layout.fragment_chat, null);
            initView();
        } else {
            // A View can have only one parent, so the reused layout is detached from its last
            // container before it is returned.
            ViewGroup parent = (ViewGroup) layout.getParent();
            if (parent != null) {
                parent.removeView(layout);
            }
        }
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getChatInfo's open callback dismisses this dialog.
        showLoadingDialog("", true);
        getChatInfo();
        // Each broadcast reloads the latest history and also appends the message carried in the
        // intent extra. The view can be made again for the same fragment: the receiver of the last
        // one goes first.
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getChatInfo();
                AVIMMessage message = intent.getParcelableExtra("message");
                // Before the history has come there is no list to append to; the reload brings it.
                if (chatAdapter != null) {
                    chatAdapter.addMessage(message);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ACTION);
        mContext.registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver of the latest view; onViewCreated has already unregistered any
        // earlier one.
        mContext.unregisterReceiver(receiver);
    }

    public void setConversation(AVIMConversation conversation) {
        this.imConversation = conversation;
    }

    private void initView() {
        refreshLayout = (PullLoadMoreLayout) layout.findViewById(R.id.pullDown_Chat);
        chatListView = (ListView) layout.findViewById(R.id.ChatView);
        chatListView.setClickable(false);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the list is scrolled to its top, so the gesture
                // loads older messages instead of scrolling the list.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, chatListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getMoreChat();
            }
        });
    }

    //初始化聊天记录
    private void getChatInfo() {
        // The client for userLOID is opened again on every load, and the query runs only inside
        // its callback.
        AVIMClient.getInstance(userLOID).open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {
                if (e == null) {
                    AVIMConversation conv = avimClient.getConversation(conversationId);
                    // Queries the newest 20 messages. Each successful call replaces the adapter,
                    // so pages loaded earlier by getMoreChat are no longer shown.
                    conv.queryMessages(20, new AVIMMessagesQueryCallback() {
                        @Override
                        public void done(List<AVIMMessage> list, AVIMException e) {
                            if (e == null) {
                                chatAdapter = new ChatAdapter(mContext, list, userAvatar);
                                chatListView.setAdapter(chatAdapter);
                                // Selecting index list.size() scrolls to the end of the list,
                                // where the newest message is.
                                chatListView.setSelection(list.size());
                            }
                        }
                    });
                }
                // Runs once opening finishes, whether it succeeded or not; it does not wait for
                // the message query.
                hideLoadingDialog(true);
            }
        });
    }

    //获取更多
    private void getMoreChat() {
        // The oldest loaded message anchors the fetch of the previous 20. If no message is loaded,
        // or the history has not come yet, the refresh just ends.
        final AVIMMessage message = chatAdapter == null ? null : chatAdapter.getFirstMessage();
        showLoadingDialog("", true);
        if (message == null) {
            hideLoadingDialog(true);
            refreshLayout.refreshComplete();
        } else {
            AVIMClient.getInstance(userLOID).open(new AVIMClientCallback() {
                @Override
                public void done(AVIMClient avimClient, AVIMException e) {
                    if (e == null) {
                        AVIMConversation conv = avimClient.getConversation(conversationId);
                        // Asks for up to 20 messages before the anchor's id and timestamp, which
                        // means older ones.
                        conv.queryMessages(message.getMessageId(), message.getTimestamp(), 20, new AVIMMessagesQueryCallback() {
                            @Override
                            public void done(List<AVIMMessage> list, AVIMException e) {
                                // An empty result means no older messages came back, so the list
                                // is left unchanged.
                                if ((e == null) && (list != null) && (list.size() > 0)) {
                                    chatAdapter.addMessageList(list);
                                    chatListView.setSelection(list.size());
                                }
                            }
                        });
                    }
                }
            });
            // These run right after the request starts, not in its callback, so the pull header
            // closes at once.
            hideLoadingDialog(true);
            refreshLayout.refreshComplete();
        }
    }

    //发送消息
    public void sendMessage(AVIMTypedMessage message) {
        // The message is shown before sending. On failure it stays in the list, and only a toast
        // reports the error. Before the history has come, the history brings it.
        if (chatAdapter != null) {
            chatAdapter.addMessage(message);
        }
        // getBottom returns a pixel coordinate, which is passed here as the row index.
        chatListView.setSelection(chatListView.getBottom());
        imConversation.sendMessage(message, new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
                if (e == null) {
                    chatListView.setSelection(chatListView.getBottom());
                } else {
                    e.printStackTrace();
                    ToastUtils.show(mContext, e.toString(), Toast.LENGTH_LONG);
                }
            }
        });
    }

    public void showLoadingDialog(String dialogMessage, boolean showDialog) {
        if (showDialog) {
            String message = TextUtils.isEmpty(dialogMessage) ? getString(R.string.loading) : dialogMessage;
            // Each call creates a new dialog and overwrites mdf, so hideLoadingDialog dismisses
            // only the most recent one.
            mdf = MyDialogFragment.newInstance(mContext, getString(R.string.app_name), message, true, true);
            FragmentTransaction ft;
            ft = this.getFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.add(mdf, "df");
            // Allowing state loss lets the dialog be added even from callbacks that arrive after
            // the activity has saved its state.
            ft.commitAllowingStateLoss();
        }
    }

    public void hideLoadingDialog(boolean showDialog) {
        // The flag mirrors the one in showLoadingDialog; passing false leaves the dialog open.
        if (mdf != null && showDialog) {
            mdf.dismissAllowingStateLoss();
        }
    }

    public void selectiontoBottom() {
        chatListView.setSelection(chatListView.getBottom());
    }
}
