/*
 * Error codes carried by UnexpectedException; one code is defined.
 */
package com.veldevel.ocp.core.i18n;

public enum ErrorCodes {
    COMMON_UNEXPECTED
}
