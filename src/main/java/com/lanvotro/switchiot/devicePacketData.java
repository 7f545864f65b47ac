/*
 * Holds one device's settings as a plain mutable object: app name and tag, a battery level, an
 * auto-start flag, two schedule slots, one timer and one low-energy slot, with defaults set at
 * declaration. The empty constructor keeps those defaults, the full constructor replaces all 25
 * fields in one call, and the short-named getters and setters read and write single fields
 * afterwards. Nothing is validated or derived; each value is stored exactly as given, null strings
 * included.
 */
package com.lanvotro.switchiot;

public class devicePacketData {


    /**
     * These defaults apply only through the empty constructor; the full constructor overwrites
     * every field.
     */
    private String AppName = "SwitchIoT";
    private String AppTag = "-";
    private long BatteryLevel = 0;

    private boolean AutoStart = false;

    /**
     * Both schedule slots start with days M, end 0 and all flags false; slot 1 mirrors slot 0
     * field for field.
     */
    private String ScheduleDays0 = "M";
    private long ScheduleEnd0 = 0;
    private boolean ScheduleNotify0 = false;
    private boolean ScheduleSwitch0 = false;
    private boolean ScheduleRepeat0 = false;

    private String ScheduleDays1 = "M";
    private long ScheduleEnd1 = 0;
    private boolean ScheduleNotify1 = false;
    private boolean ScheduleSwitch1 = false;
    private boolean ScheduleRepeat1 = false;

    /**
     * The timer starts with duration 3600 and end 0, with both flags false.
     */
    private long TimerDuration0 = 3600;
    private long TimerEnd0 = 0;
    private boolean TimerNotify0 = false;
    private boolean TimerSwitch0 = false;

    /**
     * Sleep defaults to 3600 and awake to 1800, so the default sleep is twice the awake value;
     * switch and notify start true and the other two flags start false.
     */
    private long LowEnergyTime0 = 0;
    private long LowEnergySleep0 = 3600;
    private long LowEnergyAwake0 = 1800;
    private boolean LowEnergySwitch0 = true;
    private boolean LowEnergyAlarm0 = false;
    private boolean LowEnergyNotify0 = true;
    private boolean LowEnergyRepeat0 = false;

    /**
     * Leaves every field at its declared default, so a caller can build an empty record and fill
     * it with setters.
     */
    public devicePacketData() {
    }

    /**
     * Takes the 25 values in field-declaration order. Neighbouring parameters often share a type,
     * such as three schedule booleans or four low-energy booleans in a row, so swapped arguments
     * compile and are stored without complaint.
     */
    public devicePacketData(String deviceAppName, String appTag,
                            long batteryLevel,
                            boolean autoStart,
                            String scheduleDays0, long scheduleEnd0, boolean scheduleNotify0, boolean scheduleSwitch0, boolean scheduleRepeat0,
                            String scheduleDays1, long scheduleEnd1, boolean scheduleNotify1, boolean scheduleSwitch1, boolean scheduleRepeat1,
                            long timerDuration0, long timerEnd0, boolean timerNotify0, boolean timerSwitch0,
                            long lowEnergyTime0, long lowEnergySleep0, long lowEnergyAwake0, boolean lowEnergySwitch0, boolean lowEnergyAlarm0, boolean lowEnergyNotify0, boolean lowEnergyRepeat0
    ) {
        this.AppName = deviceAppName;
        this.AppTag = appTag;
        this.BatteryLevel = batteryLevel;

        this.AutoStart = autoStart;

        this.ScheduleDays0 = scheduleDays0;
        this.ScheduleEnd0 = scheduleEnd0;
        this.ScheduleNotify0 = scheduleNotify0;
        this.ScheduleSwitch0 = scheduleSwitch0;
        this.ScheduleRepeat0 = scheduleRepeat0;

        this.ScheduleDays1 = scheduleDays1;
        this.ScheduleEnd1 = scheduleEnd1;
        this.ScheduleNotify1 = scheduleNotify1;
        this.ScheduleSwitch1 = scheduleSwitch1;
        this.ScheduleRepeat1 = scheduleRepeat1;

        this.TimerDuration0 = timerDuration0;
        this.TimerEnd0 = timerEnd0;
        this.TimerNotify0 = timerNotify0;
        this.TimerSwitch0 = timerSwitch0;

        this.LowEnergyTime0 = lowEnergyTime0;
        this.LowEnergySleep0 = lowEnergySleep0;
        this.LowEnergyAwake0 = lowEnergyAwake0;
        this.LowEnergySwitch0 = lowEnergySwitch0;
        this.LowEnergyAlarm0 = lowEnergyAlarm0;
        this.LowEnergyNotify0 = lowEnergyNotify0;
        this.LowEnergyRepeat0 = lowEnergyRepeat0;
    }

    /**
     * Getter codes do not spell out their fields; here an returns AppName, at returns AppTag, bz
     * returns BatteryLevel and as returns AutoStart.
     */
    public String getan() {
        return this.AppName;
    }

    public String getat() {
        return this.AppTag;
    }

    public long getbz() {
        return this.BatteryLevel;
    }

    public boolean getas() {
        return this.AutoStart;
    }


    /**
     * sd, se, sn, ss and sr with 0 return schedule slot 0's days, end, notify, switch and repeat;
     * the same letters with 1 read slot 1.
     */
    public String getsd0() {
        return this.ScheduleDays0;
    }

    public long getse0() {
        return this.ScheduleEnd0;
    }

    public boolean getsn0() {
        return this.ScheduleNotify0;
    }

    public boolean getss0() {
        return this.ScheduleSwitch0;
    }

    public boolean getsr0() {
        return this.ScheduleRepeat0;
    }

    public String getsd1() {
        return this.ScheduleDays1;
    }

    public long getse1() {
        return this.ScheduleEnd1;
    }

    public boolean getsn1() {
        return this.ScheduleNotify1;
    }

    public boolean getss1() {
        return this.ScheduleSwitch1;
    }

    public boolean getsr1() {
        return this.ScheduleRepeat1;
    }


    /**
     * tee0 returns the timer duration and te0 the timer end; the two names differ by a single
     * letter.
     */
    public long gettee0() {
        return this.TimerDuration0;
    }

    public long gette0() {
        return this.TimerEnd0;
    }

    public boolean gettn0() {
        return this.TimerNotify0;
    }

    public boolean getts0() {
        return this.TimerSwitch0;
    }


    /**
     * le0 returns LowEnergyTime0, lse0 the sleep value, lae0 the awake value, lss0 the switch
     * flag, las0 the alarm flag, lan0 the notify flag and ln0 the repeat flag.
     */
    public long getle0() {
        return this.LowEnergyTime0;
    }

    public long getlse0() {
        return this.LowEnergySleep0;
    }

    public long getlae0() {
        return this.LowEnergyAwake0;
    }

    public boolean getlss0() {
        return this.LowEnergySwitch0;
    }

    public boolean getlas0() {
        return this.LowEnergyAlarm0;
    }

    public boolean getlan0() {
        return this.LowEnergyNotify0;
    }

    public boolean getln0() {
        return this.LowEnergyRepeat0;
    }


    /**
     * Setters reuse the getter codes and store their argument unchanged, with no range or null
     * check.
     */
    public void setan(String appName) {
        this.AppName = appName;
    }

    public void setat(String appTag) {
        this.AppTag = appTag;
    }

    /**
     * This one is named sebz rather than setbz; it writes the BatteryLevel that getbz reads.
     */
    public void sebz(long batteryLevel) {
        this.BatteryLevel = batteryLevel;
    }

    public void setas(boolean autoStart) {
        this.AutoStart = autoStart;
    }

    /**
     * Slot 0 schedule setters; the days string is stored as passed, so its format is whatever the
     * caller uses.
     */
    public void setsd0(String scheduleDays0) {
        this.ScheduleDays0 = scheduleDays0;
    }

    public void setse0(long scheduleEnd0) {
        this.ScheduleEnd0 = scheduleEnd0;
    }

    public void setsn0(boolean scheduleNotify0) {
        this.ScheduleNotify0 = scheduleNotify0;
    }

    public void setss0(boolean scheduleSwitch0) {
        this.ScheduleSwitch0 = scheduleSwitch0;
    }

    public void setsr0(boolean scheduleRepeat0) {
        this.ScheduleRepeat0 = scheduleRepeat0;
    }


    /**
     * Slot 1 schedule setters, matching slot 0's five setters one for one.
     */
    public void setsd1(String scheduleDays1) {
        this.ScheduleDays1 = scheduleDays1;
    }

    public void setse1(long scheduleEnd1) {
        this.ScheduleEnd1 = scheduleEnd1;
    }

    public void setsn1(boolean scheduleNotify1) {
        this.ScheduleNotify1 = scheduleNotify1;
    }

    public void setss1(boolean scheduleSwitch1) {
        this.ScheduleSwitch1 = scheduleSwitch1;
    }

    public void setsr1(boolean scheduleRepeat1) {
        this.ScheduleRepeat1 = scheduleRepeat1;
    }


    /**
     * settee0 writes the duration and sette0 the end, mirroring gettee0 and gette0.
     */
    public void settee0(long timerDuration0) {
        this.TimerDuration0 = timerDuration0;
    }

    public void sette0(long timerEnd0) {
        this.TimerEnd0 = timerEnd0;
    }

    public void settn0(boolean timerNotify0) {
        this.TimerNotify0 = timerNotify0;
    }

    public void setts0(boolean timerSwitch0) {
        this.TimerSwitch0 = timerSwitch0;
    }


    /**
     * Low-energy setters, paired with the getters of the same code; the lss0, las0, lan0 and ln0
     * setters write the four flags.
     */
    public void setle0(long lowEnergyTime0) {
        this.LowEnergyTime0 = lowEnergyTime0;
    }

    public void setlse0(long lowEnergySleep0) {
        this.LowEnergySleep0 = lowEnergySleep0;
    }

    public void setlae0(long lowEnergyAwake0) {
        this.LowEnergyAwake0 = lowEnergyAwake0;
    }

    public void setlss0(boolean lowEnergySwitch0) {
        this.LowEnergySwitch0 = lowEnergySwitch0;
    }

    public void setlas0(boolean lowEnergyAlarm0) {
        this.LowEnergyAlarm0 = lowEnergyAlarm0;
    }

    public void setlan0(boolean lowEnergyNotify0) {
        this.LowEnergyNotify0 = lowEnergyNotify0;
    }

    public void setln0(boolean lowEnergyRepeat0) {
        this.LowEnergyRepeat0 = lowEnergyRepeat0;
    }

}
