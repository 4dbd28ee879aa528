package com.cylalia.widget.sku;

import com.cylalia.bean.ProtocolDetail;

public interface SkuSelectListener {
    /**
     * Called when the chosen value of an attribute is tapped again and cleared.
     */
    void onAttributeUnselected(ProtocolDetail.Product.Sku.SkuAttribute unselectedAttribute);

    /**
     * Called when a value is chosen but the choice does not yet complete a SKU.
     */
    void onAttributeSelected(ProtocolDetail.Product.Sku.SkuAttribute selectAttribute);

    /**
     * Every attribute has a value chosen and this SKU has them all.
     */
    void onSkuSelected(ProtocolDetail.Product.Sku sku);
}
