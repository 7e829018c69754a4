/*
 * Holds a single tax office rather than a list: a name, an address, two phone numbers and a
 * coordinate pair. Every field is a String with its own getter and setter.
 */
package com.zalneno.mobile.tax.nst.model;

/**
 * 办税地图中的税务机关
 */
public class PublicTaxMapInfo extends BaseInfo {

	private static final long serialVersionUID = 1L;

	private String organization_name;
	private String address;
	/**
	 * These are two separate numbers, consult_tel and work_tel, either of which may be unset.
	 */
	private String consult_tel;
	private String work_tel;
	/**
	 * Latitude comes before longitude here; both are text, so parse them before placing a marker.
	 */
	private String latitude;
	private String longitude;

	public String getOrganization_name() {
		return organization_name;
	}

	public void setOrganization_name(String organization_name) {
		this.organization_name = organization_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getConsult_tel() {
		return consult_tel;
	}

	public void setConsult_tel(String consult_tel) {
		this.consult_tel = consult_tel;
	}

	public String getWork_tel() {
		return work_tel;
	}

	public void setWork_tel(String work_tel) {
		this.work_tel = work_tel;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
