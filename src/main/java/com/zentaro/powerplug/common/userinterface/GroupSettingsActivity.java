/*
 * Edits one group's name, time zone, picture and socket assignments, reading the group from the
 * shared model by the sub-address passed in the intent. On creation it fills the form from the
 * model and asks the cloud for all sockets. From that reply it builds a grid of tappable socket
 * icons and brings the local socket list in line with the cloud. Taps on icons add or remove
 * sub-addresses in the assignment list, symbol and gallery picks replace the picture string, and
 * the time zone comes back from a picker activity. Save sends the name first; once that succeeds
 * it sends settings and assignments together, and it stores the model and finishes only after both
 * succeed.
 */
package com.zentaro.powerplug.common.userinterface;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zentaro.megracloud.PowerPlugGroupAssignmentSetCompletion;
import com.zentaro.megracloud.PowerPlugGroupSettingsSetCompletion;
import com.zentaro.megracloud.PowerPlugGroupUpdateCompletion;
import com.zentaro.megracloud.PowerPlugSocketGetCompletion;
import com.zentaro.megracloud.PowerPlugSocketItem;
import com.zentaro.megracloud.PowerPlugSocketSettingsGetCompletion;
import com.zentaro.powerplug.common.ApplicationEx;
import com.zentaro.powerplug.common.R;
import com.zentaro.powerplug.common.model.Assignment;
import com.zentaro.powerplug.common.model.Group;
import com.zentaro.powerplug.common.model.Model;
import com.zentaro.powerplug.common.model.Socket;
import com.zentaro.powerplug.common.utils.Branding;
import com.zentaro.powerplug.common.utils.ErrorHelper;
import com.zentaro.powerplug.common.utils.ImageTools;
import com.zentaro.powerplug.common.utils.TimezoneHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class GroupSettingsActivity extends BaseActivity {

    /**
     * Intent extra naming the group's sub-address; onCreate reads it, and it is passed on again
     * when the schedule list is opened.
     */
    public final static String EXTRA_GROUPSUBADDRESS = "groupSubAddress";
    private String _groupSubAddress;
    private Group _group;

    /**
     * Shared application model; group lookup, socket sync and save callbacks read and change it in
     * place, and the application's setModel is called after such changes.
     */
    private Model _model;
    private String _groupName;
    /**
     * Sub-addresses of the sockets assigned to the group: seeded from the model in onCreate,
     * changed by icon taps, and sent as they are on save.
     */
    private ArrayList<String> _groupAssignmentList;
    /**
     * Result of the last validation; onPrepareOptionsMenu reads it to enable Save and set its icon
     * alpha.
     */
    boolean _isValid;
    /**
     * Count of save requests still open after the name update succeeds; set to 2 and counted down
     * by saved.
     */
    private int _pendingSaves;
    private Handler _hdl;
    private Context _context;
    /**
     * Picture as a string from ImageTools.bitMapToString, or empty when the group has none;
     * replaced by symbol or gallery picks and sent on save.
     */
    private String _groupPicture;
    /**
     * Time zone name as kept in the model, with underscores; the label shows it with spaces
     * instead.
     */
    private String _groupTimeZone;

    private TextView _uiLiteralGroupName;
    private EditText _uiTextGroupName;
    private TextView _uiLiteralAssignment;
    private TextView _uiLiteralPictures;
    private TextView _uiLiteralTimeZone;
    private TextView _uiLiteralGroupTimeZone;
    private TableLayout _uiTableAssignment;
    private TableRow _uiTableRowAssignment;
    private ImageView _uiImageArrowTimeZone;
    private ImageView _imgGroupGallery;
    public final static String EXTRA_GROUPINDEX = "groupIndex";
    public final static String EXTRA_TIMEZONENAME = "timeZoneName";

    private ImageView _imgGroupSymbol;
    private HashMap<Integer, Integer> _symbolsMap;
    /**
     * Id of the view now marked as the chosen picture source, or 0 before any pick, since an int
     * field starts at 0.
     */
    private int _selectedGroupIconId;
    private ImageView _uiImageGroupMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The base layout supplies content_frame and this screen's layout is inflated into it, so
        // every findViewById below must come after this.
        FrameLayout contentFrameLayout = (FrameLayout) findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_group_settings, contentFrameLayout);

        _uiImageGroupMain = (ImageView) findViewById(R.id.imageGroupMain);
        _uiLiteralGroupName = (TextView)findViewById(R.id.literalGroupName);
        _uiTextGroupName = (EditText)findViewById(R.id.textGroupName);
        _uiLiteralTimeZone = (TextView)findViewById(R.id.literalTimeZone);
        _uiLiteralGroupTimeZone = (TextView)findViewById(R.id.literalGroupTimeZone);
        _uiImageArrowTimeZone = (ImageView)findViewById(R.id.imageGroupTimeZone);
        _uiLiteralPictures = (TextView)findViewById(R.id.literalPictures);
        _uiLiteralAssignment = (TextView)findViewById(R.id.literalAssignments);
        _imgGroupGallery = (ImageView) findViewById(R.id.imageDeviceGallery);

        _uiLiteralGroupName.setText(Branding.getString(R.string.GroupSettings_Name));
        _uiLiteralTimeZone.setText(Branding.getString(R.string.GroupSettings_TimeZone));
        _uiLiteralPictures.setText(Branding.getString(R.string.GroupSettings_Pictures));
        _uiLiteralAssignment.setText(Branding.getString(R.string.GroupSettings_Assignments));

        // Icons are placed four to a row; this first row is attached to the table only when it
        // receives its first icon.
        _uiTableAssignment = (TableLayout)findViewById(R.id.tableDeviceIcons);
        _uiTableRowAssignment = new TableRow(this);
        _model = ApplicationEx.getApplication().getModel();
        _hdl = new Handler();
        _context = this;

        // The intent must carry extras, because getExtras returns null otherwise and this chain
        // would throw.
        _groupSubAddress = getIntent().getExtras().getString(EXTRA_GROUPSUBADDRESS);
        _group = _model.getGroupBySubAddress(_groupSubAddress);
        _groupName = _group.getName();
        _uiTextGroupName.setText(_groupName);
        _uiTextGroupName.addTextChangedListener(textChanged);

        // Underscores are shown as spaces, e.g. America/New_York appears as America/New York,
        // while the underscored form stays in _groupTimeZone for saving.
        _groupTimeZone = _group.getGroupSettings().getTimeZone();
        if (_groupTimeZone != null)
            _uiLiteralGroupTimeZone.setText(_groupTimeZone.replaceAll("_", " "));

        // A stored picture is decoded and shown scaled; null is normalised to an empty string so
        // save sends a string in every case.
        _groupPicture = _group.getGroupSettings().getProfilePicture();
        if(_groupPicture != null && _groupPicture.length() > 0)
        {
            Bitmap bitmap = ImageTools.stringToBitMap(_groupPicture);
            _uiImageGroupMain.setImageBitmap(ImageTools.scaledBitmap(bitmap));
        }
        else
            _groupPicture = "";

        // Only the sub-addresses are copied, so taps edit this list and the group's own
        // assignments change only after a successful save.
        _groupAssignmentList = new ArrayList<String>();
        for (int i = 0; i < _group.getAllAssignments().size(); i++) {
            Assignment item = _group.getAllAssignments().get(i);
            _groupAssignmentList.add(item.getSubAddress());
        }

        // Starts the socket fetch; the grid fills in from its completion, after the rest of
        // onCreate has run.
        initAssignments();

        // The map must be filled before selectDeviceSymbol, which binds one symbol view per entry.
        _symbolsMap = new HashMap<Integer, Integer>();
        fillSymbolsMap();
        selectDeviceSymbol();

        _uiLiteralGroupTimeZone.setOnClickListener(timezoneLoadListener);
        _uiImageArrowTimeZone.setOnClickListener(timezoneLoadListener);
        TimezoneHelper.loadTimeZones(_model, _hdl);

        _imgGroupGallery.setOnClickListener(pictureLoadListener);
    }

    /**
     * The time zone label and its arrow both open the area list; its reply comes back through
     * onActivityResult with request code 0.
     */
    private View.OnClickListener timezoneLoadListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(GroupSettingsActivity.this, TimeZoneAreasListActivity.class);
            startActivityForResult(intent, 0);
        }
    };

    /**
     * Marks the gallery view as chosen, then overrides the generic selected border with the
     * gallery one, and opens the image picker with request code 0.
     */
    private View.OnClickListener pictureLoadListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            setGroupIconSelected((ImageView)v);
            ((ImageView)v).setBackgroundResource(R.drawable.border_gallerie_selected);
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 0);
        }
    };

    /**
     * Runs the validation on each change of the name, so that Save follows it.
     */
    private TextWatcher textChanged = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            updateValidation();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so a time zone picked there is already in the
        // label when this check runs.
        updateValidation();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_settings, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again after each invalidateOptionsMenu from updateValidation; Save is disabled and
        // its icon faded while the form is invalid.
        menu.findItem(R.id.mnuSchedule).setVisible(true);
        menu.findItem(R.id.mnuSave).setEnabled(_isValid);
        menu.findItem(R.id.mnuSave).getIcon().setAlpha(_isValid ? ALPHA_OPAQUE : ALPHA_TRANSPARENT);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bReturn = true;

        if (item.getItemId() == R.id.mnuSchedule) {
            Intent intent = new Intent(this, GroupScheduleListActivity.class);
            intent.putExtra(EXTRA_GROUPSUBADDRESS, _groupSubAddress);
            startActivity(intent);
        }
        else if (item.getItemId() == R.id.mnuSave) {
            goSave();
        }
        else {
            bReturn = super.onOptionsItemSelected(item);
        }

        return bReturn;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both pickers use request code 0, so the result code decides: RESULT_OK is read as a
        // gallery image, and any other result that carries data is read as a time zone taken from
        // EXTRA_TIMEZONENAME.
        if (resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();
            String convertedPath = getRealPathFromURI(selectedImage);
            Bitmap bitmap = ImageTools.scaledGalleryBitmap(convertedPath);
            // An image that cannot be loaded gives null and leaves the picture unchanged;
            // otherwise the unscaled bitmap is kept as the string and a scaled copy is shown.
            if(bitmap != null) {
                _uiImageGroupMain.setImageBitmap(ImageTools.scaledBitmap(bitmap));
                _groupPicture = ImageTools.bitMapToString(bitmap);
            }
        } else {

            if (data != null) {
                _groupTimeZone = data.getExtras().getString(EXTRA_TIMEZONENAME);
                _uiLiteralGroupTimeZone.setText(_groupTimeZone.replaceAll("_", " "));
            }
        }
    }

    /**
     * Links each of the 11 device symbol drawables (keys) to the view id that shows it (values).
     */
    private void fillSymbolsMap()
    {
        _symbolsMap.put(R.drawable.icon_device_01, R.id.imageDevice01);
        _symbolsMap.put(R.drawable.icon_device_02, R.id.imageDevice02);
        _symbolsMap.put(R.drawable.icon_device_03, R.id.imageDevice03);
        _symbolsMap.put(R.drawable.icon_device_04, R.id.imageDevice04);
        _symbolsMap.put(R.drawable.icon_device_05, R.id.imageDevice05);
        _symbolsMap.put(R.drawable.icon_device_06, R.id.imageDevice06);
        _symbolsMap.put(R.drawable.icon_device_07, R.id.imageDevice07);
        _symbolsMap.put(R.drawable.icon_device_08, R.id.imageDevice08);
        _symbolsMap.put(R.drawable.icon_device_09, R.id.imageDevice09);
        _symbolsMap.put(R.drawable.icon_device_10, R.id.imageDevice10);
        _symbolsMap.put(R.drawable.icon_device_11, R.id.imageDevice11);
    }

    /**
     * For each entry the view gets its drawable and a click handler. The handler finds the entry
     * whose view id matches the tapped view, encodes that drawable as the group picture, marks the
     * view chosen and shows a scaled copy. _imgGroupSymbol is reassigned on every pass and ends on
     * whichever entry the hash map yields last.
     */
    private void selectDeviceSymbol()
    {
        for (Map.Entry<Integer, Integer> entry : _symbolsMap.entrySet())
        {
            _imgGroupSymbol = ((ImageView)findViewById(entry.getValue()));
            _imgGroupSymbol.setImageResource(entry.getKey());
            _imgGroupSymbol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    for (Map.Entry<Integer, Integer> entry : _symbolsMap.entrySet())
                    {
                        if(v.getId() == entry.getValue().intValue())
                        {
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), entry.getKey());
                            _groupPicture = ImageTools.bitMapToString(bitmap);
                            setGroupIconSelected((ImageView)v);
                            _uiImageGroupMain.setImageBitmap(ImageTools.scaledBitmap(bitmap));

                        }
                    }
                }
            });
        }
    }

    /**
     * Moves the chosen marker. The new view gets the selected border, and the previous one, found
     * by its stored id, is reset: the gallery view to a black background, symbol views to the
     * unselected border. Tapping the view that is already chosen changes nothing here.
     */
    private void setGroupIconSelected(ImageView socketIcon)
    {
        if(this._selectedGroupIconId != socketIcon.getId())
        {
            // select new icon
            socketIcon.setBackgroundResource(R.drawable.border_selected);

            // de-select former selected icon
            if(this._selectedGroupIconId != 0)
            {
                ImageView oldSelected = (ImageView)findViewById(this._selectedGroupIconId);
                if(oldSelected == _imgGroupGallery )
                    oldSelected.setBackgroundColor(Color.BLACK);
                else
                    oldSelected.setBackgroundResource(R.drawable.border_unselected);
            }

            // store selected id
            this._selectedGroupIconId = socketIcon.getId();
        }
    }

    /**
     * Both conditions must hold: e.g. a name of three spaces fails, and so does an empty time zone
     * label when the group had no zone and none was picked. invalidateOptionsMenu then has
     * onPrepareOptionsMenu apply _isValid.
     */
    private void updateValidation() {
        boolean result = true;
        // The name is checked trimmed, as goSave sends it.
        result &= _uiTextGroupName.getText().toString().trim().length() > 0;
        result &= _uiLiteralGroupTimeZone.getText().toString().length() > 0;
        _isValid = result;
        ActivityCompat.invalidateOptionsMenu(this);
    }

    private void goSave() {
        // The trimmed name is both what the cloud receives and what the local group takes once the
        // update succeeds.
        _groupName = _uiTextGroupName.getText().toString().trim();
        showWaitIndicator();
        // Only the name goes out here; the settings and assignment requests start from
        // groupUpdateCompletion, so they are sent only after the name was accepted.
        ApplicationEx.getApplication().getMcPowerplug().groupUpdate(_groupSubAddress, _groupName, _hdl, groupUpdateCompletion);
    }

    private PowerPlugGroupUpdateCompletion groupUpdateCompletion = new PowerPlugGroupUpdateCompletion() {
        @Override
        public void onGroupUpdateCompletion(String errorText) {
            // Replies that arrive while isVisible is false are dropped. On success both follow-up
            // requests are sent at once, each reporting its own error, and each callback hides the
            // wait indicator.
            if (isVisible()) {
                hideWaitIndicator();
                if (errorText != null && errorText.length() > 0) {
                    ErrorHelper.reportError(GroupSettingsActivity.this, R.string.GroupSettings_Title, R.string.GroupSettings_Error, errorText);
                } else

                {
                    //Update Group (locale model)
                    _group.setName(_groupName);
                    // Set before either request starts, so whichever finishes second brings the
                    // count to zero; an error in either leaves it above zero and the activity
                    // stays open.
                    _pendingSaves = 2;
                    //Update TimeZone and Profile picture (MegraCloud)
                    ApplicationEx.getApplication().getMcPowerplug().groupSettingsSet(_groupSubAddress, _groupTimeZone,
                            _groupPicture, _hdl, new PowerPlugGroupSettingsSetCompletion() {

                        @Override
                        public void onGroupSettingsSetCompletion(String error) {
                            if (isVisible()) {
                                hideWaitIndicator();
                                if (error != null && error.length() > 0) {
                                    ErrorHelper.reportError(GroupSettingsActivity.this, R.string.GroupSettings_Title, R.string.GroupSettings_Error, error);
                                } else {
                                    //Update TimezoneID and profile picture (locale model)
                                    _group.getGroupSettings().setTimeZone(_groupTimeZone);
                                    // The model takes the time zone and picture only after the
                                    // cloud has accepted them.
                                    _group.getGroupSettings().setProfilePicture(_groupPicture);
                                    saved();
                                }
                            }
                        }
                    });

                    //Update assignement (MegraCloud)
                    ApplicationEx.getApplication().getMcPowerplug().groupAssignmentSet(_groupSubAddress, _groupAssignmentList,
                            _hdl, new PowerPlugGroupAssignmentSetCompletion() {
                        @Override
                        public void onGroupAssignmentSet(String error) {
                            if (isVisible()) {
                                hideWaitIndicator();
                                if (error != null && error.length() > 0) {
                                    ErrorHelper.reportError(GroupSettingsActivity.this, R.string.GroupSettings_Title, R.string.GroupSettings_Error, error);
                                } else {
                                    //Update assignement (locale model)
                                    _group.getAllAssignments().clear();
                                    for(int i=0; i < _groupAssignmentList.size(); i++){
                                        Assignment item = new Assignment();
                                        item.setSubAddress(_groupAssignmentList.get(i));
                                        _group.getAllAssignments().add(item);
                                    }
                                    saved();
                                }
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * The model is stored and the activity finishes once both requests above have succeeded and
     * their local updates are made.
     */
    private void saved() {
        // Pre-decrement: starting from 2, the first call leaves 1 and the second reaches 0, which
        // stores the model and finishes.
        if (--_pendingSaves == 0) {
            ApplicationEx.getApplication().setModel();
            finish();
        }
    }

    private void initAssignments() {
        showWaitIndicator();
        ApplicationEx.getApplication().getMcPowerplug().socketGet(null, null, _hdl, socketGetCompletion);
    }

    /**
     * The grid's icon size is read once from icon_device_01 when the activity object is built,
     * through the application context, since these fields are set before onCreate.
     */
    private PowerPlugSocketGetCompletion socketGetCompletion = new PowerPlugSocketGetCompletion() {
        Context context = ApplicationEx.getApplication();
        Bitmap deviceIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_device_01);
        final int deviceIconWidth = deviceIcon.getWidth();
        final int deviceIconHeight = deviceIcon.getHeight();

        @Override
        public void onSocketGetCompletion(String errorText, ArrayList<PowerPlugSocketItem> socketItems) {
            // Sockets are sorted by name ignoring case. Each is matched to the model, has its
            // fields refreshed and its settings requested to build a grid icon. Model sockets
            // missing from the reply are then removed and setModel is called.
            if (isVisible()) {
                hideWaitIndicator();
                if (errorText != null && errorText.length() > 0) {
                    ErrorHelper.reportError(GroupSettingsActivity.this, R.string.MainList_Groups, R.string.MainList_Groups_Error, errorText);
                } else
                {
                    // Sorting fixes the order the settings requests go out in; icons are added in
                    // the order their replies arrive.
                    Collections.sort(socketItems, new Comparator<PowerPlugSocketItem>()
                    {
                        @Override
                        public int compare(PowerPlugSocketItem socket1, PowerPlugSocketItem socket2)
                        {
                            return socket1.getName().compareToIgnoreCase(socket2.getName());
                        }
                    });

                    for (int i = 0; i < socketItems.size(); i++)
                    {
                        final PowerPlugSocketItem socketItem = socketItems.get(i);

                        // Matches cloud sockets to local ones by sub-address; a socket new to the
                        // model is added through newSocket first, so it gets its cell below too.
                        if (_model.getSocketBySubAddress(socketItem.getSubAddress()) == null)
                            newSocket(socketItem);
                        // Scans the model from the end; each model socket whose sub-address
                        // matches gets an icon request and the field refresh below.
                        for (int k = _model.getAllSockets().size() -1; k >= 0; k--) {
                            final Socket socket = _model.getAllSockets().get(k);
                            if (socket.getSubAddress() != null && socket.getSubAddress().equals(socketItem.getSubAddress())) {

                                //Display profile pictures
                                ApplicationEx.getApplication().getMcPowerplug().socketSettingsGet(socket.getSubAddress(), _hdl, new PowerPlugSocketSettingsGetCompletion() {
                                    @Override
                                    public void onSocketSettingsGet(String error, String timeZone, String profilePicture) {
                                        if (error != null && error.length() > 0)
                                            ErrorHelper.reportError(GroupSettingsActivity.this, R.string.MainList_Groups, R.string.MainList_Groups_Error, error);
                                        else
                                        {
                                            // Each successful reply builds one icon from the
                                            // socket's picture, or an empty placeholder when it
                                            // decodes to null, tagged with the sub-address that
                                            // socketAssignmentListener toggles.
                                            ImageView assignSocket = new ImageView(GroupSettingsActivity.this);
                                            Bitmap bitmap = ImageTools.stringToBitMap(profilePicture);

                                            if (bitmap == null)
                                                assignSocket.setImageResource(R.drawable.empty_256_256);
                                            else
                                                assignSocket.setImageBitmap(bitmap);

                                            assignSocket.setTag(socketItem.getSubAddress());
                                            assignSocket.setOnClickListener(socketAssignmentListener);

                                            // The size comes from icon_device_01's bitmap;
                                            // prepareIconImgStyle then applies the shared icon
                                            // style.
                                            _uiTableRowAssignment.addView(assignSocket, new TableRow.LayoutParams(deviceIconHeight, deviceIconWidth));
                                            ImageTools.prepareIconImgStyle(_context, assignSocket);

                                            // Sockets already assigned start highlighted; every
                                            // entry is checked, since the address may sit at any
                                            // index.
                                            for (int m = 0; m < _groupAssignmentList.size(); m++)
                                            {
                                                if(_groupAssignmentList.get(m).equals(socketItem.getSubAddress()))
                                                    assignSocket.setBackgroundResource(R.drawable.item_selected);
                                            }

                                            // A row that holds 4 icons is full (its first
                                            // icon attached it), and a fresh row is started.
                                            if (_uiTableRowAssignment.getChildCount() == 4)
                                            {
                                                _uiTableRowAssignment = new TableRow(GroupSettingsActivity.this);
                                            }

                                            // A partial row is attached with its first icon, so
                                            // replies in any order, or a failed last one, land in
                                            // a shown row.
                                            if (_uiTableRowAssignment.getChildCount() > 0 && _uiTableRowAssignment.getParent() == null) {
                                                _uiTableAssignment.addView(_uiTableRowAssignment);
                                            }
                                            //Update lokale model with profile picture and time zone
                                            socket.getSocketSettings().setProfilePicture(profilePicture);
                                            // On success the model socket's settings take the
                                            // fetched picture and time zone, whether or not the
                                            // icon row changed.
                                            socket.getSocketSettings().setTimeZone(timeZone);
                                        }
                                    }
                                });
                                //Update device values in local model
                                socket.setName(socketItem.getName());
                                // These fields are refreshed at once from the cloud item, before
                                // the settings reply arrives.
                                socket.setDeviceHandle(socketItem.getDeviceHandle());
                                socket.setRequestedPower(socketItem.getRequestedPower());
                                socket.setStatusConsumption(socketItem.getStatusConsumption());
                                socket.setStatusPower(socketItem.getStatusPower());
                            }
                        }
                    }
                    //Delete sockets from locale model
                    for(int k=_model.getAllSockets().size() -1; k >= 0; k--){
                        // Walking from the end keeps a removal from shifting sockets not yet
                        // checked. A socket stays only if some reply item has its sub-address, so
                        // one with a null sub-address is always removed.
                        Socket socket = _model.getAllSockets().get(k);
                        boolean found = false;    //-- Socket doesn't exists! Delete!
                        for(int i = 0; i < socketItems.size(); i++) {
                            PowerPlugSocketItem socketItem = socketItems.get(i);
                            if (socket.getSubAddress() != null && socket.getSubAddress().equals(socketItem.getSubAddress())) {
                                found = true;    //-- Socket exists!
                            }
                        }
                        if(!found)
                            ApplicationEx.getApplication().getModel().getAllSockets().remove(socket);
                    }

                    // Called once after the sync, apart from the save path, so the refreshed
                    // socket list is kept even if the user never saves.
                    ApplicationEx.getApplication().setModel();
                }
            }
        }
    };

    /**
     * Toggles the tapped icon's sub-address from its tag: if absent it is added and highlighted;
     * if present the highlight is cleared and the entry removed from the list.
     */
    private View.OnClickListener socketAssignmentListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (!_groupAssignmentList.contains(view.getTag()))
            {
                _groupAssignmentList.add((String) view.getTag());
                view.setBackgroundResource(R.drawable.item_selected);
            }
            else{
                view.setBackgroundResource(R.drawable.border_unselected);
                for(int j=0;j<_groupAssignmentList.size();j++)
                {
                    if(_groupAssignmentList.get(j).equals(view.getTag()))
                    {
                        _groupAssignmentList.remove(j);
                    }
                }
            }
        }
    };

    /**
     * Builds a model socket from the cloud item and appends it at once, so the matching scan right
     * after the call finds it. Its settings are filled in later if this request succeeds, and the
     * scan sends a second request for the icon.
     */
    private void newSocket(PowerPlugSocketItem socketItem) {
        final Socket socket = new Socket();
        socket.setDeviceHandle(socketItem.getDeviceHandle());
        socket.setSubAddress(socketItem.getSubAddress());
        socket.setName(socketItem.getName());
        socket.setStatusPower(socketItem.getStatusPower());
        socket.setRequestedPower(socketItem.getRequestedPower());
        socket.setStatusConsumption(socketItem.getStatusConsumption());
        ApplicationEx.getApplication().getMcPowerplug().socketSettingsGet(socket.getSubAddress(), _hdl, new PowerPlugSocketSettingsGetCompletion() {
            @Override
            public void onSocketSettingsGet(String error, String timeZone, String profilePicture) {
                if (error != null && error.length() > 0)
                    ErrorHelper.reportError(GroupSettingsActivity.this, R.string.MainList_Groups, R.string.MainList_Groups_Error, error);
                else {
                    socket.getSocketSettings().setProfilePicture(profilePicture);
                    socket.getSocketSettings().setTimeZone(timeZone);
                }
            }
        });
        _model.getAllSockets().add(socket);
    }

}
