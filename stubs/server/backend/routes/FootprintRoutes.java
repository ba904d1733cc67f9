/*
 * Part of the backend stand-in: its endpoints for one area of the app (footprints: a footprint's
 * track and stop pages, its comments and their replies, comment likes, deletes and reports,
 * creating comments, shares, and taking an item out of the user's collection folders).
 */
package backend.routes;

import backend.State;
import backend.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FootprintRoutes {

    public static void register(StubServer server) {
        server.on("getFootprintTrack", req -> {
            JsonObject fm = footprint(server.state, req.get("fm_id"));
            fm.addProperty("look_num", fm.get("look_num").getAsInt() + 1);
            int viewer = req.userId();
            JsonObject data = new JsonObject();
            data.add("fm", render(server.state, fm, viewer, true));
            JsonArray stops = new JsonArray();
            for (JsonObject stop : server.state.where("footprint_stops", "fm_id", fm.get("fm_id").getAsString())) {
                stops.add(stop);
            }
            data.add("list", stops);
            data.add("pic", array(server.state.where("footprint_pics", "fm_id", fm.get("fm_id").getAsString())));
            data.add("fmcmt", comments(server.state, fm.get("fm_id").getAsString(), viewer));
            return data;
        });

        server.on("getFootprintDetail", req -> {
            JsonObject fm = footprint(server.state, req.get("fm_id"));
            String city = req.get("city", "");
            String fmId = fm.get("fm_id").getAsString();
            int viewer = req.userId();
            JsonObject data = render(server.state, fm, viewer, false);
            data.addProperty("city_addr", city);
            int days = 0;
            for (JsonObject stop : server.state.where("footprint_stops", "fm_id", fmId)) {
                if (city.equals(stop.get("city_addr").getAsString())) {
                    days += stop.get("date_count").getAsInt();
                }
            }
            data.addProperty("date_count", days);
            data.add("pic", array(atCity(server.state.where("footprint_pics", "fm_id", fmId), city)));
            data.add("tag", array(atCity(server.state.where("footprint_tags", "fm_id", fmId), city)));
            data.add("fmcmt", comments(server.state, fmId, viewer));
            return data;
        });

        server.on("getZuJiAllComment", req ->
                comments(server.state, footprint(server.state, req.get("fm_id")).get("fm_id").getAsString(), req.userId()));

        server.on("getZUJiCommentReply", req -> {
            JsonObject comment = comment(server.state, req.getInt("cmt_id", 0));
            int viewer = req.userId();
            JsonObject data = renderComment(server.state, comment, viewer);
            data.addProperty("fm_id", comment.get("fm_id").getAsString());
            JsonArray replies = new JsonArray();
            for (JsonObject reply : server.state.where("footprint_replies", "cmt_id", comment.get("cmt_id").getAsInt())) {
                JsonObject row = withAuthor(server.state, reply);
                List<JsonObject> likes = ofKind(server.state.where("reply_likes", "id", reply.get("id").getAsInt()));
                row.addProperty("replyUpCount", likes.size());
                row.addProperty("iscmtup", by(likes, viewer) ? 1 : 0);
                replies.add(row);
            }
            data.add("cmt_reply", replies);
            return data;
        });

        server.on("addZuJiCommentReply", req -> {
            JsonObject comment = comment(server.state, req.getInt("cmt_id", 0));
            String content = req.get("cmt_content", "").trim();
            if (content.isEmpty()) {
                throw new StubServer.ApiError(400, "回复内容不能为空");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("id", server.state.nextId("footprint_replies", "id"));
            reply.addProperty("cmt_id", comment.get("cmt_id").getAsInt());
            reply.addProperty("fm_id", comment.get("fm_id").getAsString());
            reply.addProperty("user_id", signedIn(req));
            reply.addProperty("cmt_content", content);
            reply.addProperty("addtime", System.currentTimeMillis());
            server.state.list("footprint_replies").add(reply);
            return message("回复成功");
        });

        server.on("addComment", req -> {
            String content = req.get("cmt_content", "").trim();
            if (content.isEmpty()) {
                throw new StubServer.ApiError(400, "评论内容不能为空");
            }
            JsonObject comment = new JsonObject();
            String target = req.get("id");
            if (req.getInt("comment_type", 0) == 1) {
                if (server.state.find("posts", "st_id", target) == null) {
                    throw new StubServer.ApiError(404, "美拍不存在");
                }
                comment.addProperty("cmt_id", server.state.nextId("meipai_comments", "cmt_id"));
                comment.addProperty("st_id", target);
                server.state.list("meipai_comments").add(comment);
            } else if (req.getInt("comment_type", 0) == 2) {
                comment.addProperty("cmt_id", server.state.nextId("footprint_comments", "cmt_id"));
                comment.addProperty("fm_id", footprint(server.state, target).get("fm_id").getAsString());
                server.state.list("footprint_comments").add(comment);
            } else {
                throw new StubServer.ApiError(400, "评论对象不存在");
            }
            comment.addProperty("user_id", signedIn(req));
            comment.addProperty("cmt_content", content);
            comment.addProperty("addtime", System.currentTimeMillis());
            return message("评论成功");
        });

        server.on("likeFootStepComment", req -> {
            int cmtId = comment(server.state, req.getInt("cmt_id", 0)).get("cmt_id").getAsInt();
            return toggle(server.state, "comment_likes", "cmt_id", cmtId, signedIn(req));
        });

        server.on("likeFootStepCommentReply", req -> {
            int id = req.getInt("id", 0);
            if (server.state.find("footprint_replies", "id", id) == null) {
                throw new StubServer.ApiError(404, "回复不存在");
            }
            return toggle(server.state, "reply_likes", "id", id, signedIn(req));
        });

        // Takes a footprint ("A") or a post ("B") out of every folder of the user.
        server.on("cancelCollect", req -> {
            int me = signedIn(req);
            String type = req.get("collect_type", "");
            String id = req.get("collect_id", "");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject item : server.state.where("collections", "user_id", me)) {
                if (type.equals(item.get("collect_type").getAsString()) && id.equals(item.get("collect_id").getAsString())) {
                    mine.add(item);
                }
            }
            if (mine.isEmpty()) {
                throw new StubServer.ApiError(400, "还没有收藏");
            }
            server.state.list("collections").removeAll(mine);
            JsonObject target = "A".equals(type) ? server.state.find("footprints", "fm_id", id) : server.state.find("posts", "st_id", id);
            if (target != null && target.has("col_count")) {
                target.addProperty("col_count", Math.max(0, target.get("col_count").getAsInt() - mine.size()));
            }
            return message("已取消收藏");
        });
    }

    /** The signed-in user acting; comments, likes and deletes need one. */
    private static int signedIn(StubServer.Req req) {
        int user = req.userId();
        if (user == 0) {
            throw new StubServer.ApiError(401, "请先登录");
        }
        return user;
    }

    /** A footprint by its id; message lists name it with the kind's "fm" in front. */
    private static JsonObject footprint(State state, String fmId) {
        JsonObject fm = state.find("footprints", "fm_id", fmId.replaceFirst("^fm", ""));
        if (fm == null) {
            throw new StubServer.ApiError(404, "足迹不存在");
        }
        return fm;
    }

    private static JsonObject comment(State state, int cmtId) {
        JsonObject comment = state.find("footprint_comments", "cmt_id", cmtId);
        if (comment == null) {
            throw new StubServer.ApiError(404, "评论不存在");
        }
        return comment;
    }

    /** A footprint with its author, counts and the viewer's like, collect and follow state. */
    private static JsonObject render(State state, JsonObject fm, int viewer, boolean track) {
        JsonObject out = fm.deepCopy();
        String fmId = fm.get("fm_id").getAsString();
        int author = fm.get("user_id").getAsInt();
        JsonObject user = state.find("users", "user_id", author);
        out.addProperty("user_nick", user == null ? "" : user.get("user_nick").getAsString());
        out.addProperty("user_pic1", user == null ? "" : user.get("user_pic1").getAsString());
        out.addProperty("fm_count", state.where("footprints", "user_id", author).size());
        out.addProperty("st_count", state.where("posts", "user_id", author).size());
        out.addProperty("shareurl", StubServer.HOST + "/share/zuji/" + fmId);
        List<JsonObject> likes = new ArrayList<>();
        for (JsonObject like : state.where("likes", "target_id", fmId)) {
            if ("A".equals(like.get("type").getAsString())) {
                likes.add(like);
            }
        }
        out.addProperty("up_count", likes.size());
        out.addProperty("islike", by(likes, viewer) ? 1 : 0);
        JsonArray likers = new JsonArray();
        for (JsonObject like : likes) {
            JsonObject liker = new JsonObject();
            liker.addProperty("user_id", like.get("user_id").getAsInt());
            liker.addProperty("fm_id", fmId);
            JsonObject likeUser = state.find("users", "user_id", like.get("user_id").getAsInt());
            liker.addProperty("user_nick", likeUser == null ? "" : likeUser.get("user_nick").getAsString());
            liker.addProperty("user_pic1", likeUser == null ? "" : likeUser.get("user_pic1").getAsString());
            likers.add(liker);
        }
        out.add("fmlike", likers);
        out.addProperty("iscollect", by(collects(state, fmId), viewer) ? 1 : 0);
        out.addProperty("cmt_count", state.where("footprint_comments", "fm_id", fmId).size());
        boolean follows = !followsOf(state, viewer, author).isEmpty();
        boolean followed = !followsOf(state, author, viewer).isEmpty();
        out.addProperty("att_type", follows ? (followed ? "B" : "A") : "C");
        if (track) {
            List<JsonObject> stops = state.where("footprint_stops", "fm_id", fmId);
            Set<String> cities = new LinkedHashSet<>();
            int days = 0;
            for (JsonObject stop : stops) {
                cities.add(stop.get("city_addr").getAsString());
                days += stop.get("date_count").getAsInt();
            }
            out.addProperty("addr_count", String.valueOf(cities.size()));
            out.addProperty("date_count", String.valueOf(days));
            out.addProperty("start_addr", stops.isEmpty() ? "" : stops.get(0).get("city_addr").getAsString());
            out.addProperty("end_addr", stops.isEmpty() ? "" : stops.get(stops.size() - 1).get("city_addr").getAsString());
        }
        return out;
    }

    /** The users' collect records of a footprint, in whichever folder they are. */
    private static List<JsonObject> collects(State state, String fmId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : state.where("collections", "collect_id", fmId)) {
            if ("A".equals(item.get("collect_type").getAsString())) {
                found.add(item);
            }
        }
        return found;
    }

    private static List<JsonObject> followsOf(State state, int user, int target) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject follow : state.where("follows", "user_id", user)) {
            if (follow.get("att_user_id").getAsInt() == target) {
                found.add(follow);
            }
        }
        return found;
    }

    /** A footprint's comments, newest first, with author, like count, viewer's like and reply count. */
    static JsonArray comments(State state, String fmId, int viewer) {
        List<JsonObject> list = new ArrayList<>(state.where("footprint_comments", "fm_id", fmId));
        list.sort((a, b) -> Long.compare(b.get("addtime").getAsLong(), a.get("addtime").getAsLong()));
        JsonArray out = new JsonArray();
        for (JsonObject comment : list) {
            out.add(renderComment(state, comment, viewer));
        }
        return out;
    }

    private static JsonObject renderComment(State state, JsonObject comment, int viewer) {
        JsonObject row = withAuthor(state, comment);
        List<JsonObject> likes = ofKind(state.where("comment_likes", "cmt_id", comment.get("cmt_id").getAsInt()));
        row.addProperty("commentUpCount", likes.size());
        row.addProperty("iscmtup", by(likes, viewer) ? 1 : 0);
        row.addProperty("re_count", state.where("footprint_replies", "cmt_id", comment.get("cmt_id").getAsInt()).size());
        return row;
    }

    private static JsonObject withAuthor(State state, JsonObject record) {
        JsonObject row = record.deepCopy();
        JsonObject user = state.find("users", "user_id", record.get("user_id").getAsInt());
        row.addProperty("user_nick", user == null ? "" : user.get("user_nick").getAsString());
        row.addProperty("user_pic1", user == null ? "" : user.get("user_pic1").getAsString());
        return row;
    }

    private static boolean by(List<JsonObject> records, int user) {
        for (JsonObject record : records) {
            if (record.get("user_id").getAsInt() == user) {
                return true;
            }
        }
        return false;
    }

    /** Adds the user's like of the record, or takes it back when there is one. */
    private static JsonObject toggle(State state, String likes, String field, int id, int user) {
        for (JsonObject like : ofKind(state.where(likes, field, id))) {
            if (like.get("user_id").getAsInt() == user) {
                state.list(likes).remove(like);
                return message("已取消");
            }
        }
        JsonObject like = new JsonObject();
        like.addProperty("user_id", user);
        like.addProperty("comment_type", "A");
        like.addProperty(field, id);
        state.list(likes).add(like);
        return message("已点赞");
    }

    /** The likes of footprint comments and replies (comment_type "A"; the shared lists hold posts' too). */
    private static List<JsonObject> ofKind(List<JsonObject> likes) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject like : likes) {
            if (like.has("comment_type") && "A".equals(like.get("comment_type").getAsString())) {
                found.add(like);
            }
        }
        return found;
    }

    private static List<JsonObject> atCity(List<JsonObject> records, String city) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : records) {
            if (city.equals(record.get("city_addr").getAsString())) {
                found.add(record);
            }
        }
        return found;
    }

    private static JsonArray array(List<JsonObject> records) {
        JsonArray out = new JsonArray();
        for (JsonObject record : records) {
            out.add(record);
        }
        return out;
    }

    private static JsonObject message(String text) {
        JsonObject out = new JsonObject();
        out.addProperty("promessage", text);
        return out;
    }
}
