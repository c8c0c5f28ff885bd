/*
 * Gathers device and app details through static helpers: the Wi-Fi MAC, cell area and cell ids,
 * kernel and baseband versions, the app version name, a manifest meta-data value, whether a given
 * package is installed, and the device model. It also builds a keyed MD5 string and turns a stack
 * trace into text. The cell lookups c(Context) and d(Context) first call b(Context) to choose
 * between the CDMA and GSM location types, and they fall back to -1 on any exception. The instance
 * side holds an Activity and a ProgressDialog field: show and dismiss post c and d runnables
 * through the Activity's runOnUiThread, and isShowing reads B directly.
 */
package com.alipay.android.app.b;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.widget.Toast;

import com.privilin.loginplugin.manager.WeixinLogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class b 
{
	/**
	 * A null B counts as not showing in isShowing.
	 */
	ProgressDialog B;
	Activity A;

	public b(Activity activity)
	{
		this.A = activity;
	}
	
	/**
	 * Returns "" instead of null when no MAC address is reported.
	 */
	public static String a(Context context)
	{
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String macAddress = wifiInfo.getMacAddress();
		return macAddress == null ? "" : macAddress;
	}

	/**
	 * Flag 128 is PackageManager.GET_META_DATA, which is needed for metaData to be filled in. A
	 * missing or empty key yields "".
	 */
	private static String a(Context context, String key)
	{
		ApplicationInfo applicationInfo = null;
		try
		{
			applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
		}
		
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		return (applicationInfo.metaData == null || TextUtils.isEmpty( applicationInfo.metaData.getString(key) )) ? "" : applicationInfo.metaData.getString(key);
	}
	
	/**
	 * Prints the stack trace into a StringWriter and returns its text. Closing the writers in
	 * finally before calling w.toString keeps the text, because a StringWriter keeps its buffer
	 * after close.
	 */
	public static String a(Exception e) 
	{
		StringWriter w = null;
		PrintWriter p = null;
		try 
		{
			w = new StringWriter();
			p = new PrintWriter(w);
			e.printStackTrace(p);
			p.flush();
			w.flush();
		} 
		
		finally 
		{
			p.close();
			
			try
			{
				w.close();
			} 
			
			catch (IOException e1)
			{
				e1.printStackTrace();
			}
		}
		
		return w.toString();
	}

	/**
	 * Reads only the first line of the file through a 256-character buffer and returns null if the
	 * file is empty.
	 */
	private static String b(String filePath)
			throws IOException
	{
		BufferedReader reader = new BufferedReader(new FileReader(filePath), 256);
		try
		{
			return reader.readLine();
		} finally
		{
			reader.close();
		}
	}

	public static void b(Context context, String text)
	{
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	// true when the operator code's MNC part is 3 (the CDMA network)
	private static boolean b(Context context)
	{
		TelephonyManager telManager = (TelephonyManager) context.getSystemService("phone");
		String str = telManager.getNetworkOperator();
		// substring(3) drops the three-digit country code and parses the rest, e.g. "46003" gives
		// 3. An empty operator string counts as 0, so the result is false.
		return (!str.equals("") ? Integer.parseInt(str.substring(3)) : 0) == 3 ? true : false;
	}

	/**
	 * On CDMA the network id is returned in place of an area code, and on GSM the LAC is returned.
	 * The result is -1 when there is no location or on any exception, including a
	 * ClassCastException if the location type differs from what b(Context) reported.
	 */
	public static int c(Context context)
	{
		int lacCode = -1;
		try
		{
			TelephonyManager telManager = (TelephonyManager) context.getSystemService("phone");
			if (b(context))
			{
				CdmaCellLocation cellLocation = (CdmaCellLocation) telManager.getCellLocation();
				lacCode = cellLocation != null ? cellLocation.getNetworkId() : -1;
			} else
			{
				GsmCellLocation cellLocation = (GsmCellLocation) telManager.getCellLocation();
				if (cellLocation != null)
					lacCode = cellLocation.getLac();
				else
					lacCode = -1;
			}
			return lacCode;
		} catch (Exception e)
		{
			return -1;
		}
	}

	/**
	 * Matches /proc/version against the pattern and joins group 1 (the release) and group 2 (the
	 * builder in parentheses) with no separator. For example, "3.4.0" and "user@host" give
	 * "3.4.0user@host". A mismatch or a read failure yields "Unavailable".
	 */
	public static String c()
	{		
		String kernelVersion = "Unavailable";
		try
		{
			String procVersion = b("/proc/version");
			Pattern pattern = Pattern.compile("Linux version (\\S+) \\((\\S+?)\\) (?:\\(gcc.+? \\)) (#\\d+) (?:.*?)?((Sun|Mon|Tue|Wed|Thu|Fri|Sat).+)");
			Matcher matcher = pattern.matcher(procVersion);
			if (!matcher.matches())
			{
				kernelVersion = "Unavailable";
				return kernelVersion;
			}
			
			if (matcher.groupCount() < 4)
			{
				kernelVersion = "Unavailable";
				return kernelVersion;
			}
			
			return matcher.group(1) + matcher.group(2);
		}
		
		catch (IOException e)
		{
			return kernelVersion;
		}
	}

	// lower-case MD5 hex of the input followed by a key picked from a byte table
	public static String c(String plainText)
	{
		String cellTxt = plainText;
		
		byte[] key = WeixinLogin.getKeyBytes();
		
		// Thirty-two bytes are picked from the table returned by WeixinLogin.getKeyBytes, so that
		// table needs at least 1110 entries because the largest index is 1109.
		byte[] keyBytes = { key[35], key[61], key[354], key[358], key[320], key[28], key[9], key[610],
				key[169], key[304], key[91], key[96], key[165], key[333], key[143], key[105],
				key[60], key[133], key[692], key[311], key[24], key[60], key[362], key[419],
				key[463], key[1109], key[126], key[374], key[333], key[11], key[918], key[316] };
		
		// new String(byte[]) decodes with the platform default charset.
		String keyTxt = new String(keyBytes);

		StringBuilder sb = new StringBuilder();
		sb.append(cellTxt).append(keyTxt);
		String text = sb.toString();

		// f returns upper-case hex, so the lower-casing that follows sets the final case; for
		// example, a digest byte 0x0A becomes "0A" and then "0a".
		text = f(text);

		text = text.toLowerCase();
		
		return text;
	}

	/**
	 * On CDMA the base station id is divided by 16 using integer division, so 1234 gives 77. On
	 * GSM the cell id is used. The result is -1 when there is no location or on any exception.
	 */
	public static int d(Context context)
	{
		int cellId = -1;
		try
		{
			TelephonyManager telManager = (TelephonyManager) context.getSystemService("phone");
			if (b(context))
			{
				CdmaCellLocation cellLocation = (CdmaCellLocation) telManager.getCellLocation();
				if (cellLocation != null)
					cellId = cellLocation.getBaseStationId() / 16;
				else
					cellId = -1;
			} else
			{
				GsmCellLocation cellLocation = (GsmCellLocation) telManager.getCellLocation();
				if (cellLocation != null)
					cellId = cellLocation.getCid();
				else
					cellId = -1;
			}
			return cellId;
		} catch (Exception e)
		{
			return -1;
		}
	}

	/**
	 * Reads the property gsm.version.baseband through reflection on SystemProperties.get(key,
	 * default), invoked with a null target because the method is static. It returns "no message"
	 * when the property is unset and null if the reflection fails.
	 */
	public static String d()
	{
		String basebandVersion = null;
		try
		{
			Class<?> systemProperties = Class.forName("android.os.SystemProperties");
			Object property = null;
			Method method = systemProperties.getMethod("get", new Class[] { String.class, String.class });
			basebandVersion = (String) method.invoke(property, new Object[] { "gsm.version.baseband", "no message" });
			return basebandVersion;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return basebandVersion;
	}

	public static String e(Context context)
	{
		PackageManager manager = context.getPackageManager();
		PackageInfo packageInfo = null;
		try
		{
			packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return packageInfo.versionName;
	}

	/**
	 * Hex-encodes the MD5 of source.getBytes(). Each byte is moved into 0..255 by adding 256 when
	 * negative, so -1 becomes 255, which is "ff". Values under 16 get a leading zero, so each byte
	 * gives two characters and a digest gives 32 before upper-casing. If MD5 is unavailable the
	 * result is "".
	 */
	private static String f(String source)
	{
		StringBuffer hexBuffer = new StringBuffer(32);
		Object obj = null;
		try
		{
			obj = MessageDigest.getInstance("MD5");
			((MessageDigest) obj).update(source.getBytes());
			byte[] digestBytes = ((MessageDigest) obj).digest();
			for (int i = 0; i < digestBytes.length; i++)
			{
				obj = Integer.valueOf(digestBytes[i]);
				int j = ((Integer) obj).intValue();
				int k;
				if (j < 0)
					k = ((Integer) obj).intValue() + 256;
				else
					k = ((Integer) obj).intValue();
				if (k < 16)
					hexBuffer.append("0");
				String str = Integer.toHexString(k);
				hexBuffer.append(str);
			}
		} catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		return hexBuffer.toString().toUpperCase();
	}

	/**
	 * Scans the installed packages for an exact package-name match and stops at the first hit. A
	 * null list gives false.
	 */
	public static boolean f(Context context)
	{
		boolean contains = false;
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		if (packageInfos != null)
		{
			for (int i = 0; i < packageInfos.size(); i++)
			{
				if (packageInfos.get(i).packageName.equals("com.tencent.mm"))
				{
					contains = true;
					break;
				}
			}
		}
		
		return contains;
	}

	/**
	 * True only when the manifest meta-data HM_GAME_CHANNEL equals "000002944"; an absent value
	 * reads as "" and gives false.
	 */
	public static boolean g(Context context)
	{
		boolean isHmGameChannel = a(context, "HM_GAME_CHANNEL").equals("000002944") ? true : false;
		return isHmGameChannel;
	}

	// a /dev/bomb file marks the Droid4X emulator
	public static String getModel()
	{
		return new File("/dev/bomb").exists() ? "Droid4X" : Build.MODEL;
	}
	
	/**
	 * Runs the d runnable through the Activity's runOnUiThread, which posts it to the UI thread
	 * when called from another thread.
	 */
	public final void dismiss()
    {
    	d runnable = new d(this);
    	A.runOnUiThread(runnable);
    }
    
    public final boolean isShowing()
    {
	    if ( B == null || !B.isShowing() )
	    {
	    	return false;
	    }
	    
	    return true;
    }

	/**
	 * Looks up the "processing" string through WeixinLogin.getString with WeixinLogin.appContext
	 * and passes it to a c runnable run on the UI thread.
	 */
	public final void show()
    {
		String name = WeixinLogin.getString(WeixinLogin.appContext, "processing");
		c task = new c(this, name);
    	A.runOnUiThread(task);
    }
}
