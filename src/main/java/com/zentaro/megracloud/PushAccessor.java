/*
 * Runs topic and subscription control requests through the native FrontendPush calls, off the
 * caller's thread. Each public method checks its arguments, then queues a handler on a
 * single-thread executor, so handlers run one after another. Each handler first makes sure a
 * native control context exists via login, then makes one FrontendPush call, passing this object
 * as the callback. The native layer reports results through the onCtrl methods, which write the
 * shared _temp fields that the handler reads once the call returns. The outcome is posted to the
 * caller's Handler, with a null error string on success.
 */
package com.zentaro.megracloud;

import android.os.Handler;

import com.zentaro.megracloud.jni.FrontendPush;
import com.zentaro.megracloud.jni.FrontendPushCtrlSubscriptionGetCb;
import com.zentaro.megracloud.jni.FrontendPushCtrlSubscriptionSetCb;
import com.zentaro.megracloud.jni.FrontendPushCtrlTopicCreateCb;
import com.zentaro.megracloud.jni.FrontendPushCtrlTopicSendCb;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Implements the four callback interfaces so it can pass itself to each FrontendPush control call;
 * each callback only reads or writes one _temp field.
 */
public class PushAccessor implements
    FrontendPushCtrlTopicCreateCb,
    FrontendPushCtrlTopicSendCb,
    FrontendPushCtrlSubscriptionSetCb,
    FrontendPushCtrlSubscriptionGetCb
{
    /**
     * Chosen at construction and passed to CtrlInit each time a new native context has to be
     * created.
     */
    private boolean _production;
    /**
     * Single worker thread: every queued request runs here in submission order, so no two handlers
     * overlap.
     */
    private ExecutorService _queue;
    /**
     * Handle of the native control context; 0 means none exists. login creates one on demand, and
     * it is kept across requests until cleanup destroys it and resets it to 0.
     */
    private long _ctxCtrl;
    /**
     * Result slots filled by native callbacks during a control call; each handler sets its slot
     * before the call and copies it to a final local afterwards.
     */
    private PushCreatedTopicItem _tempCreatedTopicItem;
    private int _tempCount;
    /**
     * For a set request this is the caller's list, read by onCtrlSubscriptionSet; for a get
     * request it is a fresh list filled by onCtrlSubscriptionGet.
     */
    private ArrayList<PushSubscribedTopicItem> _tempSubscribedTopicList;

    /**
     * Starts the worker thread at once; no native context is made until the first queued request
     * calls login.
     */
    public PushAccessor(boolean production) {
        _production = production;
        _queue = Executors.newSingleThreadExecutor();
        _ctxCtrl = 0;
        _tempCreatedTopicItem = null;
        _tempCount = 0;
        _tempSubscribedTopicList = null;
    }
    
    /**
     * Null arguments throw NullPointerException on the calling thread before anything is queued;
     * otherwise this returns at once and the result arrives later through completion on target's
     * thread.
     */
    public void topicCreate(final Handler target, final PushTopicCreateCompletion completion) {
        if(target == null)
            throw new NullPointerException();
        if(completion == null)
            throw new NullPointerException();
        
        _queue.submit(new Runnable() {
            public void run() {
                try {
                    handleTopicCreate(target, completion);
                }
                catch(Exception ex) {
                }
            }
        });
    }
    
    /**
     * Same pattern as topicCreate: all four strings must be non-null, and the reported count is
     * whatever onCtrlTopicSend last set, or 0.
     */
    public void topicSend(final String topicGuid, final String topicAuthenticator, final String messageGuid, final String messageTags, final Handler target, final PushTopicSendCompletion completion) {
        if(topicGuid == null)
            throw new NullPointerException();
        if(topicAuthenticator == null)
            throw new NullPointerException();
        if(messageGuid == null)
            throw new NullPointerException();
        if(messageTags == null)
            throw new NullPointerException();
        if(target == null)
            throw new NullPointerException();
        if(completion == null)
            throw new NullPointerException();
        
        _queue.submit(new Runnable() {
            public void run() {
                try {
                    handleTopicSend(topicGuid, topicAuthenticator, messageGuid, messageTags, target, completion);
                }
                catch(Exception ex) {
                }
            }
        });
    }
    
    /**
     * items is stored as given, not copied, so the caller should leave it unchanged until
     * completion runs; an empty list still makes the native call.
     */
    public void subscriptionSet(final String deviceToken, final int deviceType, final String deviceLanguage, final ArrayList<PushSubscribedTopicItem> items, final Handler target, final PushSubscriptionSetCompletion completion) {
        if(deviceToken == null)
            throw new NullPointerException();
        if(deviceLanguage == null)
            throw new NullPointerException();
        if(items == null)
            throw new NullPointerException();
        if(target == null)
            throw new NullPointerException();
        if(completion == null)
            throw new NullPointerException();
        
        _queue.submit(new Runnable() {
            public void run() {
                try {
                    handleSubscriptionSet(deviceToken, deviceType, deviceLanguage, items, target, completion);
                }
                catch(Exception ex) {
                }
            }
        });
    }

    /**
     * deviceType is passed through unchecked; the result list is built by the worker, not supplied
     * by the caller.
     */
    public void subscriptionGet(final String deviceToken, final int deviceType, final String deviceLanguage, final Handler target, final PushSubscriptionGetCompletion completion) {
        if(deviceToken == null)
            throw new NullPointerException();
        if(deviceLanguage == null)
            throw new NullPointerException();
        if(target == null)
            throw new NullPointerException();
        if(completion == null)
            throw new NullPointerException();
        
        _queue.submit(new Runnable() {
            public void run() {
                try {
                    handleSubscriptionGet(deviceToken, deviceType, deviceLanguage, target, completion);
                }
                catch(Exception ex) {
                }
            }
        });
    }

    /**
     * On a failed login the error goes out with a null item, and the context is reset so the next
     * queued request calls CtrlInit again.
     */
    private void handleTopicCreate(final Handler target, final PushTopicCreateCompletion completion) {
        if(login() == false) {
            // With no context, getError can only return "Unknown error" here.
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onTopicCreateCompletion(error, null);
                }
            });
            cleanup();
            return;
        }
        
        // Cleared first so a successful call that never triggers onCtrlTopicCreate reports a null
        // item rather than one left from an earlier request.
        _tempCreatedTopicItem = null;
        if(FrontendPush.CtrlTopicCreate(_ctxCtrl, this) == false) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onTopicCreateCompletion(error, null);
                }
            });
        }
        else {
            // Copied to a final local because the next queued request may overwrite the field
            // before the posted Runnable runs on target's thread.
            final PushCreatedTopicItem item = _tempCreatedTopicItem;
            target.post(new Runnable() {
                public void run() {
                    completion.onTopicCreateCompletion(null, item);
                }
            });
        }
    }

    private void handleTopicSend(final String topicGuid, final String topicAuthenticator, final String messageGuid, final String messageTags, final Handler target, final PushTopicSendCompletion completion) {
        if(login() == false) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onTopicSendCompletion(error, 0);
                }
            });
            cleanup();
            return;
        }
        
        // Reset so a send that succeeds without calling onCtrlTopicSend reports 0, not an earlier
        // request's count.
        _tempCount = 0;
        if(FrontendPush.CtrlTopicSend(_ctxCtrl, topicGuid, topicAuthenticator, messageGuid, messageTags, this) == false) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onTopicSendCompletion(error, 0);
                }
            });
        }
        else {
            final int count = _tempCount;
            target.post(new Runnable() {
                public void run() {
                    completion.onTopicSendCompletion(null, count);
                }
            });
        }
    }

    private void handleSubscriptionSet(final String deviceToken, final int deviceType, final String deviceLanguage, final ArrayList<PushSubscribedTopicItem> items, final Handler target, final PushSubscriptionSetCompletion completion) {
        if(login() == false) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onSubscriptionSetCompletion(error);
                }
            });
            cleanup();
            return;
        }
        
        // onCtrlSubscriptionSet reads this list while the CtrlSubscriptionSet call below is
        // running.
        _tempSubscribedTopicList = items;
        if(FrontendPush.CtrlSubscriptionSet(_ctxCtrl, deviceToken, deviceType, deviceLanguage, this) == false) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onSubscriptionSetCompletion(error);
                }
            });
        }
        else {
            target.post(new Runnable() {
                public void run() {
                    completion.onSubscriptionSetCompletion(null);
                }
            });
        }
    }

    private void handleSubscriptionGet(final String deviceToken, final int deviceType, final String deviceLanguage, final Handler target, final PushSubscriptionGetCompletion completion) {
        if(login() == false) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onSubscriptionGetCompletion(error, null);
                }
            });
            cleanup();
            return;
        }
        
        // A fresh list for each request, so items from an earlier get never leak in; a success
        // with no onCtrlSubscriptionGet calls yields an empty list, not null.
        _tempSubscribedTopicList = new ArrayList<>();
        if(FrontendPush.CtrlSubscriptionGet(_ctxCtrl, deviceToken, deviceType, deviceLanguage, this) == false) {
            final String error = getError();
            target.post(new Runnable() {
                public void run() {
                    completion.onSubscriptionGetCompletion(error, null);
                }
            });
        }
        else {
            // The list object itself goes to completion; the field keeps pointing at it until the
            // next set or get replaces it.
            final ArrayList<PushSubscribedTopicItem> items = _tempSubscribedTopicList;
            target.post(new Runnable() {
                public void run() {
                    completion.onSubscriptionGetCompletion(null, items);
                }
            });
        }
    }
    
    /**
     * Runs on the finalizer thread. It stops accepting work, waits with no practical limit
     * (Long.MAX_VALUE seconds) for queued requests to finish, and only then destroys the native
     * context, so no handler can still be using it.
     */
    protected void finalize() {
        _queue.shutdown();
        try {
            _queue.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
        }
        catch(InterruptedException e) {
            e.printStackTrace();
        }
        cleanup();
    }
    
    /**
     * Destroys the native context only if one exists and always leaves _ctxCtrl at 0, so the next
     * login creates a new one.
     */
    private void cleanup() {
        if(_ctxCtrl != 0)
            FrontendPush.CtrlDestroy(_ctxCtrl);
        _ctxCtrl = 0;
    }
    
    /**
     * Reuses an existing context; otherwise calls CtrlInit with the production flag, and a 0
     * result counts as failure and leaves _ctxCtrl at 0.
     */
    private boolean login() {
        if(_ctxCtrl == 0) {
            _ctxCtrl = FrontendPush.CtrlInit(_production);
            if(_ctxCtrl == 0)
                return false;
        }
        return true;
    }

    /**
     * Falls back to "Unknown error" when there is no context or when CtrlError gives null or an
     * empty string; after a failed login, for example, _ctxCtrl is 0, so the fallback is returned.
     */
    private String getError() {
        String ret = "Unknown error";
        if(_ctxCtrl != 0) {
            String error = FrontendPush.CtrlError(_ctxCtrl);
            if(error != null && error.length() > 0)
                ret = error;
        }
        return ret;
    }
    
    /**
     * Called during CtrlTopicCreate; the three strings become the item that handleTopicCreate
     * posts.
     */
    public void onCtrlTopicCreate(String topicGuid, String topicAuthenticatorSending, String topicAuthenticatorSubscription) {
        _tempCreatedTopicItem = new PushCreatedTopicItem(topicGuid, topicAuthenticatorSending, topicAuthenticatorSubscription);
    }

    /**
     * Called during CtrlTopicSend; if it runs more than once, the last count wins.
     */
    public void onCtrlTopicSend(int count) {
        _tempCount = count;
    }

    /**
     * Called during CtrlSubscriptionSet with a separate native context; it forwards each stored
     * item's guid and authenticator to that context in list order, one CtrlSubscriptionSetOne call
     * per item.
     */
    public void onCtrlSubscriptionSet(long ctxTmp) {
        for(int i = 0; i < _tempSubscribedTopicList.size(); i++) {
            PushSubscribedTopicItem item = _tempSubscribedTopicList.get(i);
            FrontendPush.CtrlSubscriptionSetOne(ctxTmp, item.getGuid(), item.getAuthenticator());
        }
    }

    /**
     * Called once per reported topic during CtrlSubscriptionGet, appending entries in the order
     * they arrive.
     */
    public void onCtrlSubscriptionGet(String topicGuid, String topicAuthenticator) {
        _tempSubscribedTopicList.add(new PushSubscribedTopicItem(topicGuid, topicAuthenticator));
    }
}
