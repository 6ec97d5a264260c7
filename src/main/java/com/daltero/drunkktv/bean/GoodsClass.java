/*
 * Serializable category holding an id and a name, with no accessors.
 */
package com.daltero.drunkktv.bean;

import java.io.Serializable;

/**
 * 商品所属分类实体
 */
public class GoodsClass implements Serializable {
	private static final long serialVersionUID = 1L;
	private String Id;
	private String Name;
}
