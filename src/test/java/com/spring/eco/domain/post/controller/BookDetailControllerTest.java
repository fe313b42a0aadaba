/*
 * Runs the book detail, search, intro and API-docs endpoints in a full context through MockMvc.
 * Two MockRestServiceServer instances take over the transport of the search and Aladin
 * RestTemplates. Each test queues the outbound requests it expects with canned replies, performs
 * the call, and checks the JSON or the thrown BusinessException; verify then proves that every
 * queued request was sent. Expectations match in order, and a request that was not queued fails,
 * so the tests also fix which remote calls must not happen.
 */
package com.spring.eco.domain.post.controller;

import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.nullValue;
import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.queryParam;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withServerError;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withStatus;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.spring.eco.global.error.exception.BusinessException;
import com.spring.eco.global.model.LoginUser;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.client.MockRestServiceServer;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.client.RestTemplate;

@SpringBootTest
@AutoConfigureMockMvc
class BookDetailControllerTest {
    /**
     * One region, 수원시 with code 31010. Detail tests use that name, so the search request must
     * carry region_code 31010.
     */
    private static final String REGIONS = "{\"data\":[{\"cd\":\"31010\",\"cd_nm\":\"수원시\"}]}";

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private RestTemplate restTemplate;
    /**
     * If several RestTemplate beans exist, Spring resolves by field name, so these names decide
     * which client each mock server replaces.
     */
    @Autowired
    private RestTemplate aladinRestTemplate;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    private MockRestServiceServer searchServer;
    private MockRestServiceServer aladinServer;

    /**
     * Binding anew before each test installs fresh transports, so no expectation leaks between
     * tests.
     */
    @BeforeEach
    void setUp() {
        searchServer = MockRestServiceServer.bindTo(restTemplate).build();
        aladinServer = MockRestServiceServer.bindTo(aladinRestTemplate).build();
    }

    /**
     * Matches a substring of the full URI, so a path given with a query string also pins that
     * parameter; each reply is used once.
     */
    private void expectJson(String path, String json) {
        searchServer.expect(requestTo(containsString(path))).andRespond(withSuccess(json, MediaType.APPLICATION_JSON));
    }

    // MockMvc 에는 오류 페이지가 없으므로 처리되지 않은 BusinessException 을 직접 확인
    private void expectBusinessError(MockHttpServletRequestBuilder request, String message) {
        assertThatThrownBy(() -> mockMvc.perform(request))
                .hasRootCauseInstanceOf(BusinessException.class).hasRootCauseMessage(message);
    }

    @Test
    void detailMarksBasketRowsOfRegionLibraries() throws Exception {
        // Clearing user 7 first leaves exactly one row for library 11 and B1 across reruns;
        // checkBasket returns a single object, and MyBatis throws when two rows match.
        jdbcTemplate.update("DELETE FROM post_basket WHERE cb_user_key = 7");
        // post_basket_key is left to the database, so only its type is asserted below.
        jdbcTemplate.update("INSERT INTO post_basket (cb_user_key, lib_no, abbr_id, pbl_no_sub, stop, basket_type) VALUES (7, 11, 'B1', 'P-3', 'N', 'DURU')");
        expectJson("/api/ggunion/mng/cd/list?cl_cd=101", REGIONS);
        // Type M must send duru_ext_yn=Y. The sort value is compared in encoded form, so its space
        // must be encoded exactly once.
        searchServer.expect(requestTo(containsString("/api/ggunion/book/searchList")))
                .andExpect(queryParam("region_code", "31010")).andExpect(queryParam("duru_ext_yn", "Y"))
                .andExpect(queryParam("sort", "title%20asc"))
                .andRespond(withSuccess("{\"data\":[{\"lib_no\":11,\"abbr_id\":\"B1\"},{\"lib_no\":12,\"abbr_id\":\"B1\"}]}", MediaType.APPLICATION_JSON));

        // Only library 11 has a basket row, so item 0 carries P-3, N, DURU and a key, while item 1
        // (library 12) has no basket_key.
        mockMvc.perform(get("/api/post/book/detail/B1/수원시").principal(new LoginUser(7L, "M")))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.data.data[0].pbl_no").value("P-3"))
                .andExpect(jsonPath("$.data.data[0].stopYn").value("N"))
                .andExpect(jsonPath("$.data.data[0].basket_type").value("DURU"))
                .andExpect(jsonPath("$.data.data[0].basket_key").isNumber())
                .andExpect(jsonPath("$.data.data[1].basket_key").doesNotExist());
        searchServer.verify();
    }

    @Test
    void detailErrors() throws Exception {
        // No principal and nothing queued: the login check must fail before any remote call.
        expectBusinessError(get("/api/post/book/detail/B1/수원시"), "로그인이 필요합니다.");

        expectJson("/api/ggunion/mng/cd/list", REGIONS);
        // 없는시 is missing from the region list and no search call is queued, so the request must
        // stop after the lookup.
        expectBusinessError(get("/api/post/book/detail/B1/없는시").principal(new LoginUser(7L, "D")), "지역코드 조회에 실패했습니다.");
    }

    @Test
    void detailAsksDuruLibrariesForTypeD() throws Exception {
        expectJson("/api/ggunion/mng/cd/list", REGIONS);
        // Type D must send duru_yn=Y, and an empty result still gives 200.
        searchServer.expect(requestTo(containsString("/api/ggunion/book/searchList")))
                .andExpect(queryParam("duru_yn", "Y"))
                .andRespond(withSuccess("{\"data\":[]}", MediaType.APPLICATION_JSON));

        mockMvc.perform(get("/api/post/book/detail/B1/수원시").principal(new LoginUser(7L, "D")))
                .andExpect(status().isOk());
        searchServer.verify();
    }

    @Test
    void searchStripsBoldAndAddsCovers() throws Exception {
        // sizePerPage=2 must reach the search server as row=2.
        searchServer.expect(requestTo(containsString("/api/ggunion/catalog/searchList?abbr_id=B1")))
                .andExpect(queryParam("row", "2"))
                .andRespond(withSuccess("{\"data\":[{\"title\":\"<b>B1</b> 책\",\"isbn\":\"9788900000001\"},{\"title\":\"표지 없음\",\"isbn\":\"\"}]}", MediaType.APPLICATION_JSON));
        // Only the first item has an ISBN, so a single thumbnail call is queued; the empty ISBN
        // must not cause another.
        expectJson("/api/ggunion/catalog/thumbnail?isbn=9788900000001", "{\"data\":\"http://img/1.jpg\"}");

        // Bold tags are expected to be stripped, and an item without a cover gets
        // /static/img/noimg.png.
        mockMvc.perform(get("/api/post/book/bookInfo").param("abbrId", "B1").param("sizePerPage", "2"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.data.data[0].title").value("B1 책"))
                .andExpect(jsonPath("$.data.data[0].imgUrl").value("http://img/1.jpg"))
                .andExpect(jsonPath("$.data.data[1].imgUrl").value("/static/img/noimg.png"));
        searchServer.verify();
    }

    @Test
    void introGivesAladinDescriptionOrNull() throws Exception {
        // Pins the address the Aladin client must call and sends the ISBN as ItemId with type
        // ISBN13.
        aladinServer.expect(requestTo(startsWith("http://localhost:8090/ttb/api/ItemLookUp.aspx?")))
                .andExpect(queryParam("ItemId", "9788900000001")).andExpect(queryParam("itemIdType", "ISBN13"))
                .andRespond(withSuccess("{\"item\":[{\"description\":\"책소개\"}]}", MediaType.APPLICATION_JSON));
        // Queued second, this 5xx answers the second intro request.
        aladinServer.expect(requestTo(containsString("ItemLookUp.aspx"))).andRespond(withServerError());

        mockMvc.perform(get("/api/post/book/bookInfo/intro").param("isbn", "9788900000001"))
                .andExpect(jsonPath("$.data").value("책소개"));
        // A failed Aladin call must still give 200, with null data.
        mockMvc.perform(get("/api/post/book/bookInfo/intro").param("isbn", "9788900000001"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.data").value(nullValue()));
        // A blank ISBN must give null without contacting Aladin, since only two calls are queued.
        mockMvc.perform(get("/api/post/book/bookInfo/intro").param("isbn", " "))
                .andExpect(jsonPath("$.data").value(nullValue()));
        aladinServer.verify();
    }

    @Test
    void searchServerErrorsAreAnswered() throws Exception {
        // The 404 and the 500 are consumed in that order by the two requests below.
        searchServer.expect(requestTo(containsString("/api/ggunion/catalog/searchList"))).andRespond(withStatus(HttpStatus.NOT_FOUND));
        searchServer.expect(requestTo(containsString("/api/ggunion/catalog/searchList"))).andRespond(withServerError());

        // A 404 from the search server is expected to reach the client as a 404 status.
        mockMvc.perform(get("/api/post/book/bookInfo")).andExpect(status().isNotFound());
        // A 5xx must surface as an unhandled BusinessException carrying this message and code.
        expectBusinessError(get("/api/post/book/bookInfo"), "API 서버가 준비 중 입니다. [HPAP04]");
    }

    @Test
    void apiDocsListTheThreeOperations() throws Exception {
        // Checks the springdoc output: the detail summary, the search tag, and a documented 500 on
        // the intro operation.
        mockMvc.perform(get("/v3/api-docs"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.paths['/api/post/book/detail/{abbrId}/{regionName}'].get.summary").value("도서 상세조회"))
                .andExpect(jsonPath("$.paths['/api/post/book/bookInfo'].get.tags[0]").value("도서 검색"))
                .andExpect(jsonPath("$.paths['/api/post/book/bookInfo/intro'].get.responses['500']").exists());
        // The UI path is expected to redirect, not to serve a page.
        mockMvc.perform(get("/swagger-ui.html")).andExpect(status().is3xxRedirection());
    }
}
