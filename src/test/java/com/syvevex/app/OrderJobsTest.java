/*
 * Robolectric tests of the order flows: the order tab's lists and counters, the order detail's
 * call, navigate, pay, cancel and book-again actions, the voucher's QR code and barcode, reviews,
 * refund requests and refund progress, and how each row's buttons and the lists follow an order's
 * status. Orders are made through the app's own service with book(), paid with pay(), which sets
 * Alipay as the method and then posts the provider's notify, and read back with order(). The tests
 * expect the server to move paid and refunded orders on about 5 s later, so they wait up to 7 s
 * for those statuses. Screens are opened with route() on ARouter paths, and the order tab's inner
 * pages are reached through the fragment list that orderPages() reads by reflection.
 */
package com.syvevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alipay.sdk.app.PayTask;
import com.flyco.tablayout.CommonTabLayout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvevex.app.network.retrofit.OpenPlatApi;
import com.syvevex.app.network.service.JkxTokenClientService;
import com.syvevex.app.ui.activity.PayActivity;
import com.syvevex.app.ui.activity.home.MainActivity;
import com.syvevex.app.ui.activity.login.WelComeActivity;
import com.syvevex.app.ui.activity.order.OrderApplyRefundActivity;
import com.syvevex.app.ui.activity.order.OrderLookUpActivity;
import com.syvevex.app.ui.activity.order.RefundStatuActivity;
import com.syvevex.app.ui.activity.shop.StoreInfoActivity;
import com.syvevex.app.ui.adapter.OrderAdapter;
import com.syvevex.app.ui.fragment.OrderFragment;
import com.syvevex.app.ui.fragment.OrderSonFragment;
import com.syvevex.app.ui.mvp.model.CommentEntity;
import com.syvevex.app.ui.mvp.model.OrderEntity;
import com.syvevex.app.ui.mvp.model.OrderInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import standin.ProviderHttp;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderJobsTest {

    // ---- J23

    @Test
    public void j23_orderTabFromStartShowsCountsSearchesAndOpensPay() throws Exception {
        Ui.login("13800000000", "123456");
        // Booking product 202 adds one unpaid order next to the order to review that the list
        // already holds.
        int unpaid = book(202);
        Ui.start(WelComeActivity.class);
        assertTrue(Ui.waitForText("同意并继续", 5000));
        Ui.click("同意并继续");
        assertTrue(Ui.waitForText("夜猫子酒吧", 15000));
        MainActivity main = (MainActivity) Ui.top();
        // Tab index 3 of MainActivity is the order tab in every test that uses it.
        Ui.tab(main, 3);
        // One unpaid order, the one just booked, and one order to review; on a timeout the texts
        // on screen become the failure message.
        assertTrue(Ui.texts().toString(), Ui.waitForText("待付款(1)", 5000));
        assertNotNull(Ui.find("待评价(1)"));
        RecyclerView rv = list(main, 0);
        // Page 0 lists newest first: the SPA order just booked, then the bar order that was
        // already there.
        assertTrue(Ui.waitFor(() -> stores(rv).equals(List.of("悦榕汤泉SPA", "夜猫子酒吧")), 5000));
        assertNotNull(Ui.find("散台双人套餐"));
        Ui.shot("orders_list");
        // The search field belongs to the order tab fragment; the search action must filter the
        // same RecyclerView to the stores that match "悦榕".
        EditText search = orderTab(main).requireView().findViewById(R.id.mHomeSearchEt);
        search.setText("悦榕");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Ui.waitFor(() -> stores(rv).equals(List.of("悦榕汤泉SPA")), 5000));
        Ui.click("去支付");
        Activity pay = Ui.top();
        assertTrue(String.valueOf(pay), pay instanceof PayActivity);
        // The row's pay button must open PayActivity for the order that was booked.
        assertEquals(unpaid, pay.getIntent().getIntExtra("orderId", 0));
    }


    // ---- J24

    @Test
    public void j24_orderDetailCallsNavigatesPaysCancelsAndBooksAgain() throws Exception {
        Ui.login("13800000000", "123456");
        int id = book(202);
        // The price extra 88.0 is what the pay button shows as "去支付¥88.0".
        Activity detail = route(ARouter.getInstance().build("/app/orderinfo").withInt("orderId", id).withDouble("price", 88.0));
        assertTrue(Ui.waitForText("订单待支付", 5000));
        assertNotNull(Ui.find("悦榕汤泉SPA"));
        Ui.shot("order_detail_unpaid");
        // call: the store's number in the phone sheet, then the dialer
        Ui.click("028-85550002");
        // The second click on the number picks it in the phone sheet, which must send a dial
        // intent with a tel: URI of the store's number.
        Ui.click("028-85550002");
        assertEquals("tel:028-85550002", last(Intent.ACTION_DIAL).getData().toString());
        // navigate: this device has Amap installed
        ComponentName amap = new ComponentName("com.autonavi.minimap", "com.autonavi.map.activity.NewMapActivity");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(amap);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("amapuri");
        pm.addIntentFilterForActivity(amap, filter);
        Ui.click("成都市武侯区人民南路四段9号");
        assertTrue(last(Intent.ACTION_VIEW).getData().toString().startsWith("amapuri://route/plan/"));
        // pay
        Ui.click("去支付¥88.0");
        Activity pay = Ui.top();
        assertTrue(String.valueOf(pay), pay instanceof PayActivity);
        assertEquals(id, pay.getIntent().getIntExtra("orderId", 0));
        pay.finish();
        // Finishing the pay screen must uncover the same detail instance, not a new one.
        assertSame(detail, Ui.top());
        // cancel
        Ui.click("取消订单");
        Ui.click("确定");
        assertTrue(Ui.waitForText("订单取消成功，立即返回", 5000));
        // The server must show the order canceled before the dialog's confirm is pressed.
        assertEquals("CANCELED", order(id).status);
        Ui.click("确定");
        // Confirming the success dialog finishes the detail screen.
        assertTrue(detail.isFinishing());
        // book again, from the order already used
        route(ARouter.getInstance().build("/app/orderinfo").withInt("orderId", 1));
        assertTrue(Ui.waitForText("订单已完成", 5000));
        Ui.click("再次预定");
        assertTrue(String.valueOf(Ui.top()), Ui.top() instanceof StoreInfoActivity);
        assertEquals(1, Ui.top().getIntent().getIntExtra("id", 0));
        // paid from its detail: the detail reloads the paid order and offers no second payment
        int paid = book(202);
        Activity unpaid = route(ARouter.getInstance().build("/app/orderinfo").withInt("orderId", paid).withDouble("price", 88.0));
        assertTrue(Ui.waitForText("订单待支付", 5000));
        Ui.click("去支付¥88.0");
        // The paid flag is reset in the finally block, so a failed payment step cannot leave it
        // set for later tests.
        PayTask.setPaidForTest(true);
        try {
            Ui.top().findViewById(R.id.mPaySubmit).performClick();
            assertTrue(Ui.waitForText("支付成功", 5000));
            Ui.click("立即返回");
        } finally {
            PayTask.setPaidForTest(false);
        }
        // Back on the detail, the status must reload to "待接单" and the pay button must be gone.
        assertTrue(Ui.waitFor(() -> "待接单".equals(((TextView) unpaid.findViewById(R.id.mOrderStatuTv)).getText().toString()), 5000));
        assertEquals(View.GONE, unpaid.findViewById(R.id.mOrderDoPay).getVisibility());
    }

    // ---- J25

    @Test
    public void j25_voucherCodeDrawsQrAndBarcodeOfTheOrdersCode() throws Exception {
        Ui.login("13800000000", "123456");
        int id = book(202);
        pay(id);
        // The coupon code is read from the server after payment and must be what both images
        // encode.
        String code = order(id).couponCode;
        // the store accepts it 5 s after payment
        assertTrue(Ui.waitFor(() -> order(id).status.equals("WAIT_USE"), 7000));
        route(ARouter.getInstance().build("/app/orderinfo").withInt("orderId", id));
        assertTrue(Ui.waitForText("预订成功", 5000));
        Ui.click(code);
        Activity look = Ui.top();
        assertTrue(String.valueOf(look), look instanceof OrderLookUpActivity);
        // bitmap() gives null until each image holds a BitmapDrawable, so this waits until both
        // codes are drawn.
        assertTrue(Ui.waitFor(() -> bitmap(look, R.id.mOrderQrCodeImg) != null && bitmap(look, R.id.mOrderQrCodeImgTwo) != null, 5000));
        assertNotNull(Ui.find(code));
        assertEquals(code, decode(bitmap(look, R.id.mOrderQrCodeImg)));
        // the barcode: portrait as drawn, shown at its drawn size over the whole height of its box
        ImageView bar = look.findViewById(R.id.mOrderQrCodeImgTwo);
        Bitmap b = bitmap(look, R.id.mOrderQrCodeImgTwo);
        assertTrue(b.getHeight() > b.getWidth());
        // Maps the bitmap's bounds through the view's image matrix: the shown height must equal
        // the bitmap's height (no scaling, within 1 px) and also the view's full height.
        RectF shown = new RectF(0, 0, b.getWidth(), b.getHeight());
        bar.getImageMatrix().mapRect(shown);
        assertEquals(b.getHeight(), shown.height(), 1);
        assertEquals(bar.getHeight(), shown.height(), 1);
        // The barcode is rotated by -90 degrees into a new bitmap before decoding, and must decode
        // to the same code.
        Matrix back = new Matrix();
        back.postRotate(-90);
        assertEquals(code, decode(Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), back, false)));
        Ui.shot("order_voucher");
    }

    // ---- J26

    @Test
    public void j26_reviewWithStarsTextAndPictureIsStored() throws Exception {
        Ui.login("13800000000", "123456");
        Activity c = route(ARouter.getInstance().build("/app/ordercommet").withInt("orderId", 1));
        Ui.click("提交");
        // Submitting with no text must be refused with this toast.
        assertEquals("亲，填写一下评价吧！", Ui.toast());
        RecyclerView stars = c.findViewById(R.id.mCommentRecycle);
        // Clicking the star at position 2, the third, gives the score of 3 checked at the end.
        stars.findViewHolderForAdapterPosition(2).itemView.performClick();
        ((EditText) c.findViewById(R.id.mOrderCommentEt)).setText("散台不错，酒也好喝");
        // the add tile opens PictureSelector; the user picks one picture there
        RecyclerView imgs = c.findViewById(R.id.mCommentImgRecycle);
        imgs.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Takes the intent the add tile started; its class must be in PictureSelector's package.
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(picker.getComponent().getClassName().startsWith("com.luck.picture.lib."));
        // An 8×8 PNG is written to the cache dir, so the picked media points to a real file to
        // upload.
        File png = new File(c.getCacheDir(), "bar.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia m = new LocalMedia();
        m.setPath(png.getPath());
        m.setCompressPath(png.getPath());
        m.setCompressed(true);
        m.setMimeType("image/png");
        // The picker's result is delivered to the review screen in PictureSelector's own result
        // format, with one media item holding the PNG's path, compress path, compressed flag and
        // mime type.
        shadowOf(c).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(m))));
        Ui.run(300);
        Ui.shot("order_comment");
        Ui.click("提交");
        assertTrue(Ui.waitForText("评论提交成功，立即返回", 5000));
        Ui.click("确定");
        assertTrue(c.isFinishing());
        // A submitted review moves order 1 to ACCOMPLISH.
        assertEquals("ACCOMPLISH", order(1).status);
        // The first row of the comments read back must be this review: its text, score 3 and one
        // .png image.
        CommentEntity review = api().commentFind(1, 20, 102, 1, 2).blockingFirst().data.rows.get(0);
        assertEquals("散台不错，酒也好喝", review.content);
        assertEquals(3, review.score);
        assertEquals(1, review.images.size());
        assertTrue(review.images.get(0).endsWith(".png"));
    }

    // ---- J27

    @Test
    public void j27_refundAppliedWithAReasonMovesTheOrderToRefunding() throws Exception {
        Ui.login("13800000000", "123456");
        int id = book(202);
        pay(id);
        route(ARouter.getInstance().build("/app/orderinfo").withInt("orderId", id));
        // A paid order shows "待接单" until the store takes it, which is when the refund button is
        // offered.
        assertTrue(Ui.waitForText("待接单", 5000));
        Ui.click("申请退款");
        assertTrue(String.valueOf(Ui.top()), Ui.top() instanceof OrderApplyRefundActivity);
        Ui.click("买多了/买错了");
        Ui.shot("order_refund_apply");
        Ui.click("提交申请");
        assertTrue(Ui.waitForText("退款提交成功", 5000));
        Ui.click("确定");
        // Confirming the refund's success dialog must open the refund progress screen.
        assertTrue(String.valueOf(Ui.top()), Ui.top() instanceof RefundStatuActivity);
        OrderInfoBean.OrderBean o = order(id);
        // refunding; 5 s after the request the store has refunded it
        assertTrue(o.status, List.of("WAIT_REFUND", "ALREADY_REFUND").contains(o.status));
        // The refund request must record its time and the chosen reason text.
        assertNotNull(o.refundTime);
        assertEquals("买多了/买错了", o.refundCause);
    }

    // ---- J28

    @Test
    public void j28_refundProgressShowsTheServersRefund() throws Exception {
        Ui.login("13800000000", "123456");
        int id = book(202);
        pay(id);
        // The refund is applied straight through the service, without the refund form.
        api().orderApplyRefund(id, "联系不上商家").blockingFirst();
        Activity r = route(ARouter.getInstance().build("/app/refundprogress").withInt("orderId", id));
        // The progress screen keeps the routed orderId in its own field.
        assertEquals(id, ((RefundStatuActivity) r).orderId);
        assertTrue(Ui.waitForText("订单已申请退款", 5000));
        assertEquals("审核中", Ui.title(r));
        assertNotNull(Ui.find("退款申请已提交"));
        // After the store refunds, the screen is routed again so it loads the new status, with its
        // title and the refund-to-account texts.
        assertTrue(Ui.waitFor(() -> order(id).status.equals("ALREADY_REFUND"), 7000));
        route(ARouter.getInstance().build("/app/refundprogress").withInt("orderId", id));
        assertTrue(Ui.waitForText("退款处理完成", 5000));
        assertEquals("退款成功", Ui.title(Ui.top()));
        assertNotNull(Ui.find("您的退款处理完成，退回至支付宝支付账户"));
        assertNotNull(Ui.find("支付宝支付账户"));
        Ui.shot("order_refund_progress");
    }

    // ---- rules the jobs rest on

    @Test
    public void rowButtonsFollowEachStatus() throws Exception {
        Ui.login("13800000000", "123456");
        // Product 201 is the one the store refuses to refund, as
        // refundReasonChecksAndARefusedRefund shows; every other order uses 202.
        int use = book(202), refunded = book(202), refused = book(201), refunding = book(202), receiving = book(202);
        // Four are paid now; receiving is paid only after the list loads, and canceled and unpaid
        // are booked last, so they are the newest rows.
        for (int id : new int[]{use, refunded, refused, refunding}) pay(id);
        int canceled = book(202), unpaid = book(202);
        api().orderCancel(canceled).blockingFirst();
        // Waits until the first paid order is accepted (WAIT_USE) before refunds are requested on
        // two others.
        assertTrue(Ui.waitFor(() -> order(use).status.equals("WAIT_USE"), 7000));
        api().orderApplyRefund(refunded, "其他").blockingFirst();
        api().orderApplyRefund(refused, "其他").blockingFirst();
        MainActivity main = Ui.start(MainActivity.class);
        Ui.tab(main, 3);
        RecyclerView rv = list(main, 0);
        assertTrue(Ui.waitFor(() -> order(refused).status.equals("REFUSE_REFUND"), 7000));
        // the list refreshed (pulled) right after a payment and a refund request
        pay(receiving);
        api().orderApplyRefund(refunding, "其他").blockingFirst();
        // A pull refresh must reload statuses: the wait is on row 5, the refunded order, reaching
        // ALREADY_REFUND.
        smart(main, 0).autoRefresh();
        assertTrue(Ui.waitFor(() -> ((OrderAdapter) rv.getAdapter()).getData().get(5).orderStatus.equals("ALREADY_REFUND"), 5000));
        // newest first, then the seeded order to review
        assertEquals(List.of("待支付", "去支付"), row(rv, 0, unpaid));
        assertEquals(List.of("已取消"), row(rv, 1, canceled));
        assertEquals(List.of("待接单", "等待商家接单", "查看详情"), row(rv, 2, receiving));
        assertEquals(List.of("待退款", "售后进度"), row(rv, 3, refunding));
        assertEquals(List.of("拒绝退款", "查看详情"), row(rv, 4, refused));
        assertEquals(List.of("已退款", "查看详情"), row(rv, 5, refunded));
        assertEquals(List.of("待使用", "进入店铺", "查看券码"), row(rv, 6, use));
        // Row 7 is order 1, which was there before this test, waiting for a review.
        assertEquals(List.of("待评价", "再来一单", "去评价"), row(rv, 7, 1));
        // the after-sales tab lists the refunding, refunded and refused orders
        tab(main.findViewById(R.id.mOrderTab), 4);
        RecyclerView after = list(main, 4);
        // Page 4 holds only the three after-sales orders: refunding, refused and refunded.
        assertTrue(Ui.waitFor(() -> after.getAdapter().getItemCount() == 3, 5000));
    }

    @Test
    public void countsFollowCancelAndRefund() throws Exception {
        Ui.login("13800000000", "123456");
        // Two unpaid orders (one of 202 and one of 102) and one paid, giving "待付款(2)" and
        // "待使用(1)".
        int unpaid = book(202), paid = book(202);
        book(102);
        pay(paid);
        MainActivity main = Ui.start(MainActivity.class);
        Ui.tab(main, 3);
        assertTrue(Ui.waitForText("待付款(2)", 5000));
        assertNotNull(Ui.find("待使用(1)"));
        route(ARouter.getInstance().build("/app/orderinfo").withInt("orderId", unpaid));
        assertTrue(Ui.waitForText("订单待支付", 5000));
        Ui.click("取消订单");
        Ui.click("确定");
        assertTrue(Ui.waitForText("订单取消成功，立即返回", 5000));
        Ui.click("确定");
        // resume() brings MainActivity back so the counters reload: canceling drops "待付款" to 1.
        resume(main);
        assertTrue(Ui.waitForText("待付款(1)", 5000));
        route(ARouter.getInstance().build("/app/orderapplyrefund").withInt("orderId", paid));
        Ui.click("联系不上商家");
        Ui.click("提交申请");
        assertTrue(Ui.waitForText("退款提交成功", 5000));
        Ui.click("确定");
        Ui.top().finish();
        resume(main);
        // After the refund the "待使用" label must still show, while the unpaid and to-review counts
        // stay at 1.
        assertTrue(Ui.texts().toString(), Ui.waitForText("待使用", 5000));
        assertNotNull(Ui.find("待付款(1)"));
        assertNotNull(Ui.find("待评价(1)"));
    }

    @Test
    public void refundReasonChecksAndARefusedRefund() throws Exception {
        Ui.login("13800000000", "123456");
        int id = book(201);
        pay(id);
        Activity a = route(ARouter.getInstance().build("/app/orderapplyrefund").withInt("orderId", id));
        // nothing checked: nothing is sent
        Ui.click("提交申请");
        Ui.run(500);
        // With no reason checked, nothing reaches the server and the status stays WAIT_RECEIVING.
        assertEquals("WAIT_RECEIVING", order(id).status);
        // "其他" without a text is refused
        Ui.click("其他");
        Ui.click("提交申请");
        assertEquals("请输入其他内容", Ui.toast());
        assertEquals("WAIT_RECEIVING", order(id).status);
        // Row 4 of the reasons list holds the text field that belongs to "其他".
        RecyclerView rv = a.findViewById(R.id.ApplyRefundRecycle);
        ((EditText) rv.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.mApplyEt)).setText("行程取消");
        Ui.click("计划有变，没时间消费");
        Ui.click("提交申请");
        assertTrue(Ui.waitForText("退款提交成功", 5000));
        // The checked reason and the typed text are joined with a comma, giving "计划有变，没时间消费,行程取消".
        assertEquals("计划有变，没时间消费,行程取消", order(id).refundCause);
        Ui.run(5200);
        // the SPA package can't be refunded: the store refuses
        route(ARouter.getInstance().build("/app/refundprogress").withInt("orderId", id));
        // The progress screen must show the refusal reason and the "退款失败" title, and the detail
        // "订单退款失败".
        assertTrue(Ui.waitForText("失败原因：该订单不支持退款", 5000));
        assertEquals("退款失败", Ui.title(Ui.top()));
        route(ARouter.getInstance().build("/app/orderinfo").withInt("orderId", id));
        assertTrue(Ui.waitForText("订单退款失败", 5000));
    }

    @Test
    public void storeRowsOfAnOrderThatDidNotLoadOpenNothing() {
        Ui.login("13800000000", "123456");
        // Order 9999 is expected not to load, so the detail and refund screens hold no store.
        Activity detail = route(ARouter.getInstance().build("/app/orderinfo").withInt("orderId", 9999));
        // Clicking the address, phone and store rows of both screens must open nothing: the refund
        // screen stays on top and no intent leaves the app.
        for (int row : new int[]{R.id.mOrderShopAddressMap, R.id.mOrderShopTelLl, R.id.mOrderShopDesT}) detail.findViewById(row).performClick();
        Activity refund = route(ARouter.getInstance().build("/app/refundprogress").withInt("orderId", 9999));
        for (int row : new int[]{R.id.mOrderShopAddressMap, R.id.mOrderShopTelLl, R.id.mOrderShopDesT}) refund.findViewById(row).performClick();
        Ui.run(300);
        assertSame(refund, Ui.top());
        assertTrue(Ui.external.isEmpty());
    }

    @Test
    public void aHotelRowShowsItsPictureWhereAPubRowWasShown() {
        Ui.login("13800000000", "123456");
        MainActivity main = Ui.start(MainActivity.class);
        Ui.tab(main, 3);
        RecyclerView rv = list(main, 0);
        assertTrue(Ui.waitFor(() -> stores(rv).equals(List.of("夜猫子酒吧")), 5000));
        // A bar order's row hides the shop image.
        assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mOrderShopImg).getVisibility());
        LocalDate in = LocalDate.now().plusDays(1);
        // Books a hotel (product 301) for one night from tomorrow through the service, with the
        // other arguments as given.
        api().hotelOrder(301, 1, "13800000000", "小夕", in.toString(), in.plusDays(1).toString(), "18").blockingFirst();
        smart(main, 0).autoRefresh();
        assertTrue(Ui.waitFor(() -> stores(rv).equals(List.of("宽窄小院客栈", "夜猫子酒吧")), 5000));
        Ui.run(300);
        // Row 0 showed the bar order with its image hidden; the hotel row bound in its place must
        // make the image visible again.
        assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mOrderShopImg).getVisibility());
    }

    @Test
    public void listPagesByTwenty() throws Exception {
        Ui.login("13800000000", "123456");
        // 21 orders, one more than a page of 20.
        for (int k = 0; k < 21; k++) book(401);
        MainActivity main = Ui.start(MainActivity.class);
        Ui.tab(main, 3);
        assertTrue(Ui.waitForText("待付款(21)", 5000));
        Ui.run(1000);
        tab(main.findViewById(R.id.mOrderTab), 1);
        RecyclerView rv = list(main, 1);
        // Page 1's first load must hold 20 orders, and loading more must add the 21st.
        assertTrue(String.valueOf(rv.getAdapter().getItemCount()), Ui.waitFor(() -> rv.getAdapter().getItemCount() == 20, 5000));
        smart(main, 1).autoLoadMore();
        assertTrue(Ui.waitFor(() -> rv.getAdapter().getItemCount() == 21, 5000));
    }

    // ---- helpers

    private static JkxTokenClientService api() {
        return OpenPlatApi.getJkxTokenClientService();
    }

    /** Books one of a day product (bar/SPA/other) for tomorrow through the app's service: an unpaid order. */
    static int book(int productId) {
        // The date is tomorrow in ISO form (yyyy-MM-dd, from LocalDate.toString); the result is
        // the new order's id.
        return api().pubSpaOrderSub("13800000000", 1, productId, LocalDate.now().plusDays(1).toString(), null)
                .blockingFirst().data.orderId;
    }

    static OrderInfoBean.OrderBean order(int id) {
        return api().orderInfo(id).blockingFirst().data.order;
    }

    /** Pays an order by Alipay as the provider confirms it (its notify to the server). */
    static void pay(int id) throws Exception {
        // Sets the payment method to "ZFB" first, then posts the provider's notify with the
        // order's number, which the tests expect to mark it paid.
        api().orderApily(id, "ZFB").blockingFirst();
        ProviderHttp.post("provider/alipay/notify", "out_trade_no", order(id).orderNo);
    }

    static Activity route(Postcard card) {
        // Returns what is on top after the short run; it is the routed screen only if navigation
        // finished in that time.
        card.navigation();
        Ui.run(300);
        return Ui.top();
    }

    /** The newest intent of this action the app sent out of itself. */
    static Intent last(String action) {
        Ui.top();
        // Searches from newest to oldest; when nothing matches it throws an AssertionError listing
        // every intent sent.
        for (int k = Ui.external.size() - 1; k >= 0; k--) if (action.equals(Ui.external.get(k).getAction())) return Ui.external.get(k);
        throw new AssertionError("no " + action + " in " + Ui.external);
    }

    static Bitmap bitmap(Activity a, int id) {
        Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
        // Null for a missing drawable or any drawable that is not a BitmapDrawable.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    static String decode(Bitmap b) throws Exception {
        // Copies the ARGB pixels into ZXing's luminance source; if no code is found, decode()
        // throws, which fails the test.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    /** Brings MainActivity back to the front, as closing the screens over it does. */
    static void resume(MainActivity main) {
        // Finishes each activity above main, taking the top again after every finish, and stops at
        // main or when nothing is left on top.
        for (Activity a = Ui.top(); a != null && a != main; a = Ui.top()) a.finish();
        Ui.resume(main);
        Ui.run(300);
    }

    /** The order list of the order tab's page i. */
    static RecyclerView list(MainActivity main, int page) {
        return orderPages(main).get(page).requireView().findViewById(R.id.mOrderRecycleView);
    }

    static SmartRefreshLayout smart(MainActivity main, int page) {
        return orderPages(main).get(page).requireView().findViewById(R.id.mOrderSmart);
    }

    static OrderFragment orderTab(MainActivity main) {
        // Throws AssertionError when no OrderFragment is attached to MainActivity.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof OrderFragment) return (OrderFragment) f;
        throw new AssertionError("no order tab");
    }

    @SuppressWarnings("unchecked")
    static List<OrderSonFragment> orderPages(MainActivity main) {
        try {
            // Reads OrderFragment's private page list by reflection; a missing or renamed field
            // becomes an IllegalStateException for every page helper.
            java.lang.reflect.Field l = OrderFragment.class.getDeclaredField("mFragmentList");
            l.setAccessible(true);
            return (List<OrderSonFragment>) l.get(orderTab(main));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The status and visible buttons of row k, after checking it is that order. */
    static List<String> row(RecyclerView rv, int k, int orderId) {
        // Checks the order id first, so a status or button mismatch cannot pass on the wrong row.
        assertEquals(orderId, ((OrderAdapter) rv.getAdapter()).getData().get(k).orderId);
        // Scrolls to row k so its holder is bound, since findViewHolderForAdapterPosition gives
        // null for an unbound row.
        rv.scrollToPosition(k);
        Ui.run(100);
        View item = rv.findViewHolderForAdapterPosition(k).itemView;
        List<String> out = new ArrayList<>();
        out.add(((TextView) item.findViewById(R.id.mOrderStatu)).getText().toString());
        // Buttons are read in this fixed id order, not screen order, so expected lists follow it;
        // "去支付" comes last, after "待支付".
        for (int b : new int[]{R.id.mOrderRefuseTo, R.id.mOrderCancle, R.id.mOrderSeeDes, R.id.mOrderSeeProgress, R.id.mOrderOrginOrder,
                R.id.mOrderSeeCode, R.id.mOrderAgainDo, R.id.mOrderComment, R.id.mOrderPay}) {
            TextView t = item.findViewById(b);
            if (t.getVisibility() == View.VISIBLE) out.add(t.getText().toString());
        }
        return out;
    }

    static void tab(CommonTabLayout tabs, int i) {
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(i).performClick();
        Ui.run(300);
    }

    static List<String> stores(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Store names in the adapter's data order, which is the order the list shows.
        for (OrderEntity o : ((OrderAdapter) rv.getAdapter()).getData()) out.add(o.storeName);
        return out;
    }
}
