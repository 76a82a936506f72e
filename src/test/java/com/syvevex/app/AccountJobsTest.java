/*
 * Robolectric tests that drive the real start-up and login screens through the Ui helper. Each
 * test checks the result on screen, in the stored USpUtils state and against BackendServer, whose
 * recorded SMS codes the tests type in. Small helpers wrap routing, polling for the top activity
 * and clicking with a fresh toast record, so waitToast sees only the toasts a click causes. Tests
 * that swap RxJava's computation scheduler for a TestScheduler restore it in finally, and tearDown
 * clears the system properties a test may set.
 */
package com.syvevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syvevex.app.network.retrofit.OpenPlatApi;
import com.syvevex.app.ui.activity.home.MainActivity;
import com.syvevex.app.ui.activity.login.ForgetPwdActivity;
import com.syvevex.app.ui.activity.login.LoginActivity;
import com.syvevex.app.ui.activity.login.LoginCodeActivity;
import com.syvevex.app.ui.activity.login.LoginRealActivity;
import com.syvevex.app.ui.activity.login.SettingPwdActivity;
import com.syvevex.app.ui.activity.login.WelComeActivity;
import com.syvevex.app.ui.activity.login.WxBindPhoneActivity;
import com.syvevex.app.ui.mvp.model.UserInfoEntity;
import com.syvevex.app.utils.USpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

/** Start-up and account access (jobs J1, J3–J8, J57 and the login gate), the way a user goes through them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {
    /**
     * The singleton the app writes its token, user info and first-launch flag to, so the
     * assertions read exactly what the screens stored.
     */
    private final USpUtils sp = USpUtils.getInstance();

    /**
     * Clears syvevex.sim, which j6 sets to the number the one-click page uses, along with the
     * WeChat user property. A value set by one test would otherwise change what a later login
     * screen signs in as.
     */
    @After
    public void tearDown() {
        System.clearProperty("syvevex.sim");
        System.clearProperty("syvevex.wechat.user");
    }

    /** Types the code into the first cell of a VerificationCodeView, which spreads it over the cells. */
    private static void code(int id, String code) {
        ((EditText) ((ViewGroup) Ui.top().findViewById(id)).getChildAt(0)).setText(code);
    }

    /**
     * Resets the toast record first so a later waitToast can only match a toast caused by this
     * click. Ui.run(200) then processes the work the click posted.
     */
    private static void clickId(int id) {
        ShadowToast.reset();
        Ui.top().findViewById(id).performClick();
        Ui.run(200);
    }

    /**
     * Polls for up to 10 seconds. isInstance also accepts subclasses of the screen.
     */
    private static boolean on(Class<? extends Activity> screen) {
        return Ui.waitFor(() -> screen.isInstance(Ui.top()), 10000);
    }

    /**
     * Uses the ARouter path "/app/login", which AppStartTest shows resolves to LoginRealActivity,
     * and returns that screen.
     */
    private static Activity openLogin() {
        ARouter.getInstance().build("/app/login").navigation();
        assertTrue(on(LoginRealActivity.class));
        return Ui.top();
    }

    /**
     * Calls the server directly, outside the UI, and counts the reply code "1000" as a working
     * password. blockingFirst waits for the first reply.
     */
    private static boolean passwordWorks(String mobile, String password) {
        return "1000".equals(OpenPlatApi.getJkxClientService().loginPwd(mobile, password).blockingFirst().getCode());
    }

    @Test
    public void j1LaterLaunchCountsDownShowsCachedImageAndRefreshesUserInfo() throws Exception {
        // The first launch asks for consent. Agreeing opens MainActivity, which caches a launch
        // image so the next launch has one to show.
        Ui.start(WelComeActivity.class);
        assertTrue(Ui.waitForText("同意并继续", 5000));
        Ui.click("同意并继续");
        assertTrue(on(MainActivity.class));
        assertTrue(Ui.waitFor(() -> !sp.getLuanchImg().isEmpty(), 5000));   // MainActivity cached the launch image
        // Logs in, then stores a stale nickname so the later launch's refresh can be seen
        // replacing it with the server's "小夕".
        Ui.login("13800000000", "123456");
        UserInfoEntity stale = sp.getUserInfo();
        stale.nickname = "旧昵称";
        sp.setUserInfo(stale);

        // On a second launch the welcome screen shows "3S" after 300 ms and the cached image in
        // mWelBgImg, then moves on to MainActivity and refreshes the user info.
        Activity wel = Ui.start(WelComeActivity.class);
        Ui.run(300);
        assertTrue(Ui.texts().contains("3S"));
        assertTrue(Ui.waitFor(() -> ((ImageView) wel.findViewById(R.id.mWelBgImg)).getDrawable() != null, 3000));
        Ui.shot("acct-welcome");
        assertTrue(on(MainActivity.class));
        assertEquals("小夕", sp.getUserInfo().nickname);
    }

    @Test
    public void j3OneClickLoginStoresTokenAndUserAndOpensMain() throws Exception {
        openLogin();
        assertTrue(Ui.waitForText("一键登录/注册", 5000));
        // The one-click page masks the middle of the device number: 13800000000 is shown as
        // 138****0000.
        assertTrue(Ui.texts().contains("138****0000"));
        Ui.shot("acct-oneclick");
        Ui.click("一键登录/注册");
        assertTrue(on(MainActivity.class));
        assertTrue(Ui.waitFor(() -> sp.getUserInfo() != null, 5000));
        assertEquals("13800000000", sp.getUserInfo().mobile);
        assertTrue(sp.loginStatu());
        assertFalse(sp.getToken().isEmpty());
        // Reading the user through the token client confirms that the server accepts the stored
        // token.
        assertEquals("小夕", OpenPlatApi.getJkxTokenClientService().getInfo().blockingFirst().data.nickname);
    }

    /** The one-click page closes by its "手机号码登陆" link; then the phone/password panel. */
    private static Activity openCommonPanel() {
        Activity login = openLogin();
        assertTrue(Ui.waitForText("手机号码登陆", 5000));
        Ui.click("手机号码登陆");
        Ui.click("手机号码登录");
        return login;
    }

    @Test
    public void j4PasswordLoginStoresTokenAndUserAndOpensMain() throws Exception {
        openCommonPanel();
        Ui.type(R.id.mLoginCommonMobile, "13700000000");
        Ui.type(R.id.mLoginCommonPwd, "654321");
        Ui.shot("acct-password");
        // The server knows 13700000000 as "老王". A successful login toasts "登录成功" before
        // MainActivity opens.
        clickId(R.id.mLoginCommonSubmit);
        assertTrue(Ui.waitToast("登录成功"));
        assertTrue(on(MainActivity.class));
        assertTrue(Ui.waitFor(() -> sp.getUserInfo() != null, 5000));
        assertEquals("老王", sp.getUserInfo().nickname);
        assertEquals("13700000000", OpenPlatApi.getJkxTokenClientService().getInfo().blockingFirst().data.mobile);
    }

    @Test
    public void j5SmsRegistersNewMobileThenAsksForPassword() throws Exception {
        TestScheduler clock = new TestScheduler();   // the resend's one-second ticks, moved by hand
        // Every computation scheduler becomes the TestScheduler, so the resend countdown moves
        // only when advanceTimeBy is called.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        try {
            openCommonPanel();
            Ui.type(R.id.mLoginCommonMobile, "13600000001");
            Ui.click("验证码登录");
            assertTrue(on(LoginCodeActivity.class));
            assertTrue(Ui.waitToast("发送验证码成功"));
            // The screen texts are the failure message. The number is masked as 136****0001.
            assertTrue(Ui.texts().toString(), Ui.texts().contains("验证码已发送至 136****0001"));
            TextView resend = Ui.top().findViewById(R.id.mRMMCodeAgain);
            assertFalse(resend.isEnabled());   // the resend counts down
            // After one second the countdown shows "59s". After 59 more seconds it reaches zero
            // and the button is enabled again with "重新发送".
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            assertTrue(Ui.waitFor(() -> Ui.texts().contains("59s"), 3000));
            clock.advanceTimeBy(59, TimeUnit.SECONDS);
            assertTrue(Ui.waitFor(() -> resend.isEnabled() && "重新发送".contentEquals(resend.getText()), 3000));
        } finally {
            // Restores the real schedulers even when an assertion fails, so later code runs in
            // real time.
            RxJavaPlugins.reset();
        }
        // Types the code the backend recorded as sent to this number.
        code(R.id.mRMMCode, BackendServer.lastSmsCode("13600000001"));
        Ui.shot("acct-smscode");
        clickId(R.id.mRMMSure);
        // A mobile the server did not know has no password yet, so a correct code leads to
        // SettingPwdActivity with the mobile as an extra.
        assertTrue(Ui.waitToast("请设置密码"));
        assertTrue(on(SettingPwdActivity.class));
        assertEquals("13600000001", Ui.top().getIntent().getStringExtra("mobile"));
        // the server now holds the account, without a password yet
        assertEquals("1010", OpenPlatApi.getJkxClientService().loginPwd("13600000001", "x").blockingFirst().getCode());
        // with a password set, the new user (no nickname yet) is not called "未登录" on the me tab
        Ui.type(R.id.mSureNewPwd, "abcdef");
        Ui.type(R.id.mSureNewPwdTo, "abcdef");
        clickId(R.id.mSureSubmit);
        assertTrue(on(MainActivity.class));
        Ui.tab(Ui.top(), 4);
        assertFalse(Ui.texts().toString(), Ui.texts().contains("未登录"));
    }

    @Test
    public void j6OneClickOfUserWithoutPasswordSetsItAndLogsIn() throws Exception {
        // With this property the one-click page signs in 13900000000, a user without a password,
        // so it leads to SettingPwdActivity instead of MainActivity.
        System.setProperty("syvevex.sim", "13900000000");
        openLogin();
        assertTrue(Ui.waitForText("一键登录/注册", 5000));
        Ui.click("一键登录/注册");
        assertTrue(on(SettingPwdActivity.class));
        Ui.shot("acct-settingpwd");
        // Each submit fails on one rule, checked in this order: empty first field, empty second
        // field, length too short (3 characters fail, 6 pass), then the two fields not matching.
        clickId(R.id.mSureSubmit);
        assertTrue(Ui.waitToast("请输入密码"));
        Ui.type(R.id.mSureNewPwd, "abc");
        clickId(R.id.mSureSubmit);
        assertTrue(Ui.waitToast("请再次输入密码"));
        Ui.type(R.id.mSureNewPwdTo, "abc");
        clickId(R.id.mSureSubmit);
        assertTrue(Ui.waitToast("密码长度不够"));
        Ui.type(R.id.mSureNewPwd, "abcdef");
        clickId(R.id.mSureSubmit);
        assertTrue(Ui.waitToast("两次密码输入不匹配"));
        Ui.type(R.id.mSureNewPwdTo, "abcdef");
        clickId(R.id.mSureSubmit);
        assertTrue(on(MainActivity.class));
        assertEquals("13900000000", sp.getUserInfo().mobile);
        // The new password is confirmed on the server itself, not only by reaching MainActivity.
        assertTrue(passwordWorks("13900000000", "abcdef"));
    }

    @Test
    public void j7WeChatNewUserBindsPhoneThenLogsInDirectly() throws Exception {
        openLogin();
        assertTrue(Ui.waitForText("手机号码登陆", 5000));
        Ui.click("手机号码登陆");
        // The WeChat button returns unionid "wx_local_user", which no phone is bound to yet, so
        // the bind screen opens.
        clickId(R.id.mLoginWx);
        assertTrue(on(WxBindPhoneActivity.class));
        assertEquals("wx_local_user", Ui.top().getIntent().getStringExtra("unionid"));
        Ui.type(R.id.mWxMobile, "13700000000");
        clickId(R.id.mWxSendCode);
        // Sending is asynchronous, so the test waits until the server has recorded a code for the
        // number.
        assertTrue(Ui.waitFor(() -> BackendServer.lastSmsCode("13700000000") != null, 5000));
        code(R.id.mWxCodeView, BackendServer.lastSmsCode("13700000000"));
        Ui.shot("acct-wxbind");
        clickId(R.id.mWxSubmit);
        assertTrue(on(MainActivity.class));
        // isBindingWx turns 1 once the bind succeeds and the stored user is refreshed.
        assertTrue(Ui.waitFor(() -> sp.getUserInfo() != null && sp.getUserInfo().isBindingWx == 1, 5000));
        assertEquals("13700000000", sp.getUserInfo().mobile);
        // logged out, the same WeChat account logs in without binding again
        sp.setToken("");
        sp.setUserInfo(null);
        openLogin();
        Ui.click("手机号码登陆");
        clickId(R.id.mLoginWx);
        assertTrue(on(MainActivity.class));
        assertTrue(Ui.waitFor(() -> sp.getUserInfo() != null, 5000));
        assertEquals("13700000000", sp.getUserInfo().mobile);
        assertFalse(sp.getToken().isEmpty());
    }

    @Test
    public void j8ForgottenPasswordIsResetBySmsThenLogsIn() throws Exception {
        openCommonPanel();
        Ui.click("忘记密码");
        assertTrue(on(ForgetPwdActivity.class));
        Ui.type(R.id.mReviseMobile, "13700000000");
        clickId(R.id.mReviseSendCode);
        assertTrue(Ui.waitFor(() -> BackendServer.lastSmsCode("13700000000") != null, 5000));
        code(R.id.mReviseCodeView, BackendServer.lastSmsCode("13700000000"));
        Ui.type(R.id.mReviseNewPwd, "newpass1");
        Ui.type(R.id.mReviseNewPwdTo, "newpass1");
        Ui.shot("acct-forget");
        clickId(R.id.mReviseSubmit);
        // The reset ends in a dialog with "操作成功", and its "确定" returns to LoginRealActivity.
        assertTrue(Ui.waitForText("操作成功", 5000));
        Ui.click("确定");
        assertTrue(on(LoginRealActivity.class));
        // The old password 654321, the one j4 logs in with, is refused after the reset.
        assertFalse(passwordWorks("13700000000", "654321"));
        Ui.type(R.id.mLoginCommonMobile, "13700000000");
        Ui.type(R.id.mLoginCommonPwd, "newpass1");
        clickId(R.id.mLoginCommonSubmit);
        assertTrue(on(MainActivity.class));
        assertTrue(Ui.waitFor(() -> sp.getUserInfo() != null, 5000));
        assertEquals("13700000000", sp.getUserInfo().mobile);
    }

    @Test
    public void j57UnknownTokenLogsOutAndOpensLogin() {
        Ui.login("13800000000", "123456");
        sp.setToken("expired0token");   // a session the server no longer knows
        // Starting MainActivity with that token gets a refusal from the server. The app then
        // clears the login state and user info and opens the login page.
        Ui.start(MainActivity.class);
        assertTrue(on(LoginRealActivity.class));
        assertFalse(sp.loginStatu());
        assertEquals(null, sp.getUserInfo());
    }

    @Test
    public void loginGateOpensLoginForLoggedOutUser() {
        // Waits up to 15 seconds for the home list. A logged-out tap on a category that needs
        // login opens the login page instead.
        Ui.start(WelComeActivity.class);
        assertTrue(Ui.waitForText("同意并继续", 5000));
        Ui.click("同意并继续");
        assertTrue(Ui.waitForText("夜猫子酒吧", 15000));
        Ui.click("民宿/客栈");   // route /app/inner, extra 1000
        assertTrue(on(LoginRealActivity.class));
    }

    @Test
    public void consentLoopsUntilAgreedAndExpiredSessionAtLaunchStillOpensMain() {
        Ui.start(WelComeActivity.class);
        assertTrue(Ui.waitForText("不同意", 5000));
        // Refusing consent shows a second step. Its "下一步" returns to the consent dialog, and the
        // first-launch flag stays set until the user agrees.
        Ui.click("不同意");
        assertTrue(Ui.waitForText("下一步", 3000));
        Ui.click("下一步");
        assertTrue(Ui.waitForText("同意并继续", 3000));
        assertTrue(sp.getFirstApp());
        Ui.click("同意并继续");
        assertTrue(on(MainActivity.class));
        assertFalse(sp.getFirstApp());

        // a later launch with a session the server no longer knows: logged out, MainActivity, no login page
        Ui.login("13800000000", "123456");
        sp.setToken("expired0token");
        Activity wel = Ui.start(WelComeActivity.class);
        // Unlike j57, an unknown token at launch logs the user out but still lands on
        // MainActivity. The condition also waits for the welcome screen to finish.
        assertTrue(Ui.waitFor(() -> Ui.top() instanceof MainActivity && wel.isFinishing(), 8000));
        assertFalse(sp.loginStatu());
        // Runs 500 ms longer so that a delayed redirect to the login page would show up before the
        // last check.
        Ui.run(500);
        assertFalse(Ui.top() instanceof LoginRealActivity);
    }

    @Test
    public void loginFormsRefuseEmptyFieldsAndShowServerRefusals() throws Exception {
        openCommonPanel();
        // The panel checks in order: empty mobile, empty password, then the server's "密码错误" for a
        // wrong password, which leaves the user logged out.
        clickId(R.id.mLoginCommonSubmit);
        assertTrue(Ui.waitToast("请输入您的手机号码"));
        Ui.type(R.id.mLoginCommonMobile, "13700000000");
        clickId(R.id.mLoginCommonSubmit);
        assertTrue(Ui.waitToast("请输入您的密码"));
        Ui.type(R.id.mLoginCommonPwd, "wrong1");
        clickId(R.id.mLoginCommonSubmit);
        assertTrue(Ui.waitToast("密码错误"));
        assertFalse(sp.loginStatu());
        // The code-login link checks the mobile on its own: an empty field first, then a 10-digit
        // number refused for its length.
        Ui.type(R.id.mLoginCommonMobile, "");
        Ui.click("验证码登录");
        assertTrue(Ui.waitToast("请输入手机号码"));
        Ui.type(R.id.mLoginCommonMobile, "1370000000");
        Ui.click("验证码登录");
        assertTrue(Ui.waitToast("手机号码长度不对"));

        // LoginActivity, prefilled from the panel and corrected there: a user without password is sent to set one
        Ui.type(R.id.mLoginCommonMobile, "13700000000");
        // "密码登录" opens LoginActivity prefilled. The mobile is changed there to 13900000000, who
        // has no password, so any non-empty password leads to SettingPwdActivity without logging
        // in.
        Ui.click("密码登录");
        assertTrue(on(LoginActivity.class));
        Ui.type(R.id.mLoginCommonMobile, "13900000000");
        Ui.shot("acct-login2");
        Ui.type(R.id.mLoginCommonPwd, "");
        clickId(R.id.mLoginCommonSubmit);
        assertTrue(Ui.waitToast("请输入您的密码"));
        Ui.type(R.id.mLoginCommonPwd, "anything");
        clickId(R.id.mLoginCommonSubmit);
        assertTrue(on(SettingPwdActivity.class));
        assertEquals("13900000000", Ui.top().getIntent().getStringExtra("mobile"));
        assertFalse(sp.loginStatu());
    }

    @Test
    public void smsScreensCheckCodesAndServerAnswers() {
        // SMS login of a user who has a password: the register call logs in
        openCommonPanel();
        Ui.type(R.id.mLoginCommonMobile, "13800000000");
        Ui.click("验证码登录");
        assertTrue(on(LoginCodeActivity.class));
        clickId(R.id.mRMMSure);
        assertTrue(Ui.waitToast("请输入验证码"));
        String sent = BackendServer.lastSmsCode("13800000000");
        // Picks a code that cannot be the sent one: "1111" when the server sent "0000", and "0000"
        // otherwise.
        code(R.id.mRMMCode, sent.equals("0000") ? "1111" : "0000");
        clickId(R.id.mRMMSure);
        assertTrue(Ui.waitToast("验证码错误"));
        code(R.id.mRMMCode, sent);
        clickId(R.id.mRMMSure);
        // 13800000000 already has a password, so a right code logs in directly instead of asking
        // for one.
        assertTrue(on(MainActivity.class));
        assertTrue(Ui.waitFor(() -> sp.getUserInfo() != null, 5000));
        assertEquals("13800000000", sp.getUserInfo().mobile);

        // forgotten password: the checks, and an unknown number gets no code
        Ui.start(ForgetPwdActivity.class);
        clickId(R.id.mReviseSendCode);
        assertTrue(Ui.waitToast("请输入手机号码"));
        Ui.type(R.id.mReviseMobile, "136");
        clickId(R.id.mReviseSendCode);
        assertTrue(Ui.waitToast("手机号码长度不对"));
        // 11 digits pass the length check, but the server does not know this number and sends no
        // code.
        Ui.type(R.id.mReviseMobile, "13600000009");
        clickId(R.id.mReviseSendCode);
        assertTrue(Ui.waitToast("发送验证码失败"));
        clickId(R.id.mReviseSubmit);
        assertTrue(Ui.waitToast("请输入验证码"));
        // Any four digits pass the form's own checks. The password checks then run in the same
        // order as on SettingPwdActivity, and only the server's answer refuses the unknown number.
        code(R.id.mReviseCodeView, "1234");
        clickId(R.id.mReviseSubmit);
        assertTrue(Ui.waitToast("请输入密码"));
        Ui.type(R.id.mReviseNewPwd, "abc");
        clickId(R.id.mReviseSubmit);
        assertTrue(Ui.waitToast("请再次输入密码"));
        Ui.type(R.id.mReviseNewPwdTo, "abc");
        clickId(R.id.mReviseSubmit);
        assertTrue(Ui.waitToast("密码长度不够"));
        Ui.type(R.id.mReviseNewPwd, "abcdef");
        clickId(R.id.mReviseSubmit);
        assertTrue(Ui.waitToast("两次密码输入不匹配"));
        Ui.type(R.id.mReviseNewPwdTo, "abcdef");
        clickId(R.id.mReviseSubmit);
        assertTrue(Ui.waitToast("该手机号未注册"));
    }
}
