/* Stand-in for the wheel view of Android-PickerView (com.contrarywind, not served by a registry). */
package com.contrarywind.view;

public class WheelView {
    public enum DividerType {
        FILL, WRAP
    }
}
