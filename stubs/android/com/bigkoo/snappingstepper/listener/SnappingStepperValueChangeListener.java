// Stand-in for the SnappingStepper library (not served here): reports the stepper's new value.
package com.bigkoo.snappingstepper.listener;

import android.view.View;

public interface SnappingStepperValueChangeListener {
    /** view is the stepper itself; value is its new value. */
    void onValueChange(View view, int value);
}
