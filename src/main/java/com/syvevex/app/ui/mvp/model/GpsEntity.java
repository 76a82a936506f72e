/*
 * Public-field record for a place: id, names, pinyin, level, parent id pid, double coordinates and
 * two code strings.
 */
package com.syvevex.app.ui.mvp.model;

public class GpsEntity {
    public int id;
    public String name;
    public String sname;
    public String mername;
    public String pinyin;
    public int level;
    public int pid;
    public double lng;
    public double lat;
    public String citycode;
    public String yzcode;
}
