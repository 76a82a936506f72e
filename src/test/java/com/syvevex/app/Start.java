package com.syvevex.app;

import com.syvevex.app.ui.activity.login.WelComeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): Robolectric is the app's host. It starts the launcher activity
 * through the Application with the replacement server on loopback, lets time pass as for a user,
 * clicks the texts given in -Dclick (comma-separated, in order), then prints the visible texts of
 * the screen it reaches and saves it as target/start.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Ui.start(WelComeActivity.class);
        Ui.run(3000);
        // An unset -Dclick splits into one empty string, which is skipped, so no clicks happen.
        for (String text : System.getProperty("click", "").split(",")) {
            if (text.isEmpty()) continue;
            // Waits for the text first, so a click isn't missed on a screen that is still loading.
            Ui.waitForText(text, 10000);
            Ui.click(text);
            Ui.run(5000);
        }
        System.out.println("Screen: " + Ui.top().getClass().getSimpleName());
        for (String t : Ui.texts()) System.out.println("  " + t);
        Ui.shot("start");
        System.out.println("Saved target/start.png");
    }
}
