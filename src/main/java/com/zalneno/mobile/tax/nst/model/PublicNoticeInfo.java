/*
 * Holds six strings for one notice record, each with a plain getter and setter. Nothing is parsed,
 * so PublishDate and ContentType stay exactly the text that was set.
 */
package com.zalneno.mobile.tax.nst.model;

/**
 * @Title: 公告信息
 */

public class PublicNoticeInfo extends BaseInfo {

  	private static final long serialVersionUID = 1L;
   /***公告ID***/
  	private String ywid;
    /**公告发布机关**/
    private String Publisher;
    
    /**公告标题**/
    private String Tiltile;
    
    
    /** 公告发布日期**/
    private String PublishDate;

    /**公告的ContentType**/
    private String ContentType;
    
    /**公告内容**/
    private String Content;

    

	public String getYwid() {
		return ywid;
	}

	public void setYwid(String ywid) {
		this.ywid = ywid;
	}

	/**
	 * For the capitalised fields the derived bean property name starts in lower case: getPublisher
	 * yields property publisher, while the field is Publisher. Field-based and accessor-based
	 * mapping disagree on case here, unlike for ywid.
	 */
	public String getPublisher() {
		return Publisher;
	}

	public void setPublisher(String publisher) {
		Publisher = publisher;
	}

	public String getTiltile() {
		return Tiltile;
	}

	public void setTiltile(String tiltile) {
		Tiltile = tiltile;
	}

	public String getPublishDate() {
		return PublishDate;
	}

	public void setPublishDate(String publishDate) {
		PublishDate = publishDate;
	}

	public String getContentType() {
		return ContentType;
	}

	public void setContentType(String contentType) {
		ContentType = contentType;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}
    
}
