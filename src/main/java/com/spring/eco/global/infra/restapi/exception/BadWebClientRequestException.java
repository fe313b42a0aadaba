/*
 * Unchecked exception carrying a message only, with no cause attached.
 */
package com.spring.eco.global.infra.restapi.exception;

public class BadWebClientRequestException extends RuntimeException {
    public BadWebClientRequestException(String message) {
        super(message);
    }
}
