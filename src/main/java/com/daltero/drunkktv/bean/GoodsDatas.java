/*
 * Wraps one page of GoodsInfo items with a String row count and page index; an instance from the
 * empty constructor has all three null until setters run.
 */
package com.daltero.drunkktv.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品列表Datas实体
 *
 */
public class GoodsDatas implements Serializable {
	private String rowCount ;
	private String PageIndex ;
	private List<GoodsInfo> Data ;
	public GoodsDatas() {
		super();
	}
	/**
	 * Keeps the list reference as given; a null list stays null and getData returns it.
	 */
	public GoodsDatas(String rowCount, String pageIndex, List<GoodsInfo> data) {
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
	public List<GoodsInfo> getData() {
		return Data;
	}
	public void setData(List<GoodsInfo> data) {
		Data = data;
	}
	@Override
	public String toString() {
		return "GoodsDatas [rowCount=" + rowCount + ", PageIndex=" + PageIndex
				+ ", Data=" + Data + "]";
	}
	
}
