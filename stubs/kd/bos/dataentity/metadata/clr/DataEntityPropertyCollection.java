// Host platform stand-in.
package kd.bos.dataentity.metadata.clr;

import java.util.LinkedHashMap;

public class DataEntityPropertyCollection extends LinkedHashMap<String, Object> {
}
