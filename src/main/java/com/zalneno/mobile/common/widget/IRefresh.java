/*
 * Callbacks a list view gets as a request starts, fails or completes.
 */
package com.zalneno.mobile.common.widget;

/**
 * 列表刷新状态：请求开始、失败、完成
 */
public interface IRefresh {
	void showLoading();

	void loadError();

	void loadComplete();
}
