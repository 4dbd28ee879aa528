// Stand-in for MagicWindow's MWConfiguration, which no registry serves: the SDK set-up has nothing to configure here.
package cn.magicwindow;

import android.content.Context;

public class MWConfiguration {

    public MWConfiguration(Context context) {
    }

    public MWConfiguration setLogEnable(boolean enable) {
        return this;
    }

    public MWConfiguration setSharePlatform(int platform) {
        return this;
    }

    public MWConfiguration setChannel(String channel) {
        return this;
    }
}
