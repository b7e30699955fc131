package com.yz.crossbm.receiver;

import com.igexin.sdk.PushService;

/**
 * The Getui push service that MainActivity hands to PushManager.initialize.
 */
public class DemoPushService extends PushService {
}
