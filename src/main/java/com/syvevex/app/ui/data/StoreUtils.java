/*
 * Provides lookup and formatting helpers for store and hotel screens. Store-type codes are
 * translated to and from display labels through parallel arrays. Comma-separated facility names
 * become icon-and-title CommonEntity lists, and room beans become seven fixed feature entries.
 * Other helpers do HTML rendering with images loaded later by Glide, a bubble sort of
 * AddressEntity items by sortLetters, splitting of slash-separated phone strings, and a check of
 * whether a class is the top activity of the first running task. Every member is static, and the
 * arrays are shared mutable state.
 */
package com.syvevex.app.ui.data;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.syvevex.app.R;
import com.syvevex.app.ui.mvp.model.AddressEntity;
import com.syvevex.app.ui.mvp.model.CommonEntity;
import com.syvevex.app.ui.mvp.model.ProductHotelsBean;
import com.syvevex.app.ui.mvp.model.ProductInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * storeType2, storeType3 and storeTypeCode are parallel: index i of a label array pairs with index
 * i of storeTypeCode, so entries must be added, removed or reordered in all three together.
 */
public class StoreUtils {
    public static String[] storeType2 = new String[]{"客栈", "酒吧", "洗浴/SPA", "其他"};
    public static String[] storeType3 = new String[]{"客栈", "酒吧", "洗浴/SPA", "其他"};
    public static String[] storeTypeCode = new String[]{"HOTEL", "PUB", "SPA", "RESTS"};


    /**
     * Parallel to storeNameImg: getStoreImg returns storeNameImg[i] for the first index i whose
     * name matches, so both arrays must keep the same length and order.
     */
    private static String[] storeName = {"WIFI", "停车场", "行李寄存", "叫醒服务", "休闲区", "空调", "接机服务"};
    private static int[] storeNameImg = {R.mipmap.icon_wifi, R.mipmap.icon_park, R.mipmap.icon_register, R.mipmap.icon_wake, R.mipmap.icon_relaxation,
            R.mipmap.icon_airconditioner, R.mipmap.icon_park};

    /**
     * Parallel to storeName2, seven entries each. getStoreListMin and getStoreListMin2 loop over
     * this array's length and read storeName2 at the same index, so storeName2 must never be
     * shorter.
     */
    private static int[] storeNameImgMin = {R.mipmap.icon_meters2, R.mipmap.icon_floor2, R.mipmap.icon_breakfast, R.mipmap.icon_window2, R.mipmap.icon_wifi2,
            R.mipmap.icon_people2, R.mipmap.icon_bed2};
    private static String[] storeName2 = {"㎡", "层", "早餐", "窗", "wifi", "人", "床"};

    /*
     * 富文本(图片)
     * */
    public static void textImg(Context contex, final TextView textView, String msg) {
        // Html.fromHtml calls this synchronously once for each img tag and needs a Drawable back
        // at once. It therefore returns an empty LevelListDrawable that the Glide callback fills
        // in later.
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // 用Glide异步加载img标签中的图片，加载完成后填充返回的Drawable
                final LevelListDrawable mDrawable = new LevelListDrawable();
                // Glide's callback runs after getDrawable has already returned. Until then the
                // holder has no levels and zero bounds, so the image takes no space in the text.
                Glide.with(contex).load(source)
                        .apply(new RequestOptions().error(R.drawable.picture_image_placeholder).placeholder(R.drawable.picture_image_placeholder))
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                // Any Drawable type is drawn into a bitmap (an animated one at
                                // its first frame).
                                Bitmap mBitmap = ImageUtils.drawable2Bitmap(resource);
                                BitmapDrawable bDrawable = new BitmapDrawable(null, mBitmap);
                                // The bitmap is registered for the level range 1..1, and
                                // setLevel(1) below selects it. The bounds take the bitmap's pixel
                                // size, for example 300x200, because a zero-sized span would stay
                                // invisible.
                                mDrawable.addLevel(1, 1, bDrawable);
                                mDrawable.setBounds(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                                mDrawable.setLevel(1);
                                // Setting the same text again makes the TextView measure the image
                                // spans again with their new bounds. Without it the loaded picture
                                // would not appear.
                                CharSequence mText = textView.getText();
                                // 重新设置文本以刷新图片
                                textView.setText(mText);
                                textView.invalidate();
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                // On failure the holder stays empty, so that image keeps taking no
                                // space.
                                super.onLoadFailed(errorDrawable);
                            }
                        });
                return mDrawable;
            }
        };

        // 通过imgGetter.getDrawable获取要放置到img标签位置的Drawable
        final CharSequence span = Html.fromHtml(msg, imgGetter, null);
        //通过Html的方式制作出SpannString
        textView.setText(span);
    }

    //客栈，酒吧，洗浴/SPA，其他
    public static String storeTypeT2(String types) {
        // Maps a type code to its storeType3 label, for example "PUB" matches index 1 and returns
        // storeType3[1]. A null, empty or unknown code returns "".
        if (!StringUtils.isEmpty(types)) {
            for (int i = 0; i < storeTypeCode.length; i++) {
                if (storeTypeCode[i].equals(types)) {
                    return storeType3[i];
                }
            }
        }
        return "";
    }

    /**
     * Same lookup as storeTypeT2 but returns the label from storeType2.
     */
    public static String storeTypeT(String types) {
        if (!StringUtils.isEmpty(types)) {
            for (int i = 0; i < storeTypeCode.length; i++) {
                if (storeTypeCode[i].equals(types)) {
                    return storeType2[i];
                }
            }
        }
        return "";
    }

    /**
     * Reverse lookup from label to code, which must match exactly. A null label fails every equals
     * call and returns "".
     */
    public static String storeType(String type) {

        for (int i = 0; i < storeType2.length; i++) {
            if (storeType2[i].equals(type)) {
                return storeTypeCode[i];
            }
        }
        return "";
    }

    public static ArrayList<CommonEntity> getStoreList(String storeS) {
        // Splits on commas without trimming, so "WIFI, 空调" yields " 空调" with a leading space. That
        // value matches no storeName entry and falls back to icon_bed2. A null argument throws a
        // NullPointerException.
        String[] storeStrArray = storeS.split(",");
        ArrayList<CommonEntity> storeList = new ArrayList<>();
        for (int i = 0; i < storeStrArray.length; i++) {
            CommonEntity commonEntity = new CommonEntity();
            commonEntity.isCheck = false;
            commonEntity.title = storeStrArray[i];
            commonEntity.img = getStoreImg(storeStrArray[i]);
            storeList.add(commonEntity);
        }
        return storeList;
    }

    //获取设备图片
    public static int getStoreImg(String storeS) {
        // Tests whether the stored name contains the input, so a fragment such as "停车" matches
        // "停车场". The first match in array order wins, and no match returns icon_bed2.
        for (int i = 0; i < storeName.length; i++) {
            if (storeName[i].contains(storeS)) {
                return storeNameImg[i];
            }
        }
        return R.mipmap.icon_bed2;
    }

    public static ArrayList<CommonEntity> getStoreListMin(ProductHotelsBean storeS) {
        // Always builds seven entries in storeName2 order. Each label only chooses which field of
        // the bean formats that entry's title.
        ArrayList<CommonEntity> storeList = new ArrayList<>();
        for (int i = 0; i < storeNameImgMin.length; i++) {
            CommonEntity commonEntity = new CommonEntity();
            commonEntity.isCheck = false;
            commonEntity.img = storeNameImgMin[i];
            commonEntity.title = storeName2[i];
            if (commonEntity.title.equals("㎡")) {
                // roomSize 25 gives "25㎡". Numeric fields are concatenated as they are, with no
                // unit conversion.
                commonEntity.title = storeS.roomSize + "㎡";
            } else if (commonEntity.title.equals("层")) {
                commonEntity.title = storeS.roomFloor + "层";
            } else if (commonEntity.title.equals("窗")) {
                // Only the value 1 counts as present; any other value gives the "无" text.
                if (storeS.isExistWindow == 1) {
                    commonEntity.title = "有窗";
                } else {
                    commonEntity.title = "无窗";
                }
            } else if (commonEntity.title.equals("wifi")) {
                if (storeS.isExistWifi == 1) {
                    commonEntity.title = "有wifi";
                } else {
                    commonEntity.title = "无wifi";
                }
            } else if (commonEntity.title.equals("人")) {
                commonEntity.title = storeS.roomPersonNumber + "人";
            } else if (commonEntity.title.equals("床")) {
                // Formats as bedType, a space, bedSize and "米". For example, bedType B and bedSize
                // 1.5 give "B 1.5米".
                commonEntity.title = storeS.bedType + " " + storeS.bedSize + "米";
            } else if (commonEntity.title.equals("早餐")) {
                // Only a breakfastNumber of 0 means no breakfast, and any other count prints the
                // same "含早餐" text.
                if (storeS.breakfastNumber == 0) {
                    commonEntity.title = "不含早餐";
                } else {
                    commonEntity.title = "含早餐";
                }
            }
            storeList.add(commonEntity);
        }
        return storeList;
    }

    /**
     * Differs from getStoreListMin in two ways. There is no breakfast branch, so that entry keeps
     * the raw "早餐" label. The bed entry is formatted from bedNumber, roomPersonNumber and bedType.
     */
    public static ArrayList<CommonEntity> getStoreListMin2(ProductInfoBean.ProductBean storeS) {
        ArrayList<CommonEntity> storeList = new ArrayList<>();
        for (int i = 0; i < storeNameImgMin.length; i++) {
            CommonEntity commonEntity = new CommonEntity();
            commonEntity.isCheck = false;
            commonEntity.img = storeNameImgMin[i];
            commonEntity.title = storeName2[i];
            if (commonEntity.title.equals("㎡")) {
                commonEntity.title = storeS.roomSize + "㎡";
            } else if (commonEntity.title.equals("层")) {
                commonEntity.title = storeS.roomFloor + "层";
            } else if (commonEntity.title.equals("窗")) {
                if (storeS.isExistWindow == 1) {
                    commonEntity.title = "有窗";
                } else {
                    commonEntity.title = "无窗";
                }
            } else if (commonEntity.title.equals("wifi")) {
                if (storeS.isExistWifi == 1) {
                    commonEntity.title = "有wifi";
                } else {
                    commonEntity.title = "无wifi";
                }
            } else if (commonEntity.title.equals("人")) {
                commonEntity.title = storeS.roomPersonNumber + "人";
            } else if (commonEntity.title.equals("床")) {
                // For example, bedNumber 1, roomPersonNumber 2 and bedType B give "1,2人,B".
                commonEntity.title = storeS.bedNumber + "," + storeS.roomPersonNumber + "人," + storeS.bedType;
            }
            storeList.add(commonEntity);
        }
        return storeList;
    }

    /**
     * Returns exactly addSmallBook new entries and copies value from mCardArray at the same index
     * when that list is non-empty. A zero or negative count returns an empty list.
     */
    public static ArrayList<CommonEntity> getHotelOrderRoom(int addSmallBook, ArrayList<CommonEntity> mCardArray) {
        ArrayList<CommonEntity> mPersons = new ArrayList<>();
        for (int i = 0; i < addSmallBook; i++) {
            CommonEntity commonEntity = new CommonEntity();
            if (mCardArray != null && mCardArray.size() > 0) {
                // If mCardArray is shorter than addSmallBook, get(i) throws and is caught here.
                // For example, with a count of 3 and 2 cards, the third entry keeps a default
                // value.
                try {
                    commonEntity.value = mCardArray.get(i).value;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mPersons.add(commonEntity);
        }
        return mPersons;
    }

    /**
     * "a/b" gives ["a", "b"]. Null or empty input returns null rather than an empty array, so
     * callers must check for null.
     */
    public static String[] getMobils(String mMoblis) {
        if (!StringUtils.isEmpty(mMoblis)) {
            return mMoblis.split("/");
        }
        return null;
    }

    /**
     * Bubble sort in place. Pass i runs adjacent comparisons up to size-1-i, so the largest
     * remaining item settles at the end of each pass. Lists with fewer than two items are left
     * untouched.
     */
    public static void transferList(ArrayList<AddressEntity> sourceDateList) {
        for (int i = 0; i < sourceDateList.size() - 1; i++) {
            for (int j = 0; j < sourceDateList.size() - 1 - i; j++) {
                exchangeNameOrder(j, sourceDateList);
            }
        }
    }

    /**
     * Swaps items j and j+1 when the first differing character of their sortLetters is larger in
     * item j. For example, "BA" against "AB" differs at index 0, and 'B' > 'A' causes a swap.
     */
    public static void exchangeNameOrder(int j, ArrayList<AddressEntity> sourceDateList) {
        int max = 0;
        String name1 = sourceDateList.get(j).sortLetters;
        String name2 = sourceDateList.get(j + 1).sortLetters;
        // Only the common prefix is compared. "AB" against "A" compares one equal character and is
        // not swapped, so the relative order of prefix-equal names stays as it was.
        if (name1.length() >= name2.length()) {
            max = name2.length();
        } else {
            max = name1.length();
        }
        int i = 0;
        while (i < max) {
            // A null sortLetters throws a NullPointerException above, before this loop.
            char x = name1.charAt(i);
            char y = name2.charAt(i);
            if (x < y) {
                break;
            } else if (x > y) {
                AddressEntity temp = sourceDateList.get(j);
                sourceDateList.set(j, sourceDateList.get(j + 1));
                sourceDateList.set(j + 1, temp);
                break;
            }
            i++;
        }
    }

    public static boolean isForeground(Activity context) {
        // Uses the activity's own runtime class name as the name to look for.
        return isForeground(context, context.getClass().getName());
    }

    public static boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for only the first running task and compares its top activity's class name with
        // className. Null context or empty className returns false before this call.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
