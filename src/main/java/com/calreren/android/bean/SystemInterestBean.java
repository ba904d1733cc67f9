/*
 * One page of the interest catalogue: the tags plus whether a further page exists. Each ListBean
 * is Parcelable so a selection can move between screens. Its Parcel constructor and writeToParcel
 * must handle the seven fields in the same order, and check travels as one byte.
 */
package com.calreren.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of the interest catalogue.
 */
public class SystemInterestBean {
    private boolean hasNextPage;
    private List<ListBean> list;

    /**
     * false on the last page, meaning there is nothing more to request.
     */
    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One interest tag; check is the client's own selection flag.
     */
    public static class ListBean implements Parcelable {
        private long addtime;
        private String remark;
        private String tagAddr;
        private String tagName;
        private int tagSort;
        private int uId;
        private boolean check;

        public ListBean() {
        }

        /**
         * Reads addtime, remark, tagAddr, tagName, tagSort, uId and check in writeToParcel's
         * order; any mismatch would shift every later value.
         */
        protected ListBean(Parcel in) {
            addtime = in.readLong();
            remark = in.readString();
            tagAddr = in.readString();
            tagName = in.readString();
            tagSort = in.readInt();
            uId = in.readInt();
            // Any non-zero byte reads as true; writeToParcel writes 1 for true and 0 for false.
            check = in.readByte() != 0;
        }

        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel in) {
                return new ListBean(in);
            }

            @Override
            public ListBean[] newArray(int size) {
                // newArray only allocates the array; Android fills it through createFromParcel.
                return new ListBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(addtime);
            dest.writeString(remark);
            dest.writeString(tagAddr);
            dest.writeString(tagName);
            dest.writeInt(tagSort);
            dest.writeInt(uId);
            dest.writeByte((byte) (check ? 1 : 0));
        }

        public void setAddtime(long addtime) {
            this.addtime = addtime;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getTagAddr() {
            return tagAddr;
        }

        public void setTagAddr(String tagAddr) {
            this.tagAddr = tagAddr;
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public void setTagSort(int tagSort) {
            this.tagSort = tagSort;
        }

        public void setUId(int uId) {
            this.uId = uId;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
