package com.spring.eco.global.model;

import java.security.Principal;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/*
 * 로그인 회원 (요청의 principal)
 * */
@Getter
@RequiredArgsConstructor
public class LoginUser implements Principal {
    // 회원 키
    private final Long uuid;
    // 회원 유형 (M, D)
    private final String postTypeCode;

    /**
     * A principal of another type throws ClassCastException; a null principal gives null.
     */
    public static LoginUser of(Principal principal) {
        return (LoginUser) principal;
    }

    @Override
    public String getName() {
        return String.valueOf(uuid);
    }
}
