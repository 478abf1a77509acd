// Stand-in for unlekker's STL: reads a binary STL file into a FaceList and, as the renderer that beginRaw names,
// writes the triangles it is handed to a binary STL file.
package unlekker.data;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PGraphics;
import processing.core.PVector;
import unlekker.geom.FaceList;

public class STL extends PGraphics {

	FaceList poly;
	ArrayList<PVector> corners = new ArrayList<PVector>();

	public STL() {
	}

	// An 80-byte header, the face count, then for each face its normal, three vertices and a 2-byte attribute.
	public STL(PApplet parent, String path) {
		ByteBuffer in = ByteBuffer.wrap(parent.loadBytes(path)).order(ByteOrder.LITTLE_ENDIAN);
		poly = new FaceList(in.getInt(80));
		in.position(84);
		for (FaceList.Face face : poly.f) {
			for (int i = 0; i < 12; i++) {
				face.v[i] = in.getFloat();
			}
			in.getShort();
		}
	}

	public FaceList getPolyData() {
		return poly;
	}

	public boolean is3D() {
		return true;
	}

	public void beginDraw() {
		corners.clear();
	}

	// Lines and points are no part of an STL file: only the corners of triangles are kept.
	public void vertex(float x, float y, float z) {
		if (shape == TRIANGLES) {
			corners.add(new PVector(x, y, z));
		}
	}

	public void endDraw() {
		int num = corners.size() / 3;
		ByteBuffer out = ByteBuffer.allocate(84 + 50 * num).order(ByteOrder.LITTLE_ENDIAN);
		out.putInt(80, num).position(84);
		for (int i = 0; i < num * 3; i += 3) {
			PVector a = corners.get(i), b = corners.get(i + 1), c = corners.get(i + 2);
			PVector normal = PVector.sub(b, a).cross(PVector.sub(c, a));
			normal.normalize();
			for (PVector p : new PVector[] { normal, a, b, c }) {
				out.putFloat(p.x).putFloat(p.y).putFloat(p.z);
			}
			out.putShort((short) 0);
		}
		parent.saveBytes(path, out.array());
	}
}
