/*
 * Immutable wrapper that exposes any object as the data property.
 */
package com.spring.eco.global.model;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class RestResponse {
    private Object data;
}
