// Part of the controlP5 stand-in: a button, and what the slider and the toggle share with it.
package controlP5;

import java.lang.reflect.Field;

import processing.core.PApplet;
import processing.event.MouseEvent;

class Controller {

	PApplet parent;
	String name;
	float value;
	int x, y, w, h;

	Controller(PApplet parent, String name, float value, int x, int y, int w, int h) {
		this.parent = parent;
		this.name = name;
		this.value = value;
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	boolean inside(int mouseX, int mouseY) {
		return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
	}

	// A button calls the sketch's public method of its name with its value.
	void press(int mouseX, int action) {
		if (action == MouseEvent.PRESS) {
			try {
				parent.getClass().getMethod(name, int.class).invoke(parent, (int) value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	Field field() throws Exception {
		Field field = parent.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	// Writes the sketch's field of this controller's name.
	void set(Object fieldValue) {
		try {
			field().set(parent, fieldValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void draw() {
		parent.fill(0, 45, 90);
		parent.rect(x, y, w, h);
		parent.fill(255);
		parent.text(name, x + 4, y + h - 5);
	}
}
