import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step: Maven puts no AAR on a class path, so the classes.jar inside each AAR of a folder is
 * unpacked into a class folder. Usage: java tools/UnpackAars.java aarDir classesDir
 */
public class UnpackAars {
	public static void main(String[] args) throws Exception {
		File[] aars = new File(args[0]).listFiles();
		if (aars == null)
			return;
		for (File aar : aars) {
			try (ZipInputStream outer = new ZipInputStream(new FileInputStream(aar))) {
				for (ZipEntry e; (e = outer.getNextEntry()) != null;)
					if (e.getName().equals("classes.jar"))
						unpack(new ZipInputStream(outer), new File(args[1]));
			}
		}
	}

	static void unpack(ZipInputStream jar, File dest) throws Exception {
		byte[] buf = new byte[8192];
		for (ZipEntry e; (e = jar.getNextEntry()) != null;) {
			if (e.isDirectory() || !e.getName().endsWith(".class"))
				continue;
			File f = new File(dest, e.getName());
			f.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(f)) {
				for (int n; (n = jar.read(buf)) > 0;)
					out.write(buf, 0, n);
			}
		}
	}
}
