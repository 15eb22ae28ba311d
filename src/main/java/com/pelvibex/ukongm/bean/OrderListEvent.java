/*
 * An immutable event holding an order id and an int that is also passed to the BaseEvenBus
 * constructor.
 */
package com.pelvibex.ukongm.bean;

public class OrderListEvent extends BaseEvenBus{
    public final String order_id;
    public final int active;

    public OrderListEvent(String order_id, int active) {
        super(active);
        this.order_id = order_id;
        this.active = active;
    }
}
