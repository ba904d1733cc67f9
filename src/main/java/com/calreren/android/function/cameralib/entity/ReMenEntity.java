package com.calreren.android.function.cameralib.entity;

/**
 * Hot (热门) camera data handed to ISearchView; nothing reads a member of it.
 */
public class ReMenEntity {
}
