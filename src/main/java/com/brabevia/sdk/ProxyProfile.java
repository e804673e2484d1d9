/*
 * Holds a named proxy profile with server address, port and options, and gates tunnel start-up on
 * pre-checks whose progress and failure are broadcast through TunnelStatus.
 */
package com.brabevia.sdk;

import android.content.Context;

import com.brabevia.sdk.core.TunnelStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.CheckStep;
import unnamed.ConfigFileChecker;
import unnamed.TfCardChecker;
import unnamed.TokenChecker;

public class ProxyProfile implements Serializable, Cloneable
{

    private static final long serialVersionUID = 2029503571299344551L;
    public String mName;
    public String mServerIp;
    public String mServerPort;

    public Map<String, String> mOption;

    private List<CheckStep> preCheckers;


	public ProxyProfile(String aName)
	{
        preCheckers = new ArrayList<>();
		mName = aName;
	}

    /**
     * Rebuilds the checker list on each call so repeated calls don't pile up duplicates, then runs
     * the TF card, config file and token checks in that order; the first check returning 1 stops
     * the run and yields 1, any other value counts as a pass, and 0 means every check passed.
     */
    public int checkProfile(Context context) {
        preCheckers.clear();
        preCheckers.add(TfCardChecker.getInstance());
        preCheckers.add(ConfigFileChecker.getInstance());
        preCheckers.add(TokenChecker.getInstance());
        
        // a checker result of 1 means the check failed
        for (CheckStep checker : preCheckers) {
            TunnelStatus.updateStatus(TunnelStatus.EVENT_STATUS.EVENT_STARTSERVICE_INPROC, checker.getDescription() + " ...");
            if (1 == checker.check(context)) {
                TunnelStatus.updateStatus(TunnelStatus.EVENT_STATUS.EVENT_STARTSERVICE_FAILURE, checker.getErrorMessage());
                return 1;
            }
        }

        return 0;
    }


	public String getName() {
		if (mName == null)
			return "No profile name";
		else
			return mName;
	}

}
