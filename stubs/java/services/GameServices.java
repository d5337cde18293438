package services;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Stand-in for the outside game-services library that the game screen hands its events to. It
 * keeps each event it is handed: the event and its three values, or the sensor alone.
 */
public class GameServices {
	public static final ArrayList<Object[]> events = new ArrayList<Object[]>();

	public GameServices(Activity activity) {
	}

	public void handleEvent(int event, String value1, String value2, String value3) {
		events.add(new Object[] { event, value1, value2, value3 });
	}

	public void handleEvent(int sensor) {
		events.add(new Object[] { sensor });
	}
}
