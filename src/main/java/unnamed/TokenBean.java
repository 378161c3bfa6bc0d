package unnamed;

/**
 * The licensed account from the licence login (appAccount): business id, client id, user name and
 * password, sent with the OAuth body and the query parameters.
 */
public class TokenBean {
    private final String businessId;
    private final String clientId;
    private final String userName;
    private final String password;

    public TokenBean(String businessId, String clientId, String userName, String password) {
        this.businessId = businessId;
        this.clientId = clientId;
        this.userName = userName;
        this.password = password;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
