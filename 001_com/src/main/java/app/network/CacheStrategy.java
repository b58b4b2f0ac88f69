package app.network;

/**
 * <pre>
 * desc   :缓存策略
 *          REQUEST_NETWORK_FAILED_READ_CACHE：请求失败时，读取缓存</br>
 *          ONLY_READ_CACHE：只读缓存，不请求网络</br>
 *          ONLY_REQUEST_NETWORK：只请求网络，不读缓存</br>
 * </pre>
 */
public enum CacheStrategy {

    /**
     * Ordinals follow declaration order; append new constants to keep existing ordinals.
     */
    DEFAULT,

    REQUEST_NETWORK_FAILED_READ_CACHE,

    NONE_CACHE_REQUEST_NETWORK,

    ONLY_READ_CACHE,

    ONLY_REQUEST_NETWORK

}
