/*
 * Holds the outbound HTTP calls used by the post domain. Most calls pass an APIInfoEnum URL, an
 * HTTP method and a query map to HttpLegacyAPI, then parse the string body into a Map with
 * EcoStringUtil.LegacyJsonStringToMap. The Aladin detail call instead builds a full URI and sends
 * it through a dedicated RestTemplate. The region lookup reduces the code list to one code, or ""
 * when nothing matches. The catalog call URL-encodes its parameter values first. The component
 * keeps no mutable state beyond its two injected clients.
 */
package com.spring.eco.domain.post.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.spring.eco.domain.common.service.httpapi.HttpLegacyAPI;
import com.spring.eco.global.utils.api.APIInfoEnum;
import com.spring.eco.global.utils.object.EcoStringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

@Component
@RequiredArgsConstructor
public class RestTemplateCall {
    private final HttpLegacyAPI httpLegacyAPI;
    private final RestTemplate aladinRestTemplate;

    public String getRegionCodeRestCall(String regionName) throws JsonProcessingException {
        String regionCode = "";
        String keyToSearch = "cd_nm";

        Map<String, String> regParam = new HashMap<>();
        // The code list is requested with a fixed cl_cd value; the response's data list holds
        // entries pairing a name (cd_nm) with a code (cd).
        regParam.put("cl_cd", "101");
        ResponseEntity<String> regionCodeRes = httpLegacyAPI.LegacyAPICallString(APIInfoEnum.CYBER_REGION_API.getUrl(), HttpMethod.GET, regParam);
        Map<String, Object> regObjMap = EcoStringUtil.LegacyJsonStringToMap(regionCodeRes.getBody());
        List<Map<String, Object>> dataList = (List<Map<String, Object>>) regObjMap.get("data");

        // Scans the whole list without stopping early, so if several entries share the same name
        // the last match's code wins; no match leaves the "" set above.
        for (Map<String, Object> data : dataList) {
            if (data.containsKey(keyToSearch)) {
                if(data.get(keyToSearch).equals(regionName)) {
                    regionCode = (String) data.get("cd");
                }
            }
        }

        return regionCode;
    }

    /*
     * 도서 상세(소장 도서관) 조회 API
     * */
    public Map<String, Object> getBookSearchDetailRestCall(String postUserType, String abbrId, String regionCode) throws JsonProcessingException {
        Map<String, String> param = new HashMap<>();
        if (postUserType != null) {
            // M adds duru_ext_yn=Y and D adds duru_yn=Y; a null or other type adds neither flag.
            if (postUserType.equals("M")) {
                param.put("duru_ext_yn", "Y");
            } else if (postUserType.equals("D")) {
                param.put("duru_yn", "Y");
            }
        }

        if(abbrId != null) {
            param.put("abbr_id", abbrId);
        }
        // An empty region code is still sent because only null is skipped.
        if(regionCode != null) {
            param.put("region_code", regionCode);
        }
        // The sort value is already percent-encoded (space as %20). Requesting page 1 with 1000
        // rows means at most 1000 libraries come back in a single call.
        param.put("sort", "title%20asc");
        param.put("page", "1");
        param.put("row", "1000");

        ResponseEntity<String> restCallData = httpLegacyAPI.LegacyAPICallString(APIInfoEnum.CYBER_BOOK_API.getUrl(), HttpMethod.GET, param);
        Map<String, Object> objMap = EcoStringUtil.LegacyJsonStringToMap(restCallData.getBody());

        return objMap;
    }

    /*
     * 카탈로그 검색 API
     * */
    public Map<String, Object> getCatalogListRestCall(Map<String, String> param) throws JsonProcessingException, UnsupportedEncodingException {
        // Values are encoded here, and keys are not; a null value becomes "".
        Map<String, String> encodedMap = encodeMapParam(param);

        ResponseEntity<String> restCallData = httpLegacyAPI.LegacyAPICallString(APIInfoEnum.CYBER_CATALOG_API.getUrl(), HttpMethod.GET, encodedMap);

        Map<String, Object> objMap = EcoStringUtil.LegacyJsonStringToMap(restCallData.getBody());

        return objMap;

    }

    /*
     * 썸네일 불러오기 API
     * */
    public Map<String, Object> getThumbNailRestCall(String isbn) throws JsonProcessingException {
        Map<String, String> param = new HashMap<>();

        // The isbn is trimmed before sending, so surrounding spaces do not reach the thumbnail
        // API.
        param.put("isbn", isbn.trim());

        ResponseEntity<String> restCallData = httpLegacyAPI.LegacyAPICallString(APIInfoEnum.CYBER_THUMBNAIL_API.getUrl(), HttpMethod.GET, param);

        Map<String, Object> objMap = EcoStringUtil.LegacyJsonStringToMap(restCallData.getBody());
        return objMap;
    }

    /**
     * 알라딘 API로 책상세정보 조회 (책소개 등)
     */
    public Map<String, Object> getAladinBookDetailRestCall(String isbn) throws JsonProcessingException {
        // itemIdType follows the input length: a 13-character isbn is sent as ISBN13, and anything
        // else, e.g. 10 characters, as ISBN.
        URI uri = UriComponentsBuilder.fromHttpUrl(APIInfoEnum.ALADIN_OPEN_API_DETAIL.getUrl())
                .queryParam("ttbkey", "YOUR_ALADIN_TTB_KEY")
                .queryParam("includeKey", "1")
                .queryParam("itemIdType", isbn.length() == 13 ? "ISBN13" : "ISBN")
                .queryParam("ItemId", isbn)
                .queryParam("output", "JS")
                .queryParam("Cover", "Big")
                .build()
                .toUri();

        // Passing a prebuilt URI means RestTemplate sends it as built and does not expand or
        // re-encode it as a URI template.
        ResponseEntity<String> restCallData = aladinRestTemplate.getForEntity(uri, String.class);
        Map<String, Object> objMap = EcoStringUtil.LegacyJsonStringToMap(restCallData.getBody());
        return objMap;
    }

    /*
     * 추천 검색어 불러오는 API
     * */
    public Map<String, Object> getSearchSuggestRestCall(String apiUrl) throws JsonProcessingException {
        // The caller supplies the complete URL, so no parameter map or method is passed here.
        ResponseEntity<String> restCallData = httpLegacyAPI.LegacyAPICallString(apiUrl);

        Map<String, Object> objMap = EcoStringUtil.LegacyJsonStringToMap(restCallData.getBody());

        return objMap;
    }

    /*
     * API를 통해 배너 이미지 불러오기
     * */
    public Map<String, Object> getCyberBannerRestCall() throws JsonProcessingException {
        Map<String, String> params  = new HashMap<>();
        // Requests banners with a fixed type value on each call; the parsed body is returned
        // unfiltered.
        params.put("type", "BPUR");
        ResponseEntity<String> restCallData = httpLegacyAPI.LegacyAPICallString(APIInfoEnum.USER_PAGE_BANNER_API.getUrl(), HttpMethod.GET, params);
        Map<String, Object> objMap = EcoStringUtil.LegacyJsonStringToMap(restCallData.getBody());

        return objMap;
    }

    /*
     * Map 객체로 한글을 포함한 여러 문자가 깨짐을 방지하기 위한 메소드
     * */
    public Map<String, String> encodeMapParam(Map<String, String> param) throws UnsupportedEncodingException {
        // Builds a new map, so the caller's map is not modified; its LinkedHashMap order is not
        // kept in the result.
        Map<String, String> encodedMap = new HashMap<>();
        for (Map.Entry<String, String> entry : param.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            // 값이 null이 아닌 경우에만 URL 인코딩
            if (entry.getValue() != null) {
                // URLEncoder uses form encoding, so "자바 책" becomes "%EC%9E%90%EB%B0%94+%EC%B1%85",
                // with the space turned into "+".
                String encodedValue = URLEncoder.encode(value, "UTF-8");
                encodedMap.put(key, encodedValue);
            } else {
                encodedMap.put(key, "");
            }
        }
        return encodedMap;
    }

}
