/*
 * Declares a single callback that hands a ReMenEntity to the implementer.
 */
package com.calreren.android.function.cameralib.view;

import com.calreren.android.function.cameralib.entity.ReMenEntity;

public interface ISearchView {
    void getRemenData(ReMenEntity reMenEntity);
}
