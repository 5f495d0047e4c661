/*
 * Asks the player to choose even or odd in a no-title dialog. Each button reports its choice to
 * the listener and then dismisses the dialog. Every dismissal also reports onDismissDialogPenalty.
 * So the listener receives a choice followed by a dismissal, or only a dismissal if the dialog
 * closes some other way.
 */
package com.melvitec.chronball.game;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melvitec.chronball.R;

public class DialogPenalty extends DialogFragment{
	
	private OnDismissDialogPenaltyListener mOnDismissDialogPenaltyListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = 
			inflater.inflate(R.layout.dialog_penalty, container, false);
		// Both buttons go through the dispatch methods, which pair reporting the choice with
		// dismissing the dialog.
		Button btnEven = (Button) view.findViewById(R.id.btn_even);
		btnEven.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dispatchOnClickButtonEven();
			}
		});
		Button btnOdd = (Button) view.findViewById(R.id.btn_odd);
		btnOdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dispatchOnClickButtonOdd();
			}
		});
		return view;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Because this also fires when the dialog closes without a button press, the listener
		// cannot assume a choice was made.
		dispatchOnDismissEvent();
	}
	
	/**
     * Dispatch the event to the listener.
     */
    void dispatchOnDismissEvent() {
        if (mOnDismissDialogPenaltyListener != null) {
            mOnDismissDialogPenaltyListener.onDismissDialogPenalty();
        }
    }
    
    /**
     * Dispatch the event to the listener.
     */
    void dispatchOnClickButtonEven() {
        // The choice is reported before dismiss, so the listener always sees onClickButtonEven
        // before onDismissDialogPenalty.
        if (mOnDismissDialogPenaltyListener != null) {
            mOnDismissDialogPenaltyListener.onClickButtonEven();
        }
        // dismiss leads to onDismiss, which in turn calls dispatchOnDismissEvent.
        dismiss();
    }
    
    /**
     * Dispatch the event to the listener.
     */
    void dispatchOnClickButtonOdd() {
        // This follows the same order as the even button: report the choice first, then dismiss.
        if (mOnDismissDialogPenaltyListener != null) {
            mOnDismissDialogPenaltyListener.onClickButtonOdd();
        }
        dismiss();
    }

	public void setOnDismissDialogPenaltyListener(OnDismissDialogPenaltyListener listener) {
		mOnDismissDialogPenaltyListener = listener;
	}

	public OnDismissDialogPenaltyListener getOnDismissDialogPenaltyListener() {
		return mOnDismissDialogPenaltyListener;
	}
	
	/**
	 * A single listener receives the dismissal and both choice events.
	 */
	public interface OnDismissDialogPenaltyListener {
		
		void onDismissDialogPenalty();
		
		void onClickButtonEven();
		
		void onClickButtonOdd();
	}

}
