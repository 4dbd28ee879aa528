/*
 * Splits a millisecond duration into zero-padded day, hour, minute and second strings, then joins
 * them into a short label that leaves out leading zero units.
 */
package com.cylalia.utils;

import java.text.SimpleDateFormat;

public class TimeFormatter {
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    public static String[] splitDuration(long millisecond) {
        String[] txt = new String[4];
        // Zero or negative durations give "00" in all four fields.
        if (millisecond > 0) {
            final int ss = 1000;
            final int mi = ss * 60;
            final int hh = mi * 60;
            final int dd = hh * 24;
            // Each unit is what remains after the larger units are taken out: 90061000 ms gives 1
            // day, 1 hour, 1 minute and 1 second.
            long day = millisecond / dd;
            long hour = (millisecond - day * dd) / hh;
            long minute = (millisecond - day * dd - hour * hh) / mi;
            long second = (millisecond - day * dd - hour * hh - minute * mi)
                    / ss;

            txt[0] = day < 10L ? "0" + day : day + "";// 天
            txt[1] = hour < 10L ? "0" + hour : hour + "";// 时
            txt[2] = minute < 10L ? "0" + minute : minute + "";// 分钟
            txt[3] = second < 10L ? "0" + second : second + "";// 秒

        } else {
            txt[0] = "00";
            txt[1] = "00";
            txt[2] = "00";
            txt[3] = "00";
        }
        return txt;
    }

    public static String formatDuration(String[] time) {
        StringBuffer stringBuffer = new StringBuffer();
        // A nonzero day always shows hours too, even "00": {"01","00","05","09"} gives 01天00时
        // 05:09.
        if (!"00".equals(time[0])) {
            stringBuffer.append(time[0] + "天");
            stringBuffer.append(time[1] + "时 ");
        } else if (!"00".equals(time[1])) {
            stringBuffer.append(time[1] + "时 ");
        }
        stringBuffer.append(time[2] + ":" + time[3]);
        return stringBuffer.toString();
    }

}
