/*
 * Converts dp values to whole pixels by multiplying by the display density and rounding.
 */
package foundation.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 尺寸换算。
 */
public class DimensUtils {

    private DimensUtils() {
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 按系统屏幕密度换算，不需要 Context。
     */
    public static int dp2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
