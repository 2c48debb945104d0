/*
 * Part of the stub backend (StubServer): uploads and downloads. Files are kept in memory by id
 * (Store.blobs); /files/... and file/get serve them. A user's or an application's picture that no one
 * uploaded is a plain solid-colour placeholder PNG (one colour per name). Avatar, group avatar,
 * log and screenshot uploads and file preview tokens of the IM module (IM envelope); the daily records' upload;
 * the screenshot feedback's uploads.
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import static stubs.server.StubServer.prefix;
import static stubs.server.StubServer.route;
import static stubs.server.Store.s;

final class FileApi {

    private FileApi() {
    }

    static void register() {
        prefix("/files/", req -> serve(req, req.path.substring("/files/".length())));
        route("file/get", req -> serve(req, req.str("fid")));
        route("file/get_avatar", req -> {
            String fid = req.str("fid");
            if (req.store.blobs.containsKey(fid)) {
                return serve(req, fid);
            }
            JsonObject u = req.store.userByUid(req.num("fuid", 0));
            return u == null ? Res.status(404, "no such file: " + fid) : serve(req, "avatar/" + s(u, "userguid") + ".png");
        });
        route("file/upload_avatar", req -> {
            JsonObject u = req.user();
            if (u == null) {
                return Res.imUnauthorized(req);
            }
            Req.Part file = part(req, "file");
            if (file == null || file.data.length == 0) {
                return Res.imFail(req, 400, "no file");
            }
            String fid = put(req.store, "avatar/" + s(u, "userguid") + ".png", file.contentType, file.data);
            AddressApi.touch(u);
            JsonObject o = new JsonObject();
            o.addProperty("fid", fid);
            o.addProperty("url", StubServer.url("files/" + fid));
            return Res.im(req, o);
        });
        route("im/group/uploadGroupAvatar", req -> {
            JsonObject u = req.user();
            if (u == null) {
                return Res.imUnauthorized(req);
            }
            JsonObject group = req.store.find("imGroups", "gid", req.str("group_id"));
            if (group == null) {
                return Res.imFail(req, 404, "group not found");
            }
            if (!Store.contains(Store.arr(group, "members"), s(u, "uid"))) {
                return Res.imFail(req, 403, "not a member of the group");
            }
            Req.Part file = part(req, "file");
            if (file == null || file.data.length == 0) {
                return Res.imFail(req, 400, "no file");
            }
            String fid = put(req.store, "group/" + s(group, "gid") + ".png", file.contentType, file.data);
            group.addProperty("avatar", fid);
            JsonObject o = new JsonObject();
            o.addProperty("fid", fid);
            o.addProperty("url", StubServer.url("files/" + fid));
            return Res.im(req, o);
        });
        route("file/uploadLog", req -> {
            Req.Part file = part(req, "logFile");
            if (file == null) {
                return Res.imFail(req, 400, "no log file");
            }
            JsonObject u = req.user();
            put(req.store, "logs/" + req.store.nextId() + "-" + file.fileName, file.contentType, file.data);
            JsonObject entry = new JsonObject();
            entry.addProperty("file", file.fileName);
            entry.addProperty("size", file.data.length);
            entry.addProperty("uid", s(u, "uid"));
            req.store.list("uploadedLogs").add(entry);
            return Res.im(req, null);
        });
        // the daily records' upload (Records.upload): a day's file, kept as files/dailyrecords/<its name>
        route("uploadpoint", req -> {
            Req.Part file = part(req, "file");
            if (file == null) {
                return Res.fail("no file");
            }
            put(req.store, "dailyrecords/" + file.fileName, file.contentType, file.data);
            return Res.ok();
        });
        // the screenshot feedback's two uploads (the start parameters feedback-mail-upload-url and
        // feedback-file-upload-url): the picture kept as files/feedback/<id>-<its name>
        for (String path : new String[]{"oa9/uploadattach_v7", "webapi/file/uploadFile"}) {
            route(path, req -> {
                Req.Part file = part(req, "name");
                if (file == null) {
                    return Res.fail("no file");
                }
                JsonObject o = new JsonObject();
                o.addProperty("attachguid",
                        put(req.store, "feedback/" + req.store.nextId() + "-" + file.fileName, file.contentType, file.data));
                return Res.ok(o);
            });
        }
        route("im/screenshot/upload", req -> {
            JsonObject u = req.user();
            if (u == null) {
                return Res.imUnauthorized(req);
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("uid", s(u, "uid"));
            entry.addProperty("fid", req.str("fid"));
            entry.addProperty("image_name", req.str("image_name"));
            entry.addProperty("image_time", req.str("image_time"));
            req.store.list("screenshots").add(entry);
            return Res.im(req, null);
        });
        // The IM core's attachment uploads (multipart "file" -> {fid, md5, size}, see com.zallavo.sdk.core.CoreHttp)
        // and GET im/file/<fid>, which serves them.
        prefix("/im/file/", req -> {
            if (!"/im/file/upload".equals(req.path)) {
                return serve(req, req.path.substring("/im/file/".length()));
            }
            JsonObject u = req.user();
            if (u == null) {
                return Res.imUnauthorized(req);
            }
            Req.Part file = part(req, "file");
            if (file == null || file.data.length == 0) {
                return Res.imFail(req, 400, "no file");
            }
            String fid = put(req.store, "im-" + req.store.nextId(), file.contentType, file.data);
            JsonObject d = new JsonObject();
            d.addProperty("fid", fid);
            d.addProperty("md5", md5(file.data));
            d.addProperty("size", file.data.length);
            return Res.datas(req, d);
        });
        route("file/getPreviewToken", req -> {
            JsonObject u = req.user();
            if (u == null) {
                return Res.imUnauthorized(req);
            }
            String fid = req.str("fid");
            if (!req.store.blobs.containsKey(fid) && req.store.find("files", "fileguid", fid) == null) {
                return Res.imFail(req, 404, "file not found");
            }
            String token = req.store.newGuid().replace("-", "");
            req.store.obj("previewTokens").addProperty(token, fid);
            JsonObject datas = new JsonObject();
            datas.addProperty("preview_token", token);
            return Res.datas(req, datas);
        });
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Keeps an uploaded file under the id and returns the id. */
    static String put(Store store, String id, String contentType, byte[] data) {
        store.blobs.put(id, new Store.Blob(id, contentType, data, ""));
        return id;
    }

    private static Req.Part part(Req req, String name) {
        for (Req.Part p : req.files) {
            if (name.equals(p.name)) {
                return p;
            }
        }
        return req.files.isEmpty() ? null : req.files.get(0);
    }

    private static Res serve(Req req, String id) {
        Store.Blob blob = req.store.blobs.get(id);
        if (blob != null) {
            return Res.bytes(blob.contentType, blob.data);
        }
        JsonObject file = req.store.find("files", "fileguid", id);
        if (file != null) {
            return Res.bytes(s(file, "contenttype"), s(file, "text").getBytes(StandardCharsets.UTF_8))
                    .header("Content-Disposition", "attachment; filename*=UTF-8''" + encode(s(file, "filename")));
        }
        if ((id.startsWith("avatar/") || id.startsWith("icon/") || id.startsWith("group/")) && id.endsWith(".png")) {
            return Res.bytes("image/png", placeholderPng(id));
        }
        if (id.endsWith(".apk")) {
            return Res.bytes("application/vnd.android.package-archive", updatePackage(id).getBytes(StandardCharsets.UTF_8));
        }
        return Res.status(404, "no such file: " + id);
    }

    /** The update package that an update check names (files/NAME.apk): a small file standing for the APK. */
    static String updatePackage(String name) {
        return "update package " + name;
    }

    private static String encode(String s) {
        return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /** A 48x48 PNG of one colour, chosen from the name so that different names look different. */
    static byte[] placeholderPng(String name) {
        int size = 48;
        int h = name.hashCode();
        byte r = (byte) (64 + ((h >> 16) & 0x7f));
        byte g = (byte) (64 + ((h >> 8) & 0x7f));
        byte b = (byte) (64 + (h & 0x7f));
        byte[] raw = new byte[size * (1 + size * 3)];
        int i = 0;
        for (int y = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = r;
                raw[i++] = g;
                raw[i++] = b;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(png, "IHDR", ihdr.array());
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
