/*
 * Receives either a request's data string or its failure status and message.
 */
package com.talberio.v2pay.request.basic;

public interface ResponseInterface {

    void onResponseSuccess(String data);
    void onResponseFail(int status, String errorMsg);
}
