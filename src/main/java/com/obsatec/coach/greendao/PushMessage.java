/*
 * Maps one stored push message row: its text, sound, type, read flag and time, plus a required
 * link to a More row through moreId. After __setDaoSession attaches it to a DaoSession, getMore
 * loads the linked More lazily and caches it. The delete, update and refresh methods pass this
 * object to PushMessageDao. The session fields are transient, so a copy rebuilt by Java
 * serialization is detached until a session is attached again.
 */
package com.obsatec.coach.greendao;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;

/**
 * Push message entity with a to-one relation to {@link More}.
 */
public class PushMessage implements Serializable{

    private Long id;
    private String alertMessage;
    private String auntId;
    private String sound;
    private String messageType;
    /**
     * Defaults to false for the two shorter constructors; the full constructor stores whatever it
     * receives, including null.
     */
    private Boolean isRead=false;
    private String messageTime;
    /**
     * Primitive long, so the link always holds a value and cannot express "no More"; setMore
     * enforces the same by rejecting null.
     */
    private long moreId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PushMessageDao myDao;

    private More more;
    /**
     * The key that more was last loaded or set for; null means never resolved, and a mismatch with
     * moreId forces a reload.
     */
    private Long more__resolvedKey;

    public PushMessage() {
    }

    public PushMessage(Long id) {
        this.id = id;
    }

    public PushMessage(Long id, String alertMessage, String auntId, String sound, String messageType, Boolean isRead, String messageTime, long moreId) {
        this.id = id;
        this.alertMessage = alertMessage;
        this.auntId = auntId;
        this.sound = sound;
        this.messageType = messageType;
        this.isRead = isRead;
        this.messageTime = messageTime;
        this.moreId = moreId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, after which delete, update and refresh throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getPushMessageDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAlertMessage() {
        return alertMessage;
    }

    public void setAlertMessage(String alertMessage) {
        this.alertMessage = alertMessage;
    }

    public String getAuntId() {
        return auntId;
    }

    public void setAuntId(String auntId) {
        this.auntId = auntId;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public long getMoreId() {
        return moreId;
    }

    public void setMoreId(long moreId) {
        this.moreId = moreId;
    }

    /** To-one relationship, resolved on first access. */
    public More getMore() {
        long __key = this.moreId;
        // Reloads only when the key changed. For example, after resolving moreId 5 and then
        // calling setMoreId(7), the next call sees 5 ≠ 7 and loads row 7. An entity already
        // resolved for its current key returns its cached More even when detached.
        if (more__resolvedKey == null || !more__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MoreDao targetDao = daoSession.getMoreDao();
            // The load runs outside the lock, and only storing the result together with its key is
            // synchronized. If no row exists, more is cached as null until moreId changes.
            More moreNew = targetDao.load(__key);
            synchronized (this) {
                more = moreNew;
            	more__resolvedKey = __key;
            }
        }
        return more;
    }

    public void setMore(More more) {
        if (more == null) {
            throw new DaoException("To-one property 'moreId' has not-null constraint; cannot set to-one to null");
        }    
        synchronized (this) {
            this.more = more;
            // Keeps moreId, the cached object and the resolved key in agreement, so the next
            // getMore returns this instance without a database read.
            moreId = more.getId();
            more__resolvedKey = moreId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

    /**
     * messageType is stored as a String, and nothing in this class converts between it and these
     * constants.
     */
    public static enum MessageType {
        ORDER,COUPON,VERSION
    }

}
