package com.melvitix.http.request;

/**
 * 网络请求回调：onSuccess 收到应答（HttpRequester 交给的 fastjson JSONObject），
 * onError 收到失败信息，并转给 onFailure / handleErrorResponse。
 */
public interface ResponseCallback {

    default void onSuccess(Object response) {
        handleOrderResponse(response);
    }

    default void onFailure(Object error) {
    }

    /**
     * onFailure runs before handleErrorResponse. Both do nothing by default, so overriding either
     * one alone is enough.
     */
    default void onError(Object error) {
        onFailure(error);
        handleErrorResponse(error);
    }

    default void handleOrderResponse(Object response) {
    }

    default void handleErrorResponse(Object error) {
    }
}
