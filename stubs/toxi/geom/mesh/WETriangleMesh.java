// Stand-in for toxiclibs' WETriangleMesh: the sketch only declares a field of this type.
package toxi.geom.mesh;

public class WETriangleMesh {
}
