/*
 * Extends the platform Switch so that only a user's click, through performClick, reaches the
 * listener with the new checked state; setChecked called from code bypasses performClick and stays
 * silent.
 */
package CustomComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * A switch that reports a user's tap to OnChangeAttemptListener after toggling. setChecked from
 * code does not report.
 */
public class MySwitch extends Switch{

	public interface OnChangeAttemptListener{
		void onChangeAttempted(boolean checked);
	}

	private OnChangeAttemptListener changeAttemptListener;

	public MySwitch(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public void setOnChangeAttemptListener(OnChangeAttemptListener listener){
		changeAttemptListener = listener;
	}

	@Override
	public boolean performClick(){
		// CompoundButton.performClick toggles first, so isChecked below already holds the new
		// state.
		boolean handled = super.performClick();
		if (changeAttemptListener != null) changeAttemptListener.onChangeAttempted(isChecked());
		return handled;
	}
}
