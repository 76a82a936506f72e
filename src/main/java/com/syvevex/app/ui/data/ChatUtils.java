/*
 * Reads every conversation held by the EMClient chat manager and drops those with no loaded
 * messages. It sorts the rest newest first by the time of their last message, then turns each into
 * a CommonEntity whose value and name are both the conversation id.
 */
package com.syvevex.app.ui.data;

import android.util.Pair;

import com.syvevex.app.ui.mvp.model.CommonEntity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ChatUtils {

    /**
     * load conversation list
     */
    public static ArrayList<CommonEntity> loadConversationList() {
        // get all conversations
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        List<Pair<Long, EMConversation>> sortList = new ArrayList<>();
        // Iterating while holding the map's lock keeps other code that synchronizes on it from
        // changing the map mid-loop.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                if (conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        // A failed sort is only printed, and the list is then used in whatever order it holds.
        try {
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<EMConversation> list = new ArrayList<EMConversation>();
        ArrayList<CommonEntity> entities = new ArrayList<>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);

        }
        for (EMConversation e : list) {
            CommonEntity entity = new CommonEntity();
            entity.value = e.conversationId();
            entity.name = e.conversationId();
            entities.add(entity);
        }

        return entities;

    }

    /**
     * sort conversations according time stamp of last message
     */
    private static void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                // equals compares the Long values rather than the boxed references. The larger
                // time sorts first, so times 100, 300 and 200 come out as 300, 200, 100.
                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }
}
