/*
 * Shows the rules dialog, whose Play button first reports to an optional listener and then
 * dismisses the dialog. The host must register the listener through setOnPlayDialogRulesListener
 * before the click. The listener is held only in a field, so it is not kept if the framework
 * recreates the fragment.
 */
package com.melvitec.chronball;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * Dialog that shows the rules before the first match. Its Play button notifies the listener and
 * closes the dialog.
 */
public class DialogRules extends DialogFragment {

	/**
	 * This stays null until the host sets it, and dispatchOnPlayEvent checks for that.
	 */
	private OnPlayDialogRulesListener mOnPlayDialogRulesListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = 
			inflater.inflate(R.layout.dialog_rules, container, false);
		Button btnPlay = (Button) view.findViewById(R.id.btn_rules_play);
		btnPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dispatchOnPlayEvent();
				dismiss();
			}
		});
		return view;
	}

	/**
     * Dispatch the event to the listener.
     */
    void dispatchOnPlayEvent() {
        // With no listener set, the click only closes the dialog.
        if (mOnPlayDialogRulesListener != null) {
            mOnPlayDialogRulesListener.onPlayDialogRules();
        }
    }

	public void setOnPlayDialogRulesListener(OnPlayDialogRulesListener listener) {
		mOnPlayDialogRulesListener = listener;
	}

	public interface OnPlayDialogRulesListener {
		
		void onPlayDialogRules();
	}
}
