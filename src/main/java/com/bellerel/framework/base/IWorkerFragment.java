/*
 * Adds to IFragment a second message callback beside handleUiMessage.
 */
package com.bellerel.framework.base;

import android.os.Message;

public interface IWorkerFragment extends IFragment {

    void handleBackgroundMessage(Message message);
}
