/*
 * Comment record used as an item of a multi-type list adapter from the
 * BaseRecyclerViewAdapterHelper library. The adapter asks getItemType for a layout key, and this
 * class answers with the itemView field, so the caller must set itemView before the list is bound.
 * Besides the commenter and reply fields, it can carry a nested commentList of further
 * CommentEntity objects. Several values, such as the two creation-time strings, appear under
 * differently spelled names.
 */
package com.syvevex.app.ui.mvp.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class CommentEntity implements MultiItemEntity {
    /**
     * Layout type key returned by getItemType; it defaults to 0 unless the creator sets it.
     */
    public int itemView;

    public boolean isCheck = false;

    public int userId;

    public String userName;

    public String content;

    public String nickname;

    public String headImage;

    public String commentTime;

    public int id;

    public String postTypeName;

    public String commentId;

    public int replyUserId;

    public String businessReply;

    public String replyNickname;

    public String userMobile;

    public String replyTme;

    public String commonContent;

    public String createTime;

    public String productName;

    public String image;
    public String userHeadImage;
    public ArrayList<String> images;
    public int score;
    public String comUserNickName;
    public String comUserHeadImage;

    public int pI;
    public int hfUserId;
    public String hfUserNickName;
    public String hfContent;
    public String postBarConten;
    public String postBarImage;
    public int postBarId;

    /**
     * Returns itemView unchanged, so two entries with the same itemView value share one row layout
     * in the adapter.
     */
    @Override
    public int getItemType() {
        return itemView;
    }


    public int isAnonymity;
    public Object originId;
    public int pid;
    public String status;

    public String create_time;
    /**
     * Nested comments of the same type; the field is null until it is filled, so readers must
     * check before iterating.
     */
    public List<CommentEntity> commentList;

}
