/*
 * Base for paged list screens. When the list stops with its last row in view and no page is
 * loading, it asks the subclass for the next page through filldata, or shows a toast once the
 * adapter already holds maxDataNum rows. Subclasses supply lv_scroll, adapter, maxDataNum and the
 * loading flag.
 */
package cn.rentafen.kuaixiyiShop;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 列表页面基类: 滑到最后一行时加载下一页, 直到maxDataNum条
 */
public abstract class ScrollActivity extends Activity implements AbsListView.OnScrollListener {
	protected PullToRefreshListView lv_scroll;
	protected BaseAdapter adapter;
	/** 服务器返回的总条数 */
	protected int maxDataNum;
	/** 正在加载一页: 加载完之前滑到底不再请求 */
	protected boolean loading;

	/** 加载数据 */
	public abstract void filldata();

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// loading is only read here, so filldata has to set it while a page is in flight;
		// otherwise each stop at the bottom sends another request.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1 && !loading) {
			// Example: with maxDataNum 45 and 40 rows loaded, filldata is called; at 45 rows the
			// toast appears instead.
			if (adapter.getCount() < maxDataNum) {
				filldata();
			} else {
				Toast.makeText(this, "数据已全部加载完", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
