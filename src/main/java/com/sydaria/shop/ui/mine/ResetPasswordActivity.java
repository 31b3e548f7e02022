/*
 * Reset-password screen: BaseActivity inflates the layout named by getContentViewId, and initViews
 * binds the views. Tapping the reset button checks the code, new password and confirmation fields
 * in that order and toasts a prompt for the first one that is empty.
 */
package com.sydaria.shop.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sydaria.shop.R;
import com.sydaria.shop.base.BaseActivity;
import com.sydaria.shop.utils.AppUtil;

// 重置密码界面
public class ResetPasswordActivity extends BaseActivity {

	private Button buttonResetPassword;
	private EditText editVerificationCode;
	private EditText editNewPassword;
	private EditText editConfirmPassword;

	@Override
	public int getContentViewId() {
		return R.layout.activity_reset_password;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		buttonResetPassword = (Button) findViewById(R.id.buttonResetPassword);
		editVerificationCode = (EditText) findViewById(R.id.editVerificationCode);
		editNewPassword = (EditText) findViewById(R.id.editNewPassword);
		editConfirmPassword = (EditText) findViewById(R.id.editConfirmPassword);
		// The listener is attached only after all four views are found, because the click handler
		// reads the edit fields.
		initListener();
	}

	private void initListener() {
		buttonResetPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// TextUtils.isEmpty counts null or zero-length text as empty, so whitespace-only
				// input passes this check.
				if (TextUtils.isEmpty(editVerificationCode.getText())) {
					AppUtil.showToastInfo(context,
							getString(R.string.text_input_verification_code));
				} else if (TextUtils.isEmpty(editNewPassword.getText())) {
					AppUtil.showToastInfo(context,
							getString(R.string.text_input_password));
				} else if (TextUtils.isEmpty(editConfirmPassword.getText())) {
					AppUtil.showToastInfo(context,
							getString(R.string.text_input_password_again));
				}
			}
		});
	}
}
