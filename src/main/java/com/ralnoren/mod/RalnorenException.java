package com.ralnoren.mod;

/** Erreur prévue (du site ou du mod) : son message s'affiche dans le chat. */
public class RalnorenException extends Exception {

	final String code;

	public RalnorenException(String code, String message) {
		super(message);
		this.code = code;
	}
}
