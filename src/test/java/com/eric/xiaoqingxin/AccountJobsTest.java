/*
 * Robolectric tests that drive the account screens from start to finish: the launcher's routing,
 * registering and logging in through LoginActivity's dialogs, the quick-login information form,
 * the profile editor, the introduction editor, and logout. Each test builds the activities it
 * needs and acts on their views through the private helpers. It then reads the outcome from
 * intents, dialogs and toasts through Robolectric shadows. Chains of screens are followed by hand:
 * next() takes the intent a screen started, a new controller is built from it, and giveBack()
 * passes the callee's result back to the caller. A stored login is checked against both
 * AVUser.getCurrentUser() and SharedHelper, so each test signs in before it builds the screens
 * that read the login.
 */
package com.eric.xiaoqingxin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.eric.xiaoqingxin.activity.LoadingActivity;
import com.eric.xiaoqingxin.activity.MainActivity;
import com.eric.xiaoqingxin.activity.account.LoginActivity;
import com.eric.xiaoqingxin.activity.account.MineIntroduceActivity;
import com.eric.xiaoqingxin.activity.account.UserInfoEditorActivity;
import com.eric.xiaoqingxin.activity.account.UserInformationActivity;
import com.eric.xiaoqingxin.activity.common.NewPicCropperActivity;
import com.eric.xiaoqingxin.activity.common.PickImageGridActivity;
import com.eric.xiaoqingxin.cityList.city.CityListActivity;
import com.eric.xiaoqingxin.fragment.MineFragment;
import com.eric.xiaoqingxin.helper.SharedHelper;
import com.eric.xiaoqingxin.model.UserPubInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 8: start routing, register and log in (password and SMS code), the quick-login form, edit my profile
 * and my texts, log out (JOBS.md J1-J8, J34).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * The application context through which every SharedHelper value in these tests is set and
	 * read.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void startRoutesToLoginMainOrProfileEditor() throws Exception {
		// With nobody signed in, the launcher hands over to the login screen. The next steps sign
		// in and then set the register step, and each change alters the route.
		assertEquals(LoginActivity.class.getName(), screen(startApp()));
		TestSupport.signIn("13800000002");
		assertEquals(MainActivity.class.getName(), screen(startApp()));
		// Register step "100" sends a signed-in user to the profile editor rather than the main
		// screen, and the intent carries the "Register" extra.
		SharedHelper.setRegistStep(context, "100");
		Intent editor = startApp();
		assertEquals(UserInfoEditorActivity.class.getName(), screen(editor));
		assertEquals("isRegisting", editor.getStringExtra("Register"));
	}

	@Test
	public void registerWithSmsCodeSignsInAndStoresTheLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Registering leads to the SMS-code dialog with the phone already filled in. Its get-code
		// button is disabled, and smsCode() reads the code from the latest AVUser log entry.
		register(login, "13900000009", "secret1");
		Dialog sms = ShadowDialog.getLatestDialog();
		assertEquals("13900000009", text(sms, R.id.identify_dialog_user_name_et));
		assertFalse(v(sms, R.id.identify_dialog_get_code_btn).isEnabled());
		typeAndClick(sms, R.id.identify_dialog_code_et, smsCode(), R.id.identify_dialog_login_btn);
		assertEquals(MainActivity.class.getName(), screen(next(login)));
		// Once it has handed over to the main screen, the login screen finishes itself.
		assertTrue(login.isFinishing());
		// The stored login holds the phone and password exactly as they were typed at
		// registration.
		assertStoredLogin("13900000009", "secret1");
	}

	@Test
	public void registerAndSmsChecksRefuseBadInput() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each row holds a phone, a password and the toast that refuses them: a short number, an
		// empty password, 4 characters, 17 characters and an already-registered number. Together
		// they show the accepted password length is 5 to 16.
		String[][] refused = {{"12345", "secret1", "请输入正确的手机号"}, {"13900000009", "", "密码不能为空"},
				{"13900000009", "1234", "密码不能少于5位"}, {"13900000009", "12345678901234567", "密码不能超过16位"},
				{"13800000001", "secret1", "该手机号已注册"}};
		// The same LoginActivity is reused for every row, because register() reopens the dialog
		// through register_now each time.
		for (String[] input : refused) {
			register(login, input[0], input[1]);
			assertEquals(input[2], ShadowToast.getTextOfLatestToast());
		}
		// A password of exactly 16 characters is the top of the range, so it is accepted and the
		// SMS dialog opens.
		register(login, "13900000009", "1234567890123456");
		Dialog sms = ShadowDialog.getLatestDialog();
		// An empty code is refused with a toast before any check against the sent code.
		typeAndClick(sms, R.id.identify_dialog_code_et, "", R.id.identify_dialog_login_btn);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// Picks a six-digit code that is sure to differ from the real one. If the real code is
		// "000000", "000001" is sent instead.
		typeAndClick(sms, R.id.identify_dialog_code_et, "000000".equals(smsCode()) ? "000001" : "000000", R.id.identify_dialog_login_btn);
		assertEquals("Invalid SMS code.", ShadowToast.getTextOfLatestToast());
		// A refused code starts no screen and stores no user id.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", SharedHelper.getUserId(context));
	}

	@Test
	public void logInWithPasswordStoresTheLoginThatMainActivityUses() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A wrong password only toasts. logIn() reopens the login dialog through login_now, so the
		// second attempt starts from a fresh dialog.
		logIn(login, "13800000002", "wrong1", R.id.login_dialog_login_btn);
		assertEquals("登录失败，请重新登录", ShadowToast.getTextOfLatestToast());
		Dialog dialog = logIn(login, "13800000002", TestSupport.PASSWORD, R.id.login_dialog_login_btn);
		Intent main = next(login);
		assertFalse(dialog.isShowing());
		assertStoredLogin("13800000002", TestSupport.PASSWORD);
		// MainActivity is built from the intent the login screen started, so it runs with the
		// credentials that were just stored.
		Robolectric.buildActivity(MainActivity.class, main).setup();
		TestSupport.idle();
		// This toast would show if MainActivity's fetch of the latest user data failed on the
		// stored credentials.
		assertFalse(ShadowToast.showedToast("The username and password mismatch.,获取最新用户数据失败,请退出后重试"));
	}

	@Test
	public void smsButtonOfTheLoginDialogSignsInWithTheLastTypedPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The login dialog's SMS button opens the identify dialog. Here the code is requested
		// explicitly, and the password typed in the login dialog is the one that gets stored.
		logIn(login, "13800000002", TestSupport.PASSWORD, R.id.login_dialog_identify_btn);
		Dialog sms = ShadowDialog.getLatestDialog();
		click(sms, R.id.identify_dialog_get_code_btn);
		TestSupport.idle();
		typeAndClick(sms, R.id.identify_dialog_code_et, smsCode(), R.id.identify_dialog_login_btn);
		assertEquals(MainActivity.class.getName(), screen(next(login)));
		assertStoredLogin("13800000002", TestSupport.PASSWORD);

		// Second case: a number is registered, its SMS dialog is dismissed, and it then signs in
		// by SMS with an empty password. The stored password is still the one from registration.
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		register(login, "13900000008", "secret2");
		ShadowDialog.getLatestDialog().dismiss();
		// Captured now, while the registration's code is still the latest AVUser log entry.
		String code = smsCode();
		logIn(login, "13900000008", "", R.id.login_dialog_identify_btn);
		sms = ShadowDialog.getLatestDialog();
		// In the SMS dialog opened from login, the phone field cannot be edited.
		assertFalse(v(sms, R.id.identify_dialog_user_name_et).isEnabled());
		typeAndClick(sms, R.id.identify_dialog_code_et, code, R.id.identify_dialog_login_btn);
		assertEquals(MainActivity.class.getName(), screen(next(login)));
		assertStoredLogin("13900000008", "secret2");
	}

	@Test
	public void quickLoginButtonsOpenTheInformationFormThatFills() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each quick-login button opens UserInformationActivity. next() takes the first intent, so
		// the second next() returns the QQ one.
		click(login, R.id.fastlogin_weixin);
		assertEquals(UserInformationActivity.class.getName(), screen(next(login)));
		click(login, R.id.fastlogin_qq);
		Intent form = next(login);
		assertEquals(UserInformationActivity.class.getName(), screen(form));
		UserInformationActivity info = Robolectric.buildActivity(UserInformationActivity.class, form).setup().get();
		assertTrue(avatarFromCamera(info, R.id.personalinformation_profile).endsWith(".jpg"));
		click(info, R.id.personalinformation_birthday_text);
		// The month is zero-based, so (1990, 2, 5) shows as "1990-3-5". This form does not
		// zero-pad, unlike the editor's "1995-01-09".
		pickDate(1990, 2, 5);
		assertEquals("1990-3-5", text(info, R.id.personalinformation_birthday_text));
		// City list positions used across these tests: 0 is 北京, 1 is 上海, 2 is 广州 and 3 is 深圳.
		pickCity(info, R.id.city_rel, 1);
		assertEquals("上海", text(info, R.id.city_rel_text));
		pickCity(info, R.id.city_hometown, 2);
		assertEquals("广州", text(info, R.id.city_hometown_text));
		click(info, R.id.personalinformation_master_btn);
		click(info, R.id.personalinformation_sex_female_btn);
		click(info, R.id.personalinformation_end_btn);
		// The end button shows the chosen education and sex in a toast, separated by a space.
		assertEquals("硕士 女", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(shadows = CityGeocoder.class)
	public void editMyProfileFromMyPageSavesAndShowsOnMyPage() throws Exception {
		TestSupport.signIn("13800000002");
		// Location permission and a last known network fix are set up for the editor. The
		// CityGeocoder shadow answers any fix with 上海.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		// visible() attaches the window, so the tab clicks and row lookups in myPage() work on
		// laid-out views.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		View page = myPage(main);
		assertEquals("陈默", text(page, R.id.title));
		click(page, R.id.mine_head);
		UserInfoEditorActivity editor = Robolectric.buildActivity(UserInfoEditorActivity.class, next(main)).setup().get();
		TestSupport.idle();
		assertEquals("陈默", text(editor, R.id.et_nickname));
		assertEquals("硕士", text(editor, R.id.et_education));
		assertEquals("上海", text(editor, R.id.et_address));
		// Outside register mode, the sex selector is hidden. Compare with the VISIBLE check in the
		// register-mode test.
		assertEquals(View.GONE, v(editor, R.id.sex_layout).getVisibility());
		type(editor, R.id.et_nickname, "陈默默");
		type(editor, R.id.et_wechatno, "chenmomo");
		avatarFromAlbum(editor);
		// A save in normal mode moves the register step to "101" and keeps the editor open.
		save(editor, "用户资料上传成功");
		assertEquals("101", SharedHelper.getUserRegistStep(context));
		assertFalse(editor.isFinishing());
		// The saved small avatar is a URL on the backend's file storage.
		assertTrue(AVUser.getCurrentUser().getString("userProfileSmall").contains("/files/"));
		// The action bar's left button is the only way out of the editor in this mode.
		click(editor.getSupportActionBar().getCustomView(), R.id.left_tv);
		assertTrue(editor.isFinishing());
		// A fresh MainActivity reads the saved nickname, WeChat id and city.
		View mine = myPage(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertEquals("陈默默", text(mine, R.id.title));
		assertEquals("微信号:chenmomo", text(mine, R.id.mine_weixinnumber));
		assertEquals("上海", text(mine, R.id.mine_address));
	}

	@Test
	public void profileEditorInRegisterModeRefusesEmptyFieldsThenGoesToMain() throws Exception {
		TestSupport.signIn("13800000002");
		SharedHelper.setRegistStep(context, "100");
		AVUser user = AVUser.getCurrentUser();
		// Every field that register mode requires is blanked, and gender "0" counts as not chosen.
		// The save checks below are therefore met in order.
		for (String key : new String[]{"userNickname", "userBirthday", "userWeixin", "userHeight", "userWeight",
				"userEducationDes", "userHometownCityId"}) {
			user.put(key, "");
		}
		user.put("userGender", "0");
		user.saveInBackground();
		// startApp() routes to the editor because of register step "100". Its intent is the one
		// used to build the editor.
		UserInfoEditorActivity editor = Robolectric.buildActivity(UserInfoEditorActivity.class, startApp()).setup().get();
		TestSupport.idle();
		// No geocoder shadow or location fix is set here, so the address field shows its
		// location-failed hint.
		assertEquals("定位失败,请手动选择", ((EditText) v(editor, R.id.et_address)).getHint().toString());
		assertEquals(View.VISIBLE, v(editor, R.id.sex_layout).getVisibility());
		// In register mode the left back button is hidden, so the only way forward is a complete
		// save.
		assertEquals(View.GONE, v(editor.getSupportActionBar().getCustomView(), R.id.left_tv).getVisibility());
		// Each save toasts the first field still missing, in a fixed order: sex, nickname,
		// birthday, address, WeChat, height, weight, education, hometown, then avatar.
		save(editor, "请选择性别");
		click(editor, R.id.female_btn);
		save(editor, "请完善昵称信息");
		type(editor, R.id.et_nickname, "新人");
		save(editor, "请完善出生日期信息");
		click(editor, R.id.birthday_layout);
		pickDate(1995, 0, 9);
		// Here the date is zero-padded: month index 0 shows as "01".
		assertEquals("1995-01-09", text(editor, R.id.et_birthday));
		save(editor, "请完善所在地信息");
		pickCity(editor, R.id.address_layout, 0);
		save(editor, "请完善微信号信息");
		type(editor, R.id.et_wechatno, "xinren");
		save(editor, "请完善身高信息");
		type(editor, R.id.et_height, "170");
		save(editor, "请完善体重信息");
		type(editor, R.id.et_weight, "60");
		save(editor, "请完善学历信息");
		click(editor, R.id.education_layout);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) v(popup, R.id.popup_list)).performItemClick(null, 4, 4);
		assertEquals("本一", text(editor, R.id.et_education));
		save(editor, "请完善家乡信息");
		pickCity(editor, R.id.hometown_layout, 3);
		assertEquals("北京", text(editor, R.id.et_address));
		assertEquals("深圳", text(editor, R.id.et_hometown));
		save(editor, "请选择头像");
		avatarFromCamera(editor, R.id.avatar);
		save(editor, "用户资料上传成功");
		// A successful save in register mode goes to MainActivity and finishes the editor.
		assertEquals(MainActivity.class.getName(), screen(next(editor)));
		assertTrue(editor.isFinishing());
		// refresh() reloads the user from the backend, which proves the nickname was saved there
		// and not only locally.
		AVUser.getCurrentUser().refresh();
		assertEquals("新人", AVUser.getCurrentUser().getString("userNickname"));
	}

	@Test
	public void editMyIntroductionIsShownOnMyPage() throws Exception {
		TestSupport.signIn("13800000002");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		ListView rows = (ListView) v(myPage(main), R.id.listView);
		// Rows are found by their info name, not their position, because the list starts with
		// header views.
		assertEquals("程序员，周末爬山", row(rows, "简介").getInfoItemSubName());
		clickRow(rows, "简介");
		Intent open = next(main);
		// The "introduceType" extra names the user field that the editor writes.
		assertEquals("userIntroduce", open.getStringExtra("introduceType"));
		MineIntroduceActivity edit = Robolectric.buildActivity(MineIntroduceActivity.class, open).setup().get();
		assertEquals("编辑个人简介,让别人更加了解你", ((EditText) v(edit, R.id.introduce_content)).getHint().toString());
		// An empty introduction is refused with a toast.
		click(edit, R.id.save_btn);
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.introduce_content, "周末去海边");
		click(edit, R.id.save_btn);
		TestSupport.idle();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// The editor finishes about one second after its success toast, so the main looper's clock
		// is moved on by one second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(edit.isFinishing());
		// The row in the MainActivity built earlier already shows the new text, without that
		// activity being rebuilt.
		assertEquals("周末去海边", row(rows, "简介").getInfoItemSubName());
		// The graduation and work rows open the same editor, each for its own field key.
		clickRow(rows, "毕业");
		assertEquals("userGraduationSchool", next(main).getStringExtra("introduceType"));
		clickRow(rows, "工作");
		assertEquals("userWorkingCompany", next(main).getStringExtra("introduceType"));
	}

	@Test
	public void savingDialogRecreatedWithItsScreenBelongsToTheNewScreen() throws Exception {
		TestSupport.signIn("13800000002");
		ActivityController<MineIntroduceActivity> edit = Robolectric.buildActivity(MineIntroduceActivity.class,
				new Intent().putExtra("introduceType", "userIntroduce")).setup();
		// Shows the loading dialog, which the recreated activity's fragment manager finds again
		// under the tag "df".
		edit.get().showLoadingDialog("保存中", true);
		edit.recreate();
		DialogFragment saving = (DialogFragment) edit.get().getFragmentManager().findFragmentByTag("df");
		// The dialog's context is a ContextWrapper whose base is the new activity instance, not
		// the destroyed one.
		assertSame(edit.get(), ((ContextWrapper) saving.getDialog().getContext()).getBaseContext());
	}

	@Test
	public void logOutClearsTheLoginAndTheNextStartShowsLogin() throws Exception {
		TestSupport.signIn("13800000002");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View page = myPage(main);
		click(page, R.id.right_text);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Cancel only closes the confirmation dialog. The main screen stays, and the login stays
		// too.
		click(dialog, R.id.release_quit_cancel_btn);
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
		click(page, R.id.right_text);
		click(ShadowDialog.getLatestDialog(), R.id.release_quit_confirm_btn);
		assertEquals(LoginActivity.class.getName(), screen(next(main)));
		assertTrue(main.isFinishing());
		// Confirming clears the AVUser session and the stored id and login name, and it resets the
		// register step to "100".
		assertNull(AVUser.getCurrentUser());
		assertEquals("", SharedHelper.getUserId(context));
		assertEquals("", SharedHelper.getLoginName(context));
		assertEquals("100", SharedHelper.getUserRegistStep(context));
		// Even with step "100", the next start goes to login, not the editor, because nobody is
		// signed in.
		assertEquals(LoginActivity.class.getName(), screen(startApp()));
	}

	@Test
	public void logoutBroadcastsClearTheLoginAndCloseAnOpenScreen() throws Exception {
		TestSupport.signIn("13800000002");
		MineIntroduceActivity edit = Robolectric.buildActivity(MineIntroduceActivity.class).setup().get();
		// The "im" logout broadcast clears the login. The "mine" logout broadcast finishes open
		// screens such as this editor.
		context.sendBroadcast(new Intent("precom.ztgame.im.logout"));
		TestSupport.idle();
		assertNull(AVUser.getCurrentUser());
		assertEquals("", SharedHelper.getUserId(context));
		context.sendBroadcast(new Intent("precom.ztgame.mine.logout"));
		TestSupport.idle();
		assertTrue(edit.isFinishing());
	}

	// ---------------------------------------------------------------- helpers

	/** Starts the launcher activity: its background shows, and after 1 s it hands over to the returned screen. */
	private static Intent startApp() throws Exception {
		// LoadingActivity is the screen whose timed hand-over every routing assertion reads.
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		ImageView background = (ImageView) v(loading, R.id.ivLoginBg);
		// Polls up to 100 times with a 20 ms real sleep, about 2 s in all. The background drawable
		// arrives from work the looper alone does not finish.
		for (int i = 0; i < 100 && background.getDrawable() == null; i++) {
			Thread.sleep(20);
			TestSupport.idle();
		}
		assertNotNull(background.getDrawable());
		// Nothing has started before the one-second delay runs out.
		assertNull(shadowOf(loading).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(loading.isFinishing());
		return next(loading);
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so calls in a row walk through the
	 * started screens in order. The assertion turns "nothing started" into a clear failure.
	 */
	private static Intent next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	private static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/**
	 * Looks up the id in an Activity, a Dialog or any View, and asserts it exists so a missing
	 * view fails right here.
	 */
	private static View v(Object root, int id) {
		View view = root instanceof Activity ? ((Activity) root).findViewById(id)
				: root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
		assertNotNull(view);
		return view;
	}

	private static String text(Object root, int id) {
		return ((TextView) v(root, id)).getText().toString();
	}

	private static void click(Object root, int id) {
		v(root, id).performClick();
	}

	private static void type(Object root, int id, String text) {
		((EditText) v(root, id)).setText(text);
	}

	/**
	 * The idle runs the button's queued main-thread work, so its toasts and dialogs exist before
	 * the caller checks them.
	 */
	private static void typeAndClick(Dialog dialog, int field, String text, int button) {
		type(dialog, field, text);
		click(dialog, button);
		TestSupport.idle();
	}

	/**
	 * Opens the register dialog from its link and finds it as the latest dialog. It can therefore
	 * be called again on the same LoginActivity.
	 */
	private static void register(LoginActivity login, String phone, String password) {
		click(login, R.id.register_now);
		Dialog dialog = ShadowDialog.getLatestDialog();
		type(dialog, R.id.register_dialog_user_name_et, phone);
		typeAndClick(dialog, R.id.register_dialog_password, password, R.id.register_dialog_register_btn);
	}

	/** The login dialog, filled in, and its login or SMS-code button tapped. */
	private static Dialog logIn(LoginActivity login, String phone, String password, int button) {
		click(login, R.id.login_now);
		Dialog dialog = ShadowDialog.getLatestDialog();
		type(dialog, R.id.login_dialog_user_name_et, phone);
		typeAndClick(dialog, R.id.login_dialog_password, password, button);
		return dialog;
	}

	/** The code that the stand-in wrote to the log last. */
	private static String smsCode() {
		// Takes the last message logged under tag "AVUser" and returns the text after its last
		// space, e.g. "code 123456" gives "123456". With no log entries, get(-1) throws.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AVUser");
		String msg = logs.get(logs.size() - 1).msg;
		return msg.substring(msg.lastIndexOf(' ') + 1);
	}

	/**
	 * The stored user id must equal the objectId of the session user, and the phone and password
	 * must match as typed.
	 */
	private void assertStoredLogin(String phone, String password) {
		assertEquals(AVUser.getCurrentUser().getString("objectId"), SharedHelper.getUserId(context));
		assertEquals(phone, SharedHelper.getLoginName(context));
		assertEquals(password, SharedHelper.getUserPassword(context));
	}

	/**
	 * Clicks save, lets its work run, then compares the latest toast, which is the first unmet
	 * check or the success message.
	 */
	private static void save(UserInfoEditorActivity editor, String toast) {
		click(editor, R.id.save_btn);
		TestSupport.idle();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static void pickDate(int year, int month, int day) {
		// Sets the date on the latest DatePickerDialog and confirms it. The month argument is
		// zero-based.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
	}

	/** Opens CityListActivity from the given row, taps a city and hands its answer back. */
	private static void pickCity(Activity activity, int rowId, int city) {
		// The city list is the first child of the content view. A tap on a position answers
		// through its result, which giveBack() passes to the row's activity.
		click(activity, rowId);
		Intent open = next(activity);
		CityListActivity list = Robolectric.buildActivity(CityListActivity.class, open).setup().visible().get();
		((ListView) ((ViewGroup) v(list, android.R.id.content)).getChildAt(0)).performItemClick(null, city, city);
		giveBack(activity, open, list);
	}

	/**
	 * The callee must have finished. Its result code and intent are then delivered to the caller
	 * as the answer to the intent that opened it.
	 */
	private static void giveBack(Activity caller, Intent open, Activity callee) {
		assertTrue(callee.isFinishing());
		shadowOf(caller).receiveResult(open, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	/** Avatar: the camera writes its picture where it was told, then the cropper; returns the cropped path. */
	private static String avatarFromCamera(Activity activity, int avatarId) throws Exception {
		// Registers TestSupport.Media as the MediaStore provider. Tapping the avatar opens a
		// chooser, where item 0 is the camera.
		Robolectric.setupContentProvider(TestSupport.Media.class, MediaStore.AUTHORITY);
		click(activity, avatarId);
		clickListItem(0);
		Intent camera = next(activity);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes a picture to the EXTRA_OUTPUT path. RESULT_OK is then returned with no data,
		// since the file is the camera's answer.
		TestSupport.writePicture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		return crop(activity);
	}

	/** Avatar: the album (PickImageGridActivity over the device's pictures), then the cropper. */
	private static void avatarFromAlbum(Activity activity) throws Exception {
		// Mounted external storage and two pictures let the album grid list both. Item 1 of the
		// chooser opens it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(TestSupport.Media.class, MediaStore.AUTHORITY);
		TestSupport.picture("DCIM", "a.jpg");
		TestSupport.picture("DCIM", "b.jpg");
		click(activity, R.id.avatar);
		clickListItem(1);
		Intent open = next(activity);
		assertEquals(PickImageGridActivity.class.getName(), screen(open));
		PickImageGridActivity pick = Robolectric.buildActivity(PickImageGridActivity.class, open).setup().visible().get();
		AdapterView<?> grid = (AdapterView<?>) v(pick, R.id.child_grid);
		// Polls up to 100 × 20 ms until the grid's adapter holds both pictures.
		for (int i = 0; i < 100 && grid.getAdapter().getCount() < 2; i++) {
			Thread.sleep(20);
			TestSupport.idle();
		}
		grid.performItemClick(null, 1, 1);
		// The album answers with the tapped item's path in "imgPath".
		assertEquals(grid.getAdapter().getItem(1), shadowOf(pick).getResultIntent().getStringExtra("imgPath"));
		giveBack(activity, open, pick);
		crop(activity);
	}

	private static String crop(Activity activity) {
		Intent open = next(activity);
		assertEquals(NewPicCropperActivity.class.getName(), screen(open));
		NewPicCropperActivity cropper = Robolectric.buildActivity(NewPicCropperActivity.class, open).setup().visible().get();
		// The cropper's done menu item sets the result. Its "avatar" extra is the cropped path
		// that crop() returns.
		shadowOf(cropper).clickMenuItem(R.id.action_done);
		giveBack(activity, open, cropper);
		return shadowOf(cropper).getResultIntent().getStringExtra("avatar");
	}

	/**
	 * Taps a position in the list of the latest AlertDialog, which is the avatar source chooser.
	 */
	private static void clickListItem(int item) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
	}

	/** The "my" tab of MainActivity, loaded. */
	private static View myPage(MainActivity main) {
		// Idles before and after the tab click, so the main screen is loaded and the MineFragment
		// has its view.
		TestSupport.idle();
		click(main, R.id.re_profile);
		TestSupport.idle();
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof MineFragment) {
				return fragment.getView();
			}
		}
		throw new AssertionError("no MineFragment");
	}

	private static int rowIndex(ListView rows, String name) {
		// Starts after the header views because list positions count them. Each item is taken to
		// be a UserPubInfoModel and matched by its info name.
		for (int i = rows.getHeaderViewsCount(); i < rows.getCount(); i++) {
			if (name.equals(((UserPubInfoModel) rows.getItemAtPosition(i)).getInfoName())) {
				return i;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static UserPubInfoModel row(ListView rows, String name) {
		return (UserPubInfoModel) rows.getItemAtPosition(rowIndex(rows, name));
	}

	private static void clickRow(ListView rows, String name) {
		int i = rowIndex(rows, name);
		// Clicks by the same position that rowIndex() found, headers included.
		rows.performItemClick(null, i, i);
	}

	/** The device's geocoder: every place is in 上海. */
	@Implements(Geocoder.class)
	public static class CityGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address address = new Address(Locale.CHINA);
			address.setLocality("上海");
			return Collections.singletonList(address);
		}
	}
}
