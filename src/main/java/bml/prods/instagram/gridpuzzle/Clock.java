/*
 * Counts elapsed play time in a TextView once per second, on the Handler of the thread that built
 * it. Each tick adds one second, carries into minutes at 60 and schedules the next tick. Calling
 * start again without stop queues a second chain and doubles the rate. The setters let a restored
 * time carry on from where it was left.
 */
package bml.prods.instagram.gridpuzzle;

import android.os.Handler;
import android.widget.TextView;

public class Clock {

	private TextView _view;
	private MyRunnable _runnable;
	private Handler _handler;
	private int _minutes = 0;
	private int _seconds = 0;
	
	public Clock(TextView view) {
		_view = view;
		_runnable = new MyRunnable();
		_handler = new Handler();
	}
	
	public void start() {
		// The first tick comes after a full second, so the display only changes once a second has
		// passed.
		_handler.postDelayed(_runnable, 1000);
	}
	
	public void stop() {
		_handler.removeCallbacks(_runnable);
	}
	
	public int getMinutes() {
		return _minutes;
	}
	
	public int getSeconds() {
		return _seconds;
	}
	
	public void setMinutes(int newVal) {
		_minutes = newVal;
	}
	
	public void setSeconds(int newVal) {
		_seconds = newVal;
	}
	
	private class MyRunnable implements Runnable {

		@Override
		public void run() {
			_seconds++;
			// Carry example: 1:59 becomes 2:00. Minutes have no upper limit.
			if (_seconds == 60) {
				_minutes++;
				_seconds = 0;
			}
			String timerText = _minutes + ":";
			// Pads only the seconds, so 3 minutes 7 seconds shows as "3:07" and 12 minutes 5
			// seconds as "12:05".
			if (_seconds < 10) {
				timerText += "0";
			} 
			timerText += _seconds;
			_view.setText(timerText);
			// Each tick schedules the next, so it keeps running until stop removes the pending
			// callback.
			_handler.postDelayed(_runnable, 1000);
		}		
	}
}
