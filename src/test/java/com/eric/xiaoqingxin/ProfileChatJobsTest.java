/*
 * Robolectric tests that drive the profile, fate card, daily list, chat, messages tab, recent
 * messages and recent visitors screens end to end. Each test signs in through `TestSupport`,
 * builds real activities and clicks their views. It then checks rendered text, toasts and the
 * intents those clicks start, which it reads one at a time through `next`. Other members act
 * through their own IM clients in this same process (`openOther`, then `say`), and backend data is
 * changed directly through `TestSupport.call`. Time passes only by idling the main looper or
 * through `run`, which moves the clock one millisecond per task.
 */
package com.eric.xiaoqingxin;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.eric.xiaoqingxin.activity.MainActivity;
import com.eric.xiaoqingxin.activity.channel.MyTalkListActivity;
import com.eric.xiaoqingxin.activity.channel.PerDayDestinyActivity;
import com.eric.xiaoqingxin.activity.channel.TalkListFlowActivity;
import com.eric.xiaoqingxin.activity.conversation.ChatManager;
import com.eric.xiaoqingxin.activity.conversation.ChatRecentMessageActivity;
import com.eric.xiaoqingxin.activity.conversation.ChatRecentVisitorActivity;
import com.eric.xiaoqingxin.activity.conversation.ChatingID;
import com.eric.xiaoqingxin.activity.conversation.ConversationActivity;
import com.eric.xiaoqingxin.activity.my.MemberDetailActivity;
import com.eric.xiaoqingxin.alipay.VipIntroductionActivity;
import com.eric.xiaoqingxin.fragment.ChatFragment;
import com.eric.xiaoqingxin.fragment.FateFragment;
import com.eric.xiaoqingxin.fragment.MessageNewFragment;
import com.eric.xiaoqingxin.fragment.MineFragment;
import com.eric.xiaoqingxin.model.ChatRecentMessageListModel;
import com.eric.xiaoqingxin.model.UserPubInfoModel;
import com.eric.xiaoqingxin.refresh.PullLoadMoreLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static com.eric.xiaoqingxin.TestSupport.call;
import static com.eric.xiaoqingxin.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 11: my page, another user's page, fate cards, the daily destiny list, chat, the messages
 * tab, recent messages and recent visitors (JOBS.md J22–J31), on the stand-ins of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileChatJobsTest {

	@Before
	public void freshProcess() {
		// The IM bookkeeping is process-wide; each test starts as a fresh app process would.
		ChatManager.getInstance().setUserInfoList(null);
		// Without this, a conversation id left by an earlier test's chat would still count as the
		// open chat in the next test.
		ChatingID.getInstance().setConversationID(null);
	}

	@Test
	public void myPageShowsMyProfileAndOpensItsEntries() throws Exception {
		// Phone 13800000001 signs in as "u1"; `changeNickname("u1", ...)` below changes the title
		// on this same page.
		MainActivity main = main("13800000001");
		main.findViewById(R.id.re_profile).performClick();
		View mine = fragment(main, MineFragment.class).getView();
		assertEquals("林小雨", text(mine, R.id.title));
		assertEquals("北京", text(mine, R.id.mine_address));
		assertEquals("微信号:linxiaoyu", text(mine, R.id.mine_weixinnumber));
		assertEquals(2, ((ViewGroup) mine.findViewById(R.id.mine_tag_layout_top)).getChildCount());
		assertEquals(9, ((ListView) mine.findViewById(R.id.listView)).getCount());

		mine.findViewById(R.id.mine_tag_layout).performClick();
		assertEquals("标签系统尚未开放,敬请期待", ShadowToast.getTextOfLatestToast());
		mine.findViewById(R.id.mine_vip_layout).performClick();
		// `next` pops the queue of started intents, so each click is checked against the intent it
		// alone started.
		assertEquals(VipIntroductionActivity.class.getName(), next(main).getComponent().getClassName());
		mine.findViewById(R.id.mine_friend_layout).performClick();
		assertEquals(TalkListFlowActivity.class.getName(), next(main).getComponent().getClassName());
		mine.findViewById(R.id.mine_mine_layout).performClick();
		Intent mineIntent = next(main);
		assertEquals(MyTalkListActivity.class.getName(), mineIntent.getComponent().getClassName());
		// The extra carries the nickname as displayed, not a user id.
		assertEquals("林小雨", mineIntent.getStringExtra("user_name"));

		// Pull to refresh and the payment broadcast both fetch the page again.
		changeNickname("u1", "小雨");
		((PullLoadMoreLayout) mine.findViewById(R.id.pullDownListView)).autoRefresh();
		// 3000 one-millisecond steps let the refresh animation and the fetch it triggers complete;
		// the title is checked only afterwards.
		run(3000);
		assertEquals("小雨", text(mine, R.id.title));
		changeNickname("u1", "林雨");
		// The payment broadcast alone makes the page fetch again, shown by the second nickname
		// change reaching the title.
		main.sendBroadcast(new Intent("com.eric.xiaoqingxin.alipay.pay.success"));
		idle();
		assertEquals("林雨", text(mine, R.id.title));
		// Still two tags after two reloads, so a refetch replaces the tag views rather than
		// appending to them.
		assertEquals(2, ((ViewGroup) mine.findViewById(R.id.mine_tag_layout_top)).getChildCount());
		// The page's view made anew: one receiver still.
		TestSupport.reattach(fragment(main, MineFragment.class));
		// A count of two would mean the old view's receiver stayed registered after the view was
		// rebuilt.
		assertEquals(1, TestSupport.receivers("com.eric.xiaoqingxin.alipay.pay.success"));
	}

	@Test
	public void anotherUsersPageGatesVipRowsAndBlocksOrReports() throws Exception {
		main("13800000001");
		// Passing no `fromWhere` opens the page as an avatar would, so the card-specific branch is
		// not taken.
		Activity page = member("u2", null);
		View root = page.getWindow().getDecorView();
		assertEquals("陈默", text(root, R.id.title));
		assertEquals("陈默", text(root, R.id.tvUserName));
		assertEquals("北京", text(root, R.id.tvAddress));
		// Not a VIP: the latest login and the WeChat row lead to the VIP page.
		assertEquals("最近登录： 开通Vip查看", text(root, R.id.tv_login_time));
		root.findViewById(R.id.tv_login_time).performClick();
		// Each VIP entry point passes its own `vipselection`: 5 for the login time here, 4 for the
		// WeChat row, 0 for the card page's fab, 2 for recent visitors.
		assertEquals(5, next(page).getIntExtra("vipselection", -1));
		ListView list = (ListView) root.findViewById(R.id.listView);
		assertEquals("开通Vip查看", weixin(list));
		// The position comes from `weixinRow`, so the test does not depend on the row order of the
		// profile list.
		list.performItemClick(null, weixinRow(list), 0);
		Intent vip = next(page);
		assertEquals(VipIntroductionActivity.class.getName(), vip.getComponent().getClassName());
		assertEquals(4, vip.getIntExtra("vipselection", -1));
		list.performItemClick(null, 0, 0); // the header: nothing opens
		// `getNextStartedActivity` returns null when nothing was started since the last pop.
		assertNull(next(page));
		// Their posts.
		root.findViewById(R.id.dynamic_layout).performClick();
		Intent posts = next(page);
		assertEquals(MyTalkListActivity.class.getName(), posts.getComponent().getClassName());
		assertEquals("u2", posts.getStringExtra("user_id"));

		// Menu item 0 blocks the user and item 1 reports them, as their toasts show.
		menu(root, 0);
		assertEquals("屏蔽成功", ShadowToast.getTextOfLatestToast());
		menu(root, 1);
		assertEquals("举报成功,我们将尽快进行审核处理", ShadowToast.getTextOfLatestToast());
		// The backend refuses to block or report oneself.
		View own = member("u1", null).getWindow().getDecorView();
		menu(own, 0);
		assertEquals("屏蔽失败 用户不存在", ShadowToast.getTextOfLatestToast());
		menu(own, 1);
		assertEquals("举报失败 用户不存在", ShadowToast.getTextOfLatestToast());

		// A VIP sees the 微信 id.
		main("13800000003");
		assertEquals("chenmo92", weixin((ListView) member("u2", null).findViewById(R.id.listView)));
	}

	@Test
	public void fateCardsSwipeAndOpenTheUsersPage() throws Exception {
		MainActivity main = main("13800000001");
		main.findViewById(R.id.re_find).performClick();
		idle();
		View fate = fragment(main, FateFragment.class).getView();
		ViewGroup panel = (ViewGroup) fate.findViewById(R.id.image_slide_panel);
		// The last child is the card drawn on top; the one before it lies directly beneath.
		View top = panel.getChildAt(panel.getChildCount() - 1);
		String first = text(top, R.id.card_name);
		String second = text(panel.getChildAt(panel.getChildCount() - 2), R.id.card_name);

		top.performClick();
		Intent open = next(main);
		assertEquals(MemberDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("FateFragment", open.getStringExtra("fromWhere"));
		// From the cards, a user who has not paid gets the VIP page instead of a chat.
		Activity page = member(open.getStringExtra("user_id"), "FateFragment");
		assertEquals(first, text(page.getWindow().getDecorView(), R.id.tvUserName));
		page.findViewById(R.id.fab).performClick();
		Intent vip = next(page);
		assertEquals(VipIntroductionActivity.class.getName(), vip.getComponent().getClassName());
		assertEquals(0, vip.getIntExtra("vipselection", -1));

		swipeLeft(panel, top);
		// The same top view now shows the second card's name, so the panel rebinds its card views
		// instead of dropping the swiped one.
		assertEquals(second, text(top, R.id.card_name));
	}

	@Test
	public void fateAndDestinyWithoutNetworkOfferARetry() throws Exception {
		MainActivity main = main("13800000001");
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Activity.CONNECTIVITY_SERVICE);
		// Kept so the connection can be restored after the offline checks.
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network is how the app sees no connection at all.
		shadowOf(cm).setActiveNetworkInfo(null);
		PerDayDestinyActivity destiny = Robolectric.buildActivity(PerDayDestinyActivity.class).setup().get();
		idle();
		assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) destiny.findViewById(R.id.listView)).getCount());

		// A main screen built while offline leaves its fate page showing the retry text.
		MainActivity offline = main("13800000001");
		View fate = fragment(offline, FateFragment.class).getView();
		TextView refresh = (TextView) fate.findViewById(R.id.right_text);
		assertEquals(View.VISIBLE, refresh.getVisibility());
		shadowOf(cm).setActiveNetworkInfo(online);
		refresh.performClick();
		idle();
		// The retry text becomes invisible, not gone, once a load succeeds, and the top card is
		// shown.
		assertEquals(View.INVISIBLE, refresh.getVisibility());
		ViewGroup panel = (ViewGroup) fate.findViewById(R.id.image_slide_panel);
		assertEquals(View.VISIBLE, panel.getChildAt(panel.getChildCount() - 1).getVisibility());
	}

	@Test
	public void chatLoadsHistorySendsAndReceives() throws Exception {
		// Unread counts are kept on the device per user: a user no other test signs in as.
		MainActivity main = main("13800000005");
		// From the nearby list: the first row's chat icon.
		ListView nearby = (ListView) main.findViewById(R.id.home_tab_people_listview);
		assertEquals("王哲", text(nearby.getChildAt(0), R.id.home_tab_people_conent_nickname));
		nearby.getChildAt(0).findViewById(R.id.home_tab_people_conent_chat).performClick();
		idle();
		Intent chat = next(main);
		String convId = chat.getStringExtra("ConversationID");
		// `userLOID` carries the signed-in user's own id: "u5" here, "u1" in the messages tab
		// test.
		assertEquals("u5", chat.getStringExtra("userLOID"));
		// From the profile: the same conversation.
		Activity page = member("u4", null);
		page.findViewById(R.id.fab).performClick();
		idle();
		// The same id from both entry points means the existing conversation with u4 is reused
		// rather than a second one created.
		assertEquals(convId, next(page).getStringExtra("ConversationID"));

		// 25 messages from the other member while the chat is closed: the messages tab's badge.
		openOther("u4");
		for (int i = 1; i <= 25; i++) {
			say("u4", convId, "m" + i);
		}
		TextView badge = (TextView) main.findViewById(R.id.unread_find_number);
		// Counted while no chat is open; the badge shows all 25.
		assertEquals("25", badge.getText().toString());

		ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
		idle();
		assertEquals(View.GONE, badge.getVisibility());
		ListView messages = (ListView) conversation.findViewById(R.id.ChatView);
		// History loads one page of 20; the pull below fetches the remaining 5.
		assertEquals(20, messages.getCount());
		((PullLoadMoreLayout) conversation.findViewById(R.id.pullDown_Chat)).autoRefresh();
		run(3000);
		assertEquals(25, messages.getCount());
		// Position 0 after the second page is the oldest message, so older pages are prepended.
		assertEquals("m1", ((AVIMTextMessage) messages.getItemAtPosition(0)).getText());

		// The other member's client, in this same process, is offline while I write.
		AVIMClient.getInstance("u4").close(new AVIMClientCallback() {
			@Override
			public void done(AVIMClient client, AVIMException e) {
			}
		});
		((EditText) conversation.findViewById(R.id.conversation_input)).setText("你好");
		conversation.findViewById(R.id.conversation_send).performClick();
		idle();
		// The sent message appears even though the recipient's client is closed: 25 loaded plus 1.
		assertEquals(26, messages.getCount());
		// Row 25 is the 26th message, the one just sent, drawn on the right side.
		View mine = messages.getAdapter().getView(25, null, messages);
		assertEquals("你好", text(mine, R.id.chat_message_right_text));

		openOther("u4");
		say("u4", convId, "在吗");
		View theirs = messages.getAdapter().getView(messages.getCount() - 1, null, messages);
		assertEquals("在吗", text(theirs, R.id.chat_message_left_text));
		// With the chat open, incoming messages do not bring the badge back.
		assertEquals(View.GONE, badge.getVisibility());

		// The chat's view made anew: one receiver still.
		android.app.Fragment chatPage = conversation.getFragmentManager().findFragmentById(R.id.conversation_container);
		conversation.getFragmentManager().beginTransaction().detach(chatPage).commitNow();
		conversation.getFragmentManager().beginTransaction().attach(chatPage).commitNow();
		idle();
		assertEquals(1, TestSupport.receivers(ChatFragment.BROADCAST_ACTION));
		// A pull, a message and a send that come before a chat's history has loaded: then the history shows.
		ConversationActivity early = Robolectric.buildActivity(ConversationActivity.class, chat).create().start().resume().get();
		((PullLoadMoreLayout) early.findViewById(R.id.pullDown_Chat)).autoRefresh();
		// An empty text message through the chat's broadcast action, arriving before history
		// exists.
		early.sendBroadcast(new Intent(ChatFragment.BROADCAST_ACTION).putExtra("message", new AVIMTextMessage()));
		((EditText) early.findViewById(R.id.conversation_input)).setText("早");
		early.findViewById(R.id.conversation_send).performClick();
		run(3000);
		ListView history = (ListView) early.findViewById(R.id.ChatView);
		// 20 rows ending with the early send: it is placed after the loaded history, and the early
		// pull and broadcast add no rows.
		assertEquals(20, history.getCount());
		assertEquals("早", ((AVIMTextMessage) history.getItemAtPosition(19)).getText());
	}

	@Test
	public void messagesTabListsConversationsWithUnreadBadges() throws Exception {
		TestSupport.signIn("13800000001");
		// The controller is kept so the main screen can be paused and restarted around the chat
		// later.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		idle();
		main.findViewById(R.id.re_message).performClick();
		ListView list = (ListView) fragment(main, MessageNewFragment.class).getView().findViewById(R.id.message_new_listview);
		// Before any conversation the list holds only two fixed rows: recent visitors, then recent
		// messages.
		assertEquals(2, list.getCount());
		list.performItemClick(null, 0, 0);
		assertEquals(ChatRecentVisitorActivity.class.getName(), next(main).getComponent().getClassName());
		list.performItemClick(null, 1, 0);
		assertEquals(ChatRecentMessageActivity.class.getName(), next(main).getComponent().getClassName());

		// The other member starts a conversation: it joins the list, and each message shows.
		openOther("u2");
		// A one-slot array lets the anonymous callback hand the conversation id back to the test.
		final String[] convId = new String[1];
		// Starts a conversation from u2 with u1 as a member, so it is u2's client that reaches
		// u1's list.
		AVIMClient.getInstance("u2").createConversation(Arrays.asList("u2", "u1"), "", null, false, true,
				new AVIMConversationCreatedCallback() {
					@Override
					public void done(AVIMConversation conversation, AVIMException e) {
						convId[0] = conversation.getConversationId();
					}
				});
		// Idling lets the creation callback run, so `convId[0]` is set before `say` uses it.
		idle();
		say("u2", convId[0], "hi");
		// The first message adds a third row for the new conversation.
		assertEquals(3, list.getCount());
		View row = list.getChildAt(2);
		assertEquals("陈默", text(row, R.id.chat_userlist_nickname));
		assertEquals("hi", text(row, R.id.chat_userlist_lastmessage));
		assertEquals("1", text(row, R.id.chat_tv_unread));
		say("u2", convId[0], "在吗");
		// A second message updates the same row, still three rows, and raises its unread count to
		// 2.
		assertEquals(3, list.getCount());
		assertEquals("在吗", text(list.getChildAt(2), R.id.chat_userlist_lastmessage));
		assertEquals("2", text(list.getChildAt(2), R.id.chat_tv_unread));
		// The avatar opens the other member's page, while the row itself opens the chat.
		list.getChildAt(2).findViewById(R.id.chat_userlist_avatar).performClick();
		assertEquals("u2", next(main).getStringExtra("user_id"));

		// The row opens that chat; what I write there is the row's last message, and it is read.
		list.performItemClick(null, 2, 0);
		Intent chat = next(main);
		assertEquals(convId[0], chat.getStringExtra("ConversationID"));
		assertEquals("u1", chat.getStringExtra("userLOID"));
		assertEquals("陈默", chat.getStringExtra("userNickname"));
		// Pausing and stopping the main screen keeps it in the background while the chat runs, as
		// a real switch between screens would.
		controller.pause().stop();
		ConversationActivity conversation = (ConversationActivity) start(chat);
		((EditText) conversation.findViewById(R.id.conversation_input)).setText("在");
		conversation.findViewById(R.id.conversation_send).performClick();
		idle();
		conversation.finish();
		// Restarting brings the main screen back to the foreground, and only after that idles is
		// the row checked for the sent text and a cleared count.
		controller.restart().resume();
		idle();
		assertEquals("在", text(list.getChildAt(2), R.id.chat_userlist_lastmessage));
		assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.chat_tv_unread).getVisibility());
	}

	@Test
	public void recentMessagesPageByTwenty() throws Exception {
		main("13800000001");
		for (int i = 0; i < 20; i++) {
			// Twenty comments from u2 fill exactly one page, so a "load more" entry must appear.
			call("user_click_comment", "u2", "commentWeicoId", "p1", "replyText", "评论" + i);
		}
		ChatRecentMessageActivity activity = Robolectric.buildActivity(ChatRecentMessageActivity.class).setup().get();
		idle();
		ListView list = (ListView) activity.findViewById(R.id.chat_recent_message_listview);
		assertEquals(20, list.getCount());
		View more = activity.findViewById(R.id.chat_recent_message_loadmore);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		idle();
		// Whatever the account already held beyond the first 20 arrives on the second page, so the
		// exact number is read back rather than assumed.
		int rest = list.getCount() - 20;
		assertTrue(rest > 0);
		assertEquals("已更新" + rest + "条数据，没有更多了", ShadowToast.getTextOfLatestToast());
		// The entry hides once a page comes back short of more data.
		assertEquals(View.GONE, more.getVisibility());
		list.getAdapter().getView(0, null, list).findViewById(R.id.chat_recent_message_avatar).performClick();
		Intent open = next(activity);
		assertEquals(MemberDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("u2", open.getStringExtra("user_id"));
		// a post whose photo list is there but empty draws without a picture
		((ChatRecentMessageListModel) list.getItemAtPosition(0)).getweicoItem().setweicoPhotoContent(new ArrayList<>());
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.chat_recent_message_image).getVisibility());
	}

	@Test
	public void recentVisitorsShowTheCountToAUserWhoHasNotPaidAndTheListToAVip() throws Exception {
		MainActivity main = main("13800000001");
		main.findViewById(R.id.re_message).performClick();
		((ListView) fragment(main, MessageNewFragment.class).getView().findViewById(R.id.message_new_listview))
				.performItemClick(null, 0, 0);
		Activity visitors = start(next(main));
		// A user who has not paid gets the visitor count instead of the list.
		assertEquals(View.GONE, visitors.findViewById(R.id.chat_recent_visitor_listview).getVisibility());
		assertEquals("最近有2人来看过你", text(visitors.getWindow().getDecorView(), R.id.chat_recent_visitor_vipfalse_count));
		visitors.findViewById(R.id.tv_vip_vip).performClick();
		Intent vip = next(visitors);
		assertEquals(VipIntroductionActivity.class.getName(), vip.getComponent().getClassName());
		assertEquals(2, vip.getIntExtra("vipselection", -1));

		main("13800000003");
		Activity vipVisitors = Robolectric.buildActivity(ChatRecentVisitorActivity.class).setup().get();
		idle();
		ListView list = (ListView) vipVisitors.findViewById(R.id.chat_recent_visitor_listview);
		assertEquals(View.VISIBLE, list.getVisibility());
		// The VIP account has one visitor; clicking it toasts that visitor's id.
		assertEquals(1, list.getCount());
		list.performItemClick(null, 0, 0);
		assertEquals("u5", ShadowToast.getTextOfLatestToast());
	}

	// ---------------------------------------------------------------- helpers

	/** Signs in and opens the main screen, whose latest_login_api sets the VIP state. */
	private static MainActivity main(String phone) throws Exception {
		// Idling two simulated seconds lets the startup calls, including the latest login that
		// sets the VIP state, complete before the screen is used.
		TestSupport.signIn(phone);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return main;
	}

	/** Another user's page as the avatars and cards open it. */
	private static Activity member(String userId, String fromWhere) {
		// The intent shape matches what avatars and cards build: `user_id` always, `fromWhere`
		// only when given.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberDetailActivity.class);
		intent.putExtra("user_id", userId);
		if (fromWhere != null) {
			intent.putExtra("fromWhere", fromWhere);
		}
		return start(intent);
	}

	/**
	 * Builds whatever activity the intent names, so a started intent can be opened as the app
	 * would open it.
	 */
	private static Activity start(Intent intent) {
		try {
			// The class must extend `AppCompatActivity`; any other class makes `asSubclass` throw.
			Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(AppCompatActivity.class), intent).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			return activity;
		} catch (ClassNotFoundException e) {
			// An unknown class name fails the test instead of being declared by every caller.
			throw new AssertionError(e);
		}
	}

	private static int weixinRow(ListView list) {
		// Header views are skipped because their items are not `UserPubInfoModel` rows.
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			if ("微信".equals(((UserPubInfoModel) list.getItemAtPosition(i)).getInfoName())) {
				return i;
			}
		}
		// A missing row fails the test here instead of returning a bad position.
		throw new AssertionError("no 微信 row");
	}

	/** What the 微信 row shows. */
	private static String weixin(ListView list) {
		// `tvContent3` is the view that holds the row's value.
		return text(list.getAdapter().getView(weixinRow(list), null, list), R.id.tvContent3);
	}

	/**
	 * Opens the page's top-right menu, finds its list in the latest popup window and clicks the
	 * item at that index.
	 */
	private static void menu(View page, int item) {
		page.findViewById(R.id.right_img).performClick();
		ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.popup_list);
		popup.performItemClick(null, item, 0);
		// Idling lets the block or report call return before the toast is read.
		idle();
	}

	private static void swipeLeft(ViewGroup panel, View card) {
		// Event times start at the current clock so the panel sees a gesture happening now.
		long t = SystemClock.uptimeMillis();
		// The gesture starts at the card's center.
		float x = card.getLeft() + card.getWidth() / 2f;
		float y = card.getTop() + card.getHeight() / 2f;
		panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves, 10 ms apart and 30 px further left each, drag the card 300 px in 100 ms.
		for (int i = 1; i <= 10; i++) {
			panel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 30, y, 0));
		}
		// The release is at the last move's position, 10 ms after it.
		panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - 300, y, 0));
		// 100 frames of 16 ms, about 1.6 s, each followed by `computeScroll`, let the panel's
		// scroller finish the card's exit.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			panel.computeScroll();
		}
	}

	private static void openOther(String userId) {
		// The callback is empty; idling afterwards is what lets the open complete.
		AVIMClient.getInstance(userId).open(new AVIMClientCallback() {
			@Override
			public void done(AVIMClient client, AVIMException e) {
			}
		});
		idle();
	}

	/** The other member's IM client sends a text into the conversation. */
	private static void say(String userId, String convId, String text) {
		AVIMTextMessage message = new AVIMTextMessage();
		message.setText(text);
		// Preset to a non-null error, so the assertion also fails if the callback never runs.
		final AVIMException[] error = new AVIMException[]{new AVIMException("not sent")};
		AVIMClient.getInstance(userId).getConversation(convId).sendMessage(message, new AVIMConversationCallback() {
			@Override
			public void done(AVIMException e) {
				error[0] = e;
			}
		});
		idle();
		// A null error means the send was acknowledged before the test goes on.
		assertNull(error[0]);
	}

	/** The user changes his nickname elsewhere. */
	private static void changeNickname(String userId, String nickname) {
		// Writes the nickname straight to the backend, so only a fetch of the page can show it.
		call("changeUserInfo", userId, "userNickname", nickname);
	}

	private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
		// Returns the first attached support fragment of the type; none at all fails the test with
		// the type's name.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError(type.getName());
	}

	private static Intent next(Activity activity) {
		// Pops the next intent this activity started, or null if there is none.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String text(View root, int id) {
		// The view must be a `TextView`; its text is returned as a plain string.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Pull to refresh's animation reposts itself until its scroller ends: time must pass between runs. */
	private static void run(int ms) {
		// Each step advances the clock 1 ms and runs one main-thread task, so `run(3000)` covers
		// at most 3000 tasks and 3 simulated seconds.
		for (int i = 0; i < ms; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(1));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}
}
