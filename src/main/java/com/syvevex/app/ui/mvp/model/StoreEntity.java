/*
 * Store summary: id, name, type, cover image, a score string, double minPrice, sales and comment
 * counts, address, a long sell and a juli string.
 */
package com.syvevex.app.ui.mvp.model;

public class StoreEntity {
    public int id;
    public String name;
    public String type;
    public String coverImage;
    public String score;
    public double minPrice;
    public int salesNumber;
    public int commentNumber;
    public String detailedAddress;
    public long sell;
    public String juli;
}
