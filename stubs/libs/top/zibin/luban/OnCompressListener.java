// Stand-in for Luban's top.zibin.luban.OnCompressListener: progress of one compression, called on the main looper.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
