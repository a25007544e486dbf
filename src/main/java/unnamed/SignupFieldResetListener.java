package unnamed;

import android.content.DialogInterface;

import com.netease.csn.activity.CSNSignupActivity;

/**
 * A DialogInterface.OnClickListener that clears and focuses a text field of the sign up page.
 *
 */
public final class SignupFieldResetListener implements
		DialogInterface.OnClickListener {

	final CSNSignupActivity signupActivity;

	/**
	 * Constructor.
	 *
	 * @param activity
	 *            Activity host of signup page.
	 */
	public SignupFieldResetListener(CSNSignupActivity activity) {
		super();
		this.signupActivity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Empties the sign-up input field and focuses it so the user can retype at once, then
		// closes the dialog. The pressed button is ignored.
		CSNSignupActivity.getNicknameEdit(signupActivity).setText("");
		CSNSignupActivity.getNicknameEdit(signupActivity).requestFocus();
		dialog.dismiss();
	}
}
