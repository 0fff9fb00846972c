/*
 * Builds a DAO for each of six entity types over one database and registers each DAO under its
 * entity class, so calls on the session reach the right DAO. Each DAO gets a clone of the config
 * found in the supplied map, with an identity scope set up from the given type. The session keeps
 * these clones so clear() can empty their identity scopes. The map must contain a config for each
 * of the six DAO classes, or the get(...).clone() call throws a NullPointerException.
 */
package at.cyvovio.del.dao;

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

    /**
     * These session-owned config clones hold the identity scope that each DAO here uses and that
     * clear() empties.
     */
    private final DaoConfig dELMenuItemDaoConfig;
    private final DaoConfig dELContentPageDaoConfig;
    private final DaoConfig dELContentDetailsDaoConfig;
    private final DaoConfig dELContentPageToDetailsDaoConfig;
    private final DaoConfig dELAdLogicItemDaoConfig;
    private final DaoConfig dELNotificationsItemDaoConfig;

    private final DELMenuItemDao dELMenuItemDao;
    private final DELContentPageDao dELContentPageDao;
    private final DELContentDetailsDao dELContentDetailsDao;
    private final DELContentPageToDetailsDao dELContentPageToDetailsDao;
    private final DELAdLogicItemDao dELAdLogicItemDao;
    private final DELNotificationsItemDao dELNotificationsItemDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The superclass keeps the database that all DAOs registered below run against.
        super(db);

        // initIdentityScope is called on the clone, so the entry in the shared map is not changed
        // by this session.
        dELMenuItemDaoConfig = daoConfigMap.get(DELMenuItemDao.class).clone();
        dELMenuItemDaoConfig.initIdentityScope(type);

        dELContentPageDaoConfig = daoConfigMap.get(DELContentPageDao.class).clone();
        dELContentPageDaoConfig.initIdentityScope(type);

        dELContentDetailsDaoConfig = daoConfigMap.get(DELContentDetailsDao.class).clone();
        dELContentDetailsDaoConfig.initIdentityScope(type);

        dELContentPageToDetailsDaoConfig = daoConfigMap.get(DELContentPageToDetailsDao.class).clone();
        dELContentPageToDetailsDaoConfig.initIdentityScope(type);

        dELAdLogicItemDaoConfig = daoConfigMap.get(DELAdLogicItemDao.class).clone();
        dELAdLogicItemDaoConfig.initIdentityScope(type);

        dELNotificationsItemDaoConfig = daoConfigMap.get(DELNotificationsItemDao.class).clone();
        dELNotificationsItemDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its identity scope, and each DAO also gets
        // this session.
        dELMenuItemDao = new DELMenuItemDao(dELMenuItemDaoConfig, this);
        dELContentPageDao = new DELContentPageDao(dELContentPageDaoConfig, this);
        dELContentDetailsDao = new DELContentDetailsDao(dELContentDetailsDaoConfig, this);
        dELContentPageToDetailsDao = new DELContentPageToDetailsDao(dELContentPageToDetailsDaoConfig, this);
        dELAdLogicItemDao = new DELAdLogicItemDao(dELAdLogicItemDaoConfig, this);
        dELNotificationsItemDao = new DELNotificationsItemDao(dELNotificationsItemDaoConfig, this);

        // registerDao maps an entity class to its DAO, so session-level operations given a
        // DELMenuItem reach dELMenuItemDao; an entity class not registered here has no DAO in this
        // session.
        registerDao(DELMenuItem.class, dELMenuItemDao);
        registerDao(DELContentPage.class, dELContentPageDao);
        registerDao(DELContentDetails.class, dELContentDetailsDao);
        registerDao(DELContentPageToDetails.class, dELContentPageToDetailsDao);
        registerDao(DELAdLogicItem.class, dELAdLogicItemDao);
        registerDao(DELNotificationsItem.class, dELNotificationsItemDao);
    }
    
    /**
     * Emptying the identity scopes means later loads read from the database instead of returning
     * entity instances cached earlier in this session.
     */
    public void clear() {
        dELMenuItemDaoConfig.getIdentityScope().clear();
        dELContentPageDaoConfig.getIdentityScope().clear();
        dELContentDetailsDaoConfig.getIdentityScope().clear();
        dELContentPageToDetailsDaoConfig.getIdentityScope().clear();
        dELAdLogicItemDaoConfig.getIdentityScope().clear();
        dELNotificationsItemDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the single DAO instance made in the constructor.
     */
    public DELMenuItemDao getDELMenuItemDao() {
        return dELMenuItemDao;
    }

    public DELContentPageDao getDELContentPageDao() {
        return dELContentPageDao;
    }

    public DELContentDetailsDao getDELContentDetailsDao() {
        return dELContentDetailsDao;
    }

    public DELContentPageToDetailsDao getDELContentPageToDetailsDao() {
        return dELContentPageToDetailsDao;
    }

    public DELAdLogicItemDao getDELAdLogicItemDao() {
        return dELAdLogicItemDao;
    }

    public DELNotificationsItemDao getDELNotificationsItemDao() {
        return dELNotificationsItemDao;
    }

}
