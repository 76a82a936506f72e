/*
 * Generic holder that pairs an int total with a payload of any type T in rows.
 */
package com.syvevex.app.ui.mvp.model;

public class ACommonBean<T> {
    public int total;
    public T rows;
}
