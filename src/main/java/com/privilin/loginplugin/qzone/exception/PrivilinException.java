/*
 * Unchecked plugin exception whose four constructors pass message and cause straight to
 * RuntimeException, so throwing it needs no throws clause.
 */
package com.privilin.loginplugin.qzone.exception;

public class PrivilinException extends RuntimeException {

    public PrivilinException() {
        super();
    }

    public PrivilinException(String message) {
        super(message);
    }

    public PrivilinException(String message, Throwable cause) {
        super(message, cause);
    }

    public PrivilinException(Throwable cause) {
        super(cause);
    }
}
