/*
 * Reads two base URLs from the Spring Environment on every call. getRequiredProperty throws
 * IllegalStateException for a missing key, so an absent setting fails at first use, not at
 * startup.
 */
package com.spring.eco.global.utils.spring;

import lombok.RequiredArgsConstructor;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class EnvironmentUtil {
    private final Environment environment;

    // 검색 서버 주소 (scheme://host:port)
    public String getSearchLibraryIpUrl() {
        return environment.getRequiredProperty("eco.search-library-ip-url");
    }

    // 알라딘 API 주소 (scheme://host:port)
    public String getAladinUrl() {
        return environment.getRequiredProperty("eco.aladin-url");
    }
}
