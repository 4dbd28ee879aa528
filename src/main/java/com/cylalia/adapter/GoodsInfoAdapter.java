/*
 * List adapter for a product's key/value info rows, showing at most maxCount entries (four by
 * default) from the start of the list. Each row sets the key and value text, and the divider is
 * only managed when the list has four or fewer entries.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.bean.ProtocolDetail;

import java.util.List;

public class GoodsInfoAdapter extends BaseAdapter {

    // 声明变量
    private List<ProtocolDetail.Product.Info> infos;
    private Context context;
    /**
     * Public and also settable through setMaxCount; the list only picks up a new value when it
     * next asks for the count, for example after notifyDataSetChanged.
     */
    public int maxCount = 4;

    public int getMaxCount() {
        return maxCount;
    }

    // 构造函数，传递数据
    public GoodsInfoAdapter(Context context, List<ProtocolDetail.Product.Info> minfoList) {
        this.context = context;
        infos = minfoList;
    }

    @Override
    public int getCount() {
        // Example: seven infos with maxCount 4 give four rows, while three infos give three rows.
        return infos.size() > maxCount ? getMaxCount() : infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        InfoHolder viewHolder;

        if (convertView == null) {
            viewHolder = new InfoHolder();
            View view = LayoutInflater.from(context).inflate(R.layout.goods_info_text_item, null);
            viewHolder.keyView = (TextView) view.findViewById(R.id.text_key);
            viewHolder.valueView = (TextView) view.findViewById(R.id.text_value);
            viewHolder.dividerView = view.findViewById(R.id.line);
            view.setTag(viewHolder);
            convertView = view;
        } else {
            viewHolder = (InfoHolder) convertView.getTag();
        }
        ProtocolDetail.Product.Info info = infos.get(position);

        // 如果总数量为4或小于4，则只显示最后一个分割线
        if (infos.size() <= 4) {
            // Example: with three infos, only row 2 shows the divider.
            if (position == infos.size() - 1) {
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.dividerView.setVisibility(View.GONE);
            }
        }

        viewHolder.keyView.setText(info.getKey());
        viewHolder.valueView.setText(info.getValue());

        return convertView;
    }

    public void setMaxCount(int number) {
        this.maxCount = number;
    }

    private final class InfoHolder {
        TextView keyView;
        TextView valueView;
        private View dividerView;
    }
}
