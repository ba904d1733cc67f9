package com.calreren.android.function.cameralib.entity;

import java.io.Serializable;

/**
 * The post a same-style (同款) photo follows: its style id and its picture.
 */
public class TongKuanItemBean implements Serializable {

    private String st_mirror;
    private String path;

    public String getSt_mirror() {
        return st_mirror;
    }

    public void setSt_mirror(String st_mirror) {
        this.st_mirror = st_mirror;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
