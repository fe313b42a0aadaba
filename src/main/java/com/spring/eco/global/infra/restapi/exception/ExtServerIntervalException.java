/*
 * Unchecked exception that SimpleAPI throws when the remote server answers 5xx.
 */
package com.spring.eco.global.infra.restapi.exception;

public class ExtServerIntervalException extends RuntimeException {
    public ExtServerIntervalException(String message) {
        super(message);
    }
}
