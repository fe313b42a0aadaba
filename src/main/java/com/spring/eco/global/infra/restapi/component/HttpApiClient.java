/*
 * Wraps SimpleAPI.call with two error policies. callAPI turns each failure into a coded
 * BusinessException or a Custom404Exception, except that a 400 from the real-time search endpoint
 * comes back as a bare 400 response. postCallAPI answers timeouts and unrecognised errors with an
 * empty 400 response. It throws only when the error message carries a JSON body with a non-empty
 * errorCode. Both walk the cause chain to its deepest link to spot connect and socket timeouts.
 */
package com.spring.eco.global.infra.restapi.component;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.spring.eco.global.error.exception.BusinessException;
import com.spring.eco.global.error.exception.Custom404Exception;
import com.spring.eco.global.infra.restapi.exception.BadWebClientRequestException;
import com.spring.eco.global.infra.restapi.exception.ExtServerIntervalException;
import com.spring.eco.global.infra.restapi.model.HttpRequestParam;
import com.spring.eco.global.utils.api.APIInfoEnum;
import com.spring.eco.global.utils.object.EcoStringUtil;

import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.Optional;

import org.apache.hc.client5.http.ConnectTimeoutException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.UnknownContentTypeException;

@Component
public class HttpApiClient {

    private static final Logger log = LoggerFactory.getLogger(HttpApiClient.class);

    private final SimpleAPI simpleAPI;

    /**
     * Catch clauses are tried in order, so the specific types are matched before the final
     * catch(Exception). A BusinessException thrown inside one clause is not caught by a sibling
     * clause and reaches the caller.
     */
    public <T> ResponseEntity<T> callAPI(HttpRequestParam reqParam, Class<T> clazz) throws JsonProcessingException {
        try{
            ResponseEntity<T> result = simpleAPI.call(reqParam, clazz);

            return result;
        }
        catch(IllegalArgumentException ie){

            log.error("IllegalArgumentException error", ie);
            throw new BusinessException("HPAP01","API 통신 중 오류가 발생했습니다. [HPAP01]");
        }
        catch(JsonProcessingException e) {

            log.error("JsonProcessingException error", e);
            throw new BusinessException("HPAP02","API 결과값 송신 중 오류가 발생했습니다. [HPAP02]");
        }
        catch (BadWebClientRequestException be){

            log.error("BadWebClientRequestException error", be);
            throw new BusinessException("HPAP03","API 통신 중 오류가 발생했습니다. [HPAP03]");
        }
        catch(ExtServerIntervalException ee) {

            log.error("ExtServerIntervalException error", ee);
            throw new BusinessException("HPAP04","API 서버가 준비 중 입니다. [HPAP04]");
        }
        catch(UnknownContentTypeException e){
            // 접속은 한거지만 해당 endPoint 가 응답 타입이 아닐 경우에 해당 오류 발생 (JSONP -> JSON 타입 이라서 맞지지 않을때)
            log.debug("http call success but response is not request type");

            log.error("UnknownContentTypeException error", e);
            throw new BusinessException("HPAP05","API 통신 중 오류가 발생했습니다. [HPAP05]");
        }
        catch(HttpClientErrorException ece) {
            if(ece.getStatusCode() == HttpStatus.NOT_FOUND){

                log.error("HttpClientErrorException NOT_FOUND error", ece);
                throw new Custom404Exception("해당 서비스가 존재 하지 않습니다.");
            }
            log.error("HttpClientErrorException SERVER error", ece);

            // 실시간 검색 API 의 400 응답은 예외 대신 그대로 반환
            boolean isRealTime = APIInfoEnum.CYBER_REAL_API.getUrl().contains(reqParam.getPath());

            if(isRealTime && ece.getStatusCode() == HttpStatus.BAD_REQUEST){

                // The caller gets a 400 with no body instead of an exception and must check the
                // status itself.
                return new ResponseEntity(HttpStatus.BAD_REQUEST);
            }

            throw new BusinessException("API 서버가 준비 중 입니다.");
        }
        catch(Exception e) {
            // Reached only when no clause above matched. An exception with no cause cannot be a
            // wrapped timeout, so it is reported at once.
            Throwable rootCause = e.getCause();
            if(rootCause == null){

                log.error("Exception error", e);
                throw new BusinessException("HPAP05","API 통신 중 오류가 발생했습니다. [HPAP0]");
            }
            // Walks to the deepest cause, stopping at a cause that points to itself. This way a
            // timeout wrapped in several layers of client exceptions is still recognised.
            while (rootCause.getCause() != null && rootCause.getCause() != rootCause) {
                rootCause = rootCause.getCause();
            }

            if (rootCause instanceof ConnectTimeoutException) {

                log.error("ConnectTimeoutException error", e);
                throw new BusinessException("HPAP06","API 서버가 준비 중 입니다. [HPAP06]");
            }
            if (rootCause instanceof SocketTimeoutException) {
                log.error("SocketTimeoutException error", e);
                throw new BusinessException("HPAP07","API 서버가 준비 중 입니다. [HPAP07]");
            }

            log.error("Exception error", e);
            throw new BusinessException("HPAP08","API 통신 중 오류가 발생했습니다. [HPAP09]");
        }
    }

    public <T> ResponseEntity<T> postCallAPI(HttpRequestParam reqParam, Class<T> clazz) throws JsonProcessingException {
        try{
            ResponseEntity<T> result = simpleAPI.call(reqParam, clazz);

            return result;
        }catch(Exception e) {
            // Same cause walk as callAPI, but the null check lets an exception without a cause
            // fall through with rootCause null. A null rootCause fails both instanceof tests and
            // goes on to the message parsing.
            Throwable rootCause = e.getCause();
            while (rootCause != null && rootCause.getCause() != null && rootCause.getCause() != rootCause) {
                rootCause = rootCause.getCause();
            }

            if (rootCause instanceof ConnectTimeoutException) {
                log.error("ConnectTimeoutException error", e);
                return new ResponseEntity(HttpStatus.BAD_REQUEST);
            }
            if (rootCause instanceof SocketTimeoutException) {
                log.error("SocketTimeoutException error", e);
                return new ResponseEntity(HttpStatus.BAD_REQUEST);
            }
            String errMsg = e.getMessage();
            // The body is cut from the first '{' to the last '}' of the message. For 400:
            // "{"errorCode":"E1"}", errJson becomes {"errorCode":"E1"}. A null message, or one
            // without a brace pair in order, yields a plain 400.
            int jsonStart = errMsg == null ? -1 : errMsg.indexOf("{");
            int jsonEnd = errMsg == null ? -1 : errMsg.lastIndexOf("}");
            if (jsonStart < 0 || jsonEnd < jsonStart) {
                return new ResponseEntity(HttpStatus.BAD_REQUEST);
            }
            String errJson = errMsg.substring(jsonStart, jsonEnd + 1);

            Map errorMap = EcoStringUtil.LegacyJsonStringToMap(errJson);

            // A missing errorCode becomes an empty string, so only a present, non-blank code
            // raises the exception. Otherwise the caller gets a bodiless 400.
            String errCode = Optional.ofNullable(errorMap.get("errorCode")).orElse("").toString().trim();

            if(!errCode.isEmpty()){

                //NOTE: 검색 에러 메시지 처리
                throw new BusinessException("검색 엔진 API 오류가 발생하였습니다. <br> 잠시 후 다시 시도해 주십시오");
            }

            return new ResponseEntity(HttpStatus.BAD_REQUEST);

        }
    }

    public HttpApiClient(final SimpleAPI simpleAPI) {
        this.simpleAPI = simpleAPI;
    }
}
