/*
 * Builds and updates the month grids of a date-range picker. getCalenderList turns a start year, a
 * 1-based start month and a month count into one CalendarEntity per month, each holding
 * Sunday-first MouthEntity cells with leading padding. calendarList applies a tap to those panels,
 * keeping the first checked cell as check-in and the tapped cell as check-out, and rewrites every
 * cell's flags. monthList does the same for a flat list of months, and main prints one month as a
 * console calendar.
 */
package com.syvevex.app.ui.data;

import com.blankj.utilcode.util.LogUtils;
import com.syvevex.app.ui.mvp.model.CalendarEntity;
import com.syvevex.app.ui.mvp.model.MouthEntity;
import com.syvevex.app.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Scanner;

/**
 * 初始化日历面板
 */

public class CalendarUtils {

    /**
     * 初始化日历面板
     */
    public static ArrayList<CalendarEntity> getCalenderList(CalendarEntity calendarEntity) {
        ArrayList<CalendarEntity> list = new ArrayList<>();

        // Here month counts from 0: with startMouth 11 and i = 2 the index is 12, so it wraps to
        // index 0 of the next year and is later shown as month 1.
        for (int i = 0; i < calendarEntity.monthCount; i++) {
            int year = calendarEntity.startYear;
            int month = calendarEntity.startMouth - 1 + i;
            if (month >= 12) {
                year = year + 1;
                month = month - 12;
            }

            Calendar instance = Calendar.getInstance();
            LogUtils.e("--year--month--", "year= " + year + "=----=" + "month" + month);
            month = month + 1;


            // nowDay is today's day of the month, read before the instance is moved; it only greys
            // out days on the first panel.
            int nowDay = instance.get(Calendar.DATE);
            LogUtils.e("--year--month--", "year= " + year + "=----=" + "month" + (month - 1) + "=----=nowDay" + nowDay);

            //将时间设置为当月的第一天
            instance.set(Calendar.DAY_OF_MONTH, 1);
            instance.set(Calendar.YEAR, year);
            instance.set(Calendar.MONTH, month - 1); //注意：月份计算要减去1
            int days = instance.getActualMaximum(Calendar.DAY_OF_MONTH);
            int one = instance.get(Calendar.DAY_OF_WEEK); //获取当月第一天的星期
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so one is the number of blank
            // cells before day 1 in a Sunday-first row; a month starting on Wednesday gets 3.
            one = one - 1;

            LogUtils.e("CalendarUtils", "days=" + days + "----" + "one" + one);

            ArrayList<MouthEntity> mouthEntities = new ArrayList<>();


            // The grid holds the padding cells and then the days: for a Wednesday start and 30
            // days there are 33 cells, with cell 3 as day 1 and cell 32 as day 30.
            for (int j = 0; j < days + one; j++) {
                MouthEntity mouthEntity = new MouthEntity();

                if (j < one) {
                    // Padding cells keep isNull false and get no day or time; real days get isNull
                    // true.
                    mouthEntity.isNull = false;
                } else {
                    mouthEntity.isNull = true;
                    mouthEntity.day = j - one + 1;

                    if (i == 0) {
                        // On the first panel, days before today get isShow true, which
                        // calendarList treats as not tappable.
                        if (mouthEntity.day < nowDay) {
                            mouthEntity.isShow = true;
                        }
                    }

                    // 拼接时间
                    String day = mouthEntity.day < 10 ? "0" + mouthEntity.day : mouthEntity.day + "";
                    String month2 = month < 10 ? "0" + month : month + "";
                    // Day and month are zero-padded, so month 3, day 5 of year Y gives Y-03-05.
                    mouthEntity.time = year + "-" + month2 + "-" + day;

                }

                mouthEntities.add(mouthEntity);
            }

            CalendarEntity calendarEntity1 = new CalendarEntity();
            calendarEntity1.yearMouth = year + "年" + month + "月";
            calendarEntity1.mouthList = mouthEntities;
            list.add(calendarEntity1);
        }


        return list;
    }

    /**
     * Reads a year, a 1-based month and a day from standard input, then prints that month as a
     * Sunday-first text grid with the entered day marked by an asterisk.
     */
    public static void main(String[] args) {
        int year;
        int month;
        int day;
        int one;
        int num = 0;
        Scanner s = new Scanner(System.in);
        String[] week = {"星期7", "星期1", "星期2", "星期3", "星期4", "星期5", "星期6"};
        Calendar instance = Calendar.getInstance();
        System.out.println("输入年");
        year = s.nextInt();
        //将时间设置为年份
        instance.set(Calendar.YEAR, year);

        System.out.println("输入月");
        month = s.nextInt() - 1;//年份的月份是从0开始计算的，所以要-1
        //将时间月份也换为对应的下标
        instance.set(Calendar.MONTH, month);

        System.out.println("输入日");
        day = s.nextInt();

        instance.set(Calendar.DAY_OF_MONTH, day);

        for (int i = 0; i < week.length; i++) {
            System.out.print(week[i] + "\t");//第一行是关于星期的显示，
        }
        int days = instance.getActualMaximum(Calendar.DAY_OF_MONTH);//获取这月的总天数
        instance.set(Calendar.DAY_OF_MONTH, 1);
        one = instance.get(Calendar.DAY_OF_WEEK); //获取这个月第一天的星期(星期日1 星期一2 星期二3 ...... 星期六7)
        // num walks one - 1 blank slots plus every day, starting a new line every 7 slots; slot
        // num shows day num - (one - 1) + 1, so with one = 4, slot 3 prints day 1.
        while (num < days + one - 1) {
            if (num % 7 == 0) {
                System.out.println();
            }
            if (num < one - 1) {    //先输出空位，使日期对齐到对应的星期下
                System.out.print("\t");
                num++;
                continue;
            }
            if (day == num - (one - 1) + 1) {
                System.out.print((num - (one - 1) + 1 + "*" + "\t"));//当前日期加上*
                num++;
                continue;
            }
            System.out.print((num - (one - 1) + 1 + "\t"));
            num++;
        }
    }


    /**
     * Applies a tap at cell dayPosition of panel mouthPosition. Callers must use the returned
     * list: it is either the same list mutated in place or, when the tap clears the selection, a
     * freshly built twelve-month list.
     */
    public static ArrayList<CalendarEntity> calendarList(ArrayList<CalendarEntity> calendarEntities, int mouthPosition, int dayPosition) {

        MouthEntity mouthEntity = calendarEntities.get(mouthPosition).mouthList.get(dayPosition);
        // Cells flagged isShow, such as past days or days before the current check-in, ignore the
        // tap; this check runs before the flags are reset below.
        if (mouthEntity.isShow) { // 点击不可用
            return calendarEntities;
        }

        int startMouth = 0;
        int startDay = 0;
        boolean isLevel = false;
        // The first pass records the earliest checked cell as the check-in and wipes nick, isCheck
        // and isShow on every cell, so the second pass rebuilds all flags from scratch.
        for (int i = 0; i < calendarEntities.size(); i++) {

            CalendarEntity calendarEntity = calendarEntities.get(i);

            ArrayList<MouthEntity> mouthList = calendarEntity.mouthList;

            for (int j = 0; j < mouthList.size(); j++) {
                MouthEntity mouthEntity2 = mouthList.get(j);

                if (mouthEntity2.isCheck && !isLevel) {// 获得选中的位置
                    startMouth = i;
                    startDay = j;
                    isLevel = true;
                }

                mouthEntity2.nick = "";
                mouthEntity2.isCheck = false;
                mouthEntity2.isShow = false;

            }
        } // end for

        boolean isTwo = false;
        // Tapping the check-in again clears everything. With nothing checked, start stays at 0/0,
        // so a tap on cell 0 of the first panel also takes this path.
        if (startMouth == mouthPosition && startDay == dayPosition) { // 再次点击这个日期取消选择
            isTwo = true;
        } else {
            // With no earlier selection the tapped cell becomes both start and end, so the pass
            // below checks only that cell.
            if (!isLevel) {
                startMouth = mouthPosition;
                startDay = dayPosition;
            }
        }

        // With a check-in present, the tap sets the check-out. After a full range the first
        // checked cell is still the check-in, so a new tap moves only the check-out.
        if (isLevel) {
            LogUtils.e("--0--", "start-" + startMouth + "   end-" + startDay);
            // 入住
            calendarEntities.get(startMouth).mouthList.get(startDay).nick = "入住";
            // 离店
            calendarEntities.get(mouthPosition).mouthList.get(dayPosition).nick = "离店";
        } else {
            LogUtils.e("--1--", "start-" + mouthPosition + "   end-" + dayPosition);
            // 入住
            calendarEntities.get(mouthPosition).mouthList.get(dayPosition).nick = "入住";
        }

        for (int i = 0; i < calendarEntities.size(); i++) {
            CalendarEntity calendarEntity3 = calendarEntities.get(i);
            ArrayList<MouthEntity> mouthList3 = calendarEntity3.mouthList;

            // 判断选择的日期
            for (int j = 0; j < mouthList3.size(); j++) {

                MouthEntity mouthEntity3 = mouthList3.get(j);
                if (isTwo) {
                    mouthEntity3.isCheck = false;
                    mouthEntity3.isShow = false;
                } else {
                    // Cells before the check-in become isShow, cells from the check-in through the
                    // tapped cell become isCheck, and later cells are cleared. For example, a
                    // start at panel 0 cell 10 and a tap at panel 1 cell 5 disable panel 0 cells 0
                    // to 9, check panel 0 from cell 10 on plus panel 1 cells 0 to 5, and clear the
                    // rest.
                    if (i < startMouth) { // 小于选择月

                        mouthEntity3.isCheck = false;
                        mouthEntity3.isShow = true;
                    } else if (i <= startMouth && j < startDay) {
                        mouthEntity3.isCheck = false;
                        mouthEntity3.isShow = true;
                    } else if (i >= startMouth && i <= mouthPosition) {
                        // 是否是本月选择
                        boolean isMouth = false;
                        if (startMouth == mouthPosition) {
                            isMouth = true;
                        }
                        if (isMouth) {
                            if (j >= startDay && j <= dayPosition) {
                                mouthEntity3.isCheck = true;
                                mouthEntity3.isShow = false;
                            } else {
                                mouthEntity3.isCheck = false;
                                mouthEntity3.isShow = false;
                            }

                        } else if (i == startMouth) {
                            if (j >= startDay) {
                                mouthEntity3.isCheck = true;
                                mouthEntity3.isShow = false;
                            } else {
                                mouthEntity3.isCheck = false;
                                mouthEntity3.isShow = false;
                            }
                        } else if (i < mouthPosition) {
                            mouthEntity3.isCheck = true;
                            mouthEntity3.isShow = false;
                        } else if (i == mouthPosition) {
                            if (j <= dayPosition) {
                                mouthEntity3.isCheck = true;
                                mouthEntity3.isShow = false;
                            } else {
                                mouthEntity3.isCheck = false;
                                mouthEntity3.isShow = false;
                            }
                        }

                    } else {
                        mouthEntity3.isCheck = false;
                        mouthEntity3.isShow = false;

                    }
                }

            }
        }


        // A repeat tap discards the mutated panels and rebuilds twelve months from the current
        // year and month, which also restores the greyed-out past days.
        if (isTwo) { // 是否为二次点击
            CalendarEntity calendarEntity = new CalendarEntity();
            calendarEntity.startYear = TimeUtil.getNowYear();
            calendarEntity.startMouth = TimeUtil.getNowMonth();
            calendarEntity.monthCount = 12;

            calendarEntities = CalendarUtils.getCalenderList(calendarEntity);
        }

        return calendarEntities;
    }


    /**
     * Applies a tap on a flat month list, mutating and returning it; a null or empty list comes
     * back as it is.
     */
    public static ArrayList<MouthEntity> monthList(ArrayList<MouthEntity> mouthEntities, int mouthPosition) {

        if (mouthEntities == null || mouthEntities.size() <= 0) {
            return mouthEntities;
        }

        boolean isCheck = false;
        int position = 0;
        boolean isWenter = false;
        // position ends as the first checked index, or stays 0 when nothing is checked.
        for (int i = 0; i < mouthEntities.size(); i++) {
            MouthEntity mouthEntity = mouthEntities.get(i);

            if (mouthEntity.isCheck) { // 已经选中
                isCheck = true;
                position = i;
                break;
            }
        }

        // Because position defaults to 0, tapping index 0 with nothing checked also takes the
        // clearing path.
        if (position == mouthPosition) {
            isWenter = true;
        }


        for (int i = 0; i < mouthEntities.size(); i++) {

            MouthEntity mouthEntity = mouthEntities.get(i);

            if (isWenter) { // 再次点击，取消选择
                mouthEntity.isCheck = false;
                mouthEntity.isShow = false;
            } else {
                // With another item checked, only its index decides the result: earlier items
                // become isShow, and it and every later item become isCheck, whatever index was
                // tapped.
                if (isCheck) { // 是否选中

                    if (i < position) {
                        mouthEntity.isShow = true;
                        mouthEntity.isCheck = false;
                    } else {
                        mouthEntity.isShow = false;
                        mouthEntity.isCheck = true;
                    }

                } else {
                    // With nothing checked, tapping index 3 of twelve disables items 0 to 2 and
                    // checks items 3 to 11.
                    if (i < mouthPosition) {
                        mouthEntity.isShow = true;
                        mouthEntity.isCheck = false;
                    } else {
                        mouthEntity.isShow = false;
                        mouthEntity.isCheck = true;
                    }
                }
            }

        }

        return mouthEntities;
    }

}
