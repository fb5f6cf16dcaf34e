/*
 * Declares the JNI entry points of the native library "companion-api", plus plain data holders
 * passed to and from it. Most calls take an int device handle, hDevice, from Connect. The static
 * initializer loads the library and runs BluetoothConnector.Init before any of these native
 * methods can be called. Parameter calls take an array of CDParameter with a count and a category
 * byte, and GetErrorText turns an error number into text.
 */
package avd.sdk;

public class CompanionAPI {
	
	public static class CDParameter {
		public int 		nSetting;
		public byte 	bValue;
		public byte[]	values;
		public byte[]	returnValues;
		public int 		nReturnLength;
	}
	
	public static class CDCallbackRawData {
		public int hDevice;
		public byte[] bData;
    }
	
	public static class CDCallbackButtonData {
		public int hDevice;
		public int nButtonOffset;
		public byte bButtonState;
    }
	
	public static class CDCallbackScanData {
		public int hDevice;
		public byte[] bData;
		public byte bBarcodeType;
    }
	
	public static class CDCallbackErrorData {
		public int hDevice;
		public int nError;
    }
	
	public static class CDResourceEntry {
		public String		alias;
		public int		nType;
	}
	
	public abstract static class CDCallback {
	
		protected int		hNotifyHandle;
		protected long 		peer;
		public CDCallback()
		{
			// Both fields start at zero; no Java code here changes them afterwards.
			hNotifyHandle = 0;
			peer = 0;
		}
		
		public abstract void NotifyCallback(Object data);
		public native int RegisterCallback(int nEventType, int hDevice);
		public native int DeregisterCallback();
	}
	
	static {
		// The library must load first, since Init is itself native. Running this in the static
		// initializer means the first use of this class also prepares BluetoothConnector.
		System.loadLibrary("companion-api");
		BluetoothConnector.Init();
	}
	
	public static native int        Initialize(String sPath);
	
	public static native int        SetParameter(int hDevice, int nCount, byte nCategory, CDParameter[] cdParams);
	
	public static native int        GetParameter(int hDevice, int nCount, byte nCategory, CDParameter[] cdParams);
	
	public static native int        SendCommand(int hDevice, int nCount, byte nCategory, CDParameter[] cdParams);
	
	public static native String     GetErrorText(int nError) throws CompanionAPIException;
	
	public static native int        SaveResource(int nType, String sAlias, String sFileName);
	
	public static native int        CheckResource(int nType, String sAlias);
	
	public static native int        RemoveResource(int nType, String sAlias);
	
	public static native CDResourceEntry[] GetResourceList(int nType) throws CompanionAPIException;
	
	public static native int        Print(int hDevice, String sTemplate, int nQuantity, String []vData);
	
	public static native int        RawSend(int hDevice, int nLength, byte []bData);
	
	public static native String     GetComponentVersion(int nComponent);
	
	public static native  int       Connect(int nInterface, String sAddress) throws CompanionAPIException;
	
	public static native  int		Disconnect(int hDevice);
	
	public static native  void      Debug_VerboseMode(boolean enable);
}
