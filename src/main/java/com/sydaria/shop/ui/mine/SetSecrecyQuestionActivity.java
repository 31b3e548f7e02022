/*
 * Collects answers to three security questions as a step of password recovery, and moves on to
 * ResetPasswordActivity once all three fields are non-empty.
 */
package com.sydaria.shop.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sydaria.shop.R;
import com.sydaria.shop.base.BaseActivity;
import com.sydaria.shop.utils.AppUtil;

/**
 * 
 * 类描述: 找回密码之回答安全问题
 */
public class SetSecrecyQuestionActivity extends BaseActivity implements View.OnClickListener {

	private EditText editAnswerOne;
	private EditText editAnswerTwo;
	private EditText editAnswerThree;

	@Override
	public int getContentViewId() {
		return R.layout.activity_set_secrecy_question;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		Button buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
		editAnswerOne = (EditText) findViewById(R.id.editAnswerOne);
		editAnswerTwo = (EditText) findViewById(R.id.editAnswerTwo);
		editAnswerThree = (EditText) findViewById(R.id.editAnswerThree);
		buttonSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonSubmit:
			// The fields are checked in order and the first empty one shows the same toast; only
			// emptiness is tested here, not the content of the answers.
			if (TextUtils.isEmpty(editAnswerOne.getText())) {
				AppUtil.showToastInfo(context, getString(R.string.text_input_answer));
			} else if (TextUtils.isEmpty(editAnswerTwo.getText())) {
				AppUtil.showToastInfo(context, getString(R.string.text_input_answer));
			} else if (TextUtils.isEmpty(editAnswerThree.getText())) {
				AppUtil.showToastInfo(context, getString(R.string.text_input_answer));
			} else {
				// Finishing after the launch keeps this screen from reappearing when the user goes
				// back from the reset screen.
				startActivity(new Intent(context, ResetPasswordActivity.class));
				this.finish();//结束当前界面
			}
			break;
		}
	}

}
