/*
 * Method annotation bundling two OpenAPI response entries: 200 for success, and 500 described as
 * the BusinessException message. Runtime retention lets documentation tools read it from annotated
 * handler methods.
 */
package com.spring.eco.global.swagger.annotation;

import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@ApiResponses({
        @ApiResponse(responseCode = "200", description = "성공"),
        @ApiResponse(responseCode = "500", description = "BusinessException 메시지")
})
public @interface ApiDocumentResponse {
}
