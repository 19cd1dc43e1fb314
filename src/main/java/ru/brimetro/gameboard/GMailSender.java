/*
 * Sends one HTML mail over authenticated SMTP with optional STARTTLS. sendMail builds new session
 * properties from Globals' host and port on each call. Because the class is its own Authenticator,
 * the JavaMail session calls getPasswordAuthentication to get the user and password given to the
 * constructor when it logs in.
 */
package ru.brimetro.gameboard;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends HTML mail over SMTP to Globals.smtp_host:smtp_port, logging in with user and password.
 */
public class GMailSender extends Authenticator {

	private final String user;
	private final String password;

	public GMailSender(String user, String password) {
		this.user = user;
		this.password = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, password);
	}

	/**
	 * recipients is a comma-separated list of addresses.
	 */
	public void sendMail(String subject, String body, String sender,
			String recipients) throws Exception {
		Properties props = new Properties();
		props.put("mail.smtp.host", Globals.smtp_host);
		// JavaMail reads its settings through getProperty, which only returns String values, so
		// the int port is converted first.
		props.put("mail.smtp.port", String.valueOf(Globals.smtp_port));
		props.put("mail.smtp.auth", "true");
		// TLS is used when the server offers it
		props.put("mail.smtp.starttls.enable", "true");

		// Passing this as the Authenticator is how the session gets credentials for
		// mail.smtp.auth.
		MimeMessage message = new MimeMessage(Session.getInstance(props, this));
		message.setFrom(new InternetAddress(sender));
		message.setRecipients(Message.RecipientType.TO,
				InternetAddress.parse(recipients));
		// Subject and body both declare UTF-8 so that Cyrillic text keeps its characters.
		message.setSubject(subject, "UTF-8");
		message.setContent(body, "text/html; charset=UTF-8");
		Transport.send(message);
	}
}
