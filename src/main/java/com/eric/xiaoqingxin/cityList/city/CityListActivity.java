/*
 * Lists a fixed set of city names in a ListView built in code, with no layout file, and returns
 * the tapped name to the caller.
 */
package com.eric.xiaoqingxin.cityList.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.eric.xiaoqingxin.activity.base.BaseActionBarActivity;

/**
 * City picker. A tap answers with result code 2 and the city name in the "city" extra, which is
 * what UserInfoEditorActivity and UserInformationActivity check for.
 */
public class CityListActivity extends BaseActionBarActivity {

    /**
     * The adapter rows follow this array's order, so a click position indexes it directly.
     */
    private static final String[] CITIES = new String[]{"北京", "上海", "广州", "深圳", "天津", "重庆",
            "杭州", "南京", "苏州", "武汉", "成都", "西安", "长沙", "郑州", "沈阳", "哈尔滨", "青岛",
            "大连", "厦门", "福州", "济南", "合肥", "南昌", "昆明", "贵阳", "南宁", "海口", "石家庄",
            "太原", "呼和浩特", "长春", "兰州", "西宁", "银川", "乌鲁木齐", "拉萨"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("选择城市");
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, CITIES));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("city", CITIES[position]);
                // Result code 2, not RESULT_OK (-1). A back press leaves the default
                // RESULT_CANCELED, so no city comes back.
                setResult(2, data);
                finish();
            }
        });
        // The list itself becomes the whole content view.
        setContentView(listView);
    }
}
