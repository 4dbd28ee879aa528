/*
 * Binds a list of fund-record items to list rows, one row per item, showing its title, amount,
 * creation time and notes. getView inflates the row layout only when no recycled view is passed
 * in, caches the four text views in a ViewHolder kept as the view's tag, and reuses them on later
 * calls for that view.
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
 * 
 * @功能 资金明细
 * 
 */
public class CurrencyDetailAdapter2 extends BaseAdapter {
    private Context context;
    /**
     * The initial empty list is replaced by the constructor argument; a null argument would make
     * getCount throw.
     */
    private List<ProtocolCurrencyDetail.Data> records = new ArrayList<ProtocolCurrencyDetail.Data>();
    /**
     * Holds the holder of the row bound most recently; it is only meaningful inside the current
     * getView call.
     */
    private ViewHolder viewHolder;

    public CurrencyDetailAdapter2(Context c, List<ProtocolCurrencyDetail.Data> mynewslist) {
        this.context = c;
        this.records = mynewslist;
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so the layout params declared on the layout's root
            // element are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.withdraw_recored_item,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.currency_detail_title);
            viewHolder.money = (TextView) convertView.findViewById(R.id.currency_detail_money);
            viewHolder.date = (TextView) convertView.findViewById(R.id.currency_detail_date);
            viewHolder.status = (TextView) convertView.findViewById(R.id.currency_detail_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // getItem returns Object, so the cast back to the record type is needed.
        ProtocolCurrencyDetail.Data data = (ProtocolCurrencyDetail.Data) getItem(position);
        viewHolder.title.setText(data.getTitle());
        viewHolder.date.setText(data.getCreated_at());
        viewHolder.money.setText(data.getMoney());
        // The status view shows the notes field.
        viewHolder.status.setText(data.getNotes());

        return convertView;
    }

    private final class ViewHolder {
        private TextView title;
        private TextView money;
        private TextView date;
        private TextView status;
    }

}
