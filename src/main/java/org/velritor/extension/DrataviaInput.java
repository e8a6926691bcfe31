package org.velritor.extension;

import com.dratavia.ACG.PTHandler;

import org.velritor.lime.GameActivity;
import org.velritor.lime.HaxeObject;

/**
 * The game's input extension: keeps the game's callback, which PTEditText hands the typed text,
 * and asks the game screen's handler to open the nickname panel.
 */
public class DrataviaInput {

	public static HaxeObject InputCallback;

	public static void showInput(HaxeObject callback) {
		InputCallback = callback;
		((GameActivity) Extension.mainActivity).mHandler.sendEmptyMessage(PTHandler.INPUT);
	}
}
