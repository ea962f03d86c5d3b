package com.dorvolin.sdk.ide;

/**
 * 接入工程的类型：ECLIPSE 按名称查找资源，ANDROID_STUDIO 反射 R 类
 */
public enum ProjectType {
    ECLIPSE, ANDROID_STUDIO
}
