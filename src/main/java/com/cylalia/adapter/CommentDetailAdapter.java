/*
 * Backs a list of comments on a community post. Each row is inflated once, its child views are
 * cached in a holder stored as the view's tag, and the row is then filled from the comment at that
 * position. Only the first row shows the top header view. Every row shows the same comment-count
 * text, which the caller sets through setCommentCount. Tapping a row's reply count opens
 * CommentActivity for a result, passing that comment's fields in a Bundle.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cylalia.R;
import com.cylalia.bean.ProtocolCommunityDetail;
import com.cylalia.view.activity.CommentActivity;
import com.cylalia.view.base.BaseAppcompatActivity;

import java.util.List;

public class CommentDetailAdapter extends BaseAdapter {
    private Context context;

    /**
     * Held by reference as passed in, so the caller's later edits to the list appear once the
     * adapter is notified.
     */
    private List<ProtocolCommunityDetail.Data.Comment> comments;

    /**
     * Starts empty, so rows show no count text until setCommentCount is called. Rows already on
     * screen only pick up a new value when getView next runs for them.
     */
    private String commentCountText = "";

    public CommentDetailAdapter(Context context, List<ProtocolCommunityDetail.Data.Comment> comment_list) {
        this.context = context;
        comments = comment_list;
    }

    public void setCommentCount(String comment_count) {
        commentCountText = comment_count;
    }

    @Override
    public int getCount() {
        // The list must be non-null, because size() is called on it directly.
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an id follows the index, not the comment, when the list
        // changes.
        return position;
    }

    /**
     * These two fields are reused across getView calls and hold only the row currently being
     * bound.
     */
    private CommentDetailViewHolder holder;

    private ProtocolCommunityDetail.Data.Comment comment;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new CommentDetailViewHolder();
            // The parent is passed so layout params resolve, and attachToRoot is false because the
            // list attaches the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.commment_detail_item,
                    parent, false);

            holder.avatar = (ImageView) convertView
                    .findViewById(R.id.comment_icon);
            holder.topView = (LinearLayout) convertView.findViewById(R.id.top_view);
            holder.name = (TextView) convertView
                    .findViewById(R.id.comment_name);
            holder.content = (TextView) convertView.findViewById(R.id.comment_text);
            holder.time = (TextView) convertView.findViewById(R.id.comment_time);
            holder.commentNum = (TextView) convertView.findViewById(R.id.comment_num);
            holder.replyCount = (TextView) convertView.findViewById(R.id.comment_huifu_num);
            convertView.setTag(holder);
        } else {
            holder = (CommentDetailViewHolder) convertView.getTag();
        }

        // Any exception while binding is printed, and the partly bound view is still returned.
        try {
            comment = comments.get(position);
            if(comments.size() > 0) {
                // The else branch is needed because a recycled view that once showed row 0 would
                // otherwise keep its header visible.
                if (position == 0) {
                    holder.topView.setVisibility(View.VISIBLE);
                } else {
                    holder.topView.setVisibility(View.GONE);
                }

            }
            // Shows head_icon until the logo loads, with Glide's transition animation turned off.
            Glide.with(context)
                    .load(comment.getComment_logo()).dontAnimate()
                    .placeholder(R.mipmap.head_icon)
                    .into(holder.avatar);

            holder.name.setText(comment.getComment_name());

            holder.content.setText(comment.getComment_content());

            // Adds a dot separator after the time, ahead of the count text.
            holder.time.setText(comment.getCreated_at() + " · ");

            holder.commentNum.setText(commentCountText);

            // A reply count of "0" shows the plain "回复" label with no padding on a white
            // background. Any other value, e.g. "3", shows "3回复" with 8/2 padding on the gray
            // button drawable. Both branches set padding and background so a recycled row never
            // keeps the other style.
            if ("0".equals(comment.getReply_count())) {
                holder.replyCount.setText("回复");
                holder.replyCount.setPadding(0, 0, 0, 0);
                holder.replyCount.setBackground(context.getResources().getDrawable(R.color.white));
            } else {
                holder.replyCount.setText(comment.getReply_count() + "回复");
                holder.replyCount.setPadding(8, 2, 8, 2);
                holder.replyCount.setBackground(context.getResources().getDrawable(R.drawable.comment_gray_button));
            }

            // The listener is replaced on every bind. It reads the list again at click time
            // through the captured final position.
            holder.replyCount.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("commment_id", comments.get(position).getComment_id());
                    bundle.putString("commment_icon", comments.get(position).getComment_logo());
                    bundle.putString("commment_name", comments.get(position).getComment_name());
                    bundle.putString("commment_content", comments.get(position).getComment_content());
                    bundle.putString("commment_time", comments.get(position).getCreated_at());
                    bundle.putString("commment_reply_count", comments.get(position).getReply_count());
                    // Starts CommentActivity with request code 12; the Bundle keys are spelled
                    // "commment_" as the receiving screen reads them.
                    BaseAppcompatActivity.launchActivityForResultWithExtras(context, CommentActivity.class, bundle, 12);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    private final class CommentDetailViewHolder {
        private ImageView avatar;
        private LinearLayout topView;
        private TextView name;
        private TextView content;
        private TextView time;
        private TextView commentNum;
        private TextView replyCount;
    }
}
