package com.syvevex.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.tab.QMUITabView;

import com.syvevex.app.network.retrofit.OpenPlatApi;
import com.syvevex.app.utils.USpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.blankj.utilcode.util.SPUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app under Robolectric the way its host and a user would: starts the activities
 * that the app starts, lets time pass on the main looper in step with the real time that the
 * app's network threads take, reads the visible texts of every window and clicks by text.
 */
public final class Ui {
    /** Intents the app started that no activity of its own answers (dial, web, share...). */
    public static final List<Intent> external = new ArrayList<>();
    /**
     * Controllers of the activities started here, oldest first; top() relies on this order and
     * reads it from the end.
     */
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    private Ui() {}

    /** A new Application (a new process): nothing of an earlier one is in front, and its storage starts empty. */
    static void reset() throws ReflectiveOperationException {
        started.clear();
        external.clear();
        SyvevexApp.isMainIsForeground = false;
        // the app's storage singleton outlives an earlier test's Application: bind it to this one's
        // nor its event bus, where screens of an earlier test are still subscribed
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // Clearing the static default makes the next EventBus.getDefault() build a fresh bus with
        // no subscribers.
        bus.set(null, null);
        // SPUtils caches one instance per name. Emptying the cache first is what makes the
        // getInstance call below build a new one instead of returning the earlier test's.
        Field cache = SPUtils.class.getDeclaredField("SP_UTILS_MAP");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Field sp = USpUtils.class.getDeclaredField("mSPInstance");
        sp.setAccessible(true);
        sp.set(USpUtils.getInstance(), SPUtils.getInstance(USpUtils.class.getSimpleName()));
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Dropping destroyed activities keeps the list from growing across screens.
        started.removeIf(c -> c.get().isDestroyed());
        // setup() runs create, start, resume and makes the window visible, so the activity is in
        // front on return.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Logs in through the app's own services and storage, as its password login does. */
    public static void login(String mobile, String password) {
        USpUtils sp = USpUtils.getInstance();
        // blockingFirst holds the test thread until the call answers and rethrows a failed call,
        // which fails the test.
        sp.setToken(OpenPlatApi.getJkxClientService().loginPwd(mobile, password).blockingFirst().data.token);
        sp.setUserInfo(OpenPlatApi.getJkxTokenClientService().getInfo().blockingFirst().data);
    }

    /** Starts what the app asked for since the last step, as the system would. */
    @SuppressWarnings("unchecked")
    static void follow() {
        Intent next;
        // Each started intent is handed out once. An activity set up inside this loop may start
        // another, which the same loop then picks up.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Intents with no component are kept for assertions; no activity is started for them.
            if (next.getComponent() == null) {
                external.add(next);
                continue;
            }
            try {
                // The activity gets the very intent it was started with, so its extras arrive.
                start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Brings an activity started here back to the front (paused, then resumed), as when the screens over it close. */
    public static void resume(Activity a) {
        // An activity not started through start() is left alone.
        for (ActivityController<? extends Activity> c : started) if (c.get() == a) c.pause().resume();
        run(100);
    }

    /** Ends the activities that finished, as the system does. */
    static void destroyFinished() {
        for (ActivityController<? extends Activity> c : new ArrayList<>(started)) {
            // The isDestroyed check means each activity is torn down once, in lifecycle order.
            if (c.get().isFinishing() && !c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    /** The activity in front: the newest one started that is not finishing. */
    public static Activity top() {
        // Following first lets an activity that was just asked for count as the top.
        follow();
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        return null;
    }

    /** Lets ms of time pass: the main looper's clock moves with the real clock. */
    public static void run(long ms) {
        // Time moves in 20 ms steps and rounds up: 30 ms runs two steps (40 ms), and 0 or less
        // runs none.
        for (long t = 0; t < ms; t += 20) {
            try {
                // The real sleep lets the app's network threads progress while the looper clock
                // advances by the same amount.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // With the flag restored, later sleeps return at once, so the loop still finishes
                // without real waiting.
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Screens asked for and screens finished are handled after every step, not only at the
            // end.
            follow();
            destroyFinished();
        }
    }

    /** Runs until the condition holds (true) or timeoutMs pass (false). */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        for (long t = 0; t < timeoutMs; t += 100) {
            // The condition is checked before each 100 ms and once more after the timeout. A
            // timeout of 0 or less checks it just once.
            if (condition.getAsBoolean()) return true;
            run(100);
        }
        return condition.getAsBoolean();
    }

    public static boolean waitForText(String text, long timeoutMs) {
        return waitFor(() -> find(text) != null, timeoutMs);
    }

    /** Root views of all windows, the newest (topmost) last. */
    static List<View> windows() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            View v = wm.getRootView(name);
            // Windows that are no longer shown, such as dismissed dialogs, are left out.
            if (v != null && v.isShown()) roots.add(v);
        }
        return roots;
    }

    /** Visible texts of every window, the topmost last. */
    public static List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View root : windows()) collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden view hides its whole subtree.
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** The visible view showing exactly this text, searched from the topmost window down. */
    public static View find(String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), text);
            if (v != null) return v;
        }
        return null;
    }

    private static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Later children draw over earlier ones, so they are searched first.
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Clicks the view showing this text (or its nearest clickable parent), then lets the app answer. */
    public static void click(String text) {
        View v = find(text);
        // The message lists what is visible, to show what the screen held instead.
        if (v == null) throw new AssertionError("no visible \"" + text + "\" in " + texts());
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        // If no parent is clickable, the climb stops at the window's root view.
        v.performClick();
        run(200);
    }

    /** A finger's tap in the middle of the view (QMUI's tabs take taps, not clicks), then lets the app answer. */
    public static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // dispatchTouchEvent takes coordinates relative to the view, so the middle is half its
        // size.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events share the down time, and the 50 ms press stays short of a long press.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        run(400);
    }

    /** Clicks MainActivity's bottom tab i, as a finger would. */
    public static void tab(Activity main, int i) {
        ViewPager pager = main.findViewById(R.id.mViewPager);
        // tapped again, as a finger would, where the tab bar let the tap pass (not laid out yet, or still switching)
        for (int k = 0; k < 5 && pager.getCurrentItem() != i; k++) {
            run(300);
            // i indexes the QMUITabViews in layout order under the tab segment.
            tap(views(main.findViewById(R.id.mTabSegment), QMUITabView.class).get(i));
            waitFor(() -> pager.getCurrentItem() == i, 1000);
        }
        // Fails the test if five tries did not switch the tab.
        assertEquals(i, pager.getCurrentItem());
    }

    /** Types into the edit box with this id on the screen in front. */
    public static void type(int id, String text) {
        ((EditText) top().findViewById(id)).setText(text);
    }

    /** The views of this type under root, in layout order. */
    public static List<View> views(View root, Class<?> type) {
        List<View> out = new ArrayList<>();
        views(root, type, out);
        return out;
    }

    private static void views(View v, Class<?> type, List<View> out) {
        if (type.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), type, out);
    }

    /** The title of the screen's QMUI top bar. */
    public static String title(Activity a) {
        return String.valueOf(((QMUITopBarLayout) a.findViewById(R.id.topbar)).getTitleView().getText());
    }

    /** The latest toast's text (utilcode's ToastUtils shows it in a view of its own). */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // A toast without a view of its own falls back to the shadow's recorded text.
        List<View> texts = t == null || t.getView() == null ? List.of() : views(t.getView(), TextView.class);
        return texts.isEmpty() ? ShadowToast.getTextOfLatestToast() : String.valueOf(((TextView) texts.get(0)).getText());
    }

    public static boolean waitToast(String text) {
        return waitFor(() -> text.equals(toast()), 5000);
    }

    /** Saves the windows, the topmost over the others, as target/NAME.png (tests that call it use GraphicsMode NATIVE). */
    public static void shot(String name) throws Exception {
        // Every shot is 720 by 1280, whatever the screen's real size.
        Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        for (View root : windows()) {
            boolean full = root.getLayoutParams() == null
                    || root.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT;
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, full ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
            root.layout(0, 0, 720, root.getMeasuredHeight());
            int top = (1280 - root.getMeasuredHeight()) / 2;
            // save and restore keep one window's offset from shifting the next.
            canvas.save();
            canvas.translate(0, top);
            root.draw(canvas);
            canvas.restore();
        }
        // The path is relative to the working directory, and a missing target folder throws here.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
