package com.calreren.android.bean;

/**
 * EventBus message between the collection screens: "OK" a folder was edited, "REFLASH_ALBUM"
 * items were moved out of the open album.
 */
public class MessageEvent {

    private final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
