/*
 * Holds four rate fields, each a String with a getter and setter; unlike the other models here it
 * neither extends BaseInfo nor declares Serializable.
 */
package com.zalneno.mobile.tax.nst.model;

/**
 * 社保、公积金缴费比例(百分数)
 */
public class PercentInfo {

	/**
	 * Values are text, so any arithmetic needs a parse and a null check.
	 */
	private String yanglao;
	private String yiliao;
	private String shiye;
	private String gongjijin;

	public String getYanglao() {
		return yanglao;
	}

	public void setYanglao(String yanglao) {
		this.yanglao = yanglao;
	}

	public String getYiliao() {
		return yiliao;
	}

	public void setYiliao(String yiliao) {
		this.yiliao = yiliao;
	}

	public String getShiye() {
		return shiye;
	}

	public void setShiye(String shiye) {
		this.shiye = shiye;
	}

	public String getGongjijin() {
		return gongjijin;
	}

	public void setGongjijin(String gongjijin) {
		this.gongjijin = gongjijin;
	}
}
