/*
 * Adds to IActivity a second message callback beside handleUiMessage.
 */
package com.bellerel.framework.base;

import android.os.Message;

public interface IWorkerActivity extends IActivity {

    void handleBackgroundMessage(Message message);
}
