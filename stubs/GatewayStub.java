// A plain stand-in for the sensor gateway device, which is not to be had here: it answers each
// request it reads with the next of the frames it was given, and nothing else.
// Run: java stubs/GatewayStub.java PORT FRAME...   (each FRAME in hex, such as FEE00F...0A)

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HexFormat;

public class GatewayStub {
	public static void main(String[] args) throws Exception {
		if (args.length < 2)
			usage();
		byte[][] frames = new byte[args.length - 1][];
		int port = 0;
		try {
			port = Integer.parseInt(args[0]);
			for (int i = 0; i < frames.length; i++)
				frames[i] = HexFormat.of().parseHex(args[i + 1]);
		} catch (IllegalArgumentException e) {
			usage();
		}
		int next = 0;
		try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
			System.out.println("listening on 127.0.0.1:" + port);
			while (true) {
				try (Socket client = server.accept()) {
					InputStream in = client.getInputStream();
					byte[] buffer = new byte[512];
					int n;
					while ((n = in.read(buffer)) > 0) {
						System.out.println("request: "
								+ HexFormat.of().withUpperCase().formatHex(buffer, 0, n));
						client.getOutputStream().write(frames[next]);
						next = (next + 1) % frames.length;
					}
				} catch (java.io.IOException e) {
					System.out.println("connection closed: " + e.getMessage());
				}
			}
		}
	}

	private static void usage() {
		System.err.println("usage: java stubs/GatewayStub.java PORT FRAME... (each FRAME in hex)");
		System.exit(2);
	}
}
