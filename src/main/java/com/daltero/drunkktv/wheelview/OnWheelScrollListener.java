package com.daltero.drunkktv.wheelview;

/** 
 * @ClassName: OnWheelScrollListener
 * @Description: Interface defining the callback for listening changes of WheelView scrolling
 *               <p>
 *               <code>onScrollingStarted()</code> and <code>onScrollingFinished()</code>
 *               WheelView用于监听WheelView变化的回调接口
 */
public interface OnWheelScrollListener {

	/**
	 * @Description: Callback method to be invoked when scrolling started.  当滚动开始时调用
	 * @param wheel 所滚动的WheelView
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * @Description: Callback method to be invoked when scrolling finished.  当滚动结束时调用
	 * @param wheel 所滚动的WheelView
	 */
	void onScrollingFinished(WheelView wheel);

}
