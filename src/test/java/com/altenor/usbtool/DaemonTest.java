package com.altenor.usbtool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.altenor.game.market.data.GlobalData;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The daemon's socket protocol. Its port stays bound, so one daemon serves both tests. */
@RunWith(RobolectricTestRunner.class)
public class DaemonTest {
	/**
	 * Null until the first connect() creates the service; kept afterwards because the port stays
	 * bound.
	 */
	private static Daemon sDaemon;

	@Test
	public void commandsAnswerOverOneConnection() throws Exception {
		install("com.example.jia", "甲游戏");
		install("com.example.yi", "乙游戏");
		try (Socket socket = connect()) {
			// The line number is set on the shadow TelephonyManager before command 5 asks for it.
			shadowOf((TelephonyManager) sDaemon.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13800138000");
			assertEquals("甲游戏", ask(socket, "2com.example.jia"));
			assertEquals("甲游戏|乙游戏", ask(socket, "3com.example.jia|com.example.yi"));
			assertEquals(Build.MODEL, ask(socket, "4"));
			assertEquals("13800138000", ask(socket, "5"));
			assertEquals(Build.VERSION.RELEASE, ask(socket, "6"));
			String path = ask(socket, "1com.example.yi");
			// Command 1 answers with the path of the icon file it wrote, named after the package,
			// and the file holds the same bytes that PackageUtils.getAppIcon returns.
			assertEquals(new File(GlobalData.USBTOOL_CACHE_PATH, "com.example.yi.bmp").getPath(), path);
			assertArrayEquals(PackageUtils.getAppIcon(sDaemon, "com.example.yi"), Files.readAllBytes(new File(path).toPath()));
		}
	}

	@Test
	public void errorsAnswerError() throws Exception {
		// A package name containing "../" checks that command 1 writes no x.bmp under
		// GlobalData.SYD_MARKET_PATH.
		install("../x", "越界");
		try (Socket socket = connect()) {
			assertEquals("[Error]", ask(socket, "2com.example.none"));
			assertEquals("[Error]", ask(socket, "1com.example.none"));
			assertFalse(new File(GlobalData.USBTOOL_CACHE_PATH, "com.example.none.bmp").exists());
			assertEquals("[Error]", ask(socket, "1../x"));
			assertFalse(new File(GlobalData.SYD_MARKET_PATH, "x.bmp").exists());
			assertEquals("[Error]", ask(socket, "9"));
			// The reader is made only now because ask reads byte by byte; a null line means the
			// daemon has closed the stream after these errors.
			assertNull(new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine());
		}
	}

	private static void install(String pkg, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.RED));
	}

	private static Socket connect() throws InterruptedException {
		if (sDaemon == null) {
			sDaemon = Robolectric.buildService(Daemon.class).create().get();
		}
		// Tries 101 times, 50 ms apart (about 5 s), because the service may not be listening yet
		// when it is created.
		for (int i = 0; ; i++) {
			try {
				Socket socket = new Socket("127.0.0.1", 50088);
				// The 10 s read timeout turns a missing answer into a failure instead of a hang.
				socket.setSoTimeout(10000);
				return socket;
			} catch (IOException e) {
				if (i == 100) {
					throw new AssertionError(e);
				}
				Thread.sleep(50);
			}
		}
	}

	/** One request line, one answer line (read byte by byte so nothing is buffered past it). */
	private static String ask(Socket socket, String line) throws IOException {
		OutputStream out = socket.getOutputStream();
		out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		// Reads up to the newline; -1 means the connection closed before a full answer.
		for (int b; (b = socket.getInputStream().read()) != '\n'; ) {
			if (b < 0) {
				throw new AssertionError("closed after " + line);
			}
			answer.write(b);
		}
		return answer.toString(StandardCharsets.UTF_8);
	}
}
