// Stand-in for toxiclibs' ToxiclibsSupport: the sketch makes one with itself and calls nothing on it.
package toxi.processing;

import processing.core.PApplet;

public class ToxiclibsSupport {

	public ToxiclibsSupport(PApplet parent) {
	}
}
