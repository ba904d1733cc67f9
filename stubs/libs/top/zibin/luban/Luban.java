// Stand-in for Luban (top.zibin.luban.Luban), the image compressor: each loaded image is scaled down by a power of
// two until its long side is at most 1280 px and written as a JPEG of quality 60 to the cache directory, on a
// background thread; the listener hears of it on the main looper.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private int ignoreKb;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder load(String path) {
            paths.add(path);
            return this;
        }

        /** Files of at most this many KB are handed back as they are. */
        public Builder ignoreBy(int kb) {
            this.ignoreKb = kb;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            final File dir = context.getCacheDir();
            // Each path gets its own thread, so with several loads the onSuccess and onError calls
            // can arrive in any order, whereas Luban compresses them one after another on a serial
            // executor. With nothing loaded, this stub makes no callback at all, where Luban
            // reports onError.
            for (final String path : paths) {
                main.post(() -> {
                    if (listener != null) listener.onStart();
                });
                new Thread(() -> {
                    try {
                        final File result = compress(new File(path), dir);
                        main.post(() -> {
                            if (listener != null) listener.onSuccess(result);
                        });
                    } catch (final Exception e) {
                        main.post(() -> {
                            if (listener != null) listener.onError(e);
                        });
                    }
                }, "luban").start();
            }
        }

        private File compress(File source, File dir) throws IOException {
            if (!source.isFile()) {
                throw new FileNotFoundException(source.getPath());
            }
            if (source.length() <= ignoreKb * 1024L) {
                return source;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getPath(), options);
            int longSide = Math.max(options.outWidth, options.outHeight);
            options.inSampleSize = 1;
            while (longSide / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
            if (bitmap == null) {
                throw new IOException("not an image: " + source.getPath());
            }
            dir.mkdirs();
            File target = new File(dir, "luban_" + System.nanoTime() + ".jpg");
            try (OutputStream out = new FileOutputStream(target)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            } finally {
                bitmap.recycle();
            }
            return target;
        }
    }
}
