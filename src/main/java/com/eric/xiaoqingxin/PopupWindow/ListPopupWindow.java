package com.eric.xiaoqingxin.PopupWindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.eric.xiaoqingxin.R;

import java.util.List;

/**
 * Full-width popup that lists the given strings. A tap hands the row's position in items to the
 * listener; the caller dismisses the popup. A touch outside also dismisses it.
 */
public class ListPopupWindow extends PopupWindow {

    public ListPopupWindow(Context context, AdapterView.OnItemClickListener listener, List<String> items) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_list_window, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ListView listView = (ListView) getContentView().findViewById(R.id.popup_list);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(listener);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
}
