/*
 * Collects a username and password, validates them on every keystroke, and sends them through the
 * application's connection object when the OK image is tapped. onCreate wires the text, focus and
 * click listeners and creates the handler that is passed to login along with loginCompletion. On
 * success the entered credentials are written to the shared model and the activity finishes. On
 * failure both fields are cleared and an error is reported. Two labels open recovery pages built
 * from the branded website string.
 */
package com.zentaro.powerplug.common.userinterface;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentaro.megracloud.PowerPlugLoginCompletion;
import com.zentaro.powerplug.common.ApplicationEx;
import com.zentaro.powerplug.common.R;
import com.zentaro.powerplug.common.model.Model;
import com.zentaro.powerplug.common.utils.Branding;
import com.zentaro.powerplug.common.utils.ErrorHelper;

public class LoginActivity extends BaseActivity {

	/**
	 * Appended to the branded website string; openUrlInBrowser adds a scheme if the result lacks
	 * one.
	 */
	private static String URL_LOST_PASSWORD_TRAILER = "/Recover/LostPassword";
	private static String URL_LOST_USERNAME_TRAILER = "/Recover/LostUsername";

	// User interface variables
	private TextView _uiLiteralLoginUsername;
	private TextView _uiLiteralLoginPassword;
	private EditText _uiTextLoginUsername;
	private EditText _uiTextLoginPassword;
	private TextView _uiLiteralUsernameForgotten;
	private TextView _uiLiteralPasswordForgotten;
	private TextView _uiLiteralLoginInfo;
	private ImageView _uiImageLoginOK;

	private Model _model;

	// handler queue
	private Handler _hdl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FrameLayout contentFrameLayout = (FrameLayout) findViewById(R.id.content_frame);
		getLayoutInflater().inflate(R.layout.activity_login, contentFrameLayout);

		_uiLiteralLoginUsername = (TextView) findViewById(R.id.literalLoginUsername);
		_uiLiteralLoginPassword = (TextView) findViewById(R.id.literalLoginPassword);
		_uiLiteralLoginInfo = (TextView) findViewById(R.id.literalLoginInfo);

		_uiTextLoginUsername = (EditText) findViewById(R.id.textLoginUsername);
		_uiTextLoginPassword = (EditText) findViewById(R.id.textLoginPassword);

		_uiLiteralUsernameForgotten = (TextView) findViewById(R.id.literalUsernameForgotten);
		_uiLiteralPasswordForgotten = (TextView) findViewById(R.id.literalPasswordForgotten);

		_uiImageLoginOK = (ImageView) findViewById(R.id.imageLoginOK);

		_uiLiteralLoginUsername.setText(Branding.getString(R.string.Login_Username));
		_uiLiteralLoginPassword.setText(Branding.getString(R.string.Login_Password));
		_uiLiteralUsernameForgotten.setText(Branding.getString(R.string.Login_Username_Forgotten));
		_uiLiteralPasswordForgotten.setText(Branding.getString(R.string.Login_Password_Forgotten));
		_uiLiteralLoginInfo.setText(Branding.getString(R.string.FooterInfo_Main));

		_model = ApplicationEx.getApplication().getModel();

		// Receiver for text changes
		_uiTextLoginUsername.addTextChangedListener(textChanged);
		_uiTextLoginPassword.addTextChangedListener(textChanged);

		// Receiver for focus changes
		_uiTextLoginUsername.setOnFocusChangeListener(getFieldsInfos);
		_uiTextLoginPassword.setOnFocusChangeListener(getFieldsInfos);
		// Receiver for click events
		_uiLiteralUsernameForgotten.setOnClickListener(usernameForgottenClicked);
		_uiLiteralPasswordForgotten.setOnClickListener(passwordForgottenClicked);

		// Created with no looper argument, so it binds to the thread running onCreate, the UI
		// thread; it is handed to login together with loginCompletion.
		_hdl = new Handler();

		_uiImageLoginOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goNext();
			}
		});

	}

	/**
	 * The focus listener calls this before highlighting, so at most one label shows the selected
	 * colour at a time.
	 */
	private void initLabels() {
		_uiLiteralLoginUsername.setTextColor(getResources().getColor(R.color.unSelectedText));
		_uiLiteralLoginPassword.setTextColor(getResources().getColor(R.color.unSelectedText));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on resume so the OK state matches whatever text the fields already hold; with both
		// fields empty the image is transparent and disabled.
		updateValidation();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Notification when text inside the text edit fields has been changed
	 */
	private TextWatcher textChanged = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			// Nothing to do here
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Nothing to do here
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Update Validation
			updateValidation();
		}

	};

	private void updateValidation() {

		// Username and password have to be filled in
		boolean isValid = true;
		// Inside the brackets "+-." is a range from '+' to '.', which admits '+', ',', '-' and '.'
		// besides letters, digits and '_'; so "a,b" passes while "a b", "a@b" and the empty string
		// fail.
		isValid &= _uiTextLoginUsername.getText().toString().matches("[a-zA-Z0-9_+-.]+");
		// Any non-empty password passes, including one made only of spaces.
		isValid &= _uiTextLoginPassword.getText().toString().length() > 0;

		// Activate Button
		setOkButtonEnabled(isValid);
	}

	private View.OnFocusChangeListener getFieldsInfos = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			initLabels();
			// The listener is shared by both fields, so the view id picks the label; losing focus
			// leaves both labels in the unselected colour set by initLabels.
			if (v.getId() == _uiTextLoginUsername.getId() && hasFocus) {
				_uiLiteralLoginUsername.setTextColor(getResources().getColor(R.color.selectedText));
			} else if (v.getId() == _uiTextLoginPassword.getId() && hasFocus) {
				_uiLiteralLoginPassword.setTextColor(getResources().getColor(R.color.selectedText));
			}
		}
	};

	private PowerPlugLoginCompletion loginCompletion = new PowerPlugLoginCompletion() {

		@Override
		public void onLoginCompletion(String errorString) {
			// When isVisible() returns false the result is dropped entirely: the wait indicator
			// stays, nothing is stored and the activity stays open.
			if (LoginActivity.this.isVisible()) {
				LoginActivity.this.hideWaitIndicator();

				// Check result
				if (errorString == null || errorString.length() <= 0) {
					// Store credentials in the model
					_model.setUsername(_uiTextLoginUsername.getText().toString());
					_model.setPassword(_uiTextLoginPassword.getText().toString());
					// Called after both setters, so it sees the new username and password.
					ApplicationEx.getApplication().setModel();

					// close the login window
					finish();
				} else {
					// clear the fields, so the user can try again
					_uiTextLoginUsername.setText(null);
					_uiTextLoginPassword.setText(null);
					ErrorHelper.reportError(LoginActivity.this, R.string.Login_Title, R.string.Login_Error, errorString);
				}
			}
		}

	};

	private void goNext() {
		// Set final text in text field
		_uiTextLoginUsername.setText(_uiTextLoginUsername.getText().toString());

		// Feed data to model
		String textUsername = _uiTextLoginUsername.getText().toString();
		String textPassword = _uiTextLoginPassword.getText().toString();

		// The indicator is hidden only inside loginCompletion, and only when the activity is
		// visible.
		showWaitIndicator();

		// build the login request and send it over our connection
		ApplicationEx.getApplication().getMcPowerplug().setCredentials(textUsername, textPassword);
		ApplicationEx.getApplication().getMcPowerplug().login(_hdl, loginCompletion);
	}

	private void setOkButtonEnabled(boolean val) {
		if (val) {
			_uiImageLoginOK.setImageResource(R.drawable.symbol_ok_blue);
		} else {
			_uiImageLoginOK.setImageResource(R.drawable.symbol_ok_blue_transparency);
		}
		// Disabling the view also stops its click listener from firing, so goNext cannot run with
		// invalid input.
		_uiImageLoginOK.setEnabled(val);
	}

	private View.OnClickListener passwordForgottenClicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String url = Branding.getString(R.string.Branded_Website);
			url += URL_LOST_PASSWORD_TRAILER;
			openUrlInBrowser(url);
		}
	};

	private View.OnClickListener usernameForgottenClicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String url = Branding.getString(R.string.Branded_Website);
			url += URL_LOST_USERNAME_TRAILER;
			openUrlInBrowser(url);
		}
	};

	private void openUrlInBrowser(String url) {
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}

		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// If no installed app handles ACTION_VIEW for the URI, startActivity throws
		// ActivityNotFoundException, and nothing here catches it.
		startActivity(browserIntent);
	}
}
