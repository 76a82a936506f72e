/*
 * Pairs a display name and a factoryType string with an int img value.
 */
package com.syvevex.app.ui.mvp.model;

public class HomeTypeEntity {
    public String name;
    public String factoryType;
    public int img;
}
