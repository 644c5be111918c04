// Stands in for com.alibaba.sdk.android.push.notification.CPushMessage (Alibaba Cloud push SDK): a pass-through push message (the app ignores its content).
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {
}
