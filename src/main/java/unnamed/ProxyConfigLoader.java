/*
 * Downloads client.properties from the gateway over HTTP, saves it, and turns its reverse.N,
 * proxy.* and proxy.policy.N entries into four files: an apps list, an SSL config, a tunnel header
 * file and a policy list. downloadAndWriteConfigs drives the flow: openDownloadStream fetches the
 * body, the text is copied line by line to the prop file, reloaded from disk as Properties, and
 * buildConfigs fills four StringBuffers that are then written out. Timeouts and the debug-log
 * switch come from SdkConfig.
 */
package unnamed;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.brabevia.sdk.Settings;
import com.brabevia.sdk.Settings.PATH;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

public class ProxyConfigLoader {
	/**
	 * Busy and connect timeouts get the same connTimeout value; for example 30 yields "TIMEOUTbusy
	 * = 30" and "TIMEOUTconnect = 30". If getValue returns null, the text null is written.
	 */
	private static String buildTimeoutConf(Context ctx) throws IOException
	{
		String timeout = SdkConfig.getInstance(ctx).getValue("connTimeout");
		String ret = "TIMEOUTbusy = " + timeout + "\nTIMEOUTconnect = " + timeout + "\n";
		return ret;
	}
	/**
	 * The first line keeps two %s placeholders for destination and protocol, which buildConfigs
	 * fills with String.format. Device identifiers, model and app version are concatenated in
	 * directly. Every line ends in CRLF, and an empty line closes the block.
	 */
	private static String buildTunnelHeader(Context ctx,boolean bIsProxy) {
		TelephonyManager manager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String szSdkVersion;
		try {
			// The version is the host app package's versionName; if the package lookup fails,
			// "unknown" is used.
			szSdkVersion = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			szSdkVersion = "unknown";
		}
		String szCardID = "-";
		String szImei = manager.getDeviceId();
		String szImsi = manager.getSubscriberId();
		String szPhone = Build.MODEL;

		String szFormat = "TUNNEL %s %s\r\n" +
				"Variable:IMEI=" + szImei + "\r\n" +
				"Variable:IMSI=" + szImsi + "\r\n" +
				"Variable:PHONEMODEL=" + szPhone + "\r\n" +
				"Variable:CLIENTDEVICETYPE=wireless" + "\r\n" +
				"Variable:CARDID=" + szCardID + "\r\n" +
				"ConnType:" + (bIsProxy? "Proxy" : "Reverse") + "\r\n" +
				"ReplyType:None" + "\r\n" +
				"ClientType:SSLClient_Android" + "\r\n" +
				"ClientVer:" + szSdkVersion + "\r\n" + "\r\n";

		return szFormat;
	}

	/**
	 * conf, tunnel and policys are cleared first, but apps is only appended to, so the caller must
	 * pass an empty buffer.
	 */
	private static void buildConfigs(Properties prop, Context ctx, String hostIp, String serverPort, StringBuffer apps, StringBuffer conf, StringBuffer tunnel, StringBuffer policys) throws IOException {
		String	buf =null;

		Boolean debugLog = Boolean.parseBoolean(SdkConfig.getInstance(ctx).getValue("log"));

		String log = Settings.getFilePath(PATH.P_PROXY_LOG, ctx);
		String pid = Settings.getFilePath(PATH.P_SSL_PID, ctx);
		String szFormat = buildTunnelHeader(ctx,false);


		// Global section: certificate and key both name SSL.conf, client mode is on, the pid file
		// path is set, and the cipher list and TLS version are fixed.
		buf = "cert = SSL.conf\nkey = SSL.conf\nclient = yes\npid = " + pid + "\n" +
				"compression = rle\n" +
				"ciphers = All:AES256-SHA:ECDH-ECDSA-AES256-SHA:SM4-SM3:RSA-ECDSA-SM4-SM3\nsslVersion = TLSv1\n" +
				"foreground = yes\n\n";

		conf.setLength(0);
		conf.append(buf);

		buf = buildTimeoutConf(ctx);
		conf.append(buf);



		// Logging is added only when the ini's log value parses as true; any other value,
		// including a missing one, parses as false.
		if (debugLog){
			buf = "output = "+log+"\n";
			conf.append(buf);
			conf.append("debug = 7 \n");
		}
		tunnel.setLength(0);

		// index numbers the sections [0], [1], ... consecutively, independent of N in reverse.N,
		// so gaps in the property numbering leave no gaps in the sections.
		int index = 0;
		// Scans reverse.1 to reverse.99; an entry is used only if its local.port is set.
		for (int  i = 1; i <100 ; i++) {
			String szBase = String.format("reverse.%d.", i);
			String name = prop.getProperty(szBase + "displayname");
			String port = prop.getProperty(szBase+ "local.port");
			String ip =prop .getProperty(szBase + "server.ip");
			String toport = prop.getProperty(szBase + "server.port");
			String dip =prop. getProperty(szBase + "dest.ip");
			String  dport =prop.getProperty(szBase + "dest.port");
			String  proto = prop.getProperty(szBase + "dest.type");
			String url = prop.getProperty(szBase + "dest.url");
			if(port != null) {
				if(ip.compareTo("0.0.0.0") == 0)
					ip = hostIp;
				if(url == null)
					url = " ";
				apps.append(String.format("%s;%s=127.0.0.1:%s;%s\n", proto, name, port, url));
				// Each service listens on loopback at its local port and forwards to
				// server.ip:server.port.
				conf.append(String.format("[%d]\naccept = 127.0.0.1:%s\nconnect = %s:%s\n\n", index, port, ip, toport));
				// Fills the header placeholders with dest.ip:dest.port, or an empty string, and
				// the protocol; a "!" is appended after each header.
				if(dip != null)
					tunnel.append(String.format(szFormat, dip+":"+dport, proto) + "!");
				else
					tunnel.append(String.format(szFormat, "", proto)+ "!");
				index ++;
			}
		}

		String sPort = prop.getProperty("proxy.local.port");
		String sIp =prop.getProperty("proxy.server.ip");
		String sDestport = prop.getProperty("proxy.server.port");
		String destip;
		// A proxy section is added only for a non-empty proxy.local.port. It takes the next index
		// after the reverse entries, and its header uses ConnType Proxy.
		if(sPort != null && sPort.length() != 0) {
			if (sIp.compareTo("0.0.0.0") == 0)
				destip = hostIp;
			else
				destip = sIp;

			conf.append(String.format("[%d]\naccept = 127.0.0.1:%s\nconnect = %s:%s\n\n", index, sPort, destip, sDestport));
			tunnel.append(buildTunnelHeader(ctx,true)+"!");
		}

		policys.setLength(0);

		// Policies proxy.policy.1 to proxy.policy.99 become "ip/mask,port,type" lines; entries
		// without an ip are skipped.
		for(int i = 1; i < 100; ++i) {
			String szBase = String.format("proxy.policy.%d.", i);
			String sPolicyIp = prop.getProperty(szBase + "ip");
			String sPolicyPort = prop.getProperty(szBase + "port");
			String sPolicyType = prop.getProperty(szBase + "type");
			if(sPolicyIp != null) {
				if(sPolicyIp.matches("^0.0.0.0[^0-9]*.*"))
					policys.append("0.0.0.0/0" + "," + sPolicyPort + "," + sPolicyType + "\n");
				else
					if (sPolicyIp.matches("[^/]*"))
						policys.append(sPolicyIp + "/32" + "," + sPolicyPort + "," + sPolicyType + "\n");
					else
						policys.append(sPolicyIp + "," + sPolicyPort + "," + sPolicyType + "\n");
			}
		}
	}
	/**
	 *  从网关下载策略文件，并写入tunnel.conf和apps文件
	 */
	public static void downloadAndWriteConfigs(String gatewayip, String port,Context ctx)
			throws Exception {

		String url = String.format("http://%s:%s/android/client.properties", gatewayip, port);
		String hostIp =  InetAddress.getByName(gatewayip).getHostAddress();

		String sslConf	= Settings.getFilePath(PATH.P_SSL_CONF, ctx);
		String propFile = Settings.getFilePath(PATH.P_SSL_PROP, ctx);
		String tunnelConf = Settings.getFilePath(PATH.P_SSL_TUNNEL, ctx);
		String policyConf = Settings.getFilePath(PATH.P_SSL_POLICY , ctx);
		String appsFile	= Settings.getFilePath(PATH.P_APPS_FILE, ctx);


		InputStream in =openDownloadStream(url,ctx);
		// The download is saved first and then reloaded from the file. readLine strips line
		// endings, so each line is written back with "\n".
		BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(propFile));
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
		String line =null;
		while ((line = bufferedReader.readLine()) != null) {
			line += "\n";
			bufferedWriter.write(line);
		}
		bufferedWriter.flush();
		bufferedWriter.close();
		bufferedReader.close();

		TunnelLogger.debug("========================================================");

		Properties prop = new Properties();
		InputStream propFileIn = new FileInputStream(propFile);
		// Properties.load on a byte stream decodes the text as ISO-8859-1; the apps write below
		// reverses this.
		prop.load(propFileIn);

		StringBuffer apps = new StringBuffer();
		StringBuffer conf = new StringBuffer();
		StringBuffer tunnel = new StringBuffer();
		StringBuffer policy = new StringBuffer();
		buildConfigs(prop, ctx, hostIp, port, apps, conf, tunnel, policy);

		TunnelLogger.debug("-- apps:");
		TunnelLogger.debug(apps.toString());

		TunnelLogger.debug("-- tunnel:");
		TunnelLogger.debug(tunnel.toString());

		TunnelLogger.debug("-- conf:");
		TunnelLogger.debug(conf.toString());

		TunnelLogger.debug("-- policy:");
		TunnelLogger.debug(policy.toString());

		OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(appsFile));
		// Turns the text back into its ISO-8859-1 bytes and decodes them as UTF-8, so non-ASCII
		// display names that arrived as UTF-8 are restored before writing.
		out.write(new String(apps.toString().getBytes("ISO-8859-1"), "UTF-8"));
		out.flush();
		out.close();

		out =new OutputStreamWriter(new FileOutputStream(sslConf));
		out.write(conf.toString());
		out.flush();
		out.close();

		out = new OutputStreamWriter(new FileOutputStream(tunnelConf));
		out.write(tunnel.toString());
		out.flush();
		out.close();

		out = new OutputStreamWriter(new FileOutputStream(policyConf));
		out.write(policy.toString());
		out.flush();
		out.close();

		propFileIn.close();
	}


	/**
	 * Builds a new OkHttpClient on each call, with connect and read timeouts of connTimeout
	 * seconds. A 404 raises FileNotFoundException, a 200 returns the open body stream for the
	 * caller to read and close, and any other code throws an Exception carrying the response
	 * description.
	 */
	private static InputStream openDownloadStream(String url,Context ctx) throws Exception
	{
		Response resp;
		OkHttpClient cli;
		Integer timeout;

		timeout = Integer.parseInt(SdkConfig.getInstance(ctx).getValue("connTimeout"));
		cli = new OkHttpClient.Builder().connectTimeout(timeout, TimeUnit.SECONDS).readTimeout(timeout, TimeUnit.SECONDS).build();
		Request req = new Request.Builder().url(url).build();
		resp = cli.newCall(req).execute();
		int statuscode = resp.code();

		if(statuscode == 404) {
			TunnelLogger.error("Download " + url + " " +resp.toString(), new Object[0]);
			throw new FileNotFoundException(url + " 不存在");
		}

		if(statuscode == 200) {
			return resp.body().byteStream();
		}
		throw new Exception(resp.toString());
	}

}
