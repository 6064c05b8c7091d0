package com.zennerix.component.cache.param;

import lombok.Data;

/**
 * Lombok gives a no-arg constructor and setters; both keys start null until set.
 */
@Data
public class CacheRemoveParam {
    // cache key
    private String cacheKey;
    // sub key
    private String subKey;
}
