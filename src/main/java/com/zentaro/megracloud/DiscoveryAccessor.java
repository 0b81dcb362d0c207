/*
 * Wraps a native discovery control in an asynchronous Android API. Public request methods throw
 * NullPointerException on the caller's thread for the null arguments they check, then queue a task
 * on one single-thread executor, so requests run one at a time in submission order. On that thread
 * a handle method makes sure a native control exists through login(), then calls the matching
 * FrontendDiscovery function. For reads, the native layer pushes data back through this object's
 * onCtrl callbacks into shared temp fields. The handle method copies those fields into locals and
 * posts the completion to the caller's Handler, with an error string and empty results on failure,
 * or a null error and the results on success.
 */
package com.zentaro.megracloud;

import android.os.Handler;

import com.zentaro.megracloud.jni.FrontendDiscovery;
import com.zentaro.megracloud.jni.FrontendDiscoveryCtrlBrandingGetCb;
import com.zentaro.megracloud.jni.FrontendDiscoveryCtrlCustomGetCb;
import com.zentaro.megracloud.jni.FrontendDiscoveryCtrlDdnsGetCb;
import com.zentaro.megracloud.jni.FrontendDiscoveryCtrlFactoryGetCb;
import com.zentaro.megracloud.jni.FrontendDiscoveryCtrlFactorySetCb;
import com.zentaro.megracloud.jni.FrontendDiscoveryCtrlFirmwareSystemGetCb;
import com.zentaro.megracloud.jni.FrontendDiscoveryCtrlFirmwareUserInterfaceGetCb;
import com.zentaro.megracloud.jni.FrontendDiscoveryCtrlIpV4GetCb;
import com.zentaro.megracloud.jni.FrontendDiscoveryCtrlLookupCb;
import com.zentaro.megracloud.jni.FrontendDiscoveryCtrlMegraCloudGetCb;
import com.zentaro.megracloud.jni.FrontendDiscoveryCtrlModuleInfoCb;
import com.zentaro.megracloud.jni.FrontendDiscoveryCtrlNameGetCb;
import com.zentaro.megracloud.jni.FrontendDiscoveryCtrlResolveCb;
import com.zentaro.megracloud.jni.FrontendDiscoveryCtrlSearchCb;
import com.zentaro.megracloud.jni.FrontendDiscoveryCtrlWifiGetCb;
import com.zentaro.megracloud.jni.FrontendDiscoveryCtrlWifiScanCb;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * One instance is both the request front end and the receiver of every native callback. Each
 * FrontendDiscovery call that returns data is given this object, and the matching onCtrl method
 * stores what arrives in a _temp field. The handlers read those fields straight after the native
 * call returns, so they depend on the callbacks having run by then. They also depend on no two
 * handlers running at once, which the single-thread queue provides.
 */
public class DiscoveryAccessor implements FrontendDiscoveryCtrlModuleInfoCb, FrontendDiscoveryCtrlSearchCb, FrontendDiscoveryCtrlLookupCb, FrontendDiscoveryCtrlBrandingGetCb, FrontendDiscoveryCtrlNameGetCb, FrontendDiscoveryCtrlIpV4GetCb, FrontendDiscoveryCtrlWifiScanCb, FrontendDiscoveryCtrlWifiGetCb, FrontendDiscoveryCtrlMegraCloudGetCb, FrontendDiscoveryCtrlDdnsGetCb, FrontendDiscoveryCtrlCustomGetCb, FrontendDiscoveryCtrlFactorySetCb, FrontendDiscoveryCtrlFactoryGetCb, FrontendDiscoveryCtrlFirmwareSystemGetCb, FrontendDiscoveryCtrlFirmwareUserInterfaceGetCb, FrontendDiscoveryCtrlResolveCb {
    // Variables
    private boolean _production;
    /**
     * Created once in the constructor and shut down only in finalize. It has a single worker, so a
     * request queued while another runs waits for it. Each request posts its one completion after
     * all earlier requests have posted theirs, though each completion lands on the Handler its
     * caller supplied.
     */
    private ExecutorService _queue;
    /**
     * Native control handle, where 0 means none exists. login() fills it from CtrlInit on first
     * use, and every later request reuses it. cleanup destroys it and sets it back to 0, after
     * which the next request calls CtrlInit again.
     */
    private long _ctxCtrl;
    /**
     * Collects one DiscoveryModuleItem per onCtrlModuleInfo call. handleModuleInfo assigns a new
     * list before each CtrlModuleInfo, so a list already handed to a completion is not appended to
     * by a later request.
     */
    private ArrayList<DiscoveryModuleItem> _tempModuleList;
    /**
     * Holds the device results of the current search, appended by onCtrlSearch. handleSearch
     * replaces it with a new empty list at its start, so results from different searches never
     * share a list.
     */
    private ArrayList<DiscoveryDeviceItem> _tempDeviceList;
    /**
     * Index reported by onCtrlLookup. handleLookup sets it to 0 before CtrlLookup, so a lookup
     * that succeeds without any callback reports index 0, the same value that is sent with errors.
     */
    private int _tempIndex;
    /**
     * Branding text from onCtrlBrandingGet. handleBrandingGet clears it to null first, so a value
     * read from an earlier device is not reported for the current one.
     */
    private String _tempBranding;
    /**
     * Name from onCtrlNameGet, cleared to null by handleNameGet before each CtrlNameGet call.
     */
    private String _tempName;
    /**
     * This field and the five IPv4 fields below are written together by onCtrlIpV4Get.
     * handleIpV4Get resets all six together, to 0, false and null, right before CtrlIpV4Get.
     */
    private int _tempPort;
    private boolean _tempDhcp;
    private String _tempIp;
    private String _tempMask;
    private String _tempGateway;
    private String _tempDns;
    /**
     * Networks found by the current WiFi scan, one DiscoveryWifiItem per onCtrlWifiScan call.
     * handleWifiScan installs a new list before each scan.
     */
    private ArrayList<DiscoveryWifiItem> _tempWifiList;
    /**
     * SSID from onCtrlWifiGet. Only the WiFi read uses it, unlike _tempEnabled, which three reads
     * share.
     */
    private String _tempSsid;
    /**
     * Shared by three reads: onCtrlWifiGet, onCtrlMegraCloudGet and onCtrlDdnsGet all write it.
     * Each of the three handlers resets it to false just before its own native call, so a value
     * left by one kind of read cannot be reported by another.
     */
    private boolean _tempEnabled;
    /**
     * Security value from onCtrlWifiGet, reset to 0 by handleWifiGet before each read.
     */
    private int _tempSecurity;
    /**
     * Region value from onCtrlWifiGet, reset to 0 by handleWifiGet alongside the security value.
     */
    private int _tempRegion;
    /**
     * This field and the next five hold the MEGRA.Cloud read. handleMegraCloudGet nulls all six
     * before CtrlMegraCloudGet, and onCtrlMegraCloudGet fills them in a single call.
     */
    private String _tempAdminUsername;
    private String _tempEndpointUsername;
    private String _tempClass;
    private String _tempLicense;
    private String _tempProbeUrl;
    private String _tempProbeMarker;
    /**
     * This username and the domain below are the DDNS read results from onCtrlDdnsGet.
     * handleDdnsGet nulls both before each call.
     */
    private String _tempUsername;
    private String _tempDomain;
    /**
     * Custom data string from onCtrlCustomGet, cleared to null by handleCustomGet first.
     */
    private String _tempCustomData;
    /**
     * Used in both directions. For a read, handleFactoryGet installs a new list, and
     * onCtrlFactoryGet appends key and value pairs to it. For a write, handleFactorySet stores the
     * caller's own list here by reference, so onCtrlFactorySet can walk it when CtrlFactorySet
     * calls back.
     */
    private ArrayList<DiscoveryFactoryItem> _tempSettings;
    /**
     * Firmware version from either onCtrlFirmwareSystemGet or onCtrlFirmwareUserInterfaceGet. Both
     * handlers reset it to 0 first, so one firmware read cannot report the other's version.
     */
    private long _tempVersion;
    /**
     * Set by onCtrlResolve and reset to null before each request.
     */
    private String _tempUrl;

    // Constructor
    public DiscoveryAccessor(final boolean production) {
        // Stored only to be passed to CtrlInit each time login() has to create a control. It
        // therefore applies to every control this instance creates, including ones recreated after
        // cleanup.
        _production = production;
        // All native calls and all _temp field access happen on this executor's thread. Caller
        // threads only check arguments and submit.
        _queue = Executors.newSingleThreadExecutor();
        // No native control exists yet, so constructing this object makes no native call. The
        // first request to run creates the control.
        _ctxCtrl = 0;
        // Each read handler resets the temp fields it reports before its native call. These
        // starting values are therefore never what a completion receives.
        _tempModuleList = null;
        _tempDeviceList = null;
        _tempIndex = 0;
        _tempBranding = null;
        _tempName = null;
        _tempPort = 0;
        _tempDhcp = false;
        _tempIp = null;
        _tempMask = null;
        _tempGateway = null;
        _tempDns = null;
        _tempWifiList = null;
        _tempSsid = null;
        _tempEnabled = false;
        _tempSecurity = 0;
        _tempRegion = 0;
        _tempAdminUsername = null;
        _tempEndpointUsername = null;
        _tempClass = null;
        _tempLicense = null;
        _tempProbeUrl = null;
        _tempProbeMarker = null;
        _tempUsername = null;
        _tempDomain = null;
        _tempCustomData = null;
        _tempSettings = null;
        _tempVersion = 0;
        _tempUrl = null;
    }

    /**
     Get module information
     @param target Target handler
     @param completion Module information completion block
     **/
    public void moduleInfo(final Handler target, final DiscoveryModuleInfoCompletion completion) {
        // Validate parameters

        if(target == null) {
            // A null target or completion throws here on the caller's thread, before anything is
            // queued, so no completion is posted for such a call.
            throw new NullPointerException();
        }

        if(completion == null) {
            throw new NullPointerException();
        }

        // Process command

        _queue.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The public method returns as soon as submit queues the task, and
                    // handleModuleInfo runs later, after every earlier request. If the handler
                    // throws, the catch below drops the exception and no completion is ever posted
                    // for this request.
                    handleModuleInfo(target, completion);
                } catch(final Exception e) {
                    // Ignore
                }
            }
        });
    }

    /**
     Enable module
     @param type Module type
     @param target Target handler
     @param completion Enable completion block
     **/
    public void moduleEnable(final int type, final Handler target, final DiscoveryModuleEnableCompletion completion) {
        // Validate parameters

        if(target == null) {
            // Checks run in order, so when both target and completion are null the exception comes
            // from the target check. type is an int and needs no check.
            throw new NullPointerException();
        }

        if(completion == null) {
            throw new NullPointerException();
        }

        // Process command

        _queue.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // type goes through unchanged to CtrlModuleEnable. Any range checking happens
                    // on the native side and reaches the caller only as the completion's error
                    // string.
                    handleModuleEnable(type, target, completion);
                } catch(final Exception e) {
                    // Ignore
                }
            }
        });
    }

    /**
     Disable module
     @param type Module type
     @param target Target handler
     @param completion Disable completion block
     **/
    public void moduleDisable(final int type, final Handler target, final DiscoveryModuleDisableCompletion completion) {
        // Validate parameters

        if(target == null) {
            throw new NullPointerException();
        }

        if(completion == null) {
            throw new NullPointerException();
        }

        // Process command

        _queue.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Queued the same way as moduleEnable. An enable followed by a disable
                    // submitted from one thread reaches the native layer in that order, because
                    // the queue has a single worker and runs tasks first in, first out.
                    handleModuleDisable(type, target, completion);
                } catch(final Exception e) {
                    // Ignore
                }
            }
        });
    }

    /**
     Search for devices
     @param target Target handler
     @param completion Search completion block
     **/
    public void search(final Handler target, final DiscoverySearchCompletion completion) {
        // Validate parameters

        if(target == null) {
            throw new NullPointerException();
        }

        if(completion == null) {
            throw new NullPointerException();
        }

        // Process command

        _queue.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Takes no device index. Instead it yields the index values that onCtrlSearch
                    // stores in each DiscoveryDeviceItem. The result list reaches the completion
                    // only after the whole native search call has returned, not device by device.
                    handleSearch(target, completion);
                } catch(final Exception e) {
                    // Ignore
                }
            }
        });
    }

    /**
     Lookup device identifier
     @param identifier Device identifier
     @param target Target handler
     @param completion Lookup completion block
     **/
    public void lookup(final String identifier, final Handler target, final DiscoveryLookupCompletion completion) {
        // Validate parameters

        if(identifier == null) {
            // identifier is checked before target and completion. An empty identifier passes here
            // and is left for CtrlLookup to accept or reject.
            throw new NullPointerException();
        }

        if(target == null) {
            throw new NullPointerException();
        }

        if(completion == null) {
            throw new NullPointerException();
        }

        // Process command

        _queue.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // handleLookup is the only handler that destroys the native control when its
                    // native call fails. The request after a failed lookup therefore starts with a
                    // fresh CtrlInit.
                    handleLookup(identifier, target, completion);
                } catch(final Exception e) {
                    // Ignore
                }
            }
        });
    }

    /**
     Check function
     @param index Device index
     @param type Function type
     @param target Target handler
     @param completion Check function completion block
     **/
    public void checkFunction(final int index, final int type, final Handler target, final DiscoveryCheckFunctionCompletion completion) {
        // Validate parameters

        if(target == null) {
            throw new NullPointerException();
        }

        if(completion == null) {
            throw new NullPointerException();
        }

        // Process command

        _queue.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // index and type are forwarded unchecked to CtrlCheckFunction. The completion
                    // carries only an error string, with null meaning the check succeeded.
                    handleCheckFunction(index, type, target, completion);
                } catch(final Exception e) {
                    // Ignore
                }
            }
        });
    }

    /**
     Login into device
     @param index Device index
     @param username Device username
     @param password Device password
     @param target Target handler
     @param completion Login completion block
     **/
    public void login(final int index, final String username, final String password, final Handler target, final DiscoveryLoginCompletion completion) {
        // Validate parameters

        if(username == null) {
            // Both credentials must be non-null. Empty strings still pass and go to CtrlLogin
            // unchanged.
            throw new NullPointerException();
        }

        if(password == null) {
            throw new NullPointerException();
        }

        if(target == null) {
            throw new NullPointerException();
        }

        if(completion == null) {
            throw new NullPointerException();
        }

        // Process command

        _queue.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The device login done by handleLogin is separate from the private login()
                    // helper, which only makes sure a native control exists. handleLogin calls the
                    // helper first and CtrlLogin second. The password stays referenced by this
                    // Runnable until the task has run.
                    handleLogin(index, username, password, target, completion);
                } catch(final Exception e) {
                    // Ignore
                }
            }
        });
    }

    /**
     Get branding
     @param index Device index
     @param target Target handler
     @param completion Branding get completion block
     **/
    public void brandingGet(final int index, final Handler target, final DiscoveryBrandingGetCompletion completion) {
        // Validate parameters

        if(target == null) {
            throw new NullPointerException();
        }

        if(completion == null) {
            throw new NullPointerException();
        }

        // Process command

        _queue.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The branding string arrives through onCtrlBrandingGet while CtrlBrandingGet
                    // is running. handleBrandingGet then posts it to the completion.
                    handleBrandingGet(index, target, completion);
                } catch(final Exception e) {
                    // Ignore
                }
            }
        });
    }

    /**
     Get name
     @param index Device index
     @param target Target handler
     @param completion Name get completion block
     **/
    public void nameGet(final int index, final Handler target, final DiscoveryNameGetCompletion completion) {
        // Validate parameters

        if(target == null) {
            throw new NullPointerException();
        }

        if(completion == null) {
            throw new NullPointerException();
        }

        // Process command

        _queue.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reads the device name through onCtrlNameGet. The completion gets either an
                    // error with a null name, or a null error with the name.
                    handleNameGet(index, target, completion);
                } catch(final Exception e) {
                    // Ignore
                }
            }
        });
    }

    /**
     Set name
     @param index Device index
     @param name Name
     @param target Target handler
     @param completion Name set completion block
     **/
    public void nameSet(final int index, final String name, final Handler target, final DiscoveryNameSetCompletion completion) {
        // Validate parameters

        if(name == null) {
            // Apart from the handler pair, name is the only argument checked. An empty name is
            // passed on to CtrlNameSet.
            throw new NullPointerException();
        }

        if(target == null) {
            throw new NullPointerException();
        }

        if(completion == null) {
            throw new NullPointerException();
        }

        // Process command

        _queue.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Success here means only that CtrlNameSet returned true. The stored name is
                    // not read back; confirming it takes a separate nameGet.
                    handleNameSet(index, name, target, completion);
                } catch(final Exception e) {
                    // Ignore
                }
            }
        });
    }

    /**
     Get IP v4 address
     @param index Device index
     @param target Target handler
     @param completion IP v4 get completion block
     **/
    public void ipV4Get(final int index, final Handler target, final DiscoveryIpV4GetCompleton completion) {
        // Validate parameters

        if(target == null) {
            throw new NullPointerException();
        }

        if(completion == null) {
            throw new NullPointerException();
        }

        // Process command

        _queue.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The completion receives the port, the dhcp flag and the four address strings
                    // in that order. On error it receives 0, false and four nulls.
                    handleIpV4Get(index, target, completion);
                } catch(final Exception e) {
                    // Ignore
                }
            }
        });
    }

    /**
     Set IPv4 address
     @param index Device index
     @param port A port device is listening to
     @param dhcp True for getting IP v4 address via DHCP; otherwise false
     @param ip IP v4 address
     @param mask IP v4 subnet mask
     @param gateway IP v4 gateway
     @param dns IP v4 DNS
     @param target Target handler
     @param completion IP v4 set completion block
     **/
    public void ipV4Set(final int index, final int port, final boolean dhcp, final String ip, final String mask, final String gateway, final String dns, final Handler target, final DiscoveryIpv4SetCompletion completion) {
        // Validate parameters

        if(ip == null) {
            // All four address strings must be non-null, even when dhcp is true. The Java side
            // does not skip them for DHCP.
            throw new NullPointerException();
        }

        if(mask == null) {
            throw new NullPointerException();
        }

        if(gateway == null) {
            throw new NullPointerException();
        }

        if(dns == null) {
            throw new NullPointerException();
        }

        if(target == null) {
            throw new NullPointerException();
        }

        if(completion == null) {
            throw new NullPointerException();
        }

        // Process command

        _queue.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every value is captured by the Runnable and handed unchanged to
                    // handleIpV4Set. That method passes index, port, dhcp and the four strings to
                    // CtrlIpV4Set.
                    handleIpV4Set(index, port, dhcp, ip, mask, gateway, dns, target, completion);
                } catch(final Exception e) {
                    // Ignore
                }
            }
        });
    }

    /**
     Scan for WiFi
     @param index Device index
     @param target Target handler
     @param completion WiFi scan completion block
     **/
    public void wifiScan(final int index, final Handler target, final DiscoveryWifiScanCompletion completion) {
        // Validate parameters

        if(target == null) {
            throw new NullPointerException();
        }

        if(completion == null) {
            throw new NullPointerException();
        }

        // Process command

        _queue.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Networks arrive one at a time through onCtrlWifiScan and are handed to the
                    // completion together as one list.
                    handleWifiScan(index, target, completion);
                } catch(final Exception e) {
                    // Ignore
                }
            }
        });
    }

    /**
     Get WiFi settings
     @param index Device index
     @param target Target handler
     @param completion Network WiFi get completion block
     **/
    public void wifiGet(final int index, final Handler target, final DiscoveryWifiGetCompletion completion) {
        // Validate parameters

        if(target == null) {
            // Validated like wifiScan, but the result is a single settings record rather than a
            // list of networks.
            throw new NullPointerException();
        }

        if(completion == null) {
            throw new NullPointerException();
        }

        // Process command

        _queue.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The completion receives enabled, SSID, security and region, in that order.
                    handleWifiGet(index, target, completion);
                } catch(final Exception e) {
                    // Ignore
                }
            }
        });
    }

    /**
     Set WiFi settings
     @param index Device index
     @param enabled Enabled flag
     @param ssid SSID
     @param region Region
     @param security Security
     @param key Key
     @param target Target handler
     @param completion WiFi set completion block
     **/
    public void wifiSet(final int index, final boolean enabled, final String ssid, final int region, final int security, final String key, final Handler target, final DiscoveryWifiSetCompletion completion) {
        // Validate parameters

        if(ssid == null) {
            // ssid and key must be non-null. The int region and security values are forwarded
            // without checks.
            throw new NullPointerException();
        }

        if(key == null) {
            throw new NullPointerException();
        }

        if(target == null) {
            throw new NullPointerException();
        }

        if(completion == null) {
            throw new NullPointerException();
        }

        // Process command

        _queue.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Parameters go in the order region then security, which is the order
                    // CtrlWifiSet takes. onCtrlWifiGet receives security before region, so the
                    // order must be watched when moving values between a read and a write.
                    handleWifiSet(index, enabled, ssid, region, security, key, target, completion);
                } catch(final Exception e) {
                    // Ignore
                }
            }
        });
    }

    /**
     Get credentials for MEGRA.Cloud
     @param index Device index
     @param target Target handler
     @param completion MEGRA.Cloud get completion block
     **/
    public void megraCloudGet(final int index, final Handler target, final DiscoveryMegraCloudGetCompletion completion) {
        // Validate parameters

        if(target == null) {
            throw new NullPointerException();
        }

        if(completion == null) {
            throw new NullPointerException();
        }

        // Process command

        _queue.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The completion gets the enabled flag and six strings: admin username,
                    // endpoint username, class, license, probe URL and probe marker.
                    handleMegraCloudGet(index, target, completion);
                } catch(final Exception e) {
                    // Ignore
                }
            }
        });
    }

    /**
     Set credentials for MEGRA.Cloud
     @param index Device index
     @param enabled Enabled flag
     @param adminUsername Admin username
     @param endpointUsername Endpoint username
     @param endpointPassword Endpoint password
     @param endpointSsoSecretKey Endpoint SSO secret key
     @param probeMarker Probe marker
     @param target Target handler
     @param completion MEGRA.Cloud set completion block
     **/
    public void megraCloudSet(final int index, final boolean enabled, final String adminUsername, final String endpointUsername, final String endpointPassword, final String endpointSsoSecretKey, final String probeMarker, final Handler target, final DiscoveryMegraCloudSetCompletion completion) {
        // Validate parameters

        if(adminUsername == null) {
            // All five strings must be non-null and are checked in parameter order. Any null one
            // stops the request before it is queued.
            throw new NullPointerException();
        }

        if(endpointUsername == null) {
            throw new NullPointerException();
        }

        if(endpointPassword == null) {
            throw new NullPointerException();
        }

        if(endpointSsoSecretKey == null) {
            throw new NullPointerException();
        }

        if(probeMarker == null) {
            throw new NullPointerException();
        }

        if(target == null) {
            throw new NullPointerException();
        }

        if(completion == null) {
            throw new NullPointerException();
        }

        // Process command

        _queue.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // endpointPassword and endpointSsoSecretKey only flow toward
                    // CtrlMegraCloudSet. megraCloudGet cannot read them back, since
                    // onCtrlMegraCloudGet carries neither.
                    handleMegraCloudSet(index, enabled, adminUsername, endpointUsername, endpointPassword, endpointSsoSecretKey, probeMarker, target, completion);
                } catch(final Exception e) {
                    // Ignore
                }
            }
        });
    }

    /**
     Get data for DDNS
     @param index Device index
     @param target Target handler
     @param completion DDNS get completion block
     **/
    public void ddnsGet(final int index, final Handler target, final DiscoveryDdnsGetCompletion completion) {
        // Validate parameters

        if(target == null) {
            throw new NullPointerException();
        }

        if(completion == null) {
            throw new NullPointerException();
        }

        // Process command

        _queue.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Returns the enabled flag, the username and the domain. The read result
                    // contains no password.
                    handleDdnsGet(index, target, completion);
                } catch(final Exception e) {
                    // Ignore
                }
            }
        });
    }

    /**
     Set data for DDNS
     @param index Device index
     @param enabled Enabled flag
     @param username Username
     @param password Password
     @param domain Domain
     @param target Target handler
     @param completion DDNS set completion block
     **/
    public void ddnsSet(final int index, final boolean enabled, final String username, final String password, final String domain, final Handler target, final DiscoveryDdnsSetCompletion completion) {
        // Validate parameters

        if(username == null) {
            // username, password and domain are all required to be non-null, even when enabled is
            // false.
            throw new NullPointerException();
        }

        if(password == null) {
            throw new NullPointerException();
        }

        if(domain == null) {
            throw new NullPointerException();
        }

        if(target == null) {
            throw new NullPointerException();
        }

        if(completion == null) {
            throw new NullPointerException();
        }

        // Process command

        _queue.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // As with the MEGRA.Cloud write, the password given here is only sent; ddnsGet
                    // never returns it.
                    handleDdnsSet(index, enabled, username, password, domain, target, completion);
                } catch(final Exception e) {
                    // Ignore
                }
            }
        });
    }

    /**
     Get custom data
     @param index Device index
     @param target Target handler
     @param completion Custom get completion block
     **/
    public void customGet(final int index, final Handler target, final DiscoveryCustomGetCompletion completion) {
        // Validate parameters

        if(target == null) {
            throw new NullPointerException();
        }

        if(completion == null) {
            throw new NullPointerException();
        }

        // Process command

        _queue.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The custom data comes back as a single string through onCtrlCustomGet.
                    handleCustomGet(index, target, completion);
                } catch(final Exception e) {
                    // Ignore
                }
            }
        });
    }

    /**
     Set custom data
     @param index Device index
     @param customData Custom data
     @param target Target handler
     @param completion Custom set completion block
     **/
    public void customSet(final int index, final String customData, final Handler target, final DiscoveryCustomSetCompletion completion) {
        // Validate parameters

        if(customData == null) {
            // customData must be non-null. An empty string passes and is sent to CtrlCustomSet as
            // it is.
            throw new NullPointerException();
        }

        if(target == null) {
            throw new NullPointerException();
        }

        if(completion == null) {
            throw new NullPointerException();
        }

        // Process command

        _queue.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs CtrlCustomSet on the executor thread. Success means only that the
                    // native call returned true.
                    handleCustomSet(index, customData, target, completion);
                } catch(final Exception e) {
                    // Ignore
                }
            }
        });
    }

    /**
     Get factory settings
     @param index Device index
     @param target Target handler
     @param completion Factory get completion block
     **/
    public void factoryGet(final int index, final Handler target, final DiscoveryFactoryGetCompletion completion) {
        // Validate parameters

        if(target == null) {
            throw new NullPointerException();
        }

        if(completion == null) {
            throw new NullPointerException();
        }

        // Process command

        _queue.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Key and value pairs reach the completion in the order onCtrlFactoryGet
                    // received them.
                    handleFactoryGet(index, target, completion);
                } catch(final Exception e) {
                    // Ignore
                }
            }
        });
    }

    /**
     Set factory settings
     @param index Device index
     @param settings Settings
     @param target Target handler
     @param completion Factory set completion block
     **/
    public void factorySet(final int index, final ArrayList<DiscoveryFactoryItem> settings, final Handler target, final DiscoveryFactorySetCompletion completion) {
        // Validate parameters

        if(settings == null) {
            throw new NullPointerException();
        }

        if(completion == null) {
            throw new NullPointerException();
        }

        // Process command

        _queue.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The list is handed over by reference and read on the executor thread when
                    // CtrlFactorySet calls back; it is not copied. Its contents at that moment are
                    // what gets written. An empty list passes the check and leads to no
                    // CtrlFactorySetOne calls.
                    handleFactorySet(index, settings, target, completion);
                } catch(final Exception e) {
                    // Ignore
                }
            }
        });
    }

    /**
     Get system firmware version
     @param index Device index
     @param target Target handler
     @param completion System firmware version get completion block
     **/
    public void firmwareSystemGet(final int index, final Handler target, final DiscoveryFirmwareSystemGetCompletion completion) {
        // Validate parameters

        if(target == null) {
            throw new NullPointerException();
        }

        if(completion == null) {
            throw new NullPointerException();
        }

        // Process command

        _queue.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The version arrives as a long through onCtrlFirmwareSystemGet. 0 is reported
                    // together with any error.
                    handleFirmwareSystemGet(index, target, completion);
                } catch(final Exception e) {
                    // Ignore
                }
            }
        });
    }

    /**
     Set system firmware
     @param index Device index
     @param data File data
     @param target Target handler
     @param completion System firmware set completion block
     **/
    public void firmwareSystemSet(final int index, final byte[] data, final Handler target, final DiscoveryFirmwareSystemSetCompletion completion) {
        // Validate parameters

        if(data == null) {
            // data must be non-null. Its length is not checked, so a zero-length array is still
            // passed to CtrlFirmwareSystemSet.
            throw new NullPointerException();
        }

        if(target == null) {
            throw new NullPointerException();
        }

        if(completion == null) {
            throw new NullPointerException();
        }

        // Process command

        _queue.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The queued task holds the whole array until it runs. The caller's thread is
                    // not blocked while the upload takes place.
                    handleFirmwareSystemSet(index, data, target, completion);
                } catch(final Exception e) {
                    // Ignore
                }
            }
        });
    }

    /**
     Get user interface firmware version
     @param index Device index
     @param target Target handler
     @param completion User interface firmware version get completion block
     **/
    public void firmwareUserInterfaceGet(final int index, final Handler target, final DiscoveryFirmwareUserInterfaceGetCompletion completion) {
        // Validate parameters

        if(target == null) {
            throw new NullPointerException();
        }

        if(completion == null) {
            throw new NullPointerException();
        }

        // Process command

        _queue.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same shape as firmwareSystemGet, but it reads the user interface version
                    // through its own callback.
                    handleFirmwareUserInterfaceGet(index, target, completion);
                } catch(final Exception e) {
                    // Ignore
                }
            }
        });
    }

    /**
     Set user interface firmware
     @param index Device index
     @param data File data
     @param target Target handler
     @param completion User interface firmware set completion block
     **/
    public void firmwareUserInterfaceSet(final int index, final byte[] data, final Handler target, final DiscoveryFirmwareUserInterfaceSetCompletion completion) {
        // Validate parameters

        if(data == null) {
            // data must be non-null. No size check is made before CtrlFirmwareUserInterfaceSet.
            throw new NullPointerException();
        }

        if(target == null) {
            throw new NullPointerException();
        }

        if(completion == null) {
            throw new NullPointerException();
        }

        // Process command

        _queue.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Queued behind any earlier request. A system firmware upload submitted first
                    // from the same thread therefore finishes its native call before this one
                    // starts.
                    handleFirmwareUserInterfaceSet(index, data, target, completion);
                } catch(final Exception e) {
                    // Ignore
                }
            }
        });
    }

    /**
     Commit action
     @param index Device index
     @param target Target handler
     @param completion Commit action completion block
     **/
    public void actionCommit(final int index, final Handler target, final DiscoveryActionCommitCompletion completion) {
        // Validate parameters

        if(target == null) {
            throw new NullPointerException();
        }

        if(completion == null) {
            throw new NullPointerException();
        }

        // Process command

        _queue.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Carries only the device index. The completion reports whether
                    // CtrlActionCommit returned true.
                    handleActionCommit(index, target, completion);
                } catch(final Exception e) {
                    // Ignore
                }
            }
        });
    }

    /**
     Reboot action
     @param index Device index
     @param target Target handler
     @param completion Reboot action completion block
     **/
    public void actionReboot(final int index, final Handler target, final DiscoveryActionRebootCompletion completion) {
        // Validate parameters

        if(target == null) {
            throw new NullPointerException();
        }

        if(completion == null) {
            throw new NullPointerException();
        }

        // Process command

        _queue.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reboot takes only the device index. Success means CtrlActionReboot returned
                    // true.
                    handleActionReboot(index, target, completion);
                } catch(final Exception e) {
                    // Ignore
                }
            }
        });
    }

    /**
     Reset action
     @param index Device index
     @param target Target handler
     @param completion Reset action completion block
     **/
    public void actionReset(final int index, final Handler target, final DiscoveryActionResetCompletion completion) {
        // Validate parameters

        if(target == null) {
            throw new NullPointerException();
        }

        if(completion == null) {
            throw new NullPointerException();
        }

        // Process command

        _queue.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reset is queued like the other actions and reports only an error string,
                    // null on success.
                    handleActionReset(index, target, completion);
                } catch(final Exception e) {
                    // Ignore
                }
            }
        });
    }

    /**
     Resolve device
     @param index Device index
     @param target Target handler
     @param completion Resolve completion block
     **/
    public void resolve(final int index, final Handler target, final DiscoveryResolveCompletion completion) {
        // Validate parameters

        if(target == null) {
            throw new NullPointerException();
        }

        if(completion == null) {
            throw new NullPointerException();
        }

        // Process command

        _queue.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The completion receives the URL from onCtrlResolve, or null together with an
                    // error.
                    handleResolve(index, target, completion);
                } catch(final Exception e) {
                    // Ignore
                }
            }
        });
    }

    // Handle methods
    private void handleModuleInfo(final Handler target, final DiscoveryModuleInfoCompletion completion) {
        // Login
        if(!login()) {
            // Prepare error
            final String error = getError();

            // Invoke completion

            target.post(new Runnable() {
                @Override
                public void run() {
                    // On this path login() failed, so _ctxCtrl is 0 and getError returned its
                    // fixed fallback message without a native call. The list argument is null, and
                    // the cleanup call afterwards only resets an already-zero handle.
                    completion.onModuleInfoCompletion(error, null);
                }
            });

            // Cleanup

            cleanup();
        } else {
            // Prepare module list
            _tempModuleList = new ArrayList<DiscoveryModuleItem>();

            // Get module information
            if(!FrontendDiscovery.CtrlModuleInfo(_ctxCtrl, this)) {
                // Prepare error
                final String error = getError();

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failure from CtrlModuleInfo leaves the control in place, and the error
                        // text comes from CtrlError on that control. Any items already added to
                        // _tempModuleList are dropped and not passed on.
                        completion.onModuleInfoCompletion(error, null);
                    }
                });
            } else {
                // Prepare module list
                final ArrayList<DiscoveryModuleItem> moduleList = _tempModuleList;

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        // moduleList is a local copy taken on the executor thread. Reading the
                        // field inside this Runnable instead could see whatever a later request
                        // had put there by the time the Handler runs it.
                        completion.onModuleInfoCompletion(null, moduleList);
                    }
                });
            }
        }
    }

    /**
     * Has three outcomes. With no control, it posts the fallback error and calls cleanup. On a
     * native failure, it posts the CtrlError text and keeps the control. On success, it posts a
     * null error.
     */
    private void handleModuleEnable(final int type, final Handler target, final DiscoveryModuleEnableCompletion completion) {
        // Login
        if(!login()) {
            // Prepare error
            final String error = getError();

            // Invoke completion

            target.post(new Runnable() {
                @Override
                public void run() {
                    completion.onModuleEnableCompletion(error);
                }
            });

            // Cleanup

            cleanup();
        } else {
            // Enable module
            if(!FrontendDiscovery.CtrlModuleEnable(_ctxCtrl, type)) {
                // Prepare error
                final String error = getError();

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onModuleEnableCompletion(error);
                    }
                });
            } else {
                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onModuleEnableCompletion(null);
                    }
                });
            }
        }
    }

    /**
     * Mirrors handleModuleEnable, using CtrlModuleDisable. Each branch posts one completion, so
     * the caller hears back once per request unless an exception escapes on the executor thread.
     */
    private void handleModuleDisable(final int type, final Handler target, final DiscoveryModuleDisableCompletion completion) {
        // Login
        if(!login()) {
            // Prepare error
            final String error = getError();

            // Invoke completion

            target.post(new Runnable() {
                @Override
                public void run() {
                    completion.onModuleDisableCompletion(error);
                }
            });

            // Cleanup

            cleanup();
        } else {
            // Disable module
            if(!FrontendDiscovery.CtrlModuleDisable(_ctxCtrl, type)) {
                // Prepare error
                final String error = getError();

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onModuleDisableCompletion(error);
                    }
                });
            } else {
                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onModuleDisableCompletion(null);
                    }
                });
            }
        }
    }

    /**
     * A fresh list is installed before CtrlSearch, so onCtrlSearch appends only this search's
     * devices. An empty list with a null error means the search succeeded but found no device.
     */
    private void handleSearch(final Handler target, final DiscoverySearchCompletion completion) {
        // Login
        if(!login()) {
            // Prepare error
            final String error = getError();

            // Invoke completion

            target.post(new Runnable() {
                @Override
                public void run() {
                    completion.onSearchCompletion(error, null);
                }
            });

            // Cleanup

            cleanup();
        } else {
            // Prepare device list
            _tempDeviceList = new ArrayList<DiscoveryDeviceItem>();

            // Search for device
            if(!FrontendDiscovery.CtrlSearch(_ctxCtrl, this)) {
                // Prepare error
                final String error = getError();

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onSearchCompletion(error, null);
                    }
                });
            } else {
                // Prepare results
                final ArrayList<DiscoveryDeviceItem> deviceList = _tempDeviceList;

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onSearchCompletion(null, deviceList);
                    }
                });
            }
        }
    }

    /**
     * _tempIndex is reset before the call, so a successful lookup with no onCtrlLookup call yields
     * index 0. Index 0 is also what every error path passes.
     */
    private void handleLookup(final String identifier, final Handler target, final DiscoveryLookupCompletion completion) {
        // Login
        if(!login()) {
            // Prepare error
            final String error = getError();

            // Invoke completion

            target.post(new Runnable() {
                @Override
                public void run() {
                    completion.onLookupCompletion(error, 0);
                }
            });

            // Cleanup

            cleanup();
        } else {
            // Prepare index
            _tempIndex = 0;

            // Lookup device
            if(!FrontendDiscovery.CtrlLookup(_ctxCtrl, identifier, this)) {
                // Prepare error while the control is still alive
                final String error = getError();

                // Cleanup

                cleanup();

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onLookupCompletion(error, 0);
                    }
                });
            } else {
                // Prepare results
                final int index = _tempIndex;

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        // index was copied before posting, so this reports the value from this
                        // lookup even if another lookup runs before the Handler gets to it.
                        completion.onLookupCompletion(null, index);
                    }
                });
            }
        }
    }

    /**
     * Nothing is collected through callbacks here; the only state involved is the control. Success
     * is signalled only by a null error.
     */
    private void handleCheckFunction(final int index, final int type, final Handler target, final DiscoveryCheckFunctionCompletion completion) {
        // Login
        if(!login()) {
            // Prepare error
            final String error = getError();

            // Invoke completion

            target.post(new Runnable() {
                @Override
                public void run() {
                    completion.onCheckFunctionCompletion(error);
                }
            });

            // Cleanup

            cleanup();
        } else {
            // Check function for device
            if(!FrontendDiscovery.CtrlCheckFunction(_ctxCtrl, index, type)) {
                // Prepare error
                final String error = getError();

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onCheckFunctionCompletion(error);
                    }
                });
            } else {
                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onCheckFunctionCompletion(null);
                    }
                });
            }
        }
    }

    /**
     * Calls the private login() first so a control exists, then CtrlLogin for the device at index.
     * The two steps fail differently: the first reports the fallback message, while the second
     * reports CtrlError text.
     */
    private void handleLogin(final int index, final String username, final String password, final Handler target, final DiscoveryLoginCompletion completion) {
        // Login
        if(!login()) {
            // Prepare error
            final String error = getError();

            // Invoke completion

            target.post(new Runnable() {
                @Override
                public void run() {
                    completion.onLoginCompletion(error);
                }
            });

            // Cleanup

            cleanup();
        } else {
            // Login into device
            if(!FrontendDiscovery.CtrlLogin(_ctxCtrl, index, username, password)) {
                // Prepare error
                final String error = getError();

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onLoginCompletion(error);
                    }
                });
            } else {
                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onLoginCompletion(null);
                    }
                });
            }
        }
    }

    /**
     * Branding is reset to null before the call. A success without any onCtrlBrandingGet call
     * therefore passes a null branding together with a null error.
     */
    private void handleBrandingGet(final int index, final Handler target, final DiscoveryBrandingGetCompletion completion) {
        // Login
        if(!login()) {
            // Prepare error
            final String error = getError();

            // Invoke completion

            target.post(new Runnable() {
                @Override
                public void run() {
                    completion.onBrandingGetCompletion(error, null);
                }
            });

            // Cleanup

            cleanup();
        } else {
            // Prepare branding
            _tempBranding = null;

            // Get branding
            if(!FrontendDiscovery.CtrlBrandingGet(_ctxCtrl, index, this)) {
                // Prepare error
                final String error = getError();

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onBrandingGetCompletion(error, null);
                    }
                });
            } else {
                // Prepare results
                final String branding = _tempBranding;

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onBrandingGetCompletion(null, branding);
                    }
                });
            }
        }
    }

    /**
     * This method does not call CtrlLogin itself; it only needs a native control. As with
     * branding, a success without a callback yields a null name.
     */
    private void handleNameGet(final int index, final Handler target, final DiscoveryNameGetCompletion completion) {
        // Login
        if(!login()) {
            // Prepare error
            final String error = getError();

            // Invoke completion

            target.post(new Runnable() {
                @Override
                public void run() {
                    completion.onNameGetCompletion(error, null);
                }
            });

            // Cleanup

            cleanup();
        } else {
            // Prepare name
            _tempName = null;

            // Get name
            if(!FrontendDiscovery.CtrlNameGet(_ctxCtrl, index, this)) {
                // Prepare error
                final String error = getError();

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onNameGetCompletion(error, null);
                    }
                });
            } else {
                // Prepare results
                final String name = _tempName;

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onNameGetCompletion(null, name);
                    }
                });
            }
        }
    }

    /**
     * Write-only: no callback is involved, and the completion gets just the error string.
     */
    private void handleNameSet(final int index, final String name, final Handler target, final DiscoveryNameSetCompletion completion) {
        // Login
        if(!login()) {
            // Prepare error
            final String error = getError();

            // Invoke completion

            target.post(new Runnable() {
                @Override
                public void run() {
                    completion.onNameSetCompletion(error);
                }
            });

            // Cleanup

            cleanup();
        } else {
            // Set name
            if(!FrontendDiscovery.CtrlNameSet(_ctxCtrl, index, name)) {
                // Prepare error
                final String error = getError();

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onNameSetCompletion(error);
                    }
                });
            } else {
                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onNameSetCompletion(null);
                    }
                });
            }
        }
    }

    /**
     * All six IPv4 fields are reset before CtrlIpV4Get. A successful call that skips the callback
     * therefore reports 0, false and nulls with a null error.
     */
    private void handleIpV4Get(final int index, final Handler target, final DiscoveryIpV4GetCompleton completion) {
        // Login
        if(!login()) {
            // Prepare error
            final String error = getError();

            // Invoke completion

            target.post(new Runnable() {
                @Override
                public void run() {
                    completion.onIpV4GetCompletion(error, 0, false, null, null, null, null);
                }
            });

            // Cleanup

            cleanup();
        } else {
            // Prepare data
            _tempPort = 0;
            _tempDhcp = false;
            _tempIp = null;
            _tempMask = null;
            _tempGateway = null;
            _tempDns = null;

            // Get IP v4
            if(!FrontendDiscovery.CtrlIpV4Get(_ctxCtrl, index, this)) {
                // Prepare error
                final String error = getError();

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onIpV4GetCompletion(error, 0, false, null, null, null, null);
                    }
                });
            } else {
                // Prepare results
                final int port = _tempPort;
                // The six values are copied into locals together, so the posted Runnable never
                // reads the shared fields after a later request has reset them.
                final boolean dhcp = _tempDhcp;
                final String ip = _tempIp;
                final String mask = _tempMask;
                final String gateway = _tempGateway;
                final String dns = _tempDns;

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onIpV4GetCompletion(null, port, dhcp, ip, mask, gateway, dns);
                    }
                });
            }
        }
    }

    /**
     * Passes the caller's seven network values straight to CtrlIpV4Set. Only the native side
     * validates address formats or the port range.
     */
    private void handleIpV4Set(final int index, final int port, final boolean dhcp, final String ip, final String mask, final String gateway, final String dns, final Handler target, final DiscoveryIpv4SetCompletion completion) {
        // Login
        if(!login()) {
            // Prepare error
            final String error = getError();

            // Invoke completion

            target.post(new Runnable() {
                @Override
                public void run() {
                    completion.onIpV4SetCompletion(error);
                }
            });

            // Cleanup

            cleanup();
        } else {
            // Set IP v4
            if(!FrontendDiscovery.CtrlIpV4Set(_ctxCtrl, index, port, dhcp, ip, mask, gateway, dns)) {
                // Prepare error
                final String error = getError();

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onIpV4SetCompletion(error);
                    }
                });
            } else {
                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onIpV4SetCompletion(null);
                    }
                });
            }
        }
    }

    /**
     * A new list is installed before CtrlWifiScan, so each scan's completion gets only its own
     * networks. An empty list with a null error means no network was reported.
     */
    private void handleWifiScan(final int index, final Handler target, final DiscoveryWifiScanCompletion completion) {
        // Login
        if(!login()) {
            // Prepare error
            final String error = getError();

            // Invoke completion

            target.post(new Runnable() {
                @Override
                public void run() {
                    completion.onWifiScanCompletion(error, null);
                }
            });

            // Cleanup

            cleanup();

        } else {
            // Prepare WiFi list
            _tempWifiList = new ArrayList<DiscoveryWifiItem>();

            // Scan for WiFi
            if(!FrontendDiscovery.CtrlWifiScan(_ctxCtrl, index, this)) {
                // Prepare error
                final String error = getError();

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onWifiScanCompletion(error, null);
                    }
                });
            } else {
                // Prepare results
                final ArrayList<DiscoveryWifiItem> wifiList = _tempWifiList;

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onWifiScanCompletion(null, wifiList);
                    }
                });
            }
        }
    }

    /**
     * Resets the four WiFi fields, including the shared _tempEnabled, before CtrlWifiGet. The
     * values reported therefore always come from this read or stay at their reset defaults.
     */
    private void handleWifiGet(final int index, final Handler target, final DiscoveryWifiGetCompletion completion) {
        // Login
        if(!login()) {
            // Prepare error
            final String error = getError();

            // Invoke completion

            target.post(new Runnable() {
                @Override
                public void run() {
                    completion.onWifiGetCompletion(error, false, null, 0, 0);
                }
            });

            // Cleanup

            cleanup();
        } else {
            // Prepare data
            _tempEnabled = false;
            _tempSsid = null;
            // onCtrlWifiGet assigns region and security to their own fields regardless of the
            // order of these resets. The order here has no effect on the result.
            _tempRegion = 0;
            _tempSecurity = 0;

            // Get WiFi
            if(!FrontendDiscovery.CtrlWifiGet(_ctxCtrl, index, this)) {
                // Prepare error
                final String error = getError();

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onWifiGetCompletion(error, false, null, 0, 0);
                    }
                });
            } else {
                // Prepare results
                final boolean enabled = _tempEnabled;
                final String ssid = _tempSsid;
                final int region = _tempRegion;
                final int security = _tempSecurity;

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onWifiGetCompletion(null, enabled, ssid, security, region);
                    }
                });
            }
        }
    }

    /**
     * The key is used only in the native call and is not kept in any field of this object.
     */
    private void handleWifiSet(final int index, final boolean enabled, final String ssid, final int region, final int security, final String key, final Handler target, final DiscoveryWifiSetCompletion completion) {
        // Login
        if(!login()) {
            // Prepare error
            final String error = getError();

            // Invoke completion

            target.post(new Runnable() {
                @Override
                public void run() {
                    completion.onWifiSetCompletion(error);
                }
            });

            // Cleanup

            cleanup();
        } else {
            // Set WiFi
            if(!FrontendDiscovery.CtrlWifiSet(_ctxCtrl, index, enabled, ssid, region, security, key)) {
                // Prepare error
                final String error = getError();

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onWifiSetCompletion(error);
                    }
                });
            } else {
                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onWifiSetCompletion(null);
                    }
                });
            }
        }
    }

    /**
     * Resets all seven MEGRA.Cloud fields before the call, among them _tempEnabled, which the WiFi
     * and DDNS reads also write.
     */
    private void handleMegraCloudGet(final int index, final Handler target, final DiscoveryMegraCloudGetCompletion completion) {
        // Login
        if(!login()) {
            // Prepare error
            final String error = getError();

            // Invoke completion

            target.post(new Runnable() {
                @Override
                public void run() {
                    completion.onMegraCloudGetCompletion(error, false, null, null, null, null, null, null);
                }
            });

            // Cleanup

            cleanup();
        } else {
            // Prepare data
            _tempEnabled = false;
            _tempAdminUsername = null;
            _tempEndpointUsername = null;
            _tempClass = null;
            _tempLicense = null;
            _tempProbeUrl = null;
            _tempProbeMarker = null;

            // Get MEGRA.Cloud
            if(!FrontendDiscovery.CtrlMegraCloudGet(_ctxCtrl, index, this)) {
                // Prepare error
                final String error = getError();

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onMegraCloudGetCompletion(error, false, null, null, null, null, null, null);
                    }
                });
            } else {
                // Prepare results
                final boolean enabled = _tempEnabled;
                final String adminUsername = _tempAdminUsername;
                final String endpointUsername = _tempEndpointUsername;
                // class is a Java keyword, hence the trailing underscore on this local, the
                // field's callback parameter and the search callback's parameter.
                final String class_ = _tempClass;
                final String license = _tempLicense;
                final String probeUrl = _tempProbeUrl;
                final String probeMarker = _tempProbeMarker;

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onMegraCloudGetCompletion(null, enabled, adminUsername, endpointUsername, class_, license, probeUrl, probeMarker);
                    }
                });
            }
        }
    }

    /**
     * Sends both credentials and the probe marker in one native call. The completion carries only
     * the error string.
     */
    private void handleMegraCloudSet(final int index, final boolean enabled, final String adminUsername, final String endpointUsername, final String endpointPassword, final String endpointSsoSecretKey, final String probeMarker, final Handler target, final DiscoveryMegraCloudSetCompletion completion) {
        // Login
        if(!login()) {
            // Prepare error
            final String error = getError();

            // Invoke completion

            target.post(new Runnable() {
                @Override
                public void run() {
                    completion.onMegraCloudSetCompletion(error);
                }
            });

            // Cleanup

            cleanup();
        } else {
            // Set MEGRA.Cloud
            if(!FrontendDiscovery.CtrlMegraCloudSet(_ctxCtrl, index, enabled, adminUsername, endpointUsername, endpointPassword, endpointSsoSecretKey, probeMarker)) {
                // Prepare error
                final String error = getError();

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onMegraCloudSetCompletion(error);
                    }
                });
            } else {
                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onMegraCloudSetCompletion(null);
                    }
                });
            }
        }
    }

    /**
     * Resets _tempEnabled, username and domain before CtrlDdnsGet. An earlier WiFi or MEGRA.Cloud
     * read's enabled flag therefore cannot leak into this result.
     */
    private void handleDdnsGet(final int index, final Handler target, final DiscoveryDdnsGetCompletion completion) {
        // Login
        if(!login()) {
            // Prepare error
            final String error = getError();

            // Invoke completion

            target.post(new Runnable() {
                @Override
                public void run() {
                    completion.onDdnsGetCompletion(error, false, null, null);
                }
            });

            // Cleanup

            cleanup();
        } else {
            // Prepare data
            _tempEnabled = false;
            _tempUsername = null;
            _tempDomain = null;

            // Get DDNS
            if(!FrontendDiscovery.CtrlDdnsGet(_ctxCtrl, index, this)) {
                // Prepare error
                final String error = getError();

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onDdnsGetCompletion(error, false, null, null);
                    }
                });
            } else {
                // Prepare results
                final boolean enabled = _tempEnabled;
                final String username = _tempUsername;
                final String domain = _tempDomain;

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onDdnsGetCompletion(null, enabled, username, domain);
                    }
                });
            }
        }
    }

    /**
     * Write-only: the username, password and domain go to CtrlDdnsSet, and only an error string
     * comes back.
     */
    private void handleDdnsSet(final int index, final boolean enabled, final String username, final String password, final String domain, final Handler target, final DiscoveryDdnsSetCompletion completion) {
        // Login
        if(!login()) {
            // Prepare error
            final String error = getError();

            // Invoke completion

            target.post(new Runnable() {
                @Override
                public void run() {
                    completion.onDdnsSetCompletion(error);
                }
            });

            // Cleanup

            cleanup();
        } else {
            // Set DDNS
            if(!FrontendDiscovery.CtrlDdnsSet(_ctxCtrl, index, enabled, username, password, domain)) {
                // Prepare error
                final String error = getError();

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onDdnsSetCompletion(error);
                    }
                });
            } else {
                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onDdnsSetCompletion(null);
                    }
                });
            }
        }
    }

    /**
     * The custom data is cleared first. A success without onCtrlCustomGet gives a null string with
     * a null error.
     */
    private void handleCustomGet(final int index, final Handler target, final DiscoveryCustomGetCompletion completion) {
        // Login
        if(!login()) {
            // Prepare error
            final String error = getError();

            // Invoke completion

            target.post(new Runnable() {
                @Override
                public void run() {
                    completion.onCustomGetCompletion(error, null);
                }
            });

            // Cleanup

            cleanup();
        } else {
            // Prepare custom data
            _tempCustomData = null;

            // Get custom data
            if(!FrontendDiscovery.CtrlCustomGet(_ctxCtrl, index, this)) {
                // Prepare error
                final String error = getError();

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onCustomGetCompletion(error, null);
                    }
                });
            } else {
                // Prepare results
                final String customData = _tempCustomData;

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onCustomGetCompletion(null, customData);
                    }
                });
            }
        }
    }

    /**
     * Same three outcomes as the other write handlers: fallback error with cleanup, CtrlError
     * text, or a null error.
     */
    public void handleCustomSet(final int index, final String customData, final Handler target, final DiscoveryCustomSetCompletion completion) {
        // Login
        if(!login()) {
            // Prepare error
            final String error = getError();

            // Invoke completion

            target.post(new Runnable() {
                @Override
                public void run() {
                    completion.onCustomSetCompletion(error);
                }
            });

            // Cleanup

            cleanup();
        } else {
            // Set custom data
            if(!FrontendDiscovery.CtrlCustomSet(_ctxCtrl, index, customData)) {
                // Prepare error
                final String error = getError();

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onCustomSetCompletion(error);
                    }
                });
            } else {
                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onCustomSetCompletion(null);
                    }
                });
            }
        }
    }

    /**
     * A new settings list is installed before CtrlFactoryGet. The caller of factoryGet receives a
     * list that later factory requests never touch, because both factory handlers replace the
     * field rather than editing the list.
     */
    public void handleFactoryGet(final int index, final Handler target, final DiscoveryFactoryGetCompletion completion) {
        // Login
        if(!login()) {
            // Prepare error
            final String error = getError();

            // Invoke completion

            target.post(new Runnable() {
                @Override
                public void run() {
                    completion.onFactoryGetCompletion(error, null);
                }
            });

            // Cleanup

            cleanup();
        } else {
            // Prepare settings
            _tempSettings = new ArrayList<DiscoveryFactoryItem>();

            // Get factory settings
            if(!FrontendDiscovery.CtrlFactoryGet(_ctxCtrl, index, this)) {
                // Prepare error
                final String error = getError();

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onFactoryGetCompletion(error, null);
                    }
                });
            } else {
                // Prepare results
                final ArrayList<DiscoveryFactoryItem> settings = _tempSettings;

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onFactoryGetCompletion(null, settings);
                    }
                });
            }
        }
    }

    /**
     * Stores the caller's list in _tempSettings before CtrlFactorySet. The native side then calls
     * onCtrlFactorySet, which sends each entry. The list must stay in the field until that
     * callback has run, which it does because nothing else on the executor thread runs meanwhile.
     */
    public void handleFactorySet(final int index, final ArrayList<DiscoveryFactoryItem> settings, final Handler target, final DiscoveryFactorySetCompletion completion) {
        // Login
        if(!login()) {
            // Prepare error
            final String error = getError();

            // Invoke completion

            target.post(new Runnable() {
                @Override
                public void run() {
                    completion.onFactorySetCompletion(error);
                }
            });

            // Cleanup

            cleanup();
        } else {
            // Prepare settings
            _tempSettings = settings;

            // Set factory settings
            if(!FrontendDiscovery.CtrlFactorySet(_ctxCtrl, index, this)) {
                // Prepare error
                final String error = getError();

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onFactorySetCompletion(error);
                    }
                });
            } else {
                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onFactorySetCompletion(null);
                    }
                });
            }
        }
    }

    /**
     * _tempVersion is reset first. A success without onCtrlFirmwareSystemGet reports version 0,
     * the same as the error value.
     */
    private void handleFirmwareSystemGet(final int index, final Handler target, final DiscoveryFirmwareSystemGetCompletion completion) {
        // Login
        if(!login()) {
            // Prepare error
            final String error = getError();

            // Invoke completion

            target.post(new Runnable() {
                @Override
                public void run() {
                    completion.onFirmwareSystemGetCompletion(error, 0);
                }
            });

            // Cleanup

            cleanup();
        } else {
            // Prepare version
            _tempVersion = 0;

            // Get system firmware version
            if(!FrontendDiscovery.CtrlFirmwareSystemGet(_ctxCtrl, index, this)) {
                // Prepare error
                final String error = getError();

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onFirmwareSystemGetCompletion(error, 0);
                    }
                });
            } else {
                // Prepare results
                final long version = _tempVersion;

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onFirmwareSystemGetCompletion(null, version);
                    }
                });
            }
        }
    }

    /**
     * Hands the byte array to CtrlFirmwareSystemSet in one call. The executor thread is busy for
     * the whole upload, so queued requests wait until it returns.
     */
    private void handleFirmwareSystemSet(final int index, final byte[] data, final Handler target, final DiscoveryFirmwareSystemSetCompletion completion) {
        // Login
        if(!login()) {
            // Prepare error
            final String error = getError();

            // Invoke completion

            target.post(new Runnable() {
                @Override
                public void run() {
                    completion.onFirmwareSystemSetCompletion(error);
                }
            });

            // Cleanup

            cleanup();
        } else {
            // Set system firmware
            if(!FrontendDiscovery.CtrlFirmwareSystemSet(_ctxCtrl, index, data)) {
                // Prepare error
                final String error = getError();

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onFirmwareSystemSetCompletion(error);
                    }
                });
            } else {
                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onFirmwareSystemSetCompletion(null);
                    }
                });
            }
        }
    }

    /**
     * Uses the same _tempVersion field as the system firmware read. The reset here prevents a
     * previous system version from being reported as the user interface version.
     */
    private void handleFirmwareUserInterfaceGet(final int index, final Handler target, final DiscoveryFirmwareUserInterfaceGetCompletion completion) {
        // Login
        if(!login()) {
            // Prepare error
            final String error = getError();

            // Invoke completion

            target.post(new Runnable() {
                @Override
                public void run() {
                    completion.onFirmwareUserInterfaceGetCompletion(error, 0);
                }
            });

            // Cleanup

            cleanup();
        } else {
            // Prepare version
            _tempVersion = 0;

            // Get user interface firmware version
            if(!FrontendDiscovery.CtrlFirmwareUserInterfaceGet(_ctxCtrl, index, this)) {
                // Prepare error
                final String error = getError();

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onFirmwareUserInterfaceGetCompletion(error, 0);
                    }
                });
            } else {
                // Prepare results
                final long version = _tempVersion;

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onFirmwareUserInterfaceGetCompletion(null, version);
                    }
                });
            }
        }
    }

    /**
     * Like the system firmware write, this blocks the executor thread until
     * CtrlFirmwareUserInterfaceSet returns.
     */
    private void handleFirmwareUserInterfaceSet(final int index, final byte[] data, final Handler target, final DiscoveryFirmwareUserInterfaceSetCompletion completion) {
        // Login
        if(!login()) {
            // Prepare error
            final String error = getError();

            // Invoke completion

            target.post(new Runnable() {
                @Override
                public void run() {
                    completion.onFirmwareUserInterfaceSetCompletion(error);
                }
            });

            // Cleanup

            cleanup();
        } else {
            // Set user interface firmware
            if(!FrontendDiscovery.CtrlFirmwareUserInterfaceSet(_ctxCtrl, index, data)) {
                // Prepare error
                final String error = getError();

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onFirmwareUserInterfaceSetCompletion(error);
                    }
                });
            } else {
                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onFirmwareUserInterfaceSetCompletion(null);
                    }
                });
            }
        }
    }

    /**
     * Commit takes only the index. No data flows back beyond the error string.
     */
    private void handleActionCommit(final int index, final Handler target, final DiscoveryActionCommitCompletion completion) {
        // Login
        if(!login()) {
            // Prepare error
            final String error = getError();

            // Invoke completion

            target.post(new Runnable() {
                @Override
                public void run() {
                    completion.onActionCommitCompletion(error);
                }
            });

            // Cleanup

            cleanup();
        } else {
            // Commit action
            if(!FrontendDiscovery.CtrlActionCommit(_ctxCtrl, index)) {
                // Prepare error
                final String error = getError();

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onActionCommitCompletion(error);
                    }
                });
            } else {
                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onActionCommitCompletion(null);
                    }
                });
            }
        }
    }

    /**
     * Reports the outcome of CtrlActionReboot as an error string or null.
     */
    private void handleActionReboot(final int index, final Handler target, final DiscoveryActionRebootCompletion completion) {
        // Login
        if(!login()) {
            // Prepare error
            final String error = getError();

            // Invoke completion

            target.post(new Runnable() {
                @Override
                public void run() {
                    completion.onActionRebootCompletion(error);
                }
            });

            // Cleanup

            cleanup();
        } else {
            // Reboot action
            if(!FrontendDiscovery.CtrlActionReboot(_ctxCtrl, index)) {
                // Prepare error
                final String error = getError();

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onActionRebootCompletion(error);
                    }
                });
            } else {
                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onActionRebootCompletion(null);
                    }
                });
            }
        }
    }

    /**
     * Reports the outcome of CtrlActionReset as an error string or null. No device data is read
     * back.
     */
    private void handleActionReset(final int index, final Handler target, final DiscoveryActionResetCompletion completion) {
        // Login
        if(!login()) {
            // Prepare error
            final String error = getError();

            // Invoke completion

            target.post(new Runnable() {
                @Override
                public void run() {
                    completion.onActionResetCompletion(error);
                }
            });

            // Cleanup

            cleanup();
        } else {
            // Reset action
            if(!FrontendDiscovery.CtrlActionReset(_ctxCtrl, index)) {
                // Prepare error
                final String error = getError();

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onActionResetCompletion(error);
                    }
                });
            } else {
                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onActionResetCompletion(null);
                    }
                });
            }
        }
    }

    /**
     * Clears _tempUrl, runs CtrlResolve, and reports whatever onCtrlResolve stored.
     */
    private void handleResolve(final int index, final Handler target, final DiscoveryResolveCompletion completion) {
        // Login
        if(!login()) {
            // Prepare error
            final String error = getError();

            // Invoke completion

            target.post(new Runnable() {
                @Override
                public void run() {
                    completion.onResolveCompletion(error, null);
                }
            });

            // Cleanup

            cleanup();
        } else {
            // Prepare URL
            _tempUrl = null;

            // Resolve device
            if(!FrontendDiscovery.CtrlResolve(_ctxCtrl, index, this)) {
                // Prepare error
                final String error = getError();

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onResolveCompletion(error, null);
                    }
                });
            } else {
                // Copied on the executor thread for the same reason as the other reads: the posted
                // Runnable must not read a field that a later request may overwrite.
                final String url = _tempUrl;

                // Invoke completion

                target.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.onResolveCompletion(null, url);
                    }
                });
            }
        }
    }

    // Overridden methods

    @Override
    protected void finalize() {
        // Cleanup

        _queue.shutdown();

        // shutdown stops new submissions but lets queued tasks finish. The wait below blocks until
        // they have, so cleanup cannot destroy the control while a handler is still using it. If
        // the wait is interrupted, the stack trace is printed and cleanup still runs.
        try {
            // Long.MAX_VALUE seconds is used as an effectively unbounded wait for the worker
            // thread to drain the queue.
            _queue.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
        } catch(final InterruptedException e) {
            // Output

            e.printStackTrace();
        }

        // Cleanup

        cleanup();
    }

    // Helper methods

    private void cleanup() {
        // Cleanup control

        if(_ctxCtrl != 0) {
            // CtrlDestroy is called only for a non-zero handle. Calling cleanup twice, or after a
            // failed CtrlInit, never passes 0 to the native side.
            FrontendDiscovery.CtrlDestroy(_ctxCtrl);
        }

        // Resetting to 0 makes the next login() create a new control instead of reusing a
        // destroyed handle.
        _ctxCtrl = 0;
    }

    /**
     * Returns true at once when a control already exists, without calling native code. Otherwise
     * it makes one CtrlInit attempt, with the current production flag.
     */
    private boolean login() {
        // Check control

        if(_ctxCtrl == 0) {
            // Initialize control

            _ctxCtrl = FrontendDiscovery.CtrlInit(_production);

            if(_ctxCtrl == 0) {
                // A failed CtrlInit leaves the handle at 0, so every later request retries
                // CtrlInit rather than staying failed.
                return false;
            }
        }

        return true;
    }

    /**
     * Reads the error only from the current control. Example: after a failed CtrlInit the handle
     * is 0, so the fixed fallback message is returned without any native call.
     */
    private String getError() {
        // Initialize helpers

        String error = "Unknown error";

        // Check control

        if(_ctxCtrl != 0) {
            // Get error

            final String tempError = FrontendDiscovery.CtrlError(_ctxCtrl);

            // A null or zero-length string from CtrlError also falls back to the fixed message, so
            // completions never receive a null or empty error on failure.
            if((tempError != null) && (tempError.length() > 0)) {
                error = tempError;
            }
        }

        return error;
    }

    // Interface methods

    @Override
    public void onCtrlModuleInfo(final int type, final String name, final boolean enabled) {
        // Appends rather than replaces, once per module during CtrlModuleInfo. It relies on
        // handleModuleInfo having installed a list just before.
        _tempModuleList.add(new DiscoveryModuleItem(type, name, enabled));
    }

    @Override
    public void onCtrlSearch(final int index, final String identifier, final int class_, final int type) {
        // DiscoveryDeviceItem receives type before class_, the reverse of this callback's
        // parameter order.
        _tempDeviceList.add(new DiscoveryDeviceItem(index, identifier, type, class_));
    }

    @Override
    public void onCtrlLookup(final int index) {
        // The last call during a lookup wins; only one index is kept.
        _tempIndex = index;
    }

    @Override
    public void onCtrlNameGet(final String name) {
        // Overwrites the name for the current nameGet. handleNameGet copies it right after
        // CtrlNameGet returns.
        _tempName = name;
    }

    @Override
    public void onCtrlIpV4Get(final int port, final boolean dhcp, final String ip, final String mask, final String gateway, final String dns) {
        // All six values are stored in one call, so the IPv4 result a completion sees comes from a
        // single callback.
        _tempPort = port;
        _tempDhcp = dhcp;
        _tempIp = ip;
        _tempMask = mask;
        _tempGateway = gateway;
        _tempDns = dns;
    }

    @Override
    public void onCtrlWifiScan(final String bssid, final String ssid, final int security) {
        // One item per network. Duplicate SSIDs from different BSSIDs are kept as separate
        // entries, since nothing here filters them.
        _tempWifiList.add(new DiscoveryWifiItem(bssid, ssid, security));
    }

    @Override
    public void onCtrlWifiGet(final boolean enabled, final String ssid, final int security, final int region) {
        // The shared enabled flag is written here for WiFi. The other two reads that write it
        // reset it first.
        _tempEnabled = enabled;
        _tempSsid = ssid;
        // Arrives as security then region, and each is assigned to its own field. wifiSet takes
        // the two in the opposite order.
        _tempRegion = region;
        _tempSecurity = security;
    }

    @Override
    public void onCtrlMegraCloudGet(final boolean enabled, final String adminUsername, final String endpointUsername, final String class_, final String license, final String probeUrl, final String probeMarker) {
        // Fills all seven MEGRA.Cloud fields at once. None of them is a password or key.
        _tempEnabled = enabled;
        _tempAdminUsername = adminUsername;
        _tempEndpointUsername = endpointUsername;
        _tempClass = class_;
        _tempLicense = license;
        _tempProbeUrl = probeUrl;
        _tempProbeMarker = probeMarker;
    }

    @Override
    public void onCtrlDdnsGet(final boolean enabled, final String username, final String domain) {
        // Writes _tempEnabled, the same field the WiFi and MEGRA.Cloud reads use. handleDdnsGet
        // resets it right before CtrlDdnsGet.
        _tempEnabled = enabled;
        _tempUsername = username;
        _tempDomain = domain;
    }

    @Override
    public void onCtrlCustomGet(final String customData) {
        // Stores the string as given. A null here reaches the completion as null with no error.
        _tempCustomData = customData;
    }

    /**
     * Called back by CtrlFactorySet with a native context cbCtx. For each stored setting, in list
     * order, it calls CtrlFactorySetOne with that context. Example: settings a=1 then b=2 produce
     * two calls, a first; an empty list produces none.
     */
    @Override
    public void onCtrlFactorySet(final long cbCtx) {
        // Iterate settings
        for(int i = 0; i < _tempSettings.size(); i++) {
            // Retrieve setting from list
            DiscoveryFactoryItem item = _tempSettings.get(i);

            // Set setting
            FrontendDiscovery.CtrlFactorySetOne(cbCtx, item.getKey(), item.getValue());
        }
    }

    @Override
    public void onCtrlFactoryGet(final String key, final String value) {
        // Appends each key and value pair in arrival order to the list handleFactoryGet installed.
        _tempSettings.add(new DiscoveryFactoryItem(key, value));
    }

    @Override
    public void onCtrlFirmwareSystemGet(final long version) {
        // Shares _tempVersion with the user interface firmware read. The value is copied out
        // before any other request can run.
        _tempVersion = version;
    }

    @Override
    public void onCtrlFirmwareUserInterfaceGet(final long version) {
        // Same field as the system firmware callback. handleFirmwareUserInterfaceGet reset it to 0
        // before this call.
        _tempVersion = version;
    }

    @Override
    public void onCtrlBrandingGet(final String branding) {
        // Stores the branding for the current brandingGet, which copies it immediately after
        // CtrlBrandingGet returns.
        _tempBranding = branding;
    }

    @Override
    public void onCtrlResolve(final String url) {
        // Stored as given. A null url from the native side reaches the completion unchanged,
        // alongside a null error.
        _tempUrl = url;
    }
}
