package com.cylalia.view.rent;

import java.util.HashMap;
import java.util.Map;

/**
 * "在租首饰" tab: the first page of the wallet detail of type "3" (在租首饰明细).
 */
public class RentJewelryFragment extends RentListFragment {

    @Override
    protected String url() {
        return "https://api.wallet-app.example/v1/wallet/get-detailed";
    }

    @Override
    protected Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        // Type "3" picks the jewelry-on-rent detail; num "0" asks for the first page only.
        params.put("type", "3");
        params.put("num", "0");
        return params;
    }
}
