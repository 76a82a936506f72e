/*
 * Builds countdown streams from Observable.interval and formats seconds as clock text.
 */
package com.syvevex.app.utils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 秒级倒计时：每秒在主线程发出剩余秒数（N, N-1, …, 0），发出 0 后完成
 */
public class RxCountDown {

    public static Observable<Integer> countdown(int seconds) {
        return countdownLong(seconds).map(Long::intValue);
    }

    public static Observable<Long> countdownLong(long seconds) {
        // Negative input is clamped, so countdown(-5) emits a single 0 at once and then completes.
        long time = Math.max(seconds, 0);
        // interval emits its first tick immediately; take keeps N+1 ticks, and the map turns tick
        // t into N−t.
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(time + 1)
                .map(t -> time - t)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 秒数显示为 mm:ss，满一小时为 HH:mm:ss
     */
    public static String formatTime(long seconds) {
        // 3725 seconds splits into 1, 2 and 5 and prints 01:02:05; 125 prints 02:05.
        long hour = seconds / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        if (hour > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minute, second);
    }
}
