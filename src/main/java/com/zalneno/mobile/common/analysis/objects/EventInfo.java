/*
 * Only the request text is set by the constructor; the other five strings stay null until their
 * setters run. There are no getters: MaasAgent.onEvent puts the object into its upload map, and
 * Gson serialises the private fields by name.
 */
package com.zalneno.mobile.common.analysis.objects;

/**
 * 业务事件：请求内容、起止时间、耗时(毫秒)、应答内容和结果
 */
public class EventInfo {
	private String requestJson;
	private String startTime;
	private String endTime;
	private String duration;
	private String resContent;
	private String result;

	public EventInfo(String requestJson) {
		this.requestJson = requestJson;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setResContent(String resContent) {
		this.resContent = resContent;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
