/* Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served by a registry). */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
