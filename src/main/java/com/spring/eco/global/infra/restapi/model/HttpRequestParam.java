package com.spring.eco.global.infra.restapi.model;

import java.util.Map;

import lombok.Builder;
import lombok.Getter;
import org.springframework.http.HttpMethod;

@Getter
@Builder
public class HttpRequestParam {
    // 호출할 전체 URL
    private String path;
    private HttpMethod method;
    // 쿼리 파라미터 (이미 URL 인코딩된 값)
    private Map<String, String> params;
}
