/*
 * Runs requests against a native recorder control library (FrontendRecorder) without blocking the
 * caller, and reports each result on an Android Handler. Each public method checks its required
 * arguments for null on the caller's thread, then queues a private handle... method on a
 * single-thread executor. Because of that queue, every native call and every shared field is used
 * from one worker thread, in submission order. Each handler calls login() to get or reuse a native
 * control context, then makes a Ctrl call with this object as the callback sink. The on...
 * callbacks store results in the _temp fields, which the handler reads right after the call
 * returns. The handler then posts either the error text or the copied results to the caller's
 * Handler.
 */
package com.zentaro.megracloud;

import android.os.Handler;

import com.zentaro.megracloud.jni.FrontendRecorder;
import com.zentaro.megracloud.jni.FrontendRecorderCtrlCompilationCreateCb;
import com.zentaro.megracloud.jni.FrontendRecorderCtrlCompilationGetCb;
import com.zentaro.megracloud.jni.FrontendRecorderCtrlContractCreateCb;
import com.zentaro.megracloud.jni.FrontendRecorderCtrlContractGetCb;
import com.zentaro.megracloud.jni.FrontendRecorderCtrlHistoryGetCb;
import com.zentaro.megracloud.jni.FrontendRecorderCtrlHistoryRangeCb;
import com.zentaro.megracloud.jni.FrontendRecorderCtrlLookupHlsPlaylistCb;
import com.zentaro.megracloud.jni.FrontendRecorderCtrlProducerCreateCb;
import com.zentaro.megracloud.jni.FrontendRecorderCtrlProducerGetCb;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Implementing every callback interface lets the same instance be passed to every Ctrl call. The
 * callbacks therefore need no state of their own and write straight into the scratch fields below.
 */
public class RecorderAccessor implements FrontendRecorderCtrlProducerCreateCb, FrontendRecorderCtrlProducerGetCb, FrontendRecorderCtrlHistoryGetCb,
        FrontendRecorderCtrlHistoryRangeCb, FrontendRecorderCtrlCompilationCreateCb, FrontendRecorderCtrlCompilationGetCb,
        FrontendRecorderCtrlContractCreateCb, FrontendRecorderCtrlContractGetCb, FrontendRecorderCtrlLookupHlsPlaylistCb
{
    /**
     * Passed to CtrlInit each time a new native context is created, so it applies to every session
     * this instance opens.
     */
    private boolean _production;
    /**
     * One worker thread, so queued tasks never overlap and run in the order they were submitted.
     * The unsynchronised fields depend on this.
     */
    private ExecutorService _queue;
    /**
     * Native control context handle. Zero means no context exists. login() creates it, and
     * cleanup() destroys it and sets it back to zero.
     */
    private long _ctxCtrl;
    /**
     * Set only through handleSetCredentials on the worker thread. They stay null until
     * setCredentials has run, and login() passes them to CtrlLogin as they are.
     */
    private String _username;
    private String _password;
    /**
     * Scratch result fields. The on... callbacks write them during a native call, and the handler
     * that made that call reads them. Only the worker thread touches them, so each holds data for
     * one request at a time.
     */
    private String _tempHandle;
    private String _tempPassword;
    /**
     * Each handler replaces these lists with new instances before its native call. A list already
     * posted to a caller is therefore never reused or cleared by a later request.
     */
    private ArrayList<RecorderProducerItem> _tempProducerList;
    private ArrayList<RecorderHistoryStreamItem> _tempHistoryStreamList;
    private ArrayList<RecorderHistorySnapshotItem> _tempHistorySnapshotList;
    private ArrayList<RecorderHistoryEventItem> _tempHistoryEventList;
    /**
     * Filled only by onCtrlHistoryRange. handleHistoryRange resets them to 0 before each call.
     */
    private long _tempDateRecordedFrom;
    private long _tempDateRecordedTo;
    private String _tempJob;
    private ArrayList<RecorderCompilationItem> _tempCompilationList;
    private String _tempContractNumber;
    private ArrayList<RecorderContractItem> _tempContractList;
    private String _tempUrl;

    /**
     * Starts the worker thread but opens no native context. The first queued request that calls
     * login() creates one.
     */
    public RecorderAccessor(boolean production)
    {
        _production = production;
        _queue = Executors.newSingleThreadExecutor();
        _ctxCtrl = 0;
        _username = null;
        _password = null;
        _tempHandle = null;
        _tempPassword = null;
        _tempProducerList = null;
        _tempHistoryStreamList = null;
        _tempHistorySnapshotList = null;
        _tempHistoryEventList = null;
        _tempDateRecordedFrom = 0;
        _tempDateRecordedTo = 0;
        _tempJob = null;
        _tempCompilationList = null;
        _tempContractNumber = null;
        _tempContractList = null;
        _tempUrl = null;
    }

    /**
     * Runs on the finalizer thread. Shutting down and waiting for the queue first means cleanup()
     * does not destroy the context while a queued task is still using it.
     */
    @Override
    protected void finalize()
    {
        _queue.shutdown();
        // A timeout of Long.MAX_VALUE seconds means waiting until every queued task has finished.
        // If the wait is interrupted, the trace is printed and cleanup() still runs.
        try { _queue.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS); }
        catch (InterruptedException e) { e.printStackTrace(); }

        cleanup();
    }

    /**
     * Both values are checked now, so a null fails at once on the caller's thread. The update is
     * queued, so only requests submitted after this call see the new credentials.
     */
    public void setCredentials(final String username, final String password)
    {
        if (username == null)
            throw new NullPointerException();
        if (password == null)
            throw new NullPointerException();

        _queue.submit(new Runnable() { public void run() { handleSetCredentials(username, password); } });
    }

    /**
     * Queued like every other request, so a setCredentials call made before this one is applied
     * first.
     */
    public void login(final Handler target, final RecorderLoginCompletion completion)
    {
        if (target == null)
            throw new NullPointerException();
        if (completion == null)
            throw new NullPointerException();

        _queue.submit(new Runnable() { public void run() { handleLogin(target, completion); } });
    }

    /**
     * No server request is made. The handler only drops the local native context, and the
     * completion always receives null.
     */
    public void logout(final Handler target, final RecorderLogoutCompletion completion)
    {
        if (target == null)
            throw new NullPointerException();
        if (completion == null)
            throw new NullPointerException();

        _queue.submit(new Runnable() { public void run() { handleLogout(target, completion); } });
    }

    public void producerCreate(final String name, final int audioCodec, final int videoCodec, final Handler target, final RecorderProducerCreateCompletion completion)
    {
        if (name == null)
            throw new NullPointerException();
        if (target == null)
            throw new NullPointerException();
        if (completion == null)
            throw new NullPointerException();

        _queue.submit(new Runnable() { public void run() { handleProducerCreate(name, audioCodec, videoCodec, target, completion); } });
    }

    public void producerUpdate(final String handle, final String name, final Handler target, final RecorderProducerUpdateCompletion completion)
    {
        if (handle == null)
            throw new NullPointerException();
        if (name == null)
            throw new NullPointerException();
        if (target == null)
            throw new NullPointerException();
        if (completion == null)
            throw new NullPointerException();

        _queue.submit(new Runnable() { public void run() { handleProducerUpdate(handle, name, target, completion); } });
    }

    public void producerDelete(final String handle, final Handler target, final RecorderProducerDeleteCompletion completion)
    {
        if (handle == null)
            throw new NullPointerException();
        if (target == null)
            throw new NullPointerException();
        if (completion == null)
            throw new NullPointerException();

        _queue.submit(new Runnable() { public void run() { handleProducerDelete(handle, target, completion); } });
    }

    /**
     * Either filter may be null, since only the Handler and completion are checked. The filters go
     * to CtrlProducerGet unchanged.
     */
    public void producerGet(final String filterByHandle, final String filterByName, final Handler target, final RecorderProducerGetCompletion completion)
    {
        if (target == null)
            throw new NullPointerException();
        if (completion == null)
            throw new NullPointerException();

        _queue.submit(new Runnable() { public void run() { handleProducerGet(filterByHandle, filterByName, target, completion); } });
    }

    /**
     * The date filters are boxed Longs so that a caller can leave either one out with null. They
     * reach CtrlHistoryGet as given.
     */
    public void historyGet(final String handle, final Long filterByDateRecordedFrom, final Long filterByDateRecordedTo,
                           final boolean suppressStreams, final boolean suppressSnapshots, final boolean suppressEvents, final Handler target, final RecorderHistoryGetCompletion completion)
    {
        if (handle == null)
            throw new NullPointerException();
        if (target == null)
            throw new NullPointerException();
        if (completion == null)
            throw new NullPointerException();

        _queue.submit(new Runnable() { public void run() { handleHistoryGet(handle, filterByDateRecordedFrom, filterByDateRecordedTo, suppressStreams, suppressSnapshots, suppressEvents, target, completion); } });
    }

    public void historyRange(final String handle, final Handler target, final RecorderHistoryRangeCompletion completion)
    {
        if (handle == null)
            throw new NullPointerException();
        if (target == null)
            throw new NullPointerException();
        if (completion == null)
            throw new NullPointerException();

        _queue.submit(new Runnable() { public void run() { handleHistoryRange(handle, target, completion); } });
    }

    /**
     * Unlike historyGet, both dates are required primitives here, so the delete range can never be
     * left open on the Java side.
     */
    public void historyDelete(final String handle, final long dateRecordedFrom, final long dateRecordedTo, final Handler target, final RecorderHistoryDeleteCompletion completion)
    {
        if (handle == null)
            throw new NullPointerException();
        if (target == null)
            throw new NullPointerException();
        if (completion == null)
            throw new NullPointerException();

        _queue.submit(new Runnable() { public void run() { handleHistoryDelete(handle, dateRecordedFrom, dateRecordedTo, target, completion); } });
    }

    public void compilationCreate(final String handle, final String name, final int utcOffset, final int mode, final long dateFrom, final long dateTo, final Handler target, final RecorderCompilationCreateCompletion completion)
    {
        if (handle == null)
            throw new NullPointerException();
        if (name == null)
            throw new NullPointerException();
        if (target == null)
            throw new NullPointerException();
        if (completion == null)
            throw new NullPointerException();

        _queue.submit(new Runnable() { public void run() { handleCompilationCreate(handle, name, utcOffset, mode, dateFrom, dateTo, target, completion); } });
    }

    public void compilationCancel(final String job, final Handler target, final RecorderCompilationCancelCompletion completion)
    {
        if (job == null)
            throw new NullPointerException();
        if (target == null)
            throw new NullPointerException();
        if (completion == null)
            throw new NullPointerException();

        _queue.submit(new Runnable() { public void run() { handleCompilationCancel(job, target, completion); } });
    }

    public void compilationDelete(final String job, final Handler target, final RecorderCompilationDeleteCompletion completion)
    {
        if (job == null)
            throw new NullPointerException();
        if (target == null)
            throw new NullPointerException();
        if (completion == null)
            throw new NullPointerException();

        _queue.submit(new Runnable() { public void run() { handleCompilationDelete(job, target, completion); } });
    }

    public void compilationGet(final String handle, final Handler target, final RecorderCompilationGetCompletion completion)
    {
        if (handle == null)
            throw new NullPointerException();
        if (target == null)
            throw new NullPointerException();
        if (completion == null)
            throw new NullPointerException();

        _queue.submit(new Runnable() { public void run() { handleCompilationGet(handle, target, completion); } });
    }

    public void contractCreate(final Handler target, final RecorderContractCreateCompletion completion)
    {
        if (target == null)
            throw new NullPointerException();
        if (completion == null)
            throw new NullPointerException();

        _queue.submit(new Runnable() { public void run() { handleContractCreate(target, completion); } });
    }

    public void contractAssign(final String number, final String handle, final Handler target, final RecorderContractAssignCompletion completion)
    {
        if (number == null)
            throw new NullPointerException();
        if (handle == null)
            throw new NullPointerException();
        if (target == null)
            throw new NullPointerException();
        if (completion == null)
            throw new NullPointerException();

        _queue.submit(new Runnable() { public void run() { handleContractAssign(number, handle, target, completion); } });
    }

    public void contractUpdate(final String number, final String tokenCharge, final Handler target, final RecorderContractUpdateCompletion completion)
    {
        if (number == null)
            throw new NullPointerException();
        if (tokenCharge == null)
            throw new NullPointerException();
        if (target == null)
            throw new NullPointerException();
        if (completion == null)
            throw new NullPointerException();

        _queue.submit(new Runnable() { public void run() { handleContractUpdate(number, tokenCharge, target, completion); } });
    }

    public void contractDelete(final String number, final Handler target, final RecorderContractDeleteCompletion completion)
    {
        if (number == null)
            throw new NullPointerException();
        if (target == null)
            throw new NullPointerException();
        if (completion == null)
            throw new NullPointerException();

        _queue.submit(new Runnable() { public void run() { handleContractDelete(number, target, completion); } });
    }

    /**
     * filterByNumber may be null. It is passed to CtrlContractGet without any check.
     */
    public void contractGet(final String filterByNumber, final Handler target, final RecorderContractGetCompletion completion)
    {
        if (target == null)
            throw new NullPointerException();
        if (completion == null)
            throw new NullPointerException();

        _queue.submit(new Runnable() { public void run() { handleContractGet(filterByNumber, target, completion); } });
    }

    public void lookupHlsPlaylist(final String handle, final long dateStart, final long dateEnd, final boolean byteRanges, final Handler target, final RecorderLookupHlsPlaylistCompletion completion)
    {
        if (handle == null)
            throw new NullPointerException();
        if (target == null)
            throw new NullPointerException();
        if (completion == null)
            throw new NullPointerException();

        _queue.submit(new Runnable() { public void run() { handleLookupHlsPlaylist(handle, dateStart, dateEnd, byteRanges, target, completion); } });
    }

    private void handleSetCredentials(String username, String password)
    {
        // _username starts as null, and equals(null) is false, so the first call always stores the
        // pair. A repeated identical pair, such as ("a","b") followed by ("a","b"), keeps the
        // current session.
        if (username.equals(_username) && password.equals(_password))
            return;

        // Different credentials end the current context, so the next login() creates a new one and
        // authenticates with the new pair.
        cleanup();

        _username = username;
        _password = password;
    }

    private void handleLogin(final Handler target, final RecorderLoginCompletion completion)
    {
        // Destroying any existing context forces a new CtrlInit and CtrlLogin. Without this,
        // login() would report success for an old session without checking the credentials.
        cleanup();

        if (!login()) {
            // The message is read before cleanup(), because cleanup() zeroes _ctxCtrl and
            // getError() would then only return "Unknown error".
            final String error = getError();
            target.post(new Runnable() { public void run() { completion.onLoginCompletion(error); } });
            // Dropping the half-set-up context means the next request retries both init and login
            // instead of reusing a context whose login failed.
            cleanup();
            return;
        }

        target.post(new Runnable() { public void run() { completion.onLoginCompletion(null); } });
    }

    private void handleLogout(final Handler target, final RecorderLogoutCompletion completion)
    {
        cleanup();

        target.post(new Runnable() { public void run() { completion.onLogoutCompletion(null); } });
    }

    /**
     * Handles one producer-create request. A login failure destroys the context, while a failure
     * of the operation itself keeps it. Every other handler below follows the same pattern.
     */
    private void handleProducerCreate(String name, int audioCodec, int videoCodec, final Handler target, final RecorderProducerCreateCompletion completion)
    {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() { public void run() { completion.onProducerCreateCompletion(error, null, null); } });
            cleanup();
            return;
        }

        // Clearing these first means that if the native call succeeds without calling
        // onCtrlProducerCreate, the completion gets nulls rather than values left over from an
        // earlier request.
        _tempHandle = null;
        _tempPassword = null;

        if (!FrontendRecorder.CtrlProducerCreate(_ctxCtrl, name, audioCodec, videoCodec, this)) {
            final String error = getError();
            target.post(new Runnable() { public void run() { completion.onProducerCreateCompletion(error, null, null); } });
            // The context is kept here because login worked, so the next request reuses the
            // authenticated session.
            return;
        }

        // Copied into finals because the posted Runnable runs later on the target's thread, by
        // which time the worker may already be overwriting the fields for the next request.
        final String handle = _tempHandle;
        final String password = _tempPassword;

        target.post(new Runnable() { public void run() { completion.onProducerCreateCompletion(null, handle, password); } });
    }

    private void handleProducerUpdate(String handle, String name, final Handler target, final RecorderProducerUpdateCompletion completion)
    {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() { public void run() { completion.onProducerUpdateCompletion(error); } });
            cleanup();
            return;
        }

        if (!FrontendRecorder.CtrlProducerUpdate(_ctxCtrl, handle, name)) {
            final String error = getError();
            target.post(new Runnable() { public void run() { completion.onProducerUpdateCompletion(error); } });
            return;
        }

        target.post(new Runnable() { public void run() { completion.onProducerUpdateCompletion(null); } });
    }

    private void handleProducerDelete(String handle, final Handler target, final RecorderProducerDeleteCompletion completion)
    {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() { public void run() { completion.onProducerDeleteCompletion(error); } });
            cleanup();
            return;
        }

        if (!FrontendRecorder.CtrlProducerDelete(_ctxCtrl, handle)) {
            final String error = getError();
            target.post(new Runnable() { public void run() { completion.onProducerDeleteCompletion(error); } });
            return;
        }

        target.post(new Runnable() { public void run() { completion.onProducerDeleteCompletion(null); } });
    }

    /**
     * Handles one producer listing request. The native call adds one item to _tempProducerList
     * through onCtrlProducerGet for each callback it makes.
     */
    private void handleProducerGet(String filterByHandle, String filterByName, final Handler target, final RecorderProducerGetCompletion completion)
    {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() { public void run() { completion.onProducerGetCompletion(error, null); } });
            cleanup();
            return;
        }

        // Created just before the call that fills it. If no callback arrives, the completion
        // receives an empty list, not null.
        _tempProducerList = new ArrayList<>();

        if (!FrontendRecorder.CtrlProducerGet(_ctxCtrl, filterByHandle, filterByName, this)) {
            final String error = getError();
            target.post(new Runnable() { public void run() { completion.onProducerGetCompletion(error, null); } });
            return;
        }

        final ArrayList<RecorderProducerItem> producerList = _tempProducerList;

        target.post(new Runnable() { public void run() { completion.onProducerGetCompletion(null, producerList); } });
    }

    private void handleHistoryGet(String handle, Long filterByDateRecordedFrom, Long filterByDateRecordedTo,
            boolean suppressStreams, boolean suppressSnapshots, boolean suppressEvents, final Handler target, final RecorderHistoryGetCompletion completion)
    {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() { public void run() { completion.onHistoryGetCompletion(error, null, null, null); } });
            cleanup();
            return;
        }

        // All three lists are created whatever the suppress flags are. A kind that gets no
        // callbacks, for any reason, is posted as an empty list.
        _tempHistoryStreamList = new ArrayList<>();
        _tempHistorySnapshotList = new ArrayList<>();
        _tempHistoryEventList = new ArrayList<>();

        // The three callbacks onCtrlHistoryGetStream, onCtrlHistoryGetSnapshot and
        // onCtrlHistoryGetEvent each add to their own list during this call.
        if (!FrontendRecorder.CtrlHistoryGet(_ctxCtrl, handle, filterByDateRecordedFrom, filterByDateRecordedTo, suppressStreams, suppressSnapshots, suppressEvents, this)) {
            final String error = getError();
            target.post(new Runnable() { public void run() { completion.onHistoryGetCompletion(error, null, null, null); } });
            return;
        }

        final ArrayList<RecorderHistoryStreamItem> historyStreamList = _tempHistoryStreamList;
        final ArrayList<RecorderHistorySnapshotItem> historySnapshotList = _tempHistorySnapshotList;
        final ArrayList<RecorderHistoryEventItem> historyEventList = _tempHistoryEventList;

        target.post(new Runnable() { public void run() { completion.onHistoryGetCompletion(null, historyStreamList, historySnapshotList, historyEventList); } });
    }

    private void handleHistoryRange(String handle, final Handler target, final RecorderHistoryRangeCompletion completion)
    {
        if (!login()) {
            final String error = getError();
            // Zeros take the place of dates on failure. Callers should use the error argument, not
            // the dates, to tell failure from an empty range.
            target.post(new Runnable() { public void run() { completion.onHistoryRangeCompletion(error, 0, 0); } });
            cleanup();
            return;
        }

        // Reset so that a successful call that never calls onCtrlHistoryRange posts 0 and 0, not
        // the range from a previous request.
        _tempDateRecordedFrom = 0;
        _tempDateRecordedTo = 0;

        if (!FrontendRecorder.CtrlHistoryRange(_ctxCtrl, handle, this)) {
            final String error = getError();
            target.post(new Runnable() { public void run() { completion.onHistoryRangeCompletion(error, 0, 0); } });
            return;
        }

        final long dateRecordedFrom = _tempDateRecordedFrom;
        final long dateRecordedTo = _tempDateRecordedTo;

        target.post(new Runnable() { public void run() { completion.onHistoryRangeCompletion(null, dateRecordedFrom, dateRecordedTo); } });
    }

    private void handleHistoryDelete(String handle, long dateRecordedFrom, long dateRecordedTo, final Handler target, final RecorderHistoryDeleteCompletion completion)
    {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() { public void run() { completion.onHistoryDeleteCompletion(error); } });
            cleanup();
            return;
        }

        if (!FrontendRecorder.CtrlHistoryDelete(_ctxCtrl, handle, dateRecordedFrom, dateRecordedTo)) {
            final String error = getError();
            target.post(new Runnable() { public void run() { completion.onHistoryDeleteCompletion(error); } });
            return;
        }

        target.post(new Runnable() { public void run() { completion.onHistoryDeleteCompletion(null); } });
    }

    /**
     * Handles one compilation-create request. The job identifier comes back only through
     * onCtrlCompilationCreate and is posted as the second argument.
     */
    private void handleCompilationCreate(String handle, String name, int utcOffset, int mode,
            long dateFrom, long dateTo, final Handler target, final RecorderCompilationCreateCompletion completion)
    {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() { public void run() { completion.onCompilationCreateCompletion(error, null); } });
            cleanup();
            return;
        }

        // Cleared so that a success without a callback reports a null job rather than an old one.
        _tempJob = null;

        if (!FrontendRecorder.CtrlCompilationCreate(_ctxCtrl, handle, name, utcOffset, mode, dateFrom, dateTo, this)) {
            final String error = getError();
            target.post(new Runnable() { public void run() { completion.onCompilationCreateCompletion(error, null); } });
            return;
        }

        final String job = _tempJob;

        target.post(new Runnable() { public void run() { completion.onCompilationCreateCompletion(null, job); } });
    }

    private void handleCompilationCancel(String job, final Handler target, final RecorderCompilationCancelCompletion completion)
    {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() { public void run() { completion.onCompilationCancelCompletion(error); } });
            cleanup();
            return;
        }

        if (!FrontendRecorder.CtrlCompilationCancel(_ctxCtrl, job)) {
            final String error = getError();
            target.post(new Runnable() { public void run() { completion.onCompilationCancelCompletion(error); } });
            return;
        }

        target.post(new Runnable() { public void run() { completion.onCompilationCancelCompletion(null); } });
    }

    private void handleCompilationDelete(String job, final Handler target, final RecorderCompilationDeleteCompletion completion)
    {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() { public void run() { completion.onCompilationDeleteCompletion(error); } });
            cleanup();
            return;
        }

        if (!FrontendRecorder.CtrlCompilationDelete(_ctxCtrl, job)) {
            final String error = getError();
            target.post(new Runnable() { public void run() { completion.onCompilationDeleteCompletion(error); } });
            return;
        }

        target.post(new Runnable() { public void run() { completion.onCompilationDeleteCompletion(null); } });
    }

    private void handleCompilationGet(String handle, final Handler target, final RecorderCompilationGetCompletion completion)
    {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() { public void run() { completion.onCompilationGetCompletion(error, null); } });
            cleanup();
            return;
        }

        // New list per request, filled by onCtrlCompilationGet. An empty list means the call
        // succeeded with no items reported.
        _tempCompilationList = new ArrayList<>();

        if (!FrontendRecorder.CtrlCompilationGet(_ctxCtrl, handle, this)) {
            final String error = getError();
            target.post(new Runnable() { public void run() { completion.onCompilationGetCompletion(error, null); } });
            return;
        }

        final ArrayList<RecorderCompilationItem> compilationList = _tempCompilationList;

        target.post(new Runnable() { public void run() { completion.onCompilationGetCompletion(null, compilationList); } });
    }

    /**
     * Takes no input beyond the session. The new number arrives through onCtrlContractCreate while
     * CtrlContractCreate runs.
     */
    private void handleContractCreate(final Handler target, final RecorderContractCreateCompletion completion)
    {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() { public void run() { completion.onContractCreateCompletion(error, null); } });
            cleanup();
            return;
        }

        // Cleared so a success without a callback posts null instead of a previous number.
        _tempContractNumber = null;

        if (!FrontendRecorder.CtrlContractCreate(_ctxCtrl, this)) {
            final String error = getError();
            target.post(new Runnable() { public void run() { completion.onContractCreateCompletion(error, null); } });
            return;
        }

        final String contractNumber = _tempContractNumber;

        target.post(new Runnable() { public void run() { completion.onContractCreateCompletion(null, contractNumber); } });
    }

    private void handleContractAssign(String number, String handle, final Handler target, final RecorderContractAssignCompletion completion)
    {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() { public void run() { completion.onContractAssignCompletion(error); } });
            cleanup();
            return;
        }

        if (!FrontendRecorder.CtrlContractAssign(_ctxCtrl, number, handle)) {
            final String error = getError();
            target.post(new Runnable() { public void run() { completion.onContractAssignCompletion(error); } });
            return;
        }

        target.post(new Runnable() { public void run() { completion.onContractAssignCompletion(null); } });
    }

    private void handleContractUpdate(String number, String tokenCharge, final Handler target, final RecorderContractUpdateCompletion completion)
    {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() { public void run() { completion.onContractUpdateCompletion(error); } });
            cleanup();
            return;
        }

        if (!FrontendRecorder.CtrlContractUpdate(_ctxCtrl, number, tokenCharge)) {
            final String error = getError();
            target.post(new Runnable() { public void run() { completion.onContractUpdateCompletion(error); } });
            return;
        }

        target.post(new Runnable() { public void run() { completion.onContractUpdateCompletion(null); } });
    }

    private void handleContractDelete(String number, final Handler target, final RecorderContractDeleteCompletion completion)
    {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() { public void run() { completion.onContractDeleteCompletion(error); } });
            cleanup();
            return;
        }

        if (!FrontendRecorder.CtrlContractDelete(_ctxCtrl, number)) {
            final String error = getError();
            target.post(new Runnable() { public void run() { completion.onContractDeleteCompletion(error); } });
            return;
        }

        target.post(new Runnable() { public void run() { completion.onContractDeleteCompletion(null); } });
    }

    private void handleContractGet(String filterByNumber, final Handler target, final RecorderContractGetCompletion completion)
    {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() { public void run() { completion.onContractGetCompletion(error, null); } });
            cleanup();
            return;
        }

        // New list per request, filled by onCtrlContractGet, so an earlier caller's list is never
        // changed.
        _tempContractList = new ArrayList<>();

        if (!FrontendRecorder.CtrlContractGet(_ctxCtrl, filterByNumber, this)) {
            final String error = getError();
            target.post(new Runnable() { public void run() { completion.onContractGetCompletion(error, null); } });
            return;
        }

        final ArrayList<RecorderContractItem> contractList = _tempContractList;

        target.post(new Runnable() { public void run() { completion.onContractGetCompletion(null, contractList); } });
    }

    /**
     * Handles one playlist lookup. The URL comes back only through onCtrlLookupHlsPlaylist during
     * the native call.
     */
    private void handleLookupHlsPlaylist(String handle, long dateStart, long dateEnd, boolean byteRanges, final Handler target, final RecorderLookupHlsPlaylistCompletion completion)
    {
        if (!login()) {
            final String error = getError();
            target.post(new Runnable() { public void run() { completion.onLookupHlsPlaylistCompletion(error, null); } });
            cleanup();
            return;
        }

        // Cleared so a success with no callback posts a null URL rather than one from an earlier
        // lookup.
        _tempUrl = null;

        if (!FrontendRecorder.CtrlLookupHlsPlaylist(_ctxCtrl, handle, dateStart, dateEnd, byteRanges, this)) {
            final String error = getError();
            target.post(new Runnable() { public void run() { completion.onLookupHlsPlaylistCompletion(error, null); } });
            return;
        }

        final String url = _tempUrl;

        target.post(new Runnable() { public void run() { completion.onLookupHlsPlaylistCompletion(null, url); } });
    }

    /**
     * Safe to call more than once, because destroying happens only for a non-zero handle and the
     * handle is then zeroed. Every handler calls it after a failed login.
     */
    private void cleanup()
    {
        if (_ctxCtrl != 0)
            FrontendRecorder.CtrlDestroy(_ctxCtrl);

        // Zeroing marks the context as gone, so the next login() creates a new one and getError()
        // stops querying the destroyed handle.
        _ctxCtrl = 0;
    }

    // Creates and authenticates the control context on first use; reuses it afterwards.
    private boolean login()
    {
        // Only a zero handle triggers init and login. A non-zero handle is taken as an
        // authenticated session, which holds because every failed login is followed by cleanup().
        if (_ctxCtrl == 0) {
            _ctxCtrl = FrontendRecorder.CtrlInit(_production);
            // When CtrlInit returns 0, _ctxCtrl stays 0, so the caller's getError() falls back to
            // "Unknown error".
            if (_ctxCtrl == 0)
                return false;

            // On login failure the handle is left non-zero so getError() can read the native
            // message. The caller then destroys the context with cleanup().
            if (!FrontendRecorder.CtrlLogin(_ctxCtrl, _username, _password))
                return false;
        }

        return true;
    }

    /**
     * Returns the native error text for the current context, or "Unknown error". For example, with
     * no context, a null message or an empty message, "Unknown error" is returned.
     */
    private String getError()
    {
        String error = "Unknown error";

        if (_ctxCtrl != 0) {
            String tempError = FrontendRecorder.CtrlError(_ctxCtrl);
            if (tempError != null && tempError.length() > 0)
                error = tempError;
        }

        return error;
    }

    /**
     * Called during CtrlProducerCreate on the worker thread. If it were called more than once, the
     * last pair would be the one posted.
     */
    @Override
    public void onCtrlProducerCreate(String handle, String password)
    {
        _tempHandle = handle;
        _tempPassword = password;
    }

    /**
     * Adds one item to the list that handleProducerGet created just before its native call.
     */
    @Override
    public void onCtrlProducerGet(String handle, String name, long dateCreated, long dateLastTransmission)
    {
        _tempProducerList.add(new RecorderProducerItem(handle, name, dateCreated, dateLastTransmission));
    }

    /**
     * Each stream reported during CtrlHistoryGet becomes one item, kept in the order the callbacks
     * arrive.
     */
    @Override
    public void onCtrlHistoryGetStream(String videoUrl, long dateStart, long dateEnd)
    {
        _tempHistoryStreamList.add(new RecorderHistoryStreamItem(videoUrl, dateStart, dateEnd));
    }

    @Override
    public void onCtrlHistoryGetSnapshot(String imageUrl, long dateRecorded)
    {
        _tempHistorySnapshotList.add(new RecorderHistorySnapshotItem(imageUrl, dateRecorded));
    }

    /**
     * Event items keep the native type value as given. Nothing here maps or checks it.
     */
    @Override
    public void onCtrlHistoryGetEvent(int type, long dateRecorded)
    {
        _tempHistoryEventList.add(new RecorderHistoryEventItem(type, dateRecorded));
    }

    /**
     * Overwrites both bounds together. handleHistoryRange reads them after CtrlHistoryRange
     * returns.
     */
    @Override
    public void onCtrlHistoryRange(long dateRecordedFrom, long dateRecordedTo)
    {
        _tempDateRecordedFrom = dateRecordedFrom;
        _tempDateRecordedTo = dateRecordedTo;
    }

    @Override
    public void onCtrlCompilationCreate(String job)
    {
        _tempJob = job;
    }

    /**
     * Every field is copied into a new RecorderCompilationItem as given, including state and
     * archiveUrl, with no check on the Java side.
     */
    @Override
    public void onCtrlCompilationGet(String job, String name, int utcOffset, int mode, int state, String archiveUrl, long dateCreated, long dateStart, long dateEnd)
    {
        _tempCompilationList.add(new RecorderCompilationItem(job, name, utcOffset, mode, state, archiveUrl, dateCreated, dateStart, dateEnd));
    }

    @Override
    public void onCtrlContractCreate(String number)
    {
        _tempContractNumber = number;
    }

    /**
     * Adds one contract to the list created by handleContractGet. assignedHandle is stored as it
     * arrives.
     */
    @Override
    public void onCtrlContractGet(String number, String tokenCharge, int type, int term, long dateCreated, long dateRenewed, long dateValid, String assignedHandle)
    {
        _tempContractList.add(new RecorderContractItem(number, tokenCharge, type, term, dateCreated, dateRenewed, dateValid, assignedHandle));
    }

    /**
     * Stores the playlist URL. handleLookupHlsPlaylist copies it into a final before posting it.
     */
    @Override
    public void onCtrlLookupHlsPlaylist(String url)
    {
        _tempUrl = url;
    }
}
