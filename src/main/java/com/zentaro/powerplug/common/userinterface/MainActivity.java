package com.zentaro.powerplug.common.userinterface;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.zentaro.powerplug.common.R;
import com.zentaro.powerplug.common.utils.Branding;
import com.zentaro.powerplug.common.utils.RateHelper;

/**
 * This is the main activity which contains the two tabs with the group and sockets list
 */
public class MainActivity extends BaseActivity {

	// name of the extra so the main activity knows it has to switch to the groups tab
	public static final String EXTRA_CREATE_NEW_GROUP = "newGroup";

	// user interface variables
	private TabHost.TabSpec _uiTabSockets;
	private TabHost.TabSpec _uiTabGroups;
	private TabHost _uiTabHost;
	private TabWidget _uiTabWidget;

	// a local activity manager which hosts the activities in the tabs
	private LocalActivityManager _localActivityManager;

	// flags which identify the groups and sockets tab
	private String FLAG_SOCKETS_TAB = "sockets_tab";
	private String FLAG_GROUPS_TAB = "groups_tab";

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FrameLayout contentFrameLayout = (FrameLayout) findViewById(R.id.content_frame);
		View view = getLayoutInflater().inflate(R.layout.activity_main, contentFrameLayout);

		// get user interface references
		_uiTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
		_uiTabWidget = (TabWidget) view.findViewById(android.R.id.tabs);
		// The manager starts as not single, so both tab activities can stay alive side by side. It
		// has to receive the create, resume, pause and destroy events passed on below for the tab
		// activities to follow the host's lifecycle.
		_localActivityManager = new LocalActivityManager(this, false);
		_localActivityManager.dispatchCreate(savedInstanceState);

		// create tabs
		_uiTabHost.setup(_localActivityManager);
		// Tab "Sockets"
		_uiTabSockets = _uiTabHost.newTabSpec(FLAG_SOCKETS_TAB);
		_uiTabSockets.setIndicator(Branding.getString(R.string.MainList_Sockets));
		_uiTabSockets.setContent(new Intent(getApplicationContext(), SocketListActivity.class));
		// Tab "Groups"
		_uiTabGroups = _uiTabHost.newTabSpec(FLAG_GROUPS_TAB);
		_uiTabGroups.setIndicator(Branding.getString(R.string.MainList_Groups));
		_uiTabGroups.setContent(new Intent(getApplicationContext(), GroupListActivity.class));
		// Insert the tabs into the tab host
		_uiTabHost.addTab(_uiTabSockets);
		_uiTabHost.addTab(_uiTabGroups);

		// set text color of tabs
		for (int i = 0; i < _uiTabWidget.getChildCount(); i++) {
			View tabView = _uiTabWidget.getChildAt(i);
			TextView tv = (TextView) tabView.findViewById(android.R.id.title);
			tv.setTextColor(getResources().getColor(R.color.common_tabBarTextColor));
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		_localActivityManager.dispatchResume();
		// The launch intent is re-applied on every resume, so a groups request in its extras
		// switches to the groups tab again after each return.
		onNewIntent(getIntent());

		// show rate reminder
		RateHelper.showRateDialog(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Bundle extras = intent.getExtras();

		// if extras are not empty and the "new Group" flag is set, than switch to the groups tab
		if (extras != null) {
			// Only the presence of the extra matters, not its value. An intent that has extras but
			// lacks this one selects the sockets tab, while an intent with no extras keeps the
			// current tab.
			if (extras.getString(EXTRA_CREATE_NEW_GROUP) != null) {
				_uiTabHost.setCurrentTabByTag(FLAG_GROUPS_TAB);
			} else {
				_uiTabHost.setCurrentTabByTag(FLAG_SOCKETS_TAB);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The tab activities are told whether the host is finishing, so they can be destroyed
		// along with it.
		_localActivityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		_localActivityManager.dispatchDestroy(isFinishing());
	}
}
