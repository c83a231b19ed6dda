/*
 * Describes one rentable car for listing and ordering: its identity, brand and model, where the
 * car and its parking spot are, battery and range text, prices per hour, day, week, month and
 * year, and a list of photos. Nearly every value, coordinates and prices included, is stored as a
 * String, so callers parse numbers themselves. It is Serializable, and both OrderCarBean and
 * AroundParkCar hold Car objects. A few fields have defaults: isShowPrice and isGaoLiang are
 * false, rent_type is 2 and state is 0.
 */
package com.zalrenor.model;

import java.io.Serializable;
import java.util.List;

/**
 * 车实体
 */
public class Car implements Serializable {
	
	/**
	 * Fixed serial version; changing it makes Car data serialized before the change fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 车
	 */
	private String car_id;//车ID
	/**
	 * Int flag with no initializer, so it reads as 0 until set; its accessors keep the capitalised
	 * field name.
	 */
	private int ShowDrivingService;//是否展示代驾按钮
	private String MileageDesc;//无限公里显示文字
	private String parkaddress;//停车场地址
	private String parkname;//停车场名称
	private String brand;//品牌
	private String at ;//电池容量
	private String car_brand_logo;//品牌图标
	private String address;//详细地址
	private String car_icon;//图标
	private String model;//型号
	private String car_structure;//结构 四驱，两驱
	private String seats;//座数
	private String licensenumber;//车牌号
	private String ML;//公里数
	/**
	 * Car coordinates as strings; parse them before computing distances, and keep them apart from
	 * parklon and parklat, which hold the parking spot.
	 */
	private String lon;//经度
	private String lat;//纬度
	/**
	 * All five prices are strings and null until set; no numeric check is made anywhere in this
	 * class.
	 */
	private String price_hours;//时租价
	private String price_day;//日租
	private String price_weeks;//周租
	private String price_month;//月租
	private String price_years;//年租
	/**
	 * Boxed Boolean set to false here, so getIsShowPrice returns false rather than null unless a
	 * caller passes null to the setter.
	 */
	private Boolean isShowPrice = false;//是否齐全（购买时使用）。
	private String leftfuel;//剩余里程
	private String fuelsize;//续航里程
	private String parklon;//车位经度
    private String parklat;//车位纬度
    /**
     * Either setPhoto or setPhotos writes this field; both store the given list reference, and
     * getPhotos returns that same reference.
     */
    private List<CarPhotos> photos;//图片
    private String available;
    private String leftfueldesc;
    /**
     * Starts at 2 rather than 0; the field's note gives 0 as the value meaning the extension
     * booking is not valid.
     */
    private int rent_type =2;//续时预约是否有效 0：无
    /**
     * Starts at 0; this class assigns no meaning to any other value.
     */
    private int state = 0;
    
    public String getMileageDesc() {
		return MileageDesc;
	}
	public void setMileageDesc(String mileageDesc) {
		MileageDesc = mileageDesc;
	}
	public int getShowDrivingService() {
		return ShowDrivingService;
	}
	public void setShowDrivingService(int showDrivingService) {
		ShowDrivingService = showDrivingService;
	}
	/**
	 * Primitive flag, false by default, read through isGaoLiang and written through setGaoLiang.
	 */
	private boolean isGaoLiang = false;
    
    
    public boolean isGaoLiang() {
        return isGaoLiang;
    }
    public void setGaoLiang(boolean isGaoLiang) {
        this.isGaoLiang = isGaoLiang;
    }
    public String getParklon() {
        return parklon;
    }
    public void setParklon(String parklon) {
        this.parklon = parklon;
    }
    public String getParklat() {
        return parklat;
    }
    public void setParklat(String parklat) {
        this.parklat = parklat;
    }
    public String getParkaddress() {
		return parkaddress;
	}
	public void setParkaddress(String parkaddress) {
		this.parkaddress = parkaddress;
	}
	public String getParkname() {
		return parkname;
	}
	public void setParkname(String parkname) {
		this.parkname = parkname;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCar_id() {
		return car_id;
	}
	public void setCar_id(String car_id) {
		this.car_id = car_id;
	}
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	
    public List<CarPhotos> getPhotos() {
		return photos;
	}
	public void setPhoto(List<CarPhotos> photos) {
		this.photos = photos;
	}
	public String getCar_icon() {
		return car_icon;
	}
	public void setCar_icon(String car_icon) {
		this.car_icon = car_icon;
	}
	public String getCar_brand_logo() {
		return car_brand_logo;
	}
	public void setCar_brand_logo(String car_brand_logo) {
		this.car_brand_logo = car_brand_logo;
	}
	public String getLicensenumber() {
		return licensenumber;
	}
	public void setLicensenumber(String licensenumber) {
		this.licensenumber = licensenumber;
	}
	public String getAt() {
		return at;
	}
	public void setAt(String at) {
		this.at = at;
	}
	public String getML() {
		return ML;
	}
	public void setML(String mL) {
		ML = mL;
	}
	public String getCar_structure() {
		return car_structure;
	}
	public void setCar_structure(String car_structure) {
		this.car_structure = car_structure;
	}
	public String getSeats() {
		return seats;
	}
	public void setSeats(String seats) {
		this.seats = seats;
	}
	public String getLeftfuel() {
		return leftfuel;
	}
	public void setLeftfuel(String leftfuel) {
		this.leftfuel = leftfuel;
	}
	public String getFuelsize() {
		return fuelsize;
	}
	public void setFuelsize(String fuelsize) {
		this.fuelsize = fuelsize;
	}
	public String getLon() {
		return lon;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getPrice_hours() {
		return price_hours;
	}
	public void setPrice_hours(String price_hours) {
		this.price_hours = price_hours;
	}
	public String getPrice_day() {
		return price_day;
	}
	public void setPrice_day(String price_day) {
		this.price_day = price_day;
	}
	public String getPrice_weeks() {
		return price_weeks;
	}
	public void setPrice_weeks(String price_weeks) {
		this.price_weeks = price_weeks;
	}
	public String getPrice_month() {
		return price_month;
	}
	public void setPrice_month(String price_month) {
		this.price_month = price_month;
	}
	public String getPrice_years() {
		return price_years;
	}
	public void setPrice_years(String price_years) {
		this.price_years = price_years;
	}
	public Boolean getIsShowPrice() {
		return isShowPrice;
	}
	public void setIsShowPrice(Boolean isShowPrice) {
		this.isShowPrice = isShowPrice;
	}
	public int getState() {
        return state;
    }
    public void setState(int state) {
        this.state = state;
    }
    /**
     * Static accessor for the serial version constant; it always returns 1.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
    public int getRent_type() {
	    return rent_type;
	}
	public void setRent_type(int rent_type) {
	    this.rent_type = rent_type;
	}
	public String getAvailable() {
		return available;
	}
	public void setAvailable(String available) {
		this.available = available;
	}
	public void setPhotos(List<CarPhotos> photos) {
		this.photos = photos;
	}
	public String getLeftfueldesc() {
		return leftfueldesc;
	}
	public void setLeftfueldesc(String leftfueldesc) {
		this.leftfueldesc = leftfueldesc;
	}
}
