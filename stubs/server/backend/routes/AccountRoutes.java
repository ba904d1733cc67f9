/*
 * Part of the backend stand-in: signing in (SMS codes, phone and third-party login, binding)
 * and the user's interest tags.
 */
package backend.routes;

import backend.State;
import backend.StubServer;
import backend.StubServer.ApiError;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Random;

public class AccountRoutes {

    private static final Random RANDOM = new Random();

    public static void register(StubServer server) {
        server.on("getSmsCode", req -> {
            String phone = req.get("user_phone", "");
            if (!phone.matches("1\\d{10}")) {
                throw new ApiError(400, "手机号格式不正确");
            }
            JsonObject sms = server.state.find("sms", "user_phone", phone);
            if (sms == null) {
                sms = new JsonObject();
                sms.addProperty("user_phone", phone);
                server.state.list("sms").add(sms);
            }
            sms.addProperty("verify_code", String.format("%06d", RANDOM.nextInt(1000000)));
            return sms;
        });
        server.on("doLogin", req -> {
            String phone = req.get("user_phone", "");
            JsonObject sms = server.state.find("sms", "user_phone", phone);
            if (sms == null || !sms.get("verify_code").getAsString().equals(req.get("verify_code"))) {
                throw new ApiError(400, "验证码错误");
            }
            server.state.list("sms").remove(sms);
            JsonObject user = server.state.find("users", "user_phone", phone);
            String type = req.get("login_type", "YZ");
            if (user == null) {
                user = new JsonObject();
                user.addProperty("user_id", server.state.nextId("users", "user_id"));
                user.addProperty("user_phone", phone);
                user.addProperty("user_nick", "用户" + phone.substring(7));
                if (!"YZ".equals(type)) {
                    // A platform login keeps the platform's nickname and picture.
                    user.addProperty("user_nick", req.get("user_nick"));
                    user.addProperty("user_pic1", req.get("user_pic"));
                }
                user.addProperty("message_yn", "Y");
                user.addProperty("addlist_yn", "Y");
                user.addProperty("auto_yn", "N");
                for (String empty : new String[]{"user_city", "user_birthday", "user_conste"}) {
                    user.addProperty(empty, "");
                }
                for (String bond : new String[]{"qq_bond", "weixin_bond", "weibo_bond"}) {
                    user.addProperty(bond, "N");
                }
                server.state.list("users").add(user);
            }
            if (!"YZ".equals(type)) {
                user.addProperty(openIdField(type), req.get("open_id"));
                user.addProperty(bondField(type), "Y");
            }
            List<JsonObject> versions = server.state.list("versions");
            if (!versions.isEmpty()) {
                user.add("downloadurl", versions.get(versions.size() - 1).get("down_url"));
            }
            user.addProperty("login_type", type);
            user.addProperty("app_version", req.get("app_version"));
            return user;
        });
        server.on("isBindPhone", req -> {
            JsonObject user = server.state.find("users", openIdField(req.get("login_type")), req.get("open_id"));
            if (user == null) {
                user = new JsonObject();
                user.addProperty("user_id", 0);
            }
            return user;
        });
        server.on("getMyInterest", req -> server.state.where("user_interests", "user_id", req.userId()));
        server.on("getSystemInterest", req -> State.page(server.state.list("system_interests"),
                req.getInt("page", 0), req.getInt("size", 16), 0));
        server.on("updateUserInterest", req -> {
            replaceInterests(server, req.userId(), req.get("tag_names", ""));
            return promessage("兴趣设置成功");
        });
    }

    /** The user's interest tags become the catalogue tags named in "a_b" form. */
    static void replaceInterests(StubServer server, int userId, String tags) {
        List<JsonObject> mine = server.state.where("user_interests", "user_id", userId);
        server.state.list("user_interests").removeAll(mine);
        for (String name : tags.split("_")) {
            JsonObject tag = server.state.find("system_interests", "tagName", name);
            if (tag == null) {
                continue;
            }
            JsonObject interest = new JsonObject();
            interest.addProperty("user_id", userId);
            interest.addProperty("tag_name", name);
            interest.add("tag_addr", tag.get("tagAddr"));
            interest.add("tag_sort", tag.get("tagSort"));
            interest.addProperty("addtime", System.currentTimeMillis());
            server.state.list("user_interests").add(interest);
        }
        JsonObject user = server.state.find("users", "user_id", userId);
        if (user != null) {
            user.addProperty("tag_name", tags);
        }
    }

    private static String openIdField(String loginType) {
        return loginType.toLowerCase() + "_open_id";
    }

    private static String bondField(String loginType) {
        return "QQ".equals(loginType) ? "qq_bond" : "WX".equals(loginType) ? "weixin_bond" : "weibo_bond";
    }

    /** The UpdateInfoBean answer of an update: its message. */
    public static JsonObject promessage(String message) {
        JsonObject data = new JsonObject();
        data.addProperty("promessage", message);
        return data;
    }
}
