/*
 * Holds fixed option tables and turns them into list entities for screens. These are the payment
 * methods with one preselected, the home store-type tabs with their icons and type codes, a
 * nearby-distance filter tree, and a bare whole-city entry.
 */
package com.syvevex.app.ui.data;

import com.syvevex.app.R;
import com.syvevex.app.ui.mvp.model.AddressEntity;
import com.syvevex.app.ui.mvp.model.CommonEntity;

import java.util.ArrayList;

/**
 * 支付工具
 *
 */
public class HomeUtils {
    private static String[] payName = new String[]{"支付宝", "微信支付"};
    private static int[] payImg = new int[]{R.mipmap.icon_pay_apliy, R.mipmap.icon_pay_wechat, R.mipmap.icon_pay_yl};


    /**
     * mHomeTab, mHomeTabInt and storeTypeCode are parallel arrays. They must keep the same length
     * and order, and storeTypeCode gives each tab's type code.
     */
    private static String[] mHomeTab = new String[]{"民宿/客栈", "酒吧", "洗浴/SPA", "其他"};
    private static int[] mHomeTabInt = new int[]{R.mipmap.home_btn_hotel, R.mipmap.home_btn_bar, R.mipmap.home_btn_spa, R.mipmap.home_btn_other};
    public static String[] storeTypeCode = new String[]{"HOTEL", "PUB", "SPA", "RESTS"};

    public static String[] addressList = new String[]{"附近", "500m", "1km", "2km", "3km", "4km", "5km"};


    /**
     * 生成支付方式列表
     */
    public static ArrayList<CommonEntity> getPayStyleList(int index) {
        ArrayList<CommonEntity> entities = new ArrayList<>();
        // The loop runs over payName, so two entries are built; an index outside 0 to 1, such as
        // -1, leaves none checked.
        for (int i = 0; i < payName.length; i++) {
            CommonEntity entity = new CommonEntity();
            entity.isCheck = false;
            if (i == index) {
                entity.isCheck = true;
            }
            entity.title = payName[i];
            entity.img = payImg[i];
            entities.add(entity);
        }
        return entities;
    }


    /**
     * 首页导航tab
     */
    public static ArrayList<CommonEntity> getHomeTapList() {
        ArrayList<CommonEntity> entities = new ArrayList<>();

        for (int i = 0; i < mHomeTab.length; i++) {
            CommonEntity entity = new CommonEntity();
            entity.title = mHomeTab[i];
            entity.img = mHomeTabInt[i];
            // Index i pairs title, icon and code, so tab 1 is 酒吧 with code PUB.
            entity.value = storeTypeCode[i];
            entities.add(entity);
        }

        return entities;
    }


    public static AddressEntity addressList() {

        ArrayList<AddressEntity> entities = new ArrayList<>();// 附近

        // Every filter option becomes a child, including the first, which shares the parent's name
        // 附近.
        for (int i = 0; i < addressList.length; i++) {
            AddressEntity entity = new AddressEntity();
            entity.name = addressList[i];
            entities.add(entity);
        }

        AddressEntity nearby = new AddressEntity();
        nearby.name = "附近";
        // The result is one parent named 附近 whose areas hold all seven options in array order.
        nearby.areas = entities; // 附近


        return nearby;
    }


    /**
     * 得到全城
     */
    public static AddressEntity addressList2() {
        // Only name is set; areas keeps whatever AddressEntity gives it by default.
        AddressEntity wholeCity = new AddressEntity();
        wholeCity.name = "全城";
        return wholeCity;
    }

}
