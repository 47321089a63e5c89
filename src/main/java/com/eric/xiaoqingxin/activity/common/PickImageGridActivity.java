/*
 * Shows the device's JPEG and PNG images in a grid, grouped by folder, and lets the user take a
 * photo, preview picks in a large-image viewer and send the chosen paths back to the caller.
 * onCreate reads the counts from the intent, wires views and the grid adapter, then getImages
 * scans MediaStore on a worker thread, filling list, keyList and mapList before posting SCAN_OK to
 * mHandler, which fills the grid and the folder list on the main thread. The grid adapter holds
 * list by reference and owns the selection (getSelectPath), which the badge, size, preview and
 * send code all read. Results go back through setResult, as "selectList" plus "selectOri", or as
 * "imgPath".
 */
package com.eric.xiaoqingxin.activity.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.activity.base.BaseActionBarActivity;
import com.eric.xiaoqingxin.adapter.PickImageGridAdapter;
import com.eric.xiaoqingxin.adapter.PickImageListAdapter;
import com.eric.xiaoqingxin.dialog.ProgressDialog;
import com.eric.xiaoqingxin.utils.ConstantParams;
import com.eric.xiaoqingxin.utils.FileSizeUtils;
import com.eric.xiaoqingxin.utils.LogUtils;
import com.eric.xiaoqingxin.utils.PhotoUtils;
import com.eric.xiaoqingxin.utils.SharedUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Grid cell clicks arrive in onItemClick and button clicks in onClick; the folder list uses the
 * separate itemClickListener field.
 */
public class PickImageGridActivity extends BaseActionBarActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    // 点击拍照
    public static final int CLICK_TAKE_PHOTO = 2;

    // 相机拍照请求码
    private static final int PIC_FROM_CAMERA = 1024;

    // 大图浏览请求码
    private static final int REQUEST_SHOW_PIC = 4;

    // 扫描完成
    private static final int SCAN_OK = 1;

    /**
     * Switches between the folder list and the image grid; it starts on child 1 and the home
     * button steps back while the index is above 0.
     */
    private ViewFlipper mViewFlipper;// 切换

    private ListView mListView;

    private GridView mGridView;

    private PickImageGridAdapter adapter;

    /**
     * Built lazily by initList after the first scan finishes.
     */
    private PickImageListAdapter listAdpter;

    private TextView mTextPickNum;

    private TextView mTextSendTitle;

    private ActionBar mActionBar;
    TextView actionBar_menu;

    // 存放所有图片，并且把扫描到的第一个图片路径变为手机里有照片
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Folder order for the folder list: the "photo" label first, then each folder path in the
     * order its first image is met during the scan.
     */
    private ArrayList<String> keyList = new ArrayList<>();
    /**
     * Folder path to the image paths found in it; after a scan the "photo" label also maps to a
     * copy of every image.
     */
    private Map<String, ArrayList<String>> mapList = new HashMap<String, ArrayList<String>>();

    /**
     * Handed to the grid adapter; its entries are put at the front of list before every scan.
     */
    private final ArrayList<String> nextChoosetList = new ArrayList<>();

    /**
     * Passed to the grid adapter and the viewer intents as the total allowed.
     */
    private int picMaxNum = 9;// 根据不同的业务需求传递设置

    /**
     * Count already used by the caller, added to the selection count in the badge and passed to
     * the viewer.
     */
    private int currentPicNum;// 当前总共用了几张图片
    private String fromFlag;

    private View mBtnPreview;
    private LinearLayout mBtnSend;

    /**
     * Stays null when no storage is mounted, since the scan is then skipped without a dialog.
     */
    private Dialog mProgressDialog;

    /**
     * Created with the activity on the main thread, so messages sent from the scan thread are
     * handled on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCAN_OK:
                    // The scan may end after onDestroy, which drops the adapter.
                    if (adapter == null) {
                        break;
                    }

                    // 关闭进度条, if one was shown: there is none without an SD card
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }

                    // The grid is pointed at list again and redrawn once the worker thread has
                    // filled it.
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();

                    // The folder list is rebuilt after every scan so its groups match the new
                    // keyList and mapList.
                    initList();
                    break;
                case CLICK_TAKE_PHOTO:
                    // 调用相机拍照
                    Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                    // The camera writes its picture to the URI from PhotoUtils; the result returns
                    // under PIC_FROM_CAMERA.
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoUtils.getCameraStrImgPathUri(mContext));
                    startActivityForResult(cameraIntent, PIC_FROM_CAMERA);
                    break;
                // Message code 61442 refreshes the count badge and, while the original-size box is
                // checked, recomputes the total size of the selection.
                case 61442://刷新模块操作
                    initSendMenu();
                    if (mOriImageCheck.isChecked()) {
                        doCalOriImageSize();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private LinearLayout btn_ori;
    private CheckBox mOriImageCheck;
    private TextView mOriSize;
    /**
     * Read from the "original" extra; it shows the original-size row, changes the send label and
     * picks which viewer intent factory is used.
     */
    private boolean isOriginal;// 业务需求：是否显示原图

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pick_image_grid);

        mActionBar = getSupportActionBar();
        mActionBar.setTitle(getString(R.string.pick_image_title));
        initParams();
        initView();

        getImages();
    }

    private void initParams() {
        Intent intent = getIntent();
        // Defaults are 9 allowed pictures and 0 already used when the caller sends no extras.
        picMaxNum = intent.getIntExtra("picMaxNum", 9);
        currentPicNum = intent.getIntExtra("currentPicNum", 0);
        fromFlag = intent.getStringExtra("fromTag");
        isOriginal = getIntent().getBooleanExtra("original", false);
    }

    /**
     * 利用ContentProvider扫描手机中的图片，在子线程中完成图片的扫描，并按所在文件夹分组
     */
    private void getImages() {
        if (list == null)
            list = new ArrayList<>();

        // Cleared in place rather than replaced, because the grid adapter keeps a reference to
        // this same list.
        list.clear();
        mapList.clear();
        keyList.clear();

        // The "photo" label is always the first folder entry, standing for all images.
        keyList.add(getResources().getString(R.string.photo));
        if (nextChoosetList != null && nextChoosetList.size() > 0) {
            list.addAll(nextChoosetList);
        }

        // Without mounted external storage the scan is skipped, and SCAN_OK is sent at once so the
        // grid shows only the seeded entries.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, R.string.no_sd_card, Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessage(SCAN_OK);
            return;
        }

        // 显示进度条
        mProgressDialog = new ProgressDialog(mContext).show(getResources().getString(R.string.loading));

        new Thread(new Runnable() {
            @Override
            public void run() {

                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = getContentResolver();

                // Matches either MIME type and sorts by modification date descending, so the
                // newest images come first.
                Cursor mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png"},
                        MediaStore.Images.Media.DATE_MODIFIED + " desc");

                while (mCursor != null && mCursor.moveToNext()) {

                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        String parentName = file.getParent();

                        if (!path.startsWith("file://")) {
                            path = "file://" + path;
                        }

                        // The first image of a folder registers it in keyList, so folders appear
                        // in the order of their newest image.
                        if (!mapList.containsKey(parentName)) {
                            ArrayList<String> valuesList = new ArrayList<String>();
                            keyList.add(parentName);
                            valuesList.add(path);
                            mapList.put(parentName, valuesList);
                        } else {
                            mapList.get(parentName).add(path);
                        }

                        // 加载图片
                        if (list.contains(path)) {
                            // 删除已存在的图片
                            list.remove(path);
                        }

                        list.add(path);
                    }

                }

                if (mCursor != null) {
                    mCursor.close();
                }
                // A copy is stored because list is later cleared and refilled in place when a
                // folder is opened; sharing it would change the "photo" group too.
                ArrayList<String> all_list = new ArrayList<>();
                all_list.addAll(list);
                mapList.put(getResources().getString(R.string.photo), all_list);

                // 扫描完成
                mHandler.sendEmptyMessage(SCAN_OK);

            }
        }).start();

    }

    private void initView() {

        mBtnSend = (LinearLayout) findViewById(R.id.btn_send);
        mTextPickNum = (TextView) findViewById(R.id.text_pick_num);
        mTextSendTitle = (TextView) findViewById(R.id.text_send_title);
        mBtnPreview = findViewById(R.id.btn_preview);
        mOriImageCheck = (CheckBox) findViewById(R.id.ori_check);
        mOriSize = (TextView) findViewById(R.id.ori_size);
        btn_ori = (LinearLayout) findViewById(R.id.btn_ori);
        mListView = (ListView) findViewById(R.id.list);

        mViewFlipper = (ViewFlipper) findViewById(R.id.vf);
        // The flipper opens on child 1 rather than the default first child.
        mViewFlipper.setDisplayedChild(1);

        mBtnPreview.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        btn_ori.setOnClickListener(this);

        mListView.setOnItemClickListener(itemClickListener);

        // Checking the box computes the selection's size; unchecking restores the plain label in
        // gray.
        mOriImageCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    doCalOriImageSize();
                } else {
                    mOriSize.setText(R.string.look_file_size);
                    mOriSize.setTextColor(mContext.getResources().getColor(R.color.tw_light_gray));
                }
            }
        });

        //Grid选择图片选项参数
        mGridView = (GridView) findViewById(R.id.child_grid);
        // The adapter receives list, nextChoosetList and mHandler by reference, so later in-place
        // changes to list reach the grid after notifyDataSetChanged.
        adapter = new PickImageGridAdapter(this, list, nextChoosetList, picMaxNum, mHandler, currentPicNum, fromFlag);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
        // The original-size row is visible only when the caller asked for it.
        if (isOriginal) {
            btn_ori.setVisibility(View.VISIBLE);
            mTextSendTitle.setText(getString(R.string.send_big_image_menu));
        }
    }

    // 需要先选择图片之后才能计算的
    private void doCalOriImageSize() {

        long sumFileSize = 0L;
        ArrayList<String> selects = adapter.getSelectPath();
        for (String selectF : selects) {
            double fileSize = FileSizeUtils.getFileOrFilesSize(selectF.replace("file://", ""), 1);
            sumFileSize += fileSize;
        }

        // A zero total shows just the label; otherwise the formatted total follows it in
        // parentheses.
        String size = sumFileSize == 0 ?
                mContext.getString(R.string.look_file_size) :
                mContext.getString(R.string.look_file_size) + "(" + FileSizeUtils.getFormatFileSize(sumFileSize) + ")";
        mOriSize.setText(size);
        mOriSize.setTextColor(mContext.getResources().getColor(R.color.tw_cyan));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i("Result:" + requestCode + "," + resultCode + "===" + data);
        // Result code 61441 is checked before RESULT_OK: from the viewer it forwards the viewer's
        // data and closes; from any other request it is ignored.
        if (resultCode == 61441) {
            // 大图浏览之后的返回
            if (requestCode == REQUEST_SHOW_PIC) {
                setResult(RESULT_OK, data);
                finish();
            }
            return;
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == PIC_FROM_CAMERA) {
                Intent intent = new Intent();
                intent.putExtra("isFromCamera", true);
                // The photo path is read from the "imgFile" shared setting, not from the returned
                // data.
                String imgPath = SharedUtils.getString(mContext, "imgFile");
                intent.putExtra("imgPath", imgPath);
                setResult(RESULT_OK, intent);
                finish();
            } else if (requestCode == REQUEST_SHOW_PIC) {
                // 存储点击确定按钮之后返回的数据集合
                ArrayList<String> selectPaths = data.getStringArrayListExtra("selectList");
                // A missing list becomes empty, so the selection is cleared rather than left as it
                // was.
                if (selectPaths == null) {
                    selectPaths = new ArrayList<String>();
                }
                // The selection is replaced in place because the adapter owns that list and the
                // same object was handed to the viewer.
                adapter.getSelectPath().clear();
                adapter.getSelectPath().addAll(selectPaths);
                adapter.notifyDataSetChanged();
                initSendMenu();
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.op_error), Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode != RESULT_CANCELED) {
            Toast.makeText(mContext, mContext.getString(R.string.op_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean isHandler;
        // Inflate the menu; this adds items to the action bar if it is present.
        if (!"MineDetailEditActivity".equals(fromFlag)) {
            getMenuInflater().inflate(R.menu.send_pick_image_grid_menu, menu);
            MenuItem sendItem = menu.findItem(R.id.send_menu);
            View sendMenuView = sendItem.getActionView();
            // The action view's text is wired to onClick, where it closes the activity.
            actionBar_menu = (TextView) sendMenuView.findViewById(R.id.actionBar_menu);
            actionBar_menu.setOnClickListener(this);
            initSendMenu();
            isHandler = true;
        } else
            isHandler = super.onCreateOptionsMenu(menu);
        return isHandler;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandler = false;
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Home goes back to the previous flipper child while one exists, and closes the
                // picker only from the first child.
                if (mViewFlipper.getDisplayedChild() > 0)
                    showPreviousView();
                else
                    finish();
                break;
            case R.id.send_menu:
                finish();
                break;
            default:
                isHandler = super.onOptionsItemSelected(item);
                break;
        }
        return isHandler;
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The grid's list is refilled in place with the tapped folder's images and the flipper
            // moves on to show it.
            if (position >= 0) {
                list.clear();
                list.addAll(listAdpter.getItem(position));
                adapter.setList(list);
                adapter.notifyDataSetChanged();
                showNextView();
            }

        }
    };

    private void initList() {

        // 刷新ListView
        if (listAdpter == null) {
            // The folder adapter keeps its own containers, so keyList and mapList are copied into
            // them on every refresh.
            listAdpter = new PickImageListAdapter(this);
            listAdpter.getKeyList().clear();
            listAdpter.getKeyList().addAll(keyList);
            listAdpter.getMapList().clear();
            listAdpter.getMapList().putAll(mapList);
            mListView.setAdapter(listAdpter);
        } else {
            listAdpter.getKeyList().clear();
            listAdpter.getKeyList().addAll(keyList);
            listAdpter.getMapList().clear();
            listAdpter.getMapList().putAll(mapList);
            listAdpter.notifyDataSetChanged();
        }

    }

    private void initSendMenu() {
        // The badge shows selected plus already-used pictures: 3 selected with currentPicNum 2
        // shows "5"; none selected and currentPicNum 0 hides it.
        if ((adapter != null && adapter.getSelectPath() != null && adapter.getSelectPath().size() > 0) || currentPicNum > 0) {
            int sumPicNum = 0;
            if (adapter != null && adapter.getSelectPath() != null && adapter.getSelectPath().size() > 0) {
                sumPicNum = adapter.getSelectPath().size() + currentPicNum;
            } else {
                sumPicNum = currentPicNum;
            }
            mTextPickNum.setVisibility(View.VISIBLE);
            mTextPickNum.setText(sumPicNum + "");
        } else {
            mTextPickNum.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // 第一项为拍照
        if (position == 0) {
            mHandler.sendEmptyMessage(CLICK_TAKE_PHOTO);
        } else if ("MineDetailEditActivity".equals(fromFlag)) {
            Intent intent = new Intent();
            String imgPath = (String) parent.getAdapter().getItem(position);
            intent.putExtra("imgPath", imgPath);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            if (isOriginal) {
                // The viewer index is position - 1 because of the camera cell: tapping position 3
                // opens list index 2.
                Intent intent = ConstantParams.getBigImageOriginalListIntent(
                        mContext, // 上下文实例
                        list, // 显示所需的所有图片列表路径
                        list, // selectList中包含mAllImageList的引用(为了大图浏览界面显示查看原图所需文件大小)
                        adapter.getSelectPath(), // 已选中的图片列表
                        adapter.getWidth(), // gridview 列宽--正方形
                        adapter.getWidth(), // gridview 列宽--正方形
                        position - 1, // 当前显示的位置
                        currentPicNum, // 当前图片信息编辑\发表编辑
                        picMaxNum// 所占总数
                );
                // The viewer gets the current original-size choice so it can show and return the
                // same state.
                intent.putExtra("selectOri", mOriImageCheck.isChecked());// 是否选择原图
                startActivityForResult(intent, REQUEST_SHOW_PIC);
                overridePendingTransition(R.anim.zoom_in, 0);
            } else {
                // Same arguments as the branch above; only the factory differs, using the
                // non-original variant.
                Intent intent = ConstantParams.getBigImageListIntent(
                        mContext, // 上下文实例
                        list, // 显示所需的所有图片列表路径
                        list, // selectList中包含mAllImageList的引用(为了大图浏览界面显示查看原图所需文件大小)
                        adapter.getSelectPath(), // 已选中的图片列表
                        adapter.getWidth(), // gridview 列宽--正方形
                        adapter.getWidth(), // gridview 列宽--正方形
                        position - 1, // 当前显示的位置
                        currentPicNum, // 当前图片信息编辑\发表编辑
                        picMaxNum// 所占总数
                );
                intent.putExtra("selectOri", mOriImageCheck.isChecked());// 是否选择原图
                startActivityForResult(intent, REQUEST_SHOW_PIC);
                overridePendingTransition(R.anim.zoom_in, 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ori:// 原图
                // Tapping the row toggles the box, and its listener recomputes or resets the size
                // label.
                mOriImageCheck.setChecked(!mOriImageCheck.isChecked());
                break;
            case R.id.btn_preview:
                doPreview();
                break;
            case R.id.btn_send:
                doSend();
                break;
            // The action bar send text closes the picker directly.
            case R.id.actionBar_menu:
                finish();
                break;
        }
    }

    private void doPreview() {
        // The preview shows only the selected images, starting at the first, and needs at least
        // one selected.
        if (adapter.getSelectPath().size() >= 1) {
            if (isOriginal) {
                Intent intent = ConstantParams.getBigImageOriginalListIntent(
                        mContext, // 上下文实例
                        adapter.getSelectPath(), // 显示所需的所有图片列表路径
                        adapter.getSelectPath(), // selectList中包含mAllImageList的引用(为了大图浏览界面显示查看原图所需文件大小)
                        adapter.getSelectPath(), // 已选中的图片列表
                        adapter.getWidth(), // gridview 列宽--正方形
                        adapter.getWidth(), // gridview 列宽--正方形
                        0, // 当前显示的位置
                        currentPicNum, // 当前图片已用数量
                        picMaxNum// 所占总数
                );
                intent.putExtra("selectOri", mOriImageCheck.isChecked());// 是否选择原图
                startActivityForResult(intent, REQUEST_SHOW_PIC);
            } else {
                Intent intent = ConstantParams.getBigImageListIntent(
                        mContext, // 上下文实例
                        adapter.getSelectPath(), // 显示所需的所有图片列表路径
                        adapter.getSelectPath(), // selectList中包含mAllImageList的引用(为了大图浏览界面显示查看原图所需文件大小)
                        adapter.getSelectPath(), // 已选中的图片列表
                        adapter.getWidth(), // gridview 列宽--正方形
                        adapter.getWidth(), // gridview 列宽--正方形
                        0, // 当前显示的位置
                        currentPicNum, // 当前图片已用数量
                        picMaxNum// 所占总数
                );
                intent.putExtra("selectOri", mOriImageCheck.isChecked());// 是否选择原图
                startActivityForResult(intent, REQUEST_SHOW_PIC);
            }
        }
    }

    private boolean doSend() {
        boolean isHandler;
        // With nothing selected nothing is returned and the picker stays open.
        if (adapter.getSelectPath().size() < 1) {
            isHandler = false;
        } else {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("selectList", adapter.getSelectPath());
            intent.putExtra("selectOri", mOriImageCheck.isChecked());//是否选择原图
            setResult(RESULT_OK, intent);
            finish();
            isHandler = true;
        }
        return isHandler;
    }

    @Override
    protected void onDestroy() {
        // The grid is detached and the adapter cleared before super.onDestroy, so a late SCAN_OK
        // finds adapter null and skips its work.
        mGridView.setAdapter(null);
        adapter = null;
        super.onDestroy();
    }

    /**
     * 切换到前一个视图
     */
    private void showPreviousView() {
        // Slides right for going back, the mirror of showNextView.
        mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_in));
        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_out));
        mViewFlipper.showPrevious();
    }

    /**
     * 切换到后一个视图
     */
    private void showNextView() {
        // Slides left when moving from the folder list into a folder's grid.
        mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_in));
        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_out));
        mViewFlipper.showNext();
    }

}
