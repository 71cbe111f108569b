/*
 * Holds what the app knows about one discovered OMNI device, decoded from whichever source found
 * it: a Wi-Fi scan result whose SSID and BSSID carry status bits, an mDNS ServiceInfo, a JSON UDP
 * broadcast, or an access point's scan capabilities. The BSSID getters read arrayBssid, which only
 * the scan constructor fills. Callers then drive flags such as config, connect, haveApply and
 * noResponse through setters, and setStatusAfterApplySuccess moves several of them at once after
 * an apply. Two CountDownTimers run alongside: one permits applying again after a minimum
 * interval, the other counts the device's configuration timeout down in seconds. Two instances are
 * equal when their device MACs match.
 */
package com.seltalin.omnicfgprivatelib.utils;

import android.os.CountDownTimer;

import com.seltalin.omnicfgprivatelib.contants.Constants;
import com.seltalin.omnicfgprivatelib.contants.OmniSetting;
import javax.jmdns.ServiceInfo;

import java.net.InetAddress;

import org.json.JSONException;
import org.json.JSONObject;

public class OmniCfgReceiver {
	/**
	 * Sequence number decoded from the BSSID; plusSeqNum keeps it in 1..63, the range the six
	 * decoded bits can hold.
	 */
	private int seqNum = 1;		//sequence number of thr device
	private long timeStamp = 0;		//time stamp
	private int scanNonce = 0;		//scan nonce
	private String wifiName;		//wifi name
	private String ssidMac;			//ssid mac
	private String deviceMac;		//device mac
	private String strVid = "";			//device vendor id string
	private String strPid = "";			//device product id string
	/**
	 * Stays -1 until a non-empty hex sw_vid string is parsed.
	 */
	private int vendorId = -1;			//vendor id integer
	private int productId = -1;			//product id integer
	private boolean cmdSuccess = true;		//command success
	private boolean config = false;			//device config or not
	private boolean connect = false;			//device connect or not
	private boolean preNotApMode = false;			//the configuration mode before ap mode
	private InetAddress udpAddress;		//source address who send the udp broadcast
	private JSONObject jsonUdpData;		//source data of udp broadcast
	private boolean validBroadcast;		//valid device udp broadcast
	private boolean currentConfig;		//current config flag reported by udp broadcast

	/**
	 * One of the WIFI_SECURITY_* values set by setDeviceApInfo; it starts at -1, the same value as
	 * WIFI_SECURITY_NONE, and stays there for open networks.
	 */
	private int deviceApType = -1;
	public static final int WIFI_SECURITY_WEP = 0;
	public static final int WIFI_SECURITY_WPA_TKIP = 1;
	public static final int WIFI_SECURITY_WPA_AES = 2;
	public static final int WIFI_SECURITY_WPA_TKIP_AES = 3;

	public static final int WIFI_SECURITY_NONE = -1;
	private String deviceApInfo;

	private boolean permitApply = true;		//can apply again or not

	private String wifiData;
	private String[] arrayBssid;
	private boolean findByProbe = false;
	private boolean findByService = false;
	private boolean needAuthPass = false;
	private boolean havePassAuth = false;
	private boolean pureStaMode = false;		//config for pure station mode
	private ServiceInfo serviceInfo;
	private String serviceAddress;
	private String servicePort;
	private String version = "";
	private boolean supportConfigTimeout = false;		//support config timeout or not
	private boolean connectBeforeApply = false;			//is connect or not before apply
	private boolean noResponse = false;		//no response from the device
	private boolean haveApply = false;		//have applied or not
	private boolean controlValid = true;		//control the device or not
	private boolean needScanAgain = false;		//need scan again or not
	private long startGetStatusTime = -1;
	private boolean haveWifiStatus = false;		//have wifi status or not
	/**
	 * Remaining configuration time in seconds, decremented once per timeoutTimer tick.
	 */
	private int configTimeout = 0;		//config timeout

	private CountDownTimer timeoutTimer;

	public OmniCfgReceiver() {

	}

	public OmniCfgReceiver(ServiceInfo serviceInfo){
		this.serviceInfo = serviceInfo;
		parseServiceInfo(serviceInfo);
	}

	public OmniCfgReceiver(JSONObject jsonObject, InetAddress address) throws JSONException {
		jsonUdpData = jsonObject;
		udpAddress = address;
		parseBroadcastInfo(jsonObject, address);
	}

	public OmniCfgReceiver(String wifiName, String bssid) {

		// A non-OMNI SSID, or a BSSID whose second octet is "00", leaves every field at its
		// default, so wifiName and deviceMac stay null.
		if (!wifiName.startsWith("OMNI")) {
			return;
		}
		arrayBssid = bssid.split(":");
		if (arrayBssid[1].equals("00")) {
			return;
		}
		this.wifiName = wifiName;
		this.wifiData = bssid;
		// Everything after the OMNI prefix is the device MAC in hex, e.g. OMNI0a1b2c3d4e5f gives
		// ssidMac 0a1b2c3d4e5f.
		this.ssidMac = wifiName.substring(4);

		this.deviceMac = "";
		// Joins hex pairs with colons but adds none after the pair at index 10, so 12 hex
		// characters give 0a:1b:2c:3d:4e:5f; an odd length throws StringIndexOutOfBoundsException.
		for (int i = 0; i < ssidMac.length(); i += 2) {
			deviceMac += ssidMac.substring(i, i + 2);
			if (i != 10) {
				deviceMac += ":";
			}
		}

		String first_byte = arrayBssid[1].substring(0, 1);
		String last_byte = arrayBssid[1].substring(1, 2);
		// Takes the top six bits of the second octet: for "2d", 2*4 + 13/4 = 11; getResponseCmd
		// reads the low two bits.
		seqNum = Byte.parseByte("0" + first_byte, 16) * 4 + Byte.parseByte("0" + last_byte, 16) / 4;
		//cmd success
		int first_byte_2 = Byte.parseByte("0" + arrayBssid[0].substring(1, 2), 16);

		// Bit 2 of the first octet's low hex digit marks a failed command; bit 0 of its high
		// digit, tested below, marks that a password check is needed.
		if (((first_byte_2 >> 2) & 1) == 1) {
			cmdSuccess = false;
		}
		//need pass auth
		int first_byte_3 = Byte.parseByte("0" + arrayBssid[0].substring(0, 1), 16);
		if ((first_byte_3 & 1) == 1) {
			needAuthPass = true;
		}
		findByProbe = true;
		pureStaMode = false;
	}

	/**
	 * Copies the probe-derived fields from another instance but not its arrayBssid, so the BSSID
	 * getters still read this object's own array.
	 */
	protected void parseProbeInfo(OmniCfgReceiver scannerProfile) {
		this.wifiName = scannerProfile.getWifiName();
		this.wifiData = scannerProfile.getWifiData();
		this.ssidMac = scannerProfile.getSsidMac();
		this.deviceMac = scannerProfile.getDeviceMac();
		this.needAuthPass = scannerProfile.isNeedAuthPass();
		findByProbe = true;
		pureStaMode = false;
	}

	protected void parseServiceInfo(ServiceInfo serviceInfo) {
		this.wifiName = serviceInfo.getName();
		// The first eight characters of the service name are skipped, and the rest is formatted
		// into deviceMac the same way as in the scan constructor.
		this.ssidMac = wifiName.substring(8);
		this.deviceMac = "";
		for (int i = 0; i < ssidMac.length(); i += 2) {
			deviceMac += ssidMac.substring(i, i + 2);
			if (i != 10) {
				deviceMac += ":";

			}
		}
		String[] addresses = serviceInfo.getHostAddresses();
		// Only the first host address is kept; an empty array throws
		// ArrayIndexOutOfBoundsException.
		serviceAddress = addresses[0];
		servicePort = String.valueOf(serviceInfo.getPort());
		String lanIp = serviceInfo.getPropertyString("lan_ip");
		version = serviceInfo.getPropertyString("ver");
		strVid = serviceInfo.getPropertyString("sw_vid");
		if (strVid != null && !strVid.isEmpty()) {
			vendorId = Integer.parseInt(strVid, 16);
		}
		strPid = serviceInfo.getPropertyString("sw_pid");
		if (strPid != null && !strPid.isEmpty()) {
			productId = Integer.parseInt(strPid,16);
		}
		// Precedence makes this (lanIp present and different from the service address) or direct
		// mode; only then is the device marked configured, connected and in pure station mode.
		if (lanIp != null && !lanIp.equals(serviceAddress) || OmniSetting.isInDirectMode()) {
			config = true;
			connect = true;
			haveWifiStatus = true;
			pureStaMode = true;
			findByService = true;
		}
	}

	/**
	 * Unlike parseServiceInfo, a broadcast always marks the device configured, connected and found
	 * by service; getString throws JSONException when any key read here is missing.
	 */
	protected void parseBroadcastInfo(JSONObject jsonObject, InetAddress address) throws JSONException {
		this.wifiName = jsonObject.getString("name");
		this.ssidMac = wifiName.substring(8);
		this.deviceMac = "";
		for (int i = 0; i < ssidMac.length(); i += 2) {
			deviceMac += ssidMac.substring(i, i + 2);
			if (i != 10) {
				deviceMac += ":";

			}
		}
		serviceAddress = address.getHostAddress();
		version = jsonObject.getString("version");
		strVid = jsonObject.getString("sw_vid");
		if (strVid != null && !strVid.isEmpty()) {
			vendorId = Integer.parseInt(strVid, 16);
		}
		strPid = jsonObject.getString("sw_pid");
		if (strPid != null && !strPid.isEmpty()) {
			productId = Integer.parseInt(strPid,16);
		}
		config = true;
		connect = true;
		haveWifiStatus = true;
		pureStaMode = true;
		findByService = true;
		// currentConfig is sticky: once a broadcast parsed into this object reports new_conf "1",
		// later broadcasts cannot clear it.
		if (!currentConfig) {
			currentConfig = jsonObject.getString("new_conf").equals("1");
		}
		// Validity comes from the "ver" key, while the version string above comes from "version".
		validBroadcast = jsonObject.getString("ver").equals("1");

	}

	protected void plusSeqNum() {
		seqNum++;
		//Avoid exceeding Limit
		if(seqNum > 63) {
			seqNum = 1;//max is 63, min is 1
		}
	}

	protected int getSeqNum() {
		return seqNum;
	}

	protected void setSeqNum(int seqNumber) {
		seqNum = seqNumber;
	}

	protected long getTimeStamp() {
		return timeStamp;
	}

	protected void setTimeStamp(long systemTimeStamp) {
		timeStamp = systemTimeStamp;
	}

	protected int getScanNonce() {
		return scanNonce;
	}

	protected void setScanNonce(int nonce) {
		scanNonce = nonce;
	}

	protected int getDeviceNonce() {
		// Reads octets 2 to 5 as one 8-digit hex int; values of 80000000 and above throw
		// NumberFormatException from Integer.parseInt.
		return Integer.parseInt(arrayBssid[2] + arrayBssid[3] + arrayBssid[4] + arrayBssid[5], 16);
	}

	protected String getWifiName() {
		return wifiName;
	}

	public String getSsidMac() {
		return ssidMac;
	}

	public String getDeviceMac() {
		return deviceMac;
	}

	protected int getWifiStatus() {
		// Low hex digit of the last BSSID octet, so 0 to 15.
		String last_byte = arrayBssid[5].substring(1, 2);
		int wifiStatus = Byte.parseByte("0" + last_byte, 16);
		return wifiStatus;
	}

	protected int getDetailWifiStatus() {
		String last_byte = arrayBssid[0].substring(0, 1);
		// High hex digit of the first octet without bit 0, the password-check flag, giving 0 to 7.
		int wifiStatus = Byte.parseByte("0" + last_byte, 16) >> 1;
		return wifiStatus;
	}

	public void setHaveWifiStatus(boolean haveWifiStatus) {
		this.haveWifiStatus = haveWifiStatus;
	}

	public boolean isHaveWifiStatus() {
		return haveWifiStatus;
	}

	public String getAddress() {
		if (!findByService) {
			String address = arrayBssid[2] + arrayBssid[3] + arrayBssid[4] + arrayBssid[5];
			serviceAddress = "";
			for (int i = 0; i < address.length(); i += 2) {
				serviceAddress += Integer.parseInt(address.substring(i, i + 2), 16);
				if (i != 6) {
					serviceAddress += ".";
				}
			}
		}
		return serviceAddress;
	}

	protected boolean isCmdSuccess() {
		return cmdSuccess;
	}

	protected void resetCmdSuccess() {
		cmdSuccess = true;
	}

	public void setConfig(boolean config) {
		this.config = config;
	}

	public boolean isConfig() {
		return config;
	}

	public void setConnect(boolean connect) {
		this.connect = connect;
	}

	public boolean isConnect() {
		return connect;
	}

	protected int getResponseCmd() {
		String last_byte = arrayBssid[1].substring(1, 2);
		// Low two bits of the second octet, the part seqNum leaves out: for "2d", 13 % 4 = 1.
		return Byte.parseByte("0" + last_byte, 16) % 4;
	}

	public void checkIsConfiged() {
		int first_byte_1 = Byte.parseByte("0" + arrayBssid[0].substring(1, 2), 16);
		// Bit 3 of the first octet's low hex digit; it can set config but never clears it.
		int isConfig = (first_byte_1 >> 3) & 1;
		if (isConfig == 1) {
			config = true;
		}
	}

	public void setStartGetStatusTime(long statusStartTime) {
		startGetStatusTime = statusStartTime;
	}

	protected long getStartGetStatusTime() {
		return startGetStatusTime;
	}

	/**
	 * Blocks applying until the timer's onFinish, after APPLY_MIN_INTERVAL_TIME milliseconds, sets
	 * permitApply back to true.
	 */
	public void applyPermitCountDown() {
		permitApply = false;
		new CountDownTimer(Constants.Threshold.APPLY_MIN_INTERVAL_TIME, Constants.Threshold.APPLY_MIN_INTERVAL_TIME) {

			@Override
			public void onTick(long l) {
			}

			@Override
			public void onFinish() {
				permitApply = true;
			}
		}.start();
	}

	public boolean isPermitApply() {
		return permitApply;
	}

	protected String getWifiData() {
		return wifiData;
	}

	protected boolean isNeedAuthPass() {
		return needAuthPass;
	}

	public void setHavePassAuth(boolean havePassAuth) {
		this.havePassAuth = havePassAuth;
	}

	public boolean isHavePassAuth() {
		return havePassAuth;
	}

	public void setFindByProbe(boolean mFindByProbe) {
		this.findByProbe = mFindByProbe;
	}

	protected boolean isFindByProbe() {
		return findByProbe;
	}

	public boolean isFindByService() {
		return findByService;
	}

	public boolean isPureStaMode() {
		return pureStaMode;
	}

	public void setPureStaMode(boolean pureStaMode) {
		this.pureStaMode = pureStaMode;
	}

	protected ServiceInfo getServiceInfo() {
		return serviceInfo;
	}

	public String getServiceAddress() {
		return serviceAddress;
	}

	protected String getVersion() {
		return version;
	}

	protected void initVendorAndProduct() {
		// Reads the same octets 2 to 5 that getAddress and getDeviceNonce use, here as a 4-digit
		// vendor id and a 4-digit product id.
		strVid = arrayBssid[2] + arrayBssid[3];
		strPid = arrayBssid[4] + arrayBssid[5];
		vendorId = Integer.parseInt(strVid, 16);
		productId = Integer.parseInt(strPid, 16);
	}

	protected String getStrVid() {
		return strVid;
	}

	protected String getStrPid() {
		return strPid;
	}

	public int getVendorId() {
		return vendorId;
	}

	public int getProductId() {
		return productId;
	}

	public void setIsConnectBeforeApply() {
		// Snapshot of connect, taken before an apply clears it; see setStatusAfterApplySuccess.
		connectBeforeApply = connect;
	}

	protected boolean isConnectBeforeApply() {
		return connectBeforeApply;
	}

	protected String[] getArrayBssid() {
		return arrayBssid;
	}

	/**
	 * Works on the array passed in, not the field, and the two flags it sets only ever turn true
	 * here.
	 */
	protected void checkIsSupportConfigTimeout(String[] arrayBssid) {
		int first_byte_1 = Byte.parseByte("0" + arrayBssid[0].substring(1, 2), 16);
		int isConfig = (first_byte_1 >> 3) & 1;
		if (isConfig == 1) {
			preNotApMode = true;
		}
		int byte_1 = Byte.parseByte("0" + arrayBssid[2].substring(0, 1), 16);
		int config_timeout_able = (byte_1 >> 3) & 1;
		if (config_timeout_able == 1) {
			supportConfigTimeout = true;
		}

		// Cancelling first keeps at most one countdown running when this is called again.
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
		}

		if (supportConfigTimeout) {
			// 12-bit timeout from the low digit of octet 2 and all of octet 3: "85" and "3c" give
			// 0x53c = 1340 seconds.
			String timeoutAbout = arrayBssid[2].substring(1, 2) + arrayBssid[3];
			configTimeout = Integer.parseInt(timeoutAbout, 16);

			// Two seconds or less is treated as too little time left to control the device.
			if (configTimeout <= 2) {
				controlValid = false;
			}

			//count down the remaining config timeout once per second
			timeoutTimer = new CountDownTimer((configTimeout + 1) * 1000, 1000) {
				@Override
				public void onTick(long l) {
					// One second per tick; cancelling at zero stops the timer without onFinish,
					// which would otherwise force zero after (timeout + 1) seconds.
					if (configTimeout > 0) {
						configTimeout--;
					}
					if (configTimeout == 0) {
						cancel();
					}
				}

				@Override
				public void onFinish() {
					configTimeout = 0;
				}
			}.start();
		}
	}

	public void stopTimer() {
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
		}
	}

	public boolean isSupportConfigTimeout() {
		return supportConfigTimeout;
	}

	public int getConfigTimeout() {
		return configTimeout;
	}

	public boolean isControlValid() {
		return controlValid;
	}

	public void setControlValid(boolean controlValid) {
		this.controlValid = controlValid;
	}

	public boolean isNeedScanAgain() {
		return needScanAgain;
	}

	public void setNeedScanAgain(boolean needScanAgain) {
		this.needScanAgain = needScanAgain;
	}

	public boolean isPreNotApMode() {
		return preNotApMode;
	}

	public boolean isHaveApply() {
		return haveApply;
	}

	public void setHaveApply(boolean haveApply) {
		this.haveApply = haveApply;
	}

	/**
	 * Set AP capabilities, eg. WPA or none
	 *
	 * @param ssid String
	 * @param bssid String
	 */
	protected void setDeviceApInfo(String ssid, String bssid, String capabilities) {
		this.deviceApInfo = ssid;
		this.deviceMac = bssid;
		this.ssidMac = bssid.replace(":", "");

		// WEP is tested first, and inside WPA "CCMP+TKIP" must come before plain "TKIP" because it
		// also contains that text: [WPA-PSK-CCMP+TKIP] gives TKIP_AES and [WPA2-PSK-CCMP] gives
		// AES. Any other capabilities leave deviceApType unchanged.
		if (capabilities.contains("WEP")) {
			deviceApType = WIFI_SECURITY_WEP;
		} else if (capabilities.contains("WPA")) {
			if (capabilities.contains("CCMP+TKIP")) {
				deviceApType = WIFI_SECURITY_WPA_TKIP_AES;
			} else if (capabilities.contains("TKIP")) {
				deviceApType = WIFI_SECURITY_WPA_TKIP;
			} else {
				deviceApType = WIFI_SECURITY_WPA_AES;
			}
		}
	}

	public String getDeviceApInfo() {
		return deviceApInfo;
	}

	public int getDeviceApType() {
		return deviceApType;
	}

	public void setNoResponse(boolean isNoResponse) {
		this.noResponse = isNoResponse;
		// Only true changes other state; passing false does not restore controlValid or
		// needScanAgain.
		if (isNoResponse) {
			controlValid = false;
			needScanAgain = true;//must scan again
		}
	}

	public boolean isNoResponse() {
		return noResponse;
	}

	public void setStatusAfterApplySuccess() {
		setHaveApply(true);
		// Must run before setConnect(false) so the snapshot holds the connect state from before
		// the apply.
		setIsConnectBeforeApply();
		setConfig(true);
		setConnect(false);
		setStartGetStatusTime(-1);
		// Halts the configuration-timeout countdown, leaving configTimeout at its last value.
		stopTimer();
		if (OmniSetting.isInDirectMode()) {
			setFindByProbe(false);
			setPureStaMode(true);
		}
	}

	public boolean isSupportSpotify() {
		return strPid.startsWith("01");
	}

	protected JSONObject getJsonUdpData() {
		return jsonUdpData;
	}

	protected InetAddress getUdpAddress() {
		return udpAddress;
	}

	protected boolean isCurrentConfig() {
		return currentConfig;
	}

	protected boolean isValidBroadcast() {
		return validBroadcast;
	}

	@Override
	public boolean equals(Object outProfile) {
		//Devices are equal when their device mac matches
		if (outProfile instanceof OmniCfgReceiver) {
			OmniCfgReceiver outDeviceProfile = (OmniCfgReceiver) outProfile;
			// Equality uses only deviceMac, so instances built from a scan, a service and a
			// broadcast match when their MACs agree; other types fall back to identity.
			if (deviceMac.equals(outDeviceProfile.getDeviceMac())) {
				return true;
			} else {
				return false;
			}
		}
		return super.equals(outProfile);
	}
}
