package com.tuya.smart.homepage.model.manager.chain;

import java.util.List;

/** One filter of a device sieve: it may change the list and passes it on down the chain. */
public interface IDeviceFilter<T> {

    List<T> apply(List<T> originalList, Chain<T> chain);

    /** The rest of the filters after the current one. */
    interface Chain<T> {
        List<T> proceed(List<T> list);
    }

    /** A chain that knows whether a filter is left to run. */
    interface PredictableChain {
        boolean isChainLegal();
    }
}
