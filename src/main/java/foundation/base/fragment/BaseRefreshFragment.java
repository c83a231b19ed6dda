/*
 * Fragment version of the paged list. It builds a SmartRefreshLayout around a RecyclerView in code
 * and starts a first load once the view exists. Pull-down and load-more both go to loadListData,
 * with mIsRefresh telling setListData whether to replace or append. It keeps no page number, so
 * the subclass tracks paging itself. Helpers inflate item layouts against the list and start other
 * activities, optionally finishing the host.
 */
package foundation.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

/**
 * 分页列表 Fragment：下拉刷新、上拉加载更多的 RecyclerView。
 * 子类在 loadListData 中取一页数据，成功后交给 setListData，失败时调用 finishLoad；
 * 条目由 getViewHolder 创建、BindViewHolder 绑定，条目间距由 getSpacingInPixels 给出。
 * 视图创建后自动取第一页。
 */
public abstract class BaseRefreshFragment<T> extends Fragment implements OnRefreshListener, OnLoadmoreListener {

    /**
     * Set in onAttach, which runs before onCreateView, so the views built there have a context.
     */
    protected Context mContext;

    protected SmartRefreshLayout mRefreshLayout;

    protected RecyclerView mRecyclerView;

    protected ArrayList<T> _dataSource = new ArrayList<T>();

    /**
     * Created with the fragment rather than the view, so each onCreateView attaches the same
     * adapter over the same _dataSource.
     */
    protected RecyclerAdapter _adapter = new RecyclerAdapter();

    /**
     * 条目间距（像素），视图创建时由 getSpacingInPixels 取得
     */
    protected int spacingInPixels;

    private boolean mIsRefresh = true;

    public abstract RecyclerView.ViewHolder getViewHolder(int viewType);

    public abstract void BindViewHolder(RecyclerView.ViewHolder viewHolder, int viewType, int position, Object data);

    /**
     * 取一页数据
     */
    public abstract void loadListData();

    /**
     * 条目间距（像素）
     */
    protected abstract int getSpacingInPixels();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read again each time the view is created, before the list is built.
        spacingInPixels = getSpacingInPixels();
        mRefreshLayout = new SmartRefreshLayout(mContext);
        mRecyclerView = new RecyclerView(mContext);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(_adapter);
        mRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        return mRefreshLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 首次进入取第一页（显示下拉刷新头）
        mRefreshLayout.autoRefresh();
    }

    /**
     * 不经下拉直接刷新，如收到数据变化通知时
     */
    public void onRefresh() {
        // Passes the current mRefreshLayout, which is null until onCreateView has run;
        // onRefresh(RefreshLayout) does not use its argument.
        onRefresh(mRefreshLayout);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        mIsRefresh = true;
        loadListData();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // No page counter changes here; loadListData decides what to fetch, and a failed load
        // leaves everything as it was.
        mIsRefresh = false;
        loadListData();
    }

    /**
     * 一页数据取到后调用：刷新时替换原有数据，加载更多时追加；取到空页后不再加载更多
     */
    public void setListData(ArrayList<T> list) {
        if (mIsRefresh) {
            _dataSource.clear();
        }
        if (list != null) {
            _dataSource.addAll(list);
        }
        _adapter.notifyDataSetChanged();
        // mRefreshLayout is null only before onCreateView, so data delivered that early is still
        // stored, and the adapter shows it once it is attached.
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
            mRefreshLayout.setLoadmoreFinished(list == null || list.isEmpty());
        }
    }

    /**
     * 取数据失败时调用：结束刷新/加载状态，已显示的数据不变
     */
    public void finishLoad() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
        }
    }

    /**
     * 以列表为父布局加载布局（不加入父布局），保留布局自身的宽高参数
     */
    protected View inflateContentView(int layoutId) {
        // Using mRecyclerView as the root turns the layout's own width and height attributes into
        // RecyclerView layout parameters, while attachToRoot false leaves adding the view to the
        // adapter.
        return LayoutInflater.from(mContext).inflate(layoutId, mRecyclerView, false);
    }

    protected void readyGo(Class<?> clazz) {
        readyGo(clazz, null);
    }

    protected void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 打开新界面并关闭本 Fragment 所在的界面
     */
    protected void readyGoThenKill(Class<?> clazz) {
        readyGoThenKill(clazz, null);
    }

    protected void readyGoThenKill(Class<?> clazz, Bundle bundle) {
        readyGo(clazz, bundle);
        // The host is finished only while the fragment is still attached.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return getViewHolder(viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BindViewHolder(holder, holder.getItemViewType(), position, _dataSource.get(position));
        }

        @Override
        public int getItemCount() {
            return _dataSource.size();
        }

        /**
         * Removes one item with an animation and rebinds the items after it so their positions
         * stay right. With five items, removing position 1 leaves four and refreshes positions 1
         * to 3. A position outside 0..size-1 makes ArrayList.remove throw.
         */
        public void removeItem(int position) {
            _dataSource.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, _dataSource.size() - position);
        }
    }
}
