/*
 * A placeholder list row with no data; its only state is objectId 1001, set by the constructor.
 */
package com.jalralor.showcase.obj;

import com.jalralor.showcase.obj.root.RootObject;

/**
 * A spinner row (1001) that holds a place until the data for it has loaded.
 */
public class LoadingProgress extends RootObject {

    public LoadingProgress() {
        objectId = 1001;
    }
}
