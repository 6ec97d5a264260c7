package com.daltero.drunkktv.wheelview;

/** 
 * @ClassName: WheelAdapter
 * @Description: Adapter interface for wheel
 *               <p>
 *               Wheel模块所使用的适配器接口
 */
public interface WheelAdapter {

	/**
	 * @Description: 
	 * 返回期望的字符串item（item均为字符串）
	 * @param index 期望的item的下标
	 */
	String getItem(int index);
	
	/**
	 * @Description: 
	 * 返回items的数量
	 */
	int getItemsCount();
	
	/**
	 * @Description: 
	 * 返回字符串中items的最大长度
	 */
	int getMaximumLength();
	
}
