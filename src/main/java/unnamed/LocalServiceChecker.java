/*
 * Check step that confirms every service listed in the SSL config file answers, retrying up to 20
 * rounds. create resolves the config path through Settings; check sleeps 500 ms before each round
 * and calls checkServices, which stops at the first unreachable service and records it in
 * errorMessage. check returns 0 with a success status once a round passes, otherwise 1.
 */
package unnamed;

import android.content.Context;

import com.brabevia.sdk.Settings;
import com.brabevia.sdk.Settings.PATH;
import com.brabevia.sdk.core.TunnelStatus;

public class LocalServiceChecker  extends BaseChecker {
    private String  configPath;

    private LocalServiceChecker(String configPath) {
        this.configPath  = configPath;

        description = "检查本地服务";
    }

    /**
     * Service keys are reloaded from the config on every call. An empty key set skips the loop and
     * returns true, so the check passes when no services are listed.
     */
    private boolean checkServices() {
        Object services[] = ServiceRegistry.loadServices(configPath).keySet().toArray();

        TunnelLogger.debug("LocalServiceChecker::check "+ services.length);
        for(int i = 0 ; i < services.length ; ++i) {
            String s = services[i].toString();
            TunnelLogger.debug("LocalServiceChecker::check " + s);

            if(!ServiceRegistry.isReachable(s, 30)) {
                errorMessage = "无法访问服务：" + s;
                TunnelLogger.error("fail " + s , new Object[0]);
                return false;
            }

        }
        return true;

    }

    public static LocalServiceChecker create(Context ctx) {
        String configPath  = Settings.getFilePath(PATH.P_SSL_CONF , ctx);
        return new LocalServiceChecker(configPath);
    }

    @Override
    public int check(Context ctx) {
        boolean servicealive = false;
        // 最多重试20次，每次间隔500毫秒
        for(int i = 0 ; i < 20 ; ++i) {
            // Clears detail before each attempt so a value left from an earlier round is not kept.
            detail = null;
            try {
                // The wait comes before the first probe too, so even an immediate success costs
                // 500 ms; a full failure takes about 20 × 500 ms = 10 s plus probe time.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if(checkServices()) { servicealive = true; break; }
        }
        if(servicealive) {
            TunnelStatus.updateStatus(TunnelStatus.EVENT_STATUS.EVENT_CHECK_LOCAL_SERVICE_SUCCESS,"检查本地服务成功");
            return 0;
        }
        else{
            TunnelLogger.error("check local service fail. ", new Object[0]);
            return  1;
        }
    }
}
