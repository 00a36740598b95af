// A stand-in for the org.simple.eventbus library (not the real thing): the thread a subscriber runs on.
package org.simple.eventbus;

public enum ThreadMode {
    /** On the Android main looper. */
    MAIN
}
