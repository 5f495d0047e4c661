/*
 * Builds a reusable information dialog. newInstance packs a title and a text into the fragment's
 * arguments, and onCreateView reads them back into the two text views of the inflated layout, with
 * an OK button that dismisses the dialog. The strings live in the arguments rather than in fields,
 * so the framework can recreate the fragment with the same content.
 */
package com.melvitec.chronball;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * Dialog that shows a title and a message, closed by its OK button.
 */
public class DialogInfo extends DialogFragment {

	public static DialogInfo newInstance(String title, String info) {
        DialogInfo dialogInfo = new DialogInfo();

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("info", info);
        dialogInfo.setArguments(args);

        return dialogInfo;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// STYLE_NO_TITLE hides the platform title bar because the layout draws its own title, and
		// theme 0 keeps the default theme for that style.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = 
			inflater.inflate(R.layout.dialog_info, container, false);
		TextView textTitle = (TextView) view.findViewById(R.id.text_dialog_title);
		// This relies on newInstance having set the arguments; a fragment made with the bare
		// constructor has none, and this lookup would fail.
		textTitle.setText(getArguments().getString("title"));
		TextView textInfo = (TextView) view.findViewById(R.id.text_dialog_info);
		textInfo.setText(getArguments().getString("info"));
		Button btnOk = (Button) view.findViewById(R.id.btn_dialog_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return view;
	}
}
