/*
 * Unchecked exception with a message and an optional code; the one-argument constructor leaves the
 * code null.
 */
package com.spring.eco.global.error.exception;

import lombok.Getter;

@Getter
public class BusinessException extends RuntimeException {
    private String code;

    public BusinessException(String message) {
        super(message);
    }

    public BusinessException(String code, String message) {
        super(message);
        this.code = code;
    }
}
