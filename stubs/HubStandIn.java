/*
 * A plain stand-in for the hub device, not a rebuild of it. It connects to the library's server, sends each hex
 * frame given to it in a write of its own, with a short pause between them, and prints in hex whatever comes
 * back (the ack). It builds and stores no frame: the frames are the user's.
 * Run: java stubs/HubStandIn.java HOST PORT FRAME...
 */
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HexFormat;

public class HubStandIn {

    public static void main(String[] args) throws Exception {
        HexFormat hex = HexFormat.of().withUpperCase();
        try (Socket socket = new Socket(args[0], Integer.parseInt(args[1]))) {
            OutputStream out = socket.getOutputStream();
            InputStream in = socket.getInputStream();
            for (int i = 2; i < args.length; i++) {
                out.write(hex.parseHex(args[i]));
                out.flush();
                Thread.sleep(500);
                byte[] back = in.readNBytes(in.available());
                if (back.length > 0) {
                    System.out.println("received " + hex.formatHex(back));
                }
            }
        }
    }
}
