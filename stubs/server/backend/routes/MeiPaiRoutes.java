/*
 * Part of the backend stand-in: its endpoints for one area of the app.
 * Posts ("meipai"/yo秀): a post's detail, shares, comments and replies, comment likes, deletes
 * and reports (the lists, post likes and dislikes are in FeedRoutes).
 */
package backend.routes;

import backend.StubServer;
import backend.StubServer.ApiError;
import backend.StubServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MeiPaiRoutes {

    public static void register(StubServer server) {
        server.on("getMeiPaiDetail", req -> {
            JsonObject post = findPost(server, req.get("st_id"), req.userId());
            post.addProperty("look_num", post.has("look_num") ? post.get("look_num").getAsInt() + 1 : 1);
            return post(server, post, req.userId());
        });

        server.on("addShare", req -> {
            JsonObject share = new JsonObject();
            share.addProperty("target_id", req.get("fmst_id"));
            share.addProperty("owner_id", req.getInt("user_id", 0));
            share.addProperty("type", req.get("type"));
            share.addProperty("platform", req.get("platform"));
            server.state.list("shares").add(share);
            return AccountRoutes.promessage("分享成功");
        });

        server.on("getMeiPaiAllComment", req -> {
            JsonObject post = findPost(server, req.get("st_id"), req.userId());
            return comments(server, post.get("st_id").getAsString(), req.userId());
        });

        server.on("getMeiPaiCommentReply", req -> {
            JsonObject comment = comment(server, "B", req.getInt("cmt_id", 0));
            JsonObject view = comment(server, "B", comment, req.userId());
            JsonArray replies = new JsonArray();
            for (JsonObject reply : server.state.where("meipai_replies", "cmt_id", comment.get("cmt_id").getAsInt())) {
                replies.add(reply(server, reply, req.userId()));
            }
            view.add("cmt_reply", replies);
            return view;
        });

        server.on("addMeiPaiCommentReply", req -> {
            JsonObject comment = comment(server, "B", req.getInt("cmt_id", 0));
            String content = req.get("content", "").trim();
            if (content.isEmpty()) {
                throw new ApiError(400, "请输入回复内容");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("id", server.state.nextId("meipai_replies", "id"));
            reply.add("cmt_id", comment.get("cmt_id"));
            reply.add("st_id", comment.get("st_id"));
            reply.addProperty("user_id", req.userId());
            reply.addProperty("cmt_content", content);
            reply.addProperty("addtime", System.currentTimeMillis());
            server.state.list("meipai_replies").add(reply);
            return AccountRoutes.promessage("回复成功");
        });

        server.on("likeMeiPaiComment", req -> {
            JsonObject comment = comment(server, "B", req.getInt("cmt_id", 0));
            return toggle(server, "comment_likes", "cmt_id", comment.get("cmt_id").getAsInt(), req.userId());
        });

        server.on("likeMeiPaiCommentReply", req -> {
            JsonObject reply = server.state.find("meipai_replies", "id", req.getInt("id", 0));
            if (reply == null) {
                throw new ApiError(404, "回复不存在");
            }
            return toggle(server, "reply_likes", "id", reply.get("id").getAsInt(), req.userId());
        });

        server.on("commentDelete", req -> {
            String type = req.get("comment_type", "");
            JsonObject comment = comment(server, type, req.getInt("cmt_id", 0));
            if (comment.get("user_id").getAsInt() != req.userId()) {
                throw new ApiError(403, "只能删除自己的评论");
            }
            int cmtId = comment.get("cmt_id").getAsInt();
            server.state.list(COMMENTS[kind(type)]).remove(comment);
            server.state.list(REPLIES[kind(type)]).removeAll(server.state.where(REPLIES[kind(type)], "cmt_id", cmtId));
            return AccountRoutes.promessage("删除成功");
        });

        server.on("reportComment", req -> {
            String type = req.get("comment_type", "");
            JsonObject comment = comment(server, type, req.getInt("cmt_id", 0));
            String reason = req.get("reason", "").trim();
            if (reason.isEmpty()) {
                throw new ApiError(400, "请选择举报原因");
            }
            JsonObject report = new JsonObject();
            report.addProperty("user_id", req.userId());
            report.addProperty("comment_type", type);
            report.add("cmt_id", comment.get("cmt_id"));
            report.addProperty("reason", reason);
            server.state.list("reports").add(report);
            return AccountRoutes.promessage("举报成功，我们会尽快处理");
        });
    }

    /** Comment collections by comment kind: "A" footprint, "B" post. */
    static final String[] COMMENTS = {"footprint_comments", "meipai_comments"};
    static final String[] REPLIES = {"footprint_replies", "meipai_replies"};

    static int kind(String commentType) {
        if ("A".equals(commentType)) {
            return 0;
        } else if ("B".equals(commentType)) {
            return 1;
        }
        throw new ApiError(400, "评论类型错误");
    }

    static JsonObject comment(StubServer server, String type, int cmtId) {
        JsonObject comment = server.state.find(COMMENTS[kind(type)], "cmt_id", cmtId);
        if (comment == null) {
            throw new ApiError(404, "评论不存在");
        }
        return comment;
    }

    /** A post by its id; message lists name it with the kind's "st" in front. */
    static JsonObject findPost(StubServer server, String stId, int viewer) {
        JsonObject post = server.state.find("posts", "st_id", stId.replaceFirst("^st", ""));
        if (post == null || "N".equals(text(post, "st_open")) && post.get("user_id").getAsInt() != viewer) {
            throw new ApiError(404, "内容不存在或已删除");
        }
        return post;
    }

    /** A post as the app's IndexRecommendMeiPaiBean reads it, for one viewer. */
    public static JsonObject post(StubServer server, JsonObject record, int viewer) {
        String stId = text(record, "st_id");
        JsonObject post = FeedRoutes.decorate(server, record.deepCopy(), viewer, "B", stId);
        List<JsonObject> collects = where(server.state.list("collections"), "collect_type", "B", "collect_id", stId);
        post.addProperty("col_count", collects.size());
        post.addProperty("iscollect", find(collects, viewer, null, null, null, null) != null ? 1 : 0);
        return post;
    }

    /** The comments of a post, as its stcmt list and count. */
    static void addComments(StubServer server, JsonObject post, String stId, int viewer) {
        JsonArray stcmt = new JsonArray();
        for (JsonObject comment : comments(server, stId, viewer)) {
            stcmt.add(comment);
        }
        post.add("stcmt", stcmt);
        post.addProperty("stcmt_count", stcmt.size());
    }

    /** The comments of a post, newest first. */
    static List<JsonObject> comments(StubServer server, String stId, int viewer) {
        List<JsonObject> comments = new ArrayList<>();
        for (JsonObject comment : server.state.where("meipai_comments", "st_id", stId)) {
            comments.add(comment(server, "B", comment, viewer));
        }
        comments.sort(Comparator.comparingLong((JsonObject c) -> c.get("addtime").getAsLong()).reversed());
        return comments;
    }

    static JsonObject comment(StubServer server, String type, JsonObject record, int viewer) {
        JsonObject comment = record.deepCopy();
        author(server, comment, comment.get("user_id").getAsInt());
        int cmtId = comment.get("cmt_id").getAsInt();
        comment.addProperty("re_count", server.state.where(REPLIES[kind(type)], "cmt_id", cmtId).size());
        List<JsonObject> likes = where(server.state.list("comment_likes"), "comment_type", type, "cmt_id", String.valueOf(cmtId));
        comment.addProperty("commentUpCount", likes.size());
        comment.addProperty("iscmtup", find(likes, viewer, null, null, null, null) != null ? 1 : 0);
        return comment;
    }

    static JsonObject reply(StubServer server, JsonObject record, int viewer) {
        JsonObject reply = record.deepCopy();
        author(server, reply, reply.get("user_id").getAsInt());
        List<JsonObject> likes = where(server.state.list("reply_likes"), "comment_type", "B", "id", text(reply, "id"));
        reply.addProperty("replyUpCount", likes.size());
        reply.addProperty("iscmtup", find(likes, viewer, null, null, null, null) != null ? 1 : 0);
        return reply;
    }

    /** Likes or unlikes a post comment or reply for the user. */
    static JsonObject toggle(StubServer server, String collection, String idField, int id, int userId) {
        JsonObject like = find(where(server.state.list(collection), "comment_type", "B", idField, String.valueOf(id)),
                userId, null, null, null, null);
        if (like != null) {
            server.state.list(collection).remove(like);
            return AccountRoutes.promessage("已取消点赞");
        }
        like = new JsonObject();
        like.addProperty("user_id", userId);
        like.addProperty("comment_type", "B");
        like.addProperty(idField, id);
        server.state.list(collection).add(like);
        return AccountRoutes.promessage("点赞成功");
    }

    static void author(StubServer server, JsonObject record, int userId) {
        JsonObject user = server.state.find("users", "user_id", userId);
        if (user != null) {
            record.add("user_nick", user.get("user_nick"));
            record.add("user_pic1", user.get("user_pic1"));
        }
    }

    static List<JsonObject> where(List<JsonObject> records, String field, String value, String field2, String value2) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : records) {
            if (value.equals(text(record, field)) && value2.equals(text(record, field2))) {
                found.add(record);
            }
        }
        return found;
    }

    /** The record of the user whose other fields (when named) hold the values. */
    static JsonObject find(List<JsonObject> records, int userId, String field, String value, String field2, String value2) {
        for (JsonObject record : records) {
            if (record.has("user_id") && record.get("user_id").getAsInt() == userId
                    && (field == null || value.equals(text(record, field)))
                    && (field2 == null || value2.equals(text(record, field2)))) {
                return record;
            }
        }
        return null;
    }

    static String text(JsonObject record, String field) {
        return record.has(field) && !record.get(field).isJsonNull() ? record.get(field).getAsString() : "";
    }
}
