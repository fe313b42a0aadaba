/*
 * Provides the book services used by the controller: a basket lookup through the mapper, a catalog
 * search and an introduction lookup. The search builds query parameters from SearchDto and calls
 * the catalog API through RestTemplateCall. It strips bold tags from every string field of each
 * result item, then adds an imgUrl taken from the thumbnail API or a local fallback image. The
 * introduction lookup reads the description of the first item in the Aladin response and turns any
 * failure into null. The current HTTP request is injected only to supply the context path for the
 * fallback image.
 */
package com.spring.eco.domain.post.service;

import com.spring.eco.domain.common.model.BaseDto;
import com.spring.eco.domain.post.mapper.BookDetailMapper;
import com.spring.eco.domain.post.model.BookDetailVo;
import com.spring.eco.domain.post.model.SearchDto;
import com.spring.eco.domain.post.util.RestTemplateCall;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
@RequiredArgsConstructor
public class BookDetailService {
    private final BookDetailMapper bookDetailMapper;
    private final RestTemplateCall restTemplateCall;
    private final HttpServletRequest request;

    public BookDetailVo checkBasket(BaseDto<Map<String, Object>> libSetParam){
        // Returns the mapper's result unchanged; the controller treats null as "no basket row for
        // this library".
        return bookDetailMapper.checkBasket(libSetParam);
    }

    @Transactional
    public Map<String, Object> getSearchListInfo(SearchDto param) throws Exception {

        // row is always overwritten with sizePerPage, so the row parameter sent below mirrors the
        // page size; it is sent only if that size is non-null.
        param.setRow(param.getSizePerPage());
        Map<String, String> resultParam = new LinkedHashMap<>();

        if (param.getAbbrId() != null) {
            resultParam.put("abbr_id", param.getAbbrId());
        }
        if (param.getRow() != null) {
            resultParam.put("row", String.valueOf(param.getRow()));
        }

        Map<String, Object> result = restTemplateCall.getCatalogListRestCall(resultParam);

        // result안의 data에서 <b> </b> 테그 replace
        Object dataValue = result.get("data");
        // The instanceof check skips tag stripping when data is missing or not a list.
        if (dataValue instanceof List) {
            List<Map<String, Object>> dataListValue = (List<Map<String, Object>>) dataValue;
            for (Map<String, Object> entryMap : dataListValue) {
                for (Map.Entry<String, Object> subEntry : entryMap.entrySet()) {
                    if (subEntry.getValue() instanceof String) {
                        String stringValue = (String) subEntry.getValue();
                        // Only the exact lowercase tags are removed, e.g. "<b>Java</b> Basics"
                        // becomes "Java Basics"; non-string values are left untouched.
                        stringValue = stringValue.replaceAll("<b>", "").replaceAll("</b>", "");
                        entryMap.put(subEntry.getKey(), stringValue);
                    }
                }
            }
        }

        // result안의 array isbn으로 api표지 요청
        List<Map<String, Object>> dataList = (List<Map<String, Object>>) result.get("data");

        if (dataList != null && !dataList.isEmpty()) {
            // dataList를 순회하면서 각 항목에 대한 처리
            for (Map<String, Object> array : dataList) {

                // img가져올 isbn
                String imgIsbn = (String) array.get("isbn");
                // A null or empty isbn skips the thumbnail call; for a context path "/eco" the
                // fallback becomes "/eco/static/img/noimg.png".
                if(imgIsbn != null && !imgIsbn.equals("")) {
                    // 이미지 불러오기
                    Map<String, Object> resultImg = restTemplateCall.getThumbNailRestCall(imgIsbn);
                    // Stores whatever the thumbnail response holds under data, which may be null.
                    array.put("imgUrl", resultImg.get("data")); // 이미지 URL 저장
                } else {
                    array.put("imgUrl",request.getContextPath() + "/static/img/noimg.png");
                }
            }
        } else {
            System.out.println("No data found");
        }
        return result;
    }

    /**
     * 알라딘 API로 책소개 조회 (null 허용)
     */
    public String getBookIntro(String isbn) {
        // Blank input returns null without any outbound call.
        if (isbn == null || isbn.trim().isEmpty()) {
            return null;
        }
        try {
            Map<String, Object> resultInfo = restTemplateCall.getAladinBookDetailRestCall(isbn.trim());
            Object item = resultInfo.get("item");
            // Only the first element of the item list is used; an empty list, or a first element
            // that is not a map, falls through to null.
            if (item instanceof List && !((List<?>) item).isEmpty()) {
                Object first = ((List<?>) item).get(0);
                if (first instanceof Map) {
                    Object desc = ((Map<?, ?>) first).get("description");
                    return desc != null ? desc.toString() : null;
                }
            }
        } catch (Exception e) {
            // Every exception from the call or parsing is logged with the isbn and swallowed, so
            // callers get null rather than an error.
            log.warn("알라딘 책소개 조회 실패 (isbn={}): {}", isbn, e.getMessage());
        }
        return null;
    }
}
