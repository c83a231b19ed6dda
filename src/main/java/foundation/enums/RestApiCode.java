/*
 * Maps numeric API result codes to three outcomes.
 */
package foundation.enums;

/**
 * 接口返回的 Code：1 成功，600 登录信息过期，其他都算失败。
 */
public enum RestApiCode {
    RestApi_OK(1),
    RestApi_TokenExpired(600),
    RestApi_Error(0);

    private final int code;

    RestApiCode(int code) {
        this.code = code;
    }

    /**
     * Linear search over the constants: 600 gives RestApi_TokenExpired, while 0 or any unlisted
     * code such as 404 gives RestApi_Error.
     */
    public static RestApiCode createCode(int code) {
        for (RestApiCode item : values()) {
            if (item.code == code) {
                return item;
            }
        }
        return RestApi_Error;
    }
}
