/*
 * Drives the tribe screens end to end under Robolectric on a fixed 360×640dp xhdpi screen. Each
 * test first reaches the home tab logged in, then opens screens by tab, tap or ARouter route and
 * acts on them through the Ui helper. It then checks both what the screen shows and what the
 * backend holds. The backend is read through the same Retrofit service the app uses, blocking on
 * each call with blockingFirst, so assertions see the state the app's own requests left behind.
 * Picture picking and the running-task list are faked through Robolectric shadows, and started
 * activities are recorded through lifecycle callbacks.
 */
package com.syvevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvevex.app.network.retrofit.OpenPlatApi;
import com.syvevex.app.network.service.JkxTokenClientService;
import com.syvevex.app.ui.activity.home.ChatActivity;
import com.syvevex.app.ui.activity.home.ImgBigActivity;
import com.syvevex.app.ui.activity.home.MainActivity;
import com.syvevex.app.ui.activity.login.WelComeActivity;
import com.syvevex.app.ui.activity.shop.StoreInfoActivity;
import com.syvevex.app.ui.activity.tride.PostActivity;
import com.syvevex.app.ui.activity.tride.PostAddActivity;
import com.syvevex.app.ui.activity.tride.PostDetailActivity;
import com.syvevex.app.ui.activity.tride.PostReportActivity;
import com.syvevex.app.ui.activity.tride.SelectContactActivity;
import com.syvevex.app.ui.mvp.model.CommentEntity;
import com.syvevex.app.ui.mvp.model.PostEntity;
import com.syvevex.app.utils.USpUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Issue 11: the tribe (J29–J35) and full-screen pictures (J58), then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TribeJobsTest {
    /**
     * Texts of post 1 in category 1 and post 2 in category 2 as the backend holds them. Tests wait
     * for them to know that a list or detail has loaded.
     */
    private static final String POST1 = "九眼桥新开的精酿吧，周五有乐队，值得一去！";
    private static final String POST2 = "宽窄巷子住了两晚，院子里的桂花开了。";

    @Test
    public void j29_tribeTabListsCategoriesAndOpensTheirPosts() throws Exception {
        startLoggedIn();
        // Tab index 1 of the home screen is the tribe tab, and its category list must show before
        // a category is opened.
        Ui.tab(Ui.top(), 1);
        assertTrue(Ui.waitForText("同城交友", 5000));
        assertTrue(Ui.texts().contains("记录路上的风景"));
        Ui.shot("tribe");
        // Opening 旅行日记 must list only that category: POST2 shows and POST1 from category 1 does
        // not. The title comes from the tapped category.
        Ui.click("旅行日记");
        assertTrue(Ui.waitForText(POST2, 5000));
        assertTrue(Ui.top() instanceof PostActivity);
        assertEquals("旅行日记", Ui.title(Ui.top()));
        assertFalse(Ui.texts().contains(POST1));
    }

    @Test
    public void j30_postListPagesLikesCollectsAndReports() throws Exception {
        startLoggedIn();
        // Twenty new posts plus the existing one make 21 in category 1, one more than a page. So
        // the first page holds exactly 20 rows and one load-more adds the last row.
        for (int k = 1; k <= 20; k++) addPost(1, "新帖" + k);
        Activity list = open(ARouter.getInstance().build("/app/postlist").withInt("postBarTypeId", 1).withString("title", "吃喝玩乐"),
                PostActivity.class);
        assertTrue(Ui.waitForText("新帖20", 5000));
        Ui.shot("postlist");
        RecyclerView rows = list.findViewById(R.id.mTalkRecycle);
        assertEquals(20, rows.getAdapter().getItemCount());
        ((SmartRefreshLayout) list.findViewById(R.id.mTalkSmart)).autoLoadMore();
        assertTrue(Ui.waitFor(() -> rows.getAdapter().getItemCount() == 21, 5000));
        assertFalse(Ui.waitFor(() -> rows.getAdapter().getItemCount() > 21, 500));

        // Row 0 is the newest post. Its id is read from the backend so that the server-side flags
        // of that same post can be checked.
        int newest = newestPostId(1);
        row(rows, 0).findViewById(R.id.mPostUp).performClick();
        // A fresh post has no likes, so one tap turns the row's count to 1 and the server marks it
        // as liked by this user.
        assertTrue(Ui.waitFor(() -> "1".equals(text(row(rows, 0), R.id.mPostSharUp)), 5000));
        assertEquals(1, post(newest).isPraise);

        // The more button opens a menu. The 300 ms run lets it appear before its entry is tapped
        // by text.
        row(rows, 0).findViewById(R.id.mPostMore).performClick();
        Ui.run(300);
        Ui.click("收藏");
        assertTrue(waitToast("收藏成功"));
        assertEquals(1, post(newest).isCollection);

        row(rows, 0).findViewById(R.id.mPostMore).performClick();
        Ui.run(300);
        Ui.click("举报");
        // The report screen gets the post id under the extra named postBarTypeId, so that key is
        // compared with the post id.
        assertTrue(Ui.waitFor(() -> Ui.top() instanceof PostReportActivity, 5000));
        assertEquals(newest, Ui.top().getIntent().getIntExtra("postBarTypeId", 0));
    }

    @Test
    public void j31_postDetailShowsCommentsAndTakesCommentReplyLikeCollect() throws Exception {
        startLoggedIn();
        Activity detail = openPost(2);
        // Post 2 starts with one comment that has one reply. The reply is matched with contains
        // because it is shown inside a longer text.
        assertTrue(Ui.waitForText("1评论", 5000));
        assertTrue(Ui.texts().contains("照片好看，求客栈名字！"));
        assertTrue(Ui.texts().stream().anyMatch(t -> t.contains("宽窄小院客栈，首页就能订")));
        Ui.shot("postdetail");

        ((EditText) detail.findViewById(R.id.mPostSendEt)).setText("桂花真香");
        Ui.click("发送");
        assertTrue(waitToast("评论成功"));
        assertTrue(Ui.waitForText("2评论", 5000));
        assertTrue(Ui.texts().contains("桂花真香"));

        // rowOf climbs from the comment text to its RecyclerView row. Tapping that row's message
        // view turns the send box into a reply to the comment's author.
        View oldComment = rowOf(detail, "照片好看，求客栈名字！");
        oldComment.findViewById(R.id.mCommentMsg).performClick();
        assertEquals("回复 老王", text(detail, R.id.mPostSendTv));
        ((EditText) detail.findViewById(R.id.mPostSendEt)).setText("就在宽巷子");
        Ui.click("发送");
        assertTrue(waitToast("评论成功"));
        // The new reply joins the existing one under the same top comment. So the fold link counts
        // two replies, and the server lists two top-level comments, one of which holds both
        // replies.
        assertTrue(Ui.waitForText("查看全部2条回复", 5000));
        List<CommentEntity> top = comments(2, 1);
        assertEquals(2, top.size());
        assertTrue(top.stream().anyMatch(c -> c.content.equals("照片好看，求客栈名字！") && c.commentList.size() == 2));

        // The detail's like button is mPostDing. The count reaching 2 means the post already had
        // one like before this tap.
        detail.findViewById(R.id.mPostDing).performClick();
        assertTrue(Ui.waitFor(() -> post(2).isPraise == 1, 5000));
        assertTrue(Ui.waitFor(() -> "2".equals(text(detail, R.id.mPostSharUp)), 5000));

        Ui.click("更多");
        Ui.click("收藏");
        assertTrue(waitToast("收藏成功"));
        assertEquals(1, post(2).isCollection);
    }

    @Test
    public void j32_publishPostWithPictureShowsInItsCategory() throws Exception {
        startLoggedIn();
        open(ARouter.getInstance().build("/app/postlist").withInt("postBarTypeId", 2).withString("title", "旅行日记"), PostActivity.class);
        assertTrue(Ui.waitForText(POST2, 5000));
        Ui.click("发帖");
        assertTrue(Ui.waitFor(() -> Ui.top() instanceof PostAddActivity, 5000));
        Activity add = Ui.top();
        // Publishing with no text is refused with a prompt toast before anything is sent.
        Ui.click("发布");
        assertTrue(waitToast("分享您此时此刻的心情吧"));

        File picture = picture("garden.png");
        ((EditText) add.findViewById(R.id.mPostEtAdd)).setText("春熙路的夜景");
        // pick feeds the file in as the picker's answer. The × delete mark on the new tile shows
        // the picture was taken in.
        pick(add, picture);
        assertTrue(Ui.waitForText("×", 3000));
        Ui.shot("postadd");
        Ui.click("发布");
        assertTrue(Ui.waitForText("帖子发布成功，立即返回", 5000));
        // Confirming the success dialog finishes the add screen and returns to the list, which
        // needs a refresh to show the new post.
        Ui.click("确定");
        assertTrue(add.isFinishing());
        Activity list = Ui.top();
        assertTrue(list instanceof PostActivity);
        ((SmartRefreshLayout) list.findViewById(R.id.mTalkSmart)).autoRefresh();
        assertTrue(Ui.waitForText("春熙路的夜景", 5000));

        // The new post heads the category's first page. Its single image path, appended to
        // HOST_IMAGE, must serve back exactly the bytes of the file picked, so the upload is
        // checked byte for byte.
        PostEntity mine = posts(2).get(0);
        assertEquals("春熙路的夜景", mine.content);
        assertEquals(1, mine.images.size());
        byte[] served = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(com.syvevex.app.constant.UserPreference.HOST_IMAGE + mine.images.get(0)).build()).execute().body().bytes();
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(picture.toPath()), served));
    }

    @Test
    public void j33_reportPostWithTypeTextAndPicture() throws Exception {
        startLoggedIn();
        openPost(1);
        assertTrue(Ui.waitForText(POST1, 5000));
        Ui.click("更多");
        Ui.click("举报");
        assertTrue(Ui.waitFor(() -> Ui.top() instanceof PostReportActivity, 5000));
        Activity report = Ui.top();
        // Submitting an empty report is refused first.
        Ui.click("提交");
        assertTrue(waitToast("请输入举报内容"));

        // Choosing a type and the 4-character text leaves 96 of the 100 allowed characters, which
        // the counter shows as 96/100.
        Ui.click("涉黄");
        ((EditText) report.findViewById(R.id.mReportProble)).setText("图片不雅");
        assertEquals("96/100", text(report, R.id.mReportNum));
        pick(report, picture("proof.png"));
        assertTrue(Ui.waitForText("×", 3000));
        Ui.shot("postreport");
        Ui.click("提交");
        assertTrue(Ui.waitForText("帖子举报成功，立即返回", 5000));
        Ui.click("确定");
        assertTrue(report.isFinishing());
        // There is no endpoint that lists reports, so the stored reports are read by reflection.
        // Their string form must hold the post id, the chosen type, the text and an upload path
        // for the picture.
        String stored = reports().toString();
        assertTrue(stored, stored.contains("\"postBarTypeId\":1,") && stored.contains("\"reportType\":\"涉黄\"")
                && stored.contains("\"content\":\"图片不雅\"") && stored.contains("\"images\":\"upload/"));
    }

    @Test
    public void j34_authorCardOpensPrivateChat() throws Exception {
        startLoggedIn();
        Activity detail = openPost(1);
        assertTrue(Ui.waitForText(POST1, 5000));
        // Tapping the author's avatar opens a card with the author's name and a profile line. The
        // age in that line is computed at run time, so the expected text stays right as years
        // pass.
        detail.findViewById(R.id.mPostHeadImg).performClick();
        assertTrue(Ui.waitForText("酒吧常客", 5000));
        assertTrue(Ui.texts().contains("老王"));
        assertTrue(Ui.texts().contains("成都市   " + age(1988, 1, 2) + "岁   178cm   72kg"));
        Ui.shot("usercard");
        // 私聊 opens a chat keyed by the author's user id and closes the card.
        Ui.click("私聊");
        assertTrue(Ui.waitFor(() -> Ui.top() instanceof ChatActivity, 5000));
        assertEquals("13700000000", Ui.top().getIntent().getStringExtra("userId"));
        assertFalse(Ui.texts().contains("酒吧常客"));
    }

    @Test
    public void j35_sharePostToWeChatMomentsQqAndContactCountsOnServer() throws Exception {
        startLoggedIn();
        // Starts are recorded from here on, including any activity that finishes at once.
        List<Intent> started = recordStarts();
        // A received message from user 13700000000, the author of post 1, gives this account a
        // conversation with that user before sharing starts.
        EMClient.receiveTextMessageForTest("13700000000", "在吗");
        Activity list = open(ARouter.getInstance().build("/app/postlist").withInt("postBarTypeId", 1).withString("title", "吃喝玩乐"),
                PostActivity.class);
        assertTrue(Ui.waitForText(POST1, 5000));
        // Post 1 starts with 2 shares. Each of the three targets in turn must raise the count to
        // 3, 4 and 5, both on screen and on the server.
        assertEquals("2", text(list, R.id.mPostSharNum));
        inFront(list);

        String[] targets = {"微信", "朋友圈", "QQ"};
        for (int k = 0; k < targets.length; k++) {
            // The share button's text ends with a space, so it is matched with the space included.
            Ui.click("分享 ");
            if (k == 0) Ui.shot("sharesheet");
            Ui.click(targets[k]);
            String count = String.valueOf(3 + k);
            assertTrue(Ui.waitFor(() -> count.equals(text(list, R.id.mPostSharNum)), 5000));
            assertEquals(3 + k, post(1).shareNumber);
        }
        // Of the three targets, exactly two recorded intents must carry WeChat's send-message
        // command type.
        assertEquals(2, started.stream().filter(i -> i.getIntExtra("wx_command_type", 0)
                == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX).count());
        assertTrue(waitToast("分享成功"));

        // Sharing by private message sends the post's text to the chosen contact and counts as the
        // sixth share.
        Ui.click("分享 ");
        Ui.click("站内私信");
        assertTrue(Ui.waitFor(() -> Ui.top() instanceof SelectContactActivity, 5000));
        assertTrue(Ui.waitForText("老王", 5000));
        Ui.shot("selectcontact");
        Ui.click("老王");
        EMMessage sent = EMClient.getInstance().chatManager().getConversation("13700000000").getLastMessage();
        assertEquals(POST1, ((EMTextMessageBody) sent.getBody()).getMessage());
        assertEquals(6, post(1).shareNumber);

        // A store's share sheet is checked too. Picking WeChat must start a new activity whose
        // class name ends in wxapi.WXEntryActivity, counted from the list size before the tap.
        Activity store = open(ARouter.getInstance().build("/app/storeinfo").withInt("id", 1).withString("storeType", "PUB"),
                StoreInfoActivity.class);
        assertTrue(Ui.waitForText("夜猫子酒吧", 5000));
        int before = started.size();
        store.findViewById(R.id.mShopShare).performClick();
        Ui.run(300);
        Ui.click("微信");
        assertTrue(Ui.waitFor(() -> started.size() > before
                && started.get(started.size() - 1).getComponent().getClassName().endsWith("wxapi.WXEntryActivity"), 5000));
    }

    @Test
    public void j58_postPicturesFullScreen() throws Exception {
        startLoggedIn();
        Activity detail = openPost(2);
        assertTrue(Ui.waitForText(POST2, 5000));
        RecyclerView images = detail.findViewById(R.id.mPostImgRecycle);
        // Post 2 has two pictures. The wait lets the grid lay out both before the first is tapped.
        assertTrue(Ui.waitFor(() -> images.getChildCount() == 2, 3000));
        images.getChildAt(0).performClick();
        assertTrue(Ui.waitFor(() -> Ui.top() instanceof ImgBigActivity, 5000));
        // The viewer opens on the tapped picture as 1/2, and setCurrentItem(1) must move the
        // counter to 2/2.
        assertTrue(Ui.waitForText("1/2", 3000));
        assertEquals("查看大图", Ui.title(Ui.top()));
        // Lets the pictures load before the screenshot.
        Ui.run(500);
        Ui.shot("imgbig");
        ((ViewPager) Ui.top().findViewById(R.id.mBigViewPager)).setCurrentItem(1);
        assertTrue(Ui.waitForText("2/2", 3000));
    }

    /** Like and collect toggle on the server and on screen, on the list and the detail alike. */
    @Test
    public void likeAndCollectToggleTheirCountsBothWays() throws Exception {
        startLoggedIn();
        // Opened without a title extra, the list falls back to the title 话题.
        Activity list = open(ARouter.getInstance().build("/app/postlist").withInt("postBarTypeId", 1), PostActivity.class);
        assertTrue(Ui.waitForText(POST1, 5000));
        assertEquals("话题", Ui.title(list));
        // Post 1 starts liked by this user with one like. The first tap unlikes it to 0, and the
        // second likes it back.
        assertEquals("1", text(list, R.id.mPostSharUp));
        list.findViewById(R.id.mPostUp).performClick();
        assertTrue(Ui.waitFor(() -> "0".equals(text(list, R.id.mPostSharUp)), 5000));
        assertEquals(0, post(1).praiseNumber);
        list.findViewById(R.id.mPostUp).performClick();
        assertTrue(Ui.waitFor(() -> "1".equals(text(list, R.id.mPostSharUp)), 5000));
        assertEquals(1, post(1).isPraise);

        // Post 1 starts collected, so the menu offers 取消收藏. After cancelling, the menu offers 收藏
        // again, and collecting restores the flag.
        Ui.click("更多");
        Ui.click("取消收藏");
        assertTrue(waitToast("取消收藏成功"));
        assertEquals(0, post(1).isCollection);
        Ui.click("更多");
        assertTrue(Ui.texts().contains("收藏"));
        Ui.click("收藏");
        assertTrue(waitToast("收藏成功"));
        assertEquals(1, post(1).isCollection);

        // The detail screen must toggle the same flags. Its like button here is mPostUp, the same
        // id as on the list.
        Activity detail = openPost(1);
        assertTrue(Ui.waitForText(POST1, 5000));
        detail.findViewById(R.id.mPostUp).performClick();
        assertTrue(Ui.waitFor(() -> "0".equals(text(detail, R.id.mPostSharUp)), 5000));
        assertEquals(0, post(1).praiseNumber);
        Ui.click("更多");
        Ui.click("取消收藏");
        assertTrue(Ui.waitFor(() -> post(1).isCollection == 0, 5000));
        Ui.click("更多");
        assertTrue(Ui.texts().contains("收藏"));
        Ui.click(Ui.texts().stream().filter(t -> t.startsWith("取") && t.endsWith("消")).reduce((x, y) -> y).get());
    }

    /** Comments come 20 a page; 热门 puts the most-replied first, 时间 the newest; replies fold and unfold; an empty comment is refused. */
    @Test
    public void deletedPostSaysSoAndCloses() throws Exception {
        startLoggedIn();
        // Id 9999 names no post, so the detail shows the deleted notice, and confirming that
        // notice finishes the screen.
        Activity detail = openPost(9999);
        assertTrue(Ui.waitForText("帖子已经被删除，马上返回！", 5000));
        Ui.click("确定");
        assertTrue(detail.isFinishing());
    }

    @Test
    public void commentsPageSortAndFoldReplies() throws Exception {
        startLoggedIn();
        JkxTokenClientService api = OpenPlatApi.getJkxTokenClientService();
        // Twenty new top-level comments join post 2's one existing comment. That makes 21, which
        // is more than one page of 20.
        for (int k = 1; k <= 20; k++) api.userCommentPost(2, null, "评论" + k).blockingFirst();
        Activity detail = openPost(2);
        assertTrue(Ui.waitForText("21评论", 5000));
        RecyclerView rows = detail.findViewById(R.id.mPostCommentRecycleView);
        // The adapter holds 22 items for the first page of 20 comments, so two items are not
        // comment rows. Load-more then adds the 21st comment, giving 23.
        assertEquals(22, rows.getAdapter().getItemCount());
        // In sort type 1, the hot order, the one comment with replies comes first.
        assertEquals("照片好看，求客栈名字！", comments(2, 1).get(0).content);
        assertTrue(Ui.texts().contains("照片好看，求客栈名字！"));
        ((SmartRefreshLayout) detail.findViewById(R.id.postSmart)).autoLoadMore();
        assertTrue(Ui.waitFor(() -> rows.getAdapter().getItemCount() == 23, 5000));

        // Switching to 时间 reloads from page one in time order. The newest comment, 评论20, shows,
        // the list is back to 22 items, and the old comment is no longer on screen.
        Ui.click("时间");
        assertTrue(Ui.waitForText("评论20", 5000));
        assertEquals(22, rows.getAdapter().getItemCount());
        assertFalse(Ui.texts().contains("照片好看，求客栈名字！"));

        Ui.click("热门");
        assertTrue(Ui.waitForText("照片好看，求客栈名字！", 5000));
        // A reply added through the API only shows after 热门 is tapped again to reload. The fold
        // link then unfolds and folds both replies.
        api.userCommentPost(2, 1, "再问一句").blockingFirst();
        Ui.click("热门");
        assertTrue(Ui.waitForText("查看全部2条回复", 5000));
        Ui.click("查看全部2条回复");
        assertTrue(Ui.texts().contains("收起全部2条回复"));
        assertTrue(Ui.texts().stream().anyMatch(t -> t.contains("再问一句")));
        Ui.click("收起全部2条回复");
        assertFalse(Ui.texts().stream().anyMatch(t -> t.contains("再问一句")));

        // Sending with an empty box is refused, and the server still holds 21 top-level comments
        // in time order.
        Ui.click("发送");
        assertTrue(waitToast("请输入发送的信息"));
        assertEquals(21, comments(2, 2).size());
    }

    // ---- helpers ----

    /** Logged in as 小夕, from the program's start to the home tab (the chat user is signed in, the location stored). */
    private static void startLoggedIn() {
        // Logs in before the launcher starts, so the welcome screen goes on to the home tab. The
        // wait ends at whichever comes first: the consent button or the home screen.
        Ui.login("13800000000", "123456");
        Ui.start(WelComeActivity.class);
        // the consent is asked on the first start only (utilcode's SPUtils keeps its answer in memory across these tests)
        if (Ui.waitFor(() -> Ui.find("同意并继续") != null || Ui.top() instanceof MainActivity, 5000) && !(Ui.top() instanceof MainActivity)) {
            Ui.click("同意并继续");
        }
        // The home screen alone is not enough; a stored latitude/longitude is also required,
        // within 15 seconds.
        assertTrue(Ui.waitFor(() -> Ui.top() instanceof MainActivity && USpUtils.getInstance().getLatLon() != null, 15000));
    }

    /**
     * Navigates by route and returns the top activity once it has the given type. The test fails
     * if that takes longer than 5 seconds.
     */
    private static Activity open(com.alibaba.android.arouter.facade.Postcard route, Class<? extends Activity> type) {
        route.navigation();
        assertTrue(Ui.waitFor(() -> type.isInstance(Ui.top()), 5000));
        return Ui.top();
    }

    private static Activity openPost(int id) {
        return open(ARouter.getInstance().build("/app/postinfo").withInt("postBarId", id), PostDetailActivity.class);
    }

    /**
     * Creates a post through the API in the given category and in area 510100, the area the list
     * reads use. The backend must answer with code 1000.
     */
    private static void addPost(int type, String text) {
        PostEntity p = new PostEntity();
        p.postBarTypeId = type;
        p.content = text;
        p.areaCode = 510100;
        assertEquals(1000, OpenPlatApi.getJkxTokenClientService().postAdd(p).blockingFirst().code);
    }

    private static PostEntity post(int id) {
        return OpenPlatApi.getJkxTokenClientService().postInfo(id).blockingFirst().data;
    }

    /**
     * Reads the first page of 20 posts of a category in area 510100. Callers rely on index 0 being
     * the latest post.
     */
    private static List<PostEntity> posts(int type) {
        return OpenPlatApi.getJkxTokenClientService().trideFindList(1, 20, type, 510100).blockingFirst().data.rows;
    }

    private static int newestPostId(int type) {
        return posts(type).get(0).id;
    }

    /**
     * Fetches up to 100 top-level comments of a post in one page through the endpoint named
     * postReport, with sort type 1 for hot order or 2 for time order.
     */
    private static List<CommentEntity> comments(int postId, int sortType) {
        return OpenPlatApi.getJkxTokenClientService().postReport(1, 100, postId, sortType).blockingFirst().data.rows;
    }

    /** What the replacement server holds of the reports (it has no endpoint that lists them). */
    private static Object reports() throws Exception {
        // Reads the static field reports of backend.State directly, since that class is loaded in
        // the test's own JVM.
        java.lang.reflect.Field f = Class.forName("backend.State").getDeclaredField("reports");
        f.setAccessible(true);
        return f.get(null);
    }

    /** The toast, or utilcode's own toast view over the screen. */
    private static boolean waitToast(String text) {
        // Polls for up to 5 seconds for either a system toast with this text or a view showing it.
        return Ui.waitFor(() -> text.equals(Ui.toast()) || Ui.find(text) != null, 5000);
    }

    /**
     * Returns null when the root has no view with that id, so comparisons written as
     * literal.equals(...) stay false instead of throwing.
     */
    private static String text(View root, int id) {
        TextView v = root.findViewById(id);
        return v == null ? null : String.valueOf(v.getText());
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Returns null for a position that is not currently laid out.
     */
    private static View row(RecyclerView rv, int position) {
        return rv.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Climbs from the view showing the text to the direct child of its RecyclerView, which is the
     * whole row. It throws if the text is not shown or no RecyclerView encloses it.
     */
    private static View rowOf(Activity a, String text) {
        View v = Ui.find(text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** A small picture in the app's storage, as the gallery would hold it. */
    private static File picture(String name) throws Exception {
        // A 16×16 single-colour PNG written under the given name to the cache directory. j32
        // compares its bytes with the image the server serves.
        Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 120, 40));
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * Taps the add-picture tile; the picker PictureSelector starts can't show a gallery here, so its
     * answer comes back as the library gives it: the result intent that obtainMultipleResult reads.
     */
    private static void pick(Activity screen, File file) {
        // Climbs from the label to its first clickable ancestor, which is the tile itself.
        View add = Ui.find("添加图片");
        while (!add.isClickable()) add = (View) add.getParent();
        add.performClick();
        // The tap must have started the picker for a result. If the same start is also queued on
        // the application, it is taken off there so that later start checks don't see it.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(asked);
        Application app = RuntimeEnvironment.getApplication();
        if (asked.intent.equals(shadowOf(app).peekNextStartedActivity())) shadowOf(app).getNextStartedActivity();
        // The media is marked compressed with the same path, so code that reads either the
        // original or the compressed path gets this file.
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setCompressed(true);
        media.setCompressPath(file.getPath());
        media.setMimeType("image/png");
        // The result is delivered as the answer to that exact request, and the 300 ms run lets the
        // screen show it.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        Ui.run(300);
    }

    /** Every activity the app starts from now on, with its intent (also those that close at once). */
    private static List<Intent> recordStarts() {
        // The list fills as activities are created, so a test reads it after acting. The callbacks
        // are never unregistered here.
        List<Intent> started = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { started.add(a.getIntent()); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
        return started;
    }

    /** The system's task list names this activity as the one in front. */
    private static void inFront(Activity a) {
        // Replaces the shadow ActivityManager's task list with a single task whose top activity is
        // the given one.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(a, a.getClass());
        shadowOf(a.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }

    private static int age(int y, int m, int d) {
        // Whole years from the given date to today.
        return java.time.Period.between(java.time.LocalDate.of(y, m, d), java.time.LocalDate.now()).getYears();
    }
}
