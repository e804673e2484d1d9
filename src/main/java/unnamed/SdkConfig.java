/*
 * Single shared accessor for the stunsdk section of the SDK ini file, loaded once through
 * IniEditor on the first getInstance call. Reads come from the in-memory copy, while each setValue
 * sets the key and saves the whole file to the same path. The first Context is kept in a static
 * field and reused for that path.
 */
package unnamed;

import android.content.Context;

import com.nikhaldimann.inieditor.IniEditor;
import com.brabevia.sdk.Settings;
import com.brabevia.sdk.Settings.PATH;

import java.io.IOException;

public class SdkConfig {
	private static SdkConfig    instance= null;

	private static IniEditor iniEditor = null;
	private static Context  context;

	private SdkConfig(Context ctx) throws IOException {
		context = ctx;
		iniEditor =new IniEditor(true);
		iniEditor.load(Settings.getFilePath(PATH.P_STUN_SDK_INI, ctx));
	}

	public static SdkConfig getInstance(Context ctx) throws IOException {
		if(instance == null) {
			instance = new SdkConfig(ctx);
		}
		return instance;
	}
	
	public void setValue(String key, String value) throws IOException {
		iniEditor.set("stunsdk", key, value);
		iniEditor.save(Settings.getFilePath(PATH.P_STUN_SDK_INI, context));
	}

	public String getValue(String key) {
		return iniEditor.get("stunsdk", key);
	}
	
	public boolean hasKey(String key) {
		return iniEditor.hasOption("stunsdk", key);
	}
}
