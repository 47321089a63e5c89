/*
 * Shows a pageable list of nearby users fetched from the near_by_user_api cloud function, using
 * the device position from the AMap location SDK. A load first asks for a location, and the
 * callback, while firstLocationed is true, requests offset 0 and replaces the list. Reaching the
 * list's end appends the next page at an offset equal to the list size. isGettingdata stops loads
 * from overlapping and is cleared only in the cloud callback, and hasMore from each response
 * decides whether paging continues. Filter broadcasts from the tab host change the condition key
 * and restart a full load that scrolls to the top.
 */
package com.eric.xiaoqingxin.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.adapter.HomeTabPeopleAdapter;
import com.eric.xiaoqingxin.http.MyHttpParamsWithToken;
import com.eric.xiaoqingxin.model.HomeTabPeopleModel;
import com.eric.xiaoqingxin.model.HomeTabPeopleUserListModel;
import com.eric.xiaoqingxin.refresh.PullLoadMoreLayout;
import com.eric.xiaoqingxin.utils.GsonUtils;
import com.eric.xiaoqingxin.utils.ToastUtils;
import com.google.gson.Gson;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;
import java.util.Map;

/**
 * Of the listener callbacks, only the AMapLocation one does any work.
 */
public class HomeTabPeopleFragment extends Fragment implements AMapLocationListener {


    private Activity mContext;
    private View layout;
    private PullLoadMoreLayout mRefreshLayout;
    private SmoothProgressBar mProgress;
    private ListView mListView;

    private HomeTabPeopleAdapter mAdapter;

    //模型对象
    private HomeTabPeopleModel mModel;

    /**
     * Null until the first response arrives. processResponse then keeps this one list, clearing it
     * for fresh loads and appending pages, and hands it to the adapter.
     */
    private List<HomeTabPeopleUserListModel> mUserList;

    //定位对象
    private LocationManagerProxy mAMapLocationManager;

    /**
     * Public and overwritten by each location fix. onViewCreated seeds fixed defaults, so a failed
     * first fix still has coordinates to send.
     */
    public double mLongitude;   //经度
    public double mLatitude;    //纬度

    //第一次自动定位
    private boolean firstLocationed = true;
    //筛选条件
    private String filterKeyValue = "";
    public final String All = "";
    public final String Sexuality = "opposite_gender";
    public final String City = "same_city";
    public final String Hometown = "same_hometown";
    public final String Vip = "just_vip";

    //是否继续加载
    private int hasMore = 0;

    //标记，是否正在获取数据
    private boolean isGettingdata = false;

    //标记，获取的数据初始化后是否置顶
    private boolean isListToTop = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates once and reuses the view; a reused view is detached from its old parent before
        // it is returned. mContext is taken only on that first call.
        if (layout == null) {
            mContext = getActivity();
            layout = mContext.getLayoutInflater().inflate(R.layout.fragment_home_tab_people, null);
            initView();
        } else {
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

        // The manager is created once and kept across view rebuilds; onDestroy releases it.
        if (mAMapLocationManager == null)
            mAMapLocationManager = LocationManagerProxy.getInstance(mContext);

        //高德SDK，设置定位模式，定位间隔，定位回调
        mAMapLocationManager.requestLocationData("lbs", -1, 10, this);
        mAMapLocationManager.setGpsEnable(true);

        // Fallback coordinates, replaced by the first successful fix.
        mLongitude = 116.39695716434860;   //经度
        mLatitude =  39.90863475996614;    //纬度

        // The first fix after the view is made loads the list, as startLocationData's busy flag expects.
        firstLocationed = true;
        startLocationData();

        //注册数据过滤广播接收器
        // The view can be made again for the same fragment: the receiver of the last one goes first.
        if (receiver != null)
            mContext.unregisterReceiver(receiver);
        // A filter broadcast stores the "type" extra as the condition. It then restarts from a new
        // location fix with a full reload that scrolls back to the top.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                filterKeyValue = intent.getStringExtra("type");
                firstLocationed = true;
                isListToTop = true;
                startLocationData();
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.eric.xiaoqingxin.fragment.hometabpeople.update");
        mContext.registerReceiver(receiver, intentFilter);
    }

    private BroadcastReceiver receiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAMapLocationManager != null)
            mAMapLocationManager.destroy();

        if (receiver != null)
            mContext.unregisterReceiver(receiver);
    }


    private void initView() {
        mRefreshLayout = (PullLoadMoreLayout) layout.findViewById(R.id.home_tab_people_pull_refresh);
        mListView = (ListView) layout.findViewById(R.id.home_tab_people_listview);

        mProgress = (SmoothProgressBar) layout.findViewById(R.id.progressbar);
        mProgress.setSmoothProgressDrawableReversed(true);
        mProgress.setSmoothProgressDrawableMirrorMode(true);
        mProgress.setSmoothProgressDrawableSectionsCount(2); // 2个小方格
        mProgress.setSmoothProgressDrawableSeparatorLength(1); // 方格中的小线条

        // mUserList is still null here; the adapter gets the real list from updateData after the
        // first response.
        mAdapter = new HomeTabPeopleAdapter(mContext, mUserList);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(mScrollListener);

        // A pull starts only when the list is scrolled to its top. If a load is already running,
        // nothing new starts, and that request's callback ends the refresh.
        mRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                if (isGettingdata == false) {
                    firstLocationed = true;
                    startLocationData();
                }

            }
        });
    }

    //ListView滑动监听
    AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

        // Updated on every scroll. It is true when the last visible position reaches the last or
        // second-to-last item: with 20 items, first 14 and 5 visible, 14 + 5 = 19 >= 19, so it is
        // true.
        boolean mLastItemVisible;

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // Paging waits until scrolling stops, so a single fling leads to at most one request.
            if (scrollState == SCROLL_STATE_IDLE) {
                if (mLastItemVisible) {
                    //加载下一页数据,判断有没有下一页，判断上一次的加载任务是否结束
                    if (hasMore == 1 && !isGettingdata) {
                        mProgress.progressiveStart();
                        isGettingdata=true;
                        // The offset is the current list size. clearData false makes the new page
                        // append.
                        getNearbyUser(mUserList.size(), mLatitude, mLongitude,"",false);
                    }
                }
            }

        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
        }
    };

    //开启定位
    private void startLocationData() {
        mProgress.progressiveStart();
        isGettingdata = true;
        mAMapLocationManager.requestLocationData("lbs", -1, 10, this);
        mAMapLocationManager.setGpsEnable(true);
    }

    /**
     * type overrides the stored filter only for "opposite_gender". Callers here pass "", so
     * filterKeyValue is sent. clearData true replaces the list instead of appending.
     */
    private void getNearbyUser(int index, double latitude, double longitude,String type,final Boolean clearData) {
        MyHttpParamsWithToken parameters = new MyHttpParamsWithToken(mContext);

        // Adds the paging offset, the coordinates and the stored filter key to the base parameters
        // that MyHttpParamsWithToken supplies.
        Map<String, Object> map = parameters.getRequestParams();
        map.put("start", index);
        map.put("latitude", latitude);
        map.put("longitude", longitude);
        map.put("condition_key",filterKeyValue);

        switch (type) {
            case "opposite_gender":
                map.put("condition_key", "opposite_gender");
                break;
            default:
                break;
        }

        // On success the result goes to processResponse with clearData; on failure the error
        // message is toasted. Either way, progress stops, the busy flag clears and any pull
        // refresh ends, so the next load can start.
        AVCloud.callFunctionInBackground("near_by_user_api", map, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {

                if (e == null) {
                    processResponse(o,clearData);
                } else {
                    ToastUtils.show(mContext, e.getMessage(), Toast.LENGTH_SHORT);
                }
                mProgress.progressiveStop();
                isGettingdata = false;
                mRefreshLayout.refreshComplete();
            }
        });
    }

    /**
     * Converts the result object to JSON with GsonUtils and parses it as HomeTabPeopleModel,
     * taking hasMore from each response. Fresh loads clear the list before adding, and the first
     * response adopts the model's list as mUserList. Parse exceptions are printed and leave the
     * list as it was.
     */
    private void processResponse(Object object,Boolean clearData) {
        if (object != null) {
            String dataStr = GsonUtils.toJson(object);
            try {
                mModel = new Gson().fromJson(dataStr, HomeTabPeopleModel.class);
                hasMore = mModel.getHasMore();

                if (mModel != null && mAdapter != null) {
                    if(clearData&&mUserList!=null)
                    {
                        mUserList.clear();
                    }

                    if (mUserList != null)
                        mUserList.addAll(mModel.getUser_list());
                    else
                        mUserList = mModel.getUser_list();

                    mAdapter.updateData(mUserList);

                    // Scrolls to the first row once after a filter reload, then clears the
                    // request.
                    if(isListToTop)
                    {
                        mListView.setSelection(0);
                        isListToTop=false;
                    }
                }



            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        // A fix updates the stored coordinates. The first callback after a load request then
        // fetches page 0 and replaces the list.
        if (aMapLocation != null && mAMapLocationManager != null) {
            mLatitude = aMapLocation.getLatitude();
            mLongitude = aMapLocation.getLongitude();

            if (firstLocationed) {
                if (mUserList != null)
                    getNearbyUser(0, mLatitude, mLongitude,"",true);
                else
                    getNearbyUser(0, mLatitude, mLongitude,"",true);
            }
            firstLocationed = false;
        } else {
            // Without a fix, the request still goes out with the last stored coordinates: the
            // defaults or an earlier fix. The toast shows on every such callback.
            if (firstLocationed) {
                if (mUserList != null)
                    getNearbyUser(0, mLatitude, mLongitude,"",true);
                else
                    getNearbyUser(0, mLatitude, mLongitude,"",true);
            }
            firstLocationed = false;
            ToastUtils.show(mContext, "定位失败,请检查相关设置", Toast.LENGTH_SHORT);
        }

    }

    /**
     * The platform Location callbacks from the listener interface are left empty; only the
     * AMapLocation callback is used.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
