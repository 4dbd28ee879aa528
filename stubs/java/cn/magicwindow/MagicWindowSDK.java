// Stand-in for MagicWindowSDK, which no registry serves: the SDK set-up records nothing.
package cn.magicwindow;

public class MagicWindowSDK {

    public static void initSDK(MWConfiguration configuration) {
    }
}
