/*
 * Lists VIP purchase plans, showing for each plan its duration label, total price, price per day
 * and a discount. The discount is measured against the first plan in the list, which acts as the
 * baseline and shows no discount. Month counts come from the first character of each good name, so
 * the list order and the name format drive every computed figure.
 */
package com.eric.xiaoqingxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.model.LastLoginProductModel;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class VipBuyAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<LastLoginProductModel> modelList;
    private Context mContext;


    /**
     * A null list leaves the field null, which getCount reports as zero rows.
     */
    public VipBuyAdapter(Context context, List<LastLoginProductModel> modelList) {
        mInflater = LayoutInflater.from(context);
        if (null != modelList) {
            this.modelList = modelList;
        }

        this.mContext = context;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.vip_buy_item, parent, false);
            holder = new ViewHolder();

            holder.vipTime = (TextView) convertView.findViewById(R.id.vip_buy_time);
            holder.vipPrice = (TextView) convertView.findViewById(R.id.vip_buy_price);
            holder.vipPriceDay = (TextView) convertView.findViewById(R.id.vip_buy_price_day);
            holder.vipOff = (TextView) convertView.findViewById(R.id.vip_buy_off);
            holder.vipOffLayout = (LinearLayout) convertView.findViewById(R.id.vip_buy_off_layout);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // the first character of the good name is the number of months
        int days = Integer.valueOf(modelList.get(position).getGoodName().substring(0, 1)) * 30;
        // Uses the first three characters of the good name as the duration label, so every name
        // must be at least three characters long or substring throws.
        holder.vipTime.setText(modelList.get(position).getGoodName().substring(0, 3));
        holder.vipPrice.setText(modelList.get(position).getPrice() + "元/" + modelList.get(position).getGoodName());
        // Example: price 45 for a name starting with "3" gives 90 days, so 45 / 90 shows
        // "0.50元/天".
        holder.vipPriceDay.setText(getpricebyday(modelList.get(position).getPrice(), days));
        // The first plan is the comparison baseline, so it hides its discount badge; every other
        // row compares itself against row 0.
        if (position == 0) {
            holder.vipOffLayout.setVisibility(View.GONE);
        } else {
            String vipoff = getvipoff(modelList.get(0).getPrice(), modelList.get(position).getPrice(), Integer.valueOf(modelList.get(0).getGoodName().substring(0, 1)), Integer.valueOf(modelList.get(position).getGoodName().substring(0, 1)));
            holder.vipOff.setText(vipoff);
            holder.vipOffLayout.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * The cast avoids integer division; the pattern always prints two decimals, e.g. 30 / 30 gives
     * "1.00元/天".
     */
    private String getpricebyday(int price, int days) {

        double pricebydays = (double) price / days;
        DecimalFormat df = new DecimalFormat("######0.00");
        String pricebyday = df.format(pricebydays) + "元/天";
        return pricebyday;
    }

    /**
     * Scales the baseline price to the other plan's length and reports the saving. Example:
     * baseline 30 for 1 month, plan 75 for 3 months: multiple 3, ratio 75 / 90 ≈ 0.833, so 1 −
     * 0.833 prints as "17%".
     */
    private String getvipoff(int price1, int price2, int months1, int months2) {

        double multiple = (double) months2 / months1;
        double vipoff = price2 / (price1 * multiple);

        NumberFormat fmt = NumberFormat.getPercentInstance();

        // Percent is rounded to a whole number, so a saving of 16.7% shows as 17%.
        fmt.setMaximumFractionDigits(0);

        return fmt.format(1 - vipoff);


    }


    private class ViewHolder {
        private TextView vipTime;
        private TextView vipPrice;
        private TextView vipPriceDay;
        private TextView vipOff;
        private LinearLayout vipOffLayout;
    }

}
