package com.yz.crossbm.network;

/**
 * The callback of OrderApi calls (the cashier's, the settings' and SMS login's); it routes replies
 * as ApiCallback does.
 */
public abstract class ResponseCallback<T> extends ApiCallback<T> {
}
