/*
 * Callbacks an activity implements: adding broadcast actions to a list, handling UI messages, and
 * handling broadcasts.
 */
package com.bellerel.framework.base;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import java.util.ArrayList;

public interface IActivity {

    void setupActions(ArrayList<String> actions);

    void handleUiMessage(Message message);

    void handleBroadcast(Context context, Intent intent);
}
