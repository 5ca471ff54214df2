package bravalio;

/**
 * A class to measure the time between frames in seconds
 */
public class Timer {
	
	private boolean nano = true;
	
	private float dt;
	private long startTime, elapsed;
	
	private int MAX_SAMPLES = 50;
	private int sample_counter = 0;
	private long fpsMeasure;

	private String fps;
	
	public Timer(){
		this.fps = "";
		this.fpsMeasure = System.nanoTime();
	}
	
	/**
	 * To start time measurement 
	 */
	public void startMeasure(){
		this.startTime = System.nanoTime();
		
		// The counter cycles 0 to MAX_SAMPLES-1; on wrap the window restarts.
		if(this.sample_counter < this.MAX_SAMPLES-1){
			this.sample_counter++;
		}else{
			this.fpsMeasure = this.startTime;
			this.sample_counter = 0;
		}
	}
	/**
	 * To end time measurement 
	 */
	public void endMeasure(){
		this.elapsed = (System.nanoTime()-this.startTime);

		this.dt = this.elapsed /1000000000f;
		
		if(this.sample_counter == this.MAX_SAMPLES-1){
			
			// Elapsed window time over 50 samples; 0.5 s gives c = 1e7 ns, so fps is "100". The
			// text is cut at the decimal point and stays empty until a window completes.
			float c = (float) (System.nanoTime()-this.fpsMeasure) / this.MAX_SAMPLES;
			
			String val = String.valueOf(1000000000f/c);
			int comma = val.indexOf('.');
			this.fps = val.substring(0,comma);
		}
	}
	/**
	 * Returns the delta time 
	 * @return float
	 */
	public float dt(){
		return this.dt;
	}
	
	public String getFPS(){
		return this.fps;
	}
	
}
