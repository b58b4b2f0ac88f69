// Stand-in for the WheelView library (com.contrarywind, not served here): told the index of the item that settles in the middle of a WheelView.
package com.contrarywind.listener;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
