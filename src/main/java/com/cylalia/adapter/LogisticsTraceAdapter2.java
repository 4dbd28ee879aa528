/*
 * Lists shipment tracking entries as a vertical timeline in a ListView, one Protocollogist.Data
 * per row. The row position decides the look. The first entry gets the arrive icon,
 * _D0B168-colored text and no line above it. The last entry has no line below it, and entries in
 * between show both lines. The screen height, read once in the constructor, scales the top padding
 * of the status text. Each row shows the freight state (hidden when empty), the content with
 * pattern-matched numbers linked for dialing, and the creation time.
 */
package com.cylalia.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.bean.Protocollogist;
import com.cylalia.utils.DensityUtils;
import com.cylalia.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 
 * FileName: LogisticsTraceAdapter2
 * Description: 物流跟踪适配器
 * 
 */
public class LogisticsTraceAdapter2 extends BaseAdapter {

    private List<Protocollogist.Data> dataList = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    int screenWidth;
    int screenHeight;
    
    public LogisticsTraceAdapter2(Context context, List<Protocollogist.Data> tradeLists) {
        dataList = tradeLists;
        this.context = context;
        inflater = LayoutInflater.from(context);
        
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the ListView asks for no items from it.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	TraceHolder holder;
        if (convertView == null){
        	convertView = inflater.inflate(R.layout.logist_item, null);
            holder = new TraceHolder();

            holder.upLine = (View) convertView.findViewById(R.id.v_up_line);;
            holder.stateIcon = (ImageView) convertView
                    .findViewById(R.id.iv_state);
            holder.statusText = (TextView) convertView
                    .findViewById(R.id.tv_trace_status);
            holder.infoText = (TextView) convertView
                    .findViewById(R.id.tv_trace_info);
            holder.timeText = (TextView) convertView
                    .findViewById(R.id.tv_trace_time);

            holder.downLine = (View) convertView.findViewById(R.id.v_down_line);

            convertView.setTag(position);
            // The holder is the tag read back when this row view is recycled.
            convertView.setTag(holder);
        }else{
            holder = (TraceHolder) convertView.getTag();
        }
        
        try {
            // Every branch sets each line, icon and color, because a recycled row may come from a
            // different position. With a single entry, the position 0 branch is taken, so its down
            // line stays visible.
            if (position == 0) {
                holder.upLine.setVisibility(View.INVISIBLE);
                holder.statusText.setTextColor(context.getResources().getColor(R.color._D0B168));
                holder.infoText.setTextColor(context.getResources().getColor(R.color._D0B168));
                holder.timeText.setTextColor(convertView.getResources().getColor(R.color._D0B168));
                holder.stateIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.logistics_track_arrive));
                // The top padding is a fixed fraction of the screen height, so it grows on taller
                // screens.
                holder.statusText.setPadding(0, (int)(0.011244378f * screenHeight), 0, 0);
                
                holder.downLine.setVisibility(View.VISIBLE);
            } else if (position == dataList.size() - 1) {
                holder.stateIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.logistics_track_point));
                holder.upLine.setVisibility(View.VISIBLE);
                holder.downLine.setVisibility(View.GONE);
                holder.infoText.setTextColor(context.getResources().getColor(R.color._999999));
                holder.statusText.setTextColor(context.getResources().getColor(R.color._999999));
                holder.timeText.setTextColor(convertView.getResources().getColor(R.color._999999));
                // DensityUtils.scaleHeight sets the padding from the screen height, with 4 here
                // and 3 for middle rows.
                holder.statusText.setPadding(0, DensityUtils.scaleHeight(4, screenHeight), 0, 0);
            } else {
                holder.stateIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.logistics_track_point));
                holder.downLine.setVisibility(View.VISIBLE);
                holder.upLine.setVisibility(View.VISIBLE);
                holder.infoText.setTextColor(context.getResources().getColor(R.color._999999));
                holder.statusText.setTextColor(context.getResources().getColor(R.color._999999));
                holder.timeText.setTextColor(convertView.getResources().getColor(R.color._999999));
                holder.statusText.setPadding(0, DensityUtils.scaleHeight(3, screenHeight), 0, 0);
            }
            
            // An empty freight state hides the status line instead of leaving blank space.
            if(!StringUtils.isEmpty(dataList.get(position).getFreight_state())) {
                holder.statusText.setText(dataList.get(position).getFreight_state());
                holder.statusText.setVisibility(View.VISIBLE);
            } else {
                holder.statusText.setVisibility(View.GONE);
            }
            
            holder.infoText.setText(dataList.get(position).getContent());

            // The pattern is compiled on every bind. Linkify turns text matching it into tel:
            // links that open the dialer when tapped.
            Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$"); 
            Linkify.addLinks(holder.infoText, p, "tel:"); 
            holder.timeText.setText(dataList.get(position).getCreate_time());
        } catch (Exception e) {
            // A failure partway through leaves the remaining fields as the recycled row had them;
            // the exception is only printed.
            e.printStackTrace();
        }
        
        return convertView;
    }
    
    class TraceHolder{
        private View upLine;
        private View downLine;              
        private ImageView stateIcon;    
        private TextView statusText;    
        private TextView infoText;      
        private TextView timeText;      

    }
}
