/*
 * Shows the groups held in the shared application model as a list and, on each resume, syncs that
 * list with the group list fetched from the cloud. Groups matched by sub address are updated in
 * place, unmatched ones are added, and model groups missing from the reply are removed; the list
 * is then sorted by name, saved and redrawn. For every matched or added group, settings and socket
 * assignments are fetched by separate asynchronous calls whose callbacks patch that group later.
 * Row taps and the context menu open or delete a group, and the power button sends an on or off
 * command chosen in a dialog.
 */
package com.zentaro.powerplug.common.userinterface;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zentaro.megracloud.PowerPlugGroupAssignmentGetCompletion;
import com.zentaro.megracloud.PowerPlugGroupControlCompletion;
import com.zentaro.megracloud.PowerPlugGroupDeleteCompletion;
import com.zentaro.megracloud.PowerPlugGroupGetCompletion;
import com.zentaro.megracloud.PowerPlugGroupItem;
import com.zentaro.megracloud.PowerPlugGroupSettingsGetCompletion;
import com.zentaro.powerplug.common.ApplicationEx;
import com.zentaro.powerplug.common.R;
import com.zentaro.powerplug.common.model.Assignment;
import com.zentaro.powerplug.common.model.Group;
import com.zentaro.powerplug.common.model.Model;
import com.zentaro.powerplug.common.userinterface.adapters.GroupListAdapter;
import com.zentaro.powerplug.common.userinterface.interfaces.ListTouchListener;
import com.zentaro.powerplug.common.utils.Branding;
import com.zentaro.powerplug.common.utils.ErrorHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Activity for showing the list of all registered groups
 * @see BaseActivity
 */

public class GroupListActivity extends BaseActivity implements ListTouchListener {
	
	// - Members

	private ListView _uiListViewGroups;
	/**
	 * Created in onCreate and passed to every cloud request this screen makes.
	 */
	private Handler _hdl;
	/**
	 * Taken from the application once in onCreate; the adapter is built on its group list, so
	 * in-place edits to that list show up after updateData.
	 */
	private Model _model;
	/**
	 * Holds the list object returned by getAllGroups at creation; the sort below reorders that
	 * same list in place, so the adapter keeps seeing it.
	 */
	private GroupListAdapter _groupAdp;
	
	// - Messages
	
	private PowerPlugGroupGetCompletion groupGetCompletion = new PowerPlugGroupGetCompletion() {
		
		@Override
		public void onGroupGetCompletion(String errorDescription,
				final ArrayList<PowerPlugGroupItem> allGroups) {
			// A non-empty error string means failure; null or an empty string counts as success.
			if (errorDescription != null && errorDescription.length() > 0) {
				// Error
				ErrorHelper.reportError(GroupListActivity.this, R.string.MainList_Groups, R.string.MainList_Groups_Error, errorDescription);
			} else {
				// Success - compare the returned groups with the registered ones
				
				// - Check if all new ones are already registered in our model
				
				for (int i = 0; i < allGroups.size(); i++)
				{
					PowerPlugGroupItem groupItem = allGroups.get(i);
					boolean isRegistered = false;
					// Scans the whole model without breaking, so every model group with a matching
					// sub address is updated and gets its own pair of requests. Groups with a null
					// sub address never match.
					for (int k = _model.getAllGroups().size() - 1; k >= 0; k--) 
					{
						final Group group = _model.getAllGroups().get(k);
						if (group.getSubAddress() != null && group.getSubAddress().equals(groupItem.getSubAddress()))
						{
							// OK - group already registered - update whole data
							isRegistered = true;
							
							// Asynchronous; the callback captures the final group and fills in its
							// settings whenever the reply arrives, after this loop has finished.
							ApplicationEx.getApplication().getMcPowerplug().groupSettingsGet(groupItem.getSubAddress(), _hdl, new PowerPlugGroupSettingsGetCompletion() {
								
								@Override
								public void onGroupSettingsGetCompletion(
										String errorDescription,
										String timeZoneString,
										String profilePictureURLString) {
									if (errorDescription != null && errorDescription.length() > 0) 
									{
										// Error										
										ErrorHelper.reportError(GroupListActivity.this, R.string.MainList_Groups, R.string.MainList_Groups_Error, errorDescription);
									} 
									else 
									{
										
										group.getGroupSettings().setProfilePicture(profilePictureURLString);
										group.getGroupSettings().setTimeZone(timeZoneString);
										updateData();
									}
								}
							});
							
							ApplicationEx.getApplication().getMcPowerplug().groupAssignmentGet(groupItem.getSubAddress(), _hdl, new PowerPlugGroupAssignmentGetCompletion() {
								@Override
								public void onGroupAssignmentGet(
										String errorDescription,
										ArrayList<String> allSockets) {
									if (errorDescription != null && errorDescription.length() > 0) 
									{
										// Error	
										ErrorHelper.reportError(GroupListActivity.this, R.string.MainList_Groups, R.string.MainList_Groups_Error, errorDescription);
									} 
									else 
									{
										// Assignments are replaced wholesale, so sockets dropped
										// remotely vanish; for example a reply of two socket
										// addresses leaves exactly two Assignment entries.
										group.getAllAssignments().clear();
										for (int j = 0; j < allSockets.size(); j++)
										{
											Assignment assignment = new Assignment();
											assignment.setSubAddress(allSockets.get(j));
											group.getAllAssignments().add(assignment);
										}
									}
								}
							});
							
							
							// These copies run right after both requests are issued and before
							// their callbacks, so the name and power counts are current when the
							// list is redrawn.
							group.setName(groupItem.getName());
							group.setSubAddress(groupItem.getSubAddress());
							group.setRequestedPowerOff(groupItem.getRequestedPowerOff());
							group.setRequestedPowerOn(groupItem.getRequestedPowerOn());
							group.setStatusPowerOff(groupItem.getStatusPowerOff());
							group.setStatusPowerOn(groupItem.getStatusPowerOn());
							group.setStatusConsumption(groupItem.getStatusConsumption());
							updateData();
						}
 						
						
					}

					// Only cloud groups with no match reach newGroup, which appends to the model,
					// so a later entry with the same sub address will match that appended group.
					if (isRegistered == false) {
						// We found a new group - register it
						newGroup(allGroups.get(i));
					}
				}
				
				// - Check if all registered ones are already contained by the new ones
				
				for (int k = _model.getAllGroups().size() - 1; k >= 0; k--) {
					Group group = _model.getAllGroups().get(k);
					boolean isContained = false;
					for (int i = 0; i < allGroups.size(); i++)
					{
						PowerPlugGroupItem groupItem = allGroups.get(i);
						if (group.getSubAddress() != null && group.getSubAddress().equals(groupItem.getSubAddress()))
						{
							isContained = true;						
						}
					}
					if (isContained == false) {
						// Group got removed - unregister it		
						ApplicationEx.getApplication().getModel().getAllGroups().remove(group);
					}
				}
				
				
				// Make sure that the groups are correctly sorted alphabetically
				Collections.sort(_model.getAllGroups(), new Comparator<Group>() {
					
					@Override
					public int compare(Group lhs, Group rhs) {
						// Case-insensitive, so for example "alpha" sorts before "Beta".
						return lhs.getName().compareToIgnoreCase(rhs.getName());
					}
				});
				
				// Save model
				ApplicationEx.getApplication().setModel();
				
				// Update UI
				updateData();
			}
		}
	};
	
	// - Methods
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groups_list);
		
		
		_uiListViewGroups = (ListView)findViewById(R.id.listViewGroups);
		// Enables long-press on rows, which leads to onCreateContextMenu and
		// onContextItemSelected.
		registerForContextMenu(_uiListViewGroups);
		
		_hdl = new Handler();
		_model = ApplicationEx.getApplication().getModel();
		// Passing this as the ListTouchListener routes power-button touches on rows to
		// onPowerTouched.
		_groupAdp = new GroupListAdapter(this, _model.getAllGroups(), this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();		
		
		// Fetch the current list of registered groups
		ApplicationEx.getApplication().getMcPowerplug().groupGet(null, null, _hdl, groupGetCompletion);		
		
		// The adapter is attached right after the fetch is issued; it shows the current model
		// until the reply triggers the sync.
		_uiListViewGroups.setAdapter(_groupAdp);
		// Reinstalls the row click listener on every resume.
		selectGroup();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
     * To repaint the data in the list
     */    
    public void updateData()
    {
    	// Called from the sync and from several asynchronous callbacks so each partial update is
    	// redrawn.
    	_groupAdp.notifyDataSetChanged();
    }

    /**
     * Select single item
     */        
	private void selectGroup() {
		_uiListViewGroups.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			/**
			 * Open single group settings
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Adapter items are Group objects, so the row maps straight to a sub address.
				Group group = (Group) parent.getItemAtPosition(position);
				doEdit(group.getSubAddress());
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
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
	    // The menu's row id is cast to int and used as the list position to look up the Group.
	    final Group group = (Group) _uiListViewGroups.getItemAtPosition((int) info.id);
	    
	    // Matches on the item title against branded strings rather than item ids; returning false
	    // for anything else leaves the item to default handling.
	    if (item.getTitle().equals(Branding.getString(R.string.ContextMenu_Edit))){
	    	doEdit(group.getSubAddress());
	    } else if (item.getTitle().equals(Branding.getString(R.string.ContextMenu_Delete))) {
	    	doDelete(group.getSubAddress());
	    } else {
	    	return false;
	    }
		return true;
	}
	
	private void doEdit(String groupSubAddressString) {
		Intent intent = new Intent(getApplicationContext(), GroupSettingsActivity.class);
    	// Only the sub address travels in the Intent, under EXTRA_GROUPSUBADDRESS.
    	intent.putExtra(GroupSettingsActivity.EXTRA_GROUPSUBADDRESS, groupSubAddressString);
		startActivity(intent);
	}
	
	/**
	 * The local model changes only after the cloud confirms the deletion; on error the group stays
	 * in the list.
	 */
	private void doDelete(final String groupSubAddressString) {

		// Unregister the group
		ApplicationEx.getApplication().getMcPowerplug().groupDelete(groupSubAddressString, _hdl, new PowerPlugGroupDeleteCompletion() {
			
			@Override
			public void onGroupDeleteCompletion(String errorDescription) {
				if (errorDescription != null && errorDescription.length() > 0) {
					// Error
					ErrorHelper.reportError(GroupListActivity.this, R.string.MainList_Groups, R.string.MainList_Groups_Error, errorDescription);
				}
				else 
				{
					// Remove the corresponding group from our model
					_model.deleteGroup(groupSubAddressString);
					
					// and save the model
					ApplicationEx.getApplication().setModel();
					
					// update UI
					updateData();
				}
			}
		});
	}

	/**
	 * Copies the cloud fields into a new Group, fires settings and assignment requests, then
	 * appends the group synchronously, so its row exists before either reply arrives. Saving is
	 * left to the caller.
	 */
	private void newGroup(PowerPlugGroupItem groupItem) 
	{		
		final Group group = new Group();
		
		group.setName(groupItem.getName());
		group.setSubAddress(groupItem.getSubAddress());
		group.setRequestedPowerOff(groupItem.getRequestedPowerOff());
		group.setRequestedPowerOn(groupItem.getRequestedPowerOn());
		group.setStatusPowerOff(groupItem.getStatusPowerOff());
		group.setStatusPowerOn(groupItem.getStatusPowerOn());
		group.setStatusConsumption(groupItem.getStatusConsumption());
		
		// Fetch group settings
		ApplicationEx.getApplication().getMcPowerplug().groupSettingsGet(groupItem.getSubAddress(), _hdl, new PowerPlugGroupSettingsGetCompletion() {
			
			@Override
			public void onGroupSettingsGetCompletion(
					String errorDescription,
					String timeZoneString,
					String profilePictureURLString) {
				if (errorDescription != null && errorDescription.length() > 0) {
					// Error										
					ErrorHelper.reportError(GroupListActivity.this, R.string.MainList_Groups, R.string.MainList_Groups_Error, errorDescription);
				} else {
					// Success
					// Store profile picture and time zone
					group.getGroupSettings().setProfilePicture(profilePictureURLString);
					group.getGroupSettings().setTimeZone(timeZoneString);
					updateData();
				}
			}
		});

		ApplicationEx.getApplication().getMcPowerplug().groupAssignmentGet(groupItem.getSubAddress(), _hdl, new PowerPlugGroupAssignmentGetCompletion() {
			
			@Override
			public void onGroupAssignmentGet(String errorDescription,
					ArrayList<String> allSockets) {
				
				if (errorDescription != null && errorDescription.length() > 0) {
					
					// Error										
					ErrorHelper.reportError(GroupListActivity.this, R.string.MainList_Groups, R.string.MainList_Groups_Error, errorDescription);
				} else {
					
					// Success
					group.getAllAssignments().clear();
					for (int i = 0; i < allSockets.size(); i++)
					{
						Assignment assignment = new Assignment();
						assignment.setSubAddress(allSockets.get(i));
						group.getAllAssignments().add(assignment);
					}
				}
			}
		});
				
		// Add the group to our model
		_model.getAllGroups().add(group);
	}	
		
	/**
	 * Show a dialog for letting the user choose between <b>on</b>, <b>off</b> and aborting
	 * @param groupSubAddressString specifies the sub address of the group 
	 */    
	@Override
	public void onPowerTouched(final String groupSubAddressString) {
		// By the checks below, index 0 means on, 1 means off and 2 cancels.
		final CharSequence[] items = getResources().getStringArray(R.array.group_actions);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(Branding.getString(R.string.Group_Control));
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {

			// A field of the listener, starting as true so index 0 sends an on command.
			boolean requestedPower = true;
			@Override
			public void onClick(DialogInterface dialog, int item) {

				// Cancel dismisses the dialog without sending anything.
				if (item == 2)
				{
					dialog.dismiss();
					return;
				} else if (item == 1) {
					requestedPower = false;
				}
				showWaitIndicator();
				ApplicationEx.getApplication().getMcPowerplug().groupControl(groupSubAddressString, requestedPower, _hdl, new PowerPlugGroupControlCompletion() {
					
					@Override
					public void onGroupControlCompletion(String errorDescription) {
						// When isVisible() is false the reply is ignored entirely, including
						// hiding the wait indicator and updating the model.
						if (isVisible()) {
							hideWaitIndicator();
							if (errorDescription != null && errorDescription.length() > 0) {
								// Error										
								ErrorHelper.reportError(GroupListActivity.this, R.string.MainList_Groups, R.string.MainList_Groups_Error, errorDescription);
							} else {
								// update model
								if (requestedPower) 
								{
									// On success the requested counts are set from the assignment
									// count; for example a group with 3 assigned sockets switched
									// on ends with requested on 3 and requested off 0.
									_model.getGroupBySubAddress(groupSubAddressString).setRequestedPowerOn(_model.getGroupBySubAddress(groupSubAddressString).getAllAssignments().size());
									_model.getGroupBySubAddress(groupSubAddressString).setRequestedPowerOff(0);
								} 
								else 
								{
									// The off case mirrors the on case: requested off becomes the
									// assignment count and requested on becomes 0.
									_model.getGroupBySubAddress(groupSubAddressString).setRequestedPowerOff(_model.getGroupBySubAddress(groupSubAddressString).getAllAssignments().size());
									_model.getGroupBySubAddress(groupSubAddressString).setRequestedPowerOn(0);
								}								
								ApplicationEx.getApplication().setModel();
								updateData();
							}			
						}
					}
				});
				// The dialog closes right after the request is sent, without waiting for the
				// reply.
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
		
	}	
}
