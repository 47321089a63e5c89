/*
 * Shows a list of VIP feature introductions, with alternate left and right row layouts chosen by
 * each model's view type. Each row binds a number image, an illustration and two texts, and gets a
 * background colour by its layout side. One row can be highlighted in a separate colour;
 * setHighLightPositon moves that highlight and triggers a redraw. The two view types let the list
 * recycle a row only into another row of the same layout.
 */
package com.eric.xiaoqingxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.model.VipIntroductionModel;
import com.eric.xiaoqingxin.view.RoundImageView;

import java.util.List;

public class VipIntroductionAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<VipIntroductionModel> modelList;
	private Context mContext;

	/**
	 * These values serve both as the model's view type codes and as the adapter's view type ids,
	 * which must stay in the range 0 to getViewTypeCount() − 1.
	 */
	private static final int LEFT = 0;
	private static final int RIGHT = 1;

	/**
	 * The row whose position equals this value is drawn in the highlight colour; the starting
	 * value stays in force until setHighLightPositon is called.
	 */
	private int highLightPositon = 200;

	public VipIntroductionAdapter(Context context,List<VipIntroductionModel> modelList) {
		mInflater = LayoutInflater.from(context);
		if (null != modelList) {
			this.modelList = modelList;
		}

		this.mContext = context;
	}

	/**
	 * Redraws every visible row so the old highlighted row returns to its normal colour and the
	 * new one takes the highlight.
	 */
	public void setHighLightPositon(int positon){
		highLightPositon = positon;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return null == modelList ? 0 : modelList.size();
	}

	@Override
	public Object getItem(int position) {
		return modelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {

		// Model view types 0 and 1 map straight to LEFT and RIGHT; any other value falls back to
		// BaseAdapter's default type.
		return modelList.get(position).getViewType() == LEFT ? LEFT :
				modelList.get(position).getViewType() == RIGHT ? RIGHT :super.getItemViewType(position);

	}

	@Override
	public int getViewTypeCount() {
		// Two types tell the list to keep separate recycle pools, so a convertView always matches
		// the layout of the row it is reused for.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int viewType = getItemViewType(position);
		ViewHolder holder= null;
		// Both layouts share the same view ids, so one holder class serves either side.
		if(convertView ==null){

			switch (viewType){

				case LEFT:
					convertView = mInflater.inflate(R.layout.vip_introduction_item_left, parent, false);
					holder = new ViewHolder();
					holder.backgroudLayou=(RelativeLayout)convertView.findViewById(R.id.vip_introduction_layout);
					holder.numberImage = (RoundImageView) convertView.findViewById(R.id.iv_vip_no);
					holder.introductionImage = (ImageView) convertView.findViewById(R.id.iv_vip_image);
					holder.vipIntroduction = (TextView) convertView.findViewById(R.id.tv_vip_intro);
					holder.vipIntroductionSmall = (TextView) convertView.findViewById(R.id.tv_vip_intro_small);

					convertView.setTag(holder);
					break;

				case RIGHT:
					convertView = mInflater.inflate(R.layout.vip_introduction_item_right, parent, false);
					holder = new ViewHolder();
					holder.backgroudLayou=(RelativeLayout)convertView.findViewById(R.id.vip_introduction_layout);
					holder.numberImage = (RoundImageView) convertView.findViewById(R.id.iv_vip_no);
					holder.introductionImage = (ImageView) convertView.findViewById(R.id.iv_vip_image);
					holder.vipIntroduction = (TextView) convertView.findViewById(R.id.tv_vip_intro);
					holder.vipIntroductionSmall = (TextView) convertView.findViewById(R.id.tv_vip_intro_small);

					convertView.setTag(holder);
					break;
				default:
					break;
			}

		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// The background is set on every bind, not just on highlight, because a recycled row may
		// still carry the highlight colour from its previous position.
		if(position==highLightPositon){
			holder.backgroudLayou.setBackgroundColor(mContext.getResources().getColor(R.color.darkorange));
		}else{
			switch (viewType) {
				case LEFT:
					holder.backgroudLayou.setBackgroundColor(mContext.getResources().getColor(R.color.light_bule));
					break;
				case RIGHT:
					holder.backgroudLayou.setBackgroundColor(mContext.getResources().getColor(R.color.status_text));
					break;
				default:
					break;
			}
		}

		// Image resources and texts come straight from the model each time, overwriting whatever a
		// recycled row showed before.
		holder.numberImage.setImageResource(modelList.get(position).getNumberImageResource());
		holder.introductionImage.setImageResource(modelList.get(position).getIntroductionImageResource());
		holder.vipIntroduction.setText(modelList.get(position).getVipIntroduction().toString());
		holder.vipIntroductionSmall.setText(modelList.get(position).getVipIntroductionSmall().toString());

		return convertView;
	}

	private class ViewHolder {
		public RelativeLayout backgroudLayou;
		public ImageView introductionImage;
		public RoundImageView numberImage;
		public TextView vipIntroduction;
		public TextView vipIntroductionSmall;
	}
}
