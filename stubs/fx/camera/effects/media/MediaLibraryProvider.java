/* Stand-in for the device's media library (the system MediaStore provider, authority "media"):
 * nothing answers MediaStore under the host, so this provider keeps the files put on the device in
 * an in-memory SQLite table and reads their size, dimensions, duration and dates from the files. */
package fx.camera.effects.media;

import static com.cydelor.nativecodec.Mp4Io.u32;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.cydelor.nativecodec.Mp4Io;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Locale;

/**
 * Answers the media store's images, video and files tables of the "external" volumes. A row is
 * added by inserting its {@code _data} path (as the media scanner does); the provider fills the
 * other columns from the file itself: size, MIME type from the name, width and height (the
 * picture's header, the mp4 track header), duration (the mp4 movie header), orientation (EXIF),
 * folder (bucket) and dates. Files that cannot be read as media keep 0 for those.
 */
public class MediaLibraryProvider extends ContentProvider {

    private static final String TABLE = "files";
    private static final int TYPE_IMAGE = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
    private static final int TYPE_VIDEO = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
    private static final int TYPE_AUDIO = MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        Context context = getContext();
        // A null database name makes SQLiteOpenHelper open an in-memory database, so every row is
        // lost when the process ends, unlike the system media store, whose database persists
        // across restarts.
        helper = new SQLiteOpenHelper(context, null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " _data TEXT UNIQUE, _display_name TEXT, title TEXT, relative_path TEXT,"
                        + " bucket_id TEXT, bucket_display_name TEXT, mime_type TEXT, media_type INTEGER,"
                        + " _size INTEGER, width INTEGER, height INTEGER, orientation INTEGER,"
                        + " duration INTEGER, datetaken INTEGER, date_added INTEGER, date_modified INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The media type a content Uri names (images, video, audio), or -1 for the files table. */
    private static int mediaType(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.contains("images")) {
            return TYPE_IMAGE;
        }
        if (segments.contains("video")) {
            return TYPE_VIDEO;
        }
        if (segments.contains("audio")) {
            return TYPE_AUDIO;
        }
        return -1;
    }

    /** The row id at the end of the Uri, or -1. */
    private static long rowId(Uri uri) {
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            return Long.parseLong(last);
        }
        return -1;
    }

    private static SQLiteQueryBuilder builder(Uri uri) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE);
        int type = mediaType(uri);
        if (type >= 0) {
            qb.appendWhere("media_type=" + type);
        }
        long id = rowId(uri);
        if (id >= 0) {
            qb.appendWhere((type >= 0 ? " AND " : "") + "_id=" + id);
        }
        return qb;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = builder(uri).query(helper.getReadableDatabase(), projection, selection, selectionArgs,
                null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
            // A Uri without a row id gives null here, whereas the system media store answers a
            // collection Uri with its directory type, such as vnd.android.cursor.dir/image for
            // images.
            return rowId(uri) >= 0 && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Adds (or refreshes) the file at {@code _data}; the other columns are read from the file,
     * except those given in the values. Null when the file does not exist.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values == null ? null : values.getAsString(MediaStore.MediaColumns.DATA);
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        ContentValues row = describe(new File(path));
        row.putAll(values);
        SQLiteDatabase db = helper.getWritableDatabase();
        long id = db.insertWithOnConflict(TABLE, null, row, SQLiteDatabase.CONFLICT_REPLACE);
        if (id < 0) {
            return null;
        }
        Uri base = uriFor(row.getAsInteger("media_type"));
        getContext().getContentResolver().notifyChange(base, null);
        return ContentUris.withAppendedId(base, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = helper.getWritableDatabase().delete(TABLE, where(uri, selection), selectionArgs);
        if (n > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int n = helper.getWritableDatabase().update(TABLE, values, where(uri, selection), selectionArgs);
        if (n > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return n;
    }

    private static String where(Uri uri, String selection) {
        StringBuilder sb = new StringBuilder();
        int type = mediaType(uri);
        if (type >= 0) {
            sb.append("media_type=").append(type);
        }
        long id = rowId(uri);
        if (id >= 0) {
            sb.append(sb.length() > 0 ? " AND " : "").append("_id=").append(id);
        }
        if (selection != null && !selection.isEmpty()) {
            sb.append(sb.length() > 0 ? " AND " : "").append('(').append(selection).append(')');
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    private static Uri uriFor(Integer mediaType) {
        if (mediaType != null && mediaType == TYPE_IMAGE) {
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        if (mediaType != null && mediaType == TYPE_VIDEO) {
            return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        if (mediaType != null && mediaType == TYPE_AUDIO) {
            return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }
        return MediaStore.Files.getContentUri("external");
    }

    /** The columns the media scanner would write for the file. */
    static ContentValues describe(File file) {
        ContentValues v = new ContentValues();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime == null) {
            mime = "mp4".equals(ext) ? "video/mp4" : "jpg".equals(ext) || "jpeg".equals(ext) ? "image/jpeg"
                    : "png".equals(ext) ? "image/png" : "application/octet-stream";
        }
        int type = mime.startsWith("image/") ? TYPE_IMAGE : mime.startsWith("video/") ? TYPE_VIDEO
                : mime.startsWith("audio/") ? TYPE_AUDIO : MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
        File dir = file.getAbsoluteFile().getParentFile();
        v.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        v.put(MediaStore.MediaColumns.TITLE, dot < 0 ? name : name.substring(0, dot));
        v.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        v.put(MediaStore.Files.FileColumns.MEDIA_TYPE, type);
        v.put(MediaStore.MediaColumns.SIZE, file.length());
        v.put(MediaStore.MediaColumns.BUCKET_ID, dir == null ? "0"
                : String.valueOf(dir.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
        v.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, dir == null ? "" : dir.getName());
        v.put(MediaStore.MediaColumns.DATE_TAKEN, file.lastModified());
        v.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000L);
        v.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000L);
        int width = 0;
        int height = 0;
        int orientation = 0;
        long duration = 0;
        if (type == TYPE_IMAGE) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), o);
            width = Math.max(0, o.outWidth);
            height = Math.max(0, o.outHeight);
            orientation = exifDegrees(file);
        } else if (type == TYPE_VIDEO || type == TYPE_AUDIO) {
            // Audio files are read only as mp4 boxes here, so an mp3 or any other non-mp4 audio
            // file keeps duration 0, whereas the system media scanner reads the duration of those
            // formats too.
            long[] header = readMp4(file);
            duration = header[0];
            width = (int) header[1];
            height = (int) header[2];
            orientation = (int) header[3];
        }
        v.put(MediaStore.MediaColumns.WIDTH, width);
        v.put(MediaStore.MediaColumns.HEIGHT, height);
        v.put(MediaStore.MediaColumns.ORIENTATION, orientation);
        if (type == TYPE_VIDEO || type == TYPE_AUDIO) {
            v.put(MediaStore.MediaColumns.DURATION, duration);
        }
        return v;
    }

    private static int exifDegrees(File file) {
        try {
            // Only the EXIF tag for a 90-degree rotation gives 90 here; 180, 270 and every other
            // tag give 0, whereas the system media scanner stores 180 and 270 as well.
            return new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL) == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : 0;
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /**
     * Duration (ms) from the movie header and the display size and rotation from the first video
     * track header of an mp4 file: {duration, width, height, rotation}; zeros when it is none.
     */
    public static long[] readMp4(File file) {
        long[] out = new long[4];
        byte[] b;
        try (RandomAccessFile f = new RandomAccessFile(file, "r")) {
            b = Mp4Io.topLevelBox(f, "moov");
        } catch (IOException e) {
            return out;
        }
        if (b == null) {
            return out;
        }
        for (int i = 4; i + 92 < b.length; i++) {
            if (b[i] == 'm' && b[i + 1] == 'v' && b[i + 2] == 'h' && b[i + 3] == 'd' && out[0] == 0) {
                boolean v1 = b[i + 4] == 1;
                int at = i + 4 + (v1 ? 20 : 12);
                long scale = u32(b, at);
                long d = v1 ? (u32(b, at + 4) << 32) | u32(b, at + 8) : u32(b, at + 4);
                out[0] = scale > 0 ? d * 1000 / scale : 0;
            } else if (b[i] == 't' && b[i + 1] == 'k' && b[i + 2] == 'h' && b[i + 3] == 'd' && out[1] == 0) {
                boolean v1 = b[i + 4] == 1;
                int matrix = i + 4 + (v1 ? 52 : 40);
                long w = u32(b, matrix + 36) >> 16;
                long h = u32(b, matrix + 40) >> 16;
                if (w > 0 && h > 0) {
                    out[1] = w;
                    out[2] = h;
                    int a = (int) u32(b, matrix);
                    int bb = (int) u32(b, matrix + 4);
                    out[3] = a == 0 && bb > 0 ? 90 : a == 0 && bb < 0 ? 270 : a < 0 ? 180 : 0;
                }
            }
        }
        return out;
    }
}
