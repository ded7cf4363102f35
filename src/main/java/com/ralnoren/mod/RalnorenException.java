package com.ralnoren.mod;

/** Erreur prévue, du site ou du mod : son message va dans le chat. */
public class RalnorenException extends Exception {

	public RalnorenException(String code, String message) {
		super(message);
	}
}
