package com.eric.xiaoqingxin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.model.WeicoCommentModel;

import java.util.List;

public class ReplyCommentAdapter extends BaseAdapter {
	private final Context mContext;
	private final Handler handler;
	private final String mType;
	private final int mPosition;
	private final LayoutInflater mInflater;

	/**
	 * The reference is kept as given; the caller must refresh the adapter after changing the list.
	 */
	private final List<WeicoCommentModel> weicoCommentModels;

	class ViewHolder {
		TextView tvContent;
		TextView tvShowDetail;
	}

	public ReplyCommentAdapter(Context mContext, List<WeicoCommentModel> weicoCommentModels, String commentText, Handler handler, int position, WeicoCommentModel weicoCommentModel, String type) {
		super();
		this.mContext = mContext;
		this.weicoCommentModels = weicoCommentModels;
		this.handler = handler;
		this.mPosition = position;
		this.mType = type;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return weicoCommentModels == null ? 0 : weicoCommentModels.size();
	}

	@Override
	public Object getItem(int position) {
		return weicoCommentModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		if (contentView == null) {
			// Inflated without a parent, so the row's root layout parameters come from the list
			// when it is attached.
			contentView = mInflater.inflate(R.layout.list_item_reply, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.tvContent = (TextView) contentView.findViewById(R.id.tvReply);
			viewHolder.tvShowDetail = (TextView) contentView.findViewById(R.id.show_detail_textView);
			contentView.setTag(viewHolder);
		} else {
			ViewHolder viewHolder = (ViewHolder) contentView.getTag();
		}
		final WeicoCommentModel weicoCommentModel = weicoCommentModels.get(position);
		return contentView;
	}

	class MyClick extends ClickableSpan {
		private final Context mContext;
		private final WeicoCommentModel model;
		private final int index;
		private final int position;
		private final TextView textView;

		/**
		 * Instance fields rather than static, so they are read through a MyClick object.
		 */
		public final int REPLY_COMMENT_REPLY = 6; // 点击回复评论 的回复
		public final int REPLY_COMMENT_REPLY_MODEL = 61;
		public final int DELETE_OWN_REPLY_COMENT = 60; // 删除自己回复的评论的回复

		public MyClick(Context context, TextView textView, WeicoCommentModel model, int index, int position) {
			this.mContext = context;
			this.model = model;
			this.index = index;
			this.position = position;
			this.textView = textView;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// The super call applies the paint's link color and underline; both are then
			// overridden here.
			super.updateDrawState(ds);
			ds.setColor(Color.RED);
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {

		}

	}
}
