/*
 * An eager singleton that shows a short Toast from any thread, built with the context from
 * BaseAppContext.getInstance().
 */
package foundation;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.BaseAppContext;

/**
 * 全局 Toast：ToastManager.manager.show(msg)，用 Application 作为 Context，
 * 不在主线程调用时转到主线程显示。
 */
public class ToastManager {

    /**
     * Created when the class loads. The private constructor makes this the only instance.
     */
    public static final ToastManager manager = new ToastManager();

    private ToastManager() {
    }

    public void show(final String msg) {
        // Matching the main Looper means this is the main thread. Any other thread, including one
        // with no Looper where myLooper returns null, posts the same Toast to the main Looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseAppContext.getInstance(), msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseAppContext.getInstance(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
