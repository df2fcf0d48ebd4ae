/*
 * Carries the numeric code, message and request id that listeners receive in onNoAD; only the
 * request id can change later, which AdBase.buildMaterialError uses to fill it in.
 */
package com.vivo.ad.model;

/**
 * 广告错误信息，交给监听器的 onNoAD
 */
public class AdError {
    private int code;
    private String msg;
    private String requestId;

    public AdError(int code, String msg, String requestId) {
        this.code = code;
        this.msg = msg;
        this.requestId = requestId;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", msg=" + msg + ", requestId=" + requestId + "}";
    }
}
