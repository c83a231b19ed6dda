/*
 * Makes shallow list copies: always a new ArrayList, never null.
 */
package foundation.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 集合工具。
 */
public class ArrayUtils {

    private ArrayUtils() {
    }

    /**
     * 复制一份列表，list 为 null 时返回空列表。
     */
    public static <T> ArrayList<T> getCloneList(List<T> list) {
        ArrayList<T> clone = new ArrayList<T>();
        if (list != null) {
            // Elements are shared with the source list, not copied.
            clone.addAll(list);
        }
        return clone;
    }
}
