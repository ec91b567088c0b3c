// Part of the stand-in for the app's server (see StubServer): common/upload stores a file and answers
// its URL; files/NAME serves it. Images that the seed names (its "images" setting, name -> colour)
// are made as small solid PNGs.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Files implements StubServer.Module {

    static final class Blob {
        final byte[] data;
        final String type;

        Blob(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    private final Map<String, Blob> files = new ConcurrentHashMap<>();

    @Override
    public void register(StubServer server) {
        JsonElement images = server.store.setting("images");
        if (images != null) {
            for (Map.Entry<String, JsonElement> e : images.getAsJsonObject().entrySet()) {
                files.put(e.getKey(), new Blob(png(Integer.parseInt(e.getValue().getAsString().substring(1), 16)), "image/png"));
            }
        }
        server.route("/common/upload", call -> {
            for (Call.Part part : call.parts.values()) {
                if (part.filename != null || part.data.length > 0 && !"logId".equals(part.name)) {
                    String name = UUID.randomUUID() + extension(part.filename);
                    files.put(name, new Blob(part.data, "application/octet-stream"));
                    JsonObject row = new JsonObject();
                    row.addProperty("url", server.url() + "files/" + name);
                    row.addProperty("size", part.data.length);
                    JsonObject user = call.user();
                    if (user != null) {
                        row.addProperty("userId", user.get("id").getAsInt());
                    }
                    call.store.insert("uploads", row);
                    // the app reads the URL at the top level (ImageBean.url)
                    Map<String, Object> answer = Replies.ok(server.url() + "files/" + name);
                    answer.put("url", server.url() + "files/" + name);
                    return answer;
                }
            }
            return Replies.fail(400, "没有文件");
        });
        server.apiPrefixRaw("/files/", call -> {
            // images named by a part's own seed (seeded after this module registered) are made on first use
            JsonElement named = call.store.setting("images");
            if (!files.containsKey(call.tail) && named != null && named.getAsJsonObject().has(call.tail)) {
                files.put(call.tail, new Blob(png(Integer.parseInt(named.getAsJsonObject().get(call.tail).getAsString().substring(1), 16)), "image/png"));
            }
            return files.get(call.tail);
        });
    }

    private static String extension(String filename) {
        if (filename == null) {
            return "";
        }
        int dot = filename.lastIndexOf('.');
        return dot < 0 ? "" : filename.substring(dot).replaceAll("[^.A-Za-z0-9]", "");
    }

    /** A 32x32 PNG of one colour. */
    static byte[] png(int rgb) {
        int w = 32;
        int h = 32;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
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
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes();
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
