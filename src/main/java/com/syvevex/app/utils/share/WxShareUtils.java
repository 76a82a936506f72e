/*
 * Shows a share sheet with four targets (in-app private message, WeChat chat, WeChat Moments and
 * QQ) and sends a title, description and thumbnail to the chosen one. sharePostDialog and
 * shareDialog build the same bottom grid sheet, whose item tags 0 to 3 pick the target. When an
 * image path is given, Glide loads it against UserPreference.HOST_IMAGE before dispatch. Otherwise
 * a bundled drawable is turned into a bitmap by drawableToBitmap. Either bitmap is downsampled
 * toward 400 by 400 and then handed to shareWeb, sharePostMiniProgram or shareStoreMiniProgram,
 * each of which checks that WeChat is installed and sends a SendMessageToWX request.
 * sharePostDialog also reports the share to the server through shareAdd, which posts a ShareEvent
 * on success.
 */
package com.syvevex.app.utils.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.syvevex.app.SyvevexApp;
import com.syvevex.app.R;
import com.syvevex.app.constant.UserPreference;
import com.syvevex.app.network.bean.ApiResponse;
import com.syvevex.app.network.retrofit.OpenPlatApi;
import com.syvevex.app.ui.event.ShareEvent;
import com.syvevex.app.utils.TimeUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;

import org.greenrobot.eventbus.EventBus;

public class WxShareUtils {


    /**
     * 分享贴子
     */
    public static void sharePostDialog(Activity activity, final String title, final String description, final int postId, final String url){
        // Items are added with tags 0 to 3, which the click handler reads back to choose the
        // target. setAddCancelBtn adds a cancel button.
        new QMUIBottomSheet.BottomGridSheetBuilder(activity)
                .addItem(R.mipmap.btn_message, "站内私信", 0, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.mipmap.btn_wechatfriend, "微信", 1, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.mipmap.btn_circle, "朋友圈", 2, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.mipmap.btn_qq, "QQ", 3, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .setAddCancelBtn(true)
                .setOnSheetItemClickListener((dialog, itemView) -> {
                    // The sheet closes first, so any image loading and sharing carry on after the
                    // tap.
                    dialog.dismiss();
                    // The share is reported to the server as soon as any item is tapped, before
                    // the image loads or the target is handled.
                    shareAdd(postId);
                    // The tag is the Integer given to addItem above. A value outside 0 to 3
                    // matches no case and shares nothing.
                    int tag = (int) itemView.getTag();
                    // A non-empty url means a remote thumbnail, so the share waits for Glide's
                    // callback. Otherwise the bundled image is used at once.
                    if (!StringUtils.isEmpty(url)) {
                        // A SimpleTarget with no size loads the image at full size.
                        // Glide.with(activity) ties the request to the activity's lifecycle, so if
                        // the activity is destroyed first the callback does not arrive.
                        Glide.with(activity).asBitmap().load(UserPreference.HOST_IMAGE + url).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                if (resource != null) {
                                    // The bitmap is halved until it fits 400 by 400. For example,
                                    // 1600 by 1200 becomes 800 by 600 with sample size 2, then 400
                                    // by 300 with sample size 4.
                                    Bitmap bitmap = ImageUtils.compressBySampleSize(resource, 400, 400);
                                    switch (tag) {
                                        case 0:
                                            // The private-message item opens the contact picker
                                            // route with the description as the message. This
                                            // branch does not use the thumbnail.
                                            ARouter.getInstance().build("/app/contactselect").withString("msg",description).navigation();

                                            break;
                                        case 1:
                                            // WeChat chat opens the mini program's group page for
                                            // postId. Moments (case 2) gets a plain web link
                                            // instead.
                                            sharePostMiniProgram(activity, UserPreference.WEIXIN_APPID, UserPreference.APP_DOWNLOAD,
                                                    title, description, bitmap,postId);
                                            break;
                                        case 2:
                                            shareWeb(activity, UserPreference.WEIXIN_APPID, UserPreference.APP_DOWNLOAD,
                                                    title, description, bitmap, SendMessageToWX.Req.WXSceneTimeline);
                                            break;

                                        case 3:
                                            // QQ receives the download link. The thumbnail is not
                                            // passed to it.
                                            shareQQ(activity, UserPreference.APP_DOWNLOAD, title, description);
                                            break;


                                    }

                                }

                            }
                        });

                    } else {
                        // The bundled ic_share_data drawable becomes the thumbnail, so this branch
                        // never waits on the network.
                        Bitmap tagBitmap = drawableToBitmap(activity.getResources().getDrawable(R.mipmap.ic_share_data));
                        Bitmap bitmap = ImageUtils.compressBySampleSize(tagBitmap, 400, 400);
                        switch (tag) {
                            case 0:
                                ARouter.getInstance().build("/app/contactselect").withString("msg",description).navigation();

                                break;
                            case 1:
                                sharePostMiniProgram(activity, UserPreference.WEIXIN_APPID, UserPreference.APP_DOWNLOAD,
                                        title, description, bitmap,postId);
                                break;
                            case 2:
                                shareWeb(activity, UserPreference.WEIXIN_APPID, UserPreference.APP_DOWNLOAD,
                                        title, description, bitmap, SendMessageToWX.Req.WXSceneTimeline);
                                break;
                            case 3:
                                shareQQ(activity, UserPreference.APP_DOWNLOAD, title, description);
                                break;

                        }

                    }
                })
                .build().show();
    }




    /**
     * 分享需要拿到图片再分享
     */
    public static void shareDialog(Activity activity, String title, String description, String type,boolean isRoot,int storeId, int productId, String url) {
        // Same sheet as sharePostDialog, with two differences: no share count is sent to the
        // server, and WeChat chat goes through shareStoreMiniProgram, which picks a page by type.
        new QMUIBottomSheet.BottomGridSheetBuilder(activity)
                .addItem(R.mipmap.btn_message, "站内私信", 0, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.mipmap.btn_wechatfriend, "微信", 1, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.mipmap.btn_circle, "朋友圈", 2, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.mipmap.btn_qq, "QQ", 3, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .setAddCancelBtn(true)
                .setOnSheetItemClickListener((dialog, itemView) -> {
                    dialog.dismiss();
                    int tag = (int) itemView.getTag();
                    if (!StringUtils.isEmpty(url)) {
                        // As in sharePostDialog, every target, including the private-message item,
                        // runs only after the image has loaded.
                        Glide.with(activity).asBitmap().load(UserPreference.HOST_IMAGE + url).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                if (resource != null) {
                                    Bitmap bitmap = ImageUtils.compressBySampleSize(resource, 400, 400);
                                    switch (tag) {
                                        case 0:
                                            ARouter.getInstance().build("/app/contactselect").withString("msg",description).navigation();

                                            break;
                                        case 1:
                                            // The scene argument is passed, but
                                            // shareStoreMiniProgram always sends to WXSceneSession.
                                            shareStoreMiniProgram(activity, UserPreference.WEIXIN_APPID, UserPreference.APP_DOWNLOAD,
                                                    title, description, bitmap, SendMessageToWX.Req.WXSceneSession,type,isRoot,storeId, productId);
                                            break;
                                        case 2:
                                            shareWeb(activity, UserPreference.WEIXIN_APPID, UserPreference.APP_DOWNLOAD,
                                                    title, description, bitmap, SendMessageToWX.Req.WXSceneTimeline);
                                            break;
                                        case 3:
                                            shareQQ(activity, UserPreference.APP_DOWNLOAD, title, description);
                                            break;

                                    }

                                }

                            }
                        });

                    } else {
                        Bitmap tagBitmap = drawableToBitmap(activity.getResources().getDrawable(R.mipmap.ic_share_data));
                        Bitmap bitmap = ImageUtils.compressBySampleSize(tagBitmap, 400, 400);
                        switch (tag) {
                            case 0:
                                ARouter.getInstance().build("/app/contactselect").withString("msg",description).navigation();

                                break;
                            case 1:
                                // type must not be null here, because shareStoreMiniProgram calls
                                // equals on it.
                                shareStoreMiniProgram(activity, UserPreference.WEIXIN_APPID, UserPreference.APP_DOWNLOAD, title, description, bitmap, SendMessageToWX.Req.WXSceneSession, type, isRoot, storeId, productId);
                                break;
                            case 2:
                                shareWeb(activity, UserPreference.WEIXIN_APPID, UserPreference.APP_DOWNLOAD,
                                        title, description, bitmap, SendMessageToWX.Req.WXSceneTimeline);
                                break;
                            case 3:
                                shareQQ(activity, UserPreference.APP_DOWNLOAD, title, description);
                                break;

                        }

                    }
                })
                .build().show();
    }


    /**
     * Builds a QQ share bundle and hands it to the Tencent SDK, with a new ShareListener that
     * shows the outcome as a toast.
     */
    private static void shareQQ(Activity activity, String sourceUrl, String title, String description) {
        ShareListener shareListener = new ShareListener();
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", SyvevexApp.getInstance());
        final Bundle params = new Bundle();
        // req_type 1 selects the QQ SDK's default share of title, summary, image and link.
        // targetUrl is the page opened when the shared item is tapped.
        params.putInt("req_type", 1);
        params.putString("title", "分享");
        params.putString("summary", "更多精彩内容，下载Gribe APP");

        params.putString("targetUrl", sourceUrl);
        params.putString("imageUrl", "http://203.0.113.10:19987//upload/2021/01/26/1f1e84aa01784055a25e3884ff320426.png");
        mTencent.shareToQQ(activity, params, shareListener);


    }


    /**
     * 分享网页到微信
     */
    public static void shareWeb(Context activity, String appId, String url, String title, String description, Bitmap thumbImage, int scene) {
        // An API object is created on each call for appId. If WeChat is not installed, the user
        // sees a toast and nothing is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort("您还没有安装微信");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;

        msg.description = description;

        // setThumbImage turns the bitmap into the message's thumbnail bytes.
        msg.setThumbImage(thumbImage);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // WeChat returns the transaction string in its response to this request.
        req.transaction = "webpage";
        req.message = msg;
        // scene sets where the message goes. Both dialogs pass WXSceneTimeline for Moments.
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * Sends a WeChat mini-program card for a store or product to a chat. The page inside the mini
     * program is chosen from type, isRoot, storeId and productId.
     */
    public static void shareStoreMiniProgram(Context activity, String appId, String url, String title, String description, Bitmap thumbImage, int scene, String type, boolean isRoot, int storeId, int productId) {

        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort("您还没有安装微信");
            return;
        }
        String path = "";
        // Root items open details by storeId. For non-root items, HOTEL keeps storeId and adds
        // pid=productId, while the others use productId alone. Example: HOTEL, isRoot false,
        // storeId 5, productId 12 gives "/pages/hotel/details?id=5&pid=12".
        if (type.equals("HOTEL")) {
            if (isRoot) {
                path = "/pages/hotel/details?id=" + storeId;
            } else {
                path = "/pages/hotel/details?id=" + storeId+"&pid="+productId;
            }

        } else if (type.equals("PUB")) {
            if (isRoot) {
                path = "/pages/bar/details?id=" + storeId;
            } else {
                // Non-root PUB pages also add a time parameter taken from TimeUtils.getNowDay().
                path = "/pages/bar/infos?id=" + productId + "&time=" + TimeUtils.getNowDay();
            }
        } else if (type.equals("SPA")) {
            if (isRoot) {
                path = "/pages/spa/details?id=" + storeId;
            } else {
                path = "/pages/spa/infos?id=" + productId;
            }
        } else if (type.equals("RESTS")) {
            if (isRoot) {
                path = "/pages/more/details?id=" + storeId;
            } else {
                path = "/pages/more/infos?id=" + productId;
            }
        }
        String origin = "YOUR_MINIPROGRAM_ID";
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        // webpageUrl is the fallback page for WeChat clients that cannot open mini programs.
        // miniprogramType 0 targets the released mini program.
        miniProgramObj.webpageUrl = url;
        miniProgramObj.miniprogramType = 0;
        // userName names the mini program to open.
        miniProgramObj.userName = origin;
        miniProgramObj.path = path;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;
        msg.description = description;
        // Unlike the other senders, this writes the thumbnail itself as JPEG at quality 100, which
        // drops any alpha channel. thumbImage must not be null.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        thumbImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        msg.thumbData = baos.toByteArray();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Sends a mini-program card that opens the group details page to a WeChat chat. For example,
     * groupId 42 gives path /pages/group/details?id=42. sharePostDialog passes its post id as
     * groupId.
     */
    public static void sharePostMiniProgram(Context activity, String appId, String url, String title, String description, Bitmap thumbImage,int groupId){
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort("您还没有安装微信");
            return;
        }
        String origin = "YOUR_MINIPROGRAM_ID";
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = url;
        miniProgramObj.miniprogramType = 0;
        miniProgramObj.userName = origin;
        miniProgramObj.path = "/pages/group/details?id="+groupId;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;
        msg.description = description;
        msg.setThumbImage(thumbImage);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }


    /**
     * Draws a drawable that has a positive intrinsic size into a new bitmap of that size. A
     * drawable that reports -1, such as a plain color, makes createBitmap throw.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();   // 取 drawable 的长宽
        int height = drawable.getIntrinsicHeight();
        // Opaque drawables use RGB_565 at 2 bytes per pixel, and all others use ARGB_8888 at 4
        // bytes to keep transparency. A 200 by 200 opaque image therefore takes 80,000 bytes
        // instead of 160,000.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;   // 取 drawable 的颜色格式
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);     // 建立对应 bitmap
        Canvas canvas = new Canvas(bitmap);         // 建立对应 bitmap 的画布
        // The bounds must be set before drawing, because a drawable paints only inside its bounds,
        // and new ones start empty.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);      // 把 drawable 内容画到画布中
        return bitmap;
    }


    /**
     * Tells the server that a post was shared. The request runs on the io scheduler and its result
     * is handled on the main thread.
     */
    private static void shareAdd(int postId){
        OpenPlatApi.getJkxTokenClientService().sharePost(postId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiResponse<String>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }
            @Override
            public void onNext(ApiResponse<String> apiResponse) {
                // Codes 1000 and 200 both count as success. Any other code, a null response or an
                // error posts nothing.
                if (apiResponse!=null&&(apiResponse.code==1000||apiResponse.code==200)){
                    EventBus.getDefault().post(new ShareEvent());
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
}
