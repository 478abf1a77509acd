// Stand-in for unlekker's FaceList: the faces of a mesh, each a normal and three vertices.
package unlekker.geom;

import processing.core.PApplet;

public class FaceList {

	public Face[] f;
	public int num;
	float[] min = new float[3], max = new float[3];

	public static class Face {
		// The normal's x, y, z, then the x, y, z of each of the three vertices.
		public float[] v = new float[12];
	}

	public FaceList(int num) {
		this.num = num;
		f = new Face[num];
		for (int i = 0; i < num; i++) {
			f[i] = new Face();
		}
	}

	public void calcBounds() {
		for (int k = 0; k < 3; k++) {
			min[k] = Float.MAX_VALUE;
			max[k] = -Float.MAX_VALUE;
		}
		for (Face face : f) {
			for (int i = 3; i < 12; i++) {
				min[i % 3] = Math.min(min[i % 3], face.v[i]);
				max[i % 3] = Math.max(max[i % 3], face.v[i]);
			}
		}
	}

	// Scales every vertex so that the largest side of the bounding box becomes size.
	public void normalize(float size) {
		calcBounds();
		float scale = size / PApplet.max(max[0] - min[0], max[1] - min[1], max[2] - min[2]);
		for (Face face : f) {
			for (int i = 3; i < 12; i++) {
				face.v[i] *= scale;
			}
		}
	}

	// Moves every vertex so that the centre of the bounds found by calcBounds() lies at the origin.
	public void center() {
		for (Face face : f) {
			for (int i = 3; i < 12; i++) {
				face.v[i] -= (min[i % 3] + max[i % 3]) / 2;
			}
		}
	}

	public void draw(PApplet parent) {
		parent.beginShape(PApplet.TRIANGLES);
		for (Face face : f) {
			float[] v = face.v;
			parent.normal(v[0], v[1], v[2]);
			parent.vertex(v[3], v[4], v[5]);
			parent.vertex(v[6], v[7], v[8]);
			parent.vertex(v[9], v[10], v[11]);
		}
		parent.endShape();
	}
}
