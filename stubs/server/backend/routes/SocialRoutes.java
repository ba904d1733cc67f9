/*
 * Part of the backend stand-in: a user's home page, follows, collection folders and their items,
 * likes, drafts, fans and messages. Messages are read off the state: likes and comments on the
 * user's posts and new followers, unread since the user last opened that list ("msg_reads").
 */
package backend.routes;

import backend.State;
import backend.StubServer;
import backend.StubServer.ApiError;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

public class SocialRoutes {

    public static void register(StubServer server) {
        // a user's page
        server.on("getMyInfo", req -> {
            int me = req.userId();
            JsonObject user = user(server, req.getInt("other_id", me));
            int id = user.get("user_id").getAsInt();
            JsonObject info = user.deepCopy();
            info.addProperty("age", age(user));
            info.addProperty("att_count", server.state.where("follows", "user_id", id).size());
            info.addProperty("fans_count", server.state.where("follows", "att_user_id", id).size());
            info.addProperty("collect_count", server.state.where("collections", "user_id", id).size());
            info.addProperty("att_type", id == me ? null : attType(server, me, id));
            return info;
        });
        server.on("getMyFM", req -> published(server, "footprints", "fm_open", req));
        server.on("getMyST", req -> published(server, "posts", "st_open", req));

        // follows (addUserAtt, delUserAtt: FeedRoutes)
        server.on("getFansList", req -> {
            int me = req.userId();
            List<JsonObject> fans = new ArrayList<>();
            for (JsonObject follow : newestFirst(server.state.where("follows", "att_user_id", me))) {
                JsonObject fan = server.state.find("users", "user_id", follow.get("user_id").getAsInt());
                if (fan == null) {
                    continue;
                }
                int id = fan.get("user_id").getAsInt();
                JsonObject row = new JsonObject();
                row.addProperty("user_id", id);
                row.add("user_nick", fan.get("user_nick"));
                row.add("user_pic1", fan.get("user_pic1"));
                row.addProperty("fm_count", mine(server, "footprints", id, "Y").size());
                row.addProperty("st_count", mine(server, "posts", id, "Y").size());
                row.addProperty("up_count", likesOf(server, id).size());
                row.addProperty("att_type", follow(server, me, id) != null ? "B" : "A");
                fans.add(row);
            }
            return fans;
        });

        // collection folders and their items
        server.on("getCollectionList", req -> {
            List<JsonObject> folders = new ArrayList<>();
            for (JsonObject folder : server.state.where("folders", "user_id", req.userId())) {
                JsonObject row = folder.deepCopy();
                JsonArray items = new JsonArray();
                for (JsonObject item : newestFirst(server.state.where("collections", "folder_id", folder.get("folder_id").getAsInt()))) {
                    items.add(item);
                }
                row.add("userCollect", items);
                folders.add(row);
            }
            return folders;
        });
        server.on("addCollectInfoReply", req -> {
            int me = req.userId();
            String name = folderName(server, me, req.get("collect_name"), 0);
            JsonObject folder = new JsonObject();
            folder.addProperty("folder_id", server.state.nextId("folders", "folder_id"));
            folder.addProperty("user_id", me);
            folder.addProperty("collect_name", name);
            folder.addProperty("collect_see", "N".equals(req.get("collect_see")) ? "N" : "Y");
            folder.addProperty("addtime", System.currentTimeMillis());
            server.state.list("folders").add(folder);
            return AccountRoutes.promessage("创建成功");
        });
        server.on("upCollectInfoReply", req -> {
            int me = req.userId();
            JsonObject folder = folder(server, me, req.getInt("folder_id", 0));
            folder.addProperty("collect_name", folderName(server, me, req.get("collect_name"), folder.get("folder_id").getAsInt()));
            folder.addProperty("collect_see", "N".equals(req.get("collect_see")) ? "N" : "Y");
            return AccountRoutes.promessage("修改成功");
        });
        server.on("deletCollectInfoReply", req -> {
            int me = req.userId();
            List<JsonObject> folders = new ArrayList<>();
            for (String id : ids(req.get("folder_ids"), "请选择收藏夹")) {
                folders.add(folder(server, me, Integer.parseInt(id)));
            }
            for (JsonObject folder : folders) {
                for (JsonObject item : server.state.where("collections", "folder_id", folder.get("folder_id").getAsInt())) {
                    uncollect(server, item);
                }
                server.state.list("folders").remove(folder);
            }
            return AccountRoutes.promessage("删除成功");
        });
        server.on("getUserCollectList", req ->
                newestFirst(server.state.where("collections", "folder_id", folder(server, req.userId(), req.getInt("folder_id", 0)).get("folder_id").getAsInt())));
        server.on("addUserCollectReply", req -> {
            int me = req.userId();
            JsonObject folder = folder(server, me, req.getInt("folder_id", 0));
            String type = req.get("collect_type", "");
            JsonObject target = target(server, type, req.get("collect_id", ""));
            String id = req.get("collect_id");
            for (JsonObject item : server.state.where("collections", "user_id", me)) {
                if (type.equals(item.get("collect_type").getAsString()) && id.equals(item.get("collect_id").getAsString())) {
                    throw new ApiError(400, "已经收藏过了");
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", server.state.nextId("collections", "id"));
            item.addProperty("user_id", me);
            item.add("folder_id", folder.get("folder_id"));
            item.addProperty("collect_type", type);
            item.addProperty("collect_id", id);
            String pic = req.get("pic_addr", "");
            item.addProperty("pic_addr", pic.isEmpty() ? text(target, "A".equals(type) ? "cover_addr" : "save_addr") : pic);
            item.addProperty("addtime", System.currentTimeMillis());
            server.state.list("collections").add(item);
            target.addProperty("col_count", count(target, "col_count") + 1);
            return AccountRoutes.promessage("收藏成功");
        });
        server.on("moveUserCollectReply", req -> {
            int me = req.userId();
            JsonObject folder = folder(server, me, req.getInt("folder_id", 0));
            for (JsonObject item : items(server, me, req.get("ids"))) {
                item.add("folder_id", folder.get("folder_id"));
            }
            return AccountRoutes.promessage("已移动到" + folder.get("collect_name").getAsString());
        });
        server.on("delUserCollectReply", req -> {
            for (JsonObject item : items(server, req.userId(), req.get("ids"))) {
                uncollect(server, item);
            }
            return AccountRoutes.promessage("删除成功");
        });

        // likes and drafts
        server.on("getMyLikeList", req -> {
            List<JsonObject> liked = new ArrayList<>();
            List<JsonObject> likes = new ArrayList<>(server.state.where("likes", "user_id", req.userId()));
            for (int i = likes.size() - 1; i >= 0; i--) {
                JsonObject like = likes.get(i);
                boolean fm = "A".equals(text(like, "type"));
                JsonObject target = server.state.find(fm ? "footprints" : "posts", fm ? "fm_id" : "st_id", text(like, "target_id"));
                if (target == null || !"Y".equals(text(target, "valid"))) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("tp", fm ? "fm" : "st");
                row.addProperty("like_id", text(like, "target_id"));
                row.addProperty("cover_addr", text(target, fm ? "cover_addr" : "save_addr"));
                row.addProperty("type", fm ? "P" : text(target, "st_type"));
                liked.add(row);
            }
            return liked;
        });
        server.on("getMyDraftList", req -> {
            List<JsonObject> drafts = new ArrayList<>();
            for (JsonObject fm : mine(server, "footprints", req.userId(), "C")) {
                drafts.add(draft(fm, "fm", "fm_id", "fm_title", "cover_addr"));
            }
            for (JsonObject st : mine(server, "posts", req.userId(), "C")) {
                drafts.add(draft(st, "st", "st_id", "st_record", "save_addr"));
            }
            return newestFirst(drafts);
        });
        server.on("delMyDraftFmSt", req -> {
            boolean fm = "fm".equals(req.get("type"));
            String collection = fm ? "footprints" : "posts";
            JsonObject draft = null;
            for (JsonObject record : mine(server, collection, req.userId(), "C")) {
                if (text(record, fm ? "fm_id" : "st_id").equals(req.get("id"))) {
                    draft = record;
                }
            }
            if (draft == null || !Arrays.asList("fm", "st").contains(req.get("type"))) {
                throw new ApiError(404, "草稿不存在");
            }
            if ("Y".equals(req.get("flag"))) {
                draft.addProperty("valid", "Y");
                draft.addProperty("addtime", System.currentTimeMillis());
                return AccountRoutes.promessage("发布成功");
            }
            server.state.list(collection).remove(draft);
            return AccountRoutes.promessage("删除成功");
        });

        // messages
        server.on("getUserMsgCount", req -> {
            int me = req.userId();
            List<JsonObject> counts = new ArrayList<>();
            for (String type : new String[]{"GZ", "XH", "PL"}) {
                long read = readTime(server, me, type).get("read_time").getAsLong();
                int unread = 0;
                for (JsonObject message : messages(server, me, type)) {
                    if (message.get("addtime").getAsLong() > read) {
                        unread++;
                    }
                }
                JsonObject count = new JsonObject();
                count.addProperty("type", type);
                count.addProperty("count", unread);
                counts.add(count);
            }
            return counts;
        });
        server.on("getUserMsgList", req -> {
            int me = req.userId();
            String type = req.get("type", "");
            if (!Arrays.asList("GZ", "XH", "PL").contains(type)) {
                throw new ApiError(400, "消息类型错误");
            }
            List<JsonObject> messages = newestFirst(messages(server, me, type));
            readTime(server, me, type).addProperty("read_time", System.currentTimeMillis());
            return messages;
        });
        server.on("getSysMessage", req ->
                State.page(newestFirst(server.state.list("sys_messages")), req.getInt("page", 1), req.getInt("size", 15), 1));
    }

    private static JsonObject user(StubServer server, int userId) {
        JsonObject user = server.state.find("users", "user_id", userId);
        if (user == null) {
            throw new ApiError(404, "用户不存在");
        }
        return user;
    }

    /** Whole years since the user's birthday, "" without one. */
    private static String age(JsonObject user) {
        String birthday = text(user, "user_birthday");
        if (!birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
        if (String.format("%02d-%02d", now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)).compareTo(birthday.substring(5)) < 0) {
            age--;
        }
        return String.valueOf(age);
    }

    private static JsonObject follow(StubServer server, int userId, int attUserId) {
        for (JsonObject follow : server.state.where("follows", "user_id", userId)) {
            if (follow.get("att_user_id").getAsInt() == attUserId) {
                return follow;
            }
        }
        return null;
    }

    /** How I follow the other user: "A" I follow them, "B" we follow each other, "C" I don't. */
    private static String attType(StubServer server, int me, int other) {
        if (follow(server, me, other) == null) {
            return "C";
        }
        return follow(server, other, me) != null ? "B" : "A";
    }

    /** The user's footprints or posts with the given valid flag ("Y" published, "C" draft). */
    private static List<JsonObject> mine(StubServer server, String collection, int userId, String valid) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : server.state.where(collection, "user_id", userId)) {
            if (valid.equals(text(record, "valid"))) {
                found.add(record);
            }
        }
        return found;
    }

    /** A user's published footprints or posts, newest first; others see only the public ones. */
    private static List<JsonObject> published(StubServer server, String collection, String openField, StubServer.Req req) {
        int owner = user(server, req.getInt("other_id", 0)).get("user_id").getAsInt();
        int me = req.userId();
        boolean fm = "footprints".equals(collection);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : newestFirst(mine(server, collection, owner, "Y"))) {
            if (owner == me || !"N".equals(text(record, openField))) {
                found.add(FeedRoutes.decorate(server, record.deepCopy(), me, fm ? "A" : "B", text(record, fm ? "fm_id" : "st_id")));
            }
        }
        return found;
    }

    /** The likes given to the user's footprints ("A") and posts ("B"). */
    private static List<JsonObject> likesOf(StubServer server, int userId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject like : server.state.list("likes")) {
            boolean fm = "A".equals(text(like, "type"));
            JsonObject target = server.state.find(fm ? "footprints" : "posts", fm ? "fm_id" : "st_id", text(like, "target_id"));
            if (target != null && target.get("user_id").getAsInt() == userId) {
                found.add(like);
            }
        }
        return found;
    }

    private static JsonObject draft(JsonObject record, String type, String idField, String titleField, String picField) {
        JsonObject draft = new JsonObject();
        draft.addProperty("id", text(record, idField));
        draft.addProperty("type", type);
        draft.addProperty("title", text(record, titleField));
        draft.addProperty("pic", text(record, picField));
        draft.addProperty("addtime", count(record, "addtime"));
        return draft;
    }

    /** The folder's trimmed name; refused when blank or when another of the user's folders has it. */
    private static String folderName(StubServer server, int userId, String name, int folderId) {
        name = name == null ? "" : name.trim();
        if (name.isEmpty()) {
            throw new ApiError(400, "请输入收藏夹名称");
        }
        for (JsonObject folder : server.state.where("folders", "user_id", userId)) {
            if (folder.get("folder_id").getAsInt() != folderId && name.equals(text(folder, "collect_name"))) {
                throw new ApiError(400, "收藏夹已存在");
            }
        }
        return name;
    }

    /** One of the user's folders. */
    private static JsonObject folder(StubServer server, int userId, int folderId) {
        JsonObject folder = server.state.find("folders", "folder_id", folderId);
        if (folder == null || folder.get("user_id").getAsInt() != userId) {
            throw new ApiError(404, "收藏夹不存在");
        }
        return folder;
    }

    /** Ids joined with "_"; refused when there are none. */
    private static List<String> ids(String joined, String none) {
        List<String> ids = new ArrayList<>();
        for (String id : (joined == null ? "" : joined).split("_")) {
            if (id.matches("\\d+")) {
                ids.add(id);
            }
        }
        if (ids.isEmpty()) {
            throw new ApiError(400, none);
        }
        return ids;
    }

    /** The user's collected items named by ids joined with "_". */
    private static List<JsonObject> items(StubServer server, int userId, String joined) {
        List<JsonObject> items = new ArrayList<>();
        for (String id : ids(joined, "请选择文件！")) {
            JsonObject item = server.state.find("collections", "id", id);
            if (item == null || item.get("user_id").getAsInt() != userId) {
                throw new ApiError(404, "收藏不存在");
            }
            items.add(item);
        }
        return items;
    }

    /** The footprint ("A") or post ("B") to collect. */
    private static JsonObject target(StubServer server, String type, String id) {
        JsonObject target = "A".equals(type) ? server.state.find("footprints", "fm_id", id)
                : "B".equals(type) ? server.state.find("posts", "st_id", id) : null;
        if (target == null) {
            throw new ApiError(404, "内容不存在");
        }
        return target;
    }

    private static void uncollect(StubServer server, JsonObject item) {
        server.state.list("collections").remove(item);
        JsonObject target = "A".equals(text(item, "collect_type")) ? server.state.find("footprints", "fm_id", text(item, "collect_id"))
                : server.state.find("posts", "st_id", text(item, "collect_id"));
        if (target != null) {
            target.addProperty("col_count", Math.max(0, count(target, "col_count") - 1));
        }
    }

    /** The user's messages of one type, each a LikeMeBean: who (att_id), on which post (fmst_id), when. */
    private static List<JsonObject> messages(StubServer server, int me, String type) {
        List<JsonObject> messages = new ArrayList<>();
        if ("GZ".equals(type)) {
            for (JsonObject follow : server.state.where("follows", "att_user_id", me)) {
                messages.add(message(server, follow.get("user_id").getAsInt(), count(follow, "addtime"), null, null));
            }
        } else if ("XH".equals(type)) {
            for (JsonObject like : likesOf(server, me)) {
                boolean fm = "A".equals(text(like, "type"));
                JsonObject target = server.state.find(fm ? "footprints" : "posts", fm ? "fm_id" : "st_id", text(like, "target_id"));
                if (like.get("user_id").getAsInt() != me) {
                    messages.add(message(server, like.get("user_id").getAsInt(), count(like, "addtime"), target, null));
                }
            }
        } else {
            for (JsonObject post : mine(server, "posts", me, "Y")) {
                for (JsonObject comment : server.state.where("meipai_comments", "st_id", text(post, "st_id"))) {
                    if (comment.get("user_id").getAsInt() != me) {
                        messages.add(message(server, comment.get("user_id").getAsInt(), count(comment, "addtime"), post, comment));
                    }
                }
            }
            for (JsonObject fm : mine(server, "footprints", me, "Y")) {
                for (JsonObject comment : server.state.where("footprint_comments", "fm_id", text(fm, "fm_id"))) {
                    if (comment.get("user_id").getAsInt() != me) {
                        messages.add(message(server, comment.get("user_id").getAsInt(), count(comment, "addtime"), fm, comment));
                    }
                }
            }
        }
        return messages;
    }

    private static JsonObject message(StubServer server, int from, long addtime, JsonObject post, JsonObject comment) {
        JsonObject user = server.state.find("users", "user_id", from);
        JsonObject message = new JsonObject();
        message.addProperty("att_id", from);
        message.add("user_nick", user == null ? null : user.get("user_nick"));
        message.add("user_pic1", user == null ? null : user.get("user_pic1"));
        message.addProperty("addtime", addtime);
        if (post != null) {
            boolean fm = post.has("fm_id");
            message.addProperty("fmst_id", fm ? "fm" + text(post, "fm_id") : "st" + text(post, "st_id"));
            message.addProperty("fmst_cover", text(post, fm ? "cover_addr" : "save_addr"));
            message.addProperty("message_title", comment != null ? text(comment, "cmt_content") : text(post, fm ? "fm_title" : "st_record"));
        }
        if (comment != null) {
            message.add("cmt_id", comment.get("cmt_id"));
        }
        return message;
    }

    /** When the user last opened the list of one message type (-1: never, so every message is unread). */
    private static JsonObject readTime(StubServer server, int userId, String type) {
        for (JsonObject read : server.state.where("msg_reads", "user_id", userId)) {
            if (type.equals(text(read, "type"))) {
                return read;
            }
        }
        JsonObject read = new JsonObject();
        read.addProperty("user_id", userId);
        read.addProperty("type", type);
        read.addProperty("read_time", -1L);
        server.state.list("msg_reads").add(read);
        return read;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> records) {
        List<JsonObject> sorted = new ArrayList<>(records);
        sorted.sort(Comparator.comparingLong((JsonObject r) -> count(r, "addtime")).reversed());
        return sorted;
    }

    private static String text(JsonObject o, String field) {
        JsonElement value = o.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static long count(JsonObject o, String field) {
        JsonElement value = o.get(field);
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }
}
