/*
 * Mutable holder of four int values for one card: image, name, info and info name. The constructor
 * takes them in that order, and each has a plain getter and setter. No value is checked, so any
 * int, including 0, is stored as given.
 */
package com.dratavia.ACG;

public class ImageData {
	private int cardImage;
	private int cardName;
	private int cardInfo;
	private int cardInfoName;

	public ImageData(int cardImage, int cardName, int cardInfo, int cardInfoName) {
		this.cardImage = cardImage;
		this.cardName = cardName;
		this.cardInfo = cardInfo;
		this.cardInfoName = cardInfoName;
	}

	public int getCardImage() {
		return cardImage;
	}

	public void setCardImage(int cardImage) {
		this.cardImage = cardImage;
	}

	public int getCardName() {
		return cardName;
	}

	public void setCardName(int cardName) {
		this.cardName = cardName;
	}

	public int getCardInfo() {
		return cardInfo;
	}

	public void setCardInfo(int cardInfo) {
		this.cardInfo = cardInfo;
	}
	
	public int getCardInfoName() {
		return cardInfoName;
	}

	public void setCardInfoName(int cardInfoName) {
		this.cardInfoName = cardInfoName;
	}
}
