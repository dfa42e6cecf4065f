// Stand-in server: /img/<name>.png answers a small solid-colour PNG whose colour comes from the name.
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

class ImageApi {

	private static final int SIZE = 160;

	ImageApi(StubServer server) {
		server.prefix("/img/", this::image);
	}

	private void image(Req req) throws IOException {
		String name = req.path().substring("/img/".length());
		if (!name.toLowerCase().endsWith(".png") || name.length() <= 4) {
			req.status(404).text("no such image: " + req.path(), "text/plain; charset=utf-8");
			return;
		}
		req.bytes(png(name), "image/png");
	}

	static byte[] png(String name) throws IOException {
		int rgb = name.hashCode() & 0xFFFFFF;
		BufferedImage img = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < SIZE; y++) {
			for (int x = 0; x < SIZE; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
