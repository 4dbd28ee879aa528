/*
 * Lists logistics steps as numbered rows, each with a title and a content text, reusing recycled
 * rows through a tag holder. Steps are numbered from 1 by position, and the row for the last entry
 * hides its upper connecting line.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.bean.ProtocolRefundlogist;

import java.util.List;

public class TraceAdapter extends BaseAdapter {
    private Context context;
    private List<ProtocolRefundlogist> traces;
    /**
     * Holds the entry currently being bound and is overwritten on each getView call.
     */
    private ProtocolRefundlogist trace;
    private LayoutInflater inflater;
	private TraceHolder holder;	
    
	public TraceAdapter(Context mContext, List<ProtocolRefundlogist> tradeLists) {
		traces = tradeLists;
		context = mContext;
	    inflater=LayoutInflater.from(context);
	}

	public int getCount() {
		return traces.size();
	}

	public Object getItem(int position) {
		return traces.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
    	if( convertView==null ) {
    		
    		holder=new TraceHolder();
    		convertView=LayoutInflater.from(context).inflate(R.layout.trace_item, parent, false);

    		holder.traceLayout = (LinearLayout) convertView.findViewById(R.id.trace_ll);
    		holder.stepText = (TextView) convertView.findViewById(R.id.trace_tv);
    		holder.infoText = (TextView) convertView.findViewById(R.id.tv_trace_info);
			holder.contentText = (TextView) convertView.findViewById(R.id.tv_trace_content);
    		holder.upLine = convertView.findViewById(R.id.v_up_line);

    		convertView.setTag(holder);
    	}else{
    		holder=(TraceHolder)convertView.getTag();
    	}
        
        try {
        	trace = traces.get(position);
        	// With 4 traces, position 3 hides the upper line.
        	if(position==(traces.size()-1)) {
        		holder.upLine.setVisibility(View.GONE);
        	}
    		holder.infoText.setText(trace.getTitle());
			holder.contentText.setText(trace.getContent());
			// Position 0 shows "1". The concatenation turns the int into text, so setText takes a
			// CharSequence rather than treating the number as a resource id.
			holder.stepText.setText(""+(position+1));
        } catch (Exception e) {
		// An exception is printed, and the row is returned only partly bound.
		e.printStackTrace();
		}
        return convertView;
	}
	
    private final class TraceHolder{
    	private LinearLayout traceLayout;
    	private TextView stepText,infoText,contentText;
		private View upLine;
    }
}
