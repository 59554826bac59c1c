package kankan.wheel.widget;

/**
 * STAND-IN for the android-wheel library (not served by any registry): told when the current item
 * of a WheelView changes.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
