// Stand-in for com.google.android.play.core.tasks.OnSuccessListener from the legacy Play Core
// library (com.google.android.play:core), which Maven Central does not serve.
package com.google.android.play.core.tasks;

public interface OnSuccessListener<ResultT> {
    void onSuccess(ResultT result);
}
