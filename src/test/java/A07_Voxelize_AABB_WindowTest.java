/*
 * Runs the sketch in a real OpenGL window and drives it by posting mouse events. One sketch,
 * started once, is shared by every test, so each test sets up the state it checks. The tests wait
 * in whole frames, by watching frameCount, for a posted event or a written field to take effect. A
 * timeout bounds these busy waits.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import processing.core.PApplet;
import processing.event.MouseEvent;

// The sketch in its OpenGL window, driven by posted mouse events; JOGL 2.1.5-01 has natives for x86-64 alone.
public class A07_Voxelize_AABB_WindowTest {

	static A07_Voxelize_AABB_ sketch;

	@Rule
	public Timeout timeout = Timeout.seconds(120);

	@BeforeClass
	public static void start() throws Exception {
		// Skips the whole class on other architectures instead of failing.
		assumeTrue(System.getProperty("os.arch").matches("amd64|x86_64"));
		sketch = new A07_Voxelize_AABB_();
		PApplet.runSketch(new String[] { "A07_Voxelize_AABB_" }, sketch);
		// Waiting a few frames lets setup build the controls before any test clicks them.
		frames(3);
	}

	static void frames(int count) throws InterruptedException {
		int end = sketch.frameCount + count;
		while (sketch.frameCount < end) {
			Thread.sleep(10);
		}
	}

	static void mouse(int action, int x, int y) {
		// Left button with a click count of 1; the event is handled on the sketch's side, so
		// callers wait frames afterwards.
		sketch.postEvent(new MouseEvent(null, System.currentTimeMillis(), action, 0, x, y, PApplet.LEFT, 1));
	}

	static void click(int x, int y) throws InterruptedException {
		mouse(MouseEvent.PRESS, x, y);
		mouse(MouseEvent.RELEASE, x, y);
		frames(2);
	}

	/**
	 * Export ends when the sketch clears setFile; one more frame follows before the face count is
	 * read from offset 80 of the written file.
	 */
	static int exportedFaces(File file) throws Exception {
		// Set on the Swing thread that runs the frames, as the save dialog does, so no frame sees it half way.
		java.awt.EventQueue.invokeAndWait(() -> sketch.setFile = file.getPath());
		while (sketch.setFile != null) {
			Thread.sleep(10);
		}
		frames(1);
		return ByteBuffer.wrap(Files.readAllBytes(new File(file.getPath() + ".stl").toPath())).order(ByteOrder.LITTLE_ENDIAN).getInt(80);
	}

	@Test
	public void startShowsTheTitleAndTheControls() throws Exception {
		BufferedImage shot = new Robot().createScreenCapture(new Rectangle(sketch.getLocationOnScreen(), sketch.getSize()));
		// 0x002d5a is the controls' fill (0, 45, 90), so this pixel must lie on a drawn control.
		assertEquals(0x002d5a, shot.getRGB(11, 47) & 0xffffff);
		boolean title = false;
		for (int x = 10; x < 170; x++) {
			// Row 20 must hold a light pixel, from the title text.
			title |= (shot.getRGB(x, 20) & 0xff) > 128;
		}
		assertTrue(title);
	}

	@Test
	public void buttonsSliderAndTogglesReachTheSketch() throws Exception {
		sketch.getFile = A07_Voxelize_AABB_Test.octahedron().getPath();
		frames(2);
		assertEquals(8, sketch.faces);

		// Lands where the slider maps to 4; the button at (200,50) then fills the grid, marking
		// cell 0,1,1 but not the corner.
		click(23, 75);
		assertEquals(4, sketch.resolution);
		click(200, 50);
		assertEquals(1, sketch.xyzarrays[0][1][1]);
		assertEquals(0, sketch.xyzarrays[0][0][0]);

		click(505, 50);
		assertFalse(sketch.wire_display);
		click(505, 50);
		assertTrue(sketch.wire_display);
	}

	@Test
	public void dragRotatesTheView() throws Exception {
		mouse(MouseEvent.PRESS, 300, 300);
		frames(2);
		// Reset after the press has registered, so only the 40 by 30 drag can raise both angles.
		sketch.rotx = sketch.roty = 0;
		mouse(MouseEvent.DRAG, 340, 330);
		frames(2);
		mouse(MouseEvent.RELEASE, 340, 330);
		assertTrue(sketch.rotx > 0 && sketch.roty > 0);
	}

	@Test
	public void exportWritesTheMeshAndTheShownVoxels() throws Exception {
		sketch.getFile = A07_Voxelize_AABB_Test.octahedron().getPath();
		frames(2);
		sketch.resolution = 4;
		sketch.voxelize(1);
		File file = File.createTempFile("export", "");
		// The 8 mesh faces plus 16 voxels (4 in x, 2 in y, 2 in z), each exported as a 12-triangle
		// cube.
		assertEquals(8 + 16 * 12, exportedFaces(file));

		sketch.voxel_display = false;
		assertEquals(8, exportedFaces(file));
		sketch.voxel_display = true;

		// Reloading the mesh-only export must give back the 8 faces.
		sketch.getFile = file.getPath() + ".stl";
		sketch.resolution = 1;
		frames(2);
		assertEquals(8, sketch.faces);
	}
}
