// Stand-in for pushq (not served anywhere reachable): start() hands each provider's registration to the
// IRegister, for the URL in the system property "pushq.registerUrl".
package tw.com.velrotro.android.pushq.core;

import android.app.Activity;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tw.com.velrotro.android.pushq.pushy.PushyController;

public class PushqManager {

    private static final PushqManager sInstance = new PushqManager();

    private Builder mBuilder;
    private String mDeviceType;
    private IRegister mRegister;

    public interface IRegister {
        void send(String targetUrl, String providerWithUserId, Map<String, String> parameters);
    }

    public static class Builder {
        private final String mUserKey;
        private final List<PushyController> mProviders = new ArrayList<>();

        public Builder(String userKey) {
            mUserKey = userKey;
        }

        public Builder addPushProvider(PushyController provider) {
            mProviders.add(provider);
            return this;
        }
    }

    public static PushqManager getInstance() {
        return sInstance;
    }

    public PushqManager init(Activity activity, Builder builder) {
        mBuilder = builder;
        return this;
    }

    public PushqManager setDeviceType(Activity activity) {
        int size = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        mDeviceType = size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone";
        return this;
    }

    public PushqManager setRegister(IRegister register) {
        mRegister = register;
        return this;
    }

    public void start() {
        String targetUrl = System.getProperty("pushq.registerUrl", "http://localhost/appDevice");
        for (PushyController provider : mBuilder.mProviders) {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("userKey", mBuilder.mUserKey);
            parameters.put("token", provider.register());
            parameters.put("deviceType", mDeviceType);
            parameters.put("topics", String.join(",", provider.getTopics()));
            mRegister.send(targetUrl, "PUSHY_" + mBuilder.mUserKey, parameters);
        }
    }
}
