/*
 * Event carrying a list of order data. The list is stored as given, not copied, and is also a
 * public field.
 */
package com.cylalia.listener;

import com.cylalia.bean.ProtocolOrder;

import java.util.List;

public class OrderListEvent {
    public List<ProtocolOrder.Data> orderList ;

    public OrderListEvent(List<ProtocolOrder.Data> orderList) {
        this.orderList = orderList;
    }

    public List<ProtocolOrder.Data> getOrderList() {
        return orderList;
    }
}
