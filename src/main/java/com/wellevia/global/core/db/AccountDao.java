package com.wellevia.global.core.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Description： 账号表操作, 只在 AccountDbManager 的数据库线程上调用
 * Lists come newest login first.
 */
@Dao
public interface AccountDao {

    @Insert
    void insertAccount(AccountInfo accountInfo);

    @Insert
    void insertAccounts(List<AccountInfo> accountInfos);

    @Update
    void updateAccount(AccountInfo accountInfo);

    @Delete
    void deleteAccount(AccountInfo accountInfo);

    @Query("SELECT * FROM account_info WHERE uid = :uid LIMIT 1")
    AccountInfo getAccountByUid(String uid);

    @Query("SELECT * FROM account_info ORDER BY lastLoginTime DESC, id DESC")
    List<AccountInfo> getAllAccounts();

    /**
     * The last row of the list order: the least recently logged-in account, the one evicted when
     * five are stored. Null when the table is empty.
     */
    @Query("SELECT * FROM account_info ORDER BY lastLoginTime ASC, id ASC LIMIT 1")
    AccountInfo getLatestAccount();

    @Query("SELECT * FROM account_info WHERE appId = :appId ORDER BY lastLoginTime DESC, id DESC")
    List<AccountInfo> getAccountsByAppId(String appId);

    @Query("SELECT * FROM account_info WHERE appId IS NULL OR appId = '' ORDER BY lastLoginTime DESC, id DESC")
    List<AccountInfo> getAccountsWithoutAppId();

    /**
     * 游客账号 (type 0)
     */
    @Query("SELECT * FROM account_info WHERE type = 0")
    List<AccountInfo> getGuestAccounts();
}
