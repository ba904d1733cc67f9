/*
 * greenDAO session that owns a single DAO, for SearchRecordBean. The constructor copies that DAO's
 * config from the supplied map, sets up its identity scope, builds SearchRecordBeanDao and
 * registers it with the session. clear empties that identity scope.
 */
package com.calreren.android.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig searchRecordBeanDaoConfig;

    private final SearchRecordBeanDao searchRecordBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);
        // The config is cloned so this session's identity scope is not shared with other sessions
        // built from the same map. The map must contain SearchRecordBeanDao.class, or get returns
        // null and clone throws.
        searchRecordBeanDaoConfig = daoConfigMap.get(SearchRecordBeanDao.class).clone();
        searchRecordBeanDaoConfig.initIdentityScope(type);
        searchRecordBeanDao = new SearchRecordBeanDao(searchRecordBeanDaoConfig, this);
        // Registering lets the generic session methods such as insert and load route
        // SearchRecordBean entities to this DAO.
        registerDao(SearchRecordBean.class, searchRecordBeanDao);
    }

    public void clear() {
        // Dropping cached entities makes later loads read from the database again.
        searchRecordBeanDaoConfig.clearIdentityScope();
    }

    public SearchRecordBeanDao getSearchRecordBeanDao() {
        return searchRecordBeanDao;
    }
}
