/*
 * Holds one page of GamePointsFlow entries together with the String row count and page index that
 * describe the page.
 */
package com.daltero.drunkktv.bean;

import java.io.Serializable;
import java.util.List;

public class GamePointsDatas implements Serializable {

	private static final long serialVersionUID = 1L;
	private String rowCount ;
	private String PageIndex ;
	private List<GamePointsFlow> Data ;
	/**
	 * Empty constructor leaves all three fields null.
	 */
	public GamePointsDatas() {
		super();
	}
	/**
	 * Keeps the given list reference, so the caller and this object share one list.
	 */
	public GamePointsDatas(String rowCount, String pageIndex,
			List<GamePointsFlow> data) {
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
	public List<GamePointsFlow> getData() {
		return Data;
	}
	public void setData(List<GamePointsFlow> data) {
		Data = data;
	}
	/**
	 * toString prints each flow entry through its own toString.
	 */
	@Override
	public String toString() {
		return "GamePointsDatas [rowCount=" + rowCount + ", PageIndex="
				+ PageIndex + ", Data=" + Data + "]";
	}
	
}
