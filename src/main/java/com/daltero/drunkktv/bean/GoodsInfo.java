/*
 * Describes one goods item: its id, the business and class ids, a nested GoodsClass, name, unit,
 * intro, price, discount, discounted price, stock, shelf flag, track state and timestamp. Every
 * value except ProClass is a String, so price arithmetic and the IsShelf flag need parsing by
 * callers. Nothing here derives DiscountPrice from Price and Discount, so the three can disagree
 * unless whoever fills them keeps them consistent.
 */
package com.daltero.drunkktv.bean;

import java.io.Serializable;

/**
 * 商品信息实体
 *
 */
public class GoodsInfo implements Serializable {

	private String Id ;
	
	private String BusinessId ;
	
	private String ClassId ;
	
	private GoodsClass ProClass ;
	
	private String Name ;
	
	private String Unit ;
	
	private String Intro ;
	
	private String Price ;
	
	private String Discount ;
	
	private String DiscountPrice ;
	
	private String Stock ;
	
	private String IsShelf ;
	
	private String TrackState ;
	
	private String Timestamp ;

	/**
	 * Empty constructor leaves all fourteen fields null.
	 */
	public GoodsInfo() {
		super();
	}

	/**
	 * Fourteen arguments are stored positionally; most are Strings, so two swapped values still
	 * compile.
	 */
	public GoodsInfo(String id, String businessId, String classId,
			GoodsClass proClass, String name, String unit, String intro,
			String price, String discount, String discountPrice, String stock,
			String isShelf, String trackState, String timestamp) {
		super();
		Id = id;
		BusinessId = businessId;
		ClassId = classId;
		ProClass = proClass;
		Name = name;
		Unit = unit;
		Intro = intro;
		Price = price;
		Discount = discount;
		DiscountPrice = discountPrice;
		Stock = stock;
		IsShelf = isShelf;
		TrackState = trackState;
		Timestamp = timestamp;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getBusinessId() {
		return BusinessId;
	}

	public void setBusinessId(String businessId) {
		BusinessId = businessId;
	}

	public String getClassId() {
		return ClassId;
	}

	/**
	 * ClassId and ProClass are set separately, so changing one leaves the other as it was.
	 */
	public void setClassId(String classId) {
		ClassId = classId;
	}

	public GoodsClass getProClass() {
		return ProClass;
	}

	public void setProClass(GoodsClass proClass) {
		ProClass = proClass;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getUnit() {
		return Unit;
	}

	public void setUnit(String unit) {
		Unit = unit;
	}

	public String getIntro() {
		return Intro;
	}

	public void setIntro(String intro) {
		Intro = intro;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getDiscount() {
		return Discount;
	}

	public void setDiscount(String discount) {
		Discount = discount;
	}

	public String getDiscountPrice() {
		return DiscountPrice;
	}

	/**
	 * Stores the discounted price as given; it is not recomputed from price or discount.
	 */
	public void setDiscountPrice(String discountPrice) {
		DiscountPrice = discountPrice;
	}

	public String getStock() {
		return Stock;
	}

	public void setStock(String stock) {
		Stock = stock;
	}

	public String getIsShelf() {
		return IsShelf;
	}

	/**
	 * IsShelf is a String, so any value the caller passes is kept unchecked.
	 */
	public void setIsShelf(String isShelf) {
		IsShelf = isShelf;
	}

	public String getTrackState() {
		return TrackState;
	}

	public void setTrackState(String trackState) {
		TrackState = trackState;
	}

	public String getTimestamp() {
		return Timestamp;
	}

	public void setTimestamp(String timestamp) {
		Timestamp = timestamp;
	}

	/**
	 * toString embeds ProClass's own toString output.
	 */
	@Override
	public String toString() {
		return "GoodsInfo [Id=" + Id + ", BusinessId=" + BusinessId
				+ ", ClassId=" + ClassId + ", ProClass=" + ProClass + ", Name="
				+ Name + ", Unit=" + Unit + ", Intro=" + Intro + ", Price="
				+ Price + ", Discount=" + Discount + ", DiscountPrice="
				+ DiscountPrice + ", Stock=" + Stock + ", IsShelf=" + IsShelf
				+ ", TrackState=" + TrackState + ", Timestamp=" + Timestamp
				+ "]";
	}
	
	
	
}
