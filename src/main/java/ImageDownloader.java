/*
 * Fetches an image over HTTP and decodes it into an Image. It returns null on a non-200 response
 * or on any exception. The body is read in one piece when the connection reports its length, and
 * otherwise byte by byte until the end of the stream. The stream and the connection are closed in
 * finally on every path.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

class ImageDownloader {


	public static Image downloadImage(String url) {
		HttpConnection httpconnection;
		DataInputStream datainputstream;
		httpconnection = null;
		datainputstream = null;
		try {
			int length;
			ByteArrayOutputStream bytearrayoutputstream;
			int ch;
			httpconnection = (HttpConnection) Connector.open(url);
			httpconnection.setRequestProperty("User-Agent", "MIDletPascal");
			int responseCode = httpconnection.getResponseCode();
			if (responseCode != 200) {
				System.out.println("Code: " + httpconnection.getResponseMessage());
				return null;
			}

			datainputstream = httpconnection.openDataInputStream();
			length = (int) httpconnection.getLength();
			byte imageData[];
			// getLength returns -1 when the length is unknown, so this branch buffers the whole
			// body before decoding it.
			if (length != -1) {
				imageData = new byte[length];
				datainputstream.readFully(imageData);
			} else {
				bytearrayoutputstream = new ByteArrayOutputStream();


				while ((ch = datainputstream.read()) != -1) {
					bytearrayoutputstream.write(ch);
				}

				imageData = bytearrayoutputstream.toByteArray();
				bytearrayoutputstream.close();
			}
			return Image.createImage(imageData, 0, imageData.length);


		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (datainputstream != null) {
					datainputstream.close();
				}
				if (httpconnection != null) {
					httpconnection.close();
				}
			} catch (Exception e) {
			}
		}
		return null;

	}

}
