/*
 * Carries an event's payload as a string-keyed attribute map, which is reachable both as a public
 * field and through its getter and setter.
 */
package cn.dordator.shequadmin.bean;

import java.util.Map;

/**
 * 全局类，用于接受EventBus发送过来的各种Msg，这个是公用类，具体的使用，对EventBusCommonBean的attributes进行处理即可
 */

public class EventBusCommonBean {
    public Map<String, Object> attributes;

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }
}
