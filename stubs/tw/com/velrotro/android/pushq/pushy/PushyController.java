// Stand-in for pushq's Pushy provider: the gateway can't be had, so the token is made on the device.
package tw.com.velrotro.android.pushq.pushy;

import android.content.Context;

import java.util.UUID;

public class PushyController {

    private final String mToken = UUID.randomUUID().toString();
    private final String[] mTopics;

    public PushyController(Context context, String[] topics) {
        mTopics = topics;
    }

    public String[] getTopics() {
        return mTopics;
    }

    public String register() {
        return mToken;
    }
}
