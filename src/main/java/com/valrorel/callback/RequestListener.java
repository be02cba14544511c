/*
 * Callback with a completion hook and a coded event carrying any number of values.
 */
package com.valrorel.callback;

public interface RequestListener {
    void onComplete();

    void onEvent(int response_code, Object... params);
}
