/*
 * Runs a TCP server for hub devices and decodes the binary frames they send into text values that
 * callers read through getters. connectDevice blocks in an accept loop and starts one ServerThread
 * per connection; each thread collects a burst of bytes and, holding the lock on this shared
 * instance, passes it to byteAnalysis. That method splits the burst into frames, unescapes them
 * and checks their checksums. sendToView then reads each frame header, and analysisApplicationData
 * walks its key-length packets, which analysisPagetData parses as ANT, BLE advertising or
 * heartbeat data according to the command byte. All results live in fields of the one instance, so
 * onComplete(cmd) sees only the current packet's values, which the next packet overwrites;
 * heartbeats and frames with the act flag set are answered with an ack frame on the same socket.
 */
package com.sdk.common;

import com.sdk.util.CustomLog;
import com.sdk.util.ToolUtil;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements ChileafApi; callers obtain it through getInstance, so the server, the callback and
 * every parsed value are shared by all connections.
 */
public class ChileafApiUtil implements ChileafApi{

    private static String TAG = "VfcHceBaseViewApiUtil";

    /**
     * Created lazily by getInstance; as a static it is one per class loader, and every connection
     * thread writes its parse results into that one object.
     */
    private static ChileafApiUtil instance = null;

    // 服务端Socket
    private ServerSocket serverSocket;

    // 客户端Socket
    Socket clientSocket;
    /**
     * Every accepted socket, added in connectDevice and removed by its ServerThread when reading
     * ends; the copy-on-write list lets disConnect iterate and close them while threads remove
     * entries at the same time.
     */
    List<Socket> clientSockets = new CopyOnWriteArrayList<>();

    /**
     * Receives onComplete with the command hex after each application packet that passes the
     * target filter in analysisPagetData; when byteAnalysis runs from a ServerThread, the call
     * happens on that thread with the instance lock held.
     */
    private ChileafCallBack callBack;

    // 服务器端口
    private int PORT, num = 0;

    /**
     * Parse results and working state, all kept as text; cleanCache blanks most of them at the
     * start of every burst, but dataResource, key, hubIDStr, actFlag, targetMac and targetID keep
     * their values until overwritten.
     */
    private String dataResource, targetMac, targetID,
            key,

    // 设备信息
    datatype, hubIDStr, order, version, actFlag, mac, cmd, deviceType,

    // 设备数据
    hubid, heartrate, deviceID, step, calorie, battery, bleName,
    Frequency, DataSourceSelection, Remarks, BlethNamelen,
    BleUUIDlen, Rssi, Signals, IPLength, Portlen, HuBversion,

    //次数
    Counter

    , Time, Cadence, Speed;

    // 筛选
    private boolean chileafDevice = false, targetFlag = false, readFinish = true, delayEnd = false;

    // 字节长度
    private int VALUELEN = 1024;

//  圆周长
    private int Perimeter;

    /**
     * Per-sensor last event time in seconds (the raw page value divided by 1024), keyed by ANT
     * device ID plus "c" for cadence or "s" for speed; none of these maps is ever cleared, so
     * history carries across bursts and connections.
     */
    Map<String, Double> TimeMap = new HashMap<>();
    /**
     * Last cumulative revolution count for the same keys, possibly already raised by 65536 after a
     * counter rollover.
     */
    Map<String, Double> CountMap = new HashMap<>();
    /**
     * Last published cadence per "c" key, reused when a new reading comes too soon after the last
     * one or computes to zero.
     */
    Map<String, Long> SumMap = new HashMap<>();
    /**
     * Last published speed per "s" key, reused the same way SumMap is for cadence.
     */
    Map<String, Double> SumMapS = new HashMap<>();

    /**
     * Returns the shared instance, creating it on first use; the second null check inside the
     * class lock stops two threads that both saw null from each building one.
     */
    public static ChileafApiUtil getInstance() {
        if (instance == null) {
            synchronized (ChileafApiUtil.class) {
                if (instance == null) {
                    instance = new ChileafApiUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Writes the static CustomLog.isDubug flag, so it switches logging for every CustomLog caller,
     * not only this class.
     */
    @Override
    public void isDubug(boolean state) {
        CustomLog.isDubug = state;
    }

    /***
     * 连接设备
     * @param port:端口
     * @param callBack:数据回调
     */
    @Override
    public void connectDevice(int port, ChileafCallBack callBack) {

        // Blocks the calling thread: the accept loop below has no exit except an exception, such
        // as the one accept throws once disConnect closes serverSocket, after which finally closes
        // the server socket.
        this.PORT = port;

        this.callBack = callBack;

        // A bind failure, for example when the port is already in use, lands in the catch and ends
        // the method without accepting anything.
        try {

            // 创建服务器Socket
            serverSocket = new ServerSocket(PORT);
            System.out.println("Server started, waiting for client to connect------------"
                    + port);

            while (true) {

                // 监听,等待客户端连接 阻塞式
                clientSocket = serverSocket.accept();
                // Tracked so disConnect can close it later; clientSocket itself holds only the
                // most recently accepted connection.
                clientSockets.add(clientSocket);

                String remoteIP = clientSocket.getInetAddress()
                        .getHostAddress();
                // getLocalPort gives this server's own port, so the logged Port is the listening
                // port for every client, not the client's port.
                int remotePort = clientSocket.getLocalPort();
                CustomLog.ShowLog(" client connected. IP:" + remoteIP
                        + ", Port: " + remotePort);

                // 创建一个子线程来处理客户端的发送信息
                new ServerThread(clientSocket).start();

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (serverSocket != null) {
                try {
                    serverSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /***
     * 内置set
     */
    @Override
    public void setCallBack(ChileafCallBack callBack) {
        // Replaces the listener for all connection threads from their next packet on;
        // connectDevice sets the same field.
        this.callBack = callBack;
    }

    /**
     * Reads one client socket until it closes and feeds each burst of bytes to byteAnalysis;
     * several of these threads can run at once, one per connection.
     */
    private class ServerThread extends Thread {

        private Socket clientConnectSocket;

        public ServerThread(Socket clientConnectSocket) {
            // Keeps the accepted socket that run reads from and closes when it ends.
            if (this.clientConnectSocket == null) {
                this.clientConnectSocket = clientConnectSocket;
            } else if (this.clientConnectSocket != clientConnectSocket) {
                try {
                    clientConnectSocket.close();
                    this.clientConnectSocket = clientConnectSocket;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void run() {

            try {
                BufferedInputStream bis = new BufferedInputStream(
                        clientConnectSocket.getInputStream());
                DataInputStream dis = new DataInputStream(bis);

                // Each read fills at most 512 bytes (VALUELEN / 2); a burst can span several
                // reads, but byteAnalysis keeps only its first 1024 hex characters, which is 512
                // bytes.
                byte[] bytes = new byte[VALUELEN / 2];
                String str = "";
                String ret = "";
                int length;

                // read returns -1 once the client closes its side, which ends the loop and runs
                // the cleanup in finally.
                while ((length = dis.read(bytes)) != -1) {

                    // Only the first length bytes are converted, because the rest of the buffer
                    // may still hold bytes from an earlier, longer read.
                    str = ToolUtil.BinaryToHexString(Arrays.copyOf(bytes, length));
                    // Chunks are joined with spaces, which byteAnalysis strips before parsing.
                    ret = ret + str + " ";
                    // When no more bytes can be read without blocking, the collected hex is
                    // treated as one burst; bytes of the same message that arrive later are parsed
                    // as a separate burst.
                    if (dis.available() == 0) {
                        // Locks the outer instance because every parse result is a field of that
                        // one object; without the lock, two connections would interleave their
                        // values and callbacks.
                        synchronized (ChileafApiUtil.this) {
                            // byteAnalysis clears readFinish while it runs; the finally below sets
                            // it back even when parsing throws, so one bad burst does not block
                            // later ones.
                            if (readFinish) {
                                try {
                                    byteAnalysis(ret, clientConnectSocket);
                                } finally {
                                    readFinish = true;
                                }
                            }
                        }
                        // A fresh buffer and an empty accumulator start the next burst.
                        bytes = new byte[VALUELEN / 2];
                        ret = "";
                    }

                }

            } catch (Exception e) {
                // Any read or parse exception ends this connection, and the stack trace is its
                // only report.
                e.printStackTrace();
            } finally {
                // Removed first so that the tracked list holds only live connections, then closed.
                clientSockets.remove(clientConnectSocket);
                if (clientConnectSocket != null) {
                    try {
                        clientConnectSocket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

    }

    /***
     * 字节分析
     * @param hexData : 16 进制数据
     * @param clientConnectSocket : Socket
     */
    @Override
    public void byteAnalysis(String hexData, Socket clientConnectSocket) {

        // Blanks the results of the previous burst; this runs once per burst, not once per frame,
        // so a field set by one frame stays visible to the callbacks of later frames in the same
        // burst unless they overwrite it.
        cleanCache();

        readFinish = false;

        // Filtering starts with no packet proven to be the target device; with no target set, the
        // callback fires unless a BLE part in partAnalysis clears targetFlag.
        setChileafDevice(false);
        setTargetFlag(true);

        hexData = hexData.replaceAll(" ", "");

        // Caps the burst at 1024 hex characters (512 bytes); anything beyond that is dropped, not
        // kept for the next burst.
        if (hexData.length() > VALUELEN) {
            hexData = hexData.substring(0, VALUELEN);
        }

        // Fewer than two bytes cannot hold a frame start, so the burst is ignored.
        if (hexData.length() < 4) {

            readFinish = true;
            return;
        }

        // Only bursts that start with byte 7E are parsed; any other burst is ignored without a log
        // entry.
        if ("7E".equals(hexData.substring(0, 2))) {

            // resourcebyte holds the bytes used for slicing and resource holds their hex text used
            // for finding markers, so a marker at hex index i starts at byte i / 2.
            byte[] resourcebyte = ToolUtil.hexStringToBytes(hexData);

            String resource = ToolUtil.bytesToHexString(resourcebyte);
            CustomLog.ShowLog("get resource: " + resource);
            setDataResource(resource);

            // lastPosition is the hex index where the current frame starts; laseLen below is the
            // same point counted in bytes.
            int lastPosition = 0;

            // m counts the frames cut from the burst, and len is the current frame's length in
            // bytes.
            int laseLen = 0, m = 0, len = 0;

            CustomLog.ShowLog("resource len: " + resource.length());

            // 末尾补一个 7EAA, 最后一帧也在循环中解析
            StringBuilder sb = new StringBuilder(resource).append("7EAA");
            // Each match closes the frame before it: for a burst holding frames A and then B,
            // matches fall at 0, at the start of B and at the appended marker, which yields A and
            // then B.
            Pattern pattern = Pattern.compile("7EAA");
            Matcher findMatcher = pattern.matcher(sb);

            while (findMatcher.find()) {

                int i = findMatcher.start();

//              循环第一次跳出
                if (i == 0) {
                    // The match at 0 is the start of the first frame, so there is no earlier frame
                    // to cut.
                    continue;
                }

                m++;

                // Example: markers at hex 0 and 60 give len 30 bytes copied from byte 0; laseLen
                // then becomes 30, where the next frame starts.
                len = (i - lastPosition) / 2;

                byte[] itemData = new byte[len];

                CustomLog.ShowLog("data len >>: " + len
                        + " ; lastlen: " + laseLen);

                System.arraycopy(resourcebyte, laseLen, itemData, 0, len);

                lastPosition = i;//重点，从这次匹配的最后再开始下一次

                laseLen = len + laseLen;

                // A frame under 11 bytes stops the whole burst; later frames in it are not parsed.
                if (len < 11) {
                    CustomLog.ShowLog("Wrong length !!!");
                    break;
                }

                CustomLog.ShowLog("get sendToView: " +  ToolUtil.bytesToHexString(itemData));

                String ifdata = ToolUtil.bytesToHexString(itemData);
                int index = 0;
                // Finds the first 7F byte, the frame terminator; index is its hex position, 2 *
                // lookup, so a 7F at byte 30 gives 60, and no 7F leaves index at 0.
                for (int lookup = 0; lookup < itemData.length; lookup++) {
                    if (itemData[lookup] == 0x7F) {
                        index = (lookup + 1) * 2 - 2;
                        break;
                    }
                }

                // Rejects a terminator before byte 28 (hex index 56) or a missing one, and a 7E
                // that does not come before the terminator; either case stops the burst.
                if (index < 56 || ifdata.indexOf("7E") + 2 > index) {
                    CustomLog.ShowLog("Wrong length !!!");
                    break;
                }

                // Takes the hex after the first 7E up to the terminator, so for a frame starting
                // 7E AA the AA byte is position 0 of the body and the hub ID starts at byte 1.
                String datastr = ifdata.substring(ifdata.indexOf("7E") + 2, index);

                // translateData turns escape pairs back into single bytes; 19 is the marker byte
                // plus the 4 hub ID bytes plus the 14 header bytes that sendToView reads.
                byte[] bytedata = translateData(ToolUtil.hexStringToBytes(datastr));
                if (bytedata.length < 19) {
                    CustomLog.ShowLog("Wrong length !!!");
                    break;
                }
                String strhub = ToolUtil.bytesToHexString(bytedata);

                // The last 2 bytes of the unescaped body are its checksum, compared as hex text.
                String checkif = strhub.substring(strhub.length() - 4, strhub.length());

                // The checksum covers every byte before it, including the AA marker byte.
                byte[] srPage = new byte[bytedata.length - 2];

                System.arraycopy(bytedata, 0, srPage, 0, bytedata.length - 2);

                int sum = ToolUtil.checkSum(srPage);
                String ifcheck = ToolUtil.checkstr(sum);

                // Only frames whose checksum matches reach sendToView; a mismatch stops the burst.
                if (checkif.equals(ifcheck)) {
                    sendToView(bytedata, clientConnectSocket);
                } else {
                    CustomLog.ShowLog("error check !!!");
                    break;
                }

            }

            // When no frame was cut from the burst, the whole burst is checked as one frame with
            // the same steps, except that a failure is only logged.
            if (m == 0) {

                byte[] result = new byte[resourcebyte.length];
                System.arraycopy(resourcebyte, 0, result, 0, resourcebyte.length);

                int index = 0;
                for (int lookup = 0; lookup < result.length; lookup++) {
                    if (result[lookup] == 0x7F) {
                        index = (lookup + 1) * 2 - 2;
                        break;
                    }
                }

                if (index < 56) {
                    CustomLog.ShowLog("Wrong length !!!");
                } else {

                    CustomLog.ShowLog("get sendToView: " + ToolUtil.bytesToHexString(result));

                    String ifdata = ToolUtil.bytesToHexString(result);
                    String datastr = ifdata.substring(ifdata.indexOf("7E") + 2, index);

                    byte[] bytedata = translateData(ToolUtil.hexStringToBytes(datastr));
                    if (bytedata.length < 19) {
                        CustomLog.ShowLog("Wrong length !!!");
                        // readFinish is restored before this early return, as it is at the normal
                        // end of the method.
                        readFinish = true;
                        return;
                    }
                    String strhub = ToolUtil.bytesToHexString(bytedata);

                    String checkif = strhub.substring(strhub.length() - 4, strhub.length());

                    byte[] srPage = new byte[bytedata.length - 2];

                    System.arraycopy(bytedata, 0, srPage, 0, bytedata.length - 2);

                    int sum = ToolUtil.checkSum(srPage);
                    String ifcheck = ToolUtil.checkstr(sum);

                    if (checkif.equals(ifcheck)) {
                        sendToView(bytedata, clientConnectSocket);
                    } else {
                        CustomLog.ShowLog("error check !!!");
                    }

                }

            }

        }

        readFinish = true;

    }

    /***
     * 转义还原
     * @param chileByte : Bytes
     * @return
     */
    private byte[] translateData(byte[] chileByte) {
        // Undoes the escaping that translationChart applies: 7D 01, 7D 02 and 7D 03 become 7D, 7E
        // and 7F, while a 7D before any other byte is kept and the next byte is read normally. n
        // is the output position and p counts collapsed pairs; for example, 41 7D 02 42 becomes 41
        // 7E 42 with p = 1.
        int n = 0, p = 0;
        int lenght = chileByte.length;
        byte[] trlBytes = new byte[lenght];
        for (int i = 0; i < lenght; i++) {
            if ("7D".equals(ToolUtil.byteToString(chileByte[i]))) {
                int m = i + 1;
                if (m < lenght) {
                    if ("01".equals(ToolUtil.byteToString(chileByte[m]))) {
                        trlBytes[n] = 0x7D;
                        i++;
                        p++;
                    } else if ("02".equals(ToolUtil.byteToString(chileByte[m]))) {
                        trlBytes[n] = 0x7E;
                        i++;
                        p++;
                    } else if ("03".equals(ToolUtil.byteToString(chileByte[m]))) {
                        trlBytes[n] = 0x7F;
                        i++;
                        p++;
                    } else {
                        trlBytes[n] = 0x7D;
                    }
                }
            } else {
                trlBytes[n] = chileByte[i];
            }
            n++;
        }
        // Each collapsed pair leaves one unused slot at the end, so the result is trimmed by p
        // bytes; with no pairs the working array is returned as it is.
        if (p > 0) {
            byte[] resultByte = new byte[lenght - p];
            System.arraycopy(trlBytes, 0, resultByte, 0, lenght - p);
            return resultByte;
        }
        return trlBytes;

    }

    /***
     * 发送解析
     * @param tranDate : 转意数据
     * @param clientConnectSocket : Socket
     */
    private void sendToView(byte[] tranDate, Socket clientConnectSocket) {

        // Reads the fixed frame layout: byte 0 is the marker, bytes 1 to 4 the hub ID, bytes 5 to
        // 18 the header, then the application data, and the last 2 bytes the checksum.
        int lenght = tranDate.length;

        CustomLog.ShowLog("get data: " + ToolUtil.bytesToHexString(tranDate));

        byte[] hubID = new byte[4];
        // The hub ID is kept twice: as hex in hubIDStr for building acks, and as a decimal from
        // ToolUtil.byteArrayToInt for getHubid.
        System.arraycopy(tranDate, 1, hubID, 0, 4);
        setHubIDStr(ToolUtil.bytesToHexString(hubID));
        int id = ToolUtil.byteArrayToInt(hubID);
        CustomLog.ShowLog("get hub ID: " + id);
        setHubid(id + "");

        byte[] header = new byte[14];
        System.arraycopy(tranDate, 5, header, 0, 14);
        CustomLog.ShowLog("get header: " + ToolUtil.bytesToHexString(header));

        // Header layout: 2 order bytes, 1 version byte, 2 header length bytes that are only
        // logged, 3 act flag bytes and 6 MAC bytes.
        byte[] orderNum = new byte[2];
        System.arraycopy(header, 0, orderNum, 0, 2);
        String order = ToolUtil.bytesToHexString(orderNum);
        CustomLog.ShowLog("get orderNum: " + order);
        setOrder(order);

        String version = ToolUtil.byteToString(header[2]);
        CustomLog.ShowLog("get version: " + version);
        setVersion(version);

        byte[] headLenght = new byte[2];
        System.arraycopy(header, 3, headLenght, 0, 2);
        String hLength = ToolUtil.bytesToHexString(headLenght);
        CustomLog.ShowLog("get headLenght: " + hLength);

        byte[] actFlag = new byte[3];
        System.arraycopy(header, 5, actFlag, 0, 3);
        // Only the bit that ToolUtil.getBit reports at position 0 of the third act flag byte is
        // kept; a "1" here makes checkAckState send an ack.
        int flag = ToolUtil.getBit(actFlag[2], 0);
        setActFlag(flag + "");
        CustomLog.ShowLog("get flag: " + flag);

        byte[] mac = new byte[6];
        System.arraycopy(header, 8, mac, 0, 6);
        // This header MAC is used by the ANT and BLE target filters and by ackBack; a type 16
        // advert in partAnalysis can overwrite it.
        setMac(ToolUtil.getMac(mac));

        // Application data exists only when the frame is longer than its 19 header bytes plus 2
        // checksum bytes; a 30-byte frame yields 9 bytes, bytes 19 to 27. A frame without it gets
        // no callback and no ack, because both are made per application packet.
        if (lenght - 21 > 0) {
            byte[] checksum = new byte[lenght - 21];
            System.arraycopy(tranDate, 19, checksum, 0, lenght - 21);
            String sum = ToolUtil.bytesToHexString(checksum);
            CustomLog.ShowLog("get apldata: " + sum);
            analysisApplicationData(checksum, clientConnectSocket);
        }

        CustomLog.ShowLog("get totall: " + lenght);
        // The checksum is read again only for logging; byteAnalysis has already verified it.
        byte[] checksum = new byte[2];
        System.arraycopy(tranDate, lenght - 2, checksum, 0, 2);
        String sum = ToolUtil.bytesToHexString(checksum);
        CustomLog.ShowLog("get checksum: " + sum);

    }

    /***
     * 应用数据解析
     * @param data : 应用数据
     * @param clientConnectSocket : Socket
     */
    private void analysisApplicationData(byte[] data, Socket clientConnectSocket) {
        // The first byte is the command that decides how analysisPagetData reads every packet
        // after it; the rest is a run of packets, each made of a key byte, a 2-byte length decoded
        // by ToolUtil.keyValueLen and that many value bytes.
        String cmd = ToolUtil.byteToString(data[0]);
        CustomLog.ShowLog("application data cmd: " + cmd);
        setCmd(cmd);

        byte[] applicationdate = new byte[data.length - 1];
        System.arraycopy(data, 1, applicationdate, 0, data.length - 1);
        CustomLog.ShowLog("get appli ant length: " + applicationdate.length);

        CustomLog.ShowLog("get appli applicationdate: " + ToolUtil.bytesToHexString(applicationdate));

        byte[] pagetdata;

        // position is the start of the next packet; the loop counter only bounds the number of
        // passes.
        int position = 0;
        for (int i = 0; i < applicationdate.length; i++) {

            byte[] keyHeader = new byte[2];
            CustomLog.ShowLog("get position: " + position);
            // The key and both length bytes must remain; otherwise the leftover bytes are dropped.
            if (position + 3 > applicationdate.length) {
                CustomLog.ShowLog("get appli wrong length !");
                break;
            }
            System.arraycopy(applicationdate, 1 + position, keyHeader, 0, 2);

            CustomLog.ShowLog("get key_header str: " + ToolUtil.bytesToHexString(keyHeader));

            int keylen = ToolUtil.keyValueLen(keyHeader);

            CustomLog.ShowLog("get key_header len: " + keylen);

            // A negative length or one that runs past the end stops parsing; packets already
            // handled stay reported.
            if (keylen < 0 || position + 3 + keylen > applicationdate.length) {
                CustomLog.ShowLog("get appli wrong length !");
                break;
            }

            // The slice keeps the 3-byte packet header, which the packet parsers skip themselves.
            // Example: with keylen 14 at position 0, bytes 0 to 16 are copied and the next packet
            // starts at 17.
            pagetdata = new byte[3 + keylen];
            CustomLog.ShowLog("get copy len: " + (keylen + 3));
            CustomLog.ShowLog("get copy start: " + position);
            System.arraycopy(applicationdate, position,
                                            pagetdata, 0,
                                            3 + keylen);

            position = position + 3 + keylen;

            // Each packet is parsed and reported on its own, so one frame can trigger several
            // callbacks and acks.
            analysisPagetData(pagetdata, clientConnectSocket);

            if (position >= applicationdate.length) {
                break;
            }

        }

    }

    /***
     * 数据包数据解析
     * @param pagetdata : 数据包数据
     * @param clientConnectSocket : Socket
     */
    private void analysisPagetData(byte[] pagetdata, Socket clientConnectSocket) {

        // The key is kept in a field because analysisBlePacketData and Heartbeat read it from
        // there, not from their argument.
        String key = ToolUtil.byteToString(pagetdata[0]);
        setKey(key);
        CustomLog.ShowLog("analysisPagetData key: " + key);

        String tranMsg = ToolUtil.bytesToHexString(pagetdata);

        CustomLog.ShowLog("analysisPagetData pagetdata: " + tranMsg);

        String dataType = "";

        // Command 01 is ANT data; when a target MAC is set, the packet is parsed only if the
        // header MAC ends in the same three hex characters.
        if ("01".equals(getCmd())) {

            CustomLog.ShowLog("analysisPagetData ant data");
            dataType = "ant";

            if (ToolUtil.isEmpty(getTargetMac())) {
                analysisAntPacketData(pagetdata);
            } else {
                if (matchingMac(getMac())) {
                    analysisAntPacketData(pagetdata);
                }
            }

        } else if ("02".equals(getCmd())) {

            // Command 02 is BLE data, parsed only when the packet hex contains one of these two
            // byte patterns; other packets are logged and leave datatype empty, but they still go
            // on to the ack and callback steps below.
            if (tranMsg.contains("160238") || tranMsg.contains("FF04FF")) {

                CustomLog.ShowLog("analysisPagetData ble data");
                dataType = "ble";

                if (ToolUtil.isEmpty(getTargetMac())) {
                    analysisBlePacketData(pagetdata);
                } else {
                    if (matchingMac(getMac())) {
                        analysisBlePacketData(pagetdata);
                    }
                }

            } else {

                CustomLog.ShowLog("ble datas is other comperny datas");

            }

        } else if ("04".equals(getCmd())) { // 04心跳包

            CustomLog.ShowLog("analysisPagetData heart beat data");
            dataType = "heart beat";
            // Heartbeats are parsed without any target filter.
            Heartbeat(pagetdata);

        } else if ("64".equals(getCmd())){

            // Command 64 packets are only labelled; nothing in them is parsed.
            CustomLog.ShowLog("analysisPagetData ack data");
            dataType = "ack";

        }

        setDatatype(dataType);

        // Any ack is queued before the callback runs.
        checkAckState(clientConnectSocket);

        // With neither target set, the callback runs while targetFlag is true; partAnalysis sets
        // it false for UUID lists, unknown part types and unrecognised company or identifier
        // values, and true only for the two adverts it decodes, so the last such part seen since
        // the burst began decides.
        if (ToolUtil.isEmpty(getTargetMac()) && ToolUtil.isEmpty(getTargetID())) {
            CustomLog.ShowLog("chileaf partbyte callBack not select isTargetFlag() state: " + isTargetFlag());
            if (isTargetFlag()) {
                CustomLog.ShowLog("chileaf partbyte callBack isTargetFlag............");
                callBack.onComplete(getCmd());
            }

        } else {
            // With a target set, the callback needs chileafDevice, which only partAnalysis sets to
            // true: by a name-suffix match with targetID, by a company 04 advert, or by a type 16
            // MAC match.
            CustomLog.ShowLog("chileaf partbyte 奇力筛选 callBack is select isChileafDevice() state: " + isChileafDevice());
            if (isChileafDevice()) {
                CustomLog.ShowLog("chileaf partbyte 奇力筛选............");
                callBack.onComplete(getCmd());
            }
        }

    }

    /***
     * 分析Ant 数据
     * @param pagetdata:pagetdata
     */
    private void analysisAntPacketData(byte[] pagetdata) {

        // Only key 01 packets are parsed. After the 3-byte packet header, data[0] names the
        // sensor, data[2..5] hold the device ID, data[6..13] the 8-byte ANT page, and the last
        // byte the signal strength.
        String key = ToolUtil.byteToString(pagetdata[0]);

        if ("01".equals(key)) {

            byte[] data = new byte[pagetdata.length - 3];
            System.arraycopy(pagetdata, 3, data, 0, pagetdata.length - 3);

            CustomLog.ShowLog("analysisPagetData: " + ToolUtil.bytesToHexString(data));

            // Empty data, or data too short to hold the ID and page for a sensor type that reads
            // them, is rejected before any field is set.
            if (data.length == 0 || (data.length < 14
                    && (120 == data[0] || 122 == data[0] || 123 == data[0] || 80 == data[0]))) {
                CustomLog.ShowLog("analysisPagetData wrong length !");
                return;
            }

            String deviceType = "";

            // Heart rate sensor: page 7 carries the battery level, any other page carries the
            // heart rate in its last byte, and pages 00 and 80 also carry steps or calories in
            // bytes 1 to 3.
            if (120 == data[0]) {

                CustomLog.ShowLog("aheart rate device... ");
                deviceType = "Heart Rate Device";

                byte[] deviceID = new byte[4];
                System.arraycopy(data, 2, deviceID, 0, 4);
                int devID = ToolUtil.byteArrayToInt(deviceID);
                CustomLog.ShowLog("analysisPagetData device id: " + devID);
                setDeviceID(devID + "");

                byte[] antPage = new byte[8];
                System.arraycopy(data, 6, antPage, 0, 8);
                CustomLog.ShowLog("analysisPagetData antPage: " + ToolUtil.bytesToHexString(antPage));

                // Page 7 reports the battery as an unsigned byte and sets no heart rate.
                if (7 == antPage[0]) {

                    byte[] Batterybyte = new byte[1];
                    System.arraycopy(antPage, 1, Batterybyte, 0, 1);
                    int BatteryInt = Batterybyte[0] & 0xFF ;
                    CustomLog.ShowLog("analysisPagetData page Battery: " + BatteryInt);
                    setBattery(BatteryInt + "");

                } else {

                    int heartRate = ToolUtil.byteToInt(antPage[7]);
                    CustomLog.ShowLog("analysisPagetData heartRate: " + heartRate);
                    setHeartrate(String.valueOf(heartRate));

                    byte[] byteNumber = new byte[1];
                    System.arraycopy(antPage, 0, byteNumber, 0, 1);
                    String ifbyteNumber = ToolUtil.bytesToHexString(byteNumber);
                    CustomLog.ShowLog("analysisPagetData page number: " + ifbyteNumber);

                    if ("00".equals(ifbyteNumber) || "80".equals(ifbyteNumber)) { //分页

                        byte[] ifData = new byte[1];
                        System.arraycopy(antPage, 1, ifData, 0, 1);

                        // ifint is the index of the first "1" in ToolUtil's binary text of page
                        // byte 1; 0 means the text starts with 1 and selects steps, and any other
                        // result selects calories.
                        String BinaryStr = ToolUtil.bytes2BinaryStr(ifData);

                        int ifint = BinaryStr.indexOf("1");

                        byte[] ANTPage = new byte[2];
                        System.arraycopy(antPage, 2, ANTPage, 0, 2);
//                      先判断data1未8 ，在判断之后的数是否为1， 并先不管开始是否为1 ，只算后面的1
                        if (ifint == 0) { // 有后面的1
                            String strANTPage = ToolUtil.bytesToHexString(ifData);
                            int indexbty = strANTPage.indexOf("8");
                            // If the hex of page byte 1 starts with 8, its low hex digit is the
                            // top byte of a 24-bit step count whose lower 16 bits are page bytes 2
                            // and 3. Example: 83 12 34 gives 0x031234, which is 201268 steps.
                            if (indexbty == 0 ) { // !!!!!自定义只有8
                                String suindexbty = strANTPage.substring(indexbty + 1);
                                //转换成10进制
                                int suindexint = Integer.parseInt(suindexbty, 16);
                                //计步数
                                int Stepsstrdata = (ANTPage[0] & 0xFF) << 8 | (ANTPage[1] & 0xFF) | ((suindexint & 0xFF) << 16);
                                CustomLog.ShowLog("analysisPagetData page Steps: " + Stepsstrdata);
                                setStep(String.valueOf(Stepsstrdata));

                            } else { // !!!!!自定义 0
                                // Otherwise the binary text minus its first character is turned
                                // into the top byte through ToolUtil.BinaryHexString and a decimal
                                // parse.
                                String sustr = BinaryStr.substring(1, BinaryStr.length());
                                //转换成10进制
                                int suindexint = Integer.parseInt(ToolUtil.BinaryHexString(sustr));
                                //计步
                                int Stepsstrdata = (ANTPage[0] & 0xFF) << 8 | (ANTPage[1] & 0xFF) | ((suindexint & 0xFF) << 16);
                                CustomLog.ShowLog("analysisPagetData page Steps: " + Stepsstrdata);
                                setStep(String.valueOf(Stepsstrdata));

                            }
                        } else { // !!!!!原分页0 没有后面的1
                            String strANTPage = ToolUtil.bytesToHexString(ifData);
                            int indexbty = strANTPage.indexOf("8");
                            if (indexbty == 0 ) { // !!!!!自定义
                                String suindexbty = strANTPage.substring(indexbty + 1);
                                //转换成10进制
                                int suindexint = Integer.parseInt(suindexbty);
                                //卡路里
                                int caloriestrdata = (ANTPage[0] & 0xFF) << 8 | (ANTPage[1] & 0xFF) | ((suindexint & 0xFF) << 16);
                                float caloriestrdatasum = caloriestrdata / 10f;
                                CustomLog.ShowLog("analysisPagetData page calorie: " + caloriestrdatasum);
                                setCalorie(String.valueOf(caloriestrdatasum));

                            } else { // !!!!!自定义
                                String sustr = BinaryStr.substring(1, BinaryStr.length());
                                //转换成10进制
                                int suindexint = Integer.parseInt(ToolUtil.BinaryHexString(sustr));
                                //卡路里
                                int caloriestrdata = (ANTPage[0] & 0xFF) << 8 | (ANTPage[1] & 0xFF) | ((suindexint & 0xFF) << 16);
                                // Calories use the same 24-bit layout as steps and are stored
                                // divided by 10 with one decimal; with a top byte of 0 and bytes
                                // 01 F4 the value is 500, stored as 50.0.
                                float caloriestrdatasum = caloriestrdata / 10f;
                                CustomLog.ShowLog("analysisPagetData page calorie: " + caloriestrdatasum);
                                setCalorie(String.valueOf(caloriestrdatasum));

                            }
                        }

                    }
                }
            } else if (121 == data[0]) {
                // Combined speed and cadence sensors are only labelled; no values are read.
                CustomLog.ShowLog("analysisPagetData ant data");
                deviceType = "Bike speed & cadence device";
            } else if (122 == data[0]) {
                CustomLog.ShowLog("cadence.........");
                deviceType = "cadence";

                byte[] deviceIDby = new byte[4];
                System.arraycopy(data, 2, deviceIDby, 0, 4);
                int devID1 = ToolUtil.byteArrayToInt(deviceIDby);
                CustomLog.ShowLog("analysisPagetData device id: " + devID1);
                setDeviceID(devID1 + "");

                byte[] antPage = new byte[8];
                System.arraycopy(data, 6, antPage, 0, 8);
                CustomLog.ShowLog("analysisPagetData antPage: " + ToolUtil.bytesToHexString(antPage));

                // Cadence: page bytes 4 and 5 are the event time and bytes 6 and 7 the cumulative
                // revolutions, each pair joined by ToolUtil.byteSum and byteArraysToint; the time
                // is divided by 1024.0 to get seconds.
                byte[] CadenceTimeLSBbyte = new byte[1];
                System.arraycopy(antPage, antPage.length - 4, CadenceTimeLSBbyte, 0, 1);
                byte[] CadenceTimeMSBbyte = new byte[1];
                System.arraycopy(antPage, antPage.length - 3, CadenceTimeMSBbyte, 0, 1);

                byte[] Timebyte = ToolUtil.byteSum(CadenceTimeLSBbyte[0], CadenceTimeMSBbyte[0]); // 沾叠
                double Timeint = ToolUtil.byteArraysToint(Timebyte) / 1024.0;

                byte[] CadenceCountLSBbyte = new byte[1];
                System.arraycopy(antPage, antPage.length - 2, CadenceCountLSBbyte, 0, 1);
                byte[] CadenceCountMSBbyte = new byte[1];
                System.arraycopy(antPage, antPage.length - 1, CadenceCountMSBbyte, 0, 1);

                byte[] Countbyte = ToolUtil.byteSum(CadenceCountLSBbyte[0], CadenceCountMSBbyte[0]); // 沾叠
                double Countint = ToolUtil.byteArraysToint(Countbyte);

                // The "c" suffix keeps cadence history apart from a speed sensor with the same ID
                // in the shared maps.
                String cID = devID1 + "c";
                double CadenceTime = 0;
                if (TimeMap.get(cID) != null){
                    CadenceTime = TimeMap.get(cID);//上一次的时间
                }

                // A stored time of 0 counts as no history, so an event time of exactly 0 also
                // restarts the history; nothing is published on this pass.
                if (CadenceTime == 0) {  //第一次，保存上次的时间和圈数
                    TimeMap.put(cID, Timeint);
                    CountMap.put(cID, Countint);
                } else {
                    double Cadencecount = CountMap.get(cID); //上一次的圈数
                    double Countin = 0;
                    double Countdouble = 0;
                    long CountSum = 0;
                    // Rollover: a count lower than last time gets 65536 added, and a time lower
                    // than last time gets 64 s added, which is the span of 65536 ticks divided by
                    // 1024.
                    if (Cadencecount > Countint) {
                        Countint = Countint + 65536;
                    }
                    if (CadenceTime > Timeint) {
                        Timeint = Timeint + 64;
                    }
                    double ifTimel = Timeint - CadenceTime;
                    // A new value is computed only after more than 1 s of sensor time; otherwise
                    // the last published cadence, if there is one, is repeated.
                    if (ifTimel > 1) {
                        if (Cadencecount == Countint && CadenceTime == Timeint) {
                            if (SumMapS.get(cID) != null){
                                CountSum = SumMap.get(cID);
                                setCadence(CountSum + "");
                            }
                        } else {
                            Countin = (Countint - Cadencecount);
                            // Revolutions per minute, rounded half up to a whole number: 3
                            // revolutions over 2.0 s give 90.
                            Countdouble = (Countin / ifTimel) * 60;
                            BigDecimal bd = new BigDecimal(Countdouble).setScale(0, BigDecimal.ROUND_HALF_UP);
                            CountSum = Long.parseLong(bd.toString());
                            // A computed 0 is replaced by the last published cadence when there is
                            // one, so a stop keeps showing the previous value.
                            if (CountSum == 0){
                                if (SumMap.get(cID) != null) {
                                    CountSum = SumMap.get(cID);
                                }
                            }
                            CustomLog.ShowLog("cadence:" + CountSum);
                            // History is updated only on this path, so short intervals keep
                            // building up until more than 1 s has passed.
                            SumMap.put(cID, CountSum);
                            TimeMap.put(cID, Timeint);
                            CountMap.put(cID, Countint);
                            setCadence(CountSum + "");
                        }
                    } else {
                        if (SumMap.get(cID) != null){
                            CountSum = SumMap.get(cID);
                            setCadence(CountSum + "");
                        }
                    }
                }
            } else if (123 == data[0]) {
                CustomLog.ShowLog("speed.........");
                deviceType = "speed";

                byte[] deviceIDby = new byte[4];
                System.arraycopy(data, 2, deviceIDby, 0, 4);
                int devID1 = ToolUtil.byteArrayToInt(deviceIDby);
                CustomLog.ShowLog("analysisPagetData device id: " + devID1);
                setDeviceID(devID1 + "");

                byte[] antPage = new byte[8];
                System.arraycopy(data, 6, antPage, 0, 8);
                CustomLog.ShowLog("analysisPagetData antPage: " + ToolUtil.bytesToHexString(antPage));

                byte[] SpeedTimeLSBbyte = new byte[1];
                System.arraycopy(antPage, antPage.length - 4, SpeedTimeLSBbyte, 0, 1);
                byte[] SpeedTimeMSBbyte = new byte[1];
                System.arraycopy(antPage, antPage.length - 3, SpeedTimeMSBbyte, 0, 1);

                byte[] Timebyte = ToolUtil.byteSum(SpeedTimeLSBbyte[0], SpeedTimeMSBbyte[0]); // 沾叠
                double Timeint = ToolUtil.byteArraysToint(Timebyte) / 1024.0;

                byte[] SpeedCountLSBbyte = new byte[1];
                System.arraycopy(antPage, antPage.length - 2, SpeedCountLSBbyte, 0, 1);
                byte[] SpeedCountMSBbyte = new byte[1];
                System.arraycopy(antPage, antPage.length - 1, SpeedCountMSBbyte, 0, 1);

                byte[] SpeedCountbyte = ToolUtil.byteSum(SpeedCountLSBbyte[0], SpeedCountMSBbyte[0]); // 沾叠
                double SpeedCount = ToolUtil.byteArraysToint(SpeedCountbyte);

                // Speed uses the same page layout, rollover handling and 1 s rule as cadence,
                // keyed with an "s" suffix.
                String sID = devID1 + "s";
                double SpeedTime = 0;
                if (TimeMap.get(sID) != null){
                     SpeedTime = TimeMap.get(sID);  //上一次的时间
                }

                if (SpeedTime == 0) {  //第一次，保存上次的时间和圈数
                    TimeMap.put(sID, Timeint);
                    CountMap.put(sID, SpeedCount);
                } else {
                    double Speedcoun = CountMap.get(sID); //上一次的圈数
                    double Countin = 0;
                    double Countdouble = 0;
                    double SpeedSum = 0;
                    if (Speedcoun > SpeedCount) {
                        SpeedCount = SpeedCount + 65536;
                    }
                    if (SpeedTime > Timeint) {
                        Timeint = Timeint + 64;
                    }
                    double ifTimel = Timeint - SpeedTime;
                    if (ifTimel > 1) {
                        if (Speedcoun == SpeedCount && SpeedTime == Timeint) {
                            if (SumMapS.get(sID) != null){
                                SpeedSum = SumMapS.get(sID);
                                setSpeed(SpeedSum + "");
                            }
                        } else {
                            Countin = (SpeedCount - Speedcoun);
                            // Revolutions per second times the perimeter from setPerimeter, times
                            // 3.6 / 1000, rounded half up to one decimal: 2 revolutions in 1.5 s
                            // with a perimeter of 2100 give 10.08, stored as 10.1; a perimeter of
                            // 0 gives 0.
                            Countdouble = (Countin / ifTimel) * getPerimeter() * 3.6 / 1000.0;
                            BigDecimal bd = new BigDecimal(Countdouble).setScale(1, BigDecimal.ROUND_HALF_UP);
                            SpeedSum = Double.valueOf(bd.toString());
                            if (SpeedSum == 0){
                                if (SumMapS.get(sID) != null){
                                    SpeedSum = SumMapS.get(sID);
                                }
                            }
                            CustomLog.ShowLog("speed:" + SpeedSum);
                            SumMapS.put(sID, SpeedSum);
                            TimeMap.put(sID, Timeint);
                            CountMap.put(sID, SpeedCount);
                            setSpeed(SpeedSum + "");
                        }
                    } else {
                        if (SumMapS.get(sID) != null){
                            SpeedSum = SumMapS.get(sID);
                            setSpeed(SpeedSum + "");
                        }
                    }
                }
            } else if (80 == data[0]) {
                // Rope skipping: page bytes 2 and 3 are a count and bytes 4 and 5 a time, both
                // stored as raw integers; the page number is only logged.
                CustomLog.ShowLog("Rope skipping.........");
                deviceType = "Rope skipping";

                byte[] deviceIDby = new byte[4];
                System.arraycopy(data, 2, deviceIDby, 0, 4);
                int devID1 = ToolUtil.byteArrayToInt(deviceIDby);
                CustomLog.ShowLog("analysisPagetData device id: " + devID1);
                setDeviceID(devID1 + "");

                byte[] antPage = new byte[8];
                System.arraycopy(data, 6, antPage, 0, 8);
                CustomLog.ShowLog("analysisPagetData antPage: " + ToolUtil.bytesToHexString(antPage));

                byte[] byNumber = new byte[1];
                System.arraycopy(antPage, 0, byNumber, 0, 1);

                String byteNumber = ToolUtil.bytesToHexString(byNumber);
                CustomLog.ShowLog("analysisPagetData page number: " + byteNumber);

                byte[] counterLsb = new byte[1];
                System.arraycopy(antPage, 2, counterLsb, 0, 1);
                byte[] counterHsb = new byte[1];
                System.arraycopy(antPage, 3, counterHsb, 0, 1);

                byte[] counterSum = ToolUtil.byteSum(counterLsb[0], counterHsb[0]);
                int counterint = ToolUtil.byteArraysToint(counterSum);
                CustomLog.ShowLog("analysisPagetData counter: " + counterint);
                setCounter(counterint + "");

                byte[] TimeLsb = new byte[1];
                System.arraycopy(antPage, 4, TimeLsb, 0, 1);
                byte[] TimeHsb = new byte[1];
                System.arraycopy(antPage, 5, TimeHsb, 0, 1);

                byte[] TimeSum = ToolUtil.byteSum(TimeLsb[0], TimeHsb[0]);
                int Timeint = ToolUtil.byteArraysToint(TimeSum);
                CustomLog.ShowLog("analysisPagetData Time: " + Timeint);
                setTime(Timeint + "");
            }

            // The last data byte is read as unsigned and 256 is subtracted, so C4 (196) gives -60;
            // this applies to every sensor type, including unlabelled ones.
            String rssistr = ((data[data.length - 1] & 0xFF)  - 256 ) + "";
            setRssi(rssistr);

            setDeviceType(deviceType);
        } else {
            CustomLog.ShowLog("analysisPagetData ant+ key not for 01 !");
        }

    }

    /***
     * 获取时间
     * @return
     */
    private static Date getFormatDate() {

        // Formats the current time to whole seconds and parses it back, which drops the
        // milliseconds; if parsing fails it returns null.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dt = null;
        try {
            dt = df.parse(df.format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dt;

    }

    /***
     * 分析蓝牙数据
     * @param data : 数据
     */
    private void analysisBlePacketData(byte[] data) {

        CustomLog.ShowLog("analysisBlePacketData msg: " + ToolUtil.bytesToHexString(data));

        // Skips the 3-byte packet header. For key 01 the rest is a run of records, each starting
        // with a length byte that counts itself: a length byte of 20 hex covers 32 bytes including
        // itself.
        byte[] pagetdata = new byte[data.length - 3];
        System.arraycopy(data, 3, pagetdata, 0, data.length - 3);
        CustomLog.ShowLog("analysis ble PagetData: " + ToolUtil.bytesToHexString(pagetdata));

        if ("01".equals(getKey())) {

            int position = 0;
            // The loop counter bounds the passes, so a zero length byte, which does not advance
            // position, cannot loop forever.
            for (int i = 0; i < pagetdata.length; i++) {
                if (position >= pagetdata.length) {
                    break;
                }
                byte[] bytelen = new byte[1];
                System.arraycopy(pagetdata, position, bytelen, 0, 1);
                int len = bytelen[0] & 0xFF;

                CustomLog.ShowLog("len: " + len);
                // A record that runs past the end stops the parsing of this packet.
                if (position + len > pagetdata.length) {
                    break;
                }
                byte[] bytedata = new byte[len];
                System.arraycopy(pagetdata, position, bytedata, 0, len);
                position = position + len;
                dataAnalysis(bytedata);
                CustomLog.ShowLog("analysisBlePacketData position: " + position);
                if (position == pagetdata.length) {
                    break;
                }

            }

        }

    }

    /***
     * 广播数据解析
     * @param data:广播数据
     */
    private void dataAnalysis(byte[] data) {

        // Record layout: byte 0 is the length, then the advertising data, then one signal strength
        // byte, and the last 6 bytes are the MAC; fewer than 8 bytes leave no room for these. The
        // signal strength and MAC read here are only logged.
        if (data.length < 8) {
            CustomLog.ShowLog("dataAnalysis wrong length !");
            return;
        }

        CustomLog.ShowLog("dataAnalysis: " + ToolUtil.bytesToHexString(data));
        CustomLog.ShowLog("dataAnalysis len: " + ToolUtil.byteToString(data[0]));

        String rssi = ToolUtil.byteToString(data[data.length - 7]);
        CustomLog.ShowLog("dataAnalysis rssi: " + rssi);

        byte[] mac = new byte[6];
        System.arraycopy(data, data.length - 6, mac, 0, 6);
        CustomLog.ShowLog("dataAnalysis mac: " + ToolUtil.bytesToHexString(mac));

        // bledata is the advertising data alone, from byte 1 up to just before the signal strength
        // byte.
        byte[] bledata = new byte[data.length - 8];
        System.arraycopy(data, 1, bledata, 0, data.length - 8);
        CustomLog.ShowLog("bledata: " + ToolUtil.bytesToHexString(bledata));

        // Advertising data is a run of parts whose length byte does not count itself, so each part
        // spans len + 1 bytes: 02 01 06 is one 3-byte part.
        int position = 0;
        for (int i = 0; i < bledata.length; i++) {
            byte[] blelen = new byte[1];
            System.arraycopy(bledata, position, blelen, 0, 1);
            int len = blelen[0] & 0xFF;
            CustomLog.ShowLog("len: " + len);
            byte[] bytedata = new byte[len + 1];
            CustomLog.ShowLog("dataAnalysis position: " + position + " ;len: " + (len + 1));
            // A part that runs past the end stops the parsing of this record.
            if (position + len + 1 > bledata.length) {
                break;
            }
            CustomLog.ShowLog("dataAnalysis bledata len: " + bledata.length);
            System.arraycopy(bledata, position, bytedata, 0, len + 1);
            position = position + len + 1;
            partAnalysis(bytedata);
            CustomLog.ShowLog("dataAnalysis position: " + position);
            if (position >= bledata.length) {
                break;
            }

        }

    }

    /***
     * 对应分析处理
     * @param partbyte:配置数据
     */
    private void partAnalysis(byte[] partbyte) {
//      注意！！！如果有多种不同的分析方式需要筛选掉，只需要针对统一的uuid来筛选 所需要到的数据或信息即可
        CustomLog.ShowLog("partbyte msg: " + ToolUtil.bytesToHexString(partbyte));
        // A part needs its length byte, its type byte and at least one data byte. data holds the
        // len - 1 bytes after the type, following the Bluetooth advertising layout, in which the
        // length counts the type byte.
        if (partbyte.length > 2) {
            String type = ToolUtil.byteToString(partbyte[1]);
            CustomLog.ShowLog("partbyte type: " + type);
            int len = partbyte[0] & 0xFF;
            byte[] data = new byte[len - 1];
            System.arraycopy(partbyte, 2, data, 0, len - 1);
            CustomLog.ShowLog("partbyte data: " + ToolUtil.bytesToHexString(data));
//            完整的128位UUID是这种形式XXXXXXXX-0000-1000- 8000-00805F9B34FB
            if ("03".equals(type)) {
                // Type 03, a list of 16-bit service UUIDs in Bluetooth advertising, is only
                // logged, and it clears targetFlag.
                String msg = ToolUtil.bytesToHexString(data);
                CustomLog.ShowLog("partbyte data uuid: " + msg);
                setTargetFlag(false);

            } else if ("09".equals(type)) { // 设备名称
                // Type 09 is the device name in ASCII; it is stored whether or not it matches the
                // target.
                String msg = ToolUtil.asciiToString(ToolUtil.bytesToHexString(data));
                CustomLog.ShowLog("chileaf partbyte data bleName: " + msg);

                // The name matches targetID when both are longer than 7 characters and their last
                // 7 characters are equal, for example target ABC1234567 and name Band-1234567;
                // only then is chileafDevice set.
                if (!ToolUtil.isEmpty(getTargetID())) {
                    if (getTargetID().length() > 7) {
                        if (msg.length() > 7) {
                            if (msg.substring(msg.length() - 7, msg.length())
                                    .equals(getTargetID()
                                            .substring(getTargetID().length() - 7, getTargetID().length()))) {
                                setChileafDevice(true);
                                CustomLog.ShowLog("chileaf partbyte data 奇力筛选");
                            }
                        }
                    }
                }

                setBleName(msg);

            } else if ("FF".equals(type)) { // 厂商自定义数据
                String msg = ToolUtil.bytesToHexString(data);
                CustomLog.ShowLog("chileaf partbyte data msg: " + msg);

                // Only a part with length byte 07, that is 6 data bytes, is decoded; other lengths
                // leave both flags as they were.
                if ("07".equals(ToolUtil.byteToString(partbyte[0]))) { // data len
                    // With data[0] equal to 04, data[2] is the version, data[3] the battery and
                    // data[5] the heart rate; data[1] and data[4] are not read. This version
                    // replaces the one sendToView took from the frame header.
                    if ("04".equals(ToolUtil.byteToString(data[0]))) { // 公司id 04
                        byte[] uuidbyte = new byte[1];
                        System.arraycopy(data, 2, uuidbyte, 0, 1);
                        int version = uuidbyte[0] & 0xFF;
                        CustomLog.ShowLog("chileaf partbyte data version: " + version);
                        setVersion(version + "");

                        byte[] battery = new byte[1];
                        System.arraycopy(data, 3, battery, 0, 1);
                        int bat = battery[0] & 0xFF;
                        CustomLog.ShowLog("chileaf partbyte data battery: " + bat);
                        setBattery(bat + "");

                        byte[] heartRate = new byte[1];
                        System.arraycopy(data, 5, heartRate, 0, 1);
                        int heartrate = heartRate[0] & 0xFF;
                        CustomLog.ShowLog("chileaf partbyte data heartrate: " + heartrate);
                        setHeartrate(heartrate + "");

//                        进行筛选
                        setChileafDevice(true);
                        // Both flags are set without comparing anything to targetMac or targetID,
                        // so such an advert passes the target filter whatever the targets are.
                        setTargetFlag(true);

                    } else {
                        // Length 07 with any other first byte clears targetFlag.
                        setTargetFlag(false);
                    }
                }

            } else if ("16".equals(type)) { // 华为公司
                // Only a part with length byte 0F, that is 14 data bytes, is decoded: bytes 0 and
                // 1 are an identifier, 2 to 7 a MAC, 8 to 10 steps, 11 the heart rate, and 12 and
                // 13 calories.
                if ("0F".equals(ToolUtil.byteToString(partbyte[0]))) { // data len
                    String msg = ToolUtil.bytesToHexString(data);
                    CustomLog.ShowLog("chileaf partbyte data huawei msg: " + msg);
                    byte[] uuidbyte = new byte[2];
                    System.arraycopy(data, 0, uuidbyte, 0, 2);

                    byte[] mac = new byte[6];

                    if (len < 9) {
                        CustomLog.ShowLog("chileaf partbyte data abnormal len<9");
                        return;
                    }

                    System.arraycopy(data, 2, mac, 0, 6);
                    String huaweiMAC = ToolUtil.bytesToHexString(mac);
                    CustomLog.ShowLog("partbyte data huawei mac1: " + huaweiMAC);

                    if ("0238".equals(ToolUtil.bytesToHexString(uuidbyte))) {// 公司ID 0238

                        CustomLog.ShowLog("chileaf partbyte data huawei 奇力筛选");

//                        进行筛选
                        setChileafDevice(matchingMac(huaweiMAC));
                        // chileafDevice comes from matchingMac on this MAC, and the MAC replaces
                        // the header MAC that getMac and ackBack use.
                        setMac(ToolUtil.getMac(mac));

                    } else {
                        // Any other identifier clears targetFlag and stops reading the part.
                        setTargetFlag(false);
                        return;
                    }

                    if (len < 12) {
                        CustomLog.ShowLog("chileaf partbyte data abnormal len<12");
                        return;
                    }

                    byte[] stepnum = new byte[3];
                    System.arraycopy(data, 8, stepnum, 0, 3);
                    // Steps are a 3-byte little-endian value: 10 27 00 gives 0x002710, which is
                    // 10000.
                    int step = (stepnum[2] << 16 & 0x00FF0000)
                            | (stepnum[1] << 8 & 0x0000FF00)
                            | (stepnum[0] & 0x000000FF);
                    CustomLog.ShowLog("chileaf partbyte data huawei stepnum int: " + step);
                    setStep(step + "");

                    if (len < 13) {
                        CustomLog.ShowLog("chileaf partbyte data abnormal len<13");
                        return;
                    }

                    byte[] heartrate = new byte[1];
                    System.arraycopy(data, 11, heartrate, 0, 1);
                    int rate = heartrate[0] & 0xFF;
                    CustomLog.ShowLog("chileaf partbyte data huawei rate: " + rate);
                    setHeartrate(rate + "");

                    if (len < 15) {
                        CustomLog.ShowLog("chileaf partbyte data abnormal len<15");
                        return;
                    }

                    byte[] caloriebyte = new byte[2];
                    System.arraycopy(data, 12, caloriebyte, 0, 2);
                    // Calories are a 2-byte little-endian value: 2C 01 gives 300, stored as a
                    // whole number, unlike the one decimal of the ANT path.
                    int calorie = (caloriebyte[1] << 8 & 0x0000FF00)
                            | (caloriebyte[0] & 0x000000FF);
                    CustomLog.ShowLog("chileaf partbyte data huawei calorie: " + calorie);
                    setCalorie(calorie + "");

                    // targetFlag is set only after every field of the part has been read.
                    setTargetFlag(true);

                } else {
                    CustomLog.ShowLog("chileaf partbyte ble data type for 16 but len equal 0F !");
                }

            } else {

                // Any other part type clears targetFlag, which can stop the no-target callback for
                // this packet.
                setTargetFlag(false);

            }

        }

    }

    /***
     * 筛选 华为数据 MAC
     * @param mac ： 华为数据 MAC
     * @return
     */
    private boolean matchingMac(String mac) {

        // Compares only the last 3 hex characters, after colons are removed from the candidate;
        // targetMac is used as given. Example: AA:BB:CC:DD:EE:F1 becomes AABBCCDDEEF1 and matches
        // a target ending in EF1. A null target, or one that ToolUtil.isEmpty reports as empty,
        // gives false.
        String macStr = mac.replace(":", "");

        CustomLog.ShowLog("matchingMac get mac: " + macStr);

        if (null != getTargetMac()) {
            if (!ToolUtil.isEmpty(getTargetMac())) {
                CustomLog.ShowLog("matchingMac get mac not mepty !");
                if (macStr.length() > 3 &&getTargetMac().length() >= 3) {
                    if (macStr.substring(macStr.length() - 3, macStr.length()).equals(
                            getTargetMac().substring(getTargetMac().length() - 3, getTargetMac().length()))) {
                        CustomLog.ShowLog("matchingMac get mac same !");
                        return true;
                    }
                }
            }
        }

        return false;

    }

    /***
     * 心跳包解析
     * @param pagetdata : 心跳
     */
    public void Heartbeat(byte[] pagetdata) {

        // Skips the 3-byte packet header and, for key 01, reads one byte per setting from
        // positions 1 to 10; byte 0 is not read, so at least 11 bytes are needed.
        byte[] Heartbeatdata = new byte[pagetdata.length - 3];
        System.arraycopy(pagetdata, 3, Heartbeatdata, 0, pagetdata.length - 3);
        CustomLog.ShowLog("Pagedata of heartbeat packet ：" + ToolUtil.bytesToHexString(Heartbeatdata));

        if ("01".equals(key)) {
            if (Heartbeatdata.length < 11) {
                CustomLog.ShowLog("Pagedata of heartbeat packet wrong length !");
                return;
            }
//          频率
            byte[] frequencydata = new byte[1];
            System.arraycopy(Heartbeatdata, 1, frequencydata, 0, 1);
            int frequencyInt = frequencydata[0] & 0xFF;
            // The raw frequency byte is halved, so 20 is stored as 10.0.
            float frequencyfloat = frequencyInt / 2.0f;
            CustomLog.ShowLog("chileaf partbyte data frequency：" + ToolUtil.bytesToHexString(frequencydata));
            setFrequency(frequencyfloat + "");

//          数据源选择
            byte[] sourcesData = new byte[1];
            System.arraycopy(Heartbeatdata, 2, sourcesData, 0, 1);
            String sourcesstr = ToolUtil.bytesToHexString(sourcesData);
            CustomLog.ShowLog("chileaf partbyte  data sources：" + sourcesstr);
            // The data source selection is stored as hex text; the other settings are stored as
            // decimal.
            setDataSourceSelection(sourcesstr);

//          备注长度
            byte[] remarkslen = new byte[1];
            System.arraycopy(Heartbeatdata, 3, remarkslen, 0, 1);
            int remarkslenInt = remarkslen[0] & 0xFF;
            CustomLog.ShowLog("chileaf partbyte  data  Remark length：" + ToolUtil.bytesToHexString(remarkslen));
            setRemarks(String.valueOf(remarkslenInt));

//          蓝牙名称
            byte[] Bluetoothnamelen = new byte[1];
            System.arraycopy(Heartbeatdata, 4, Bluetoothnamelen, 0, 1);
            int BluetoothnamelenInt = Bluetoothnamelen[0] & 0xFF;
            CustomLog.ShowLog("chileaf partbyte  data Limit Bluetooth name length：" + ToolUtil.bytesToHexString(Bluetoothnamelen));
            setBlethNamelen(String.valueOf(BluetoothnamelenInt));

//          蓝牙uuid
            byte[] BluetoothUUIDlen = new byte[1];
            System.arraycopy(Heartbeatdata, 5, BluetoothUUIDlen, 0, 1);
            int BluetoothUUIDlenInt = BluetoothUUIDlen[0] & 0xFF;
            CustomLog.ShowLog("chileaf partbyte  data Limit Bluetooth UUID length：" + ToolUtil.bytesToHexString(BluetoothUUIDlen));
            setBleUUIDlen(String.valueOf(BluetoothUUIDlenInt));

//          信号强度
            byte[] rssidata = new byte[1];
            System.arraycopy(Heartbeatdata, 6, rssidata, 0, 1);
            // Same conversion as the ANT signal byte: the unsigned value minus 256.
            String rssistr = ((rssidata[0] & 0xFF)  - 256 )  + "";
            CustomLog.ShowLog("chileaf partbyte  data rssi：" + ToolUtil.bytesToHexString(rssidata));
            setRssi(rssistr);

//          是否是内网
            byte[] signdata = new byte[1];
            System.arraycopy(Heartbeatdata, 7, signdata, 0, 1);
            int signdInt = signdata[0] & 0xFF;
            CustomLog.ShowLog("chileaf partbyte  data Intranet / Extranet logo：" + ToolUtil.bytesToHexString(signdata));
            setSignals(String.valueOf(signdInt));

//          IP 长度
            byte[] IPlendata = new byte[1];
            System.arraycopy(Heartbeatdata, 8, IPlendata, 0, 1);
            int IPlenInt = IPlendata[0] & 0xFF;
            CustomLog.ShowLog("chileaf partbyte  data IP length of server box：" + ToolUtil.bytesToHexString(IPlendata));
            setIPLength(IPlenInt + "");

//          端口长度
            byte[] portlen = new byte[1];
            System.arraycopy(Heartbeatdata, 9, portlen, 0, 1);
            int portlenint = portlen[0] & 0xFF;
            CustomLog.ShowLog("chileaf partbyte  data Port length of server box：" + ToolUtil.bytesToHexString(portlen));
            setPortlen(String.valueOf(portlenint));

//          HUB版本信息
            byte[] Versioninformationdata = new byte[1];
            System.arraycopy(Heartbeatdata, 10, Versioninformationdata, 0, 1);
            // Read without masking, so a byte of 80 hex or above is stored as a negative number.
            int VersioninformationInt = Versioninformationdata[0];
            CustomLog.ShowLog("chileaf partbyte  HUB Software version：" + ToolUtil.bytesToHexString(Versioninformationdata));
            setHuBversion(VersioninformationInt + "");

        }

    }

    /***
     * 数据检验
     * @param clientConnectSocket : clientSocket
     */
    private void checkAckState(Socket clientConnectSocket) {

        // Runs once per application packet, so a heartbeat frame with several packets is acked
        // several times; the ack is built from the header hub ID and the current MAC.
        if ("04".equals(getCmd()) || "1".equals(getActFlag())) { // 心跳包和actFlag ！= 0 的反馈 04:心跳
            String ack = ackBack(getHubIDStr(), getMac());
            CustomLog.ShowLog("ack back: " + ack);
            socketAckBack(ToolUtil.hexStringToBytes(ack), clientConnectSocket);
        }

    }

    /***
     * 发送反馈
     * @param id
     * @param mac
     * @return
     */
    private String ackBack(String id, String mac) {

        // Builds the ack frame as hex: marker, escaped hub ID, fixed header, escaped MAC, fixed
        // application data, a 2-byte value and the 7F terminator.
        String msg = "7EAA";
        String hubid = translationChart(id);
        String header = "000035001B000000";
        String macStr = translationChart(mac.replaceAll(":", ""));
        String appdata = "640100020000";
        // sum is 2 plus the byte count of the four middle parts; with 4 hub ID bytes, 6 MAC bytes
        // and no escapes it is 2 + 24 = 26, and 26 XOR 3A3A gives 3A20.
        int sum = 2 + (hubid.length() + header.length() + macStr.length() + appdata.length())/2;
        // toHexString does not pad, but while sum stays under 256 the high byte remains 3A, so the
        // value keeps 4 hex digits.
        String xor = Integer.toHexString(sum ^ 0x3a3a).toUpperCase();
        return  msg + hubid + header + macStr + appdata + xor + "7F";

    }

    /***
     * 字节转义
     * @param msg : data
     * @return
     */
    private String translationChart(String msg) {

        // Escapes 7D, 7E and 7F as 7D 01, 7D 02 and 7D 03 so they cannot be read as frame markers:
        // 12 7E 34 becomes 12 7D 02 34. translateData reverses this.
        byte[] bytes = ToolUtil.hexStringToBytes(msg);
        String str = "";
        int lenght = bytes.length;
        for (int i = 0; i < lenght; i++) {
            if ("7D".equals(ToolUtil.byteToString(bytes[i]))) {
                str = str + "7D01";
            } else if ("7E".equals(ToolUtil.byteToString(bytes[i]))) {
                str = str + "7D02";
            } else if ("7F".equals(ToolUtil.byteToString(bytes[i]))) {
                str = str + "7D03";
            } else {
                str = str + ToolUtil.byteToString(bytes[i]);
            }
        }

        return str;

    }

    /**
     * Lowercase digits, unlike the uppercase hex constants compared elsewhere in this class.
     */
    private static final String[] hexArray = {"0", "1", "2", "3", "4", "5", "6",
            "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    /***
     * 转换成16进制
     * @param n
     * @return
     */
    public String byteToHex(int n) {
        // Valid for -128 to 255: a negative byte is mapped to its unsigned value, so -1 gives ff,
        // while anything outside that range indexes past the table.
        if (n < 0) {
            n = 256 + n;
        }
        int d1 = n / 16;
        int d2 = n % 16;
        return hexArray[d1] + hexArray[d2];
    }

    /***
     * socket 反馈接口
     * @param bytes : 数据
     * @param clientConnectSocket : socket
     */
    private void socketAckBack(byte[] bytes, Socket clientConnectSocket) {
        // Each ack is written on a new thread, so the parsing thread, which holds the instance
        // lock, does not wait on the network; a write failure is only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    (outputStream = clientConnectSocket.getOutputStream()).write(bytes);
                    CustomLog.ShowLog("socketAckBack ack back suc ");
                } catch (IOException e) {
                    e.printStackTrace();
                    CustomLog.ShowLog("socketAckBack IOException");
                }
            }
        }).start();
    }

    /**
     * The output stream of the last ack written; disConnect flushes and closes it.
     */
    private OutputStream outputStream;

    /***
     * 获取数据源
     * @return
     */
    @Override
    public String getDataResource() {
        // Hex of the last burst that started with 7E, including all of its frames; cleanCache does
        // not blank it.
        return dataResource;
    }

    /***
     * 内置set
     * @param dataResource : 数据源
     */
    private void setDataResource(String dataResource) {
        this.dataResource = dataResource;
    }

    /***
     * 获取数据类型
     * @return
     */
    @Override
    public String getDatatype() {
        // One of ant, ble, heart beat or ack, or an empty string, for the last application packet.
        return datatype;
    }

    /***
     * 内置set
     * @param datatype : 数据类型
     */
    private void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    /***
     * 获取 HUB ID
     * @return
     */
    @Override
    public String getHubid() {
        // The hub ID as a decimal string from ToolUtil.byteArrayToInt.
        return hubid;
    }

    /***
     * 内置set
     * @param hubid : hub ID
     */
    private void setHubid(String hubid) {
        this.hubid = hubid;
    }

    /***
     * 获取心率
     * @return
     */
    @Override
    public String getHeartrate() {
        // Set by ANT heart rate pages, company 04 adverts and type 16 adverts, whichever ran last
        // in the burst.
        return heartrate;
    }

    /***
     * 内置set
     * @param heartrate : 心率
     */
    private void setHeartrate(String heartrate) {
        this.heartrate = heartrate;
    }

    /***
     * 获取设备ID
     * @return
     */
    @Override
    public String getDeviceID() {
        // Filled only by ANT packets.
        return deviceID;
    }

    /***
     * 内置set
     * @param deviceID : 设备ID
     */
    private void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    /***
     * 获取命令序号
     * @return
     */
    @Override
    public String getOrder() {
        // The two header order bytes as hex.
        return order;
    }

    /***
     * 内置set
     * @param order : 命令序号
     */
    private void setOrder(String order) {
        this.order = order;
    }

    /***
     * 获取协议版本
     * @return
     */
    @Override
    public String getVersion() {
        // Either the header version byte from ToolUtil.byteToString or, after a company 04 advert,
        // the advertised version in decimal.
        return version;
    }

    /***
     * 内置set
     * @param version ：协议版本
     */
    private void setVersion(String version) {
        this.version = version;
    }

    /***
     * 断开链接
     */
    @Override
    public void disConnect() {

        // Closes everything only if a client was ever accepted: the last ack stream, every tracked
        // client socket, then the server socket, which makes accept in connectDevice throw and end
        // its loop. An IOException from any close stops the sequence at that point.
        if (null != clientSocket) {
            CustomLog.ShowLog("ServerSocket close .....");
            try {
                if (null != outputStream) {

                    outputStream.flush();
                    outputStream.close();

                }

                // Closing a client socket makes the blocked read in its ServerThread fail, so that
                // thread removes the socket from the list and exits.
                for (Socket socket : clientSockets) {
                    socket.close();
                }

                serverSocket.close();

                // isConnected reports whether the socket was ever connected, so it still shows
                // true after close.
                CustomLog.ShowLog("ServerSocket connect status: " + clientSocket.isConnected());

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (null != serverSocket) {
            // With no client accepted yet, only the listening socket needs closing.
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /***
     * 数据缓存清理
     */
    private void cleanCache() {

        // Blanks the field behind every result getter; dataResource, hubIDStr, key and actFlag are
        // left as they were.
        setHubid("");
        setOrder("");
        setVersion("");
        setMac("");
        setCmd("");
        setDatatype("");
        setDeviceType("");
        setDeviceID("");
        setHeartrate("");
        setStep("");
        setBleName("");
        setBattery("");
        setCalorie("");
        setFrequency("");
        setDataSourceSelection("");
        setRemarks("");
        setBlethNamelen("");
        setBleUUIDlen("");
        setRssi("");
        setSignals("");
        setIPLength("");
        setPortlen("");
        setHuBversion("");
        setCounter("");
        setTime("");
        setSpeed("");
        setCadence("");

    }

    /***
     * 获取有效激活位
     * @return
     */
    @Override
    public String getActFlag() {
        // "1" or "0" from the header act flag bit; cleanCache does not blank it.
        return actFlag;
    }

    /***
     * set
     * @param actFlag ： 有效激活位
     */
    private void setActFlag(String actFlag) {
        this.actFlag = actFlag;
    }

    /***
     * 获取MAC 地址 ， 方便区别设备
     * @return
     */
    @Override
    public String getMac() {
        // As formatted by ToolUtil.getMac: the header MAC, or the advert MAC after a type 16 part.
        return mac;
    }

    /***
     * set
     * @param mac : MAC 地址 ， 方便区别设备
     */
    private void setMac(String mac) {
        this.mac = mac;
    }

    /***
     * 获取命令ID
     * @return
     */
    @Override
    public String getCmd() {
        // The command byte of the current frame as hex; it drives the branch taken in
        // analysisPagetData.
        return cmd;
    }

    /***
     * set
     * @param cmd : 命令ID
     */
    private void setCmd(String cmd) {
        this.cmd = cmd;
    }

    /***
     * 获取 蓝牙通道添加的设备类型
     * @return
     */
    @Override
    public String getDeviceType() {
        // The ANT sensor label, or empty for BLE and heartbeat data.
        return deviceType;
    }

    /***
     * set
     * @param deviceType
     */
    private void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /***
     * 用于反馈返回
     * @return HUB ID
     */
    private String getHubIDStr() {
        // Raw hub ID hex, which ackBack escapes before use.
        return hubIDStr;
    }

    /***
     * set
     * @param hubIDStr : hub ID
     */
    private void setHubIDStr(String hubIDStr) {
        this.hubIDStr = hubIDStr;
    }

    /***
     * 获取步数
     * @return
     */
    @Override
    public String getStep() {
        // From the ANT custom page or a type 16 advert.
        return step;
    }

    /***
     * set
     * @param step : 步数
     */
    private void setStep(String step) {
        this.step = step;
    }

    /***
     * 获取卡路里
     * @return
     */
    @Override
    public String getCalorie() {
        // One decimal from ANT, a whole number from type 16 adverts.
        return calorie;
    }

    /***
     * set
     * @param calorie
     */
    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    /***
     * 获取电量
     * @return 电量
     */
    @Override
    public String getBattery() {
        // Unsigned byte from ANT page 7 or from company 04 adverts.
        return battery;
    }

    /***
     * set
     * @param battery : 电量
     */
    public void setBattery(String battery) {
        this.battery = battery;
    }

    /***
     * 获取设备名称
     * @return 设备名称
     */
    @Override
    public String getBleName() {
        return bleName;
    }

    /***
     * set
     * @param bleName ： 设备名称
     */
    public void setBleName(String bleName) {
        this.bleName = bleName;
    }

    /***
     * 奇力设备筛选
     * @return state ： 是否为筛选完成的设备 true / false
     */
    private boolean isChileafDevice() {
        // Reset to false at the start of every burst; only partAnalysis sets it to true.
        return chileafDevice;
    }

    /***
     * set
     * @param chileafDevice ： 筛选状态
     */
    private void setChileafDevice(boolean chileafDevice) {
        this.chileafDevice = chileafDevice;
    }

    /***
     * 获取靶向设备筛选MAC
     * @return 筛选MAC
     */
    public String getTargetMac() {
        // A null or empty value means no MAC filter; otherwise only its last three characters
        // matter.
        return targetMac;
    }

    /***
     * 设定靶向设备筛选MAC
     * @param targetMac : 筛选MAC
     */
    @Override
    public void setTargetMac(String targetMac) {
        // Takes effect from the next packet parsed, and every connection thread reads it.
        this.targetMac = targetMac;
    }

    /***
     * 获取靶向设备筛选ID
     * @return : 筛选ID
     */
    public String getTargetID() {
        return targetID;
    }

    /***
     * 设定靶向设备筛选ID
     * @param targetID : 筛选ID
     */
    @Override
    public void setTargetID(String targetID) {
        // Only its last 7 characters matter, and only when it is longer than 7; any set value also
        // makes the callback require chileafDevice.
        this.targetID = targetID;
    }

    /***
     * 获取 设备名称筛选 状态
     * @return 是否为筛选完成的设备 true / false
     */
    private boolean isTargetFlag() {
        // Reset to true at the start of every burst; partAnalysis can set it to false.
        return targetFlag;
    }

    /***
     * set
     * @param targetFlag : 设备筛选状态
     */
    private void setTargetFlag(boolean targetFlag) {
        this.targetFlag = targetFlag;
    }

    /***
     * 获取 key
     * @return key
     */
    private String getKey() {
        // The key byte of the current application packet as hex.
        return key;
    }

    /***
     * set
     * @param key : key
     */
    private void setKey(String key) {
        this.key = key;
    }

    /***
     * 整数 15=7.5hz  频率
     * @return
     */
    @Override
    public String getFrequency() {
        return Frequency;
    }

    /***
     * set
     * @param frequency :  整数 15=7.5hz  频率
     */
    public void setFrequency(String frequency) {
        Frequency = frequency;
    }

    /***
     * 数据源选择
     * @return
     */
    @Override
    public String getDataSourceSelection() {
        return DataSourceSelection;
    }

    /***
     * set
     * @param dataSourceSelection : 数据源选择
     */
    public void setDataSourceSelection(String dataSourceSelection) {
        DataSourceSelection = dataSourceSelection;
    }

    /***
     * 备注长度
     * @return
     */
    @Override
    public String getRemarks() {
        return Remarks;
    }

    /***
     * set
     * @param remarks ： 备注长度
     */
    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    /***
     * 限制蓝牙名称长度
     * @return
     */
    @Override
    public String getBlethNamelen() {
        return BlethNamelen;
    }

    /***
     * set
     * @param blethNamelen ：限制蓝牙名称长度
     */
    public void setBlethNamelen(String blethNamelen) {
        BlethNamelen = blethNamelen;
    }

    /***
     * 限制蓝牙UUID长度
     * @return
     */
    @Override
    public String getBleUUIDlen() {
        return BleUUIDlen;
    }

    /***
     * set
     * @param bleUUIDlen : 限制蓝牙UUID长度
     */
    public void setBleUUIDlen(String bleUUIDlen) {
        BleUUIDlen = bleUUIDlen;
    }

    /***
     * 蓝牙信号强度数值
     * @return
     */
    @Override
    public String getRssi() {
        // Negative value text from the last signal byte read, from ANT or heartbeat data.
        return Rssi;
    }

    /***
     * set
     * @param rssi : 蓝牙信号强度数值
     */
    public void setRssi(String rssi) {
        Rssi = rssi;
    }

    /***
     * 内网/外网标志
     * @return
     */
    @Override
    public String getSignals() {
        return Signals;
    }

    /***
     * set
     * @param signals : 内网/外网标志
     */
    public void setSignals(String signals) {
        Signals = signals;
    }

    /***
     * 服务器盒子IP的长度
     * @return
     */
    @Override
    public String getIPLength() {
        return IPLength;
    }

    /***
     * set
     * @param IPLength :服务器盒子IP的长度
     */
    public void setIPLength(String IPLength) {
        this.IPLength = IPLength;
    }

    /***
     * 服务器盒子端口号长度
     * @return
     */
    @Override
    public String getPortlen() {
        return Portlen;
    }

    /***
     * set
     * @param portlen : 服务器盒子端口号长度
     */
    public void setPortlen(String portlen) {
        Portlen = portlen;
    }

    /***
     * HUB版本号
     * @return
     */
    @Override
    public String getHuBversion() {
        return HuBversion;
    }

    /***
     * set
     * @param hubedition : HUB版本号
     */
    public void setHuBversion(String hubedition) {
        HuBversion = hubedition;
    }

    /***
     * 计数
     * @return
     */
    @Override
    public String getCounter() {
        // The raw rope skipping count.
        return Counter;
    }

    /***
     * set
     * @param counter : 计数
     */
    public void setCounter(String counter) {
        Counter = counter;
    }

    /***
     * 时间
     * @return
     */
    @Override
    public String getTime() {
        // The raw rope skipping time value.
        return Time;
    }

    /***
     * set
     * @param time : 时间
     */
    public void setTime(String time) {
        Time = time;
    }

    /***
     * 踏频数值
     * @return
     */
    @Override
    public String getCadence() {
        // Whole revolutions per minute as text.
        return Cadence;
    }

    /***
     * set
     * @param cadence : 踏频数值
     */
    public void setCadence(String cadence) {
        Cadence = cadence;
    }

    /***
     * 速度数值
     * @return
     */
    @Override
    public String getSpeed() {
        // Speed with one decimal, as text.
        return Speed;
    }

    /***
     * set
     * @param speed : 速度数值
     */
    public void setSpeed(String speed) {
        Speed = speed;
    }

    /***
     * 获取圆周长
     * @return
     */
    public int getPerimeter() {
        // Stays 0 until setPerimeter is called, and while it is 0 every computed speed is 0.
        return Perimeter;
    }

    /***
     * set
     * @param perimeter : 圆周长
     */
    @Override
    public void setPerimeter(int perimeter) {
        // Used by the speed calculation from the next reading on; the speed history in SumMapS is
        // not cleared.
        Perimeter = perimeter;
    }

}
