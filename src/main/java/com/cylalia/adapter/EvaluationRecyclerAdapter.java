/*
 * Shows product evaluations in a RecyclerView, with an optional header view and footer view
 * supplied from outside. getItemCount and getItemViewType agree on one layout: type 0 is the
 * header at position 0, type 1 is the footer at the last position, and type 2 is an evaluation
 * row. The header and footer appear only while the list is non-empty. onCreateViewHolder wraps the
 * supplied view or inflates a row, and onBindViewHolder fills rows only.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cylalia.R;
import com.cylalia.bean.ProtocolDetail;
import com.cylalia.utils.ImageUtils;
import com.cylalia.widget.CircleImageView;
import com.cylalia.widget.RatingBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：商品评价列表
 */
public class EvaluationRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by the constructor's list, so the caller's later changes show after a notify call.
     * It must not be null, because getItemCount calls size() on it outside any try block.
     */
    private List<ProtocolDetail.Product.Evaluate> evaluations = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private OnEvaluationItemClickListener listener;
    public interface OnEvaluationItemClickListener {

        void onItemClick2(View view, int position);
    }

    private View headerView, footerView;

    public EvaluationRecyclerAdapter(Context context, List<ProtocolDetail.Product.Evaluate> datas) {

        this.inflater = LayoutInflater.from(context);
        this.evaluations = datas;
        this.context = context;
    }

    @Override
    public int getItemViewType (int position) {

        // Type 0 or 1 is returned only for a header or footer that is set, and only while
        // evaluations exist; every other position is a row.
        int type = 2;
        try {
            if (evaluations.size() > 0 && (headerView != null || footerView != null)) {
                if (headerView != null && position == 0) {
                    type = 0;
                } else if (footerView != null && position == (getItemCount() - 1)) {
                    type = 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return type;
    }

    /**
     * The listener is attached as rows are bound, so rows already shown get it only after they are
     * bound again.
     */
    public void setOnItemClickListener(OnEvaluationItemClickListener listener) {
        this.listener = listener;
    }

    public void addHeaderView(View headerView) {
        this.headerView = headerView;
        // The header occupies position 0, so every evaluation index is shifted down by one when
        // binding. The count may change by other than one (none without evaluations, at most 7
        // with a footer), so the whole list is rebound.
        notifyDataSetChanged();
    }

    public void addFooterView(View footerView) {
        this.footerView = footerView;
        // As with the header, the count may change by other than one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        // 评论数小于5 时
        if (evaluations.size() > 0) {
            if (headerView == null && footerView == null) {
                return evaluations.size();
            } else if (headerView == null && footerView != null) {
                return evaluations.size() + 1;
            } else if (headerView != null && footerView == null) {
                return evaluations.size() + 1;
            }else if (evaluations.size() > 0) {
                // With both views set, at most five evaluations are shown: 8 evaluations give 5 +
                // 2 = 7 positions, and 3 give 3 + 2 = 5. With only one of the views there is no
                // cap.
                return evaluations.size() > 5 ? 7 : (evaluations.size() + 2);
            }
        }

        // Reached only for an empty list, which gives 0 items even when a header or footer is set.
        return evaluations.size();
    }

    /**
     * Shared by every bind and overwritten each time, so it holds the last bound evaluation rather
     * than one per holder.
     */
    ProtocolDetail.Product.Evaluate currentItem;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder holder = null;
        // Header and footer holders wrap the supplied View itself instead of an inflated layout.
        if (headerView != null && viewType == 0) {
            holder = new EvaluationViewHolder(this.headerView);
            return holder;
        }
        if (footerView != null && viewType == 1) {
            holder = new EvaluationViewHolder(footerView);
            return holder;
        }

        if (holder == null) {
            // Inflating against viewGroup without attaching gives the row the RecyclerView's
            // layout params; the RecyclerView attaches it itself.
            holder = new EvaluationViewHolder(viewType == 2 ? inflater.inflate(R.layout.recycleview_evaluation_item,
                    viewGroup, false) :
                    null);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Header and footer get no binding and show whatever the supplied views already contain.
        if (getItemViewType(position) == 2) {
            // Any exception here is printed and leaves the row partly filled, for example a stars
            // value that Integer.parseInt cannot read.
            try {
                ImageUtils.resizeBanner(context, ((EvaluationViewHolder) holder).layout);
                // When a header is present, subtracting 1 skips it at position 0, so position 1
                // binds evaluations[0].
                currentItem = evaluations.get(position - (headerView != null ? 1 : 0));
                Glide.with(context).load(currentItem.getUser_image()).placeholder(R.mipmap.head_icon)
                        .into(((EvaluationViewHolder) holder).avatar);
                ((EvaluationViewHolder) holder).nickname.setText(currentItem.getNickname());
                ((EvaluationViewHolder) holder).content.setText(currentItem.getContent());
                ((EvaluationViewHolder) holder).ratingBar.setStar(Integer.parseInt(currentItem.getStars_num()), false);

                if (listener != null) {
                    ((EvaluationViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Reports the evaluation index, not the adapter position: with a
                            // header, a tap on position 3 reports 2.
                            listener.onItemClick2(((EvaluationViewHolder) holder).itemView,
                                    position - (headerView != null ? 1 : 0));
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (getItemViewType(position) == 0) {

        }

    }

    /**
     * Being an inner class, it compares the given view with the adapter's current header and
     * footer by identity, and looks up the row's child views only for row holders.
     */
    class EvaluationViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView avatar;
        private TextView nickname;
        private TextView content;
        private RatingBar ratingBar;
        private LinearLayout layout;
        private LinearLayout headerLayout;
        private LinearLayout footerLayout;

        public EvaluationViewHolder(View itemView) {

            super(itemView);
            if (itemView == headerView) {

                headerLayout = (LinearLayout) itemView.findViewById(R.id.header_layout);
            } else if (itemView == footerView) {

                footerLayout = (LinearLayout) itemView.findViewById(R.id.footer_layout);
            } else {

                avatar = (CircleImageView) itemView.findViewById(R.id.me_picture);
                nickname = (TextView) itemView.findViewById(R.id.nickname);
                content = (TextView) itemView.findViewById(R.id.evaluation_content);
                ratingBar = (RatingBar) itemView.findViewById(R.id.ratingbar);
                layout = (LinearLayout) itemView.findViewById(R.id.layout);
            }
        }
    }
}
