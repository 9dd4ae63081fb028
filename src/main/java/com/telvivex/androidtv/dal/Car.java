package com.telvivex.androidtv.dal;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 座驾. The JSON keys equal the CarTableManager column names. endTime holds the expiry text
 * ("yyyy-MM-dd HH:mm:ss") of an owned car, or the cache time in millis for a car read back
 * from the catalogue table.
 */
public class Car implements Serializable
{
	private static final long serialVersionUID = 7354193865003162459L;
	private int carID;
	private String carName;
	private int carPrice;
	private String carImage;
	private int carState;
	/* 房间socket里的车类型ID, 0为没有座驾 */
	private int carimageid;
	/**
	 * Holds one of two formats depending on where the Car came from (see above), so check the
	 * source before parsing or comparing it.
	 */
	private String endTime;
	private String carPngImage1;

	public Car() {
	}

	/**
	 * 商城座驾 (/car/carList)
	 */
	public Car(JSONObject obj) {
		// Same as flag 0: end_time is not read, so endTime stays null.
		this(obj, 0);
	}

	/**
	 * flag 0: the current car of the login reply; flag 1: an owned car (/car/userCarList), which
	 * also carries end_time.
	 */
	public Car(JSONObject obj, int flag) {
		// Keys are read in order; if car_image_png is missing, parsing stops there and end_time is
		// skipped, even with flag 1.
		try {
			this.carID = obj.getInt("car_id");
			this.carName = obj.getString("car_name");
			this.carPrice = obj.getInt("car_price");
			this.carImage = obj.getString("car_image");
			this.carState = obj.getInt("car_state");
			this.carimageid = obj.getInt("car_imageid");
			this.carPngImage1 = obj.getString("car_image_png");
			// Only flag 1 reads end_time; any other value behaves like 0.
			if (flag == 1) {
				this.endTime = obj.getString("end_time");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getCarID() {
		return carID;
	}

	public void setCarID(int carID) {
		this.carID = carID;
	}

	public String getCarName() {
		return carName;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public int getCarPrice() {
		return carPrice;
	}

	public void setCarPrice(int carPrice) {
		this.carPrice = carPrice;
	}

	public String getCarImage() {
		return carImage;
	}

	public void setCarImage(String carImage) {
		this.carImage = carImage;
	}

	public int getCarState() {
		return carState;
	}

	public void setCarState(int carState) {
		this.carState = carState;
	}

	public int getCarimageid() {
		return carimageid;
	}

	public void setCarimageid(int carimageid) {
		this.carimageid = carimageid;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getCarPngImage1() {
		return carPngImage1;
	}

	public void setCarPngImage1(String carPngImage1) {
		this.carPngImage1 = carPngImage1;
	}
}
