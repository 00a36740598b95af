/*
 * Extends Controller to receive Android messages. It keeps the ControllerImpl passed to its
 * constructor and a ControllerState that subclasses can reach. handleMessage reads the message and
 * checks that state but sends no reply.
 */
package com.mineren.controller;

import android.os.Message;

import com.mineren.mvc.Controller;
import com.mineren.mvc.ControllerImpl;
import com.mineren.mvc.ControllerState;

public class AppController extends Controller {


    private ControllerImpl mControllerImpl;
    protected ControllerState mControllerState;

    public AppController(ControllerImpl controllerImpl) {
        this.mControllerImpl = controllerImpl;
    }

    @Override
    public void handleMessage(Message msg) {

        Object obj = msg.obj;

        if (mControllerState == null) {

            mControllerState = null;
        }

    }


}
