/*
 * Edits the signed-in user's profile. Stored attributes of the current AVUser are loaded into the
 * form, and each field is then filled by a tap: gender buttons, a date picker, a city list screen,
 * an education popup, or camera or gallery followed by a cropper. Saving goes through saveInfo for
 * validation, then through releaseimg when a cropped avatar exists; releaseimg uploads the file
 * and hands its URLs to releasedata. releasedata writes every field to the AVUser, saves it and
 * calls the "changeUserInfo" cloud function. The pickers and the save path share the gender in
 * sexNo and the avatar path in mImgFile, and registerMode changes the back control, the avatar
 * rule and what happens after a successful save.
 */
package com.eric.xiaoqingxin.activity.account;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.SaveCallback;
import com.eric.xiaoqingxin.PopupWindow.ListPopupWindow;
import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.activity.MainActivity;
import com.eric.xiaoqingxin.activity.base.BaseActionBarActivity;
import com.eric.xiaoqingxin.activity.common.NewPicCropperActivity;
import com.eric.xiaoqingxin.cityList.city.CityListActivity;
import com.eric.xiaoqingxin.helper.SharedHelper;
import com.eric.xiaoqingxin.http.MyHttpParamsWithToken;
import com.eric.xiaoqingxin.model.BaseModel;
import com.eric.xiaoqingxin.utils.ConstantParams;
import com.eric.xiaoqingxin.utils.DialogUtils;
import com.eric.xiaoqingxin.utils.GsonUtils;
import com.eric.xiaoqingxin.utils.PhotoUtils;
import com.eric.xiaoqingxin.utils.SharedUtils;
import com.eric.xiaoqingxin.utils.ToastUtils;
import com.eric.xiaoqingxin.view.CircleImageView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the AMap location listener; only the AMapLocation callback does any work,
 * and the four android.location callbacks are left empty.
 */
public class UserInfoEditorActivity extends BaseActionBarActivity implements AMapLocationListener {

    private LinearLayout mSexLayout;
    private LinearLayout mBirthdayLayout;
    private LinearLayout mAddressLayout;
    private LinearLayout mEducationLayout;
    private LinearLayout mHometownLayout;

    private Button mMaleBtn, mFemaleBtn;
    private Button mSaveBtn;
    private CircleImageView mAvatar;
    // Data
    private EditText etNickName;
    private EditText etBirthday;
    private EditText etAddress;
    private EditText etWeixinNo;
    private EditText etHeight;
    private EditText etWeight;
    private EditText etEducation;
    private EditText etHomeTown;
    /**
     * 0 means no gender is chosen and blocks saving; 1 and 2 come from the male and female
     * buttons, or from a stored non-zero gender read in initViewData.
     */
    private int sexNo = 0;

    /**
     * Fetched in initViewData and written again in releasedata.
     */
    private AVUser avUser;
    /**
     * The three avatar fields stay null until an upload in releaseimg succeeds, and releasedata
     * sends them only when userProfile is non-empty, so a failed or skipped upload leaves the
     * stored avatar untouched.
     */
    private String userProfile;
    private String userProfileObjectId;
    private String userProfileSmall;
    private BaseModel mModel;


    /**
     * Request codes for CityListActivity. Its reply comes back with result code 2 and a "city"
     * extra, and onActivityResult uses these codes to pick the address or the hometown field.
     */
    public static final int INTENT_RESULT_CITY = 2;
    public static final int INTENT_RESULT_HOMETOWN = 3;

    private LocationManagerProxy mAMapLocationManager;
    /**
     * Built in initView from the education array; onItemClickListener closes it and writes the
     * chosen entry into etEducation.
     */
    private ListPopupWindow educationWindow;// 学历
    String[] education = new String[]{"大专以下", "大专", "本三", "本二", "本一", "硕士", "博士+"};
    private List<String> arrayList = new ArrayList<String>();

    private String mImgFile;

    /*** 标示从注册页面进入还是编辑页面进入 **/

    private String registerMode = "Registed";


    /**
     * registerMode must be resolved before initActionBar, which reads it to decide whether the
     * back control is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_editor);
        // With no "Register" extra the screen runs in edit mode "Registed". A caller that passes
        // "isRegisting" gets a hidden back control, a required avatar, and a jump to MainActivity
        // after a successful save.
        if (getIntent().getStringExtra("Register") == null) {
            registerMode = "Registed";
        } else {
            registerMode = getIntent().getStringExtra("Register");
        }
        // The manager is kept in a field so onDestroy can release it;
        // onLocationChanged(AMapLocation) receives the results.
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(mContext);
        }
        mAMapLocationManager.requestLocationData("lbs", -1, 10, this);
        mAMapLocationManager.setGpsEnable(true);
        initActionBar();
        initView();
        initViewData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the proxy here stops location callbacks, which would otherwise keep writing
        // into a finished screen.
        if (mAMapLocationManager != null) {
            mAMapLocationManager.destroy();
        }
    }


    /**
     * Replaces the default action bar with a custom header; its left text finishes the activity
     * unless registration mode hides it.
     */
    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        View view = View.inflate(mContext, R.layout.action_bar_hearder1_layout, null);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(view, lp);

        TextView titleTv = (TextView) view.findViewById(R.id.title);

        TextView leftTv = (TextView) view.findViewById(R.id.left_tv);
        if (registerMode.equals("isRegisting")) {
            leftTv.setVisibility(View.GONE);
        }
        titleTv.setText("编辑资料");
        leftTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserInfoEditorActivity.this.finish();
            }
        });
    }

    private void initView() {
        mSexLayout = (LinearLayout) findViewById(R.id.sex_layout);
        mBirthdayLayout = (LinearLayout) findViewById(R.id.birthday_layout);
        mAddressLayout = (LinearLayout) findViewById(R.id.address_layout);
        mEducationLayout = (LinearLayout) findViewById(R.id.education_layout);
        mHometownLayout = (LinearLayout) findViewById(R.id.hometown_layout);

        mMaleBtn = (Button) findViewById(R.id.male_btn);
        mFemaleBtn = (Button) findViewById(R.id.female_btn);
        mSaveBtn = (Button) findViewById(R.id.save_btn);

        mAvatar = (CircleImageView) findViewById(R.id.avatar);

        etNickName = (EditText) findViewById(R.id.et_nickname);
        etBirthday = (EditText) findViewById(R.id.et_birthday);
        etAddress = (EditText) findViewById(R.id.et_address);
        etWeixinNo = (EditText) findViewById(R.id.et_wechatno);
        etHeight = (EditText) findViewById(R.id.et_height);
        etWeight = (EditText) findViewById(R.id.et_weight);
        etEducation = (EditText) findViewById(R.id.et_education);
        etHomeTown = (EditText) findViewById(R.id.et_hometown);

        // educationWindow shows arrayList, and onItemClickListener indexes the same list, so a
        // clicked position always maps to the entry that was shown.
        arrayList = Arrays.asList(education);
        educationWindow = new ListPopupWindow(mContext, onItemClickListener, arrayList);

        mMaleBtn.setOnClickListener(onClickListener);
        mFemaleBtn.setOnClickListener(onClickListener);
        mBirthdayLayout.setOnClickListener(onClickListener);
        mAddressLayout.setOnClickListener(onClickListener);
        mEducationLayout.setOnClickListener(onClickListener);
        mHometownLayout.setOnClickListener(onClickListener);
        mSaveBtn.setOnClickListener(onClickListener);
        mAvatar.setOnClickListener(onClickListener);
    }

    /**
     * Copies stored user attributes into the form; each field is set only when its attribute is
     * non-null, so missing ones stay blank.
     */
    private void initViewData() {
        avUser = AVUser.getCurrentUser();
        Object userProfileSmall = avUser.get("userProfileSmall");
        Object userGender = avUser.get("userGender");
        Object userNickname = avUser.get("userNickname");
        Object userBirthday = avUser.get("userBirthday");
        Object userWeixin = avUser.get("userWeixin");
        Object userHeight = avUser.get("userHeight");
        Object userWeight = avUser.get("userWeight");
        Object userEducationDes = avUser.get("userEducationDes");
        Object userHometownCityId = avUser.get("userHometownCityId");
        /**
         * 从本地获取用户数据
         * */
        if (userNickname != null) {
            etNickName.setText(userNickname.toString());
        }
        // A missing or "0" gender shows the gender row. Any other value hides the row and is
        // adopted as sexNo, so once a non-zero gender is stored it cannot be changed here and
        // saveInfo's gender check passes.
        if (userGender != null) {
            if (userGender.toString().equals("0")) {
                mSexLayout.setVisibility(View.VISIBLE);
            } else {
                mSexLayout.setVisibility(View.GONE);
                sexNo = Integer.valueOf(userGender.toString());
            }
        } else {
            mSexLayout.setVisibility(View.VISIBLE);
        }

        if (userBirthday != null) {
            etBirthday.setText(userBirthday.toString());
        }
        if (userWeixin != null) {
            etWeixinNo.setText(userWeixin.toString());
        }
        if (userHeight != null) {
            etHeight.setText(userHeight.toString());
        }
        if (userWeight != null) {
            etWeight.setText(userWeight.toString());
        }
        if (userEducationDes != null) {
            etEducation.setText(userEducationDes.toString());
        }
        if (userHometownCityId != null) {
            etHomeTown.setText(userHometownCityId.toString());
        }
        // Shows the small avatar URL; a new pick later replaces it through the 1026 result.
        if (userProfileSmall != null) {
            ImageLoader.getInstance().displayImage(userProfileSmall.toString(), mAvatar);
        }
    }

    /**
     * Both buttons are reset to white before the chosen one is highlighted, so switching choice
     * leaves only one marked. Any value is stored, but only 1 or 2 highlights a button.
     */
    private void selectsex(int sexNo) {
        mMaleBtn.setTextColor(getResources().getColor(R.color.tw_white));
        mFemaleBtn.setTextColor(getResources().getColor(R.color.tw_white));

        if (sexNo == 1) {
            mMaleBtn.setTextColor(getResources().getColor(R.color.tab_pressed));
        } else if (sexNo == 2) {
            mFemaleBtn.setTextColor(getResources().getColor(R.color.tab_pressed));
        }
        this.sexNo = sexNo;
    }

    /**
     * One listener serves every tappable view and dispatches on view id; the two city rows open
     * the same CityListActivity and differ only in their request code.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.save_btn: //Save
                    saveInfo();
                    break;
                case R.id.avatar:
                    showAttachDialog();
                    break;
                case R.id.male_btn: //男
                    selectsex(1);
                    break;
                case R.id.female_btn: //女
                    selectsex(2);
                    break;
                case R.id.birthday_layout: //生日
                    getbirthday();
                    break;
                case R.id.address_layout: //地址
                    Intent cityIntent = new Intent(mContext, CityListActivity.class);
                    startActivityForResult(cityIntent, INTENT_RESULT_CITY);
                    break;
                case R.id.education_layout: //学历
                    geteducation();
                    break;
                case R.id.hometown_layout: //家乡
                    Intent hometownIntent = new Intent(mContext, CityListActivity.class);
                    startActivityForResult(hometownIntent, INTENT_RESULT_HOMETOWN);
                    break;
            }
        }
    };

    /**
     * 获取生日
     */
    public void getbirthday() {
        // The chosen date goes straight into etBirthday, and saveInfo only checks that the field
        // is non-empty.
        new DatePickerDialog(UserInfoEditorActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker dp, int year, int month, int day) {
                // DatePicker months are zero-based, hence month + 1. Month and day are padded to
                // two digits, e.g. (1988, 0, 1) gives "1988-01-01".
                String birthday = String.valueOf(year);
                if (month + 1 < 10) {
                    birthday += "-0" + String.valueOf(month + 1);
                } else {
                    birthday += "-" + String.valueOf(month + 1);
                }
                if (day < 10) {
                    birthday += "-0" + String.valueOf(day);
                } else {
                    birthday += "-" + String.valueOf(day);
                }
                etBirthday.setText(birthday);
            }
        }, 1988, 0, 1).show();
    }

    /**
     * The popup is dismissed before the text is set, so the choice lands in the field even as the
     * popup closes.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            educationWindow.dismiss();
            etEducation.setText(arrayList.get(position));
        }
    };

    private void geteducation() {
        educationWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Item 0 starts the camera with request 1024 and item 1 the image chooser with 1025;
     * onActivityResult sends both results on to the cropper.
     */
    private void showAttachDialog() {
        DialogUtils.createListDialog(mContext, 0, getResources().getString(R.string.pic_from), R.array.menu_pic
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoUtils.getCameraStrImgPathUri(mContext));
                                cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                startActivityForResult(cameraIntent, 1024);
                                break;

                            case 1:
                                ArrayList<String> chooseUrlList = new ArrayList<String>();
                                // The list is freshly created, so the count passed to the chooser
                                // is always zero.
                                int currentPicNum = chooseUrlList.size();
                                Intent intents = ConstantParams.getChooseImageIntent(mContext, currentPicNum
                                        , "MineDetailEditActivity", 1);
                                startActivityForResult(intents, 1025);
                                break;

                        }
                    }
                }).show();
    }

    /**
     * Avatar flow: a 1024 or 1025 result opens the cropper as request 1026, and the 1026 result
     * stores mImgFile. City results are checked separately on result code 2, so they are handled
     * even though that code is not RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1026) {
                try {
                    mImgFile = "file://" + data.getStringExtra("avatar");
                    if (!TextUtils.isEmpty(mImgFile)) {
                        ImageLoader.getInstance().displayImage(mImgFile, mAvatar);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 1024 || requestCode == 1025) {
                Intent intent = new Intent(mContext, NewPicCropperActivity.class);
                String imgPath = null;

                if (requestCode == 1024) {
                    // The camera branch does not read the returned intent; it takes the path from
                    // the "imgFile" shared value.
                    imgPath = SharedUtils.getString(mContext, "imgFile");
                } else if (requestCode == 1025) {
                    if (data != null) {
                        // Both branches read the same "imgPath" extra, so the camera flag does not
                        // change the result.
                        boolean isFromCamera = data.getBooleanExtra("isFromCamera", false);
                        if (isFromCamera) {// 相机
                            imgPath = data.getStringExtra("imgPath");
                        } else {
                            imgPath = data.getStringExtra("imgPath");
                        }
                    } else {
                        Toast.makeText(mContext, R.string.op_error, Toast.LENGTH_SHORT).show();
                    }

                }
                if (imgPath == null) {
                    Toast.makeText(mContext, R.string.op_error, Toast.LENGTH_SHORT).show();
                }
                // The cropper gets the path and the avatar type, and its answer returns as request
                // 1026.
                intent.putExtra("path", imgPath);
                intent.putExtra("type", NewPicCropperActivity.MY_AVATER);
                startActivityForResult(intent, 1026);
            }
        }

        // The city screen replies with result code 2; the request code then decides which field
        // gets the city text.
        if (data != null && resultCode == 2) {
            String result = data.getStringExtra("city");
            switch (requestCode) {
                case INTENT_RESULT_CITY:
                    etAddress.setText(result);
                    break;
                case INTENT_RESULT_HOMETOWN:
                    etHomeTown.setText(result);
                    break;
            }
        }
    }

    /**
     * A usable fix puts the city name into the address field. Otherwise only a hint asking for
     * manual selection is set, so text already in the field stays.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null && mAMapLocationManager != null) {
            etAddress.setText(aMapLocation.getCity());
        } else {
            etAddress.setHint("定位失败,请手动选择");
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * Checks run in order and only the first failing one is shown. The avatar is required only in
     * registration mode. Once all pass, a loading dialog opens; the cloud function callback in
     * releasedata hides it.
     */
    private void saveInfo() {
        if (sexNo == 0) {
            ToastUtils.show(mContext, "请选择性别", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(etNickName.getText())) {
            ToastUtils.show(mContext, "请完善昵称信息", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(etBirthday.getText())) {
            ToastUtils.show(mContext, "请完善出生日期信息", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(etAddress.getText())) {
            ToastUtils.show(mContext, "请完善所在地信息", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(etWeixinNo.getText())) {
            ToastUtils.show(mContext, "请完善微信号信息", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(etHeight.getText())) {
            ToastUtils.show(mContext, "请完善身高信息", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(etWeight.getText())) {
            ToastUtils.show(mContext, "请完善体重信息", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(etEducation.getText())) {
            ToastUtils.show(mContext, "请完善学历信息", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(etHomeTown.getText())) {
            ToastUtils.show(mContext, "请完善家乡信息", Toast.LENGTH_SHORT);
        }else if(registerMode.equals("isRegisting") && TextUtils.isEmpty(mImgFile)){
            ToastUtils.show(mContext, "请选择头像", Toast.LENGTH_SHORT);
        } else {
            showLoadingDialog("保存中", true);
            if (mImgFile == null) {
                releasedata();
            } else {
                releaseimg();
            }
        }
    }

    private void releaseimg() {
        String picFilePath = mImgFile;
        String picPath = picFilePath.substring(picFilePath
                .indexOf("///") + 2, picFilePath.length());
        String fileExtensions = picFilePath.substring(picFilePath
                .indexOf("."), picFilePath.length());
        final AVFile file;
        try {
            file = AVFile.withAbsoluteLocalPath("android_profile_img"
                    + fileExtensions, picPath);
            file.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null) {
                        userProfile = file.getUrl();
                        userProfileObjectId = file.getObjectId();
                        // The small URL is the uploaded file's URL with a fixed image-view query
                        // holding 156 width and height values, so no second file is uploaded.
                        userProfileSmall = file.getUrl()
                                + "?imageView/2/w/156/h/156/q/100";
                        releasedata();
                    } else {
                        releasedata();
                    }
                }
            });
        } catch (Exception e) {
            ToastUtils.show(mContext, e.getMessage().toString() + ",头像上传失败", Toast.LENGTH_SHORT);
            releasedata();
        }
    }

    // Save user data
    private void releasedata() {
        // Every field is read as text; the address and hometown strings go under the CityId keys
        // exactly as typed or picked.
        String userLongLivedCityId = etAddress.getText().toString();
        String userHometownCityId = etHomeTown.getText().toString();
        String userWeixin = etWeixinNo.getText().toString();
        String userNickname = etNickName.getText().toString();
        String userBirthday = etBirthday.getText().toString();
        String userEducationDes = etEducation.getText().toString();
        String userHeight = etHeight.getText().toString();
        String userWeight = etWeight.getText().toString();
        // The local AVUser is updated and saved in the background with no callback, so the outcome
        // of this save is never reported.
        avUser.put("userHometownCityId", userHometownCityId);
        avUser.put("userLongLivedCityId", userLongLivedCityId);
        avUser.put("userWeixin", userWeixin);
        avUser.put("userNickname", userNickname);
        avUser.put("userBirthday", userBirthday);
        avUser.put("userGender", sexNo);
        avUser.put("userEducationDes", userEducationDes);
        avUser.put("userHeight", userHeight);
        avUser.put("userWeight", userWeight);
        if (userProfile != null && userProfile.length() != 0) {
            avUser.put("userProfile", userProfile);
            avUser.put("userProfileSmall", userProfileSmall);
            avUser.put("userProfileObjectId", userProfileObjectId);
        }
        avUser.saveInBackground();


        // The same values go to the cloud function with the token parameters. Height and weight
        // are parsed to integers here, while the AVUser keeps them as strings.
        MyHttpParamsWithToken parameters = new MyHttpParamsWithToken(mContext);
        parameters.put("userHometownCityId", userHometownCityId);
        parameters.put("userLongLivedCityId",userLongLivedCityId);
        parameters.put("userWeixin", userWeixin);
        parameters.put("userNickname", userNickname);
        parameters.put("userBirthday", userBirthday);
        parameters.put("userGender", sexNo);
        parameters.put("userEducationDes", userEducationDes);
        parameters.put("userHeight", Integer.valueOf(userHeight));
        parameters.put("userWeight", Integer.valueOf(userWeight));
        if (userProfile != null && userProfile.length() != 0) {
            parameters.put("userProfile", userProfile);
            parameters.put("userProfileSmall", userProfileSmall);
            parameters.put("userProfileObjectId", userProfileObjectId);
        }

        Map<String, Object> map = parameters.getRequestParams();
        // The result is read into mModel through a Gson round trip; the errormsg check below
        // decides whether the save counts as a success.
        AVCloud.callFunctionInBackground("changeUserInfo", map, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                // The dialog is hidden first. If the reply cannot be parsed into BaseModel, the
                // method returns with no toast and no navigation.
                if (e == null) {
                    hideLoadingDialog(true);
                    if (o != null) {
                        String dataStr = GsonUtils.toJson(o);
                        Gson gson = new Gson();
                        try {
                            mModel = gson.fromJson(dataStr, BaseModel.class);
                        } catch(Exception er) {
                            er.printStackTrace();
                            return;
                        }
                    }

                    // A non-empty errormsg from the server counts as failure even though the call
                    // itself succeeded; no result counts as success.
                    if (o != null && mModel.getErrormsg() != null && mModel.getErrormsg().length() != 0) {
                        ToastUtils.show(mContext, mModel.getErrormsg(), Toast.LENGTH_SHORT);
                    } else {
                        ToastUtils.show(mContext, "用户资料上传成功", Toast.LENGTH_SHORT);
                        // 设置本地的注册的步骤缓存
                        SharedHelper.setRegistStep(mContext, "101");
                        if (registerMode.equals("isRegisting")) {
                            Intent intent = new Intent(UserInfoEditorActivity.this,
                                    MainActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    }
                } else {
                    // On a call failure the SDK message is shown with a retry prompt, and the
                    // dialog is hidden so the user can save again.
                    ToastUtils.show(mContext, e.getMessage() + "用户资料上传失败,请重试", Toast.LENGTH_SHORT);
                    hideLoadingDialog(true);
                }
            }
        });
        // Use LeanCloud SDK
        avUser.put("userHometownCityId", userHometownCityId);
        // These writes and the second background save run right after the cloud call is queued,
        // not after it finishes, and repeat the values already put on the AVUser above.
        avUser.put("userLongLivedCityId", userLongLivedCityId);
        avUser.put("userWeixin", userWeixin);
        avUser.put("userNickname", userNickname);
        avUser.put("userBirthday", userBirthday);
        avUser.put("userGender", sexNo);
        avUser.put("userEducationDes", userEducationDes);
        avUser.put("userHeight", userHeight);
        avUser.put("userWeight", userWeight);
        if (userProfile != null && userProfile.length() != 0) {
            avUser.put("userProfile", userProfile);
            avUser.put("userProfileSmall", userProfileSmall);
            avUser.put("userProfileObjectId", userProfileObjectId);
        }
        avUser.saveInBackground();
    }
}
