/*
 * Shows the schedules of one socket, picked by the sub-address in the launching intent, and lets
 * the user open, add, edit or delete them. Each resume clears the list and asks the cloud client
 * for the socket's schedules. scheduleGetCompletion then replaces the socket's schedule list in
 * the shared model, sorts it by name and refreshes the view. A delete removes the entry locally
 * and sends the whole remaining list through socketScheduleSet. Adding, editing and tapping a row
 * all open SocketScheduleActivity with the same sub-address and differ only in the schedule index
 * extra.
 */
package com.zentaro.powerplug.common.userinterface;

import android.annotation.SuppressLint;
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

import com.zentaro.megracloud.PowerPlugSocketScheduleGetCompletion;
import com.zentaro.megracloud.PowerPlugSocketScheduleItem;
import com.zentaro.megracloud.PowerPlugSocketScheduleSetCompletion;
import com.zentaro.powerplug.common.ApplicationEx;
import com.zentaro.powerplug.common.R;
import com.zentaro.powerplug.common.model.Model;
import com.zentaro.powerplug.common.model.Socket;
import com.zentaro.powerplug.common.model.SocketSchedule;
import com.zentaro.powerplug.common.userinterface.adapters.SocketScheduleListAdapter;
import com.zentaro.powerplug.common.userinterface.interfaces.BaseDelegate;
import com.zentaro.powerplug.common.utils.Branding;
import com.zentaro.powerplug.common.utils.ErrorHelper;
import com.zentaro.powerplug.common.utils.ImageTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SocketScheduleListActivity extends BaseActivity implements BaseDelegate  {

    /**
     * Key for the socket sub-address in the incoming intent; the same key is reused when launching
     * SocketScheduleActivity.
     */
    public static final String EXTRA_SOCKETSUBADDRESS = "socketSubAddress";

    private ImageView _uiImageSocketPicture;
    private TextView _uiLiteralSocketName;
    private ListView _uiListViewScheduleList;

    private Model _model;
    private String _socketSubAddress;
    /**
     * Created in onCreate and passed to both cloud calls together with their completion callbacks.
     */
    private Handler _hdl;
    private Socket _socket;
    private SocketScheduleListAdapter _adapter;

    @Override
    @SuppressLint("InflateParams")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        FrameLayout contentFrameLayout = (FrameLayout) findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_schedules_list, contentFrameLayout);

        _uiImageSocketPicture = (ImageView) findViewById(R.id.imageScheduleListItemPicture);
        _uiLiteralSocketName = (TextView) findViewById(R.id.literalScheduleListItemName);
        _uiListViewScheduleList = (ListView) findViewById(R.id.listViewScheduleList);

        // The launching intent must carry an extras bundle; without one this call throws.
        _socketSubAddress = getIntent().getExtras().getString(EXTRA_SOCKETSUBADDRESS);
        _hdl = new Handler();
        _model = ApplicationEx.getApplication().getModel();

        // With an absent or empty sub-address, no socket, adapter or header is set up.
        if (_socketSubAddress != null && _socketSubAddress.length() > 0) {
            _socket = _model.getSocketBySubAddress(_socketSubAddress);
            // The adapter gets the socket's schedule list, which both completions rewrite before
            // calling updateData.
            _adapter = new SocketScheduleListAdapter(this, _socket.getAllSocketSchedules(), this);
            _uiLiteralSocketName.setText(_socket.getName());
            // The profile picture is kept as a string; ImageTools turns it into a bitmap and
            // scales it, and an empty value leaves the header image as it is.
            String socketPicture = _socket.getSocketSettings().getProfilePicture();
            if (socketPicture != null && socketPicture.length() > 0) {
                Bitmap bitmap = ImageTools.stringToBitMap(socketPicture);
                _uiImageSocketPicture.setImageBitmap(ImageTools.scaledBitmap(bitmap));
            }
        }

        // Long-pressing a row opens the menu built in onCreateContextMenu, which
        // onContextItemSelected handles.
        registerForContextMenu(_uiListViewScheduleList);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // The list is emptied before each fetch; scheduleGetCompletion fills it again from the
        // server's answer.
        _adapter.clear();

        showWaitIndicator();
        // The wait indicator shown here is hidden again in scheduleGetCompletion.
        ApplicationEx.getApplication().getMcPowerplug().socketScheduleGet(_socketSubAddress, _hdl, scheduleGetCompletion );

        _uiListViewScheduleList.setAdapter(_adapter);
        selectSchedule();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    private void updateData() {

        // Invalidating the options menu makes onPrepareOptionsMenu run again.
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

        menu.findItem(R.id.mnuAdd).setEnabled(true);
        return true;
    }

    @SuppressWarnings("SameReturnValue")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.mnuAdd) {
            goAdd();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called on every resume, so the listener is set again each time and replaces the previous
     * one.
     */
    private void selectSchedule() {

        _uiListViewScheduleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), SocketScheduleActivity.class);
                intent.putExtra(EXTRA_SOCKETSUBADDRESS, _socketSubAddress);
                // The row position is the index into the socket's name-sorted schedule list.
                intent.putExtra(SocketScheduleActivity.EXTRA_SCHEDULEIDX, position);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.context_menu, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        // Items are matched by their title text from Branding, not by menu item id, so the titles
        // in context_menu must equal these strings.
        if (item.getTitle().equals(Branding.getString(R.string.ContextMenu_Edit))) {
            // The row id from the adapter serves as the schedule index; it is passed as a string
            // and parsed back to an int.
            doEdit(Long.toString(info.id));
        }
        else if (item.getTitle().equals(Branding.getString(R.string.ContextMenu_Delete))) {
            doDelete(Long.toString(info.id));
        }
        else {
            return false;
        }

        return true;
    }

    private void goAdd() {

        Intent intent = new Intent(this, SocketScheduleActivity.class);
        intent.putExtra(EXTRA_SOCKETSUBADDRESS, _socketSubAddress);
        // A null schedule index marks a new schedule; doEdit and the item-click listener pass an int.
        intent.putExtra(SocketScheduleActivity.EXTRA_SCHEDULEIDX, (String) null);
        startActivity(intent);
    }

    private void doEdit(String scheduleIndex) {

        Intent intent = new Intent(this, SocketScheduleActivity.class);
        intent.putExtra(EXTRA_SOCKETSUBADDRESS, _socketSubAddress);
        intent.putExtra(SocketScheduleActivity.EXTRA_SCHEDULEIDX, Integer.parseInt(scheduleIndex));
        startActivity(intent);
    }

    private void doDelete(String scheduleIndex) {

        // The schedule is removed from the local list before the server call, so the list built
        // below already leaves it out.
        SocketSchedule schedule = _socket.getAllSocketSchedules().get(Integer.valueOf(scheduleIndex));
        _socket.getAllSocketSchedules().remove(schedule);
        showWaitIndicator();
        ArrayList<PowerPlugSocketScheduleItem> socketScheduleList = new ArrayList<>();

        // Builds the full remaining list as transport items, field by field. For example, deleting
        // index 1 of three schedules sends two items, the former entries 0 and 2.
        for(int i = 0; i <= _socket.getAllSocketSchedules().size() - 1; i++) {
            schedule = _socket.getAllSocketSchedules().get(i);
            PowerPlugSocketScheduleItem scheduleItem = new PowerPlugSocketScheduleItem(schedule.getName(), schedule.getDays(), schedule.getTime(), schedule.getAction(), schedule.getType(), schedule.getDateFrom(), schedule.getDateTo());
            socketScheduleList.add(scheduleItem);
        }

        ApplicationEx.getApplication().getMcPowerplug().socketScheduleSet(_socketSubAddress, socketScheduleList, _hdl, new PowerPlugSocketScheduleSetCompletion() {

            @Override
            public void onSocketScheduleSet(String error) {

                // A result that arrives after the screen is no longer visible is dropped, and the
                // wait indicator is left as it is.
                if (!isVisible()) {
                    return;
                }

                hideWaitIndicator();

                if (error != null && error.length() > 0) {
                    ErrorHelper.reportError(SocketScheduleListActivity.this, R.string.Schedule_Title, R.string.Schedule_Error, error);
                } else {
                    // On success, setModel is called on the application before the list and menu
                    // are refreshed.
                    ApplicationEx.getApplication().setModel();
                    updateData();
                }
            }
        });
    }

    /**
     * Created as a field, so every onResume passes this same callback instance.
     */
    private PowerPlugSocketScheduleGetCompletion scheduleGetCompletion = new PowerPlugSocketScheduleGetCompletion() {

        @Override
        public void onSocketScheduleGet(String error, ArrayList<PowerPlugSocketScheduleItem> schedules) {

            if (!isVisible()) {
                return;
            }

            hideWaitIndicator();

            if (error != null && error.length() > 0) {
                ErrorHelper.reportError(SocketScheduleListActivity.this, R.string.MainList_Sockets, R.string.MainList_Sockets_Error, error);
            } else {

                SocketSchedule schedule = null;
                // Clearing first makes the server's answer replace the local schedules completely;
                // an empty answer leaves the socket with none.
                _socket.getAllSocketSchedules().clear();

                for (int i = 0; i < schedules.size(); i++) {
                    schedule = new SocketSchedule();
                    schedule.setName(schedules.get(i).getName());
                    schedule.setType(schedules.get(i).getType());
                    schedule.setDays(schedules.get(i).getDays());
                    schedule.setTime(schedules.get(i).getTime());
                    schedule.setDateFrom(schedules.get(i).getDateFrom());
                    schedule.setDateTo(schedules.get(i).getDateTo());
                    schedule.setAction(schedules.get(i).getAction());

                    _socket.getAllSocketSchedules().add(schedule);
                }

                // Sorts case-insensitively by name, so "alarm", "Bedtime" and "coffee" keep that
                // order. Row positions used by clicks and the context menu refer to this sorted
                // order, and each name must be non-null.
                Collections.sort(_socket.getAllSocketSchedules(), new Comparator<SocketSchedule>() {
                    @Override
                    public int compare(SocketSchedule ss1, SocketSchedule ss2) {
                        return ss1.getName().compareToIgnoreCase(ss2.getName());
                    }
                });

                // setModel is called on the application before the list is refreshed, the same as
                // after a successful delete.
                ApplicationEx.getApplication().setModel();
                updateData();
            }
        }
    };

}
