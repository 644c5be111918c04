/*
 * Posts an empty EventBusCommonBean under the EVENT_REFRESH_MSG tag so subscribers to that tag are
 * notified. It then replies {"result":true} if a callback exists. The incoming data is ignored.
 */
package cn.dordator.shequadmin.utils.handler;

import android.content.Context;

import cn.dordator.shequadmin.bean.EventBusCommonBean;

import com.smallbuer.jsbridge.core.CallBackFunction;

import org.simple.eventbus.EventBus;

public class UpdateMessageCount extends BaseBridgeHandler {
    @Override
    public void handler(Context context, String data, CallBackFunction function) {
        EventBus.getDefault().post(new EventBusCommonBean(), "EVENT_REFRESH_MSG");
        if(function!=null){
            function.onCallBack("{\"result\":true}");
        }
    }
}
