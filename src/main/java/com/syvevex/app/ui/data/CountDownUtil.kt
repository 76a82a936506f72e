/*
 * Disables a verification-code button, counts down on its text once per second, then re-enables it
 * with a final label. The two methods share the same timing and differ only in text color and end
 * label. Each subscription is tied to the given activity's lifecycle and disposed on ON_DESTROY,
 * which also stops updates to the view.
 */
package com.syvevex.app.ui.data

import android.widget.TextView
import com.syvevex.app.R
import com.syvevex.app.base.BaseActivity
import com.syvevex.app.constant.UserPreference
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

object CountDownUtil {

    fun performCountDown(view: TextView, context: BaseActivity) {
        // Disabled before the first tick, so another tap cannot start a parallel countdown while
        // this one runs.
        view.isEnabled = false
        // interval ticks on RxJava's computation scheduler, so it is the observeOn below that
        // moves delivery onto the main thread for the view updates.
        val countDown = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                //turn elapsed ticks into remaining seconds
                .map { t -> UserPreference.LoginCodeCountDownNum - t.toInt() }
                .take(UserPreference.LoginCodeCountDownNum + 1L)
                .subscribe(object : Consumer<Int> {
                    override fun accept(integer: Int) {
                        // Only the final 0 re-enables the view; every positive value just updates
                        // the text.
                        if (integer > 0) {
                            view.setTextColor(context.resources.getColor(R.color.white))
                            view.text = "$integer" + "s"
                        } else {
                            view.setTextColor(context.resources.getColor(R.color.white))
                            view.isEnabled = true
                            view.text = context.getString(R.string.logreg_get_verification_code)
                        }
                    }
                })
        // Released with the screen, so a closed screen is neither kept nor updated.
        context.lifecycle.addObserver(LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_DESTROY) countDown.dispose() })
    }

    /**
     * Same timing as performCountDown, but with blue text throughout and a fixed literal resend
     * label at the end instead of a string resource.
     */
    fun performResendCountDown(view: TextView, context: BaseActivity) {
        view.isEnabled = false
        val countDown = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                //turn elapsed ticks into remaining seconds
                .map { t -> UserPreference.LoginCodeCountDownNum - t.toInt() }
                .take(UserPreference.LoginCodeCountDownNum + 1L)
                .subscribe(object : Consumer<Int> {
                    override fun accept(integer: Int) {
                        if (integer > 0) {
                            view.setTextColor(context.resources.getColor(R.color.g_blue_1))
                            view.text = "$integer" + "s"
                        } else {
                            view.setTextColor(context.resources.getColor(R.color.g_blue_1))
                            view.isEnabled = true
                            view.text = "重新发送"
                        }
                    }
                })
        // Released with the screen, so a closed screen is neither kept nor updated.
        context.lifecycle.addObserver(LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_DESTROY) countDown.dispose() })
    }
}
