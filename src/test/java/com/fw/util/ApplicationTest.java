/*
 * Robolectric tests of the app's utilities. They check that the HTTP client and image loader start
 * only once the user agreement is accepted, and that the stored device list survives losing its
 * in-memory copy. They also check that headings and status codes resolve to real drawables, that
 * the disk bitmap cache round-trips and evicts, and that crc16 starts at its offset. The
 * Application and ImageLoader singletons are static, so a test resets what it depends on before it
 * asserts.
 */
package com.fw.util;

import static org.junit.Assert.*;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

	@Test
	public void componentsStartOnlyOnceTheAgreementIsAccepted() {
		Application app = Application.getInstance();
		// ImageLoader is a process-wide singleton that may still be set up from an earlier start,
		// so it is torn down first; otherwise the assertFalse below could not hold.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		app.onCreate();
		assertNull(app.getHttpClient());
		assertFalse(ImageLoader.getInstance().isInited());

		// accepting in Login initialises in the same run
		UserSettings.getInstance(app).setAgreementAccepted(true);
		assertNotNull(app.getHttpClient());
		assertTrue(ImageLoader.getInstance().isInited());

		// and every later start initialises at once
		ImageLoader.getInstance().destroy();
		// The destroy above cleared the loader, so this shows that onCreate alone initialises both
		// components once acceptance is stored.
		app.onCreate();
		assertNotNull(app.getHttpClient());
		assertTrue(ImageLoader.getInstance().isInited());
	}

	@Test
	public void storedDeviceListComesBackAfterARestart() throws Exception {
		String reply = "{\"state\":0,\"arr\":[{\"id\":7,\"name\":\"A\"},{\"id\":9,\"name\":\"B\"}]}";
		// Only an empty array is passed in, yet two entries are read back, so the stored list
		// comes from the reply's arr.
		Application.getInstance().saveArray(new JSONArray(), reply);
		// Clearing the static cachedArray by reflection forces getArray to read from storage, as
		// it would after the process restarts.
		Field cache = Application.class.getDeclaredField("cachedArray");
		cache.setAccessible(true);
		cache.set(null, null);
		JSONArray arr = Application.getArray();
		assertEquals(2, arr.length());
		assertEquals(9, arr.getJSONObject(1).getInt("id"));
	}

	@Test
	public void directionIconsResolveToResources() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		assertEquals("course_E", res.getResourceEntryName(DirectionIcons.getDirectionText(90)));
		assertEquals("course_WN", res.getResourceEntryName(DirectionIcons.getDirectionText(300)));
		// The second argument picks the icon set; here 3 gives offline, 1 driving and 2 online,
		// and each name carries the heading.
		assertEquals("offline_45", res.getResourceEntryName(DirectionIcons.getDirectionIconForStatus(45, 3)));
		assertEquals("driving_180", res.getResourceEntryName(DirectionIcons.getDirectionIconForStatus(180, 1)));
		assertEquals("online_270", res.getResourceEntryName(DirectionIcons.getDirectionIconForStatus(270, 2)));
		// Checks that the id loads as a drawable, not only that it has the right name.
		assertNotNull(res.getDrawable(DirectionIcons.getDirectionIconForStatus(270, 2), null));
	}

	/**
	 * NATIVE graphics mode gives bitmaps real pixels and encoding, so the file written to disk
	 * decodes back with its width.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void diskCacheKeepsBitmapsAndDropsTheOldest() {
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bitmaps");
		DiskBitmapCache cache = DiskBitmapCache.open(RuntimeEnvironment.getApplication(), dir, 1 << 20);
		Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		cache.put("http://x/a.png", bitmap);
		// A second cache opened on the same folder reads the entry, so it was written to disk and
		// not only kept in memory.
		Bitmap back = DiskBitmapCache.open(RuntimeEnvironment.getApplication(), dir, 1 << 20).get("http://x/a.png");
		assertEquals(8, back.getWidth());

		for (int i = 0; i < 64; i++) {
			cache.put("k" + i, bitmap);
		}
		// The first key is gone after the 64 later writes while k1, written early in the loop,
		// remains, so eviction removes the oldest entries first.
		assertFalse(new File(DiskBitmapCache.getCacheFilePath(dir, "http://x/a.png")).exists());
		assertTrue(new File(DiskBitmapCache.getCacheFilePath(dir, "k1")).exists());

		// After clear the folder still accepts writes.
		cache.clear();
		cache.put("k1", bitmap);
		assertTrue(new File(DiskBitmapCache.getCacheFilePath(dir, "k1")).exists());
	}

	@Test
	public void crcCoversTheBytesFromItsOffset() {
		byte[] frame = { (byte) 0xFF, 0x55, 7, 5, 0, 0, (byte) 0xB0 };
		byte[] inBuffer = { 1, 2, (byte) 0xFF, 0x55, 7, 5, 0, 0, (byte) 0xB0 };
		// The same seven bytes sit at offset 0 in one array and behind two leading bytes at offset
		// 2 in the other. Equal results show that the length counts from the offset and that the
		// leading bytes are not read.
		assertEquals(ByteUtil.crc16(frame, 0, 7, (short) 0x5AA5), ByteUtil.crc16(inBuffer, 2, 7, (short) 0x5AA5));
	}
}
