// Stands in for com.alibaba.sdk.android.push.CloudPushService (Alibaba Cloud push SDK): registration, account and tag binding, and the push switch.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    /** Tags bound to this device (the target of bindTag and unbindTag). */
    int DEVICE_TARGET = 1;

    void register(Context context, CommonCallback callback);

    void bindAccount(String account, CommonCallback callback);

    void unbindAccount(CommonCallback callback);

    void bindTag(int target, String[] tags, String alias, CommonCallback callback);

    void unbindTag(int target, String[] tags, String alias, CommonCallback callback);

    void turnOnPushChannel(CommonCallback callback);

    void turnOffPushChannel(CommonCallback callback);
}
