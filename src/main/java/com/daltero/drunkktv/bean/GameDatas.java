/*
 * Wraps one page of GameInfo items with a row count and page index kept as Strings; the list is
 * held by reference and is null when built with the empty constructor until setData runs.
 */
package com.daltero.drunkktv.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 游戏Datas实体
 *
 */
public class GameDatas implements Serializable {
	private static final long serialVersionUID = 1L;
	private String rowCount ;
	private String PageIndex ;
	private List<GameInfo> Data ;
	public GameDatas() {
		super();
	}
	/**
	 * Stores all three arguments unchanged; no check ties rowCount to the list size.
	 */
	public GameDatas(String rowCount, String pageIndex, List<GameInfo> data) {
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
	public List<GameInfo> getData() {
		return Data;
	}
	public void setData(List<GameInfo> data) {
		Data = data;
	}
	@Override
	public String toString() {
		return "GameDatas [rowCount=" + rowCount + ", PageIndex=" + PageIndex
				+ ", Data=" + Data + "]";
	}
	
}
