/*
 * Abstract base for controllers that receive Android Message objects; each subclass defines how
 * they are handled.
 */
package com.mineren.mvc;

import android.os.Message;

public abstract class Controller {

    public abstract void handleMessage(Message msg);
}
