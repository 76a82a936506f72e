/*
 * Supplies static lists and helpers for the UI. Fixed Chinese label arrays are wrapped into
 * CommonEntity rows or TabEntity tabs, and the order tab labels can gain live counts from
 * OrderNumBean. Picked media are merged into an upload list. QR codes and barcodes are encoded off
 * the main thread with RxJava and posted to an ImageView on the main thread. Add, sub, mul and div
 * do decimal arithmetic through BigDecimal, and orderStatu maps an order tab index to a status
 * code string. Each call builds new list objects from the shared static arrays, which none of
 * these methods modify.
 */
package com.syvevex.app.ui.data;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.widget.ImageView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.syvevex.app.R;
import com.syvevex.app.ui.mvp.model.CommonEntity;
import com.syvevex.app.ui.mvp.model.ImageEntity;
import com.syvevex.app.ui.mvp.model.OrderNumBean;
import com.syvevex.app.ui.mvp.model.TabEntity;
import com.syvevex.app.utils.TimeUtils;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MyDataUtils {
    /**
     * getPicList returns all three of these labels. getPicList2 returns only the first two,
     * dropping the save option.
     */
    private static String[] mPic = {"拍照", "从相册中选择", "保存图片"};
    private static String[] mPic2 = {"拍照", "从相册中选择", "保存图片"};
    private static String[] mPay = {"微信", "支付宝", "银联"};
    public static String[] mrCollectionStrs = {"帖子", "店铺"};
    /**
     * getOrderTabList matches these labels with equals to attach counts. Renaming an entry here
     * without updating that method would stop its count from showing. Positions 1 to 4 line up
     * with the codes in orderStatu.
     */
    public static String[] mrOrderStrs = {"全部", "待付款", "待使用", "待评价", "退款/售后"};
    public static String[] mrShopStrs = {"在线预订", "预定须知", "评价", "详情"};
    /**
     * These tabs are used instead of mrShopStrs when getShopTopTabList receives the store type
     * "HOTEL".
     */
    public static String[] mrShopStrs2 = {"房型列表", "订房须知", "客栈评价", "客栈详情"};
    public static String[] mrShopPreStrs = {"团购详情", "购买须知", "评价"};
    public static String[] mrReprotStrs = {"隐私侵犯", "政治敏感", "涉黄"};
    /**
     * getOrderBuyList pairs this array with mrOrderBuyKeyTips by index. The tips array therefore
     * needs at least as many entries as this one, or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String[] mrOrderBuyKey = {"有效期", "验证方式", "规则提醒", "温馨提示"};
    public static String[] mrOrderBuyKeyTips = {"·购买后90天内有效",
            "·请您提前一个小时预约，如遇高峰时段您可能",
            "·每张团购券不限使用人数\n·不再与其他优惠同享",
            "·如需团购券发票，请您在消费时向商家咨询\n·为了保障您的权益，建议使用Gribe线上支付\n  。若使用其他支付方式导致纠纷，Gribe不承\n  担任何则热播，感谢您的理解和支持！"};
    public static String[] applyRefund = {"计划有变，没时间消费", "买多了/买错了", "后悔了，不想要了", "联系不上商家", "其他"};
    private static String[] mSix = {"男", "女"};


    /**
     * The fixed bound of 2 takes the first two entries of mPic.
     */
    public static List<CommonEntity> getPicList2() {
        List<CommonEntity> list = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            CommonEntity bean = new CommonEntity();
            bean.name = mPic[i];
            list.add(bean);
        }
        return list;
    }

    public static List<CommonEntity> getPicList() {
        List<CommonEntity> list = new ArrayList<>();
        for (int i = 0; i < mPic.length; i++) {
            CommonEntity bean = new CommonEntity();
            bean.name = mPic[i];
            list.add(bean);
        }
        return list;
    }

    public static List<CommonEntity> getPayStrleList() {
        List<CommonEntity> list = new ArrayList<>();
        for (int i = 0; i < mPay.length; i++) {
            CommonEntity bean = new CommonEntity();
            bean.name = mPay[i];
            list.add(bean);
        }
        return list;
    }

    /**
     * 顶部tab bar 收藏
     *
     * @return
     */
    public static ArrayList<CustomTabEntity> getCollectionTabList() {
        ArrayList<CustomTabEntity> top = new ArrayList<>();
        for (String tabName : mrCollectionStrs) {
            top.add(new TabEntity(tabName, R.mipmap.ic_launcher, R.mipmap.ic_launcher));
        }
        return top;
    }

    /**
     * 顶部tab bar 订单
     *
     * @return
     */
    public static ArrayList<CustomTabEntity> getOrderTabList(OrderNumBean numBean) {
        // A label gains a count in brackets only when numBean is non-null and that count is
        // non-zero. For example, unpaidNumber 3 turns "待付款" into "待付款(3)", while a count of 0
        // leaves the label bare. Each label can match at most one of the three checks, since a
        // changed label no longer equals the later ones.
        ArrayList<CustomTabEntity> top = new ArrayList<>();
        for (String tabName : mrOrderStrs) {
            if (numBean != null) {
                if (tabName.equals("待付款") && numBean.unpaidNumber != 0) {
                    tabName += "(" + numBean.unpaidNumber + ")";
                }
                if (tabName.equals("待使用") && numBean.waitUserNumber != 0) {
                    tabName += "(" + numBean.waitUserNumber + ")";
                }

                if (tabName.equals("待评价") && numBean.waitCommentNumber != 0) {
                    tabName += "(" + numBean.waitCommentNumber + ")";
                }
            }
            top.add(new TabEntity(tabName, R.mipmap.ic_launcher, R.mipmap.ic_launcher));
        }
        return top;
    }

    /**
     * 顶部tab bar 商家
     *
     * @return
     */
    public static ArrayList<CustomTabEntity> getShopTopTabList(String storeType) {
        ArrayList<CustomTabEntity> top = new ArrayList<>();
        // storeType must be non-null, because equals is called on it.
        if (storeType.equals("HOTEL")) {
            for (String tabName : mrShopStrs2) {
                top.add(new TabEntity(tabName, R.mipmap.ic_launcher, R.mipmap.ic_launcher));
            }
        } else {
            for (String tabName : mrShopStrs) {
                // The prefix from StoreUtils.storeTypeT2 is prepended only to the "评价" and "详情"
                // tabs. The other two labels stay as they are.
                String tips = StoreUtils.storeTypeT2(storeType);

                if (tabName.equals("评价") || tabName.equals("详情")) {
                    tabName = tips + tabName;
                }
                top.add(new TabEntity(tabName, R.mipmap.ic_launcher, R.mipmap.ic_launcher));
            }
        }
        return top;
    }

    /**
     * 顶部tab bar 团购
     *
     * @return
     */
    public static ArrayList<CustomTabEntity> getShopPreTopTabList() {
        ArrayList<CustomTabEntity> top = new ArrayList<>();
        for (String tabName : mrShopPreStrs) {
            top.add(new TabEntity(tabName, R.mipmap.ic_launcher, R.mipmap.ic_launcher));
        }
        return top;
    }

    /**
     * 获取上传图片视频数据
     *
     * @param list
     * @param selectMedia
     */
    public static void upLoadImgVideo(List<ImageEntity> list, List<LocalMedia> selectMedia) {
        // An empty list first receives a blank ImageEntity. The picked media are then inserted at
        // index 0, which keeps that blank entry last. For example, an empty list plus two picks
        // gives [pick1, pick2, blank]. A null list is replaced only inside this method, so the
        // caller's reference does not see the result.
        if (list == null || list.size() <= 0) {
            if (list == null) list = new ArrayList<>();
            list.add(new ImageEntity());
        }

        List<ImageEntity> images = new ArrayList<>();

        if (selectMedia != null && selectMedia.size() > 0) {
            for (LocalMedia localMedia : selectMedia) {
                // The compressed path is preferred. The Android Q path is the fallback when no
                // compressed file exists. If both are empty, getName fails, the exception is
                // printed, and fileName stays unset while path still gets stored.
                String picFile = localMedia.getCompressPath();
                if (StringUtils.isEmpty(picFile)) {
                    picFile = localMedia.getAndroidQToPath();
                }
                ImageEntity imageEntity = new ImageEntity();
                try {
                    imageEntity.fileName = new File(picFile).getName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                imageEntity.path = picFile;
                images.add(imageEntity);
            }

            // Inserting at 0 places new media ahead of any entries already in the list.
            list.addAll(0, images);
        }
    }

    /**
     * 拉取举报列表
     *
     * @param i
     * @return
     */
    public static ArrayList<CommonEntity> getReportList(int i) {
        ArrayList<CommonEntity> list = new ArrayList<CommonEntity>();
        for (int j = 0; j < mrReprotStrs.length; j++) {
            CommonEntity bean = new CommonEntity();
            bean.name = mrReprotStrs[j];
            // Exactly one row is checked when i is a valid index from 0 to 2. Any other i leaves
            // every row unchecked.
            if (j == i) {
                bean.isCheck = true;
            } else {
                bean.isCheck = false;
            }
            list.add(bean);
        }
        return list;
    }

    /**
     * 购买须知
     *
     * @return
     */
    public static ArrayList<CommonEntity> getOrderBuyList() {
        ArrayList<CommonEntity> list = new ArrayList<CommonEntity>();
        for (int i = 0; i < mrOrderBuyKey.length; i++) {
            CommonEntity bean = new CommonEntity();
            bean.name = mrOrderBuyKey[i];
            bean.value = mrOrderBuyKeyTips[i];
            list.add(bean);
        }
        return list;
    }

    /**
     * 订单刷选 未来一周
     *
     * @param k
     * @return
     */
    public static ArrayList<CommonEntity> getOrderWeekList(int k) {
        ArrayList<CommonEntity> list = new ArrayList<CommonEntity>();
        // getBeHindTime(6) supplies the date rows. Element [0] of each becomes the title and [1]
        // the value. As with getReportList, only the row at index k is checked, and an
        // out-of-range k checks none.
        List<String[]> times = TimeUtils.getBeHindTime(6);
        for (int i = 0; i < times.size(); i++) {
            CommonEntity bean = new CommonEntity();
            bean.title = times.get(i)[0];
            bean.value = times.get(i)[1];
            bean.isCheck = false;
            if (i == k) {
                bean.isCheck = true;
            }
            // The first row's value is replaced with "今天", overriding whatever getBeHindTime
            // returned for it.
            if (i == 0) {
                bean.value = "今天";
            }
            list.add(bean);
        }
        return list;
    }

    /**
     * 订单退款理由
     *
     * @return
     */
    public static ArrayList<CommonEntity> getOrderApplyRefundList() {
        ArrayList<CommonEntity> list = new ArrayList<CommonEntity>();
        for (int i = 0; i < applyRefund.length; i++) {
            CommonEntity bean = new CommonEntity();
            // Every reason gets item view type 1 except the last one, "其他", which gets type 2 so
            // the adapter can render it with a different layout.
            bean.itemViewId = 1;
            bean.name = applyRefund[i];
            if (i == applyRefund.length - 1) {
                bean.itemViewId = 2;
            }
            list.add(bean);
        }
        return list;
    }

    /**
     * 二维码
     *
     * @param content
     * @param ivQRCode
     */
    public static void qrBitmap(String content, final ImageView ivQRCode, int sizeDp) {
        if (StringUtils.isEmpty(content)) {
            return;
        }

        // Emission happens on an io thread and the QR encoding runs on a new thread, so the main
        // thread is not blocked. The bitmap is delivered on the main thread, where ImageView may
        // be touched. Its side is sizeDp converted to pixels, drawn in black. The map lambda
        // encodes the captured content, which equals the emitted value. The empty onError discards
        // any encoding failure, leaving the view unchanged.
        Observable.create((ObservableOnSubscribe<String>) emitter -> emitter.onNext(content)).subscribeOn(
                Schedulers.io()).observeOn(Schedulers.newThread()).map(
                code -> QRCodeEncoder.syncEncodeQRCode(content, SizeUtils.dp2px(sizeDp), Color.BLACK)).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {


            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Bitmap mBitmap) {
                if (mBitmap != null) {
                    ivQRCode.setImageBitmap(mBitmap);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 条形码
     *
     * @param code     字符串
     * @param ivQRCode
     */
    public static void brBitmap(String code, final ImageView ivQRCode, int w, int h) {
        if (StringUtils.isEmpty(code)) {
            return;
        }

        Observable.create((ObservableOnSubscribe<String>) emitter -> emitter.onNext(code)).subscribeOn(
                Schedulers.io()).observeOn(Schedulers.newThread()).map(new Function<String, Bitmap>() {
            @Override
            public Bitmap apply(String con) throws Exception {
                // The barcode is encoded at w by h dp in pixels and then rotated 90 degrees, which
                // swaps its dimensions. For example, w 300 and h 80 give a bitmap 80
                // px-equivalents wide and 300 tall.
                Bitmap barcode = QRCodeEncoder.syncEncodeBarcode(code, SizeUtils.dp2px(w), SizeUtils.dp2px(h), 0);
                return rotateBitmap(barcode, 90);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {


            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Bitmap mBitmap) {
                if (mBitmap != null) {
                    ivQRCode.setImageBitmap(mBitmap);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

    }

    public static List<CommonEntity> getSixList() {
        List<CommonEntity> list = new ArrayList<>();
        for (int i = 0; i < mSix.length; i++) {
            CommonEntity bean = new CommonEntity();
            bean.name = mSix[i];
            list.add(bean);
        }
        return list;
    }

    // 加法

    public static double add(double d1, double d2) {

        Double dd1 = Double.valueOf(d1);

        Double dd2 = Double.valueOf(d2);

        // BigDecimal.valueOf(double) takes the double's shortest decimal text, e.g. 0.1 stays 0.1,
        // so 0.1 + 0.2 gives 0.3 and not 0.30000000000000004. The same applies to sub and mul.
        BigDecimal bigDecimal = BigDecimal.valueOf(dd1);

        BigDecimal bigDecimal2 = BigDecimal.valueOf(dd2);

        // 做加法运算

        BigDecimal bigDecimal3 = bigDecimal.add(bigDecimal2);

        // 返回double类型的计算结果

        return bigDecimal3.doubleValue();

    }

    // 减法

    public static double sub(double d1, double d2) {

        Double dd1 = Double.valueOf(d1);

        Double dd2 = Double.valueOf(d2);

        BigDecimal bigDecimal = BigDecimal.valueOf(dd1);

        BigDecimal bigDecimal2 = BigDecimal.valueOf(dd2);

        // 做减法运算

        BigDecimal bigDecimal3 = bigDecimal.subtract(bigDecimal2);

        return bigDecimal3.doubleValue();

    }

    // 乘法

    public static double mul(double d1, double d2) {

        Double dd1 = Double.valueOf(d1);

        Double dd2 = Double.valueOf(d2);

        BigDecimal bigDecimal = BigDecimal.valueOf(dd1);

        BigDecimal bigDecimal2 = BigDecimal.valueOf(dd2);

        // 做乘法运算

        BigDecimal bigDecimal3 = bigDecimal.multiply(bigDecimal2);

        // The result returns to double, so it is the nearest double to the exact decimal product.
        // For example, 0.1 times 3 returns 0.3.
        return bigDecimal3.doubleValue();

    }

    // 除法

    public static double div(double d1, double d2, int scale) throws IllegalAccessException {

        // 如果精确度小于0，抛出异常

        if (scale < 0) {

            throw new IllegalAccessException("精确度不能小于0");

        }

        // 将double类型数值转换成String类型，再转换成BigDecimal对象

        String s1 = Double.toString(d1);

        String s2 = Double.toString(d2);

        BigDecimal bigDecimal = new BigDecimal(s1);

        BigDecimal bigDecimal2 = new BigDecimal(s2);

        // 做除法运算（当不能整除时，保留小数位数同时四舍五入）

        BigDecimal bigDecimal3 = bigDecimal.divide(bigDecimal2, scale, BigDecimal.ROUND_HALF_UP);

        // With scale 2 and HALF_UP, 10 divided by 3 gives 3.33 and 2 divided by 3 gives 0.67. A
        // zero divisor makes BigDecimal.divide throw ArithmeticException.
        return bigDecimal3.doubleValue();

    }

    /**
     * 图片旋转
     *
     * @param origin  原图
     * @param degrees 旋转角度，可正可负
     * @return 旋转后的图片
     */
    private static Bitmap rotateBitmap(Bitmap origin, float degrees) {
        // A null input, such as a failed barcode encode, passes through as null, and onNext then
        // skips it.
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);

        Bitmap rotatedBitmap = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        // Bitmap.createBitmap can return the source bitmap itself when the transform changes
        // nothing, for example at 0 degrees. Recycling it in that case would also invalidate the
        // returned bitmap, so the original is recycled only when a new bitmap was produced.
        if (rotatedBitmap.equals(origin)) {
            return rotatedBitmap;
        }
        origin.recycle();
        return rotatedBitmap;
    }

    /**
     * Values 1 to 4 map to the status codes for the matching mrOrderStrs positions. 0, the "全部"
     * position, and any other value fall through every case.
     */
    public static String orderStatu(int status) {
        String statusStr = null;
        switch (status) {
            case 1:
                //待付
                statusStr = "UNPAID";
                break;
            case 2:
                //待使用
                statusStr = "WAIT_USE";
                break;
            case 3:
                //待评价
                statusStr = "WAIT_COMMENT";
                break;
            case 4:
                //退款/售后
                statusStr = "ALREADY_REFUND";
                break;

        }

        // Callers receive null for unmapped statuses and must handle it.
        return statusStr;
    }

}
