/*
 * Shows a no-title dialog announcing that a named player scored. newInstance puts the name into
 * the fragment arguments, and onCreateView builds the message from that name. The OK button
 * dismisses the dialog, and every dismissal, whatever its cause, is passed on to an optional
 * listener.
 */
package com.melvitec.chronball.game;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melvitec.chronball.R;

public class DialogGoal extends DialogFragment {
	
	private OnDismissDialogGoalListener mOnDismissDialogGoalListener;
	
	/**
	 * Create the dialog through this factory, because onCreateView reads "player" from the
	 * arguments. A dialog built with the bare constructor has no arguments to read.
	 */
	public static DialogGoal newInstance(String playername) {
        DialogGoal dialogGoal = new DialogGoal();

        // Supply player name as an argument.
        Bundle args = new Bundle();
        args.putString("player", playername);
        dialogGoal.setArguments(args);

        return dialogGoal;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Style 0 keeps the default dialog theme and only removes the title bar.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = 
			inflater.inflate(R.layout.dialog_goal, container, false);
		// The message is the prefix string, a space, the player name, a space, then the suffix
		// string.
		String text = getString(R.string.the_player_) + " " +
				getArguments().getString("player") + " " +
				getString(R.string._player_scores);
		TextView textInfo = (TextView) view.findViewById(R.id.text_dialog_info);
		textInfo.setText(text);
		Button btnOk = (Button) view.findViewById(R.id.btn_goal_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return view;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// This runs for OK as well as any other way the dialog closes, so the listener hears about
		// every close.
		dispatchOnDismissEvent();
	}

	/**
     * Dispatch the event to the listener.
     */
    void dispatchOnDismissEvent() {
        // With no listener set, the dismissal goes unreported.
        if (mOnDismissDialogGoalListener != null) {
            mOnDismissDialogGoalListener.onDismissDialogGoal();
        }
    }

	public void setOnDismissDialogGoalListener(OnDismissDialogGoalListener listener) {
		mOnDismissDialogGoalListener = listener;
	}

	public OnDismissDialogGoalListener getOnDismissDialogGoalListener() {
		return mOnDismissDialogGoalListener;
	}

	public interface OnDismissDialogGoalListener {
		
		void onDismissDialogGoal();
	}
}
