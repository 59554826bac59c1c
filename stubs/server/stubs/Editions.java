package stubs;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;

/**
 * STAND-IN (part of Backend): the app's update check. The newest version is read from
 * stubs/data/edition.json; its fileAddress names the package file in stubs/data, served here.
 */
public class Editions {
	/** The newest version the backend offers; a test may change it. */
	public static JSONObject edition;

	static void register(String baseUrl) throws Exception {
		edition = new JSONObject(Backend.data("edition.json"));
		Backend.on("/editionAction.htm?method=doUpdate", call -> {
			if (call.param("model").isEmpty())
				return Backend.fail("缺少机型");
			return Backend.ok().put("versionCode", edition.getString("versionCode"))
					.put("versionName", edition.getString("versionName"))
					.put("fileAddress", baseUrl + "/download/" + edition.getString("fileAddress"));
		});
		Backend.on("/download/" + edition.getString("fileAddress") + "?method=",
				call -> Files.readAllBytes(new File("stubs/data", edition.getString("fileAddress")).toPath()));
	}
}
