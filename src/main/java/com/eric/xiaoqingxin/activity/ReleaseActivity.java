/*
 * Screen for composing a post with a text body and up to nine pictures, then publishing it through
 * cloud file storage and a cloud function. Pictures come back from the camera or a picker through
 * startActivityForResult and are kept in mPicData ahead of the "plus" and "minus" marker cells
 * that the grid adapter shows. Publishing first uploads each picture not yet stored as an AVFile
 * and records its URLs and object id in a PhotoArray. Once every picture is stored, it calls the
 * "weico_send" cloud function with the text, the optional channel id and the picture list.
 * photoArrays survives a failed attempt, so a retry uploads only what is still missing, and
 * leaving after any edit asks for confirmation first.
 */
package com.eric.xiaoqingxin.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.SaveCallback;
import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.activity.base.BaseActionBarActivity;
import com.eric.xiaoqingxin.adapter.PickPicListAdapter;
import com.eric.xiaoqingxin.http.MyHttpParamsWithToken;
import com.eric.xiaoqingxin.utils.ConstantParams;
import com.eric.xiaoqingxin.utils.DialogUtils;
import com.eric.xiaoqingxin.utils.LogUtils;
import com.eric.xiaoqingxin.utils.PhotoUtils;
import com.eric.xiaoqingxin.utils.SharedUtils;
import com.eric.xiaoqingxin.utils.StringUtils;
import com.eric.xiaoqingxin.utils.ToastUtils;
import com.eric.xiaoqingxin.view.ExpandableHeightGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReleaseActivity extends BaseActionBarActivity {


    /**
     * Request code for the big-image viewer; its result carries the edited "urls" list that
     * replaces every picture in mPicData.
     */
    private static final int RESULT_PIC_CHANGE = 1;
    private TextView mLeft;
    private TextView mTitle;
    private TextView mRight;
    private EditText mEditText;
    private RelativeLayout mLocationLayout;
    private ExpandableHeightGridView mPicGrid;
    /**
     * Picture paths in order, then the "plus" cell, then "minus" once at least one picture exists.
     * releasedata relies on the pictures coming first, because it reads the first mPicNumbers
     * entries as paths.
     */
    private ArrayList<String> mPicData = new ArrayList<String>();
    private PickPicListAdapter mPicAdapter;
    private String mImgFile;//拍照得到的图片文件地址
    /**
     * Whether the per-picture delete icons are shown; each tap on the "minus" cell flips it.
     */
    private boolean isShowDelete;
    private TextView mLocationText;
    private int mPicNumbers;
    /**
     * Upload state per picture, kept across publish attempts. Entries match by photoPath, so a
     * retry finds the earlier entry together with its hasReleased flag and URLs.
     */
    private List<PhotoArray> photoArrays = new ArrayList<PhotoArray>();
    /**
     * Number of entries in photoArrays already uploaded; upload callbacks increment it and compare
     * it with the list size to decide when to send the post.
     */
    private int mReleasedPicNum = 0;
    private Button mCancelBtn;
    private Button mQuitBtn;
    private String channelId;
    /**
     * Set by any text change or any successful activity result; it decides whether back or the
     * left action-bar button asks before finishing.
     */
    private boolean hasEdited = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release);
        Intent intent = getIntent();
        // The extra key is spelled "channalId"; without it channelId stays null and releaseContent
        // sends no channel.
        if (intent.getStringExtra("channalId") != null) {
            channelId = intent.getStringExtra("channalId");
        }
        initActionBar();
        initView();
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        View view = View.inflate(mContext, R.layout.action_bar_hearder_layout_release, null);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(view, lp);
        mLeft = (TextView) view.findViewById(R.id.activity_release_actionbar_left);
        mTitle = (TextView) view.findViewById(R.id.activity_release_actionbar_title);
        mRight = (TextView) view.findViewById(R.id.activity_release_actionbar_right);
        // Left button: leaves at once when nothing was edited, otherwise asks first through the
        // quit dialog.
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasEdited) {
                    createQuitDialog();
                } else {
                    finish();
                }
            }
        });
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releasedata();
            }
        });
    }

    private void initView() {
        mEditText = (EditText) findViewById(R.id.release_text_contnet);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March reads as 2 and becomes 3 in the hint.
        int month = calendar.get(Calendar.MONTH) + 1;
        int days = calendar.get(Calendar.DATE);
        mEditText.setHint("我相信世界上还有很多\n善良、有趣、可能会喜欢我的人\n也恰好单着\n我不想再和他们错过。" +
                "\n\n —— " + year + "年" + month + "月" + days + "日");
        setTextWatcher(mEditText);
        mLocationLayout = (RelativeLayout) findViewById(R.id.release_location_layout);
        // The location row is hidden, and getLocation only shows a toast.
        mLocationLayout.setVisibility(View.GONE);
        mLocationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLocation();
            }
        });

        // The list starts with just the add cell, so a new post shows a single "plus" tile and no
        // "minus" tile.
        mPicData.add("plus");

        mPicGrid = (ExpandableHeightGridView) findViewById(R.id.img_grid);
        mPicAdapter = new PickPicListAdapter(mContext, mPicData, null);
        mPicGrid.setAdapter(mPicAdapter);
        mPicGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String url = mPicData.get(position);
                if (url.equals("plus")) {
                    showAttachDialog();
                } else if (url.equals("minus")) {
                    int picCount;
                    // More than two items means at least one picture besides the two markers. With
                    // the usual order (pictures, "plus", "minus") the item before "minus" is
                    // "plus", so picCount counts the pictures. Only those cells get their delete icon
                    // toggled.
                    if (mPicAdapter.getCount() > 2) {
                        if (mPicData.get(position - 1).equals("plus")) {
                            picCount = mPicAdapter.getCount() - 2;
                        } else {
                            picCount = mPicAdapter.getCount() - 1;
                        }
                        if (isShowDelete) {
                            isShowDelete = false;
                            for (int i = 0; i < picCount; i++) {
                                mPicGrid.getChildAt(i).findViewById(R.id.delete).setVisibility(View.GONE);
                            }
                        } else {
                            isShowDelete = true;
                            for (int i = 0; i < picCount; i++) {
                                mPicGrid.getChildAt(i).findViewById(R.id.delete).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    mPicAdapter.changeShowDelete();
                } else {
                    // Tapping a picture opens the viewer with the list minus both markers,
                    // starting at the tapped position; its result arrives under RESULT_PIC_CHANGE.
                    ArrayList<String> urls = new ArrayList<String>();
                    ArrayList<String> gvDealPicUrls = new ArrayList<String>();
                    urls.addAll(mPicData);
                    urls.remove("minus");
                    urls.remove("plus");
                    int size = 0;
                    if (mPicData != null && mPicData.size() > 0) {
                        size = mPicData.size();
                        for (int i = 0; i < size; i++) {
                            gvDealPicUrls.add(StringUtils.getFormatUrl(mPicData.get(i)));
                        }
                    }
                    Intent intent = ConstantParams.getBigImageChooseListIntent(mContext, urls, null, 210, 210, position);
                    startActivityForResult(intent, RESULT_PIC_CHANGE);
                }
            }
        });
    }

    public void setTextWatcher(EditText mEditText) {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on any change, including deleting text back to empty, so hasEdited never
                // returns to false.
                hasEdited = true;
            }
        };
        mEditText.addTextChangedListener(textWatcher);
    }

    private void showAttachDialog() {
        // Item 0 opens the camera and item 1 the picker; any other index does nothing.
        DialogUtils.createListDialog(mContext, 0, getResources().getString(R.string.pic_from),
                R.array.menu_pic, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0://拍照
                                showCamareDailog();
                                break;
                            case 1://从相册中选择
                                showPicDialog();
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
    }

    private void showPicDialog() {
        // Counts only real pictures by subtracting each marker present; with 9 pictures plus both
        // markers the size is 11, factSize is 9 and the toast is shown.
        int factSize = mPicData.size();
        if (mPicData.contains("minus")) {
            factSize -= 1;
        }
        if (mPicData.contains("plus")) {
            factSize -= 1;
        }
        if (factSize >= 9) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.choose_nine_image), Toast.LENGTH_SHORT).show();
        } else {
            // Passes both the current count and the limit of 9 to the picker; its result comes
            // back under request code 1025.
            Intent intents = ConstantParams.getChooseImageIntent(mContext, factSize, null, 9);
            startActivityForResult(intents, 1025);
        }
    }

    private void showCamareDailog() {
        // Applies the same nine-picture limit as showPicDialog before opening the camera.
        int factSize = mPicData.size();
        if (mPicData.contains("minus")) {
            factSize -= 1;
        }
        if (mPicData.contains("plus")) {
            factSize -= 1;
        }
        if (factSize >= 9) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.choose_nine_image), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The photo is written to a path from PhotoUtils; onActivityResult later reads that
            // path from shared storage under "imgFile", not from the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoUtils.getCameraStrImgPathUri(mContext));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, 1024);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i("Result:" + requestCode + "," + resultCode);
        // Cancelled or failed results change nothing, not even hasEdited.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1024) {
                mImgFile = SharedUtils.getString(mContext, "imgFile");
                if (!TextUtils.isEmpty(mImgFile)) {
                    // Both markers are removed and added again after the new path, keeping
                    // pictures ahead of "plus" and "minus". Unlike the other branches, this one
                    // adds "minus" without a size check.
                    mPicData.remove("minus");
                    mPicData.remove("plus");
                    mPicData.add(mImgFile);
                    mPicData.add("plus");
                    mPicGrid.setVisibility(View.VISIBLE);
                    mPicData.add("minus");
                    mPicAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.op_error), Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == RESULT_PIC_CHANGE) {
                ArrayList<String> urls = data.getStringArrayListExtra("urls");
                // The viewer's list replaces every picture. If it comes back empty, only "plus"
                // remains, and size 1 means no "minus" is added.
                mPicData.clear();
                mPicData.addAll(urls);
                mPicData.add("plus");
                // After "plus" is appended, a size above 1 means at least one picture is present,
                // so the delete cell appears only then.
                if (mPicData.size() > 1) {
                    mPicData.add("minus");
                }
                mPicAdapter.notifyDataSetChanged();
            } else if (requestCode == 1025) {
                if (data != null) {
                    boolean isFromCamera = data.getBooleanExtra("isFromCamera", false);
                    if (isFromCamera) {
                        mImgFile = data.getStringExtra("imgPath");
                        if (!TextUtils.isEmpty(mImgFile)) {
                            mPicData.remove("plus");
                            mPicData.remove("minus");
                            mPicData.add(mImgFile);
                            mPicData.add("plus");
                            if (mPicData.size() > 1) {
                                mPicData.add("minus");
                            }
                            mPicGrid.setVisibility(View.VISIBLE);
                            mPicAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(ReleaseActivity.this, mContext.getString(R.string.op_error), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Picker results add every selected path at once; an empty or missing
                        // selection leaves the list as it was.
                        ArrayList<String> selectPics = data.getStringArrayListExtra("selectList");
                        if (selectPics != null && selectPics.size() > 0) {
                            mPicData.remove("plus");
                            mPicData.remove("minus");
                            mPicData.addAll(selectPics);
                            mPicData.add("plus");
                            if (mPicData.size() > 1) {
                                mPicData.add("minus");
                            }
                            mPicGrid.setVisibility(View.VISIBLE);
                            mPicAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.op_error), Toast.LENGTH_SHORT).show();
                }
            }
            // Every OK result counts as an edit, including returns from the viewer that changed
            // nothing.
            hasEdited = true;
        }
    }


    private void getLocation() {
        ToastUtils.show(mContext, "尚未完成", Toast.LENGTH_LONG);
    }

    private void releasedata() {
        String textContent = mEditText.getText().toString();
        if (TextUtils.isEmpty(textContent)) {
            ToastUtils.show(mContext, "！内容为空哦", Toast.LENGTH_LONG);
        } else {
            showLoadingDialog("数据上传中,请稍后", true);
            // Picture count is the list size minus whichever markers are present, e.g. 3 paths
            // plus "plus" and "minus" gives 5 - 2 = 3.
            mPicNumbers = mPicData.size();
            if (mPicData.contains("minus")) {
                mPicNumbers -= 1;
            }
            if (mPicData.contains("plus")) {
                mPicNumbers -= 1;
            }
            List<PhotoArray> current = new ArrayList<PhotoArray>();
            for (int i = 0; i < mPicNumbers; i++) {
                String picFilePath = mPicData.get(i);
                String picPath = picFilePath.substring(picFilePath.indexOf("///") + 2, picFilePath.length());
                // Extension runs from the first dot to the end, e.g. ".jpg"; a path such as
                // "a.b.jpg" yields ".b.jpg".
                String fileExtensions = picFilePath.substring(picFilePath.indexOf("."), picFilePath.length());
                PhotoArray photoArray = new PhotoArray();
                photoArray.photoPath = picPath;
                photoArray.fileExtensions = fileExtensions;
                photoArray.hasReleased = false;
                current.add(photoArray);
                // contains uses PhotoArray.equals, so a path kept from an earlier attempt keeps
                // its old entry and the fresh copy is not added.
                if (!photoArrays.contains(photoArray)) {
                    photoArrays.add(photoArray);
                }
            }
            // A picture removed since an earlier attempt is neither uploaded nor attached.
            photoArrays.retainAll(current);
            // Recounted on every attempt so that it matches photoArrays after retainAll. The
            // upload callbacks build on this starting value.
            mReleasedPicNum = 0;
            for (int i = 0; i < photoArrays.size(); i++) {
                if (photoArrays.get(i).hasReleased) {
                    mReleasedPicNum += 1;
                }
            }
            // With no pictures, or all of them already uploaded by an earlier attempt, the post is
            // sent at once; otherwise the uploads run first and the last callback sends it.
            if (photoArrays.size() == 0) {
                releaseContent();
            } else {
                if (mReleasedPicNum == photoArrays.size()) {
                    releaseContent();
                } else {
                    releaseImg();
                }
            }
        }
    }

    private void releaseImg() {
        // Starts one background save for each entry not yet uploaded. Entries finished by an
        // earlier attempt are skipped, and their count is already in mReleasedPicNum.
        for (int i = 0; i < photoArrays.size(); i++) {
            // The entry itself, because the callback runs after the loop has moved on, or after a
            // later attempt has dropped entries before it, and must update the entry it started with.
            final PhotoArray tempPhoto = photoArrays.get(i);
            if (!photoArrays.get(i).hasReleased) {
                try {
                    // The stored file name is "android_send_img" plus the picture's extension; the
                    // file content comes from the local photoPath.
                    final AVFile file = AVFile.withAbsoluteLocalPath("android_send_img" + photoArrays.get(i).fileExtensions, photoArrays.get(i).photoPath);
                    file.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(AVException e) {
                            if (e == null) {
                                tempPhoto.photoUrl = file.getUrl();
                                // photoSmallUrl is the same file URL with a fixed imageView query
                                // appended.
                                tempPhoto.photoSmallUrl = file.getUrl() + "?imageView/2/w/156/h/156/q/100" ;
                                tempPhoto.photoId = file.getObjectId();
                                tempPhoto.hasReleased = true;
                                mReleasedPicNum += 1;
                                // Only the callback that brings the count up to the list size
                                // sends the post. A failed upload leaves its entry unreleased, so
                                // the next tap on publish retries just that one.
                                if (mReleasedPicNum == photoArrays.size()) {
                                    releaseContent();
                                }
                            } else {
                                ToastUtils.show(mContext, "图片上传失败,请重试", Toast.LENGTH_SHORT);
                                hideLoadingDialog(true);
                            }
                        }
                    });
                } catch (Exception e) {
                    // A failure to create the file ends this attempt's dialog, but the loop still
                    // goes on to the remaining entries.
                    ToastUtils.show(mContext, e.getMessage().toString(), Toast.LENGTH_LONG);
                    hideLoadingDialog(true);
                }
            }
        }
    }

    private void releaseContent() {
        MyHttpParamsWithToken parameters = new MyHttpParamsWithToken(mContext);
        // The text is read again here rather than passed in, so it reflects the field at send
        // time, after any uploads.
        parameters.put("textContent", mEditText.getText().toString());
        if (channelId != null && channelId.length() != 0) {
            parameters.put("channelId", channelId);
        }
        ArrayList<Map<String, Object>> maps = new ArrayList<Map<String, Object>>();
        // Each picture becomes a map with photoId, photoSmallUrl and photoUrl, in photoArrays
        // order; with no pictures the "photoArray" key is left out.
        if (photoArrays.size() > 0) {
            for (int i = 0; i < photoArrays.size(); i++) {
                Map<String, Object> photoMap = new HashMap<String, Object>();
                photoMap.put("photoId", photoArrays.get(i).photoId);
                maps.add(photoMap);
                maps.get(i).put("photoSmallUrl",photoArrays.get(i).photoSmallUrl);
                maps.get(i).put("photoUrl",photoArrays.get(i).photoUrl);
            }
            parameters.put("photoArray", maps);
        }

        // The request map from MyHttpParamsWithToken is what the cloud function receives as its
        // parameters.
        Map<String, Object> map = parameters.getRequestParams();
        AVCloud.callFunctionInBackground("weico_send", map, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                if (e == null) {
                    hideLoadingDialog(true);
                    Intent intent = new Intent();
                    // On success a broadcast with this action is sent before the screen finishes,
                    // so other screens listening for it can react to the new post.
                    intent.setAction("com.eric.xiaoqingxin.activity.release.success");
                    mContext.sendBroadcast(intent);
                    finish();
                } else {
                    ToastUtils.show(mContext, e.getMessage(), Toast.LENGTH_SHORT);
                    hideLoadingDialog(true);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is called for every key, but the method always returns false whatever the key;
        // back either finishes directly or shows the quit dialog.
        super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasEdited) {
                createQuitDialog();
            } else {
                finish();
            }
        }
        return false;
    }

    //压缩图片
    private Bitmap compressImageFromFile(String srcPath) {
        // Two passes: the first decode only reads the image size, and the second decodes with a
        // sample size derived from that size.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        BitmapFactory.decodeFile(srcPath, newOpts);

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;
        float ww = 480f;
        //缩放比
        int be = 1;
        // Landscape images wider than 480 scale by width, portrait images taller than 800 scale by
        // height, e.g. 1920x1080 gives (int)(1920/480) = 4 and 1080x1920 gives (int)(1920/800) =
        // 2. Square images keep 1.
        if (w > h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        // Guards against a zero result, for example when the first decode could not read a size.
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;//设置采样率

        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        newOpts.inPurgeable = true;
        newOpts.inInputShareable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return bitmap;
    }

    //单个图片实体类
    private class PhotoArray {
        private String photoPath;
        private String photoUrl;
        private String photoSmallUrl;
        private String fileExtensions;
        private boolean hasReleased;
        private String photoId;
        @Override
        public boolean equals(Object obj) {
            boolean result = false;
            if(obj==null){
                result = false;
            }else{
                if(this == obj){
                    result = true;
                }else if(obj instanceof PhotoArray){
                    PhotoArray attachEntity = (PhotoArray) obj;
                    if(attachEntity.photoPath.equals(this.photoPath)){
                        result = true;
                    }
                }
            }
            return result;
        }
    }


    //退出弹出框
    public void createQuitDialog() {
        // A new dialog is built on each call. Confirm dismisses it and finishes the activity,
        // while cancel only dismisses it.
        final Dialog dialog = new Dialog(mContext);
        View quitView = LayoutInflater.from(mContext).inflate(
                R.layout.release_quit_dialog, null);
        mQuitBtn = (Button) quitView.findViewById(R.id.release_quit_confirm_btn);
        mQuitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        mCancelBtn = (Button) quitView.findViewById(R.id.release_quit_cancel_btn);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The no-title feature must be requested before setContentView, or Android rejects the
        // request.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(quitView);

        dialog.show();

    }

}
