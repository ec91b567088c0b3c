// Part of the stand-in for the app's server (see StubServer): the user's profile, passwords, avatar, QR code, regions, account cancel.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Tables of this part (seed-profile.json): districts {id, categoryname, parentId (0 = province)}, media {name, type,
 * data (base64), userId}: files this part and HomeApi store (avatars sent by IMAGE_GET or User/edit, APK
 * placeholders), served at /media/NAME; /media/qr-ID.png is the user's code image, drawn from the user's id.
 * Writes users.nickName/headImg/password/payPassword; ZHUXIAO removes the user row (its token no longer works, the
 * phone can't log in by password) and notes it in "cancelled".
 * Counts of MY_INFO: releaseNumber = the user's "dynamics" (as MY_FABU), fabulousNumber = "likes" of kind "dynamic"
 * on them, collectionNumber = what MY_COLLECT lists: saved articles + photos saved or liked (tables of ArticleApi).
 */
final class ProfileApi implements StubServer.Module {

    @Override
    public void register(StubServer server) {
        Store store = server.store;
        store.seed("/seed-profile.json");

        server.apiPrefixRaw("/media/", call -> {
            String name = call.tail;
            if (name.startsWith("qr-") && name.endsWith(".png")) {
                JsonObject user = store.find("users", "id", name.substring(3, name.length() - 4));
                return user == null ? null : new Files.Blob(codeImage("gallarex://user/" + user.get("id").getAsInt()), "image/png");
            }
            JsonObject row = store.find("media", "name", name);
            return row == null ? null : new Files.Blob(Base64.getDecoder().decode(AccountApi.str(row, "data")), AccountApi.str(row, "type"));
        });

        // PersonFragment / EditInfoActivity: PersonBean
        server.api("my_info", call -> {
            JsonObject user = call.user();
            if (user == null) {
                return Replies.needLogin();
            }
            int id = user.get("id").getAsInt();
            JsonObject login = new JsonObject();
            login.addProperty("id", id);
            login.addProperty("loginName", AccountApi.str(user, "loginName"));
            login.addProperty("nickName", AccountApi.str(user, "nickName"));
            login.addProperty("headPortrait", headOf(server, user));
            login.addProperty("createTime", AccountApi.str(user, "createTime"));
            List<JsonObject> mine = store.where("dynamics", r -> AccountApi.str(r, "userId").equals(String.valueOf(id)));
            int liked = 0;
            for (JsonObject d : mine) {
                String target = AccountApi.str(d, "id");
                liked += store.where("likes", l -> "dynamic".equals(AccountApi.str(l, "kind"))
                        && AccountApi.str(l, "targetId").equals(target)).size();
            }
            // as MY_COLLECT lists them: saved articles, and photos saved or liked
            Set<String> marked = new HashSet<>();
            for (JsonObject m : store.where("favourites", r -> AccountApi.str(r, "userId").equals(String.valueOf(id)))) {
                String kind = AccountApi.str(m, "kind");
                String table = "article".equals(kind) ? "articles" : "photo".equals(kind) ? "photos" : null;
                if (table != null && store.find(table, "id", AccountApi.str(m, "targetId")) != null) {
                    marked.add(kind + ":" + AccountApi.str(m, "targetId"));
                }
            }
            for (JsonObject l : store.where("likes", r -> AccountApi.str(r, "userId").equals(String.valueOf(id))
                    && "photo".equals(AccountApi.str(r, "kind")))) {
                if (store.find("photos", "id", AccountApi.str(l, "targetId")) != null) {
                    marked.add("photo:" + AccountApi.str(l, "targetId"));
                }
            }
            JsonObject data = new JsonObject();
            data.add("sysCustomerLogin", login);
            data.addProperty("releaseNumber", mine.size());
            data.addProperty("fabulousNumber", liked);
            data.addProperty("collectionNumber", marked.size());
            return Replies.ok(data);
        });

        // MyQrcodeActivity: QrCodeBean data.qrCode (image URL), id
        server.api("my_info_code", call -> {
            JsonObject user = call.user();
            if (user == null) {
                return Replies.needLogin();
            }
            int id = user.get("id").getAsInt();
            JsonObject data = new JsonObject();
            data.addProperty("id", id);
            data.addProperty("qrCode", server.url() + "media/qr-" + id + ".png");
            data.addProperty("text", "gallarex://user/" + id);
            return Replies.ok(data);
        });

        // json {password}
        server.api("edit_password", call -> {
            JsonObject user = call.user();
            if (user == null) {
                return Replies.needLogin();
            }
            String password = call.str("password", "");
            if (password.isEmpty()) {
                return Replies.fail(400, "请填写密码！");
            }
            if (password.length() < 6 || password.length() > 20) {
                return Replies.fail(400, "密码长度应为6-20位");
            }
            synchronized (store) {
                user.addProperty("password", password);
            }
            return Replies.okMsg("密码修改成功");
        });

        // json {password}: the pay password is 6 digits
        server.api("edit_paypassword", call -> {
            JsonObject user = call.user();
            if (user == null) {
                return Replies.needLogin();
            }
            String password = call.str("password", "");
            if (password.isEmpty()) {
                return Replies.fail(400, "请填写密码！");
            }
            if (!password.matches("[0-9]{6}")) {
                return Replies.fail(400, "支付密码应为6位数字");
            }
            synchronized (store) {
                user.addProperty("payPassword", password);
            }
            return Replies.okMsg("支付密码设置成功");
        });

        // GET: cancels the account
        server.api("zhuxiao", call -> {
            JsonObject user = call.user();
            if (user == null) {
                return Replies.needLogin();
            }
            synchronized (store) {
                store.remove("users", user);
                JsonObject row = new JsonObject();
                row.addProperty("userId", user.get("id").getAsInt());
                row.addProperty("loginName", AccountApi.str(user, "loginName"));
                row.addProperty("time", System.currentTimeMillis());
                store.insert("cancelled", row);
            }
            return Replies.okMsg("账号已注销");
        });

        // GET [?id=province]: CityAllBean with code 0
        server.api("gey_district", call -> {
            int parent = call.integer("id", 0);
            if (parent != 0 && store.where("districts", r -> r.get("id").getAsInt() == parent && r.get("parentId").getAsInt() == 0).isEmpty()) {
                return districtReply(1, "省份不存在", null);
            }
            JsonArray data = new JsonArray();
            for (JsonObject r : store.where("districts", r -> r.get("parentId").getAsInt() == parent)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", r.get("id").getAsInt());
                o.addProperty("categoryname", AccountApi.str(r, "categoryname"));
                data.add(o);
            }
            return districtReply(0, "操作成功", data);
        });

        // form {image: "data:image/png;base64,..."}: stores it, answers its URL (ImageBean.url, AllBean.status)
        server.api("image_get", call -> {
            JsonObject user = call.user();
            if (user == null) {
                return Replies.needLogin();
            }
            String image = call.str("image", "");
            int comma = image.indexOf(',');
            if (!image.startsWith("data:image/") || comma < 0) {
                return Replies.fail(400, "图片格式错误");
            }
            int semi = image.indexOf(';');
            String type = image.substring(5, semi > 0 && semi < comma ? semi : comma);
            String ext = type.substring("image/".length()).replaceAll("[^a-z0-9]", "");
            byte[] data;
            try {
                // a form decodes "+" as a space; Android's Base64.DEFAULT breaks lines
                data = Base64.getMimeDecoder().decode(image.substring(comma + 1).replace(' ', '+'));
            } catch (IllegalArgumentException e) {
                return Replies.fail(400, "图片格式错误");
            }
            if (data.length == 0) {
                return Replies.fail(400, "图片为空");
            }
            String url = server.url() + "media/" + putMedia(store, newName(ext.isEmpty() ? "png" : ext), type, data, user);
            Map<String, Object> answer = Replies.ok(url);
            answer.put("msg", "上传成功");
            answer.put("url", url);
            return answer;
        });

        // Retrofit multipart (ApiService.updateImg/updateImgTwo/updateImgFour): nickname, head_img, file parts
        server.route("/User/edit", call -> {
            JsonObject user = call.user();
            if (user == null) {
                return Replies.needLogin();
            }
            String nickname = call.parts.containsKey("nickname") ? call.parts.get("nickname").text().trim() : call.str("nickname", "").trim();
            String head = call.parts.containsKey("head_img") ? call.parts.get("head_img").text().trim() : call.str("head_img", "").trim();
            Call.Part file = null;
            for (Call.Part p : call.parts.values()) {
                if (p.filename != null && p.data.length > 0) {
                    file = p;
                }
            }
            if (nickname.isEmpty() && head.isEmpty() && file == null) {
                return Replies.fail(400, "没有要修改的内容");
            }
            if (nickname.length() > 20) {
                return Replies.fail(400, "昵称不能超过20个字");
            }
            if (!head.isEmpty() && !head.startsWith("http")) {
                return Replies.fail(400, "头像地址错误");
            }
            String headUrl = head;
            if (file != null) {
                String ext = extension(file.filename);
                headUrl = server.url() + "media/" + putMedia(store, newName(ext), "image/" + ("jpg".equals(ext) ? "jpeg" : ext), file.data, user);
            }
            synchronized (store) {
                if (!nickname.isEmpty()) {
                    user.addProperty("nickName", nickname);
                }
                if (!headUrl.isEmpty()) {
                    user.addProperty("headImg", headUrl);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("nickName", AccountApi.str(user, "nickName"));
            data.addProperty("headPortrait", headOf(server, user));
            Map<String, Object> answer = Replies.ok(data);
            answer.put("msg", "资料已更新");
            return answer;
        });
    }

    /** A new file name with the extension. */
    static String newName(String ext) {
        return UUID.randomUUID().toString().replace("-", "") + "." + ext;
    }

    /** Stores a file (replacing one of the same name) to be served at /media/NAME; returns the name. */
    static String putMedia(Store store, String name, String type, byte[] data, JsonObject user) {
        synchronized (store) {
            JsonObject old = store.find("media", "name", name);
            if (old != null) {
                store.remove("media", old);
            }
            JsonObject row = new JsonObject();
            row.addProperty("name", name);
            row.addProperty("type", type);
            row.addProperty("data", Base64.getEncoder().encodeToString(data));
            if (user != null) {
                row.addProperty("userId", user.get("id").getAsInt());
            }
            store.insert("media", row);
        }
        return name;
    }

    /** The user's avatar URL, or the default avatar. */
    static String headOf(StubServer server, JsonObject user) {
        String head = AccountApi.str(user, "headImg").replace("{host}", server.url());
        return head.isEmpty() ? server.url() + "files/avatar-default.png" : head;
    }

    private static String extension(String filename) {
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        String e = dot < 0 ? "" : filename.substring(dot + 1).toLowerCase().replaceAll("[^a-z0-9]", "");
        return e.isEmpty() ? "jpg" : e;
    }

    private static Map<String, Object> districtReply(int code, String msg, JsonArray data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    /**
     * A 25x25 code picture of the text (finder squares in three corners, the cells from a SHA-256 of the text),
     * 8 pixels a cell with a quiet border. It stands for a QR code; it is not one.
     */
    static byte[] codeImage(String text) {
        int n = 25;
        boolean[][] cell = new boolean[n][n];
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        for (int y = 0, bit = 0; y < n; y++) {
            for (int x = 0; x < n; x++, bit++) {
                cell[y][x] = (hash[(bit / 8) % hash.length] >> (bit % 8) & 1) == 1 ^ (bit / 256) % 2 == 1;
            }
        }
        int[][] corners = {{0, 0}, {0, n - 7}, {n - 7, 0}};
        for (int[] c : corners) {
            for (int dy = -1; dy <= 7; dy++) {
                for (int dx = -1; dx <= 7; dx++) {
                    int y = c[0] + dy;
                    int x = c[1] + dx;
                    if (y < 0 || x < 0 || y >= n || x >= n) {
                        continue;
                    }
                    int ring = Math.max(Math.abs(dy - 3), Math.abs(dx - 3));
                    cell[y][x] = ring != 2 && ring != 4;
                }
            }
        }
        int scale = 8;
        int border = 4;
        int size = (n + 2 * border) * scale;
        byte[] raw = new byte[size * (1 + size)];
        for (int py = 0, i = 0; py < size; py++) {
            raw[i++] = 0;
            for (int px = 0; px < size; px++) {
                int cy = py / scale - border;
                int cx = px / scale - border;
                boolean dark = cy >= 0 && cx >= 0 && cy < n && cx < n && cell[cy][cx];
                raw[i++] = (byte) (dark ? 0 : 255);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 0).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
