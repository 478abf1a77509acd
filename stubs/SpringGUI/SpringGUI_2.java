// Stand-in for the SpringGUI library's SpringGUI_2: the sketch only declares a field of this type.
package SpringGUI;

public class SpringGUI_2 {
}
