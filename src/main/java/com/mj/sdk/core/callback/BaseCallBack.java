package com.mj.sdk.core.callback;

/**
 * Result of one SDK call: the data on success, the exception on failure.
 */
public interface BaseCallBack<T> {

    void callBackSuccess(T data);

    void callBackFailure(Exception e);
}
