/*
 * Loads an STL mesh, scales and centers it into a cube spanning -50 to 50, and marks which cells
 * of a resolution-per-axis grid overlap any triangle's bounding box. ControlP5 calls loadfile,
 * savefile and voxelize by button name and binds the toggles and slider to the fields of the same
 * name. The file methods only set getFile or setFile later from a Swing dialog; draw polls them
 * each frame, loading the mesh or recording one frame to STL and then clearing the field. voxelize
 * needs a loaded mesh and fills xyzarrays, which draw reads to show red voxel boxes.
 */
import SpringGUI.SpringGUI_2;

import controlP5.ControlP5;
import controlP5.Textfield;

import processing.core.PApplet;
import processing.core.PFont;

import toxi.geom.mesh.WETriangleMesh;
import toxi.processing.ToxiclibsSupport;

import unlekker.data.STL;
import unlekker.geom.FaceList;

public class A07_Voxelize_AABB_ extends PApplet {

	ToxiclibsSupport gfx;
	WETriangleMesh mesh;

	boolean mesh_display = true;
	boolean voxel_display = true;
	boolean wire_display = true;

	SpringGUI_2 gui;

	String getFile;
	String setFile;

	String[] txtarray = null;
	String txt = null;

	/**
	 * FIELD_SIZE is half the cube's edge; FIELD_STEP is recomputed from resolution before every
	 * use.
	 */
	float FIELD_SIZE = 50, FIELD_STEP = 10;
	float expo = 1f;

	float rotx, roty;
	float rate = 0.01f;
	
	/**
	 * The slider limits this to 1..48, matching the 48-cell size of xyzarrays on each axis.
	 */
	int resolution = 1;
	
	ControlP5 controlP5;
	Textfield tfUserName;
	String txts = "";
	
	PFont font;
	long time;

  STL stl;
  FaceList poly;
  int faces = 0;
  
	int[][] xyarrays = new int[48][48];
	int[][] yzarrays = new int[48][48];
	int[][] zxarrays = new int[48][48];
	/**
	 * Cell occupancy indexed [x][y][z]: 1 marks a cell hit by voxelize, 0 an empty one.
	 */
	int[][][] xyzarrays = new int[48][48][48];

  public void setup(){

  	for(int x = 0;x < 48; x++){
  		for(int y = 0;y < 48; y++){
  			for(int z = 0;z < 48;z++){	
 	  			xyzarrays[x][y][z] = 0;
 	  		}
  		}
	  }

  	size(640, 480, OPENGL);
  	gfx = new ToxiclibsSupport(this);
  	controlP5 = new ControlP5(this);
    
  	controlP5.addButton("loadfile", 1, 10, 45, 80, 19);
  	controlP5.addButton("savefile", 1, 100, 45, 80, 19);
  	controlP5.addButton("voxelize", 1, 190, 45, 80, 19);
	  controlP5.addSlider("resolution", 1, 48, 10, 70, 200, 20);
 
	  controlP5.addToggle("mesh_display", true, 300, 45, 20, 10).setMode(100);
  	controlP5.addToggle("voxel_display", true, 400, 45, 20, 10).setMode(100);
  	controlP5.addToggle("wire_display", true, 500, 45, 20, 10).setMode(100);
  }

  public void draw(){

    System.gc();
    
  	background(0);  

  	ambientLight(150, 150, 150);
  	directionalLight(255, 255, 255,-1, 0, 0);
  	pointLight(160, 160, 160,mouseX, mouseY,200);
  	spotLight(100, 100, 100,mouseX, mouseY, 200,0,0,-1,PI,2);

  	// While a load or save path is pending, rotation and zoom reset every frame, so an exported
  	// STL is written without the view transform.
  	if (getFile == null&&setFile == null) {
  		if (mousePressed == true) {
  			rotx += (mouseY - pmouseY) * rate;
  			roty += (mouseX - pmouseX) * rate;
  		}
  	} else {
  		rotx = 0.0f;
  		roty = 0.0f;
  		expo = 1.0f;
  	}

  	if (getFile != null) {
  		fileLoader();
  	}

  	font = createFont("Meiryo", 12);
  	textFont(font);
  	fill(255, 255, 255);
  	text("07  VOXELIZE in AABB", 10, 25);

  	if (keyPressed && keyCode == UP) {
  		expo += 0.01f;
  	}
  	if (keyPressed && keyCode == DOWN) {
  		expo -= 0.01f;
  	}

  	pushMatrix();
  	// Moves the origin to the window centre, so the -50..50 field is drawn around it.
  	translate(320, 240, 200);
  	rotateX(rotx);
  	rotateY(roty);
  	scale(expo);

  	stroke(255, 255, 255);
  	// The field spans -50 to 50, so resolution cells of this step fill it exactly at every resolution.
  	FIELD_STEP = (FIELD_SIZE * 2) / resolution;

  	for (int zi = 1; zi <= resolution; zi++) {
  		for (int yi = 1; yi <= resolution; yi++) {
  			for (int xi = 1; xi <= resolution; xi++) {

  				// The centre is the mean of the cell's two edges; with resolution 4 the step is
  				// 25, so xi = 1 gives (-50 + -25) / 2 = -37.5.
  				float centerX = ((-FIELD_SIZE + FIELD_STEP
  						* (xi - 1)) + (-FIELD_SIZE + FIELD_STEP * xi)) / 2;
  				float centerY = ((-FIELD_SIZE + FIELD_STEP
  						* (yi - 1)) + (-FIELD_SIZE + FIELD_STEP * yi)) / 2;
  				float centerZ = ((-FIELD_SIZE + FIELD_STEP
  						* (zi - 1)) + (-FIELD_SIZE + FIELD_STEP * zi)) / 2;

  				pushMatrix();
  				translate(centerX, centerY, centerZ);
  				noFill();
  				if (wire_display == true) {
  					box(FIELD_STEP, FIELD_STEP, FIELD_STEP);
  				}
  				popMatrix();
  			}
  		}
  	}

  	// Only the mesh and the voxels fall between beginRaw and endRaw; the title and the wire grid are
  	// drawn and flushed before this, so they never reach the STL file.
  	if (setFile != null) {
  		flush();
  		beginRaw("unlekker.data.STL", setFile + ".stl");
  		println("start :" + setFile);
  	}

  	// The mesh is drawn inside the raw recording when a save is pending, so it is written to the
  	// STL together with the voxels.
  	if (poly != null && mesh_display == true) {
  		fill(255, 255, 255);
  		noStroke();
  		poly.draw(this);
  	}

  	noStroke();
  	noFill();
  	FIELD_STEP = (FIELD_SIZE * 2) / resolution;

  	for (int zi = 1; zi <= resolution; zi++) {
  		for (int yi = 1; yi <= resolution; yi++) {
  			for (int xi = 1; xi <= resolution; xi++) {

  				float centerX = ((-FIELD_SIZE + FIELD_STEP
  						* (xi - 1)) + (-FIELD_SIZE + FIELD_STEP * xi)) / 2;
  				float centerY = ((-FIELD_SIZE + FIELD_STEP
  						* (yi - 1)) + (-FIELD_SIZE + FIELD_STEP * yi)) / 2;
  				float centerZ = ((-FIELD_SIZE + FIELD_STEP
  						* (zi - 1)) + (-FIELD_SIZE + FIELD_STEP * zi)) / 2;

  				pushMatrix();
  				translate(centerX, centerY, centerZ);

  				// Loop counters start at 1, so the array index is shifted down by one; only cells
  				// within the current resolution are read.
  				if (xyzarrays[xi - 1][yi - 1][zi - 1] == 1
  						&& voxel_display == true) {
  					fill(200, 0, 0);
  					box(FIELD_STEP, FIELD_STEP, FIELD_STEP);
  				}

  				popMatrix();
  			}
  		}
  	}

  	popMatrix();

  	// endRaw closes the STL file, and clearing setFile limits the export to this one frame and
  	// lets rotation resume.
  	if (setFile != null) {
  		endRaw();
  		setFile = null;
  		println("end");
  	}

  	controlP5.draw();
  }

	public synchronized void textfield(String txts){
		this.txts = txts;
	}

  public void loadfile(int value){
  	getFile = getFileName();
  }

  public void savefile(int value){
  	setFile = setFileName();
  }

  /**
   * Recomputes every cell from the current resolution, so cells must be rebuilt by calling this
   * again after the slider changes.
   */
  public void voxelize(int value){
	  if (poly == null) {
	  	return;
	  }
	  FIELD_STEP = (FIELD_SIZE * 2) / resolution;

  	for (int zi = 1; zi <= resolution; zi++) {
  		for (int yi = 1; yi <= resolution; yi++) {
  			for (int xi = 1; xi <= resolution; xi++) {

  				// With resolution 2 the step is 50, so xi = 2 covers x from 0 to 50.
  				float minX = (-FIELD_SIZE + FIELD_STEP * (xi - 1));
  				float maxX = (-FIELD_SIZE + FIELD_STEP * xi);
  				float minY = (-FIELD_SIZE + FIELD_STEP * (yi - 1));
  				float maxY = (-FIELD_SIZE + FIELD_STEP * yi);
  				float minZ = (-FIELD_SIZE + FIELD_STEP * (zi - 1));
  				float maxZ = (-FIELD_SIZE + FIELD_STEP * zi);

  				for (int fi = 0; fi < poly.f.length; fi++) {

  					// Each face is reduced to the bounding box of its three vertices, taking v[3],
  					// v[6], v[9] for the first axis, then the next two offsets for the other axes.
  					if (AABB(minX, minY, minZ, maxX, maxY, maxZ, 
              min(poly.f[fi].v[3], poly.f[fi].v[6], poly.f[fi].v[9]), 
              min(poly.f[fi].v[4], poly.f[fi].v[7], poly.f[fi].v[10]), 
              min(poly.f[fi].v[5], poly.f[fi].v[8], poly.f[fi].v[11]),
							max(poly.f[fi].v[3], poly.f[fi].v[6], poly.f[fi].v[9]),
							max(poly.f[fi].v[4], poly.f[fi].v[7], poly.f[fi].v[10]), 
              max(poly.f[fi].v[5], poly.f[fi].v[8], poly.f[fi].v[11]))){

              // The first overlapping face marks the cell and stops the face loop; a cell with no
              // overlapping face ends at 0, and with no faces at all it keeps its old value.
              xyzarrays[xi - 1][yi - 1][zi - 1] = 1;
              break;

  					} else {
  						xyzarrays[xi - 1][yi - 1][zi - 1] = 0;
  					}
  				}
  			}
  		}
  	}
  }

  // true when the two axis-aligned boxes overlap or one contains the other
  public boolean AABB(float aMinX, float aMinY, float aMinZ, float aMaxX, float aMaxY, float aMaxZ, float bMinX, float bMinY, float bMinZ, float bMaxX, float bMaxY, float bMaxZ){
  	// Comparisons are strict, so boxes that only touch do not count; a flat triangle lying at z =
  	// 0 has bMinZ = bMaxZ = 0, and neither the cell from -50 to 0 nor the one from 0 to 50 passes,
  	// so no cell is marked for it.
  	if ((aMinX < bMaxX && aMaxX > bMinX) && 
      (aMinY < bMaxY && aMaxY > bMinY) && 
      (aMinZ < bMaxZ && aMaxZ > bMinZ)){
  		return true;
  	}

  	if ((bMinX < aMaxX && bMaxX > aMinX) && 
      (bMinY < aMaxY && bMaxY > aMinY) && 
      (bMinZ < aMaxZ && bMaxZ > aMinZ)) {
  		return true;
  	}

  	if ((aMinX < bMinX && bMaxX < aMaxX) && 
      (aMinY < bMinY && bMaxY < aMaxY) && 
      (aMinZ < bMinZ && bMaxZ < aMaxZ)) {
  		return true;
  	}

  	if ((bMinX < aMinX && aMaxX < bMaxX) && 
      (bMinY < aMinY && aMaxY < bMaxY) && 
      (bMinZ < aMinZ && aMaxZ < bMaxZ)) {
  		return true;
  	}

  	return false;
  }

	/**
	 * Tests whether the 2D segments (x0,y0)-(x1,y1) and (x2,y2)-(x3,y3) cross by checking that
	 * each segment's endpoints lie on opposite sides of the other's line; a product of zero, from
	 * touching or collinear points, also returns true.
	 */
	public boolean intersection(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3){
  
  	if ((((x0 - x1) * (y2 - y0) + (y0 - y1) * (x0 - x2)) * 
      ((x0 - x1) * (y3 - y0) + (y0 - y1) * (x0 - x3)) <= 0) && 
      (((x2 - x3) * (y0 - y2) + (y2 - y3) * (x2 - x0)) * 
      ((x2 - x3) * (y1 - y2) + (y2 - y3) * (x2 - x1)) <= 0)){
  		return true ;
  	} else {
  		return false ;
  	}
  }

	public void fileLoader(){
  	// Without a dot, lastIndexOf gives -1, so the whole name is taken as the extension and the
  	// file is not loaded.
  	String extension = getFile.substring(getFile.lastIndexOf('.') + 1);
  	extension = extension.toLowerCase();
  	if (extension.equals("stl")){
  		println(extension);
  		stl = new STL(this, getFile);
  		poly = stl.getPolyData();
  		faces = poly.num;
  		// Scales the mesh to size 100, the full field width, then centers it so it lies inside the
  		// voxel grid.
  		poly.normalize(FIELD_SIZE * 2);
  		poly.calcBounds();
  		poly.center();
  	} 
  	// Cleared even for a non-STL file, so the loader runs only once per chosen path.
  	getFile = null;
  }

	/**
	 * invokeLater returns at once, so the value returned is the field as it was before the dialog;
	 * the chosen path reaches getFile later, and draw picks it up on a following frame. Cancelling
	 * leaves it unchanged.
	 */
	public String getFileName() {
  	javax.swing.SwingUtilities.invokeLater(new Runnable() {
  		public void run() {
  			try {
  				javax.swing.JFileChooser chooser;
  				chooser = new javax.swing.JFileChooser();
  				int result = chooser.showOpenDialog(null);
  				if (result == javax.swing.JFileChooser.APPROVE_OPTION) {
  					java.io.File selectedFile = chooser.getSelectedFile();
  					getFile = selectedFile.getPath();
  				}
  			}
  			catch (Exception e) {
  				e.printStackTrace();
  			}
  		}
  	});
  	return getFile;
  }

  /**
   * Works like getFileName for the save dialog; draw appends ".stl" to the chosen path.
   */
  public String setFileName(){
  	javax.swing.SwingUtilities.invokeLater(new Runnable(){
  		public void run(){
  			try{
  				javax.swing.JFileChooser chooser;
  				chooser = new javax.swing.JFileChooser();
  				int result = chooser.showSaveDialog(null);
  				if (result == javax.swing.JFileChooser.APPROVE_OPTION) {
  					java.io.File selectedFile = chooser.getSelectedFile();
  					setFile = selectedFile.getPath();
  				}
  			} catch (Exception e) {
  				e.printStackTrace();
  			}
  		}
  	});
  	return setFile;
  }    
  
  /**
   * Starts the sketch in present mode with the given background and stop-button colours.
   */
  public static void main(String[] args) {
  	PApplet.main(new String[] { 
  			"--present", "--bgcolor=#666666", "--stop-color=#cccccc",
  			"A07_Voxelize_AABB_" });
  }

}
