/*
 * Builds one route deep link per supported map app and keeps only those whose package can resolve
 * it. Depending on how many remain, it launches the one directly, offers a bottom-sheet choice, or
 * shows a toast. callMapBack runs only after an activity has been started.
 */
package com.syvevex.app.utils.map;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.ToastUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import java.util.ArrayList;
import java.util.List;

/**
 * 用手机上已安装的地图应用（高德/百度/腾讯）规划从 from 到 to 的路线
 */
public class OpenLocalMapUtil {

    public static void isOpenOthers(Context context, LatLng from, LatLng to, String address, CallMapBack callMapBack) {
        // The destination name is URL-encoded for all three links; a null address becomes an empty
        // name.
        String name = Uri.encode(address == null ? "" : address);
        String[] names = {"高德地图", "百度地图", "腾讯地图"};
        String[] packages = {"com.autonavi.minimap", "com.baidu.BaiduMap", "com.tencent.map"};
        // Index i in names, packages and uris must describe the same app. The Baidu link declares
        // its coordinates as bd09ll, while the other two pass the same numbers with no coordinate
        // type.
        String[] uris = {
                "amapuri://route/plan/?sourceApplication=" + context.getPackageName()
                        + "&slat=" + from.latitude + "&slon=" + from.longitude
                        + "&dlat=" + to.latitude + "&dlon=" + to.longitude + "&dname=" + name + "&dev=0&t=0",
                "baidumap://map/direction?origin=" + from.latitude + "," + from.longitude
                        + "&destination=name:" + name + "|latlng:" + to.latitude + "," + to.longitude
                        + "&coord_type=bd09ll&mode=driving&src=" + context.getPackageName(),
                "qqmap://map/routeplan?type=drive&fromcoord=" + from.latitude + "," + from.longitude
                        + "&tocoord=" + to.latitude + "," + to.longitude + "&to=" + name
                        + "&referer=" + context.getPackageName()
        };
        List<String> installedNames = new ArrayList<>();
        List<Intent> intents = new ArrayList<>();
        for (int i = 0; i < packages.length; i++) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uris[i]));
            // Pinning the package makes resolveActivity answer for that app only.
            intent.setPackage(packages[i]);
            // NEW_TASK allows startActivity from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A null result means no activity in that package handles the link, so the app is left
            // out.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                installedNames.add(names[i]);
                intents.add(intent);
            }
        }
        if (intents.isEmpty()) {
            ToastUtils.showShort("请先安装高德地图、百度地图或腾讯地图");
        } else if (intents.size() == 1) {
            context.startActivity(intents.get(0));
            callMapBack.onSucc();
        } else {
            QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(context);
            for (String installedName : installedNames) {
                // installedNames and intents grow together, so a sheet position indexes the
                // matching intent.
                builder.addItem(installedName);
            }
            // Cancelling the sheet starts nothing and never calls onSucc.
            builder.setAddCancelBtn(true)
                    .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                        dialog.dismiss();
                        context.startActivity(intents.get(position));
                        callMapBack.onSucc();
                    })
                    .build()
                    .show();
        }
    }
}
