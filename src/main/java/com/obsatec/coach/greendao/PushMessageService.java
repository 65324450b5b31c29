package com.obsatec.coach.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Stores the push messages in the app's greenDAO database. One instance per application.
 */
public class PushMessageService {
    private static final String DB_NAME = "coach-db";

    private static PushMessageService instance;

    private Context appContext;
    private DaoSession daoSession;
    private PushMessageDao pushMessageDao;
    private MoreDao moreDao;

    private PushMessageService(Context context) {
        appContext = context;
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        pushMessageDao = daoSession.getPushMessageDao();
        moreDao = daoSession.getMoreDao();
    }

    public static synchronized PushMessageService getService(Context context) {
        Context appContext = context.getApplicationContext();
        // A new application (e.g. the process restarted its app) gets its own database session.
        if (instance == null || instance.appContext != appContext) {
            instance = new PushMessageService(appContext);
        }
        return instance;
    }

    /**
     * 保存推送消息. A message needs a More row (moreId is not null), so one is inserted first.
     */
    public void saveMessage(PushMessage message) {
        More more = new More();
        moreDao.insert(more);
        message.setMore(more);
        pushMessageDao.insert(message);
    }

    /**
     * 该用户的全部消息, newest first.
     */
    public List<PushMessage> getAllMessage(String clientId) {
        return pushMessageDao.queryBuilder()
                .where(PushMessageDao.Properties.AuntId.eq(clientId))
                .orderDesc(PushMessageDao.Properties.Id)
                .list();
    }

    /**
     * 标记为已读
     */
    public void readMessage(PushMessage message) {
        message.setIsRead(true);
        pushMessageDao.update(message);
    }

    public void deleteMessage(PushMessage message) {
        pushMessageDao.delete(message);
    }
}
