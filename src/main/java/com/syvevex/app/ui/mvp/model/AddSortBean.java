/*
 * Groups address entries under one letter string, holding that letter and its entry list.
 */
package com.syvevex.app.ui.mvp.model;

import java.util.ArrayList;

public class AddSortBean {
    public String letter;

    public ArrayList<AddressEntity> names;
}
