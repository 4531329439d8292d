package cn.galtator.cloudphone;

import com.blankj.utilcode.util.NetworkUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The test machine has no outside network: NetworkUtils.isAvailable would look up and ping public
 * hosts. Here the network is the loopback link to the stand-in server, which is always up.
 */
@Implements(NetworkUtils.class)
public class ShadowNetworkUtils {
    @Implementation
    protected static boolean isAvailable() {
        return true;
    }
}
