/*
 * Width and height pair, fixed at construction and later passed to MediaRecorder.setVideoSize.
 */
package sk.selrera.riderecorder.camera.recorder;

public final class VideoSize {

	private int width;
	
	private int height;
	
	public VideoSize(int width, int height) {
		super();
		this.width = width;
		this.height = height;
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
	
}
