/*
 * Robolectric UI tests that drive the app's launch, home, category, inn, search, city-switch and
 * web screens against BackendServer, checking both what each screen shows and what it stores or
 * sends on. Each test starts screens through the Ui helpers or ARouter, waits for server-backed
 * text, and then reads state back from views, intents, shared preferences, the GreenDao search
 * history, or the backend and hot-word service directly. The private helpers at the end turn views
 * into plain lists of names, fire search actions, pick calendar dates and capture the intent of a
 * screen that was just opened. Shared singletons such as GreenDao history, preferences, the chat
 * client and system properties persist between tests, so tests reset or restore what they change.
 */
package com.syvevex.app;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hyphenate.chat.EMClient;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.qmuiteam.qmui.widget.tab.QMUITabView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvevex.app.constant.UserPreference;
import com.syvevex.app.network.retrofit.OpenPlatApi;
import com.syvevex.app.ui.activity.home.MainActivity;
import com.syvevex.app.ui.activity.home.SearchActivity;
import com.syvevex.app.ui.activity.home.SwitchAddressActivity;
import com.syvevex.app.ui.activity.home.WebActivity;
import com.syvevex.app.ui.activity.inn.InnActivity;
import com.syvevex.app.ui.activity.login.LoginRealActivity;
import com.syvevex.app.ui.activity.login.WelComeActivity;
import com.syvevex.app.ui.activity.shop.ShopActivity;
import com.syvevex.app.ui.activity.shop.StoreInfoActivity;
import com.syvevex.app.ui.activity.tride.PostActivity;
import com.syvevex.app.ui.activity.tride.PostDetailActivity;
import com.syvevex.app.ui.adapter.ShopStoreAdapter;
import com.syvevex.app.ui.dialog.IosPopupPhoneDialog;
import com.syvevex.app.ui.gen.GreenDaoUtils;
import com.syvevex.app.ui.gen.StoreSearchEntity;
import com.syvevex.app.ui.mvp.model.HotSearchBean;
import com.syvevex.app.ui.mvp.model.LatLonBean;
import com.syvevex.app.ui.mvp.model.StoreEntity;
import com.syvevex.app.utils.USpUtils;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;

/** Issue 8: the main shell, home and finding stores (J2, J9–J15), against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeJobsTest {
    /**
     * The test account's phone number, used both as the login name and as the key under which the
     * backend records this user's push id and chat identity.
     */
    private static final String XIAOXI = "13800000000";

    /** A fresh install: the search history lives in GreenDao's singleton, which outlives an earlier test's Application. */
    @Before
    public void freshInstall() {
        GreenDaoUtils.getInstance().delAllStoreHis();
    }

    // ---- one test a job

    @Test
    public void j2ShellRunsItsStartTasksShowsUnreadChatAndExitsOnSecondBack() throws Exception {
        // Walks the launch path from the welcome screen's consent button into the main shell. It
        // then checks the start-up side effects: the push registration id reaching the backend,
        // the stored launch image and temperature, and chat sign-in. After that it checks the
        // unread-chat red point, the press-back-twice exit and the undismissable trial-lock
        // dialog.
        Ui.login(XIAOXI, "123456");
        Ui.start(WelComeActivity.class);
        assertTrue(Ui.waitForText("同意并继续", 5000));
        Ui.click("同意并继续");
        assertTrue(Ui.waitForText("夜猫子酒吧", 15000));
        MainActivity main = (MainActivity) Ui.top();
        Ui.shot("j2-main");
        // The registration id is read from the running app, and the backend is then polled until
        // it holds the same id for this user, so the upload is checked end to end rather than just
        // locally.
        String pushId = JPushInterface.getRegistrationID(main);
        assertTrue(Ui.waitFor(() -> pushId.equals(BackendServer.jpushIdOf(XIAOXI)), 5000));
        assertEquals("upload/seed/launch.png", USpUtils.getInstance().getLuanchImg());
        assertTrue(USpUtils.getInstance().getSP().contains(UserPreference.SP_TEMP));
        assertEquals(XIAOXI, EMClient.getInstance().getCurrentUser());
        // Five tabs are expected; the logged-out test relies on indexes 1 to 4 and treats index 0
        // as home.
        assertEquals(5, ((QMUITabSegment) main.findViewById(R.id.mTabSegment)).getTabCount());

        QMUITabSegment tabs = main.findViewById(R.id.mTabSegment);
        Ui.tap(tab(main, 2));
        // The red point is checked as off before any message arrives, so that turning it on
        // afterwards can only come from the injected message.
        assertFalse(tabs.getTab(2).isRedPointShowing());
        EMClient.receiveTextMessageForTest("13700000000", "在吗");
        try {
            Ui.tap(tab(main, 2));
            assertTrue(tabs.getTab(2).isRedPointShowing());
        } finally {
            // The conversation is deleted even if the assertion fails, because the chat client is
            // a singleton and a leftover unread message would turn on the red point in later
            // tests.
            EMClient.getInstance().chatManager().deleteConversation("13700000000", true);
        }

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed (returns true) but leaves the activity running; only a
        // second press soon after finishes it.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        Ui.run(100);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());

        // the trial lock: no button, and neither back nor a tap outside closes it
        SPUtils.getInstance().put("lock_app", true);
        Ui.start(MainActivity.class);
        assertTrue(Ui.waitForText("锁定", 5000));
        assertNull(Ui.find("确定"));
        // Several dialogs may have been shown during the test, so the last IosPopupPhoneDialog
        // shown is taken, i.e. the one from this start.
        Dialog lock = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof IosPopupPhoneDialog).reduce((x, y) -> y).get();
        lock.onBackPressed();
        // An ACTION_OUTSIDE event at a negative position simulates a tap outside the dialog; the
        // dialog must still be showing afterwards.
        lock.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -10, -10, 0));
        Ui.run(200);
        assertTrue(lock.isShowing());
        // started again while signed in to chat: the chat session stays
        assertEquals(XIAOXI, EMClient.getInstance().getCurrentUser());
    }

    /**
     * With the default location in Chengdu, the home page should show server banners, tiles,
     * categories, city and weather. The default list holds all five stores, and the sales sort
     * then returns only the four in the current city. Tapping a store should open its detail page
     * with the store's id and type as extras.
     */
    @Test
    public void j9HomeShowsServerContentAndStoresOfTheCityAndOpensAStore() throws Exception {
        Ui.login(XIAOXI, "123456");
        MainActivity main = Ui.start(MainActivity.class);
        assertTrue(Ui.waitForText("夜猫子酒吧", 15000));
        assertTrue(Ui.waitForText("住进成都慢生活", 5000));
        for (String t : asList("宽窄小院", "酒吧精选", "旅行日记", "热门帖子", "民宿/客栈", "酒吧", "洗浴/SPA", "其他", "成都市", "晴25℃")) {
            assertNotNull(t, Ui.find(t));
        }
        assertEquals(4, ((Banner<?, ?>) main.findViewById(R.id.mHomeBanner)).getRealCount());
        // nearest first from the stored location, every city
        assertEquals(asList("夜猫子酒吧", "宽窄小院客栈", "巴适茶馆", "悦榕汤泉SPA", "古城花间客栈"), stores(main));
        Ui.shot("j9-home");
        Ui.click("销量");
        // After sorting by sales, the far-away inn in another city is gone, so this sort sends the
        // city while the default one does not.
        assertTrue(Ui.waitFor(() -> stores(main).equals(asList("悦榕汤泉SPA", "夜猫子酒吧", "宽窄小院客栈", "巴适茶馆")), 5000));
        Ui.click("悦榕汤泉SPA");
        assertTrue(Ui.waitFor(() -> Ui.top() instanceof StoreInfoActivity, 5000));
        assertEquals(2, Ui.top().getIntent().getIntExtra("id", 0));
        assertEquals("SPA", Ui.top().getIntent().getStringExtra("storeType"));
    }

    /**
     * The device location is supplied through a system property, here a point in Lijiang. It is
     * cleared in the finally block so that later tests run with the default Chengdu location.
     */
    @Test
    public void j10LocationInAnotherCityOffersTheSwitchAndAcceptingStoresIt() throws Exception {
        System.setProperty("syvevex.location", "26.872100,100.236400,丽江市,530702");
        try {
            MainActivity main = Ui.start(MainActivity.class);
            assertTrue(Ui.waitForText("是否切换到定位地址，丽江市", 5000));
            Ui.shot("j10-switch");
            Ui.click("确定");
            LatLonBean city = USpUtils.getInstance().getLatLon();
            // The location carries district code 530702, but the stored city code is 530700, so
            // the stored code is not simply copied from the location.
            assertEquals(530700, city.cityCode);
            assertEquals("丽江市", city.cityName);
            assertTrue(Ui.waitForText("阵雨18℃", 5000));
            assertEquals("阵雨18℃", USpUtils.getInstance().getTemp());
            assertNotNull(Ui.find("丽江市"));
            // The home list is reloaded for the new location, so the Lijiang inn moves to the top.
            assertTrue(Ui.waitFor(() -> "古城花间客栈".equals(stores(main).get(0)), 5000));
        } finally {
            System.clearProperty("syvevex.location");
        }
    }

    /**
     * No login is needed for this category. The test checks that the category screen lists only
     * SPA stores and that a name search stays inside the category: "酒吧" finds nothing here. It
     * then checks the distance range filter and that searches are counted in the server's hot
     * words.
     */
    @Test
    public void j11CategoryListsItsStoresAndSearchesThemByName() throws Exception {
        Ui.start(MainActivity.class);
        assertTrue(Ui.waitForText("洗浴/SPA", 15000));
        Ui.click("洗浴/SPA");
        Activity shop = Ui.top();
        assertTrue(shop instanceof ShopActivity);
        assertTrue(Ui.waitFor(() -> stores(shop).equals(asList("悦榕汤泉SPA")), 5000));
        assertEquals("洗浴/SPA", Ui.title(shop));
        Ui.shot("j11-shop");
        search(shop.findViewById(R.id.mShopSearchEt), "酒吧");
        assertTrue(Ui.waitFor(() -> stores(shop).isEmpty(), 5000));
        search(shop.findViewById(R.id.mShopSearchEt), "汤泉");
        assertTrue(Ui.waitFor(() -> stores(shop).equals(asList("悦榕汤泉SPA")), 5000));
        // the range tab opens the range panel: the SPA, 3.3 km away, is within 5 km but not 3 km
        Ui.click("附近");
        assertTrue(shop.findViewById(R.id.mHomeRnageLlS).isShown());
        Ui.click("3km");
        assertTrue(Ui.waitFor(() -> stores(shop).isEmpty(), 5000));
        // The first tap closes the range panel that is still open from the 3 km choice, and the
        // second opens it again so that 5km can be tapped.
        Ui.click("附近");   // off, then on again
        Ui.click("附近");
        Ui.click("5km");
        assertTrue(Ui.waitFor(() -> stores(shop).equals(asList("悦榕汤泉SPA")), 5000));
        Ui.click("销量");
        assertTrue(Ui.waitFor(() -> stores(shop).equals(asList("悦榕汤泉SPA")), 5000));
        // Hot-word counts come from the server. "汤泉" was searched once in this test, so its count
        // is 1.
        assertEquals(1, hotCount("汤泉"));
        assertEquals(31, hotCount("酒吧"));
    }

    /**
     * The inn list starts with a one-night stay. Picking the 1st to the 3rd of next month changes
     * it to two nights (3 − 1 = 2), and tapping an inn passes those dates and the night count to
     * the hotel page as extras.
     */
    @Test
    public void j12InnsTakeDatesFromTheCalendarAndCarryThemToTheHotel() throws Exception {
        Ui.login(XIAOXI, "123456");
        Ui.start(MainActivity.class);
        assertTrue(Ui.waitForText("民宿/客栈", 15000));
        Ui.click("民宿/客栈");
        assertTrue(Ui.waitFor(() -> Ui.top() instanceof InnActivity, 5000));
        Activity inn = Ui.top();
        assertTrue(Ui.waitFor(() -> stores(inn).equals(asList("宽窄小院客栈")), 5000));
        assertNotNull(Ui.find("共1晚"));
        inn.findViewById(R.id.innTimeLl).performClick();
        // Picks the 1st and 3rd of next month, returned as yyyy-MM-01 and yyyy-MM-03 for
        // comparison with the intent extras below.
        String[] stay = pickNextMonth(1, 3);
        assertNotNull(Ui.find("共2晚"));
        assertNotNull(Ui.find(stay[0]));
        Ui.shot("j12-inn");
        Ui.click("宽窄小院客栈");
        Activity hotel = Ui.top();
        assertTrue(hotel instanceof StoreInfoActivity);
        assertEquals(stay[0], hotel.getIntent().getStringExtra("startTime"));
        assertEquals(stay[1], hotel.getIntent().getStringExtra("endTime"));
        assertEquals(2, hotel.getIntent().getIntExtra("number", 0));
        // The hotel page is closed so the inn screen is on top again before its search box is
        // used.
        hotel.finish();
        // a keyword search lists its own matches, and a row of them opens its store
        search(inn.findViewById(R.id.mInnEt), "花间");
        assertTrue(Ui.waitFor(() -> stores(inn).isEmpty(), 5000));
        search(inn.findViewById(R.id.mInnEt), "宽窄");
        assertTrue(Ui.waitFor(() -> stores(inn).equals(asList("宽窄小院客栈")), 5000));
        // After a second's wait the result is read again to confirm that nothing later replaces
        // the keyword matches.
        Ui.run(1000);
        assertEquals(asList("宽窄小院客栈"), stores(inn));
        Ui.click("宽窄小院客栈");
        assertTrue(Ui.top() instanceof StoreInfoActivity);
        Ui.top().finish();
        // The "更多" entry opens the general search screen, which should keep the same keyword
        // matches.
        Ui.click("更多");
        Activity more = Ui.top();
        assertTrue(more instanceof SearchActivity);
        assertTrue(Ui.waitFor(() -> stores(more).equals(asList("宽窄小院客栈")), 5000));
    }

    /**
     * The search screen shows the server's hot words and records each search in local history. A
     * new instance opened later shows that history. The final count check shows that this test's
     * search increased the word's server-side hot count.
     */
    @Test
    public void j13SearchShowsHotWordsKeepsHistoryAndFindsByKeyword() throws Exception {
        ARouter.getInstance().build("/app/search").navigation();
        assertTrue(Ui.waitFor(() -> Ui.top() instanceof SearchActivity, 5000));
        Activity s = Ui.top();
        assertTrue(Ui.waitForText("茶馆", 5000));
        assertNotNull(Ui.find("SPA"));
        search(s.findViewById(R.id.mHomeSearchEt), "茶馆");
        assertTrue(Ui.waitFor(() -> stores(s).equals(asList("巴适茶馆")), 5000));
        assertEquals(asList("茶馆"), history());
        Ui.shot("j13-search");
        // the hot words are listed once, and a result opens its store
        Ui.run(500);
        // The expected row count comes from the hot-word service itself, so the check fails if the
        // screen repeats or drops words, whatever the seed data holds.
        int hot = OpenPlatApi.getJkxClientService().hotFind().blockingFirst().data.size();
        assertEquals(hot, ((RecyclerView) s.findViewById(R.id.mSearcHotRecycleView)).getAdapter().getItemCount());
        Ui.click("巴适茶馆");
        assertTrue(Ui.waitFor(() -> Ui.top() instanceof StoreInfoActivity, 5000));
        Ui.top().finish();
        Ui.run(100);
        // The first search screen is closed so the next navigation creates a new instance. The
        // wait below checks that the top activity is a different object, which shows the history
        // is read from storage and not kept in the old screen.
        s.finish();
        ARouter.getInstance().build("/app/search").navigation();
        assertTrue(Ui.waitFor(() -> Ui.top() instanceof SearchActivity && Ui.top() != s, 5000));
        Activity again = Ui.top();
        assertTrue(Ui.waitForText("热门搜索", 5000));
        assertEquals(asList("茶馆"), names(again, R.id.mSearchRecycleView));
        assertEquals(10, hotCount("茶馆"));
    }

    /**
     * The city picker lists cities and hot cities, and shows the current city. Choosing Kunming
     * and confirming closes the picker and stores that city's code, name, latitude and weather.
     */
    @Test
    public void j14SwitchCityListsCitiesByLetterAndChoosingStoresCityAndWeather() throws Exception {
        Ui.login(XIAOXI, "123456");
        MainActivity main = Ui.start(MainActivity.class);
        assertTrue(Ui.waitForText("夜猫子酒吧", 15000));
        ARouter.getInstance().build("/app/address").navigation();
        assertTrue(Ui.waitFor(() -> Ui.top() instanceof SwitchAddressActivity, 5000));
        Activity sw = Ui.top();
        // The list is filled asynchronously, so the test waits for at least three rows before
        // subList(0, 3), which would otherwise throw; the current rows are printed if the wait
        // fails.
        assertTrue(names(sw, R.id.mSortRecycleView).toString(), Ui.waitFor(() -> names(sw, R.id.mSortRecycleView).size() >= 3, 5000));
        assertNotNull(Ui.find("当前：成都市"));
        assertEquals("切换城市", Ui.title(sw));
        assertEquals(asList("成都市", "东莞市", "广州市"), names(sw, R.id.mSortRecycleView).subList(0, 3));
        assertEquals(asList("成都市", "丽江市", "昆明市"), names(sw, R.id.mSwitchHotRecycle));
        Ui.shot("j14-address");
        Ui.click("昆明市");
        assertTrue(Ui.waitForText("是否切换到新地址，昆明市", 2000));
        Ui.click("确定");
        assertTrue(Ui.waitFor(sw::isFinishing, 5000));
        LatLonBean city = USpUtils.getInstance().getLatLon();
        assertEquals(530100, city.cityCode);
        assertEquals("昆明市", city.cityName);
        assertEquals("25.049153", city.lat);
        assertEquals("晴21℃", USpUtils.getInstance().getTemp());
    }

    /**
     * The web screen loads exactly the URL it is given and shows the given title. When no URL is
     * given it shows the empty-address message and loads nothing. The login screen's agreement
     * links open web pages that the server really serves.
     */
    @Test
    public void j15WebPageLoadsTheUrlItIsGivenAndTellsWhenThereIsNone() throws Exception {
        Ui.login(XIAOXI, "123456");
        // The server address can be overridden by a system property; otherwise the local default
        // on port 18086 is used.
        String url = System.getProperty("syvevex.server", "http://127.0.0.1:18086/") + "upload/seed/banner1.png";
        ARouter.getInstance().build("/app/webview").withString("url", url).withString("title", "活动").navigation();
        assertTrue(Ui.waitFor(() -> Ui.top() instanceof WebActivity, 5000));
        assertEquals(url, shadowOf(webView(Ui.top())).getLastLoadedUrl());
        assertEquals("活动", Ui.title(Ui.top()));
        Ui.shot("j15-web");
        Ui.top().finish();
        ARouter.getInstance().build("/app/webview").navigation();
        assertTrue(Ui.waitForText("url地址为空", 5000));
        assertTrue(Ui.top() instanceof WebActivity);
        assertNull(shadowOf(webView(Ui.top())).getLastLoadedUrl());
        Ui.top().finish();
        // the login screen's agreements: the server answers each page
        ARouter.getInstance().build("/app/login").navigation();
        assertTrue(Ui.waitFor(() -> Ui.top() instanceof LoginRealActivity, 5000));
        for (String link : asList("《注册协议》", "《隐私政策》")) {
            Ui.click(link);
            assertTrue(Ui.waitFor(() -> Ui.top() instanceof WebActivity, 5000));
            // The page the WebView was asked to load is fetched over plain HTTP, because the
            // shadowed WebView records the URL but does not fetch it.
            HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(webView(Ui.top())).getLastLoadedUrl()).openConnection();
            assertEquals(200, page.getResponseCode());
            String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // The link text without its 《 》 brackets must be the page title; for example 《注册协议》
            // gives substring(1, 5) = 注册协议.
            assertTrue(html, html.contains("<title>" + link.substring(1, link.length() - 1) + "</title>"));
            Ui.top().finish();
            Ui.run(100);
        }
    }

    // ---- rules and branches the jobs rest on

    @Test
    public void loggedOutUserIsAskedToLogInByTabsAndLockedEntriesOnly() {
        MainActivity main = Ui.start(MainActivity.class);
        assertTrue(Ui.waitForText("夜猫子酒吧", 15000));
        for (int i = 1; i < 5; i++) {
            Ui.tap(tab(main, i));
            assertTrue("tab " + i, Ui.waitFor(() -> Ui.top() instanceof LoginRealActivity, 5000));
            Ui.top().finish();
            Ui.run(200);
        }
        for (String locked : asList("夜猫子酒吧", "民宿/客栈")) {
            Ui.click(locked);
            assertTrue(locked, Ui.waitFor(() -> Ui.top() instanceof LoginRealActivity, 5000));
            Ui.top().finish();
            Ui.run(200);
        }
        Ui.click("酒吧");
        assertTrue(Ui.top() instanceof ShopActivity);
    }

    /**
     * Logged in, each of the four home banners and the four recommend tiles opens its target
     * screen with the ids and extras from the server data. Banner types 4 and 5 are swapped as the
     * comment below says: type 4 opens the post list and type 5 a store search.
     */
    @Test
    public void homeBannersAndRecommendTilesOpenTheirTargets() {
        Ui.login(XIAOXI, "123456");
        MainActivity main = Ui.start(MainActivity.class);
        assertTrue(Ui.waitForText("住进成都慢生活", 15000));
        // banners: 2 store, 3 post, 4 and 5 swapped (4 the post list, 5 search in the given stores)
        Intent i = open(() -> banner(main, 0));
        assertEquals(StoreInfoActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("id", 0));
        assertEquals("PUB", i.getStringExtra("storeType"));
        i = open(() -> banner(main, 1));
        assertEquals(PostDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("postBarId", 0));
        i = open(() -> banner(main, 2));
        assertEquals(PostActivity.class.getName(), i.getComponent().getClassName());
        // The banner's type-4 post list is opened with postBarTypeId 3, which is the id the code
        // takes from the banner.
        assertEquals(3, i.getIntExtra("postBarTypeId", 0));   // a type 4 banner opens its own id
        i = open(() -> banner(main, 3));
        assertEquals(SearchActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(asList(1, 2, 4), i.getIntegerArrayListExtra("storeIds"));
        assertEquals("成都精选", i.getStringExtra("title"));
        // recommend tiles route by their type as given
        i = open(() -> main.findViewById(R.id.mHomeTDImgLeft).performClick());
        assertEquals(3, i.getIntExtra("id", 0));
        assertEquals("HOTEL", i.getStringExtra("storeType"));
        i = open(() -> main.findViewById(R.id.mHomeTDImgRTop).performClick());
        assertEquals(SearchActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(asList(1, 6), i.getIntegerArrayListExtra("storeIds"));
        i = open(() -> main.findViewById(R.id.mHomeTDImgRBL).performClick());
        assertEquals(PostActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(2, i.getIntExtra("postBarTypeId", 0));
        i = open(() -> main.findViewById(R.id.mHomeTDImgRBR).performClick());
        assertEquals(PostDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(2, i.getIntExtra("postBarId", 0));
    }

    /**
     * The price and rating sorts return four stores, while distance returns five, so only the
     * distance sort (sort 1) leaves out the city filter. Choosing 3 km then removes the SPA, which
     * is 3.3 km away.
     */
    @Test
    public void sortTabsSendTheirSortAndTheCityOnlyWhereTheCodeSendsIt() {
        MainActivity main = Ui.start(MainActivity.class);
        assertTrue(Ui.waitForText("夜猫子酒吧", 15000));
        Ui.click("价格");
        assertTrue(Ui.waitFor(() -> stores(main).equals(asList("悦榕汤泉SPA", "巴适茶馆", "夜猫子酒吧", "宽窄小院客栈")), 5000));
        Ui.click("好评");
        assertTrue(Ui.waitFor(() -> stores(main).equals(asList("夜猫子酒吧", "悦榕汤泉SPA", "巴适茶馆", "宽窄小院客栈")), 5000));
        // distance (sort 1) sends no city: the far inn is back
        Ui.click("附近");
        assertTrue(Ui.waitFor(() -> stores(main).equals(asList("夜猫子酒吧", "宽窄小院客栈", "巴适茶馆", "悦榕汤泉SPA", "古城花间客栈")), 5000));
        // the range tab opens the range panel: 3 km keeps the stores within 3 km (the SPA is 3.3 km away)
        assertTrue(main.findViewById(R.id.mHomeRnageLlS).isShown());
        Ui.click("3km");
        assertTrue(Ui.waitFor(() -> stores(main).equals(asList("夜猫子酒吧", "宽窄小院客栈", "巴适茶馆")), 5000));
    }

    /**
     * With the extra bar stores added, list paging is checked. The home list and a pull to refresh
     * both show a first page of 20. The bar category loads 20, then the remaining 6 on load-more,
     * after which load-more reports nothing further.
     */
    @Test
    public void storeListsPageOnAFullPageAndStopOnAShortOne() {
        BackendServer.addStoresForTest(1, 25);
        MainActivity main = Ui.start(MainActivity.class);
        assertTrue(Ui.waitForText("酒吧", 15000));
        // home: 30 stores give a page of 20, and a pull to refresh asks for that first page again
        assertTrue(Ui.waitFor(() -> stores(main).size() >= 20, 5000));
        // Waits until the first load has settled so that the refresh below does not overlap it and
        // the final count is not taken from a partly loaded list.
        Ui.run(2000);
        ((QMUIPullRefreshLayout) main.findViewById(R.id.mPullRefreshLayout)).setToRefreshDirectly();
        Ui.run(2000);
        assertEquals(20, stores(main).size());
        // a category: 26 bars → 20, then 6 and load-more off
        Ui.click("酒吧");
        Activity shop = Ui.top();
        assertTrue(Ui.waitFor(() -> stores(shop).size() == 20, 5000));
        SmartRefreshLayout smart = shop.findViewById(R.id.mShopSmart);
        smart.autoLoadMore();
        assertTrue(Ui.waitFor(() -> stores(shop).size() == 26, 5000));
        // autoLoadMore returns false once load-more is turned off, which happens after the short
        // page of 6.
        assertFalse(smart.autoLoadMore());
    }

    /**
     * Searching 茶馆, 酒吧 and 茶馆 again leaves one entry per word with the latest first: [茶馆, 酒吧]. An
     * empty search shows the history list. A history tap only fills the box, and deleting one
     * entry or all of them goes through a confirmation dialog and clears both storage and the
     * list.
     */
    @Test
    public void searchHistoryKeepsOneEntryAWordNewestFirstAndClearsOneOrAll() {
        ARouter.getInstance().build("/app/search").navigation();
        assertTrue(Ui.waitFor(() -> Ui.top() instanceof SearchActivity, 5000));
        Activity s = Ui.top();
        EditText box = s.findViewById(R.id.mHomeSearchEt);
        for (String w : asList("茶馆", "酒吧", "茶馆")) search(box, w);
        assertEquals(asList("茶馆", "酒吧"), history());
        search(box, "");
        assertEquals(asList("茶馆", "酒吧"), names(s, R.id.mSearchRecycleView));
        // a history tap only fills the box
        RecyclerView his = s.findViewById(R.id.mSearchRecycleView);
        his.getChildAt(1).performClick();
        assertEquals("酒吧", box.getText().toString());
        // No sort bar is present, so the tap did not run a search.
        assertNull(Ui.find("销量"));
        // Row 0 is 茶馆, so deleting it leaves only 酒吧.
        his.getChildAt(0).performLongClick();
        assertTrue(Ui.waitForText("是否删除此条历史记录？", 2000));
        Ui.click("确定");
        assertEquals(asList("酒吧"), history());
        assertEquals(asList("酒吧"), names(s, R.id.mSearchRecycleView));
        s.findViewById(R.id.mSearchHisDelete).performClick();
        assertTrue(Ui.waitForText("是否删除历史记录", 2000));
        Ui.click("确定");
        assertEquals(asList(), history());
        assertEquals(0, his.getAdapter().getItemCount());
    }

    /**
     * The hotel page is opened directly with id 3 and type HOTEL, not through the inn list.
     * Picking the 2nd to the 5th of next month must show three nights (5 − 2), the same count the
     * inn list gives.
     */
    @Test
    public void hotelDateDialogGivesTheSameNightsOnTheStoreAsOnInns() {
        Ui.login(XIAOXI, "123456");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), StoreInfoActivity.class)
                .putExtra("id", 3).putExtra("storeType", "HOTEL");
        Activity hotel = Ui.start(StoreInfoActivity.class, intent);
        assertTrue(Ui.waitForText("宽窄小院客栈", 5000));
        hotel.findViewById(R.id.innTimeLl).performClick();
        pickNextMonth(2, 5);
        assertTrue(Ui.waitForText("共3晚", 5000));
    }

    // ---- helpers

    private interface Action { void run(); }

    /** Does the action and answers the intent of the screen it opened, which is then closed. */
    private static Intent open(Action action) {
        // The top screen is remembered before the action so that the wait below can notice when a
        // different screen has come to the top.
        Activity before = Ui.top();
        action.run();
        assertTrue(Ui.waitFor(() -> Ui.top() != before, 5000));
        Activity opened = Ui.top();
        // The opened screen is finished so that the next call starts from the same screen. Its
        // intent can still be read after finish.
        opened.finish();
        Ui.run(100);
        return opened.getIntent();
    }

    /**
     * Makes the banner show the page for index and clicks it. The item position passed to
     * setCurrentItem is one more than the index, so index 0 shows item 1, and the click goes to
     * the page at the banner's current item position.
     */
    private static void banner(MainActivity main, int index) {
        Banner<?, ?> banner = main.findViewById(R.id.mHomeBanner);
        banner.setCurrentItem(index + 1, false);
        Ui.run(50);
        // ViewPager2 keeps its pages in an internal RecyclerView as its first child, which is
        // where the page's view holder is looked up.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        pages.findViewHolderForAdapterPosition(banner.getCurrentItem()).itemView.performClick();
    }

    /**
     * Returns the index-th QMUITabView found under the tab segment; the logged-out test uses
     * indexes 1 to 4 and the shell test index 2.
     */
    private static QMUITabView tab(MainActivity main, int index) {
        return (QMUITabView) Ui.views(main.findViewById(R.id.mTabSegment), QMUITabView.class).get(index);
    }

    /** The store names the screen's store list holds, in order. */
    private static List<String> stores(Activity a) {
        // Every RecyclerView in the window is scanned, and only shown ones with a ShopStoreAdapter
        // contribute. Names come from the adapter's data, not from laid-out rows, so off-screen
        // items count too. An empty result can mean either no matches or no shown store list.
        List<View> lists = Ui.views(a.getWindow().getDecorView(), RecyclerView.class);
        List<String> names = new ArrayList<>();
        for (View v : lists) {
            if (((RecyclerView) v).getAdapter() instanceof ShopStoreAdapter && v.isShown()) {
                for (StoreEntity s : ((ShopStoreAdapter) ((RecyclerView) v).getAdapter()).getData()) names.add(s.name);
            }
        }
        return names;
    }

    /** The texts of the rows of a list, in order. */
    private static List<String> names(Activity a, int listId) {
        // If the activity lookup finds nothing, the lookup is repeated from the window's decor
        // view.
        RecyclerView list = a.findViewById(listId);
        if (list == null) list = a.getWindow().getDecorView().findViewById(listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows with no adapter position (-1, such as rows being removed) and header rows are
            // skipped, so that only data rows add text.
            int at = list.getChildAdapterPosition(row);
            if (at < 0 || list.getAdapter().getItemViewType(at) == BaseQuickAdapter.HEADER_VIEW) continue;
            for (View t : Ui.views(row, TextView.class)) {
                String s = ((TextView) t).getText().toString();
                // Only texts that are shown and longer than one character are collected, so
                // single-character labels in a row are left out. Only laid-out children are read,
                // so rows off screen do not appear.
                if (t.isShown() && s.length() > 1) out.add(s);
            }
        }
        return out;
    }

    /**
     * Reads the stored search history straight from the GreenDao singleton, in the order it
     * returns, independent of any screen.
     */
    private static List<String> history() {
        List<String> out = new ArrayList<>();
        for (StoreSearchEntity e : GreenDaoUtils.getInstance().getAllStoreHis()) out.add(e.getName());
        return out;
    }

    /**
     * Sets the text and sends the IME search action, as if the keyboard's search key were pressed.
     * An empty string is still sent, which the history test uses to bring back the history list.
     */
    private static void search(EditText box, String text) {
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Ui.run(300);
    }

    /**
     * Asks the hot-word service for the current list and returns the searchNumber of the first
     * keyword that matches. A word that is not listed gives 0.
     */
    private static int hotCount(String word) {
        for (HotSearchBean b : OpenPlatApi.getJkxClientService().hotFind().blockingFirst().data) {
            if (word.equals(b.keyword)) return b.searchNumber;
        }
        return 0;
    }

    /**
     * Takes the first WebView in the window; the get(0) call throws if the screen has none.
     */
    private static WebView webView(Activity a) {
        return (WebView) Ui.views(a.getWindow().getDecorView(), WebView.class).get(0);
    }

    /** In the open date dialog, picks check-in and check-out days of next month; answers them as yyyy-MM-dd. */
    private static String[] pickNextMonth(int inDay, int outDay) {
        // Reads the month list from the newest window, which is the date dialog opened just
        // before. It then scrolls to position 1, the month after the current one, so its view
        // holder exists before the day grid is read.
        Ui.run(200);
        RecyclerView months = (RecyclerView) Ui.windows().get(Ui.windows().size() - 1).findViewById(R.id.mTimeRecycle);
        months.scrollToPosition(1);
        Ui.run(200);
        RecyclerView days = months.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.mCMouthRecycle);
        for (int day : new int[]{inDay, outDay}) {
            for (int i = 0; i < days.getChildCount(); i++) {
                TextView cell = days.getChildAt(i).findViewById(R.id.mouth);
                // Day cells are matched on their text, so the day number is written without a
                // leading zero (3, not 03). If no cell matches, nothing is clicked.
                if (String.valueOf(day).equals(cell.getText().toString())) {
                    days.getChildAt(i).performClick();
                    break;
                }
            }
            Ui.run(200);
        }
        // The returned dates are built from the current calendar moved to the first day and then
        // forward one month. For example, with inDay 2 and outDay 5 in a March run, the results
        // are yyyy-04-02 and yyyy-04-05.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, 1);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-", Locale.CHINA);
        return new String[]{f.format(c.getTime()) + String.format(Locale.ROOT, "%02d", inDay),
                f.format(c.getTime()) + String.format(Locale.ROOT, "%02d", outDay)};
    }
}
