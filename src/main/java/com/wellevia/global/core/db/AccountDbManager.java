/*
 * Stores login accounts in a Room database and runs every database read and write on one shared
 * single-thread executor, so they happen in the order they were submitted. Public write methods
 * only queue a task and return at once. The two queries wrap a DAO call in an Observable that runs
 * on that same executor and delivers its result on the main thread. Tokens are encrypted before
 * being stored and decrypted only when the full account list is read. The static DAO field is set
 * by the singleton's constructor, and the static helpers reach it only through instance methods,
 * so getInstance() has always built it first.
 */
package com.wellevia.global.core.db;

import android.text.TextUtils;

import androidx.room.Room;

import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.update.config.GlobalConfigManager;
import com.wellevia.global.base.utils.DateUtil;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.TokenList;
import com.wellevia.global.core.utils.GlobalDeviceUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Description： 数据库管理类
 */

public class AccountDbManager {

    /**
     * Shared by every static helper below; assigned once in initDatabase when the holder class
     * creates the singleton.
     */
    private static AccountDao accountDao;

    /**
     * 单线程线程池, 数据库操作在此串行执行
     */
    private static Executor singleThreadExecutor = new ThreadPoolExecutor(
            1, 1, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
            AccountDbManager::newThread, AccountDbManager::onTaskRejected);

    /**
     * Runs once, from AccountDbHolder, so the database is opened on the first getInstance() call.
     */
    private AccountDbManager() {
        initDatabase();
    }

    /**
     * The pool has one core and one maximum thread, so at most one thread named db_Thread is
     * running at a time.
     */
    private static Thread newThread(final Runnable runnable) {
        return new Thread(runnable, "db_Thread");
    }

    private void initDatabase() {
        // Registering MIGRATION_1_2 lets an existing version-1 file be upgraded in place instead
        // of failing to open.
        accountDao = Room.databaseBuilder(AppContextHolder.getInstance().getApplicationContext(), SdkDataBase.class, "wellevia_account.db")
                .addMigrations(SdkDataBase.MIGRATION_1_2)
                .build().accountDao();
    }

    /**
     * 工具类获取对象
     *
     * @return instance
     */
    public static AccountDbManager getInstance() {
        // Holder idiom: class initialisation creates the instance lazily and thread-safely without
        // explicit locking.
        return AccountDbHolder.instance;
    }

    /**
     * 异步删除本地未登录模式的账号信息
     */
    public void clearAllAsync() {
        // Queued behind any earlier tasks, so accounts written just before this call are already
        // in the table when the guest rows are deleted.
        singleThreadExecutor.execute(AccountDbManager::clearAll);
    }

    /**
     * 异步更新用户信息
     *
     * @param data
     */
    public void updateAccount(final LoginBean data) {
        singleThreadExecutor.execute(() -> updateLoginInfo(data));
    }

    /**
     * Overwrites every login field of the stored row but keeps its id and loginCount. If the uid
     * is not found, it falls back to insertLogin, which queues a second task, so that insert runs
     * after everything already waiting on the executor.
     */
    private void updateLoginInfo(LoginBean data) {
        AccountInfo accountInfo = accountDao.getAccountByUid(data.getUid());
        if (accountInfo != null) {
            accountInfo.setUid(data.getUid());
            // 存入本地时 需要加密
            accountInfo.setToken(GlobalDeviceUtils.encryptString(data.getToken()));
            accountInfo.setName(data.getUsername() == null ? "" : data.getUsername());
            accountInfo.setAvatar(data.getAvatar() != null ? data.getAvatar() : "");
            accountInfo.setType(data.getLoginType());
            accountInfo.setLastLoginTime(DateUtil.nowSeconds());
            accountInfo.setCreateTime(data.getCreateTime());

            accountDao.updateAccount(accountInfo);
        } else {
            LogUtil.logWarning("DBManager update data is not in db");
            insertLogin(data);
        }
    }

    /**
     * Upsert keyed by uid. For an existing row it reuses the row id and increments the count, so a
     * stored count of 3 becomes 4, and the whole object replaces the stored fields. The token
     * arrives in plain text from insertLogin and is encrypted here on the database thread.
     */
    private static void saveAccountInfo(AccountInfo accountInfo) {
        AccountInfo loginInfo = accountDao.getAccountByUid(accountInfo.getUid());
        if (loginInfo != null) {
            accountInfo.setId(loginInfo.getId());
            accountInfo.setLoginCount(loginInfo.getLoginCount() + 1);
            accountInfo.setToken(GlobalDeviceUtils.encryptString(accountInfo.getToken()));

            accountDao.updateAccount(accountInfo);
        } else {
            List<AccountInfo> accountInfoList = accountDao.getAllAccounts();
            // 达到 5 条时先删除一条再添加
            if (accountInfoList.size() >= 5) {
                // Only one row is removed, so with 5 rows stored the insert below brings the total
                // back to 5. Which row goes depends on the DAO query.
                AccountInfo last = accountDao.getLatestAccount();
                accountDao.deleteAccount(last);
            }

            // A new uid always starts at one login.
            accountInfo.setLoginCount(1);
            accountInfo.setToken(GlobalDeviceUtils.encryptString(accountInfo.getToken()));

            accountDao.insertAccount(accountInfo);
        }
    }

    /**
     * 异步保存登录接口返回数据到数据库
     */
    public void insertLogin(final LoginBean data) {
        // A null bean or an empty uid is logged and dropped, and nothing is queued.
        if (data == null || TextUtils.isEmpty(data.getUid())) {
            LogUtil.logError("DBManager loginInsert data null or uid is empty");
            return;
        }

        // The entity is built on the caller's thread with the token still in plain text;
        // saveAccountInfo encrypts it.
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setUid(data.getUid());
        accountInfo.setToken(data.getToken());
        accountInfo.setName(data.getUsername() == null ? "" : data.getUsername());
        accountInfo.setAvatar(data.getAvatar() != null ? data.getAvatar() : "");
        accountInfo.setType(data.getLoginType());
        accountInfo.setLastLoginTime(DateUtil.nowSeconds());
        accountInfo.setCreateTime(data.getCreateTime());
        // appId is set only when configured; rows saved without one are the ones getAccounts
        // returns for an empty appId.
        String appId = GlobalConfigManager.getInstance().getAppId();
        if (!TextUtils.isEmpty(appId)) {
            accountInfo.setAppId(appId);
        }
        singleThreadExecutor.execute(() -> saveAccountInfo(accountInfo));
    }

    /**
     * Ignores null, so removeAccount(null) is a queued no-op.
     */
    private static void deleteAccount(AccountInfo accountInfo) {
        if (accountInfo != null) {
            accountDao.deleteAccount(accountInfo);
        }
    }

    /**
     * 异步将SdkCoreConfig读取到的TokenList添加进数据库
     */
    public void importTokens(final TokenList tokenList) {
        // Created on the caller's thread but filled and read only on the database thread.
        final List<AccountInfo> tempList = new ArrayList<>();
        singleThreadExecutor.execute(() -> convertTokens(tokenList, tempList));
    }

    /**
     * Unlike saveAccountInfo, this keeps the source lastLoginTime and loginCount, sets no
     * createTime, applies no 5-row limit and does no uid lookup. The integer uid becomes a string,
     * for example 1024 becomes "1024". All rows go in one insertAccounts call, and clashes with
     * existing rows follow that DAO method's conflict rule.
     */
    private static void convertTokens(TokenList tokenList, List<AccountInfo> tempList) {
        for (TokenList.Token token : tokenList.getTokens()) {
            AccountInfo tokenAccountInfo = new AccountInfo();
            tokenAccountInfo.setUid(Integer.toString(token.getUid()));
            tokenAccountInfo.setToken(GlobalDeviceUtils.encryptString(token.getToken()));
            tokenAccountInfo.setName(token.getUsername() == null ? "" : token.getUsername());
            tokenAccountInfo.setAvatar(token.getAvatar() != null ? token.getAvatar() : "");
            tokenAccountInfo.setLastLoginTime(token.getLastLoginTime());
            tokenAccountInfo.setLoginCount(token.getLoginCount());
            tokenAccountInfo.setType(token.getLoginType());
            String appId = GlobalConfigManager.getInstance().getAppId();
            if (!TextUtils.isEmpty(appId)) {
                tokenAccountInfo.setAppId(appId);
            }
            tempList.add(tokenAccountInfo);
        }
        accountDao.insertAccounts(tempList);
    }

    /**
     * If the uid is not stored, nothing happens.
     */
    private static void deleteAccountByUid(String uid) {
        AccountInfo accountInfo = accountDao.getAccountByUid(uid);
        if (accountInfo != null) {
            accountDao.deleteAccount(accountInfo);
        }
    }

    /**
     * 异步删除用户
     *
     * @param accountInfo 要删除的用户
     */
    public void removeAccount(final AccountInfo accountInfo) {
        singleThreadExecutor.execute(() -> deleteAccount(accountInfo));
    }

    /**
     * Queries getLatestAccount only when 5 or more rows exist; otherwise, or if that query returns
     * null, it emits a blank AccountInfo, because RxJava 2 rejects null items. The token is
     * emitted as stored, still encrypted.
     */
    private static void emitLatestAccount(ObservableEmitter emitter) throws Exception {
        AccountInfo accountInfo = null;
        List<AccountInfo> accountInfoList = accountDao.getAllAccounts();
        if (accountInfoList.size() >= 5) {
            accountInfo = accountDao.getLatestAccount();
        }

        AccountInfo emitData = accountInfo != null ? accountInfo : new AccountInfo();

        emitter.onNext(emitData);
        emitter.onComplete();
    }

    /**
     * 账号达到 5 条时异步返回 getLatestAccount 查询到的账号, 否则返回空的 AccountInfo
     *
     * @param observer
     */
    public void getLatestAccount(Observer<AccountInfo> observer) {
        // Because it runs on the database executor, the result reflects every write queued before
        // this call.
        Observable.create((ObservableEmitter<AccountInfo> emitter) -> emitLatestAccount(emitter))
                .subscribeOn(Schedulers.from(singleThreadExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The queue is unbounded, so rejection comes from the executor refusing work, such as after
     * shutdown. The task is only logged and is lost.
     */
    private static void onTaskRejected(Runnable runnable, ThreadPoolExecutor executor) {
        LogUtil.logError("DBManager--DB thread pool is full, rejected task:" + runnable);
    }


    /**
     * 按uid异步删除数据
     *
     * @param uid
     */
    public void removeAccountByUid(String uid) {
        singleThreadExecutor.execute(() -> deleteAccountByUid(uid));
    }

    /**
     * An empty or null appId selects rows without an appId; any other value filters by it. Tokens
     * are decrypted in the returned entities before emitting, and an exception from the DAO
     * reaches the observer's onError through Observable.create.
     */
    private static void emitAccounts(String appId, ObservableEmitter emitter) throws Exception {
        List<AccountInfo> accountInfoList;
        if (TextUtils.isEmpty(appId)) {
            accountInfoList = accountDao.getAccountsWithoutAppId();
        } else {
            accountInfoList = accountDao.getAccountsByAppId(appId);
        }
        for (AccountInfo info : accountInfoList) {
            // 查询出来已经加密过的token 页面展示时需要解密
            info.setToken(GlobalDeviceUtils.decryptString(info.getToken()));
        }
        emitter.onNext(accountInfoList);
        emitter.onComplete();
    }

    /**
     * Runs after all previously queued writes and delivers the list on the main thread.
     */
    public void getAccounts(String appId, Observer<List<AccountInfo>> observer) {
        Observable.create((ObservableEmitter<List<AccountInfo>> emitter) -> emitAccounts(appId, emitter))
                .subscribeOn(Schedulers.from(singleThreadExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * One delete call per guest row, all on the database thread.
     */
    private static void clearAll() {
        List<AccountInfo> accountInfoList = accountDao.getGuestAccounts();
        for (int i = 0; i < accountInfoList.size(); i++) {
            accountDao.deleteAccount(accountInfoList.get(i));
        }
    }


    /**
     * Loaded only when getInstance() first reads instance.
     */
    private static class AccountDbHolder {
        private static AccountDbManager instance = new AccountDbManager();
    }


}
