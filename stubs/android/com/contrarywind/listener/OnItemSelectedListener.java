// Stand-in for the contrarywind WheelView library (not served here): called when a wheel comes
// to rest on a new item.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
