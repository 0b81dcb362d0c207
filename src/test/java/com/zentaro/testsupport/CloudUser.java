package com.zentaro.testsupport;

import android.os.Handler;
import android.os.Looper;

import com.zentaro.megracloud.AccountAccessor;
import com.zentaro.megracloud.AccountRegisterCompletion;
import com.zentaro.megracloud.PowerPlugAccessor;
import com.zentaro.megracloud.PowerPlugDeviceCreateCompletion;
import com.zentaro.megracloud.PowerPlugGroupCreateCompletion;
import com.zentaro.powerplug.common.ApplicationEx;
import com.zentaro.powerplug.common.model.Model;

import static com.zentaro.testsupport.Await.call;
import static org.junit.Assert.assertNull;

/**
 * A user of the app: an account in the cloud and plugs on it, made through the library as another
 * client of the cloud would, and the app's stored login.
 */
public final class CloudUser {

    public static final String PASSWORD = "Secret12";

    private CloudUser() {
    }

    /** Registers the account in the cloud. */
    public static void register(String username) {
        AccountAccessor account = new AccountAccessor(true);
        assertNull(call(AccountRegisterCompletion.class, c -> account.register("PowerPlug", username, PASSWORD,
                username + "@example.org", "en", false, new Handler(Looper.getMainLooper()), c))[0]);
    }

    /** Registers the account and stores it in the app's model, as a finished login does. */
    public static void loggedIn(String username) {
        register(username);
        Model model = ApplicationEx.getApplication().getModel();
        model.setUsername(username);
        model.setPassword(PASSWORD);
        ApplicationEx.getApplication().setModel();
    }

    /** Adds a plug of the model ("PP-1S" or "PP-3S") to the account; the sub-addresses of its sockets. */
    public static String[] plug(String username, String model) {
        PowerPlugAccessor plugs = new PowerPlugAccessor(true);
        plugs.setCredentials(username, PASSWORD);
        Object[] r = call(PowerPlugDeviceCreateCompletion.class, c -> plugs.deviceCreate("Lamp", "00:11:22:33:44:55",
                model, new Handler(Looper.getMainLooper()), c));
        assertNull(r[0]);
        return ((String) r[3]).split(",");
    }

    /** Adds a group of that name to the account; its sub-address. */
    public static String group(String username, String name) {
        PowerPlugAccessor plugs = new PowerPlugAccessor(true);
        plugs.setCredentials(username, PASSWORD);
        Object[] r = call(PowerPlugGroupCreateCompletion.class, c -> plugs.groupCreate(name, new Handler(Looper.getMainLooper()), c));
        assertNull(r[0]);
        return (String) r[1];
    }
}
