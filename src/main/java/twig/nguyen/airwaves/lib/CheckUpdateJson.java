/*
 * Parses an update-check JSON reply and records whether its "latest" version is newer than the
 * installed one.
 */
package twig.nguyen.airwaves.lib;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateJson {
	
	public boolean updateAvailable = false;
	
	public String latestVersion;
	public String packageName;
	
	public CheckUpdateJson(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		
		latestVersion = json.getString("latest");
		// Both strings are compared as doubles, so "1.10" reads as 1.1 and counts as lower than
		// "1.9".
		updateAvailable = Double.valueOf(G.SETTINGS.version) < Double.valueOf(latestVersion);
		
		packageName = json.getString("package");
	}
}
