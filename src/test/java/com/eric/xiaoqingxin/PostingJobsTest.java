/*
 * Robolectric tests drive the app's posting paths end to end: the release screen, the image
 * picker, the picture viewers, the cropper, and the nearby-people list on the main screen. Each
 * test builds real activities, moves between them by taking the intent the current one started
 * (next) and building the target from it, and hands results back with receiveResult. setUp mounts
 * external storage and installs TestSupport's media provider before each test, and TestSupport
 * seeds the signed-in user and picture files. Background work such as scans, uploads and image
 * loads is awaited by polling with short sleeps while idling the main looper, through idle,
 * waitFor and picker.
 */
package com.eric.xiaoqingxin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.backend.Backend;
import com.eric.xiaoqingxin.activity.common.BigImageActivity;
import com.eric.xiaoqingxin.activity.common.NewPicCropperActivity;
import com.eric.xiaoqingxin.activity.common.SmoothImageActivity;
import com.eric.xiaoqingxin.activity.conversation.ConversationActivity;
import com.eric.xiaoqingxin.adapter.ReleaseAdapter;
import com.eric.xiaoqingxin.fragment.HomeTabPeopleFragment;
import com.eric.xiaoqingxin.model.HomeTabPeopleUserListModel;
import com.eric.xiaoqingxin.utils.ImageUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.fakes.RoboMenu;

import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import cn.finalteam.galleryfinal.model.PhotoInfo;
import com.eric.xiaoqingxin.activity.MainActivity;
import com.eric.xiaoqingxin.activity.ReleaseActivity;
import com.eric.xiaoqingxin.activity.common.BigImageChooseListActivity;
import com.eric.xiaoqingxin.activity.common.BigImageListActivity;
import com.eric.xiaoqingxin.activity.common.PickImageGridActivity;
import com.eric.xiaoqingxin.model.TalkItemModel;
import com.eric.xiaoqingxin.utils.ConstantParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostingJobsTest {

	/**
	 * The Robolectric application, fetched again for each test in setUp; it is the context for
	 * built intents, string lookups and application shadows.
	 */
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Storage is marked mounted before every test because the picker and camera paths read it;
		// one test switches it to unmounted on purpose.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Puts TestSupport.Media under the media store's authority, so the picker's queries are
		// answered by it; one test replaces it with NoMedia.
		Robolectric.setupContentProvider(TestSupport.Media.class, MediaStore.AUTHORITY);
	}

	/** J13: from the feed's button, two album pictures, one gone from the device and deleted again, sent; the feed shows the post first. */
	@Test
	public void postWeicoWithPicturesShowsItFirstInTheFeed() throws Exception {
		TestSupport.signIn("13800000001");
		TestSupport.picture("DCIM", "a.jpg");
		TestSupport.picture("Camera", "b.png");
		// setup() runs the activity through create, start and resume; idle then lets work it
		// posted to the main looper run.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		main.findViewById(R.id.fab).performClick();
		// Built from the intent the feed's button started, so ReleaseActivity sees the same extras
		// it would in the app.
		ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class, next(main)).setup().get();
		GridView grid = (GridView) release.findViewById(R.id.img_grid);

		// With no pictures yet, cell 0 is the add cell; its dialog's item 1 opens the album
		// picker, while item 0 opens the camera, as the next test shows.
		click(grid, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = next(release);
		// Nine is the limit here because no picture has been chosen yet.
		assertEquals(9, pick.getIntExtra("picMaxNum", 0));
		PickImageGridActivity picker = picker(pick);
		GridView cells = (GridView) picker.findViewById(R.id.child_grid);
		// Three cells for two pictures: cell 0 is the camera cell, as the picker test shows, so
		// the pictures sit at 1 and 2.
		assertEquals(3, cells.getAdapter().getCount());
		cells.getChildAt(1).findViewById(R.id.choose_layout).performClick();
		cells.getChildAt(2).findViewById(R.id.choose_layout).performClick();
		picker.findViewById(R.id.btn_send).performClick();
		Intent picked = shadowOf(picker).getResultIntent();
		assertEquals(2, picked.getStringArrayListExtra("selectList").size());
		shadowOf(release).receiveResult(pick, Activity.RESULT_OK, picked);
		// The release grid holds two cells beyond its pictures: 2 pictures give 4 cells, and 9
		// pictures give 11 in the next test.
		assertEquals(4, grid.getAdapter().getCount());

		// the first picture's file is gone: its upload fails
		((EditText) release.findViewById(R.id.release_text_contnet)).setText("今天的晚霞");
		// Grid items are file URI strings, so the path of item 0 is the picture's file; deleting
		// it makes that upload fail.
		new File(Uri.parse((String) grid.getAdapter().getItem(0)).getPath()).delete();
		release.findViewById(R.id.activity_release_actionbar_right).performClick();
		idle();
		// A failed upload leaves the release screen open, so the post can be edited and sent
		// again.
		assertFalse(release.isFinishing());

		// a tap on the first picture opens the viewer, whose delete menu removes it
		click(grid, 0);
		// Tapping a picture, not the add cell, starts the choose-list viewer on that picture.
		Intent look = next(release);
		BigImageChooseListActivity viewer = Robolectric.buildActivity(BigImageChooseListActivity.class, look).setup().get();
		shadowOf(viewer).clickMenuItem(R.id.action_discard);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// After the discard is confirmed, one picture is left, so the title reads position 1 of 1.
		assertEquals("1/1", viewer.getSupportActionBar().getTitle().toString());
		viewer.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		// The viewer's result carries the remaining list; release rebuilds its grid from it,
		// giving 1 picture plus 2 cells.
		shadowOf(release).receiveResult(look, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
		assertEquals(3, grid.getAdapter().getCount());

		release.findViewById(R.id.activity_release_actionbar_right).performClick();
		idle();
		assertTrue(release.isFinishing());
		ListView feed = (ListView) main.findViewById(R.id.listView);
		// The new post is item 0 of the main feed, so a successful send puts it ahead of older
		// posts.
		TalkItemModel first = (TalkItemModel) feed.getAdapter().getItem(0);
		assertEquals("今天的晚霞", first.getWeicoTextContent().getWeicoTextContent());
		assertEquals(1, first.getWeicoPhotoContent().size());
	}

	/** ReleaseActivity's checks: text required, the camera, nine pictures at most, a failed upload, leaving. */
	@Test
	public void releaseChecksTextPictureLimitUploadAndLeaving() throws Exception {
		TestSupport.signIn("13800000002");
		// Leaving an empty screen by the left button finishes at once, with no quit dialog.
		ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class).setup().get();
		GridView grid = (GridView) release.findViewById(R.id.img_grid);
		release.findViewById(R.id.activity_release_actionbar_left).performClick();
		assertTrue(release.isFinishing());

		// A new activity is needed because the previous one is finishing.
		release = Robolectric.buildActivity(ReleaseActivity.class).setup().get();
		grid = (GridView) release.findViewById(R.id.img_grid);
		release.findViewById(R.id.activity_release_actionbar_right).performClick();
		// Sending with no text shows this toast and starts nothing.
		assertEquals("！内容为空哦", ShadowToast.getTextOfLatestToast());

		click(grid, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = next(release);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera returns no data; release chose the file path before launching it, and that
		// path becomes grid item 0.
		shadowOf(release).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(((String) grid.getAdapter().getItem(0)).matches("file:///.*/IMG_.*\\.jpg"));

		// a picture gone from the album: its upload fails and the screen stays
		ArrayList<String> eight = new ArrayList<String>();
		for (int i = 0; i < 8; i++) {
			// The first URI names a file that does not exist; TestSupport.picture returns the path
			// of the file it writes.
			eight.add("file://" + (i == 0 ? "/sdcard/gone.jpg" : TestSupport.picture("DCIM", i + ".jpg")));
		}
		// With one picture in the grid, cell 1 is now the add cell.
		click(grid, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = next(release);
		shadowOf(release).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectList", eight));
		// 1 camera picture plus 8 picked makes 9 pictures, hence 11 cells.
		assertEquals(11, grid.getAdapter().getCount());
		((EditText) release.findViewById(R.id.release_text_contnet)).setText("x");
		release.findViewById(R.id.activity_release_actionbar_right).performClick();
		idle();
		// The toast names the missing path, so the upload error text reaches the user.
		assertEquals("/sdcard/gone.jpg not found", ShadowToast.getTextOfLatestToast());
		assertFalse(release.isFinishing());
		// With nine pictures, cell 9 is the add cell; both dialog items, camera and album, only
		// warn about the nine-picture limit and start nothing.
		for (int which = 0; which < 2; which++) {
			click(grid, 9);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
			assertEquals(release.getString(R.string.choose_nine_image), ShadowToast.getTextOfLatestToast());
			assertEquals(null, shadowOf(release).getNextStartedActivity());
		}

		// Once the screen has content, the left button asks through a dialog instead of finishing.
		release.findViewById(R.id.activity_release_actionbar_left).performClick();
		View quit = ShadowDialog.getLatestDialog().findViewById(R.id.release_quit_cancel_btn);
		quit.performClick();
		assertFalse(release.isFinishing());
		release.findViewById(R.id.activity_release_actionbar_left).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.release_quit_confirm_btn).performClick();
		assertTrue(release.isFinishing());

		// the picked-photos grid's extra cell, on a photo's recycled cell, keeps no load of that photo
		ReleaseAdapter photos = new ReleaseAdapter(app, Arrays.asList(new Gson().fromJson("{\"photoPath\":\"/sdcard/a.jpg\"}", PhotoInfo.class)));
		View cell = photos.getView(0, null, grid);
		photos.getView(1, cell, grid);
		// The cell is read as an ImageView, so the adapter's cell view is itself one.
		assertNull(ImageLoader.getInstance().getLoadingUriForView((ImageView) cell));
	}

	/** J36: the picker's folders, its limit and count, the preview with choose and send, the camera cell. */
	@Test
	public void pickerFoldersPreviewSendAndCamera() throws Exception {
		String a = "file://" + TestSupport.picture("DCIM", "a.jpg");
		TestSupport.picture("Camera", "b.jpg");
		TestSupport.picture("Camera", "c.png");
		// The folder list and the child grid share one ViewFlipper; home from the grid flips back
		// to the list at child 0.
		PickImageGridActivity picker = picker(ConstantParams.getChooseImageIntent(app, 1, null, 2));
		ViewFlipper flipper = (ViewFlipper) picker.findViewById(R.id.vf);
		picker.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertEquals(0, flipper.getDisplayedChild());
		ListView folders = (ListView) picker.findViewById(R.id.list);
		// The list has three rows for pictures kept in two folders.
		assertEquals(3, folders.getAdapter().getCount());
		// Row 2 opens the DCIM folder, which holds only a.jpg: its grid has the camera cell and a
		// at position 1.
		click(folders, 2);
		idle();
		GridView cells = (GridView) picker.findViewById(R.id.child_grid);
		assertEquals(2, cells.getAdapter().getCount());
		assertEquals(a, cells.getAdapter().getItem(1));

		// Choosing a updates the count label shown under the grid.
		cells.getChildAt(1).findViewById(R.id.choose_layout).performClick();
		idle();
		assertEquals("2", ((TextView) picker.findViewById(R.id.text_pick_num)).getText().toString());
		View cell = cells.getAdapter().getView(1, null, cells); // recycled for the camera cell, its tap area picks nothing
		cells.getAdapter().getView(0, cell, cells).findViewById(R.id.choose_layout).performClick();
		idle();
		assertEquals("2", ((TextView) picker.findViewById(R.id.text_pick_num)).getText().toString());

		// The preview button starts BigImageListActivity with the chosen URIs under choose_url.
		picker.findViewById(R.id.btn_preview).performClick();
		Intent preview = next(picker);
		assertEquals(Arrays.asList(a), preview.getStringArrayListExtra("choose_url"));
		BigImageListActivity viewer = Robolectric.buildActivity(BigImageListActivity.class, preview).setup().get();
		TextView send = (TextView) viewer.findViewById(R.id.actionBar_menu);
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.bottom_layout).getVisibility());
		assertEquals("发送(2/2)", send.getText().toString());
		// tap is used here instead of performClick because the viewer's buttons ignore clicks that
		// come too soon after the last one.
		tap(viewer.findViewById(R.id.choose_layout));
		// The first tap unchooses the picture, dropping the count to 1; the second chooses it
		// again before sending.
		assertEquals("发送(1/2)", send.getText().toString());
		tap(viewer.findViewById(R.id.choose_layout));
		tap(send);
		assertEquals(61441, shadowOf(viewer).getResultCode());
		// Passing the viewer's result back to the picker makes it finish with the chosen list
		// under selectList.
		shadowOf(picker).receiveResult(preview, 61441, shadowOf(viewer).getResultIntent());
		assertTrue(picker.isFinishing());
		assertEquals(Arrays.asList(a), shadowOf(picker).getResultIntent().getStringArrayListExtra("selectList"));

		// Opened with these arguments, the picker shows its grid at once, and cell 0 starts the
		// camera.
		picker = picker(ConstantParams.getChooseImageIntent(app, 0, null, 9));
		click((GridView) picker.findViewById(R.id.child_grid), 0);
		idle();
		Intent camera = next(picker);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// With no data from the camera, the picker returns the path it chose itself, flagged
		// isFromCamera.
		shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
		Intent result = shadowOf(picker).getResultIntent();
		assertTrue(result.getBooleanExtra("isFromCamera", false));
		assertTrue(result.getStringExtra("imgPath").startsWith("file:///"));
	}

	/** J36: the picker with no SD card, with no media store, and closed before its scan ends. */
	@Test
	public void pickerWithoutCardOrMediaStoreOrClosedDuringItsScan() throws Exception {
		TestSupport.picture("DCIM", "a.jpg");
		// Only create() runs, so the scan that create starts is still in flight; mHandler is read
		// by reflection to see its messages.
		ActivityController<PickImageGridActivity> closed = Robolectric.buildActivity(PickImageGridActivity.class).create();
		Handler scan = ReflectionHelpers.getField(closed.get(), "mHandler");
		// Waits at most 100 × 20 ms, 2 s, for the scan's result message to be posted.
		for (int i = 0; i < 100 && !scan.hasMessages(1); i++) { // SCAN_OK
			Thread.sleep(20);
		}
		// Destroying with that message pending and then idling delivers it after destroy; the test
		// passes as long as nothing throws.
		closed.destroy();
		idle();

		// From here on the media store answers no cursor, in both the mounted and the unmounted
		// state.
		Robolectric.setupContentProvider(NoMedia.class, MediaStore.AUTHORITY);
		for (String state : new String[]{Environment.MEDIA_MOUNTED, Environment.MEDIA_UNMOUNTED}) {
			ShadowEnvironment.setExternalStorageState(state);
			// Each time, the folder list still holds one row, so a missing cursor or card leaves
			// no crash and no folders.
			assertEquals(1, ((ListView) picker(new Intent(app, PickImageGridActivity.class)).findViewById(R.id.list)).getCount());
		}
		// The unmounted pass also shows the no-card toast.
		assertEquals(app.getString(R.string.no_sd_card), ShadowToast.getTextOfLatestToast());
	}

	/** J19 and J36: a post's pictures (look only, save from the image cache), the pagers on a small device, SmoothImageActivity from ImageUtils, BigImageActivity, also with a picture that fails to load. */
	@Test
	public void viewersLookSaveAndClose() throws Exception {
		String local = TestSupport.picture("DCIM", "a.jpg");
		// The picture is uploaded first so the viewers get a remote URL beside two local file
		// URIs.
		AVFile file = AVFile.withAbsoluteLocalPath("a.jpg", local);
		file.saveInBackground(new SaveCallback() {
			public void done(AVException e) {
			}
		});
		idle();
		final String url = file.getUrl();
		ArrayList<String> urls = new ArrayList<String>(Arrays.asList(url, "file://" + local, "file://" + local));
		// The OnlyLook extra opens the viewer in look-only mode, with no menu, as checked below.
		Intent look = ConstantParams.getBigImageChooseListIntent(app, urls, urls, 210, 210, 0).putExtra("OnlyLook", "OnlyLook");
		BigImageChooseListActivity viewer = Robolectric.buildActivity(BigImageChooseListActivity.class, look).setup().get();
		// a device with a small memory class (16 MB here) keeps one page beside the one shown
		assertEquals(2, ((ViewGroup) viewer.findViewById(R.id.viewPager)).getChildCount());
		// BigImageListActivity follows the same one-neighbour rule for its pager.
		Intent preview = ConstantParams.getBigImageListIntent(app, urls, urls, new ArrayList<String>(), 210, 210, 0, 0, 9);
		assertEquals(2, ((ViewGroup) Robolectric.buildActivity(BigImageListActivity.class, preview).setup().get()
				.findViewById(R.id.viewPager)).getChildCount());
		Menu menu = new RoboMenu(viewer);
		// In look-only mode the viewer builds no menu and reports false.
		assertFalse(viewer.onCreateOptionsMenu(menu));
		assertEquals(0, menu.size());
		// Saving copies the file from the image loader's disk cache, so the test waits until the
		// URL is cached.
		waitFor(() -> ImageLoader.getInstance().getDiskCache().get(url).exists());
		View page = viewer.findViewById(R.id.imageView);
		page.performLongClick();
		AlertDialog actions = ShadowAlertDialog.getLatestAlertDialog();
		// A long press offers three actions; item 0 saves, and its toast starts with the saved-to
		// text.
		assertEquals(3, actions.getListView().getAdapter().getCount());
		shadowOf(actions).clickOnItem(0);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已保存到 "));
		// A plain tap on the page closes the viewer.
		page.performClick();
		assertTrue(viewer.isFinishing());

		View thumb = new View(viewer);
		// An empty first URL starts nothing; with a URL, scanBigImage starts SmoothImageActivity
		// with it as oriUrl.
		ImageUtils.scanBigImage(viewer, thumb, "", url);
		assertEquals(null, shadowOf(viewer).getNextStartedActivity());
		ImageUtils.scanBigImage(viewer, thumb, url, url);
		Intent smooth = next(viewer);
		assertEquals(url, smooth.getStringExtra("oriUrl"));
		SmoothImageActivity big = Robolectric.buildActivity(SmoothImageActivity.class, smooth).setup().get();
		final ViewGroup layers = (ViewGroup) big.getWindow().getDecorView().findViewById(android.R.id.content);
		// The content root's first child is a frame of layers: layer 0 is shown once the image has
		// loaded, and layer 1 is then gone.
		final FrameLayout frame = (FrameLayout) layers.getChildAt(0);
		waitFor(() -> frame.getChildAt(0).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, frame.getChildAt(1).getVisibility());
		frame.getChildAt(0).performClick();
		idle();
		assertTrue(big.isFinishing());

		BigImageActivity plain = Robolectric.buildActivity(BigImageActivity.class,
				new Intent(app, BigImageActivity.class).putExtra("url", "file://" + local)).setup().get();
		ImageView image = (ImageView) plain.findViewById(R.id.big_img);
		// For a local file URI the drawable is already set once setup returns.
		assertNotNull(image.getDrawable());
		image.performClick();
		assertTrue(plain.isFinishing());

		BigImageActivity missing = Robolectric.buildActivity(BigImageActivity.class,
				new Intent(app, BigImageActivity.class).putExtra("url", url + ".gone")).setup().get();
		View spinner = missing.findViewById(R.id.layout_progress);
		waitFor(() -> spinner.getVisibility() == View.GONE); // shown at the start, hidden when the load fails
	}

	/** J36: the cropper (as the profile editors open it) returns a square picture under "avatar". */
	@Test
	public void cropperReturnsSquareAvatar() throws Exception {
		String path = TestSupport.picture("DCIM", "a.jpg");
		// Type 0 and the file URI under path are the extras the profile editors pass.
		Intent crop = new Intent(app, NewPicCropperActivity.class).putExtra("path", "file://" + path).putExtra("type", 0);
		NewPicCropperActivity cropper = Robolectric.buildActivity(NewPicCropperActivity.class, crop).setup().get();
		idle();
		shadowOf(cropper).clickMenuItem(R.id.action_done);
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		// The result holds a file path under avatar; decoding it shows a square bitmap.
		Bitmap avatar = BitmapFactory.decodeFile(shadowOf(cropper).getResultIntent().getStringExtra("avatar"));
		assertTrue(avatar.getWidth() > 0);
		assertEquals(avatar.getWidth(), avatar.getHeight());
	}

	/** J10: nearby people from the coded default or a fix, nearest first, the filters, more on scroll, the row's avatar and chat. */
	@Test
	public void nearbyPeopleFiltersMoreAndRowActions() throws Exception {
		// The backend's JSON store in the app's files directory is edited in place before
		// Backend.init reads it again.
		File store = new File(app.getFilesDir(), "avos_backend.json");
		JsonObject db = new JsonParser().parse(new String(Files.readAllBytes(store.toPath()), "UTF-8")).getAsJsonObject();
		JsonArray users = db.getAsJsonArray("users");
		for (int i = 0; i < 20; i++) {
			// Twenty copies of users[1], each with its own id and name, no phone number and
			// latitude 45.75, sit far from the seeded users and fill later pages.
			JsonObject far = users.get(1).getAsJsonObject().deepCopy();
			far.addProperty("objectId", "far" + i);
			far.addProperty("username", "far" + i);
			far.remove("mobilePhoneNumber");
			far.addProperty("latitude", 45.75);
			users.add(far);
		}
		Files.write(store.toPath(), db.toString().getBytes("UTF-8"));
		Backend.init(app);
		TestSupport.signIn("13800000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		main.findViewById(R.id.home_tab_content_people).performClick();
		ListView people = (ListView) main.findViewById(R.id.home_tab_people_listview);
		// The first page holds 20 people; with no location, distances come from the coded default,
		// and u4 is nearest.
		assertEquals(20, people.getAdapter().getCount());
		assertEquals("u4", user(people, 0).getUser_id());

		AbsListView.OnScrollListener scroll = shadowOf(people).getOnScrollListener();
		// The first load adds 6 rows, making 26; the second adds none, so 26 is the whole list.
		for (int total : new int[]{26, 26}) {
			// Reports rows 15 to 19 visible out of the current count, so the last row is on
			// screen; going idle then asks for more.
			scroll.onScroll(people, 15, 5, people.getAdapter().getCount());
			scroll.onScrollStateChanged(people, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			idle();
			assertEquals(total, people.getAdapter().getCount());
		}
		// The page's view made anew loads the first page again, with one filter receiver still.
		for (Fragment page : main.homeTabFragment.getChildFragmentManager().getFragments()) {
			if (page instanceof HomeTabPeopleFragment) {
				TestSupport.reattach(page);
			}
		}
		assertEquals(20, people.getAdapter().getCount());
		assertEquals(1, TestSupport.receivers("com.eric.xiaoqingxin.fragment.hometabpeople.update"));

		main.findViewById(R.id.home_tab_filter).performClick();
		View filters = shadowOf(app).getLatestPopupWindow().getContentView();
		filters.findViewById(R.id.popupwindow_just_vip_layout).performClick();
		idle();
		// The VIP filter leaves two people, with u3 first.
		assertEquals(2, people.getAdapter().getCount());
		assertEquals("u3", user(people, 0).getUser_id());

		Location guangzhou = new Location(LocationManager.NETWORK_PROVIDER);
		guangzhou.setLatitude(23.13);
		guangzhou.setLongitude(113.26);
		// Granting both permissions and setting a last known location makes the list sort by
		// distance from that point, which puts u6 first.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, guangzhou);
		filters.findViewById(R.id.popupwindow_all_pick_layout).performClick();
		idle();
		assertEquals("u6", user(people, 0).getUser_id());

		View row = people.getAdapter().getView(0, null, people);
		row.findViewById(R.id.home_tab_people_conent_avatar).performClick();
		// The avatar starts a screen with the row's user_id.
		assertEquals("u6", next(main).getStringExtra("user_id"));
		row.findViewById(R.id.home_tab_people_conent_chat).performClick();
		idle();
		Intent chat = next(main);
		// Chat starts ConversationActivity with a conversation id and the row's nickname.
		assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
		assertNotNull(chat.getStringExtra("ConversationID"));
		assertEquals(user(people, 0).getUser_name(), chat.getStringExtra("userNickname"));

		// a user with no avatar or nickname, on a recycled row: the default avatar, no name
		user(people, 1).setUser_profile_small(null);
		user(people, 1).setUser_name(null);
		// Row 0's view is built and then reused for position 1, the user now without avatar or
		// name.
		row = people.getAdapter().getView(0, null, people);
		people.getAdapter().getView(1, row, people);
		assertNull(ImageLoader.getInstance().getLoadingUriForView((ImageView) row.findViewById(R.id.home_tab_people_conent_avatar)));
		assertEquals("", ((TextView) row.findViewById(R.id.home_tab_people_conent_nickname)).getText().toString());
	}

	// ---------------------------------------------------------------- helpers

	/** A media store that answers no cursor. */
	public static class NoMedia extends TestSupport.Media {
		/**
		 * Returning null stands for a media store that yields no cursor; inserts and other calls
		 * keep TestSupport.Media's behaviour.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}
	}

	/**
	 * Reads the people row model at a position from the list's adapter.
	 */
	private static HomeTabPeopleUserListModel user(ListView list, int position) {
		return (HomeTabPeopleUserListModel) list.getAdapter().getItem(position);
	}

	/** Waits for the image loader's threads. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 250 × 20 ms, about 5 s, idling the looper each time so the loader's results
		// posted to the main thread are delivered; the final assert fails the test on timeout.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static void idle() {
		// Advances the main looper's clock by 100 ms and runs every task due by then, including
		// delayed posts within that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Past the views' double-click guard, which reads the wall clock. */
	private static void tap(View v) throws InterruptedException {
		// The guard reads the wall clock, not the looper's, so only a real sleep moves it past the
		// guard.
		Thread.sleep(810);
		v.performClick();
	}

	private static void click(AdapterView<?> view, int position) {
		// Builds a fresh row view for the position and passes the position as the row id, so
		// listeners that read either see the same value.
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
	}

	private static Intent next(Activity activity) {
		// Takes the oldest started intent not yet consumed; the assert fails the test when the
		// activity started none.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	/** Opens the picker and waits for its scan of the media store. */
	private static PickImageGridActivity picker(Intent intent) throws Exception {
		// The folder list's adapter is set only when the background scan finishes, so its absence
		// marks the scan as still running.
		PickImageGridActivity picker = Robolectric.buildActivity(PickImageGridActivity.class, intent).setup().get();
		ListView folders = (ListView) picker.findViewById(R.id.list);
		// Waits at most 100 × 20 ms, 2 s; the extra idle afterwards runs work the adapter's
		// arrival posted.
		for (int i = 0; i < 100 && folders.getAdapter() == null; i++) {
			Thread.sleep(20);
			idle();
		}
		idle();
		return picker;
	}
}
