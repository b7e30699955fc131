package com.yz.crossbm.network;

/**
 * The callback of the cashier's OrderApi calls; it routes replies as ApiCallback does.
 */
public abstract class ResponseCallback<T> extends ApiCallback<T> {
}
