/*
 * Serializable base class with no members, so subclasses inherit only the Serializable marker.
 */
package com.calreren.android.bean;

import java.io.Serializable;

public class CommonBean implements Serializable {
}
