/*
 * Checks the address-cutting UDF by passing an address and a level string to evaluate and
 * comparing the returned prefix, or null, with the expected value. Most tests go through cut on
 * one shared udf instance; the bad-argument test builds the array itself so its length and nulls
 * can vary. The last test expects repeated calls to leave one handler on the javaLogging logger
 * and a log file in the temp folder.
 */
package citc.deid.gen.fubon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.logging.Logger;

import org.junit.Test;

public class getGenAddressTest {

	private final getGenAddress udf = new getGenAddress();

	// Called as Hive's bridge calls it: the SQL arguments in one array.
	private String cut(String address, String level) {
		return udf.evaluate(new String[]{address, level});
	}

	@Test
	public void cutsAnAddressAtEachLevel() {
		String address = "臺北市大安區仁愛里5鄰信義路三段100巷2弄10號";
		assertEquals("臺北市", cut(address, "1"));
		assertEquals("臺北市大安區", cut(address, "2"));
		assertEquals("臺北市大安區仁愛里5鄰", cut(address, "4"));
		assertEquals("臺北市大安區仁愛里5鄰信義路三段100巷", cut(address, "7"));
		// Level 9 keeps the whole address, house number included.
		assertEquals(address, cut(address, "9"));
	}

	@Test
	public void choosesAmongCompetingMarkers() {
		assertEquals("宜蘭縣大同鄉", cut("宜蘭縣大同鄉崙埤村鎮安路1號", "2"));
		assertEquals("彰化縣鹿港鎮", cut("彰化縣鹿港鎮工業區3號", "2"));
		assertEquals("彰化縣彰化市", cut("彰化縣彰化市中山路二段1號", "2"));
		assertEquals("花蓮縣吉安鄉福興村", cut("花蓮縣吉安鄉福興村中里路5號", "3"));
		assertEquals("臺南市中西區永福路赤崁街", cut("臺南市中西區永福路赤崁街3號", "5"));
		assertEquals("臺中市西屯區文心路", cut("臺中市西屯區文心路臺灣大道口", "5"));
		assertEquals("臺中市西屯區臺灣大道", cut("臺中市西屯區臺灣大道三段99號", "5"));
	}

	@Test
	public void fallsBackToTheNextCoarserLevel() {
		// No alley follows the road section, so level 8 yields the road and its section.
		assertEquals("臺北市大安區信義路三段", cut("臺北市大安區信義路三段10號", "8"));
		assertEquals("臺北市大安區", cut("臺北市大安區信義路三段10號", "4"));
		assertEquals("臺北市", cut("臺北市信義路五段7號", "2"));
	}

	@Test
	public void skipsPlaceNamesHoldingAMarker() {
		// 前鎮 holds 鎮, yet the cut must fall after 區, not inside the name.
		assertEquals("高雄市前鎮區", cut("高雄市前鎮區中山二路5號", "2"));
		assertEquals("新北市八里區", cut("新北市八里區中山路1號", "3"));
		assertEquals("臺中市大里區大里里", cut("臺中市大里區大里里成功路2號", "3"));
		assertEquals("高雄市路竹區中山路", cut("高雄市路竹區中山路1號", "5"));
	}

	@Test
	public void givesNullWithoutACity() {
		assertNull(cut("大安區信義路三段10號", "1"));
	}

	@Test
	public void givesNullForBadArguments() {
		assertNull(udf.evaluate(null));
		assertNull(udf.evaluate(new String[]{"臺北市大安區"}));
		assertNull(udf.evaluate(new String[]{"臺北市大安區", "2", "3"}));
		assertNull(cut(null, "2"));
		// Level 0 gives null, so valid levels start at 1.
		assertNull(cut("臺北市大安區", "0"));
	}

	@Test
	public void reusesOneLogFileAcrossCalls() {
		cut("臺北市大安區", "2");
		cut("臺北市大安區", "2");
		// Two calls must still leave exactly one handler, as MyLogger.setup returns early once its
		// handler exists.
		assertEquals(1, Logger.getLogger("javaLogging").getHandlers().length);
		assertTrue(new File(System.getProperty("java.io.tmpdir"), "getGenAddress.log").isFile());
	}
}
