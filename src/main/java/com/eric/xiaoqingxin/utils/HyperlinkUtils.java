/*
 * Turns text containing <must>{json}</must> tags into a SpannableString. Each tag is replaced by
 * the JSON's "n" text, and that text is covered by a clickable span and a color span. The result
 * is set on the given TextView and also returned. HyperlinkItem records each tag's replacement and
 * range while parsing, and MyClick is the span attached to each range.
 */
package com.eric.xiaoqingxin.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.eric.xiaoqingxin.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带超链接的Text工具类
 *
 */
public class HyperlinkUtils {

	private static final String startStr = "<must>";
	private static final String endStr = "</must>";
	//正则表达式<must></must>
	private static final String hyperlinkPattern = "<must>([\\s\\S]*?)</must>";
	//跳到创建企业页面
	private static final String CREATE_COMPANY_PAGE = "createCompanyPage";
	//跳到加入企业页面
	private static final String JOIN_COMPANY_PAGE = "joinCompanyPage";
	//跳到更新信息页面
	private static final String UPDATE_INFO_PAGE = "updateInfoPage";
	//跳到邀请好友页面
	private static final String INVITE_FRIEND_PAGE = "inviteFriendPage";

	public static SpannableString getHyperlinks(final Context context, final String msg, TextView mTextView) {
		List<HyperlinkItem> listData = new ArrayList<HyperlinkItem>();
		String str = msg;
		boolean hasLink = false;
		if (!TextUtils.isEmpty(str)) {
			//Pattern,是一个正则表达式经编译后的表现模式。
			Pattern p = Pattern.compile(hyperlinkPattern);
			//Matcher,一个Matcher对象是一个状态机器，它依据Pattern对象做为匹配模式对字符串展开匹配检查。一个Matcher 对象是由对Pattern对象调用　Ｍatcher 方法生成的。
			Matcher m = p.matcher(str);

			// After each successful replacement the matcher is rebuilt on the new string, so every
			// later match start is an index into text where earlier tags are already replaced, and
			// recorded ranges stay valid. Example: "Hi <must>{"t":"x","n":"go"}</must>!" becomes
			// "Hi go!" with the range 3 to 5.
			while (m.find()) {
				hasLink = true;
				String tag = m.group();
				//计算匹配的开始点
				int newStartIndex = m.start();
				int indexStart = startStr.length();
				// The lazy match always ends with the first endStr, so tagJson is exactly the text
				// between the two markers.
				int indexEnd = tag.indexOf(endStr);
				String tagJson = tag.substring(indexStart, indexEnd);
				HyperlinkItem item = new HyperlinkItem();
				item.oldContent = tag;
				item.startIndex = newStartIndex;
				try {
					JSONObject json = new JSONObject(tagJson);
					// optString yields an empty string for a missing key, so a tag without "n" is
					// replaced by nothing and gets an empty range.
					String t = json.optString("t");
					String n = json.optString("n");
					item.function = t;
					item.newContent = n;
					item.endIndex = item.startIndex + n.length();
					listData.add(item);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// 解析失败时保留原文，继续查找下一个
				if (item.newContent != null) {
					str = str.replace(item.oldContent, item.newContent);
					m = p.matcher(str);
				}
			}

		}
		SpannableString ss = new SpannableString(str);
		// hasLink is set even when every tag failed to parse; listData holds only parsed items, so
		// in that case the loop adds nothing.
		if (hasLink) {
			for (final HyperlinkItem item : listData) {
				ClickableSpan cl = new MyClick(context, item);
				ss.setSpan(cl, item.startIndex, item.endIndex,
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_reply)), item.startIndex,
						item.endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
		// mTextView must be non-null; the text is set here as well as returned.
		mTextView.setText(ss);
		return ss;
	}

	static class MyClick extends ClickableSpan {
		private final Context mContext;
		private HyperlinkItem item;

		public MyClick(Context context, HyperlinkItem item) {
			mContext = context;
			this.item = item;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// Draws the link text red with no underline.
			ds.setColor(Color.RED);
			ds.setUnderlineText(false);
		}
		@Override
		public void onClick(View widget) {
		}
	}

	static class HyperlinkItem {
		public String function;
		public String oldContent;
		public String newContent;
		public int startIndex;
		public int endIndex;
	}
}
