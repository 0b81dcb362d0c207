/*
 * Entry screen that either sends a user with a stored username straight on to MainActivity or
 * offers buttons for login and registration.
 */
package com.zentaro.powerplug.common.userinterface;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.zentaro.powerplug.common.ApplicationEx;
import com.zentaro.powerplug.common.R;
import com.zentaro.powerplug.common.model.Model;
import com.zentaro.powerplug.common.utils.Branding;

public class StartActivity extends BaseActivity {

    private Button _uiBtnMainLogin;
    private Button _uiBtnMainRegister;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout contentFrameLayout = (FrameLayout) findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_start, contentFrameLayout);

        _uiBtnMainLogin = (Button) findViewById(R.id.btnMainLogin);
        _uiBtnMainRegister = (Button) findViewById(R.id.btnMainRegister);

        // Button labels come from Branding and are shown in upper case.
        _uiBtnMainLogin.setText(Branding.getString(R.string.Login_Title).toUpperCase());
        _uiBtnMainRegister.setText(Branding.getString(R.string.Register_Title).toUpperCase());

        _uiBtnMainLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goLogin();
            }
        });

        _uiBtnMainRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goRegister();
            }
        });
    }

    @Override
    protected void onResume() {

        super.onResume();

        Model model = ApplicationEx.getApplication().getModel();

        // Checked on every resume, not only in onCreate, so the stored username is read again
        // whenever this screen returns to the front.
        if (model.getUsername() != null && model.getUsername().length() > 0) {
            // The cloud client gets the stored credentials before MainActivity opens.
            ApplicationEx.getApplication().getMcPowerplug().setCredentials(model.getUsername(), model.getPassword());
            goPowerPlugList();
            // Finishing here keeps Back from MainActivity from returning to this screen.
            finish();
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    public void goLogin() {

        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    public void goRegister() {

        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    public void goPowerPlugList() {

        Intent intent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP, an existing MainActivity in the task is brought back and the activities
        // above it are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }
}
