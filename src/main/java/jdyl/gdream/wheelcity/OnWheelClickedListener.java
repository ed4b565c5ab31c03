package jdyl.gdream.wheelcity;

/**
 * Receives clicks on a wheel item; the callback gets its index, not its text.
 */
public interface OnWheelClickedListener {
    /** 
     * Callback method to be invoked when current item clicked 
     * @param wheel the wheel view 
     * @param itemIndex the index of clicked item 
     */  
    void onItemClicked(WheelView wheel, int itemIndex);  
}
