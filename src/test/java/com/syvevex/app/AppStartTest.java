/*
 * Checks that the application starts under Robolectric and that ARouter maps "/app/login" to
 * LoginRealActivity. LogisticsCenter.completion fills the postcard's destination from the loaded
 * route table without starting any activity.
 */
package com.syvevex.app;

import static org.junit.Assert.assertEquals;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syvevex.app.ui.activity.login.LoginRealActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // one sandbox with the job tests, which share the backend's port
public class AppStartTest {
    @Test
    public void applicationStartsAndRoutesResolveWithoutDexScan() {
        Postcard login = ARouter.getInstance().build("/app/login");
        // The destination is set only after completion, so checking it before this call would find
        // nothing.
        LogisticsCenter.completion(login);
        assertEquals(LoginRealActivity.class, login.getDestination());
    }
}
