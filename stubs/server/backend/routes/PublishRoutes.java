/*
 * Part of the backend stand-in: publishing a travel note (addFMPost) or a post (addSTPost), as
 * published or as a draft, and the system tags and channels the editors offer.
 */
package backend.routes;

import backend.State;
import backend.StubServer;
import backend.StubServer.ApiError;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PublishRoutes {

    private static final long DAY = 24L * 60 * 60 * 1000;

    public static void register(StubServer server) {
        server.on("getSystemTag", req ->
                State.page(server.state.list("tag_groups"), req.getInt("page", 0), req.getInt("size", 10), 0));
        server.on("getChangelList", req ->
                State.page(server.state.list("channels"), req.getInt("page", 0), req.getInt("size", 50), 0));

        server.on("addFMPost", req -> {
            JsonObject in = json(server, req);
            JsonObject user = user(server, in, req);
            String title = text(in, "fm_title");
            if (title.isEmpty()) {
                throw new ApiError(400, "标题不能为空");
            }
            JsonArray stops = in.has("list") ? in.getAsJsonArray("list") : new JsonArray();
            if (stops.size() == 0) {
                throw new ApiError(400, "还没添加相册");
            }
            String fmId = String.valueOf(server.state.nextId("footprints", "fm_id"));
            List<JsonObject> stopRecords = new ArrayList<>();
            List<JsonObject> picRecords = new ArrayList<>();
            List<JsonObject> tagRecords = new ArrayList<>();
            long first = Long.MAX_VALUE, last = Long.MIN_VALUE;
            for (JsonElement element : stops) {
                JsonObject given = element.getAsJsonObject();
                String city = text(given, "city_addr");
                long start = date(given, "start_date", "开始日期不能为空");
                long end = date(given, "end_date", "结束日期不能为空");
                if (end < start) {
                    throw new ApiError(400, "结束日期不能早于开始日期");
                }
                JsonArray pics = given.has("pic") ? given.getAsJsonArray("pic") : new JsonArray();
                if (pics.size() == 0) {
                    throw new ApiError(400, "还没添加相册");
                }
                JsonObject stop = new JsonObject();
                stop.addProperty("fm_id", fmId);
                stop.addProperty("city_addr", city);
                stop.addProperty("date_count", (end - start) / DAY + 1);
                stop.addProperty("start_date", start);
                stop.addProperty("end_date", end);
                stop.add("pic", pics);
                stopRecords.add(stop);
                for (JsonElement pic : pics) {
                    JsonObject record = new JsonObject();
                    record.addProperty("fm_id", fmId);
                    record.addProperty("city_addr", city);
                    record.add("pic_addr1", pic);
                    picRecords.add(record);
                }
                for (JsonElement tag : given.has("tag") ? given.getAsJsonArray("tag") : new JsonArray()) {
                    JsonObject record = new JsonObject();
                    record.addProperty("fm_id", fmId);
                    record.addProperty("city_addr", city);
                    record.add("tag_name", tag.getAsJsonObject().get("tag_name"));
                    record.add("tag_type", tag.getAsJsonObject().get("tag_type"));
                    tagRecords.add(record);
                }
                first = Math.min(first, start);
                last = Math.max(last, end);
            }
            JsonObject fm = new JsonObject();
            fm.addProperty("fm_id", fmId);
            fm.add("user_id", user.get("user_id"));
            fm.addProperty("fm_title", title);
            fm.addProperty("fm_record", text(in, "fm_record"));
            fm.addProperty("fm_channel", text(in, "fm_channel"));
            fm.addProperty("fm_open", flag(in, "fm_open", "Y", "N"));
            fm.addProperty("valid", flag(in, "valid", "Y", "C"));
            fm.addProperty("fm_cost", in.has("fm_cost") ? in.get("fm_cost").getAsInt() : 0);
            fm.addProperty("fm_days", (last - first) / DAY + 1);
            String addr = text(in, "fm_addr").isEmpty() ? stopRecords.get(0).get("city_addr").getAsString() : text(in, "fm_addr");
            fm.addProperty("fm_addr", addr);
            fm.addProperty("city", addr);
            fm.addProperty("lat", text(in, "lat"));
            fm.addProperty("lng", text(in, "lng"));
            fm.addProperty("addtime", System.currentTimeMillis());
            fm.addProperty("look_num", 0);
            fm.addProperty("cover_addr", text(in, "cover_addr"));
            fm.addProperty("up_count", 0);
            fm.addProperty("col_count", 0);
            server.state.list("footprints").add(fm);
            server.state.list("footprint_stops").addAll(stopRecords);
            server.state.list("footprint_pics").addAll(picRecords);
            server.state.list("footprint_tags").addAll(tagRecords);
            return AccountRoutes.promessage("C".equals(fm.get("valid").getAsString()) ? "已保存到草稿箱" : "发布成功");
        });

        server.on("addSTPost", req -> {
            JsonObject in = json(server, req);
            JsonObject user = user(server, in, req);
            String media = text(in, "save_addr");
            if (media.isEmpty()) {
                throw new ApiError(400, "请先选择相册");
            }
            String city = text(in, "city");
            if (city.isEmpty() || "null".equals(city)) {
                throw new ApiError(400, "请选择地址");
            }
            String stId = String.valueOf(server.state.nextId("posts", "st_id"));
            JsonObject st = new JsonObject();
            st.addProperty("st_id", stId);
            st.add("user_id", user.get("user_id"));
            st.addProperty("st_record", text(in, "st_record"));
            st.addProperty("st_addr", text(in, "st_addr"));
            st.addProperty("city", city);
            st.addProperty("st_channel", text(in, "st_channel"));
            st.addProperty("st_type", flag(in, "st_type", "P", "V"));
            st.addProperty("save_addr", media);
            st.addProperty("st_mirror", in.has("st_mirror") ? text(in, "st_mirror") : "0");
            st.addProperty("lat", in.has("lat") ? in.get("lat").getAsDouble() : 0);
            st.addProperty("lng", in.has("lng") ? in.get("lng").getAsDouble() : 0);
            st.addProperty("addtime", System.currentTimeMillis());
            st.addProperty("look_num", 0);
            st.addProperty("valid", flag(in, "valid", "Y", "C"));
            st.addProperty("st_open", flag(in, "fm_open", "Y", "N"));
            st.addProperty("shareurl", StubServer.HOST + "/share/meipai/" + stId);
            server.state.list("posts").add(st);
            return AccountRoutes.promessage("C".equals(st.get("valid").getAsString()) ? "已保存到草稿箱" : "发布成功");
        });
    }

    private static JsonObject json(StubServer server, StubServer.Req req) {
        try {
            JsonObject in = server.gson.fromJson(req.get("json"), JsonObject.class);
            if (in != null) {
                return in;
            }
        } catch (RuntimeException e) {
            // falls through to the error below
        }
        throw new ApiError(400, "参数错误");
    }

    private static JsonObject user(StubServer server, JsonObject in, StubServer.Req req) {
        int userId = in.has("user_id") ? in.get("user_id").getAsInt() : req.userId();
        JsonObject user = server.state.find("users", "user_id", userId);
        if (user == null) {
            throw new ApiError(404, "用户不存在");
        }
        return user;
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    /** The field's value when it is the other allowed one, else the default. */
    private static String flag(JsonObject o, String field, String byDefault, String other) {
        return other.equals(text(o, field)) ? other : byDefault;
    }

    private static long date(JsonObject stop, String field, String missing) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            format.setLenient(false);
            return format.parse(text(stop, field)).getTime();
        } catch (ParseException e) {
            throw new ApiError(400, missing);
        }
    }
}
