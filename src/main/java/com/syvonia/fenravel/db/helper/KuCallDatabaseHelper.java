/*
 * SQLiteOpenHelper for the KuCall.db file that builds its tables with raw CREATE TABLE statements.
 * onCreate runs createAllTables on a fresh database. onUpgrade rebuilds the legacy set when coming
 * from below VERSION_OLD, and adds the download table when moving past it. Each table builder uses
 * CREATE TABLE IF NOT EXISTS, so rerunning it leaves an existing table and its columns untouched.
 * The one unguarded schema change is the ALTER TABLE that adds cloudServerId to all_media_table;
 * it must run after that table exists, and it fails if the column is already there.
 */
package com.syvonia.fenravel.db.helper;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syvonia.fenravel.utils.Logger2;

/**
 * 数据库操作
 */
public class KuCallDatabaseHelper extends SQLiteOpenHelper {

    /**
     * 数据库名字
     */
    private static final String DATABASE_NAME = "KuCall.db";
    /**
     * 数据库版本号
     */
    public static final int VERSION_OLD = 10;
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on devices that stored a lower
     * version; createDownloadTableForVersion also compares against it.
     */
    public static final int VERSION_CURRENT = 11;
    /**
     * Kept equal to VERSION_CURRENT, so the single-argument constructor opens the database at
     * version 11.
     */
    private static final int DATABASE_VERSION = VERSION_CURRENT;
    /**
     * Table names are spliced into SQL strings: unquoted in the ALTER TABLE and bracket-quoted in
     * the CREATE statements.
     */
    public static final String USER_TABLE = "user_table";


    public static final String ALL_MEDIA_TABLE = "all_media_table";

    public static final String CONTACT_ALL_TABLE = "contact_all";
    public static final String CONTACT_OFTEN_TABLE = "contact_often";
    public static final String CONTACT_PORTRAIT_TABLE = "contact_portrait";

    public static final String CONTACT_RING_TABLE = "contact_ring";

    public static final String CONTACT_LIKE_TABLE = "contact_like";
    public static final String CONTACT_UPLOAD_TABLE = "contact_upload";

    public static final String CONTACT_BEHAVIOR_PLAY_TABLE = "contact_behavior_play";
    public static final String CONTACT_BEHAVIOR_SET_TABLE = "contact_behavior_set";
    public static final String CONTACT_BEHAVIOR_SHARE_TABLE = "contact_behavior_share";
    public static final String CONTACT_DOWNLOAD_TABLE = "contact_download";

    public static final String CONTACT_AD_OPEN_STATE_TABLE = "contact_ad_open_state";


    /**
     * Opens KuCall.db at DATABASE_VERSION with no custom cursor factory.
     */
    public KuCallDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Lets the caller choose the file name and version; a version of VERSION_OLD or below makes
     * onUpgrade skip the download table.
     */
    public KuCallDatabaseHelper(Context context, String name,
                                SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public KuCallDatabaseHelper(Context context, String name,
                                SQLiteDatabase.CursorFactory factory, int version,
                                DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }


    /**
     * SQLiteOpenHelper calls this when the stored schema version is 0, that is, on a new database,
     * so the ALTER TABLE inside createAllTables meets a freshly created all_media_table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createAllTables(db);
    }

    /**
     * 创建所有表
     */
    private void createAllTables(SQLiteDatabase db) {
        // 用户表
        createUserTable(db);
        // 彩铃列表
        createAllMediaTable(db);
        // cloudServerId字段
        addCloudServerIdColumn(db);
        // 用户联系人
        createContactAllTable(db);
        // 经常联系
        createContactOftenTable(db);
        // 保存联系人头像
        createContactPortraitTable(db);
        // 彩铃通讯录
        createContactRingTable(db);
        // 点过赞的媒体id
        createContactLikeTable(db);
        // 上传大小成功的媒体
        createContactUploadTable(db);
        // 播放记录
        createContactBehaviorPlayTable(db);
        // 设置记录
        createContactBehaviorSetTable(db);
        // 分享记录
        createContactBehaviorShareTable(db);
        // 下载记录
        createContactDownloadTable(db);

    }

    /**
     * 创建版本10的用户表
     *
     * @param db 操作类
     */
    private void createUserTable(SQLiteDatabase db) {
        // id is the text primary key, so a second row with the same id is rejected; every other
        // column is nullable text except the integer sex.
        StringBuffer ub = new StringBuffer();
        ub.append("CREATE TABLE IF NOT EXISTS ").
                append("[" + USER_TABLE + "] (").
                append("[id] TEXT PRIMARY KEY,").
                append("[phone] TEXT,").
                append("[nickname] TEXT,").
                append("[sex] INTEGER,").
                append("[age] TEXT,").
                append("[city] TEXT,").
                append("[birthday] TEXT,").
                append("[headPortraitUrl] TEXT,").
                append("[headPortraitPath] TEXT").
                append(" )");
        db.execSQL(ub.toString());
    }

    /**
     * 创建所有表的视频表
     *
     * @param db 操作类
     */
    private void createAllMediaTable(SQLiteDatabase db) {
        // Keyed by multimediaId, with name, local path and URL columns for video, audio and
        // picture, integer video width and height, and an integer createTime. cloudServerId is
        // added afterwards by addCloudServerIdColumn rather than here.
        StringBuffer ub = new StringBuffer();
        ub.append("CREATE TABLE IF NOT EXISTS ").
                append("[" + ALL_MEDIA_TABLE + "] (").
                append("[multimediaId] TEXT PRIMARY KEY,").
                append("[songName] TEXT,").
                append("[singer] TEXT,").
                append("[videoName] TEXT,").
                append("[videoPath] TEXT,").
                append("[videoUrl] TEXT,").
                append("[audioName] TEXT,").
                append("[audioPath] TEXT,").
                append("[audioUrl] TEXT,").
                append("[pictureName] TEXT,").
                append("[picturePath] TEXT,").
                append("[pictureUrl] TEXT,").
                append("[videoWide] INTEGER,").
                append("[videoHigh] INTEGER,").
                append("[createTime] INTEGER").
                append(" )");
        db.execSQL(ub.toString());
    }

    /**
     * 创建版本10的通讯录表
     *
     * @param db 操作类
     */
    private void createContactAllTable(SQLiteDatabase db) {
        // contact_all has no primary key or unique constraint, so the same contact can be stored
        // more than once.
        StringBuffer ub = new StringBuffer();
        ub.append("CREATE TABLE IF NOT EXISTS ").
                append("[" + CONTACT_ALL_TABLE + "] (").
                append("[id] TEXT,").
                append("[name] TEXT,").
                append("[number] TEXT,").
                append("[letter] TEXT").
                append(" )");
        db.execSQL(ub.toString());
    }

    /**
     * 创建版本10的经常联系人表
     *
     * @param db 操作类
     */
    private void createContactOftenTable(SQLiteDatabase db) {
        // Same four columns as contact_all, and likewise without a key.
        StringBuffer ub = new StringBuffer();
        ub.append("CREATE TABLE IF NOT EXISTS ").
                append("[" + CONTACT_OFTEN_TABLE + "] (").
                append("[id] TEXT,").
                append("[name] TEXT,").
                append("[number] TEXT,").
                append("[letter] TEXT").
                append(" )");
        db.execSQL(ub.toString());
    }

    /**
     * 创建版本10的联系人图标表
     *
     * @param db 操作类
     */
    private void createContactPortraitTable(SQLiteDatabase db) {
        StringBuffer ub = new StringBuffer();
        // The UNIQUE constraint on number allows one portrait row per number; a plain insert of a
        // duplicate number fails with a constraint error.
        ub.append("CREATE TABLE IF NOT EXISTS ").
                append("[" + CONTACT_PORTRAIT_TABLE + "] (").
                append("[number] TEXT UNIQUE,").//用作唯一索引
                append("[portrait] INTEGER").
                append(" )");
        db.execSQL(ub.toString());
    }

    /**
     * 创建版本10的彩铃通讯录
     *
     * @param db 操作类
     */
    private void createContactRingTable(SQLiteDatabase db) {
        StringBuffer ub = new StringBuffer();
        // Keyed by number, so each number maps to at most one multimediaId in this table.
        ub.append("CREATE TABLE IF NOT EXISTS ").
                append("[" + CONTACT_RING_TABLE + "] (").
                append("[number] TEXT PRIMARY KEY,").
                append("[id] TEXT,").
                append("[name] TEXT,").
                append("[letter] TEXT,").
                append("[multimediaId] TEXT").
                append(" )");
        db.execSQL(ub.toString());
    }

    /**
     * 创建版本10的赞过的媒体id
     *
     * @param db 操作类
     */
    private void createContactLikeTable(SQLiteDatabase db) {
        StringBuffer ub = new StringBuffer();
        // Single-column table whose primary key stores each vtMid at most once.
        ub.append("CREATE TABLE IF NOT EXISTS ").
                append("[" + CONTACT_LIKE_TABLE + "] (").
                append("[vtMid] TEXT PRIMARY KEY").
                append(" )");
        db.execSQL(ub.toString());
    }

    /**
     * 创建版本10的上传成功的媒体
     *
     * @param db 操作类
     */
    private void createContactUploadTable(SQLiteDatabase db) {
        StringBuffer ub = new StringBuffer();
        // Keyed by multimediaId, so each media item has one upload row holding its vtMid.
        ub.append("CREATE TABLE IF NOT EXISTS ").
                append("[" + CONTACT_UPLOAD_TABLE + "] (").
                append("[multimediaId] TEXT PRIMARY KEY,").
                append("[vtMid] TEXT").
                append(" )");
        db.execSQL(ub.toString());
    }


    /**
     * 添加版本10修改的字段
     *
     * @param db 操作类
     */
    private void addCloudServerIdColumn(SQLiteDatabase db) {
        // Not guarded like the CREATE statements: SQLite rejects adding a column that already
        // exists, so execSQL throws SQLException if all_media_table already has cloudServerId, and
        // also if the table is missing.
        String haveCloudSeverId = "alter table " + ALL_MEDIA_TABLE
                + " add column cloudServerId text"; // 是否有云服务的视频的id
        db.execSQL(haveCloudSeverId);
    }

    /**
     * 创建版本10的播放记录
     *
     * @param db 操作类
     */
    private void createContactBehaviorPlayTable(SQLiteDatabase db) {
        // The play, set, share and download record tables share this one-column layout, with each
        // vtMid stored once.
        StringBuffer ub = new StringBuffer();
        ub.append("CREATE TABLE IF NOT EXISTS ").
                append("[" + CONTACT_BEHAVIOR_PLAY_TABLE + "] (").
                append("[vtMid] TEXT PRIMARY KEY").
                append(" )");
        db.execSQL(ub.toString());
    }

    /**
     * 创建版本10的设置记录
     *
     * @param db 操作类
     */
    private void createContactBehaviorSetTable(SQLiteDatabase db) {
        // Same single vtMid key as the play table, kept in its own table.
        StringBuffer ub = new StringBuffer();
        ub.append("CREATE TABLE IF NOT EXISTS ").
                append("[" + CONTACT_BEHAVIOR_SET_TABLE + "] (").
                append("[vtMid] TEXT PRIMARY KEY").
                append(" )");
        db.execSQL(ub.toString());
    }

    /**
     * 创建版本10的分享记录
     *
     * @param db 操作类
     */
    private void createContactBehaviorShareTable(SQLiteDatabase db) {
        // Same single vtMid key as the play table, kept in its own table.
        StringBuffer ub = new StringBuffer();
        ub.append("CREATE TABLE IF NOT EXISTS ").
                append("[" + CONTACT_BEHAVIOR_SHARE_TABLE + "] (").
                append("[vtMid] TEXT PRIMARY KEY").
                append(" )");
        db.execSQL(ub.toString());
    }

    /**
     * 创建版本11的下载记录
     *
     * @param db 操作类
     */
    private void createContactDownloadTable(SQLiteDatabase db) {
        // The only table added after version 10; onUpgrade reaches it through
        // createDownloadTableForVersion, and onCreate through createAllTables.
        StringBuffer ub = new StringBuffer();
        ub.append("CREATE TABLE IF NOT EXISTS ").
                append("[" + CONTACT_DOWNLOAD_TABLE + "] (").
                append("[vtMid] TEXT PRIMARY KEY").
                append(" )");
        db.execSQL(ub.toString());
    }

    /**
     * 创建广告展示状态表
     *
     * @param db 操作类
     */
    private void createContactAdOpenStateTable(SQLiteDatabase db) {
        // Keyed by versionCode, with one integer column per placement plus three spare ones.
        StringBuffer ub = new StringBuffer();
        // The set column is bracket-quoted because SET is an SQL keyword.
        ub.append("CREATE TABLE IF NOT EXISTS ").
                append("[" + CONTACT_AD_OPEN_STATE_TABLE + "] (").
                append("[versionCode] TEXT PRIMARY KEY,").
                append("[welcome] INTEGER,").
                append("[home] INTEGER,").
                append("[detail] INTEGER,").
                append("[set] INTEGER,").
                append("[standbyOne] INTEGER,").
                append("[standbyTwo] INTEGER,").
                append("[standbyThree] INTEGER").
                append(" )");
        db.execSQL(ub.toString());
    }

    /**
     * 数据库版本更新
     *
     * @param db         操作类
     * @param oldVersion 老版本号
     * @param newVersion 新版本号
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Logs each upgrade at error level with a fixed tag.
        Logger2.error("==TAG==", "数据库升级了");
        // Worked cases: 9 to 10 takes this branch and builds only the legacy tables; 9 to 11
        // builds the legacy tables and then the download table; 10 to 11 adds only the download
        // table.
        if (newVersion <= VERSION_OLD) {
            createLegacyTables(db);
        } else {
            // A database already at version 10 has the legacy tables, so they are rebuilt only for
            // older ones.
            if (oldVersion < VERSION_OLD) {
                createLegacyTables(db);
            }
            createDownloadTableForVersion(db, newVersion);
        }
    }

    /**
     * 创建老版本10的所有表
     */
    private void createLegacyTables(SQLiteDatabase db) {
        // 用户表
        createUserTable(db);
        // 彩铃列表
        createAllMediaTable(db);
        // cloudServerId字段
        addCloudServerIdColumn(db);
        // 用户联系人
        createContactAllTable(db);
        // 经常联系
        createContactOftenTable(db);
        // 保存联系人头像
        createContactPortraitTable(db);
        // 彩铃通讯录
        createContactRingTable(db);
        // 点过赞的媒体id
        createContactLikeTable(db);
        // 上传大小成功的媒体
        createContactUploadTable(db);
        // 播放记录
        createContactBehaviorPlayTable(db);
        // 设置记录
        createContactBehaviorSetTable(db);
        // 分享记录
        createContactBehaviorShareTable(db);
    }

    /**
     * 根据版本加入不同的表
     *
     * @param db         数据库对象
     * @param newVersion 新版本
     */
    private void createDownloadTableForVersion(SQLiteDatabase db, int newVersion) {
        // The guard is an upper bound: for newVersion 11 the table is created, while a newVersion
        // above VERSION_CURRENT, such as 12, skips it.
        if (newVersion <= VERSION_CURRENT) {
            // 大于版本10加入该方法
            createContactDownloadTable(db);
        }
    }
}
