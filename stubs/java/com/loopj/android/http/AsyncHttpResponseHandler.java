/*
 * Stand-in for the loopj Android Asynchronous Http Client's response handler, in the form that
 * HttpUtils calls: it carries the ids of the logs that its request sends.
 */
package com.loopj.android.http;

public class AsyncHttpResponseHandler {

    private final String ids;

    /**
     * Loopj's handler has no constructor that takes ids; these ids exist only in this stub.
     */
    public AsyncHttpResponseHandler(String ids) {
        this.ids = ids;
    }

    public String getIds() {
        return ids;
    }

    /** Called with the body of a 2xx answer. */
    public void onSuccess(String response) {
    }

    /** Called when the request fails or the answer is not 2xx; response is its body, if any. */
    public void onFailure(Throwable error, String response) {
    }
}
