/*
 * Bottom-docked, full-width sheet for choosing one SKU of a product and confirming it with a
 * quantity. The constructor builds the views. bindProduct must then run before use, since it
 * supplies the product, price format and confirm listener. SkuSelectScrollView reports selection
 * changes through a listener that rewrites price, info line and thumbnail, and reports quantity
 * through onStatusChanged. A completed choice is saved as JSON under select_sku and restored by
 * bindProduct. Submit checks the choice and stock, writes the quantity into the SKU and calls the
 * listener with type.
 */
package com.cylalia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.cylalia.R;
import com.cylalia.bean.ProtocolDetail;
import com.cylalia.listener.StatusCallback;
import com.cylalia.tools.TextFormatUtil;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.DensityUtils;
import com.cylalia.utils.ImageUtils;
import com.cylalia.utils.PriceFormatter;
import com.cylalia.utils.SharedPrefsUtils;
import com.cylalia.utils.StringUtils;
import com.cylalia.widget.sku.SkuSelectListener;
import com.cylalia.widget.sku.SkuSelectScrollView;

import java.util.List;

public class SkuDialog extends Dialog implements StatusCallback {
    private TextView prePriceText;
    private TextView priceText;
    private TextView infoText;

    private TextView nameText;
    private ImageView skuLogo;

    private TextView submitButton;
    private ImageView closeButton;

    private SkuSelectScrollView skuScrollView;

    /**
     * Set by bindProduct. selectedSku is also replaced by the selection listener and cleared when
     * an attribute is unselected.
     */
    private ProtocolDetail.Product product;
    private List<ProtocolDetail.Product.Sku> skus;
    private ProtocolDetail.Product.Sku selectedSku;

    /**
     * Gates submit. It is true only after a full SKU is picked, a saved one is restored, or the
     * product has a single SKU.
     */
    private boolean skuSelected = false;

    private SkuConfirmListener callback;

    /**
     * Null until bindProduct reads comm_price_format, so price updates before then fail.
     */
    private String priceFormat;

    private LinearLayout windowLayout;

    private TextView sellingPriceHintText;

    /**
     * "1" picks the login_red_button background and any other value picks sku_red_button. The
     * choice is made only in initViews, so setType later changes what onConfirm receives but not
     * the button.
     */
    private String type = "";
    private Context context;
    /**
     * The first attribute still open, taken from the scroll view. When blank, submit names the
     * first attribute of the first SKU instead.
     */
    private String firstUnselectedAttributeName;
    /**
     * Quantity as text, updated by onStatusChanged and parsed only at submit; starts at one.
     */
    private String quantity = "1";
    private String defaultQuantity = "1";


    /**
     * type must be non-null, because initViews calls equals on it, and context must be an Activity
     * for the display cast.
     */
    public SkuDialog(Context context, String type) {
        super(context, R.style.custom_dialog);

        this.context = context;
        this.type = type;
        setContentView(R.layout.dialog_product_sku);
        initViews();
    }

    public void setType(String type) {
        this.type = type;
    }

    private void initViews() {

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;


        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogContent = inflater.inflate(R.layout.dialog_product_sku, null);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = DensityUtils.scaleHeight(870, screenHeight);

        // Full screen width plus bottom gravity dock the sheet to the lower edge.
        lp.width = screenWidth;
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.BOTTOM);

        // This second inflation replaces the content set in the constructor. The findViewById
        // calls below search the window, so they return views from this copy.
        getWindow().setContentView(dialogContent);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);


        closeButton = (ImageView) findViewById(R.id.ib_sku_close);
        sellingPriceHintText = (TextView) findViewById(R.id.tv_sku_selling_price_hint);
        prePriceText = (TextView) findViewById(R.id.pre_sku_selling_price);
        infoText = (TextView) findViewById(R.id.tv_sku_info);
        priceText = (TextView) findViewById(R.id.tv_sku_selling_price);
        nameText = (TextView) findViewById(R.id.tv_sku_selling_name);
        skuScrollView = (SkuSelectScrollView) findViewById(R.id.scroll_sku_list);
        skuLogo = (ImageView) findViewById(R.id.iv_sku_logo);
        submitButton = (TextView) findViewById(R.id.btn_submit);

        if (type.equals("1")) {
            submitButton.setBackground(context.getResources().getDrawable(R.drawable.login_red_button));
        } else {
            submitButton.setBackground(context.getResources().getDrawable(R.drawable.sku_red_button));
        }

        windowLayout = (LinearLayout) findViewById(R.id.window_layout);


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        skuScrollView.setPlusListener(this);
        skuScrollView.setListener(new SkuSelectListener() {
            @Override
            public void onAttributeUnselected(ProtocolDetail.Product.Sku.SkuAttribute unselectedAttribute) {
                try {
                    selectedSku = null;
                    firstUnselectedAttributeName = skuScrollView.getFirstUnelectedAttributeName();
                    infoText.setText("请选择：" + firstUnselectedAttributeName);
                    SharedPrefsUtils.remove(context, "select_sku");
                    if (product.getIs_book().equals("0")) {
                        priceText.setText(String.format(priceFormat, PriceFormatter.formatPrice(Double.parseDouble(product.getBase_price()))));
                        prePriceText.setText("");
                    } else {
                        priceText.setText(String.format(priceFormat, PriceFormatter.formatPrice(Double.parseDouble(product.getBase_price()))));
                        prePriceText.setText(TextFormatUtil.colorRedPrefix(context, String.format(context.getResources().getString(R.string.pre_sku_text_price),
                                PriceFormatter.formatPrice(Double.parseDouble(product.getBook_money())),
                                PriceFormatter.formatPrice(Double.parseDouble(product.getTail_money())))));
                    }
                    Glide.with(context)
                            .load(ImageUtils.getImageUrl(product.getSkus().get(0).getAbbreviations_image()))
                            .placeholder(R.drawable.default_try)
                            .dontAnimate()
                            .into(skuLogo);

                    skuSelected = false;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAttributeSelected(ProtocolDetail.Product.Sku.SkuAttribute selectAttribute) {
                firstUnselectedAttributeName = skuScrollView.getFirstUnelectedAttributeName();
                infoText.setText("请选择：" + firstUnselectedAttributeName);
                skuSelected = false;
            }

            @Override
            public void onSkuSelected(ProtocolDetail.Product.Sku sku) {
                try {
                    selectedSku = sku;
                    List<ProtocolDetail.Product.Sku.SkuAttribute> attributeList = selectedSku.getAttributes();
                    StringBuilder infoTextBuilder = new StringBuilder();
                    for (int i = 0; i < attributeList.size(); i++) {
                        if (i == 0) {

                        } else {
                            infoTextBuilder.append("\u3000");//添加全角空格
                        }
                        ProtocolDetail.Product.Sku.SkuAttribute attribute = attributeList.get(i);
                        infoTextBuilder.append("\"" + attribute.getValue() + "\"");
                    }
                    skuSelected = true;
                    infoText.setText("已选：" + infoTextBuilder.toString());

                    if (sku.getIs_book().equals("0")) {
                        priceText.setText(String.format(priceFormat, PriceFormatter.formatPrice(Double.parseDouble(sku.getBase_price()))));
                        prePriceText.setText("");
                    } else {
                        priceText.setText(String.format(priceFormat, PriceFormatter.formatPrice(Double.parseDouble(sku.getBase_price()))));
                        prePriceText.setText(TextFormatUtil.colorRedPrefix(context, String.format(context.getResources().getString(R.string.pre_sku_text_price),
                                PriceFormatter.formatPrice(Double.parseDouble(sku.getBook_money())),
                                PriceFormatter.formatPrice(Double.parseDouble(sku.getTail_money())))));
                    }
                    Glide.with(context)
                            .load(ImageUtils.getImageUrl(sku.getAbbreviations_image()))
                            .placeholder(R.drawable.default_try)
                            .dontAnimate()
                            .into(skuLogo);
                    // The choice is saved; bindProduct restores it only for the product that owns it.
                    SharedPrefsUtils.putString(context, "select_sku", JSON.toJSONString(selectedSku));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Without a full SKU, the toast names the open attribute. If no name was
                    // recorded, as right after reset, it names the first attribute key of the
                    // first SKU.
                    if (!skuSelected) {
                        if (StringUtils.isBlank(firstUnselectedAttributeName)) {
                            ToastUtil.showToast(context, "请选择" + product.getSkus().get(0).getAttributes().get(0).getKey());
                        } else {
                            ToastUtil.showToast(context, "请选择" + firstUnselectedAttributeName);
                        }
                        return;
                    }

                    // An empty quantity makes submit do nothing. The count must be from 1 up to
                    // the SKU's stock_number: with stock "5", quantity "5" confirms and "6" shows
                    // the stock toast. Non-numeric text throws and is caught.
                    if (!TextUtils.isEmpty(quantity)) {
                        int mBuyCount = Integer.parseInt(quantity);
                        if (mBuyCount > 0 && mBuyCount <= Integer.parseInt(selectedSku.getStock_number())) {//只能在SKU的库存数量范围内
                            //将配货数量存储到里面
                            selectedSku.setShop_num(String.valueOf(mBuyCount));
                            // The listener gets the same SKU object, now carrying the count in
                            // shop_num, and the dialog closes after the call returns.
                            callback.onConfirm(selectedSku, type);
                            dismiss();
                        } else {
                            Toast.makeText(getContext(), "商品数量超出库存，请修改数量", Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Handles three cases. A saved SKU whose id matches one of this product's SKUs is shown as
     * selected. Otherwise a product with exactly one SKU gets it selected without a tap. Otherwise
     * the product-level view is shown with nothing chosen. The single-SKU case is not written to
     * preferences.
     */
    public void bindProduct(ProtocolDetail.Product product, SkuConfirmListener callback) {
        this.product = product;

        this.skus = product.getSkus();

        this.callback = callback;

        priceFormat = context.getString(R.string.comm_price_format);
        Gson gson = new Gson();
        String obj = SharedPrefsUtils.getString(context, "select_sku", "");
        selectedSku = gson.fromJson(obj, ProtocolDetail.Product.Sku.class);
        boolean ownSku = false;
        // ownSku ends true if any id matches. A null or foreign saved SKU is dropped, so another
        // product's choice never appears here.
        for (ProtocolDetail.Product.Sku sku : skus) {
            ownSku |= selectedSku != null && sku.getSku_id().equals(selectedSku.getSku_id());
        }
        if (!ownSku) {
            selectedSku = null;
        }
        skuScrollView.setAll_stock(product.getStock_number());

        if (selectedSku != null) {
            skuSelected = true;
            refreshView(true);
        } else if (skus.size() == 1) {
            skuSelected = true;
            selectedSku = skus.get(0);
            refreshView(true);

        } else {
            // An empty skus list also lands here; get(0) then throws and is caught after the name
            // is set.
            refreshView(false);
        }
    }

    public void reset() {
        skuScrollView.reset();
        // Nothing is chosen until bindProduct restores the saved SKU; the listener's unselect
        // would also drop that saved choice.
        skuSelected = false;
        // A blank name makes submit fall back to the first attribute key of the first SKU.
        firstUnselectedAttributeName = "";
    }

    /**
     * showSpecial true renders selectedSku, which must be non-null. False renders the product's
     * own price, the first SKU's image and a prompt for the first attribute. Both paths give the
     * scroll view the full SKU list. Failures are caught, so the name may show while the rest is
     * stale.
     */
    private void refreshView(boolean showSpecial) {
        try {
            nameText.setText(product.getName());

            if (showSpecial) {
                showSelectedSku(selectedSku);
            } else {
                Glide.with(context)
                        .load(ImageUtils.getImageUrl(product.getSkus().get(0).getAbbreviations_image()))
                        .placeholder(R.drawable.default_try)
                        .dontAnimate()
                        .into(skuLogo);

                if (product.getIs_book().equals("0")) {
                    priceText.setText(String.format(priceFormat, PriceFormatter.formatPrice(Double.parseDouble(product.getBase_price()))));
                    prePriceText.setText("");
                } else {
                    priceText.setText(String.format(priceFormat, PriceFormatter.formatPrice(Double.parseDouble(product.getBase_price()))));
                    prePriceText.setText(TextFormatUtil.colorRedPrefix(context, String.format(context.getResources().getString(R.string.pre_sku_text_price),
                            PriceFormatter.formatPrice(Double.parseDouble(product.getBook_money())),
                            PriceFormatter.formatPrice(Double.parseDouble(product.getTail_money())))));
                }

                infoText.setText("请选择：" + skus.get(0).getAttributes().get(0).getKey());
                skuScrollView.setSkuList(product.getSkus());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Public, but it needs bindProduct first for priceFormat and product. The parameter shadows
     * the field, so passing another SKU changes the display and the scroll view's selection
     * without updating selectedSku or skuSelected.
     */
    public void showSelectedSku(ProtocolDetail.Product.Sku selectedSku) {

        Glide.with(context)
                .load(ImageUtils.getImageUrl(selectedSku.getAbbreviations_image()))
                .placeholder(R.drawable.default_try)
                .dontAnimate()
                .into(skuLogo);

        if (selectedSku.getIs_book().equals("0")) {
            priceText.setText(String.format(priceFormat, PriceFormatter.formatPrice(Double.parseDouble(selectedSku.getBase_price()))));
            prePriceText.setText("");
        } else {
            priceText.setText(String.format(priceFormat, PriceFormatter.formatPrice(Double.parseDouble(selectedSku.getBase_price()))));
            prePriceText.setText(TextFormatUtil.colorRedPrefix(context, String.format(context.getResources().getString(R.string.pre_sku_text_price),
                    PriceFormatter.formatPrice(Double.parseDouble(selectedSku.getBook_money())),
                    PriceFormatter.formatPrice(Double.parseDouble(selectedSku.getTail_money())))));
        }

        // Builds the same quoted, space-separated info line as onSkuSelected.
        List<ProtocolDetail.Product.Sku.SkuAttribute> attributeList = selectedSku.getAttributes();
        StringBuilder infoTextBuilder = new StringBuilder();
        for (int i = 0; i < attributeList.size(); i++) {
            if (i == 0) {

            } else {
                infoTextBuilder.append("\u3000");//添加全角空格
            }
            ProtocolDetail.Product.Sku.SkuAttribute attribute = attributeList.get(i);
            infoTextBuilder.append("\"" + attribute.getValue() + "\"");
        }
        infoText.setText("已选：" + infoTextBuilder.toString());
        // The full list is given to the scroll view before the chosen SKU is marked on it.
        skuScrollView.setSkuList(product.getSkus());
        skuScrollView.setSelectedSku(selectedSku);

    }

    /**
     * Registered through setPlusListener. The count is kept as text and checked against stock only
     * at submit, so zero or negative values are stored here and rejected then.
     */
    @Override
    public void onStatusChanged(int num) {
        this.quantity = String.valueOf(num);
    }


    /**
     * Called only from submit, after a full SKU is chosen and the quantity fits its stock. The
     * dialog dismisses after the call returns.
     */
    public interface SkuConfirmListener {
        void onConfirm(ProtocolDetail.Product.Sku sku, String type);
    }
}
