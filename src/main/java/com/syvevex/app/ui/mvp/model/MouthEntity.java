/*
 * Cell record with a time string, a day number, a nick, and isNull, isShow and isCheck flags.
 */
package com.syvevex.app.ui.mvp.model;

public class MouthEntity  {
    public String time;
    public int day;
    public boolean isNull = false;
    public boolean isShow;
    public String nick;
    public boolean isCheck;
}
