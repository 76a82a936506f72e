/*
 * Serializable place record with the same location fields as GpsEntity plus sortLetters, so
 * instances can go through standard Java serialization.
 */
package com.syvevex.app.ui.mvp.model;

import java.io.Serializable;

public class SortModel implements Serializable {
    public int id;

    public String name;

    public String sname;

    public String mername;

    public String pinyin;

    public int pid;

    public int level;

    public double lng;

    public double lat;

    public String citycode;

    public String yzcode;

    public String sortLetters;
}
