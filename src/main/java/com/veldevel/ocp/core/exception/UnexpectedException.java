/*
 * Unchecked exception that carries an ErrorCodes value next to its message, readable through the
 * Lombok getter; the second constructor also keeps the underlying cause.
 */
package com.veldevel.ocp.core.exception;

import com.veldevel.ocp.core.i18n.ErrorCodes;

import lombok.Getter;

@Getter
public class UnexpectedException extends RuntimeException {

    private final ErrorCodes errorCode;

    public UnexpectedException(ErrorCodes errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public UnexpectedException(ErrorCodes errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
