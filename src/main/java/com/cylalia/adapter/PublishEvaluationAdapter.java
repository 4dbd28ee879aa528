/*
 * Backs the evaluation form, with one row per entry: product image, star rating with status text,
 * text box, anonymous check box and an image grid run by its own ImageGridAdapter. Edits go
 * straight into the row's ProtocoPublishList.Data entry. Typing goes through an
 * EvaluationTextWatcher. Rating and check box changes go through listeners followed by
 * notifyDataSetChanged, which binds every row again from the data. Image taps and remove taps go
 * out through OnPhotoActionListener, with the row taken from the grid's tag, so setPhotoListener
 * must be called before the user can tap.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cylalia.R;
import com.cylalia.bean.ProtocoPublishList;
import com.cylalia.listener.ViewPairCallback;
import com.cylalia.utils.DensityUtils;
import com.cylalia.utils.ScreenUtils;
import com.cylalia.utils.StringUtils;
import com.cylalia.widget.MyGridView;
import com.cylalia.widget.RatingBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：发表评价适配器
 **/
public class PublishEvaluationAdapter extends BaseAdapter implements ViewPairCallback {

    private List<ProtocoPublishList.Data> data = new ArrayList<>();
    private Context context;
    /**
     * Holds the holder bound most recently, not one per row; the check box and grid listeners read
     * this field when they fire.
     */
    private EvaluationItemHolder viewHolder;
    private ImageGridAdapter imageAdapter;
    private ImageGridItemClickListener gridClickListener;
    private InputMethodManager inputManager;
    /**
     * Row whose text box was touched last; starts at 0.
     */
    private int selectedPosition = 0;
    /**
     * Set by a touch on any text box or by setItemClickable; while false, no row takes focus or
     * moves its cursor when bound.
     */
    private boolean clickable = false;
    private OnPhotoActionListener photoListener;

    public void setPhotoListener(OnPhotoActionListener photoListener) {
        this.photoListener = photoListener;
    }

    public interface OnPhotoActionListener {
        void onImageClick(int position);

        void onRemoveClick(int position, int viewPosition);
    }

    public void setItemClickable(boolean isclick) {
        this.clickable = isclick;
    }

    public PublishEvaluationAdapter(Context context, List<ProtocoPublishList.Data> publishList) {
        this.context = context;
        this.data = publishList;
        // Used only to close the keyboard when a grid cell is tapped.
        inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            viewHolder = new EvaluationItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.publish_evaluation_item, null);
            viewHolder.photoView = (ImageView) convertView.findViewById(R.id.push_image);
            viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.push_status);
            viewHolder.editText = (EditText) convertView.findViewById(R.id.push_edit);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_anony);
            viewHolder.gridView = (MyGridView) convertView.findViewById(R.id.gridview);
            // Each inflated row gets one watcher, attached once; a reused row only changes the
            // position the watcher writes to.
            viewHolder.watcher = new EvaluationTextWatcher();
            viewHolder.editText.addTextChangedListener(viewHolder.watcher);
            gridClickListener = new ImageGridItemClickListener();
            viewHolder.setPosition(position);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (EvaluationItemHolder) convertView.getTag();
            // This must run before setText further down, because setText fires the watcher, which
            // writes the text into data at its stored position.
            viewHolder.setPosition(position);
        }

        try {
            // The grid's tag carries the row position for ImageGridItemClickListener and
            // onViewPairClick.
            viewHolder.gridView.setTag(position);
            viewHolder.gridView.setSelector(new ColorDrawable(0));
            viewHolder.gridView.setPadding(DensityUtils.dipToPixels(context, 13), 0, DensityUtils.dipToPixels(context, 30), DensityUtils.dipToPixels(context, 24));
            // A new grid adapter on each bind, with 160 dp cells and this adapter receiving remove
            // taps.
            imageAdapter = new ImageGridAdapter(context, data.get(position).getPublish_image(), PublishEvaluationAdapter.this, DensityUtils.dipToPixels(context, 160));
            viewHolder.gridView.setAdapter(imageAdapter);
            viewHolder.gridView.setOnItemClickListener(gridClickListener);
            // "1" means checked; a null flag throws, and the catch below prints it, leaving the
            // rest of the row unbound.
            if (data.get(position).getPublish_check().equals("1")) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
            Glide.with(context).load(data.get(position).getImage()).placeholder(R.mipmap.default_try).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().into(viewHolder.photoView);
            // Stars are kept as text; the rating listener below stores values like "4.0", which
            // Float.parseFloat reads back here.
            viewHolder.ratingBar.setStar(Float.parseFloat(data.get(position).getStars_num()), false);
            viewHolder.statusText.setText(data.get(position).getStatus_text());
            viewHolder.checkBox.setTag(position);
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = (Integer) v.getTag();
                    // Toggles the stored flag between "1" and "2"; the rebind that follows sets
                    // every check box from its flag.
                    if (data.get(position).getPublish_check().equals("1")) {
                        viewHolder.checkBox.setChecked(false);
                        data.get(position).setPublish_check("2");

                    } else {
                        viewHolder.checkBox.setChecked(true);
                        data.get(position).setPublish_check("1");
                    }
                    notifyDataSetChanged();
                }
            });

            viewHolder.ratingBar.setTag(position);
            viewHolder.ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChange(RatingBar view, float ratingCount) {
                    int position = (Integer) view.getTag();
                    String status = "";
                    // The rating is cut to a whole number, so 4.5 picks the text for 4; values
                    // outside 1 to 5 leave the status empty.
                    switch ((int) ratingCount) {

                        case 1:
                            status = "特别差";
                            break;
                        case 2:
                            status = "很差";
                            break;
                        case 3:
                            status = "一般";
                            break;
                        case 4:
                            status = "很好";
                            break;
                        case 5:
                            status = "非常好";
                            break;
                    }
                    data.get(position).setStars_num(ratingCount + "");
                    data.get(position).setStatus_text(status);
                    // The rebind redraws the row's stars and status from data.
                    notifyDataSetChanged();
                }
            });

            viewHolder.editText.setTag(position);
            viewHolder.editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Records the row captured at bind time when the finger lifts.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        selectedPosition = position;
                        clickable = true;
                    }
                    // Returning false lets the EditText handle the touch as usual, so it still
                    // gets focus and shows the keyboard.
                    return false;
                }
            });

            viewHolder.editText.setText(data.get(position).getPublish_editext());
            // Every text box drops focus first, and only the remembered row takes it back, so a
            // rebind caused by typing keeps focus in that row.
            viewHolder.editText.clearFocus();
            if (clickable) {
                if (selectedPosition != -1 && selectedPosition == position) {
                    viewHolder.editText.requestFocus();
                }
                // Puts the cursor after the last character of the restored text.
                viewHolder.editText.setSelection(viewHolder.editText.getText().length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ImageGridItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> viewGroup, View view, int position, long surplus) {
            // Closes the keyboard before reporting; the window token comes from the last bound
            // text box, which is in the same window.
            inputManager.hideSoftInputFromWindow(viewHolder.editText.getWindowToken(), 0);
            // Reports the row from the grid's tag, not the tapped cell.
            photoListener.onImageClick((int) viewGroup.getTag());
        }
    }


    @Override
    public void onViewPairClick(View parentView, View view) {
        // parentView is the grid tagged with its row, and view is the remove icon tagged with its
        // cell position.
        int position = (int) parentView.getTag();
        int viewPosition = (int) view.getTag();
        photoListener.onRemoveClick(position, viewPosition);
    }

    private final class EvaluationItemHolder {
        private ImageView photoView;
        private RatingBar ratingBar;
        private TextView statusText;
        private EditText editText;
        private CheckBox checkBox;
        private MyGridView gridView;
        EvaluationTextWatcher watcher;

        /**
         * Points the shared watcher at the row this view now shows.
         */
        public void setPosition(int position) {
            watcher.setPosition(position);
        }
    }

    public class EvaluationTextWatcher implements TextWatcher {

        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Emoji are stripped before storing; the box shows the stripped text only after the
            // row is bound again.
            data.get(position).setPublish_editext(StringUtils.filterEmoji(s.toString()));
        }
    }


}
