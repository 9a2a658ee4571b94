// Stands in for com.scwang.smartrefresh.layout.api.RefreshLayout (SmartRefreshLayout 1.x, not served):
// the type the refresh/load-more listeners receive.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
