package com.zalrenor.enums;

/**
 * API 服务器类型：开发、测试、正式。
 */
public enum ApIType {
    /**
     * Declaration order fixes ordinal(); reordering changes any ordinal-based value.
     */
    开发, 测试, 正式
}
