/*
 * Holds one user's profile and login state as a Serializable object: a name, a user value, a phone
 * number, a DeviceInfo and a nested Token. Token carries the access token, its type, an expiry
 * value and a UUID, all starting as empty strings or zero. Callers fill both objects through
 * setters and read them back through getters, so the class keeps no rules between its fields.
 */
package unnamed;

import android.os.Build;

import java.io.Serializable;

public class InfoBean implements Serializable {

    /**
     * Stored instances deserialize only while this value stays 1L. Token must stay
     * Serializable, because tokenInfo is a non-transient field.
     */
    private static final long serialVersionUID = 1L;
    private String name;
    /**
     * Starts as an empty Token, so getToken() returns a non-null value unless setToken(null) is
     * called.
     */
    private Token tokenInfo = new Token();
    private DeviceInfo deviceInfo;
    private String phoneNumber;
    private String user;

    public void setToken(Token tokenInfo) {
        this.tokenInfo = tokenInfo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Token getToken() {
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

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * The device part of the UserInfo header: the device's model.
     */
    public static class DeviceInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Filled from Build.MODEL when the object is constructed. On deserialization the value
         * comes from the stream, so it shows the model of the device that wrote it.
         */
        private final String model = Build.MODEL;

        @Override
        public String toString() {
            return model;
        }
    }

    public static class Token implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * The empty-string and zero defaults keep the getters from returning null until a setter
         * is given null.
         */
        private String accessToken = "";
        private String tokenType = "";
        private long expiresIn = 0;
        private String uuid = "";

        /**
         * Stores the value in expiresIn unchanged; getExpiresIn() returns exactly what was passed
         * here.
         */
        public void setExpiresAt(long expiresIn) {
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
            // Prints every field, including the raw access token, in the form
            // ContentBean{AccessToken='…', TokenType='…', ExpiresIn=…, UUID='…'}.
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
