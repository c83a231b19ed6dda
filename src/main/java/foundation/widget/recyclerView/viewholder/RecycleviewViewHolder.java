/*
 * ViewHolder that caches findViewById results per id in a SparseArray, so repeated binds skip the
 * view-tree search.
 */
package foundation.widget.recyclerView.viewholder;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * RecyclerView 通用 ViewHolder：缓存条目中查找过的控件
 */
public class RecycleviewViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();

    public RecycleviewViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int viewId) {
        View view = mViews.get(viewId);
        // A null lookup is stored too, but it fails this check again, so an id that is not found
        // is searched for on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }
}
