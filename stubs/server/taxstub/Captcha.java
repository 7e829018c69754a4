package taxstub;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;

import javax.imageio.ImageIO;

/** Generates captcha images and keeps each one's text for the caller's session. */
public class Captcha {

	private static final SecureRandom RANDOM = new SecureRandom();

	static byte[] image(Session s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			sb.append(RANDOM.nextInt(10));
		}
		s.captcha = sb.toString();
		BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 80, 30);
		g.setColor(Color.BLUE);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
		g.drawString(s.captcha, 12, 22);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** True when the typed text matches the session's captcha; a captcha is good once. */
	public static boolean check(Session s, String typed) {
		String expected = s.captcha;
		s.captcha = null;
		return expected != null && expected.equalsIgnoreCase(typed == null ? "" : typed.trim());
	}
}
