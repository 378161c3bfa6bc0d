package unnamed;

import java.io.Serializable;

public class InfoBean implements Serializable {

    /**
     * Stored instances deserialize only while this value stays 1L. TokenInfo must stay
     * Serializable, because tokenInfo is a non-transient field.
     */
    private static final long serialVersionUID = 1L;
    private String name;
    private TokenInfo tokenInfo;
    private String user;

    public void setTokenInfo(TokenInfo tokenInfo) {
        this.tokenInfo = tokenInfo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TokenInfo getTokenInfo() {
        return tokenInfo;
    }

    public String getName() {
        return name;
    }


    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public static class TokenInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Defaults are "" and 0, so getters return non-null values until a setter is passed null.
         */
        private String accessToken = "";
        private String tokenType = "";
        private long expiresIn = 0;
        private String uuid = "";

        public void setExpiresIn(long expiresIn) {
            this.expiresIn = expiresIn;
        }

        public void setTokenType(String tokenType) {
            this.tokenType = tokenType;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getTokenType() {
            return tokenType;
        }

        public String getAccessToken() {
            return accessToken;
        }

        @Override
        public String toString() {
            // The output is labelled "ContentBean", not the class name, and includes the access
            // token value.
            return "ContentBean{" + "AccessToken='" + accessToken + '\'' + ", TokenType='" + tokenType + '\'' + ", ExpiresIn=" + expiresIn + ", UUID='" + uuid + '\'' + '}';
        }

        public String getUuid() {
            return uuid;
        }

        public long getExpiresIn() {
            return expiresIn;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
    }
}
