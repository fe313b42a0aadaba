/*
 * Generic builder-made wrapper that exposes one payload as the data property.
 */
package com.spring.eco.domain.common.model;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class BaseDto<T> {
    private T data;
}
