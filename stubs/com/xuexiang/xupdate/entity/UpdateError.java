// Stand-in for XUpdate's UpdateError.
package com.xuexiang.xupdate.entity;

public class UpdateError extends Exception {

    /**
     * Message and cause only; XUpdate's UpdateError carries an error code.
     */
    public UpdateError(String message, Throwable cause) {
        super(message, cause);
    }
}
