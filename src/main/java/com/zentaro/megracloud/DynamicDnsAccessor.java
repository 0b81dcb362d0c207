/*
 * Wraps the native dynamic DNS frontend in an asynchronous API. Each public method checks its
 * arguments for null on the caller's thread, then queues a task on one single-thread executor, so
 * every handle method and all shared fields run one at a time on that worker. A task first calls
 * login(), which lazily creates a control context and an update context. It then makes the native
 * call and posts the completion to the caller's Handler, with a null error on success or the
 * getError() text on failure. The native calls report data through this object's callback methods,
 * which fill the temp fields that the task reads after the call returns. cleanup() destroys both
 * contexts, so the next task builds and logs in to new ones.
 */
package com.zentaro.megracloud;

import android.os.Handler;

import com.zentaro.megracloud.jni.FrontendDynamicDns;
import com.zentaro.megracloud.jni.FrontendDynamicDnsCtrlDomainGetCb;
import com.zentaro.megracloud.jni.FrontendDynamicDnsCtrlParentGetCb;
import com.zentaro.megracloud.jni.FrontendDynamicDnsUpdAddressCb;
import com.zentaro.megracloud.jni.FrontendDynamicDnsUpdLookupCb;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class DynamicDnsAccessor implements FrontendDynamicDnsCtrlParentGetCb, FrontendDynamicDnsCtrlDomainGetCb, FrontendDynamicDnsUpdLookupCb, FrontendDynamicDnsUpdAddressCb
{
	// Members - private
	private boolean _production;
	/**
	 * The single worker thread runs every handle method, so the contexts and temp fields are read
	 * and written only from queued tasks, apart from the constructor and finalize().
	 */
	private ExecutorService _queue;
	/**
	 * These are native handles, and 0 means the handle has not been created. login() creates them,
	 * and cleanup() destroys them and sets them back to 0.
	 */
	private long _ctxCtrl;
	private long _ctxUpd;
	/**
	 * These credentials are used by login(). If either one is null, login() skips CtrlLogin and
	 * uses the control context without logging in.
	 */
	private String _username;
	private String _password;
	/**
	 * Scratch results that the native callbacks fill during a single request. Each task resets or
	 * replaces them just before its native call.
	 */
	private String _tempAddress;
	private ArrayList<String> _tempParents;
	private ArrayList<DynamicDnsDomainItem> _tempDomains;
	
	// Constructor - public
	public DynamicDnsAccessor(boolean production)
	{
		// This flag is passed to both CtrlInit and UpdInit each time a context is created.
		_production = production;
		// Tasks run one at a time in submission order. For example, setCredentials followed by
		// login always logs in with the new pair.
		_queue = Executors.newSingleThreadExecutor();
		_ctxCtrl = 0;
		_ctxUpd = 0;
		_username = null;
		_password = null;
		_tempAddress = null;
	}
	
	// Destructor - protected
	@Override
	protected void finalize()
	{
		// finalize() stops new submissions, then waits with no practical limit (Long.MAX_VALUE
		// seconds) for queued tasks to finish, so cleanup() runs after the last task.
		_queue.shutdown();
		try
		{
			_queue.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
		}
		catch (InterruptedException e)
		{
			// An interrupt ends the wait early; cleanup() below still runs.
			e.printStackTrace();
		}
		cleanup();
	}
	
	// Functions - public
	public void setCredentials(final String username, final String password)
	{
		// Null arguments throw here on the caller's thread, before any task is queued.
		if (username == null) throw new NullPointerException();
		if (password == null) throw new NullPointerException();
		_queue.submit(new Runnable()
		{
		     public void run()
		     {
		 		// The credentials are stored on the worker thread, so the change is ordered with
		 		// the requests queued around it.
		 		handleSetCredentials(username, password);
		     }
		});
	}
	
	/**
	 * login() forces a fresh session: its task destroys any existing contexts first, so CtrlLogin
	 * runs again.
	 */
	public void login(final Handler target, final DynamicDnsLoginCompletion completion)
	{
		if (target == null) throw new NullPointerException();
		if (completion == null) throw new NullPointerException();
		_queue.submit(new Runnable()
		{
		     public void run()
		     {
		 		handleLogin(target, completion);
		     }
		});
	}
	
	/**
	 * logout() only destroys the contexts. The credentials stay stored, so any later request logs
	 * in again with them.
	 */
	public void logout(final Handler target, final DynamicDnsLogoutCompletion completion)
	{
		if (target == null) throw new NullPointerException();
		if (completion == null) throw new NullPointerException();
		_queue.submit(new Runnable()
		{
		     public void run()
		     {
		 		handleLogout(target, completion);
		     }
		});
	}
	
	/**
	 * parentGet() delivers the parent names that the native layer reports through onCtrlParentGet.
	 */
	public void parentGet(final Handler target, final DynamicDnsParentGetCompletion completion)
	{
		if (target == null) throw new NullPointerException();
		if (completion == null) throw new NullPointerException();
		_queue.submit(new Runnable()
		{
		     public void run()
		     {
		 		handleParentGet(target, completion);
		     }
		});
	}
	
	/**
	 * domainCreate() creates a domain with the given update key through the control context. The
	 * completion receives only an error or null.
	 */
	public void domainCreate(final String name, final String updateKey, final Handler target, final DynamicDnsDomainCreateCompletion completion)
	{
		if (name == null) throw new NullPointerException();
		if (updateKey == null) throw new NullPointerException();
		if (target == null) throw new NullPointerException();
		if (completion == null) throw new NullPointerException();
		_queue.submit(new Runnable()
		{
		     public void run()
		     {
		 		handleDomainCreate(name, updateKey, target, completion);
		     }
		});
	}
	
	/**
	 * domainGet() delivers the DynamicDnsDomainItem entries that the native layer reports through
	 * onCtrlDomainGet.
	 */
	public void domainGet(final Handler target, final DynamicDnsDomainGetCompletion completion)
	{
		if (target == null) throw new NullPointerException();
		if (completion == null) throw new NullPointerException();
		_queue.submit(new Runnable()
		{
		     public void run()
		     {
		    	handleDomainGet(target, completion);
		     }
		});
	}
	
	/**
	 * lookup() resolves a name through the update context. A name with no dot gets the parent
	 * appended first.
	 */
	public void lookup(final String domain, final String parent, final Handler target, final DynamicDnsLookupCompletion completion)
	{
		if (domain == null) throw new NullPointerException();
		if (parent == null) throw new NullPointerException();
		if (target == null) throw new NullPointerException();
		if (completion == null) throw new NullPointerException();
		_queue.submit(new Runnable()
		{
		     public void run()
		     {
		    	handleLookup(domain, parent, target, completion);
		     }
		});
	}
	
	/**
	 * address() asks the update context for an address, which arrives through onUpdAddress.
	 */
	public void address(final Handler target, final DynamicDnsAddressCompletion completion)
	{
		if (target == null) throw new NullPointerException();
		if (completion == null) throw new NullPointerException();
		_queue.submit(new Runnable()
		{
		     public void run()
		     {
		    	handleAddress(target, completion);
		     }
		});
	}
	
	// Functions - private
	private void handleSetCredentials(String username, String password)
	{
		// Contexts are dropped only when a value actually changes, so resending the same pair
		// keeps the current session. On the first call _username is null, username.equals(null) is
		// false, and the pair is stored.
		if (!username.equals(_username) || !password.equals(_password))
		{
			// The contexts may be logged in with the old pair, so they are destroyed to make
			// login() use the new one.
			cleanup();
			_username = username;
			_password = password;
		}
	}
	
	private void handleLogin(Handler target, final DynamicDnsLoginCompletion completion)
	{
		// Destroying the contexts here makes login() below really run CtrlLogin instead of reusing
		// the existing control context.
		cleanup();
		if (!login())
		{
			// The error is read before cleanup() because getError() needs the live contexts to
			// fetch a message; after cleanup() it could only return "Unknown error".
			final String error = getError();
			target.post(new Runnable()
			{
			     public void run()
			     {
			    	 completion.onLoginCompletion(error);
			     }
			});
			// The failed contexts are discarded so that the next request starts from scratch.
			cleanup();
		}
		else
		{
			target.post(new Runnable()
			{
			     public void run()
			     {
			    	 completion.onLoginCompletion(null);
			     }
			});
		}
	}
	
	private void handleLogout(Handler target, final DynamicDnsLogoutCompletion completion)
	{
		cleanup();
		target.post(new Runnable()
		{
		     public void run()
		     {
		    	 completion.onLogoutCompletion(null);
		     }
		});
	}
	
	private void handleParentGet(Handler target, final DynamicDnsParentGetCompletion completion)
	{
		// The existing contexts are reused; login() only creates those still at 0.
		if (!login())
		{
			final String error = getError();
			target.post(new Runnable()
			{
			     public void run()
			     {
			    	 completion.onParentGetCompletion(error, null);
			     }
			});
			// Only a login failure clears the contexts; a failed CtrlParentGet below leaves them
			// for the next request.
			cleanup();
		}
		else
		{
			// A new list per request means onCtrlParentGet appends only this call's names. The
			// list already posted to a caller is never touched again, because the next request
			// builds its own.
			_tempParents = new ArrayList<String>();
			if (!FrontendDynamicDns.CtrlParentGet(_ctxCtrl, this))
			{
				final String error = getError();
				target.post(new Runnable()
				{
				     public void run()
				     {
				    	 completion.onParentGetCompletion(error, null);
				     }
				});
			}
			else
			{
				// The list is copied to a final local for the posted Runnable, since a later task
				// replaces the field.
				final ArrayList<String> parents = _tempParents;
				target.post(new Runnable()
				{
				     public void run()
				     {
				    	 completion.onParentGetCompletion(null, parents);
				     }
				});
			}
		}
	}
	
	private void handleDomainCreate(final String name, final String updateKey, Handler target, final DynamicDnsDomainCreateCompletion completion)
	{
		if (!login())
		{
			final String error = getError();
			target.post(new Runnable()
			{
			     public void run()
			     {
			    	 completion.onDomainCreateCompletion(error);
			     }
			});
			cleanup();
		}
		else
		{
			// On failure the contexts are kept, as in the other requests; only a login failure
			// calls cleanup().
			if (!FrontendDynamicDns.CtrlDomainCreate(_ctxCtrl, name, updateKey))
			{
				final String error = getError();
				target.post(new Runnable()
				{
				     public void run()
				     {
				    	 completion.onDomainCreateCompletion(error);
				     }
				});
			}
			else
			{
				target.post(new Runnable()
				{
				     public void run()
				     {
				    	 completion.onDomainCreateCompletion(null);
				     }
				});
			}
		}
	}
	
	private void handleDomainGet(Handler target, final DynamicDnsDomainGetCompletion completion)
	{
		if (!login())
		{
			final String error = getError();
			target.post(new Runnable()
			{
			     public void run()
			     {
			    	 completion.onDomainGetCompletion(error, null);
			     }
			});
			cleanup();
		}
		else
		{
			// A new list is made per request for the same reason as in handleParentGet.
			_tempDomains = new ArrayList<DynamicDnsDomainItem>();
			if (!FrontendDynamicDns.CtrlDomainGet(_ctxCtrl, this))
			{
				final String error = getError();
				target.post(new Runnable()
				{
				     public void run()
				     {
				    	 completion.onDomainGetCompletion(error, null);
				     }
				});
			}
			else
			{
				final ArrayList<DynamicDnsDomainItem> domains = _tempDomains;
				target.post(new Runnable()
				{
				     public void run()
				     {
				    	 completion.onDomainGetCompletion(null, domains);
				     }
				});
			}
		}
	}	

	private void handleLookup(String domain, String parent, Handler target, final DynamicDnsLookupCompletion completion)
	{
		if (!login())
		{
			final String error = getError();
			target.post(new Runnable()
			{
			     public void run()
			     {
			    	 completion.onLookupCompletion(error, null);
			     }
			});
			cleanup();
		}
		else
		{
			// For example, the domain "cam" with the parent "dyn.test" becomes "cam.dyn.test",
			// while "cam.dyn.test" is left as it is.
			if (domain.indexOf('.') < 0)
			{
				domain += "." + parent;
			}
			// The field is cleared so that a successful call that never reaches onUpdLookup posts
			// null rather than the address from an earlier request.
			_tempAddress = null;
			if (!FrontendDynamicDns.UpdLookup(_ctxUpd, domain, this))
			{
				final String error = getError();
				target.post(new Runnable()
				{
				     public void run()
				     {
				    	 completion.onLookupCompletion(error, null);
				     }
				});
			}
			else
			{
				// The address is copied to a final local because the field is reset by the next
				// lookup or address task.
				final String deviceAddress = _tempAddress;
				target.post(new Runnable()
				{
				     public void run()
				     {
				    	 completion.onLookupCompletion(null, deviceAddress);
				     }
				});
			}
		}
	}
	
	private void handleAddress(Handler target, final DynamicDnsAddressCompletion completion)
	{
		if (!login())
		{
			final String error = getError();
			target.post(new Runnable()
			{
			     public void run()
			     {
			    	 completion.onAddressCompletion(error, null);
			     }
			});
			cleanup();
		}
		else
		{
			// The field is cleared for the same reason as in handleLookup, so a stale address is
			// never posted.
			_tempAddress = null;
			if (!FrontendDynamicDns.UpdAddress(_ctxUpd, this))
			{
				final String error = getError();
				target.post(new Runnable()
				{
				     public void run()
				     {
				    	 completion.onAddressCompletion(error, null);
				     }
				});
			}
			else
			{
				final String deviceAddress = _tempAddress;
				target.post(new Runnable()
				{
				     public void run()
				     {
				    	 completion.onAddressCompletion(null, deviceAddress);
				     }
				});
			}
		}
	}
	
	/**
	 * cleanup() destroys each context that exists and resets both handles to 0, so a second call,
	 * or a call with no contexts, does nothing more. Afterwards login() sees 0 and creates new
	 * contexts.
	 */
	private void cleanup()
	{
		if (_ctxCtrl != 0)
		{
			FrontendDynamicDns.CtrlDestroy(_ctxCtrl);
		}
		_ctxCtrl = 0;
		
		if (_ctxUpd != 0)
		{
			FrontendDynamicDns.UpdDestroy(_ctxUpd);
		}
		_ctxUpd = 0;
	}
	
	private boolean login()
	{
		// The control context is created first, and it is logged in only when both credentials are
		// set. If CtrlLogin fails, the handle stays non-zero, so the handle methods call cleanup()
		// after any login failure.
		if (_ctxCtrl == 0)
		{
			_ctxCtrl = FrontendDynamicDns.CtrlInit(_production);
			if (_ctxCtrl == 0 || (_username != null && _password != null && !FrontendDynamicDns.CtrlLogin(_ctxCtrl, _username, _password)))
			{
				return false;
			}
		}
		
		// The update context is reached only when the control context is ready, and a 0 result
		// counts as failure.
		if (_ctxUpd == 0)
		{
			_ctxUpd = FrontendDynamicDns.UpdInit(_production);
			if (_ctxUpd == 0)
			{
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * getError() returns "Unknown error" unless a context holds a non-empty message. The update
	 * context is checked last, so when both have text its message wins.
	 */
	private String getError()
	{
		String result = "Unknown error";
		
		if (_ctxCtrl != 0)
		{
			String message = FrontendDynamicDns.CtrlError(_ctxCtrl);
			if (message != null && message.length() > 0)
			{
				result = message;
			}
		}
		
		if (_ctxUpd != 0)
		{
			String message = FrontendDynamicDns.UpdError(_ctxUpd);
			if (message != null && message.length() > 0)
			{
				result = message;
			}
		}
		
		return result;
	}
	
	// FrontendDynamicDnsUpdLookupCb - public
	public void onUpdLookup(String addr)
	{
		// Stores the address for handleLookup, which reads _tempAddress after UpdLookup returns; a
		// repeated call overwrites it.
		_tempAddress = addr;
	}
	
	// FrontendDynamicDnsUpdAddressCb - public
	public void onUpdAddress(String addr)
	{
		// Stores the address for handleAddress, which reads _tempAddress after UpdAddress returns.
		_tempAddress = addr;
	}
	
	// FrontendDynamicDnsCtrlParentGetCb - public
	public void onCtrlParentGet(String parent)
	{
		// Appends each reported name, in arrival order, to the list that handleParentGet created
		// just before CtrlParentGet.
		_tempParents.add(parent);
	}
	
	// FrontendDynamicDnsCtrlDomainGetCb - public
	public void onCtrlDomainGet(String name, long created, long lastUpdate)
	{
		// Wraps each reported domain and its two timestamps in a DynamicDnsDomainItem and adds it
		// to the list from handleDomainGet.
		_tempDomains.add(new DynamicDnsDomainItem(name, created, lastUpdate));
	}
}
