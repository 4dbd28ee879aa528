/*
 * Supplies an AdapterView with bank cards, one row per ProtocolBankCardList.Data, showing the
 * card's bank name and card number. getCount and getView read the list at the time of each call.
 * getView inflates bank_card_list_item only when no recycled row is given, and keeps that row's
 * two TextViews in a CardHolder stored as the view's tag so that later binds skip findViewById.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.bean.ProtocolBankCardList;

import java.util.List;

/**
 * 银行卡列表
 */
public class BankCardAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list itself; the caller changes it in place and calls notifyDataSetChanged.
     */
    private List<ProtocolBankCardList.Data> bankCards;

    public BankCardAdapter(Context context, List<ProtocolBankCardList.Data> bankCards) {
        this.context = context;
        this.bankCards = bankCards;
    }

    @Override
    public int getCount() {
        return bankCards.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside 0..getCount()-1 throws IndexOutOfBoundsException, as List.get does.
        return bankCards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when the list changes, and an id does not follow a
        // card.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardHolder holder;
        if (convertView == null) {
            holder = new CardHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.bank_card_list_item, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.bank_name);
            holder.numberView = (TextView) convertView.findViewById(R.id.bank_num);
            convertView.setTag(holder);
        } else {
            // A recycled row always carries a CardHolder tag, because rows are created only in the
            // branch above, which sets it.
            holder = (CardHolder) convertView.getTag();
        }
        ProtocolBankCardList.Data card = bankCards.get(position);
        holder.nameView.setText(card.getBank_name());
        holder.numberView.setText(card.getBank_card());
        return convertView;
    }

    private final class CardHolder {
        private TextView nameView;
        private TextView numberView;
    }
}
