/*
 * Serves three GET endpoints under /api/post/book: a holding-library detail view for a logged-in
 * user, a catalog search and a book-introduction lookup. The detail endpoint turns the region name
 * into a code through RestTemplateCall. It then fetches the libraries that hold the book and, for
 * each library, asks BookDetailService for a matching basket row. Any values found are written
 * into that library's map, and the same response map is returned. The search and intro endpoints
 * only delegate to BookDetailService and wrap the result in a RestResponse.
 */
package com.spring.eco.domain.post.controller;

import com.spring.eco.domain.common.model.BaseDto;
import com.spring.eco.domain.common.service.CommonService;
import com.spring.eco.domain.post.model.BookDetailDto;
import com.spring.eco.domain.post.model.BookDetailVo;
import com.spring.eco.domain.post.model.SearchDto;
import com.spring.eco.domain.post.service.BookDetailService;
import com.spring.eco.domain.post.util.RestTemplateCall;
import com.spring.eco.global.error.exception.BusinessException;
import com.spring.eco.global.model.LoginUser;
import com.spring.eco.global.model.RestResponse;
import com.spring.eco.global.swagger.annotation.ApiDocumentResponse;

import io.swagger.v3.oas.annotations.Operation;

import java.security.Principal;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
@RequiredArgsConstructor
@RequestMapping(value = "/api/post/book")
public class BookDetailController {
    private final BookDetailService bookDetailService;
    private final CommonService commonService;
    private final RestTemplateCall restTemplateCall;

    @ApiDocumentResponse
    @Operation(summary = "도서 상세조회",
            description = "책바구니 현황을 조회합니다.",
            tags = {"도서 정보"})
    @GetMapping(value = "/detail/{abbrId}/{regionName}")
    public RestResponse getUserInfo(@ModelAttribute BookDetailDto bookDetailDto, @PathVariable(value = "abbrId") String abbrId, @PathVariable(value = "regionName") String regionName, Principal principal) throws Exception {
        // A missing principal (anonymous request) leaves loginUser null, which sends control to
        // the "login required" exception at the end of the method.
        LoginUser loginUser = Optional.ofNullable(principal).isPresent() ?
                LoginUser.of(principal) : null;

        if (loginUser !=null) {
            String postUserType = loginUser.getPostTypeCode();
            Long userKey = loginUser.getUuid();
            // Copies the user key, post user type and both path values into the DTO, overriding
            // anything bound from query parameters by @ModelAttribute.
            bookDetailDto.setCbUserKey(userKey);
            bookDetailDto.setPostUserType(postUserType);
            bookDetailDto.setAbbrId(abbrId);
            bookDetailDto.setRegionName(regionName);

            BaseDto<BookDetailDto> bookDetailDtoBaseDto = BaseDto.<BookDetailDto>builder().data(bookDetailDto).build();
            //지역 코드 별도 조회
            String regionCode = restTemplateCall.getRegionCodeRestCall(regionName);
            // getRegionCodeRestCall returns "" when no region entry's cd_nm equals regionName, so
            // an unknown region name ends in the BusinessException below rather than a library
            // query.
            if(!regionCode.equals("")) {
                // The post user type decides which extra flag the library API receives (M or D);
                // any other type sends neither.
                Map<String, Object> detail = restTemplateCall.getBookSearchDetailRestCall(postUserType, abbrId,regionCode);
                // Each element is one holding library as a mutable map; the loop edits these maps
                // in place, so the returned detail already carries the added fields.
                List<Map<String, Object>> searchData = (List<Map<String, Object>>) detail.get("data");

                for (Map<String, Object> libCheck : searchData) {
                    // lib_no is read as an int and put back, and cbUserKey is added, so the same
                    // map can serve as the mapper parameter once it is wrapped in a BaseDto.
                    int libNo = (int) libCheck.get("lib_no");
                    libCheck.put("cbUserKey", bookDetailDto.getCbUserKey());
                    libCheck.put("lib_no", libNo);
                    //data 재조립
                    BaseDto<Map<String, Object>> bookParam = BaseDto.<Map<String, Object>>builder().data(libCheck).build();
                    //도서관 상세조회 DB 체크
                    BookDetailVo basketKey = bookDetailService.checkBasket(bookParam);
                    // When no basket row exists the library map is left without basket_key,
                    // pbl_no, stopYn and basket_type; when a row exists, all four keys are always
                    // present, with "" for absent values.
                    if (basketKey != null) {
                        // basketKey 체크
                        if (basketKey.getPostBasketKey() != 0) {
                            // libCheck의 basket_key값에 넣어줌.
                            libCheck.put("basket_key", basketKey.getPostBasketKey());
                        } else {
                            libCheck.put("basket_key", "");
                        }
                        // pblNo 체크
                        if(basketKey.getPblNoSub() != null){
                            // libCheck의 pbl_no값에 넣어줌.
                            libCheck.put("pbl_no", basketKey.getPblNoSub());
                        } else {
                            libCheck.put("pbl_no", "");
                        }
                        // stopYn 체크
                        if(basketKey.getStop() != null){
                            // libCheck의 stopYn값에 넣어줌.
                            libCheck.put("stopYn", basketKey.getStop());
                        } else {
                            libCheck.put("stopYn", "");
                        }
                        // basketType 체크
                        if(basketKey.getBasketType() != null){
                            // libCheck의 basket_type값에 넣어줌.
                            libCheck.put("basket_type", basketKey.getBasketType());
                        } else {
                            libCheck.put("basket_type", "");
                        }
                    }
                }
                // Returns the whole API response, including the library entries enriched above.
                return new RestResponse(detail);
            } else {
                throw new BusinessException("지역코드 조회에 실패했습니다.");
            }
        } else {
            throw new BusinessException("로그인이 필요합니다.");

        }
    }

    @ApiDocumentResponse
    @Operation(summary = "도서(서지)검색 API",
            description = "API검색을 통해 서지정보를 검색합니다",
            tags = {"도서 검색"})
    @GetMapping(value = "/bookInfo")
    public RestResponse getSearchList(@ModelAttribute SearchDto dto) throws Exception {

        // Search parameters go straight to the service, which calls the catalog API and adds a
        // cover image URL to each result.
        Map<String, Object> result = bookDetailService.getSearchListInfo(dto);
        return new RestResponse(result);

    }

    @ApiDocumentResponse
    @Operation(summary = "책소개 조회 API",
            description = "ISBN으로 알라딘 책소개를 조회합니다.",
            tags = {"도서 정보"})
    @GetMapping(value = "/bookInfo/intro")
    public RestResponse getBookIntro(@RequestParam(value = "isbn", required = false) String isbn) {
        // intro is null when isbn is absent or blank, when the response has no description, or
        // when the lookup failed; the null is wrapped as is.
        String intro = bookDetailService.getBookIntro(isbn);
        return new RestResponse(intro);
    }

}
