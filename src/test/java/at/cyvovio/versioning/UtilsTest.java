/*
 * Checks helper classes against real files and the Robolectric application context. Files go to
 * the application's files directory. Bytes are compared exactly after copying, and a zip is
 * checked by reopening it. A user agent must match a pattern, and each of the two same-named
 * device and conversion classes gets identical input. The game-status mapping and its sort factors
 * are checked, and a date parser must shift by the expected hours between two zones.
 */
package at.cyvovio.versioning;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import at.cyvovio.del.AppTest;
import at.cyvovio.util.LaolaConstants;
import at.cyvovio.util.LaolaConstants.GAME_STATUS;
import at.cyvovio.util.LaolaDateParser;
import at.cyvovio.util.LaolaIOUtils;
import at.cyvovio.util.ZipCompressor;
import at.elralix.connection.LaolaUserAgent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UtilsTest extends AppTest {

    /**
     * Robolectric's application context, so getFilesDir points at a writable directory for each
     * run.
     */
    final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void ioUtilsCopyBytesAndCheckServedFiles() throws Exception {
        byte[] binary = {0, (byte) 0xff, (byte) 0xc3, 0x28, 10, (byte) 0x80};
        File source = new File(ctx.getFilesDir(), "source.bin");
        Files.write(source.toPath(), binary);
        File copy = new File(ctx.getFilesDir(), "copy.bin");
        // Copies file to file, then an input stream to a file below. Both results must equal the
        // source byte for byte.
        LaolaIOUtils.copy(source, copy);
        assertArrayEquals(binary, Files.readAllBytes(copy.toPath()));
        File streamed = new File(ctx.getFilesDir(), "streamed.bin");
        LaolaIOUtils.copy(new ByteArrayInputStream(binary), streamed);
        assertArrayEquals(binary, Files.readAllBytes(streamed.toPath()));

        // These checks pass only if a server answering for feeds.example has news.xml and lacks
        // missing.xml.
        assertTrue(LaolaIOUtils.fileExists("http://feeds.example/feeds/news.xml"));
        assertTrue(LaolaIOUtils.fileExists("http://feeds.example/feeds/news.xml", false));
        assertFalse(LaolaIOUtils.fileExists("http://feeds.example/feeds/missing.xml"));
    }

    @Test
    public void zipCompressorZipsFilesThatUnzipAgain() throws Exception {
        File a = new File(ctx.getFilesDir(), "a.txt");
        File b = new File(ctx.getFilesDir(), "b.txt");
        Files.write(a.toPath(), "Eisbaeren".getBytes());
        Files.write(b.toPath(), "Haie".getBytes());
        File zip = new File(ctx.getFilesDir(), "both.zip");
        new ZipCompressor(new ArrayList<>(List.of(a, b)), zip).zip();
        try (ZipFile unzipped = new ZipFile(zip)) {
            // The entry is looked up by b's full path, so this expects ZipCompressor to name each
            // entry after the file's path as given, not just its file name.
            ZipEntry entry = unzipped.getEntry(b.getPath());
            assertEquals("Haie", new String(unzipped.getInputStream(entry).readAllBytes()));
            // Two files give exactly two entries; a directory entry or a duplicate would make this
            // fail.
            assertEquals(2, unzipped.size());
        }
    }

    @Test
    public void userAgentNamesAppVersionAndDevice() {
        // The first argument is the agent itself, so a failure prints it. The pattern requires the
        // literal prefix "DEL 1.6.1 rv:1" and a parenthesised part of three fields split by
        // semicolons, with the middle one "Android API Lvl" plus digits.
        assertTrue(LaolaUserAgent.getUserAgent(ctx), LaolaUserAgent.getUserAgent(ctx).matches("DEL 1\\.6\\.1 rv:1 \\(.+;Android API Lvl \\d+;.+\\)"));
    }

    @Test
    public void bothDeviceUtilsFindInstalledPackages() {
        // The two classes share a simple name, so both are called fully qualified. Each must find
        // this app's own package and reject an absent one.
        assertTrue(at.cyvovio.util.LaolaCheckDeviceUtils.checkIfPackageExists(ctx, "at.cyvovio.del"));
        assertFalse(at.cyvovio.util.LaolaCheckDeviceUtils.checkIfPackageExists(ctx, "com.example.missing"));
        assertTrue(at.elralix.misc.LaolaCheckDeviceUtils.checkIfPackageExists(ctx, "at.cyvovio.del"));
        assertFalse(at.elralix.misc.LaolaCheckDeviceUtils.checkIfPackageExists(ctx, "com.example.missing"));
    }

    @Test
    public void bothConversionsFallBackToTheirDefaults() {
        // The cyvovio class has no default argument: unparsable text and null both give -1 (or -1L
        // for long).
        assertEquals(12, at.cyvovio.util.LaolaConversion.makeSafeIntegerConversion("12"));
        assertEquals(-1, at.cyvovio.util.LaolaConversion.makeSafeIntegerConversion("zwölf"));
        assertEquals(-1L, at.cyvovio.util.LaolaConversion.makeSafeLongConversion(null));
        // The elralix class returns the caller's default instead. "vielleicht" is neither true nor
        // false, so it gives the default true. "FALSE" in capitals still reads as false.
        assertEquals(5, at.elralix.misc.LaolaConversion.makeSafeIntegerConversion("x", 5));
        assertEquals(2.5, at.elralix.misc.LaolaConversion.makeSafeDoubleConversion("2.5", 0), 0);
        assertEquals(1.5, at.elralix.misc.LaolaConversion.makeSafeDoubleConversion("-", 1.5), 0);
        assertTrue(at.elralix.misc.LaolaConversion.makeSafeBooleanConversion("vielleicht", true));
        assertFalse(at.elralix.misc.LaolaConversion.makeSafeBooleanConversion("FALSE", true));
    }

    @Test
    public void constantsEvaluateGameStates() {
        // The expected results show matching ignores case ("LIVE", "Postponed"). Text that matches
        // no status gives POSTEVENT.
        assertEquals(GAME_STATUS.MIDEVENT, LaolaConstants.evaluateGameStatus("mid-event"));
        assertEquals(GAME_STATUS.OPTA_LIVE, LaolaConstants.evaluateGameStatus("LIVE"));
        assertEquals(GAME_STATUS.OPTA_POSTPONED, LaolaConstants.evaluateGameStatus("Postponed"));
        assertEquals("unknown text", GAME_STATUS.POSTEVENT, LaolaConstants.evaluateGameStatus("abgesagt?"));
        assertTrue(GAME_STATUS.OPTA_HALFTIME.is("HalfTime"));
        assertEquals(0, GAME_STATUS.OPTA_LIVE.getSortFactor());
        // POSTPONED and OPTA_POSTPONED must share one sort factor, so both kinds of postponed game
        // sort together.
        assertEquals("postponed sorts with the other postponed states", GAME_STATUS.POSTPONED.getSortFactor(), GAME_STATUS.OPTA_POSTPONED.getSortFactor());
    }

    @Test
    public void dateParserRendersInTheGivenZone() {
        // Both calls read the same input in the same way and differ only in the output zone, so
        // the test holds whatever zone the input is read in.
        String utc = LaolaDateParser.getInstance().parseDate("2015-09-11 18:45:00", "yyyy-MM-dd HH:mm:ss", "HH", Locale.GERMAN, Locale.GERMAN, TimeZone.getTimeZone("UTC"));
        String plusTwo = LaolaDateParser.getInstance().parseDate("2015-09-11 18:45:00", "yyyy-MM-dd HH:mm:ss", "HH", Locale.GERMAN, Locale.GERMAN, TimeZone.getTimeZone("GMT+02:00"));
        // If the input is read as UTC, utc is "18" and plusTwo is "20": (20 - 18 + 24) % 24 = 2.
        // Adding 24 before the modulo keeps a shift across midnight correct, e.g. "23" and "01"
        // give (1 - 23 + 24) % 24 = 2.
        assertEquals(2, (Integer.parseInt(plusTwo) - Integer.parseInt(utc) + 24) % 24);
    }
}
