package com.wellevia.global.core.db;

import static com.wellevia.global.core.facade.FacadeInitTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.update.config.GlobalConfigManager;
import com.wellevia.global.core.bean.LoginBean;

import io.reactivex.observers.TestObserver;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountDbManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void keepsFiveNewestAccountsWithEncryptedTokens() throws Exception {
        AppContextHolder.init(context);
        GlobalConfigManager.getInstance().init(context, "10001");
        AccountDbManager db = AccountDbManager.getInstance();
        for (int i = 1; i <= 6; i++) {
            db.insertLogin(login("u" + i, "token-" + i));
        }

        // The sixth login evicts the first; the list is newest first, tokens come back plain.
        List<AccountInfo> accounts = accounts(db);
        assertEquals(5, accounts.size());
        assertEquals("u6", accounts.get(0).getUid());
        assertEquals("token-6", accounts.get(0).getToken());
        assertEquals("u2", accounts.get(4).getUid());

        // On disk the token is not the plain one (the row as the manager's own database holds it).
        Field daoField = AccountDbManager.class.getDeclaredField("accountDao");
        daoField.setAccessible(true);
        AccountDao dao = (AccountDao) daoField.get(null);
        String stored = Executors.newSingleThreadExecutor().submit(() -> dao.getAccountByUid("u6").getToken()).get();
        assertNotNull(stored);
        assertNotEquals("token-6", stored);

        // A second login of a stored uid updates its row; a removed uid is gone.
        db.insertLogin(login("u3", "token-3b"));
        db.removeAccountByUid("u4");
        accounts = accounts(db);
        assertEquals(4, accounts.size());
        for (AccountInfo info : accounts) {
            assertNotEquals("u4", info.getUid());
            if (info.getUid().equals("u3")) {
                assertEquals("token-3b", info.getToken());
                assertEquals(2, info.getLoginCount());
            }
        }
    }

    private static LoginBean login(String uid, String token) {
        LoginBean bean = new LoginBean();
        bean.setUid(uid);
        bean.setToken(token);
        bean.setUsername("name " + uid);
        bean.setLoginType(8);
        return bean;
    }

    /**
     * Queries as the login pages do and waits for the answer on the main looper.
     */
    private static List<AccountInfo> accounts(AccountDbManager db) throws InterruptedException {
        TestObserver<List<AccountInfo>> observer = new TestObserver<>();
        db.getAccounts("10001", observer);
        waitFor(() -> observer.valueCount() > 0);
        observer.assertComplete();
        return observer.values().get(0);
    }
}
