/*
 * Shows a list of deposit options, each row with a checkbox and a label of title plus money; only
 * the last row shows the deposit-price block. The selection state lives on the data items: getView
 * ticks the box from isIdchecked and writes back into the item either the row's position or -1
 * with setPosition. A checkbox click compares that stored value with the row's position to decide
 * whether the row was selected, updates the price text, and reports "1" or "0" with the position
 * to the listener from setCheckListener. The adapter never changes isIdchecked itself, so the tick
 * in the data changes only through that listener.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.bean.Protocoupgrade;
import com.cylalia.listener.NamedValueListener;

import java.util.List;

/**
 * 
 * @功能 押金选择
 * 
 */
public class DepositAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference from the constructor; later changes to the list show up when the widget
     * rebinds.
     */
    private List<Protocoupgrade.Data.Deposit> depositList;
    private ViewHolder viewHolder;
    /**
     * Item bound in the latest getView call; being a field, it is overwritten for every row.
     */
    private Protocoupgrade.Data.Deposit currentItem;
    /**
     * Must be set before any checkbox is clicked, because the click handler calls it without a
     * null check.
     */
    private NamedValueListener checkListener;
    
    public DepositAdapter(Context c, List<Protocoupgrade.Data.Deposit> logoList) {
        this.context = c;
        this.depositList = logoList;
    }

    /**
     * 多选框回调
     */
    public void setCheckListener(NamedValueListener p) {
        this.checkListener = p;
    }

    @Override
    public int getCount() {
        return depositList.size();
    }

    @Override
    public Object getItem(int position) {
        return depositList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated against the parent without attaching, so the layout's root params are kept.
            convertView = LayoutInflater.from(context).inflate(R.layout.upgrade_list_item, arg2,
                    false);

            viewHolder.checkSelect = (CheckBox) convertView.findViewById(R.id.check_select);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.depositPrice = (TextView) convertView.findViewById(R.id.yajin_price);
            viewHolder.depositPriceLayout = (LinearLayout) convertView.findViewById(R.id.yajin_price_layout);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        try {
            currentItem = depositList.get(position);
            // Only the last row shows the price block; with three deposits, position 2 shows it
            // and positions 0 and 1 hide it.
            if (depositList.size() > 0 && position == depositList.size() - 1) {
                viewHolder.depositPriceLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.depositPriceLayout.setVisibility(View.GONE);
            }

            // Label is title, then the currency symbol string, then the money, with no separator.
            viewHolder.name.setText(currentItem.getDeposit_title() + context.getResources().getString(R.string.doller)
                    + currentItem.getDeposit_money());
            // A checked item stores its own position and shows its money; an unchecked one stores
            // -1 and shows "0.00". The click handler relies on that stored value.
            if (currentItem.isIdchecked()) {
                viewHolder.depositPrice.setText(context.getResources().getString(R.string.doller)
                        + depositList.get(position).getDeposit_money());
                currentItem.setPosition(position);
                viewHolder.checkSelect.setChecked(true);
            } else {
                viewHolder.depositPrice.setText(context.getResources().getString(R.string.doller) + "0.00");
                currentItem.setPosition(-1);
                viewHolder.checkSelect.setChecked(false);
            }

            // The row's position is put in the checkbox tag on every bind, since recycled views
            // change rows.
            viewHolder.checkSelect.setTag(position);
            viewHolder.checkSelect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Example: if the item at 2 is checked it stores 2, so a click reports ("1",
                    // 2) and resets the price to "0.00"; if unchecked it stores -1, so the click
                    // reports ("0", 2) and shows its money.
                    int posi = (Integer) arg0.getTag();
                    if (depositList.get(posi).getPosition() == position) {
                        viewHolder.depositPrice.setText(context.getResources().getString(R.string.doller)
                                + "0.00");
                        checkListener.onNamedValue("1", position);
                    } else {
                        viewHolder.depositPrice.setText(context.getResources().getString(R.string.doller) 
                                + depositList.get(position).getDeposit_money());
                        checkListener.onNamedValue("0", position);
                    }
                }
            });
        } catch (Exception e) {
            // A failure while binding is printed and the row is returned partly filled.
            e.printStackTrace();
        }
        return convertView;
    }

    private final class ViewHolder {
        private CheckBox checkSelect;
        private TextView name;
        private TextView depositPrice;
        private LinearLayout depositPriceLayout;
    }

}
