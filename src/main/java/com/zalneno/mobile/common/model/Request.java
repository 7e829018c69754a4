/*
 * There are no setters: the shorter constructors chain to the six-argument one with false for each
 * flag left out. params is stored as given, so changes to the map before sending show up in the
 * request. LogicTask uses isGet to choose doGet, with params as name/value pairs, or doPost with
 * the whole Request, and it hands the same Request to ILogin for a resend.
 */
package com.zalneno.mobile.common.model;

import java.util.Map;

/**
 * 一次服务请求：地址、服务名、方法名和报文体参数。
 * T 为应答的类型，仅作标注。
 */
public class Request<T> {
	private String url;
	private String service;
	private String method;
	private Map<String, Object> params;
	/** 应答为资源(如验证码图片)，按byte[]返回 */
	private boolean isResource;
	/** 以GET方式发送，参数拼在地址后 */
	private boolean isGet;

	public Request(String url, String service, String method,
			Map<String, Object> params) {
		this(url, service, method, params, false, false);
	}

	public Request(String url, String service, String method,
			Map<String, Object> params, boolean isResource) {
		this(url, service, method, params, isResource, false);
	}

	public Request(String url, String service, String method,
			Map<String, Object> params, boolean isResource, boolean isGet) {
		this.url = url;
		this.service = service;
		this.method = method;
		this.params = params;
		this.isResource = isResource;
		this.isGet = isGet;
	}

	public String getUrl() {
		return url;
	}

	public String getService() {
		return service;
	}

	public String getMethod() {
		return method;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public boolean isResource() {
		return isResource;
	}

	public boolean isGet() {
		return isGet;
	}
}
