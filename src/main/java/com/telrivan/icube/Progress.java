/*
 * Wraps the map of ProgressLevel records keyed by level name and maps level indexes 0 to 8 onto
 * those names. checkAvailability recounts a level's passed entries and unlocks the next index once
 * five are passed; the two access methods turn enable flags and per-cube results into nine-byte
 * arrays of 0 and 1. Changes made here stay in the shared ProgressLevel objects, and this class
 * writes nothing to storage.
 */
package com.telrivan.icube;

import com.telrivan.icube.view.ButtonsView;

import java.util.Map;

public class Progress {
	public Map<String, ProgressLevel> levels;

	public Progress(Map<String, ProgressLevel> levels){
			this.levels = levels;
	}

	public void setTime(int level, int cube){
	}

	/**
	 * Index order is Easy, Medium, Hard within each size, unlike the storage order in the
	 * serializer; any index outside 0 to 8, including negatives, falls to 6x6x6 Medium.
	 */
	public ProgressLevel getLevel(int level){
		ProgressLevel lvl;
		switch (level) {
		case 0:
			lvl = levels.get("3x3x3 Easy");
			break;
		case 1:
			lvl = levels.get("4x4x4 Easy");
			break;
		case 2:
			lvl = levels.get("4x4x4 Medium");
			break;
		case 3:
			lvl = levels.get("4x4x4 Hard");
			break;
		case 4:
			lvl = levels.get("5x5x5 Easy");
			break;
		case 5:
			lvl = levels.get("5x5x5 Medium");
			break;
		case 6:
			lvl = levels.get("5x5x5 Hard");
			break;
		case 7:
			lvl = levels.get("6x6x6 Easy");
			break;
		case 8:
			lvl = levels.get("6x6x6 Medium");
			break;	
		default:
			lvl = levels.get("6x6x6 Medium");
			break;
		}
		return lvl;
	}

	/**
	 * Counts the level's results above 0; five or more enables the next index, e.g. [12.5, 0, 8,
	 * 3, 4, 9] gives 5 and unlocks dif + 1. For dif 8 the next index falls to the default case, so
	 * the same level is enabled again.
	 */
	public void checkAvailability(int dif){
		ProgressLevel lvl = getLevel(dif);
		lvl.passedLevels = 0;
		for(int i = 0; i < lvl.levels.length; ++i)
			if(lvl.levels[i] > 0)
				lvl.passedLevels++;

		if(lvl.passedLevels >= 5){
			ProgressLevel next = getLevel(dif + 1);
			next.enable = true;
		}

	}

	/**
	 * Byte i mirrors getLevel(i) and is 1 when that level is enabled or GameSettings.unlimited is
	 * set; for any other menu all nine bytes stay 0.
	 */
	public byte[] getAccessData(ButtonsView.Menu menu){
		byte[] res = new byte[9];
		if(menu == ButtonsView.Menu.Main)
		{
			res[0] = (byte) (levels.get("3x3x3 Easy").enable || GameSettings.unlimited ? 1 : 0);
			res[1] = (byte) (levels.get("4x4x4 Easy").enable || GameSettings.unlimited ? 1 : 0);
			res[2] = (byte) (levels.get("4x4x4 Medium").enable || GameSettings.unlimited ? 1 : 0);
			res[3] = (byte) (levels.get("4x4x4 Hard").enable || GameSettings.unlimited ? 1 : 0);
			res[4] = (byte) (levels.get("5x5x5 Easy").enable || GameSettings.unlimited ? 1 : 0);
			res[5] = (byte) (levels.get("5x5x5 Medium").enable || GameSettings.unlimited ? 1 : 0);
			res[6] = (byte) (levels.get("5x5x5 Hard").enable || GameSettings.unlimited ? 1 : 0);
			res[7] = (byte) (levels.get("6x6x6 Easy").enable || GameSettings.unlimited ? 1 : 0);
			res[8] = (byte) (levels.get("6x6x6 Medium").enable || GameSettings.unlimited ? 1 : 0);

		}
		return res;
	}

	/**
	 * Byte i is 1 when the level's result i is above 0, so the results array must hold at least
	 * nine entries.
	 */
	public byte[] getAccessDataCubes(int level){
		byte[] res = new byte[9];
		ProgressLevel lvl = getLevel(level);
		for(int i = 0; i < res.length; ++i)
			res[i] = (byte) (lvl.levels[i] > 0d ? 1 : 0);
		return res;
	}
}
