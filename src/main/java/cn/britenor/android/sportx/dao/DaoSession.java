/*
 * Builds one session over a SQLite database that holds a FriendDao and a MatchPlaceDao, each
 * working on its own copy of the shared DAO configuration with an identity scope of the requested
 * type. The constructor registers each DAO against its entity class, and clear() empties both
 * identity caches without deleting stored rows.
 */
package cn.britenor.android.sportx.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig friendDaoConfig;
    private final DaoConfig matchPlaceDaoConfig;

    private final FriendDao friendDao;
    private final MatchPlaceDao matchPlaceDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up here private to this session, so sessions built
        // from the same map do not share cached entities.
        friendDaoConfig = daoConfigMap.get(FriendDao.class).clone();
        friendDaoConfig.initIdentityScope(type);

        matchPlaceDaoConfig = daoConfigMap.get(MatchPlaceDao.class).clone();
        matchPlaceDaoConfig.initIdentityScope(type);

        friendDao = new FriendDao(friendDaoConfig, this);
        matchPlaceDao = new MatchPlaceDao(matchPlaceDaoConfig, this);

        registerDao(Friend.class, friendDao);
        registerDao(MatchPlace.class, matchPlaceDao);
    }
    
    public void clear() {
        friendDaoConfig.getIdentityScope().clear();
        matchPlaceDaoConfig.getIdentityScope().clear();
    }

    public FriendDao getFriendDao() {
        return friendDao;
    }

    public MatchPlaceDao getMatchPlaceDao() {
        return matchPlaceDao;
    }

}
