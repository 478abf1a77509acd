// Stand-in for controlP5's Toggle: a click flips it and writes the sketch's boolean field of its name.
package controlP5;

import processing.core.PApplet;
import processing.event.MouseEvent;

public class Toggle extends Controller {

	int mode;

	Toggle(PApplet parent, String name, boolean value, int x, int y, int w, int h) {
		super(parent, name, value ? 1 : 0, x, y, w, h);
	}

	public Toggle setMode(int mode) {
		this.mode = mode;
		return this;
	}

	void press(int mouseX, int action) {
		if (action == MouseEvent.PRESS) {
			value = 1 - value;
			set(value == 1);
		}
	}

	// Mode 100 is a switch whose lit half, left or right, shows on or off; otherwise the box is lit when on.
	void draw() {
		parent.fill(0, 45, 90);
		parent.rect(x, y, w, h);
		parent.fill(0, 170, 255);
		if (mode == 100) {
			parent.rect(value == 1 ? x : x + w / 2, y, w / 2, h);
		} else if (value == 1) {
			parent.rect(x, y, w, h);
		}
		parent.fill(255);
		parent.text(name, x, y + h + 14);
	}
}
