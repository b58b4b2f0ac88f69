package com.tuya.reactnativesweeper.util;

import java.util.Collection;

/** Collection helpers of the sweeper map. */
public class CollectionUtils {
    /** True for null or an empty collection. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
