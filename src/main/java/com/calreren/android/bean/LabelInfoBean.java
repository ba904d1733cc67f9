package com.calreren.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of system tags (getSystemTag): groups by tag type, each with its tags.
 */
public class LabelInfoBean {

    private boolean hasNextPage;
    private List<ListBean> list;

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String tag_type;
        private List<StoreTagBean> storeTag;

        public String getTag_type() {
            return tag_type;
        }

        public void setTag_type(String tag_type) {
            this.tag_type = tag_type;
        }

        public List<StoreTagBean> getStoreTag() {
            return storeTag;
        }

        public void setStoreTag(List<StoreTagBean> storeTag) {
            this.storeTag = storeTag;
        }

        /** A tag: A/B system tags, AC/BC custom ones in those groups, C the user's own. */
        public static class StoreTagBean implements Serializable {

            private String tag_name;
            private String tag_type;
            /** Chosen on the tag screen; local only. */
            private boolean select;

            public String getTag_name() {
                return tag_name;
            }

            public void setTag_name(String tag_name) {
                this.tag_name = tag_name;
            }

            public String getTag_type() {
                return tag_type;
            }

            public void setTag_type(String tag_type) {
                this.tag_type = tag_type;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
