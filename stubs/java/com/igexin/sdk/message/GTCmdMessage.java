/* Stand-in for the Getui push SDK (not served by a registry): a command result. */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
