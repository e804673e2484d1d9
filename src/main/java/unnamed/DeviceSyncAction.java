/*
 * Starts the device-sync screen and passes it the device data and a sync type. The factory passes
 * 1 for one push code and 2 for the other.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.meltera.fnk.action.push.OtherDeviceSyActivity;
import com.meltera.fnk.domain.push.RequestDeviceData;

public class DeviceSyncAction implements PushAction {

    RequestDeviceData deviceData;
    private int syType;// 1 或 2


    public DeviceSyncAction(RequestDeviceData data, int syType) {
        this.deviceData = data;
        this.syType = syType;
    }

    @Override
    public void execute(Context context) {

        Intent intent = new Intent(context, OtherDeviceSyActivity.class);
        // NEW_TASK lets startActivity work when the context is not an activity; CLEAR_TOP removes
        // the activities above an existing instance of this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("action_sy_bean", deviceData);
        intent.putExtra("action_sy_type", syType);
        context.startActivity(intent);
    }
}
