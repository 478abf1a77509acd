/*
 * Checks the sketch's file loading, voxel grid and two geometric tests without opening its window.
 * octahedron() writes a small binary STL to a temp file, and loaded() passes its path through
 * getFile and fileLoader(), as a picked file would. The voxel checks work from the loaded mesh's
 * known extent: every expected cell index comes from where that extent falls in the grid.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

// The sketch's own logic, without starting its window (a PApplet still needs a display: run under xvfb-run).
public class A07_Voxelize_AABB_Test {

	// An octahedron centred on (10, 20, 30), 8 long in x and 4 in y and z: loaded, it spans -50..50, -25..25, -25..25.
	static File octahedron() throws IOException {
		// An 84-byte prefix (header, then face count at offset 80) and 50 bytes per face: 12
		// floats plus a 2-byte attribute.
		ByteBuffer out = ByteBuffer.allocate(84 + 8 * 50).order(ByteOrder.LITTLE_ENDIAN);
		out.putInt(80, 8).position(84);
		for (int face = 0; face < 8; face++) {
			// Bits 0, 1 and 2 of the face index pick the sign on each axis, so the 8 faces cover
			// the 8 octants.
			float sx = (face & 1) == 0 ? 1 : -1, sy = (face & 2) == 0 ? 1 : -1, sz = (face & 4) == 0 ? 1 : -1;
			out.putFloat(sx).putFloat(sy).putFloat(sz);
			out.putFloat(10 + 4 * sx).putFloat(20).putFloat(30);
			out.putFloat(10).putFloat(20 + 2 * sy).putFloat(30);
			out.putFloat(10).putFloat(20).putFloat(30 + 2 * sz);
			out.putShort((short) 0);
		}
		File file = File.createTempFile("octahedron", ".stl");
		file.deleteOnExit();
		Files.write(file.toPath(), out.array());
		return file;
	}

	static A07_Voxelize_AABB_ loaded() throws IOException {
		A07_Voxelize_AABB_ sketch = new A07_Voxelize_AABB_();
		sketch.getFile = octahedron().getPath();
		sketch.fileLoader();
		return sketch;
	}

	@Test
	public void loadScalesAndCentresAnStlFileAndIgnoresOtherExtensions() throws IOException {
		A07_Voxelize_AABB_ sketch = new A07_Voxelize_AABB_();
		// The path gets an .obj ending, which the loader must refuse and clear, leaving no mesh.
		sketch.getFile = octahedron().getPath().replace(".stl", ".obj");
		sketch.fileLoader();
		assertNull(sketch.poly);
		assertNull(sketch.getFile);

		sketch = loaded();
		assertEquals(8, sketch.faces);
		// Face 0's tips (14,20,30), (10,22,30), (10,20,32) are scaled by 100/8 = 12.5 and centred,
		// which gives (50,0,0), (0,25,0) and (0,0,25).
		assertArrayEquals(new float[] { 50, 0, 0, 0, 25, 0, 0, 0, 25 }, Arrays.copyOfRange(sketch.poly.f[0].v, 3, 12), 1e-3f);
	}

	@Test
	public void voxelizeMarksTheCellsThatFaceBoundingBoxesOverlap() throws IOException {
		A07_Voxelize_AABB_ sketch = new A07_Voxelize_AABB_();
		// With no mesh loaded, voxelize must leave a marked cell as it was.
		sketch.xyzarrays[0][0][0] = 1;
		sketch.voxelize(1);
		assertEquals(1, sketch.xyzarrays[0][0][0]);

		sketch = loaded();
		sketch.resolution = 4;
		sketch.voxelize(1);
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 4; y++) {
				for (int z = 0; z < 4; z++) {
					// Four cells 25 wide cover -50..50: x spans all four, while y and z at -25..25
					// fill only cells 1 and 2, since touching a cell's edge does not count.
					int expected = (y == 1 || y == 2) && (z == 1 || z == 2) ? 1 : 0;
					assertEquals(x + " " + y + " " + z, expected, sketch.xyzarrays[x][y][z]);
				}
			}
		}

		// 34 cells of 100/34 span the whole field: the last reaches x = 50, and y = 25 ends in cell 25.
		sketch.resolution = 34;
		sketch.voxelize(1);
		assertEquals(1, sketch.xyzarrays[33][25][25]);
		assertEquals(0, sketch.xyzarrays[33][26][26]);
	}

	@Test
	public void aabbAndIntersectionFollowTheirRules() {
		A07_Voxelize_AABB_ sketch = new A07_Voxelize_AABB_();
		// Box pairs as min and max corners: overlapping, touching only at x = 1, one inside the
		// other, and apart in y.
		assertTrue(sketch.AABB(0, 0, 0, 2, 2, 2, 1, 1, 1, 3, 3, 3));
		assertFalse(sketch.AABB(0, 0, 0, 1, 1, 1, 1, 0, 0, 2, 1, 1));
		assertTrue(sketch.AABB(0, 0, 0, 9, 9, 9, 1, 1, 1, 2, 2, 2));
		assertFalse(sketch.AABB(0, 0, 0, 1, 1, 1, 0, 5, 0, 1, 6, 1));

		// Taken as segments: crossing diagonals, a segment ending on the other, and two parallel
		// segments.
		assertTrue(sketch.intersection(0, 0, 2, 2, 0, 2, 2, 0));
		assertTrue(sketch.intersection(0, 0, 2, 0, 1, 0, 1, 5));
		assertFalse(sketch.intersection(0, 0, 1, 0, 0, 1, 1, 1));
	}
}
