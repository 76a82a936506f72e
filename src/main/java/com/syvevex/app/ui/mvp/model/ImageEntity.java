/*
 * Image record with a boolean img flag, path, id, image and images strings, a factoryId and a file
 * name.
 */
package com.syvevex.app.ui.mvp.model;

public class ImageEntity {
    public boolean img;
    public String path;
    public int id;
    public String image;
    public int factoryId;
    public String images;
    public String fileName;
}
