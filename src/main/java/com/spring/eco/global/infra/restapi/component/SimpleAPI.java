/*
 * Sends the call that an HttpRequestParam describes through the injected RestTemplate. It appends
 * each query parameter to the absolute URL in path, sends no body or extra headers, and converts
 * the reply to clazz. A 5xx reply arrives as HttpServerErrorException and is rethrown as
 * ExtServerIntervalException with the same message; every other exception propagates unchanged.
 */
package com.spring.eco.global.infra.restapi.component;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.spring.eco.global.infra.restapi.exception.ExtServerIntervalException;
import com.spring.eco.global.infra.restapi.model.HttpRequestParam;

import java.net.URI;

import lombok.RequiredArgsConstructor;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

@Component
@RequiredArgsConstructor
public class SimpleAPI {
    private final RestTemplate restTemplate;

    public <T> ResponseEntity<T> call(HttpRequestParam reqParam, Class<T> clazz) throws JsonProcessingException {
        // fromHttpUrl throws IllegalArgumentException unless path is an absolute http or https
        // URL.
        UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(reqParam.getPath());
        // Null params means no query string. Because build(true) rejects a raw space, a value must
        // arrive as title%20asc, not as title asc.
        if (reqParam.getParams() != null) {
            reqParam.getParams().forEach(builder::queryParam);
        }
        // 파라미터 값은 이미 인코딩되어 있으므로 다시 인코딩하지 않음
        URI uri = builder.build(true).toUri();
        try {
            return restTemplate.exchange(uri, reqParam.getMethod(), null, clazz);
        } catch (HttpServerErrorException e) {
            throw new ExtServerIntervalException(e.getMessage());
        }
    }
}
