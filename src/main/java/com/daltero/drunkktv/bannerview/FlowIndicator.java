/*
 * Indicator contract receiving its ViewFlow, scroll offsets and view-switch callbacks.
 */
package com.daltero.drunkktv.bannerview;

/**
 * ViewFlow 的页面指示器接口
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

public void setViewFlow(ViewFlow view);

public void onScrolled(int h, int v, int oldh, int oldv);

}
