/*
 * Lists membership upgrade options, each row with a checkbox and a label of member title, currency
 * symbol string and member money. As in DepositAdapter, check state lives on the items: getView
 * ticks the box from isIdchecked and stores in the item the row's position or -1. A checkbox click
 * compares that stored value with the row's position and reports "1" (was selected) or "0" (was
 * not) with the position to the callback from setCheckListener. The adapter never changes
 * isIdchecked itself, so the tick changes only when the callback updates the items and the list
 * rebinds.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.bean.Protocoupgrade;
import com.cylalia.listener.StringIntCallback;

import java.util.List;

/**
 * 
 * @功能 升级提交卖家
 * 
 */
public class UpgradeAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference from the constructor; a null list would make getCount throw.
     */
    private List<Protocoupgrade.Data> upgradeList;
    private ViewHolder viewHolder;
    private Protocoupgrade.Data currentItem;
    /**
     * Must be set before any checkbox is clicked, because the click handler calls it without a
     * null check.
     */
    private StringIntCallback checkListener;
    
    public UpgradeAdapter(Context c, List<Protocoupgrade.Data> logoList) {
        this.context = c;
        this.upgradeList = logoList;
    }

    /**
     * 多选框回调
     */
    public void setCheckListener(StringIntCallback p) {
        this.checkListener = p;
    }

    @Override
    public int getCount() {
        return upgradeList.size();
    }

    @Override
    public Object getItem(int position) {
        return upgradeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Same row layout as DepositAdapter, but only the checkbox and name are looked up.
            convertView = LayoutInflater.from(context).inflate(R.layout.upgrade_list_item, arg2,
                    false);

            viewHolder.checkSelect = (CheckBox) convertView.findViewById(R.id.check_select);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        try {
            currentItem = upgradeList.get(position);
            viewHolder.name.setText(currentItem.getMember_title() + context.getResources().getString(R.string.doller)
                    + currentItem.getMember_money());
            // Example: a checked item at 1 stores 1, so a click on that row reports ("1", 1); an
            // unchecked one stores -1, so it reports ("0", 1).
            if (currentItem.isIdchecked()) {
                currentItem.setPosition(position);
                viewHolder.checkSelect.setChecked(true);
            } else {
                currentItem.setPosition(-1);
                viewHolder.checkSelect.setChecked(false);
            }

            // The row's position is put in the checkbox tag on every bind, since recycled views
            // change rows.
            viewHolder.checkSelect.setTag(position);
            viewHolder.checkSelect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    int posi = (Integer) arg0.getTag();
                    if (upgradeList.get(posi).getPosition() == position) {
                        checkListener.onEvent("1", position);
                    } else {
                        checkListener.onEvent("0", position);
                    }
                }
            });
        } catch (Exception e) {
            // Binding errors are printed and the row is returned partly filled.
            e.printStackTrace();
        }
        return convertView;
    }

    private final class ViewHolder {
        private CheckBox checkSelect;
        private TextView name;
    }

}
