/*
 * Holds the fields of an app-update reply on top of the return code and message inherited from
 * BaseInfo. Every value is kept as a String, including the flags for whether an update is needed
 * or forced, so callers compare text rather than booleans. The class only stores and returns
 * values. It is serializable through BaseInfo, with its own fixed serialVersionUID.
 */
package com.zalneno.mobile.tax.nst.model;

public class AppUpdateInfo extends BaseInfo{

	private static final long serialVersionUID = 1L;
	
	private String dowload_url;
	private String description;
	private String saved_path;
	private String last_force_version_code;
	private String file_name;
	private String need_update;
	private String is_force_update;
	
	public AppUpdateInfo(){
	}
	
	public String getDowload_url() {
		return dowload_url;
	}
	/**
	 * The parameter is named download_url, but it writes the dowload_url field, which is what
	 * getDowload_url returns.
	 */
	public void setDowload_url(String download_url) {
		this.dowload_url = download_url;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getSaved_path() {
		return saved_path;
	}
	public void setSaved_path(String saved_path) {
		this.saved_path = saved_path;
	}
	public String getLast_force_version_code() {
		return last_force_version_code;
	}
	public void setLast_force_version_code(String last_force_version_code) {
		this.last_force_version_code = last_force_version_code;
	}
	public String getFile_name() {
		return file_name;
	}
	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}
	
	public String getNeed_update() {
		return need_update;
	}

	public void setNeed_update(String need_update) {
		this.need_update = need_update;
	}

	public String getIs_force_update() {
		return is_force_update;
	}

	public void setIs_force_update(String is_force_update) {
		this.is_force_update = is_force_update;
	}
}
