// Stand-in for PictureSelector 2.x's com.luck.picture.lib.PictureSelector: the pick is handed to Android's own
// picker (ACTION_GET_CONTENT) and its result is turned into LocalMedia with a file path.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    /** Where content:// picks are copied to; set by create(). */
    private static Context appContext;
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    /** mimeType: PictureMimeType.ofImage() or ofAll(). */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    /** The picked files of a picker result (data Uri or ClipData); empty when there is none. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // Unlike PictureSelector 2.x, which takes the LocalMedia list that its own picker stores
        // in the result's extras, this stub builds the list from the result's ClipData (or, when
        // there is none, its data Uri). A Uri that cannot be read is logged and left out, so the
        // list can be shorter than what was picked.
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (int i = 0; i < uris.size(); i++) {
            try {
                result.add(toMedia(uris.get(i), i));
            } catch (IOException e) {
                Log.e("PictureSelector", "can't read " + uris.get(i), e);
            }
        }
        return result;
    }

    private static LocalMedia toMedia(Uri uri, int index) throws IOException {
        LocalMedia media = new LocalMedia();
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            media.setPath(uri.getPath());
            media.setPictureType(mimeOfName(uri.getPath()));
            return media;
        }
        ContentResolver resolver = appContext.getContentResolver();
        String mime = null;
        try {
            mime = resolver.getType(uri);
        } catch (RuntimeException e) {
            // no provider to ask: the type is taken from the name below
        }
        if (mime == null && uri.getLastPathSegment() != null) {
            mime = mimeOfName(uri.getLastPathSegment());
        }
        File copy = new File(appContext.getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + index + extension(mime));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                throw new IOException("no stream for " + uri);
            }
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        media.setPath(copy.getAbsolutePath());
        media.setPictureType(mime);
        return media;
    }

    private static String mimeOfName(String name) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(name));
        return mime != null ? mime : URLConnection.guessContentTypeFromName(name);
    }

    /** ".jpg" for "image/jpeg" and the like; "" when the type is unknown. */
    private static String extension(String mime) {
        if (mime == null) {
            return "";
        }
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        return "." + (ext != null ? ext : mime.substring(mime.indexOf('/') + 1));
    }
}
