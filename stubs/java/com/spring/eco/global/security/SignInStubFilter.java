package com.spring.eco.global.security;

import com.spring.eco.global.model.LoginUser;

import java.io.IOException;
import java.security.Principal;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

/*
 * 로그인 대역(stand-in): 실제 로그인은 이 프로젝트에 없음.
 * X-User-Key(회원 키)와 X-Post-Type-Code(M, D) 헤더가 있는 요청에 그 LoginUser 를 principal 로 설정
 * */
@Component
public class SignInStubFilter extends OncePerRequestFilter {

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws ServletException, IOException {
        String userKey = request.getHeader("X-User-Key");
        String postTypeCode = request.getHeader("X-Post-Type-Code");
        if (userKey == null || postTypeCode == null) {
            chain.doFilter(request, response);
            return;
        }
        LoginUser loginUser = new LoginUser(Long.valueOf(userKey), postTypeCode);
        chain.doFilter(new HttpServletRequestWrapper(request) {
            @Override
            public Principal getUserPrincipal() {
                return loginUser;
            }
        }, response);
    }
}
