/*
 * Runs auxiliary operations against a native environment context and delivers each result on a
 * caller-chosen Android Handler. Each public method checks its arguments on the calling thread,
 * then queues a task on one single-thread executor. The task's handler creates the context on
 * demand through login, makes one native call and posts a completion. Native calls that return a
 * value get this object as callback receiver, whose on* methods store the value in a temporary
 * field that the handler copies after the call returns. One worker runs all tasks in submission
 * order, so the context and temporary fields are used by one task at a time.
 */
package com.zentaro.megracloud;

import android.os.Handler;

import com.zentaro.megracloud.jni.FrontendAuxiliary;
import com.zentaro.megracloud.jni.FrontendAuxiliaryEnvBackupCb;
import com.zentaro.megracloud.jni.FrontendAuxiliaryEnvPeerPropagateCb;
import com.zentaro.megracloud.jni.FrontendAuxiliaryEnvPeerSecuredCb;
import com.zentaro.megracloud.jni.FrontendAuxiliaryEnvStreamOpenCb;
import com.zentaro.megracloud.jni.FrontendAuxiliaryEnvStreamProcessCb;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class AuxiliaryAccessor implements FrontendAuxiliaryEnvBackupCb, FrontendAuxiliaryEnvPeerPropagateCb, FrontendAuxiliaryEnvPeerSecuredCb, FrontendAuxiliaryEnvStreamOpenCb, FrontendAuxiliaryEnvStreamProcessCb
{
  /**
   * Passed to EnvInit each time login creates a context, so it applies to every context this
   * object ever holds.
   */
  private boolean _production;
  /**
   * One worker thread runs every queued task in order, which keeps _ctxEnv and the _temp fields
   * from being used by two tasks at once; the public methods never touch them directly.
   */
  private ExecutorService _queue;

  /**
   * Native context handle; 0 means none exists, and login, cleanup and getError all test for that
   * value.
   */
  private long _ctxEnv;

  /**
   * Result slots written by the on* callbacks during a native call and read by the matching
   * handler right after it; each handler resets its slots first, so a success without a callback
   * reports null, false or 0.
   */
  private String _tempRecovery;
  private String _tempPropagation;
  private boolean _tempSecured;
  /**
   * Not assigned in the constructor, so it starts at the Java default of 0; handleStreamOpen
   * resets it before each use.
   */
  private int _tempStreamIdentifier;
  private long _tempInLength;
  private long _tempOutLength;

  // class constructor

  /*
   * initialize members and internals for passive objects
   */
  public AuxiliaryAccessor(boolean production)
  {
    _production = production;
    _queue = Executors.newSingleThreadExecutor();

    // No native context is made here; the first queued operation creates it through login.
    _ctxEnv = 0L;

    _tempRecovery = null;
    _tempPropagation = null;
    _tempSecured = false;
    _tempInLength = 0L;
    _tempOutLength = 0L;
  }

  // accessor methods

  /*
   * throw exceptions on programmer errors
   *
   * create local copies of arguments for using them in asynchronous enqueued
   *  blocks
   */
  public void backup(final Handler target, final AuxiliaryBackupCompletion completion)
  {
    // These checks run on the caller's thread before anything is queued, so a null argument fails
    // at once instead of inside the worker.
    if (target == null)
    {
      throw new NullPointerException();
    }
    if (completion == null)
    {
      throw new NullPointerException();
    }

    // submit returns at once and its Future is dropped, so the completion is the only way the
    // caller learns the outcome.
    _queue.submit(new Runnable()
    {
      public void run()
      {
        // Any exception from the handler is swallowed; if it is thrown before target.post, the
        // completion is never called.
        try
        {
          handleBackup(target, completion);
        }
        catch(Exception exception)
        {
          // ignore
        }
      }
    });
  }

  /*
   * throw exceptions on programmer errors
   *
   * create local copies of arguments for using them in asynchronous enqueued
   *  blocks
   */
  public void recover(final String recovery, final Handler target, final AuxiliaryRecoverCompletion completion)
  {
    if (recovery == null)
    {
      throw new NullPointerException();
    }
    if (target == null)
    {
      throw new NullPointerException();
    }
    if (completion == null)
    {
      throw new NullPointerException();
    }

    // Tasks run in submission order, so a recover queued after a backup sees the context state
    // left by that backup.
    _queue.submit(new Runnable()
    {
      public void run()
      {
        try
        {
          handleRecover(recovery, target, completion);
        }
        catch(Exception exception)
        {
          // ignore
        }
      }
    });
  }

  /*
   * throw exceptions on programmer errors
   *
   * create local copies of arguments for using them in asynchronous enqueued
   *  blocks
   */
  public void peerPropagate(final Handler target, final AuxiliaryPeerPropagateCompletion completion)
  {
    if (target == null)
    {
      throw new NullPointerException();
    }
    if (completion == null)
    {
      throw new NullPointerException();
    }

    _queue.submit(new Runnable()
    {
      public void run()
      {
        try
        {
          handlePeerPropagate(target, completion);
        }
        catch(Exception exception)
        {
          // ignore
        }
      }
    });
  }

  /*
   * throw exceptions on programmer errors
   *
   * create local copies of arguments for using them in asynchronous enqueued
   *  blocks
   */
  public void peerProvision(final String peerIdentifier, final String provision, final Handler target, final AuxiliaryPeerProvisionCompletion completion)
  {
    // Both strings are handed unchanged to EnvPeerProvision; only their presence is checked, not
    // their content or length.
    if (peerIdentifier == null)
    {
      throw new NullPointerException();
    }
    if (provision == null)
    {
      throw new NullPointerException();
    }
    if (target == null)
    {
      throw new NullPointerException();
    }
    if (completion == null)
    {
      throw new NullPointerException();
    }

    _queue.submit(new Runnable()
    {
      public void run()
      {
        try
        {
          handlePeerProvision(peerIdentifier, provision, target, completion);
        }
        catch(Exception exception)
        {
          // ignore
        }
      }
    });
  }

  /*
   * throw exceptions on programmer errors
   *
   * create local copies of arguments for using them in asynchronous enqueued
   *  blocks
   */
  public void peerSecured(final String peerIdentifier, final Handler target, final AuxiliaryPeerSecuredCompletion completion)
  {
    if (peerIdentifier == null)
    {
      throw new NullPointerException();
    }
    if (target == null)
    {
      throw new NullPointerException();
    }
    if (completion == null)
    {
      throw new NullPointerException();
    }

    _queue.submit(new Runnable()
    {
      public void run()
      {
        try
        {
          handlePeerSecured(peerIdentifier, target, completion);
        }
        catch(Exception exception)
        {
          // ignore
        }
      }
    });
  }

  /*
   * throw exceptions on programmer errors
   *
   * create local copies of arguments for using them in asynchronous enqueued
   *  blocks
   */
  public void streamOpen(final int direction, final String peerIdentifier, final Handler target, final AuxiliaryStreamOpenCompletion completion)
  {
    // direction is a primitive and is passed to EnvStreamOpen without any range check.
    if (peerIdentifier == null)
    {
      throw new NullPointerException();
    }
    if (target == null)
    {
      throw new NullPointerException();
    }
    if (completion == null)
    {
      throw new NullPointerException();
    }

    _queue.submit(new Runnable()
    {
      public void run()
      {
        try
        {
          handleStreamOpen(direction, peerIdentifier, target, completion);
        }
        catch(Exception exception)
        {
          // ignore
        }
      }
    });
  }

  /*
   * throw exceptions on programmer errors
   *
   * create local copies of arguments for using them in asynchronous enqueued
   *  blocks
   */
  public void streamClose(final int streamIdentifier, final Handler target, final AuxiliaryStreamCloseCompletion completion)
  {
    // streamIdentifier is not compared with identifiers returned by streamOpen; it goes straight
    // to EnvStreamClose.
    if (target == null)
    {
      throw new NullPointerException();
    }
    if (completion == null)
    {
      throw new NullPointerException();
    }

    _queue.submit(new Runnable()
    {
      public void run()
      {
        try
        {
          handleStreamClose(streamIdentifier, target, completion);
        }
        catch(Exception exception)
        {
          // ignore
        }
      }
    });
  }

  /*
   * throw exceptions on programmer errors
   *
   * create local copies of arguments for using them in asynchronous enqueued
   *  blocks
   */
  public void streamProcess(final int streamIdentifier, final byte[] inData, final byte[] outData, final Handler target, final AuxiliaryStreamProcessCompletion completion)
  {
    // Only the array references are captured, not their contents, so changes the caller makes to
    // either array before the task runs are what the native call sees.
    if (inData == null)
    {
      throw new NullPointerException();
    }
    if (outData == null)
    {
      throw new NullPointerException();
    }
    if (target == null)
    {
      throw new NullPointerException();
    }
    if (completion == null)
    {
      throw new NullPointerException();
    }

    _queue.submit(new Runnable()
    {
      public void run()
      {
        try
        {
          handleStreamProcess(streamIdentifier, inData, outData, target, completion);
        }
        catch(Exception exception)
        {
          // ignore
        }
      }
    });
  }

  // private methods

  /*
   * no cleanup if passing results to completion, only cleanup if not logged
   *  in
   */
  private void handleBackup(final Handler target, final AuxiliaryBackupCompletion completion)
  {
    // When login fails, _ctxEnv is still 0, so getError skips the native query and the completion
    // receives "Unknown error".
    if (login() == false)
    {
      final String error = getError();

      // Completions always run on the thread behind target, never on the worker thread; posts to
      // one Handler run in the order they were made.
      target.post(new Runnable()
      {
        public void run()
        {
          completion.onBackupCompletion(error, null);
        }
      });

      cleanup();
    }
    else
    {
      // Reset first, so a successful EnvBackup that never calls onEnvBackup yields a null recovery
      // instead of an earlier task's value.
      _tempRecovery = null;
      // this is passed as callback receiver; onEnvBackup stores the recovery in _tempRecovery.
      if (FrontendAuxiliary.EnvBackup(_ctxEnv, this) == false)
      {
        // On a native failure the context is kept, unlike the login failure path, so getError can
        // read its message and the next operation reuses it.
        final String error = getError();

        target.post(new Runnable()
        {
          public void run()
          {
            completion.onBackupCompletion(error, null);
          }
        });
      }
      else
      {
        // Copied into a final local before posting, because the next queued task may overwrite
        // _tempRecovery before the target thread runs this Runnable.
        final String recovery = _tempRecovery;

        // assign temporary members

        target.post(new Runnable()
        {
          public void run()
          {
            completion.onBackupCompletion(null, recovery);
          }
        });
      }
    }
  }

  /*
   * no cleanup if passing results to completion, only cleanup if not logged
   *  in
   */
  private void handleRecover(final String recovery, final Handler target, final AuxiliaryRecoverCompletion completion)
  {
    if (login() == false)
    {
      final String error = getError();

      target.post(new Runnable()
      {
        public void run()
        {
          completion.onRecoverCompletion(error);
        }
      });

      cleanup();
    }
    else
    {
      // Only success or failure comes back from this call, so no temporary field is reset or read.
      if (FrontendAuxiliary.EnvRecover(_ctxEnv, recovery) == false)
      {
        final String error = getError();

        target.post(new Runnable()
        {
          public void run()
          {
            completion.onRecoverCompletion(error);
          }
        });
      }
      else
      {
        target.post(new Runnable()
        {
          public void run()
          {
            completion.onRecoverCompletion(null);
          }
        });
      }
    }
  }

  /*
   * no cleanup if passing results to completion, only cleanup if not logged
   *  in
   */
  private void handlePeerPropagate(final Handler target, final AuxiliaryPeerPropagateCompletion completion)
  {
    if (login() == false)
    {
      final String error = getError();

      target.post(new Runnable()
      {
        public void run()
        {
          completion.onPeerPropagateCompletion(error, null);
        }
      });

      cleanup();
    }
    else
    {
      // Same reset, call and copy sequence as handleBackup, using _tempPropagation and
      // onEnvPeerPropagate.
      _tempPropagation = null;
      if (FrontendAuxiliary.EnvPeerPropagate(_ctxEnv, this) == false)
      {
        final String error = getError();

        target.post(new Runnable()
        {
          public void run()
          {
            completion.onPeerPropagateCompletion(error, null);
          }
        });
      }
      else
      {
        final String propagation = _tempPropagation;

        // assign temporary members

        target.post(new Runnable()
        {
          public void run()
          {
            completion.onPeerPropagateCompletion(null, propagation);
          }
        });
      }
    }
  }

  /*
   * no cleanup if passing results to completion, only cleanup if not logged
   *  in
   */
  private void handlePeerProvision(final String peerIdentifier, final String provision, final Handler target, final AuxiliaryPeerProvisionCompletion completion)
  {
    if (login() == false)
    {
      final String error = getError();

      target.post(new Runnable()
      {
        public void run()
        {
          completion.onPeerProvisionCompletion(error);
        }
      });

      cleanup();
    }
    else
    {
      if (FrontendAuxiliary.EnvPeerProvision(_ctxEnv, peerIdentifier, provision) == false)
      {
        final String error = getError();

        target.post(new Runnable()
        {
          public void run()
          {
            completion.onPeerProvisionCompletion(error);
          }
        });
      }
      else
      {
        target.post(new Runnable()
        {
          public void run()
          {
            completion.onPeerProvisionCompletion(null);
          }
        });
      }
    }
  }

  /*
   * no cleanup if passing results to completion, only cleanup if not logged
   *  in
   */
  private void handlePeerSecured(final String peerIdentifier, final Handler target, final AuxiliaryPeerSecuredCompletion completion)
  {
    if (login() == false)
    {
      final String error = getError();

      target.post(new Runnable()
      {
        public void run()
        {
          completion.onPeerSecuredCompletion(error, false);
        }
      });

      cleanup();
    }
    else
    {
      // Reset to false, so a success without an onEnvPeerSecured callback reports the peer as not
      // secured.
      _tempSecured = false;
      if (FrontendAuxiliary.EnvPeerSecured(_ctxEnv, peerIdentifier, this) == false)
      {
        final String error = getError();

        target.post(new Runnable()
        {
          public void run()
          {
            completion.onPeerSecuredCompletion(error, false);
          }
        });
      }
      else
      {
        final boolean secured = _tempSecured;

        // assign temporary members

        target.post(new Runnable()
        {
          public void run()
          {
            completion.onPeerSecuredCompletion(null, secured);
          }
        });
      }
    }
  }

  /*
   * no cleanup if passing results to completion, only cleanup if not logged
   *  in
   */
  private void handleStreamOpen(final int direction, final String peerIdentifier, final Handler target, final AuxiliaryStreamOpenCompletion completion)
  {
    if (login() == false)
    {
      final String error = getError();

      target.post(new Runnable()
      {
        public void run()
        {
          completion.onStreamOpenCompletion(error, 0);
        }
      });

      cleanup();
    }
    else
    {
      // Reset to 0, the same identifier that every error path reports.
      _tempStreamIdentifier = 0;
      if (FrontendAuxiliary.EnvStreamOpen(_ctxEnv, direction, peerIdentifier, this) == false)
      {
        final String error = getError();

        target.post(new Runnable()
        {
          public void run()
          {
            completion.onStreamOpenCompletion(error, 0);
          }
        });
      }
      else
      {
        // Copied before posting for the same reason as in handleBackup: a later task may change
        // the field first.
        final int streamIdentifier = _tempStreamIdentifier;

        // assign temporary members

        target.post(new Runnable()
        {
          public void run()
          {
            completion.onStreamOpenCompletion(null, streamIdentifier);
          }
        });
      }
    }
  }

  /*
   * no cleanup if passing results to completion, only cleanup if not logged
   *  in
   */
  private void handleStreamClose(final int streamIdentifier, final Handler target, final AuxiliaryStreamCloseCompletion completion)
  {
    if (login() == false)
    {
      final String error = getError();

      target.post(new Runnable()
      {
        public void run()
        {
          completion.onStreamCloseCompletion(error);
        }
      });

      cleanup();
    }
    else
    {
      // As with recover, only success or failure comes back, so no temporary field is involved.
      if (FrontendAuxiliary.EnvStreamClose(_ctxEnv, streamIdentifier) == false)
      {
        final String error = getError();

        target.post(new Runnable()
        {
          public void run()
          {
            completion.onStreamCloseCompletion(error);
          }
        });
      }
      else
      {
        target.post(new Runnable()
        {
          public void run()
          {
            completion.onStreamCloseCompletion(null);
          }
        });
      }
    }
  }

  /*
   * no cleanup if passing results to completion, only cleanup if not logged
   *  in
   */
  private void handleStreamProcess(final int streamIdentifier, final byte[] inData, final byte[] outData, final Handler target, final AuxiliaryStreamProcessCompletion completion)
  {
    if (login() == false)
    {
      final String error = getError();

      target.post(new Runnable()
      {
        public void run()
        {
          completion.onStreamProcessCompletion(error, 0L, 0L);
        }
      });

      cleanup();
    }
    else
    {
      // Both lengths are reset together; if an earlier call reported 100 and 40 and this one
      // succeeds without a callback, the completion gets 0 and 0, not 100 and 40.
      _tempInLength = 0L;
      _tempOutLength = 0L;
      if (FrontendAuxiliary.EnvStreamProcess(_ctxEnv, streamIdentifier, inData, outData, this) == false)
      {
        final String error = getError();

        target.post(new Runnable()
        {
          public void run()
          {
            completion.onStreamProcessCompletion(error, 0L, 0L);
          }
        });
      }
      else
      {
        final long inLength = _tempInLength;
        final long outLength = _tempOutLength;

        // assign temporary members

        target.post(new Runnable()
        {
          public void run()
          {
            completion.onStreamProcessCompletion(null, inLength, outLength);
          }
        });
      }
    }
  }

  // object overrides

  /*
   * wait for queued operations to finish and release API context
   */
  @Override
  protected void finalize()
  {
    // shutdown refuses new submissions but lets already queued tasks run, so their completions are
    // still posted.
    _queue.shutdown();
    try
    {
      // Waits with no practical time limit, blocking the finalizer thread until the last task
      // ends.
      _queue.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
    }
    catch(InterruptedException error)
    {
      // An interrupt ends the wait early; the stack trace is printed and cleanup still runs.
      error.printStackTrace();
    }

    // Destroys the context only after the queue has drained, unless the wait was interrupted, so
    // no task is still using it.
    cleanup();
  }

  // frontend auxiliary helper methods
  // generic API

  /*
   * no safety precautions for API context
   */
  private void cleanup()
  {
    // EnvDestroy is called only for a nonzero handle, so a second cleanup call destroys nothing.
    if (_ctxEnv != 0L)
    {
      FrontendAuxiliary.EnvDestroy(_ctxEnv);
    }
    // Zeroing the handle makes the next login create a fresh context.
    _ctxEnv = 0L;
  }

  /*
   * create the API context on demand, return false if that fails
   */
  private boolean login()
  {
    // Creates a context only when none exists; an existing handle is reused without any check.
    if (_ctxEnv == 0L)
    {
      _ctxEnv = FrontendAuxiliary.EnvInit(_production);
      // EnvInit signals failure with 0; _ctxEnv then stays 0, and the next operation tries EnvInit
      // again.
      if (_ctxEnv == 0L)
      {
        return false;
      }
      else
      {
        return true;
      }
    }
    else
    {
      return true;
    }
  }

  /*
   * no safety precautions for API context
   */
  private String getError()
  {
    // Fallback for a missing context or a missing native message; with _ctxEnv at 0 the native
    // query is skipped and this text is returned.
    String error = "Unknown error";

    if (_ctxEnv != 0L)
    {
      String lastError = FrontendAuxiliary.EnvError(_ctxEnv);
      // An empty string counts as no message, so callers always receive a non-null, non-empty
      // error.
      if ((lastError != null) && (lastError.length() > 0))
      {
        error = lastError;
      }
    }

    return error;
  }

  // frontend auxiliary environment callbacks

  public void onEnvBackup(String recovery)
  {
    // handleBackup reads this field right after EnvBackup returns, so it relies on this callback
    // having run by then.
    _tempRecovery = recovery;
  }

  /**
   * Stores the value that handlePeerPropagate reads once EnvPeerPropagate returns.
   */
  public void onEnvPeerPropagate(String propagation)
  {
    _tempPropagation = propagation;
  }

  /**
   * Stores the flag that handlePeerSecured reads once EnvPeerSecured returns.
   */
  public void onEnvPeerSecured(boolean secured)
  {
    _tempSecured = secured;
  }

  /**
   * Stores the identifier that handleStreamOpen reads once EnvStreamOpen returns.
   */
  public void onEnvStreamOpen(int streamIdentifier)
  {
    _tempStreamIdentifier = streamIdentifier;
  }

  /**
   * Sets both lengths in one call; handleStreamProcess reads them as a pair after EnvStreamProcess
   * returns.
   */
  public void onEnvStreamProcess(long inLength, long outLength)
  {
    _tempInLength = inLength;
    _tempOutLength = outLength;
  }
}
