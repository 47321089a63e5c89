/*
 * Tests drive the VIP screens, payment, update check and offline home page through real
 * activities. A seeded user signs in through TestSupport, MainActivity opens on its me tab, and
 * each click's started intent is built by hand into the next activity. Payments go through
 * PayTask, which answers unpaid unless the paid shadow is installed for one test. Update tests
 * edit the backend's version record on disk, then open MainActivity and move the looper clock.
 * VipStatusHelper and ShadowAlertDialog keep state between steps, so the @Before reset and the
 * explicit dialog reset keep checks apart.
 */
package com.eric.xiaoqingxin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.avos.avoscloud.backend.Backend;
import com.eric.xiaoqingxin.activity.MainActivity;
import com.eric.xiaoqingxin.alipay.PayDemoActivity;
import com.eric.xiaoqingxin.alipay.VipBuyActivity;
import com.eric.xiaoqingxin.alipay.VipIntroductionActivity;
import com.eric.xiaoqingxin.alipay.VipStatusHelper;
import com.eric.xiaoqingxin.fragment.HomeFragment;
import com.eric.xiaoqingxin.fragment.MineFragment;
import com.eric.xiaoqingxin.model.LastLoginModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J32 VIP introduction, J33 buying VIP, J35 the update check, and HomeFragment offline. */
@RunWith(RobolectricTestRunner.class)
public class VipUpdateJobsTest {

	/** The billing stand-in set to paid, by test code alone. */
	@Implements(PayTask.class)
	public static class ShadowPaidPayTask {
		@Implementation
		protected String pay(String orderInfo, boolean showLoading) {
			// Status 9000 is what the payment screen treats as paid, as the paid test shows;
			// without this shadow the PayTask class answers 6001.
			return "resultStatus={9000};memo={};result={}";
		}
	}

	@Before
	public void resetVipState() {
		// VipStatusHelper is a process singleton that outlives one test: start each one as a fresh process does.
		VipStatusHelper.getInstance().setVipStatus(new LastLoginModel());
	}

	@Test
	public void vipIntroductionListsBenefitsAndBuyOpensProducts() throws Exception {
		// Phone 13800000001 is not VIP (the unpaid test checks this), so the intro shows its buy
		// bar.
		MainActivity main = main("13800000001");
		Activity intro = next(main.findViewById(R.id.mine_vip_layout), main);
		assertTrue(intro instanceof VipIntroductionActivity);
		ListView list = (ListView) intro.findViewById(R.id.listView);
		// Eight benefit rows; the first and last texts pin their order.
		assertEquals(8, list.getAdapter().getCount());
		assertEquals("免费聊天", text(list, 0, R.id.tv_vip_intro));
		assertEquals("创建频道", text(list, 7, R.id.tv_vip_intro));
		View buy = intro.findViewById(R.id.vip_buy_layout);
		assertEquals(View.VISIBLE, buy.getVisibility());
		assertTrue(next(buy, intro) instanceof VipBuyActivity);
	}

	@Test
	public void vipBuyIsEmptyBeforeLatestLoginThenVipHidesBuyAndGateHighlights() throws Exception {
		// Built right after the @Before reset and before any sign-in, so the product list has zero
		// rows.
		ListView empty = (ListView) Robolectric.buildActivity(VipBuyActivity.class).setup().get().findViewById(R.id.listView);
		assertEquals(0, empty.getAdapter().getCount());
		// The seeded 13800000003 is VIP once MainActivity has loaded the login.
		main("13800000003");
		assertTrue(VipStatusHelper.getInstance().isVip);
		// vipselection 2 asks the intro to highlight row 2.
		Intent gate = new Intent(RuntimeEnvironment.getApplication(), VipIntroductionActivity.class).putExtra("vipselection", 2);
		Activity intro = Robolectric.buildActivity(VipIntroductionActivity.class, gate).setup().get();
		assertEquals(View.GONE, intro.findViewById(R.id.vip_buy_layout).getVisibility());
		ListView list = (ListView) intro.findViewById(R.id.listView);
		int orange = intro.getResources().getColor(R.color.darkorange);
		// row() inflates a fresh view each time, so the highlight must live in the adapter's
		// state: it is absent at setup and present only after one second of looper time.
		assertFalse(orange == background(list, 2));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(orange, background(list, 2));
		assertFalse(orange == background(list, 1));
	}

	@Test
	public void buyVipUnpaidSaysSoAndLeavesTheUserWithoutVip() throws Exception {
		main("13800000001");
		Activity buy = Robolectric.buildActivity(VipBuyActivity.class).setup().get();
		ListView list = (ListView) buy.findViewById(R.id.listView);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("1个月", text(list, 0, R.id.vip_buy_time));
		// 30 yuan for a 30-day month gives the 1.00 per day below.
		assertEquals("30元/1个月会员", text(list, 0, R.id.vip_buy_price));
		assertEquals("1.00元/天", text(list, 0, R.id.vip_buy_price_day));
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.vip_buy_off_layout).getVisibility());
		assertEquals("6个月", text(list, 2, R.id.vip_buy_time));
		assertEquals("23%", text(list, 2, R.id.vip_buy_off));
		// 13% fits 78 yuan for three months against 3×30=90, that is 12 off 90; the one-month row
		// shows no discount at all.
		assertEquals("13%", text(list, 1, R.id.vip_buy_off));

		// The item click starts PayDemoActivity, and the checks below read that intent's extras.
		list.performItemClick(row(list, 1), 1, 0);
		Intent order = shadowOf(buy).getNextStartedActivity();
		assertEquals(PayDemoActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("78", order.getStringExtra("price"));
		assertEquals("3个月会员", order.getStringExtra("goodName"));
		assertNotNull(order.getStringExtra("orderId"));
		Activity pay = Robolectric.buildActivity(PayDemoActivity.class, order).setup().get();
		assertEquals("￥78", ((TextView) pay.findViewById(R.id.pay_demo_price)).getText().toString());
		// The PayTask class answers 6001, so payment fails: a toast and a status line, and both
		// screens stay open.
		pay.findViewById(R.id.pay_demo_pay_btn).performClick();
		TestSupport.idle();
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertEquals("支付未完成", ((TextView) pay.findViewById(R.id.pay_demo_status)).getText().toString());
		assertFalse(pay.isFinishing());
		assertFalse(buy.isFinishing());

		// A new MainActivity reloads the user's status after login; isVip staying false shows that
		// the unpaid order granted nothing.
		Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.idle();
		assertFalse(VipStatusHelper.getInstance().isVip);
	}

	/**
	 * instrumentedPackages is needed because Robolectric shadows only classes it instruments, and
	 * com.alipay.sdk is not among its defaults; without it pay would still answer unpaid.
	 */
	@Test
	@Config(shadows = ShadowPaidPayTask.class, instrumentedPackages = "com.alipay.sdk")
	public void paidPaymentClosesVipScreensAndReloadsMyPage() throws Exception {
		MainActivity main = main("13800000001");
		Activity intro = next(main.findViewById(R.id.mine_vip_layout), main);
		Activity buy = next(intro.findViewById(R.id.vip_buy_layout), intro);
		ListView list = (ListView) buy.findViewById(R.id.listView);
		list.performItemClick(row(list, 0), 0, 0);
		Activity pay = Robolectric.buildActivity(PayDemoActivity.class, shadowOf(buy).getNextStartedActivity()).setup().get();
		// The nickname title is blanked so that its return after payment shows that MineFragment
		// reloaded.
		TextView title = (TextView) mine(main).getView().findViewById(R.id.title);
		String nickname = title.getText().toString();
		title.setText("");

		pay.findViewById(R.id.pay_demo_pay_btn).performClick();
		TestSupport.idle();
		// A paid order closes the payment, buy and intro screens together.
		assertTrue(pay.isFinishing());
		assertTrue(buy.isFinishing());
		assertTrue(intro.isFinishing());
		assertEquals(nickname, title.getText().toString());
	}

	@Test
	public void updateCheckOffersTheNewerVersionFiveSecondsAfterOpen() throws Exception {
		// 1.1 counts as newer than the installed app, and 1.0 does not, as the next test shows.
		setLatestVersion("1.1", false);
		AlertDialog dialog = openMainAndWaitForUpdate();
		assertNotNull(dialog);
		assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
		// Not forced, so the dialog can be cancelled and keeps its negative button.
		assertTrue(shadowOf(dialog).isCancelable());
		assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void updateCheckForcesUpdateTwoAndStaysQuietWhenCurrent() throws Exception {
		setLatestVersion("2.0", true);
		AlertDialog forced = openMainAndWaitForUpdate();
		assertNotNull(forced);
		// Forced: no cancel and no negative button.
		assertFalse(shadowOf(forced).isCancelable());
		assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

		// The latest dialog is static in the shadow; without the reset the forced dialog would
		// still be found below.
		ShadowAlertDialog.reset();
		// Forced but not newer, so no dialog appears; the forced flag has no effect here.
		setLatestVersion("1.0", true);
		assertNull(openMainAndWaitForUpdate());
	}

	@Test
	public void homeFragmentOfflineSaysCheckTheNetwork() throws Exception {
		TestSupport.signIn("13800000001");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline to the fragment.
		shadowOf(cm).setActiveNetworkInfo(null);
		FragmentActivity host = host(new HomeFragment());
		assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) host.findViewById(R.id.listView);
		// The adapter count includes header views, so equal counts mean no data rows were loaded.
		assertEquals(list.getHeaderViewsCount(), list.getAdapter().getCount());
	}

	// ------------------------------------------------------------------------------------------

	/** Signs in and opens the main screen on its "me" tab. */
	private static MainActivity main(String phone) throws Exception {
		TestSupport.signIn(phone);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.idle();
		// Switches MainActivity to its me tab; the idle after each step lets posted callbacks run.
		main.findViewById(R.id.re_profile).performClick();
		TestSupport.idle();
		return main;
	}

	private static MineFragment mine(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MineFragment) {
				return (MineFragment) f;
			}
		}
		// Reached when the me tab's fragment was never added.
		throw new AssertionError("no MineFragment");
	}

	/** Clicks and opens the screen that the click started. */
	private static Activity next(View view, Activity from) throws Exception {
		view.performClick();
		// This takes the intent from the recorded queue, so a second call returns the next one; it
		// is null if the click started nothing, and getComponent then throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		TestSupport.idle();
		return a;
	}

	private static FragmentActivity host(Fragment fragment) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow adds the fragment at once into the activity's content frame, so its view
		// exists before the idle.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		TestSupport.idle();
		return host;
	}

	private static View row(ListView list, int position) {
		// A null convertView makes the adapter inflate a new row; these rows are not the
		// ListView's own children.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	private static int background(ListView list, int position) {
		return ((ColorDrawable) row(list, position).findViewById(R.id.vip_introduction_layout).getBackground()).getColor();
	}

	/** Changes the version that the backend keeps (its data file in the app's files dir) and reopens it. */
	private static void setLatestVersion(String versionName, boolean forced) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File store = new File(context.getFilesDir(), "avos_backend.json");
		// readAllBytes throws if the backend has not yet written its data file.
		JsonObject db = new Gson().fromJson(new String(Files.readAllBytes(store.toPath()), StandardCharsets.UTF_8), JsonObject.class);
		db.getAsJsonObject("version").addProperty("versionName", versionName);
		db.getAsJsonObject("version").addProperty("forced", forced);
		Files.write(store.toPath(), new Gson().toJson(db).getBytes(StandardCharsets.UTF_8));
		// Called after the write, so the backend is set up again from the edited file.
		Backend.init(context);
	}

	private static AlertDialog openMainAndWaitForUpdate() throws Exception {
		TestSupport.signIn("13800000001");
		Robolectric.buildActivity(MainActivity.class).setup();
		// Four seconds with no dialog shows that the check waits; one more second reaches five,
		// when the dialog must appear.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Null when no dialog was shown during the five seconds.
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
