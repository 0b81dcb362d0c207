/*
 * Shows the sockets of the shared application model in a list and keeps them in step with the
 * cloud service. Each resume requests the socket list, and socketGetCompletion merges it into the
 * model: sockets matched by sub-address are updated, new ones are added through newSocket, and
 * ones the cloud no longer reports are dropped. The list is then sorted by name, saved through
 * setModel, and redrawn. The adapter wraps the model's own socket list, so edits to that list
 * appear after updateData. Row taps and the context menu open the settings screen or delete a
 * device, and the adapter's power callback toggles a socket; every request is given _hdl, a
 * Handler created in onCreate.
 */
package com.zentaro.powerplug.common.userinterface;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zentaro.megracloud.PowerPlugDeviceDeleteCompletion;
import com.zentaro.megracloud.PowerPlugSocketAssignmentGetCompletion;
import com.zentaro.megracloud.PowerPlugSocketControlCompletion;
import com.zentaro.megracloud.PowerPlugSocketGetCompletion;
import com.zentaro.megracloud.PowerPlugSocketItem;
import com.zentaro.megracloud.PowerPlugSocketSettingsGetCompletion;
import com.zentaro.powerplug.common.ApplicationEx;
import com.zentaro.powerplug.common.R;
import com.zentaro.powerplug.common.model.Assignment;
import com.zentaro.powerplug.common.model.Model;
import com.zentaro.powerplug.common.model.Socket;
import com.zentaro.powerplug.common.userinterface.adapters.SocketListAdapter;
import com.zentaro.powerplug.common.userinterface.interfaces.ListTouchListener;
import com.zentaro.powerplug.common.utils.Branding;
import com.zentaro.powerplug.common.utils.ErrorHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SocketListActivity extends BaseActivity implements
		ListTouchListener {

	private ListView _uiListViewSockets;

	private Model _model;

	private Handler _hdl;

	private SocketListAdapter _socketAdp;

	/**
	 * Merges a cloud socket list into the model. If the error text is non-empty it is reported and
	 * the model is left as it was. Otherwise, with local sockets A and B and cloud items B and C,
	 * the first pass updates B and adds C, and the second pass removes A. The loops compare
	 * sub-addresses only, so a cloud item whose name changed is still treated as the same socket.
	 */
	private PowerPlugSocketGetCompletion socketGetCompletion = new PowerPlugSocketGetCompletion() {
		@Override
		public void onSocketGetCompletion(String errorMessage,
				ArrayList<PowerPlugSocketItem> items) {
			if (errorMessage != null && errorMessage.length() > 0) {
				ErrorHelper.reportError(SocketListActivity.this,
						R.string.MainList_Sockets,
						R.string.MainList_Sockets_Error, errorMessage);
			} else {
				// update known sockets from the cloud list, add unknown ones
				for (int i = 0; i < items.size(); ++i) {
					PowerPlugSocketItem socketItem = items.get(i);

					boolean found = false;
					// A local socket is matched only when its sub-address is non-null and equal to
					// the item's. A local socket with a null sub-address never matches here and is
					// dropped by the second pass.
					for (int k = _model.getAllSockets().size() - 1; k >= 0; --k) {
						final Socket socket = _model.getAllSockets().get(k);
						if (socket.getSubAddress() != null
								&& socket.getSubAddress().equals(
										socketItem.getSubAddress())) {
							// The settings reply arrives later and writes into the captured socket
							// object rather than a list index, so the sort done below does not
							// misdirect it.
							ApplicationEx.getApplication().getMcPowerplug()
									.socketSettingsGet(socket.getSubAddress(),
											_hdl,
											new PowerPlugSocketSettingsGetCompletion() {
												@Override
												public void onSocketSettingsGet(
														String errorMessage,
														String timeZone,
														String profilePicture) {
													if (errorMessage != null
															&& errorMessage
																	.length() > 0) {
														ErrorHelper
																.reportError(
																		SocketListActivity.this,
																		R.string.MainList_Sockets,
																		R.string.MainList_Sockets_Error,
																		errorMessage);
													} else {
														socket.getSocketSettings()
																.setProfilePicture(
																		profilePicture);
														socket.getSocketSettings()
																.setTimeZone(
																		timeZone);
														updateData();
													}
												}
											});

							// The reply replaces the socket's assignments as a whole by clearing
							// them first. An empty group list leaves the socket with no
							// assignments.
							ApplicationEx
									.getApplication()
									.getMcPowerplug()
									.socketAssignmentGet(
											socketItem.getSubAddress(),
											_hdl,
											new PowerPlugSocketAssignmentGetCompletion() {
												@Override
												public void onSocketAssignmentGet(
														String errorMessage,
														ArrayList<String> groupSubAddresses) {
													if (errorMessage != null
															&& errorMessage
																	.length() > 0) {
														ErrorHelper
																.reportError(
																		SocketListActivity.this,
																		R.string.MainList_Sockets,
																		R.string.MainList_Sockets_Error,
																		errorMessage);
													} else {
														socket.getAllAssignments()
																.clear();
														for (int j = 0; j < groupSubAddresses
																.size(); ++j) {
															Assignment assignment = new Assignment();
															assignment
																	.setSubAddress(groupSubAddresses
																			.get(j));
		
															socket.getAllAssignments()
																	.add(assignment);
														}
													}
												}
											});

							// These fields are copied at once, before either of the two requests
							// above has answered.
							socket.setName(socketItem.getName());
							socket.setDeviceHandle(socketItem.getDeviceHandle());
							socket.setRequestedPower(socketItem.getRequestedPower());
							socket.setStatusConsumption(socketItem.getStatusConsumption());
							socket.setStatusPower(socketItem.getStatusPower());
							updateData();

							found = true;
						}
					}

					// newSocket appends to the model's list and starts the same two requests for
					// the new socket.
					if (!found) {
						newSocket(items.get(i));
					}
				}

				// drop local sockets that the cloud no longer reports
				for (int k = _model.getAllSockets().size() - 1; k >= 0; --k) {
					Socket socket = _model.getAllSockets().get(k);
					boolean found = false;
					for (int i = 0; i < items.size(); ++i) {
						PowerPlugSocketItem socketItem = items.get(i);
						if (socket.getSubAddress() != null
								&& socket.getSubAddress().equals(
										socketItem.getSubAddress())) {
							found = true;
						}
					}

					if (!found) {
						ApplicationEx.getApplication().getModel()
								.getAllSockets().remove(socket);
					}
				}
				// Orders sockets case-insensitively by name, so "lamp" sorts before "Radio". The
				// sort runs only after both passes, so sockets added by newSocket are included.
				Collections.sort(_model.getAllSockets(),
						new Comparator<Socket>() {
							public int compare(Socket object1, Socket object2) {
								return object1.getName().compareToIgnoreCase(
										object2.getName());
							}
						});

				// The model is saved only after the merge, removal and sort are all complete.
				ApplicationEx.getApplication().setModel();
				updateData();
			}
		}
	};

	/**
	 * Creates the adapter once over the model's socket list. It is attached to the list view only
	 * in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sockets_list);

		_uiListViewSockets = (ListView) findViewById(R.id.listViewSockets);
		registerForContextMenu(_uiListViewSockets);

		_hdl = new Handler();
		_model = ApplicationEx.getApplication().getModel();

		// The third argument registers this activity as the ListTouchListener, so power taps in a
		// row reach onPowerTouched.
		_socketAdp = new SocketListAdapter(this, _model.getAllSockets(), this);
	}

	/**
	 * Refreshes from the cloud every time the screen returns, for example after the settings
	 * screen is closed. The two null arguments are passed to socketGet unchanged.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// The request is sent before the adapter is attached. Its reply comes through
		// socketGetCompletion.
		ApplicationEx.getApplication().getMcPowerplug()
				.socketGet(null, null, _hdl, socketGetCompletion);

		_uiListViewSockets.setAdapter(_socketAdp);
		selectSocket();
	}

	/**
	 * Only defers to the base class. No requests are cancelled here.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Redraws the rows from the adapter's list, which is the model's socket list itself.
	 */
	void updateData() {
		_socketAdp.notifyDataSetChanged();
	}

	/**
	 * Installs the tap handler. A tap opens the settings screen for that row's socket, keyed by
	 * its sub-address.
	 */
	private void selectSocket() {
		_uiListViewSockets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				final Socket item = (Socket) parent.getItemAtPosition(position);

				doEdit(item.getSubAddress());
			}
		});
	}

	/**
	 * Every row of the registered list view shows the same menu.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.context_menu, menu);
	}

	/**
	 * Menu entries are recognised by comparing their title text with the branded strings. Any
	 * other entry returns false, which leaves handling to the default behaviour.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The selected socket is looked up through the menu info's id.
		Socket selectedSocket = (Socket) _uiListViewSockets
				.getItemAtPosition((int) info.id);
		if (item.getTitle().equals(
				Branding.getString(R.string.ContextMenu_Edit))) {
			doEdit(selectedSocket.getSubAddress());
			return true;
		} else if (item.getTitle().equals(
				Branding.getString(R.string.ContextMenu_Delete))) {
			doDelete(selectedSocket.getDeviceHandle());
			return true;
		}
		return false;
	}

	/**
	 * Opens SocketSettingsActivity and passes only the sub-address as an extra.
	 */
	private void doEdit(String subAddress) {
		Intent intent = new Intent(getApplicationContext(),
				SocketSettingsActivity.class);
		intent.putExtra(SocketSettingsActivity.EXTRA_SOCKETSUBADDRESS, subAddress);

		startActivity(intent);
	}

	/**
	 * Shows the wait indicator and asks the cloud to delete the device by its handle. If the
	 * screen is no longer visible when the reply arrives, the callback does nothing.
	 */
	private void doDelete(final String deviceHandle) {
		showWaitIndicator();

		ApplicationEx.getApplication().getMcPowerplug()
				.deviceDelete(deviceHandle, _hdl,
						new PowerPlugDeviceDeleteCompletion() {

							@Override
							public void onDeviceDeleteCompletion(
									String errorMessage) {
								if (isVisible()) {
									hideWaitIndicator();

									if (errorMessage != null
											&& errorMessage.length() > 0) {
										ErrorHelper.reportError(
												SocketListActivity.this,
												R.string.MainList_Sockets,
												R.string.MainList_Sockets_Error,
												errorMessage);
									} else {
										// Only after a successful delete is the socket removed
										// locally by its device handle, the model saved and the
										// list redrawn.
										_model.deleteSocketByDeviceHandle(deviceHandle);

										ApplicationEx.getApplication()
												.setModel();
										updateData();
									}
								}
							}
						});
	}

	/**
	 * Builds a Socket from a cloud item and appends it to the model's list straight away. Its
	 * settings and assignments are filled in later by the two asynchronous replies. The caller
	 * sorts the list after its loop, so the socket is not placed by name here.
	 */
	private void newSocket(PowerPlugSocketItem item) {
		final Socket socket = new Socket();
		socket.setDeviceHandle(item.getDeviceHandle());
		socket.setSubAddress(item.getSubAddress());
		socket.setName(item.getName());
		socket.setStatusPower(item.getStatusPower());
		socket.setRequestedPower(item.getRequestedPower());
		socket.setStatusConsumption(item.getStatusConsumption());

		ApplicationEx.getApplication().getMcPowerplug()
				.socketSettingsGet(socket.getSubAddress(), _hdl,
						new PowerPlugSocketSettingsGetCompletion() {
							@Override
							public void onSocketSettingsGet(
									String errorMessage, String timeZone,
									String profilePicture) {
								if (errorMessage != null
										&& errorMessage.length() > 0) {
									ErrorHelper
											.reportError(
													SocketListActivity.this,
													R.string.MainList_Sockets,
													R.string.MainList_Sockets_Error,
													errorMessage);
								} else {
									socket.getSocketSettings()
											.setProfilePicture(profilePicture);
									socket.getSocketSettings()
											.setTimeZone(timeZone);
									updateData();
								}
							}
						});

		ApplicationEx
				.getApplication()
				.getMcPowerplug()
				.socketAssignmentGet(item.getSubAddress(), _hdl,
						new PowerPlugSocketAssignmentGetCompletion() {
							@Override
							public void onSocketAssignmentGet(
									String errorMessage,
									ArrayList<String> groupSubAddresses) {
								if (errorMessage != null
										&& errorMessage.length() > 0) {
									ErrorHelper
											.reportError(
													SocketListActivity.this,
													R.string.MainList_Sockets,
													R.string.MainList_Sockets_Error,
													errorMessage);
								} else {
									socket.getAllAssignments().clear();
									for (int i = 0; i < groupSubAddresses
											.size(); ++i) {
										Assignment assignment = new Assignment();
										assignment.setSubAddress(groupSubAddresses
												.get(i));

										socket.getAllAssignments().add(
												assignment);
									}
								}
							}
						});

		// The socket is added only after both requests have been started. Their callbacks hold
		// this object, so they update it wherever it later sits in the list.
		_model.getAllSockets().add(socket);
	}

	/**
	 * Toggles power by sending the opposite of the requested state; for example, a socket with
	 * requested power true is sent false. The wait indicator stays up until the reply arrives.
	 */
	@Override
	public void onPowerTouched(String subAddress) {
		showWaitIndicator();

		// The socket is resolved from the model by the sub-address that the adapter passed in.
		final Socket socket = _model.getSocketBySubAddress(subAddress);
		final boolean power = !socket.getRequestedPower();
		ApplicationEx
				.getApplication()
				.getMcPowerplug()
				.socketControl(socket.getSubAddress(),
						power, _hdl,
						new PowerPlugSocketControlCompletion() {
							@Override
							public void onSocketControlCompletion(
									String errorMessage) {
								if (isVisible()) {
									hideWaitIndicator();

									if (errorMessage != null
											&& errorMessage.length() > 0) {
										ErrorHelper.reportError(
												SocketListActivity.this,
												R.string.MainList_Sockets,
												R.string.MainList_Sockets_Error,
												errorMessage);
									} else {
										// Sets the flag to the sent value only after success and
										// only if the screen is still visible, whatever a refresh
										// stored in the meantime.
										_model.getSocketBySubAddress(
												socket.getSubAddress())
												.setRequestedPower(power);
										ApplicationEx.getApplication()
												.setModel();
										updateData();
									}
								}
							}
						});
	}
}
