// Stand-in for PictureSelector 2.x's com.luck.picture.lib.entity.LocalMedia: one picked file.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private String path;
    private String pictureType;
    private boolean cut;
    private String cutPath;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The MIME type, e.g. "image/jpeg" or "video/mp4". */
    public String getPictureType() {
        return pictureType;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }

    /** Whether a cropped copy exists (the stand-in does not crop, so never). */
    public boolean isCut() {
        return cut;
    }

    public String getCutPath() {
        return cutPath;
    }
}
