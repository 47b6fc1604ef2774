// Stand-in for the host platform: reads a form layout, a JSON resource named by the form number.
package kd.bos.metadata.dao;

import java.io.*;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.FormMetadata;

public class MetadataDao {
    public static String getIdByNumber(String number, MetaCategory category) {
        return number;
    }

    public static Object readRuntimeMeta(String id, MetaCategory category) {
        if (category == MetaCategory.Entity) {
            return new EntityMetadata();
        }
        try (InputStream in = MetadataDao.class.getResourceAsStream("/" + id + ".json")) {
            if (in == null) {
                throw new IllegalArgumentException("no form layout: " + id);
            }
            return new FormMetadata(new ObjectMapper().readValue(in, Map.class));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
