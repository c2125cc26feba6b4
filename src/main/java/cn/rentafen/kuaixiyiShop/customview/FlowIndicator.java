package cn.rentafen.kuaixiyiShop.customview;

/**
 * This indicator is bound to a ViewFlow and also gets its view switch callbacks.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Binds the indicator to the given ViewFlow
	 * 
	 * @param view
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * Called with the current and previous scroll positions
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);

}
