/*
 * Holds one gift entry as a serializable bean: the JSON constructor fills eight fields from a
 * server object, and setters supply version, cachePath and num. getCachePath falls back to
 * imageurl while no cache path is set, so callers always get some image location.
 */
package com.telvivex.androidtv.dal;

import java.io.Serializable;

import org.json.JSONObject;

public class Gift  implements Serializable
{
	private static final long serialVersionUID = -8167433974499965405L;
	private int stageid;
	private String stagename;
	private int stagetype;
	private int price;
	private String imageurl;
	private String imageurl2;
	private int ordernum;
	private String unit;
	private int version;
	/**
	 * Set only through setCachePath; getCachePath replaces a null or empty value with imageurl.
	 */
	private String cachePath;
	private int num;
	
	
	
	public String toString() {
		return "Gift [stageid=" + stageid + ", stagename=" + stagename
				+ ", stagetype=" + stagetype + ", price=" + price
				+ ", imageurl=" + imageurl + ", imageurl2=" + imageurl2
				+ ", ordernum=" + ordernum + ", unit=" + unit + ", version="
				+ version + ", cachePath=" + cachePath + ", num=" + num + "]";
	}

	public Gift()
	{
		
	}
	
	/**
	 * getInt and getString throw when a key is missing or has the wrong type; the catch prints the
	 * trace and goes on, so fields read before the failing key stay set and the rest keep 0 or
	 * null.
	 */
	public Gift(JSONObject obj)
	{
		try 
		{
			this.stageid=obj.getInt("stageid");
			this.stagename=obj.getString("stagename");
			this.stagetype=obj.getInt("stagetype");
			this.price=obj.getInt("price");
			// imageurl takes the JSON key imageurl4 and imageurl2 takes imageurl, so getImageurl
			// returns the imageurl4 value.
			this.imageurl=obj.getString("imageurl4");
			this.imageurl2=obj.getString("imageurl");
			this.unit=obj.getString("unit");
			this.ordernum=obj.getInt("ordernum");
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	public int getStageid() {
		return stageid;
	}
	public void setStageid(int stageid) {
		this.stageid = stageid;
	}
	public String getStagename() {
		return stagename;
	}
	public void setStagename(String stagename) {
		this.stagename = stagename;
	}
	public int getStagetype() {
		return stagetype;
	}
	public void setStagetype(int stagetype) {
		this.stagetype = stagetype;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public String getImageurl() {
		return imageurl;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	public int getOrdernum() {
		return ordernum;
	}
	public void setOrdernum(int ordernum) {
		this.ordernum = ordernum;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getImageurl2() {
		return imageurl2;
	}

	public void setImageurl2(String imageurl2) {
		this.imageurl2 = imageurl2;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getCachePath() {
		if (cachePath == null || cachePath.equals(""))
			return imageurl;
		else
			return cachePath;
	}

	public void setCachePath(String cachePath) {
		this.cachePath = cachePath;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

}
