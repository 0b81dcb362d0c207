package com.zentaro.megracloud;

import android.os.Handler;

import com.zentaro.megracloud.jni.FrontendRedirector;
import com.zentaro.megracloud.jni.FrontendRedirectorCtrlDeviceAccessCb;
import com.zentaro.megracloud.jni.FrontendRedirectorCtrlDeviceCreateCb;
import com.zentaro.megracloud.jni.FrontendRedirectorCtrlDeviceGetCb;
import com.zentaro.megracloud.jni.FrontendRedirectorCtrlDeviceLookupCb;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Wraps the native redirector control context behind one single-thread queue, so every native call
 * and every temp field is touched by one worker thread only. Results reach callers only through
 * Handler posts.
 */
public class RedirectorAccessor implements FrontendRedirectorCtrlDeviceCreateCb, FrontendRedirectorCtrlDeviceGetCb, FrontendRedirectorCtrlDeviceLookupCb, FrontendRedirectorCtrlDeviceAccessCb
{
    //Private data declaration
    private boolean _production;
    private ExecutorService _queue;
    /**
     * Native context handle; 0 means none exists. It is created lazily by login() and is 0 again
     * after cleanup().
     */
    private long _ctxCtrl;
    private String _username;
    private String _password;
    /**
     * The temp fields are filled by the native callbacks during a synchronous Ctrl* call. They are
     * read right after that call on the same queue thread.
     */
    private String _tempEndpoint;
    private String _tempPassword;
    private String _tempSsoSecretKey;
    private ArrayList<RedirectorDeviceItem> _tempDeviceList;
    private String _tempDeviceAddress;
    private boolean _tempDeviceTls;
    private String _tempAccessTicket;

    /**
    * Constructor
    * @param  production defines which MEGRA service to use (false=test, true=production)
    */
    public RedirectorAccessor(boolean production)
    {
        //Establish initial data values
        _production=production;
        // A single thread keeps requests in submission order, so setCredentials submitted before
        // login is applied first.
        _queue=Executors.newSingleThreadExecutor();
        _ctxCtrl=0;
        _username=null;
        _password=null;
        _tempEndpoint=null;
        _tempPassword=null;
        _tempSsoSecretKey=null;
        _tempDeviceList=null;
        _tempDeviceAddress=null;
        _tempDeviceTls=false;
        _tempAccessTicket=null;
    }

    /**
    * Called by garbage collector. It automatically does the cleanup.
    * Please note that finalize is even called when the constructor had issues.
    * @return void
    */
    @Override
    protected void finalize()
    {
        //Stop the thread process queue and wait for pending work
        _queue.shutdown();
        // Blocks the finalizer until all queued requests finish, so cleanup() cannot destroy the
        // context while a request still uses it.
        try { _queue.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS); }
        catch ( InterruptedException e) { e.printStackTrace(); }
        //Do the cleanup
        cleanup();
    }

    /**
    * Sets the username and password for accessing the MEGRA services.
    * The credentials will be validated with next interaction with the MEGRA services.
    * If the previous credentials changed the redirector context will be destroyed
    * in addition in order to force a new login.
    * @param  username login username
    * @param  password login password
    * @return void
    */
    public void setCredentials(final String username, final String password)
    {
        //Check preconditions
        if(username==null) throw new NullPointerException();
        // Null is rejected here on the caller's thread, because the queued handler calls equals on
        // these values.
        if(password==null) throw new NullPointerException();

        //Do work inside a thread process queue
        _queue.submit(new Runnable()
        {
            // Exceptions thrown here are held by the discarded Future and are never reported.
            @Override public void run()
            {
                //Handle request
                handleSetCredentials(username, password);
            }
        });
    }

    /**
    * Triggers the (re-)login to the MEGRA services with the credentials
    * which was passed from previous setCredentials call.
    * Signals the result of the operation to the callback
    * interface on the thread, which was passed to this method.
    * @param  target Handler of thread the callback will dispatch from
    * @param  completion callback interface which receives the result
    * @return void
    */
    public void login(final Handler target, final RedirectorLoginCompletion completion)
    {
        //Check preconditions
        if(target==null) throw new NullPointerException();
        if(completion==null) throw new NullPointerException();

        //Do work inside a thread process queue
        _queue.submit(new Runnable()
        {
            @Override public void run()
            {
                //Handle request
                handleLogin(target, completion);
            }
        });
    }

    /**
    * Triggers the logout from the MEGRA services.
    * Signals the result of the operation to the callback
    * interface on the thread, which was passed in this method.
    * @param  target Handler of thread the callback will dispatch from
    * @param  completion callback interface which receives the result
    * @return void
    */
    public void logout(final Handler target, final RedirectorLogoutCompletion completion)
    {
        //Check preconditions
        if(target==null) throw new NullPointerException();
        if(completion==null) throw new NullPointerException();

        //Do work inside a thread process queue
        _queue.submit(new Runnable()
        {
            @Override public void run()
            {
                //Handle request
                handleLogout(target, completion);
            }
        });
    }

    public void deviceCreate(final String name, final String class_, final String license, final String probeUrl, final String probeMarker, final boolean requireSso, final Handler target, final RedirectorDeviceCreateCompletion completion)
    {
        //Check preconditions
        if(name==null) throw new NullPointerException();
        if(class_==null) throw new NullPointerException();
        if(license==null) throw new NullPointerException();
        if(probeUrl==null) throw new NullPointerException();
        if(probeMarker==null) throw new NullPointerException();
        if(target==null) throw new NullPointerException();
        if(completion==null) throw new NullPointerException();

        //Do work inside a thread process queue
        _queue.submit(new Runnable()
        {
            @Override public void run()
            {
                //Handle request
                handleDeviceCreate(name, class_, license, probeUrl, probeMarker, requireSso, target, completion);
            }
        });
    }

    public void deviceUpdate(final String endpoint, final String name, final String class_, final Handler target, final RedirectorDeviceUpdateCompletion completion)
    {
        //Check preconditions
        if(endpoint==null) throw new NullPointerException();
        if(name==null) throw new NullPointerException();
        if(class_==null) throw new NullPointerException();
        if(target==null) throw new NullPointerException();
        if(completion==null) throw new NullPointerException();

        //Do work inside a thread process queue
        _queue.submit(new Runnable()
        {
            @Override public void run()
            {
                //Handle request
                handleDeviceUpdate(endpoint, name, class_, target, completion);
            }
        });
    }

    public void deviceDelete(final String endpoint, final Handler target, final RedirectorDeviceDeleteCompletion completion)
    {
        //Check preconditions
        if(endpoint==null) throw new NullPointerException();
        if(target==null) throw new NullPointerException();
        if(completion==null) throw new NullPointerException();

        //Do work inside a thread process queue
        _queue.submit(new Runnable()
        {
            @Override public void run()
            {
                //Handle request
                handleDeviceDelete(endpoint, target, completion);
            }
        });
    }

    public void deviceGet(final Handler target, final RedirectorDeviceGetCompletion completion)
    {
        //Check preconditions
        if(target==null) throw new NullPointerException();
        if(completion==null) throw new NullPointerException();

        //Do work inside a thread process queue
        _queue.submit(new Runnable()
        {
            @Override public void run()
            {
                //Handle request
                handleDeviceGet(target, completion);
            }
        });
    }

    public void deviceLookup(final String endpoint, final Handler target, final RedirectorDeviceLookupCompletion completion)
    {
        //Check preconditions
        if(endpoint==null) throw new NullPointerException();
        if(target==null) throw new NullPointerException();
        if(completion==null) throw new NullPointerException();

        //Do work inside a thread process queue
        _queue.submit(new Runnable()
        {
            @Override public void run()
            {
                //Handle request
                handleDeviceLookup(endpoint, target, completion);
            }
        });
    }

    /**
     * Credentials that are unchanged keep the existing context, so the next request reuses the
     * session without logging in again.
     */
    private void handleSetCredentials(String username, String password)
    {
        //Credentials changed?
        if(!username.equals(_username) || !password.equals(_password))
        {
            //Destroy existing context
            cleanup();
            //Finally apply new credentials
            _username=username;
            _password=password;
        }
    }

    /**
     * Always destroys any context first, so login is forced against the server with the current
     * credentials even when a session exists.
     */
    private void handleLogin(Handler target,final RedirectorLoginCompletion completion)
    {
        //Recreate redirector
        cleanup();
        //Call login
        if(login()==false)
        {
            //Report problem
            final String error=getError();
            // The error text is read before cleanup(), because getError() needs the context to
            // still exist.
            target.post(new Runnable()
            {
                @Override
                public void run() { completion.onLoginCompletion(error); }
            });
            //Cleanup
            cleanup();
        }
        else
        {
            //Report success
            target.post(new Runnable()
            {
                @Override
                public void run() { completion.onLoginCompletion(null); }
            });
        }
    }

    private void handleLogout(Handler target,final RedirectorLogoutCompletion completion)
    {
        //Destroy redirector
        cleanup();

        //Report success
        target.post(new Runnable()
        {
            @Override
            public void run() { completion.onLogoutCompletion(null); }
        });
    }

    /**
     * login() reuses an existing context. A failed login destroys the context so the next request
     * retries from scratch.
     */
    private void handleDeviceCreate(String name, String class_, String license, String probeUrl, String probeMarker, boolean requireSso, Handler target,final RedirectorDeviceCreateCompletion completion)
    {
        //Call login
        if(login()==false)
        {
            //Report problem
            final String error=getError();
            target.post(new Runnable()
            {
                @Override
                public void run() { completion.onDeviceCreateCompletion(error, null, null, null); }
            });
            //Cleanup
            cleanup();
        }
        else
        {
            //Set up temp values
            _tempEndpoint=null;
            _tempPassword=null;
            _tempSsoSecretKey=null;
            //Call CtrlDeviceCreate and return result
            if(FrontendRedirector.CtrlDeviceCreate(_ctxCtrl, name, class_, license, probeUrl, probeMarker, requireSso, this)==false)
            {
                //Report problem
                final String error=getError();
                target.post(new Runnable()
                {
                    @Override
                    public void run() { completion.onDeviceCreateCompletion(error, null, null, null); }
                });
            }
            else
            {
                //Report success
                final String endpoint=_tempEndpoint;
                final String password=_tempPassword;
                final String ssoSecretKey=_tempSsoSecretKey;
                target.post(new Runnable()
                {
                    @Override
                    public void run() { completion.onDeviceCreateCompletion(null, endpoint, password, ssoSecretKey); }
                });
            }
        }
    }

    private void handleDeviceUpdate(String endpoint, String name, String class_, Handler target,final RedirectorDeviceUpdateCompletion completion)
    {
        //Call login
        if(login()==false)
        {
            //Report problem
            final String error=getError();
            target.post(new Runnable()
            {
                @Override
                public void run() { completion.onDeviceUpdateCompletion(error); }
            });
            //Cleanup
            cleanup();
        }
        else
        {
            //Call CtrlDeviceUpdate and return result
            if(FrontendRedirector.CtrlDeviceUpdate(_ctxCtrl, endpoint, name, class_)==false)
            {
                //Report problem
                final String error=getError();
                target.post(new Runnable()
                {
                    @Override
                    public void run() { completion.onDeviceUpdateCompletion(error); }
                });
            }
            else
            {
                //Report success
                target.post(new Runnable()
                {
                    @Override
                    public void run() { completion.onDeviceUpdateCompletion(null); }
                });
            }
        }
    }

    private void handleDeviceDelete(String endpoint, Handler target,final RedirectorDeviceDeleteCompletion completion)
    {
        //Call login
        if(login()==false)
        {
            //Report problem
            final String error=getError();
            target.post(new Runnable()
            {
                @Override
                public void run() { completion.onDeviceDeleteCompletion(error); }
            });
            //Cleanup
            cleanup();
        }
        else
        {
            //Call CtrlDeviceDelete and return result
            if(FrontendRedirector.CtrlDeviceDelete(_ctxCtrl, endpoint)==false)
            {
                //Report problem
                final String error=getError();
                target.post(new Runnable()
                {
                    @Override
                    public void run() { completion.onDeviceDeleteCompletion(error); }
                });
            }
            else
            {
                //Report success
                target.post(new Runnable()
                {
                    @Override
                    public void run() { completion.onDeviceDeleteCompletion(null); }
                });
            }
        }
    }

    private void handleDeviceGet(Handler target,final RedirectorDeviceGetCompletion completion)
    {
        //Call login
        if(login()==false)
        {
            //Report problem
            final String error=getError();
            target.post(new Runnable()
            {
                @Override
                public void run() { completion.onDeviceGetCompletion(error, null); }
            });
            //Cleanup
            cleanup();
        }
        else
        {
            //Set up temp values
            _tempDeviceList=new ArrayList<>();
            //Call CtrlDeviceGet and return result
            if(FrontendRedirector.CtrlDeviceGet(_ctxCtrl, null, null, "IPC00;IPC01;IPC02;IPCXX", this)==false)
            {
                //Report problem
                final String error=getError();
                target.post(new Runnable()
                {
                    @Override
                    public void run() { completion.onDeviceGetCompletion(error, null); }
                });
            }
            else
            {
                //Report success
                final ArrayList<RedirectorDeviceItem> deviceList=_tempDeviceList;
                target.post(new Runnable()
                {
                    @Override
                    public void run() { completion.onDeviceGetCompletion(null, deviceList); }
                });
            }
        }
    }

    private void handleDeviceLookup(String endpoint, Handler target,final RedirectorDeviceLookupCompletion completion)
    {
        //Call login
        if(login()==false)
        {
            //Report problem
            final String error=getError();
            target.post(new Runnable()
            {
                @Override
                public void run() { completion.onDeviceLookupCompletion(error, null, false, null); }
            });
            //Cleanup
            cleanup();
        }
        else
        {
            //Set up temp values
            _tempDeviceAddress=null;
            //Call CtrlDeviceLookup and return result
            if(FrontendRedirector.CtrlDeviceLookup(_ctxCtrl, endpoint, this)==false)
            {
                //Report problem
                final String error=getError();
                target.post(new Runnable()
                {
                    @Override
                    public void run() { completion.onDeviceLookupCompletion(error, null, false, null); }
                });
            }
            else
            {
                //Set up temp values
                _tempAccessTicket=null;
                //Call CtrlDeviceAccess and return result
                if(FrontendRedirector.CtrlDeviceAccess(_ctxCtrl, endpoint, this)==false)
                {
                    //Report problem
                    final String error=getError();
                    target.post(new Runnable()
                    {
                        @Override
                        public void run() { completion.onDeviceLookupCompletion(error, null, false, null); }
                    });
                }
                else
                {
                    //Report success
                    final String deviceAddress=_tempDeviceAddress;
                    // _tempDeviceTls is never reset, so a lookup without a callback reports the
                    // last known value.
                    final boolean deviceTls=_tempDeviceTls;
                    final String accessTicket=_tempAccessTicket;
                    target.post(new Runnable()
                    {
                        @Override
                        public void run() { completion.onDeviceLookupCompletion(null, deviceAddress, deviceTls, accessTicket); }
                    });
                }
            }
        }
    }

    /**
     * Safe to call repeatedly; the context is destroyed only while it is non-zero.
     */
    private void cleanup()
    {
        //Destroy redirector
        if(_ctxCtrl!=0) FrontendRedirector.CtrlDestroy(_ctxCtrl);
        _ctxCtrl=0;
    }

    /**
     * A non-zero context is treated as logged in without checking. A CtrlLogin failure leaves the
     * context set so getError can read its message.
     */
    private boolean login()
    {
        //Existing context?
        if(_ctxCtrl==0)
        {
            //Calling Init
            _ctxCtrl=FrontendRedirector.CtrlInit(_production);
            if(_ctxCtrl==0) return false;
            //Call CtrlLogin and return result
            if(FrontendRedirector.CtrlLogin(_ctxCtrl, _username, _password)==false) return false;
        }
        return true;
    }

    /**
     * Falls back to "Unknown error" when there is no context (for example CtrlInit failed) or the
     * message is empty.
     */
    private String getError()
    {
        //Initialize error
        String error="Unknown error";
        //Have context?
        if(_ctxCtrl!=0)
        {
            //Request error from context
            final String message=FrontendRedirector.CtrlError(_ctxCtrl);
            //Set returning data
            if((message!=null)&&(message.length()>0)) error=message;
        }
        //Return error
        return(error);
    }

    /**
    * Interface @FrontendRedirectorCtrlDeviceCreateCb implementation
    * @return void
    */
    @Override
    public void onCtrlDeviceCreate(String endpoint, String password, String ssoSecretKey)
    {
        _tempEndpoint=endpoint;
        _tempPassword=password;
        _tempSsoSecretKey=ssoSecretKey;
    }

    /**
    * Interface @FrontendRedirectorCtrlDeviceGetCb implementation
    * @return void
    */
    @Override
    public void onCtrlDeviceGet(String endpoint, String name, String class_, String license, long dateCreated, long dateLastBind)
    {
        // This is invoked once per device, only inside CtrlDeviceGet after _tempDeviceList has
        // been set.
        _tempDeviceList.add(new RedirectorDeviceItem(endpoint, name, class_));
    }

    /**
    * Interface @FrontendRedirectorCtrlDeviceLookupCb implementation
    * @return void
    */
    @Override
    public void onCtrlDeviceLookup(String address, boolean tls)
    {
        _tempDeviceAddress=address;
        _tempDeviceTls=tls;
    }

    /**
    * Interface @FrontendRedirectorCtrlDeviceAccessCb implementation
    * @return void
    */
    @Override
    public void onCtrlDeviceAccess(String accessTicket)
    {
        _tempAccessTicket=accessTicket;
    }
}
