/*
 * Robolectric tests of the app's messages area: the messages tab with its chat list and its
 * comment and praise counters, sending and receiving chat, sharing to a recent contact, the
 * comment and praise lists, the map screen, and the screens that push notifications open. Most
 * tests begin with start(), which logs ME in, waits for MainActivity with ME signed in to chat,
 * and deletes every chat conversation, so chat rows and unread counts come only from messages the
 * test itself injects. Screens are opened through ARouter paths, and at() checks that the expected
 * activity reaches the front. Server-side counts are read directly from the service with counts().
 */
package com.syvevex.app;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.syvevex.app.network.retrofit.OpenPlatApi;
import com.syvevex.app.ui.activity.home.ChatActivity;
import com.syvevex.app.ui.activity.home.EaseBaiduMapActivity;
import com.syvevex.app.ui.activity.home.MainActivity;
import com.syvevex.app.ui.activity.login.WelComeActivity;
import com.syvevex.app.ui.activity.msg.CommentActivity;
import com.syvevex.app.ui.activity.msg.PariseActivity;
import com.syvevex.app.ui.activity.order.OrderDetailActivity;
import com.syvevex.app.ui.activity.order.RefundStatuActivity;
import com.syvevex.app.ui.activity.tride.PostDetailActivity;
import com.syvevex.app.ui.activity.tride.SelectContactActivity;
import com.syvevex.app.ui.mvp.model.CommentEntity;
import com.syvevex.app.ui.mvp.model.MsgTopBean;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageJobsTest {
    /**
     * Chat ids of the logged-in user and two peers; start() checks the chat client's current user
     * against ME, and j37 later logs in as WANG to read what ME sent.
     */
    private static final String ME = "13800000000", AMU = "13900000000", WANG = "13700000000";

    /** 小夕 logged in, the program started (consent), signed in to chat, no chats of earlier tests left. */
    private static MainActivity start() {
        // The login comes before WelComeActivity starts, so the app starts as ME.
        Ui.login(ME, "123456");
        Ui.start(WelComeActivity.class);
        // the consent dialog on a first start only (USpUtils outlives an earlier test's Application)
        Ui.waitFor(() -> Ui.find("同意并继续") != null || Ui.top() instanceof MainActivity, 10000);
        if (Ui.find("同意并继续") != null) Ui.click("同意并继续");
        // Both conditions are waited for together because MainActivity can be in front before the
        // chat login has finished.
        assertTrue(Ui.waitFor(() -> Ui.top() instanceof MainActivity
                && ME.equals(EMClient.getInstance().getCurrentUser()), 10000));
        // Every conversation is deleted, so readingClearsUnreadCounts can expect exactly 2 unread
        // after injecting two messages, and no earlier test's chats show in the list.
        for (String id : EMClient.getInstance().chatManager().getAllConversations().keySet()) {
            EMClient.getInstance().chatManager().deleteConversation(id, true);
        }
        // The cast holds because the wait above only passes with MainActivity on top.
        return (MainActivity) Ui.top();
    }

    private static void msgTab(MainActivity main) {
        ((QMUITabSegment) main.findViewById(R.id.mTabSegment)).selectTab(2);
        Ui.run(300);
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Throws ClassCastException if id is not a TextView, and NullPointerException if v holds no
     * view with that id.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Null when no conversation with peer exists, for example right after start(); callers
     * dereference the result, so they first send or receive a message with that peer.
     */
    private static EMMessage last(String peer) {
        EMConversation c = EMClient.getInstance().chatManager().getConversation(peer);
        return c == null ? null : c.getLastMessage();
    }

    /** Waits for the app's navigation (ARouter answers after its interceptors) to bring type in front. */
    private static Activity at(Class<? extends Activity> type) {
        // The assertion message is the class's simple name, so a timeout reports which screen
        // never came up.
        assertTrue(type.getSimpleName(), Ui.waitFor(() -> type.isInstance(Ui.top()), 5000));
        return Ui.top();
    }

    private static MsgTopBean counts() {
        // Blocks on the first emission of the app's own token client; the counts are strings,
        // which is why readingClearsUnreadCounts compares them with "1" and "0".
        return OpenPlatApi.getJkxTokenClientService().messageNumber().blockingFirst().data;
    }

    private static void push(String extras) {
        // Title and content are fixed; only the JSON extras vary, with an id and a type that
        // choose the screen opened.
        JPushInterface.pushNotificationForTest(RuntimeEnvironment.getApplication(), "通知", "内容", extras);
        Ui.run(300);
    }

    @Test
    public void j38MessagesTabShowsChatsAndNoticesRefreshedEvery15s() throws Exception {
        MainActivity main = start();
        msgTab(main);
        // The comment counter is waited for because it fills in only after the tab's data arrives;
        // one comment and one praise are expected for ME.
        assertTrue(Ui.waitFor(() -> "1".equals(text(main, R.id.mMsgCommentNum)), 5000));
        assertEquals("1", text(main, R.id.mMsgPraiseNum));
        // An incoming message must appear as a chat row showing the peer's display name rather
        // than the id.
        EMClient.receiveTextMessageForTest(AMU, "今晚去酒吧吗");
        // The 20 s wait covers one refresh every 15 s, as the test's name states.
        assertTrue(Ui.waitForText("今晚去酒吧吗", 20000));
        assertTrue(Ui.waitForText("阿木", 5000));
        Ui.shot("msg_tab");
        Ui.click("阿木");
        // Tapping the row must open ChatActivity with the peer's id as the userId extra.
        assertEquals(AMU, at(ChatActivity.class).getIntent().getStringExtra("userId"));
    }

    @Test
    public void j37ChatSendsAndReceivesWithPeersName() throws Exception {
        MainActivity mine = start();
        ARouter.getInstance().build("/app/chat").withString("userId", AMU).navigation();
        Activity chat = at(ChatActivity.class);
        // The chat's title must be the peer's display name, not the userId that was routed.
        assertTrue(Ui.waitFor(() -> "阿木".equals(Ui.title(chat)), 5000));
        ((EditText) chat.findViewById(R.id.mChatEt)).setText("你好");
        Ui.click("发送");
        // Sending is checked in the chat client's store, not on screen: the last message with AMU
        // must be this text, sent by ME.
        assertEquals("你好", ((EMTextMessageBody) last(AMU).getBody()).getMessage());
        assertEquals(EMMessage.Direct.SEND, last(AMU).direct());
        EMClient.receiveTextMessageForTest(AMU, "在的");
        assertTrue(Ui.waitForText("在的", 3000));
        assertTrue(Ui.find("你好") != null);
        // A message received while its chat is open must leave that conversation with no unread
        // messages.
        assertEquals(0, EMClient.getInstance().chatManager().getConversation(AMU).getUnreadMsgCount());
        Ui.shot("chat");
        // two messages to 老王 reach him when he logs in on this device
        chat.finish();
        ARouter.getInstance().build("/app/chat").withString("userId", WANG).navigation();
        Activity toWang = at(ChatActivity.class);
        // Two messages go to WANG, so WANG's row must later show an unread badge of 2.
        for (String m : asList("今晚有空吗", "老地方见")) {
            ((EditText) toWang.findViewById(R.id.mChatEt)).setText(m);
            Ui.click("发送");
        }
        toWang.finish();
        mine.finish();
        // Both of ME's screens are finished before logging in as WANG on the same device.
        Ui.login(WANG, "654321");
        MainActivity his = Ui.start(MainActivity.class);
        assertTrue(Ui.waitFor(() -> WANG.equals(EMClient.getInstance().getCurrentUser()), 10000));
        msgTab(his);
        assertTrue(Ui.waitForText("小夕", 20000));
        View row = Ui.find("小夕");
        while (row.findViewById(R.id.mMsgUnread) == null) row = (View) row.getParent();
        assertEquals("2", text(row, R.id.mMsgUnread));
        Ui.click("小夕");
        // WANG's row opens the chat with ME, where both messages sent earlier must show.
        assertEquals(ME, at(ChatActivity.class).getIntent().getStringExtra("userId"));
        assertTrue(Ui.waitForText("今晚有空吗", 3000));
        assertNotNull(Ui.find("老地方见"));
    }

    @Test
    public void j36ShareGoesToARecentContact() throws Exception {
        start();
        // A message from AMU first makes AMU a recent conversation, which the contact picker
        // lists.
        EMClient.receiveTextMessageForTest(AMU, "在吗");
        ARouter.getInstance().build("/app/contactselect").withString("msg", "宽窄巷子住了两晚").navigation();
        Activity select = at(SelectContactActivity.class);
        assertTrue(Ui.waitForText("阿木", 5000));
        Ui.shot("contact_select");
        Ui.click("阿木");
        // Choosing a contact must finish the picker at once and send the shared text to that
        // contact as a sent message.
        assertTrue(select.isFinishing());
        assertEquals("宽窄巷子住了两晚", ((EMTextMessageBody) last(AMU).getBody()).getMessage());
        assertEquals(EMMessage.Direct.SEND, last(AMU).direct());
    }

    @Test
    public void j39CommentsOnMyPostsAndReply() throws Exception {
        msgTab(start());
        Ui.click("评论");
        Activity list = at(CommentActivity.class);
        assertTrue(Ui.waitForText("照片好看，求客栈名字！", 5000));
        assertNotNull(Ui.find("老王"));
        Ui.shot("comments");
        Ui.click("回复");
        // Sending with the field empty must only raise the toast; the reply goes out once text is
        // set.
        list.findViewById(R.id.mPostSend).performClick();
        assertTrue(Ui.waitToast("请输入发送的信息"));
        ((EditText) list.findViewById(R.id.mPostSendEt)).setText("宽窄小院，欢迎来");
        list.findViewById(R.id.mPostSend).performClick();
        // An emptied field marks the reply as sent; the first row of the server's comment list is
        // then expected to be this reply, on post 2.
        assertTrue(Ui.waitFor(() -> ((EditText) list.findViewById(R.id.mPostSendEt)).length() == 0, 5000));
        CommentEntity mine = OpenPlatApi.getJkxTokenClientService().postBarCommentList(1, 20).blockingFirst().data.rows.get(0);
        assertEquals("宽窄小院，欢迎来", mine.commonContent);
        assertEquals(2, mine.postBarId);
    }

    @Test
    public void j40LikesOnMyPosts() throws Exception {
        msgTab(start());
        Ui.click("顶一下");
        at(PariseActivity.class);
        assertTrue(Ui.waitForText("顶了你的帖子", 5000));
        assertNotNull(Ui.find("老王"));
        Ui.shot("praises");
        Ui.click("老王");
        // Tapping the praise row opens the detail of post 2, the liked post.
        assertEquals(2, at(PostDetailActivity.class).getIntent().getIntExtra("postBarId", 0));
    }

    @Test
    public void j56PushOpensOrderDetailWhenAppIsNotInFront() {
        // There is no start() here, so no screen of the app is in front; the push alone must open
        // order detail, turning the id "1" of its extras into the int extra 1.
        Ui.login(ME, "123456");
        push("{\"id\":\"1\",\"type\":1}");
        assertEquals(1, at(OrderDetailActivity.class).getIntent().getIntExtra("orderId", 0));
    }

    @Test
    public void mapScreenShowsTheGivenLocation() throws Exception {
        start();
        // The route carries coordinates and an address that the map screen must show as text,
        // coordinates as "30.57, 104.06".
        ARouter.getInstance().build("/chat/orderinfo").withDouble("latitude", 30.57)
                .withDouble("longitude", 104.06).withString("address", "九眼桥").navigation();
        at(EaseBaiduMapActivity.class);
        assertNotNull(Ui.find("九眼桥"));
        assertNotNull(Ui.find("30.57, 104.06"));
        Ui.shot("map");
        Ui.click("导航");
        // No map app is installed in the test environment, so the navigate button can only show
        // this toast.
        assertTrue(Ui.waitToast("请先安装高德地图、百度地图或腾讯地图"));
    }

    /** Each push type's screen with the app in front; unknown types go home. */
    @Test
    public void pushTypesOpenTheirScreensInFront() {
        start();
        // Each case holds the push type, the expected activity class and the intent extra that
        // must carry id 2, or null when that screen takes none; type 9 has no screen of its own
        // and expects MainActivity.
        Object[][] cases = {{1, OrderDetailActivity.class, "orderId"}, {6, OrderDetailActivity.class, "orderId"},
                {2, RefundStatuActivity.class, "orderId"}, {3, RefundStatuActivity.class, "orderId"},
                {4, PostDetailActivity.class, "postBarId"}, {5, PariseActivity.class, null}, {9, MainActivity.class, null}};
        for (Object[] c : cases) {
            // The new top must differ from the one before the push, so a screen left by the
            // previous case cannot pass; types 1 and 6 both expect OrderDetailActivity.
            Activity before = Ui.top();
            push("{\"id\":\"2\",\"type\":" + c[0] + "}");
            assertTrue("type " + c[0], Ui.waitFor(() -> Ui.top() != before && c[1].equals(Ui.top().getClass()), 5000));
            Activity a = Ui.top();
            if (c[2] != null) assertEquals("type " + c[0], 2, a.getIntent().getIntExtra((String) c[2], 0));
        }
    }

    /** Reading a chat or a notice list clears its unread count. */
    @Test
    public void readingClearsUnreadCounts() {
        MainActivity main = start();
        // peers that no screen of an earlier test (still listening here) has open
        EMClient.receiveTextMessageForTest("13600000000", "一");
        EMClient.receiveTextMessageForTest(WANG, "二");
        // Two unread, one from each peer, because start() removed every earlier conversation.
        assertEquals(2, EMClient.getInstance().chatManager().getUnreadMessageCount());
        ARouter.getInstance().build("/app/chat").withString("userId", WANG).navigation();
        at(ChatActivity.class);
        assertTrue(Ui.waitForText("二", 3000));
        // Opening WANG's chat reads its one message, so the unread total drops from 2 to 1,
        // leaving the other peer's message.
        assertEquals(1, EMClient.getInstance().chatManager().getUnreadMessageCount());
        Ui.top().finish();
        msgTab(main);
        // Comment and praise counts come from the server: opening and closing the comment list
        // takes comments from 1 to 0 while praises stay at 1, and opening the praise list then
        // clears praises.
        assertEquals("1", counts().userToCommonNumber);
        Ui.click("评论");
        at(CommentActivity.class).finish();
        Ui.run(300);
        assertEquals("0", counts().userToCommonNumber);
        assertEquals("1", counts().userToPraiseNumber);
        Ui.click("顶一下");
        Ui.run(300);
        assertEquals("0", counts().userToPraiseNumber);
    }
}
