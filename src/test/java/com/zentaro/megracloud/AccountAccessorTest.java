package com.zentaro.megracloud;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.zentaro.megracloud.jni.FrontendAccountCtrlPaymentOfferState;
import com.zentaro.megracloud.standin.StandInCloud;
import com.zentaro.testsupport.Await;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.zentaro.testsupport.Await.call;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountAccessorTest {

    private final Handler main = new Handler(Looper.getMainLooper());
    private AccountAccessor account;

    @Before
    public void setUp() {
        StandInCloud.reset();
        account = new AccountAccessor(true);
    }


    private String register(String username, String password, String mail) {
        return (String) call(AccountRegisterCompletion.class, c -> account.register("brand", username, password, mail, "en", true, main, c))[0];
    }

    private void logIn(String username) {
        assertNull(register(username, "secret", username + "@example.org"));
        account.setCredentials(username, "secret");
    }

    @Test
    public void registerLogInAndOut() {
        assertNull(register("anna", "secret", "anna@example.org"));
        account.setCredentials("anna", "secret");
        assertNull(call(AccountLoginCompletion.class, c -> account.login(main, c))[0]);
        assertNull(call(AccountLogoutCompletion.class, c -> account.logout(main, c))[0]);
    }

    @Test
    public void loginRefusesWrongPasswordAndUnknownUser() {
        logIn("anna");
        account.setCredentials("anna", "wrong");
        assertEquals("Invalid username or password", call(AccountLoginCompletion.class, c -> account.login(main, c))[0]);
        account.setCredentials("bert", "secret");
        assertEquals("Invalid username or password", call(AccountLoginCompletion.class, c -> account.login(main, c))[0]);
    }

    @Test
    public void registerRefusesDuplicateUserAndMissingField() {
        assertNull(register("anna", "secret", "anna@example.org"));
        assertEquals("User already exists", register("anna", "other", "anna@example.org"));
        assertEquals("Missing field: mail", register("bert", "secret", ""));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tagsSetGetFilterAndDelete() {
        logIn("anna");
        assertNull(call(AccountTagSetCompletion.class, c -> account.tagSet("ui", "theme", "dark", main, c))[0]);
        assertNull(call(AccountTagSetCompletion.class, c -> account.tagSet("ui", "language", "de", main, c))[0]);
        assertNull(call(AccountTagSetCompletion.class, c -> account.tagSet("plug", "theme", "x", main, c))[0]);
        assertEquals(3, ((List<AccountTagItem>) call(AccountTagGetCompletion.class, c -> account.tagGet(null, null, main, c))[1]).size());
        List<AccountTagItem> tags = (List<AccountTagItem>) call(AccountTagGetCompletion.class, c -> account.tagGet("ui", "theme", main, c))[1];
        assertEquals(1, tags.size());
        assertEquals("dark", tags.get(0).getValue());
        assertNull(call(AccountTagDeleteCompletion.class, c -> account.tagDelete("ui", "theme", main, c))[0]);
        assertEquals(1, ((List<AccountTagItem>) call(AccountTagGetCompletion.class, c -> account.tagGet(null, "theme", main, c))[1]).size());
        assertEquals("Unknown tag", call(AccountTagDeleteCompletion.class, c -> account.tagDelete("ui", "theme", main, c))[0]);

        logIn("bert");
        assertTrue(((List<AccountTagItem>) call(AccountTagGetCompletion.class, c -> account.tagGet(null, null, main, c))[1]).isEmpty());
    }

    @Test
    public void tagsNeedLogin() {
        assertEquals("Not logged in", call(AccountTagSetCompletion.class, c -> account.tagSet("ui", "theme", "dark", main, c))[0]);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void paymentCatalogue() {
        List<AccountPaymentItemItem> items = (List<AccountPaymentItemItem>) call(AccountPaymentItemGetCompletion.class, c -> account.paymentItemGet(main, c))[1];
        assertEquals("CLOUD-SUBSCRIPTION", items.get(0).getIdentifier());
        assertEquals(2, items.get(0).getChargingMode());
        List<AccountPaymentCurrencyItem> currencies = (List<AccountPaymentCurrencyItem>) call(AccountPaymentCurrencyGetCompletion.class, c -> account.paymentCurrencyGet(main, c))[1];
        assertEquals("EUR", currencies.get(0).getSymbol());
        assertEquals(4, ((List<AccountPaymentPriceItem>) call(AccountPaymentPriceGetCompletion.class, c -> account.paymentPriceGet(null, null, main, c))[1]).size());
        List<AccountPaymentPriceItem> prices = (List<AccountPaymentPriceItem>) call(AccountPaymentPriceGetCompletion.class, c -> account.paymentPriceGet("SCHEDULE-PACK", "USD", main, c))[1];
        assertEquals(1, prices.size());
        assertEquals(549, prices.get(0).getAmount());
        assertEquals(0, prices.get(0).getRenewalQuantity());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void offersCreateGetCancelAndNoOrders() {
        logIn("anna");
        Object[][] created = new Object[2][];
        account.paymentOfferCreate("CLOUD-SUBSCRIPTION", "EUR", 1, 3, 1, 3, main, (e, id) -> created[0] = new Object[] {e, id});
        account.paymentOfferCreate("SCHEDULE-PACK", "EUR", 1, 1, 0, 1, main, (e, id) -> created[1] = new Object[] {e, id});
        Await.until(() -> created[1] != null && created[0] != null);
        int id = (Integer) created[1][1];
        assertNotEquals(created[0][1], id);
        List<AccountPaymentOfferItem> offers = (List<AccountPaymentOfferItem>) call(AccountPaymentOfferGetCompletion.class, c -> account.paymentOfferGet(id, null, null, main, c))[1];
        assertEquals("SCHEDULE-PACK", offers.get(0).getItemIdentifier());
        assertEquals(499, offers.get(0).getPriceAmount());
        assertEquals(FrontendAccountCtrlPaymentOfferState.UNUSED, offers.get(0).getState());
        String token = offers.get(0).getTokenCharge();
        assertNull(call(AccountPaymentOfferCancelCompletion.class, c -> account.paymentOfferCancel(id, main, c))[0]);
        offers = (List<AccountPaymentOfferItem>) call(AccountPaymentOfferGetCompletion.class, c -> account.paymentOfferGet(null, token, null, main, c))[1];
        assertEquals(FrontendAccountCtrlPaymentOfferState.CANCELED, offers.get(0).getState());
        assertTrue(((List<AccountPaymentOrderItem>) call(AccountPaymentOrderGetCompletion.class, c -> account.paymentOrderGet(id, main, c))[1]).isEmpty());
    }

    @Test
    public void offersRefuseUnknownPriceAndId() {
        logIn("anna");
        assertEquals("No matching price", call(AccountPaymentOfferCreateCompletion.class, c -> account.paymentOfferCreate("SCHEDULE-PACK", "EUR", 2, 1, 0, 1, main, c))[0]);
        assertEquals("Unknown offer", call(AccountPaymentOfferCancelCompletion.class, c -> account.paymentOfferCancel(42, main, c))[0]);
    }

    @Test
    public void queuedRequestsEachGetTheirOwnResult() throws InterruptedException {
        logIn("anna");
        List<Object> got = new ArrayList<>();
        account.paymentOfferCreate("SCHEDULE-PACK", "EUR", 1, 1, 0, 1, main, (e, id) -> got.add(id));
        account.paymentOfferCreate("SCHEDULE-PACK", "EUR", 1, 1, 0, 1, main, (e, id) -> got.add(id));
        account.paymentPriceGet(null, null, main, (e, l) -> got.add(l.size()));
        account.paymentPriceGet("SCHEDULE-PACK", "USD", main, (e, l) -> got.add(l.size()));
        account.paymentOfferGet(null, null, null, main, (e, l) -> got.add(l.size()));
        account.paymentOfferGet(null, "none", null, main, (e, l) -> got.add(l.size()));
        // Unfiltered, so equal lists: each caller still gets a list of its own.
        for (int i = 0; i < 2; i++) {
            account.paymentItemGet(main, (e, l) -> got.add(l));
            account.paymentCurrencyGet(main, (e, l) -> got.add(l));
            account.paymentOrderGet(null, main, (e, l) -> got.add(l));
        }
        // A last request answered on another thread: once it has, all before it have posted.
        HandlerThread other = new HandlerThread("other");
        other.start();
        CountDownLatch tagged = new CountDownLatch(1);
        account.tagGet(null, null, new Handler(other.getLooper()), (e, l) -> tagged.countDown());
        assertTrue(tagged.await(10, TimeUnit.SECONDS));
        other.quit();
        Await.until(() -> got.size() == 12);
        assertNotEquals(got.get(0), got.get(1));
        assertEquals(asList(4, 1, 2, 0), got.subList(2, 6));
        for (int i = 6; i < 9; i++) {
            assertNotSame(got.get(i), got.get(i + 3));
        }
    }
}
