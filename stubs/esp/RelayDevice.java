// Stand-in (stubs/) for the relay switch device (ESP board and firmware); see the README.
package esp;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the relay switch device (an ESP board and its firmware). Started for an install id
 * and a token, it writes its packet under /<android>/<token>/sub and its clock, in epoch seconds,
 * under /<android>/<token>/alasepo; then it answers every change under sub by writing alasepo =
 * now, until it is stopped.
 */
public class RelayDevice {

    private final DatabaseReference node;
    // The listener's first call carries the packet as written at start, which is no change.
    private boolean started;

    private final ValueEventListener answer = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            if (started) {
                node.child("alasepo").setValue(System.currentTimeMillis() / 1000L, null);
            }
            started = true;
        }

        @Override
        public void onCancelled(DatabaseError error) {
        }
    };

    public RelayDevice(String android, String token) {
        node = FirebaseDatabase.getInstance().getReference().child(android).child(token);
    }

    public void start() {
        node.child("sub").setValue(defaultPacket(), null);
        node.child("alasepo").setValue(System.currentTimeMillis() / 1000L, null);
        started = false;
        node.child("sub").addValueEventListener(answer);
    }

    public void stop() {
        node.child("sub").removeEventListener(answer);
    }

    /** The firmware's first packet: relay off, schedules, timer and loop timer disabled. */
    private static Map<String, Object> defaultPacket() {
        Map<String, Object> packet = new HashMap<>();
        packet.put("an", "SwitchIoT");
        packet.put("at", "-");
        packet.put("bz", 0L);
        packet.put("as", false);
        for (int i = 0; i < 2; i++) {
            packet.put("sd" + i, "M");
            packet.put("se" + i, 0L);
            packet.put("sn" + i, false);
            packet.put("ss" + i, false);
            packet.put("sr" + i, false);
        }
        packet.put("tee0", 3600L);
        packet.put("te0", 0L);
        packet.put("tn0", false);
        packet.put("ts0", false);
        packet.put("le0", 0L);
        packet.put("lse0", 3600L);
        packet.put("lae0", 1800L);
        packet.put("lss0", true);
        packet.put("las0", false);
        packet.put("lan0", true);
        packet.put("ln0", false);
        return packet;
    }
}
