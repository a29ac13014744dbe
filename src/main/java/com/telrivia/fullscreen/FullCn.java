/*
 * FullCn sets the canvas fullscreen, reports a fixed size and passes every key event through two
 * translations before calling an overridable uppercase hook. remapKey turns negative codes into
 * positive ones, then translateMotoKeyToNokiaFull maps them back to negative codes, so subclasses
 * override KEYPRESSED, KEYREPEATED and KEYRELEASED.
 */
package com.telrivia.fullscreen;

import javax.microedition.lcdui.Canvas;

/* Fullscreen replacements for a number of Canvas methods */

public abstract class FullCn extends Canvas {

	/**
	 * Both signs of a code give the same negative result; for example 22 or -22 gives -7, and
	 * unlisted codes pass through unchanged.
	 */
	private int translateMotoKeyToNokiaFull(int motokey) {
		switch (motokey) {
			case -22:
			case 22:
				return -7;
			case -21:
			case 21:
				return -6;
			case -20:
			case 20:
				return -5;
			case -6:
			case 6:
				return -2;
			case -5:
			case 5:
				return -4;
			case -2:
			case 2:
				return -3;
			case -1:
			case 1:
				return -1;
			case -23:
			case 23:
				return -8;
			default:
				return motokey;
		}
	}

	/********* you should override these methods instead *****************/
	public void KEYPRESSED(int keyCode){
		
	}
	
	public void KEYREPEATED(int keyCode){
		
	}
	
	public void KEYRELEASED(int keyCode){
		
	}

	/**
	 * A negative code or its digit key gives the same action, e.g. -4 or KEY_NUM6 gives RIGHT;
	 * anything else gives 0.
	 */
	public int getGameAction(int keyCode) {
		switch (keyCode) {
			case -5:
			case KEY_NUM5:
				return FIRE;
			case -4:
			case KEY_NUM6:
				return RIGHT;
			case -3:
			case KEY_NUM4:
				return LEFT;
			case -2:
			case KEY_NUM8:
				return DOWN;
			case -1:
			case KEY_NUM2:
				return UP;
			default:
				return 0;
		}
	}
	
	/**
	 * Constant size rather than a value queried from the device.
	 */
	public int getWidth() {
		return 176;
	}
	
	public int getHeight() {
		return 205;
	}

	/**
	 * Fullscreen is set at construction, so every subclass starts fullscreen.
	 */
	protected FullCn () {
		setFullScreenMode(true);
	}

	public void motoKeyPressed(int keyCode){
		KEYPRESSED(translateMotoKeyToNokiaFull(keyCode));
	}
	
	/**
	 * Remapping then translating returns each of -1 to -8 to itself, e.g. -2 becomes 6, then -2
	 * again.
	 */
	protected void keyPressed(int keyCode){
		motoKeyPressed(remapKey(keyCode));
	}
	
	public void motoKeyReleased(int keyCode){
		KEYRELEASED(translateMotoKeyToNokiaFull(keyCode));
	}
	
	protected void keyReleased(int keyCode){
		motoKeyReleased(remapKey(keyCode));
	}
	public void motoKeyRepeated(int keyCode){
    	KEYREPEATED(translateMotoKeyToNokiaFull(keyCode));
	}
	
	protected void keyRepeated(int keyCode){
    	motoKeyRepeated(remapKey(keyCode));
	}

	// Maps negative platform key codes to Motorola-style key codes
	protected int remapKey(int keyCode) {
		switch (keyCode) {
		case -1:
			return 1;
		case -2:
			return 6;
		case -3:
			return 2;
		case -4:
			return 5;
		case -5:
			return 20;
		case -6:
			return 21;
		case -7:
			return 22;
		case -8:
			return 23;
		}
		// Codes outside -1 to -8 are returned unchanged.
		return keyCode;
	}
}
