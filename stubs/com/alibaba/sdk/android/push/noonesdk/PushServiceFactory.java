// Stands in for com.alibaba.sdk.android.push.noonesdk.PushServiceFactory (Alibaba Cloud push SDK): sets up and hands out the app's push service.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

/** There is no push channel here: every call of the service succeeds at once. */
public final class PushServiceFactory {
    private static final LocalPushService SERVICE = new LocalPushService();

    private PushServiceFactory() {
    }

    /** Nothing to set up without a push channel. */
    public static void init(Context context) {
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }

    private static final class LocalPushService implements CloudPushService {

        private static void succeed(CommonCallback callback) {
            if (callback != null) {
                callback.onSuccess("");
            }
        }

        @Override
        public void register(Context context, CommonCallback callback) {
            succeed(callback);
        }

        @Override
        public void bindAccount(String account, CommonCallback callback) {
            succeed(callback);
        }

        @Override
        public void unbindAccount(CommonCallback callback) {
            succeed(callback);
        }

        @Override
        public void bindTag(int target, String[] tags, String alias, CommonCallback callback) {
            succeed(callback);
        }

        @Override
        public void unbindTag(int target, String[] tags, String alias, CommonCallback callback) {
            succeed(callback);
        }

        @Override
        public void turnOnPushChannel(CommonCallback callback) {
            succeed(callback);
        }

        @Override
        public void turnOffPushChannel(CommonCallback callback) {
            succeed(callback);
        }
    }
}
