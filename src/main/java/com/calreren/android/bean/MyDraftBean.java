package com.calreren.android.bean;

/**
 * One of my drafts: type "fm" a travel note, "st" a meipai post; id is that post's id.
 */
public class MyDraftBean extends CommonBean {

    private String id;
    private String type;
    private String title;
    private String pic;
    private long addtime;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public long getAddtime() {
        return addtime;
    }
}
