package com.zalrenor.enums;

/**
 * 认证照片类型：身份证正面、反面、手持身份证、驾驶证。
 * code 与上传时的照片位置编号一致（0 手持，2 正面，3 反面，4 驾驶证）。
 */
public enum PhotnType {
    /**
     * Codes do not follow declaration order; use getCode, never ordinal().
     */
    正面照片(2), 反面照片(3), 手持照片(0), 驾驶证照片(4);

    private final int code;

    PhotnType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
