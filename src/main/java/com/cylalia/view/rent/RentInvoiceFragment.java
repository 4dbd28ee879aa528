package com.cylalia.view.rent;

import java.util.HashMap;
import java.util.Map;

/**
 * "已开票" tab: the user's invoices (applied for through /tax/add), all of them.
 */
public class RentInvoiceFragment extends RentListFragment {

    @Override
    protected String url() {
        return "https://api.shop.example/tax/get-tax-list";
    }

    @Override
    protected Map<String, String> params() {
        // No fields of its own, so the request carries only what RequestSigner adds.
        return new HashMap<>();
    }
}
