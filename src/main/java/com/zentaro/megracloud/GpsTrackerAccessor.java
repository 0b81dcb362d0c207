/*
 * Wraps a native GPS tracker control library behind an asynchronous Java API. Each public method
 * checks its arguments on the calling thread, then queues a matching handle* method on one
 * background worker. That method reports back by posting a completion to the caller's Android
 * Handler. Every handle* step first calls the private login(), which lazily creates one native
 * control context, logs in with the stored credentials and reuses that context for later requests.
 * Data comes back through the onCtrl* callbacks: the native call invokes them with `this`, they
 * fill the _temp* fields, and the handle* method reads those fields once the native call returns;
 * because everything runs on the single worker, the context and _temp* fields serve one request at
 * a time.
 */
package com.zentaro.megracloud;

import android.os.Handler;

import com.zentaro.megracloud.jni.FrontendGpsTracker;
import com.zentaro.megracloud.jni.FrontendGpsTrackerCtrlAuxApnGetCb;
import com.zentaro.megracloud.jni.FrontendGpsTrackerCtrlAuxModelGetCb;
import com.zentaro.megracloud.jni.FrontendGpsTrackerCtrlContactGetCb;
import com.zentaro.megracloud.jni.FrontendGpsTrackerCtrlContactSetCb;
import com.zentaro.megracloud.jni.FrontendGpsTrackerCtrlDeviceCreateCb;
import com.zentaro.megracloud.jni.FrontendGpsTrackerCtrlDeviceGetCb;
import com.zentaro.megracloud.jni.FrontendGpsTrackerCtrlGeoFenceGetCb;
import com.zentaro.megracloud.jni.FrontendGpsTrackerCtrlGeoFenceSetCb;
import com.zentaro.megracloud.jni.FrontendGpsTrackerCtrlHistoryGetCb;
import com.zentaro.megracloud.jni.FrontendGpsTrackerCtrlHistoryRangeCb;
import com.zentaro.megracloud.jni.FrontendGpsTrackerCtrlSettingsGetCb;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Implementing the callback interfaces lets every native Ctrl* call that returns or consumes lists
 * take `this` as its receiver; the onCtrl* methods at the end of the class are those receivers,
 * and they run while the native call they belong to is in progress.
 */
public class GpsTrackerAccessor implements FrontendGpsTrackerCtrlDeviceCreateCb,
                                            FrontendGpsTrackerCtrlDeviceGetCb,
                                            FrontendGpsTrackerCtrlHistoryGetCb,
                                            FrontendGpsTrackerCtrlHistoryRangeCb,
                                            FrontendGpsTrackerCtrlSettingsGetCb,
                                            FrontendGpsTrackerCtrlGeoFenceSetCb,
                                            FrontendGpsTrackerCtrlGeoFenceGetCb,
                                            FrontendGpsTrackerCtrlContactSetCb,
                                            FrontendGpsTrackerCtrlContactGetCb,
                                            FrontendGpsTrackerCtrlAuxModelGetCb,
                                            FrontendGpsTrackerCtrlAuxApnGetCb
{
    /**
     * Passed to CtrlInit each time a new native context is created, so the value chosen at
     * construction applies to every session this object opens.
     */
    private boolean                             _production;
    /**
     * A single worker thread: tasks run strictly in submission order, one at a time, which keeps
     * _ctxCtrl and the _temp* slots free of concurrent access without any locking.
     */
    private ExecutorService                     _queue;
    /**
     * Native control context handle, where 0 means no session exists. login() creates it on
     * demand, and cleanup() destroys it and resets it to 0; every other method treats a nonzero
     * value as a usable, logged-in session.
     */
    private long                                _ctxCtrl;
    /**
     * Credentials that login() uses. They stay null until the first queued setCredentials runs,
     * and in that state login() passes null to CtrlLogin.
     */
    private String                              _username;
    private String                              _password;
    /**
     * This and the following _temp* fields are hand-off slots. The onCtrl* callbacks write them
     * during a native call, and the handle* method reads them right after that call. Each value
     * belongs only to the queued task that prepared the slot.
     */
    private String                              _tempHandle;
    private ArrayList<GpsTrackerDeviceItem>     _tempDeviceList;
    private ArrayList<GpsTrackerHistoryItem>    _tempHistoryList;
    private long                                _tempDateRecordedFrom;
    private long                                _tempDateRecordedTo;
    private int                                 _tempCallMode;
    private int                                 _tempOperationMode;
    private int                                 _tempProfileColor;
    private String                              _tempProfilePicture;
    /**
     * Serves both directions. For a set request it holds the caller's list, which
     * onCtrlGeoFenceSet streams to native code. For a get request it collects the items that
     * onCtrlGeoFenceGet receives.
     */
    private ArrayList<GpsTrackerGeoFenceItem>   _tempGeoFenceList;
    /**
     * Has the same two roles for contacts, used by onCtrlContactSet and onCtrlContactGet.
     */
    private ArrayList<GpsTrackerContactItem>    _tempContactList;
    private ArrayList<GpsTrackerAuxModelItem>   _tempAuxModelList;
    private ArrayList<GpsTrackerAuxApnItem>     _tempAuxApnList;
    //-------------------------------------------------------------------------

    public GpsTrackerAccessor(boolean production)
    {
        _production = production;
        // The worker is created at once, so requests can be queued immediately. No native context
        // exists until the first request needs one.
        _queue = Executors.newSingleThreadExecutor();
        // Starting at 0 makes the first login() call run CtrlInit and CtrlLogin.
        _ctxCtrl = 0L;
        _username = null;
        _password = null;
        _tempHandle = null;
        _tempDeviceList = null;
        _tempHistoryList = null;
        _tempDateRecordedFrom = 0L;
        _tempDateRecordedTo = 0L;
        _tempCallMode = 0;
        _tempOperationMode = 0;
        _tempProfileColor = 0;
        _tempProfilePicture = null;
        _tempGeoFenceList = null;
        _tempContactList = null;
        _tempAuxModelList = null;
        _tempAuxApnList = null;
    }
    //-------------------------------------------------------------------------

    @Override
    protected void finalize()
    {
        // Stops accepting new work but lets tasks already queued run to completion. The
        // near-unbounded wait ensures no queued task is still using _ctxCtrl when cleanup()
        // destroys it below.
        _queue.shutdown();
        try {
            _queue.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Destroys the native context last, after the worker has stopped. Because the interruption
        // is caught above, this still runs even if the wait was cut short.
        this.cleanup();
    }
    //-------------------------------------------------------------------------

    public void setCredentials(String username, String password)
    {
        // Arguments are checked on the caller's thread, so a null fails fast with
        // NullPointerException here rather than later inside the worker.
        if (username == null) throw new NullPointerException();
        if (password == null) throw new NullPointerException();
        // The worker stores the credentials, not the caller. Queue order therefore guarantees that
        // setCredentials followed by login on the same thread is applied before that login runs.
        _queue.submit(new Runnable()
        {
            @Override
            public void run()
            {
                handleSetCredentials(username, password);
            }
        });
    }
    //-------------------------------------------------------------------------

    public void login(Handler target, GpsTrackerLoginCompletion completion)
    {
        // Returns as soon as the task is queued. The outcome arrives later, on the thread that
        // owns the target Handler.
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();
        _queue.submit(new Runnable()
        {
            @Override
            public void run()
            {
                handleLogin(target, completion);
            }
        });
    }
    //-------------------------------------------------------------------------

    public void logout(Handler target, GpsTrackerLogoutCompletion completion)
    {
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();
        // Runs behind any requests already pending, so those still use the current session before
        // it is dropped.
        _queue.submit(new Runnable()
        {
            @Override
            public void run()
            {
                handleLogout(target, completion);
            }
        });
    }
    //-------------------------------------------------------------------------

    public void deviceCreate(String name, String imei, String phone, String identifierModel, String identifierApn, Handler target, GpsTrackerDeviceCreateCompletion completion)
    {
        // All five device fields are required. The new device's handle is delivered only through
        // the completion, never returned here.
        if (name == null) throw new NullPointerException();
        if (imei == null) throw new NullPointerException();
        if (phone == null) throw new NullPointerException();
        if (identifierModel == null) throw new NullPointerException();
        if (identifierApn == null) throw new NullPointerException();
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();
        _queue.submit(new Runnable()
        {
            @Override
            public void run()
            {
                handleDeviceCreate(name, imei, phone, identifierModel, identifierApn, target, completion);
            }
        });
    }
    //-------------------------------------------------------------------------

    public void deviceUpdate(String handle, String name, String phone, Handler target, GpsTrackerDeviceUpdateCompletion completion)
    {
        if (handle == null) throw new NullPointerException();
        if (name == null) throw new NullPointerException();
        if (phone == null) throw new NullPointerException();
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();
        _queue.submit(new Runnable()
        {
            @Override
            public void run()
            {
                handleDeviceUpdate(handle, name, phone, target, completion);
            }
        });
    }
    //-------------------------------------------------------------------------

    public void deviceDelete(String handle, Handler target, GpsTrackerDeviceDeleteCompletion completion)
    {
        if (handle == null) throw new NullPointerException();
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();
        _queue.submit(new Runnable()
        {
            @Override
            public void run()
            {
                handleDeviceDelete(handle, target, completion);
            }
        });
    }
    //-------------------------------------------------------------------------

    public void deviceGet(String filterByHandle, String filterByName, Handler target, GpsTrackerDeviceGetCompletion completion)
    {
        // Neither filter is checked here, so either may be null; both are forwarded to
        // CtrlDeviceGet unchanged.
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();
        _queue.submit(new Runnable()
        {
            @Override
            public void run()
            {
                handleDeviceGet(filterByHandle, filterByName, target, completion);
            }
        });
    }
    //-------------------------------------------------------------------------

    public void historyGet(String handle, Integer filterByType, Long filterByDateRecordedFrom, Long filterByDateRecordedTo, Handler target, GpsTrackerHistoryGetCompletion completion)
    {
        // Only the device handle is required. The boxed type and date filters may be null and are
        // forwarded to CtrlHistoryGet as given.
        if (handle == null) throw new NullPointerException();
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();
        _queue.submit(new Runnable()
        {
            @Override
            public void run()
            {
                handleHistoryGet(handle, filterByType, filterByDateRecordedFrom, filterByDateRecordedTo, target, completion);
            }
        });
    }
    //-------------------------------------------------------------------------

    public void historyRange(String handle, Handler target, GpsTrackerHistoryRangeCompletion completion)
    {
        if (handle == null) throw new NullPointerException();
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();
        _queue.submit(new Runnable()
        {
            @Override
            public void run()
            {
                handleHistoryRange(handle, target, completion);
            }
        });
    }
    //-------------------------------------------------------------------------

    public void historyDelete(String handle, long dateRecordedFrom, long dateRecordedTo, Handler target, GpsTrackerHistoryDeleteCompletion completion)
    {
        // The from and to bounds are primitive longs, so unlike historyGet they are always
        // present. No ordering between them is checked here.
        if (handle == null) throw new NullPointerException();
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();
        _queue.submit(new Runnable()
        {
            @Override
            public void run()
            {
                handleHistoryDelete(handle, dateRecordedFrom, dateRecordedTo, target, completion);
            }
        });
    }
    //-------------------------------------------------------------------------

    public void settingsSet(String handle, int callMode, int operationMode, int profileColor, String profilePicture, Handler target, GpsTrackerSettingsSetCompletion completion)
    {
        // profilePicture must be non-null. The three int settings are forwarded as given, with no
        // range check in this class.
        if (handle == null) throw new NullPointerException();
        if (profilePicture == null) throw new NullPointerException();
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();
        _queue.submit(new Runnable()
        {
            @Override
            public void run()
            {
                handleSettingsSet(handle, callMode, operationMode, profileColor, profilePicture, target, completion);
            }
        });
    }
    //-------------------------------------------------------------------------

    public void settingsGet(String handle, Handler target, GpsTrackerSettingsGetCompletion completion)
    {
        if (handle == null) throw new NullPointerException();
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();
        _queue.submit(new Runnable()
        {
            @Override
            public void run()
            {
                handleSettingsGet(handle, target, completion);
            }
        });
    }
    //-------------------------------------------------------------------------

    public void geoFenceSet(String handle, ArrayList<GpsTrackerGeoFenceItem> geoFences, Handler target, GpsTrackerGeoFenceSetCompletion completion)
    {
        if (handle == null) throw new NullPointerException();
        // The list reference is kept and read later on the worker. Its contents at the moment the
        // worker reaches this request are what get sent.
        if (geoFences == null) throw new NullPointerException();
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();
        _queue.submit(new Runnable()
        {
            @Override
            public void run()
            {
                handleGeoFenceSet(handle, geoFences, target, completion);
            }
        });
    }
    //-------------------------------------------------------------------------

    public void geoFenceGet(String handle, Handler target, GpsTrackerGeoFenceGetCompletion completion)
    {
        if (handle == null) throw new NullPointerException();
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();
        _queue.submit(new Runnable()
        {
            @Override
            public void run()
            {
                handleGeoFenceGet(handle, target, completion);
            }
        });
    }
    //-------------------------------------------------------------------------

    public void contactSet(String handle, ArrayList<GpsTrackerContactItem> contacts, Handler target, GpsTrackerContactSetCompletion completion)
    {
        if (handle == null) throw new NullPointerException();
        // Behaves like geoFenceSet: the list is read on the worker when the request runs, not when
        // it is queued.
        if (contacts == null) throw new NullPointerException();
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();
        _queue.submit(new Runnable()
        {
            @Override
            public void run()
            {
                handleContactSet(handle, contacts, target, completion);
            }
        });
    }
    //-------------------------------------------------------------------------

    public void contactGet(String handle, Handler target, GpsTrackerContactGetCompletion completion)
    {
        if (handle == null) throw new NullPointerException();
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();
        _queue.submit(new Runnable()
        {
            @Override
            public void run()
            {
                handleContactGet(handle, target, completion);
            }
        });
    }
    //-------------------------------------------------------------------------

    public void auxModelGet(Handler target, GpsTrackerAuxModelGetCompletion completion)
    {
        // Needs no device handle, but it still goes through login() like every other request.
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();
        _queue.submit(new Runnable()
        {
            @Override
            public void run()
            {
                handleAuxModelGet(target, completion);
            }
        });
    }
    //-------------------------------------------------------------------------

    public void auxApnGet(Handler target, GpsTrackerAuxApnGetCompletion completion)
    {
        if (target == null) throw new NullPointerException();
        if (completion == null) throw new NullPointerException();
        _queue.submit(new Runnable()
        {
            @Override
            public void run()
            {
                handleAuxApnGet(target, completion);
            }
        });
    }
    //-------------------------------------------------------------------------

    private void handleSetCredentials(String username, String password)
    {
        // On the first call _username and _password are null, so equals returns false and the
        // branch runs. Any change to either value drops the current context, while setting the
        // same pair again keeps the existing session.
        if (!username.equals(_username) || !password.equals(_password))
        {
            // The old context is destroyed before the stored pair changes. The next login() then
            // sees _ctxCtrl == 0 and calls CtrlLogin with the new values.
            this.cleanup();
            _username = username;
            _password = password;
        }
    }
    //-------------------------------------------------------------------------

    private void handleLogin(Handler target, GpsTrackerLoginCompletion completion)
    {
        // Discards any existing session, forcing login() through CtrlInit and CtrlLogin. This
        // makes an explicit login a real check of the credentials rather than a reuse of the
        // cached context.
        this.cleanup();
        if (!this.login())
        {
            // getError must run before the cleanup() below, because it reads the message from
            // _ctxCtrl. After cleanup it could only return "Unknown error".
            final String error = this.getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onLoginCompletion(error);
                }
            });
            // A failed CtrlLogin leaves behind a context that was created but never logged in.
            // login() retries only when _ctxCtrl is 0, so without this the next request would
            // treat that context as a valid session.
            this.cleanup();
        }
        else
        {
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // A null error is how every completion in this class signals success.
                    completion.onLoginCompletion(null);
                }
            });
        }
    }
    //-------------------------------------------------------------------------

    private void handleLogout(Handler target, GpsTrackerLogoutCompletion completion)
    {
        // Logging out here is just cleanup(). The completion always reports a null error, even
        // when no session existed.
        this.cleanup();
        target.post(new Runnable()
        {
            @Override
            public void run()
            {
                completion.onLogoutCompletion(null);
            }
        });
    }
    //-------------------------------------------------------------------------

    private void handleDeviceCreate(String name, String imei, String phone, String identifierModel, String identifierApn, Handler target, GpsTrackerDeviceCreateCompletion completion)
    {
        // Every handle* method follows the same shape. A failed login() reports the error and
        // discards the context. A failed operation reports the error but keeps the session for
        // later requests.
        if (!this.login())
        {
            final String error = this.getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onDeviceCreateCompletion(error, null);
                }
            });
            // Discarding the half-made context makes the next request attempt a full login again.
            this.cleanup();
        }
        else
        {
            // Cleared first so a handle from an earlier create is never reported. If the native
            // call succeeds without invoking onCtrlDeviceCreate, the completion receives a null
            // handle alongside a null error.
            _tempHandle = null;
            if (!FrontendGpsTracker.CtrlDeviceCreate(_ctxCtrl, name, imei, phone, identifierModel, identifierApn, this))
            {
                final String error = this.getError();
                target.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        completion.onDeviceCreateCompletion(error, null);
                    }
                });
            }
            else
            {
                // Copied into a final local before posting, because the Runnable runs later on the
                // Handler's thread. By then the worker may have started the next queued request
                // and overwritten the slot.
                final String handle = _tempHandle;
                target.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        completion.onDeviceCreateCompletion(null, handle);
                    }
                });
            }
        }
    }
    //-------------------------------------------------------------------------

    private void handleDeviceUpdate(String handle, String name, String phone, Handler target, GpsTrackerDeviceUpdateCompletion completion)
    {
        // No callback is involved here; the boolean result of CtrlDeviceUpdate alone decides the
        // outcome.
        if (!this.login())
        {
            final String error = this.getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onDeviceUpdateCompletion(error);
                }
            });
            this.cleanup();
        }
        else if (!FrontendGpsTracker.CtrlDeviceUpdate(_ctxCtrl, handle, name, phone))
        {
            // The context is still open after an operation failure, so getError can return the
            // native message, and the session is kept for later requests.
            final String error = this.getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onDeviceUpdateCompletion(error);
                }
            });
        }
        else
        {
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onDeviceUpdateCompletion(null);
                }
            });
        }
    }
    //-------------------------------------------------------------------------

    private void handleDeviceDelete(String handle, Handler target, GpsTrackerDeviceDeleteCompletion completion)
    {
        // Mirrors handleDeviceUpdate, with CtrlDeviceDelete as the operation.
        if (!this.login())
        {
            final String error = this.getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onDeviceDeleteCompletion(error);
                }
            });
            this.cleanup();
        }
        else if (!FrontendGpsTracker.CtrlDeviceDelete(_ctxCtrl, handle))
        {
            final String error = this.getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onDeviceDeleteCompletion(error);
                }
            });
        }
        else
        {
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onDeviceDeleteCompletion(null);
                }
            });
        }
    }
    //-------------------------------------------------------------------------

    private void handleDeviceGet(String filterByHandle, String filterByName, Handler target, GpsTrackerDeviceGetCompletion completion)
    {
        if (!this.login())
        {
            final String error = this.getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onDeviceGetCompletion(error, null);
                }
            });
            this.cleanup();
        }
        else
        {
            // Each request gets a fresh list, because onCtrlDeviceGet only appends. For example,
            // two deviceGet calls that each return 3 devices give two separate 3-item lists rather
            // than one list of 6. A list already handed to an earlier completion is never touched
            // again.
            _tempDeviceList = new ArrayList<GpsTrackerDeviceItem>();
            if (!FrontendGpsTracker.CtrlDeviceGet(_ctxCtrl, filterByHandle, filterByName, this))
            {
                final String error = this.getError();
                target.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // On operation failure, any items appended before the failure are dropped
                        // and null is reported.
                        completion.onDeviceGetCompletion(error, null);
                    }
                });
            }
            else
            {
                // The list reference is captured before posting. The next device query replaces
                // the field with a new list rather than changing this one.
                final ArrayList<GpsTrackerDeviceItem> deviceList = _tempDeviceList;
                target.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        completion.onDeviceGetCompletion(null, deviceList);
                    }
                });
            }
        }
    }
    //-------------------------------------------------------------------------

    private void handleHistoryGet(String handle, Integer filterByType, Long filterByDateRecordedFrom, Long filterByDateRecordedTo, Handler target, GpsTrackerHistoryGetCompletion completion)
    {
        if (!this.login())
        {
            final String error = this.getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onHistoryGetCompletion(error, null);
                }
            });
            this.cleanup();
        }
        else
        {
            // A fresh list per request, for the same reason as in handleDeviceGet;
            // onCtrlHistoryGet appends one item per record.
            _tempHistoryList = new ArrayList<GpsTrackerHistoryItem>();
            if (!FrontendGpsTracker.CtrlHistoryGet(_ctxCtrl, handle, filterByType, filterByDateRecordedFrom, filterByDateRecordedTo, this))
            {
                final String error = this.getError();
                target.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        completion.onHistoryGetCompletion(error, null);
                    }
                });
            }
            else
            {
                final ArrayList<GpsTrackerHistoryItem> historyList = _tempHistoryList;
                target.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        completion.onHistoryGetCompletion(null, historyList);
                    }
                });
            }
        }
    }
    //-------------------------------------------------------------------------

    private void handleHistoryRange(String handle, Handler target, GpsTrackerHistoryRangeCompletion completion)
    {
        if (this.login() == false)
        {
            final String error = this.getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // A failure reports 0 for both bounds, so only the error argument tells
                    // failure apart from an empty range.
                    completion.onHistoryRangeCompletion(error, 0L, 0L);
                }
            });
            this.cleanup();
        }
        else
        {
            // Both bounds are reset so that a successful call that never invokes
            // onCtrlHistoryRange reports 0 and 0. Without this reset it could report a range left
            // over from an earlier request.
            _tempDateRecordedFrom = 0L;
            _tempDateRecordedTo = 0L;
            if (!FrontendGpsTracker.CtrlHistoryRange(_ctxCtrl, handle, this))
            {
                final String error = this.getError();
                target.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        completion.onHistoryRangeCompletion(error, 0L, 0L);
                    }
                });
            }
            else
            {
                // Both bounds are copied together before posting, since the next queued request
                // resets the slots.
                final long dateRecordedFrom = _tempDateRecordedFrom;
                final long dateRecordedTo = _tempDateRecordedTo;
                target.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        completion.onHistoryRangeCompletion(null, dateRecordedFrom, dateRecordedTo);
                    }
                });
            }
        }
    }
    //-------------------------------------------------------------------------

    private void handleHistoryDelete(String handle, long dateRecordedFrom, long dateRecordedTo, Handler target, GpsTrackerHistoryDeleteCompletion completion)
    {
        // No callback is involved; CtrlHistoryDelete's boolean result alone decides the outcome.
        if (this.login() == false)
        {
            final String error = this.getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onHistoryDeleteCompletion(error);
                }
            });
            this.cleanup();
        }
        else if (!FrontendGpsTracker.CtrlHistoryDelete(_ctxCtrl, handle, dateRecordedFrom, dateRecordedTo))
        {
            final String error = this.getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onHistoryDeleteCompletion(error);
                }
            });
        }
        else
        {
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onHistoryDeleteCompletion(null);
                }
            });
        }
    }
    //-------------------------------------------------------------------------

    private void handleSettingsSet(String handle, int callMode, int operationMode, int profileColor, String profilePicture, Handler target, GpsTrackerSettingsSetCompletion completion)
    {
        // The four settings go straight to CtrlSettingsSet, with no callback and no _temp* slot.
        if (this.login() == false)
        {
            final String error = this.getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onSettingsSetCompletion(error);
                }
            });
            this.cleanup();
        }
        else if (!FrontendGpsTracker.CtrlSettingsSet(_ctxCtrl, handle, callMode, operationMode, profileColor, profilePicture))
        {
            final String error = this.getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onSettingsSetCompletion(error);
                }
            });
        }
        else
        {
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onSettingsSetCompletion(null);
                }
            });
        }
    }
    //-------------------------------------------------------------------------

    private void handleSettingsGet(String handle, Handler target, GpsTrackerSettingsGetCompletion completion)
    {
        if (this.login() == false)
        {
            final String error = this.getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // A failure reports zeros and a null picture; only the error argument
                    // distinguishes this from real values.
                    completion.onSettingsGetCompletion(error, 0, 0, 0, null);
                }
            });
            this.cleanup();
        }
        else if (!FrontendGpsTracker.CtrlSettingsGet(_ctxCtrl, handle, this))
        {
            final String error = this.getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onSettingsGetCompletion(error, 0, 0, 0, null);
                }
            });
        }
        else
        {
            // The four values are copied out together because onCtrlSettingsGet fills them as a
            // group and the next queued request may overwrite them.
            final int callMode = _tempCallMode;
            final int operationMode = _tempOperationMode;
            final int profileColor = _tempProfileColor;
            final String profilePicture = _tempProfilePicture;
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onSettingsGetCompletion(null, callMode, operationMode, profileColor, profilePicture);
                }
            });
        }
    }
    //-------------------------------------------------------------------------

    private void handleGeoFenceSet(String handle, ArrayList<GpsTrackerGeoFenceItem> geoFences, Handler target, GpsTrackerGeoFenceSetCompletion completion)
    {
        if (this.login() == false)
        {
            final String error = this.getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onGeoFenceSetCompletion(error);
                }
            });
            this.cleanup();
        }
        else
        {
            // The list is not passed to native code directly but parked in the slot.
            // CtrlGeoFenceSet then calls onCtrlGeoFenceSet with its own context, which pushes each
            // item, so the slot must be set before the call.
            _tempGeoFenceList = geoFences;
            if (!FrontendGpsTracker.CtrlGeoFenceSet(_ctxCtrl, handle, this))
            {
                final String error = this.getError();
                target.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        completion.onGeoFenceSetCompletion(error);
                    }
                });
            }
            else
            {
                target.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        completion.onGeoFenceSetCompletion(null);
                    }
                });
            }
        }
    }
    //-------------------------------------------------------------------------

    private void handleGeoFenceGet(String handle, Handler target, GpsTrackerGeoFenceGetCompletion completion)
    {
        if (this.login() == false)
        {
            final String error = this.getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onGeoFenceGetCompletion(error, null);
                }
            });
            this.cleanup();
        }
        else
        {
            // A fresh list per request, since onCtrlGeoFenceGet appends; this also replaces any
            // list left in the slot by an earlier set request.
            _tempGeoFenceList = new ArrayList<GpsTrackerGeoFenceItem>();
            if (!FrontendGpsTracker.CtrlGeoFenceGet(_ctxCtrl, handle, this))
            {
                final String error = this.getError();
                target.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        completion.onGeoFenceGetCompletion(error, null);
                    }
                });
            }
            else
            {
                final ArrayList<GpsTrackerGeoFenceItem> geoFenceList = _tempGeoFenceList;
                target.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        completion.onGeoFenceGetCompletion(null, geoFenceList);
                    }
                });
            }
        }
    }
    //-------------------------------------------------------------------------

    private void handleContactSet(String handle, ArrayList<GpsTrackerContactItem> contacts, Handler target, GpsTrackerContactSetCompletion completion)
    {
        if (this.login() == false)
        {
            final String error = this.getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onContactSetCompletion(error);
                }
            });
            this.cleanup();
        }
        else
        {
            // Parked for onCtrlContactSet, on the same pattern as handleGeoFenceSet.
            _tempContactList = contacts;
            if (!FrontendGpsTracker.CtrlContactSet(_ctxCtrl, handle, this))
            {
                final String error = this.getError();
                target.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        completion.onContactSetCompletion(error);
                    }
                });
            }
            else
            {
                target.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        completion.onContactSetCompletion(null);
                    }
                });
            }
        }
    }
    //-------------------------------------------------------------------------

    private void handleContactGet(String handle, Handler target, GpsTrackerContactGetCompletion completion)
    {
        if (this.login() == false)
        {
            final String error = this.getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onContactGetCompletion(error, null);
                }
            });
            this.cleanup();
        }
        else
        {
            // A fresh list per request, since onCtrlContactGet appends; this also replaces a
            // caller's list left here by contactSet.
            _tempContactList = new ArrayList<GpsTrackerContactItem>();
            if (!FrontendGpsTracker.CtrlContactGet(_ctxCtrl, handle, this))
            {
                final String error = this.getError();
                target.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        completion.onContactGetCompletion(error, null);
                    }
                });
            }
            else
            {
                final ArrayList<GpsTrackerContactItem> contactList = _tempContactList;
                target.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        completion.onContactGetCompletion(null, contactList);
                    }
                });
            }
        }
    }
    //-------------------------------------------------------------------------

    private void handleAuxModelGet(Handler target, GpsTrackerAuxModelGetCompletion completion)
    {
        if (this.login() == false)
        {
            final String error = this.getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onAuxModelGetCompletion(error, null);
                }
            });
            this.cleanup();
        }
        else
        {
            // A fresh list per request; onCtrlAuxModelGet appends one item per model reported
            // during CtrlAuxModelGet.
            _tempAuxModelList = new ArrayList<GpsTrackerAuxModelItem>();
            if (!FrontendGpsTracker.CtrlAuxModelGet(_ctxCtrl, this))
            {
                final String error = this.getError();
                target.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        completion.onAuxModelGetCompletion(error, null);
                    }
                });
            }
            else
            {
                final ArrayList<GpsTrackerAuxModelItem> modelList = _tempAuxModelList;
                target.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        completion.onAuxModelGetCompletion(null, modelList);
                    }
                });
            }
        }
    }
    //-------------------------------------------------------------------------

    private void handleAuxApnGet(Handler target, GpsTrackerAuxApnGetCompletion completion)
    {
        if (this.login() == false)
        {
            final String error = this.getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onAuxApnGetCompletion(error, null);
                }
            });
            this.cleanup();
        }
        else
        {
            // A fresh list per request; onCtrlAuxApnGet appends one item per entry reported during
            // CtrlAuxApnGet.
            _tempAuxApnList = new ArrayList<GpsTrackerAuxApnItem>();
            if (!FrontendGpsTracker.CtrlAuxApnGet(_ctxCtrl, this))
            {
                final String error = this.getError();
                target.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        completion.onAuxApnGetCompletion(error, null);
                    }
                });
            }
            else
            {
                final ArrayList<GpsTrackerAuxApnItem> apnList = _tempAuxApnList;
                target.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        completion.onAuxApnGetCompletion(null, apnList);
                    }
                });
            }
        }
    }
    //-------------------------------------------------------------------------

    private void cleanup()
    {
        // Does nothing when no context exists, so handlers can call it without checking first.
        // Resetting to 0 is what makes the next login() create a new context.
        if (_ctxCtrl != 0L) FrontendGpsTracker.CtrlDestroy(_ctxCtrl);
        _ctxCtrl = 0L;
    }
    //-------------------------------------------------------------------------

    private boolean login()
    {
        // An existing context is assumed to be logged in and is reused as is, with no further
        // check. Only a value of 0 triggers CtrlInit followed by CtrlLogin.
        if (_ctxCtrl == 0L)
        {
            _ctxCtrl = FrontendGpsTracker.CtrlInit(_production);
            // If CtrlInit fails, _ctxCtrl stays 0, so getError returns "Unknown error" and the
            // caller's cleanup() does nothing.
            if (_ctxCtrl == 0L) return false;
            // On a CtrlLogin failure the new context stays in _ctxCtrl so getError can read its
            // message. Callers must run cleanup() afterwards, or the next login() would see a
            // nonzero context and skip logging in.
            if (!FrontendGpsTracker.CtrlLogin(_ctxCtrl, _username, _password)) return false;
        }
        return true;
    }
    //-------------------------------------------------------------------------

    private String getError()
    {
        // Fallback used when there is no context or the native message is null or empty.
        String error = "Unknown error";
        if (_ctxCtrl != 0L)
        {
            String message = FrontendGpsTracker.CtrlError(_ctxCtrl);
            if (message != null && message.length() > 0)
            {
                error = message;
            }
        }
        return error;
    }
    //-------------------------------------------------------------------------

    @Override
    public void onCtrlDeviceCreate(String handle)
    {
        // Read by handleDeviceCreate once CtrlDeviceCreate returns; that method cleared the slot
        // beforehand.
        _tempHandle = handle;
    }
    //-------------------------------------------------------------------------

    @Override
    public void onCtrlDeviceGet(String handle, String name, String imei, String phone, String firmware, int statusLatitude, int statusLongitude, String statusAddress, int statusBatteryLevel, int statusGpsLevel, int statusGsmLevel, long dateCreated, long dateLastContact, String identifierModel, String identifierApn)
    {
        // Called once per matching device. It relies on handleDeviceGet having installed a fresh
        // list before CtrlDeviceGet; the field is null until the first device query.
        _tempDeviceList.add(new GpsTrackerDeviceItem(handle, name, imei, phone, firmware, statusLatitude, statusLongitude, statusAddress, statusBatteryLevel, statusGpsLevel, statusGsmLevel, dateCreated, dateLastContact, identifierModel, identifierApn));
    }
    //-------------------------------------------------------------------------

    @Override
    public void onCtrlHistoryGet(int type, int latitude, int longitude, String address, long dateRecorded)
    {
        // Appends to the list that handleHistoryGet created for the current request.
        _tempHistoryList.add(new GpsTrackerHistoryItem(type, latitude, longitude, address, dateRecorded));
    }
    //-------------------------------------------------------------------------

    @Override
    public void onCtrlHistoryRange(long dateRecordedFrom, long dateRecordedTo)
    {
        // Overwrites the zeros that handleHistoryRange placed before the native call.
        _tempDateRecordedFrom = dateRecordedFrom;
        _tempDateRecordedTo = dateRecordedTo;
    }
    //-------------------------------------------------------------------------

    @Override
    public void onCtrlSettingsGet(int callMode, int operationMode, int profileColor, String profilePicture)
    {
        // All four slots are written together, and handleSettingsGet reads them as one set after
        // CtrlSettingsGet returns.
        _tempCallMode = callMode;
        _tempOperationMode = operationMode;
        _tempProfileColor = profileColor;
        _tempProfilePicture = profilePicture;
    }
    //-------------------------------------------------------------------------

    @Override
    public void onCtrlGeoFenceSet(long cbCtx)
    {
        // Invoked from inside CtrlGeoFenceSet with a native context, cbCtx. Each parked fence is
        // passed back through CtrlGeoFenceSetOne in list order; an empty list produces no
        // CtrlGeoFenceSetOne calls.
        for (int i = 0; i < _tempGeoFenceList.size(); ++i)
        {
            GpsTrackerGeoFenceItem item = _tempGeoFenceList.get(i);
            FrontendGpsTracker.CtrlGeoFenceSetOne(cbCtx, item.getType(), item.getName(), item.getLatitude(), item.getLongtitude(), item.getRadius(), item.getSmsAlarm());
        }
    }
    //-------------------------------------------------------------------------

    @Override
    public void onCtrlGeoFenceGet(int type, String name, int latitude, int longitude, int radius, boolean smsAlarm)
    {
        // Appends to the list that handleGeoFenceGet created for the current request.
        _tempGeoFenceList.add(new GpsTrackerGeoFenceItem(type, name, latitude, longitude, radius, smsAlarm));
    }
    //-------------------------------------------------------------------------

    @Override
    public void onCtrlContactSet(long cbCtx)
    {
        // Invoked from inside CtrlContactSet. Each parked contact is passed back through
        // CtrlContactSetOne in list order, and an empty list sends none.
        for (int i = 0; i < _tempContactList.size(); ++i)
        {
            GpsTrackerContactItem item = _tempContactList.get(i);
            FrontendGpsTracker.CtrlContactSetOne(cbCtx, item.getType(), item.getName(), item.getPhone());
        }
    }
    //-------------------------------------------------------------------------

    @Override
    public void onCtrlContactGet(int type, String name, String phone)
    {
        // Appends to the list that handleContactGet created for the current request.
        _tempContactList.add(new GpsTrackerContactItem(type, name, phone));
    }
    //-------------------------------------------------------------------------

    @Override
    public void onCtrlAuxModelGet(String identifier, String description, int limitGeoFences, int limitSosContacts, int limitFamilyContacts, int limitWhitelistContacts)
    {
        // Appends to the list that handleAuxModelGet created for the current request.
        _tempAuxModelList.add(new GpsTrackerAuxModelItem(identifier, description, limitGeoFences, limitSosContacts, limitFamilyContacts, limitWhitelistContacts));
    }
    //-------------------------------------------------------------------------

    @Override
    public void onCtrlAuxApnGet(String identifier, String description, String country, String hostname, String username, String password)
    {
        // Appends to the list that handleAuxApnGet created for the current request.
        _tempAuxApnList.add(new GpsTrackerAuxApnItem(identifier, description, country, hostname, username, password));
    }
    //-------------------------------------------------------------------------
}
