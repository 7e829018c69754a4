package com.zalneno.mobile.common.remoteservice;

/**
 * 请求结果回调，在主线程调用；请求失败时 result 为 null。
 * T 由匿名类的泛型参数给出，LogicTask 据此转换应答。
 */
public interface LogicCallback<T> {
	void onComplete(T result);
}
