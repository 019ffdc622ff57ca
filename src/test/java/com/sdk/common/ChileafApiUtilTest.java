/*
 * The tests drive ChileafApiUtil in two ways: through send, which hands hex frames straight to
 * byteAnalysis with no socket and gathers callback cmds in a list, and through startServer, which
 * runs connectDevice on its own thread while the test plays the hub over loopback sockets and
 * reads acks. setUp resets debug, target filters and the callback before each test, so settings
 * from one test do not filter or redirect frames in the next. Readings are checked through getters
 * after each frame or inside the callback. Each server test ends with disConnect and a join, so
 * its thread is done before the next test starts.
 */
package com.sdk.common;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sdk.util.ToolUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

/** Sample hub frames, fed to ChileafApiUtil as a caller and a hub do. */
public class ChileafApiUtilTest {

    /**
     * The sample frames stay as literal hex, and only the assertions below state what each one
     * should parse to.
     */
    private static final String H = "7EAA010203040001350024000000C0A1B2C3D4E50401000B000F01000810B0010402073A197F";
    private static final String A = "7EAA01020304000035001B000000C0A1B2C3D4E56401000200003A207F";
    private static final String R = "7EAA010203040001350028000000C0A1B2C3D4E50101000F7800000030390400000000000048C83A1D7F";
    private static final String R1 = "7EAA010203040001350028000001C0A1B2C3D4E50101000F7800000030390400000000000048C83A1D7F";
    private static final String X = "7EAA010203040001350028000000C0A1B2C3D4E50101000F7800000030390400000000000048C83A1E7F";
    private static final String E = "7EAA7D027D017D03010001350028000000C0A1B2C3D4E50101000F7800000000630400000000000041C83A1D7F";
    private static final String B = "7EAA010203040001350028000000C0A1B2C3D4E50101000F7800000030390758000000000000C83A1D7F";
    private static final String S1 = "7EAA010203040001350028000000C0A1B2C3D4E50101000F780000003039008111700000004BC83A1D7F";
    private static final String S2 = "7EAA010203040001350028000000C0A1B2C3D4E50101000F780000003039009312340000004BC83A1D7F";
    private static final String S3 = "7EAA010203040001350028000000C0A1B2C3D4E50101000F780000003039008A11700000004BC83A1D7F"; // S1, step byte 8A
    private static final String C2 = "7EAA010203040001350028000000C0A1B2C3D4E50101000F780000003039801200640000004CC83A1D7F";
    private static final String K1 = "7EAA010203040001350028000000C0A1B2C3D4E50101000F7A00000000050000000000040A00C83A1D7F";
    private static final String K2 = "7EAA010203040001350028000000C0A1B2C3D4E50101000F7A000000000500000000000C0C00C83A1D7F";
    private static final String K3 = "7EAA010203040001350028000000C0A1B2C3D4E50101000F7A00000000150000000000FCFFFFC83A1D7F"; // 63 s, 65535 turns
    private static final String K4 = "7EAA010203040001350028000000C0A1B2C3D4E50101000F7A00000000150000000000040100C83A1D7F"; // wrapped: 1 s, 1 turn
    private static final String P1 = "7EAA010203040001350028000000C0A1B2C3D4E50101000F7B00000000060000000000040A00C83A1D7F";
    private static final String P2 = "7EAA010203040001350028000000C0A1B2C3D4E50101000F7B000000000600000000000C0E00C83A1D7F";
    private static final String P3 = "7EAA010203040001350028000000C0A1B2C3D4E50101000F7B00000000160000000000FCFFFFC83A1D7F"; // 63 s, 65535 turns
    private static final String P4 = "7EAA010203040001350028000000C0A1B2C3D4E50101000F7B000000001600000000000C0700C83A1D7F"; // wrapped: 3 s, 7 turns
    private static final String J = "7EAA010203040001350028000000C0A1B2C3D4E50101000F5000000000070100410141000000C83A1D7F";
    private static final String V = "7EAA010203040001350028000000C0A1B2C3D4E50101000F7900000000080000000000000000C83A1D7F";
    private static final String L = "7EAA010203040001350036000000C0A1B2C3D4E50201001D1D0C0948524D2D3030313233343507FF04FF035B0043C01122334455663A0F7F";
    private static final String W = "7EAA010203040001350031000000C0A1B2C3D4E502010018180F160238A1B2C3D4E5F6701101502C01C0A1B2C3D4E5F63A0A7F";
    private static final String W_E5F6 = "7EAA010203040001350031000000A1B2C3D4E5F602010018180F160238A1B2C3D4E5F6701101502C01C0A1B2C3D4E5F63A0A7F";
    private static final String D = "7EAA010203040001350039000000C0A1B2C3D4E5020100201007FF04FF035A003DC01122334455661007FF04FF035A003EC01122334455663A027F";

    private final ChileafApiUtil api = ChileafApiUtil.getInstance();
    /**
     * Assertions compare the whole list, so a frame that is rejected shows up as a missing entry.
     */
    private final List<String> cmds = new ArrayList<>();
    /**
     * Set by startServer and read by connectHub.
     */
    private int port;

    @Before
    public void setUp() {
        api.isDubug(false);
        api.setTargetMac(null);
        api.setTargetID(null);
        api.setCallBack(cmds::add);
    }

    private void send(String frame) {
        // No socket is passed, so the frame is only parsed and nothing is written back.
        api.byteAnalysis(frame, null);
    }

    private Thread startServer(ChileafCallBack callBack) throws Exception {
        // Binding port 0 and closing again yields a port number the OS reported free, which
        // connectDevice then binds.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // connectDevice blocks while it serves, so it runs on its own thread, and disConnect
        // followed by a join ends it.
        Thread server = new Thread(() -> api.connectDevice(port, callBack));
        server.start();
        return server;
    }

    private Socket connectHub() throws Exception {
        // The server thread may not be listening yet, so this makes up to 51 tries 100 ms apart,
        // about 5 s, and rethrows the last ConnectException.
        for (int i = 0; ; i++) {
            try {
                return new Socket(InetAddress.getLoopbackAddress(), port);
            } catch (ConnectException e) {
                if (i == 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    private static String readAck(Socket hub) throws Exception {
        hub.setSoTimeout(5000);
        // Every ack is expected to be as long as A; readFully blocks until that many bytes come or
        // the 5 s timeout throws.
        byte[] ack = new byte[A.length() / 2];
        new DataInputStream(hub.getInputStream()).readFully(ack);
        return ToolUtil.bytesToHexString(ack);
    }

    @Test
    public void hubServerCallsBackAndAcksHeartbeat() throws Exception {
        BlockingQueue<String> got = new LinkedBlockingQueue<>();
        // The readings are taken inside the callback, while the getters still hold the packet just
        // parsed.
        Thread server = startServer(cmd -> got.add(cmd + " " + api.getFrequency() + " " + api.getDataResource()));
        try (Socket hub = connectHub()) {
            hub.getOutputStream().write(ToolUtil.hexStringToBytes(H));
            assertEquals(A, readAck(hub));
            assertEquals("04 7.5 " + H, got.poll(5, TimeUnit.SECONDS));
        } finally {
            api.disConnect();
            server.join(5000);
        }
    }

    @Test
    public void hubServerGoesOnAfterACallBackFails() throws Exception {
        BlockingQueue<String> got = new LinkedBlockingQueue<>();
        Thread server = startServer(cmd -> got.add(cmd + " " + Integer.parseInt(api.getHeartrate())));
        try (Socket first = connectHub(); Socket second = connectHub()) {
            first.getOutputStream().write(ToolUtil.hexStringToBytes(B)); // no heart rate: parseInt("") throws
            first.setSoTimeout(5000);
            // End of stream shows the server closed the first connection after its callback threw;
            // R's callback on the second connection still arrives, so the failure ends only its
            // own connection.
            assertEquals(-1, first.getInputStream().read());
            second.getOutputStream().write(ToolUtil.hexStringToBytes(R));
            assertEquals("01 72", got.poll(5, TimeUnit.SECONDS));
        } finally {
            api.disConnect();
            server.join(5000);
        }
    }

    @Test
    public void hubServerParsesTwoHubsOneAtATime() throws Exception {
        // inCallBack signals that R's callback has started, and release holds it there, so H
        // arrives while R is still being handled.
        Semaphore inCallBack = new Semaphore(0), release = new Semaphore(0);
        BlockingQueue<String> got = new LinkedBlockingQueue<>();
        Thread server = startServer(cmd -> {
            inCallBack.release();
            release.acquireUninterruptibly();
            got.add(cmd + " " + api.getDatatype());
        });
        try (Socket first = connectHub(); Socket second = connectHub()) {
            first.getOutputStream().write(ToolUtil.hexStringToBytes(R));
            assertTrue(inCallBack.tryAcquire(5, TimeUnit.SECONDS));
            second.getOutputStream().write(ToolUtil.hexStringToBytes(H)); // arrives while R is parsed
            // The pause lets H's bytes reach the server before R's callback is let go.
            Thread.sleep(300);
            // Two permits, one for each callback; the expected order and H's intact datatype show
            // the two callbacks did not interleave.
            release.release(2);
            assertEquals("01 ant", got.poll(5, TimeUnit.SECONDS));
            assertEquals("04 heart beat", got.poll(5, TimeUnit.SECONDS));
            assertEquals(A, readAck(second));
        } finally {
            api.disConnect();
            server.join(5000);
        }
    }

    @Test
    public void disConnectClosesHubSocketsAndServer() throws Exception {
        BlockingQueue<String> got = new LinkedBlockingQueue<>();
        Thread server = startServer(got::add);
        // The idle connection sends nothing, yet it too must see end of stream once disConnect
        // runs.
        try (Socket idle = connectHub(); Socket hub = connectHub()) {
            hub.getOutputStream().write(ToolUtil.hexStringToBytes(H));
            readAck(hub);
            assertEquals("04", got.poll(5, TimeUnit.SECONDS));
            api.disConnect();
            server.join(5000);
            assertFalse(server.isAlive());
            assertEquals(-1, hub.getInputStream().read());
            idle.setSoTimeout(5000);
            assertEquals(-1, idle.getInputStream().read());
        }
        // An instance with no hub checks that disConnect also stops a server still waiting for its
        // first connection.
        ChileafApiUtil fresh = new ChileafApiUtil(); // no hub has connected to it
        Thread idleServer = new Thread(() -> fresh.connectDevice(0, cmds::add));
        idleServer.start();
        // disConnect is repeated because the thread may not be listening yet at the first call;
        // after 50 rounds of 100 ms the assertion fails.
        for (int i = 0; i < 50 && idleServer.isAlive(); i++) {
            fresh.disConnect();
            idleServer.join(100);
        }
        assertFalse(idleServer.isAlive());
    }

    @Test
    public void framesAreUnescapedAndChecked() {
        send(E);
        assertEquals("2122153729", api.getHubid());
        assertEquals("65", api.getHeartrate());
        send(X);
        send("7EAA0102");
        // Only E called back, so X and the short fragment were rejected.
        assertEquals(asList("01"), cmds);
        // Two frames in one string give two callbacks, so one call may hold several frames.
        send(R + B);
        assertEquals(asList("01", "01", "01"), cmds);
        assertEquals("88", api.getBattery());
    }

    @Test
    public void antHeartRateStrap() {
        send(R);
        assertEquals(asList("Heart Rate Device", "12345", "72", "-56"),
                asList(api.getDeviceType(), api.getDeviceID(), api.getHeartrate(), api.getRssi()));
        send(B);
        assertEquals("88", api.getBattery());
        send(S1);
        assertEquals("70000", api.getStep());
        send(S2);
        assertEquals("1249844", api.getStep());
        send(S3);
        assertEquals("659824", api.getStep());
        send(C2);
        assertEquals("117974.8", api.getCalorie());
    }

    @Test
    public void antCadence() {
        send(K1);
        send(K2);
        assertEquals("60", api.getCadence());
        send(K3);
        send(K4);
        // Across the wrap, K3 to K4 counts as 2 turns in 2 s, which is again 60 per minute.
        assertEquals("60", api.getCadence());
    }

    @Test
    public void antSpeed() {
        // With a 2096 perimeter, P3 to P4 is 8 turns in 4 s: 8 × 2096 / 4 = 4192 per second, times
        // 3.6 is 15.09, shown as 15.1.
        api.setPerimeter(2096);
        send(P1);
        send(P2);
        assertEquals("15.1", api.getSpeed());
        send(P3);
        send(P4);
        assertEquals("15.1", api.getSpeed());
    }

    @Test
    public void antRopeSkippingAndBikeSpeedCadence() {
        send(J);
        assertEquals(asList("321", "65"), asList(api.getCounter(), api.getTime()));
        send(V);
        assertEquals("Bike speed & cadence device", api.getDeviceType());
    }

    @Test
    public void bleBroadcastOfCompany04() {
        send(L);
        assertEquals(asList("ble", "3", "91", "67", "HRM-0012345"),
                asList(api.getDatatype(), api.getVersion(), api.getBattery(), api.getHeartrate(), api.getBleName()));
    }

    @Test
    public void bleBroadcastOfCompany0238() {
        send(W);
        assertEquals(asList("A1:B2:C3:D4:E5:F6", "70000", "80", "300"),
                asList(api.getMac(), api.getStep(), api.getHeartrate(), api.getCalorie()));
    }

    @Test
    public void heartbeatReadingsAndAckOnlyWhenAsked() throws Exception {
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket hub = new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort());
             Socket accepted = listener.accept()) {
            api.byteAnalysis(H, accepted);
            assertEquals(asList("heart beat", "7.5", "01", "0", "8", "16", "-80", "1", "4", "2", "7"),
                    asList(api.getDatatype(), api.getFrequency(), api.getDataSourceSelection(), api.getRemarks(),
                            api.getBlethNamelen(), api.getBleUUIDlen(), api.getRssi(), api.getSignals(),
                            api.getIPLength(), api.getPortlen(), api.getHuBversion()));
            api.byteAnalysis(R, accepted);
            api.byteAnalysis(R1, accepted);
            api.byteAnalysis(A, accepted);
            assertEquals("ack", api.getDatatype());
            // Of the four frames handed in, exactly two acks come back.
            assertEquals(A, readAck(hub));
            assertEquals(A, readAck(hub));
            hub.setSoTimeout(300);
            // The timeout shows no third ack was written.
            assertThrows(SocketTimeoutException.class, () -> hub.getInputStream().read());
        }
    }

    @Test
    public void targetMacLetsOnlyThatDeviceCallBack() {
        api.setTargetMac("00000000E5F6");
        // With the target MAC set, only W_E5F6, whose device field differs from W's, produces a
        // callback.
        send(W);
        send(W_E5F6);
        assertEquals(asList("02"), cmds);
    }

    @Test
    public void debugSwitchStopsParseLog() {
        PrintStream stdout = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Parse logging is caught by swapping System.out, which the finally puts back so later
        // tests print as usual.
        System.setOut(new PrintStream(log));
        try {
            api.isDubug(true);
            send(R);
            assertTrue(log.size() > 0);
            log.reset();
            api.isDubug(false);
            send(R);
            assertEquals(0, log.size());
        } finally {
            System.setOut(stdout);
        }
    }

    @Test
    public void dataResourceIsTheReceivedHex() {
        send(R);
        // getDataResource gives back the hex exactly as it was passed to byteAnalysis.
        assertEquals(R, api.getDataResource());
    }

    @Test
    public void everyBleReportOfAPacketIsParsed() {
        // D carries more than one BLE report, and the expected heart rate shows that reports after
        // the first are parsed too.
        send(D);
        assertEquals("62", api.getHeartrate());
    }
}
