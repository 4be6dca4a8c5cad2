package cn.obnorel.base.ui.widget;

/**
 * Receives scroll positions and view switch callbacks from the ViewFlow it is attached to.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    /**
     * Sets the ViewFlow this indicator belongs to.
     *
     * @param viewFlow
     */
    public void setViewFlow(ViewFlow viewFlow);

    /**
     * This method is called when the ViewFlow is scrolling.
     */
    public void onScrolled(int h, int v, int oldh, int oldv);
}
