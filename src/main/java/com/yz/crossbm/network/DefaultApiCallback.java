/*
 * Adds nothing to ApiCallback; presenters subclass it anonymously.
 */
package com.yz.crossbm.network;

public abstract class DefaultApiCallback<T> extends ApiCallback<T> {

}
