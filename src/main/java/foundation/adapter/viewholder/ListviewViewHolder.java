/*
 * Pairs each inflated row with a holder stored in the row's tag. get either inflates a new row and
 * holder or reads the holder back from a recycled row. findViewById caches lookups by id in a
 * SparseArray, so repeated binds skip the tree search.
 */
package foundation.adapter.viewholder;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ListView 通用 ViewHolder：缓存条目中查找过的控件，随 convertView 一起复用
 */
public class ListviewViewHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    private ListviewViewHolder(Context context, ViewGroup parent, int layoutId) {
        // With attachToRoot false, the parent supplies layout params but the row is not added. The
        // ListView adds rows itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * convertView 为空时新建，否则取出它身上的 ViewHolder
     */
    public static ListviewViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ListviewViewHolder(context, parent, layoutId);
        }
        // convertView must be a row built by this class, because the holder is read back from its
        // tag.
        return (ListviewViewHolder) convertView.getTag();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // An id that is not found stores null, which the next call treats as not cached, so it
            // searches again.
            mViews.put(viewId, view);
        }
        // Unchecked cast: the caller's target type must match the real view, or a
        // ClassCastException occurs where the result is assigned.
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }
}
