package com.meltevia.sdk.manager;

/**
 * One request to the SDK server: its type names the endpoint, and the answer comes back through
 * onSuccess or onFail on the main thread.
 */
public abstract class UserManager {

    public enum Type {
        INIT("sdk/init"),
        REGISTER("user/register"),
        LOGIN("user/login"),
        QUICKLOGIN("user/quick"),
        TOKENLOGIN("user/token"),
        BINDEMAIL("user/bindEmail"),
        BINDZONE("role/bindZone"),
        REQUESTPRODUCTS("pay/products"),
        UPLOAD("sdk/upload");

        private final String path;

        Type(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    private final Type type;

    public UserManager(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public abstract void onSuccess(SessionManager sessionState);

    public abstract void onFail(int errorCode, String message);
}
