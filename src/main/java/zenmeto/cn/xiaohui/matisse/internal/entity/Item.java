/*
 * An Item is built from a MediaStore cursor row through valueOf, or rebuilt from a Parcel. From
 * the mime type and the id, the public constructor derives which media table's Uri the item gets.
 * Equality and the hash both use the id and the Uri.
 */
package zenmeto.cn.xiaohui.matisse.internal.entity;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import zenmeto.cn.xiaohui.matisse.MimeType;

/** One picture or video of the device's media store. size is in bytes, duration in ms. */
public class Item implements Parcelable {
    public final long id;
    public final String mimeType;
    public final Uri uri;
    public final long size;
    public final long duration;
    public final String name;

    public Item(long id, String mimeType, long size, long duration, String name) {
        this.id = id;
        this.mimeType = mimeType;
        // For example, id 42 with "video/mp4" becomes the Video table's external Uri with "/42"
        // appended. A type that is neither image nor video falls back to the generic external
        // files table.
        Uri contentUri = MimeType.isImage(mimeType) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MimeType.isVideo(mimeType) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Files.getContentUri("external");
        this.uri = ContentUris.withAppendedId(contentUri, id);
        this.size = size;
        this.duration = duration;
        this.name = name;
    }

    private Item(Parcel source) {
        id = source.readLong();
        mimeType = source.readString();
        // The fields are read in exactly the order writeToParcel writes them. The Uri is read back
        // as stored rather than derived again.
        uri = source.readParcelable(Uri.class.getClassLoader());
        size = source.readLong();
        duration = source.readLong();
        name = source.readString();
    }

    /** The item at the cursor's row (MediaStore files columns). */
    public static Item valueOf(Cursor cursor) {
        // getColumnIndex gives -1 when the query has no duration column, and the duration is then
        // 0. The other columns use getColumnIndexOrThrow, so a missing one throws
        // IllegalArgumentException.
        int durationColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
        return new Item(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)),
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)),
                durationColumn < 0 ? 0 : cursor.getLong(durationColumn),
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)));
    }

    public Uri getContentUri() {
        return uri;
    }

    public boolean isImage() {
        return MimeType.isImage(mimeType);
    }

    public boolean isGif() {
        return MimeType.isGif(mimeType);
    }

    public boolean isVideo() {
        return MimeType.isVideo(mimeType);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mimeType);
        // Any change to this order must be mirrored in the Parcel constructor, or every later
        // field is read from the wrong position.
        dest.writeParcelable(uri, 0);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeString(name);
    }

    @Override
    public boolean equals(Object obj) {
        // String.valueOf turns a null Uri into "null" instead of throwing. The same id in the
        // Images and Video tables gives two unequal items.
        return obj instanceof Item && ((Item) obj).id == id && String.valueOf(uri).equals(String.valueOf(((Item) obj).uri));
    }

    @Override
    public int hashCode() {
        // The hash uses the same two fields as equals, so equal items always have equal hashes.
        return Long.hashCode(id) * 31 + String.valueOf(uri).hashCode();
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel source) {
            return new Item(source);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
