package com.zennerix.component.cache.param;

import lombok.Data;

/**
 * Lombok generates accessors, equals and hashCode over both keys; either may stay null.
 */
@Data
public class CacheFetchParam {
    // cache key
    private String cacheKey;
    // sub key
    private String subKey;
}
