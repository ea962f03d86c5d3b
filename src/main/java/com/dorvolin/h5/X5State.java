/*
 * Static flags shared between the X5 init callback in MyApplication and MainActivity's readiness
 * polling.
 */
package com.dorvolin.h5;

public class X5State {
    public static final boolean ENABLED = true; // X5是否启用
    public static boolean x5ViewInitFinished = false;
    public static boolean x5ViewInitSuccess = false;
}
