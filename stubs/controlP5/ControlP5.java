// Stand-in for the controlP5 GUI library: buttons call the sketch's methods, a slider and toggles write its fields.
package controlP5;

import java.util.ArrayList;
import java.util.List;

import processing.core.PApplet;
import processing.event.MouseEvent;

public class ControlP5 {

	PApplet parent;
	List<Controller> controllers = new ArrayList<Controller>();

	public ControlP5(PApplet parent) {
		this.parent = parent;
		parent.registerMethod("mouseEvent", this);
	}

	public void addButton(String name, float value, int x, int y, int w, int h) {
		controllers.add(new Controller(parent, name, value, x, y, w, h));
	}

	public void addSlider(String name, float min, float max, int x, int y, int w, int h) {
		controllers.add(new Slider(parent, name, min, max, x, y, w, h));
	}

	public Toggle addToggle(String name, boolean value, float x, float y, int w, int h) {
		Toggle toggle = new Toggle(parent, name, value, (int) x, (int) y, w, h);
		controllers.add(toggle);
		return toggle;
	}

	public void mouseEvent(MouseEvent event) {
		for (Controller controller : controllers) {
			if (controller.inside(event.getX(), event.getY())) {
				controller.press(event.getX(), event.getAction());
			}
		}
	}

	// Drawn flat over the 3D view, unlit and never hidden behind the mesh.
	public void draw() {
		parent.pushStyle();
		parent.hint(PApplet.DISABLE_DEPTH_TEST);
		parent.noLights();
		parent.noStroke();
		for (Controller controller : controllers) {
			controller.draw();
		}
		parent.hint(PApplet.ENABLE_DEPTH_TEST);
		parent.popStyle();
	}
}
