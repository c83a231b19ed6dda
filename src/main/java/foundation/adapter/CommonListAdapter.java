/*
 * A BaseAdapter that uses one row layout for every item. getView gets a recycled or newly inflated
 * row from ListviewViewHolder, then passes it with the item and position to the subclass's
 * convert. The list is stored by reference, so edits to it reach the adapter, and BaseAdapter
 * redraws after notifyDataSetChanged.
 */
package foundation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import foundation.adapter.viewholder.ListviewViewHolder;

import java.util.List;

/**
 * ListView 通用适配器：所有条目使用同一个布局，子类只负责在 convert 中绑定数据
 */
public abstract class CommonListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected int mLayoutId;

    public CommonListAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView requests no positions and getItem never
        // touches the null list.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is a recycled row or null, and get returns a holder either way. The returned
        // view must be the holder's own row for the next recycle to find the holder.
        ListviewViewHolder holder = ListviewViewHolder.get(mContext, convertView, parent, mLayoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /**
     * Runs for every row shown, recycled ones included. It has to set every view it uses, or a
     * recycled row keeps the previous item's values.
     */
    public abstract void convert(ListviewViewHolder holder, T item, int position);
}
