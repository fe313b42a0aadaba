/*
 * Packs a URL, an HTTP method and a query map into an HttpRequestParam and hands it to
 * HttpApiClient, which returns the body as a String. The one-argument overload sends a GET with an
 * empty map rather than null.
 */
package com.spring.eco.domain.common.service.httpapi;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.spring.eco.global.infra.restapi.component.HttpApiClient;
import com.spring.eco.global.infra.restapi.model.HttpRequestParam;

import java.util.HashMap;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class HttpLegacyAPI {
    private final HttpApiClient httpApiClient;

    public ResponseEntity<String> LegacyAPICallString(String url, HttpMethod method, Map<String, String> params) throws JsonProcessingException {
        // Query values are passed through as given, so callers must URL-encode them first.
        HttpRequestParam reqParam = HttpRequestParam.builder().path(url).method(method).params(params).build();
        return httpApiClient.callAPI(reqParam, String.class);
    }

    public ResponseEntity<String> LegacyAPICallString(String url) throws JsonProcessingException {
        return LegacyAPICallString(url, HttpMethod.GET, new HashMap<>());
    }
}
