/*
 * Comparator for AddressEntity lists shown with a letter index: it compares uppercased
 * sortLetters, then lowercased pinyin.
 */
package com.syvevex.app.ui.weight.city;

import com.syvevex.app.ui.mvp.model.AddressEntity;

import java.util.Comparator;

/**
 * 城市按首字母排序，"#" 排最后；同字母按拼音
 */
public class PinyinComparatorT implements Comparator<AddressEntity> {

    @Override
    public int compare(AddressEntity o1, AddressEntity o2) {
        // Null letters count as "#", which the checks below place after every other letter, so
        // null against "z" returns 1.
        String l1 = o1.sortLetters == null ? "#" : o1.sortLetters.toUpperCase();
        String l2 = o2.sortLetters == null ? "#" : o2.sortLetters.toUpperCase();
        if (!l1.equals(l2)) {
            if (l1.equals("#")) {
                return 1;
            }
            if (l2.equals("#")) {
                return -1;
            }
            return l1.compareTo(l2);
        }
        // Null pinyin becomes "", so it sorts first within its letter group.
        String p1 = o1.pinyin == null ? "" : o1.pinyin.toLowerCase();
        String p2 = o2.pinyin == null ? "" : o2.pinyin.toLowerCase();
        return p1.compareTo(p2);
    }
}
