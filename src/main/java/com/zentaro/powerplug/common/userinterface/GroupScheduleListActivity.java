/*
 * Shows the schedules of one power-plug group, picked by the sub-address passed in the intent, and
 * lets the user add, edit or delete them. On each resume it empties the adapter and asks the cloud
 * service for the group's schedules. When the asynchronous reply arrives, it rebuilds the group's
 * schedule list in the shared model, sorts it by name and refreshes the list. A delete removes the
 * entry locally and sends the whole remaining list back, putting the entry back if that fails. Add
 * and edit open GroupScheduleActivity with the sub-address and a schedule index.
 */
package com.zentaro.powerplug.common.userinterface;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zentaro.megracloud.PowerPlugGroupScheduleGetCompletion;
import com.zentaro.megracloud.PowerPlugGroupScheduleItem;
import com.zentaro.megracloud.PowerPlugGroupScheduleSetCompletion;
import com.zentaro.powerplug.common.ApplicationEx;
import com.zentaro.powerplug.common.R;
import com.zentaro.powerplug.common.model.Group;
import com.zentaro.powerplug.common.model.GroupSchedule;
import com.zentaro.powerplug.common.model.Model;
import com.zentaro.powerplug.common.userinterface.adapters.GroupScheduleListAdapter;
import com.zentaro.powerplug.common.userinterface.interfaces.BaseDelegate;
import com.zentaro.powerplug.common.utils.Branding;
import com.zentaro.powerplug.common.utils.ErrorHelper;
import com.zentaro.powerplug.common.utils.ImageTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GroupScheduleListActivity extends BaseActivity implements BaseDelegate {

    /**
     * Intent extra key; onCreate reads the group's sub-address from it.
     */
    public final static String EXTRA_GROUPSUBADDRESS = "groupSubAddress";

    private ListView _uiListViewScheduleList;
    private ImageView _uiImageGroupPicture;
    private TextView _uiLiteralGroupName;
    private GroupScheduleListAdapter _adapter;
    /**
     * Identifies the group both for the local model lookup and for every backend get and set call.
     */
    private String _groupSubAddress;
    /**
     * Created in onCreate and handed to both the get and set service calls together with their
     * completion.
     */
    private Handler _hdl;
    private Model _model;
    private Group _group;

    /**
     * Completion for the fetch started in onResume.
     */
    private PowerPlugGroupScheduleGetCompletion scheduleGetCompletion = new PowerPlugGroupScheduleGetCompletion() {
        @Override
        public void onGroupScheduleGet(String errorText, ArrayList<PowerPlugGroupScheduleItem> itemList) {
            // Replies arriving while the activity is not visible are dropped entirely, including
            // hiding the wait indicator.
            if (isVisible()) {

                hideWaitIndicator();
                // A null or empty errorText means success.
                if (errorText == null || errorText.length() <= 0) {

                    // (Re-)Load group-schedule-info into own domain-model.
                    _group.getAllGroupSchedules().clear();
                    // Copies each service item into a GroupSchedule field by field, replacing
                    // whatever the group held before.
                    for (int i = 0; i < itemList.size(); i++) {
                        GroupSchedule schedule = new GroupSchedule();
                        schedule.setName(itemList.get(i).getName());
                        schedule.setType(itemList.get(i).getType());
                        schedule.setDays(itemList.get(i).getDays());
                        schedule.setTime(itemList.get(i).getTime());
                        schedule.setDateFrom(itemList.get(i).getDateFrom());
                        schedule.setDateTo(itemList.get(i).getDateTo());
                        schedule.setAction(itemList.get(i).getAction());
                        _group.getAllGroupSchedules().add(schedule);
                    }
                    // Case-insensitive name order, e.g. "beta", "Alpha" becomes "Alpha", "beta";
                    // row positions in this order are the indexes later used by tap, edit and
                    // delete.
                    Collections.sort(_group.getAllGroupSchedules(), new Comparator<GroupSchedule>() {
                        @Override
                        public int compare(GroupSchedule ps1, GroupSchedule ps2) {
                            return ps1.getName().compareToIgnoreCase(ps2.getName());
                        }
                    });

                    // Called after each successful change to the group's schedules, here and after
                    // a delete.
                    ApplicationEx.getApplication().setModel();
                    updateData();

                } else {
                    // Failures are reported under the group titles; the model is left untouched.
                    ErrorHelper.reportError(GroupScheduleListActivity.this, R.string.MainList_Groups, R.string.MainList_Groups_Error, errorText);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        FrameLayout contentFrameLayout = (FrameLayout) findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_schedules_list, contentFrameLayout);
        _uiImageGroupPicture = (ImageView) findViewById(R.id.imageScheduleListItemPicture);
        _uiLiteralGroupName = (TextView) findViewById(R.id.literalScheduleListItemName);
        _uiListViewScheduleList = (ListView) findViewById(R.id.listViewScheduleList);

        Bundle extras = this.getIntent().getExtras();

        // A missing or empty sub-address skips the group lookup, adapter creation and header setup
        // below.
        _groupSubAddress = extras.getString(EXTRA_GROUPSUBADDRESS);
        _hdl = new Handler();
        _model = ApplicationEx.getApplication().getModel();

        if (_groupSubAddress != null && _groupSubAddress.length() > 0) {

            _group = _model.getGroupBySubAddress(_groupSubAddress);
            // The activity passes itself both as context and as the BaseDelegate.
            _adapter = new GroupScheduleListAdapter(this, _group.getAllGroupSchedules(), this);

            // Show group name:
            this._uiLiteralGroupName.setText(_group.getName());

            // Show group picture:
            String groupPicture = _group.getGroupSettings().getProfilePicture();
            // The picture is stored as a string, decoded by ImageTools and scaled; null or empty
            // leaves the image view as inflated.
            if (groupPicture != null && groupPicture.length() > 0) {
                Bitmap bitmap = ImageTools.stringToBitMap(groupPicture);
                this._uiImageGroupPicture.setImageBitmap(ImageTools.scaledBitmap(bitmap));
            }
        }

        // Enables the long-press menu on rows, built in onCreateContextMenu and handled in
        // onContextItemSelected.
        registerForContextMenu(_uiListViewScheduleList);
    }

    @Override
    protected void onResume() {

        super.onResume();

        // The list is rebuilt from the fresh fetch, whose callback calls updateData.
        _adapter.clear();

        showWaitIndicator();
        // Asynchronous; the result arrives in scheduleGetCompletion.
        ApplicationEx.getApplication().getMcPowerplug().groupScheduleGet(_groupSubAddress, _hdl, scheduleGetCompletion);

        _uiListViewScheduleList.setAdapter(_adapter);

        // Reinstalls the row click listener on every resume, replacing the previous one.
        selectSchedule();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void updateData() {
        // Refreshes the rows and, through invalidateOptionsMenu, makes onPrepareOptionsMenu run
        // again.
        _adapter.notifyDataSetChanged();
        ActivityCompat.invalidateOptionsMenu(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_add, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Add stays enabled in every state.
        menu.findItem(R.id.mnuAdd).setEnabled(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;
        // Only mnuAdd is handled here; every other item goes to BaseActivity.
        if (item.getItemId() == R.id.mnuAdd) {
            goAdd();
            result = true;

        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private void selectSchedule() {
        _uiListViewScheduleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's position is sent as the schedule index.
                Intent scheduleListIntent = new Intent(getApplicationContext(), GroupScheduleActivity.class);
                scheduleListIntent.putExtra(GroupScheduleActivity.EXTRA_GROUPSUBADDRESS, _groupSubAddress);
                // The index goes out as an int here and in doEdit; goAdd sends a null String.
                scheduleListIntent.putExtra(GroupScheduleActivity.EXTRA_SCHEDULEIDX, position);
                startActivity(scheduleListIntent);
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.context_menu, menu);
    }

    /**
     * Items are matched by their displayed title against the Branding strings, not by menu id. The
     * row's adapter id is turned into a String and parsed back to a number in doEdit and doDelete,
     * e.g. id 2 gives "2" and then index 2.
     */
    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        if (item.getTitle().equals(Branding.getString(R.string.ContextMenu_Edit))) {
            doEdit(Long.toString(info.id));
        } else if (item.getTitle().equals(Branding.getString(R.string.ContextMenu_Delete))) {
            doDelete(Long.toString(info.id));
        } else {
            return false;
        }
        return true;
    }

    private void goAdd() {
        Intent scheduleListIntent = new Intent(this, GroupScheduleActivity.class);
        scheduleListIntent.putExtra(GroupScheduleActivity.EXTRA_GROUPSUBADDRESS, _groupSubAddress);
        // The cast selects the String overload of putExtra, so the extra holds a null String
        // rather than an int index.
        scheduleListIntent.putExtra(GroupScheduleActivity.EXTRA_SCHEDULEIDX, (String) null);
        startActivity(scheduleListIntent);
    }

    private void doEdit(String scheduleIDX) {
        Intent scheduleListIntent = new Intent(this, GroupScheduleActivity.class);
        scheduleListIntent.putExtra(GroupScheduleActivity.EXTRA_GROUPSUBADDRESS, _groupSubAddress);
        // Parsed back to an int so the extra has the same type as the tap path sends.
        scheduleListIntent.putExtra(GroupScheduleActivity.EXTRA_SCHEDULEIDX, Integer.parseInt(scheduleIDX));
        startActivity(scheduleListIntent);
    }

    /**
     * Works on the local list first, then syncs the full list with the backend.
     */
    private void doDelete(String scheduleIDX) {

        // Get selected schedule and delete it from domain-model and sync. correctly with backend.
        GroupSchedule schedule = _group.getAllGroupSchedules().get(Integer.valueOf(scheduleIDX));
        // The entry is removed locally before the backend call; the failure path puts it back.
        _group.getAllGroupSchedules().remove(schedule);

        showWaitIndicator();

        // Build a list for service transfer:
        ArrayList<PowerPlugGroupScheduleItem> groupScheduleList = new ArrayList<PowerPlugGroupScheduleItem>();
        // Builds service items from the schedules left after removal. The constructor takes name,
        // days, time, action, type, dateFrom, dateTo, an order unlike the setter order used when
        // fetching.
        for (int k = 0; k <= _group.getAllGroupSchedules().size() - 1; k++) {
            GroupSchedule remainingSchedule = _group.getAllGroupSchedules().get(k);
            PowerPlugGroupScheduleItem scheduleItem = new PowerPlugGroupScheduleItem(remainingSchedule.getName(), remainingSchedule.getDays(),
                    remainingSchedule.getTime(), remainingSchedule.getAction(), remainingSchedule.getType(), remainingSchedule.getDateFrom(), remainingSchedule.getDateTo());
            groupScheduleList.add(scheduleItem);
        }

        // Update schedule on backend:
        ApplicationEx.getApplication().getMcPowerplug().groupScheduleSet(_groupSubAddress, groupScheduleList, _hdl,
                new PowerPlugGroupScheduleSetCompletion() {
                    @Override
                    public void onGroupScheduleSet(String errorText) {
                        // If the reply comes while not visible, neither the commit nor the restore
                        // runs, so the local removal stays in the model.
                        if (isVisible()) {

                            hideWaitIndicator();
                            if (errorText == null || errorText.length() <= 0) {
                                ApplicationEx.getApplication().setModel();
                                updateData();
                            } else {
                                // Restores at the original index, e.g. deleting index 1 of [A, B,
                                // C] leaves [A, C]; a failure inserts B at 1 again, giving [A, B,
                                // C].
                                _group.getAllGroupSchedules().add(Integer.valueOf(scheduleIDX), schedule);
                                updateData();
                                ErrorHelper.reportError(GroupScheduleListActivity.this, R.string.Schedule_Title, R.string.Schedule_Error, errorText);
                            }
                        }
                    }
                });
    }

}
