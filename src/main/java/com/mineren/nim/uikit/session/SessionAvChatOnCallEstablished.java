package com.mineren.nim.uikit.session;

import android.content.Context;
import android.view.View;

/**
 * Told when an audio call is established: the call screen and its root view.
 */
public interface SessionAvChatOnCallEstablished {
    void OnCallEstablished(Context context, View rootView);
}
