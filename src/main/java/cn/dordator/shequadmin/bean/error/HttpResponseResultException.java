/*
 * Exception carrying an integer code and a message. Each constructor stores both in its own fields
 * and also passes the message to Exception; getCode and getErrorMessage read the fields.
 */
package cn.dordator.shequadmin.bean.error;

public class HttpResponseResultException extends Exception {
    public static final String DEFAULT_MESSAGE = "服务器返回数据有误";
    public static final int UNKNOWN_CODE = -1;
    public int code;
    public String message;

    /**
     * @param cause   The underlying cause.
     * @param code    Integer error code.
     * @param message String error message.
     */
    public HttpResponseResultException(Throwable cause, int code,
                                       String message) {
        super(message, cause);
        this.code = code;
        this.message = message;
    }

    public HttpResponseResultException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public void printStackTrace() {
        super.printStackTrace();
    }

    /**
     * Changes only the field read by getErrorMessage; getMessage keeps returning the text given to
     * the constructor.
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
