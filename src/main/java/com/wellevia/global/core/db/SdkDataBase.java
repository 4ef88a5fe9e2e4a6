package com.wellevia.global.core.db;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Description： SDK 本地数据库, 保存登录过的账号
 * Version 2 added the appId column; rows from version 1 keep a null appId.
 */
@Database(entities = {AccountInfo.class}, version = 2, exportSchema = false)
public abstract class SdkDataBase extends RoomDatabase {

    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE account_info ADD COLUMN appId TEXT");
        }
    };

    public abstract AccountDao accountDao();
}
