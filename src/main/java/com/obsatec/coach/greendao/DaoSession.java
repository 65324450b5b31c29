/*
 * Holds one PushMessageDao and one MoreDao for a single database connection, each built from its
 * own copy of the shared DaoConfig so that identity caches belong to this session alone.
 * Registering the DAOs by entity class lets the base session route generic calls, while the
 * getters give direct typed access. Clearing drops cached entities from both identity scopes, so
 * later loads read rows afresh from the database.
 */
package com.obsatec.coach.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig pushMessageDaoConfig;
    private final DaoConfig moreDaoConfig;

    private final PushMessageDao pushMessageDao;
    private final MoreDao moreDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that initIdentityScope gives this session a private cache instead of altering
        // the config held in the shared map.
        pushMessageDaoConfig = daoConfigMap.get(PushMessageDao.class).clone();
        pushMessageDaoConfig.initIdentityScope(type);

        moreDaoConfig = daoConfigMap.get(MoreDao.class).clone();
        moreDaoConfig.initIdentityScope(type);

        // Built only after their configs have identity scopes, since each DAO takes its config at
        // construction.
        pushMessageDao = new PushMessageDao(pushMessageDaoConfig, this);
        moreDao = new MoreDao(moreDaoConfig, this);

        registerDao(PushMessage.class, pushMessageDao);
        registerDao(More.class, moreDao);
    }
    
    public void clear() {
        pushMessageDaoConfig.getIdentityScope().clear();
        moreDaoConfig.getIdentityScope().clear();
    }

    public PushMessageDao getPushMessageDao() {
        return pushMessageDao;
    }

    public MoreDao getMoreDao() {
        return moreDao;
    }

}
