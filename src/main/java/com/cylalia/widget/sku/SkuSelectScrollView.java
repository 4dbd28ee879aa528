/*
 * setSkuList rebuilds everything from the SKUs: the attributes map of keys and values, one title
 * and FlowTagLayout row per key, and one adapter per row in rowAdapters. Taps go through
 * onValueClick, which updates the selected map and calls refresh(). refresh redraws every row,
 * because a choice in one row changes which values are available in the others, and then re-clamps
 * the quantity through setCount. isAvailable and selectedSku both match the selection against
 * skuList, and stockOf turns the string stocks into numbers.
 */
package com.cylalia.widget.sku;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cylalia.bean.ProtocolDetail.Product.Sku;
import com.cylalia.bean.ProtocolDetail.Product.Sku.SkuAttribute;
import com.cylalia.listener.StatusCallback;
import com.cylalia.widget.flaglayout.FlowTagLayout;
import com.cylalia.widget.flaglayout.OnTagClickListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SKU picker: one row of values per attribute (colour, size, ...) of the SKU list, and a
 * quantity below. A value can be chosen only if some SKU in stock has it together with the values
 * chosen in the other rows; choosing the last missing value selects that SKU. The quantity runs
 * from 1 to the stock of the chosen SKU, or of the product while none is chosen.
 */
public class SkuSelectScrollView extends ScrollView {

    private final LinearLayout container;
    private final TextView countText;
    private final List<Sku> skuList = new ArrayList<Sku>();
    /** Each attribute key with its values, in the order the SKUs give them. */
    private final Map<String, Map<String, SkuAttribute>> attributes = new LinkedHashMap<String, Map<String, SkuAttribute>>();
    /**
     * Maps an attribute key to its chosen value; a key without an entry has no value chosen yet.
     */
    private final Map<String, String> selected = new LinkedHashMap<String, String>();
    /**
     * Holds one adapter per row, in row order, so refresh() can redraw them all.
     */
    private final List<BaseAdapter> rowAdapters = new ArrayList<BaseAdapter>();
    private SkuSelectListener listener;
    private StatusCallback plusListener;
    /**
     * The product's stock as a string, used as the quantity limit while no SKU is fully chosen;
     * while unset it counts as 0.
     */
    private String allStock;
    /**
     * Never below 1, because it is only assigned in setCount.
     */
    private int count = 1;

    public SkuSelectScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        root.addView(container);
        LinearLayout countRow = new LinearLayout(context);
        countRow.setGravity(Gravity.CENTER_VERTICAL);
        countRow.setPadding(dp(12), dp(12), dp(12), dp(12));
        TextView countLabel = label("购买数量");
        countRow.addView(countLabel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView minus = button("－");
        countText = button("1");
        TextView plus = button("＋");
        countRow.addView(minus);
        countRow.addView(countText);
        countRow.addView(plus);
        root.addView(countRow);
        addView(root);
        minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCount(count - 1);
            }
        });
        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCount(count + 1);
            }
        });
    }

    public void setListener(SkuSelectListener listener) {
        this.listener = listener;
    }

    public void setPlusListener(StatusCallback plusListener) {
        this.plusListener = plusListener;
    }

    public void setAll_stock(String allStock) {
        this.allStock = allStock;
    }

    public void setSkuList(List<Sku> skus) {
        skuList.clear();
        skuList.addAll(skus);
        attributes.clear();
        selected.clear();
        // Each value keeps the first SkuAttribute object seen with it, and keys and values keep
        // first-seen order: SKUs red/S, red/M and blue/S give colour {red, blue} and size {S, M}.
        for (Sku sku : skus) {
            for (SkuAttribute attribute : sku.getAttributes()) {
                if (!attributes.containsKey(attribute.getKey())) {
                    attributes.put(attribute.getKey(), new LinkedHashMap<String, SkuAttribute>());
                }
                if (!attributes.get(attribute.getKey()).containsKey(attribute.getValue())) {
                    attributes.get(attribute.getKey()).put(attribute.getValue(), attribute);
                }
            }
        }
        container.removeAllViews();
        rowAdapters.clear();
        for (String key : attributes.keySet()) {
            addRow(key);
        }
        // Re-clamps the current quantity to the new stock, which is allStock now that the
        // selection is cleared.
        setCount(count);
    }

    public void setSelectedSku(Sku sku) {
        // Replaces the whole selection with the SKU's values, without checking stock and without
        // calling the listener.
        selected.clear();
        for (SkuAttribute attribute : sku.getAttributes()) {
            selected.put(attribute.getKey(), attribute.getValue());
        }
        refresh();
    }

    /**
     * Clears the selection and redraws; no listener is called.
     */
    public void reset() {
        selected.clear();
        refresh();
    }

    /**
     * The first attribute with no value chosen, or "" when all have one.
     */
    public String getFirstUnelectedAttributeName() {
        for (String key : attributes.keySet()) {
            if (!selected.containsKey(key)) {
                return key;
            }
        }
        return "";
    }

    private void addRow(final String key) {
        TextView title = label(key);
        title.setPadding(dp(12), dp(12), dp(12), 0);
        container.addView(title);
        // values is fixed when the row is built; a new SKU list builds new rows.
        final List<String> values = new ArrayList<String>(attributes.get(key).keySet());
        FlowTagLayout valueLayout = new FlowTagLayout(getContext(), null);
        valueLayout.setPadding(dp(6), dp(6), dp(6), 0);
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return values.size();
            }

            @Override
            public Object getItem(int position) {
                return values.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                String value = values.get(position);
                // A new view is built on every call, so its look always matches the selection as
                // of the latest refresh.
                TextView view = button(value);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(dp(6), dp(6), dp(6), dp(6));
                view.setLayoutParams(params);
                if (value.equals(selected.get(key))) {
                    view.setBackgroundColor(0xFFE64340);
                    view.setTextColor(0xFFFFFFFF);
                } else if (!isAvailable(key, value)) {
                    view.setTextColor(0xFFCCCCCC);
                }
                return view;
            }
        };
        valueLayout.setAdapter(adapter);
        valueLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(FlowTagLayout parent, View view, int position) {
                onValueClick(key, values.get(position));
            }
        });
        rowAdapters.add(adapter);
        container.addView(valueLayout);
    }

    private void onValueClick(String key, String value) {
        SkuAttribute attribute = attributes.get(key).get(value);
        // Tapping the chosen value clears it. This check comes before the availability check, so a
        // chosen value can always be cleared.
        if (value.equals(selected.get(key))) {
            selected.remove(key);
            refresh();
            if (listener != null) {
                listener.onAttributeUnselected(attribute);
            }
            return;
        }
        if (!isAvailable(key, value)) {
            return;
        }
        selected.put(key, value);
        refresh();
        // Once every key has a value and a SKU matches them, onSkuSelected is called instead of
        // onAttributeSelected.
        Sku sku = selectedSku();
        if (listener != null) {
            if (sku != null) {
                listener.onSkuSelected(sku);
            } else {
                listener.onAttributeSelected(attribute);
            }
        }
    }

    /**
     * Whether a SKU in stock has this value and the values chosen for the other attributes.
     */
    private boolean isAvailable(String key, String value) {
        for (Sku sku : skuList) {
            // A SKU whose stock is 0 or unreadable never makes a value available.
            if (stockOf(sku.getStock_number()) <= 0) {
                continue;
            }
            // Keys without a chosen value match any value. With size M chosen, colour blue is
            // available only if some SKU in stock is both blue and size M; blue/S does not count.
            boolean matches = true;
            for (SkuAttribute attribute : sku.getAttributes()) {
                String wanted = attribute.getKey().equals(key) ? value : selected.get(attribute.getKey());
                if (wanted != null && !wanted.equals(attribute.getValue())) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                return true;
            }
        }
        return false;
    }

    private Sku selectedSku() {
        // Fewer chosen keys than attributes means no SKU yet. Otherwise the first SKU whose every
        // value equals the chosen one is returned, whatever its stock.
        if (selected.size() < attributes.size()) {
            return null;
        }
        for (Sku sku : skuList) {
            boolean matches = true;
            for (SkuAttribute attribute : sku.getAttributes()) {
                if (!attribute.getValue().equals(selected.get(attribute.getKey()))) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                return sku;
            }
        }
        return null;
    }

    private void refresh() {
        for (BaseAdapter adapter : rowAdapters) {
            adapter.notifyDataSetChanged();
        }
        setCount(count);
    }

    private void setCount(int newCount) {
        Sku sku = selectedSku();
        int max = stockOf(sku != null ? sku.getStock_number() : allStock);
        // Clamps to 1..max, or to 1 when max is 0 or less: with stock 3 a count of 5 becomes 3,
        // and with stock 0 or an unreadable stock the count stays 1.
        newCount = Math.max(1, Math.min(newCount, Math.max(max, 1)));
        count = newCount;
        countText.setText(String.valueOf(count));
        // The callback runs on every call, even when the count did not change, such as pressing
        // minus at 1.
        if (plusListener != null) {
            plusListener.onStatusChanged(count);
        }
    }

    private static int stockOf(String stock) {
        try {
            // Spaces around the number are allowed. A null string (NullPointerException) or
            // non-numeric text (NumberFormatException) counts as stock 0.
            return Integer.parseInt(stock.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private TextView label(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(14);
        view.setTextColor(0xFF333333);
        return view;
    }

    /**
     * A grey, centred label at least 36dp wide, used for the quantity controls and for each value
     * chip.
     */
    private TextView button(String text) {
        TextView view = label(text);
        view.setGravity(Gravity.CENTER);
        view.setMinWidth(dp(36));
        view.setPadding(dp(12), dp(6), dp(12), dp(6));
        view.setBackgroundColor(0xFFF2F2F2);
        return view;
    }

    private int dp(int value) {
        // Truncates: at density 1.5, dp(7) is 10px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
