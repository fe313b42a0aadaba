/*
 * Lists external API endpoints with their HTTP methods, keeping each URL in a mutable field. At
 * startup the nested APIInfoInjector bean rewrites those fields once from EnvironmentUtil. Code
 * that reads getUrl() sees the configured hosts only after that bean has been initialised.
 */
package com.spring.eco.global.utils.api;

import com.spring.eco.global.utils.spring.EnvironmentUtil;

import java.util.Arrays;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

public enum APIInfoEnum {

	// 알라딘 오픈 API 호출 URL
	ALADIN_OPEN_API_SEARCH("https://www.aladin.co.kr/ttb/api/ItemSearch.aspx?ttbkey=YOUR_TTB_KEY&SearchTarget=Book&output=JS&Version=20070901&Sort=Title&InputEncoding=utf-8&Omitkey=1&outofStockfilter=1", "GET"),
	ALADIN_OPEN_API_DETAIL("https://www.aladin.co.kr/ttb/api/ItemLookUp.aspx", "GET"),
	KAKAO_OPEN_API_GPS_XY("https://dapi.kakao.com/v2/local/search/address.JSON", "GET"),

	USER_PAGE_BANNER_API("https://www.library.example/cyber/api/banners", "GET"),

	// CYBER 로 시작하는 API 는 기동 시 검색 서버 주소가 앞에 붙음
	CYBER_REAL_API("/api/ggunion/book/searchRealTime", "POST"),
	CYBER_BOOK_API("/api/ggunion/book/searchList", "GET"),
	CYBER_CATALOG_API("/api/ggunion/catalog/searchList", "GET"),
	CYBER_THUMBNAIL_API("/api/ggunion/catalog/thumbnail", "GET"),
	CYBER_REGION_API("/api/ggunion/mng/cd/list", "GET");

	public static final String METHOD_GET = "GET";
	public static final String METHOD_POST = "POST";
	
	@Component
	public static class APIInfoInjector {
		private final EnvironmentUtil env;
		
		public APIInfoInjector(EnvironmentUtil environmentUtil){
			env = environmentUtil;
		}
		
		@PostConstruct
		public void getSearchLibAPIUrl() {
			// Names containing CYBER get the search library base prepended, so a base B makes
			// CYBER_BOOK_API read B followed by /api/ggunion/book/searchList. Names starting with
			// ALADIN have their hard-coded host replaced, while the path and query stay. Prefixing
			// is not idempotent and enum constants are shared by every caller, so this must run
			// once per JVM.
			Arrays.stream(APIInfoEnum.values()).forEach(apiInfoEnum -> {
				if (apiInfoEnum.name().contains("CYBER")) {
					apiInfoEnum.setUrl(env.getSearchLibraryIpUrl() + apiInfoEnum.getUrl());
				}	
				if (apiInfoEnum.name().startsWith("ALADIN")) {
					apiInfoEnum.setUrl(apiInfoEnum.getUrl().replace("https://www.aladin.co.kr", env.getAladinUrl()));
				}
			});
		}
	}
	
	private String url;
	private String type;
	
	APIInfoEnum(String url, String type){
		this.setUrl(url);
		this.setType(type);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
