package com.yz.crossbm.network;

/**
 * The callback of the settings' and SMS login's OrderApi calls; it routes replies as ApiCallback
 * does.
 */
public abstract class ResponseCallback2<T> extends ApiCallback<T> {
}
