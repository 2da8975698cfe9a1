/*
 * One alert dialog serves both confirming a change and offering the unlock; the unlocking flag
 * only picks the positive button's label. The positive button sets confirmed before calling
 * onOptionChanged with true, and onDismiss, which runs after any close including that button,
 * passes the flag on, so the listener sees a true result only after a positive tap.
 */
package com.elneria.migrainerelief;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Asks the user to confirm a change, or in its unlocking form offers the purchase. The positive
 * button calls onOptionChanged; closing the dialog either way calls onDialogDismissed.
 */
public class UnlockDialog extends DialogFragment{

	public interface ToggleListener{
		void onDialogDismissed(boolean result, int unlockReason);
		void onOptionChanged(boolean value, int unlockReason);
	}

	private ToggleListener listener;
	private String message;
	private int unlockReason;
	private boolean unlocking;
	private boolean confirmed;

	public UnlockDialog(ToggleListener listener, String message, int unlockReason, boolean unlocking){
		this.listener = listener;
		this.message = message;
		this.unlockReason = unlockReason;
		this.unlocking = unlocking;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){
		return new AlertDialog.Builder(getActivity())
				.setMessage(message)
				.setPositiveButton(unlocking ? AppConstants.unlockText : AppConstants.okText, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which){
						confirmed = true;
						listener.onOptionChanged(true, unlockReason);
					}
				})
				.setNegativeButton(AppConstants.cancelText, null)
				.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog){
		super.onDismiss(dialog);
		listener.onDialogDismissed(confirmed, unlockReason);
	}
}
