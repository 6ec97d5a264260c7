package com.daltero.drunkktv.wheelview;

/** 
 * @ClassName: OnWheelChangedListener
 * @Description: Wheel changed listener interface.
 *               <p>
 *               The onChanged() method is called whenever current wheel 
 *               positions becomes changed. Wheel view calls this method when 
 *               wheel position is changed with scrolling or programmatically。
 */
public interface OnWheelChangedListener {
	/**
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue the old value of current item
	 * @param newValue the new value of current item 
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
