/*
 * An unchecked exception carrying only a message, so callers are not forced to catch it.
 */
package foundation.api;

/**
 * RestApi 不支持的调用（如不支持的 HTTP 方法）时抛出。
 */
public class RestApiException extends RuntimeException {

    private static final long serialVersionUID = 6182347716412372551L;

    public RestApiException(String message) {
        super(message);
    }
}
