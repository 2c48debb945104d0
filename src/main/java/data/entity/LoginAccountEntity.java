package data.entity;

/**
 * The saved sign-in of one user in the IM global database: account, token, server address and the web addresses the login
 * answered with (JSON string arrays), so the next start can sign in again offline.
 */
public class LoginAccountEntity {

    private Long nUid;
    private Long cid;
    private String account;
    private String password;
    private String accessToken;
    private Long serverTimeDiff;
    private String ip;
    private Integer authType;
    private Integer port;
    private String webClientAddr;
    private String webOpenAddr;
    private String webFedAddr;
    private String webGoAddr;
    private String ipList;
    private String whiteList;
    private String blackList;
    private String webConferenceAddr;

    public LoginAccountEntity() {
    }

    public Long getUid() {
        return nUid;
    }

    public void setUid(Long nUid) {
        this.nUid = nUid;
    }

    public Long getCid() {
        return cid;
    }

    public void setCid(Long cid) {
        this.cid = cid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Long getServerTimeDiff() {
        return serverTimeDiff;
    }

    public void setServerTimeDiff(Long serverTimeDiff) {
        this.serverTimeDiff = serverTimeDiff;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public Integer getAuthType() {
        return authType;
    }

    public void setAuthType(Integer authType) {
        this.authType = authType;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getWebClientAddr() {
        return webClientAddr;
    }

    public void setWebClientAddr(String webClientAddr) {
        this.webClientAddr = webClientAddr;
    }

    public String getWebOpenAddr() {
        return webOpenAddr;
    }

    public void setWebOpenAddr(String webOpenAddr) {
        this.webOpenAddr = webOpenAddr;
    }

    public String getWebFedAddr() {
        return webFedAddr;
    }

    public void setWebFedAddr(String webFedAddr) {
        this.webFedAddr = webFedAddr;
    }

    public String getWebGoAddr() {
        return webGoAddr;
    }

    public void setWebGoAddr(String webGoAddr) {
        this.webGoAddr = webGoAddr;
    }

    public String getIpList() {
        return ipList;
    }

    public void setIpList(String ipList) {
        this.ipList = ipList;
    }

    public String getWhiteList() {
        return whiteList;
    }

    public void setWhiteList(String whiteList) {
        this.whiteList = whiteList;
    }

    public String getBlackList() {
        return blackList;
    }

    public void setBlackList(String blackList) {
        this.blackList = blackList;
    }

    public String getWebConferenceAddr() {
        return webConferenceAddr;
    }

    public void setWebConferenceAddr(String webConferenceAddr) {
        this.webConferenceAddr = webConferenceAddr;
    }

    /** The saved sign-in for the log, without the password and the token. */
    public String describe() {
        return "LoginAccountEntity{uid=" + nUid + ", cid=" + cid + ", account=" + account + ", ip=" + ip + ":" + port
                + ", authType=" + authType + ", serverTimeDiff=" + serverTimeDiff + "}";
    }

}
