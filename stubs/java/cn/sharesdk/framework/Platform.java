// Stand-in for ShareSDK's Platform, which no registry serves: no platform client is installed here, so nothing is valid and an authorise or share ends in the listener's onError.
package cn.sharesdk.framework;

public class Platform {
    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * ShareSDK reports whether the platform's app is installed, while this stub always says false.
     */
    public boolean isClientValid() {
        return false;
    }

    public boolean isValid() {
        return false;
    }

    public boolean isAuthValid() {
        return false;
    }

    public void removeAccount(boolean removeCookie) {
    }

    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformDb getDb() {
        return new PlatformDb();
    }

    public void showUser(String account) {
        fail();
    }

    public void share(ShareParams params) {
        fail();
    }

    private void fail() {
        if (listener != null) {
            listener.onError(this, 0, new IllegalStateException(name + " client is not installed"));
        }
    }

    /** What to share; nothing is sent from here, so the values are not kept. */
    public static class ShareParams {
        public void setShareType(int shareType) {
        }

        public void setTitle(String title) {
        }

        public void setTitleUrl(String titleUrl) {
        }

        public void setText(String text) {
        }

        public void setImageUrl(String imageUrl) {
        }

        public void setUrl(String url) {
        }
    }
}
