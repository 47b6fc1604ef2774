/*
 * Keeps one MemberPropCache per model id in a static concurrent map, built on first request;
 * nothing here removes or rebuilds an entry.
 */
package kd.epm.eb.common.cache.propertycache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.epm.eb.common.cache.propertycache.entity.MemberPropCache;

public class MemberPropCacheService {

    private static final Map<Long, MemberPropCache> CACHES = new ConcurrentHashMap<>();

    public static MemberPropCache getOrCreate(Long modelId) { return CACHES.computeIfAbsent(modelId, MemberPropCache::new); }
}
