/*
 * Holds startYear, startMouth, monthCount, a yearMouth label and the list of MouthEntity entries
 * for it.
 */
package com.syvevex.app.ui.mvp.model;

import java.util.ArrayList;

public class CalendarEntity {
    public int startYear;
    public int startMouth;
    public int monthCount;
    public String yearMouth;
    public ArrayList<MouthEntity> mouthList;
}
