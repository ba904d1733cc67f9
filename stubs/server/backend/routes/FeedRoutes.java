/*
 * Part of the backend stand-in: the home feed (banner ads, posts, footprints, the recommended
 * user), likes, dislikes, follows and the Me tab's summary.
 */
package backend.routes;

import backend.StubServer;
import backend.StubServer.ApiError;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class FeedRoutes {

    private static final int PAGE_SIZE = 10;
    /** Like and dislike kinds: "A" footprint, "B" post (meipai). */
    private static final String FOOTPRINT = "A";
    private static final String POST = "B";

    public static void register(StubServer server) {
        server.on("getRecommandBannerAd", req -> {
            List<JsonObject> ads = new ArrayList<>(server.state.list("ads"));
            ads.sort(Comparator.comparingInt(ad -> ad.has("sort") ? ad.get("sort").getAsInt() : 0));
            JsonObject data = new JsonObject();
            JsonArray list = new JsonArray();
            ads.forEach(list::add);
            data.add("list", list);
            return data;
        });
        server.on("getRecommandBannerAdCLick", req -> {
            int adId = req.getInt("ad_id", 0);
            if (server.state.find("ads", "adId", adId) == null) {
                throw new ApiError(404, "广告不存在");
            }
            JsonObject click = new JsonObject();
            click.addProperty("user_id", req.userId());
            click.addProperty("ad_id", adId);
            click.addProperty("addtime", System.currentTimeMillis());
            server.state.list("ad_clicks").add(click);
            return AccountRoutes.promessage("ok");
        });
        server.on("getRecommandMeiPaiOrSearch", req -> feed(server, req, "posts", POST));
        server.on("getRecommandZuJiOrSearch", req -> feed(server, req, "footprints", FOOTPRINT));
        server.on("getYoxiu", req -> recommendedUser(server, req.userId()));
        server.on("setLikeMeiPai", req -> like(server, req.userId(), "posts", "st_id", POST, req.get("st_id"), req.get("type")));
        server.on("setLikeZuji", req -> like(server, req.userId(), "footprints", "fm_id", FOOTPRINT, req.get("fm_id"), req.get("type")));
        server.on("disLike", req -> {
            String kind = req.get("feed_type", "");
            String reason = req.get("reason", "");
            if (!FOOTPRINT.equals(kind) && !POST.equals(kind) || !"A".equals(reason) && !"B".equals(reason)) {
                throw new ApiError(400, "参数错误");
            }
            JsonObject dislike = new JsonObject();
            dislike.addProperty("user_id", req.userId());
            dislike.addProperty("feed_type", kind);
            dislike.addProperty("target_id", req.get("id"));
            dislike.addProperty("reason", reason);
            dislike.addProperty("channel", req.get("channel", ""));
            dislike.addProperty("content", req.get("content"));
            server.state.list("dislikes").add(dislike);
            return AccountRoutes.promessage("B".equals(reason) ? "将不再为你推荐此内容" : "将减少此类内容的推荐");
        });
        server.on("addUserAtt", req -> {
            int me = req.userId();
            int other = req.getInt("att_user_id", 0);
            if (server.state.find("users", "user_id", other) == null) {
                throw new ApiError(404, "用户不存在");
            }
            if (other == me) {
                throw new ApiError(400, "不能关注自己");
            }
            JsonObject follow = follow(server, me, other);
            if (follow != null) {
                server.state.list("follows").remove(follow);
                return AccountRoutes.promessage("已取消关注");
            }
            follow = new JsonObject();
            follow.addProperty("user_id", me);
            follow.addProperty("att_user_id", other);
            follow.addProperty("addtime", System.currentTimeMillis());
            server.state.list("follows").add(follow);
            return AccountRoutes.promessage("关注成功");
        });
        server.on("delUserAtt", req -> {
            JsonObject follow = follow(server, req.userId(), req.getInt("att_user_id", 0));
            if (follow != null) {
                server.state.list("follows").remove(follow);
            }
            return AccountRoutes.promessage("已取消关注");
        });
        server.on("getAttentionList", req -> {
            int me = req.userId();
            List<JsonObject> result = new ArrayList<>();
            for (JsonObject follow : server.state.where("follows", "user_id", me)) {
                JsonObject user = server.state.find("users", "user_id", follow.get("att_user_id").getAsInt());
                if (user == null) {
                    continue;
                }
                int other = user.get("user_id").getAsInt();
                JsonObject row = new JsonObject();
                row.addProperty("att_id", other);
                row.add("user_nick", user.get("user_nick"));
                row.add("user_pic1", user.get("user_pic1"));
                row.addProperty("fm_count", server.state.where("footprints", "user_id", other).size());
                row.addProperty("st_count", server.state.where("posts", "user_id", other).size());
                row.addProperty("up_count", likesReceived(server, other));
                row.addProperty("att_type", attType(server, me, other));
                result.add(row);
            }
            return result;
        });
        server.on("getMyPage", req -> {
            int userId = req.userId();
            JsonObject user = server.state.find("users", "user_id", userId);
            if (user == null) {
                throw new ApiError(404, "用户不存在");
            }
            JsonObject page = new JsonObject();
            page.add("user_nick", user.get("user_nick"));
            page.add("user_pic1", user.get("user_pic1"));
            page.addProperty("fans_count", server.state.where("follows", "att_user_id", userId).size());
            page.addProperty("att_count", server.state.where("follows", "user_id", userId).size());
            page.addProperty("msg_count", server.state.list("sys_messages").size());
            return page;
        });
    }

    /**
     * The home feed ("mainpage") or a keyword search over posts or footprints: published public ones
     * (and the asker's own private ones; no drafts), newest first, the asked city's first; "gz"
     * keeps followed users' only;
     * what the asker disliked (the item, or its channel for "this kind") is left out.
     */
    private static List<JsonObject> feed(StubServer server, StubServer.Req req, String collection, String kind) {
        int me = req.userId();
        String key = req.get("key", "");
        String city = req.get("city", "");
        boolean followed = "gz".equals(req.get("filter"));
        String idField = FOOTPRINT.equals(kind) ? "fm_id" : "st_id";
        String channelField = FOOTPRINT.equals(kind) ? "fm_channel" : "st_channel";
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : server.state.list(collection)) {
            int owner = item.get("user_id").getAsInt();
            boolean open = !"N".equals(text(item, FOOTPRINT.equals(kind) ? "fm_open" : "st_open"));
            if (!"Y".equals(text(item, "valid")) || !open && owner != me
                    || followed && follow(server, me, owner) == null
                    || !"mainpage".equals(key) && !key.isEmpty() && !matches(server, item, key)
                    || disliked(server, me, kind, text(item, idField), text(item, channelField))) {
                continue;
            }
            items.add(item);
        }
        items.sort(Comparator.comparingLong((JsonObject item) -> item.has("addtime") ? -item.get("addtime").getAsLong() : 0));
        if (!city.isEmpty()) {
            items.sort(Comparator.comparingInt(item -> sameCity(text(item, "city"), city) ? 0 : 1));
        }
        List<JsonObject> page = new ArrayList<>();
        int from = req.getInt("page", 0) * PAGE_SIZE;
        for (int i = from; i < Math.min(items.size(), from + PAGE_SIZE); i++) {
            page.add(POST.equals(kind) ? MeiPaiRoutes.post(server, items.get(i), me)
                    : decorate(server, items.get(i).deepCopy(), me, kind, text(items.get(i), idField)));
        }
        return page;
    }

    /** A footprint with its author, like count and flag, likers and comments. */
    static JsonObject decorate(StubServer server, JsonObject item, int me, String kind, String id) {
        JsonObject author = server.state.find("users", "user_id", item.get("user_id").getAsInt());
        if (author != null) {
            item.add("user_nick", author.get("user_nick"));
            item.add("user_pic1", author.get("user_pic1"));
        }
        List<JsonObject> likes = likes(server, kind, id);
        item.addProperty("up_count", likes.size());
        item.addProperty("islike", liked(likes, me) != null ? 1 : 0);
        item.addProperty("att_type", attType(server, me, item.get("user_id").getAsInt()));
        if (FOOTPRINT.equals(kind)) {
            JsonArray likers = new JsonArray();
            for (JsonObject like : likes) {
                JsonObject user = server.state.find("users", "user_id", like.get("user_id").getAsInt());
                if (user != null) {
                    JsonObject liker = new JsonObject();
                    liker.add("user_id", user.get("user_id"));
                    liker.add("user_nick", user.get("user_nick"));
                    liker.add("user_pic1", user.get("user_pic1"));
                    liker.addProperty("fm_id", id);
                    likers.add(liker);
                }
            }
            item.add("fmlike", likers);
            if (!item.has("fmcmt") || !item.get("fmcmt").isJsonArray()) {
                item.add("fmcmt", FootprintRoutes.comments(server.state, id, me));
            }
        } else {
            MeiPaiRoutes.addComments(server, item, id, me);
        }
        return item;
    }

    /** Likes ('Y') or unlikes ('N') a post or footprint; the record keeps the new count. */
    private static JsonObject like(StubServer server, int me, String collection, String idField, String kind,
                                   String id, String type) {
        JsonObject item = server.state.find(collection, idField, id);
        if (item == null) {
            throw new ApiError(404, "内容不存在");
        }
        if (me == 0) {
            throw new ApiError(401, "请先登录");
        }
        JsonObject mine = liked(likes(server, kind, id), me);
        if ("Y".equals(type) && mine == null) {
            JsonObject like = new JsonObject();
            like.addProperty("user_id", me);
            like.addProperty("type", kind);
            like.addProperty("target_id", id);
            like.addProperty("addtime", System.currentTimeMillis());
            server.state.list("likes").add(like);
        } else if ("N".equals(type) && mine != null) {
            server.state.list("likes").remove(mine);
        } else if (!"Y".equals(type) && !"N".equals(type)) {
            throw new ApiError(400, "参数错误");
        }
        item.addProperty("up_count", likes(server, kind, id).size());
        return AccountRoutes.promessage("Y".equals(type) ? "喜欢成功" : "已取消喜欢");
    }

    /** One user to recommend: someone the asker doesn't follow yet, with most posts; then anyone else. */
    private static JsonObject recommendedUser(StubServer server, int me) {
        JsonObject best = null;
        int bestScore = -1;
        for (JsonObject user : server.state.list("users")) {
            int id = user.get("user_id").getAsInt();
            if (id == me) {
                continue;
            }
            int score = server.state.where("footprints", "user_id", id).size() + server.state.where("posts", "user_id", id).size()
                    + (follow(server, me, id) == null ? 1000 : 0);
            if (score > bestScore) {
                best = user;
                bestScore = score;
            }
        }
        if (best == null) {
            throw new ApiError(404, "暂无推荐用户");
        }
        int id = best.get("user_id").getAsInt();
        List<JsonObject> footprints = server.state.where("footprints", "user_id", id);
        List<JsonObject> posts = server.state.where("posts", "user_id", id);
        List<JsonObject> trends = new ArrayList<>();
        for (JsonObject fm : footprints) {
            trends.add(trend(fm, "fm", "fm_id", "cover_addr"));
        }
        for (JsonObject st : posts) {
            trends.add(trend(st, "st", "st_id", "save_addr"));
        }
        trends.sort(Comparator.comparingLong(t -> -t.get("addtime").getAsLong()));
        JsonArray list = new JsonArray();
        trends.stream().limit(4).forEach(list::add);
        JsonObject data = new JsonObject();
        data.addProperty("user_id", id);
        data.add("user_nick", best.get("user_nick"));
        data.add("user_pic1", best.get("user_pic1"));
        data.addProperty("fm_count", String.valueOf(footprints.size()));
        data.addProperty("st_count", String.valueOf(posts.size()));
        data.addProperty("up_count", String.valueOf(likesReceived(server, id)));
        data.addProperty("att_type", attType(server, me, id));
        data.add("list", list);
        return data;
    }

    private static JsonObject trend(JsonObject item, String type, String idField, String coverField) {
        JsonObject trend = new JsonObject();
        trend.addProperty("type", type);
        trend.add("fmst_id", item.get(idField));
        trend.add("cover_addr", item.get(coverField));
        trend.addProperty("addtime", item.has("addtime") ? item.get("addtime").getAsLong() : 0);
        return trend;
    }

    /** "A" I follow them, "B" we follow each other, "C" I don't follow them. */
    static String attType(StubServer server, int me, int other) {
        if (follow(server, me, other) == null) {
            return "C";
        }
        return follow(server, other, me) != null ? "B" : "A";
    }

    static JsonObject follow(StubServer server, int userId, int attUserId) {
        for (JsonObject follow : server.state.where("follows", "user_id", userId)) {
            if (follow.get("att_user_id").getAsInt() == attUserId) {
                return follow;
            }
        }
        return null;
    }

    private static List<JsonObject> likes(StubServer server, String kind, String id) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject like : server.state.where("likes", "target_id", id)) {
            if (kind.equals(text(like, "type"))) {
                found.add(like);
            }
        }
        return found;
    }

    private static JsonObject liked(List<JsonObject> likes, int me) {
        for (JsonObject like : likes) {
            if (like.get("user_id").getAsInt() == me) {
                return like;
            }
        }
        return null;
    }

    /** Likes on all of a user's footprints and posts. */
    private static int likesReceived(StubServer server, int userId) {
        int count = 0;
        for (JsonObject fm : server.state.where("footprints", "user_id", userId)) {
            count += likes(server, FOOTPRINT, text(fm, "fm_id")).size();
        }
        for (JsonObject st : server.state.where("posts", "user_id", userId)) {
            count += likes(server, POST, text(st, "st_id")).size();
        }
        return count;
    }

    private static boolean disliked(StubServer server, int me, String kind, String id, String channel) {
        for (JsonObject dislike : server.state.where("dislikes", "user_id", me)) {
            if (!kind.equals(text(dislike, "feed_type"))) {
                continue;
            }
            if ("B".equals(text(dislike, "reason")) ? id.equals(text(dislike, "target_id"))
                    : !channel.isEmpty() && channel.equals(text(dislike, "channel"))) {
                return true;
            }
        }
        return false;
    }

    /** A keyword search: the words of the title, text, place, city, channel or author. */
    private static boolean matches(StubServer server, JsonObject item, String key) {
        JsonObject author = server.state.find("users", "user_id", item.get("user_id").getAsInt());
        String text = text(item, "fm_title") + text(item, "fm_record") + text(item, "fm_addr") + text(item, "st_record")
                + text(item, "st_addr") + text(item, "city") + text(item, "fm_channel") + text(item, "st_channel")
                + (author == null ? "" : text(author, "user_nick"));
        return text.contains(key);
    }

    /** "杭州" and "杭州市" name the same city. */
    private static boolean sameCity(String a, String b) {
        return !a.isEmpty() && !b.isEmpty() && (a.startsWith(b) || b.startsWith(a));
    }

    private static String text(JsonObject item, String field) {
        return item.has(field) && !item.get(field).isJsonNull() ? item.get(field).getAsString() : "";
    }
}
