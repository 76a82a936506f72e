// Stand-in for the customised EaseUI module's EaseUI (it sits on the Hyphenate chat SDK, which needs its
// native libraries and a chat server, not available here): keeps the app's message settings provider.
package com.hyphenate.easeui;

import com.hyphenate.chat.EMMessage;

public class EaseUI {
    private static final EaseUI INSTANCE = new EaseUI();
    private volatile EaseSettingsProvider settingsProvider;

    private EaseUI() {
    }

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    public void setSettingsProvider(EaseSettingsProvider settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    public EaseSettingsProvider getSettingsProvider() {
        return settingsProvider;
    }

    public interface EaseSettingsProvider {
        boolean isMsgNotifyAllowed(EMMessage message);

        boolean isMsgSoundAllowed(EMMessage message);

        boolean isMsgVibrateAllowed(EMMessage message);

        boolean isSpeakerOpened();
    }
}
