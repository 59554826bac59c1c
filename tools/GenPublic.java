/*
 * Reads R.java as text and turns every int constant of each nested class except styleable into a
 * public entry whose id is the decimal value written in lowercase hex. The text of every file in
 * the res/values* folders is joined once so that present can search it for declarations.
 * fileExists looks for file-based resources by file name. Ids go into ids.xml unconditionally;
 * other types are kept only when found in either place.
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build step: writes values/public.xml and values/ids.xml into an output folder so that aapt gives
 * every resource present in res/ the id the committed R.java holds. Every R.id is declared.
 * Usage: java tools/GenPublic.java R.java res outDir
 */
public class GenPublic {
	public static void main(String[] args) throws Exception {
		String r = new String(Files.readAllBytes(new File(args[0]).toPath()), StandardCharsets.UTF_8);
		File res = new File(args[1]);
		StringBuilder values = new StringBuilder();
		File[] dirs = res.listFiles();
		if (dirs != null)
			for (File d : dirs)
				if (d.getName().startsWith("values"))
					for (File f : d.listFiles())
						values.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		// Each match is one nested class; its body ends at the first closing brace. For example,
		// "int app_name = 2131165184;" in class string gives the id 0x7f070000.
		Matcher c = Pattern.compile("class (\\w+) \\{([^}]*)\\}").matcher(r);
		while (c.find()) {
			String type = c.group(1);
			if (type.equals("styleable"))
				continue;
			Matcher m = Pattern.compile("int (\\w+) = (\\d+);").matcher(c.group(2));
			while (m.find()) {
				String name = m.group(1);
				// Dotted style names appear with underscores in R.java, so the dotted form is used
				// when the values text declares a style by that name.
				if (type.equals("style"))
					name = present(values, "style", name.replace('_', '.')) ? name.replace('_', '.') : name;
				if (type.equals("id"))
					ids.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
				else if (!fileExists(res, type, name) && !present(values, type, name))
					continue;
				pub.append("  <public type=\"").append(type).append("\" name=\"").append(name)
						.append("\" id=\"0x").append(Long.toHexString(Long.parseLong(m.group(2)))).append("\"/>\n");
			}
		}
		File out = new File(args[2], "values");
		out.mkdirs();
		Files.write(new File(out, "public.xml").toPath(), (pub + "</resources>\n").getBytes(StandardCharsets.UTF_8));
		Files.write(new File(out, "ids.xml").toPath(), (ids + "</resources>\n").getBytes(StandardCharsets.UTF_8));
	}

	static boolean present(CharSequence values, String type, String name) {
		// An array resource may be declared under any of these three tags.
		String tags = type.equals("array") ? "string-array|integer-array|array" : type;
		String n = "\\s+name=\"" + Pattern.quote(name) + "\"";
		// Matches either a tag of that type or an item tag carrying type, followed by the exact
		// quoted name.
		return Pattern.compile("<(?:" + tags + ")" + n + "|<item\\s+type=\"" + type + "\"" + n).matcher(values).find();
	}

	static boolean fileExists(File res, String type, String name) {
		File[] dirs = res.listFiles();
		if (dirs != null)
			for (File d : dirs)
				if (d.getName().equals(type) || d.getName().startsWith(type + "-"))
					for (String f : d.list())
						if (f.startsWith(name + "."))
							return true;
		return false;
	}
}
