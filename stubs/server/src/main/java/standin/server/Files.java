// Stand-in for the app's servers: file uploads (the chat server's chat/file/upload and chat/file/deal,
// which answer the file's type, size, address and, for pictures, its size and a thumbnail) and the
// files that clients uploaded, served back at the addresses the answers named (/files/<id>/<name>).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import javax.imageio.ImageIO;

final class Files extends Api {

    Files(Store db) {
        super(db);
    }

    @Override
    void routes(Http h) {
        h.onPrefix("/files", (r, ex) -> {
            String[] parts = r.path.split("/");
            Store.Blob b;
            synchronized (db) {
                b = parts.length > 2 ? db.blobs.get(parts[2]) : null;
            }
            if (b == null) {
                Http.send(ex, 404, Http.error(404, "no such file"));
                return;
            }
            ex.getResponseHeaders().set("Content-Type", b.contentType);
            // a range (bytes=start-[end]) is answered as a file server does: 206 with that part and its place
            java.util.regex.Matcher range = java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)")
                    .matcher(String.valueOf(r.header("Range")));
            if (range.matches() && Long.parseLong(range.group(1)) < b.bytes.length) {
                int start = Integer.parseInt(range.group(1));
                int end = range.group(2).isEmpty() ? b.bytes.length - 1 : (int) Math.min(Long.parseLong(range.group(2)), b.bytes.length - 1);
                ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + b.bytes.length);
                Http.sendBytes(ex, 206, java.util.Arrays.copyOfRange(b.bytes, start, end + 1));
                return;
            }
            Http.sendBytes(ex, 200, b.bytes);
        });
        h.on(this::upload, "/chat/file/upload");
        h.on(this::deal, "/chat/file/deal");
    }

    /** Stores the request's first file part; null when it carried none. */
    static Store.Blob upload(Store db, Req r, long ownerId) {
        for (Req.Upload u : r.files.values()) {
            return db.putBlob(u.fileName, u.contentType, u.bytes, ownerId);
        }
        return null;
    }

    private long owner(Req r) {
        Store.Account a = db.byToken(r.token());
        return a == null ? 0 : a.id;
    }

    /** Every file part, answered under its own part name: {data: {part: [info]}}. */
    private JsonObject upload(Req r) {
        if (r.files.isEmpty()) {
            throw fail(400, "没有文件");
        }
        JsonObject d = new JsonObject();
        for (Map.Entry<String, Req.Upload> e : r.files.entrySet()) {
            Req.Upload u = e.getValue();
            JsonArray a = new JsonArray();
            a.add(info(db.putBlob(u.fileName, u.contentType, u.bytes, owner(r))));
            d.add(e.getKey(), a);
        }
        return data(d);
    }

    private JsonObject deal(Req r) {
        Store.Blob b = upload(db, r, owner(r));
        if (b == null) {
            throw fail(400, "没有文件");
        }
        return data(info(b));
    }

    /** What the app's FileUploaderService reads about an uploaded file. */
    JsonObject info(Store.Blob b) {
        JsonObject o = new JsonObject();
        String ext = b.name.contains(".") ? b.name.substring(b.name.lastIndexOf('.') + 1).toLowerCase() : "";
        o.addProperty("name", b.name);
        o.addProperty("subType", ext);
        o.addProperty("size", b.bytes.length);
        o.addProperty("url", db.blobUrl(b));
        BufferedImage img = null;
        try {
            img = ImageIO.read(new ByteArrayInputStream(b.bytes));
        } catch (Exception ignored) {
            // not a picture
        }
        if (img != null) {
            o.addProperty("type", "image");
            o.addProperty("width", img.getWidth());
            o.addProperty("height", img.getHeight());
            Store.Blob thumb = thumbnail(b, img);
            o.addProperty("thumbName", thumb.name);
            o.addProperty("thumbUrl", db.blobUrl(thumb));
            o.addProperty("thumbSrcUrl", db.blobUrl(b));
            o.addProperty("thumbWidth", thumb == b ? img.getWidth() : Math.min(200, img.getWidth() * 200 / Math.max(img.getWidth(), img.getHeight())));
            o.addProperty("thumbHeight", thumb == b ? img.getHeight() : Math.min(200, img.getHeight() * 200 / Math.max(img.getWidth(), img.getHeight())));
        } else if (b.contentType.startsWith("video") || ext.matches("mp4|3gp|mov|avi|mkv")) {
            o.addProperty("type", "video");
        } else if (b.contentType.startsWith("audio") || ext.matches("amr|mp3|aac|wav|m4a")) {
            o.addProperty("type", "audio");
        } else {
            o.addProperty("type", "file");
        }
        return o;
    }

    /** A picture at most 200 pixels on its longer side (the picture itself when it is that small). */
    private Store.Blob thumbnail(Store.Blob b, BufferedImage img) {
        int longer = Math.max(img.getWidth(), img.getHeight());
        if (longer <= 200) {
            return b;
        }
        int w = Math.max(1, img.getWidth() * 200 / longer);
        int h = Math.max(1, img.getHeight() * 200 / longer);
        BufferedImage t = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = t.createGraphics();
        g.drawImage(img, 0, 0, w, h, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(t, "jpg", out);
        } catch (java.io.IOException e) {
            return b;
        }
        return db.putBlob("thumb_" + b.name.replaceAll("\\.[^.]*$", "") + ".jpg", "image/jpeg", out.toByteArray(), b.ownerId);
    }
}
