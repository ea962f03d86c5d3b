/*
 * Holds a single mutable global ProjectType that starts as ECLIPSE until it is reassigned.
 */
package com.dorvolin.sdk.ide;

public class SdkConfig {
    public static ProjectType projectType = ProjectType.ECLIPSE;
}
