/*
 * A mutable record of string fields describing one entry, each starting as an empty string and
 * read or replaced through getters and setters. Every setter stores its argument as given except
 * setPars_filename, which keeps only the part after the last slash. The class has no methods that
 * depend on each other and needs no call order.
 */
package com.dorretec.android.bean;

public class AdverTiseInfoBean
{
	/**
	 * Starting every field at an empty string lets a getter return non-null before its setter
	 * runs. A setter called with null still stores null.
	 */
	private String version 			= "";
	private String rotatetime 		= "";
	private String adsno 			= "";
	private String imgno 			= "";
	private String cmpno 			= "";
	private String imgpath 			= "";
	private String impsurl 			= "";
	private String clickurl 		= "";
	private String randingurl 		= "";
	private String clicktype 		= "";
	private String interstitial 	= "";
	private String filename 		= "";
	private String enddatetime 		= "";
	private String ad_type 			= "";
	private String house 			= "";
	private String text_title 		= "";
	private String text_content		= "";
	private String text_color 		= "";
	private String icon_path 		= "";
	private String icon_file 		= "";
	
	private String error_code 		= "";
	
	/**
	 * Only setPars_filename writes this field, so it holds either the empty default or a name with
	 * no leading directory.
	 */
	private String pars_filename	= "";

	
	
	public String getPars_filename() {
		return pars_filename;
	}
	/**
	 * For "ads/img/banner.png", lastIndexOf gives 7 and "banner.png" is stored. A null or empty
	 * argument, or one with no slash such as "banner.png", leaves the previous value unchanged. An
	 * argument ending in a slash stores an empty string.
	 */
	public void setPars_filename(String pars_filename) {
		if(pars_filename!= null && pars_filename.length()>0){
			int idx = pars_filename.lastIndexOf("/");
			if(idx != -1){
				// The explicit end index equals the string length, so this takes everything after
				// the slash.
				String fname = pars_filename.substring(idx+1, pars_filename.length());
				this.pars_filename = fname;
			}
		}
	}
	public String getCmpno() {
		return cmpno;
	}
	public void setCmpno(String cmpno) {
		this.cmpno = cmpno;
	}
	public String getAd_type() {
		return ad_type;
	}
	public void setAd_type(String ad_type) {
		this.ad_type = ad_type;
	}
	public String getHouse() {
		return house;
	}
	public void setHouse(String house) {
		this.house = house;
	}
	public String getText_title() {
		return text_title;
	}
	public void setText_title(String text_title) {
		this.text_title = text_title;
	}
	public String getText_content() {
		return text_content;
	}
	public void setText_content(String text_content) {
		this.text_content = text_content;
	}
	public String getText_color() {
		return text_color;
	}
	public void setText_color(String text_color) {
		this.text_color = text_color;
	}
	public String getIcon_path() {
		return icon_path;
	}
	public void setIcon_path(String icon_path) {
		this.icon_path = icon_path;
	}
	public String getIcon_file() {
		return icon_file;
	}
	public void setIcon_file(String icon_file) {
		this.icon_file = icon_file;
	}
	public String getVersion()
	{
		return version;
	}
	public String getRotatetime()
	{
		return rotatetime;
	}
	
	public String getAdsno()
	{
		return adsno;
	}
	public String getImgno()
	{
		return imgno;
	}
	public String getImgpath()
	{
		return imgpath;
	}
	public String getImpsurl()
	{
		return impsurl;
	}
	public String getClickurl()
	{
		return clickurl;
	}
	public String getRandingurl()
	{
		return randingurl;
	}
	public String getClicktype()
	{
		return clicktype;
	}
	public String getInterstitial()
	{
		return interstitial;
	}
	public String getFilename()
	{
		return filename;
	}
	public String getEnddatetime()
	{
		return enddatetime;
	}
	/**
	 * Like the other plain setters, this does no trimming, parsing or validation.
	 */
	public void setVersion(String version)
	{
		this.version = version;
	}
	public void setRotatetime(String rotatetime)
	{
		this.rotatetime = rotatetime;
	}
	public void setAdsno(String adsno)
	{
		this.adsno = adsno;
	}
	public void setImgno(String imgno)
	{
		this.imgno = imgno;
	}

	public void setImgpath(String imgpath)
	{
		this.imgpath = imgpath;
	}
	public void setImpsurl(String impsurl)
	{
		this.impsurl = impsurl;
	}
	public void setClickurl(String clickurl)
	{
		this.clickurl = clickurl;
	}
	public void setRandingurl(String randingurl)
	{
		this.randingurl = randingurl;
	}
	public void setClicktype(String clicktype)
	{
		this.clicktype = clicktype;
	}
	public void setInterstitial(String interstitial)
	{
		this.interstitial = interstitial;
	}
	public void setFilename(String filename)
	{
		this.filename = filename;
	}
	public void setEnddatetime(String enddatetime)
	{
		this.enddatetime = enddatetime;
	}
	/**
	 * error_code is read and written on its own. No other method here checks or clears it.
	 */
	public String getError_code() {
		return error_code;
	}
	public void setError_code(String error_code) {
		this.error_code = error_code;
	}
	
}
