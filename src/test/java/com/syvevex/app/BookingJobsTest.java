/*
 * Robolectric tests that book and pay through the store, product, order and pay screens. Each one
 * checks what the screens show and what orders the server then holds. Every test logs in first and
 * resets both payment test flags afterwards. Screens are opened by ARouter paths, and views are
 * searched across every window, topmost first, so dialogs and sheets over an activity are found.
 * Server state is read through the app's own token client with blockingFirst. Helpers drive the
 * date calendar, click inside list rows and add reviews straight into the backend state.
 */
package com.syvevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alipay.sdk.app.PayTask;
import com.syvevex.app.network.retrofit.OpenPlatApi;
import com.syvevex.app.ui.activity.PayActivity;
import com.syvevex.app.ui.activity.order.OrderDetailActivity;
import com.syvevex.app.ui.activity.shop.CommonLActivity;
import com.syvevex.app.ui.activity.shop.HotelOrderActivity;
import com.syvevex.app.ui.activity.shop.ShopInfoBarActivity;
import com.syvevex.app.ui.activity.shop.ShopInfoBarPreActivity;
import com.syvevex.app.ui.activity.shop.ShopOrderActivity;
import com.syvevex.app.ui.activity.shop.StoreInfoActivity;
import com.syvevex.app.ui.mvp.model.OrderInfoBean;
import com.syvevex.app.ui.mvp.model.StoreEntity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** Jobs J16–J22: stores, booking and payment, from the store page to a paid order. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookingJobsTest {
    /**
     * True only when the JVM runs with the system property booking.shots set to "true". Otherwise
     * shot() does nothing.
     */
    private static final boolean SHOTS = Boolean.getBoolean("booking.shots");

    /**
     * Orders, collections and payments go through the token services, so every test starts logged
     * in as 13800000000.
     */
    @Before
    public void logIn() {
        Ui.login("13800000000", "123456");
    }

    /**
     * Leaves both payment helpers unpaid, the default that j22's first attempts rely on.
     */
    @After
    public void unpaid() {
        PayTask.setPaidForTest(false);
        WXAPIFactory.setPaidForTest(false);
    }

    // ---- the jobs

    @Test
    public void j16StorePageShowsBarWithActions() throws Exception {
        Activity a = store(1, "PUB");
        assertTrue(Ui.waitForText("营业时间：  周一至周日  19:00-02:00", 10000));
        assertTrue(Ui.texts().contains("地址：成都市锦江区红星路三段1号"));
        assertTrue(Ui.texts().contains("今天"));
        assertTrue(Ui.waitForText("卡座套餐A", 5000));
        assertTrue(Ui.texts().contains("氛围很好，驻唱很棒"));
        shot("j16_store");
        // collected in the seed: the icon uncollects it on the server
        assertTrue(collected(1));
        clickId(R.id.mShopCollect);
        assertTrue(Ui.waitFor(() -> !collected(1), 5000));
        // call: the numbers split on "/", then the dialer
        clickId(R.id.mShopTelLl);
        assertTrue(Ui.waitForText("13800001111", 3000));
        Ui.click("13800001111");
        // Ui.external records intents sent outside the app, and the last one is the dial intent.
        Intent dial = Ui.external.get(Ui.external.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800001111", dial.getDataString());
        // map: route planning in the one map app on the device
        ComponentName baidu = new ComponentName("com.baidu.BaiduMap", "com.baidu.BaiduMap.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("baidumap");
        // Registers an activity for VIEW intents with the baidumap scheme, so the map button finds
        // an installed handler for its route intent.
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        pm.addActivityIfNotPresent(baidu);
        pm.addIntentFilterForActivity(baidu, filter);
        clickId(R.id.mShopAddressMap);
        String route = Ui.external.get(Ui.external.size() - 1).getDataString();
        // The route carries the store's coordinates 30.657,104.0809.
        assertTrue(route, route.startsWith("baidumap://map/direction?") && route.contains("latlng:30.657,104.0809"));
        // share sheet
        clickId(R.id.mShopShare);
        assertTrue(Ui.waitForText("朋友圈", 3000));
        // The share sheet is a window over the store page, not a new activity.
        assertTrue(Ui.top() == a);
        // the SPA, tea house and inn pages and their details show every field they name
        for (String[] s : new String[][]{{"2", "SPA", "悦榕汤泉SPA"}, {"4", "RESTS", "巴适茶馆"}, {"3", "HOTEL", "宽窄小院客栈"}}) {
            Activity page = store(Integer.parseInt(s[0]), s[1]);
            assertTrue(Ui.waitForText(s[2], 10000));
            assertFalse(joined(), joined().contains("null"));
            clickId(R.id.mShopDesMore);
            assertTrue(Ui.waitFor(() -> Ui.top() instanceof ShopInfoBarActivity && joined().contains("电话："), 5000));
            assertFalse(joined(), joined().contains("null"));
            // Both screens are finished so the next store() call's check sees the new page on top.
            Ui.top().finish();
            page.finish();
            Ui.run(100);
        }
    }

    @Test
    public void j17StoreDetailsShowHtmlText() throws Exception {
        store(2, "SPA");
        assertTrue(Ui.waitForText("悦榕汤泉SPA", 10000));
        clickId(R.id.mShopDesMore);
        assertTrue(Ui.waitFor(() -> Ui.top() instanceof ShopInfoBarActivity, 3000));
        // The result of this wait is ignored. It only gives the HTML text time to load, and the
        // assertion that follows reports joined() when it fails.
        Ui.waitFor(() -> joined().contains("汤泉、精油SPA、足疗一站式放松") && joined().contains("近地铁1号线省体育馆站"), 5000);
        assertTrue(joined(), joined().contains("汤泉、精油SPA、足疗一站式放松") && joined().contains("近地铁1号线省体育馆站"));
        assertTrue(Ui.texts().contains("洗浴/SPA电话：028-85550002"));
        shot("j17_details");
    }

    @Test
    public void j18AllReviewsPageByTwenty() throws Exception {
        // Store 2 then holds 25 reviews. The first page shows 20, and load-more brings the other
        // 5.
        for (int k = 0; k < 24; k++) addReview(2, 201, "第" + k + "条评价");
        store(2, "SPA");
        assertTrue(Ui.waitForText("悦榕汤泉SPA", 10000));
        clickId(R.id.mShopCommentMore);
        assertTrue(Ui.waitFor(() -> Ui.top() instanceof CommonLActivity, 3000));
        RecyclerView list = (RecyclerView) Ui.top().findViewById(R.id.mCmlRecycle);
        assertTrue(Ui.waitFor(() -> list.getAdapter().getItemCount() == 20, 5000));
        shot("j18_reviews");
        ((com.scwang.smart.refresh.layout.api.RefreshLayout) Ui.top().findViewById(R.id.mCmlSmart)).autoLoadMore();
        assertTrue(Ui.waitFor(() -> list.getAdapter().getItemCount() == 25, 5000));
    }

    @Test
    public void j19HotelBookingFromDatesToPay() throws Exception {
        // Check-in today and check-out two days later makes 2 nights.
        LocalDate in = LocalDate.now(), out = in.plusDays(2);
        store(3, "HOTEL");
        assertTrue(Ui.waitForText("庭院大床房", 10000));
        pickStay(in, out);
        assertTrue(Ui.waitForText("共2晚", 5000));
        assertTrue(Ui.waitForText("庭院大床房", 5000));
        shot("j19_store");
        Ui.click("庭院大床房");
        assertTrue(Ui.waitFor(() -> byId(R.id.sp_price_now_gx) != null, 3000));
        shot("j19_room");
        clickId(R.id.sp_price_now_gx);
        assertTrue(Ui.waitFor(() -> Ui.top() instanceof HotelOrderActivity, 3000));
        // The order form joins the ISO dates with "-", then three spaces and the number of nights.
        assertTrue(Ui.waitForText(in + "-" + out + "   2晚", 5000));
        clickId(R.id.mHFSeeMore);
        assertTrue(Ui.waitForText("入住时间：14:00以后  离店时间：12:00以前", 3000));
        clickId(R.id.mProductClose);
        clickId(R.id.mHotelRootLl);
        Ui.click("2间");
        // 2 rooms at 268.0 for 2 nights: 268 × 2 × 2 = 1072.0.
        assertEquals("1072.0", text(R.id.paypricex));
        // Choosing 2 rooms gives one guest-name field per room.
        List<View> names = all(R.id.mroomEt);
        assertEquals(2, names.size());
        ((TextView) names.get(0)).setText("小夕");
        ((TextView) names.get(1)).setText("小东");
        ((TextView) byId(R.id.mroomEtPhone)).setText("13800000000");
        shot("j19_form");
        clickId(R.id.subOrder);
        assertTrue(Ui.waitFor(() -> Ui.top() instanceof PayActivity, 5000));
        // The order is read back from the server by the pay screen's orderId, not from the screen.
        OrderInfoBean o = order((PayActivity) Ui.top());
        assertEquals("UNPAID", o.order.status);
        assertEquals("2", o.order.orderNum);
        assertEquals(268.0 * 2 * 2, o.order.orderTotalMoney, 0.001);
        assertTrue(o.orderProductDescription.contains("2间 2晚"));
        assertTrue(Ui.waitForText("1072.0", 3000));
    }

    @Test
    public void j20ProductPagesOfBarAndSpa() throws Exception {
        store(2, "SPA");
        assertTrue(Ui.waitForText("精油SPA 90分钟", 10000));
        Ui.click("精油SPA 90分钟");
        assertTrue(Ui.waitFor(() -> Ui.top() instanceof ShopInfoBarPreActivity, 3000));
        assertTrue(Ui.waitForText("半年消费120", 5000));
        assertTrue(Ui.texts().contains("精油按摩"));
        shot("j20_product");
        // Store 2 starts uncollected, unlike store 1, and the product page's icon collects the
        // store.
        assertFalse(collected(2));
        clickId(R.id.mShopCollect);
        assertTrue(Ui.waitFor(() -> collected(2), 5000));
        clickId(R.id.mSHopBarShareRel);
        assertTrue(Ui.waitForText("朋友圈", 3000));
        Ui.top().finish();
        // a bar's day product
        store(1, "PUB");
        assertTrue(Ui.waitForText("卡座套餐A", 10000));
        Ui.click("卡座套餐A");
        assertTrue(Ui.waitFor(() -> Ui.top() instanceof ShopInfoBarPreActivity, 3000));
        assertTrue(Ui.waitForText("卡座套餐A", 5000));
        clickId(R.id.mSpPriceNowGX);
        assertTrue(Ui.waitFor(() -> Ui.top() instanceof ShopOrderActivity, 3000));
    }

    @Test
    public void j21BarOrderFromDayListToPay() throws Exception {
        store(1, "PUB");
        assertTrue(Ui.waitForText("卡座套餐A", 10000));
        // Clicks the day-booking button inside the row, not the row itself.
        clickInRow("卡座套餐A", R.id.mShopWeekParpare);
        assertTrue(Ui.waitFor(() -> Ui.top() instanceof ShopOrderActivity, 3000));
        assertTrue(Ui.waitForText("388.0元", 5000));
        // The contact phone is prefilled with the logged-in user's mobile.
        assertEquals("13800000000", text(R.id.mOrderTel));
        clickId(R.id.buyServiceAdd);
        // Add raises the count to 2: 388.0 × 2 = 776.0.
        assertEquals("776.0元", text(R.id.mOrderAllPrice));
        shot("j21_order");
        clickId(R.id.mShopOrderSub);
        assertTrue(Ui.waitFor(() -> Ui.top() instanceof PayActivity, 5000));
        OrderInfoBean o = order((PayActivity) Ui.top());
        assertEquals("2", o.order.orderNum);
        assertEquals(776.0, o.order.orderTotalMoney, 0.001);
        assertEquals(LocalDate.now().toString(), o.orSpaPub.reservationTime);
    }

    @Test
    public void j22PayWithAlipayThenWechat() throws Exception {
        // Alipay: unpaid by default, paid once the stand-in pays
        PayActivity pay = payScreen(newOrder(102, 1));
        assertTrue(Ui.waitForText("选择支付方式", 3000));
        assertTrue(Ui.waitFor(() -> text(R.id.orderTimeShut).startsWith("支付剩余时间"), 5000));
        shot("j22_pay");
        clickId(R.id.mPaySubmit);
        // The unpaid attempt shows "支付失败:" plus the reason, and the order stays UNPAID.
        assertTrue(Ui.waitForText("支付失败:支付未完成", 5000));
        assertEquals("UNPAID", order(pay).order.status);
        Ui.click("重新支付");
        PayTask.setPaidForTest(true);
        clickId(R.id.mPaySubmit);
        assertTrue(Ui.waitForText("支付成功", 5000));
        // A paid order moves from UNPAID to WAIT_RECEIVING, and "立即返回" opens its detail.
        assertEquals("WAIT_RECEIVING", order(pay).order.status);
        Ui.click("立即返回");
        assertTrue(Ui.waitFor(() -> Ui.top() instanceof OrderDetailActivity, 3000));
        // WeChat
        PayActivity wx = payScreen(newOrder(202, 1));
        assertTrue(Ui.waitForText("微信支付", 3000));
        // After switching to WeChat, the unpaid attempt ends with the cancel reason that
        // WXPayEntryActivity posts.
        Ui.click("微信支付");
        clickId(R.id.mPaySubmit);
        assertTrue(Ui.waitForText("支付失败:用户取消", 5000));
        assertEquals("UNPAID", order(wx).order.status);
        Ui.click("重新支付");
        WXAPIFactory.setPaidForTest(true);
        clickId(R.id.mPaySubmit);
        assertTrue(Ui.waitForText("支付成功", 5000));
        assertEquals("WAIT_RECEIVING", order(wx).order.status);
        Ui.click("立即返回");
        assertTrue(Ui.waitFor(() -> Ui.top() instanceof OrderDetailActivity, 3000));
    }

    // ---- the booking rules these jobs rest on

    @Test
    public void staysCountNightsAndPriceRoomsTimesNights() {
        // Tomorrow to the day after is one night. The page already shows "共1晚" before the pick.
        LocalDate in = LocalDate.now().plusDays(1), out = in.plusDays(1);
        store(3, "HOTEL");
        assertTrue(Ui.waitForText("共1晚", 10000));
        pickStay(in, out);
        assertTrue(Ui.waitForText("共1晚", 5000));
        // The page's number field agrees with the single night shown.
        assertEquals(1, ((StoreInfoActivity) Ui.top()).number);
        // the family room has 2 rooms: the sheet offers no more than that
        assertTrue(Ui.waitForText("家庭双床房", 5000));
        clickInRow("家庭双床房", R.id.mSpNowQg);
        assertTrue(Ui.waitFor(() -> Ui.top() instanceof HotelOrderActivity, 3000));
        assertTrue(Ui.waitForText(in + "-" + out + "   1晚", 5000));
        clickId(R.id.mHotelRootLl);
        // The sheet offers at most the room's stock of 2, so "3间" is absent.
        assertTrue(Ui.texts().contains("2间"));
        assertFalse(Ui.texts().contains("3间"));
        Ui.click("2间");
        // 2 rooms × 368.0 × 1 night = 736.0.
        assertEquals("736.0", text(R.id.paypricex));
        for (View v : all(R.id.mroomEt)) ((TextView) v).setText("小夕");
        ((TextView) byId(R.id.mroomEtPhone)).setText("13800000000");
        // Picking "15:00" as the arrival time stores "15" on the order.
        clickId(R.id.chageTmRel);
        Ui.click("15:00");
        clickId(R.id.subOrder);
        assertTrue(Ui.waitFor(() -> Ui.top() instanceof PayActivity, 5000));
        OrderInfoBean o = order((PayActivity) Ui.top());
        assertEquals(368.0 * 2, o.order.orderTotalMoney, 0.001);
        assertEquals("15", o.product.estimatedTimeOfArrival);
        // both rooms taken for that night: the row tells to pick another day
        store(3, "HOTEL");
        Activity s = Ui.top();
        pickStay(in, out);
        assertTrue(Ui.waitForText("剩余0间", 5000));
        Ui.click("家庭双床房");
        assertTrue(Ui.waitToast("请选择后一天，当前时间已经没有空房间"));
        assertTrue(Ui.top() == s);
    }

    @Test
    public void orderCountsStayWithinOneAndStock() {
        // Opens the order form straight from its route for product 101 today, skipping the store
        // page.
        ARouter.getInstance().build("/app/pubotherorder").withInt("id", 101).withString("storeType", "PUB")
                .withString("reservationTime", LocalDate.now().toString()).navigation();
        assertTrue(Ui.waitForText("388.0元", 5000));
        TextView n = (TextView) byId(R.id.buyServiceNumber);
        // The count never drops below 1: delete at 1, typing 0 and clearing the field each reset
        // it to 1.
        clickId(R.id.buyServiceDel);
        assertEquals("1", n.getText().toString());
        n.setText("0");
        assertEquals("1", n.getText().toString());
        n.setText("");
        assertEquals("1", n.getText().toString());
        // For PUB the count is capped at 5, so 9 becomes 5 and the total is 388.0 × 5 = 1940.0.
        // Add at the cap keeps 5.
        n.setText("9");
        assertEquals("5", n.getText().toString());
        assertEquals("1940.0元", text(R.id.mOrderAllPrice));
        clickId(R.id.buyServiceAdd);
        assertEquals("5", n.getText().toString());
        Ui.top().finish();
        // other types have no cap
        ARouter.getInstance().build("/app/pubotherorder").withInt("id", 202).withString("storeType", "SPA").navigation();
        assertTrue(Ui.waitForText("88.0元", 5000));
        TextView m = (TextView) byId(R.id.buyServiceNumber);
        // 120 × 88.0 = 10560.0. The form accepts it, but submitting toasts "库存不足".
        m.setText("120");
        assertEquals("120", m.getText().toString());
        assertEquals("10560.0元", text(R.id.mOrderAllPrice));
        clickId(R.id.mShopOrderSub);
        assertTrue(Ui.waitToast("库存不足"));
        Ui.top().finish();
        // a price with cents times a count is a sum in cents
        ARouter.getInstance().build("/app/pubotherorder").withInt("id", 401).withString("storeType", "RESTS").navigation();
        assertTrue(Ui.waitForText("98.9元", 5000));
        ((TextView) byId(R.id.buyServiceNumber)).setText("3");
        // 3 × 98.9 must show as 296.7 with no leftover binary fraction digits.
        assertEquals("296.7元", text(R.id.mOrderAllPrice));
        Ui.top().finish();
        // a sold-out day: adding keeps the count at 1
        String tomorrow = LocalDate.now().plusDays(1).toString();
        // Placed outside the UI, this order of 5 uses up tomorrow for product 101, so the add
        // button cannot raise the count.
        OpenPlatApi.getJkxTokenClientService().pubSpaOrderSub("13800000000", 5, 101, tomorrow, null).blockingFirst();
        ARouter.getInstance().build("/app/pubotherorder").withInt("id", 101).withString("storeType", "PUB")
                .withString("reservationTime", tomorrow).navigation();
        assertTrue(Ui.waitForText("388.0元", 5000));
        clickId(R.id.buyServiceAdd);
        assertEquals("1", ((TextView) byId(R.id.buyServiceNumber)).getText().toString());
    }

    @Test
    public void productFormsWhoseProductDidNotLoadTakeTapsSafely() {
        // Product 9999 does not exist, so the form opens with no product loaded. Choosing rooms
        // must still update the footer and leave the form open.
        ARouter.getInstance().build("/app/storehotel").withInt("id", 9999).withString("storeType", "HOTEL")
                .withString("startTime", LocalDate.now().toString()).withString("endTime", LocalDate.now().plusDays(1).toString())
                .withInt("number", 1).withInt("surplusNumber", 3).navigation();
        assertTrue(Ui.waitFor(() -> Ui.top() instanceof HotelOrderActivity, 3000));
        Activity hotel = Ui.top();
        // Gives the failed product load time to finish before the taps.
        Ui.run(500);
        clickId(R.id.mHotelRootLl);
        Ui.click("2间");
        assertEquals("2间", text(R.id.footNumber));
        assertTrue(Ui.top() == hotel);
        ARouter.getInstance().build("/app/pubpre").withInt("id", 9999).withString("storeType", "PUB").navigation();
        assertTrue(Ui.waitFor(() -> Ui.top() instanceof ShopInfoBarPreActivity, 3000));
        Activity pre = Ui.top();
        Ui.run(500);
        // Collect on a product page with nothing loaded must neither close the page nor open
        // another.
        clickId(R.id.mShopCollect);
        assertTrue(Ui.top() == pre);
    }

    @Test
    public void payCountdownRunsOutOnlyOnTheOpenPayScreen() {
        TestScheduler clock = new TestScheduler();   // the countdown's seconds, moved by hand
        // Every computation scheduler becomes the TestScheduler, so the countdown moves only by
        // hand.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        try {
            PayActivity left = payScreen(newOrder(102, 1));
            // Advances one second per poll until the countdown text appears, which shows the
            // screen is counting on this clock.
            assertTrue(Ui.waitFor(() -> ticked(clock), 5000));
            // This screen is closed first. 16 minutes later no timeout message appears, because
            // the finished screen no longer counts down.
            left.finish();
            Ui.run(300);
            clock.advanceTimeBy(16, TimeUnit.MINUTES);
            Ui.run(300);
            assertNull(Ui.find("支付已经超时，请立即返回"));
            PayActivity pay = payScreen(newOrder(202, 1));
            assertTrue(Ui.waitFor(() -> ticked(clock), 5000));
            // 16 minutes exceeds the time left on the open screen, so it shows the timeout dialog.
            clock.advanceTimeBy(16, TimeUnit.MINUTES);
            assertTrue(Ui.waitForText("支付已经超时，请立即返回", 2000));
            // the dialog is a window of the pay screen (a device refuses one without its token)
            assertNotNull(ShadowDialog.getLatestDialog().getWindow().getAttributes().token);
            Ui.click("确定");
            // Confirming the dialog finishes the pay screen.
            assertTrue(pay.isFinishing());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void emptyContactFieldsStopTheOrder() {
        ARouter.getInstance().build("/app/storehotel").withInt("id", 301).withString("storeType", "HOTEL")
                .withString("startTime", LocalDate.now().toString()).withString("endTime", LocalDate.now().plusDays(1).toString())
                .withInt("number", 1).withInt("surplusNumber", 3).navigation();
        assertTrue(Ui.waitForText("庭院大床房", 5000));
        // Submitting with everything empty stops first on the guest name, then on the contact
        // phone.
        clickId(R.id.subOrder);
        assertTrue(Ui.waitToast("请输入对应入住人姓名"));
        ((TextView) byId(R.id.mroomEt)).setText("小夕");
        clickId(R.id.subOrder);
        assertTrue(Ui.waitToast("请填写实际入住人手机号"));
        Ui.top().finish();
        ARouter.getInstance().build("/app/pubotherorder").withInt("id", 401).withString("storeType", "RESTS").navigation();
        assertTrue(Ui.waitForText("98.9元", 5000));
        ((TextView) byId(R.id.mOrderTel)).setText("");
        clickId(R.id.mShopOrderSub);
        assertTrue(Ui.waitToast("请输入手机号"));
        // Waits 500 ms so a pay screen opened late would show up before the check.
        Ui.run(500);
        assertTrue(Ui.top() instanceof ShopOrderActivity);
    }

    @Test
    public void closedStoreAndSpaSections() {
        // Store 6 is closed. Its page shows a "立即返回" result that finishes the page.
        store(6, "PUB");
        assertTrue(Ui.waitForText("立即返回", 10000));
        Activity closed = Ui.top();
        Ui.click("立即返回");
        assertTrue(closed.isFinishing());
        store(4, "RESTS");
        assertTrue(Ui.waitForText("下午茶双人套餐", 10000));
        // A store with no other offers shows no link counting zero offers.
        assertNull(Ui.find("查看其他0个优惠项目"));
        // The review header is matched loosely: either its exact label or any text containing
        // "评价".
        assertTrue(Ui.texts().contains("茶馆评价") || joined().contains("评价"));
    }

    // ---- helpers

    private static Activity store(int id, String type) {
        // An earlier store page may still be on top, so the wait also checks storeId.
        ARouter.getInstance().build("/app/storeinfo").withInt("id", id).withString("storeType", type).navigation();
        assertTrue(Ui.waitFor(() -> Ui.top() instanceof StoreInfoActivity && ((StoreInfoActivity) Ui.top()).storeId == id, 3000));
        return Ui.top();
    }

    private static void shot(String name) throws Exception {
        if (SHOTS) Ui.shot(name);
    }

    /**
     * All visible texts in one string, for contains checks across views and for failure messages.
     */
    private static String joined() {
        return String.join("\n", Ui.texts());
    }

    /** The view with this id, from the topmost window down. */
    private static View byId(int id) {
        // Searches windows from last to first so a dialog or sheet over the activity wins. Only
        // shown views count, so hidden copies in lower windows are skipped.
        List<View> roots = Ui.windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    /**
     * Unlike byId, returns every shown match in every window, for example one name field per room.
     */
    private static List<View> all(int id) {
        List<View> out = new ArrayList<>();
        for (View root : Ui.windows()) collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<View> out) {
        // A hidden view hides its whole subtree, so the recursion stops there.
        if (!v.isShown()) return;
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
    }

    private static String text(int id) {
        return ((TextView) byId(id)).getText().toString();
    }

    private static void clickId(int id) {
        View v = byId(id);
        // The failure message lists the screen's texts, showing what was on screen instead of the
        // view.
        assertNotNull("no view " + id + " in " + Ui.texts(), v);
        v.performClick();
        Ui.run(200);
    }

    /** Clicks the view with this id in the list row that shows this text. */
    private static void clickInRow(String rowText, int id) {
        View v = Ui.find(rowText);
        assertNotNull(rowText, v);
        while (v.getParent() instanceof View && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.findViewById(id).performClick();
        Ui.run(200);
    }

    /** The date calendar (TimeDialog) of the hotel row: check-in, then check-out. */
    private static void pickStay(LocalDate in, LocalDate out) {
        // Check-in has to be picked before check-out, as the calendar takes them in that order.
        clickId(R.id.innTimeLl);
        assertTrue(Ui.waitFor(() -> byId(R.id.mTimeRecycle) != null, 3000));
        pickDay(in);
        pickDay(out);
        Ui.run(300);
    }

    private static void pickDay(LocalDate d) {
        LocalDate now = LocalDate.now();
        // The adapter position is the month offset from now. For example, December now and January
        // next year gives 12 + 1 − 12 = 1.
        int month = (d.getYear() - now.getYear()) * 12 + d.getMonthValue() - now.getMonthValue();
        RecyclerView months = (RecyclerView) byId(R.id.mTimeRecycle);
        // Scrolls first so the month's holder is bound. findViewHolderForAdapterPosition returns
        // null for a position that is not laid out.
        months.scrollToPosition(month);
        Ui.run(100);
        RecyclerView days = months.findViewHolderForAdapterPosition(month).itemView.findViewById(R.id.mCMouthRecycle);
        for (int i = 0; i < days.getChildCount(); i++) {
            View cell = days.getChildAt(i);
            TextView t = cell.findViewById(R.id.mouth);
            // The first laid-out cell whose text equals the day of month is clicked.
            if (String.valueOf(d.getDayOfMonth()).equals(t.getText().toString())) {
                cell.performClick();
                Ui.run(100);
                return;
            }
        }
        throw new AssertionError("no day " + d);
    }

    private static boolean collected(int storeId) {
        // A store counts as collected when its id is among the first 50 rows that storeList
        // returns for the logged-in user.
        for (StoreEntity s : OpenPlatApi.getJkxTokenClientService().storeList(1, 50, "", "").blockingFirst().data.rows)
            if (s.id == storeId) return true;
        return false;
    }

    /** Moves the clock a second; true once the pay screen shows the time left. */
    private static boolean ticked(TestScheduler clock) {
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        return text(R.id.orderTimeShut).startsWith("支付剩余时间");
    }

    private static OrderInfoBean order(PayActivity pay) {
        // Fetches the order by the pay screen's orderId and waits for the reply.
        return OpenPlatApi.getJkxTokenClientService().orderInfo(pay.orderId).blockingFirst().data;
    }

    /** An order placed through the app's own service, as its order form places it. */
    private static int newOrder(int productId, int number) {
        // Places an order for today through the token client and returns the new orderId. number
        // is the count ordered.
        return OpenPlatApi.getJkxTokenClientService().pubSpaOrderSub("13800000000", number, productId, LocalDate.now().toString(), null)
                .blockingFirst().data.orderId;
    }

    private static PayActivity payScreen(int orderId) {
        // The price extra is always 1.0, whatever the order's real total.
        ARouter.getInstance().build("/app/orderpay").withInt("orderId", orderId).withDouble("price", 1.0).navigation();
        assertTrue(Ui.waitFor(() -> Ui.top() instanceof PayActivity, 3000));
        return (PayActivity) Ui.top();
    }

    /** A review in the replacement server's state (as a finished order's comment leaves it). */
    private static void addReview(int storeId, int productId, String content) throws Exception {
        // Reaches the static reviews list of backend.State by reflection and appends to it. Ids
        // are 9000 plus the list size, so each added review gets a new id.
        Class<?> state = Class.forName("backend.State"), review = Class.forName("backend.State$Review");
        java.lang.reflect.Field f = state.getDeclaredField("reviews");
        f.setAccessible(true);
        @SuppressWarnings("unchecked") List<Object> reviews = (List<Object>) f.get(null);
        // Gson builds the server's own Review type from JSON. content goes in as is, so it must
        // hold no quote or backslash.
        Object v = new com.google.gson.Gson().fromJson("{\"id\":" + (9000 + reviews.size()) + ",\"storeId\":" + storeId
                + ",\"productId\":" + productId + ",\"userId\":3,\"score\":4,\"content\":\"" + content + "\",\"createTime\":\"2026-01-01 10:00:00\"}", review);
        reviews.add(v);
    }
}
