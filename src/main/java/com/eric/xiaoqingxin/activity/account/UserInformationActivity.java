/*
 * A profile-completion screen: onCreate binds the views and routes every click to onClick, which
 * dispatches on view id. Sex and education are single-choice button groups; the chosen button
 * turns red, the others white, and its label is kept in sex_information or education_information.
 * The avatar, current city and hometown come back through onActivityResult, keyed by request code.
 * For the avatar, camera (1024) or image chooser (1025) leads to the cropper (1026), whose output
 * path is shown in the round profile view. Cities use codes 2 and 3, and the end button only
 * toasts the two stored labels.
 */
package com.eric.xiaoqingxin.activity.account;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.eric.xiaoqingxin.PopupWindow.SelectPicPopupWindow;
import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.activity.base.BaseActionBarActivity;
import com.eric.xiaoqingxin.activity.common.NewPicCropperActivity;
import com.eric.xiaoqingxin.cityList.city.CityListActivity;
import com.eric.xiaoqingxin.utils.ConstantParams;
import com.eric.xiaoqingxin.utils.DialogUtils;
import com.eric.xiaoqingxin.utils.PhotoUtils;
import com.eric.xiaoqingxin.utils.SharedUtils;
import com.eric.xiaoqingxin.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;

public class UserInformationActivity extends BaseActionBarActivity implements
		OnClickListener {
	private CircleImageView personalinformation_profile;// 头像
	private ImageView personalinformation_birthday;// 生日

	private TextView personalinformation_birthday_text;// 生日
	private ScrollView mScroll;
	private LinearLayout mScrollChild;
	private LayoutInflater layoutInflater;
	private RelativeLayout city_rel;
	private RelativeLayout city_hometown;
	private String mImgFile;
	private Button personalinformation_sex_male_btn;
	private Button personalinformation_sex_female_btn;
	private Button personalinformation_downcollege_btn;
	private Button personalinformation_college_btn;
	private Button personalinformation_bachelor_btn;
	private Button personalinformation_master_btn;
	private Button personalinformation_doctor_btn;
	private Button personalinformation_end_btn;
	private EditText personalinformation_scale;
	private EditText personalinformation_height;

	/**
	 * Label text of the selected sex button; set to the male button's text in onCreate and
	 * replaced by change_sex.
	 */
	private String sex_information;
	/**
	 * Label text of the selected education button; set to the bachelor button's text in onCreate
	 * and replaced by change_education.
	 */
	private String education_information;
	/**
	 * Assigned only in chose_camera_album; itemsOnClick dismisses it, so that listener must not
	 * fire before the popup has been created.
	 */
	SelectPicPopupWindow menuWindow;

	/**
	 * Click handler for the picture-source popup items; it closes the popup, and the item id it
	 * reads is not acted on.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			v.getId();
		}

	};

	/**
	 * Every field lookup below must follow setContentView, since findViewById searches the layout
	 * it inflates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalinformation);
		initActionBar();
		personalinformation_profile = (CircleImageView) this
				.findViewById(R.id.personalinformation_profile);
		personalinformation_birthday = (ImageView) this
				.findViewById(R.id.personalinformation_birthday);
		personalinformation_birthday_text = (TextView) this
				.findViewById(R.id.personalinformation_birthday_text);
		personalinformation_downcollege_btn = (Button) this
				.findViewById(R.id.personalinformation_downcollege_btn);
		personalinformation_college_btn = (Button) this
				.findViewById(R.id.personalinformation_college_btn);
		personalinformation_bachelor_btn = (Button) this
				.findViewById(R.id.personalinformation_bachelor_btn);
		personalinformation_master_btn = (Button) this
				.findViewById(R.id.personalinformation_master_btn);
		personalinformation_doctor_btn = (Button) this
				.findViewById(R.id.personalinformation_doctor_btn);
		personalinformation_sex_male_btn = (Button) this
				.findViewById(R.id.personalinformation_sex_male_btn);
		personalinformation_sex_female_btn = (Button) this
				.findViewById(R.id.personalinformation_sex_female_btn);
		personalinformation_scale = (EditText) this
				.findViewById(R.id.personalinformation_scale_text);
		// TYPE_CLASS_PHONE gives the scale and height fields a phone-style numeric keypad instead
		// of the full keyboard.
		personalinformation_scale.setInputType(InputType.TYPE_CLASS_PHONE);
		personalinformation_height = (EditText) this
				.findViewById(R.id.personalinformation_height_text);
		personalinformation_height.setInputType(InputType.TYPE_CLASS_PHONE);
		city_rel = (RelativeLayout) this.findViewById(R.id.city_rel);
		city_hometown = (RelativeLayout) this.findViewById(R.id.city_hometown);
		personalinformation_end_btn = (Button) this
				.findViewById(R.id.personalinformation_end_btn);
		// These defaults mean that a user who never taps a choice still gets the bachelor and male
		// labels in the final toast; the initial red/white colours come from the layout, not from
		// here.
		education_information = personalinformation_bachelor_btn.getText()
				.toString();
		sex_information = personalinformation_sex_male_btn.getText().toString();
		// The activity itself is the listener for all thirteen views, so each needs a matching
		// case in onClick or its taps fall to the empty default.
		personalinformation_profile.setOnClickListener(this);
		personalinformation_birthday.setOnClickListener(this);
		personalinformation_birthday_text.setOnClickListener(this);
		personalinformation_downcollege_btn.setOnClickListener(this);
		personalinformation_college_btn.setOnClickListener(this);
		personalinformation_bachelor_btn.setOnClickListener(this);
		personalinformation_master_btn.setOnClickListener(this);
		personalinformation_doctor_btn.setOnClickListener(this);
		personalinformation_sex_male_btn.setOnClickListener(this);
		personalinformation_sex_female_btn.setOnClickListener(this);
		city_rel.setOnClickListener(this);
		city_hometown.setOnClickListener(this);
		personalinformation_end_btn.setOnClickListener(this);

	}

	/**
	 * Replaces the support action bar content with a custom header filling the bar, hides its
	 * right-hand image and sets the title text; mContext is inherited from the base class.
	 */
	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		View view = View.inflate(mContext, R.layout.action_bar_hearder_layout,
				null);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.FILL_PARENT,
				ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER_VERTICAL);

		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(view, lp);
		TextView title = (TextView) view.findViewById(R.id.title);
		View right_img = view.findViewById(R.id.right_img);
		right_img.setVisibility(View.GONE);
		title.setText("补全个人信息");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personalinformation_profile:
			showAttachDialog();
			break;
		case R.id.personalinformation_sex_male_btn:
			change_sex(R.id.personalinformation_sex_male_btn);
			break;
		case R.id.personalinformation_sex_female_btn:
			change_sex(R.id.personalinformation_sex_female_btn);
			break;
		// The birthday text and its icon both open the same date picker.
		case R.id.personalinformation_birthday_text:
			getbirthday();
			break;
		case R.id.personalinformation_birthday:
			getbirthday();
			break;
		// Request code 2 marks the current-city pick; onActivityResult uses it to write into
		// city_rel_text.
		case R.id.city_rel:
			Intent intent = new Intent(this, CityListActivity.class);
			startActivityForResult(intent, 2);
			break;

		// Request code 3 marks the hometown pick, written into city_hometown_text on return.
		case R.id.city_hometown:
			Intent intent2 = new Intent(this, CityListActivity.class);
			startActivityForResult(intent2, 3);
			break;

		case R.id.personalinformation_downcollege_btn:
			change_education(R.id.personalinformation_downcollege_btn);
			break;
		case R.id.personalinformation_college_btn:
			change_education(R.id.personalinformation_college_btn);
			break;
		case R.id.personalinformation_bachelor_btn:
			change_education(R.id.personalinformation_bachelor_btn);
			break;
		case R.id.personalinformation_master_btn:
			change_education(R.id.personalinformation_master_btn);
			break;
		case R.id.personalinformation_doctor_btn:
			change_education(R.id.personalinformation_doctor_btn);
			break;
		case R.id.personalinformation_end_btn:
			updatepersonalinformation();
			break;
		default:

			break;
		}
	}

	/**
	 * Shows the picture-source popup anchored at the bottom centre of the root layout, with
	 * itemsOnClick handling its items.
	 */
	public void chose_camera_album() {
		// 实例化SelectPicPopupWindow
		menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
		// 显示窗口
		menuWindow.showAtLocation(findViewById(R.id.personalinformation_main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Opens a date picker preset to 1 January 1988 (month index 0 is January) and writes the
	 * chosen date into the birthday text.
	 */
	public void getbirthday() {

		final Calendar c = Calendar.getInstance();
		new DatePickerDialog(UserInformationActivity.this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker dp, int year, int month,
							int day) {
						// DatePicker months are zero-based, so one is added. For example, year
						// 1990, month 2 and day 5 give "1990-3-5", with no zero padding.
						personalinformation_birthday_text.setText(year + "-"
								+ (month + 1) + "-" + day);
					}

				}, 1988, 0, 1).show();
	}

	/**
	 * Highlights the tapped sex button in red, resets the other to white and stores the tapped
	 * label; an id other than these two changes nothing.
	 */
	private void change_sex(int button) {
		switch (button) {
		case R.id.personalinformation_sex_male_btn:
			personalinformation_sex_male_btn.setTextColor(getResources()
					.getColor(R.color.personalinformation_text_red));
			personalinformation_sex_female_btn.setTextColor(getResources()
					.getColor(R.color.personalinformation_text_white));
			sex_information = personalinformation_sex_male_btn.getText()
					.toString();
			break;
		case R.id.personalinformation_sex_female_btn:
			personalinformation_sex_male_btn.setTextColor(getResources()
					.getColor(R.color.personalinformation_text_white));
			personalinformation_sex_female_btn.setTextColor(getResources()
					.getColor(R.color.personalinformation_text_red));
			sex_information = personalinformation_sex_female_btn.getText()
					.toString();
			break;
		default:
			break;
		}
	}

	/**
	 * Each case colours the tapped button red and the other four white, so exactly one of the five
	 * education buttons is highlighted, then stores the tapped button's label; unknown ids change
	 * nothing.
	 */
	public void change_education(int button) {
		switch (button) {
		case R.id.personalinformation_downcollege_btn:
			personalinformation_downcollege_btn.setTextColor(getResources()
					.getColor(R.color.personalinformation_text_red));
			personalinformation_college_btn.setTextColor(getResources()
					.getColor(R.color.personalinformation_text_white));
			personalinformation_bachelor_btn.setTextColor(getResources()
					.getColor(R.color.personalinformation_text_white));
			personalinformation_master_btn.setTextColor(getResources()
					.getColor(R.color.personalinformation_text_white));
			personalinformation_doctor_btn.setTextColor(getResources()
					.getColor(R.color.personalinformation_text_white));
			education_information = personalinformation_downcollege_btn
					.getText().toString();

			break;
		case R.id.personalinformation_college_btn:
			personalinformation_downcollege_btn.setTextColor(getResources()
					.getColor(R.color.personalinformation_text_white));
			personalinformation_college_btn.setTextColor(getResources()
					.getColor(R.color.personalinformation_text_red));
			personalinformation_bachelor_btn.setTextColor(getResources()
					.getColor(R.color.personalinformation_text_white));
			personalinformation_master_btn.setTextColor(getResources()
					.getColor(R.color.personalinformation_text_white));
			personalinformation_doctor_btn.setTextColor(getResources()
					.getColor(R.color.personalinformation_text_white));
			education_information = personalinformation_college_btn.getText()
					.toString();
			break;
		case R.id.personalinformation_bachelor_btn:
			personalinformation_downcollege_btn.setTextColor(getResources()
					.getColor(R.color.personalinformation_text_white));
			personalinformation_college_btn.setTextColor(getResources()
					.getColor(R.color.personalinformation_text_white));
			personalinformation_bachelor_btn.setTextColor(getResources()
					.getColor(R.color.personalinformation_text_red));
			personalinformation_master_btn.setTextColor(getResources()
					.getColor(R.color.personalinformation_text_white));
			personalinformation_doctor_btn.setTextColor(getResources()
					.getColor(R.color.personalinformation_text_white));
			education_information = personalinformation_bachelor_btn.getText()
					.toString();
			break;
		case R.id.personalinformation_master_btn:
			personalinformation_downcollege_btn.setTextColor(getResources()
					.getColor(R.color.personalinformation_text_white));
			personalinformation_college_btn.setTextColor(getResources()
					.getColor(R.color.personalinformation_text_white));
			personalinformation_bachelor_btn.setTextColor(getResources()
					.getColor(R.color.personalinformation_text_white));
			personalinformation_master_btn.setTextColor(getResources()
					.getColor(R.color.personalinformation_text_red));
			personalinformation_doctor_btn.setTextColor(getResources()
					.getColor(R.color.personalinformation_text_white));
			education_information = personalinformation_master_btn.getText()
					.toString();
			break;
		case R.id.personalinformation_doctor_btn:
			personalinformation_downcollege_btn.setTextColor(getResources()
					.getColor(R.color.personalinformation_text_white));
			personalinformation_college_btn.setTextColor(getResources()
					.getColor(R.color.personalinformation_text_white));
			personalinformation_bachelor_btn.setTextColor(getResources()
					.getColor(R.color.personalinformation_text_white));
			personalinformation_master_btn.setTextColor(getResources()
					.getColor(R.color.personalinformation_text_white));
			personalinformation_doctor_btn.setTextColor(getResources()
					.getColor(R.color.personalinformation_text_red));
			education_information = personalinformation_doctor_btn.getText()
					.toString();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示所选学历和性别
	 */
	public void updatepersonalinformation() {
		// Shows the stored education and sex labels joined by one space, the only output of the
		// end button.
		Toast.makeText(getApplicationContext(), education_information + " "
				+ sex_information, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 选择提交图片来源
	 */
	private void showAttachDialog() {

		// Opens a list dialog titled from R.string.pic_from with items from R.array.menu_pic;
		// index 0 starts the camera and index 1 the image chooser, and their results return
		// through onActivityResult.
		DialogUtils
				.createListDialog(
						mContext,
						0,
						getResources().getString(R.string.pic_from),
						R.array.menu_pic,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								switch (which) {
								case 0:
									// With EXTRA_OUTPUT set, the camera writes the photo to the
									// given URI, so for code 1024 onActivityResult reads the path
									// from SharedUtils under "imgFile" rather than from the
									// returned intent.
									Intent cameraIntent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									// 指定调用相机拍照后照片的储存路径
									cameraIntent
											.putExtra(
													MediaStore.EXTRA_OUTPUT,
													PhotoUtils
															.getCameraStrImgPathUri(mContext));
									// For the camera intent, a quality extra of 1 asks for high
									// quality rather than low.
									cameraIntent
											.putExtra(
													MediaStore.EXTRA_VIDEO_QUALITY,
													1);
									startActivityForResult(cameraIntent,
											1024);
									break;
								case 1:
									// The list is new and empty, so currentPicNum is always 0 and
									// the chooser is told no pictures are already chosen.
									ArrayList<String> chooseUrlList = new ArrayList<String>();
									int currentPicNum = chooseUrlList.size();
									Intent intents = ConstantParams
											.getChooseImageIntent(mContext,
													currentPicNum,
													"MineDetailEditActivity", 1);
									startActivityForResult(intents,
											1025);

									break;
								}
							}
						}).show();
	}

	/**
	 * 启用相机，进行拍照
	 */
	private void showCamareDailog() {

		// Launches the camera the same way as item 0 of the attach dialog, with the same request
		// code 1024, so its result takes the same cropping path.
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定调用相机拍照后照片的储存路径
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				PhotoUtils.getCameraStrImgPathUri(mContext));
		cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(cameraIntent, 1024);
	}

	/**
	 * 用户裁剪上传照片完成后回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The avatar chain below runs only for RESULT_OK; the city branch further down is checked
		// separately because the city list returns result code 2.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// 1026 is the cropper's result; it carries the cropped image's path in the "avatar"
			// extra.
			if (requestCode == 1026) {

				try {
					mImgFile = "file://" + data.getStringExtra("avatar");
					if (!TextUtils.isEmpty(mImgFile)) {
						ImageLoader.getInstance().displayImage(mImgFile,
								personalinformation_profile);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == 1024
					|| requestCode == 1025) {
				// A camera photo or a chosen image is not shown directly but sent to the cropper,
				// whose result comes back as 1026.
				Intent intent = new Intent(mContext,
						NewPicCropperActivity.class);
				String imgPath = null;
				// 拍照
				if (requestCode == 1024) {
					imgPath = SharedUtils.getString(mContext,
							"imgFile");

				} else if (requestCode == 1025) {

					// If no intent came back, an error toast shows and imgPath stays null, so the
					// check below returns before the cropper starts.
					if (data != null) {

						boolean isFromCamera = data.getBooleanExtra(
								"isFromCamera", false);
						if (isFromCamera) {
							imgPath = data.getStringExtra("imgPath");
						} else {
							imgPath = data.getStringExtra("imgPath");

						}

					} else {
						Toast.makeText(mContext, R.string.op_error,
								Toast.LENGTH_SHORT).show();
					}
				}

				// Covers a missing SharedUtils value for the camera and a missing "imgPath" extra
				// for the chooser; either way the cropper is not launched.
				if (imgPath == null) {
					Toast.makeText(mContext, R.string.op_error,
							Toast.LENGTH_SHORT).show();
					return;
				}

				// The cropper receives the source path under "path" and MY_AVATER as its "type".
				intent.putExtra("path", imgPath);
				intent.putExtra("type", NewPicCropperActivity.MY_AVATER);
				startActivityForResult(intent,
						1026);

			}
		}
		// The city list signals a pick with result code 2 and the chosen name in the "city" extra;
		// the request code decides which text view receives it.
		if (data != null && resultCode == 2) {
			String result = data.getStringExtra("city");
			switch (requestCode) {
			case 2:
				// The text view is looked up on each result rather than held in a field; turning
				// it red marks the field as filled, matching the colour used for selected buttons.
				TextView cityText = (TextView) this
						.findViewById(R.id.city_rel_text);
				cityText.setText(result);
				cityText.setTextColor(getResources().getColor(
						R.color.personalinformation_text_red));
				break;
			case 3:
				// Same handling as the current city, but for the hometown row started with request
				// code 3.
				TextView hometownText = (TextView) this
						.findViewById(R.id.city_hometown_text);
				hometownText.setText(result);
				hometownText.setTextColor(getResources().getColor(
						R.color.personalinformation_text_red));
				break;
			default:
				break;
			}
		}
	}

}
