/*
 * Wraps one page of WineFlow rows with the row count and page index, both kept as Strings, so
 * arithmetic on them needs parsing first.
 */
package com.daltero.drunkktv.bean;

import java.io.Serializable;
import java.util.List;

/*
 * 余额Datas实体
 */
public class BalanceDatas implements Serializable {

	private String rowCount ;
	private String PageIndex ;
	private List<WineFlow> Data ;
	public BalanceDatas() {
		super();
	}
	/**
	 * Stores the given list reference itself, so later changes to that list show through getData.
	 */
	public BalanceDatas(String rowCount, String pageIndex, List<WineFlow> data) {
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
	public List<WineFlow> getData() {
		return Data;
	}
	public void setData(List<WineFlow> data) {
		Data = data;
	}
	@Override
	public String toString() {
		return "BalanceDatas [rowCount=" + rowCount + ", PageIndex="
				+ PageIndex + ", Data=" + Data + "]";
	}
	
}
