/*
 * Plain holder for a response's code, status and data; getData returns an empty string in place of
 * null, so its result is never null.
 */
package cn.dordator.shequadmin.bean;

public class CommonHttpPostResponse {
    public int code;
    public Object data;
    public int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return  data== null?"":data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
