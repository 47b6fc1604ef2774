// Host platform stand-in: reads a form layout, a JSON resource named by the form number.
package kd.bos.metadata.dao;

import java.io.IOException;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.FormMetadata;

public class MetadataDao {
    public static String getIdByNumber(String number, MetaCategory category) { return number; }

    public static Object readRuntimeMeta(String id, MetaCategory category) {
        try {
            return category == MetaCategory.Entity ? new EntityMetadata()
                    : new ObjectMapper().readValue(MetadataDao.class.getResource("/" + id + ".json"), FormMetadata.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
