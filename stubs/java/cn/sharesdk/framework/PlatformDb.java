// Stand-in for ShareSDK's PlatformDb, which no registry serves: no account is ever authorised here, so it holds no user.
package cn.sharesdk.framework;

public class PlatformDb {

    public String getUserId() {
        return null;
    }

    public String getUserIcon() {
        return null;
    }

    public String getUserName() {
        return null;
    }
}
