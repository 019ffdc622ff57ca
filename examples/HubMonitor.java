import com.sdk.common.ChileafApiUtil;

/**
 * Example caller: starts the hub server on PORT and prints one line a packet.
 * Run after `mvn -B package`: java -cp target/classes examples/HubMonitor.java PORT
 */
public class HubMonitor {

    public static void main(String[] args) {
        ChileafApiUtil api = ChileafApiUtil.getInstance();
        api.isDubug(false);
        api.setPerimeter(2096);
        api.connectDevice(Integer.parseInt(args[0]), cmd -> System.out.println("cmd " + cmd
                + " " + api.getDatatype() + " " + api.getDeviceType()
                + " deviceID=" + api.getDeviceID() + " heartrate=" + api.getHeartrate()
                + " battery=" + api.getBattery() + " step=" + api.getStep()
                + " calorie=" + api.getCalorie() + " cadence=" + api.getCadence()
                + " speed=" + api.getSpeed() + " counter=" + api.getCounter()
                + " time=" + api.getTime() + " bleName=" + api.getBleName() + " mac=" + api.getMac()
                + " frequency=" + api.getFrequency() + " hubVersion=" + api.getHuBversion()));
    }
}
