/*
 * Runs a background service that answers device queries over TCP on loopback port 50088. onCreate
 * creates two directories and starts a listener thread. Each accepted connection gets its own
 * ClientRun thread, which reads one request line at a time and writes a newline-terminated reply
 * through the socket's DataOutputStream. A request can ask for an app icon (saved as a .bmp file
 * in the cache directory, with its path as the reply), an app label, labels for several packages,
 * the device model, the line-1 phone number or the Android release. onDestroy closes the server
 * socket, which stops the listener.
 */
package com.altenor.usbtool;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.altenor.game.market.data.GlobalData;
import com.zalvotec.mlike.utils.Utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class Daemon extends Service {

	private Context context;

	private static final String TAG = "SYDUsbDaemon";
	private static final String REMOTE_CMD_GETICON = "1";
	private static final String REMOTE_CMD_GETPKGNAME = "2";
	private static final String REMOTE_CMD_GETALLPKGNAME = "3";
	private static final String REMOTE_CMD_GETMODEL = "4";
	private static final String REMOTE_CMD_GETTEL = "5";
	private static final String REMOTE_CMD_GETANDROIDVERSION = "6";

	// for error handling.
	private String LastError = "";

	/**
	 * Volatile so that onDestroy, running on another thread, sees the socket the listener thread
	 * creates and can close it.
	 */
	private volatile ServerSocket mServerSocket;

	@Override
	public IBinder onBind(Intent intent) {
		android.util.Log.v(TAG, "SYDUsbDaemon onBind");
		return null;
	}

	@Override
	public void onCreate() {
		android.util.Log.v(TAG, "SYDUsbDaemon onCreate");
		super.onCreate();

		Utils.createDir(GlobalData.SYD_MARKET_PATH);
		Utils.createDir(GlobalData.USBTOOL_CACHE_PATH);

		context = this;

		new Thread(new UsbRunnable()).start();

	}

	@Override
	public void onStart(Intent intent, int startId) {
		android.util.Log.v(TAG, "SYDUsbDaemon onStart");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		android.util.Log.v(TAG, "SYDUsbDaemon onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		try {
			if (mServerSocket != null) {
				// Closing the socket makes the blocked accept throw, which ends the listening
				// thread's loop.
				mServerSocket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private class UsbRunnable implements Runnable {

		public void run() {
			try {
				ServerSocket ss = mServerSocket = new ServerSocket();
				// Set before bind so a restarted service can bind the port again while old
				// connections are still in TIME_WAIT.
				ss.setReuseAddress(true);
				// Bound to the loopback address, so only local connections reach it.
				ss.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 50088));

				android.util.Log.d(TAG, "USB start listening on 50088");
				while (true) {
					Socket socket = ss.accept();
					android.util.Log.d(TAG, "accept success");
					// Each client gets its own thread, so a long session doesn't block accept.
					ClientRun crun = new ClientRun(socket);
					new Thread(crun).start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class ClientRun implements Runnable {

		private BufferedReader in = null;
		private PrintWriter out = null;
		private OutputStream os = null;
		private DataOutputStream dos = null;

		ClientRun(Socket socket) {

			try {
				in = new BufferedReader(new InputStreamReader(socket
						.getInputStream()));
				out = new PrintWriter(socket.getOutputStream(), true);

				os = socket.getOutputStream();
				dos = new DataOutputStream(os);

			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		public void run() {
			try {
				while (true) {
					String line = in.readLine();
					// Each request is one line. End of stream or an empty line sends an error
					// reply and ends the session.
					if (line != null && (!line.isEmpty())) {
						android.util.Log.d(TAG, "read from client " + line);

						String errorMessage = "[Error]\n";

						// The first character is the command code and the rest is its argument:
						// "1com.example.app" gives cmd "1" and pkg "com.example.app".
						String cmd = line.substring(0, 1);
						String pkg = line.substring(1);

						if (cmd.equals(REMOTE_CMD_GETICON)) {
							String storeName = null;
							storeName = handleGetAppIconRequest(pkg);

							if (storeName != null) {
								dos.write((storeName + "\n").getBytes());
							} else {
								// An error reply is LastError followed by "[Error]" and a newline.
								errorMessage = LastError + errorMessage;
								dos.write(errorMessage.getBytes());
							}
						}

						else if (cmd.equals(REMOTE_CMD_GETPKGNAME)) {
							String appname = null;
							appname = getProgramNameByPackageName(context, pkg);

							if (appname != null) {
								dos.write((appname + "\n").getBytes());
							} else {
								errorMessage = LastError + errorMessage;
								dos.write(errorMessage.getBytes());
							}
						}

						else if (cmd.equals(REMOTE_CMD_GETALLPKGNAME)) {
							String appname = null;
							// The argument is |-separated, and "a|b" yields the two labels joined
							// the same way. A package with no label adds the text null through
							// string concatenation.
							String[] pkgnames = pkg.split("\\|");
							String ret = "";

							for (int i = 0; i < pkgnames.length; i++) {
								appname = getProgramNameByPackageName(context,
										pkgnames[i]);
								if (ret.equals("")) {
									ret += appname;
								} else {
									ret += "|";
									ret += appname;
								}
							}

							if (!ret.equals("")) {
								dos.write((ret + "\n").getBytes());
							} else {
								errorMessage = LastError + errorMessage;
								dos.write(errorMessage.getBytes());
								break;
							}
						}

						else if (cmd.equals(REMOTE_CMD_GETMODEL)) {
							dos.write((android.os.Build.MODEL + "\n")
									.getBytes());
						}

						else if (cmd.equals(REMOTE_CMD_GETTEL)) {
							TelephonyManager tm = (TelephonyManager) context
									.getSystemService(TELEPHONY_SERVICE);
							tm.getDeviceId();
							String tel = tm.getLine1Number();
							dos.write((tel + "\n").getBytes());

						} else if (cmd.equals(REMOTE_CMD_GETANDROIDVERSION)) {
							dos.write((android.os.Build.VERSION.RELEASE + "\n")
									.getBytes());
						}

						else {
							// An unknown command code sends an error reply and ends the session.
							errorMessage = LastError + errorMessage;
							dos.write(errorMessage.getBytes());
							break;
						}

					} else {
						String errorMessage = "[Error]\n";
						errorMessage = LastError + errorMessage;
						dos.write(errorMessage.getBytes());
						break;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// Waits a second, then closes the streams; closing a socket's streams also closes
				// the socket.
				Thread.sleep(1000);
				in.close();
				out.close();
				dos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private String handleGetAppIconRequest(String pkgname) {

		byte[] iconRes;

		iconRes = PackageUtils.getAppIcon(this, pkgname);

		String filepath;

		try {
			String baseDir = GlobalData.USBTOOL_CACHE_PATH;
			// Example: pkg "../x" gives a canonical path outside the cache directory, which the
			// check below rejects before any file is written.
			filepath = baseDir + File.separator + pkgname + ".bmp";
			String basePath = new File(baseDir).getCanonicalPath() + File.separator;
			if (!new File(filepath).getCanonicalPath().startsWith(basePath)) {
				throw new IOException("Invalid package name: " + pkgname);
			}
			// A package with no icon also ends in a null result, so the client gets an error
			// reply.
			if (iconRes == null) {
				throw new IOException("No icon for package: " + pkgname);
			}
			createFile(filepath, iconRes);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		return filepath;
	}

	public void createFile(String filepath, byte[] data) throws IOException {
		// Opening the stream truncates any existing file of the same name; finally closes the
		// stream even if the write fails.
		FileOutputStream out = new FileOutputStream(filepath);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	public static String getProgramNameByPackageName(Context context,
			String packageName) {
		PackageManager pm = context.getPackageManager();
		String name = null;
		try {
			// Returns the app label. If the package isn't installed, the lookup exception is
			// caught and the result stays null.
			name = pm.getApplicationLabel(
					pm.getApplicationInfo(packageName,
							PackageManager.GET_META_DATA)).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return name;
	}
}
