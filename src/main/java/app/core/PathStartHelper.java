/*
 * Extends the given PathBuilder with a line to (x, 0).
 */
package app.core;

public class PathStartHelper {

	public void startPath(float x, float y, float scale, PathBuilder path) {
		path.lineTo(x, 0f);
	}

}
