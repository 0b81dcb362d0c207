package com.zentaro.megracloud;

import android.os.Handler;

import com.zentaro.megracloud.jni.FrontendAccount;
import com.zentaro.megracloud.jni.FrontendAccountCtrlPaymentCurrencyGetCb;
import com.zentaro.megracloud.jni.FrontendAccountCtrlPaymentItemGetCb;
import com.zentaro.megracloud.jni.FrontendAccountCtrlPaymentOfferCreateCb;
import com.zentaro.megracloud.jni.FrontendAccountCtrlPaymentOfferGetCb;
import com.zentaro.megracloud.jni.FrontendAccountCtrlPaymentOrderGetCb;
import com.zentaro.megracloud.jni.FrontendAccountCtrlPaymentPriceGetCb;
import com.zentaro.megracloud.jni.FrontendAccountCtrlTagGetCb;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * This class handles access to user account information from a remote server.
 * It supports user registration, login, and management of a user profile.
 * This class can be used as a singleton for all accesses throughout the app, or
 * instances may be created whenever required.
 * 
 * When used as a singleton there is generally no need to call login() explicitly,
 * as it will be performed automatically whenever required, provided that
 * credentials have been set via setCredentials().
 */
public class AccountAccessor implements FrontendAccountCtrlTagGetCb,
                                        FrontendAccountCtrlPaymentItemGetCb, 
                                        FrontendAccountCtrlPaymentCurrencyGetCb,
                                        FrontendAccountCtrlPaymentPriceGetCb,
                                        FrontendAccountCtrlPaymentOfferCreateCb,
                                        FrontendAccountCtrlPaymentOfferGetCb,
                                        FrontendAccountCtrlPaymentOrderGetCb
{
    /**
     * Passed to CtrlInit() whenever a new account context is created, so it fixes the backend for
     * the whole life of this instance.
     */
    private boolean                         _production;
    /**
     * Single worker thread: every request runs its handler in submission order, so the shared
     * context and the temporary result fields below are only ever touched by one operation at a
     * time.
     */
    private ExecutorService                 _queue;
    /**
     * Native account context handle; 0 means "no context". login() creates it on demand and
     * cleanup() destroys it and resets it to 0.
     */
    private long                            _ctxCtrl;
    /**
     * Both credentials stay null until setCredentials() runs; while either is null, login()
     * creates a context but skips CtrlLogin().
     */
    private String                          _username;
    private String                          _password;
    /**
     * Each list is replaced with a fresh instance right before its native Get call, and the
     * matching callback appends one entry per record, so a result never carries entries from an
     * earlier request.
     */
    private ArrayList<AccountTagItem>       _tempTagList;               // temporary variable used during processing of onCtrlTagGet() messages
    private ArrayList<AccountPaymentItemItem>      _tempPaymentItemList;    // temporary variable used during processing of onCtrlPaymentItemGet() messages
    private ArrayList<AccountPaymentCurrencyItem>  _tempPaymentCurrencyList;// temporary variable used during processing of onCtrlPaymentCurrencyGet() messages
    private ArrayList<AccountPaymentPriceItem>     _tempPaymentPriceList;   // temporary variable used during processing of onCtrlPaymentPriceGet() messages
    /**
     * Reset to 0 before each offer creation; it stays 0 unless onCtrlPaymentOfferCreate() reports
     * an id.
     */
    private int                             _tempPaymentOfferId;        // temporary variable used during processing of onCtrlPaymentOfferCreate() messages
    private ArrayList<AccountPaymentOfferItem>     _tempPaymentOfferList;   // temporary variable used during processing of onCtrlPaymentOfferGet() messages
    private ArrayList<AccountPaymentOrderItem>     _tempPaymentOrderList;   // temporary variable used during processing of onCtrlPaymentOrderGet() messages

    /**
     * Class constructor.
     *
     * @param production  defines whether production version of backend
     *                    server or a stage version shall be used
     */
    public AccountAccessor(boolean production)
    {
        _production     = production;
        // Created once per instance and only shut down in finalize(), so requests can be queued
        // right after construction.
        _queue          = Executors.newSingleThreadExecutor();
        // Starting at 0 defers the native context until the first request calls login().
        _ctxCtrl        = 0;
        _username       = null;
        _password       = null;
        _tempTagList    = null;
        _tempPaymentItemList = null;
        _tempPaymentCurrencyList = null;
        _tempPaymentPriceList = null;
        _tempPaymentOfferId = 0;
        _tempPaymentOfferList = null;
        _tempPaymentOrderList = null;
    }

    /**
     * Class finalizer.
     */
    @Override
    protected void finalize()
    {
        // Stop taking new work and wait for already queued requests, so none of them runs against
        // a context that cleanup() below has already destroyed.
        _queue.shutdown();
        try
        {
            // Waits without a practical time limit; an interrupt ends the wait early and cleanup()
            // still runs.
            _queue.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        // Releases the native context last, after the queue has finished running.
        cleanup();
    }

    /**
     * Register a new user with the committed data. Registrations will only be
     * succesful with data for fields marked with '*'.
     *
     * @param brand       the value for field 'brand'
     * @param username    the value for field 'username' *
     * @param password    the value for field 'password' *
     * @param mail        the value for field 'mail' *
     * @param language    the value for field 'language' *
     * @param newsletter  the value for field 'newsletter'
     * @param target      the queue for execution of the completion handler
     * @param completion  the completion handler which will be called with
     *                    the result of this operation
     */
    public void register(final String brand, 
                         final String username, 
                         final String password, 
                         final String mail, 
                         final String language, 
                         final boolean newsletter, 
                         final Handler target, 
                         final AccountRegisterCompletion completion)
    {
        // Arguments are checked on the caller's thread so a missing value fails at once instead of
        // inside the queued task. Only newsletter, a primitive, needs no check.
        if (brand == null) { throw new NullPointerException(); }
        if (username == null) { throw new NullPointerException(); }
        if (password == null) { throw new NullPointerException(); }
        if (mail == null) { throw new NullPointerException(); }
        if (language == null) { throw new NullPointerException(); }
        if (target == null) { throw new NullPointerException(); }
        if (completion == null) { throw new NullPointerException(); }

        // Runs asynchronously; the completion is posted to target from the worker thread once the
        // backend call returns.
        _queue.submit(new Runnable()
        {
            @Override
            public void run()
            {
                // An exception thrown in the handler is swallowed here, so in that case the
                // completion is never called.
                try
                {
                    handleRegister(brand, username, password, mail, language, newsletter, target, completion);
                }
                catch (Exception e)
                {
                }
            }
        });
    }

    /**
     * Update internal user credentials to be used for subsequent
     * interactions with the user account. If the credentials differ from the
     * stored ones, the current account context is released.
     *
     * @param username  the user name defining the user account
     * @param password  the password for the account
     */
    public void setCredentials(final String username, final String password)
    {
        // A null would otherwise throw later inside handleSetCredentials() on the worker thread.
        if (username == null) { throw new NullPointerException(); }
        if (password == null) { throw new NullPointerException(); }

        // Queued like every other request, so operations submitted before this call still run with
        // the old credentials and later ones with the new.
        _queue.submit(new Runnable()
        {
            @Override
            public void run()
            {
                // Not wrapped in try/catch like the other tasks; an exception would stay inside
                // the Future returned by submit().
                handleSetCredentials(username, password);
            }
        });
    }

    /**
     * Handle login at the user's account. This operation is not required to be
     * called before any of the other operations as a login will be performed
     * automatically.
     *
     * @param target      the queue for execution of the completion handler
     * @param completion  the completion handler which will be called with
     *                    the result of this operation
     */
    public void login(final Handler target, final AccountLoginCompletion completion)
    {
        if (target == null) { throw new NullPointerException(); }
        if (completion == null) { throw new NullPointerException(); }

        // An explicit login forces a fresh context; see handleLogin().
        _queue.submit(new Runnable()
        {
            @Override
            public void run()
            {
                handleLogin(target, completion);
            }
        });
    }

    /**
     * Handle logout from the user's account.
     *
     * @param target      the queue for execution of the completion handler
     * @param completion  the completion handler which will be called with
     *                    the result of this operation
     */
    public void logout(final Handler target, final AccountLogoutCompletion completion)
    {
        if (target == null) { throw new NullPointerException(); }
        if (completion == null) { throw new NullPointerException(); }

        _queue.submit(new Runnable()
        {
            @Override
            public void run()
            {
                handleLogout(target, completion);
            }
        });
    }

    /**
     * Store user specific tag info on the backend server. This info
     * can be retrieved from any setup with access to the user's account
     * (using the same login credentials).
     *
     * @param group       the group for the tag
     * @param name        the name for the tag
     * @param value       the value for the tag
     * @param target      the queue for execution of the completion handler
     * @param completion  the completion handler which will be called with
     *                    the result of this operation
     */
    public void tagSet(final String group, 
                       final String name, 
                       final String value, 
                       final Handler target, 
                       final AccountTagSetCompletion completion)
    {
        // Filters may be null in tagGet(), but setting a tag needs all three fields.
        if (group == null) { throw new NullPointerException(); }
        if (name == null) { throw new NullPointerException(); }
        if (value == null) { throw new NullPointerException(); }
        if (target == null) { throw new NullPointerException(); }
        if (completion == null) { throw new NullPointerException(); }

        _queue.submit(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    handleTagSet(group, name, value, target, completion);
                }
                catch (Exception e)
                {
                }
            }
        });
    }

    /**
     * Retrieve stored user specific tag info from the backend server.
     *
     * @param filterByGroup  the group for the tags to be retrieved or null
     *                       for all groups
     * @param filterByName   the name for the tags to be retrieved or null
     *                       for all names
     * @param target         the queue for execution of the completion handler
     * @param completion     the completion handler which will be called with
     *                       the result of this operation
     */
    public void tagGet(final String filterByGroup, 
                       final String filterByName, 
                       final Handler target, 
                       final AccountTagGetCompletion completion)
    {
        // Only target and completion are required; null filters are passed on to the backend
        // unchanged.
        if (target == null) { throw new NullPointerException(); }
        if (completion == null) { throw new NullPointerException(); }

        _queue.submit(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    handleTagGet(filterByGroup, filterByName, target, completion);
                }
                catch (Exception e)
                {
                }
            }
        });
    }

    /**
     * Delete user specific tag info on the backend server.
     *
     * @param group       the group for the tag
     * @param name        the name for the tag to delete
     * @param target      the queue for execution of the completion handler
     * @param completion  the completion handler which will be called with
     *                    the result of this operation
     */
    public void tagDelete(final String group, 
                          final String name, 
                          final Handler target, 
                          final AccountTagDeleteCompletion completion)
    {
        // Deletion needs both group and name; there is no wildcard delete through this method.
        if (group == null) { throw new NullPointerException(); }
        if (name == null) { throw new NullPointerException(); }
        if (target == null) { throw new NullPointerException(); }
        if (completion == null) { throw new NullPointerException(); }

        _queue.submit(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    handleTagDelete(group, name, target, completion);
                }
                catch (Exception e)
                {
                }
            }
        });
    }

    /**
     * Retrieve all items available on the backend server through a payment
     * operation in the MEGRA cloud system.
     *
     * @param target      the queue for execution of the completion handler
     * @param completion  the completion handler which will be called with
     *                    the result of this operation
     */
    public void paymentItemGet(final Handler target,
                               final AccountPaymentItemGetCompletion completion)
    {
        if (target == null) { throw new NullPointerException(); }
        if (completion == null) { throw new NullPointerException(); }

        _queue.submit(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    handlePaymentItemGet(target, completion);
                }
                catch (Exception e)
                {
                }
            }
        });
    }

    /**
     * Retrieve all currencies available on the backend server for payment
     * operations in the MEGRA cloud system.
     *
     * @param target      the queue for execution of the completion handler
     * @param completion  the completion handler which will be called with
     *                    the result of this operation
     */
    public void paymentCurrencyGet(final Handler target,
                                   final AccountPaymentCurrencyGetCompletion completion)
    {
        if (target == null) { throw new NullPointerException(); }
        if (completion == null) { throw new NullPointerException(); }

        _queue.submit(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    handlePaymentCurrencyGet(target, completion);
                }
                catch (Exception e)
                {
                }
            }
        });
    }

    /**
     * Retrieve the prices available on the backend server for payment
     * operations in the MEGRA cloud system.
     *
     * @param filterByItemIdentifier      the filter, which item prices
     *        to be included or null will skip filtering
     * @param filterByCurrencySymbol      the filter, which currency prices
     *        to be included or null will skip filtering
     * @param target      the queue for execution of the completion handler
     * @param completion  the completion handler which will be called with
     *                    the result of this operation
     */
    public void paymentPriceGet(final String filterByItemIdentifier,
                                final String filterByCurrencySymbol,
                                final Handler target,
                                final AccountPaymentPriceGetCompletion completion)
    {
        if (target == null) { throw new NullPointerException(); }
        if (completion == null) { throw new NullPointerException(); }

        _queue.submit(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    handlePaymentPriceGet(filterByItemIdentifier, filterByCurrencySymbol, target, completion);
                }
                catch (Exception e)
                {
                }
            }
        });
    }

    /**
     * Set up a payment offer for an item.
     *
     * @param itemIdentifier      the identifier of the item to be paid for
     * @param currencySymbol      the symbol of the currency that shall be used for pricing
     * @param lengthQuantity      the quantity of units the offer remains valid
     * @param lengthUnit          the unit type to be used for lengthQuantity
     * @param renewalQuantity     the quantity of units the offer is renewed automatically or 0
     * @param renewalUnit         the unit type to be used for renewalQuantity
     * @param target      the queue for execution of the completion handler
     * @param completion  the completion handler which will be called with
     *                    the result of this operation
     */
    public void paymentOfferCreate(final String itemIdentifier,
                                   final String currencySymbol,
                                   final int lengthQuantity,
                                   final int lengthUnit,
                                   final int renewalQuantity,
                                   final int renewalUnit,
                                   final Handler target,
                                   final AccountPaymentOfferCreateCompletion completion)
    {
        // The four int parameters are forwarded unchecked; a renewalQuantity of 0 means no
        // automatic renewal.
        if (itemIdentifier == null) { throw new NullPointerException(); }
        if (currencySymbol == null) { throw new NullPointerException(); }
        if (target == null) { throw new NullPointerException(); }
        if (completion == null) { throw new NullPointerException(); }

        _queue.submit(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    handlePaymentOfferCreate(itemIdentifier, currencySymbol, lengthQuantity, lengthUnit, renewalQuantity, renewalUnit, target, completion);
                }
                catch (Exception e)
                {
                }
            }
        });
    }

    /**
     * Cancel a specified payment offer
     *
     * @param offerId      the identifier of the offer
     * @param target      the queue for execution of the completion handler
     * @param completion  the completion handler which will be called with
     *                    the result of this operation
     */
    public void paymentOfferCancel(final int offerId,
                                   final Handler target,
                                   final AccountPaymentOfferCancelCompletion completion)
    {
        // offerId is a primitive, so only target and completion can be null.
        if (target == null) { throw new NullPointerException(); }
        if (completion == null) { throw new NullPointerException(); }

        _queue.submit(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    handlePaymentOfferCancel(offerId, target, completion);
                }
                catch (Exception e)
                {
                }
            }
        });
    }

    /**
     * Get a specified payment offer
     *
     * @param filterById      the identifier of the offer or null to skip filtering
     * @param filterByTokenCharge      the charge token or null to skip filtering
     * @param filterByTokenPayment      the payment token or null to skip filtering
     * @param target      the queue for execution of the completion handler
     * @param completion  the completion handler which will be called with
     *                    the result of this operation
     */
    public void paymentOfferGet(final Integer filterById,
                                final String filterByTokenCharge,
                                final String filterByTokenPayment,
                                final Handler target,
                                final AccountPaymentOfferGetCompletion completion)
    {
        // Boxed Integer so that null can mean "no id filter".
        if (target == null) { throw new NullPointerException(); }
        if (completion == null) { throw new NullPointerException(); }

        _queue.submit(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    handlePaymentOfferGet(filterById, filterByTokenCharge, filterByTokenPayment, target, completion);
                }
                catch (Exception e)
                {
                }
            }
        });
    }

    /**
     * Get the orders associated to a payment offer
     *
     * @param filterByOfferId      the identifier of the offer to be associated to
     * @param target      the queue for execution of the completion handler
     * @param completion  the completion handler which will be called with
     *                    the result of this operation
     */
    public void paymentOrderGet(final Integer filterByOfferId,
                                final Handler target,
                                final AccountPaymentOrderGetCompletion completion)
    {
        // filterByOfferId may be null, which is passed to the backend unchanged.
        if (target == null) { throw new NullPointerException(); }
        if (completion == null) { throw new NullPointerException(); }

        _queue.submit(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    handlePaymentOrderGet(filterByOfferId, target, completion);
                }
                catch (Exception e)
                {
                }
            }
        });
    }

    /**
     * This method handles user registration at the backend server. This
     * method will be called from a Runnable submitted to the internal
     * queue through a call to register() above.
     */
    private void handleRegister(final String brand, 
                                final String username, 
                                final String password, 
                                final String mail, 
                                final String language, 
                                final boolean newsletter, 
                                final Handler target, 
                                final AccountRegisterCompletion completion)
    {
        // Registration also goes through login(), so the context is created first. If credentials
        // are already set, they are used for a CtrlLogin() before registering.
        if (!login())
        {
            // The error is read before cleanup(), because getError() can only return the backend
            // message while _ctxCtrl is still non-zero.
            final String error = getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onRegisterCompletion(error);
                }
            });
            // A failed init or login leaves no half-initialised context behind; the next request
            // retries from scratch.
            cleanup();
            return;
        }

        // On a failed operation after a successful login the context is kept, so later requests
        // reuse the logged-in session.
        if (!FrontendAccount.CtrlRegister(_ctxCtrl, brand, username, password, mail, language, newsletter))
        {
            final String error = getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onRegisterCompletion(error);
                }
            });
            return;
        }
        target.post(new Runnable()
        {
            @Override
            public void run()
            {
                completion.onRegisterCompletion(null);
            }
        });
    }

    /**
     * This method handles setting of user credentials. This
     * method will be called from a Runnable submitted to the internal
     * queue through a call to setCredentials() above.
     */
    private void handleSetCredentials(final String username, final String password)
    {
        // Comparing against the stored values (null on first use) avoids discarding a logged-in
        // context when the same credentials are set again.
        if (!username.equals(_username) || !password.equals(_password))
        {
            // The old context belongs to the previous user and must be destroyed before the
            // credentials change; the next login() builds a new one.
            cleanup();
            _username = username;
            _password = password;
        }
    }

    /**
     * This method handles user login at the backend server. This
     * method will be called from a Runnable submitted to the internal
     * queue through a call to login() above.
     */
    private void handleLogin(final Handler target, final AccountLoginCompletion completion)
    {
        // Dropping the current context makes login() below run CtrlInit() and CtrlLogin() again
        // instead of returning early on the cached handle.
        cleanup();
        if (!login())
        {
            // Captured before the cleanup() below, which would reset _ctxCtrl and turn the message
            // into "Unknown error".
            final String error = getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onLoginCompletion(error);
                }
            });
            cleanup();
            return;
        }
        target.post(new Runnable()
        {
            @Override
            public void run()
            {
                completion.onLoginCompletion(null);
            }
        });
    }

    /**
     * This method handles user logout at the backend server. This
     * method will be called from a Runnable submitted to the internal
     * queue through a call to logout() above.
     */
    private void handleLogout(final Handler target, final AccountLogoutCompletion completion)
    {
        // Logout only releases the local context; the completion always reports success with a
        // null error.
        cleanup();
        target.post(new Runnable()
        {
            @Override
            public void run()
            {
                completion.onLogoutCompletion(null);
            }
        });
    }

    /**
     * This method handles storage of user specific tag info by the backend
     * server. This method will be called from a Runnable submitted to the
     * internal queue through a call to tagSet() above.
     */
    private void handleTagSet(final String group, 
                              final String name, 
                              final String value, 
                              final Handler target, 
                              final AccountTagSetCompletion completion)
    {
        // Every account operation follows the same pattern: ensure a context with login(), run the
        // native call, then post exactly one completion to target.
        if (!login())
        {
            final String error = getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onTagSetCompletion(error);
                }
            });
            cleanup();
            return;
        }

        if (!FrontendAccount.CtrlTagSet(_ctxCtrl, group, name, value))
        {
            final String error = getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onTagSetCompletion(error);
                }
            });
            return;
        }
        target.post(new Runnable()
        {
            @Override
            public void run()
            {
                completion.onTagSetCompletion(null);
            }
        });
    }

    /**
     * This method handles retrieval of stored user specific tag info from the
     * backend server. This method will be called from a Runnable submitted
     * to the internal queue through a call to tagGet() above.
     */
    private void handleTagGet(final String filterByGroup, 
                              final String filterByName, 
                              final Handler target, 
                              final AccountTagGetCompletion completion)
    {
        if (!login())
        {
            final String error = getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onTagGetCompletion(error, null);
                }
            });
            cleanup();
            return;
        }

        // A new list for each request; onCtrlTagGet() fills it synchronously during CtrlTagGet()
        // below.
        _tempTagList = new ArrayList<AccountTagItem>();

        // Passing this registers the accessor as the callback, so the native call invokes
        // onCtrlTagGet() once per matching tag.
        if (!FrontendAccount.CtrlTagGet(_ctxCtrl, filterByGroup, filterByName, this))
        {
            final String error = getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onTagGetCompletion(error, null);
                }
            });
            return;
        }
        // The list is copied into a local so the posted Runnable delivers this request's list even
        // if a later request replaces the field.
        final ArrayList<AccountTagItem> tagList = _tempTagList;
        target.post(new Runnable()
        {
            @Override
            public void run()
            {
                completion.onTagGetCompletion(null, tagList);
            }
        });
    }

    /**
     * This method handles deletion of user specific tag info on the backend
     * server. This method will be called from a Runnable submitted to the
     * internal queue through a call to tagDelete() above.
     */
    private void handleTagDelete(final String group, 
                                 final String name, 
                                 final Handler target, 
                                 final AccountTagDeleteCompletion completion)
    {
        if (!login())
        {
            final String error = getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onTagDeleteCompletion(error);
                }
            });
            cleanup();
            return;
        }

        if (!FrontendAccount.CtrlTagDelete(_ctxCtrl, group, name))
        {
            final String error = getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onTagDeleteCompletion(error);
                }
            });
            return;
        }
        target.post(new Runnable()
        {
            @Override
            public void run()
            {
                completion.onTagDeleteCompletion(null);
            }
        });
    }

    private void handlePaymentItemGet(final Handler target, final AccountPaymentItemGetCompletion completion)
    {
        if (!login())
        {
            final String error = getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onPaymentItemGetCompletion(error, null);
                }
            });
            cleanup();
            return;
        }

        // Filled by onCtrlPaymentItemGet() while CtrlPaymentItemGet() runs.
        _tempPaymentItemList = new ArrayList<AccountPaymentItemItem>();

        if (!FrontendAccount.CtrlPaymentItemGet(_ctxCtrl, this))
        {
            final String error = getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onPaymentItemGetCompletion(error, null);
                }
            });
            return;
        }
        final ArrayList<AccountPaymentItemItem> paymentItemList = _tempPaymentItemList;
        target.post(new Runnable()
        {
            @Override
            public void run()
            {
                completion.onPaymentItemGetCompletion(null, paymentItemList);
            }
        });
    }

    private void handlePaymentCurrencyGet(final Handler target, final AccountPaymentCurrencyGetCompletion completion)
    {
        if (!login())
        {
            final String error = getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onPaymentCurrencyGetCompletion(error, null);
                }
            });
            cleanup();
            return;
        }

        // Filled by onCtrlPaymentCurrencyGet() while CtrlPaymentCurrencyGet() runs.
        _tempPaymentCurrencyList = new ArrayList<AccountPaymentCurrencyItem>();

        if (!FrontendAccount.CtrlPaymentCurrencyGet(_ctxCtrl, this))
        {
            final String error = getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onPaymentCurrencyGetCompletion(error, null);
                }
            });
            return;
        }
        final ArrayList<AccountPaymentCurrencyItem> paymentCurrencyList = _tempPaymentCurrencyList;
        target.post(new Runnable()
        {
            @Override
            public void run()
            {
                completion.onPaymentCurrencyGetCompletion(null, paymentCurrencyList);
            }
        });
    }

    private void handlePaymentPriceGet(final String filterByItemIdentifier,
                                       final String filterByCurrencySymbol,
                                       final Handler target,
                                       final AccountPaymentPriceGetCompletion completion)
    {
        if (!login())
        {
            final String error = getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onPaymentPriceGetCompletion(error, null);
                }
            });
            cleanup();
            return;
        }

        // Filled by onCtrlPaymentPriceGet() while CtrlPaymentPriceGet() runs; null filters are
        // forwarded unchanged.
        _tempPaymentPriceList = new ArrayList<AccountPaymentPriceItem>();

        if (!FrontendAccount.CtrlPaymentPriceGet(_ctxCtrl, filterByItemIdentifier, filterByCurrencySymbol, this))
        {
            final String error = getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onPaymentPriceGetCompletion(error, null);
                }
            });
            return;
        }
        final ArrayList<AccountPaymentPriceItem> paymentPriceList = _tempPaymentPriceList;
        target.post(new Runnable()
        {
            @Override
            public void run()
            {
                completion.onPaymentPriceGetCompletion(null, paymentPriceList);
            }
        });
    }

    private void handlePaymentOfferCreate(final String itemIdentifier,
                                          final String currencySymbol,
                                          final int lengthQuantity,
                                          final int lengthUnit,
                                          final int renewalQuantity,
                                          final int renewalUnit,
                                          final Handler target,
                                          final AccountPaymentOfferCreateCompletion completion)
    {
        if (!login())
        {
            final String error = getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // An offer id of 0 goes with every error result.
                    completion.onPaymentOfferCreateCompletion(error, 0);
                }
            });
            cleanup();
            return;
        }

        // Cleared before the call so a success without a callback reports 0 instead of an id from
        // an earlier request.
        _tempPaymentOfferId = 0;

        if (!FrontendAccount.CtrlPaymentOfferCreate(_ctxCtrl, itemIdentifier, currencySymbol, lengthQuantity, lengthUnit, renewalQuantity, renewalUnit, this))
        {
            final String error = getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onPaymentOfferCreateCompletion(error, 0);
                }
            });
            return;
        }
        final int paymentOfferId = _tempPaymentOfferId;
        target.post(new Runnable()
        {
            @Override
            public void run()
            {
                completion.onPaymentOfferCreateCompletion(null, paymentOfferId);
            }
        });
    }

    private void handlePaymentOfferCancel(final int offerId,
                                          final Handler target,
                                          final AccountPaymentOfferCancelCompletion completion)
    {
        if (!login())
        {
            final String error = getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onPaymentOfferCancelCompletion(error);
                }
            });
            cleanup();
            return;
        }

        if (!FrontendAccount.CtrlPaymentOfferCancel(_ctxCtrl, offerId))
        {
            final String error = getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onPaymentOfferCancelCompletion(error);
                }
            });
            return;
        }
        target.post(new Runnable()
        {
            @Override
            public void run()
            {
                completion.onPaymentOfferCancelCompletion(null);
            }
        });
    }

    private void handlePaymentOfferGet(final Integer filterById,
                                       final String filterByTokenCharge,
                                       final String filterByTokenPayment,
                                       final Handler target,
                                       final AccountPaymentOfferGetCompletion completion)
    {
        if (!login())
        {
            final String error = getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onPaymentOfferGetCompletion(error, null);
                }
            });
            cleanup();
            return;
        }

        // Filled by onCtrlPaymentOfferGet() while CtrlPaymentOfferGet() runs.
        _tempPaymentOfferList = new ArrayList<AccountPaymentOfferItem>();

        if (!FrontendAccount.CtrlPaymentOfferGet(_ctxCtrl, filterById, filterByTokenCharge, filterByTokenPayment, this))
        {
            final String error = getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onPaymentOfferGetCompletion(error, null);
                }
            });
            return;
        }
        final ArrayList<AccountPaymentOfferItem> paymentOfferList = _tempPaymentOfferList;
        target.post(new Runnable()
        {
            @Override
            public void run()
            {
                completion.onPaymentOfferGetCompletion(null, paymentOfferList);
            }
        });
    }

    private void handlePaymentOrderGet(final Integer filterByOfferId,
                                       final Handler target,
                                       final AccountPaymentOrderGetCompletion completion)
    {
        if (!login())
        {
            final String error = getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onPaymentOrderGetCompletion(error, null);
                }
            });
            cleanup();
            return;
        }

        // Filled by onCtrlPaymentOrderGet() while CtrlPaymentOrderGet() runs.
        _tempPaymentOrderList = new ArrayList<AccountPaymentOrderItem>();

        if (!FrontendAccount.CtrlPaymentOrderGet(_ctxCtrl, filterByOfferId, this))
        {
            final String error = getError();
            target.post(new Runnable()
            {
                @Override
                public void run()
                {
                    completion.onPaymentOrderGetCompletion(error, null);
                }
            });
            return;
        }
        final ArrayList<AccountPaymentOrderItem> paymentOrderList = _tempPaymentOrderList;
        target.post(new Runnable()
        {
            @Override
            public void run()
            {
                completion.onPaymentOrderGetCompletion(null, paymentOrderList);
            }
        });
    }

    /**
     * This method releases the current account context, if any.
     */
    private void cleanup()
    {
        // The guard makes cleanup() safe to call repeatedly; only a non-zero handle is passed to
        // CtrlDestroy().
        if (_ctxCtrl != 0)
        {
            FrontendAccount.CtrlDestroy(_ctxCtrl);
        }
        // Reset in every case so the next login() creates a fresh context.
        _ctxCtrl = 0;
    }

    /**
     * This method initializes access to the user account on the backend server
     * and performs login with the defined credentials if required.
     */
    private boolean login()
    {
        boolean result = true;

        // With a context already present this returns true without contacting the backend, so one
        // successful login is reused by all later requests until cleanup().
        if (_ctxCtrl == 0)
        {
            _ctxCtrl = FrontendAccount.CtrlInit(_production);
            // A 0 from CtrlInit() means the context could not be created; _ctxCtrl stays 0, so
            // getError() falls back to "Unknown error".
            if (_ctxCtrl == 0)
            {
                result = false;
            }
            else if (_username != null && _password != null)
            {
                // On login failure _ctxCtrl is left set, so the caller can still read the backend
                // error before calling cleanup().
                if (!FrontendAccount.CtrlLogin(_ctxCtrl, _username, _password))
                {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * This method extracts an error message after a failed operation (usually
     * one needs to have a valid reference to _ctxCtrl for this).
     */
    private String getError()
    {
        // Used when there is no context, or when the backend returns a null or empty message.
        String error = "Unknown error";
        if (_ctxCtrl != 0)
        {
            String tempError = FrontendAccount.CtrlError(_ctxCtrl);
            if (tempError != null && tempError.length() > 0)
            {
                error = tempError;
            }
        }
        return error;
    }

    // Callback handler for FrontendAccountCtrlTagGetCb interface
    @Override
    public void onCtrlTagGet(String group, String name, String value)
    {
        // Called from inside the native CtrlTagGet() on the worker thread; it relies on
        // handleTagGet() having created the list first.
        _tempTagList.add(new AccountTagItem(group, name, value));
    }

    // Callback handler for FrontendAccountCtrlPaymentItemGetCb interface
    @Override
    public void onCtrlPaymentItemGet(String identifier, String description, int chargingMode)
    {
        // Same pattern: handlePaymentItemGet() must create the list before the native call.
        _tempPaymentItemList.add(new AccountPaymentItemItem(identifier, description, chargingMode));
    }
    @Override
    public void onCtrlPaymentCurrencyGet(String symbol, String name)
    {
        // Same pattern: handlePaymentCurrencyGet() must create the list before the native call.
        _tempPaymentCurrencyList.add(new AccountPaymentCurrencyItem(symbol, name));
    }
    @Override
    public void onCtrlPaymentPriceGet(String itemIdentifier, String currencySymbol, int amount, int lengthQuantity, int lengthUnit, int renewalQuantity, int renewalUnit, long dateValidFrom, long dateValidTo)
    {
        // Same pattern: handlePaymentPriceGet() must create the list before the native call.
        _tempPaymentPriceList.add(new AccountPaymentPriceItem(itemIdentifier, currencySymbol, amount, lengthQuantity, lengthUnit, renewalQuantity, renewalUnit, dateValidFrom, dateValidTo));
    }
    @Override
    public void onCtrlPaymentOfferCreate(int offerId)
    {
        // Only the latest value is kept if this is called more than once during one create.
        _tempPaymentOfferId = offerId;
    }
    @Override
    public void onCtrlPaymentOfferGet(
            int id,
            String itemIdentifier,
            String currencySymbol,
            int priceAmount,
            int priceLengthQuantity,
            int priceLengthUnit,
            int priceRenewalQuantity,
            int priceRenewalUnit,
            String tokenCharge,
            String tokenPayment,
            int state,
            long dateCreated)
    {
        // Same pattern: handlePaymentOfferGet() must create the list before the native call.
        _tempPaymentOfferList.add(new AccountPaymentOfferItem(
                id,
                itemIdentifier,
                currencySymbol,
                priceAmount,
                priceLengthQuantity,
                priceLengthUnit,
                priceRenewalQuantity,
                priceRenewalUnit,
                tokenCharge,
                tokenPayment,
                state,
                dateCreated));
    }
    @Override
    public void onCtrlPaymentOrderGet(int id, int type, int dateCreated)
    {
        // Same pattern: handlePaymentOrderGet() must create the list before the native call.
        _tempPaymentOrderList.add(new AccountPaymentOrderItem(id, type, dateCreated));
    }
}
