package imgreendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.greendao.ImDaoSession;
import data.entity.LoginAccountEntity;

/**
 * greenDAO mapping of LoginAccountEntity to table LOGIN_ACCOUNT, keyed by nUid.
 */
public class LoginAccountDao extends AbstractDao<LoginAccountEntity, Long> {

    public static final String TABLENAME = "LOGIN_ACCOUNT";

    public static class Properties {
        public static final Property NUid = new Property(0, Long.class, "nUid", true, "N_UID");
        public static final Property Cid = new Property(1, Long.class, "cid", false, "CID");
        public static final Property Account = new Property(2, String.class, "account", false, "ACCOUNT");
        public static final Property Password = new Property(3, String.class, "password", false, "PASSWORD");
        public static final Property AccessToken = new Property(4, String.class, "accessToken", false, "ACCESS_TOKEN");
        public static final Property ServerTimeDiff = new Property(5, Long.class, "serverTimeDiff", false, "SERVER_TIME_DIFF");
        public static final Property Ip = new Property(6, String.class, "ip", false, "IP");
        public static final Property AuthType = new Property(7, Integer.class, "authType", false, "AUTH_TYPE");
        public static final Property Port = new Property(8, Integer.class, "port", false, "PORT");
        public static final Property WebClientAddr = new Property(9, String.class, "webClientAddr", false, "WEB_CLIENT_ADDR");
        public static final Property WebOpenAddr = new Property(10, String.class, "webOpenAddr", false, "WEB_OPEN_ADDR");
        public static final Property WebFedAddr = new Property(11, String.class, "webFedAddr", false, "WEB_FED_ADDR");
        public static final Property WebGoAddr = new Property(12, String.class, "webGoAddr", false, "WEB_GO_ADDR");
        public static final Property IpList = new Property(13, String.class, "ipList", false, "IP_LIST");
        public static final Property WhiteList = new Property(14, String.class, "whiteList", false, "WHITE_LIST");
        public static final Property BlackList = new Property(15, String.class, "blackList", false, "BLACK_LIST");
        public static final Property WebConferenceAddr = new Property(16, String.class, "webConferenceAddr", false, "WEB_CONFERENCE_ADDR");
    }

    public LoginAccountDao(DaoConfig config) {
        super(config);
    }

    public LoginAccountDao(DaoConfig config, ImDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOGIN_ACCOUNT\" (" +
                "\"N_UID\" INTEGER PRIMARY KEY ," +
                "\"CID\" INTEGER ," +
                "\"ACCOUNT\" TEXT ," +
                "\"PASSWORD\" TEXT ," +
                "\"ACCESS_TOKEN\" TEXT ," +
                "\"SERVER_TIME_DIFF\" INTEGER ," +
                "\"IP\" TEXT ," +
                "\"AUTH_TYPE\" INTEGER ," +
                "\"PORT\" INTEGER ," +
                "\"WEB_CLIENT_ADDR\" TEXT ," +
                "\"WEB_OPEN_ADDR\" TEXT ," +
                "\"WEB_FED_ADDR\" TEXT ," +
                "\"WEB_GO_ADDR\" TEXT ," +
                "\"IP_LIST\" TEXT ," +
                "\"WHITE_LIST\" TEXT ," +
                "\"BLACK_LIST\" TEXT ," +
                "\"WEB_CONFERENCE_ADDR\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOGIN_ACCOUNT\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LoginAccountEntity entity) {
        stmt.clearBindings();
        Long v0 = entity.getUid();
        if (v0 != null) {
            stmt.bindLong(1, v0);
        }
        Long v1 = entity.getCid();
        if (v1 != null) {
            stmt.bindLong(2, v1);
        }
        String v2 = entity.getAccount();
        if (v2 != null) {
            stmt.bindString(3, v2);
        }
        String v3 = entity.getPassword();
        if (v3 != null) {
            stmt.bindString(4, v3);
        }
        String v4 = entity.getAccessToken();
        if (v4 != null) {
            stmt.bindString(5, v4);
        }
        Long v5 = entity.getServerTimeDiff();
        if (v5 != null) {
            stmt.bindLong(6, v5);
        }
        String v6 = entity.getIp();
        if (v6 != null) {
            stmt.bindString(7, v6);
        }
        Integer v7 = entity.getAuthType();
        if (v7 != null) {
            stmt.bindLong(8, v7);
        }
        Integer v8 = entity.getPort();
        if (v8 != null) {
            stmt.bindLong(9, v8);
        }
        String v9 = entity.getWebClientAddr();
        if (v9 != null) {
            stmt.bindString(10, v9);
        }
        String v10 = entity.getWebOpenAddr();
        if (v10 != null) {
            stmt.bindString(11, v10);
        }
        String v11 = entity.getWebFedAddr();
        if (v11 != null) {
            stmt.bindString(12, v11);
        }
        String v12 = entity.getWebGoAddr();
        if (v12 != null) {
            stmt.bindString(13, v12);
        }
        String v13 = entity.getIpList();
        if (v13 != null) {
            stmt.bindString(14, v13);
        }
        String v14 = entity.getWhiteList();
        if (v14 != null) {
            stmt.bindString(15, v14);
        }
        String v15 = entity.getBlackList();
        if (v15 != null) {
            stmt.bindString(16, v15);
        }
        String v16 = entity.getWebConferenceAddr();
        if (v16 != null) {
            stmt.bindString(17, v16);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LoginAccountEntity entity) {
        stmt.clearBindings();
        Long v0 = entity.getUid();
        if (v0 != null) {
            stmt.bindLong(1, v0);
        }
        Long v1 = entity.getCid();
        if (v1 != null) {
            stmt.bindLong(2, v1);
        }
        String v2 = entity.getAccount();
        if (v2 != null) {
            stmt.bindString(3, v2);
        }
        String v3 = entity.getPassword();
        if (v3 != null) {
            stmt.bindString(4, v3);
        }
        String v4 = entity.getAccessToken();
        if (v4 != null) {
            stmt.bindString(5, v4);
        }
        Long v5 = entity.getServerTimeDiff();
        if (v5 != null) {
            stmt.bindLong(6, v5);
        }
        String v6 = entity.getIp();
        if (v6 != null) {
            stmt.bindString(7, v6);
        }
        Integer v7 = entity.getAuthType();
        if (v7 != null) {
            stmt.bindLong(8, v7);
        }
        Integer v8 = entity.getPort();
        if (v8 != null) {
            stmt.bindLong(9, v8);
        }
        String v9 = entity.getWebClientAddr();
        if (v9 != null) {
            stmt.bindString(10, v9);
        }
        String v10 = entity.getWebOpenAddr();
        if (v10 != null) {
            stmt.bindString(11, v10);
        }
        String v11 = entity.getWebFedAddr();
        if (v11 != null) {
            stmt.bindString(12, v11);
        }
        String v12 = entity.getWebGoAddr();
        if (v12 != null) {
            stmt.bindString(13, v12);
        }
        String v13 = entity.getIpList();
        if (v13 != null) {
            stmt.bindString(14, v13);
        }
        String v14 = entity.getWhiteList();
        if (v14 != null) {
            stmt.bindString(15, v14);
        }
        String v15 = entity.getBlackList();
        if (v15 != null) {
            stmt.bindString(16, v15);
        }
        String v16 = entity.getWebConferenceAddr();
        if (v16 != null) {
            stmt.bindString(17, v16);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LoginAccountEntity readEntity(Cursor cursor, int offset) {
        LoginAccountEntity entity = new LoginAccountEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LoginAccountEntity entity, int offset) {
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAccount(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPassword(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAccessToken(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setServerTimeDiff(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setIp(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAuthType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setPort(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setWebClientAddr(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setWebOpenAddr(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setWebFedAddr(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setWebGoAddr(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIpList(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setWhiteList(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setBlackList(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setWebConferenceAddr(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
    }

    @Override
    protected final Long updateKeyAfterInsert(LoginAccountEntity entity, long rowId) {
        entity.setUid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LoginAccountEntity entity) {
        return entity == null ? null : entity.getUid();
    }

    @Override
    public boolean hasKey(LoginAccountEntity entity) {
        return entity.getUid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
