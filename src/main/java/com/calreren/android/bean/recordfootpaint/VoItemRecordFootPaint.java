/*
 * Plain data holder pairing a date and position with integer-keyed string tags.
 */
package com.calreren.android.bean.recordfootpaint;

import android.util.SparseArray;

public class VoItemRecordFootPaint {
    public SparseArray<String> tags;
    public String date;
    public String position;
}
