// Stand-in for PictureSelector 2.x's com.luck.picture.lib.config.PictureMimeType: which kind of media to pick.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    /** Images and videos. */
    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    private PictureMimeType() {
    }
}
