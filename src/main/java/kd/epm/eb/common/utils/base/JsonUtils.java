/*
 * Writes JSON with the platform's SerializationUtils and reads it with one shared Jackson mapper.
 */
package kd.epm.eb.common.utils.base;

import java.io.IOException;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.serialization.SerializationUtils;

public class JsonUtils {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static String getJsonString(Object value) { return SerializationUtils.toJsonString(value); }

    /**
     * The TypeReference carries generic types, so Map<String, List<MemberCondition>> yields
     * MemberCondition objects. Parse failures come back unchecked as IllegalArgumentException.
     */
    public static <T> T readValue(String json, TypeReference<T> type) {
        try {
            return MAPPER.readValue(json, type);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
