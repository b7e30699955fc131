package com.yz.crossbm.resource;

import android.content.Context;

/**
 * Short spoken prompts of the cashier screens, said at once through SpeechManager.
 */
public class VoicePrompt {
    private final Context context;

    private VoicePrompt(Context context) {
        this.context = context.getApplicationContext();
    }

    public static VoicePrompt get(Context context) {
        return new VoicePrompt(context);
    }

    /** Says the text of prompt id now. */
    public void play(int id, String text) {
        SpeechOrder order = new SpeechOrder();
        order.setOrderId("prompt-" + id);
        order.setPlayText(text);
        SpeechManager.getInstance(context).playWithMode(order, SpeechManager.PlayMode.IMMEDIATELY);
    }
}
