/*
 * Single no-argument callback for implementers to be notified through.
 */
package com.calreren.android.function;

public interface onCommentCallbackListener {
    public void onCommentListener();
}
