/*
 * Produces a new random 32-character hex ID by stripping the hyphens from a random UUID.
 */
package com.dorvolin.sdk.util;

import java.util.UUID;

/**
 * 生成设备唯一标识
 */
public class RandomIdGenerator {

    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
