// Stand-in for the host platform.
package kd.bos.dataentity.metadata.clr;

import java.util.LinkedHashMap;

public class DataEntityPropertyCollection extends LinkedHashMap<String, Object> {
}
