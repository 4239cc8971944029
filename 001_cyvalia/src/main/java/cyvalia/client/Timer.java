/*
 * Stopwatch that adds up elapsed wall-clock milliseconds in zliczone across freeze/unFreeze
 * pauses. start marks the beginning of the current running stretch.
 */
package cyvalia.client;

public class Timer {
	
	private long start;
	private long zliczone;
	private boolean frozen;
	
	public Timer(){
		/*
		*這個物件一產生，就會記錄起始時間
		*/
		reset();
	}
	
	public void reset(){
		/*
		*重設 起始時間
		*/	
		start=System.currentTimeMillis();	
		zliczone=0;
		frozen=false;	
	}
	
	public void freeze(){
		zliczone = zliczone + (System.currentTimeMillis () - start);
		frozen=true;
	}
	public void unFreeze(){
		start=System.currentTimeMillis();
		frozen=false;
	}
	
	public long getTimeMs(){                            // MILISEKUNDY
		if (!frozen){
			long now = System.currentTimeMillis ();
			// While running, folds the elapsed time into the total and moves start forward, so
			// repeated reads never count one stretch twice.
			zliczone += (now - start);
			start = now;
		}
		return zliczone;
	}

	public float getTimeS(){                            // SEKUNDY
		return (getTimeMs() / 1000.0f);
	}
}
