/*
 * Serializable goods category, filled in one step by the constructor. Only id and name can be read
 * back; the business, parent, track-state and timestamp values are stored but have no getters.
 */
package com.daltero.drunkktv.bean;

import java.io.Serializable;

/**
 * 商品分类信息实体
 */
public class GoodsClassInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String Id;
	private String BusinessId;
	private String Name;
	private String ParentId;
	private String TrackState;
	private String Timestamp;

	public GoodsClassInfo(String id, String businessId, String name, String parentId, String trackState, String timestamp) {
		super();
		Id = id;
		BusinessId = businessId;
		Name = name;
		ParentId = parentId;
		TrackState = trackState;
		Timestamp = timestamp;
	}

	public String getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}
}
