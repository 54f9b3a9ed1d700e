/*
 * Callback that receives a finished task's typed result through Member_list.
 */
package com.callback;

public interface AsyncTaskMemResult<T> {
    void Member_list(T result);
}
