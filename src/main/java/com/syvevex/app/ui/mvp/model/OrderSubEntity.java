/*
 * Pairs an int order id with a double price.
 */
package com.syvevex.app.ui.mvp.model;

public class OrderSubEntity {
    public int orderId;
    public double price;
}
