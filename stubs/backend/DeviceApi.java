// Stand-in for the classroom device host's HTTP side: api/device lists the store's "devices",
// api/devicectl records each command in the store's "devicectl".
package backend;

import org.json.JSONObject;

/** Devices are {dev_id, dev_type, dev_name}; a command is what was posted (devicetype, devicecommand, ...). */
final class DeviceApi {

	private DeviceApi() {
	}

	static void register(BackendServer s) {
		Store st = s.store;
		s.on("api/device", r -> BackendServer.ok(st.kind("devices")));
		s.on("api/devicectl", r -> {
			if (r.param("devicetype") == null || r.param("devicecommand") == null) {
				return BackendServer.fail("缺少设备或指令");
			}
			JSONObject cmd = new JSONObject();
			for (String k : new String[] { "devicetype", "devicecommand", "startx", "starty", "endx", "endy" }) {
				if (r.param(k) != null) {
					cmd.put(k, r.param(k));
				}
			}
			st.kind("devicectl").put(cmd);
			return BackendServer.ok(null);
		});
	}
}
