/*
 * Stand-in of the image hosts (i1.ytimg.com, thumbs.example): every path is a plain placeholder
 * PNG, one solid colour taken from the path, so that different images tell apart.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageStub implements HttpHandler {
	@Override
	public void handle(HttpExchange exchange) throws IOException {
		StubServer.send(exchange, 200, "image/png", png(StubServer.path(exchange)));
	}

	/** A placeholder PNG, one solid colour taken from the path. */
	static byte[] png(String path) throws IOException {
		BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0x404040 | (path.hashCode() & 0x7f7f7f)));
		g.fillRect(0, 0, 320, 180);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
