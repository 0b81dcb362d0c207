/*
 * Runs an account registration form with four text fields, a newsletter checkbox, a footer hint
 * and label highlight that follow focus, and a three-bar password strength meter. Any keystroke in
 * a text field reruns updateValidation. That method enables the OK image only for a valid
 * username, matching passwords, an address containing '@', and a password rated at least
 * PASSWORD_STRENGTH_MID. Tapping OK sends the values through the application's account object. On
 * error the credential fields are cleared and the error is reported; on success the values go into
 * the shared model and the PowerPlug accessor, and a dialog leads on to MainActivity.
 */
package com.zentaro.powerplug.common.userinterface;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentaro.megracloud.AccountRegisterCompletion;
import com.zentaro.powerplug.common.ApplicationEx;
import com.zentaro.powerplug.common.R;
import com.zentaro.powerplug.common.model.Model;
import com.zentaro.powerplug.common.utils.Branding;
import com.zentaro.powerplug.common.utils.ErrorHelper;
import com.zentaro.powerplug.common.utils.ImageTools;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity
{
	/**
	 * Strength levels returned by getPasswordStrength and drawn by setPasswordStrength; higher
	 * means stronger, and only the two top levels let the form be submitted.
	 */
	public static int PASSWORD_STRENGTH_NONE = 0;
	public static int PASSWORD_STRENGTH_LOW = 1;
	public static int PASSWORD_STRENGTH_MID = 2;
	public static int PASSWORD_STRENGTH_HIGH = 3;
	/**
	 * Applied to the whole input by updateValidation: at least one character, an '@', then at
	 * least one more; because both '.+' are greedy, a value such as "a@b@c" also matches.
	 */
	private static final String MAIL_REGEX = "^.+@.+$";
	/**
	 * Set to the activity itself in onCreate and used for colour lookups and the confirmation
	 * dialog builder.
	 */
	private Context _context;
	private Model _model;
	private TextView _uiLiteralRegisterUsername;
	private TextView _uiLiteralRegisterPassword;
	private TextView _uiLiteralRegisterPasswordConfirm;
	private TextView _uiLiteralRegisterEmail;
	private TextView _uiLiteralRegisterNewsletter;
	private TextView _uiLiteralRegisterInfo;
	private EditText _uiTextRegisterUsername;
	private EditText _uiTextRegisterPassword;
	private EditText _uiTextRegisterPasswordConfirm;
	private EditText _uiTextRegisterEmail;
	private CheckBox _uiCheckboxRegisterNewsletter;
	private ImageView _uiImageRegisterOK;
	private View _uiViewPasswordStrengthOne;
	private View _uiViewPasswordStrengthTwo;
	private View _uiViewPasswordStrengthThree;
	private LinearLayout _uiPasswordStrengthContainer;
	/**
	 * Created in onCreate and passed to the register call along with the completion callback.
	 */
	private Handler _hdl;

	/**
	 * Shared by the four text fields and the checkbox. Each call first resets all labels and the
	 * footer through initLabels, then the branch for the view that has gained focus sets its own
	 * label colour and hint; only the password field also acts on losing focus, by hiding its
	 * meter.
	 */
	private View.OnFocusChangeListener getFieldInfos = new View.OnFocusChangeListener()
	{
		public void onFocusChange(View v, boolean hasFocus)
		{
			initLabels();

			if (v.getId() == _uiTextRegisterUsername.getId())
			{
				if (hasFocus)
				{
					_uiLiteralRegisterInfo.setText(Branding.getString(R.string.FooterInfo_Username));
					_uiLiteralRegisterUsername.setTextColor(ContextCompat.getColor(_context, R.color.selectedText));
				}
			}
			else if (v.getId() == _uiTextRegisterPassword.getId())
			{
				if (hasFocus)
				{
					_uiLiteralRegisterInfo.setText(Branding.getString(R.string.Register_Password_Info));
					_uiLiteralRegisterPassword.setTextColor(ContextCompat.getColor(_context, R.color.selectedText));
					// The strength meter is shown only while the password field has focus.
					_uiPasswordStrengthContainer.setVisibility(View.VISIBLE);
				}
				else
				{
					_uiPasswordStrengthContainer.setVisibility(View.GONE);
				}
			}
			else if (v.getId() == _uiTextRegisterPasswordConfirm.getId())
			{
				if (hasFocus)
				{
					_uiLiteralRegisterInfo.setText(Branding.getString(R.string.Register_Password_Info));
					_uiLiteralRegisterPasswordConfirm.setTextColor(ContextCompat.getColor(_context, R.color.selectedText));
				}
			}
			else if (v.getId() == _uiTextRegisterEmail.getId())
			{
				if (hasFocus)
				{
					_uiLiteralRegisterInfo.setText(Branding.getString(R.string.FooterInfo_Email));
					_uiLiteralRegisterEmail.setTextColor(ContextCompat.getColor(_context, R.color.selectedText));
				}
			}
			else if (v.getId() == _uiCheckboxRegisterNewsletter.getId())
			{
				// The checkbox sets no hint of its own, so the footer keeps the main hint restored
				// by initLabels.
				if (hasFocus)
				{
					_uiLiteralRegisterNewsletter.setTextColor(ContextCompat.getColor(_context, R.color.selectedText));
				}
			}
		}
	};

	/**
	 * Registered on all four text fields, so a change in any of them reruns validation and redraws
	 * the meter from the password field's text, not from the changed text s.
	 */
	private TextWatcher textChanged = new TextWatcher()
	{
		@Override
		public void afterTextChanged(Editable s)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		/**
		 * see if the fields are ok and if not disable the Save button
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			updateValidation();
			setPasswordStrength(getPasswordStrength(_uiTextRegisterPassword.getText().toString()));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// attach content layout to base layout
		FrameLayout contentFrameLayout = (FrameLayout) findViewById(R.id.content_frame);
		// Inflates the register layout into the base activity's content frame; this must happen
		// before the findViewById calls below, which would otherwise find none of these views.
		getLayoutInflater().inflate(R.layout.activity_register, contentFrameLayout);

		_context = this;

		_uiLiteralRegisterUsername = (TextView) findViewById(R.id.literalRegisterUsername);
		_uiLiteralRegisterPassword = (TextView) findViewById(R.id.literalRegisterPassword);
		_uiLiteralRegisterPasswordConfirm = (TextView) findViewById(R.id.literalRegisterPasswordConfirm);
		_uiLiteralRegisterEmail = (TextView) findViewById(R.id.literalRegisterEmail);
		_uiLiteralRegisterNewsletter = (TextView) findViewById(R.id.literalRegisterNewsletter);
		_uiLiteralRegisterInfo = (TextView) findViewById(R.id.literalRegisterInfo);
		_uiTextRegisterUsername = (EditText) findViewById(R.id.textRegisterUsername);
		_uiTextRegisterPassword = (EditText) findViewById(R.id.textRegisterPassword);
		_uiTextRegisterPasswordConfirm = (EditText) findViewById(R.id.textRegisterPasswordConfirm);
		_uiTextRegisterEmail = (EditText) findViewById(R.id.textRegisterEmail);
		_uiCheckboxRegisterNewsletter = (CheckBox) findViewById(R.id.checkboxRegisterNewsletter);
		_uiImageRegisterOK = (ImageView) findViewById(R.id.imageRegisterOK);
		_uiViewPasswordStrengthOne = findViewById(R.id.registerPasswordStrengthOne);
		_uiViewPasswordStrengthTwo = findViewById(R.id.registerPasswordStrengthTwo);
		_uiViewPasswordStrengthThree = findViewById(R.id.registerPasswordStrengthThree);
		_uiPasswordStrengthContainer = (LinearLayout) findViewById(R.id.registerPasswordStrengthContainer);

		// The meter starts hidden with three grey bars until the password field gains focus and
		// text is typed.
		_uiPasswordStrengthContainer.setVisibility(View.GONE);
		setPasswordStrength(PASSWORD_STRENGTH_NONE);

		_uiLiteralRegisterUsername.setText(Branding.getString(R.string.Register_Username));
		_uiLiteralRegisterPassword.setText(Branding.getString(R.string.Register_Password));
		_uiLiteralRegisterPasswordConfirm.setText(Branding.getString(R.string.Register_PasswordConfirm));
		_uiLiteralRegisterEmail.setText(Branding.getString(R.string.Register_Email));
		_uiLiteralRegisterNewsletter.setText(Branding.getString(R.string.Register_Newsletter));
		_uiCheckboxRegisterNewsletter.setHint(Branding.getString(R.string.Register_NewsletterSubscribe));

		//Set Observer
		_uiTextRegisterUsername.addTextChangedListener(textChanged);
		_uiTextRegisterPassword.addTextChangedListener(textChanged);
		_uiTextRegisterPasswordConfirm.addTextChangedListener(textChanged);
		_uiTextRegisterEmail.addTextChangedListener(textChanged);

		//TextBox Listener
		_uiTextRegisterUsername.setOnFocusChangeListener(getFieldInfos);
		_uiTextRegisterPassword.setOnFocusChangeListener(getFieldInfos);
		_uiTextRegisterPasswordConfirm.setOnFocusChangeListener(getFieldInfos);
		_uiTextRegisterEmail.setOnFocusChangeListener(getFieldInfos);
		_uiCheckboxRegisterNewsletter.setOnFocusChangeListener(getFieldInfos);

		//Set Hint Text
		_uiLiteralRegisterInfo.setText(Branding.getString(R.string.FooterInfo_Main));

		_hdl = new Handler();

		// A disabled ImageView ignores taps, so goSave runs only after updateValidation has
		// enabled the button.
		_uiImageRegisterOK.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				goSave();
			}
		});
	}

	/**
	 * Puts every label back to the unselected colour and the footer to the main hint; called at
	 * the start of each focus change.
	 */
	private void initLabels()
	{
		_uiLiteralRegisterInfo.setText(Branding.getString(R.string.FooterInfo_Main));
		_uiLiteralRegisterUsername.setTextColor(getResources().getColor(R.color.unSelectedText));
		_uiLiteralRegisterPassword.setTextColor(getResources().getColor(R.color.unSelectedText));
		_uiLiteralRegisterPasswordConfirm.setTextColor(getResources().getColor(R.color.unSelectedText));
		_uiLiteralRegisterEmail.setTextColor(getResources().getColor(R.color.unSelectedText));
		_uiLiteralRegisterNewsletter.setTextColor(getResources().getColor(R.color.unSelectedText));
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Rechecks the form on every resume so the OK button matches the field contents, including
		// on first start, when all fields are empty and the button is drawn disabled.
		updateValidation();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * Validates the user inputs
	 */
	private void updateValidation()
	{
		boolean isValid = true;
		// The pattern needs at least one character, so an empty username fails, as does any
		// character outside the class, such as a space or '@'.
		isValid &= _uiTextRegisterUsername.getText().toString().matches("[a-zA-Z0-9_+-.]+");
		isValid &= _uiTextRegisterPassword.getText().toString().length() > 0;
		isValid &= _uiTextRegisterPasswordConfirm.getText().toString().length() > 0;
		// Exact, case-sensitive comparison, so "Abc" and "abc" do not match.
		isValid &= _uiTextRegisterPassword.getText().toString().equals(_uiTextRegisterPasswordConfirm.getText().toString());
		// MAIL_REGEX only demands some text, an '@' and more text, so "a@b" passes; matches() must
		// consume the whole input, so MULTILINE does not let a multi-line entry pass on a single
		// line.
		Pattern regex = Pattern.compile(MAIL_REGEX, Pattern.MULTILINE);
		Matcher m = regex.matcher(_uiTextRegisterEmail.getText().toString());
		isValid &= m.matches();

		// Example: "Abcdef1!" rates MID and passes, while "abcdefg1!" has no capital, rates LOW
		// and keeps the button disabled.
		int pStrength = getPasswordStrength(_uiTextRegisterPassword.getText().toString());
		isValid &= pStrength == PASSWORD_STRENGTH_MID || pStrength == PASSWORD_STRENGTH_HIGH;

		// The newsletter checkbox is not checked here, so it never affects whether OK is enabled.
		setOkButtonEnabled(isValid);
	}

	/**
	 * Prepares the register call and sends it
	 */
	private void goSave()
	{
		String brand = Branding.getString(R.string.Branded_Brand);
		final String username = _uiTextRegisterUsername.getText().toString();
		final String password = _uiTextRegisterPassword.getText().toString();
		// Only the email is trimmed before it is sent and stored; username and password go out
		// exactly as typed, and validation ran on the untrimmed email.
		final String email = _uiTextRegisterEmail.getText().toString().trim();
		// Sends the device's default language code, for example "en" or "de".
		String language = Locale.getDefault().getLanguage();
		final boolean newsletter = _uiCheckboxRegisterNewsletter.isChecked();

		showWaitIndicator();

		ApplicationEx.getApplication().getMcAccount().register(brand, username, password, email, language, newsletter, _hdl, new AccountRegisterCompletion()
		{
			public void onRegisterCompletion(final String error)
			{
				// The callback can arrive after the screen has gone away, so the views are touched
				// only while the activity is still visible; a reply while paused is handled on
				// resume.
				if (isVisible())
				{
					hideWaitIndicator();

					// A null and an empty error string both count as success.
					if (error != null && error.length() > 0)
					{
						// Clearing these fields fires textChanged, so updateValidation disables OK
						// until they are retyped; the email and newsletter choice are kept.
						_uiTextRegisterUsername.setText(null);
						_uiTextRegisterPassword.setText(null);
						_uiTextRegisterPasswordConfirm.setText(null);
						ErrorHelper.reportError(RegisterActivity.this, R.string.Register_Title, R.string.Register_Error, error);
					}
					else
					{
						// The entered values reach the shared model only after the register call
						// reported no error.
						_model  = ApplicationEx.getApplication().getModel();
						_model.setUsername(username);
						_model.setPassword(password);
						_model.setEmail(email);
						_model.setNewsletter(newsletter);

						ApplicationEx.getApplication().setModel();
						// The main screen's lists load through the PowerPlug accessor: hand it the new credentials.
						ApplicationEx.getApplication().getMcPowerplug().setCredentials(username, password);
						showRegistrationConfirmationMessage();
					}
				}
				else
				{
					// this is the anonymous completion, so the deferred Runnable re-enters this
					// same method with the same error and goes through the visibility check again.
					final AccountRegisterCompletion completion = this;
					runWhenVisible(new Runnable()
					{
						@Override
						public void run()
						{
							completion.onRegisterCompletion(error);
						}
					});
				}
			}
		});
	}

	/**
	 * Opens the main activity
	 */
	public void goPowerPlugList()
	{
		// Starts MainActivity with no extras; the dialog's OK handler finishes this activity right
		// after.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}

	/**
	 * Enables or disables the ok button
	 */
	private void setOkButtonEnabled(boolean val)
	{
		// The faded image only marks the disabled state; setEnabled below is what blocks taps.
		if (val)
		{
			_uiImageRegisterOK.setImageResource(R.drawable.symbol_ok_blue);
		}
		else
		{
			_uiImageRegisterOK.setImageResource(R.drawable.symbol_ok_blue_transparency);
		}

		_uiImageRegisterOK.setEnabled(val);
	}

	/**
	 * Set Password Indication
	 */
	private void setPasswordStrength(int passwordStrength)
	{
		// The four colours are looked up on every call, and a call happens on every keystroke.
		int grey = ImageTools.getColor(_context, R.color.passwordStrength_grey);
		int red = ImageTools.getColor(_context, R.color.passwordStrength_Red);
		int yellow = ImageTools.getColor(_context, R.color.passwordStrength_Yellow);
		int green = ImageTools.getColor(_context, R.color.passwordStrength_Green);

		// Bars fill from the left: LOW is one red bar, MID two yellow, HIGH three green, and NONE
		// or any other value leaves all three grey.
		if (passwordStrength == PASSWORD_STRENGTH_LOW)
		{
			_uiViewPasswordStrengthOne.setBackgroundColor(red);
			_uiViewPasswordStrengthTwo.setBackgroundColor(grey);
			_uiViewPasswordStrengthThree.setBackgroundColor(grey);
		}
		else if (passwordStrength == PASSWORD_STRENGTH_MID)
		{
			_uiViewPasswordStrengthOne.setBackgroundColor(yellow);
			_uiViewPasswordStrengthTwo.setBackgroundColor(yellow);
			_uiViewPasswordStrengthThree.setBackgroundColor(grey);
		}
		else if (passwordStrength == PASSWORD_STRENGTH_HIGH)
		{
			_uiViewPasswordStrengthOne.setBackgroundColor(green);
			_uiViewPasswordStrengthTwo.setBackgroundColor(green);
			_uiViewPasswordStrengthThree.setBackgroundColor(green);
		}
		else
		{
			_uiViewPasswordStrengthOne.setBackgroundColor(grey);
			_uiViewPasswordStrengthTwo.setBackgroundColor(grey);
			_uiViewPasswordStrengthThree.setBackgroundColor(grey);
		}
	}

	/**
	 * Get Password Strength from Password
	 */
	private int getPasswordStrength(String password)
	{
		int passwordStrength = PASSWORD_STRENGTH_NONE;

		// Any non-empty password rates at least LOW, even a single character.
		if (password.length() > 0)
		{
			passwordStrength = PASSWORD_STRENGTH_LOW;
		}

		// The lookaheads require an uppercase letter, a lowercase letter, a digit and a character
		// that is none of these, with at least eight characters in all; matches() applies this to
		// the whole string, and '.' does not match line breaks.
		final Pattern pattern = Pattern.compile("(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])(?=.*[^A-Za-z0-9]).{8,}"); // .{8,} means length >= 8
		final Matcher match = pattern.matcher(password);

		if (match.matches())
		{
			passwordStrength = PASSWORD_STRENGTH_MID;

			// Example: "Abcdefgh12!x" has 12 characters and all four kinds, so it rates HIGH,
			// while "Abcdef1!" has 8 and stays MID.
			if (password.length() >= 12)
			{
				passwordStrength = PASSWORD_STRENGTH_HIGH;
			}
		}

		return passwordStrength;
	}

	/**
	 * Shows the registration success alert
	 */
	private void showRegistrationConfirmationMessage()
	{
		// The dialog is built on _context, which is the activity itself.
		AlertDialog.Builder bld = new AlertDialog.Builder(_context);
		bld.setTitle(Branding.getString(R.string.Register_Registration_Confirmation_Title));
		bld.setMessage(Branding.getString(R.string.Register_Registration_Confirmation_Info));
		bld.setPositiveButton(Branding.getString(R.string.Common_Ok), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Finishing after starting MainActivity removes the registration screen from the
				// back stack, so Back does not return to it.
				goPowerPlugList();
				finish();
			}
		});

		AlertDialog dlg = bld.create();
		dlg.show();
	}
}
