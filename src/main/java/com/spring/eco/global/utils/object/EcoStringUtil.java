/*
 * Parses a JSON object string into a Map through one shared ObjectMapper; malformed JSON, or a
 * root that is not an object, throws JsonProcessingException.
 */
package com.spring.eco.global.utils.object;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

public class EcoStringUtil {
    private static final ObjectMapper objectMapper = new ObjectMapper();

    public static Map<String, Object> LegacyJsonStringToMap(String jsonString) throws JsonProcessingException {
        return objectMapper.readValue(jsonString, new TypeReference<Map<String, Object>>() {});
    }
}
