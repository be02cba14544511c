/*
 * Dispatches taps in the report dialog for one target. Close only dismisses, and the not-exist
 * option submits a correction directly. The wrong-position and wrong-type options each open a
 * follow-up dialog wired to its own listeners, then dismiss this one. The follow-up listeners keep
 * the same fragment and target string, so their choices reach submitCorrection for the same
 * target.
 */
package com.valrorel.fragment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;

import com.selranex.R;

final class ReportOptionClickListener implements View.OnClickListener {

	private final AlertDialog dialog;
	private final String target;
	final DogFragment fragment;

	ReportOptionClickListener(DogFragment paramDogFragment,
			AlertDialog paramAlertDialog, String paramString) {
		this.fragment = paramDogFragment;
		this.dialog = paramAlertDialog;
		this.target = paramString;
	}

	@Override
	public final void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.dialog_close:
			this.dialog.dismiss();
			break;
		case R.id.txt_not_exist:
			// Not-exist report: mode 1, no distance band, type code 0.
			this.fragment.submitCorrection(this.target, 1, null, 0);
			this.dialog.dismiss();
			break;
		case R.id.txt_wrong_position: {
			// Dialog for choosing how far off the reported position is
			AlertDialog positionDialog = new AlertDialog.Builder(
					this.fragment.getActivity()).create();
			positionDialog.setCancelable(true);
			View contentView = this.fragment.getActivity().getLayoutInflater()
					.inflate(R.layout.kl_dialog_report_wrong_position, null);
			// One listener serves every button in the position dialog and branches on the clicked
			// view id.
			PositionOptionClickListener optionListener = new PositionOptionClickListener(
					this.fragment, this.target, positionDialog);
			contentView.findViewById(R.id.dialog_back).setOnClickListener(
					optionListener);
			contentView.findViewById(R.id.dialog_close).setOnClickListener(
					optionListener);
			contentView.findViewById(R.id.txt_wrong_position_50)
					.setOnClickListener(optionListener);
			contentView.findViewById(R.id.txt_wrong_position_100)
					.setOnClickListener(optionListener);
			contentView.findViewById(R.id.txt_wrong_position_150)
					.setOnClickListener(optionListener);
			contentView.findViewById(R.id.txt_wrong_position_200)
					.setOnClickListener(optionListener);
			contentView.findViewById(R.id.txt_wrong_position_200_more)
					.setOnClickListener(optionListener);
			((RadioButton) contentView.findViewById(R.id.radio_ahead))
					.setOnCheckedChangeListener(new AheadRadioListener(
							this.fragment));
			((RadioButton) contentView.findViewById(R.id.radio_ahead))
					.setChecked(true);
			((RadioButton) contentView.findViewById(R.id.radio_delay))
					.setOnCheckedChangeListener(new DelayRadioListener(
							this.fragment));
			// radio_ahead was checked after its listener was attached, so the fragment's mode
			// already starts at REPORT_AHEAD. The custom layout is set on the window only after
			// show(), replacing the dialog's default content.
			positionDialog.show();
			positionDialog.getWindow().setContentView(contentView);
			// The report dialog closes only once the follow-up dialog is showing.
			this.dialog.dismiss();
			break;
		}
		case R.id.txt_wrong_type: {
			// Dialog for choosing the correct type from a grid
			AlertDialog typeDialog = new AlertDialog.Builder(
					this.fragment.getActivity()).create();
			typeDialog.setCancelable(true);
			View contentView = this.fragment.getActivity().getLayoutInflater()
					.inflate(R.layout.kl_dialog_report_wrong_type, null);
			// Back and close each just dismiss the type dialog. The report dialog is not reopened.
			contentView.findViewById(R.id.dialog_back).setOnClickListener(
					new BackClickListener2(this.fragment, typeDialog));
			contentView.findViewById(R.id.dialog_close).setOnClickListener(
					new CloseClickListener(this.fragment, typeDialog));
			GridView typeGrid = (GridView) contentView
					.findViewById(R.id.grid_right_type);
			// The grid shares the fragment's RightTypeAdapter. RightTypeItemClickListener applies
			// the same offset of 3 when it turns a position into a sign code.
			typeGrid.setAdapter(this.fragment.rightTypeAdapter);
			typeGrid.setOnItemClickListener(new RightTypeItemClickListener(
					this.fragment, this.target, typeDialog));
			typeDialog.show();
			typeDialog.getWindow().setContentView(contentView);
			this.dialog.dismiss();
			break;
		}
		default:
			break;
		}
	}
}
