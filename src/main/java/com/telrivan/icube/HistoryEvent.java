/*
 * Holds one x, y pair of package-visible int coordinates.
 */
package com.telrivan.icube;

public class HistoryEvent {
	int x, y;
	public HistoryEvent(int x, int y){
		this.x = x;
		this.y = y;
	}
}
