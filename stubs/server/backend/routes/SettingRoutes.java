/*
 * Part of the backend stand-in: settings, app versions, phone change, feedback, praise and the
 * user's profile.
 */
package backend.routes;

import backend.StubServer;
import backend.StubServer.ApiError;

import com.google.gson.JsonObject;

public class SettingRoutes {

    public static void register(StubServer server) {
        server.on("updateMySet", req -> {
            JsonObject user = user(server, req.userId());
            for (String flag : new String[]{"message_yn", "addlist_yn", "auto_yn"}) {
                String value = req.get(flag);
                if (!"Y".equals(value) && !"N".equals(value)) {
                    throw new ApiError(400, "设置参数错误");
                }
                user.addProperty(flag, value);
            }
            return AccountRoutes.promessage("设置成功");
        });
        server.on("updateVersion", req -> {
            JsonObject latest = null;
            for (JsonObject version : server.state.list("versions")) {
                if (latest == null || version.get("addtime").getAsLong() > latest.get("addtime").getAsLong()) {
                    latest = version;
                }
            }
            if (latest == null) {
                throw new ApiError(404, "暂无版本信息");
            }
            return latest;
        });
        server.on("updatePhone", req -> {
            JsonObject user = user(server, req.userId());
            String phone = req.get("user_phone", "");
            if (!phone.matches("1\\d{10}")) {
                throw new ApiError(400, "手机号格式不正确");
            }
            JsonObject sms = server.state.find("sms", "user_phone", phone);
            if (sms == null || !sms.get("verify_code").getAsString().equals(req.get("verify_code"))) {
                throw new ApiError(400, "验证码错误");
            }
            JsonObject owner = server.state.find("users", "user_phone", phone);
            if (owner != null && owner != user) {
                throw new ApiError(400, "该手机号已被其他账号绑定");
            }
            server.state.list("sms").remove(sms);
            user.addProperty("user_phone", phone);
            return AccountRoutes.promessage("手机号更换成功");
        });
        server.on("feedBack", req -> {
            user(server, req.userId());
            String content = req.get("content", "").trim();
            if (content.isEmpty()) {
                throw new ApiError(400, "反馈内容不能为空");
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("feedback_id", server.state.nextId("feedbacks", "feedback_id"));
            feedback.addProperty("user_id", req.userId());
            feedback.addProperty("content", content);
            feedback.addProperty("addtime", System.currentTimeMillis());
            server.state.list("feedbacks").add(feedback);
            return AccountRoutes.promessage("感谢您的反馈");
        });
        server.on("praiseUs", req -> {
            user(server, req.userId());
            if (server.state.find("praises", "user_id", req.userId()) != null) {
                throw new ApiError(400, "您已经表扬过我们了");
            }
            JsonObject praise = new JsonObject();
            praise.addProperty("user_id", req.userId());
            praise.addProperty("addtime", System.currentTimeMillis());
            server.state.list("praises").add(praise);
            return AccountRoutes.promessage("感谢您的表扬");
        });
        server.on("getUserInfo", req -> user(server, req.userId()));
        server.on("updateUserByPost", req -> {
            JsonObject user = user(server, req.userId());
            if (req.get("user_nick") != null && req.get("user_nick").trim().isEmpty()) {
                throw new ApiError(400, "昵称不能为空");
            }
            for (String field : new String[]{"user_pic1", "user_nick", "user_sex", "user_birthday", "user_conste", "user_city"}) {
                if (req.get(field) != null) {
                    user.addProperty(field, req.get(field));
                }
            }
            String tags = req.get("tag_names");
            if (tags != null) {
                AccountRoutes.replaceInterests(server, user.get("user_id").getAsInt(), tags);
            }
            return AccountRoutes.promessage("资料保存成功");
        });
    }

    private static JsonObject user(StubServer server, int userId) {
        JsonObject user = server.state.find("users", "user_id", userId);
        if (user == null) {
            throw new ApiError(404, "用户不存在");
        }
        return user;
    }
}
