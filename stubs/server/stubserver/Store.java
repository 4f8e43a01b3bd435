package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The stand-in server's memory: named lists of records, first filled from seed.json. */
public class Store {

	private final JSONObject data;

	Store(JSONObject seed) {
		this.data = seed;
	}

	/** The records of a list ("members", "orders"...), in order; added to the store when new. */
	public List<JSONObject> list(String name) {
		List<JSONObject> records = new ArrayList<JSONObject>();
		JSONArray array = array(name);
		for (int i = 0; i < array.length(); i++) {
			records.add(array.optJSONObject(i));
		}
		return records;
	}

	/** Records of a list whose field equals value (compared as text). */
	public List<JSONObject> where(String name, String field, Object value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject r : list(name)) {
			if (r.optString(field).equals(String.valueOf(value))) {
				found.add(r);
			}
		}
		return found;
	}

	/** The first record whose field equals value, or null. */
	public JSONObject find(String name, String field, Object value) {
		List<JSONObject> found = where(name, field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Appends a record to a list. */
	public JSONObject add(String name, JSONObject record) {
		array(name).put(record);
		return record;
	}

	/** Removes this very record from a list; false when it is not there. */
	public boolean remove(String name, JSONObject record) {
		JSONArray array = array(name);
		for (int i = 0; i < array.length(); i++) {
			if (array.opt(i) == record) {
				array.remove(i);
				return true;
			}
		}
		return false;
	}

	private JSONArray array(String name) {
		JSONArray array = data.optJSONArray(name);
		if (array == null) {
			array = new JSONArray();
			try {
				data.put(name, array);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return array;
	}
}
