/*
 * Runs the "me" tab and the screens it opens end to end under Robolectric, one test per job plus
 * four tests of the form checks those jobs depend on. Each test logs in, starts at the welcome
 * screen and reaches the tab through meTab() or account(), then taps, types and picks as a user
 * would. Results are checked twice: on screen through Ui lookups and toasts, and on the backend
 * through the client returned by server() or BackendServer's hooks for SMS codes and refused
 * uploads. The helpers at the end supply gestures and results the sandbox does not produce by
 * itself: picker results, swipes, wheel spins and resuming a screen once the ones above it have
 * finished.
 */
package com.syvevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.EaseUI;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.qmuiteam.qmui.widget.tab.QMUITabView;
import com.suke.widget.SwitchButton;
import com.syvevex.app.constant.UserPreference;
import com.syvevex.app.network.retrofit.OpenPlatApi;
import com.syvevex.app.network.service.JkxTokenClientService;
import com.syvevex.app.ui.activity.home.MainActivity;
import com.syvevex.app.ui.activity.login.LoginRealActivity;
import com.syvevex.app.ui.activity.login.WelComeActivity;
import com.syvevex.app.ui.activity.shop.StoreInfoActivity;
import com.syvevex.app.ui.activity.user.AccountActivity;
import com.syvevex.app.ui.activity.user.BlacklistActivity;
import com.syvevex.app.ui.activity.user.BusinessSettledActivity;
import com.syvevex.app.ui.activity.user.CommonActivity;
import com.syvevex.app.ui.activity.user.MyCollectionActivity;
import com.syvevex.app.ui.activity.user.MyCommentActivity;
import com.syvevex.app.ui.activity.user.MyPostActivity;
import com.syvevex.app.ui.activity.user.NickSettingActivity;
import com.syvevex.app.ui.activity.user.PersonalActivity;
import com.syvevex.app.ui.activity.user.PersonalHeadActivity;
import com.syvevex.app.ui.activity.user.RemindSettingActivity;
import com.syvevex.app.ui.activity.user.ReviseMobileActivity;
import com.syvevex.app.ui.activity.user.RevisePwdActivity;
import com.syvevex.app.ui.activity.user.SignSettingActivity;
import com.syvevex.app.ui.activity.user.SysSettingActivity;
import com.syvevex.app.ui.mvp.model.UserInfoEntity;
import com.syvevex.app.utils.USpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;

/** Jobs J41–J55: the "me" tab and what it opens, run from the program's start against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeJobsTest {

    /** A fresh install: the settings files (SPUtils keeps them across tests in one JVM) start empty. */
    @Before
    public void freshInstall() {
        // USpUtils.class.getSimpleName() is "USpUtils", which is the same file j48 reads the saved
        // user id from by its literal name.
        SPUtils.getInstance(USpUtils.class.getSimpleName()).clear();
        // The default SPUtils file is the one j52 reads the private-message reminder switch from.
        SPUtils.getInstance().clear();
    }

    // ---- J41–J55, one test a job ----

    @Test
    public void j41_meTabShowsUserAndDialsService() throws Exception {
        meTab();
        assertNotNull(Ui.find("小夕"));
        assertNotNull(Ui.find("周末就想出去走走"));
        shot("j41_me");
        // The number appears only after the contact entry is tapped, so the test waits up to 2 s
        // for it before tapping it.
        Ui.click("联系客服");
        assertTrue(Ui.waitForText("010-00000000", 2000));
        Ui.click("010-00000000");
        // The newest entry of Ui.external is expected to be the intent this tap produced, so it
        // must be a dial action carrying a tel: URI for the shown number.
        Intent dial = Ui.external.get(Ui.external.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-00000000", dial.getDataString());
    }

    @Test
    public void j42_avatarPickedUploadedAndSaved() throws Exception {
        meTab();
        Ui.click("个人资料 >");
        // The personal screen is kept so that back() can wait for it and resume it at the end.
        Activity personal = waitTop(PersonalActivity.class);
        tap(R.id.mPersonaHaedLl);
        Activity head = waitTop(PersonalHeadActivity.class);
        shot("j42_head");
        // a picture the server refuses: nothing is saved, and the next pick is
        tap(R.id.personal_head_right);
        Ui.click("从相册中选择");
        // The refusal is armed just before this pick, so it applies to this upload and not to the
        // next one.
        BackendServer.refuseNextUploadForTest();
        pick(head, "refused.png");
        Ui.run(1000);
        // After 1 s the head screen is still open, so the refused upload neither saved anything
        // nor closed the screen.
        assertFalse(head.isFinishing());
        Ui.run(800);   // the picker takes no second tap within 0.8 s
        tap(R.id.personal_head_right);
        Ui.click("从相册中选择");
        File image = pick(head, "avatar.png");
        // The head screen finishing marks a completed upload and save; the 8 s limit leaves room
        // for the round trip to the server.
        assertTrue(Ui.waitFor(head::isFinishing, 8000));
        String stored = USpUtils.getInstance().getUserInfo().headImage;
        // The path must be under "upload/" but not "upload/seed/", so it names a newly uploaded
        // file and not the seeded avatar; on failure the message shows the stored value.
        assertTrue(stored, stored.startsWith("upload/") && !stored.startsWith("upload/seed/"));
        // The server's copy of the user must hold the same path, so the save also reached the
        // server and not only the local store.
        assertEquals(stored, server().getInfo().blockingFirst().data.headImage);
        // The file is fetched through HOST_IMAGE plus the stored path and compared byte for byte
        // with the PNG that pick() wrote.
        try (InputStream in = new URL(UserPreference.HOST_IMAGE + stored).openStream()) {
            assertTrue(java.util.Arrays.equals(Files.readAllBytes(image.toPath()), in.readAllBytes()));
        }
        back(personal);
    }

    @Test
    public void j43_personalInfoEditedSavedAndShown() throws Exception {
        meTab();
        Ui.click("个人资料 >");
        Activity personal = waitTop(PersonalActivity.class);
        tap(R.id.mPersonalNick);
        waitTop(NickSettingActivity.class);
        Ui.type(R.id.mNickEt, "夕夕");
        tap(R.id.mNickSubmit);
        // back() waits for the nickname screen to finish and resumes the personal screen before
        // its nickname field is read.
        back(personal);
        assertEquals("夕夕", text(R.id.mPersonalNickTv));

        tap(R.id.mPersonalSign);
        waitTop(SignSettingActivity.class);
        EditText sign = Ui.top().findViewById(R.id.mSignEt);
        // Fills the field with exactly 100 characters and puts the cursor at the end, so the
        // insert that follows tries to add a 101st character.
        sign.setText("茶".repeat(100));
        sign.setSelection(100);
        sign.getText().insert(100, "好");   // typed at the end: the 101st character is taken back
        // Both the text and the cursor must still stand at 100 after the extra character is
        // inserted.
        assertEquals("茶".repeat(100), sign.getText().toString());
        assertEquals(100, sign.getSelectionEnd());
        Ui.type(R.id.mSignEt, "爱喝盖碗茶");
        // The counter shows the characters left: the new signature is 5 characters, so 100 - 5 =
        // 95.
        assertEquals("95/100", text(R.id.mSignNum));
        tap(R.id.mSignSubmit);
        back(personal);
        assertEquals("爱喝盖碗茶", text(R.id.mPersonalSignTv));

        tap(R.id.mPersonalBirth);
        // The wheels are taken in the order year, month, day and set as calendar numbers: 1996, 3
        // and 8 must come out as the zero-padded "1996-03-08".
        List<NumberPicker> wheels = wheels();
        wheels.get(0).setValue(1996);
        wheels.get(1).setValue(3);
        wheels.get(2).setValue(8);
        Ui.click("确定");
        // Polls the locally kept user info for up to 5 s until the new birthday is there, and only
        // then reads the label.
        assertTrue(Ui.waitFor(() -> "1996-03-08".equals(USpUtils.getInstance().getUserInfo().birthday), 5000));
        assertEquals("1996-03-08", text(R.id.mPersonalBirthTv));

        tap(R.id.mPersonalHignW);
        Ui.click("确定");   // preselected 170cm / 50kg
        // Only the height is checked locally here; the preselected weight is checked on the server
        // copy further down.
        assertTrue(Ui.waitFor(() -> Integer.valueOf(170).equals(USpUtils.getInstance().getUserInfo().stature), 5000));
        assertEquals("170cm/50kg", text(R.id.mPersonalHignWTv));

        tap(R.id.mPersonalSex);
        Ui.click("男");
        // Choosing the male option must store sex as 1 and show the same option on the label.
        assertTrue(Ui.waitFor(() -> Integer.valueOf(1).equals(USpUtils.getInstance().getUserInfo().sex), 5000));
        assertEquals("男", text(R.id.mPersonalSexTv));

        tap(R.id.mPersonalAddress);
        wheels = wheels();
        assertEquals("四川省", wheels.get(0).getDisplayedValues()[0]);
        // Picks the second entry of the city wheel; the saved areaCode and the shown name confirm
        // which city that index maps to.
        wheels.get(1).setValue(1);   // 绵阳市
        Ui.click("确定");
        assertTrue(Ui.waitFor(() -> Integer.valueOf(510700).equals(USpUtils.getInstance().getUserInfo().areaCode), 5000));
        assertEquals("四川省绵阳市", text(R.id.mPersonalAddressTv));
        shot("j43_personal");

        // One read of the server's copy confirms every edit above, including the weight, which is
        // never checked on its own elsewhere.
        UserInfoEntity s = server().getInfo().blockingFirst().data;
        assertEquals("夕夕", s.nickname);
        assertEquals("爱喝盖碗茶", s.mySignature);
        assertEquals("1996-03-08", s.birthday);
        assertEquals(Integer.valueOf(170), s.stature);
        assertEquals(Integer.valueOf(50), s.weight);
        assertEquals(Integer.valueOf(1), s.sex);
        assertEquals("四川省绵阳市", s.areaName);
    }

    @Test
    public void j44_myPostsListedLikedSharedDeleted() throws Exception {
        meTab();
        Ui.click("我的帖子");
        waitTop(MyPostActivity.class);
        assertTrue(Ui.waitForText("宽窄巷子住了两晚，院子里的桂花开了。", 5000));
        shot("j44_posts");
        tap(R.id.mPostUp);
        // Liking must set isPraise to 1 on the first row of the first page of 20 posts on the
        // server.
        assertTrue(Ui.waitFor(() -> server().postBarList(1, 20).blockingFirst().data.rows.get(0).isPraise == 1, 5000));
        tap(R.id.mPostShare);
        assertTrue(Ui.waitForText("朋友圈", 2000));
        Ui.click("微信");
        // Choosing a share target must raise the post's shareNumber to 1 on the server.
        assertTrue(Ui.waitFor(() -> server().postBarList(1, 20).blockingFirst().data.rows.get(0).shareNumber == 1, 5000));
        tap(R.id.mPostMore);
        Ui.click("删除");
        assertTrue(Ui.waitFor(() -> Ui.find("宽窄巷子住了两晚，院子里的桂花开了。") == null, 5000));
        // Deleting removes the post both from the screen and from the server's first page.
        assertTrue(server().postBarList(1, 20).blockingFirst().data.rows.isEmpty());
    }

    @Test
    public void j45_myCommentsListedAndReplied() throws Exception {
        meTab();
        Ui.click("我的评论");
        waitTop(MyCommentActivity.class);
        assertTrue(Ui.waitForText("周五见", 5000));
        shot("j45_comments");
        tap(R.id.mCommentMsgTv);
        Ui.type(R.id.mPostSendEt, "楼上说得对");
        Ui.click("发送");
        assertTrue(Ui.waitForText("楼上说得对", 5000));
    }

    @Test
    public void j46_collectionsListedAndUncollected() throws Exception {
        meTab();
        server().userCollect(2, "STORE").blockingFirst();
        Ui.click("我的收藏");
        waitTop(MyCollectionActivity.class);
        assertTrue(Ui.waitForText("九眼桥新开的精酿吧，周五有乐队，值得一去！", 5000));
        shot("j46_posts");
        tap(R.id.mPostMore);
        Ui.click("取消收藏");
        assertTrue(Ui.waitFor(() -> Ui.find("九眼桥新开的精酿吧，周五有乐队，值得一去！") == null, 5000));
        // Uncollecting the only collected post must leave the server's collected list empty.
        assertTrue(server().postBarCollectList(1, 20).blockingFirst().data.rows.isEmpty());

        Ui.click("店铺");
        RecyclerView stores = Ui.top().findViewById(R.id.mShopRecycle);
        assertTrue(Ui.waitFor(() -> stores.getAdapter().getItemCount() == 2, 5000));
        assertNotNull(Ui.find("夜猫子酒吧"));
        shot("j46_stores");
        // the top row uncollected, the row below it opens its own store and is uncollected in turn
        String below = ((TextView) stores.getChildAt(1).findViewById(R.id.mShopName)).getText().toString();
        // Swiping the top row to the left uncollects it; the adapter count drops from 2 to 1.
        swipeLeft(stores.getChildAt(0));
        assertTrue(Ui.waitFor(() -> stores.getAdapter().getItemCount() == 1, 5000));
        Activity list = Ui.top();
        Ui.click(below);
        assertTrue(Ui.waitFor(() -> Ui.top() instanceof StoreInfoActivity, 5000));
        // Either store may be the lower row, so the expected id follows the name that was read:
        // one store name maps to id 1, the other to id 2.
        assertEquals(below.equals("夜猫子酒吧") ? 1 : 2, Ui.top().getIntent().getIntExtra("id", 0));
        Ui.top().finish();
        // Finishing the store screen and calling back() resumes the list before the remaining row
        // is swiped.
        back(list);
        swipeLeft(stores.getChildAt(0));
        assertTrue(Ui.waitFor(() -> server().storeList(1, 20, "30.659462", "104.065735").blockingFirst().data.rows.isEmpty(), 5000));
        // The list on screen must also be empty once the server's collected store list has
        // emptied.
        assertEquals(0, stores.getAdapter().getItemCount());
    }

    @Test
    public void j47_merchantApplicationSubmittedAndShownInReview() throws Exception {
        meTab();
        Ui.click("商家入驻");
        Activity form = waitTop(BusinessSettledActivity.class);
        // The application form is used only once its field is shown; the end of this test checks
        // that the same screen shows the review state instead.
        assertTrue(Ui.waitFor(() -> form.findViewById(R.id.mBusinessNoEt).isShown(), 5000));
        Ui.type(R.id.mBuessAddName, "夕夕小酒馆");
        tap(R.id.mBuessMDType);
        Ui.click("酒吧");
        // Gives the type selection 1 s to settle before the area picker is opened.
        Ui.run(1000);
        tap(R.id.mBuessCkAddress);
        Ui.click("确定");   // 四川省成都市锦江区
        // Confirming the preselected wheels gives a full province, city and district.
        assertEquals("四川省成都市锦江区", text(R.id.mBuessCkAddress));
        // then a city without districts: the district of the first pick is not kept
        tap(R.id.mBuessCkAddress);
        spin(wheels().get(0), 2);   // 广东省, first city 东莞市
        Ui.click("确定");
        // The second pick keeps only the province and city, with no district carried over from the
        // first pick.
        assertEquals("广东省东莞市", text(R.id.mBuessCkAddress));
        Ui.type(R.id.mBuessAddress, "红星路二段8号");
        Ui.type(R.id.mBuessContactName, "小夕");
        Ui.type(R.id.mBuessContact, "13800000000");
        tap(R.id.mBuessSendCode);
        assertTrue(Ui.waitFor(() -> BackendServer.lastSmsCode("13800000000") != null, 5000));
        // The code is read from what BackendServer recorded for this number, so the form submits
        // the code the server expects.
        Ui.type(R.id.mBuessCode, BackendServer.lastSmsCode("13800000000"));
        // The three upload slots are filled in order, each with its own file named paper0.png to
        // paper2.png.
        int[] slots = {R.id.mBuessYyzz, R.id.mBuessIdCardZ, R.id.mBuessIdCardReverse};
        for (int k = 0; k < 3; k++) {
            Ui.run(800);   // the picker takes no second tap within 0.8 s
            tap(slots[k]);
            Ui.click("从相册中选择");
            pick(form, "paper" + k + ".png");
        }
        Ui.type(R.id.mBuessOther, "营业到凌晨两点");
        shot("j47_form");
        // a picture the server refuses: the form asks again, and the next submit goes through
        BackendServer.refuseNextUploadForTest();
        tap(R.id.mBuessSubmit);
        assertTrue(Ui.waitToast("有图上传失败，请重新上传"));
        // The second submit must go through without any new pick.
        tap(R.id.mBuessSubmit);
        assertTrue(Ui.waitForText("提交成功", 8000));
        Ui.click("确定");
        assertTrue(form.isFinishing());
        // The server must hold the application awaiting review as type PUB, with the city code of
        // the second area pick and no province code.
        assertEquals("TO_AUDIT", server().storeInfo().blockingFirst().data.status);
        assertEquals("PUB", server().storeInfo().blockingFirst().data.type);
        assertEquals("441900", server().storeInfo().blockingFirst().data.cityCode);
        assertNull(server().storeInfo().blockingFirst().data.provinceCode);

        // Reopening the screen through its ARouter path must show the review-in-progress view and
        // hide the form.
        ARouter.getInstance().build("/app/businesssetting").navigation();
        Activity again = waitTop(BusinessSettledActivity.class);
        assertTrue(Ui.waitFor(() -> again.findViewById(R.id.mBusinessShDoing).isShown(), 5000));
        assertFalse(again.findViewById(R.id.mBusinessNoEt).isShown());
    }

    @Test
    public void j48_settingsLogout() throws Exception {
        meTab();
        Ui.click("设置");
        waitTop(SysSettingActivity.class);
        shot("j48_settings");
        Ui.click("退出登录");
        assertTrue(Ui.waitForText("是否退出登录?", 2000));
        assertNotNull(Ui.find("取消"));
        Ui.click("确定");
        waitTop(LoginRealActivity.class);
        // After logout the login flag is off and the user info is gone, yet the user id key still
        // holds the phone number.
        assertFalse(USpUtils.getInstance().loginStatu());
        assertNull(USpUtils.getInstance().getUserInfo());
        assertEquals("13800000000", SPUtils.getInstance("USpUtils").getString(UserPreference.SP_USER_ID));
    }

    @Test
    public void j49_mobileChangedWithBothCodes() throws Exception {
        account();
        Ui.click("修改手机号");
        Activity revise = waitTop(ReviseMobileActivity.class);
        shot("j49_mobile");
        Ui.click("更换手机号");
        assertTrue(Ui.waitFor(() -> BackendServer.lastSmsCode("13800000000") != null, 5000));
        // The code for the current number goes into the first code view before the next step is
        // allowed.
        code(R.id.mRMMLCode, BackendServer.lastSmsCode("13800000000"));
        tap(R.id.mReviseNext);
        // The new-number part appears only after the first code has been accepted.
        assertTrue(Ui.waitFor(() -> revise.findViewById(R.id.mReviseNewMobileLl).isShown(), 5000));
        Ui.type(R.id.mReNewMobile, "13600000000");
        tap(R.id.mReviseNewNext);
        assertTrue(Ui.waitFor(() -> BackendServer.lastSmsCode("13600000000") != null, 5000));
        code(R.id.mRMMCode, BackendServer.lastSmsCode("13600000000"));
        tap(R.id.mRMMSure);
        assertTrue(Ui.waitForText("更改手机号成功", 5000));
        // The server's copy of the user must carry the new number after both codes have been
        // accepted.
        assertEquals("13600000000", server().getInfo().blockingFirst().data.mobile);
    }

    @Test
    public void j50_passwordChangedAndNewOneLogsIn() throws Exception {
        account();
        Ui.click("修改密码");
        waitTop(RevisePwdActivity.class);
        Ui.type(R.id.mReviseNowPwd, "123456");
        Ui.type(R.id.mRevisePwdNewPwd, "abc12345");
        Ui.type(R.id.mRevisePwdNewPwdTo, "abc12345");
        shot("j50_pwd");
        Ui.click("确认修改");
        assertTrue(Ui.waitForText("修改密码成功，立即返回", 5000));
        // Code 1000 is what a successful login returns, so the new password must log in.
        assertEquals(1000, OpenPlatApi.getJkxClientService().loginPwd("13800000000", "abc12345").blockingFirst().code);
        // The old password must now be refused with the wrong-password message.
        assertEquals("密码错误", OpenPlatApi.getJkxClientService().loginPwd("13800000000", "123456").blockingFirst().msg);
    }

    @Test
    public void j51_weChatBoundAndUnbound() throws Exception {
        account();
        Activity account = waitTop(AccountActivity.class);
        shot("j51_account");
        Ui.click("绑定微信");
        assertTrue(Ui.waitForText("是否绑定微信?", 2000));
        Ui.click("确定");
        // Allows up to 15 s for the button to change to the unbind label after binding.
        assertTrue(Ui.waitForText("解绑微信", 15000));
        assertEquals(1, server().getInfo().blockingFirst().data.isBindingWx);
        // After binding, the account screen must still be the one in front.
        assertEquals(account, Ui.top());
        Ui.click("解绑微信");
        assertTrue(Ui.waitForText("是否解除绑定", 2000));
        Ui.click("确定");
        assertTrue(Ui.waitForText("绑定微信", 5000));
        assertEquals(0, server().getInfo().blockingFirst().data.isBindingWx);
    }

    @Test
    public void j52_reminderSwitchesKeptAndReadByChat() throws Exception {
        meTab();
        Ui.click("设置");
        Ui.click("提醒设置");
        waitTop(RemindSettingActivity.class);
        shot("j52_remind");
        EaseUI.EaseSettingsProvider chat = EaseUI.getInstance().getSettingsProvider();
        // The chat settings provider is asked with a null message and must allow notifications
        // before any switch is touched.
        assertTrue(chat.isMsgNotifyAllowed(null));
        ((SwitchButton) Ui.top().findViewById(R.id.mRemindPrivateMsg)).toggle(false);
        ((SwitchButton) Ui.top().findViewById(R.id.mRemindVirsg)).toggle(false);
        // The provider is fetched again after the two switches are turned off; notify, sound and
        // vibrate must all read as off.
        chat = EaseUI.getInstance().getSettingsProvider();
        assertFalse(chat.isMsgNotifyAllowed(null));
        assertFalse(chat.isMsgSoundAllowed(null));
        assertFalse(chat.isMsgVibrateAllowed(null));
        // The stored value defaults to true here, so reading false proves that the switch was
        // written.
        assertFalse(SPUtils.getInstance().getBoolean("MSG_PRIVATE_NOTION", true));
        // Finishing the reminder screen returns to the settings screen, where the entry is tapped
        // again.
        Ui.top().finish();
        Ui.click("提醒设置");
        Activity again = waitTop(RemindSettingActivity.class);
        // The reopened screen must show the saved state: the private-message switch off and the
        // untouched notice switch still on.
        assertFalse(((SwitchButton) again.findViewById(R.id.mRemindPrivateMsg)).isChecked());
        assertTrue(((SwitchButton) again.findViewById(R.id.mRemindTzMsg)).isChecked());
    }

    @Test
    public void j53_blacklistListedAndRemoved() throws Exception {
        meTab();
        Ui.click("设置");
        Ui.click("我的黑名单");
        waitTop(BlacklistActivity.class);
        assertTrue(Ui.waitForText("老王", 5000));
        assertNotNull(Ui.find("阿木"));
        shot("j53_black");
        for (String name : new String[]{"阿木", "老王"}) {   // the top row first, then the one that moved up
            // Each row is found by the shown name and swiped open, and every deletion needs its
            // own confirmation.
            swipeLeft(Ui.find(name));
            assertTrue(Ui.waitForText("是否删除?", 2000));
            Ui.click("确定");
            assertTrue(Ui.waitFor(() -> Ui.find(name) == null, 5000));
        }
        // Once both rows are gone, the server's blacklist must be empty as well.
        assertTrue(Ui.waitFor(() -> server().blackList(1, 20).blockingFirst().data.rows.isEmpty(), 5000));
    }

    @Test
    public void j54_cacheAndChatHistoryCleared() throws Exception {
        meTab();
        // Writes 1 MiB (1024 × 1024 bytes) into the image cache directory, so the shown size is at
        // least 1.0 MB before clearing.
        File cached = new File(Ui.top().getCacheDir(), "image_manager_disk_cache/seen.0");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[1024 * 1024]);
        // An incoming chat message gives the chat manager a conversation to clear.
        EMClient.receiveTextMessageForTest("13700000000", "今晚喝一杯？");
        Ui.click("设置");
        Ui.click("通用");
        waitTop(CommonActivity.class);
        // The size label ends in "MB"; it is parsed as a number after the unit is removed, and the
        // failure message shows the raw label.
        assertTrue(text(R.id.mCommonSize), Double.parseDouble(text(R.id.mCommonSize).replace("MB", "")) >= 1.0);
        shot("j54_common");
        Ui.click("清除缓存");
        Ui.click("确定");
        // After clearing, the label must read exactly "0.00MB" and the written file must be gone.
        assertEquals("0.00MB", text(R.id.mCommonSize));
        assertFalse(cached.exists());
        Ui.click("清除聊天记录");
        Ui.click("确定");
        // Clearing the chat history must leave no conversations in the chat manager.
        assertTrue(EMClient.getInstance().chatManager().getAllConversations().isEmpty());
    }

    @Test
    public void j55_aboutOpensUpdatePrivacyAndRating() throws Exception {
        meTab();
        Ui.click("设置");
        Ui.click("关于Gribe");
        shot("j55_about");
        Ui.click("版本更新");
        // Each about entry is checked through the newest entry of Ui.external: the update entry
        // opens the download address, and rating opens the market page for the app id.
        assertEquals(UserPreference.APP_DOWNLOAD, Ui.external.get(Ui.external.size() - 1).getDataString());
        Ui.click("去评分");
        assertEquals("market://details?id=com.syvevex.app", Ui.external.get(Ui.external.size() - 1).getDataString());
        Ui.click("隐私政策");
        // No screen class is waited for here; 500 ms lets the privacy screen start, and its
        // intent's url extra is then checked.
        Ui.run(500);
        assertEquals(UserPreference.WEB_URL_PRIVACY_POLICY, Ui.top().getIntent().getStringExtra("url"));
    }

    // ---- the checks these jobs rest on ----

    @Test
    public void personalInfoChecks() throws Exception {
        meTab();
        Ui.click("个人资料 >");
        waitTop(PersonalActivity.class);
        tap(R.id.mPersonalNick);
        Activity nick = waitTop(NickSettingActivity.class);
        // Clears the nickname and submits it empty, which must raise a toast, keep the screen open
        // and leave the server's nickname unchanged.
        tap(R.id.mNickClear);
        tap(R.id.mNickSubmit);
        assertTrue(Ui.waitToast("请输入昵称"));
        assertFalse(nick.isFinishing());
        assertEquals("小夕", server().getInfo().blockingFirst().data.nickname);
    }

    @Test
    public void passwordChecks() throws Exception {
        account();
        Ui.click("修改密码");
        Activity pwd = waitTop(RevisePwdActivity.class);
        // Each row holds the current, new and repeated password followed by the expected toast, in
        // the order the screen checks them; the last row has a wrong current password.
        String[][] cases = {{"", "", "", "请输入当前密码"}, {"123456", "", "", "请输入修改密码"},
                {"123456", "abc12345", "", "请再次输入修改密码"}, {"123456", "abc12345", "abc1234", "修改密码两次输入不一致"},
                {"000000", "abc12345", "abc12345", "原密码错误"}};
        // Every case retypes all three fields, so text left over from the previous case cannot
        // affect the next one.
        for (String[] c : cases) {
            Ui.type(R.id.mReviseNowPwd, c[0]);
            Ui.type(R.id.mRevisePwdNewPwd, c[1]);
            Ui.type(R.id.mRevisePwdNewPwdTo, c[2]);
            Ui.click("确认修改");
            assertTrue(c[3], Ui.waitToast(c[3]));
        }
        // No case may leave the screen or change the password: the original password must still
        // log in.
        assertEquals(pwd, Ui.top());
        assertEquals(1000, OpenPlatApi.getJkxClientService().loginPwd("13800000000", "123456").blockingFirst().code);
    }

    @Test
    public void mobileChangeChecks() throws Exception {
        account();
        Ui.click("修改手机号");
        Activity revise = waitTop(ReviseMobileActivity.class);
        Ui.click("更换手机号");
        assertTrue(Ui.waitFor(() -> BackendServer.lastSmsCode("13800000000") != null, 5000));
        // Tapping next with no code entered must ask for one.
        tap(R.id.mReviseNext);
        assertTrue(Ui.waitToast("请输入验证码"));
        String right = BackendServer.lastSmsCode("13800000000");
        // Builds a code that is sure to differ from the right one: if the right code is "0000" it
        // uses "1111", otherwise "0000".
        code(R.id.mRMMLCode, right.equals("0000") ? "1111" : "0000");
        tap(R.id.mReviseNext);
        assertTrue(Ui.waitToast("验证码错误"));
        // A wrong code keeps the first step shown.
        assertTrue(revise.findViewById(R.id.mReviseMobileTwoLl).isShown());
        code(R.id.mRMMLCode, right);
        tap(R.id.mReviseNext);
        assertTrue(Ui.waitFor(() -> revise.findViewById(R.id.mReviseNewMobileLl).isShown(), 5000));
        tap(R.id.mReviseNewNext);
        assertTrue(Ui.waitToast("请输入手机号码"));
        // A 7-digit number must be refused as having the wrong length before any code is sent.
        Ui.type(R.id.mReNewMobile, "1360000");
        tap(R.id.mReviseNewNext);
        assertTrue(Ui.waitToast("手机号码长度不对"));
        Ui.type(R.id.mReNewMobile, "13700000000");   // 老王's number
        tap(R.id.mReviseNewNext);
        assertTrue(Ui.waitFor(() -> BackendServer.lastSmsCode("13700000000") != null, 5000));
        code(R.id.mRMMCode, BackendServer.lastSmsCode("13700000000"));
        tap(R.id.mRMMSure);
        // A number already held by another seeded user is refused at the final step, and the
        // server keeps the original number.
        assertTrue(Ui.waitToast("该手机号已被使用"));
        assertEquals("13800000000", server().getInfo().blockingFirst().data.mobile);
    }

    @Test
    public void merchantFormChecks() throws Exception {
        meTab();
        Ui.click("商家入驻");
        Activity form = waitTop(BusinessSettledActivity.class);
        assertTrue(Ui.waitFor(() -> form.findViewById(R.id.mBusinessNoEt).isShown(), 5000));
        // Each step fills in one more field and then submits, expecting the toast for the next
        // missing or bad field; nothing is cleared, so the fields build up. The contact number is
        // overwritten three times and the code twice, and the last step fails only on the missing
        // license picture.
        String[][] steps = {{"", "请输入门店名称"}, {"name", "请选择门店类型"}, {"type", "请选择所在地区"}, {"area", "请输入具体地址"},
                {"address", "请输入联系人姓名"}, {"linkman", "请输入手机号码"}, {"short", "手机号码位数不对"}, {"letters", "手机号码输入错误"},
                {"mobile", "请输入验证码"}, {"badcode", "验证码输入错误"}, {"code", "请选择营业执照"}};
        for (String[] s : steps) {
            switch (s[0]) {
                case "name": Ui.type(R.id.mBuessAddName, "夕夕小酒馆"); break;
                case "type": tap(R.id.mBuessMDType); Ui.click("酒吧"); Ui.run(500); break;
                case "area": tap(R.id.mBuessCkAddress); Ui.click("确定"); break;
                case "address": Ui.type(R.id.mBuessAddress, "红星路二段8号"); break;
                case "linkman": Ui.type(R.id.mBuessContactName, "小夕"); break;
                case "short": Ui.type(R.id.mBuessContact, "1380000"); break;
                case "letters": Ui.type(R.id.mBuessContact, "1380000000a"); break;
                case "mobile": Ui.type(R.id.mBuessContact, "13800000000"); break;
                case "badcode": Ui.type(R.id.mBuessCode, "12a4"); break;
                case "code": Ui.type(R.id.mBuessCode, "1234"); break;
                // The first step, an empty key, lands here and submits the blank form.
                default: break;
            }
            tap(R.id.mBuessSubmit);
            assertTrue(s[1], Ui.waitToast(s[1]));
        }
        // Asking for a code with a 7-digit number must be refused on the device, so no SMS code is
        // recorded for it.
        Ui.type(R.id.mBuessContact, "1380000");
        tap(R.id.mBuessSendCode);
        assertTrue(Ui.waitToast("手机号码位数不对"));
        assertNull(BackendServer.lastSmsCode("1380000"));
        // No check along the way may create a store record on the server.
        assertNull(server().storeInfo().blockingFirst().data);
    }

    // ---- helpers ----

    private static JkxTokenClientService server() {
        // The token client is used to read and change the logged-in user's data on the server
        // directly.
        return OpenPlatApi.getJkxTokenClientService();
    }

    /** 小夕 logged in, the program started, consent given, the "我的" tab selected. */
    private static void meTab() {
        // Login is set up before the program starts; the welcome screen must then ask for consent
        // within 5 s.
        Ui.login("13800000000", "123456");
        Ui.start(WelComeActivity.class);
        assertTrue(Ui.waitForText("同意并继续", 5000));
        Ui.click("同意并继续");
        MainActivity main = (MainActivity) waitTop(MainActivity.class);
        // The fifth tab view in the main window is the "me" tab; the test waits for its posts
        // entry as proof that the tab is showing.
        Ui.views(main.getWindow().getDecorView(), QMUITabView.class).get(4).performClick();
        assertTrue(Ui.waitForText("我的帖子", 3000));
    }

    private static void account() {
        meTab();
        Ui.click("设置");
        Ui.click("账号与安全");
        // Account tests go through settings to the account screen, so they share meTab()'s setup.
        waitTop(AccountActivity.class);
    }

    private static Activity waitTop(Class<? extends Activity> type) {
        // Polls for up to 8 s until the front activity has the given type; on failure the message
        // names the one that was in front.
        assertTrue("no " + type.getSimpleName() + " in front: " + Ui.top(), Ui.waitFor(() -> type.isInstance(Ui.top()), 8000));
        return Ui.top();
    }

    /** Waits until the screens above this one have finished, then resumes it, as the system does. */
    private static Activity back(Activity below) {
        assertTrue(Ui.top() + " stays; toast " + ShadowToast.getTextOfLatestToast(), Ui.waitFor(() -> Ui.top() == below, 8000));
        // Calls onResume on the screen directly once it is back in front, so that its resume work
        // runs before the test reads it.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(below);
        return below;
    }

    private static void tap(int id) {
        View v = Ui.top().findViewById(id);
        // A missing id fails here with a clear assertion instead of a NullPointerException later.
        assertNotNull(v);
        v.performClick();
        // Runs 200 ms after the click so that work posted by the click handler gets done.
        Ui.run(200);
    }

    private static String text(int id) {
        return String.valueOf(((TextView) Ui.top().findViewById(id)).getText());
    }

    /** Types a code into a VerificationCodeView (its first box takes the pasted digits). */
    private static void code(int id, String digits) {
        List<View> boxes = Ui.views(Ui.top().findViewById(id), EditText.class);
        // Every box is cleared, last one first, so digits from an earlier try cannot remain, and
        // then the whole code goes into the first box.
        for (int k = boxes.size() - 1; k >= 0; k--) ((EditText) boxes.get(k)).setText("");
        ((EditText) boxes.get(0)).setText(digits);
    }

    /** The wheels of the picker dialog in front. */
    private static List<NumberPicker> wheels() {
        // Takes the newest dialog Robolectric has shown and collects its NumberPickers in view
        // order.
        Dialog d = ShadowDialog.getLatestDialog();
        List<NumberPicker> out = new ArrayList<>();
        for (View v : Ui.views(d.getWindow().getDecorView(), NumberPicker.class)) out.add((NumberPicker) v);
        return out;
    }

    /**
     * Answers the PictureSelector the caller opened as the library does when the user picks one picture:
     * its activity finishes with the result Intent that PictureSelector.obtainMultipleResult reads.
     */
    private static File pick(Activity caller, String name) throws Exception {
        File file = new File(caller.getExternalFilesDir(null), name);
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // The red channel is 20 times the name length, so "avatar.png" (10 characters, red 200)
        // and "refused.png" (11 characters, red 220) produce different files.
        bitmap.eraseColor(Color.rgb(name.length() * 20, 90, 160));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Waits up to 3 s for a picture-library activity to be in front; the assert after it lists
        // the shown texts and outside intents if none appeared.
        Ui.waitFor(() -> Ui.top().getClass().getName().startsWith("com.luck.picture"), 3000);
        Activity picker = Ui.top();
        assertTrue(picker + " " + Ui.texts() + " " + Ui.external, picker != caller && picker.getClass().getName().startsWith("com.luck.picture"));
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setMimeType("image/png");
        // The result Intent is built by the library itself, so the caller reads it back the same
        // way it would read a real pick.
        Intent result = PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media)));
        picker.setResult(Activity.RESULT_OK, result);
        picker.finish();
        // Hands the same result to the caller's onActivityResult, matched to the picker's intent.
        shadowOf(caller).receiveResult(picker.getIntent(), Activity.RESULT_OK, result);
        Ui.run(200);
        return file;
    }

    /** Drags the row holding this view to the left, as a finger would. */
    private static void swipeLeft(View row) {
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) row.getParent();
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // y is the middle of the row in the list's coordinates, and x starts 10 px from the list's
        // right edge.
        float y = row.getY() + row.getHeight() / 2f, x = list.getWidth() - 10;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int k = 1; k <= 20; k++) {
            // Twenty moves, 16 ms apart, cover 80% of the width: in a 1080 px list each step is
            // 43.2 px and the last move lands at x = 1070 - 864 = 206.
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + k * 16, android.view.MotionEvent.ACTION_MOVE, x - k * (list.getWidth() * 0.8f / 20), y, 0));
            Ui.run(20);
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 400, android.view.MotionEvent.ACTION_UP, 10, y, 0));
        // Gives the swipe animation and anything it sets off 600 ms to finish.
        Ui.run(600);
    }

    /** Turns a picker wheel to this value, as a finger would (the linked wheels follow). */
    private static void spin(NumberPicker wheel, int value) throws Exception {
        int old = wheel.getValue();
        // setValue does not notify the listener, so the private listener is read by reflection and
        // called with the old and new value, which lets the linked wheels update.
        wheel.setValue(value);
        java.lang.reflect.Field f = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
        f.setAccessible(true);
        ((NumberPicker.OnValueChangeListener) f.get(wheel)).onValueChange(wheel, old, value);
    }

    private static void shot(String name) throws Exception {
        // Screenshots are taken only when the system property me.shots is true.
        if (Boolean.getBoolean("me.shots")) Ui.shot(name);
    }
}
