/*
 * Drives the first start from the launcher activity. The consent prompt must appear within five
 * seconds, and tapping its agree button must reach MainActivity within fifteen seconds, showing
 * the store name the server returns.
 */
package com.syvevex.app;

import static org.junit.Assert.assertTrue;

import com.syvevex.app.ui.activity.home.MainActivity;
import com.syvevex.app.ui.activity.login.WelComeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // one sandbox with the job tests, which share the backend's port
public class StartTest {
    @Test
    public void firstStartAgreesToConsentAndReachesHomeWithServerStores() {
        Ui.start(WelComeActivity.class);
        assertTrue(Ui.waitForText("同意并继续", 5000));
        Ui.click("同意并继续");
        assertTrue(Ui.waitForText("夜猫子酒吧", 15000));
        assertTrue(Ui.top() instanceof MainActivity);
    }
}
