/*
 * Carries an error code and message, filled either by a constructor or by parse from a JSON
 * object, and can show its message as a toast.
 */
package cn.dordator.shequadmin.bean.error;

import android.content.Context;

import cn.dordator.shequadmin.bean.BaseBean;
import cn.dordator.shequadmin.utils.ToastUtils;

import org.json.JSONObject;

public class Error extends BaseBean<Error> {

    public static final String DEFAULT_MESSAGE = "网络未知错误!请稍候!";

    public int code;
    public String message;

    public Error() {
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public Error parse(JSONObject json) {
        // A missing "code" becomes 0 and a missing "msg" becomes an empty string; the message
        // comes from the key "msg", not "message".
        this.code = json.optInt("code");
        this.message = json.optString("msg");
        return this;
    }

    /**
     * Passes message as is, so an Error built with the no-argument constructor hands over null.
     */
    public void showToast(Context context) {
        ToastUtils.showThrottled(context, message);
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Error(String message) {
        this.message = message;
    }

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
