/*
 * Declares a marker interface with no methods for implementers to provide.
 */
package com.calreren.android.function.cameralib.view;

public interface IMaiPaiView {
}
