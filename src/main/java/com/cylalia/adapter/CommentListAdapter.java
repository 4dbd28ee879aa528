/*
 * Backs a list of replies with recycled rows. A view is inflated once, its children are cached in
 * a holder kept as the view's tag, and each bind fills the avatar, name, content and time from the
 * reply at that position. Only the first row shows the top header view. There are no click
 * handlers, and binding errors are printed rather than thrown.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cylalia.R;
import com.cylalia.bean.ProtocolComment;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {
    private Context context;

    /**
     * Held by reference and never null-checked, so getCount needs a non-null list.
     */
    private List<ProtocolComment.Data> comments;

    public CommentListAdapter(Context context, List<ProtocolComment.Data> comment_list) {
        this.context = context;
        comments = comment_list;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position as the id, so ids are not stable when the list changes.
        return position;
    }

    /**
     * Reused across getView calls; each field is valid only for the row being bound.
     */
    private CommentViewHolder holder;

    private ProtocolComment.Data comment;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new CommentViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.commment_item,
                    parent, false);

            holder.avatar = (ImageView) convertView
                    .findViewById(R.id.comment_icon);
            holder.topView = (LinearLayout) convertView.findViewById(R.id.top_view);
            holder.name = (TextView) convertView
                    .findViewById(R.id.comment_name);
            holder.content = (TextView) convertView.findViewById(R.id.comment_text);
            holder.time = (TextView) convertView.findViewById(R.id.comment_time);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        // An exception here skips the rest of the binding for this row, and the view is still
        // returned.
        try {
            comment = comments.get(position);
            if(comments.size() > 0) {
                // The header is hidden explicitly for other positions, so a recycled view that
                // showed row 0 does not keep it.
                if (position == 0) {
                    holder.topView.setVisibility(View.VISIBLE);
                } else {
                    holder.topView.setVisibility(View.GONE);
                }

            }
            // head_icon stays in place while the avatar loads or if it fails.
            Glide.with(context)
                    .load(comment.getHead_icon()).dontAnimate()
                    .placeholder(R.mipmap.head_icon)
                    .into(holder.avatar);

            holder.name.setText(comment.getReply_name());

            holder.content.setText(comment.getReply_content());

            holder.time.setText(comment.getCreate_time());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private final class CommentViewHolder {
        private ImageView avatar;
        private LinearLayout topView;
        private TextView name;
        private TextView content;
        private TextView time;
    }
}
