/*
 * Wraps a native power-plug control library in an asynchronous Java API for devices, sockets,
 * groups, schedules, assignments and lookup lists. Each public method rejects null arguments on
 * the caller's thread, then submits a task to a single-thread executor. On that worker thread a
 * handle* method makes sure a logged-in native context exists through login(), calls one
 * FrontendPowerPlug.Ctrl* function, and posts the outcome to the caller's Handler. Where the
 * native call needs to return data or read list input, this object is passed as the callback, and
 * the callback methods exchange values through the _temp fields. Credentials must be queued with
 * setCredentials before any request that logs in, because login() reads them from the fields.
 */
package com.zentaro.megracloud;

import android.os.Handler;

import com.zentaro.megracloud.jni.FrontendPowerPlug;
import com.zentaro.megracloud.jni.FrontendPowerPlugCtrlAuxModelGetCb;
import com.zentaro.megracloud.jni.FrontendPowerPlugCtrlAuxTimeZoneGetCb;
import com.zentaro.megracloud.jni.FrontendPowerPlugCtrlDeviceCreateCb;
import com.zentaro.megracloud.jni.FrontendPowerPlugCtrlDeviceGetCb;
import com.zentaro.megracloud.jni.FrontendPowerPlugCtrlGroupAssignmentGetCb;
import com.zentaro.megracloud.jni.FrontendPowerPlugCtrlGroupAssignmentSetCb;
import com.zentaro.megracloud.jni.FrontendPowerPlugCtrlGroupCreateCb;
import com.zentaro.megracloud.jni.FrontendPowerPlugCtrlGroupGetCb;
import com.zentaro.megracloud.jni.FrontendPowerPlugCtrlGroupScheduleGetCb;
import com.zentaro.megracloud.jni.FrontendPowerPlugCtrlGroupScheduleSetCb;
import com.zentaro.megracloud.jni.FrontendPowerPlugCtrlGroupSettingsGetCb;
import com.zentaro.megracloud.jni.FrontendPowerPlugCtrlSocketAssignmentGetCb;
import com.zentaro.megracloud.jni.FrontendPowerPlugCtrlSocketAssignmentSetCb;
import com.zentaro.megracloud.jni.FrontendPowerPlugCtrlSocketGetCb;
import com.zentaro.megracloud.jni.FrontendPowerPlugCtrlSocketScheduleGetCb;
import com.zentaro.megracloud.jni.FrontendPowerPlugCtrlSocketScheduleSetCb;
import com.zentaro.megracloud.jni.FrontendPowerPlugCtrlSocketSettingsGetCb;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Implements every native callback interface, so this one object can be passed as the callback to
 * any Ctrl call. Each callback method writes into, or reads from, the _temp field that its
 * matching handle* method prepared just before the call.
 */
public class PowerPlugAccessor implements FrontendPowerPlugCtrlDeviceCreateCb, FrontendPowerPlugCtrlDeviceGetCb, FrontendPowerPlugCtrlSocketGetCb, FrontendPowerPlugCtrlSocketSettingsGetCb, FrontendPowerPlugCtrlSocketScheduleSetCb, FrontendPowerPlugCtrlSocketScheduleGetCb, FrontendPowerPlugCtrlSocketAssignmentSetCb, FrontendPowerPlugCtrlSocketAssignmentGetCb, FrontendPowerPlugCtrlGroupCreateCb, FrontendPowerPlugCtrlGroupGetCb, FrontendPowerPlugCtrlGroupSettingsGetCb, FrontendPowerPlugCtrlGroupScheduleSetCb, FrontendPowerPlugCtrlGroupScheduleGetCb, FrontendPowerPlugCtrlGroupAssignmentSetCb, FrontendPowerPlugCtrlGroupAssignmentGetCb, FrontendPowerPlugCtrlAuxTimeZoneGetCb, FrontendPowerPlugCtrlAuxModelGetCb {
    /**
     * Fixed at construction and passed to CtrlInit each time a new native context is created.
     */
    private boolean _production;
    /**
     * The single worker thread runs tasks in submission order, one at a time. As a result, only
     * one native call, and only one use of the shared _temp fields, is in progress at any moment.
     */
    private ExecutorService _queue;

    /**
     * Native context handle, where 0 means no context. It becomes nonzero in login() and returns
     * to 0 only in cleanup(). After a failed CtrlLogin it stays nonzero until the handler calls
     * cleanup(), which lets getError read the native message first.
     */
    private long _ctxCtrl;

    /**
     * Username and password are passed unchanged to CtrlLogin. They stay null until the first
     * setCredentials task has run on the queue.
     */
    private String _username;
    private String _password;

    // Scratch state exchanged with the native callbacks during a Ctrl call
    private String _tempHandle;
    /**
     * Together with _tempHandle above, these fields receive the outputs of onCtrlDeviceCreate.
     * handleDeviceCreate sets all three to null before each create, so if the callback never
     * fires, the result is nulls rather than values left over from an earlier create.
     */
    private String _tempSecretKey;
    private String _tempSubAddresses;
    /**
     * Filled one item per callback during a Get call. The handler creates a fresh list before each
     * call, so a call that yields no items reports an empty list rather than null.
     */
    private ArrayList<PowerPlugDeviceItem> _tempDeviceList;
    private ArrayList<PowerPlugSocketItem> _tempSocketList;
    /**
     * Outputs of onCtrlSocketSettingsGet. They are reset to null before each socket settings read.
     */
    private String _tempSocketTimeZone;
    private String _tempSocketProfilePicture;
    /**
     * This field works in both directions. For a set, it holds the caller's list for
     * onCtrlSocketScheduleSet to read. For a get, it holds a fresh empty list that
     * onCtrlSocketScheduleGet appends to.
     */
    private ArrayList<PowerPlugSocketScheduleItem> _tempSocketScheduleList;
    /**
     * Used in both directions for socket assignment: as the input list read by
     * onCtrlSocketAssignmentSet, and as the output list filled by onCtrlSocketAssignmentGet.
     */
    private ArrayList<String> _tempGroupSubAddresses;
    /**
     * Sub-address of a newly created group, written by onCtrlGroupCreate and reset to null before
     * each create.
     */
    private String _tempSubAddress;
    private ArrayList<PowerPlugGroupItem> _tempGroupList;
    /**
     * Outputs of onCtrlGroupSettingsGet. They are reset to null before each group settings read.
     */
    private String _tempGroupTimeZone;
    private String _tempGroupProfilePicture;
    /**
     * Used in both directions, like the socket schedule list: the caller's list for a set, and a
     * fresh list for a get.
     */
    private ArrayList<PowerPlugGroupScheduleItem> _tempGroupScheduleList;
    /**
     * Used in both directions for group assignment: as input read by onCtrlGroupAssignmentSet, and
     * as output filled by onCtrlGroupAssignmentGet.
     */
    private ArrayList<String> _tempSocketSubAddresses;
    /**
     * Output lists for the model and time-zone lookups. Each is recreated before its own call.
     */
    private ArrayList<PowerPlugAuxModelItem> _tempAuxModelList;
    private ArrayList<PowerPlugAuxTimeZoneItem> _tempAuxTimeZoneList;

    /**
     * Does no native work. The context is created lazily by login() when the first request reaches
     * the queue.
     */
    public PowerPlugAccessor(boolean production) {
        _production = production;
        // The worker thread of this executor is where every handle* method runs, and therefore
        // where every native call is made.
        _queue = Executors.newSingleThreadExecutor();

        _ctxCtrl = 0;

        _username = null;
        _password = null;

        _tempHandle = null;
        _tempSecretKey = null;
        _tempSubAddresses = null;
        _tempDeviceList = null;
        _tempSocketList = null;
        _tempSocketTimeZone = null;
        _tempSocketProfilePicture = null;
        _tempSocketScheduleList = null;
        _tempGroupSubAddresses = null;
        _tempSubAddress = null;
        _tempGroupList = null;
        _tempGroupTimeZone = null;
        _tempGroupProfilePicture = null;
        _tempGroupScheduleList = null;
        _tempSocketSubAddresses = null;
        _tempAuxModelList = null;
        _tempAuxTimeZoneList = null;
    }

    /**
     * Stops the queue from accepting new tasks, waits for queued tasks to finish, then destroys
     * the native context. Destroying it after the wait keeps it from being freed while a queued
     * task may still use it. With a timeout of Long.MAX_VALUE, the wait has practically no limit.
     * An interrupt skips the rest of the wait but still reaches cleanup().
     */
    @Override
    protected void finalize() {
        _queue.shutdown();
        try {
            _queue.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        cleanup();
    }

    /**
     * Nulls are rejected at once. The change itself is applied on the queue, so requests submitted
     * before this call still run with the old credentials, and requests submitted after it run
     * with the new ones.
     */
    public void setCredentials(final String username, final String password) {
        if (username == null) throw new NullPointerException();
        if (password == null) throw new NullPointerException();

        _queue.submit(new Runnable() {
            public void run() {
                handleSetCredentials(username, password);
            }
        });
    }

    /**
     * Forces a new session even when one already exists. The completion receives null on success
     * or an error string on failure.
     */
    public void login(final Handler target, final PowerPlugLoginCompletion completion) {
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();

        _queue.submit(new Runnable() {
            public void run() {
                handleLogin(target, completion);
            }
        });
    }

    /**
     * Queues the destruction of the native context. Later requests log in again with the stored
     * credentials, because logout does not clear them.
     */
    public void logout(final Handler target, final PowerPlugLogoutCompletion completion) {
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();

        _queue.submit(new Runnable() {
            public void run() {
                handleLogout(target, completion);
            }
        });
    }

    /**
     * On success the completion receives a null error plus the handle, secret key and
     * sub-addresses reported by the native callback. On failure it receives the error and three
     * nulls.
     */
    public void deviceCreate(final String name,  final String mac,  final String identifierModel, final Handler target, final PowerPlugDeviceCreateCompletion completion) {
        if (name == null) throw new NullPointerException();
        if (mac == null) throw new NullPointerException();
        if (identifierModel == null) throw new NullPointerException();
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();

        _queue.submit(new Runnable() {
            public void run() {
                handleDeviceCreate(name, mac, identifierModel, target, completion);
            }
        });
    }

    /**
     * Latitude and longitude are plain ints and are passed to the native call without any
     * conversion or range check.
     */
    public void deviceUpdate(final String handle, final int latitude, final int longitude, final Handler target, final PowerPlugDeviceUpdateCompletion completion) {
        if (handle == null) throw new NullPointerException();
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();

        _queue.submit(new Runnable() {
            public void run() {
                handleDeviceUpdate(handle, latitude,longitude,target, completion);
            }
        });
    }

    public void deviceDelete(final String handle, final Handler target, final PowerPlugDeviceDeleteCompletion completion) {
        if (handle == null) throw new NullPointerException();
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();

        _queue.submit(new Runnable() {
            public void run() {
                handleDeviceDelete(handle, target, completion);
            }
        });
    }

    /**
     * filterByHandle is not checked and may be null. It is handed straight to CtrlDeviceGet.
     */
    public void deviceGet(final String filterByHandle, final Handler target, final PowerPlugDeviceGetCompletion completion) {
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();

        _queue.submit(new Runnable() {
            public void run() {
                handleDeviceGet(filterByHandle, target, completion);
            }
        });
    }

    /**
     * Both the socket's sub-address and its new name are required.
     */
    public void socketUpdate(final String subAddress, final String name, final Handler target, final PowerPlugSocketUpdateCompletion completion) {
        if (subAddress == null) throw new NullPointerException();
        if (name == null) throw new NullPointerException();
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();

        _queue.submit(new Runnable() {
            public void run() {
                handleSocketUpdate(subAddress, name, target, completion);
            }
        });
    }

    /**
     * Both filters are optional and go to CtrlSocketGet exactly as given, null included.
     */
    public void socketGet(final String filterBySubAddress, final String filterByName, final Handler target, final PowerPlugSocketGetCompletion completion) {
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();

        _queue.submit(new Runnable() {
            public void run() {
                handleSocketGet(filterBySubAddress, filterByName, target, completion);
            }
        });
    }

    /**
     * Only profilePicture, and not timeZone, is checked for null. A null timeZone reaches
     * CtrlSocketSettingsSet unchanged.
     */
    public void socketSettingsSet(final String subAddress, final String timeZone, final String profilePicture, final Handler target, final PowerPlugSocketSettingsSetCompletion completion) {
        if (subAddress == null) throw new NullPointerException();
        if (profilePicture == null) throw new NullPointerException();
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();

        _queue.submit(new Runnable() {
            public void run() {
                handleSocketSettingsSet(subAddress, timeZone, profilePicture, target, completion);
            }
        });
    }

    /**
     * The completion receives the socket's time zone and profile picture, or an error and two
     * nulls.
     */
    public void socketSettingsGet(final String subAddress, final Handler target, final PowerPlugSocketSettingsGetCompletion completion) {
        if (subAddress == null) throw new NullPointerException();
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();

        _queue.submit(new Runnable() {
            public void run() {
                handleSocketSettingsGet(subAddress, target, completion);
            }
        });
    }

    /**
     * The schedule list is not copied. The native callback reads it later on the worker thread, so
     * changes the caller makes before then are what gets sent.
     */
    public void socketScheduleSet(final String subAddress, final ArrayList<PowerPlugSocketScheduleItem> schedule, final Handler target, final PowerPlugSocketScheduleSetCompletion completion) {
        if (subAddress == null) throw new NullPointerException();
        if (schedule == null) throw new NullPointerException();
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();

        _queue.submit(new Runnable() {
            public void run() {
                handleSocketScheduleSet(subAddress, schedule, target, completion);
            }
        });
    }

    /**
     * On success the completion receives the list collected from onCtrlSocketScheduleGet.
     */
    public void socketScheduleGet(final String subAddress, final Handler target, final PowerPlugSocketScheduleGetCompletion completion) {
        if (subAddress == null) throw new NullPointerException();
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();

        _queue.submit(new Runnable() {
            public void run() {
                handleSocketScheduleGet(subAddress, target, completion);
            }
        });
    }

    /**
     * groupSubAddresses is kept by reference and read later by onCtrlSocketAssignmentSet on the
     * worker thread.
     */
    public void socketAssignmentSet(final String subAddress, final ArrayList<String> groupSubAddresses, final Handler target, final PowerPlugSocketAssignmentSetCompletion completion) {
        if (subAddress == null) throw new NullPointerException();
        if (groupSubAddresses == null) throw new NullPointerException();
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();

        _queue.submit(new Runnable() {
            public void run() {
                handleSocketAssignmentSet(subAddress, groupSubAddresses, target, completion);
            }
        });
    }

    /**
     * The completion receives the sub-addresses of the groups that this socket belongs to.
     */
    public void socketAssignmentGet(final String subAddress, final Handler target, final PowerPlugSocketAssignmentGetCompletion completion) {
        if (subAddress == null) throw new NullPointerException();
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();

        _queue.submit(new Runnable() {
            public void run() {
                handleSocketAssignmentGet(subAddress, target, completion);
            }
        });
    }

    /**
     * requestedPower is the target on/off state, passed to CtrlSocketControl.
     */
    public void socketControl(final String subAddress, final boolean requestedPower, final Handler target, final PowerPlugSocketControlCompletion completion) {
        if (subAddress == null) throw new NullPointerException();
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();

        _queue.submit(new Runnable() {
            public void run() {
                handleSocketControl(subAddress, requestedPower, target, completion);
            }
        });
    }

    /**
     * On success the completion receives the sub-address that onCtrlGroupCreate reported for the
     * new group.
     */
    public void groupCreate(final String name, final Handler target, final PowerPlugGroupCreateCompletion completion) {
        if (name == null) throw new NullPointerException();
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();

        _queue.submit(new Runnable() {
            public void run() {
                handleGroupCreate(name, target, completion);
            }
        });
    }

    /**
     * Renames the group identified by subAddress. Both arguments are required.
     */
    public void groupUpdate(final String subAddress, final String name, final Handler target, final PowerPlugGroupUpdateCompletion completion) {
        if (subAddress == null) throw new NullPointerException();
        if (name == null) throw new NullPointerException();
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();

        _queue.submit(new Runnable() {
            public void run() {
                handleGroupUpdate(subAddress, name, target, completion);
            }
        });
    }

    /**
     * The completion receives null on success or the error text on failure.
     */
    public void groupDelete(final String subAddress, final Handler target, final PowerPlugGroupDeleteCompletion completion) {
        if (subAddress == null) throw new NullPointerException();
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();

        _queue.submit(new Runnable() {
            public void run() {
                handleGroupDelete(subAddress, target, completion);
            }
        });
    }

    /**
     * Both filters are optional and are passed to CtrlGroupGet unchanged.
     */
    public void groupGet(final String filterBySubAddress, final String filterByName, final Handler target, final PowerPlugGroupGetCompletion completion) {
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();

        _queue.submit(new Runnable() {
            public void run() {
                handleGroupGet(filterBySubAddress, filterByName, target, completion);
            }
        });
    }

    /**
     * As with sockets, timeZone may be null and is forwarded as is, while profilePicture must be
     * non-null.
     */
    public void groupSettingsSet(final String subAddress, final String timeZone, final String profilePicture, final Handler target, final PowerPlugGroupSettingsSetCompletion completion) {
        if (subAddress == null) throw new NullPointerException();
        if (profilePicture == null) throw new NullPointerException();
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();

        _queue.submit(new Runnable() {
            public void run() {
                handleGroupSettingsSet(subAddress, timeZone, profilePicture, target, completion);
            }
        });
    }

    /**
     * The completion receives the group's time zone and profile picture.
     */
    public void groupSettingsGet(final String subAddress, final Handler target, final PowerPlugGroupSettingsGetCompletion completion) {
        if (subAddress == null) throw new NullPointerException();
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();

        _queue.submit(new Runnable() {
            public void run() {
                handleGroupSettingsGet(subAddress, target, completion);
            }
        });
    }

    /**
     * The schedule list is kept by reference, and the native callback reads it later on the worker
     * thread.
     */
    public void groupScheduleSet(final String subAddress, final ArrayList<PowerPlugGroupScheduleItem> schedule, final Handler target, final PowerPlugGroupScheduleSetCompletion completion) {
        if (subAddress == null) throw new NullPointerException();
        if (schedule == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();

        _queue.submit(new Runnable() {
            public void run() {
                handleGroupScheduleSet(subAddress, schedule, target, completion);
            }
        });
    }

    /**
     * On success the completion receives the list collected from onCtrlGroupScheduleGet.
     */
    public void groupScheduleGet(final String subAddress, final Handler target, final PowerPlugGroupScheduleGetCompletion completion) {
        if (subAddress == null) throw new NullPointerException();
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();

        _queue.submit(new Runnable() {
            public void run() {
                handleGroupScheduleGet(subAddress, target, completion);
            }
        });
    }

    /**
     * socketSubAddresses is kept by reference and read later by onCtrlGroupAssignmentSet.
     */
    public void groupAssignmentSet(final String subAddress, final ArrayList<String> socketSubAddresses, final Handler target, final PowerPlugGroupAssignmentSetCompletion completion) {
        if (subAddress == null) throw new NullPointerException();
        if (socketSubAddresses == null) throw new NullPointerException();
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();

        _queue.submit(new Runnable() {
            public void run() {
                handleGroupAssignmentSet(subAddress, socketSubAddresses, target, completion);
            }
        });
    }

    /**
     * The completion receives the sub-addresses of the sockets assigned to the group.
     */
    public void groupAssignmentGet(final String subAddress, final Handler target, final PowerPlugGroupAssignmentGetCompletion completion) {
        if (subAddress == null) throw new NullPointerException();
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();

        _queue.submit(new Runnable() {
            public void run() {
                handleGroupAssignmentGet(subAddress, target, completion);
            }
        });
    }

    /**
     * requestedPower is the on/off state requested for the group as a whole.
     */
    public void groupControl(final String subAddress, final boolean requestedPower, final Handler target, final PowerPlugGroupControlCompletion completion) {
        if (subAddress == null) throw new NullPointerException();
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();

        _queue.submit(new Runnable() {
            public void run() {
                handleGroupControl(subAddress, requestedPower, target, completion);
            }
        });
    }

    /**
     * Fetches the list of device models. It takes no arguments other than the delivery target and
     * the completion.
     */
    public void auxModelGet(final Handler target, final PowerPlugAuxModelGetCompletion completion) {
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();

        _queue.submit(new Runnable() {
            public void run() {
                handleAuxModelGet(target, completion);
            }
        });
    }

    /**
     * Fetches the list of time-zone names.
     */
    public void auxTimeZoneGet(final Handler target, final PowerPlugAuxTimeZoneGetCompletion completion) {
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();

        _queue.submit(new Runnable() {
            public void run() {
                handleAuxTimeZoneGet(target, completion);
            }
        });
    }

    /**
     * Destroys the session only when the username or password differs from the stored one, so the
     * next request logs in again. With identical credentials the live context is kept. On the
     * first call _username is null, so equals returns false and the credentials are stored.
     * Calling it twice with the pair "a", "b" destroys the context only the first time.
     */
    private void handleSetCredentials(String username, String password) {
        if (!(username.equals(_username)) || !(password.equals(_password))) {
            cleanup();

            _username = username;
            _password = password;
        }
    }

    /**
     * Calling cleanup() first makes login() build a new context instead of reusing an existing
     * one.
     */
    private void handleLogin(final Handler target, final PowerPlugLoginCompletion completion) {
        cleanup();
        if (!login()) {
            // The error must be read before cleanup(). Afterwards _ctxCtrl is 0, and getError
            // could only return "Unknown error".
            final String error = getError();
            // The completion runs on the Handler's thread, not on the worker. The error is
            // captured in a final local so the Runnable does not read shared fields later.
            target.post(new Runnable() {
                public void run() {
                    completion.onLoginCompletion(error);
                }
            });

            // Destroys the context left by a failed CtrlLogin, so the next request starts over
            // from CtrlInit.
            cleanup();
        } else {
            target.post(new Runnable() {
                public void run() {
                    completion.onLoginCompletion(null);
                }
            });
        }
    }

    /**
     * The completion receives null even if no context existed.
     */
    private void handleLogout(final Handler target, final PowerPlugLogoutCompletion completion) {
        cleanup();

        target.post(new Runnable() {
            public void run() {
                completion.onLogoutCompletion(null);
            }
        });
    }

    /**
     * Shows the pattern shared by the handle* methods. If login fails, the error is reported and
     * the context is destroyed. If the operation itself fails, the error is reported but the
     * logged-in context is kept for the next request.
     */
    private void handleDeviceCreate(final String name, final String mac, final String identifierModel, final Handler target, final PowerPlugDeviceCreateCompletion completion) {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onDeviceCreateCompletion(error, null, null, null);
                }
            });

            // Resets a half-created context so the next call's login() retries from the beginning.
            cleanup();
        } else {
            // Clears outputs left by an earlier create, so a successful call without a callback
            // yields nulls.
            _tempHandle = null;
            _tempSecretKey = null;
            _tempSubAddresses = null;
            // Passing this lets the native side report its results through onCtrlDeviceCreate,
            // which fills the three fields read below.
            if (!FrontendPowerPlug.CtrlDeviceCreate(_ctxCtrl, name, mac, identifierModel, this)) {
                final String error = getError();
                target.post(new Runnable() {
                    public void run() {
                        completion.onDeviceCreateCompletion(error, null, null, null);
                    }
                });
            } else {
                // The values are copied into finals before posting. The posted Runnable runs later
                // on the target thread, by which time the next queued request may have overwritten
                // the fields.
                final String handle =_tempHandle;
                final String secretKey = _tempSecretKey;
                final String subAddresses = _tempSubAddresses;
                target.post(new Runnable() {
                    public void run() {
                        completion.onDeviceCreateCompletion(null, handle, secretKey, subAddresses);
                    }
                });
            }
        }
    }

    /**
     * Needs no callback. The native boolean result decides which completion is posted.
     */
    private void handleDeviceUpdate(final String handle, final int latitude, final int longitude, final Handler target, final PowerPlugDeviceUpdateCompletion completion) {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onDeviceUpdateCompletion(error);
                }
            });

            cleanup();
        } else if (!FrontendPowerPlug.CtrlDeviceUpdate(_ctxCtrl, handle, latitude, longitude)) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onDeviceUpdateCompletion(error);
                }
            });
        } else {
            target.post(new Runnable() {
                public void run() {
                    completion.onDeviceUpdateCompletion(null);
                }
            });
        }
    }

    /**
     * Same pattern as the update: success or failure depends only on CtrlDeviceDelete's return
     * value.
     */
    private void handleDeviceDelete(final String handle, final Handler target, final PowerPlugDeviceDeleteCompletion completion) {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onDeviceDeleteCompletion(error);
                }
            });

            cleanup();
        } else if (!FrontendPowerPlug.CtrlDeviceDelete(_ctxCtrl, handle)) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onDeviceDeleteCompletion(error);
                }
            });
        } else {
            target.post(new Runnable() {
                public void run() {
                    completion.onDeviceDeleteCompletion(null);
                }
            });
        }
    }

    /**
     * A null filter is forwarded to the native call.
     */
    private void handleDeviceGet(final String filterByHandle, final Handler target, final PowerPlugDeviceGetCompletion completion) {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onDeviceGetCompletion(error, null);
                }
            });

            cleanup();
        } else {
            // A new list for each call, so results from separate calls never mix.
            _tempDeviceList = new ArrayList<PowerPlugDeviceItem>();
            if (!FrontendPowerPlug.CtrlDeviceGet(_ctxCtrl, filterByHandle, this)) {
                final String error = getError();
                target.post(new Runnable() {
                    public void run() {
                        completion.onDeviceGetCompletion(error, null);
                    }
                });
            } else {
                // The caller gets this list. The next device get assigns a new list to the field,
                // so this one is not appended to afterwards.
                final ArrayList<PowerPlugDeviceItem> deviceList = _tempDeviceList;
                target.post(new Runnable() {
                    public void run() {
                        completion.onDeviceGetCompletion(null, deviceList);
                    }
                });
            }
        }
    }

    /**
     * A boolean-only operation with no callback data.
     */
    private void handleSocketUpdate(final String subAddress, final String name, final Handler target, final PowerPlugSocketUpdateCompletion completion) {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onSocketUpdateCompletion(error);
                }
            });

            cleanup();
        } else if (!FrontendPowerPlug.CtrlSocketUpdate(_ctxCtrl, subAddress, name)) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onSocketUpdateCompletion(error);
                }
            });
        } else {
            target.post(new Runnable() {
                public void run() {
                    completion.onSocketUpdateCompletion(null);
                }
            });
        }
    }

    /**
     * Collects one PowerPlugSocketItem per onCtrlSocketGet call.
     */
    private void handleSocketGet(final String filterBySubAddress, final String filterByName, final Handler target, final PowerPlugSocketGetCompletion completion) {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onSocketGetCompletion(error, null);
                }
            });

            cleanup();
        } else {
            // If the native call succeeds without calling back, the completion receives an empty
            // list.
            _tempSocketList = new ArrayList<PowerPlugSocketItem>();
            if (!FrontendPowerPlug.CtrlSocketGet(_ctxCtrl, filterBySubAddress, filterByName, this)) {
                final String error = getError();
                target.post(new Runnable() {
                    public void run() {
                        completion.onSocketGetCompletion(error, null);
                    }
                });
            } else {
                final ArrayList<PowerPlugSocketItem> socketList = _tempSocketList;
                target.post(new Runnable() {
                    public void run() {
                        completion.onSocketGetCompletion(null, socketList);
                    }
                });
            }
        }
    }

    /**
     * The time zone and picture go straight to the native call. There is no callback.
     */
    private void handleSocketSettingsSet(final String subAddress, final String timeZone, final String profilePicture, final Handler target, final PowerPlugSocketSettingsSetCompletion completion) {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onSocketSettingsSetCompletion(error);
                }
            });

            cleanup();
        } else if (!FrontendPowerPlug.CtrlSocketSettingsSet(_ctxCtrl, subAddress, timeZone, profilePicture)) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onSocketSettingsSetCompletion(error);
                }
            });
        } else {
            target.post(new Runnable() {
                public void run() {
                    completion.onSocketSettingsSetCompletion(null);
                }
            });
        }
    }

    /**
     * Both outputs are cleared first, so values not reported by the callback come back as null
     * instead of stale data.
     */
    private void handleSocketSettingsGet(final String subAddress, final Handler target, final PowerPlugSocketSettingsGetCompletion completion) {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onSocketSettingsGet(error, null, null);
                }
            });

            cleanup();
        } else {
            _tempSocketTimeZone = null;
            _tempSocketProfilePicture = null;
            if (!FrontendPowerPlug.CtrlSocketSettingsGet(_ctxCtrl, subAddress, this)) {
                final String error = getError();
                target.post(new Runnable() {
                    public void run() {
                        completion.onSocketSettingsGet(error, null, null);
                    }
                });
            } else {
                // Captured into finals before posting, because the fields are shared with later
                // requests.
                final String socketTimeZone = _tempSocketTimeZone;
                final String socketProfilePicture = _tempSocketProfilePicture;
                target.post(new Runnable() {
                    public void run() {
                        completion.onSocketSettingsGet(null, socketTimeZone, socketProfilePicture);
                    }
                });
            }
        }
    }

    /**
     * The native call asks for the schedule through onCtrlSocketScheduleSet instead of receiving
     * the list as an argument.
     */
    private void handleSocketScheduleSet(final String subAddress, final ArrayList<PowerPlugSocketScheduleItem> schedule, final Handler target, final PowerPlugSocketScheduleSetCompletion completion) {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onSocketScheduleSet(error);
                }
            });

            cleanup();
        } else {
            // Must be assigned before the native call, because the callback reads this field while
            // CtrlSocketScheduleSet is running.
            _tempSocketScheduleList = schedule;
            if (!FrontendPowerPlug.CtrlSocketScheduleSet(_ctxCtrl, subAddress, this)) {
                final String error = getError();
                target.post(new Runnable() {
                    public void run() {
                        completion.onSocketScheduleSet(error);
                    }
                });
            } else {
                target.post(new Runnable() {
                    public void run() {
                        completion.onSocketScheduleSet(null);
                    }
                });
            }
        }
    }

    /**
     * The same field that a schedule set uses for input is reset here to an empty output list.
     */
    private void handleSocketScheduleGet(final String subAddress, final Handler target, final PowerPlugSocketScheduleGetCompletion completion) {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onSocketScheduleGet(error, null);
                }
            });

            cleanup();
        } else {
            _tempSocketScheduleList = new ArrayList<PowerPlugSocketScheduleItem>();
            if (!FrontendPowerPlug.CtrlSocketScheduleGet(_ctxCtrl, subAddress, this)) {
                final String error = getError();
                target.post(new Runnable() {
                    public void run() {
                        completion.onSocketScheduleGet(error, null);
                    }
                });
            } else {
                // This list reference is what the completion receives. Later calls replace the
                // field rather than change this list.
                final ArrayList<PowerPlugSocketScheduleItem> socketScheduleList = _tempSocketScheduleList;
                target.post(new Runnable() {
                    public void run() {
                        completion.onSocketScheduleGet(null, socketScheduleList);
                    }
                });
            }
        }
    }

    /**
     * Assignment data is given to the native side through a callback, not as a direct argument.
     */
    private void handleSocketAssignmentSet(final String subAddress, final ArrayList<String> groupSubAddresses, final Handler target, final PowerPlugSocketAssignmentSetCompletion completion) {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onSocketAssignmentSet(error);
                }
            });

            cleanup();
        } else {
            // The caller's list must be in place before the call, because
            // onCtrlSocketAssignmentSet iterates over it.
            _tempGroupSubAddresses = groupSubAddresses;
            if (!FrontendPowerPlug.CtrlSocketAssignmentSet(_ctxCtrl, subAddress, this)) {
                final String error = getError();
                target.post(new Runnable() {
                    public void run() {
                        completion.onSocketAssignmentSet(error);
                    }
                });
            } else {
                target.post(new Runnable() {
                    public void run() {
                        completion.onSocketAssignmentSet(null);
                    }
                });
            }
        }
    }

    /**
     * Collects the group sub-addresses reported one at a time by onCtrlSocketAssignmentGet.
     */
    private void handleSocketAssignmentGet(final String subAddress, final Handler target, final PowerPlugSocketAssignmentGetCompletion completion) {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onSocketAssignmentGet(error, null);
                }
            });

            cleanup();
        } else {
            // A new empty list, so results from a previous get or a stored set input are not
            // included.
            _tempGroupSubAddresses = new ArrayList<String>();
            if (!FrontendPowerPlug.CtrlSocketAssignmentGet(_ctxCtrl, subAddress, this)) {
                final String error = getError();
                target.post(new Runnable() {
                    public void run() {
                        completion.onSocketAssignmentGet(error, null);
                    }
                });
            } else {
                final ArrayList<String> groupSubAddresses = _tempGroupSubAddresses;
                target.post(new Runnable() {
                    public void run() {
                        completion.onSocketAssignmentGet(null, groupSubAddresses);
                    }
                });
            }
        }
    }

    /**
     * The requested power state goes straight to CtrlSocketControl. There is no callback data.
     */
    private void handleSocketControl(final String subAddress, final boolean requestedPower, final Handler target, final PowerPlugSocketControlCompletion completion) {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onSocketControlCompletion(error);
                }
            });

            cleanup();
        } else if (!FrontendPowerPlug.CtrlSocketControl(_ctxCtrl, subAddress, requestedPower)){
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onSocketControlCompletion(error);
                }
            });
        } else {
            target.post(new Runnable() {
                public void run() {
                    completion.onSocketControlCompletion(null);
                }
            });
        }
    }

    /**
     * The new group's address arrives through onCtrlGroupCreate while the native call runs.
     */
    private void handleGroupCreate(final String name, final Handler target, final PowerPlugGroupCreateCompletion completion) {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onGroupCreateCompletion(error, null);
                }
            });

            cleanup();
        } else {
            // Reset so a create that succeeds without calling back yields a null sub-address.
            _tempSubAddress = null;
            if (!FrontendPowerPlug.CtrlGroupCreate(_ctxCtrl, name, this)) {
                final String error = getError();
                target.post(new Runnable() {
                    public void run() {
                        completion.onGroupCreateCompletion(error, null);
                    }
                });
            } else {
                // Copied before posting, since the next create resets the field.
                final String subAddress = _tempSubAddress;
                target.post(new Runnable() {
                    public void run() {
                        completion.onGroupCreateCompletion(null, subAddress);
                    }
                });
            }
        }
    }

    /**
     * Renames the group. Only the boolean result matters.
     */
    private void handleGroupUpdate(final String subAddress, final String name, final Handler target, final PowerPlugGroupUpdateCompletion completion) {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onGroupUpdateCompletion(error);
                }
            });

            cleanup();
        } else if (!FrontendPowerPlug.CtrlGroupUpdate(_ctxCtrl, subAddress, name)) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onGroupUpdateCompletion(error);
                }
            });
        } else {
            target.post(new Runnable() {
                public void run() {
                    completion.onGroupUpdateCompletion(null);
                }
            });
        }
    }

    /**
     * A delete failure keeps the session open. Only a login failure destroys it.
     */
    private void handleGroupDelete(final String subAddress, final Handler target, final PowerPlugGroupDeleteCompletion completion) {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onGroupDeleteCompletion(error);
                }
            });

            cleanup();
        } else if (!FrontendPowerPlug.CtrlGroupDelete(_ctxCtrl, subAddress)) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onGroupDeleteCompletion(error);
                }
            });
        } else {
            target.post(new Runnable() {
                public void run() {
                    completion.onGroupDeleteCompletion(null);
                }
            });
        }
    }

    /**
     * Collects one PowerPlugGroupItem per onCtrlGroupGet call.
     */
    private void handleGroupGet(final String filterBySubAddress, final String filterByName, final Handler target, final PowerPlugGroupGetCompletion completion) {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onGroupGetCompletion(error, null);
                }
            });

            cleanup();
        } else {
            // A fresh list, so an empty result is reported as an empty list, not null.
            _tempGroupList = new ArrayList<PowerPlugGroupItem>();
            if (!FrontendPowerPlug.CtrlGroupGet(_ctxCtrl, filterBySubAddress, filterByName, this)) {
                final String error = getError();
                target.post(new Runnable() {
                    public void run() {
                        completion.onGroupGetCompletion(error, null);
                    }
                });
            } else {
                final ArrayList<PowerPlugGroupItem> groupList = _tempGroupList;
                target.post(new Runnable() {
                    public void run() {
                        completion.onGroupGetCompletion(null, groupList);
                    }
                });
            }
        }
    }

    /**
     * The group counterpart of the socket settings set, with identical handling.
     */
    private void handleGroupSettingsSet(final String subAddress, final String timeZone, final String profilePicture, final Handler target, final PowerPlugGroupSettingsSetCompletion completion) {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onGroupSettingsSetCompletion(error);
                }
            });

            cleanup();
        } else if (!FrontendPowerPlug.CtrlGroupSettingsSet(_ctxCtrl, subAddress, timeZone, profilePicture)) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onGroupSettingsSetCompletion(error);
                }
            });
        } else {
            target.post(new Runnable() {
                public void run() {
                    completion.onGroupSettingsSetCompletion(null);
                }
            });
        }
    }

    /**
     * Reports the group's time zone and profile picture through onCtrlGroupSettingsGet.
     */
    private void handleGroupSettingsGet(final String subAddress, final Handler target, final PowerPlugGroupSettingsGetCompletion completion) {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onGroupSettingsGetCompletion(error, null, null);
                }
            });

            cleanup();
        } else {
            // Cleared so values the callback does not set come back as null.
            _tempGroupTimeZone = null;
            _tempGroupProfilePicture = null;
            if (!FrontendPowerPlug.CtrlGroupSettingsGet(_ctxCtrl, subAddress, this)) {
                final String error = getError();
                target.post(new Runnable() {
                    public void run() {
                        completion.onGroupSettingsGetCompletion(error, null, null);
                    }
                });
            } else {
                final String groupTimeZone = _tempGroupTimeZone;
                final String groupProfilePicture = _tempGroupProfilePicture;
                target.post(new Runnable() {
                    public void run() {
                        completion.onGroupSettingsGetCompletion(null, groupTimeZone, groupProfilePicture);
                    }
                });
            }
        }
    }

    /**
     * The group schedule is pulled by the native side through onCtrlGroupScheduleSet.
     */
    private void handleGroupScheduleSet(final String subAddress, final ArrayList<PowerPlugGroupScheduleItem> schedule, final Handler target, final PowerPlugGroupScheduleSetCompletion completion) {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onGroupScheduleSet(error);
                }
            });

            cleanup();
        } else {
            // Must be set before the call, since the callback reads it while CtrlGroupScheduleSet
            // is running.
            _tempGroupScheduleList = schedule;
            if (!FrontendPowerPlug.CtrlGroupScheduleSet(_ctxCtrl, subAddress, this)) {
                final String error = getError();
                target.post(new Runnable() {
                    public void run() {
                        completion.onGroupScheduleSet(error);
                    }
                });
            } else {
                target.post(new Runnable() {
                    public void run() {
                        completion.onGroupScheduleSet(null);
                    }
                });
            }
        }
    }

    /**
     * Collects entries from onCtrlGroupScheduleGet.
     */
    private void handleGroupScheduleGet(final String subAddress, final Handler target, final PowerPlugGroupScheduleGetCompletion completion) {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onGroupScheduleGet(error, null);
                }
            });

            cleanup();
        } else {
            // Replaces any input list stored by an earlier schedule set with a fresh output list.
            _tempGroupScheduleList = new ArrayList<PowerPlugGroupScheduleItem>();
            if (!FrontendPowerPlug.CtrlGroupScheduleGet(_ctxCtrl, subAddress, this)) {
                final String error = getError();
                target.post(new Runnable() {
                    public void run() {
                        completion.onGroupScheduleGet(error, null);
                    }
                });
            } else {
                final ArrayList<PowerPlugGroupScheduleItem> groupScheduleList = _tempGroupScheduleList;
                target.post(new Runnable() {
                    public void run() {
                        completion.onGroupScheduleGet(null, groupScheduleList);
                    }
                });
            }
        }
    }

    /**
     * Socket sub-addresses are pulled by the native side through onCtrlGroupAssignmentSet.
     */
    private void handleGroupAssignmentSet(final String subAddress, final ArrayList<String> socketSubAddresses, final Handler target, final PowerPlugGroupAssignmentSetCompletion completion) {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onGroupAssignmentSet(error);
                }
            });

            cleanup();
        } else {
            // Must be assigned before the call, because the callback iterates over it.
            _tempSocketSubAddresses = socketSubAddresses;
            if (!FrontendPowerPlug.CtrlGroupAssignmentSet(_ctxCtrl, subAddress, this)) {
                final String error = getError();
                target.post(new Runnable() {
                    public void run() {
                        completion.onGroupAssignmentSet(error);
                    }
                });
            } else {
                target.post(new Runnable() {
                    public void run() {
                        completion.onGroupAssignmentSet(null);
                    }
                });
            }
        }
    }

    /**
     * Collects the sub-addresses of the group's member sockets.
     */
    private void handleGroupAssignmentGet(final String subAddress, final Handler target, final PowerPlugGroupAssignmentGetCompletion completion) {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onGroupAssignmentGet(error, null);
                }
            });

            cleanup();
        } else {
            // A fresh list, which also replaces any input list left by a previous assignment set.
            _tempSocketSubAddresses = new ArrayList<String>();
            if (!FrontendPowerPlug.CtrlGroupAssignmentGet(_ctxCtrl, subAddress, this)) {
                final String error = getError();
                target.post(new Runnable() {
                    public void run() {
                        completion.onGroupAssignmentGet(error, null);
                    }
                });
            } else {
                final ArrayList<String> socketSubAddresses = _tempSocketSubAddresses;
                target.post(new Runnable() {
                    public void run() {
                        completion.onGroupAssignmentGet(null, socketSubAddresses);
                    }
                });
            }
        }
    }

    /**
     * Requests the power state for the whole group. There is no callback data.
     */
    private void handleGroupControl(final String subAddress, final boolean requestedPower, final Handler target, final PowerPlugGroupControlCompletion completion) {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onGroupControlCompletion(error);
                }
            });

            cleanup();
        } else if (!FrontendPowerPlug.CtrlGroupControl(_ctxCtrl, subAddress, requestedPower)) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onGroupControlCompletion(error);
                }
            });
        } else {
            target.post(new Runnable() {
                public void run() {
                    completion.onGroupControlCompletion(null);
                }
            });
        }
    }

    /**
     * Collects one PowerPlugAuxModelItem per onCtrlAuxModelGet call.
     */
    private void handleAuxModelGet(final Handler target, final PowerPlugAuxModelGetCompletion completion) {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onAuxModelGetCompletion(error, null);
                }
            });

            cleanup();
        } else {
            // A new list per call, so repeated lookups do not build up duplicates.
            _tempAuxModelList = new ArrayList<PowerPlugAuxModelItem>();
            if (!FrontendPowerPlug.CtrlAuxModelGet(_ctxCtrl, this)) {
                final String error = getError();
                target.post(new Runnable() {
                    public void run() {
                        completion.onAuxModelGetCompletion(error, null);
                    }
                });
            } else {
                final ArrayList<PowerPlugAuxModelItem> modelList = _tempAuxModelList;
                target.post(new Runnable() {
                    public void run() {
                        completion.onAuxModelGetCompletion(null, modelList);
                    }
                });
            }
        }
    }

    /**
     * Collects one PowerPlugAuxTimeZoneItem per onCtrlAuxTimeZoneGet call.
     */
    private void handleAuxTimeZoneGet(final Handler target, final PowerPlugAuxTimeZoneGetCompletion completion) {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onAuxTimeZoneGetCompletion(error, null);
                }
            });

            cleanup();
        } else {
            // A new list per call, so the result holds only this call's names.
            _tempAuxTimeZoneList = new ArrayList<PowerPlugAuxTimeZoneItem>();
            if (!FrontendPowerPlug.CtrlAuxTimeZoneGet(_ctxCtrl, this)) {
                final String error = getError();
                target.post(new Runnable() {
                    public void run() {
                        completion.onAuxTimeZoneGetCompletion(error, null);
                    }
                });
            } else {
                final ArrayList<PowerPlugAuxTimeZoneItem> timeZoneList = _tempAuxTimeZoneList;
                target.post(new Runnable() {
                    public void run() {
                        completion.onAuxTimeZoneGetCompletion(null, timeZoneList);
                    }
                });
            }
        }
    }

    /**
     * Can be called repeatedly. The zero check skips CtrlDestroy when there is no context, and
     * resetting to 0 makes the next login() create a new one.
     */
    private void cleanup() {
        if (_ctxCtrl != 0) {
            FrontendPowerPlug.CtrlDestroy(_ctxCtrl);
        }
        _ctxCtrl = 0;
    }

    // Creates and logs in a native context only if none exists yet
    private boolean login() {
        // An existing context is reused as is, without checking whether its session is still
        // valid. Only cleanup() forces a new login.
        if (_ctxCtrl == 0) {
            // A result of 0 means initialisation failed. In that case getError finds no context
            // and falls back to "Unknown error".
            _ctxCtrl = FrontendPowerPlug.CtrlInit(_production);
            // If CtrlInit succeeds but CtrlLogin fails, the context is left nonzero on purpose.
            // For example: init returns a handle, login rejects the credentials, false is
            // returned, the caller reads the native error from the context, and only then calls
            // cleanup().
            if (_ctxCtrl == 0 || !FrontendPowerPlug.CtrlLogin(_ctxCtrl, _username, _password)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the native error text for the current context. It returns "Unknown error" when there
     * is no context or when the native side gives null or an empty string.
     */
    private String getError() {
        String ret = "Unknown error";
        if (_ctxCtrl != 0) {
            String err = FrontendPowerPlug.CtrlError(_ctxCtrl);
            if (err != null && err.length() > 0) {
                ret = err;
            }
        }
        return ret;
    }

    /**
     * Called by the native side during CtrlDeviceCreate. It only stores the values, and
     * handleDeviceCreate copies them out after the call returns.
     */
    public void onCtrlDeviceCreate(String handle, String secretKey, String subAddresses) {
        _tempHandle = handle;
        _tempSecretKey = secretKey;
        _tempSubAddresses = subAddresses;
    }

    /**
     * Appends one device to the list that handleDeviceGet created just before calling
     * CtrlDeviceGet.
     */
    public void onCtrlDeviceGet(String handle, String mac, String firmware, int latitude, int longitude, long dateCreated, long dateLastContact, String identifierModel) {
            _tempDeviceList.add(new PowerPlugDeviceItem(handle, mac, firmware, latitude, longitude, dateCreated, dateLastContact, identifierModel));
    }

    /**
     * Appends one socket with both its requested and its reported power state and its consumption.
     */
    public void onCtrlSocketGet(String deviceHandle, String subAddress, String name, boolean requestedPower, boolean statusPower, int statusConsumption) {
        _tempSocketList.add(new PowerPlugSocketItem(deviceHandle, subAddress, name, requestedPower, statusPower, statusConsumption));
    }

    /**
     * Stores the settings for handleSocketSettingsGet to read once the native call returns.
     */
    public void onCtrlSocketSettingsGet(String timeZone, String profilePicture) {
        _tempSocketTimeZone = timeZone;
        _tempSocketProfilePicture = profilePicture;
    }

    /**
     * cbCtx is the native context handed to this callback. Each stored schedule entry is pushed
     * back to it with CtrlSocketScheduleSetOne, in list order, and an empty list results in no
     * SetOne calls. The size is read once at the start, so the loop covers exactly the entries
     * present when it begins.
     */
    public void onCtrlSocketScheduleSet(long cbCtx) {
        for (int i = 0, ni = _tempSocketScheduleList.size(); i < ni; ++i) {
            PowerPlugSocketScheduleItem item = _tempSocketScheduleList.get(i);
            FrontendPowerPlug.CtrlSocketScheduleSetOne(cbCtx, item.getName(), item.getDays(), item.getTime(), item.getAction(), item.getType(), item.getDateFrom(), item.getDateTo());
        }
    }

    /**
     * Appends one schedule entry to the list that handleSocketScheduleGet created for this call.
     */
    public void onCtrlSocketScheduleGet(String name, int days, int time, int action, int type, long dateFrom, long dateTo) {
        _tempSocketScheduleList.add(new PowerPlugSocketScheduleItem(name, days, time, action, type, dateFrom, dateTo));
    }

    /**
     * Pushes each group sub-address in the stored list to the native side, in list order, through
     * CtrlSocketAssignmentSetOne.
     */
    public void onCtrlSocketAssignmentSet(long cbCtx) {
        for (int i = 0, ni = _tempGroupSubAddresses.size(); i < ni; ++i) {
            String item = _tempGroupSubAddresses.get(i);
            FrontendPowerPlug.CtrlSocketAssignmentSetOne(cbCtx, item);
        }
    }

    /**
     * Appends one group sub-address to the list created by handleSocketAssignmentGet.
     */
    public void onCtrlSocketAssignmentGet(String groupSubAddress) {
        _tempGroupSubAddresses.add(groupSubAddress);
    }

    /**
     * Stores the address of the created group for handleGroupCreate to read.
     */
    public void onCtrlGroupCreate(String subAddress) {
        _tempSubAddress = subAddress;
    }

    /**
     * Unlike a socket, a group reports separate requested and reported on/off values, plus
     * consumption. All are stored unchanged in a PowerPlugGroupItem.
     */
    public void onCtrlGroupGet(String subAddress, String name, int requestedPowerOn, int requestedPowerOff, int statusPowerOn, int statusPowerOff, int statusConsumption) {
         _tempGroupList.add(new PowerPlugGroupItem(subAddress, name, requestedPowerOn, requestedPowerOff, statusPowerOn, statusPowerOff, statusConsumption));
    }

    /**
     * Stores the group settings for handleGroupSettingsGet to read.
     */
    public void onCtrlGroupSettingsGet(String timeZone, String profilePicture) {
        _tempGroupTimeZone = timeZone;
        _tempGroupProfilePicture = profilePicture;
    }

    /**
     * Sends each stored group schedule entry to the native side through CtrlGroupScheduleSetOne,
     * in list order, using the same fields as the socket version.
     */
    public void onCtrlGroupScheduleSet(long cbCtx) {
        for (int i = 0, ni = _tempGroupScheduleList.size(); i < ni; ++i) {
            PowerPlugGroupScheduleItem item = _tempGroupScheduleList.get(i);
            FrontendPowerPlug.CtrlGroupScheduleSetOne(cbCtx, item.getName(), item.getDays(), item.getTime(), item.getAction(), item.getType(), item.getDateFrom(), item.getDateTo());
        }
    }

    /**
     * Appends one group schedule entry to the list created by handleGroupScheduleGet.
     */
    public void onCtrlGroupScheduleGet(String name, int days, int time, int action, int type, long dateFrom, long dateTo) {
        _tempGroupScheduleList.add(new PowerPlugGroupScheduleItem(name, days, time, action, type, dateFrom, dateTo));

    }

    /**
     * Pushes each stored socket sub-address to the native side with CtrlGroupAssignmentSetOne.
     */
    public void onCtrlGroupAssignmentSet(long cbCtx) {
        for (int i = 0, ni = _tempSocketSubAddresses.size(); i < ni; ++i) {
            String item = _tempSocketSubAddresses.get(i);
            FrontendPowerPlug.CtrlGroupAssignmentSetOne(cbCtx, item);
        }
    }

    /**
     * Appends one member-socket sub-address to the list created by handleGroupAssignmentGet.
     */
    public void onCtrlGroupAssignmentGet(String socketSubAddress) {
        _tempSocketSubAddresses.add(socketSubAddress);
    }

    /**
     * Appends one model with its identifier, description and socket count.
     */
    public void onCtrlAuxModelGet(String identifier, String description, int socketCount) {
        _tempAuxModelList.add(new PowerPlugAuxModelItem(identifier, description, socketCount));
    }

    /**
     * Appends one time-zone name, wrapped in a PowerPlugAuxTimeZoneItem.
     */
    public void onCtrlAuxTimeZoneGet(String name) {
        _tempAuxTimeZoneList.add(new PowerPlugAuxTimeZoneItem(name));
    }
}
