/*
 * Unchecked exception; its @ResponseStatus makes Spring MVC answer 404 when a handler lets it
 * escape.
 */
package com.spring.eco.global.error.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.NOT_FOUND)
public class Custom404Exception extends RuntimeException {
    public Custom404Exception(String message) {
        super(message);
    }
}
