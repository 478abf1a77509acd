// Part of the controlP5 stand-in: a slider that writes whole numbers into the sketch's int field of its name.
package controlP5;

import processing.core.PApplet;
import processing.event.MouseEvent;

class Slider extends Controller {

	float min, max;

	Slider(PApplet parent, String name, float min, float max, int x, int y, int w, int h) {
		super(parent, name, min, x, y, w, h);
		this.min = min;
		this.max = max;
		try {
			value = field().getInt(parent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void press(int mouseX, int action) {
		if (action == MouseEvent.PRESS || action == MouseEvent.DRAG) {
			value = Math.round(PApplet.map(mouseX, x, x + w, min, max));
			set((int) value);
		}
	}

	void draw() {
		parent.fill(0, 45, 90);
		parent.rect(x, y, w, h);
		parent.fill(0, 116, 217);
		parent.rect(x, y, w * (value - min) / (max - min), h);
		parent.fill(255);
		parent.text(name + " " + (int) value, x + w + 5, y + h - 5);
	}
}
