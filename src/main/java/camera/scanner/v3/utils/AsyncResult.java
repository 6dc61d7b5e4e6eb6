package camera.scanner.v3.utils;

/**
 * Outcome of background work handed to the main thread: either a result or the exception that
 * stopped the work, so a failure travels the same way a result does.
 */
public class AsyncResult<T> {
    private T result;
    private Exception exception;

    public AsyncResult(T result) {
        this.result = result;
    }

    public AsyncResult(Exception exception) {
        this.exception = exception;
    }

    /**
     * Throws the held exception, so callers handle a failed task where they read its result.
     */
    public T getResult() throws Exception {
        if (exception != null) {
            throw exception;
        }
        return result;
    }
}
