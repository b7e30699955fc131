/*
 * Declares no fields or methods; an instance carries no data.
 */
package com.yz.crossbm.network.request;

public class Request_VerifyCode {
}
