/*
 * Carries the parsed parts of an API envelope: the result code, the HTTP status code and the data
 * value, which BeanParser fills and then reads back through these getters and setters.
 */
package cn.dordator.shequadmin.beanUpdate;

public class CommonHttpPostResponse {

    /**
     * 0 为成功，其它为错误码
     */
    public int code;
    /**
     * 请求返回的http statusCode
     */
    public int httpStatusCode;

    /**
     * 存放code对应msg或者data表示的object对应json类型
     */
    public Object data;

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setHttpStatusCode(int httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
    }
}
