/*
 * Wraps one page of an order list: the row count and page index as strings, and that page's orders
 * in Data, with getters, setters and a field-by-field toString.
 */
package com.daltero.drunkktv.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表对应的实体类
 * 
 */
public class OrderDatas implements Serializable {
	private String rowCount;
	private String PageIndex;
	/**
	 * Stored by reference with no copy, so changes to the caller's list show up here. It stays
	 * null after the no-argument constructor until set.
	 */
	private List<OrderInfo> Data;

	public OrderDatas() {
		super();
	}

	public OrderDatas(String rowCount, String pageIndex, List<OrderInfo> data) {
		super();
		this.rowCount = rowCount;
		PageIndex = pageIndex;
		Data = data;
	}

	public String getRowCount() {
		return rowCount;
	}

	public void setRowCount(String rowCount) {
		this.rowCount = rowCount;
	}

	public String getPageIndex() {
		return PageIndex;
	}

	public void setPageIndex(String pageIndex) {
		PageIndex = pageIndex;
	}

	public List<OrderInfo> getData() {
		return Data;
	}

	public void setData(List<OrderInfo> data) {
		Data = data;
	}

	@Override
	public String toString() {
		return "OrderDatas [rowCount=" + rowCount + ", PageIndex=" + PageIndex
				+ ", Data=" + Data + "]";
	}

}
