/*
 * Wraps one page of KtvMessage items with a String row count and page index, filled by the
 * three-argument constructor or by setters.
 */
package com.daltero.drunkktv.bean;

import java.io.Serializable;
import java.util.List;

/**
 * ktv列表Datas 实体
 *
 */
public class KtvDatas implements Serializable {
	private String rowCount ;
	private String PageIndex ;
	private List<KtvMessage> Data ;
	public KtvDatas() {
		super();
	}
	/**
	 * Stores the list reference unchanged, so edits to the caller's list appear in getData.
	 */
	public KtvDatas(String rowCount, String pageIndex, List<KtvMessage> data) {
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
	public List<KtvMessage> getData() {
		return Data;
	}
	public void setData(List<KtvMessage> data) {
		Data = data;
	}
	/**
	 * toString prints the whole list through each item's toString.
	 */
	@Override
	public String toString() {
		return "KtvDatas [rowCount=" + rowCount + ", PageIndex=" + PageIndex
				+ ", Data=" + Data + "]";
	}
	
	
}
