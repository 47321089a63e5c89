/*
 * Supplies EmojiWidget with the whole emoji table in numeric id order and tints the page indicator
 * light gray; the ViewPager and GridView hooks add nothing.
 */
package com.eric.xiaoqingxin.emoji;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.GridView;

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.widget.indicator.CirclePageIndicator;

import java.util.List;
import java.util.Map;

public class EmojiView extends EmojiWidget {
	private EmojiManager emojiManager;

	public EmojiView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmojiView(Context context) {
		super(context);
	}

	@Override
	protected Rect createEmojiList(List<EmojiModel> emojiList) {
		Rect rect = new Rect(0, 0, 7, 3);
		emojiManager = EmojiManager.getInstance();
		
		Map<String, EmojiModel> emojisMap = emojiManager.getEmojisMap();
		// Walks ids from 1 up to the table size and looks each up by its formatted code, so
		// entries come out in id order and missing ids are skipped. EmojiManager.init must have
		// run before this view is built.
		for(int i=1; i<=emojisMap.size(); i++) {
			String key = EmojiUtils.getTWEmojiCodingFromId(i +"");
			EmojiModel m = emojisMap.get(key);
			if(m != null) {
				emojiList.add(m);
			}
		}

		return rect;
	}

	@Override
	protected void setViewPager(ViewPager viewPager) {

	}

	@Override
	protected void setPageIndicator(CirclePageIndicator indicator) {
		indicator.setFillColor(getContext().getResources().getColor(
				R.color.tw_light_gray));
	}

	@Override
	protected void setGridView(GridView gridView) {

	}
}
