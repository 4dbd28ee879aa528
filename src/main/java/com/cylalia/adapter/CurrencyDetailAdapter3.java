/*
 * List adapter for currency detail entries, where each row shows the entry's title, amount,
 * creation time and notes. Rows are recycled through a holder kept in the view tag, and every
 * bound field is rewritten on each call.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.bean.ProtocolCurrencyDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 明细列表
 */
public class CurrencyDetailAdapter3 extends BaseAdapter {

    // 声明变量
    private List<ProtocolCurrencyDetail.Data> items = new ArrayList<>();
    private Context context;
    private CurrencyDetailHolder holder;

    // 构造函数，传递数据
    public CurrencyDetailAdapter3(Context context, List<ProtocolCurrencyDetail.Data> mynewslist) {
        this.context = context;
        // The caller's list replaces the initial empty list, so a null argument makes getCount
        // throw, and later changes to the list only show after the caller calls
        // notifyDataSetChanged.
        items = mynewslist;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with no parent means the layout_ attributes on the item layout's root are
            // ignored.
            convertView = LayoutInflater.from(context).inflate(R.layout.currency_detail_item, null);
            holder = new CurrencyDetailHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.currency_detail_title);
            holder.moneyView = (TextView) convertView.findViewById(R.id.currency_detail_money);
            holder.dateView = (TextView) convertView.findViewById(R.id.currency_detail_date);
            holder.hintView = (TextView) convertView.findViewById(R.id.currency_detail_hint);


            convertView.setTag(holder);
        } else {
            holder = (CurrencyDetailHolder) convertView.getTag();
        }

        // Goes through getItem, so the row shown at a position is exactly items.get(position).
        ProtocolCurrencyDetail.Data data = (ProtocolCurrencyDetail.Data) getItem(position);

        holder.titleView.setText(data.getTitle());
        holder.dateView.setText(data.getCreated_at());
        holder.moneyView.setText(data.getMoney());
        // The hint is made visible for every row, so it takes space even when the notes are empty.
        holder.hintView.setVisibility(View.VISIBLE);
        holder.hintView.setText(data.getNotes());
        return convertView;
    }

    private final class CurrencyDetailHolder {
        private TextView titleView;
        private TextView moneyView;
        private TextView dateView;
        private TextView hintView;
    }
}
