/*
 * Supplies an AdapterView with search history tags, one SearchRecord per row, and shows each
 * record's content in the tag_txt TextView of search_history_tag_item. A row is inflated only when
 * no recycled view is given, and each bind looks up the TextView again.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.database.SearchRecord;

import java.util.List;

/**
 * 搜索历史标签
 */
public class TagAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list itself, shown as it is at each notifyDataSetChanged.
     */
    private List<SearchRecord> records;

    public TagAdapter(Context context, List<SearchRecord> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing false for attachToRoot lets the AdapterView add the row itself, while parent
            // only supplies layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.search_history_tag_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tag_txt)).setText(records.get(position).getContent());
        return convertView;
    }
}
