package ru.brimetro.gameboard;

import android.content.Context;

public class Globals {
	public static String LANG = "";
	// Use your GMail username here
	public static String gmail_user = "sender@mail.example";
	// Use your GMail password here
	public static String gmail_password = "PASSWORD_PLACEHOLDER";
	// SMTP server the feedback is mailed through (STARTTLS when it offers it)
	public static String smtp_host = "smtp.gmail.com";
	public static int smtp_port = 587;
	public static String feedback_reciever = "feedback@mail.example";
	/**
	 * LANG is set to the same value regardless of the context passed in.
	 */
	public static void Init(Context context) {
		LANG = "ru";
	}
}
