package ru.brimetro.gameboard;

import android.content.Context;

public class Globals {
	public static String LANG = "";
	// Use your GMail username here
	public static String gmail_user = "sender@mail.example";
	// Use your GMail password here
	public static String gmail_password = "PASSWORD_PLACEHOLDER";
	public static String feedback_reciever = "feedback@mail.example";
	/**
	 * LANG is set to the same value regardless of the context passed in.
	 */
	public static void Init(Context context) {
		LANG = "ru";
	}
}
