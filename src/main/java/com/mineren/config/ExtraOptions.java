/*
 * Holds one static provide method; calling it has no effect.
 */
package com.mineren.config;

/**
 * 其它可选项
 */

public class ExtraOptions {
    public static void provide() {
    }
}
