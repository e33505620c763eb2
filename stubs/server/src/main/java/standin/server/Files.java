// Stand-in for the app's servers: files that clients uploaded, served back at the URLs the upload
// answers named (/files/<id>/<name>).
package standin.server;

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
            Http.sendBytes(ex, 200, b.bytes);
        });
    }

    /** Stores the request's first file part; null when it carried none. */
    static Store.Blob upload(Store db, Req r, long ownerId) {
        for (Req.Upload u : r.files.values()) {
            return db.putBlob(u.fileName, u.contentType, u.bytes, ownerId);
        }
        return null;
    }
}
