package com.zentaro.megracloud;

import android.os.Handler;

import com.zentaro.megracloud.jni.FrontendUpdate;
import com.zentaro.megracloud.jni.FrontendUpdateCtrlDownloadCb;
import com.zentaro.megracloud.jni.FrontendUpdateCtrlInfoCb;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The same queue and context pattern as RedirectorAccessor, except that "login" here only creates
 * the native context and sends no credentials.
 */
public class UpdateAccessor implements FrontendUpdateCtrlInfoCb, FrontendUpdateCtrlDownloadCb
{
    //Private data declaration
    private boolean _production;
    private ExecutorService _queue;
    private long _ctxCtrl;
    private ArrayList<UpdateInfoItem> _tempInfoList;
    private byte[] _tempData;

    /**
    * Constructor
    * @param  production defines which MEGRA service to use (false=test, true=production)
    */
    public UpdateAccessor(boolean production)
    {
        //Establish initial data values
        _production=production;
        _queue=Executors.newSingleThreadExecutor();
        _ctxCtrl=0;
        // Set by onCtrlInfo and onCtrlDownload only during the matching synchronous native call on
        // the queue thread.
        _tempInfoList =null;
        _tempData=null;
    }

    /**
    * Sets the certificate.
    * Signals the result of the operation to the callback
    * interface on the thread, which was passed to this method.
    * @param  certificate certificate to set
    * @param  target Handler of thread the callback will dispatch from
    * @param  completion callback interface which receives the result
    * @return void
    */
    public void setCertificate(final String certificate, final Handler target, final UpdateSetCertificateCompletion completion)
    {
        //Check preconditions
        if(certificate==null) throw new NullPointerException();
        if(target==null) throw new NullPointerException();
        if(completion==null) throw new NullPointerException();

        //Do work inside a thread process queue
        _queue.submit(new Runnable()
        {
            @Override public void run()
            {
                // Any exception is swallowed, so the completion is then never called.
                try
                {
                    //Handle request
                    handleSetCertificate(certificate, target, completion);
                }
                catch (Exception e)
                {
                }
            }
        });
    }

    /**
    * Request the update information of a certain product and package version.
    * Signals the result of the operation to the callback
    * interface on the thread, which was passed to this method.
    * @param  productCode identifier of the product
    * @param  packageVersion current version of software package
    * @param  target Handler of thread the callback will dispatch from
    * @param  completion callback interface which receives the result
    * @return void
    */
    public void info(final String productCode, final long packageVersion, final Handler target, final UpdateInfoCompletion completion)
    {
        //Check preconditions
        if(productCode==null) throw new NullPointerException();
        if(target==null) throw new NullPointerException();
        if(completion==null) throw new NullPointerException();

        //Do work inside a thread process queue
        _queue.submit(new Runnable()
        {
            @Override public void run()
            {
                try
                {
                    //Handle request
                    handleInfo(productCode, packageVersion, target, completion);
                }
                catch (Exception e)
                {

                }
            }
        });
    }

    /**
    * Request the update package data by a certain update package index.
    * The info method must be called first
    * in order to retrieve the information and index of the update packages.
    * Signals the result of the operation to the callback
    * interface on the thread, which was passed to this method.
    * @param  index index of the update package
    * @param  target Handler of thread the callback will dispatch from
    * @param  completion callback interface which receives the result
    * @return void
    */
    public void download(final int index, final Handler target, final UpdateDownloadCompletion completion)
    {
        //Check preconditions
        if(target==null) throw new NullPointerException();
        if(completion==null) throw new NullPointerException();

        //Do work inside a thread process queue
        _queue.submit(new Runnable()
        {
            @Override public void run()
            {
                try
                {
                    //Handle request
                    handleDownload(index, target, completion);
                }
                catch (Exception e)
                {

                }
            }
        });
    }

    protected void handleSetCertificate(String certificate, Handler target,final UpdateSetCertificateCompletion completion)
    {
        //Call login
        if(login()==false)
        {
            //Report problem
            final String error=getError();
            target.post(new Runnable()
            {
                @Override
                public void run() { completion.onSetCertificateCompletion(error); }
            });
            //Cleanup
            cleanup();
        }
        else
        {
            //Call CtrlSetCertificate and return result
            if(FrontendUpdate.CtrlSetCertificate(_ctxCtrl, certificate)==false)
            {
                //Report problem
                final String error=getError();
                target.post(new Runnable()
                {
                    @Override
                    public void run() { completion.onSetCertificateCompletion(error); }
                });
            }
            else
            {
                //Report success
                target.post(new Runnable()
                {
                    @Override
                    public void run() { completion.onSetCertificateCompletion(null); }
                });
            }
        }
    }

    /**
     * A failed CtrlInfo keeps the context, so later calls reuse it.
     */
    protected void handleInfo(String productCode, long packageVersion, Handler target,final UpdateInfoCompletion completion)
    {
        //Call login
        if(login()==false)
        {
            //Report problem
            final String error=getError();
            target.post(new Runnable()
            {
                @Override
                public void run() { completion.onInfoCompletion(error, null); }
            });
            //Cleanup
            cleanup();
        }
        else
        {
            //Set up temp values
            _tempInfoList=new ArrayList<>();
            //Call CtrlInfo and return result
            if(FrontendUpdate.CtrlInfo(_ctxCtrl, productCode, packageVersion, this)==false)
            {
                //Report problem
                final String error=getError();
                target.post(new Runnable()
                {
                    @Override
                    public void run() { completion.onInfoCompletion(error, null); }
                });
            }
            else
            {
                //Report success
                final ArrayList<UpdateInfoItem> infoList = _tempInfoList;
                target.post(new Runnable()
                {
                    @Override
                    public void run() { completion.onInfoCompletion(null, infoList); }
                });
            }
        }
    }

    protected void handleDownload(int index, Handler target,final UpdateDownloadCompletion completion)
    {
        //Call login
        if(login()==false)
        {
            //Report problem
            final String error=getError();
            target.post(new Runnable()
            {
                @Override
                public void run() { completion.onDownloadCompletion(error, null); }
            });
            //Cleanup
            cleanup();
        }
        else
        {
            //Set up temp values
            _tempData=null;
            //Call CtrlDownload and return result
            if(FrontendUpdate.CtrlDownload(_ctxCtrl, index, this)==false)
            {
                //Report problem
                final String error=getError();
                target.post(new Runnable()
                {
                    @Override
                    public void run() { completion.onDownloadCompletion(error, null); }
                });
            }
            else
            {
                //Report success
                final byte[] data=_tempData;
                target.post(new Runnable()
                {
                    @Override
                    public void run() { completion.onDownloadCompletion(null, data); }
                });
            }
        }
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
        // Waits indefinitely for queued work, so the context is not destroyed under a running
        // request.
        try { _queue.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS); }
        catch ( InterruptedException e) { e.printStackTrace(); }
        //Do the cleanup
        cleanup();
    }

    private void cleanup()
    {
        //Destroy update context
        if(_ctxCtrl!=0) FrontendUpdate.CtrlDestroy(_ctxCtrl);
        _ctxCtrl=0;
    }

    /**
     * No credentials are sent. A non-zero context counts as ready.
     */
    private boolean login()
    {
        //Existing context?
        if(_ctxCtrl==0)
        {
            //Calling Init
            _ctxCtrl=FrontendUpdate.CtrlInit(_production);
            if(_ctxCtrl==0) return false;
        }
        return true;
    }

    /**
     * Returns "Unknown error" without a context or when the message is empty.
     */
    private String getError()
    {
        //Initialize error
        String error="Unknown error";
        //Have context?
        if(_ctxCtrl!=0)
        {
            //Request error from context
            final String message=FrontendUpdate.CtrlError(_ctxCtrl);
            //Set returning data
            if((message!=null)&&(message.length()>0)) error=message;
        }
        //Return error
        return(error);
    }

    /**
    * Interface @FrontendUpdateCtrlInfoCb implementation
    * @return void
    */
    @Override
    public void onCtrlInfo(int index, String productName, boolean packageImportant, long packageVersion, String packageDescription, String packageAddress)
    {
        _tempInfoList.add(new UpdateInfoItem(index, productName, packageImportant, packageVersion, packageDescription, packageAddress));
    }

    /**
    * Interface @FrontendUpdateCtrlDownloadCb implementation
    * @return void
    */
    @Override
    public void onCtrlDownload(byte[] data)
    {
        _tempData=data;
    }
}
