/*
 * Tests small helpers, one test each: Assert.notNull, the zip from MapTest.compress, BaseUtil's
 * display-width rules for Chinese text, NamedMap's typed getters and IniUtil key lookup. The zip
 * and properties tests work on temporary files.
 */
package com.gallavel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gallavel.support.jdk.Assert;
import com.gallavel.test.map.MapTest;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.zip.ZipFile;

import org.junit.Test;

public class HelpersTest {
	@Test
	public void assertNotNullFailsOnNullOnly() {
		Assert.notNull(new Object(), "set");
		// error stays null unless notNull throws, and its message must be the text passed in.
		AssertionError error = null;
		try {
			Assert.notNull(null, "missing");
		} catch (AssertionError e) {
			error = e;
		}
		assertEquals("missing", error.getMessage());
	}

	@Test
	public void checkProgramCompressWritesAWholeZip() throws Exception {
		File f = File.createTempFile("map", ".zip");
		// The bytes must open as a whole archive holding the text under an entry named 0, read
		// back as UTF-8.
		Files.write(f.toPath(), MapTest.compress("中文"));
		try (ZipFile zip = new ZipFile(f)) {
			assertEquals("中文", new String(zip.getInputStream(zip.getEntry("0")).readAllBytes(), StandardCharsets.UTF_8));
		}
		f.delete();
	}

	@Test
	public void widthRules() {
		assertTrue(BaseUtil.includeChinese("ab中"));
		assertFalse(BaseUtil.includeChinese("abc"));
		// Chinese characters count as width 2: a and b give 2, 中文 gives 4 and c gives 1, for 7.
		assertEquals(7, BaseUtil.StringLength("ab中文c"));
		// Cutting widths 0 to 5: a, b and 中 reach width 4, and 文 would end at 6, past 5.
		assertEquals("ab中", BaseUtil.SubString("ab中文c", 0, 5));
		// a wide char that would cross the end is left out
		assertEquals("ab", BaseUtil.SubString("ab中文c", 0, 3));
		// Start 4 skips a, b and 中 (widths 0 to 4), leaving 文 (up to 6) and c (up to 7).
		assertEquals("文c", BaseUtil.SubString("ab中文c", 4, 7));
		// A start past the end gives an empty string.
		assertEquals("", BaseUtil.SubString("abc", 2, 1));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void namedMapTypedGetters() {
		NamedMap nm = new NamedMap();
		nm.put("id", 5L);
		nm.put("n", 3);
		nm.put("s", "x");
		nm.put("bd", new BigDecimal("3.9"));
		nm.put("d", new Date(0));
		// Getters do not convert between types: the Long under id gives null from getInteger and 0
		// from getInt, and the Integer under n gives an empty string and 0.0.
		assertNull(nm.getInteger("id"));
		assertEquals(0, nm.getInt("id"));
		assertEquals(5L, nm.getlong("id"));
		assertEquals(3, nm.getInt("n"));
		assertEquals("", nm.getString("n"));
		assertEquals("x", nm.getString("s"));
		assertEquals(0.0, nm.getdouble("n"), 0);
		// The BigDecimal 3.9 is cut to 3, not rounded.
		assertEquals(3, nm.getBigDecimalIntValue("bd"));
		assertEquals(BaseUtil.fmtDate(new Date(0), "yyyy"), nm.getDate("d", "yyyy"));
		// A value that is not a Date gives null, or the third argument when one is passed.
		assertNull(nm.getDate("s", "yyyy"));
		assertEquals("-", nm.getDate("s", null, "-"));
	}

	@Test
	public void iniReadKey() throws Exception {
		File f = File.createTempFile("gallavel", ".properties");
		f.deleteOnExit();
		Files.write(f.toPath(), "host=127.0.0.1\nport = 80\n".getBytes());
		IniUtil ini = new IniUtil(f.getPath());
		// init must run before readKey; spaces around the equals sign are trimmed, and a missing
		// key gives null.
		ini.init();
		assertEquals("127.0.0.1", ini.readKey("host"));
		assertEquals("80", ini.readKey("port"));
		assertNull(ini.readKey("none"));
	}
}
