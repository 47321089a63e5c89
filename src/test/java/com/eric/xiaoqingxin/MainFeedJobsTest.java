/*
 * Robolectric tests of the main screen and its feeds. They cover the five bottom tabs and
 * back-to-exit, and the home tab's pages. On the diary feed they cover paging, pull-to-refresh,
 * comments, likes, follows, folding, reporting and the picture viewer. They also cover friends'
 * feed, a user's posts, channel lists, the fifth tab's home page and the banners. Data is seeded
 * on the backend through TestSupport.call and post() before screens are built with main() or
 * open(). Each interaction is followed by idle(), so queued main-looper work runs. Lists are
 * checked through their adapters with count(), item() and text(), and on-screen rows through
 * row(), which scrolls first. Paging and refreshing are driven by hand: scrollToEnd() calls the
 * list's scroll listener, pull() drags the PtrFrameLayout, and settle() steps the looper while
 * moving the clock.
 */
package com.eric.xiaoqingxin;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eric.xiaoqingxin.activity.MainActivity;
import com.eric.xiaoqingxin.activity.ReleaseActivity;
import com.eric.xiaoqingxin.activity.channel.MyTalkListActivity;
import com.eric.xiaoqingxin.activity.channel.PerDayDestinyActivity;
import com.eric.xiaoqingxin.activity.channel.TalkListActivity;
import com.eric.xiaoqingxin.activity.channel.TalkListFlowActivity;
import com.eric.xiaoqingxin.activity.common.BigImageChooseListActivity;
import com.eric.xiaoqingxin.activity.my.MemberDetailActivity;
import com.eric.xiaoqingxin.adapter.HomePageAdapter.HomePageListAdapter;
import com.eric.xiaoqingxin.adapter.HomePageAdapter.UserListAdapter;
import com.eric.xiaoqingxin.alipay.VipStatusHelper;
import com.eric.xiaoqingxin.fragment.FateFragment;
import com.eric.xiaoqingxin.fragment.FindFragment;
import com.eric.xiaoqingxin.fragment.HomeFragment;
import com.eric.xiaoqingxin.fragment.HomeTabFlowFragment;
import com.eric.xiaoqingxin.fragment.HomeTabFragment;
import com.eric.xiaoqingxin.fragment.MessageNewFragment;
import com.eric.xiaoqingxin.fragment.MineFragment;
import com.eric.xiaoqingxin.model.DestinyModel;
import com.eric.xiaoqingxin.model.HomePageModel;
import com.eric.xiaoqingxin.model.HomePageUserAlbumModel;
import com.eric.xiaoqingxin.model.TalkItemModel;
import com.eric.xiaoqingxin.model.WeicoCommentModel;
import com.eric.xiaoqingxin.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.eric.xiaoqingxin.TestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: the main screen, the diary feed and its post actions, friends' feed, a user's posts, channels; issue 16: the home page tab and the daily destiny banner. */
@RunWith(RobolectricTestRunner.class)
public class MainFeedJobsTest {

	@Test
	public void mainTabsSwitchVipComesFromLatestLoginBackTwiceLeaves() throws Exception {
		// Signing in as this number gives a VIP state with three VIP products, read from the
		// latest login.
		MainActivity main = main("13800000003");
		assertTrue(VipStatusHelper.getInstance().isVip);
		assertEquals(3, VipStatusHelper.getInstance().productVipArray.size());
		// The five arrays are parallel and in click order. For step i, the tab just left is (i +
		// 4) % 5. For i = 0 that is index 4, the home tab the screen opens on.
		int[] tabs = {R.id.re_find, R.id.re_message, R.id.re_profile, R.id.re_love, R.id.re_home};
		int[] icons = {R.id.ib_contact_list, R.id.ib_find, R.id.ib_profile, R.id.ib_love, R.id.ib_weixin};
		int[] texts = {R.id.tv_contact_list, R.id.tv_find, R.id.tv_profile, R.id.tv_love, R.id.tv_weixin};
		Class<?>[] pages = {FateFragment.class, MessageNewFragment.class, MineFragment.class, HomeFragment.class, HomeTabFragment.class};
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			idle();
			assertTrue(main.findViewById(icons[i]).isSelected());
			assertFalse(main.findViewById(icons[(i + 4) % 5]).isSelected());
			assertEquals(color(R.color.tab_pressed), ((TextView) main.findViewById(texts[i])).getCurrentTextColor());
			assertEquals(color(R.color.tab_normal), ((TextView) main.findViewById(texts[(i + 4) % 5])).getCurrentTextColor());
			// Inside fragment_container, only the fragment for the chosen tab is shown, and every
			// other one is hidden.
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				if (f.getId() == R.id.fragment_container) {
					assertEquals(pages[i].isInstance(f), !f.isHidden());
				}
			}
		}
		// back once only warns; back again within 2 s finishes and exits the process
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再次点击退出程序", toast());
		assertFalse(main.isFinishing());
		// The second back calls System.exit(0). This SecurityManager turns the exit into an
		// exception carrying the status, and it permits every other check so the old manager can
		// be put back.
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// Reaching this line means back did not exit.
			throw new AssertionError("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally, so later tests run without the throwing manager.
			System.setSecurityManager(old);
		}
		// The activity had already begun finishing before the exit.
		assertTrue(main.isFinishing());
	}

	@Test
	public void homeTabOpensOnPeopleAndTopTabsSwitchPages() throws Exception {
		MainActivity main = main("13800000001");
		assertFalse(VipStatusHelper.getInstance().isVip);
		ViewPager pager = (ViewPager) main.findViewById(R.id.home_tab_content_viewpage);
		// The home tab opens on page 1, the people page, where the filter is visible.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, main.findViewById(R.id.home_tab_filter).getVisibility());
		ListView diary = list(fragment(main, HomeTabFlowFragment.class));
		// The diary page has no rows until it is brought into view.
		assertEquals(0, count(diary));
		click(main, R.id.home_tab_content_diary);
		assertEquals(0, pager.getCurrentItem());
		// On the diary page the filter becomes INVISIBLE, which keeps its space, and the diary tab
		// text turns white.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.home_tab_filter).getVisibility());
		assertEquals(color(R.color.tw_white), ((TextView) main.findViewById(R.id.home_tab_content_diary)).getCurrentTextColor());
		// Bringing the page into view loaded the 8 seeded posts.
		assertEquals(8, count(diary));
		click(main, R.id.home_tab_content_channal);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(3 + 1, count(list(fragment(main, FindFragment.class))));
	}

	@Test
	public void homeTabPagesLoadWhenMarkedVisibleBeforeTheirViewsAndAfterARecreate() throws Exception {
		TestSupport.signIn("13800000001");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// A pager marks its current page visible before the page's view exists.
		HomeTabFlowFragment diary = new HomeTabFlowFragment();
		FindFragment channels = new FindFragment();
		// Visibility is set before the fragments are added, so it reaches them before
		// onCreateView. Each page must still load once its view exists.
		diary.setUserVisibleHint(true);
		channels.setUserVisibleHint(true);
		controller.get().getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, diary)
				.add(R.id.fragment_container, channels).commitNow();
		idle();
		assertEquals(8, count(list(diary)));
		assertEquals(3 + 1, count(list(channels)));

		// Recreated (e.g. rotated), the new home tab shows its own pages.
		controller.recreate();
		idle();
		// After the recreate, homeTabFragment is the new activity's instance, and its people list
		// loads 6 users.
		assertEquals(6, count((ListView) controller.get().homeTabFragment.getView().findViewById(R.id.home_tab_people_listview)));
	}

	@Test
	public void diaryFeedPagesRefreshesAndReloadsAfterAPost() throws Exception {
		// 15 more posts on top of the 8 seeded ones make 23. The first page holds 20 and the
		// newest comes first.
		for (int i = 0; i < 15; i++) {
			post("u2", "第" + i + "条", null);
		}
		MainActivity main = main("13800000001");
		ListView diary = diary(main);
		assertEquals(20, count(diary));
		assertEquals("第14条", text(diary, 0));
		scrollToEnd(diary, true); // a pull while the next page loads leaves the list to that page
		// The second page adds the last 3 posts. The last of them, the oldest, sits at index 22.
		assertEquals(23, count(diary));
		assertEquals("第14条", text(diary, 0));
		assertEquals("周末在家做了蛋糕", text(diary, 22));
		scrollToEnd(diary); // hasMore is 0 now
		assertEquals(23, count(diary));
		// A pull goes back to just the first page of 20.
		pull(diary);
		assertEquals(20, count(diary));

		idleFor(1000); // the post button shows after a second
		click(fragment(main, HomeTabFlowFragment.class).getView(), R.id.fab);
		// Posting from the diary feed sends no channel.
		Intent release = started(main, ReleaseActivity.class);
		assertNull(release.getStringExtra("channalId"));
		release(release, "新的日记");
		// After the post the feed reloads, with the new post on top and again 20 rows.
		assertEquals("新的日记", text(diary, 0));
		assertEquals(20, count(diary));
	}

	@Test
	public void commentShowsUnderThePost() throws Exception {
		MainActivity main = main("13800000001");
		ListView diary = diary(main);
		View root = fragment(main, HomeTabFlowFragment.class).getView();
		// Comments on row 1, which already had two comments. The new one becomes the third, under
		// the signed-in user's nickname.
		comment(root, diary, 1, "算我一个吧");
		List<WeicoCommentModel> comments = item(diary, 1).getWeicoCommentArray();
		assertEquals(3, comments.size());
		assertEquals("算我一个吧", comments.get(2).getCommentText());
		assertEquals("林小雨", comments.get(2).getCommentUserNickname());
		View list = row(diary, 1).findViewById(R.id.comment_list);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(3, count((ListView) list));
		// After sending, the comment bar at the bottom is hidden again.
		assertEquals(View.GONE, root.findViewById(R.id.layoutBottom).getVisibility());
		pull(diary); // the server kept it
		assertEquals("算我一个吧", item(diary, 1).getWeicoCommentArray().get(2).getCommentText());
		// The row count is kept, so the send after a refresh can be shown to leave the list the
		// same size.
		int rows = count(diary);
		click(row(diary, 1), R.id.comment_tv);
		pull(diary); // the reply is sent after a refresh
		send(root, "再来一次");
		assertEquals(rows, count(diary));
	}

	@Test
	public void likeThenUnlikeFlipsTheHeart() throws Exception {
		ListView diary = diary(main("13800000001"));
		assertFalse(hearted(diary, 1));
		click(row(diary, 1), R.id.like_tv);
		// The heart flips at once in the model. The pull after each flip shows the backend kept
		// the same state.
		assertTrue(hearted(diary, 1));
		pull(diary);
		assertTrue(hearted(diary, 1));
		click(row(diary, 1), R.id.like_tv);
		assertFalse(hearted(diary, 1));
		pull(diary);
		assertFalse(hearted(diary, 1));
	}

	@Test
	public void followTheAuthorBringsTheirPostsToFriendsFeed() throws Exception {
		ListView diary = diary(main("13800000001"));
		// Row 1 is 陈默's post, which is the author being followed.
		assertEquals("陈默", item(diary, 1).getWeicoHeader().getWeicoAuthorNickName());
		click(row(diary, 1), R.id.attention_tv);
		pull(diary);
		// After the refresh, the post's button state shows the author as followed.
		assertTrue(item(diary, 1).getWeicoButtonControlStruct().isAttached());
		click(row(diary, 1), R.id.attention_tv); // unfollow, then follow again
		click(row(diary, 1), R.id.attention_tv);
		pull(diary);
		assertTrue(item(diary, 1).getWeicoButtonControlStruct().isAttached());
		// A null intent opens the friends' feed for the signed-in user. Now that the author is
		// followed, it holds 4 posts.
		ListView friends = list(open(TalkListFlowActivity.class, null));
		assertEquals(4, count(friends));
		assertEquals("周末去香山，有一起的吗？", text(friends, 1));
	}

	@Test
	public void foldAndReportTakeTheRowOut() throws Exception {
		ListView diary = diary(main("13800000001"));
		// Popup item 0 folds and item 1 reports. Each takes the row out at once, so the next post
		// moves up to row 1.
		popup(row(diary, 1), 0);
		assertEquals("折叠成功", toast());
		assertEquals(7, count(diary));
		assertEquals("新来的小猫，求起名", text(diary, 1));
		popup(row(diary, 1), 1);
		assertEquals("举报成功", toast());
		assertEquals(6, count(diary));
		pull(diary); // gone for good
		assertEquals(6, count(diary));
		assertEquals("晨跑十公里打卡", text(diary, 1));
	}

	@Test
	public void tapAPictureOpensTheViewer() throws Exception {
		MainActivity main = main("13800000001");
		ListView diary = diary(main);
		// Tapping the single big picture opens the viewer at position 0, with both URLs, in
		// look-only mode.
		click(row(diary, 0), R.id.big_pic);
		Intent big = started(main, BigImageChooseListActivity.class);
		assertEquals(2, big.getStringArrayListExtra("urls").size());
		assertEquals(0, big.getIntExtra("init", -1));
		assertEquals("OnlyLook", big.getStringExtra("OnlyLook"));
		((GridView) row(diary, 0).findViewById(R.id.pic_grid)).performItemClick(null, 1, 1);
		big = started(main, BigImageChooseListActivity.class);
		assertEquals(1, big.getIntExtra("init", -1));
		// The viewer's pager holds both pictures and starts on the tapped one.
		ViewPager pager = (ViewPager) open(BigImageChooseListActivity.class, big).findViewById(R.id.viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// a picture without its small URL: the grid cell recycled for it keeps no load of the one before
		item(diary, 0).getWeicoPhotoContent().get(1).setWeicoPicUrlSmall("");
		// Cell 0's view is reused for position 1, so the ImageLoader must hold no pending URI for
		// that ImageView.
		GridView grid = (GridView) row(diary, 0).findViewById(R.id.pic_grid);
		View cell = grid.getAdapter().getView(0, null, grid);
		grid.getAdapter().getView(1, cell, grid);
		assertNull(ImageLoader.getInstance().getLoadingUriForView((ImageView) cell.findViewById(R.id.img)));
	}

	@Test
	public void friendsFeedFromMyPage() throws Exception {
		MainActivity main = main("13800000001");
		click(main, R.id.re_profile);
		// The friend entry on the my page opens the friends' feed with the title 好友动态.
		click(fragment(main, MineFragment.class).getView(), R.id.mine_friend_layout);
		Intent intent = started(main, TalkListFlowActivity.class);
		TalkListFlowActivity flow = open(TalkListFlowActivity.class, intent);
		assertEquals("好友动态", title(flow));
		ListView list = list(flow);
		assertEquals(3, count(list)); // mine and 苏晴's, whom I follow
		assertEquals("新来的小猫，求起名", text(list, 1));
		comment(flow.getWindow().getDecorView(), list, 1, "叫团子");
		// That post had no comments, so the new comment is the first one.
		assertEquals("叫团子", item(list, 1).getWeicoCommentArray().get(0).getCommentText());
		click(row(list, 1), R.id.comment_tv);
		pull(list); // before the reply is sent
		send(flow.getWindow().getDecorView(), "团子好");
		// A reply sent after a refresh leaves the friends' feed at 3 rows.
		assertEquals(3, count(list));
	}

	@Test
	public void myPostsFromMyPageAndDeleteOne() throws Exception {
		MainActivity main = main("13800000001");
		click(main, R.id.re_profile);
		click(fragment(main, MineFragment.class).getView(), R.id.mine_mine_layout);
		Intent intent = started(main, MyTalkListActivity.class);
		MyTalkListActivity mine = open(MyTalkListActivity.class, intent);
		// The title is the signed-in user's nickname, because the screen lists that user's own
		// posts.
		assertEquals("林小雨", title(mine));
		ListView list = list(mine);
		assertEquals(2, count(list));
		assertEquals("今天的晚霞很好看", text(list, 0));
		comment(mine.getWindow().getDecorView(), list, 1, "看起来很好吃");
		// The new comment is appended after the post's existing comments.
		assertEquals("看起来很好吃", last(item(list, 1).getWeicoCommentArray()).getCommentText());
		// On one's own post, popup item 0 deletes it, and the refresh shows it is gone on the
		// backend.
		popup(row(list, 0), 0);
		assertEquals("删除成功", toast());
		assertEquals(1, count(list));
		pull(list);
		assertEquals("周末在家做了蛋糕", text(list, 0));
		assertEquals(1, count(list));
	}

	@Test
	public void aUsersPostsFromTheirProfileAreNotMineToDelete() throws Exception {
		TestSupport.signIn("13800000001");
		// MemberDetailActivity for user u2. Its posts entry passes the same user_id on to
		// MyTalkListActivity.
		Activity profile = open(MemberDetailActivity.class, new Intent().putExtra("user_id", "u2"));
		click(profile, R.id.dynamic_layout);
		Intent intent = started(profile, MyTalkListActivity.class);
		assertEquals("u2", intent.getStringExtra("user_id"));
		MyTalkListActivity theirs = open(MyTalkListActivity.class, intent);
		assertEquals("陈默", title(theirs));
		ListView list = list(theirs);
		assertEquals(1, count(list));
		click(row(list, 0), R.id.ivHeadImage); // the post's channel icon
		// The channel icon on a post opens that post's channel, ch2.
		assertEquals("ch2", started(theirs, TalkListActivity.class).getStringExtra("channelId"));
		popup(row(list, 0), 0);
		// Delete is refused on another user's post, and the row stays.
		assertEquals("删除失败 只能删除自己的动态", toast());
		assertEquals(1, count(list));
	}

	@Test
	public void channelRowOpensItsPagedListAndItsPostButtonPostsThere() throws Exception {
		// 20 new posts in ch2 plus the 2 already there give the badge count of 22 and the channel
		// list total.
		for (int i = 0; i < 20; i++) {
			post("u2", "周末" + i, "ch2");
		}
		MainActivity main = main("13800000001");
		click(main, R.id.home_tab_content_channal);
		FindFragment find = fragment(main, FindFragment.class);
		ListView channels = list(find);
		View row = row(channels, 2);
		assertEquals("周末约", ((TextView) row.findViewById(R.id.channel_row_name)).getText().toString());
		assertEquals("22", ((TextView) row.findViewById(R.id.channel_row_badge)).getText().toString());
		channels.performItemClick(row, 2, 2);
		idle();
		// Opening the channel hides its badge.
		assertEquals(View.GONE, row(channels, 2).findViewById(R.id.channel_row_badge).getVisibility());
		Intent intent = started(main, TalkListActivity.class);
		assertEquals("ch2", intent.getStringExtra("channelId"));
		TalkListActivity channel = open(TalkListActivity.class, intent);
		assertEquals("周末约", title(channel));
		ListView list = list(channel);
		assertEquals(20, count(list));
		scrollToEnd(list);
		// Scrolling to the end loads the last 2. The oldest post is at index 21.
		assertEquals(22, count(list));
		assertEquals("推荐一本书：《活着》", text(list, 21));
		comment(channel.getWindow().getDecorView(), list, 21, "已读");
		assertEquals("已读", last(item(list, 21).getWeicoCommentArray()).getCommentText());
		click(row(list, 21), R.id.comment_tv);
		pull(list); // back to the first page before the reply is sent
		send(channel.getWindow().getDecorView(), "再读一遍");
		assertEquals(20, count(list));

		idleFor(1000);
		click(channel, R.id.fab);
		Intent release = started(channel, ReleaseActivity.class);
		// The post button inside a channel passes that channel under the extra "channalId".
		assertEquals("ch2", release.getStringExtra("channalId"));
		release(release, "周六去爬山");
		// This list does not reload by itself after the post, so it is pulled before the check.
		pull(list);
		assertEquals("周六去爬山", text(list, 0));
		assertEquals("ch2", item(list, 0).getChannelHeader().getChannelId());
	}

	@Test
	public void pullToRefreshWhileTheNextPageLoadsKeepsTheListWhole() throws Exception {
		for (int i = 0; i < 20; i++) {
			post("u1", "周末" + i, "ch2");
		}
		TestSupport.signIn("13800000001");
		// The three paged lists: the user's own posts, the friends' feed and channel ch2. Each has
		// 20 new posts by u1 on top of its own seeded ones.
		ListView[] lists = {list(open(MyTalkListActivity.class, null)), list(open(TalkListFlowActivity.class, null)),
				list(open(TalkListActivity.class, new Intent().putExtra("channelId", "ch2")))};
		// Full totals once the second page is in: 20 + 2, 20 + 3 and 20 + 2.
		int[] totals = {22, 23, 22};
		for (int i = 0; i < lists.length; i++) {
			scrollToEnd(lists[i], true);
			assertEquals(totals[i], count(lists[i]));
			// Each list ends up whole, with the newest new post still first.
			assertEquals("周末19", text(lists[i], 0));
		}
	}

	@Test
	public void fifthTabShowsHomeApiAlbumsNewUsersAndDeletedUserCounts() throws Exception {
		post("u2", "周六看展", "ch2");
		// Seeds one report call from u4 about u5 before the screen opens. The police line below
		// then counts one deleted user today.
		call("user_click_jubao", "u4", "jubaoUserId", "u5");
		MainActivity main = main("13800000001");
		click(main, R.id.re_love);
		ListView list = list(fragment(main, HomeFragment.class));
		// The home page list shows 4 sections after its header views.
		assertEquals(4 + list.getHeaderViewsCount(), count(list));
		View channel = row(list, 2);
		assertEquals("周末约", ((TextView) channel.findViewById(R.id.title_tv)).getText().toString());
		GridView posts = (GridView) channel.findViewById(R.id.gridview);
		// The channel section's grid starts with the post just made in ch2.
		assertEquals("周六看展", ((TextView) posts.getAdapter().getView(0, null, posts).findViewById(R.id.grid_user_tv)).getText().toString());
		View users = row(list, 4);
		assertEquals("新加入的用户", ((TextView) users.findViewById(R.id.title_tv)).getText().toString());
		GridView newUsers = (GridView) users.findViewById(R.id.gridview);
		assertEquals(6, count(newUsers));
		// Six new users and no "more" link.
		assertEquals(View.GONE, users.findViewById(R.id.more_tv).getVisibility());
		newUsers.performItemClick(newUsers.getChildAt(0), 0, 0);
		Intent usersLink = shadowOf(main).getNextStartedActivity();
		// The new-users link is an intent the manifest resolves to PerDayDestinyActivity.
		assertEquals(PerDayDestinyActivity.class.getName(), main.getPackageManager().resolveActivity(usersLink, 0).activityInfo.name);
		TextView police = (TextView) main.findViewById(R.id.police_tv);
		assertEquals(View.VISIBLE, police.getVisibility());
		assertEquals("今日删除违规用户1人，昨日删除0人", police.getText().toString());

		// The banner's pager is the first child of the first child of content_view.
		ViewPager banner = (ViewPager) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.content_view)).getChildAt(0)).getChildAt(0);
		assertEquals(3, banner.getAdapter().getCount());
		banner.getChildAt(0).performClick();
		Intent scheme = shadowOf(main).getNextStartedActivity();
		// The first banner links by scheme to channel ch1, and that URI resolves to
		// TalkListActivity.
		assertEquals("xiaoqingxin://channel?channel_id=ch1", scheme.getDataString());
		assertEquals(TalkListActivity.class.getName(), main.getPackageManager().resolveActivity(scheme, 0).activityInfo.name);
	}

	@Test
	public void bannerSchemeLinksOpenTheirChannelAndTheDailyDestiny() throws Exception {
		MainActivity main = main("13800000001");
		click(main, R.id.home_tab_content_channal);
		ViewGroup header = (ViewGroup) list(fragment(main, FindFragment.class)).getChildAt(0);
		ViewPager pages = (ViewPager) ((ViewGroup) header.getChildAt(0)).getChildAt(0); // BannerView, ConvenientBanner
		assertEquals(3, pages.getAdapter().getCount());
		pages.getChildAt(0).performClick();
		Intent link = shadowOf(main).getNextStartedActivity();
		assertEquals("xiaoqingxin://channel?channel_id=ch1", link.getDataString());
		assertEquals(TalkListActivity.class.getName(), main.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		TalkListActivity channel = open(TalkListActivity.class, link);
		ListView list = list(channel);
		// Opened from the link, the channel list shows ch1's 2 posts.
		assertEquals(2, count(list));
		assertEquals("ch1", item(list, 1).getChannelHeader().getChannelId());

		// The third banner, swiped to, opens the daily destiny list.
		pages.setCurrentItem(2, false);
		idle();
		pages.getChildAt(pages.getChildCount() - 1).performClick();
		Intent destinyLink = shadowOf(main).getNextStartedActivity();
		assertEquals("xiaoqingxin://destiny", destinyLink.getDataString());
		assertEquals(PerDayDestinyActivity.class.getName(), main.getPackageManager().resolveActivity(destinyLink, 0).activityInfo.name);
		ListView users = list(open(PerDayDestinyActivity.class, destinyLink));
		assertEquals(6, count(users));
		assertEquals("王哲", ((TextView) users.getChildAt(0).findViewById(R.id.nickname_tv)).getText().toString());
		// a user with no avatar or nickname, on a recycled row: the default avatar, no name
		((DestinyModel) users.getAdapter().getItem(1)).setUserAvatarUrl("");
		((DestinyModel) users.getAdapter().getItem(1)).setUserNickName("");
		// Row 0's view is rebound to the blanked user 1. The default avatar leaves no pending
		// load, and the nickname is emptied.
		View row = users.getAdapter().getView(0, null, users);
		users.getAdapter().getView(1, row, users);
		assertNull(ImageLoader.getInstance().getLoadingUriForView((ImageView) row.findViewById(R.id.avatar_img)));
		assertEquals("", ((TextView) row.findViewById(R.id.nickname_tv)).getText().toString());
	}

	@Test
	public void homePageSectionListsShowTheModelAndMoreOnlyWhereThereIsMore() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// Only the first album has has_more set. The second keeps the default, so recycling row
		// 0's view for it must hide the link again.
		HomePageUserAlbumModel more = new HomePageUserAlbumModel();
		more.setHas_more(1);
		HomePageModel model = new HomePageModel();
		model.setAlbum_list(Arrays.asList(more, new HomePageUserAlbumModel()));
		model.setUser_album_list(model.getAlbum_list());
		// The section list has one entry per album.
		assertEquals(2, new HomePageListAdapter(activity, model).getCount());
		UserListAdapter users = new UserListAdapter(activity, model);
		ListView parent = new ListView(activity);
		View row = users.getView(0, null, parent);
		assertEquals(View.VISIBLE, row.findViewById(R.id.HomePageUserListMore).getVisibility());
		users.getView(1, row, parent);
		assertEquals(View.GONE, row.findViewById(R.id.HomePageUserListMore).getVisibility());
	}

	@Test
	public void recycledFeedRowsShowTheirOwnPost() throws Exception {
		// The diary feed and a user's posts list both use the rebinding checks in recycle().
		recycle(diary(main("13800000001")));
		recycle(list(open(MyTalkListActivity.class, new Intent().putExtra("user_id", "u1"))));
	}

	@Test
	public void postActionsOnAVanishedPostShowTheirErrors() throws Exception {
		MainActivity main = main("13800000001");
		ListView diary = diary(main);
		View root = fragment(main, HomeTabFlowFragment.class).getView();
		// A comment of only spaces is refused, and the comment box stays open.
		comment(root, diary, 0, "   ");
		assertEquals(main.getString(R.string.empty_comment_content), toast());
		assertEquals(View.VISIBLE, root.findViewById(R.id.layoutBottom).getVisibility());
		// Deletes post p1 on the backend while the list still shows it at row 0.
		call("delete_weico", "u1", "weicoId", "p1");
		comment(root, diary, 0, "还在吗");
		// The failed comment leaves the post's single comment as it was and closes the box.
		assertEquals(main.getString(R.string.load_error), toast());
		assertEquals(1, item(diary, 0).getWeicoCommentArray().size());
		assertEquals(View.GONE, root.findViewById(R.id.layoutBottom).getVisibility());
		click(row(diary, 0), R.id.like_tv);
		assertEquals(main.getString(R.string.op_error), toast());
		// A failed like leaves the heart off.
		assertFalse(hearted(diary, 0));
		popup(row(diary, 0), 0);
		assertEquals("折叠失败 动态不存在", toast());
		popup(row(diary, 0), 1);
		assertEquals("举报失败 动态不存在", toast());
		// Failed actions do not reload the list, so it still has 8 rows.
		assertEquals(8, count(diary));
	}

	// ---------------------------------------------------------------- helpers

	/** Row 0's view rebound to post 1, bare (no buttons, text, time or pictures), and back; then both as type 3. */
	private static void recycle(ListView list) {
		// Post 1 is stripped of its buttons, time, text and pictures, so rebinding row 0's view to
		// it must clear what post 0 had set.
		TalkItemModel bare = item(list, 1);
		bare.setWeicoButtonControlStruct(null);
		bare.setWeicoSendTimestamp("");
		bare.getWeicoTextContent().setWeicoTextContent("");
		bare.setWeicoPhotoContent(null);
		View row = list.getAdapter().getView(0, null, list);
		list.getAdapter().getView(1, row, list);
		assertEquals("", ((TextView) row.findViewById(R.id.talk_desc)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.tvStatus)).getText().toString());
		// Binding the same view back to post 0 must show its comment and follow buttons again.
		list.getAdapter().getView(0, row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.comment_tv).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.attention_tv).getVisibility());
		// Both posts are set to media type 3. A new view for post 0 shows its big picture and
		// grid, and rebinding it to post 1, which has no photos, hides both.
		item(list, 0).setWeicoMutiMediaType(3);
		bare.setWeicoMutiMediaType(3);
		row = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.big_pic).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.pic_grid).getVisibility());
		list.getAdapter().getView(1, row, list);
		assertEquals(View.GONE, row.findViewById(R.id.big_pic).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.pic_grid).getVisibility());
	}

	private static MainActivity main(String phone) throws Exception {
		TestSupport.signIn(phone);
		return open(MainActivity.class, null);
	}

	private static ListView diary(MainActivity main) {
		// Clicks the diary tab first, because the diary page only loads once it is shown.
		click(main, R.id.home_tab_content_diary);
		return list(fragment(main, HomeTabFlowFragment.class));
	}

	/** One of the main screen's tabs, or of the home tab's pages. */
	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
		// Searches the activity's fragments first, then the home tab's child fragments, and
		// returns the first instance of the type. If none is found, the AssertionError names the
		// type.
		List<Fragment> all = new ArrayList<Fragment>(main.getSupportFragmentManager().getFragments());
		all.addAll(main.homeTabFragment.getChildFragmentManager().getFragments());
		for (Fragment f : all) {
			if (type.isInstance(f)) {
				return (T) f;
			}
		}
		throw new AssertionError(type);
	}

	private static ListView list(Fragment f) {
		// Every feed screen and page keeps its list under the same listView id.
		return (ListView) f.getView().findViewById(R.id.listView);
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listView);
	}

	private static String title(AppCompatActivity a) {
		return ((TextView) a.getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString();
	}

	private static int color(int id) {
		// Colors are read from the app's resources so they compare with getCurrentTextColor().
		return RuntimeEnvironment.getApplication().getResources().getColor(id);
	}

	private static boolean hearted(ListView list, int i) {
		return item(list, i).getWeicoButtonControlStruct().isHearted();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static int count(android.widget.AdapterView<?> list) {
		return list.getAdapter().getCount();
	}

	/**
	 * Takes a View or an Activity as the root, then idles so the click's queued work runs.
	 */
	private static void click(Object root, int id) {
		(root instanceof View ? ((View) root).findViewById(id) : ((Activity) root).findViewById(id)).performClick();
		idle();
	}

	private static Intent started(Activity from, Class<?> to) {
		// Takes the next started intent, which removes it, and checks its target class.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// A null intent is allowed. The idle lets the screen's first loads arrive.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	private static TalkItemModel item(ListView list, int i) {
		return (TalkItemModel) list.getAdapter().getItem(i);
	}

	private static WeicoCommentModel last(List<WeicoCommentModel> comments) {
		return comments.get(comments.size() - 1);
	}

	private static String text(ListView list, int i) {
		// Post text straight from the adapter's model, so it works for rows that are not laid out.
		return item(list, i).getWeicoTextContent().getWeicoTextContent();
	}

	/** The row as it shows on screen, scrolled to. */
	private static View row(ListView list, int i) {
		// Scrolls so row i is on screen, then turns the position into a child index. With i = 21
		// and the first visible position at 18, the child is 3.
		list.setSelection(i);
		idle();
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	private static void scrollToEnd(ListView list) {
		scrollToEnd(list, false);
	}

	/** Scrolls to the end, which asks for the next page; refresh pulls to refresh before that page comes. */
	private static void scrollToEnd(ListView list, boolean refresh) {
		// setSelection moves to the last item without a scroll-state change. The list's listener
		// is therefore fetched by reflection and told the scroll went idle, which requests the
		// next page.
		list.setSelection(list.getCount() - 1);
		idle();
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		if (refresh) {
			((PtrFrameLayout) list.getParent()).autoRefresh(true);
			settle();
		}
		idle();
	}

	/** Drags the list's pull-to-refresh frame down and lets go. */
	private static void pull(ListView list) {
		// Goes back to the top first, so the drag counts as a pull and not as a list scroll.
		list.setSelection(0);
		idle();
		View frame = (View) list.getParent();
		long t = android.os.SystemClock.uptimeMillis();
		// Down at y = 10, then moves in 30 px steps to y = 600, each timed t + y ms. Up comes at t
		// + 700 ms, then settle() plays out the release.
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 600; y += 30) {
			frame.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
		settle();
	}

	/** The pull-to-refresh frame scrolls by re-posting itself at once: run one task at a time while the clock moves. */
	private static void settle() {
		// 1000 single tasks with the clock moved 5 ms after each, about 5 s in all. This gives the
		// frame's scrolling time to move and finish.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 1000; i++) {
			looper.runOneTask();
			ShadowSystemClock.advanceBy(Duration.ofMillis(5));
		}
	}

	private static void comment(View root, ListView list, int i, String text) {
		click(row(list, i), R.id.comment_tv);
		// The comment box must have opened before text is sent into it.
		assertEquals(View.VISIBLE, root.findViewById(R.id.layoutBottom).getVisibility());
		send(root, text);
	}

	/** Types into the open comment box and sends. */
	private static void send(View root, String text) {
		((EditText) root.findViewById(R.id.edit)).setText(text);
		ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L); // not a double tap
		// tvSend is looked up under the same root as the edit box.
		click(root, R.id.tvSend);
	}

	/** Opens the row's popup and taps its item. */
	private static void popup(View row, int item) {
		// The expand button opens the row's popup window, whose list is found through the latest
		// popup.
		row.findViewById(R.id.expand).performClick();
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.popup_list);
		// Passes a real item view from the popup adapter, so the click handler gets a view for
		// that item.
		items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
		idle();
	}

	/** Posts from ReleaseActivity, as started by the intent. */
	private static void release(Intent intent, String text) {
		ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class, intent).setup().get();
		((EditText) release.findViewById(R.id.release_text_contnet)).setText(text);
		// The right action-bar button sends the post, and the release screen must finish.
		click(release.getSupportActionBar().getCustomView(), R.id.activity_release_actionbar_right);
		assertTrue(release.isFinishing());
	}

	/** Test data: a post by another user, straight to the backend. */
	private static void post(String userId, String text, String channelId) throws Exception {
		// Without a channel, the channelId parameter is left out of the backend call.
		if (channelId == null) {
			call("weico_send", userId, "textContent", text);
		} else {
			call("weico_send", userId, "textContent", text, "channelId", channelId);
		}
	}

	private static void idle() {
		// 100 ms of main-looper time, enough for the queued work after a click or a load.
		idleFor(100);
	}

	private static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
