// Replacement server of the app's backend (a stand-in, not the real thing): the community ("tribe"):
// post types, posts, comments and replies, likes, collections (of posts and stores), reports, shares
// and the comment/praise notices derived from them.
package backend;

import backend.BackendServer.Handler;
import backend.BackendServer.Req;
import backend.State.Comment;
import backend.State.Mark;
import backend.State.Post;
import backend.State.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static backend.BackendServer.fail;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;

final class TribeApi {
    static void routes(Map<String, Handler> m) {
        m.put("POST user/tribe/01_get_post_bar_type_find", r -> State.seed.getAsJsonArray("tribeTypes"));
        m.put("POST user/tribe/02_get_post_bar_find", r -> {
            Integer type = r.i("postBarTypeId"), area = r.i("areaCode");
            User v = r.viewer();
            return page(r, newest(p -> (type == null || type == 0 || p.postBarTypeId == type) && (area == null || area == 0 || area.equals(p.areaCode))),
                    p -> post(p, v));
        });
        m.put("POST user/tribe/03_get_post_bar_info", r -> post(livePost(r.i("id")), r.viewer()));
        m.put("POST user/tribe/04_post_bar_report", r -> {
            Post p = livePost(r.i("postBarId"));
            List<Comment> top = State.comments.stream().filter(c -> c.postBarId == p.id && c.pId == 0).collect(Collectors.toList());
            top.sort(Comparator.comparingInt((Comment c) -> -c.id));
            if (r.i("sortType", 1) == 1) top.sort(Comparator.comparingLong(c -> -replies(c).size()));
            return page(r, top, c -> {
                JsonObject o = comment(c);
                o.add("commentList", BackendServer.GSON.toJsonTree(replies(c).stream().map(TribeApi::comment).collect(Collectors.toList())));
                return o;
            });
        });
        m.put("POST user/tribe/05_get_user_info", r -> {
            User u = State.user(r.i("id", 0));
            if (u == null) throw fail("用户不存在");
            return AccountApi.info(u);
        });
        m.put("POST user/info/06_user_post_bar_add", r -> {
            User u = r.user();
            JsonObject b = r.body();
            Post p = new Post();
            p.postBarTypeId = b.has("postBarTypeId") ? b.get("postBarTypeId").getAsInt() : 0;
            if (State.typeName(p.postBarTypeId) == null) throw fail("请选择话题");
            p.content = State.str(b, "content");
            p.images = new ArrayList<>();
            if (b.has("images") && b.get("images").isJsonArray()) for (JsonElement e : b.getAsJsonArray("images")) p.images.add(e.getAsString());
            if ((p.content == null || p.content.trim().isEmpty()) && p.images.isEmpty()) throw fail("请输入内容");
            p.areaCode = b.has("areaCode") && !b.get("areaCode").isJsonNull() ? b.get("areaCode").getAsInt() : u.areaCode;
            p.id = State.nextId();
            p.userId = u.id;
            p.createTime = State.now();
            State.posts.add(p);
            return ok(null, "发布成功");
        });
        m.put("POST user/info/07_user_post_bar_delete", r -> {
            User u = r.user();
            Post p = livePost(r.i("id"));
            if (p.userId != u.id) throw fail("只能删除自己的帖子");
            p.deleted = true;
            return ok(null, "删除成功");
        });
        m.put("POST user/info/05_user_post_bar_list", r -> {
            User u = r.user();
            return page(r, newest(p -> p.userId == u.id), p -> post(p, u));
        });
        m.put("POST user/info/09_user_post_bar_collect_list", r -> {
            User u = r.user();
            List<Post> list = new ArrayList<>();
            for (Mark k : State.marks) if (k.kind.equals("POST_BAR") && k.userId == u.id && State.post(k.target) != null) list.add(0, State.post(k.target));
            return page(r, list, p -> post(p, u));
        });
        m.put("POST user/info/10_user_collect", r -> {
            User u = r.user();
            String kind = r.need("collectType", "收藏类型错误");
            int id = r.needInt("id", "参数错误");
            if (kind.equals("POST_BAR")) livePost(id);
            else if (!kind.equals("STORE") || !State.stores.containsKey(id)) throw fail(kind.equals("STORE") ? "店铺不存在" : "收藏类型错误");
            return toggle(kind, u, id) ? ok(null, "收藏成功") : ok(null, "取消收藏成功");
        });
        m.put("POST user/info/19_post_bar_report", r -> {
            User u = r.user();
            Post p = livePost(r.i("postbarId"));
            return toggle("PRAISE", u, p.id) ? ok(null, "点赞成功") : ok(null, "已取消点赞");
        });
        m.put("POST user/info/15_user_comment_post_bar", r -> {
            User u = r.user();
            Post p = livePost(r.i("postBarId"));
            Comment c = new Comment();
            c.content = r.need("comment", "请输入评论内容");
            Integer pId = r.i("pId");
            if (pId != null && pId > 0) {
                Comment parent = State.comment(pId);
                if (parent == null || parent.postBarId != p.id) throw fail("该评论已不存在");
                c.pId = parent.id;
                c.rootId = parent.rootId > 0 ? parent.rootId : parent.id;
                c.replyUserId = parent.userId;
            }
            c.id = State.nextId();
            c.postBarId = p.id;
            c.userId = u.id;
            c.createTime = State.now();
            State.comments.add(c);
            return ok(null, "评论成功");
        });
        m.put("POST user/info/16_post_bar_report", r -> {
            User u = r.user();
            State.reports.add(obj("id", State.nextId(), "userId", u.id, "postBarTypeId", r.needInt("postBarTypeId", "举报对象不存在"),
                    "reportType", r.need("reportType", "请选择举报类型"), "content", r.need("content", "请填写举报内容"), "images", r.s("images"), "createTime", State.now()));
            return ok(null, "举报成功");
        });
        m.put("POST user/info/26_user_share_post_bar", r -> {
            r.user();
            livePost(r.i("postBarId")).shareNumber++;
            return ok(null, "分享成功");
        });
        m.put("POST user/info/23_user_mes_post_bar_common_list", r -> {
            User me = r.user();
            return page(r, commentNotices(me), c -> {
                Post p = State.post(c.postBarId);
                User from = State.user(c.userId);
                Comment parent = c.pId > 0 ? State.comment(c.pId) : null;
                return obj("id", c.id, "postBarId", c.postBarId, "userId", c.userId, "comUserHeadImage", from.headImage, "comUserNickName", State.name(from),
                        "create_time", c.createTime, "content", c.content,
                        "hfContent", parent == null ? null : parent.content, "hfUserNickName", parent == null ? null : State.name(me),
                        "postBarConten", p.content, "postBarImage", first(p), "postTypeName", State.typeName(p.postBarTypeId));
            });
        });
        m.put("POST user/info/22_user_post_bar_praise_list", r -> page(r, praiseNotices(r.user()), k -> {
            Post p = State.post(k.target);
            User from = State.user(k.userId);
            return obj("id", k.id, "postBarId", p.id, "userId", from.id, "userHeadImage", from.headImage, "nickname", State.name(from),
                    "createTime", k.createTime, "image", first(p), "content", p.content, "postTypeName", State.typeName(p.postBarTypeId));
        }));
        m.put("POST user/info/08_user_post_bar_comment_list", r -> {
            User me = r.user();
            List<Comment> mine = new ArrayList<>();
            for (Comment c : State.comments) if (c.userId == me.id && State.post(c.postBarId) != null) mine.add(0, c);
            return page(r, mine, c -> {
                Post p = State.post(c.postBarId);
                return obj("id", c.id, "postBarId", p.id, "userId", me.id, "userHeadImage", me.headImage, "nickname", State.name(me),
                        "createTime", c.createTime, "commonContent", c.content, "image", first(p), "content", p.content,
                        "postTypeName", State.typeName(p.postBarTypeId), "isAnonymity", 0);
            });
        });
    }

    private static Post livePost(Integer id) {
        Post p = State.post(id);
        if (p == null) throw fail("帖子已经被删除");
        return p;
    }

    private static List<Post> newest(java.util.function.Predicate<Post> keep) {
        List<Post> out = new ArrayList<>();
        for (Post p : State.posts) if (!p.deleted && keep.test(p)) out.add(0, p);
        return out;
    }

    /** Adds the mark if absent (true) or removes it (false). */
    private static boolean toggle(String kind, User u, int target) {
        Mark k = State.mark(kind, u.id, target);
        if (k != null) { State.marks.remove(k); return false; }
        k = new Mark();
        k.id = State.nextId();
        k.kind = kind;
        k.userId = u.id;
        k.target = target;
        k.createTime = State.now();
        State.marks.add(k);
        return true;
    }

    private static List<Comment> replies(Comment top) {
        return State.comments.stream().filter(c -> c.rootId == top.id).collect(Collectors.toList());
    }

    private static String first(Post p) { return p.images == null || p.images.isEmpty() ? null : p.images.get(0); }

    /** PostEntity as seen by a viewer (who may be nobody). */
    static JsonObject post(Post p, User viewer) {
        User u = State.user(p.userId);
        return obj("id", p.id, "userId", p.userId, "postBarTypeId", p.postBarTypeId, "postBarTypeName", State.typeName(p.postBarTypeId),
                "content", p.content, "images", p.images, "areaCode", p.areaCode, "createTime", p.createTime, "shareNumber", p.shareNumber,
                "praiseNumber", State.count("PRAISE", p.id), "commonNumber", State.comments.stream().filter(c -> c.postBarId == p.id).count(),
                "isPraise", viewer != null && State.mark("PRAISE", viewer.id, p.id) != null ? 1 : 0,
                "isCollection", viewer != null && State.mark("POST_BAR", viewer.id, p.id) != null ? 1 : 0,
                "userName", State.name(u), "nickname", u.nickname, "headImage", u.headImage, "userMobile", u.mobile);
    }

    /** CommentEntity of a post comment or reply. */
    private static JsonObject comment(Comment c) {
        User u = State.user(c.userId), to = c.replyUserId > 0 ? State.user(c.replyUserId) : null;
        return obj("id", c.id, "postBarId", c.postBarId, "userId", c.userId, "userName", State.name(u), "nickname", State.name(u),
                "headImage", u.headImage, "content", c.content, "createTime", c.createTime,
                "pid", c.pId, "replyUserId", c.replyUserId, "replyNickname", to == null ? null : State.name(to));
    }

    /** Comments by others on my posts, and replies by others to my comments, newest first. */
    static List<Comment> commentNotices(User me) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : State.comments) {
            Post p = State.post(c.postBarId);
            if (p != null && c.userId != me.id && (c.pId > 0 ? c.replyUserId == me.id : p.userId == me.id)) out.add(0, c);
        }
        return out;
    }

    /** Likes by others on my posts, newest first. */
    static List<Mark> praiseNotices(User me) {
        List<Mark> out = new ArrayList<>();
        for (Mark k : State.marks) {
            Post p = k.kind.equals("PRAISE") ? State.post(k.target) : null;
            if (p != null && p.userId == me.id && k.userId != me.id) out.add(0, k);
        }
        return out;
    }
}
