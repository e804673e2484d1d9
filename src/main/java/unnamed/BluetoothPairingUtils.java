/*
 * Static helpers that call pairing methods on a BluetoothDevice through reflection, looking each
 * method up by name on the class the caller passes in. cancelPairing and createBond let reflection
 * exceptions reach the caller. setPin catches every exception and reports false instead. setPin
 * turns its PIN string into bytes with pinToBytes before the call.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** 蓝牙配对请求的工具类
 */
public class BluetoothPairingUtils{
	
	//取消用户输入
    public static boolean cancelPairing(Class<?> btClass,BluetoothDevice device) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {		
        // getMethod finds public methods, inherited ones included; if btClass has no such method,
        // NoSuchMethodException goes to the caller.
        Method createBondMethod = btClass.getMethod("cancelPairingUserInput");
        // invoke returns the boolean result boxed as an Object, so it is cast to Boolean and
        // unboxed on the next line.
        Boolean returnValue = (Boolean) createBondMethod.invoke(device);
        return returnValue.booleanValue();
    }
	   
    /**
     * 将字符串的PIN码转换为byte数组的PIN码, 如果PIN码为空或大于16个字节返回null
     *
     * @param pinString
     *            PIN码字符串
     */
   public static byte[] pinToBytes(String pinString) {
       if (pinString == null) {
           return null;
       }
       byte[] pinBytes;
       try {
           // Every Java platform must support UTF-8, so this catch branch is not expected to run.
           pinBytes = pinString.getBytes("UTF-8");
       } catch (UnsupportedEncodingException uee) {
           return null;
       }

       // Example: "1234" gives 4 bytes and is returned; an empty string gives 0 bytes and a
       // 17-character ASCII PIN gives 17 bytes, and both return null.
       if (pinBytes.length <= 0 || pinBytes.length > 16) {
           return null;
       }

       return pinBytes;
   }
   
     /**
     * 通过反射调用createBond对蓝牙设备发起配对。
     *
     * @param device 远程设备。
     * @return createBond的返回值
     */
	public static boolean createBond(Class<?> btClass,BluetoothDevice device) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
	        Method createBondMethod = btClass.getMethod("createBond");
	        Boolean returnValue = (Boolean) createBondMethod.invoke(device);
	        return returnValue.booleanValue();
    }
    
    /**
     * 通过反射调用setPin为蓝牙配对设置PIN码。
     * @param btDevice
     *            the device to pair with
     * @param pair_pin
     *            the pin string
     * @return setPin的返回值，出错时为false
     */
    public static boolean setPin(Class<?> btClass,BluetoothDevice btDevice, String pair_pin) {
        boolean result = false;
        try {
            // Unlike getMethod in the other helpers, getDeclaredMethod looks only at methods
            // declared on btClass itself, non-public ones included.
            Method setPinMethod = btClass.getDeclaredMethod("setPin",new Class[]{byte[].class});

            // Whatever pinToBytes returns, null included, is passed as the single argument; any
            // exception from the lookup, the invoke or the unboxing leaves result false.
            result = (Boolean) setPinMethod.invoke(btDevice, new Object[]{pinToBytes(pair_pin)});
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return  result;
    }
}
