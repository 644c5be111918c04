/*
 * Checked exception that wraps an Error object, so code catching it can read the code and message
 * through getError.
 */
package cn.dordator.shequadmin.bean.error;

public class NetRequestException extends Exception {

    public Error error;

    public NetRequestException(Error error) {
        // With no detail message, getMessage returns null; the text is held only in error.
        super();
        this.error = error;
    }

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public NetRequestException(String detailMessage, Throwable throwable,
                               Error error) {
        super(detailMessage, throwable);
        this.error = error;
    }

    public NetRequestException(String detailMessage, Error error) {
        super(detailMessage);
        this.error = error;
    }

    public NetRequestException(Throwable throwable, Error error) {
        super(throwable);
        this.error = error;
    }


}
