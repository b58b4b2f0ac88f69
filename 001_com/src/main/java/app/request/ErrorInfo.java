package app.request;

/**
 * Carries an outcome as a success flag, false until set, and a Throwable from setError, null until
 * set.
 */
public class ErrorInfo {
    public boolean success;
    public Throwable err;

    public Throwable getError() {
        return err;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setError(Throwable throwable) {
        this.err=throwable;
    }


    public void setSuccess(boolean isSuccess){
        this.success=isSuccess;
    }
}
