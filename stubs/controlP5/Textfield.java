// Stand-in for controlP5's Textfield: the sketch only declares a field of this type.
package controlP5;

public class Textfield {
}
