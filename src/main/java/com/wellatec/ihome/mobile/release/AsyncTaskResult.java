/*
 * Callback that receives a finished task's typed result through taskFinish.
 */
package com.wellatec.ihome.mobile.release;

public interface AsyncTaskResult<T> {
    void taskFinish(T result);
}
