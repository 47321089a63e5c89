package com.eric.xiaoqingxin.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.model.WeicoCommentModel;

import java.util.List;

/**
 * The comments under one post, one WeicoCommentModel per row, read as
 * "nickname: text" or "nickname 回复 replyNickname: text".
 */
public class TalkCommentAdapter extends BaseAdapter {
    private final Context mContext;
    private final Handler handler;
    private final LayoutInflater mInflater;

    private final List<WeicoCommentModel> weicoCommentModels;

    class ViewHolder {
        TextView tvComment;
    }

    /**
     * The handler is the owning screen's, as for the post adapter that builds this one.
     */
    public TalkCommentAdapter(Context mContext, List<WeicoCommentModel> weicoCommentModels, Handler handler) {
        super();
        this.mContext = mContext;
        this.weicoCommentModels = weicoCommentModels;
        this.handler = handler;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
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
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (contentView == null) {
            contentView = mInflater.inflate(R.layout.list_item_talk_comment_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvComment = (TextView) contentView.findViewById(R.id.talk_comment_tv);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }

        WeicoCommentModel model = weicoCommentModels.get(position);
        int nameColor = mContext.getResources().getColor(R.color.color_reply);
        SpannableStringBuilder text = new SpannableStringBuilder();
        appendName(text, model.getCommentUserNickname(), nameColor);
        if (!TextUtils.isEmpty(model.getReplyUserNickname())) {
            text.append(" 回复 ");
            appendName(text, model.getReplyUserNickname(), nameColor);
        }
        text.append(": ");
        if (model.getCommentText() != null) {
            text.append(model.getCommentText());
        }
        viewHolder.tvComment.setText(text);
        return contentView;
    }

    private static void appendName(SpannableStringBuilder text, String name, int color) {
        if (name == null) {
            return;
        }
        int start = text.length();
        text.append(name);
        text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
