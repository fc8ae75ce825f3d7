/*
 * Builds a three-entry pack and a plain text file on the emulated e: root, starts mGOIE headless
 * over that home, then drives its list UI directly. Each test resets to the root listing, picks
 * entries by their shown text through the select command, and checks the files mGOIE writes. All
 * tests share one MIDlet instance and one directory, so each begins with atRoots.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.*;

// Runs mGOIE in MicroEmulator inside the test JVM, over a file system in a temporary user.home.
public class mGOIETest {
	static File e, unpacked;
	static mGOIE app;
	static byte[][] entries = { "first".getBytes(), "second entry".getBytes(), "3".getBytes() };
	static byte[] pack;

	@BeforeClass
	public static void start() throws Exception {
		File home = Files.createTempDirectory("mgoie").toFile();
		e = new File(home, ".microemulator/filesystem/e:");
		unpacked = new File(e, "mGO_unpack");
		e.mkdirs();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The header is a count one more than the number of entries, then that many offsets
		// starting at 0. With lengths 5, 12 and 1 the offsets are 0, 5, 17 and 18, and the entry
		// bytes follow.
		out.writeInt(entries.length + 1);
		out.writeInt(0);
		int end = 0;
		for (int i = 0; i < entries.length; i++)
			out.writeInt(end += entries[i].length);
		for (int i = 0; i < entries.length; i++)
			out.write(entries[i]);
		pack = bytes.toByteArray();
		Files.write(new File(e, "three.pack").toPath(), pack);
		Files.write(new File(e, "notes.txt").toPath(), "hi there, not a pack".getBytes());
		// Both properties are set before Headless.main, so the emulator starts headless and finds
		// its file system under the home made above.
		System.setProperty("java.awt.headless", "true");
		System.setProperty("user.home", home.getPath());
		Headless.main(new String[] {"--usesystemclassloader", "--impl", "org.microemu.cldc.file.FileSystem", "mGOIE"});
		app = (mGOIE) MIDletBridge.getCurrentMIDlet();
	}

	// empties e:/mGO_unpack/ and shows the roots
	static void atRoots() {
		// listFiles returns null for a missing directory, so this relies on mGO_unpack already
		// existing.
		for (File f : unpacked.listFiles())
			f.delete();
		app.path = "/";
		app.ShowDir();
	}

	static java.util.List<String> shown() {
		String[] items = new String[app.list.size()];
		for (int i = 0; i < items.length; i++)
			items[i] = app.list.getString(i);
		return Arrays.asList(items);
	}

	static void choose(String entry) {
		// Selection is by the exact displayed string, such as "e:/" or "mGO_unpack/" with its
		// trailing slash.
		app.list.setSelectedIndex(shown().indexOf(entry), true);
		app.commandAction(List.SELECT_COMMAND, app.list);
	}

	@Test
	public void browse() {
		atRoots();
		assertTrue(shown().contains("e:/"));
		assertTrue(unpacked.isDirectory());
		choose("e:/");
		assertEquals("e:/", app.list.getTitle());
		assertTrue(shown().containsAll(Arrays.asList("mGO_unpack/", "notes.txt", "three.pack")));
		app.commandAction(app.back, app.list);
		assertEquals("/", app.list.getTitle());
		assertTrue(shown().contains("e:/"));
	}

	@Test
	public void unpack() throws Exception {
		atRoots();
		choose("e:/");
		choose("three.pack");
		assertEquals(entries.length, unpacked.list().length);
		for (int i = 0; i < entries.length; i++)
			assertArrayEquals(entries[i], Files.readAllBytes(new File(unpacked, "mGO_unpack" + i + ".png").toPath()));
	}

	/**
	 * The timeout fails the test instead of letting it hang if choosing a non-pack file never
	 * returns.
	 */
	@Test(timeout = 10000)
	public void unpackLeavesAFileThatIsNotAPack() {
		atRoots();
		choose("e:/");
		choose("notes.txt");
		assertEquals(0, unpacked.list().length);
	}

	@Test
	public void pack() throws Exception {
		atRoots();
		for (int i = 0; i < entries.length; i++)
			Files.write(new File(unpacked, "mGO_unpack" + i + ".png").toPath(), entries[i]);
		// The output must equal the bytes built in start, so readme.txt has to be left out of the
		// pack.
		Files.write(new File(unpacked, "readme.txt").toPath(), "not an image".getBytes());
		choose("e:/");
		choose("mGO_unpack/");
		app.commandAction(app.pack, app.list);
		assertArrayEquals(pack, Files.readAllBytes(new File(e, "mGO_pack").toPath()));
	}
}
