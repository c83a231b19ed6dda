/*
 * Paged list screen in which the subclass supplies data and item views while this class tracks the
 * page number and the load state. A pull-down or a scroll to the end sets mIsRefresh and kPage,
 * then calls loadListData. The subclass reports back through setListData on success or finishLoad
 * on failure; these replace or append to _dataSource, end the animation and restore kPage when
 * needed. RecyclerAdapter reads _dataSource directly, so the list and the adapter share that one
 * array.
 */
package foundation.base.activity.refresh;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import foundation.base.activity.BaseActivity;

import java.util.ArrayList;

/**
 * 分页列表界面：下拉刷新、上拉加载更多的 RecyclerView。
 * 子类在 loadListData 中按 kPage 取一页数据，成功后交给 setListData，失败时调用 finishLoad；
 * 条目由 getViewHolder 创建、BindViewHolder 绑定。
 */
public abstract class RefreshRecyclerViewActivity<T> extends BaseActivity implements OnRefreshListener, OnLoadmoreListener {

    /**
     * 第一页的页码
     */
    protected static final int FIRST_PAGE = 1;

    /**
     * 当前要取的页码
     */
    protected int kPage = FIRST_PAGE;

    protected SmartRefreshLayout mRefreshLayout;

    protected RecyclerView mRecyclerView;

    protected ArrayList<T> _dataSource = new ArrayList<T>();

    protected RecyclerAdapter _adapter;

    /**
     * True when the load in flight replaces the list (the first load and a pull-down) and false
     * when it appends; setListData and finishLoad both read it.
     */
    private boolean mIsRefresh = true;

    /**
     * kPage as it was before the last pull-down, so a failed refresh can return to it.
     */
    private int mPageBeforeRefresh = FIRST_PAGE;

    public abstract RecyclerView.ViewHolder getViewHolder(int viewType);

    public abstract void BindViewHolder(RecyclerView.ViewHolder viewHolder, int viewType, int position, Object data);

    /**
     * 取第 kPage 页数据
     */
    public abstract void loadListData();

    @Override
    protected View onCreateContentView() {
        mRefreshLayout = new SmartRefreshLayout(this);
        mRecyclerView = new RecyclerView(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mRefreshLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _adapter = new RecyclerAdapter();
        // mRecyclerView and mRefreshLayout must already exist here, so the content view has to be
        // built during super.onCreate.
        mRecyclerView.setAdapter(_adapter);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        // 首次进入取第一页
        showLoading();
        loadListData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        mIsRefresh = true;
        // Example: the list shows pages 1 to 3, so kPage is 3. A pull-down saves 3 and asks for
        // page 1; if that fails, finishLoad puts 3 back, so the next load-more asks for page 4 of
        // the list still on screen.
        mPageBeforeRefresh = kPage;
        kPage = FIRST_PAGE;
        loadListData();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        mIsRefresh = false;
        // The page advances before loading, so a failure must step it back: 2 becomes 3 here,
        // finishLoad returns it to 2, and the next scroll asks for 3 again.
        kPage++;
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
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
        // A non-empty page passes false here, which turns load-more back on after an earlier empty
        // page.
        mRefreshLayout.setLoadmoreFinished(list == null || list.isEmpty());
    }

    /**
     * 取数据失败时调用：结束刷新/加载状态，已显示的数据不变；加载更多失败时页码退回，下次重取这一页
     */
    public void finishLoad() {
        if (mIsRefresh) {
            kPage = mPageBeforeRefresh;
        } else if (kPage > FIRST_PAGE) {
            kPage--;
        }
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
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
    }
}
