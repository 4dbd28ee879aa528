/*
 * List adapter for personal tags, showing each tag's name as one TextView, styled as chosen or not
 * chosen by the tag's state string. Rows are recycled through a holder in the view tag, and the
 * shared holder field is reassigned on every call.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.bean.ProtocolUsetInfo;

import java.util.List;

/**
 * 个性标签
 */
public class IndividualLabelAdapter extends BaseAdapter {

    // 声明变量
    private List<ProtocolUsetInfo.Data.Tag> tags;
    private Context context;
    private ProtocolUsetInfo.Data.Tag currentTag;
    /**
     * Overwritten by each getView, so it only refers to the row being bound during that call.
     */
    private LabelHolder holder;

    // 构造函数，传递数据
    public IndividualLabelAdapter(Context context, List<ProtocolUsetInfo.Data.Tag> logoList) {
        this.context = context;
        tags = logoList;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated with its holder stored as the tag; a recycled row reads that
        // holder back.
        if (convertView == null) {
            holder = new LabelHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.complete_individual_label_item, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.title_txt);
            convertView.setTag(holder);
        } else {
            holder = (LabelHolder) convertView.getTag();
        }

        // Any exception while binding is printed and the row is still returned, possibly showing
        // the previous tag's name and style.
        try {
            currentTag = tags.get(position);

            holder.titleView.setText(currentTag.getName());

            // Only the exact string "1" gives white text on the red background; "0", null or any
            // other value gives gold text on the outlined background. Both branches set both
            // properties, so recycled rows carry nothing over.
            if ("1".equals(currentTag.getState())) {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.white));
                holder.titleView.setBackground(context.getResources().getDrawable(R.drawable.login_red_button));
            } else {
                holder.titleView.setTextColor(context.getResources().getColor(R.color._D0B168));
                holder.titleView.setBackground(context.getResources().getDrawable(R.drawable.login_circle_button));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    // 内部类
    private final class LabelHolder {
        private TextView titleView;
    }

}
