/*
 * Wraps the cause of a failed request, so callbacks receive one checked exception type.
 */
package com.idotools.http.exception;

public class HttpException extends Exception {

    public HttpException(Throwable cause) {
        super(cause);
    }
}
